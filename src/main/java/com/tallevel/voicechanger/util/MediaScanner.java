/*
 * Scans one file into the media database as soon as the object is constructed: the constructor
 * connects, the connected callback requests the scan, and the completion callback disconnects.
 * When mode is 1, it then deletes the file if the file is empty and removes the media entry that
 * the scan returned.
 */
package com.tallevel.voicechanger.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient{
	private Context context;
	private MediaScannerConnection scanner;
	private File file;
	private int mode;
	
	public MediaScanner(Context context, File file, int mode){
		this.file = file;
		this.context = context;
		this.mode = mode;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(this.file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
		
		if (mode == 1){
			if (file != null && file.exists() && file.isFile() && file.length() == 0){
				file.delete();
			}
			if (uri != null){
				context.getContentResolver().delete(uri, null, null);
			}
		}
	}
}
