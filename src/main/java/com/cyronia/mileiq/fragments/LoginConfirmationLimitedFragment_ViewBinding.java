/*
 * Fills LoginConfirmationLimitedFragment's title view and its title format string from the
 * inflated view and its resources; unbind later clears only the view field.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class LoginConfirmationLimitedFragment_ViewBinding implements Unbinder {
  private LoginConfirmationLimitedFragment target;

  public LoginConfirmationLimitedFragment_ViewBinding(LoginConfirmationLimitedFragment target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.limited_confirmation_title, "field 'titleTextView'", TextView.class);
    Context context = source.getContext();
    // The string is resolved once from the view's context at bind time and stays on the fragment
    // after unbind.
    target.loginConfirmationLimitedTitle = context.getResources().getString(R.string.login_comfirmation_limited_title);
  }

  @Override
  public void unbind() {
    LoginConfirmationLimitedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
