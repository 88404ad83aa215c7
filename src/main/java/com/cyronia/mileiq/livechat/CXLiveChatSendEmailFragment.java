/*
 * Lets a user write a message while live chat is offline and send it from a toolbar menu item.
 * onCreate requests an options menu, and onCreateView binds the layout, titles the toolbar and
 * opens the keyboard. Each edit stores the trimmed text and enables the send item only when that
 * text is non-empty. Sending passes the current user's username, email and the text to the chat
 * API. On success it schedules a log upload, removes this fragment and tells the listener.
 */
package com.cyronia.mileiq.livechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CXLiveChatActivity;
import com.cyronia.mileiq.chat.LiveChatManager;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.service.service.UploadLogsWorker; // was UploadLogsJobService

public class CXLiveChatSendEmailFragment extends CXLiveChatBaseFragment {

    private Unbinder unbinder;
    /**
     * Trimmed text of the email field, refreshed on every change; it stays null until the first
     * change.
     */
    private String messageText;
    /**
     * Kept from onCreateOptionsMenu so text changes can update the send item; it is still null if
     * text changes before the menu exists.
     */
    private Menu optionsMenu;
    private View rootView;

    @BindString(R.string.cx_live_chat_send_email_nav_title)
    String fragmentTitle;

    @BindView(R.id.cx_live_chat_type_email_field)
    EditText emailTypeField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cx_live_chat_send_email, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        ((CXLiveChatActivity)getActivity()).initToolbar(fragmentTitle);
        Utilities.showSoftInput(getActivity(), emailTypeField);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.optionsMenu = menu;
        inflater.inflate(R.menu.menu_cx_send_email, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send_email) {
            sendEmail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Hiding the keyboard here covers every way of leaving the screen, including removal after
        // a successful send.
        Utilities.hideSoftInput(getActivity(), emailTypeField);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @OnTextChanged(R.id.cx_live_chat_type_email_field)
    protected void onTextChanged(CharSequence text) {
        messageText = text.toString().trim();

        if (optionsMenu != null) {
            MenuItem sendMessageItem = optionsMenu.findItem(R.id.send_email);
            if (sendMessageItem != null) {
                // Example: typing "  " trims to an empty string, so the item is disabled and shows
                // the disabled icon; " hi" gives "hi" and enables it.
                boolean enabled = messageText.isEmpty() == false;
                sendMessageItem.setEnabled(enabled);
                sendMessageItem.setIcon(enabled
                        ? R.drawable.cx_live_chat_send_enabled_icon
                        : R.drawable.cx_live_chat_send_disabled_icon);
            }
        }
    }

    private void sendEmail() {
        IUser currentUser = UserManager.getCurrentUser();
        // A missing chat API is reported through showSendError, the same as a failed send.
        if (LiveChatManager.getChatApi() == null) {
            showSendError();
        } else {
            boolean success = LiveChatManager.getChatApi().sendOfflineMessage(
                    currentUser.getUsername(), currentUser.getEmail(), messageText);
            if (success) {
                // Logs are queued for upload through the worker only after a send succeeds.
                UploadLogsWorker.Companion.schedule(getActivity());
                // Remove the current fragment before moving on
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(this).commit();
                listener.onEmailSent();
            } else {
                showSendError();
            }
        }
    }
}
