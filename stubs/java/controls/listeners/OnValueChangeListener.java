/*
 * Stand-in for the value listener of the UI controls library the app was built with (not served).
 */
package controls.listeners;

import controls.ValueEvent;

public interface OnValueChangeListener {
    void onValueChanged(ValueEvent event);
}
