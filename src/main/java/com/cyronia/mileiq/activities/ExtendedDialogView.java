/*
 * Vehicle screens reach messages, toasts and the Bluetooth prompt through their host activity, so
 * they never own those dialogs themselves.
 */
package com.cyronia.mileiq.activities;

import androidx.annotation.StringRes;

/**
 * What the vehicle list and details screens need from the activity hosting them: where they were
 * opened from, messages, and turning Bluetooth on.
 */
public interface ExtendedDialogView {

    /** Where the vehicle screens were opened from, used as the screen name of their actions. */
    String getLabel();

    /** Closes the progress shown while a vehicle is saved. */
    void dismissDialog();

    /**
     * Like showToast, this takes string resource ids for the title and the message.
     */
    void showMessage(@StringRes int titleRes, @StringRes int messageRes);

    void showToast(@StringRes int titleRes, @StringRes int messageRes);

    /** Bluetooth is off: asks the user to turn it on; the answer comes back under requestCode. */
    void setProgressValue(int requestCode);
}
