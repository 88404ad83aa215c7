/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.th3rdwave.safeareacontext;

import com.facebook.react.shell.MainReactPackage;

/** A React Native library's package of modules and views; the stand-in host runs none of them. */
public class SafeAreaContextPackage extends MainReactPackage {
}
