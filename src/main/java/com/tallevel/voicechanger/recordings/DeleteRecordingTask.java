/*
 * Deletes the selected recording's file off the main thread and passes the file to MediaScanner.
 * Back on the main thread, it either drops the entry from the adapter's list or shows a generic
 * error toast.
 */
package com.tallevel.voicechanger.recordings;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.util.MediaScanner;
import com.specialeffects.voicechanger.R;

import java.io.File;

class DeleteRecordingTask extends AsyncTask<Void, Void, Boolean> {
	final DeleteClickListener owner;
	
	DeleteRecordingTask(DeleteClickListener owner) {
		this.owner = owner;
	}
	
	protected Boolean doInBackground(Void... params) {
		File f = new File(owner.owner.selectedRecording.getKey());
		boolean ret = f.delete();

		new MediaScanner(owner.owner.getActivity(), f, 1);
		return ret;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if (result) {
			// Both doInBackground and this step read owner.owner.selectedRecording at the moment
			// they run, so removal targets whatever entry it points at now.
			owner.owner.adapter.items.remove(owner.owner.selectedRecording);
			owner.owner.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(owner.owner.getActivity(), owner.owner.getActivity().getString(R.string.err_generic), Toast.LENGTH_LONG).show();
		}
	}
}
