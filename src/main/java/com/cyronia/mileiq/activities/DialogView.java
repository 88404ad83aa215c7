/*
 * A fragment uses this to raise and clear dialogs through its host activity without holding any
 * dialog itself.
 */
package com.cyronia.mileiq.activities;

import android.content.DialogInterface;

/**
 * Implemented by an activity that shows dialogs for its fragment: a progress message while work
 * runs, a confirmation with an action on dismiss, and dismissing whichever is showing.
 */
public interface DialogView {
    /**
     * Both show methods take string resource ids for the title and the message.
     */
    void showMessage(int titleRes, int messageRes);

    void showConfirmDialog(int titleRes, int messageRes, DialogInterface.OnClickListener onDismissListener);

    void dismissDialog();
}
