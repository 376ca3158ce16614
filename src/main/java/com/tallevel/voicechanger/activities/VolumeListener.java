/*
 * Maps a control's value to a float volume by dividing it by 200, so 100 becomes 0.5 and 200
 * becomes 1.0.
 */
package com.tallevel.voicechanger.activities;

import controls.ValueEvent;
import controls.listeners.OnValueChangeListener;

class VolumeListener implements OnValueChangeListener {
    final MainActivity activity;

    VolumeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(ValueEvent event) {
        activity.setVolume((float) (event.getValue() / 200.0));
    }
}
