/*
 * Forwards a user property to the application's Firebase Analytics instance, skipping it in debug
 * builds and while the application holds no analytics instance.
 */
package com.tallevel.voicechanger;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    public static void setUserProperty(String id, String name) {
        if(!AppFlags.debug){
            FirebaseAnalytics analytics = VoiceChangerApplication.getInstance().getAnalytics();
            if(analytics != null){
                analytics.setUserProperty(id, name);
            }
        }
    }
}
