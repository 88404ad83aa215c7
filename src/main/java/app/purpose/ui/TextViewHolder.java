package app.purpose.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The position given at construction is stored but never read here.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {
    private TextView label;
    private int position;

    public TextViewHolder(View itemView, int position) {
        super(itemView);
        label = (TextView) itemView.findViewById(2131362069);
        this.position = position;
    }

    public TextView getLabel() {
        return label;
    }
}
