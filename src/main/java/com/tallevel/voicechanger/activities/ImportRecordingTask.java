/*
 * Imports an audio file from a Uri in the background and makes it the current recording. A file
 * Uri is read where it is; any other Uri is first copied to the import temp path. The input is
 * then transcoded into a temp WAV at the app's recording frequency and renamed over the recording
 * WAV. The result code drives onPostExecute, which resets the activity's mode and then either
 * shows a toast or asks for the write permission again. The codes are 0 for imported, 1 for an
 * unknown error, 2 for a transcode error and 3 for missing write permission.
 */
package com.tallevel.voicechanger.activities;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.VoiceConverter;
import com.tallevel.voicechanger.util.FileUtils;
import com.specialeffects.voicechanger.R;

import lib.common.permissions.runtime.helper.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Tarea para importar una grabación
 */
class ImportRecordingTask extends AsyncTask<Void,Void,Integer> {

    final MainActivity activity;
    final Uri uri;

    /**
     * Constructor
     * @param activity actividad
     * @param uri Uri del archivo
     */
    ImportRecordingTask(MainActivity activity,Uri uri){
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays 0 unless one of the catch blocks below replaces it.
        int ret = 0;

        File inputFile = null;
        InputStream is = null;
        FileOutputStream os = null;

        try{
            is = activity.getContentResolver().openInputStream(uri);
            if("file".equals(uri.getScheme())){
                inputFile = new File(uri.getPath());
            }else{
                inputFile = new File(AppPaths.importTmpPath);
                inputFile.getParentFile().mkdirs();
                inputFile.delete();

                os = new FileOutputStream(inputFile);

                int readSize;
                byte[] buffer = new byte[4096];
                // The copy stops early if the task is cancelled; read returns -1 at end of stream,
                // which also ends the loop.
                while(!isCancelled() && (readSize = is.read(buffer)) > 0){
                    os.write(buffer, 0, readSize);
                }
            }
        }catch(FileNotFoundException ex){
            // A FileNotFoundException while write-storage permission is missing becomes 3, so
            // onPostExecute can ask for the permission; with the permission held it counts as an
            // unknown error.
            if(!PermissionHelper.hasPermission(activity,"android.permission.WRITE_EXTERNAL_STORAGE")){
                ret = 3;
            }else{
                ret = 1;
            }
        }catch(Exception ex){
            ex.printStackTrace();

            ret = 1;
        }finally {
            if(is != null){
                try{
                    is.close();
                }catch(Exception ex){}
            }
            if(os != null){
                try{
                    os.close();
                }catch(Exception ex){}
            }
        }

        // Transcoding runs only when opening and copying succeeded and the task was not cancelled.
        if(ret == 0 && !ImportRecordingTask.this.isCancelled()){
            File tmpFile = new File(AppPaths.tmpWavPath);
            File finalFile = new File(AppPaths.recordWavPath);

            try{
                // transcode the imported file
                tmpFile.getParentFile().mkdirs();
                tmpFile.delete();

                int frequency = VoiceChangerApplication.getRecordingFrequency(activity);
                VoiceConverter.create().transcodeAudio(activity, inputFile.getAbsolutePath(), tmpFile.getAbsolutePath(), frequency, 1);

                // A cancel during transcoding leaves the previous recording in place; only a
                // finished, uncancelled run replaces it.
                if(!ImportRecordingTask.this.isCancelled()){
                    finalFile.delete();
                    tmpFile.renameTo(finalFile);
                    FileUtils.setNoMediaFlag(finalFile.getParentFile(), true);
                }
            }catch(Exception ex){
                ret = 2;
            }
        }

        // delete temp file
        (new File(AppPaths.importTmpPath)).delete();

        return ret;
    }

    @Override
    protected void onPostExecute(Integer importResultCode){
        super.onPostExecute(importResultCode);

        activity.progressDialog.dismiss();

        // Picks 2 whenever a recording WAV exists after the import and 0 otherwise, so a failed
        // import with an earlier recording on disk still selects 2.
        activity.setMode(((new File(AppPaths.recordWavPath)).exists() ? 2 : 0));

        if(importResultCode == 3){
            // request permission again
            PermissionHelper.PermissionRequest permissionRequest = new PermissionHelper.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE");
            permissionRequest.setMessage(String.format(activity.getString(R.string.permission_reason_message),activity.getString(R.string.app_name)));
            permissionRequest.setButtonType(AlertDialog.BUTTON_NEGATIVE);
            permissionRequest.setAction(new DeferredCallRunnable(this));

            activity.permissionHelper.request(activity, permissionRequest);
        }else {
            // Codes 0 and 2 have their own messages; 1 falls through to the unknown-error message.
            Toast.makeText(activity, (importResultCode == 0 ? R.string.import_recording_imported : ((importResultCode == 2 ? R.string.import_recording_transcode_error : R.string.import_recording_unknown_error))), Toast.LENGTH_LONG).show();
        }
    }
}
