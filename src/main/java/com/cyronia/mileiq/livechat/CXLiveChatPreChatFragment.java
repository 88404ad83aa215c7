/*
 * Pre-chat screen where the user enters a name before starting a live chat. Each onStart forces
 * the agent-available layout and restores the saved name. Each text change updates customerName,
 * and the start button is enabled only while that name is non-empty; onStop saves the name again.
 * Starting a chat first checks the network and shows the shared alert when offline; otherwise it
 * passes the name to the host activity through callbacks and hides the keyboard.
 */
package com.cyronia.mileiq.livechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CXLiveChatActivity;

import app.prefs.PreferenceStore;

import app.util.Utilities2;

public class CXLiveChatPreChatFragment extends BaseInputFragment {

  @BindView(R.id.chat_start_name_edittext)
  EditText nameEditText;

  @BindView(R.id.button_chat_start)
  Button startChatButton;

  @BindView(R.id.button_send_email)
  Button sendEmailButton;

  @BindView(R.id.img_agent_status)
  ImageView agentAvailabilityImg;

  @BindView(R.id.pre_chat_text)
  TextView preChatTitle;

  @BindView(R.id.pre_chat_sub_title)
  TextView preChatMessage;

  @BindView(R.id.parent_layout)
  LinearLayout parentLayout;

  @BindString(R.string.title_activity_live_chat)
  String fragmentTitle;

  @BindString(R.string.chat_agent_text_title)
  String agentAvailableTitle;

  @BindString(R.string.email_agent_text_title)
  String agentNotAvailableTitle;

  @BindString(R.string.edit_name_hint)
  String agentAvailableMessage;

  @BindString(R.string.chat_agent_text_desc)
  String agentNotAvailableMessage;

  /**
   * Mirrors the edit text. It is set by onTextChanged and restoreSavedName and is persisted in
   * onStop.
   */
  private String customerName;
  private Unbinder unbinder;
  /**
   * Kept for onPause and startChat, which pass it to setUpSoftInput to reinstall the touch
   * listener.
   */
  private View rootView;

  /**
   * Always shows the available state: the start button is visible, the email button is hidden, and
   * the available title and message are set.
   */
  private void showAgentAvailability() {
    FS.Resources_setImageResource(agentAvailabilityImg, R.drawable.ic_agent_available);
    startChatButton.setVisibility(View.VISIBLE);
    sendEmailButton.setVisibility(View.GONE);

    preChatTitle.setText(agentAvailableTitle);
    preChatMessage.setText(agentAvailableMessage);
  }

  private void restoreSavedName() {
    // Reads the saved name with an empty-string default; only a non-empty value is written back
    // into the field.
    customerName = PreferenceStore.getString(getContext(), "CUSTOMER_NAME", "");
    if (!customerName.isEmpty()) {
      nameEditText.setText(customerName);
      // Puts the cursor after the restored text; for example, a 4-character name leaves the cursor
      // at index 4. The setText above already fires onTextChanged through the watcher, so the
      // button state is refreshed twice.
      nameEditText.setSelection(customerName.length());
      refreshStartState();
    }
  }

  private void updateStartButtonEnabled() {
    // An empty name disables the start button and makes it unclickable; any character, even a
    // single space, enables it.
    boolean enabled = !customerName.isEmpty();
    startChatButton.setEnabled(enabled);
    startChatButton.setClickable(enabled);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    rootView = inflater.inflate(R.layout.fragment_live_chat_start, container, false);
    // Fills every annotated view and string, so the layout and toolbar calls below depend on it.
    unbinder = ButterKnife.bind(this, rootView);
    parentLayout.setVisibility(View.VISIBLE);
    CXLiveChatActivity chatActivity = (CXLiveChatActivity) getActivity();
    chatActivity.initToolbar(fragmentTitle);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    // Hides the keyboard whenever the screen pauses.
    setUpSoftInput(rootView, nameEditText, false);
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    showAgentAvailability();
    restoreSavedName();
    // Shown again here because onStop makes the layout invisible.
    parentLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onStop() {
    parentLayout.setVisibility(View.INVISIBLE);
    // Saves the current name so the next onStart can restore it.
    PreferenceStore.putString(getContext(), "CUSTOMER_NAME", customerName, true);
    super.onStop();
  }

  @OnTextChanged(R.id.chat_start_name_edittext)
  protected void onTextChanged(CharSequence enteredName) {
    // The watcher passes the whole current text, not just the changed part.
    customerName = enteredName.toString();
    refreshStartState();
  }

  @OnClick(R.id.button_chat_start)
  public void startChat() {
    // When offline, only the alert is shown and the name is not sent.
    if (!Utilities2.isNetworkConnected(getActivity())) {
      showAlertDialog();
      return;
    }
    // Hands the name to the host activity, then hides the keyboard.
    callbacks.onNameEntered(customerName);
    setUpSoftInput(rootView, nameEditText, false);
  }

  private void refreshStartState() {
    updateStartButtonEnabled();
  }
}
