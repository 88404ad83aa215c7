package navigation;

/**
 * A screen part that may consume the back press before its activity handles it.
 */
public interface BackPressHandler {
    /**
     * @return true when the press was handled here and the activity must not go back
     */
    boolean onBackPressed();
}
