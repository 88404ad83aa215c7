package navigation;

/**
 * Implemented by the activity hosting the drawer screens: a screen asks it to bring its navigation
 * bar (title, drawer selection) up to date when it comes to the front.
 */
public interface NavigationBarUpdateCallback {
    void updateNavigationBar();
}
