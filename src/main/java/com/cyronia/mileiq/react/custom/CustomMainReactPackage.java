package com.cyronia.mileiq.react.custom;

import com.facebook.react.shell.MainReactPackage;

/**
 * The React host's main package of core modules and views, as the app's React screens use it.
 */
public class CustomMainReactPackage extends MainReactPackage {
}
