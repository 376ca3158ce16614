package com.tallevel.voicechanger.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.tallevel.voicechanger.services.DeleteTempFilesJobIntentService;

/**
 * Reached by the alarm that DeleteTempFilesJobIntentService.scheduleDeletion() sets; enqueues the
 * temp-file deletion job under the same job id the application uses.
 */
public class DeleteTempFilesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, DeleteTempFilesJobIntentService.class, 1000, new Intent());
    }
}
