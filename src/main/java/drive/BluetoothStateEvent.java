/*
 * Carries one on/off flag, set only by the constructor.
 */
package drive;

public class BluetoothStateEvent {
    boolean enabled;

    public BluetoothStateEvent(boolean state) {
        enabled = state;
    }
}
