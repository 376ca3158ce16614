package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppPaths;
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
        int id = item.getItemId() == 2131230909 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
        activity.serviceState = id == RingtoneManager.TYPE_NOTIFICATION ? 5 : 4;
        if (RingtoneHelper.isDefaultRingtone(activity, id, id == RingtoneManager.TYPE_NOTIFICATION ? AppPaths.normalMp3Name : AppPaths.rawMp3Name))
        {
            DialogHelper.createOkCancelDialog(activity,
                    null,
                    activity.getString(id == RingtoneManager.TYPE_NOTIFICATION ? 2131624197 : 2131624199) + ". " + activity.getString(2131623980),
                    new ServiceStartClickListener(this)).show();
        }
        else
        {
            activity.prepareService();
            activity.startService(intent);
        }
    }
}
