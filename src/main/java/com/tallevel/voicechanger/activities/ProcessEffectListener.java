/*
 * Turns a tap on an effect in the list into the main activity's effect-selected callback; the
 * tapped item itself is not passed on.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.EffectAdapter;
import com.tallevel.voicechanger.EffectItem;

class ProcessEffectListener implements EffectAdapter.ItemClickListener {
    final MainActivity activity;

    ProcessEffectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(EffectItem effectItem) {
        activity.onEffectSelected();
    }
}
