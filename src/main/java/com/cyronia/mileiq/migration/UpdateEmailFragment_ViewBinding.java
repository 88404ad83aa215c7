/*
 * Binds an UpdateEmailFragment to its layout by assigning the toolbar, account mail text, password
 * field and next BrandButton to the fragment. Every text change in the password field calls
 * onTextChanged$mileiq with the full current text. Debounced taps on next call
 * onNextButtonClicked$mileiq, and debounced taps on the forgot-password text call
 * onClickForgotPassword$mileiq. unbind is allowed once; it clears the four fragment fields and
 * removes the text watcher and both click listeners.
 */
package com.cyronia.mileiq.migration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public final class UpdateEmailFragment_ViewBinding implements Unbinder {
  private UpdateEmailFragment target;

  private View userPasswordEditTextView;

  /**
   * The exact instance that was added is held here because removeTextChangedListener must receive
   * that same instance to detach it.
   */
  private TextWatcher _passwordTextWatcher;

  private View nextButtonView;

  private View forgotPasswordTextView;

  public UpdateEmailFragment_ViewBinding(final UpdateEmailFragment target, View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.accountMailTextView = Utils.findRequiredViewAsType(source, R.id.account_mail_text_view, "field 'accountMailTextView'", TextView.class);
    View view;
    // This one view becomes the fragment's EditText field and also the source of text events.
    // castView throws if it is not an EditText.
    view = Utils.findRequiredView(source, R.id.user_password_edit_text, "field 'userPasswordEditText' and method 'onTextChanged$mileiq'");
    target.userPasswordEditText = Utils.castView(view, R.id.user_password_edit_text, "field 'userPasswordEditText'", EditText.class);
    userPasswordEditTextView = view;
    // Only onTextChanged forwards anything. It passes the whole new text (p0) rather than the
    // changed range given by p1 to p3, so typing c into "ab" delivers "abc".
    _passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged$mileiq(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(_passwordTextWatcher);
    // The next view is found once, cast to BrandButton for the fragment and kept as a plain View
    // for unbind.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onNextButtonClicked$mileiq'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", BrandButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNextButtonClicked$mileiq();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_text_view, "method 'onClickForgotPassword$mileiq'");
    forgotPasswordTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickForgotPassword$mileiq();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.accountMailTextView = null;
    target.userPasswordEditText = null;
    target.nextButton = null;

    ((TextView) userPasswordEditTextView).removeTextChangedListener(_passwordTextWatcher);
    // These references are dropped only after the watcher has been removed from the password
    // field, since removal needs both of them.
    _passwordTextWatcher = null;
    userPasswordEditTextView = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    forgotPasswordTextView.setOnClickListener(null);
    forgotPasswordTextView = null;
  }
}
