/*
 * Binds NamedLocationRenameDialogFragment's cancel and proceed buttons to onCancelClick and
 * onProceedAction with debounced listeners, and loads the rename warning into dialogMessage on top
 * of what the base dialog binding sets up.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class NamedLocationRenameDialogFragment_ViewBinding extends NamedLocationDialogBaseFragment_ViewBinding {
  private NamedLocationRenameDialogFragment target;

  private View view2131362089;

  private View view2131363121;

  public NamedLocationRenameDialogFragment_ViewBinding(final NamedLocationRenameDialogFragment target,
      View source) {
    // The base class binding runs first, with the same target and source.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.named_location_create_cancel_button, "method 'onCancelClick'");
    view2131362089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.named_location_create_proceed_button, "method 'onProceedAction'");
    view2131363121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProceedAction();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // dialogMessage is read from resources at bind time, so it stays fixed for the life of this
    // binding.
    target.dialogMessage = res.getString(R.string.rename_drive_warning_to_user);
  }

  @Override
  public void unbind() {
    NamedLocationRenameDialogFragment target = this.target;
    // A second unbind throws. This class clears its own two listeners before handing off to
    // super.unbind, which is called last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362089.setOnClickListener(null);
    view2131362089 = null;
    view2131363121.setOnClickListener(null);
    view2131363121 = null;

    super.unbind();
  }
}
