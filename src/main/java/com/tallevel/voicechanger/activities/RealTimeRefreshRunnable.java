/*
 * Drives the real-time engine by updating it and then reposting itself to the activity's handler
 * while the running flag stays set.
 */
package com.tallevel.voicechanger.activities;

class RealTimeRefreshRunnable implements Runnable {
    final RealTimeEffectsActivity activity;

    RealTimeRefreshRunnable(RealTimeEffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateEngine();
        // Clearing running ends the loop after the current pass.
        if (activity.running) {
            activity.handler.post(this);
        }
    }
}
