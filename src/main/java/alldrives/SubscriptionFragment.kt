/*
 * Shows the subscription details screen and fills one shared layout differently depending on the
 * status and numeric code reported for the user. Each onResume shows the progress bar and asks
 * SubscriptionController to fetch. Results arrive through the BillingListener overrides:
 * onPurchase picks one show* method, and onError shows a dialog. Each show* method sets texts,
 * visibility and click handlers on the binding. Cancelling needs a token, and when the holder has
 * none, a collector bound to the lifecycle waits for the token result before it opens the
 * cancellation web flow. The binding is valid only between onCreateView and onDestroyView, and
 * host is valid only between onAttach and onDetach.
 */
package alldrives

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics2.SettingsManager
import app.analytics2.SubscriptionManager
import app.analytics2.UserManager
import app.purpose.TokenHolder
import app.subscription.BillingListener
import app.subscription.SubscriptionController
import app.ui.binding.AppBarDetailsBinding
import com.braze.ui.support.ViewUtils
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.ActivityCallback
import com.cyronia.mileiq.activities.WebViewActivity
import com.cyronia.mileiq.facility.Utilities
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import extensions.hide
import extensions.show
import logging.Logger2

/**
 * Acts as the controller's view, so the controller's fetch results are answered through
 * onPurchase, onError and showMessage below.
 */
class SubscriptionFragment : CallbackFragment(), BillingListener {
    /**
     * Non-null only between onCreateView and onDestroyView; all access goes through getBinding,
     * which throws outside that window.
     */
    private var binding: AppBarDetailsBinding? = null
    /**
     * Set in onAttach and cleared in onDetach, so notifyHostBack does nothing once the fragment is
     * detached.
     */
    private var host: ActivityCallback? = null
    /**
     * A new controller is created for each view and detached in onDestroyView, but the field keeps
     * the old instance until the next onCreateView replaces it.
     */
    private var presenter: SubscriptionController? = null
    /**
     * Holds the most recent holder passed to onPurchase.
     */
    private var viewModel: TokenHolder? = null
    /**
     * The coroutine that collects token results; it is cancelled before a replacement is launched
     * and again after a successful token.
     */
    private var tokenJob: Job? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hard cast throws ClassCastException if the hosting activity does not implement
        // ActivityCallback, so the fragment can only be attached to such activities.
        host = context as ActivityCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        binding = AppBarDetailsBinding.inflate(layoutInflater, container, false).apply {
            toolbar.setTitle(R.string.label_subscription_details)
        }

        (activity as? AppCompatActivity)?.setSupportActionBar(getBinding().toolbar)

