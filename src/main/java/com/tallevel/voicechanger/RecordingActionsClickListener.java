package com.tallevel.voicechanger;

import android.view.View;

class RecordingActionsClickListener implements View.OnClickListener {
    final RecordingAdapter owner;
    final RecordingEntry item;

    RecordingActionsClickListener(RecordingAdapter adapter, RecordingEntry recordingEntry) {
        owner = adapter;
        item = recordingEntry;
    }

    /**
     * The actions listener is read at click time; if it is unset, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (owner.actionsListener != null) {
            owner.actionsListener.onItemAction(item);
        }
    }
}
