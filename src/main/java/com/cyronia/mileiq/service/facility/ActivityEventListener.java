/*
 * showProgress takes string resource ids for the dialog's title and message, and hideProgress
 * takes the activity whose dialog should close.
 */
package com.cyronia.mileiq.service.facility;

import android.app.Activity;
import android.content.Context;

/** A screen that shows a blocking progress dialog while its activity runs a drive operation. */
public interface ActivityEventListener {

    void showProgress(Context context, int titleResId, int messageResId);

    void hideProgress(Activity activity);
}
