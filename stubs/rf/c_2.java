/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
/* rf.c_2: a React Native library package under its shrunk name; the code gives no clue to its real name. */
package rf;

import com.facebook.react.shell.MainReactPackage;

/** A React Native library's package of modules and views; the stand-in host runs none of them. */
public class c_2 extends MainReactPackage {
}
