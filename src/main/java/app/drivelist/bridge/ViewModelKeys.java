package app.drivelist.bridge;

import dagger.internal.Factory; // was yg.c_2
import dagger.internal.Preconditions; // was yg.f_2

/**
 * Derives view model keys from class name strings rather than class literals.
 */
public final class ViewModelKeys implements c_2<String> {

    /**
     * Passes the class name through f_2.f, so any rename of the view model class needs a matching
     * change here.
     */
    public static String unclassifiedDrivesViewModelKey() {
        return f_2.f(ViewModelClassNames.unclassifiedDrivesViewModelClassName());
    }
}
