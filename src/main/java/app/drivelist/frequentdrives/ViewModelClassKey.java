/*
 * Dagger factory supplying the view model class name as a string key, throwing if the provided
 * name is null.
 */
package app.drivelist.frequentdrives;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewModelClassKey implements Factory<String> {
    @Override
    public String get() {
        return getKey();
    }

    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(ViewModelClassNames.getName());
    }
}
