/*
 * Shows each purpose as a one-line text row and hands the tapped row's purpose to the listener.
 * The adapter keeps the list it is given rather than a copy, and reads it at every count and bind,
 * so the row count is that list's size.
 */
package com.cyronia.mileiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.service.api.types.Purpose;

import java.util.List;

/**
 * The purposes to pick from for a drive, one row each (its label); tapping a row reports its
 * purpose.
 */
public class PurposeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the purpose of a tapped row, on the thread that delivers the click.
     */
    public interface PurposeSelectListener {
        void onPurposeSelected(Purpose purpose);
    }

    private final List<Purpose> purposes;
    private final PurposeSelectListener listener;

    public PurposeAdapter(List<Purpose> purposes, PurposeSelectListener listener) {
        this.purposes = purposes;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform's one-TextView row layout, which is why onBindViewHolder can cast itemView
        // straight to TextView.
        View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Purpose purpose = purposes.get(position);
        ((TextView) holder.itemView).setText(purpose.label);
        // The click listener is set again on every bind, so a recycled row reports the purpose now
        // at its position rather than the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPurposeSelected(purpose);
            }
        });
    }

    @Override
    public int getItemCount() {
        return purposes.size();
    }
}
