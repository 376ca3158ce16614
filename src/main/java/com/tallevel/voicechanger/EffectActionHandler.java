package com.tallevel.voicechanger;

import android.view.View;

class EffectActionHandler implements View.OnClickListener {
    final RecordingAdapter owner;
    final EffectEntry item;

    EffectActionHandler(RecordingAdapter adapter, EffectEntry effectEntry) {
        owner = adapter;
        item = effectEntry;
    }

    /**
     * The delete listener is read at click time; if it is unset, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (owner.deleteListener != null) {
            owner.deleteListener.onItemAction(item);
        }
    }
}
