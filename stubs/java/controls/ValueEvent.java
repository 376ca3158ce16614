/*
 * Stand-in for the value event of the UI controls library the app was built with (not served):
 * the value a control was set to.
 */
package controls;

public class ValueEvent {
    private final int value;

    public ValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
