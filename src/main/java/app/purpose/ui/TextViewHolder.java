/*
 * Holds the account name label of a calendar list row. The label is looked up once at
 * construction, so binders can set its text through getLabel without repeating the view lookup.
 */
package app.purpose.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cyronia.mileiq.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    private TextView label;
    private int position;

    public TextViewHolder(View itemView, int position) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.calendar_acct_name_text);
        this.position = position;
    }

    public TextView getLabel() {
        return label;
    }
}
