/*
 * Copies the bundled frame image resource to the frame JPEG path on a background thread, then on
 * the UI thread either returns the image to the caller or shows an error dialog.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;
import com.specialeffects.voicechanger.R;

import java.io.File;
import java.io.IOException;

class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
    final ImagePickerActivity activity;

    SaveImageTask(final ImagePickerActivity act)
    {
        super();
        activity = act;
    }

    @Override
    protected Boolean doInBackground(Void... args0) {
        try
        {
            FileUtils.copyRawResource(activity, R.raw.frame, new File(AppPaths.frameJpgPath));
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        // Unlike the import tasks, no progress dialog is shown or dismissed here.
        if (result)
        {
            activity.returnImageResult();
        }
        else DialogHelper.createMessageDialogWithResId(activity, null, R.string.msg_error).show();
    }
}
