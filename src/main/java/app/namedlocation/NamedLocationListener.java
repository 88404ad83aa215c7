/*
 * Callback interface through which a named location dialog reports a selection.
 */
package app.namedlocation;

import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationDialog;

public interface NamedLocationListener {
    void onNamedLocationSelected(NamedLocationDialog dialog);
}
