/*
 * Builds a list of the given vehicles followed by two fixed rows, "add vehicle" and "none", and
 * wraps each tap in a Result for the listener. Positions past the vehicle list map to the fixed
 * rows, so the count is always two more than the vehicles. Each bind builds that row's Result and
 * fixes it in the row's click listener.
 */
package com.cyronia.mileiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.vehicles.BaseVehicle;

import java.util.List;

/**
 * A drive's vehicle choice: one row per vehicle (in the order given), then a row to add a vehicle
 * and a row for no vehicle. Tapping a row reports the result of the pick.
 */
public class VehiclePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onResult(Result result);
    }

    /** A pick: a vehicle, a new vehicle to add, or none (the drive's vehicle cleared). */
    public static class Result {
        /**
         * Set only for a vehicle row; null for the add and none rows.
         */
        public final BaseVehicle vehicle;
        /**
         * True only for the row after the last vehicle.
         */
        public final boolean addNew;
        /**
         * True only for the last row.
         */
        public final boolean cleared;

        Result(BaseVehicle vehicle, boolean addNew, boolean cleared) {
            this.vehicle = vehicle;
            this.addNew = addNew;
            this.cleared = cleared;
        }
    }

    private final List<BaseVehicle> vehicles;
    private final Listener listener;

    public VehiclePickerAdapter(List<BaseVehicle> vehicles, Listener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        final Result result;
        // Positions map by the vehicle count. With three vehicles, positions 0 to 2 are those
        // vehicles, 3 is the add row and 4 is the none row. With no vehicles, 0 is add and 1 is
        // none.
        if (position < vehicles.size()) {
            BaseVehicle vehicle = vehicles.get(position);
            row.setText(vehicle.getName());
            result = new Result(vehicle, false, false);
        } else if (position == vehicles.size()) {
            row.setText(R.string.add_vehicle_title);
            result = new Result(null, true, false);
        } else {
            row.setText(R.string.vehicles_none);
            result = new Result(null, false, true);
        }
        // The listener is replaced on every bind, so a recycled row always reports its current
        // position's Result.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(result);
            }
        });
    }

    /** The vehicles, the add row and the none row. */
    @Override
    public int getItemCount() {
        // An empty vehicle list still gives two rows, add and none.
        return vehicles.size() + 2;
    }
}
