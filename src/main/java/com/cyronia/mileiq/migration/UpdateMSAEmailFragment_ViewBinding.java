/*
 * Binds an UpdateMSAEmailFragment to its layout. The constructor finds the toolbar, the next
 * button, the email edit text and the new-user text view inside the source view, and stores the
 * first three in the fragment's fields. It sends button and text-view clicks to fragment methods
 * and sends text edits to onTextChanged$mileiq. The binding keeps its own references to the three
 * views it listens to, and to the text watcher, so unbind can remove exactly those listeners.
 * unbind clears the fragment fields and the listeners; calling it a second time throws
 * IllegalStateException.
 */
package com.cyronia.mileiq.migration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener; // was butterknife.a.a_2
import butterknife.internal.Utils; // was butterknife.a.b_2

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public final class UpdateMSAEmailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses a null value to detect a second call.
   */
  private UpdateMSAEmailFragment target;

  private View nextButtonView;
  private TextWatcher textWatcher;
  /**
   * These references belong to the binding, so unbind can still remove the listeners after it has
   * nulled the matching fragment fields.
   */
  private View userMSAEditTextView;
  private View newMSAUserView;

  public UpdateMSAEmailFragment_ViewBinding(final UpdateMSAEmailFragment target, View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    View nextButton = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onClickNextButton$mileiq'");
    target.nextButton = Utils.castView(nextButton, R.id.next_button, "field 'nextButton'", BrandButton.class);
    nextButtonView = nextButton;
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNextButton$mileiq();
      }
    });
    final View userMSAEditText = Utils.findRequiredView(source, R.id.user_msa_email_edit_text, "field 'userMSAEditText' and method 'onTextChanged$mileiq'");
    target.userMSAEditText = Utils.castView(userMSAEditText, R.id.user_msa_email_edit_text, "field 'userMSAEditText'", EditText.class);
    userMSAEditTextView = userMSAEditText;
    // Only onTextChanged forwards anything, so the fragment gets the whole current text on every
    // edit, not the changed range or the final Editable.
    textWatcher = new TextWatcher() {
      public void afterTextChanged(Editable editable) {
      }

      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged$mileiq(text);
      }
    };
    ((TextView) userMSAEditText).addTextChangedListener(textWatcher);
    // The fragment has no field for this view; it is looked up only so its click can be bound.
    View newMSAUserView = Utils.findRequiredView(source, R.id.new_user_msa_text_view, "method 'onClickNewMSAUser$mileiq'");
    this.newMSAUserView = newMSAUserView;
    newMSAUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNewMSAUser$mileiq();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateMSAEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.nextButton = null;
    target.userMSAEditText = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((TextView) userMSAEditTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    userMSAEditTextView = null;
    newMSAUserView.setOnClickListener(null);
    newMSAUserView = null;
  }
}
