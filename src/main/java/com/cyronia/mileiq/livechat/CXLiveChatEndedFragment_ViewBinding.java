/*
 * Binds CXLiveChatEndedFragment to its inflated view. The navigate button is wired to
 * navigateToCXChatScreen through a debouncing click listener, and the toolbar title is loaded from
 * resources. unbind later detaches that listener and drops the target.
 */
package com.cyronia.mileiq.livechat;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was q3.b_2
import butterknife.internal.Utils; // was q3.c_2

public class CXLiveChatEndedFragment_ViewBinding implements Unbinder {
  private CXLiveChatEndedFragment target;

  private View view124;

  public CXLiveChatEndedFragment_ViewBinding(final CXLiveChatEndedFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.navigate_button, "method 'navigateToCXChatScreen'");
    // Kept so unbind can remove the click listener.
    view124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToCXChatScreen();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read from the source view's context, so the title follows that context's configuration and
    // locale.
    target.fragmentTitle = res.getString(R.string.live_chat_ended_title);
  }

  @Override
  public void unbind() {
    CXLiveChatEndedFragment target = this.target;
    // Because target is nulled just after this check, a second unbind fails here.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    view124.setOnClickListener(null);
    view124 = null;
  }
}
