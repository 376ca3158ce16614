/*
 * Starts app-wide services and offers shared helpers. onCreate prepares paths, settings and
 * effects, then analytics, consent and ad personalization, and queues a temp-file cleanup job. The
 * instance is exposed statically for code that has no context, and it reference-counts the FMOD
 * audio engine so that screens acquire and release it in pairs. The recording sample rate is
 * detected once and then cached in shared preferences.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.JobIntentService;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;
import com.tallevel.voicechanger.services.DeleteTempFilesJobIntentService;
import com.tallevel.voicechanger.util.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import android.app.Application;
import com.specialeffects.voicechanger.R;

import lib.common.consent.ConsentManager;
import lib.common.consent.ConsentMode;

import org.fmod.FMOD;

public class VoiceChangerApplication extends Application  {
    /**
     * Assigned in the constructor, so getInstance returns null until Android has created the
     * application.
     */
    private static VoiceChangerApplication app;
    /**
     * Counts outstanding acquireFmod calls. Every acquire must be matched by exactly one release,
     * or the transitions through 0 that open and close FMOD no longer line up.
     */
    private int screenCount = 0;
    private FirebaseAnalytics analytics;

    public VoiceChangerApplication() {
        app = this;
    }

    public static VoiceChangerApplication getInstance() {
        return app;
    }

    // FMOD is closed when the last user releases it
    public void releaseFmod(){
        // The pre-decrement closes only on the step from 1 to 0. With two holders, the first
        // release leaves 1 and the second closes FMOD.
        if(--screenCount == 0) {
            if(AppFlags.debug){
                Log.v("VOICE_CHANGER", "FMOD.close called");
            }
            FMOD.close();
        }
    }

    // FMOD is initialized when the first user acquires it
    public void acquireFmod(){
        // The post-increment compares the old value, so only the step from 0 to 1 initializes;
        // going from 1 to 2 does nothing.
        if(screenCount++ == 0) {
            if(AppFlags.debug){
                Log.v("VOICE_CHANGER", "FMOD.init called");
            }
            FMOD.init(this);
        }
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs before any activity starts, so paths, default settings and the
        // effect list are ready when screens need them.
        AppPaths.initPaths(this);
        AppSettings.initDefaults(this);
        EffectRepository.initEffects(this);

        analytics = FirebaseAnalytics.getInstance(this);

        ConsentManager.init(getApplicationContext(), ConsentMode.YES_ONLY, "http://developer.example/voicechanger-privacy", "pub-0000000000000000", getString(R.string.app_name));
        // Ad personalization is reset to disabled on every process start.
        AdManager.resetPersonalization(AdsPersonalization.DISABLED);

        try{
            // JobIntentService requires the same job id, here 1000, for every enqueue of this
            // service class. Any exception is caught and printed, so a scheduling failure does not
            // abort startup.
            JobIntentService.enqueueWork(getApplicationContext(), DeleteTempFilesJobIntentService.class, 1000, new Intent());
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
    Helper Methods
     */
    public void shareApp(Activity act){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_share) + ": \"" + getString(R.string.app_name) + "\" http://app-site.example");
        act.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_chooser_title)));

    }
    /**
     * Tries a mailto view intent first. If starting it throws, for example because no app can
     * handle it, the contact web page is tried next, and if that also fails a toast is shown.
     */
    public void sendFeedbackEmail(Context ctx){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mailto:info@app-site.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            ctx.startActivity(intent);
        }
        catch(Exception ignored){
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/contact")));
            }
            catch (Exception ex){
                Toast.makeText(ctx, getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static int getRecordingFrequency(Context ctx){
        // -1 means no rate has been stored yet.
        int freq = SharedPrefs.getInt(ctx, "recfr", -1);

        if(freq != -1){
            if(AppFlags.debug){
                Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency retrieved from preferences: " + freq + " Hz");
            }
        }
        else{
            // The detected rate is stored by the call below, so later calls read preferences
            // instead of detecting again. A detected -1 would be stored as well and would lead to
            // detection again on the next call.
            freq = SampleRateDetector.detectSampleRate();

            if(AppFlags.debug){
                Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency retrieved from RecordingCapabilities.getRecordingFrequency(): " + freq + " Hz");
            }

            saveRecordingFrequency(ctx, freq);
        }

        return freq;
    }
    public static void saveRecordingFrequency(Context ctx, int freq){
        if(AppFlags.debug){
            Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency saved: " + freq + " Hz");
        }
        // Overwrites any earlier stored value, and getRecordingFrequency returns it from then on.
        SharedPrefs.putInt(ctx, "recfr", freq);
    }

}
