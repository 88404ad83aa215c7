/*
 * Base fragment for the live-chat input screens. It takes the hosting activity as a
 * ChatHostCallbacks in onAttach and clears it in onDetach, so subclasses may use callbacks only
 * between those two calls. It also shows or hides the soft keyboard for a given EditText and
 * installs a root touch listener that hides the keyboard on press and turns release into a click.
 * A shared no-connection alert is provided as well.
 */
package com.cyronia.mileiq.livechat;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;

public class BaseInputFragment extends Fragment {

    /**
     * Hides the keyboard on ACTION_DOWN and calls performClick on ACTION_UP; any other action does
     * nothing. It returns false in every case, so the touch is never consumed and the view's own
     * touch handling still runs.
     */
    private static boolean handleKeyboardTouch(InputMethodManager imm, EditText nameEditText,
                                                   View view, MotionEvent motionEvent) {
        boolean result = false;
        int actionCode = motionEvent.getAction();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
        }
        return result;
    }

    protected ChatHostCallbacks callbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host activity does not implement ChatHostCallbacks, instead
        // of failing later on the first callback.
        if (getActivity() instanceof ChatHostCallbacks) {
            callbacks = (ChatHostCallbacks) getActivity();
        } else {
            throw new IllegalStateException(
                    "Activity must implement fragment's EmailVerificationCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        // From here on callbacks is null, so the fragment keeps no reference to the detached
        // activity.
        callbacks = null;
        super.onDetach();
    }

    protected void setUpSoftInput(final View rootView, final EditText nameEditText,
                                  boolean shouldShow) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shouldShow) {
            nameEditText.requestFocus();
            // The focus request must come first so the forced keyboard types into nameEditText.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
        // The lambda captures imm and nameEditText, and each call replaces any listener set on
        // rootView earlier.
        rootView.setOnTouchListener(
                (view, motionEvent) -> handleKeyboardTouch(imm, nameEditText, view, motionEvent));
    }

    protected void showAlertDialog() {
        // Single-button alert; the null listener means OK only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.no_internet_connection_error)
                .setMessage(R.string.check_internet_connection_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // Implemented by the hosting activity
    public interface ChatHostCallbacks {

        void onNameEntered(String name);
    }
}
