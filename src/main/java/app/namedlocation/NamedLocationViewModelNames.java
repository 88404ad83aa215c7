/*
 * Returns one fixed, fully qualified class name string for the named location view model.
 */
package app.namedlocation;

public final class NamedLocationViewModelNames {
    public static String getViewModelClassName() {
        return "com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationViewModel";
    }
}
