/*
 * Sets a recording as the ringtone or notification sound through the service. It picks the type
 * from the menu item and records the matching next action. It then either starts the service
 * directly or first asks for confirmation when that file is already the default.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;

class StartServiceRunnable implements Runnable
{
    final MainActivity activity;
    final MenuItem item;
    final Intent intent;

    StartServiceRunnable(final MainActivity a, final MenuItem mi, final Intent i)
    {
        activity = a;
        item = mi;
        intent = i;
    }

    public void run()
    {
        int ringtoneType = item.getItemId() == R.id.set_as_notification ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
        // The notification item gives next action 5; any other menu item gives 4 with the ringtone
        // type.
        activity.nextAction = ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? 5 : 4;
        // The notification check uses the normal MP3 name and the ringtone check uses the raw MP3
        // name.
        if (RingtoneHelper.isDefaultRingtone(activity, ringtoneType, ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? AppPaths.normalMp3Name : AppPaths.rawMp3Name))
        {
            DialogHelper.createOkCancelDialog(activity,
                    null,
                    activity.getString(ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_already_set : R.string.ringtone_already_set) + ". " + activity.getString(R.string.are_you_sure),
                    new ServiceStartClickListener(this)).show();
        }
        else
        {
            activity.prepareService();
            activity.startService(intent);
        }
    }
}
