/*
 * Shows the user's active vehicles in a list dialog, followed by one extra "add vehicle" row, and
 * reports the choice to the hosting activity if it implements VehicleSelectionListener.
 * onCreateDialog first fills activeVehicles and vehicleNames, then appends the add row. This keeps
 * each vehicle's row index equal to its index in activeVehicles, and puts the add row at index
 * activeVehicles.size(). A row tap goes through onItemSelected. The OK button calls onConfirm, and
 * Cancel only dismisses the dialog.
 */
package com.cyronia.mileiq.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyronia.mileiq.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.remote.RestApi.Vehicle;

import app.analytics2.UserManager;

public class SelectVehicleDialog extends DialogFragment
{
    private VehicleSelectionListener listener;

    private List<String> vehicleNames = new ArrayList<>();
    private List<Vehicle> activeVehicles = new ArrayList<>();

    /**
     * Keeps only active vehicles, in the manager's iterator order, and then copies their display
     * names in that same order. Name i therefore always belongs to activeVehicles.get(i), which
     * onItemSelected relies on.
     */
    private void loadVehicles() {
        ListIterator<Vehicle> vehicleIter = UserManager.getInstance().getVehicleManager().vehicleListIterator();

        while (vehicleIter.hasNext()) {
            Vehicle vehicle = vehicleIter.next();
            if (vehicle.isActive())
                activeVehicles.add(vehicle);
        }

        Iterator<Vehicle> stringIterator = activeVehicles.iterator();
        while (stringIterator.hasNext()) {
            Vehicle name = stringIterator.next();
            vehicleNames.add(name.getDisplayName());
        }
    }

    /**
     * Maps a tapped row back to a choice. With 3 active vehicles, rows 0 to 2 report that vehicle
     * and row 3 reports onAddVehicle. Any other index, or a null listener, does nothing.
     */
    private void onItemSelected(int position) {
        if (position >= 0 && position < activeVehicles.size()) {
            if (listener != null) {
                listener.onVehicleSelected(activeVehicles.get(position));
            }
        } else if (position == activeVehicles.size()) {
            // The entry after the vehicles is the "add vehicle" option
            if (listener != null) {
                listener.onAddVehicle();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The vehicles must be loaded before the add option is appended, so that the add row ends
        // up last.
        loadVehicles();
        addNewVehicleOption();

        // The listener is only set when the activity implements the interface. Otherwise row taps
        // and OK are silently ignored.
        if (getActivity() instanceof VehicleSelectionListener) {
            listener = (VehicleSelectionListener) getActivity();
        }

        // This array is the only copy of the rows the dialog shows.
        String[] items = new String[vehicleNames.size()];
        vehicleNames.toArray(items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.VEHICLE_SELECTION_DIALOG_TITLE).setCancelable(true)
                .setPositiveButton(R.string.VEHICLE_SELECTION_DIALOG_OK_BUTTON, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onItemSelected(which);
                    }
                });

        return builder.create();
    }

    /**
     * Resolves the label through getActivity(), so it must run while the fragment is attached, as
     * it does inside onCreateDialog.
     */
    private void addNewVehicleOption() {
        String addVehicle = getActivity().getString(R.string.VEHICLE_SELECTION_DIALOG_ADD_VEHICLE_OPTION);
        vehicleNames.add(addVehicle);
    }

    public interface VehicleSelectionListener {
        public void onVehicleSelected(Vehicle vehicle);
        public void onConfirm();
        public void onAddVehicle();
    }
}
