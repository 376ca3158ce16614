/*
 * If EffectRepository returns no effects for MainActivity, this reports all effects unlocked.
 * Otherwise it shows the ItemChooserDialog through the support fragment manager under the tag
 * "more_unlock_effects".
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;

class UnlockEffectsRunnable implements Runnable {
    final MainActivity activity;

    UnlockEffectsRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (EffectRepository.getEffects(this.activity).size() == 0) {
            this.activity.onAllEffectsUnlocked(true);
        } else {
            new ItemChooserDialog().show(this.activity.getSupportFragmentManager(), "more_unlock_effects");
        }
    }
}
