/*
 * Looks up the fragment's views by id in the inflated layout and stores them into the fragment's
 * fields, and gives the add and clear icons debounced click listeners that call the fragment's
 * handlers. unbind reverses all of this once: it nulls the fragment fields and removes both
 * listeners, using the view references kept for that purpose.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was binding.BindingClickListener
import butterknife.internal.Utils; // was binding.BindingUtils

public class PurposeFragment_ViewBinding implements Unbinder {
  private PurposeFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this view; the same holds for
   * addPurposeIconView.
   */
  private View deletePurposeIconView;

  private View addPurposeIconView;

  public PurposeFragment_ViewBinding(final PurposeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws; the quoted text names the field in that error message.
    target.addPurposeEditText = Utils.findRequiredViewAsType(source, R.id.add_purpose_edit_text, "field 'addPurposeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_purpose_icon, "field 'deletePurposeIcon' and method 'onClickDeletePurposeIcon'");
    target.deletePurposeIcon = Utils.castView(view, R.id.delete_purpose_icon, "field 'deletePurposeIcon'", ImageView.class);
    deletePurposeIconView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeletePurposeIcon();
      }
    });
    target.separatorLinearLayout = Utils.findRequiredViewAsType(source, R.id.separator_linear_layout, "field 'separatorLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_purpose_icon, "field 'addPurposeIcon' and method 'onClickAddPurposeIcon'");
    target.addPurposeIcon = Utils.castView(view, R.id.add_purpose_icon, "field 'addPurposeIcon'", ImageView.class);
    addPurposeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddPurposeIcon();
      }
    });
    target.addPurposeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.add_purpose_relative_layout, "field 'addPurposeRelativeLayout'", RelativeLayout.class);
    target.purposeRecyclerView = Utils.findRequiredViewAsType(source, R.id.purpose_recycler_view, "field 'purposeRecyclerView'", RecyclerView.class);
    target.purposeTextView = Utils.findRequiredViewAsType(source, R.id.purpose_text_view, "field 'purposeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PurposeFragment target = this.target;
    // Clearing target first makes any second unbind call throw here instead of touching nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addPurposeEditText = null;
    target.deletePurposeIcon = null;
    target.separatorLinearLayout = null;
    target.addPurposeIcon = null;
    target.addPurposeRelativeLayout = null;
    target.purposeRecyclerView = null;
    target.purposeTextView = null;

    // Removing the listeners drops their captured reference to the fragment.
    deletePurposeIconView.setOnClickListener(null);
    deletePurposeIconView = null;
    addPurposeIconView.setOnClickListener(null);
    addPurposeIconView = null;
  }
}
