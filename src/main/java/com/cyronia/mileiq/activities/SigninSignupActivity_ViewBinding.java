/*
 * Wires SigninSignupActivity's sign-in views in the ButterKnife style. The constructor finds each
 * required view in source, stores it in the activity's fields and attaches listeners that call the
 * activity's handlers. It keeps its own references to the listened-to views and the text watcher,
 * so unbind can detach exactly those listeners and clear the activity's fields. Unbind may run
 * only once; after it the binding is spent.
 */
package com.cyronia.mileiq.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

/**
 * Binds the sign-in form of SigninSignupActivity, forwards password edits to onPasswordChanged
 * and the action and forgot-password buttons to their click handlers.
 */
public class SigninSignupActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which marks the binding as cleared.
   */
  private SigninSignupActivity target;

  private View loginPasswordView;

  private TextWatcher loginPasswordTextWatcher;

  private View loginButtonActionView;

  private View loginButtonForgotView;

  public SigninSignupActivity_ViewBinding(final SigninSignupActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the layout lacks the
    // id, so a broken layout shows up at bind time rather than on first use.
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
    target.loginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'loginUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_password, "field 'loginPassword' and method 'onPasswordChanged'");
    target.loginPassword = Utils.castView(view, R.id.login_password, "field 'loginPassword'", EditText.class);
    loginPasswordView = view;
    // Only onTextChanged forwards, passing the current text; the before and after callbacks do
    // nothing.
    loginPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(loginPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.login_button_action, "field 'loginButtonAction' and method 'actionButtonClicked'");
    target.loginButtonAction = Utils.castView(view, R.id.login_button_action, "field 'loginButtonAction'", BrandButton.class);
    loginButtonActionView = view;
    // The debouncing listener drops further clicks until its posted reset has run on the main
    // thread, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button_forgot, "field 'loginButtonForgot' and method 'forgotPasswordClicked'");
    target.loginButtonForgot = Utils.castView(view, R.id.login_button_forgot, "field 'loginButtonForgot'", Button.class);
    loginButtonForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPasswordClicked();
      }
    });
    target.loginMigrationWarning = Utils.findRequiredViewAsType(source, R.id.login_migration_warning, "field 'loginMigrationWarning'", TextView.class);
  }

  @Override
  public void unbind() {
    SigninSignupActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTitle = null;
    target.loginUsername = null;
    target.loginPassword = null;
    target.loginButtonAction = null;
    target.loginButtonForgot = null;
    target.loginMigrationWarning = null;

    ((TextView) loginPasswordView).removeTextChangedListener(loginPasswordTextWatcher);
    loginPasswordTextWatcher = null;
    loginPasswordView = null;
    loginButtonActionView.setOnClickListener(null);
    loginButtonActionView = null;
    loginButtonForgotView.setOnClickListener(null);
    loginButtonForgotView = null;
  }
}
