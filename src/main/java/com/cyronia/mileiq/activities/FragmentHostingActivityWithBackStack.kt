/*
 * Subclasses supply a layout and a container id. onCreate sets the layout, and both short
 * showFragment overloads route into the base showFragment with that container. At most one
 * progress dialog is kept: showing a new one first dismisses the old one, and hiding clears the
 * field, so a second hide does nothing.
 */
package com.cyronia.mileiq.activities

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.cyronia.mileiq.R

/**
 * An activity that shows one fragment at a time in its container, named by class, each new one
 * on the back stack when asked; with a progress dialog for the fragments' long calls and an error
 * dialog for their failures.
 */
abstract class FragmentHostingActivityWithBackStack : BaseActivity() {

    /**
     * Null whenever no progress is showing.
     */
    private var progressDialog: ProgressDialog? = null

    @LayoutRes
    abstract fun getLayoutResId(): Int

    @IdRes
    abstract fun getContainerResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
    }

    fun showFragment(fragmentName: String, addToBackStack: Boolean) {
        showFragment(fragmentName, null, addToBackStack)
    }

    fun showFragment(fragmentName: String, args: Bundle?, addToBackStack: Boolean) {
        showFragment(fragmentName, getContainerResId(), args, true, addToBackStack)
    }

    fun showProgress(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        // Dismisses any earlier dialog first, so repeated calls never leave an orphan dialog that
        // nothing can close.
        hideProgress()
        // The final true makes the progress indeterminate, a spinner with no percentage.
        progressDialog = ProgressDialog.show(this, getString(titleRes), getString(messageRes), true)
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showError(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        showErrorDialog(titleRes, messageRes)
    }

    /**
     * The OK button has a null listener, so tapping it only closes the dialog. The dialog is not
     * stored, so nothing here can dismiss it later, and it is independent of the progress dialog.
     */
    fun showErrorDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
