/*
 * Base class for activities that show a blocking progress dialog while a login is running.
 * Subclasses switch it with setProgressShown. The flag is kept between pauses, and onResume shows
 * the dialog again whenever it is still set.
 */
package com.cyronia.mileiq.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;

import com.cyronia.mileiq.R;
import timber.log.Timber;

@SuppressLint("Registered")
public abstract class MSALBaseActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    /**
     * This flag, not the dialog, decides whether progress is shown again on resume.
     */
    private boolean aadLoginInitiated = false;

    protected void setProgressShown(boolean state) {
        aadLoginInitiated = state;
        if (aadLoginInitiated) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    private void dismissProgress() {
        // Safe to call when no dialog was ever created or it is already gone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("BaseActivityWithProgressDialog.onResume with isAADLoginInitiated %s",
                aadLoginInitiated);
        if (aadLoginInitiated) {
            showProgress();
        }
    }

    private void showProgress() {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.progress_wait_title),
                    getString(R.string.progress_signup_message), true);
        }
    }
}
