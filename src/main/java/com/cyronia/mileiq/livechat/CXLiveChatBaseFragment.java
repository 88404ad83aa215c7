package com.cyronia.mileiq.livechat;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the older live-chat pages: the hosting activity, when it implements
 * {@link LiveChatListener}, is told when the user asks for a new chat.
 */
public abstract class CXLiveChatBaseFragment extends Fragment {

    public interface LiveChatListener {
        void onStartNewChat();
    }

    protected LiveChatListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LiveChatListener) {
            listener = (LiveChatListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
