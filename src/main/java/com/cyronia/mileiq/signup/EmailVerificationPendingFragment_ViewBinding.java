/*
 * Connects the verification fragment to its inflated view. The constructor looks up the email
 * label and stores it in the fragment, then looks up the two clickable views and gives each a
 * listener that calls the fragment's resend or sign-out handler. unbind reverses this once: it
 * nulls the fragment's label field and detaches both listeners so the fragment and the view can be
 * released.
 */
package com.cyronia.mileiq.signup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class EmailVerificationPendingFragment_ViewBinding implements Unbinder {
  private EmailVerificationPendingFragment target;

  private View resendEmailView;

  private View goBackToSignUpView;

  public EmailVerificationPendingFragment_ViewBinding(final EmailVerificationPendingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw an IllegalStateException if the id is
    // absent from the layout, and the message includes the quoted field or method name. A layout
    // change therefore fails at bind time.
    target.emailVerificationEmailAddress = Utils.findRequiredViewAsType(source, R.id.email_verification_email_address, "field 'emailVerificationEmailAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resend_email_clickable, "method 'onResendEmailClicked'");
    resendEmailView = view;
    // The debouncing listener ignores a further click until the main thread re-enables clicks, so
    // a quick double tap requests only one resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_back_to_sign_up_clickable, "method 'onViewClicked'");
    goBackToSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailVerificationPendingFragment target = this.target;
    // target is nulled on the first call, so this check makes a second unbind fail loudly rather
    // than silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailVerificationEmailAddress = null;

    resendEmailView.setOnClickListener(null);
    resendEmailView = null;
    goBackToSignUpView.setOnClickListener(null);
    goBackToSignUpView = null;
  }
}
