/*
 * Renames a recording by rewriting the title in its ID3 tag; the file name stays the same. The tag
 * is read, edited and written back off the main thread, and the file is then passed to
 * MediaScanner. On the main thread the list label changes only if all of that succeeded; otherwise
 * a generic error toast appears.
 */
package com.tallevel.voicechanger.recordings;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.util.MediaScanner;
import com.specialeffects.voicechanger.R;

import java.io.File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

class RenameRecordingTask extends AsyncTask<Void, Void, Boolean> {
	final RenameClickListener owner;
	final String title;
	
	RenameRecordingTask(RenameClickListener owner, String title) {
		this.owner = owner;
		this.title = title;
	}
	
	protected Boolean doInBackground(Void... params) {
		try
		{
			File f = new File(owner.owner.selectedRecording.getKey());
			MyID3 id3 = new MyID3();
			MusicMetadataSet metaSetIn = id3.read(f);
			MusicMetadata metaIn = (MusicMetadata) metaSetIn.getSimplified();
			metaIn.setSongTitle(this.title);
			// update receives both the full tag set read from the file and the edited simplified
			// metadata to write into it.
			new MyID3().update(f, metaSetIn, metaIn);
			new MediaScanner(this.owner.owner.getActivity(), f, 0);
			return true;
		}
		catch (Exception ex) {
			// Any exception from reading, editing, writing or scanning ends as false, which leaves
			// the label unchanged and shows the toast.
			ex.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			owner.owner.selectedRecording.setLabel(this.title);
			this.owner.owner.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this.owner.owner.getActivity(), this.owner.owner.getActivity().getString(R.string.err_generic), Toast.LENGTH_LONG).show();
		}
	}
}
