package alldrives;

/**
 * What a {@link CallbackFragment} tells the activity hosting it.
 */
public interface FragmentCallbacks {
    /** The fragment came to the front: the host brings its menu and bar up to date. */
    void refreshMenu();

    /** The fragment asks the host to show the screen at this menu index (-1: the drive list). */
    void onIndexChanged(int index);

    /** The result the host's screen returns (Activity.setResult). */
    void setResult(int resultCode);
}
