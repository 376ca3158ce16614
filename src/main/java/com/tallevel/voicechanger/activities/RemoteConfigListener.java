/*
 * Applies the remote configuration once a fetch completes. It activates the fetched values,
 * records the rewarded-video setting as an analytics user property, sets the rewarded ad unit,
 * initialises the promo, and then lets the activity apply the rest. A failed fetch changes nothing
 * beyond the debug log.
 */
package com.tallevel.voicechanger.activities;

import android.util.Log;

import com.tallevel.voicechanger.AnalyticsHelper;
import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.VoiceToonerPromo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class RemoteConfigListener implements OnCompleteListener<Void> {
    final MainActivity activity;

    RemoteConfigListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (AppFlags.debug)
            Log.v("VOICE_CHANGER", "Remote config fetch "+(task.isSuccessful() ? "success" : "failed"));
        if (task.isSuccessful()) {
            // Activation comes first so the reads below see the newly fetched values rather than
            // the previously active ones.
            activity.remoteConfig.activateFetched();

            AnalyticsHelper.setUserProperty("rewarded_video_enabled", activity.remoteConfig.getString("rewarded_video_ads"));

            // Rewarded video is chosen only when kids mode is off and the value is exactly "1";
            // any other value passes null as the unit id.
            boolean showRewarded = !AppFlags.kidsMode && "1".equals(activity.remoteConfig.getString("rewarded_video_ads"));

            activity.getAdManager().setRewardedUnitId(showRewarded ? activity.getString(R.string.rewarded_unit_id) : null);

            // The promo is enabled only when the app flag allows it and the remote value is
            // exactly "1".
            VoiceToonerPromo.init(activity, AppFlags.promoAllowed && "1".equals(activity.remoteConfig.getString("voicetooner_promo")));

            activity.applyRemoteConfig();
        }
    }
}
