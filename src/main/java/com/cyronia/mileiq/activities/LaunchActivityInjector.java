package com.cyronia.mileiq.activities;

/**
 *  Allows injection for {@link LaunchActivity}
 */
public interface LaunchActivityInjector {
    /**
     * Called from InjectableComponentActivity.inject to fill the activity's injected fields.
     */
    void inject(LaunchActivity instance);}