        // Rebuilt on every view creation so the controller always points at the current view
        // rather than a destroyed one.
        presenter = SubscriptionController().apply { setView(this@SubscriptionFragment) }
        return getBinding().root
    }

    override fun onDestroyView() {
        // The binding is cleared before the presenter is detached, so any getBinding call reached
        // after this point throws instead of touching dead views.
        binding = null
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    /**
     * Fetching here rather than in onCreateView refreshes the screen every time the fragment
     * resumes, for example after returning from the web view or the store page.
     */
    override fun onResume() {
        super.onResume()

        callbacks.refreshMenu()

        // The progress bar shown here is hidden by onPurchase or onError once the controller
        // answers.
        showProgress()

        presenter?.fetchSubscription()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make links in these texts clickable
        getBinding().valueEight.movementMethod = LinkMovementMethod.getInstance()
        getBinding().labelOne.movementMethod = LinkMovementMethod.getInstance()
        getBinding().labelTwo.movementMethod = LinkMovementMethod.getInstance()
        getBinding().footerText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * True when either teams flag is set; this selects the first, teams-only dispatch table in
     * onPurchase.
     */
    private fun isSubscriptionFlowEnabled(): Boolean {
        return SettingsManager.getInstance().isTeamsDriver
                || SettingsManager.getInstance().isTeamsAdmin
    }

    /**
     * Fails fast with IllegalStateException when called before onCreateView or after
     * onDestroyView.
     */
    private fun getBinding(): AppBarDetailsBinding =
        binding ?: error("Fragment Subscription binding is null")

    /**
     * A blank token, meaning empty or only whitespace, starts a token fetch, and the result comes
     * back through ExchangeResultHandler, which hides the progress bar. A non-blank token skips
     * the fetch and opens the cancellation flow at once.
     */
    private fun handleCancelSubscription(viewModel: TokenHolder) {
        showProgress()

        if (viewModel.token.isBlank()) {
            // The collector is started before the fetch is requested, so a result emitted right
            // after fetchToken has a listener waiting for it.
            subscribeToExchangeTokenEvents(viewModel)

            viewModel.fetchToken()
        } else {
            openCancellationFlow(viewModel.token)
        }
    }

    private fun notifyHostBack() {
        host?.onCallback()
    }

    /**
     * Each call replaces any previous collector, which ends after opening the cancellation flow
     * on success.
     */
    private fun subscribeToExchangeTokenEvents(viewModel: TokenHolder) {
        tokenJob?.cancel()
        tokenJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect(ExchangeResultHandler(this@SubscriptionFragment))
            }
        }
    }

    /**
     * A non-blank city value is opened as a URL in the web view through showMessage. A null or
     * blank value instead asks the controller for a customer portal session for this holder.
     */
    private fun editSubscription(viewModel: TokenHolder) {
        val city = viewModel.city
        if (city.isNullOrBlank()) {
            presenter?.fetchCustomerPortalSession(viewModel, true)
        } else {
            showMessage(city)
        }
    }

    /**
     * Dispatch works by teams flag, then status, then code. For example, a teams admin with status
     * Active and code 2 gets showOrganizationWithActions, and a non-teams user with status
     * Cancelled and code 3 gets showAppStoreSubscription. The show* methods only change the views
     * they name, so a view made visible by an earlier call, such as a refetch on resume, keeps its
     * state.
     */
    override fun onPurchase(subscriptionViewModel: TokenHolder) {
        viewModel = subscriptionViewModel

        if (isSubscriptionFlowEnabled()) {
            when (subscriptionViewModel.statusType) {
                SubscriptionController.SubscriptionStatus.Active -> {
                    when (subscriptionViewModel.code) {
                        1 ->
                            showOrganizationSubscription(subscriptionViewModel)

                        3 ->
                            showPersonalSubscription(subscriptionViewModel)

                        2 ->
                            showOrganizationWithActions(subscriptionViewModel)

                        else -> showNoSubscription(subscriptionViewModel)
                    }
                }

                else -> hideSubscriptionDetails()
            }
        } else {
            // Outside teams, Active and Cancelled use the same codes but map codes 2 and 3 to
            // different views. Any other status falls through to showNoSubscription.
            when (subscriptionViewModel.statusType) {
                SubscriptionController.SubscriptionStatus.Active -> {
                    when (subscriptionViewModel.code) {
                        1 ->
                            showSimpleSubscription(subscriptionViewModel)

                        3 ->
                            showManagedSubscription(subscriptionViewModel)

                        2 ->
                            showEditableSubscription(subscriptionViewModel)

                        else -> showNoSubscription(subscriptionViewModel)
                    }
                }

                SubscriptionController.SubscriptionStatus.Cancelled -> {
                    when (subscriptionViewModel.code) {
                        // Code 1 produces the same view whether the status is Active or Cancelled.
                        1 ->
                            showSimpleSubscription(subscriptionViewModel)

                        3 ->
                            showAppStoreSubscription(subscriptionViewModel)

                        2 ->
                            showRenewableSubscription(subscriptionViewModel)

                        else -> showNoSubscription(subscriptionViewModel)
                    }
                }

                else -> showNoSubscription(subscriptionViewModel)
            }
        }

        // Reached on every branch, so each successful fetch clears the progress bar that onResume
        // showed.
        hideProgress()
    }

    /**
     * The value is opened inside WebViewActivity with JavaScript enabled and the subscription
     * title. requireActivity throws if the fragment is not attached.
     */
    override fun showMessage(url: String) {
        val extras = Intent(activity, WebViewActivity::class.java).apply {
            putExtra("url", url)
            putExtra("EXTRA_TITLE_RES_ID", R.string.label_subscription_details)
            putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
        }
        requireActivity().let { activity ->
            activity.startActivity(extras)
        }
    }

    /**
     * Logs the error, hides the progress bar and shows a billing error dialog. The dialog's button
     * finishes the host activity only if that activity is still alive, so the user cannot stay on
     * a screen that has no data.
     */
    override fun onError(error: Exception) {
        Logger2.error(error, "SubscriptionFragment: Error while fetching subscription information")

        hideProgress()

        Utilities.showAlertDialog(
            getString(R.string.msg_title_billing_error),
            getString(R.string.msg_failure_fetch_users_subscription),
            activity
        ) { _, _ ->
            if (Utilities.isActivityAlive(activity)) {
                activity?.finish()
            }
        }
    }

    /**
     * A count of 8 selects the canceled-but-access-continues footer, and every other count selects
     * the inactive footer. Only valueThree and footerText are changed.
     */
    private fun showNoSubscription(viewModel: TokenHolder) {
        getBinding().valueThree.setText(R.string.label_no_subscription)

        if (viewModel.count != 8) {
            getBinding().footerText.setText(R.string.msg_subscription_inactive)
        } else {
            getBinding().footerText.setText(R.string.msg_subscription_canceled_access_until_later_date)
        }

        getBinding().valueThree.show()
        getBinding().footerText.show()
    }

    /**
     * Used for teams users whose status is not Active: it shows only the organization name, which
     * falls back to an empty string, and hides the detail rows and the primary and action buttons.
     * secondaryButton is left as it was.
     */
    private fun hideSubscriptionDetails() {
        // Message details section
        val organization = UserManager.getInstance().organization ?: ""
        getBinding().valueThree.text = getString(R.string.label_organization_name, organization)
        getBinding().valueThree.show()

        getBinding().footerText.text = getString(R.string.label_device_managed_by, organization)
        getBinding().footerText.show()

        getBinding().divider.hide()

        // Subscription details section
        getBinding().titleText.hide()
        getBinding().subtitleText.hide()
        getBinding().valueSix.hide()
        getBinding().valueOne.hide()
        getBinding().valueFour.hide()

        // Button section
        getBinding().primaryButton.hide()
        getBinding().actionButton.hide()
    }

    /**
     * The address is shown with the user-name label and the phone with the phone label, each only
     * when non-null. The action button is relabelled to renew and routes through editSubscription.
     */
    private fun showRenewableSubscription(viewModel: TokenHolder) {
        if (viewModel.address != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.address)
            getBinding().valueSix.show()
        }

        if (viewModel.phone != null) {
            getBinding().valueOne.text = getString(R.string.label_user_phone, viewModel.phone)
            getBinding().valueOne.show()
        }

        getBinding().valueThree.setText(R.string.msg_subscription_canceled)

        getBinding().footerText.setText(R.string.msg_not_currently_subscribed)

        // Hide cancel subscription button
        getBinding().secondaryButton.hide()

        // Show Renew Subscription button
        getBinding().actionButton.setOnClickListener { editSubscription(viewModel) }
        getBinding().actionButton.show()
        getBinding().actionButton.setText(R.string.action_renew)

        val paymentOption = getString(R.string.label_payment_mode)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, paymentOption)
        getBinding().valueFour.show()

        getBinding().valueThree.show()
        getBinding().footerText.show()
    }

    /**
     * Shows the organization texts plus the name, email and reimbursement rows, and no action
     * button. It then rewires two constraints so valueSix sits below the subtitle and labelOne
     * sits below valueFour.
     */
    private fun showOrganizationSubscription(viewModel: TokenHolder) {
        // Message details section
        val organization = UserManager.getInstance().organization ?: ""
        getBinding().valueThree.text = getString(R.string.label_organization_name, organization)
        getBinding().valueThree.show()

        getBinding().footerText.text = getString(R.string.label_device_managed_by, organization)
        getBinding().footerText.show()

        getBinding().divider.show()

        // Subscription details section
        getBinding().titleText.show()
        getBinding().subtitleText.show()

        if (viewModel.name != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSix.show()
        }

        if (viewModel.email != null) {
            getBinding().valueOne.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueOne.show()
        }

        getBinding().valueFour.text = getString(R.string.label_car_mileage_reimbursement)
        getBinding().valueFour.show()

        // Button section
        getBinding().actionButton.hide()

        // Update margin between subtitle and user name
        ConstraintSet().apply {
            // Cloning copies the layout's current constraints first, so applyTo changes only the
            // two edges connected below and keeps the rest.
            clone(getBinding().contentLayout)

            connect(
                getBinding().valueSix.id,
                ConstraintSet.TOP,
                getBinding().subtitleText.id,
                ConstraintSet.BOTTOM
            )
            // Only this variant moves labelOne under valueFour, because it is the only
            // organization view that also shows labelOne and labelTwo.
            connect(
                getBinding().labelOne.id,
                ConstraintSet.TOP,
                getBinding().valueFour.id,
                ConstraintSet.BOTTOM
            )

            applyTo(getBinding().contentLayout)
        }

        // Sets 32 dp converted for the screen density, which is 64 px at a density of 2.0. The
        // params are reassigned so the view requests a new layout with the new margin.
        val layoutParams = getBinding().valueSix.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ViewUtils.convertDpToPixels(requireContext(), 32.0).toInt()
        getBinding().valueSix.layoutParams = layoutParams

        getBinding().labelOne.show()
        getBinding().labelTwo.show()
    }

    /**
     * Same header and constraint change as the organization view, but with the payment-mode text.
     * The primary button opens editSubscription, and labelOne keeps its original constraint.
     */
    private fun showOrganizationWithActions(viewModel: TokenHolder) {
        // Message details section
        val organization = UserManager.getInstance().organization ?: ""
        getBinding().valueThree.text = getString(R.string.label_organization_name, organization)
        getBinding().valueThree.show()

        getBinding().footerText.text = getString(R.string.label_device_managed_by, organization)
        getBinding().footerText.show()

        getBinding().divider.show()

        // Subscription details section
        getBinding().titleText.show()
        getBinding().subtitleText.show()

        if (viewModel.name != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSix.show()
        }

        if (viewModel.email != null) {
            getBinding().valueOne.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueOne.show()
        }

        val paymentOption = getString(R.string.label_payment_mode)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, paymentOption)
        getBinding().valueFour.show()

        // Update margin between subtitle and user name
        ConstraintSet().apply {
            clone(getBinding().contentLayout)

            connect(
                getBinding().valueSix.id,
                ConstraintSet.TOP,
                getBinding().subtitleText.id,
                ConstraintSet.BOTTOM
            )

            applyTo(getBinding().contentLayout)
        }

        val layoutParams = getBinding().valueSix.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ViewUtils.convertDpToPixels(requireContext(), 32.0).toInt()
        getBinding().valueSix.layoutParams = layoutParams

        // Button section
        getBinding().primaryButton.show()
        getBinding().primaryButton.setOnClickListener { editSubscription(viewModel) }

        getBinding().actionButton.hide()
    }

    /**
     * Like the organization view with actions, but the subtitle text is replaced and the primary
     * button opens the store's subscriptions page instead of editSubscription.
     */
    private fun showPersonalSubscription(viewModel: TokenHolder) {
        // Message details section
        val organization = UserManager.getInstance().organization ?: ""
        getBinding().valueThree.text = getString(R.string.label_organization_name, organization)
        getBinding().valueThree.show()

        getBinding().footerText.text = getString(R.string.label_device_managed_by, organization)
        getBinding().footerText.show()

        getBinding().divider.show()

        // Subscription details section
        getBinding().titleText.show()
        getBinding().subtitleText.text = getString(R.string.label_get_the_best_mileiq_experience)
        getBinding().subtitleText.show()

        if (viewModel.name != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSix.show()
        }

        if (viewModel.email != null) {
            getBinding().valueOne.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueOne.show()
        }

        val purchaseOption = getString(R.string.action_purchase)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, purchaseOption)
        getBinding().valueFour.show()

        // Update margin between subtitle and user name
        ConstraintSet().apply {
            clone(getBinding().contentLayout)

            connect(
                getBinding().valueSix.id,
                ConstraintSet.TOP,
                getBinding().subtitleText.id,
                ConstraintSet.BOTTOM
            )

            applyTo(getBinding().contentLayout)
        }

        val layoutParams = getBinding().valueSix.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ViewUtils.convertDpToPixels(requireContext(), 32.0).toInt()
        getBinding().valueSix.layoutParams = layoutParams

        // Button section
        getBinding().primaryButton.show()
        getBinding().primaryButton.setOnClickListener { openPlayStoreSubscriptions(viewModel) }

        getBinding().actionButton.hide()
    }

    /**
     * Unlike showMessage, this sends no URL extra, only the cancellation flag and the token that
     * WebViewActivity receives.
     */
    private fun openCancellationFlow(token: String) {
        val extras = Intent(activity, WebViewActivity::class.java).apply {
            putExtra("EXTRA_CANCELLATION_FLOW", true)
            putExtra("EXTRA_CANCELLATION_FLOW_TOKEN", token)
        }
        requireActivity().startActivity(extras)
    }

    /**
     * A count of 2 uses the monthly product id and a count of 3 uses the annual one. For a count
     * of 3, the URL becomes the subscriptions page with sku set to the annual id and package set
     * to this app's package name.
     */
    private fun openPlayStoreSubscriptions(viewModel: TokenHolder) {
        val packageName = requireActivity().packageName

        // Without a known SKU the generic subscriptions page is opened
        val sku = when (viewModel.count) {
            2 -> SubscriptionManager.getMonthlyProductId()
            3 -> SubscriptionManager.getAnnualProductId()
            else -> ""
        }
        // A blank SKU, from any other count or from a manager returning a blank id, opens the
        // generic subscriptions page instead.
        val url = if (sku.isBlank()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            "https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName"
        }

        // When no installed app can handle the VIEW intent, the exception is only logged and the
        // tap does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger2.d("SubscriptionFragment: Error while opening subscriptions page")
        }
    }

    /**
     * Counts 2 and 3 choose the header text. Any other count is logged, and valueThree keeps its
     * previous text but is still shown. The secondary button starts cancellation and the action
     * button opens editSubscription.
     */
    private fun showEditableSubscription(viewModel: TokenHolder) {
        // Message details section
        when (viewModel.count) {
            2 -> {
                getBinding().valueThree.setText(R.string.label_payment_organization)
            }

            3 -> {
                getBinding().valueThree.setText(R.string.label_payment_automatic)
            }

            else -> Logger2.d(
                "SubscriptionFragment: Invalid subscription type received, subscription type: ${viewModel.count}"
            )
        }

        getBinding().footerText.setText(R.string.label_needs_approval_no_cancellation)

        // Subscription details section
        if (viewModel.name != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSix.show()
        }

        // Show Cancel Subscription button
        getBinding().secondaryButton.show()
        getBinding().secondaryButton.setOnClickListener { handleCancelSubscription(viewModel) }

        // Show change payment method
        getBinding().actionButton.setOnClickListener { editSubscription(viewModel) }
        getBinding().actionButton.show()

        // The action button gets its change-payment label only when an email is present; otherwise
        // it keeps whatever text it already had.
        if (viewModel.email != null) {
            getBinding().valueOne.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueOne.show()
            getBinding().actionButton.setText(R.string.action_change_payment_manager)
        }

        val paymentOption = getString(R.string.label_payment_mode)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, paymentOption)
        getBinding().valueFour.show()

        getBinding().valueThree.show()
        getBinding().footerText.show()
    }

    /**
     * Uses the valueSeven, valueTwo and valueFive rows rather than valueSix, valueOne and
     * valueFour, and it wires no buttons.
     */
    private fun showSimpleSubscription(viewModel: TokenHolder) {
        // Message details section
        when (viewModel.count) {
            2 -> {
                getBinding().valueThree.setText(R.string.label_mileiq_organization)
            }

            3 -> {
                getBinding().valueThree.setText(R.string.label_mileiq_unlimited)
            }

            else -> Logger2.d(
                "SubscriptionFragment: Invalid subscription type received, subscription type: ${viewModel.count}"
            )
        }

        getBinding().valueThree.show()
        // Setting an exact height of 0 pixels collapses the footer instead of hiding it.
        getBinding().footerText.height = 0

        if (viewModel.name != null) {
            getBinding().valueSeven.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSeven.show()
        }

        if (viewModel.email != null) {
            getBinding().valueTwo.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueTwo.show()
        }

        getBinding().valueFive.setText(R.string.label_car_mileage_reimbursement)
        getBinding().valueFive.show()

        getBinding().labelOne.show()
        getBinding().labelTwo.show()
    }

    /**
     * Same count handling as showEditableSubscription. The secondary button starts cancellation,
     * and the action button calls back to the host activity through notifyHostBack.
     */
    private fun showManagedSubscription(viewModel: TokenHolder) {
        // Message details section
        when (viewModel.count) {
            2 -> {
                getBinding().valueThree.setText(R.string.label_payment_organization_managed)
            }

            3 -> {
                getBinding().valueThree.setText(R.string.label_payment_automatic_managed)
            }

            else -> Logger2.d(
                "SubscriptionFragment: Invalid subscription type received, subscription type: ${viewModel.count}"
            )
        }

        getBinding().footerText.setText(R.string.label_previous_subscription_mobile_managed)

        // The handler is set before the button is shown at the end of this method.
        getBinding().actionButton.setOnClickListener { notifyHostBack() }

        // Subscription details section
        if (viewModel.name != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.name)
            getBinding().valueSix.show()
        }

        // Show Cancel Subscription button
        getBinding().secondaryButton.show()
        getBinding().secondaryButton.setOnClickListener { handleCancelSubscription(viewModel) }

        if (viewModel.email != null) {
            getBinding().valueOne.text = getString(R.string.label_user_email, viewModel.email)
            getBinding().valueOne.show()
        }

        val purchaseOption = getString(R.string.action_purchase)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, purchaseOption)

        getBinding().valueThree.show()
        getBinding().footerText.show()
        getBinding().actionButton.show()
        getBinding().valueFour.show()
    }

    /**
     * Mirrors showRenewableSubscription, but the action button calls back to the host instead of
     * editing and keeps its current label. valueFour shows the purchase wording.
     */
    private fun showAppStoreSubscription(viewModel: TokenHolder) {
        getBinding().actionButton.setOnClickListener { notifyHostBack() }

        // Subscription details section
        if (viewModel.address != null) {
            getBinding().valueSix.text = getString(R.string.label_user_name, viewModel.address)
            getBinding().valueSix.show()
        }

        if (viewModel.phone != null) {
            getBinding().valueOne.text = getString(R.string.label_user_phone, viewModel.phone)
            getBinding().valueOne.show()
        }

        getBinding().valueThree.setText(R.string.msg_subscription_canceled)

        getBinding().footerText.setText(R.string.msg_not_currently_subscribed)

        // Hide cancel subscription button
        getBinding().secondaryButton.hide()

        val purchaseOption = getString(R.string.action_purchase)
        getBinding().valueFour.text = getString(R.string.label_use_another_payment_option, purchaseOption)
        getBinding().valueFour.show()

        getBinding().valueThree.show()
        getBinding().footerText.show()

        getBinding().actionButton.show()
    }

    /**
     * Skipped when the activity is gone; otherwise getBinding still requires the view to exist.
     */
    private fun showProgress() {
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        getBinding().separator.show()
        getBinding().progressBar.show()
    }

    /**
     * Uses the same alive check as showProgress, so a late result after the activity has finished
     * leaves the views alone.
     */
    private fun hideProgress() {
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        getBinding().separator.hide()
        getBinding().progressBar.hide()
    }

    /**
     * Handles every token result: it hides the progress bar first, opens the cancellation flow
     * with the token on success, and only logs on error.
     */
    private class ExchangeResultHandler(private val fragment: SubscriptionFragment) :
        FlowCollector<TokenHolder.TokenResult> {
        override suspend fun emit(value: TokenHolder.TokenResult) {
            fragment.hideProgress()

            when (value) {
                is TokenHolder.TokenResult.TokenSuccess -> {
                    // Cancellation is cooperative, so openCancellationFlow still runs because
                    // there is no suspension point before it. The collector stops after this
                    // emission, so a later success cannot open the flow twice.
                    fragment.tokenJob?.cancel()
                    fragment.openCancellationFlow(value.token)
                }

                is TokenHolder.TokenResult.Error -> {
                    Logger2.d("SubscriptionFragment: Error while exchanging token")
                }
            }
        }

    }
}
