/*
 * Dagger factory that supplies the view model class name string. Through Dagger's provides null
 * check it fails rather than return null.
 */
package app.namedlocation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NamedLocationViewModelNameProvider implements Factory<String> {
    @Override
    public String get() {
        return getViewModelName();
    }

    public static String getViewModelName() {
        return Preconditions.checkNotNullFromProvides(NamedLocationViewModelNames.getViewModelClassName());
    }
}
