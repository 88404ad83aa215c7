/*
 * Wraps a flag fixed at construction and exposed read-only through getEnabled.
 */
package drive;

public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean state) {
        enabled = state;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
