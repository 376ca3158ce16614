/*
 * Stand-in for Play services' app invites: the builder makes a plain share intent with the
 * invitation text, and the ids of sent invitations come back in the result intent (none when it
 * holds none).
 */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data != null ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;
        private CharSequence callToActionText;
        private Uri customImage;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            this.customImage = customImage;
            return this;
        }

        public Intent build() {
            StringBuilder text = new StringBuilder();
            if (message != null) text.append(message);
            if (callToActionText != null) text.append(text.length() > 0 ? "\n" : "").append(callToActionText);
            if (customImage != null) text.append(text.length() > 0 ? "\n" : "").append(customImage);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            // The invitation becomes a plain text share chooser, with any image link appended as
            // text, unlike Play services, whose builder returns an intent for its own invitation
            // screen.
            return Intent.createChooser(intent, title);
        }
    }
}
