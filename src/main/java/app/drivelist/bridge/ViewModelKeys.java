package app.drivelist.bridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Derives view model keys from class name strings rather than class literals.
 */
public final class ViewModelKeys implements Factory<String> {

    @Override
    public String get() {
        return unclassifiedDrivesViewModelKey();
    }

    /**
     * Passes the class name through Preconditions.checkNotNullFromProvides, so any rename of the view model class needs a matching
     * change here.
     */
    public static String unclassifiedDrivesViewModelKey() {
        return Preconditions.checkNotNullFromProvides(ViewModelClassNames.unclassifiedDrivesViewModelClassName());
    }
}
