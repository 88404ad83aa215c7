/*
 * Runs the screen where a user enters an email to move their account: the typed address is
 * checked, its account type is looked up, sign-in is started, and on a successful sign-in the
 * account is migrated and then finished. Data flows through a MigrationEmailViewModel shared with
 * the host, whose LiveData results reach three observers that chain each step to the next. Sign-in
 * results arrive as MSAAuthSuccessEvent or MSAAuthFailureEvent on the UserManager bus, which this
 * fragment listens to from onCreate until onDestroy. Failures either open an error dialog or post
 * a FragmentNavigationEvent to an outage screen. Most failures are also tracked in analytics.
 */
package com.cyronia.mileiq.migration

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import butterknife.Unbinder
import com.cyronia.iqauthentication.AuthenticationStatusException
import api.AuthToken
import app.user.UserRealmResponse
import com.cyronia.iqtypes.RestResult
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.BrandButton
import app.trip.prefs.DriveSyncManager
import app.prefs.PreferenceStore
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.cyronia.mileiq.events.MSAAuthFailureEvent
import com.cyronia.mileiq.events.MSAAuthSuccessEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.migration.viewmodel.MigrationEmailViewModel
import com.cyronia.mileiq.service.api.types.Resource
import com.cyronia.mileiq.service.api.types.User
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.UserManager
import com.cyronia.mileiq.service.util.DateHelper
import extensions.showKeyboard
import com.squareup.otto.Subscribe
import timber.log.Timber as a
import java.net.UnknownHostException

class UpdateMSAEmailFragment : MigrationBaseFragment() {

    /**
     * Assigned only in onActivityCreated, so any handler that runs before then throws on the
     * uninitialized lateinit.
     */
    private lateinit var migrationEmailViewModel: MigrationEmailViewModel

    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar

    /**
     * Starts disabled in setupInputField, and updateNextButtonState enables it only while the
     * field holds any text.
     */
    @BindView(R.id.btn_migration_next)
    lateinit var nextButton: BrandButton

    @BindView(R.id.edit_text_email)
    lateinit var userMSAEditText: EditText

    /**
     * Keeps the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views; it is null until a view exists.
     */
    private var unbinder: Unbinder? = null

    /**
     * Handles the LiveData from checkAccountType. Status 0 branches on the result code, status 2
     * reports a connection failure and status 1 shows progress. A null value or any other status
     * is ignored. Both terminal branches hide progress first, so the dialog opened for status 1 is
     * gone before sign-in or an error dialog appears.
     */
    private val accountTypeObserver = Observer<Resource<*>> {
        if (it != null && it.status == 0) {
            // Assumes the payload for status 0 is a UserRealmResponse; any other type throws
            // ClassCastException.
            val accountTypeResponse = it.data as UserRealmResponse
            // Only RESULT_CODE_3 goes on to sign-in with the typed email and false. Every other
            // code ends with the unsupported-operation dialog.
            if (accountTypeResponse.resultCode() == UserRealmResponse.RESULT_CODE_3) {
                a.i("UpdateMSAEmailFragment.onSuccessErrorAccountType is called with existing MSA")
                progressFragmentInterface()?.hideProgress()
                migrationEmailViewModel.startMsaSignIn(activity, userMSAEditText.text.toString(), false)
            } else {
                a.i("UpdateMSAEmailFragment.onSuccessErrorAccountType is called with non MSA")
                progressFragmentInterface()?.hideProgress()
                progressFragmentInterface()?.showErrorDialog(R.string.sorry, R.string.alert_non_msa_operation_not_supported)

                AnalyticsManager.getInstance().trackEvent(
                        "App Migration Error",
                        AnalyticsManager.buildProperties(
                                "Error Type", "Disambiguation Non MSA",
                                "Screen Type", "Enter Personal Email"
                        )
                )
            }
        } else if (it != null && it.status == 2) {
            a.i("UpdateMSAEmailFragment.onErrorAccountType is called")
            progressFragmentInterface()?.hideProgress()
            progressFragmentInterface()?.showErrorDialog(R.string.sorry, R.string.login_connection_failed)

            AnalyticsManager.getInstance().trackEvent(
                    "App Migration Error",
                    AnalyticsManager.buildProperties(
                            "Error Type", "Network",
                            "Screen Type", "Enter Personal Email"
                    )
            )
        } else if (it != null && it.status == 1) {
            a.i("UpdateMSAEmailFragment.onProgressAccountType is called")
            progressFragmentInterface()?.showProgress(R.string.progress_title_wait, R.string.progress_signup_message)
        }
    }

