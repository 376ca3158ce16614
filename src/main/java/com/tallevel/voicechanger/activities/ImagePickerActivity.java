/*
 * Lets the user pick a frame image from the gallery or the camera, or use a default, and returns
 * the share URI of frameJpgPath to the caller. Gallery and camera results arrive in
 * onActivityResult, keyed by request code, and are passed to import tasks. saveScaledImage decodes
 * an image source at reduced size and writes it as JPEG to frameJpgPath; returnImageResult then
 * hands that file back. The activity finishes whenever write-storage permission is missing at
 * start.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.util.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePickerActivity extends BaseActivity {

	protected ProgressDialog progressDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		// Gallery pick: the chosen image URI is in the returned intent, which is handed to
		// UriImportTask.
		case 100:
			if (resultCode == RESULT_OK && data != null && data.getData() != null){
				if (AppFlags.debug) Log.v("VOICE_CHANGER", "Foto obtenida de galeria: " + data.getData());
				new UriImportTask(this, data).execute();
			}
			break;
		case 200:
			// The returned intent isn't read; the camera writes to frameTmpPath, given as
			// EXTRA_OUTPUT.
			if (resultCode == RESULT_OK){
				new CacheFileImportTask(this).execute();
			}
			break;
		}
	}

	@SuppressLint("InlinedApi")
	public void onClick(View v){
		switch(v.getId()){
		case R.id.camera_button:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppPaths.getShareUri(this, new File(AppPaths.frameTmpPath)));
			startActivityForResult(cameraIntent, 200);
			break;
		case R.id.default_frame_button:
			new SaveImageTask(this).execute();
			break;
		case R.id.gallery_button:
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, 100);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Canceled is reported unless returnImageResult later sets OK.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.activity_image_picker);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Ocultar la opcion de camara si el dispositivo no tiene ninguna
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
				&& !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			findViewById(R.id.camera_container).setVisibility(View.GONE);
		}
		
		// Built once here and reused; it is not shown at this point.
		progressDialog = DialogHelper.createProgressDialog(this, null, getString(R.string.loading) + "...", true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Checked on every start, so if the permission is revoked while the activity is in the
		// background, it closes on return.
		if (!lib.common.permissions.runtime.helper.PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
			finish();
		}
	}

	/**
	 * Sets OK with frameJpgPath's share URI as the data and finishes; the JPEG must already have
	 * been written.
	 */
	protected void returnImageResult(){
		Intent data = new Intent();
		data.setData(AppPaths.getShareUri(this, new File(AppPaths.frameJpgPath)));
		
		setResult(RESULT_OK, data);
		
		finish();
	}

	/**
	 * Must open a fresh stream on each call, because saveScaledImage calls it twice: once to read
	 * dimensions and once to decode pixels.
	 */
	protected interface StreamSource{
		InputStream open();
	}
	
	/**
	 * Returns true only after the JPEG is written. Any exception, including the one from a null
	 * bitmap when decoding fails, is logged and gives false.
	 */
	protected boolean saveScaledImage(StreamSource streamSource){
		BitmapFactory.Options options = null;
		InputStream boundsStream = null;
		InputStream pixelStream = null;
		FileOutputStream outputFileSt = null;
		
		try {
			boundsStream = streamSource.open();
			
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			//Obtener opciones sin la imagen cargada en memoria
			BitmapFactory.decodeStream(boundsStream, null, options);
			
			// Integer division by 320: a width of 1280 gives 4 and 1000 gives 3, while widths
			// under 320 give 0, which the decoder treats as 1. The decoder may round values that
			// are not powers of two down.
			options.inSampleSize = options.outWidth / 320;
			
			// The bounds pass consumes the first stream, so it is closed and a second one is
			// opened for the pixels.
			boundsStream.close();
			
			pixelStream = streamSource.open();
			
			//Obtener archivo de imagen
  			outputFileSt = new FileOutputStream(new File(AppPaths.frameJpgPath));
  			
			//Obtener imagen cargada en memoria
			options.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
			
			//Guardar imagen
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputFileSt);
			
			// Recycled right after compressing, since only the written file is needed.
			bitmap.recycle();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Only one input stream is closed here: the second one if it was opened, otherwise the
			// first, which is still open only if the failure came before its explicit close.
			if(pixelStream != null){
				try { 
					pixelStream.close();
				} catch (Exception e) { e.printStackTrace(); }
			}else if(boundsStream != null){
				try { 
					boundsStream.close();
				} catch (Exception e) { e.printStackTrace(); }
			}
			if(outputFileSt != null){
				try { 
					outputFileSt.close();
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		
		return false;
	}
	
	/**
	 * Copies the body of an HTTP GET for the URI into the file, with a 5 s connect timeout and a
	 * 20 s read timeout. Any exception gives false and may leave a partly written file.
	 */
	protected boolean downloadToFile(Uri uri, File file) {
		com.github.kevinsawicki.http.HttpRequest conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = com.github.kevinsawicki.http.HttpRequest.get(uri.toString());
			conn.connectTimeout(5000);
			conn.readTimeout(20000);
			is = conn.stream();
			fos = new FileOutputStream(file);
			byte[] data = new byte[4096];
			int count;
			// read returns -1 at end of stream; the > 0 test also stops on a zero-byte read.
			while ((count = is.read(data)) > 0) {
				fos.write(data, 0, count);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null)
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
		return false;
	}
	
}
