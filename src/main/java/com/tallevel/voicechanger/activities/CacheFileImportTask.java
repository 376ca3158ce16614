/*
 * Imports the image held in the temporary frame file: a background step has the activity scale and
 * save it from a stream over that file, then the file is deleted. The progress dialog is shown
 * before the work and dismissed after it, and the result either returns the image to the caller or
 * shows an error dialog.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.io.File;

class CacheFileImportTask extends AsyncTask<Void, Void, Boolean>  {
    final ImagePickerActivity activity;

    File cacheFile;

    CacheFileImportTask(final ImagePickerActivity act) {
        super();
        activity = act;

        cacheFile = new File(AppPaths.frameTmpPath);
    }

    @Override
    protected Boolean doInBackground(Void... args0) {
        boolean success = activity.saveScaledImage(new CacheFileStreamSource(CacheFileImportTask.this));

        // Deleted whether or not saving succeeded.
        cacheFile.delete();

        return success;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.progressDialog.dismiss();

        if (result) {
            activity.returnImageResult();
        } else
            DialogHelper.createMessageDialogWithResId(activity, null, R.string.msg_error).show();
    }
}
