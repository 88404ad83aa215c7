/*
 * Screen shown after a live chat has ended. It sets the toolbar title from a bound string, and the
 * navigate button starts a new CXLiveChatActivity and finishes the current one.
 */
package com.cyronia.mileiq.livechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CXLiveChatActivity;

public class CXLiveChatEndedFragment extends BaseInputFragment {

    private Unbinder unbinder;

    @BindString(R.string.live_chat_ended_title)
    String fragmentTitle;

    @OnClick(R.id.navigate_button)
    public void navigateToCXChatScreen() {
        // The new chat activity starts first, then finish removes this one so Back does not return
        // to the ended screen.
        getActivity().startActivity(CXLiveChatActivity.createIntent(getContext()));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_chat_ended, container, false);
        // Binding must come before initToolbar because it is what fills fragmentTitle.
        unbinder = ButterKnife.bind(this, rootView);
        // The cast assumes the host is a CXLiveChatActivity; any other host throws
        // ClassCastException here.
        CXLiveChatActivity chatActivity = (CXLiveChatActivity) getActivity();
        chatActivity.initToolbar(fragmentTitle);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the click listener; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }
}
