/*
 * Sends app invitations through the Google App Invite API and counts how many were sent. onCreate
 * builds the invitation screen and starts it immediately. On an OK reply to request 100,
 * onActivityResult adds the number of returned invitation ids to the stored invite count, sets
 * RESULT_OK and closes. The result starts as RESULT_CANCELED, so a cancel, a failure or an
 * exception leaves the caller seeing a cancellation.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class GoogleAppInvitesActivity extends BaseActivity {
    /**
     * Adds to the stored total rather than replacing it. With 2 stored and 3 sent, the count
     * becomes 5.
     */
    protected void addInviteReward(int inviteCount) {
        AppSettings.setInviteCount(this, AppSettings.getInviteCount(this) + inviteCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "GoogleAppInvitesActivity > onActivityResult: req->" + requestCode + ", result->" + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                addInviteReward(ids.length);
                setResult(RESULT_OK);
            } else {
                Toast.makeText(this, R.string.invitation_failed, Toast.LENGTH_LONG).show();
            }
        }
        // Finishes after every result, including results for request codes other than 100.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "GoogleAppInvitesActivity > onCreate");
        }
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        try {
            AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title));
            // The message is only set when it is at most 100 characters long, and the
            // call-to-action only when it is 2 to 20 characters after upper-casing. Outside those
            // limits, neither is set on the builder.
            if (getString(R.string.invitation_message).length() <= 100) {
                builder.setMessage(getString(R.string.invitation_message));
            }
            if (getString(R.string.invitation_cta).toUpperCase().length() >= 2 && getString(R.string.invitation_cta).toUpperCase().length() <= 20) {
                builder.setCallToActionText(getString(R.string.invitation_cta).toUpperCase());
            }
            builder.setCustomImage(Uri.parse("http://files.example/app-invite-voice-changer-1024.png"));
            startActivityForResult(builder.build(), 100);
        } catch (Exception e) {
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "GoogleAppInvitesActivity > error");
            }
            e.printStackTrace();
            Toast.makeText(this, R.string.invitation_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
