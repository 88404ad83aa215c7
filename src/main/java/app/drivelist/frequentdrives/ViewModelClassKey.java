package app.drivelist.frequentdrives;

import app.di.Dagger;
import app.di.Factory;

public final class ViewModelClassKey implements Factory<String> {
    /**
     * Derives the multibinding key from the class name, so renaming the view model class changes
     * this key.
     */
    public static String getKey() {
        return Dagger.keyOf(ViewModelClassNames.getName());
    }
}
