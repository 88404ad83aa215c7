/*
 * RecyclerView adapter that shows each feedback option as a labelled checkbox and tracks which
 * positions are checked. Selections live in a TreeMap keyed by position, so they survive view
 * recycling and come out in ascending order. Each checkbox change updates the map and reports the
 * new count to the SelectionListener, and onBindViewHolder restores a recycled row's checkbox from
 * the map.
 */
package com.cyronia.mileiq.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.cyronia.mileiq.R;

public class SurveyOptionAdapter extends RecyclerView.Adapter<SurveyOptionAdapter.OptionViewHolder> {
    private final SelectionListener listener;
    private List<AdditionalFeedbackOption> options;
    /**
     * Maps position to option for checked rows only; a missing key means unchecked.
     */
    private Map<Integer, AdditionalFeedbackOption> selectedOptions;

    interface SelectionListener {
        void onSelectionCountChanged(int i);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private AdditionalFeedbackOption mOption;
        private int mPosition;
        private CheckBox option;
        private TextView text;

        public OptionViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.option_text);
            this.option = (CheckBox) view.findViewById(R.id.option);
            // The holder is its own listener, so it keeps the bound option and position to know
            // which map entry to change.
            this.option.setOnCheckedChangeListener(this);
        }

        private void updateSelection(AdditionalFeedbackOption additionalFeedbackOption, int i, boolean z) {
            if (z) {
                SurveyOptionAdapter.this.selectedOptions.put(i, additionalFeedbackOption);
            } else {
                SurveyOptionAdapter.this.selectedOptions.remove(i);
            }
            SurveyOptionAdapter.this.listener.onSelectionCountChanged(SurveyOptionAdapter.this.selectedOptions.size());
        }

        void bind(AdditionalFeedbackOption additionalFeedbackOption, boolean z, int i) {
            this.mOption = additionalFeedbackOption;
            // Position must be current before setChecked fires the change listener
            this.mPosition = i;
            this.text.setText(this.mOption.getLabel());
            // setChecked notifies only when the state actually changes; for a recycled row
            // changing state, the listener then puts or removes this position in a map that
            // already agrees, so the reported count is unchanged.
            this.option.setChecked(z);
            this.option.setContentDescription(additionalFeedbackOption.getLabel());
        }

        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            updateSelection(this.mOption, this.mPosition, z);
        }
    }

    SurveyOptionAdapter(List<AdditionalFeedbackOption> list, SelectionListener selectionListener) {
        this.options = list;
        // The TreeMap keeps keys sorted, which getSelectedPositions relies on.
        this.selectedOptions = new TreeMap();
        this.listener = selectionListener;
    }

    // Selected positions in ascending order
    int[] getSelectedPositions() {
        // For example, selections at positions 3 and 0 give [0, 3].
        int[] iArr = new int[this.selectedOptions.size()];
        int i = 0;
        for (Map.Entry entry : this.selectedOptions.entrySet()) {
            iArr[i] = ((Integer) entry.getKey()).intValue();
            i++;
        }
        return iArr;
    }

    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new OptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.survey_option_item, viewGroup, false));
    }

    public int getItemCount() {
        return this.options.size();
    }

    public void onBindViewHolder(OptionViewHolder optionViewHolder, int i) {
        // A row is shown checked when its position has an entry in the map.
        optionViewHolder.bind(this.options.get(i), this.selectedOptions.get(Integer.valueOf(i)) != null, i);
    }
}
