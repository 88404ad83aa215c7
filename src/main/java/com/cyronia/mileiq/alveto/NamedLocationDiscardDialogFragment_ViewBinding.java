/*
 * Binds the discard dialog's two buttons and two strings on top of the parent binding. The
 * negative button calls onRenameClick and the positive button calls onDiscardClick on the target,
 * each through a listener that ignores rapid repeat clicks. unbind detaches both listeners and
 * then hands over to the parent's unbind.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class NamedLocationDiscardDialogFragment_ViewBinding extends NamedLocationDialogBaseFragment_ViewBinding {
  private NamedLocationDiscardDialogFragment target;

  private View viewRename;

  private View viewDiscard;

  public NamedLocationDiscardDialogFragment_ViewBinding(final NamedLocationDiscardDialogFragment target,
      View source) {
    // The parent constructor runs first, so the base fragment's views are bound before this class
    // adds its own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_negative, "method 'onRenameClick'");
    viewRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'onDiscardClick'");
    viewDiscard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Title and message are read from string resources by numeric id when the binding is built, so
    // they follow the device's current locale.
    target.dialogTitle = res.getString(2131886690);
    target.dialogMsg = res.getString(2131886689);
  }

  @Override
  public void unbind() {
    NamedLocationDiscardDialogFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewRename.setOnClickListener(null);
    viewRename = null;
    viewDiscard.setOnClickListener(null);
    viewDiscard = null;

    super.unbind();
  }
}
