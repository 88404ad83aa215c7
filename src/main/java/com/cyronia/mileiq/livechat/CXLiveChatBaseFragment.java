/*
 * Subclasses reach the host through the protected listener field. It is null unless the attached
 * context implements LiveChatListener, and null again after detach, so every use needs a null
 * check.
 */
package com.cyronia.mileiq.livechat;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;

/**
 * Base of the older live-chat pages: the hosting activity, when it implements
 * {@link LiveChatListener}, is told when the user asks for a new chat.
 */
public abstract class CXLiveChatBaseFragment extends Fragment {

    public interface LiveChatListener {
        void onStartNewChat();

        void onEmailSent();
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
        // Cleared before super.onDetach so the fragment stops holding the activity once detached.
        listener = null;
        super.onDetach();
    }

    /** Tells the user the offline message could not be sent. */
    protected void showSendError() {
        // Needs an attached fragment, since getActivity() supplies the dialog's context; the OK
        // button has no handler and just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cx_live_chat_send_email_error_title)
                .setMessage(R.string.cx_live_chat_send_email_error_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
