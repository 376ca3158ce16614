/*
 * Imports a picked image from the intent's URI. Web URIs are first downloaded to the temporary
 * frame file and read from there, while other URIs are read straight through the content resolver;
 * either way the activity scales and saves the image. A progress dialog covers the work, and the
 * result returns the image or shows an error.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.io.File;

class UriImportTask extends AsyncTask<Void, Void, Boolean> {
    final ImagePickerActivity activity;
    final Intent intent;

    UriImportTask(final ImagePickerActivity act, final Intent i)
    {
        super();
        activity = act;
        intent = i;
    }

    @Override
    protected Boolean doInBackground(Void... args0) {
        boolean success;

        Uri uri = intent.getData();
        // Scheme matching ignores case, so "HTTPS" also takes the download path.
        if ("http".equalsIgnoreCase(uri.getScheme()) ||
            "https".equalsIgnoreCase(uri.getScheme()))
        {
            File cacheFile = new File(AppPaths.frameTmpPath);
            success = activity.downloadToFile(uri, cacheFile);

            // The cache file is deleted only after a successful download; a failed download skips
            // deletion and returns false.
            if (success)
            {
                success = activity.saveScaledImage(new FileStreamSource(UriImportTask.this, cacheFile));
                cacheFile.delete();
            }
        }
        else success = activity.saveScaledImage(new UriStreamSource(UriImportTask.this, uri));

        return success;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        activity.progressDialog.dismiss();

        if (result)
        {
            activity.returnImageResult();
        }
        else DialogHelper.createMessageDialogWithResId(activity, null, R.string.msg_error).show();
    }
}
