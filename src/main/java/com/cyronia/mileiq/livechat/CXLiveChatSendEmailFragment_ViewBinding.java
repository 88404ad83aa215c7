/*
 * Connects a CXLiveChatSendEmailFragment to its inflated layout. The email field goes into
 * emailTypeField and gets a TextWatcher that forwards each change to the fragment's onTextChanged,
 * and fragmentTitle is read from string resources. unbind removes that watcher, clears the field
 * and throws if called a second time.
 */
package com.cyronia.mileiq.livechat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class CXLiveChatSendEmailFragment_ViewBinding implements Unbinder {
  private CXLiveChatSendEmailFragment target;

  private View emailTypeFieldView;

  /**
   * Kept so unbind can remove exactly the watcher it added.
   */
  private TextWatcher emailTypeFieldTextWatcher;

  public CXLiveChatSendEmailFragment_ViewBinding(final CXLiveChatSendEmailFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cx_live_chat_type_email_field, "field 'emailTypeField' and method 'onTextChanged'");
    // castView checks the view already found against EditText, so one lookup serves both the field
    // and the listener.
    target.emailTypeField = Utils.castView(view, R.id.cx_live_chat_type_email_field, "field 'emailTypeField'", EditText.class);
    emailTypeFieldView = view;
    emailTypeFieldTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the new text is passed on; start, before and count are dropped, and the other two
        // callbacks do nothing.
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTypeFieldTextWatcher);
    Context context = source.getContext();
    target.fragmentTitle = context.getResources().getString(R.string.cx_live_chat_send_email_nav_title);
  }

  @Override
  public void unbind() {
    CXLiveChatSendEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailTypeField = null;

    ((TextView) emailTypeFieldView).removeTextChangedListener(emailTypeFieldTextWatcher);
    emailTypeFieldTextWatcher = null;
    emailTypeFieldView = null;
  }
}
