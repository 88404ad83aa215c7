/*
 * Connects a CXLiveChatEmailSentFragment to its inflated layout: it fills startNewChatParent,
 * routes start-over button clicks to navigateToCXChatScreen, and loads fragmentTitle from string
 * resources. unbind clears the view field and the click listener, leaves fragmentTitle set, and
 * throws if called twice.
 */
package com.cyronia.mileiq.livechat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class CXLiveChatEmailSentFragment_ViewBinding implements Unbinder {
  private CXLiveChatEmailSentFragment target;

  private View startOverButtonView;

  public CXLiveChatEmailSentFragment_ViewBinding(final CXLiveChatEmailSentFragment target,
      View source) {
    this.target = target;

    View view;
    target.startNewChatParent = Utils.findRequiredViewAsType(source, R.id.cx_live_chat_start_new_chat_layout, "field 'startNewChatParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cx_live_chat_start_over_button, "method 'navigateToCXChatScreen'");
    startOverButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.navigateToCXChatScreen();
      }
    });
    // The title is read through the source view's Context, so it comes from that context's current
    // resources, such as its locale.
    Context context = source.getContext();
    target.fragmentTitle = context.getResources().getString(R.string.cx_live_chat_send_email_nav_title);
  }

  @Override
  public void unbind() {
    CXLiveChatEmailSentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startNewChatParent = null;

    // Removing the listener stops the button from holding a path that would call into the fragment
    // after unbind.
    startOverButtonView.setOnClickListener(null);
    startOverButtonView = null;
  }
}
