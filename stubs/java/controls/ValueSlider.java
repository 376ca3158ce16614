/*
 * Stand-in for the slider control of the UI controls library the app was built with (not
 * served): a SeekBar that reports each value the user sets as a ValueEvent.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import controls.listeners.OnValueChangeListener;

public class ValueSlider extends SeekBar {
    private OnValueChangeListener listener;

    public ValueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onValueChanged(new ValueEvent(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
