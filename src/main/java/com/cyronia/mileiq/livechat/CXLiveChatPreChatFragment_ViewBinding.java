/*
 * Binds CXLiveChatPreChatFragment to its inflated layout. It looks up each annotated view,
 * attaches a text watcher that forwards every change to onTextChanged, and adds a debouncing click
 * listener that calls startChat. It also fills the five string fields from resources. unbind
 * reverses this by nulling the fragment's view fields and detaching both listeners, and it may run
 * only once per binding.
 */
package com.cyronia.mileiq.livechat;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was q3.b_2
import butterknife.internal.Utils; // was q3.c_2

public class CXLiveChatPreChatFragment_ViewBinding implements Unbinder {
  private CXLiveChatPreChatFragment target;

  private View view114;

  private TextWatcher view114TextWatcher;

  private View view111;

  public CXLiveChatPreChatFragment_ViewBinding(final CXLiveChatPreChatFragment target,
      View source) {
    this.target = target;

    View view;
    // The name field is both a bound field and a listener source, so the raw view is kept in
    // view114 for removing the watcher later.
    view = Utils.findRequiredView(source, R.id.chat_start_name_edittext, "field 'nameEditText' and method 'onTextChanged'");
    // Throws if the view is not an EditText, naming the field in the message.
    target.nameEditText = Utils.castView(view, R.id.chat_start_name_edittext, "field 'nameEditText'", EditText.class);
    view114 = view;
    // Only onTextChanged is forwarded, and it passes the full text s while ignoring start, before
    // and count.
    view114TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view114TextWatcher);
    // The start button is handled the same way: it is assigned to its field, and its view is kept
    // in view111 so the click listener can be cleared.
    view = Utils.findRequiredView(source, R.id.button_chat_start, "field 'startChatButton' and method 'startChat'");
    target.startChatButton = Utils.castView(view, R.id.button_chat_start, "field 'startChatButton'", Button.class);
    view111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startChat();
      }
    });
    // These views are fields only, with no listeners, so unbind just nulls them.
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.button_send_email, "field 'sendEmailButton'", Button.class);
    target.agentAvailabilityImg = Utils.findRequiredViewAsType(source, R.id.img_agent_status, "field 'agentAvailabilityImg'", ImageView.class);
    target.preChatTitle = Utils.findRequiredViewAsType(source, R.id.pre_chat_text, "field 'preChatTitle'", TextView.class);
    target.preChatMessage = Utils.findRequiredViewAsType(source, R.id.pre_chat_sub_title, "field 'preChatMessage'", TextView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are read once, at bind time, from the source view's resources.
    target.fragmentTitle = res.getString(R.string.title_activity_live_chat);
    target.agentAvailableTitle = res.getString(R.string.chat_agent_text_title);
    target.agentNotAvailableTitle = res.getString(R.string.email_agent_text_title);
    target.agentAvailableMessage = res.getString(R.string.edit_name_hint);
    target.agentNotAvailableMessage = res.getString(R.string.chat_agent_text_desc);
  }

  @Override
  public void unbind() {
    CXLiveChatPreChatFragment target = this.target;
    // target is cleared before anything else, so a second call throws here.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    // Nulling the view fields lets the fragment release the destroyed view hierarchy while the
    // fragment instance itself stays alive.
    target.nameEditText = null;
    target.startChatButton = null;
    target.sendEmailButton = null;
    target.agentAvailabilityImg = null;
    target.preChatTitle = null;
    target.preChatMessage = null;
    target.parentLayout = null;

    ((TextView) view114).removeTextChangedListener(view114TextWatcher);
    // removeTextChangedListener needs the same watcher instance that was added, which is why it
    // was stored.
    view114TextWatcher = null;
    view114 = null;

    // Clearing the listener also drops its reference to target.
    view111.setOnClickListener(null);
    view111 = null;
  }
}
