/*
 * Drives MainActivity through an AppPaths transfer: its progress dialog shows on start and closes
 * on success, and a consent status check runs when the transfer finishes.
 */
package com.tallevel.voicechanger.activities;

import lib.common.consent.ConsentManager;
import com.tallevel.voicechanger.AppPaths;
import java.io.File;

class DataTransferCallback extends AppPaths.TransferCallback {
	final MainActivity activity;

	DataTransferCallback(MainActivity act)
	{
		activity = act;
	}

	@Override
    protected void onStarted() {
        activity.progressDialog.show();
    }
	
	@Override
    protected void onSuccess() {
        activity.progressDialog.dismiss();
        // Mode 2 if a file exists at recordWavPath, otherwise 0.
        activity.setMode(new File(AppPaths.recordWavPath).exists() ? 2 : 0);
    }

	@Override
	protected void onFinished() {
		ConsentManager.getInstance().checkStatus(activity, new ConsentListener(this));
	}
}
