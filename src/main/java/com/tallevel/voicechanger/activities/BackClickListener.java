/*
 * Forwards a click on a view to the saved-recordings activity's back handling, so the view acts
 * like the system back key.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SavedRecordingsActivity activity;

    BackClickListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
