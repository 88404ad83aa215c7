/*
 * Supplies the fully qualified view model class name used as a key.
 */
package app.drivelist.frequentdrives;

public final class ViewModelClassNames {
    public static String getName() {
        return "com.cyronia.mileiq.drivelist.frequentdrives.FrequentDrivesPopUpViewModel";
    }
}
