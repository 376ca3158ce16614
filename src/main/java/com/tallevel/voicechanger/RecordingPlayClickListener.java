/*
 * Toggles playback for one recording row: an inactive item goes to the adapter's play listener, an
 * active one to its stop listener, and a missing listener makes the click do nothing.
 */
package com.tallevel.voicechanger;

import android.view.View;

class RecordingPlayClickListener implements View.OnClickListener {
    final RecordingAdapter owner;
    final RecordingEntry item;

    RecordingPlayClickListener(RecordingAdapter adapter, RecordingEntry recordingEntry) {
        owner = adapter;
        item = recordingEntry;
    }

    @Override
    public void onClick(View v) {
        if (!item.isActive()) {
            if (owner.playListener != null) {
                owner.playListener.onItemAction(item);
            }
        } else {
            if (owner.stopListener != null) {
                owner.stopListener.onItemAction(item);
            }
        }
    }
}
