package navigation;

/**
 * A screen that handles the back button itself before its activity does.
 */
public interface BackPressHandler {

    /** True when the back press was handled here and the activity should do nothing more. */
    boolean onBackPressed();
}
