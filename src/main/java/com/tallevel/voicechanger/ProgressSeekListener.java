/*
 * Handles seek bar drags for one effect row. Starting a drag sets the adapter's seeking flag so
 * that rebinding leaves the bar alone. Releasing it clears the flag, turns the bar position into
 * the item's progress and reports the item to seekListener. Positions between start and release
 * are ignored.
 */
package com.tallevel.voicechanger;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EffectAdapter adapter;
    final EffectItem item;

    ProgressSeekListener(EffectAdapter adapter, EffectItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        adapter.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        adapter.seeking = false;

        // The max check keeps the division below from dividing by zero. Without a seekListener,
        // the item's progress is left unchanged.
        if(adapter.seekListener != null && seekBar.getMax() > 0){
            // Maps the bar position onto the item's duration, capped at duration. Duration 80 with the bar
            // at 50 of 100 gives progress 40.
            int progress = Math.min(item.getDuration(), (int)((float)item.getDuration() * seekBar.getProgress() / seekBar.getMax()));
            item.setProgress(progress);

            adapter.seekListener.onSeekCompleted(item);
        }
    }
}
