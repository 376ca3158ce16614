package com.tallevel.voicechanger.activities;

import lib.common.permissions.runtime.helper.PermissionHelper;

import com.tallevel.voicechanger.R;

/**
 * Asks for the storage permission an effect save needs; once granted, the effect waiting in
 * pendingEffect is saved.
 */
class PermissionRequester implements Runnable {
    final MainActivity activity;

    PermissionRequester(MainActivity activity) {
        this.activity = activity;
    }

    void request() {
        PermissionHelper.PermissionRequest request = new PermissionHelper.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE");
        request.setMessage(String.format(activity.getString(R.string.permission_reason_message), activity.getString(R.string.app_name)));
        request.setAction(this);
        activity.permissionHelper.request(activity, request);
    }

    @Override
    public void run() {
        activity.storagePermissionGranted = true;
        new SaveEffectListener(activity).onItemClicked(activity.findEffect(activity.pendingEffect));
    }
}
