/*
 * Gives the fully qualified class name of the unclassified drives view model.
 */
package app.drivelist.bridge;

public final class ViewModelClassNames {

    public static String unclassifiedDrivesViewModelClassName() {
        return "com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel";
    }

}