    /**
     * Handles the LiveData from migrate. It never hides progress itself, so the dialog from
     * onMSAAuthSuccessEvent stays up through completeMigration on success and is hidden in
     * handleMigrationUnsuccessful on failure. Status 1 and null are ignored.
     */
    private val migrationResponseObserver = object : Observer<Resource<*>?> {
        override fun onChanged(it: Resource<*>?) {
            if (it != null && it.status == 0) {
                a.i("UpdateMSAEmailFragment.migrationResponseObserver success is called")
                handleMigrationSuccess(it.data)
            } else if (it != null && it.status == 2) {
                a.i("UpdateMSAEmailFragment.migrationResponseObserver error is called")
                handleMigrationUnsuccessful(it.data)
            }
        }
    }

    /**
     * Progress is hidden before the status check, so it closes on every emission, including null
     * and status 1. On status 2 the user is logged out instead of being shown a dialog.
     */
    private val postMigrationResponseObserver = object : Observer<Resource<*>?> {
        override fun onChanged(it: Resource<*>?) {
            progressFragmentInterface()?.hideProgress()

            if (it != null && it.status == 0) {
                a.i("UpdateMSAEmailFragment.postMigrationResponseObserver success is called")
                // Null data passes through the nullable cast, and handlePostMigrationSuccess then
                // logs the user out.
                handlePostMigrationSuccess(it.data as AuthToken?)
            } else if (it != null && it.status == 2) {
                a.i("UpdateMSAEmailFragment.postMigrationResponseObserver error is called with error %s", it.data)
                UserManager.logout(context)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's lifetime rather than the view's, so the @Subscribe
        // handlers can fire while no view exists; onDestroy unregisters.
        UserManager.getBus().register(this)
    }

    override fun onResume() {
        super.onResume()

        // Screen-reader-only steps: move accessibility focus to the email field, fix its hint and
        // description, then announce the screen title.
        if (accessibilityHelper.isScreenReaderActive) {
            userMSAEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

            updateEmailHint()

            view?.announceForAccessibility(getString(R.string.account_title_update_email))
        }
    }

    /**
     * With a screen reader on, an empty field shows the hint and has an empty description. Once
     * the field has text, the hint is cleared and the same string becomes the description, so the
     * label is read only once. In this code it runs only from onResume.
     */
    private fun updateEmailHint() {
        if (accessibilityHelper.isScreenReaderActive) {
            if (userMSAEditText.text.isEmpty()) {
                userMSAEditText.hint = getString(R.string.account_migration_msa_email_id_hint_text)
                userMSAEditText.contentDescription = ""
            } else {
                userMSAEditText.hint = null
                userMSAEditText.contentDescription = getString(R.string.account_migration_msa_email_id_hint_text)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Using the host as ViewModelStoreOwner gives every fragment on that host the same view
        // model instance. The !! requires progressFragmentInterface() to be non-null once the
        // activity is created.
        migrationEmailViewModel = ViewModelProvider(progressFragmentInterface()!!).get(MigrationEmailViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManager.getBus().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_update_msa, container, false)
        // Binding must come before setupToolbar and setupInputField because both read bound
        // lateinit views.
        unbinder = ButterKnife.bind(this, view)
        setupToolbar()
        setupInputField()
        return view
    }

    private fun setupInputField() {
        nextButton.isEnabled = false

        userMSAEditText.requestFocus()

        userMSAEditText.showKeyboard()

        // The keyboard Done action runs the same path as the Next button, even while that button
        // is disabled, so handleDisambiguation repeats the empty check.
        userMSAEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                a.i("UpdateMSAEmailFragment IME done button is clicked")

                handleDisambiguation()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        userMSAEditText.requestFocus()
    }


    @OnTextChanged(R.id.edit_text_email)
    internal fun onTextChanged(text: CharSequence) {
        updateNextButtonState(text.toString())
    }

    @OnClick(R.id.btn_migration_next)
    internal fun onClickNextButton() {
        a.i("UpdateMSAEmailFragment next button is clicked")
        handleDisambiguation()
    }

    /**
     * Steps run in order: network check, analytics, hide the keyboard, reject empty input, reject
     * an invalid email, then look up the account type. Empty and invalid input show the same
     * unsupported-operation dialog.
     */
    private fun handleDisambiguation() {
        a.i("MigrationEmailRepo.handleDisambiguation is called")

        // With no network the method returns without a dialog and without logging the analytics
        // event.
        if (DateHelper.isNetworkAvailable(activity)) {
            AnalyticsManager.getInstance().logEvent("App MSA Email Entered")

            Utilities.hideForcedKeyboard(activity)

            if (TextUtils.isEmpty(userMSAEditText.text.toString())) {
                progressFragmentInterface()?.showErrorDialog(R.string.sorry, R.string.alert_non_msa_operation_not_supported)
                return
            }

            if (!Utilities.isValidEmail(userMSAEditText.text.toString())) {
                progressFragmentInterface()?.showErrorDialog(R.string.sorry, R.string.alert_non_msa_operation_not_supported)
                return
            }

            // The observer's owner is the host, not this fragment's view, so results are delivered
            // while the host is started even if this view has been destroyed.
            migrationEmailViewModel.checkAccountType(userMSAEditText.text.toString()).observe(progressFragmentInterface()!!, accountTypeObserver)
        }
    }

    @OnClick(R.id.btn_migration_create_new_msa)
    internal fun onClickNewMSAUser() {
        a.i("MigrationEmailRepo.onClickNewMSAUser is called")

        AnalyticsManager.getInstance().logEvent("App Create MSA Account")

        migrationEmailViewModel.startMsaSignIn(activity, userMSAEditText.text.toString(), true)
    }

    private fun updateNextButtonState(email: String?) {
        // For example, "" disables the button, while "a" or " " enables it, because only emptiness
        // is checked.
        nextButton.isEnabled = !(email == null || email.isEmpty())
    }

    /**
     * Reads the first element of the results list as the migrated User. It requires data to be a
     * RestResult with a non-empty results list.
     */
    private fun handleMigrationSuccess(data: Any?) {
        a.i("UpdateMSAEmailFragment.handleMigrationSuccess is called")

        val user = ((data as RestResult<*>).results as List<*>?)?.get(0) as User?
        if (user != null) {
            // The old email is read from UserManager and stored before completeMigration starts,
            // next to the new email and the resolved flavor.
            PreferenceStore.putString(activity, "PREF_MIGRATED_USER_EMAIL", user.email, false)
            PreferenceStore.putString(activity, "PREF_OLD_USER_EMAIL", UserManager.getInstance().email, false)
            PreferenceStore.putInt(activity, "PREF_MIGRATED_FLAVOR", MigratedFlavorResolver.resolve(user))

            val postMigrationLiveData = migrationEmailViewModel.completeMigration(user.email)
            postMigrationLiveData.observe(progressFragmentInterface()!!, postMigrationResponseObserver)
        } else {
            a.i("UpdateMSAEmailFragment.handleMigrationSuccess problem in received user object")
        }
    }

    /**
     * Maps the failure payload to a destination screen and an analytics label. An
     * UnknownHostException goes to the network outage screen with the label "Network". For an
     * AuthenticationStatusException the status code chooses the screen: 528 goes to
     * MigrationFailedOutageFragment with "Migration Failed", and 526 goes to the system outage
     * screen with "Migration Not Possible Merge Case". An unlisted code keeps "Unknown". Any other
     * payload goes to the system outage screen with errorCode -1.
     */
    private fun handleMigrationUnsuccessful(data: Any?) {
        a.e("UpdateMSAEmailFragment.handleMigrationUnsuccessful error %s", data)

        var errorType = "Unknown"
        if (data is UnknownHostException) {
            a.i("UpdateMSAEmailFragment.handleMigrationUnsuccessful network error")

            errorType = "Network"
            UserManager.getBus().post(FragmentNavigationEvent(MigrationNetworkOutageFragment::class.java.name))
        } else if (data is AuthenticationStatusException) {
            a.i("UpdateMSAEmailFragment.handleMigrationUnsuccessful auth exception with error code %s", data.statusCode)

            val errorCode = data.statusCode
            when (errorCode) {
                525 -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name))
                    errorType = "Migration Not Possible"
                }
                526 -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name))
                    errorType = "Migration Not Possible Merge Case"
                }
                527 -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name))
                    errorType = "Migration Not Possible Subscription Downgrade Case"
                }
                528 -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationFailedOutageFragment::class.java.name))
                    errorType = "Migration Failed"
                }
                529 -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name))
                    errorType = "Operation Not Supported"
                }
                else -> {
                    UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name))
                }
            }

        } else {
            a.i("UpdateMSAEmailFragment.handleMigrationUnsuccessful unknown exception")

            val bundle = Bundle()
            bundle.putInt("errorCode", -1)
            UserManager.getBus().post(FragmentNavigationEvent(MigrationSystemOutageFragment::class.java.name, bundle))
        }

        // Runs after the navigation event is posted in every branch.
        progressFragmentInterface()?.hideProgress()

        AnalyticsManager.getInstance().trackEvent(
                "App Migration Error",
                AnalyticsManager.buildProperties(
                        "Error Type", errorType,
                        "Screen Type", "NA"
                )
        )
    }

    /**
     * A valid token saves drive-sync prefs from the current user's country and objectId, shows
     * MSASuccessFragment and refreshes user data. A null or invalid token logs out, the same
     * result as status 2 in postMigrationResponseObserver.
     */
    private fun handlePostMigrationSuccess(token: AuthToken?) {
        if (token != null && token.isValid) {
            a.i("UpdateMSAEmailFragment.handlePostMigrationSuccess token is valid")

            val partner = DriveSyncManager.getInstance()
            val user = UserManager.getUser()
            partner.saveUserPrefs(context, user.country, token.token, user.objectId)

            UserManager.getBus().post(FragmentNavigationEvent(MSASuccessFragment::class.java.name))

            UserManager.getInstance().refreshUserData(context)
        } else {
            a.i("UpdateMSAEmailFragment.handlePostMigrationSuccess token is null")

            UserManager.logout(context)
        }
    }

    private fun setupToolbar() {
        progressFragmentInterface()?.setSupportActionBar(commonToolbar)
        progressFragmentInterface()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Hides the keyboard first so it is not left open over the previous screen.
        commonToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utilities.hideForcedKeyboard(activity)
                activity?.onBackPressed()
            }
        })
    }

    override fun onDestroyView() {
        // Unbinds before super so the bound views are released as the view is torn down.
        unbinder?.unbind()
        super.onDestroyView()
    }

    @Subscribe
    fun onMSAAuthSuccessEvent(msaAuthSuccessEvent: MSAAuthSuccessEvent) {
        a.i("UpdateMSAEmailFragment.onMSAAuthSuccessEvent is called")

        progressFragmentInterface()?.showProgress(R.string.progress_title_wait, R.string.migration_in_progress)

        val migrationLiveData = migrationEmailViewModel.migrate(activity!!, 2, msaAuthSuccessEvent.token)
        migrationLiveData.observe(progressFragmentInterface()!!, migrationResponseObserver)
    }

    @Subscribe
    fun onMSAAuthFailureEvent(msaAuthFailureEvent: MSAAuthFailureEvent) {
        a.i("UpdateMSAEmailFragment.onMSAAuthFailureEvent is called")

        val error = msaAuthFailureEvent.errorCode

        var errorMessageResId = R.string.unexpected_error

        if (error == 0) {
            errorMessageResId = R.string.msa_auth_token_failure
        } else if (error == 2) {
            errorMessageResId = R.string.login_connection_failed
        }

        progressFragmentInterface()?.showErrorDialog(R.string.sorry_title, errorMessageResId)
    }
}
