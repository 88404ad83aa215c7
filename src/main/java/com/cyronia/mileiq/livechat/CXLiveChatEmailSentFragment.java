/*
 * Shows the live-chat screen confirming that an email was sent, with a start-new-chat area shown
 * only when chat is available. onCreateView inflates and binds the layout, sets the activity's
 * toolbar title and sets that visibility. The start-over button reports back through listener, and
 * onDestroyView releases the bindings.
 */
package com.cyronia.mileiq.livechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CXLiveChatActivity;
import com.cyronia.mileiq.chat.LiveChatManager;

public class CXLiveChatEmailSentFragment extends CXLiveChatBaseFragment {

    private Unbinder unbinder;

    @BindString(R.string.cx_live_chat_send_email_nav_title)
    String fragmentTitle;

    @BindView(R.id.cx_live_chat_start_new_chat_layout)
    LinearLayout startNewChatParent;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_cx_live_chat_email_sent, container, false);
        // Binding must come first, because fragmentTitle and startNewChatParent used on the next
        // lines are filled by it.
        unbinder = ButterKnife.bind(this, v);
        ((CXLiveChatActivity)getActivity()).initToolbar(fragmentTitle);
        updateStartNewChatVisibility();
        return v;
    }


    @OnClick(R.id.cx_live_chat_start_over_button)
    public void navigateToCXChatScreen() {
        listener.onStartNewChat();
    }

    private void updateStartNewChatVisibility() {
        LiveChatManager liveChatManager = new LiveChatManager();
        // INVISIBLE rather than GONE keeps the area's space, so nearby views do not shift when
        // chat is unavailable.
        startNewChatParent.setVisibility(liveChatManager.isChatAvailable() ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        super.onDestroyView();
    }
}
