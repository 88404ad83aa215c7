/*
 * Shows the user's current subscription on one screen, backed by a presenter that loads the data
 * and calls back into this fragment. onCreateView binds the views and attaches a new presenter.
 * onActivityCreated then shows the progress indicator and starts the load. A result goes to
 * onSubscriptionLoaded, which uses the model's provider to pick one of four rendering paths, each
 * filling and revealing its own set of views, then logs an analytics event. A failure goes to
 * onSubscriptionError, which shows an alert that finishes the activity. The attaching host
 * receives edit requests.
 */
package com.cyronia.mileiq.fragments

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.SubscriptionHost
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.models.SubscriptionViewModel
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.SubscriptionStore
import com.cyronia.mileiq.subscription.SubscriptionPresenter
import com.cyronia.mileiq.subscription.SubscriptionView
import h.a.Logger

class SubscriptionFragment : BaseFragment(), SubscriptionView {
    /**
     * These fields are set by ButterKnife.bind in onCreateView; because they are lateinit, reading
     * any of them before that call throws.
     */
    @BindView(R.id.parent_layout) lateinit var parentLayout: ConstraintLayout
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.subscription_info) lateinit var subscriptionInfo: TextView
    @BindView(R.id.edit_subscription_info) lateinit var editSubscriptionInfo: TextView
    @BindView(R.id.subscription_price_top) lateinit var subscriptionPriceTop: TextView
    @BindView(R.id.subscription_date_top) lateinit var subscriptionDateTop: TextView
    @BindView(R.id.subscription_method_top) lateinit var subscriptionMethodTop: TextView
    @BindView(R.id.itunes_payment_info) lateinit var itunesPaymentInfo: TextView
    @BindView(R.id.itunes_support_info) lateinit var itunesSupportInfo: TextView
    @BindView(R.id.edit_subscription_button) lateinit var editSubscriptionButton: BrandButton
    @BindView(R.id.subscription_price) lateinit var subscriptionPrice: TextView
    @BindView(R.id.subscription_date) lateinit var subscriptionDate: TextView
    @BindView(R.id.subscription_method) lateinit var subscriptionMethod: TextView
    @BindView(R.id.tos_info) lateinit var tosInfo: TextView
    @BindView(R.id.progress) lateinit var progress: View

    /**
     * Kept so onDestroyView can release the bindings made in onCreateView; it is null until a view
     * has been created.
     */
    private var unbinder: Unbinder? = null
    /**
     * Set in onAttach and cleared in onDetach, so an edit request made while detached is dropped
     * by the safe call.
     */
    private var host: SubscriptionHost? = null
    /**
     * Read only by logSubscriptionUpdate, which logs nothing while this is null.
     */
    private var action: String? = null
    private var presenter: SubscriptionPresenter? = null
    /**
     * Holds the last model delivered by the presenter; both analytics methods return without
     * logging while it is null.
     */
    private var subscriptionViewModel: SubscriptionViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the attaching context implements
        // SubscriptionHost, so only such hosts can hold this fragment.
        this.host = context as SubscriptionHost
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_subscription_layout, container, false)
        unbinder = ButterKnife.bind(this, view)

        toolbar.setTitle(R.string.title_activity_subscription)

        (activity as AppCompatActivity?)?.setSupportActionBar(toolbar)

        // A fresh presenter is made for each view and attached here, before onActivityCreated
        // calls load.
        presenter = SubscriptionPresenter()
        presenter?.attachView(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without LinkMovementMethod, link spans in these texts are drawn but do not respond to
        // taps.
        tosInfo.movementMethod = LinkMovementMethod.getInstance()
        itunesPaymentInfo.movementMethod = LinkMovementMethod.getInstance()
        itunesSupportInfo.movementMethod = LinkMovementMethod.getInstance()
        editSubscriptionInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The indicator is hidden again by whichever callback answers, onSubscriptionLoaded or
        // onSubscriptionError.
        showProgress()
        presenter?.load()
    }

    /**
     * Stores the model for the analytics methods, then dispatches on provider; for example,
     * provider 3 with planType 2 shows the Google monthly text, while provider 0 or 4 falls
     * through to showOtherSubscription.
     */
    override fun onSubscriptionLoaded(subscriptionViewModel: SubscriptionViewModel) {
        this.subscriptionViewModel = subscriptionViewModel
        // Provider: 1 = iTunes, 2 = Stripe, 3 = Google
        when (subscriptionViewModel.provider) {
            3 -> {
                showGoogleSubscription(subscriptionViewModel)
            }
            1 -> {
                showItunesSubscription(subscriptionViewModel)
            }
            2 -> {
                showStripeSubscription(subscriptionViewModel)
            }
            else -> {
                showOtherSubscription(subscriptionViewModel)
            }
        }

        logSubscriptionView()
        hideProgress()
    }

    override fun onResume() {
        super.onResume()

        ScreenTracker.trackResume()
    }

    override fun onSubscriptionError(error: Exception) {
        Logger.e(error, "SubscriptionFragment: Error while fetching subscription information")
        hideProgress()
        // The alert's callback closes the activity, so a failed load leaves the screen once the
        // user dismisses it; the liveness check skips finishing an activity that is already gone.
        Utilities.showAlert(
                getString(R.string.subscription_connection_error_title),
                getString(R.string.subscription_connection_error_message),
                activity,
                { _, _ ->
                    if (Utilities.isActivityAlive(activity)) {
                        activity?.finish()
                    }
                }
        )
    }

    override fun onDestroyView() {
        // This undoes what onCreateView set up; a later onCreateView binds again and creates a new
        // presenter.
        unbinder?.unbind()
        presenter?.detachView()
        super.onDestroyView()
    }

    private fun onEditSubscriptionClicked() {
        // The analytics event is logged before the host is told about the edit request.
        logSubscriptionUpdate()

        // Notify listeners
        host?.onSubscriptionEditRequested()
    }

    /**
     * iTunes uses the upper price, date and method views plus the two iTunes info rows, and never
     * shows the edit button.
     */
    private fun showItunesSubscription(subscriptionViewModel: SubscriptionViewModel) {
        // Plan type: 2 = monthly, 3 = annual
        when (subscriptionViewModel.planType) {
            2 -> subscriptionInfo.setText(R.string.subscription_subscribed_itunes_monthly_subscription_info)
            3 -> subscriptionInfo.setText(R.string.subscription_subscribed_itunes_annual_subscription_info)
            else -> Logger.e("SubscriptionFragment: Invalid subscription type received, subscription type: ${subscriptionViewModel.planType}")
        }
        subscriptionInfo.visibility = View.VISIBLE
        // setHeight(0) fixes the edit-info text at zero pixels tall, so it takes no space for this
        // provider.
        editSubscriptionInfo.height = 0

        // Subscription price
        if (subscriptionViewModel.price != null) {
            subscriptionPriceTop.text = getString(R.string.subscription_subscribed_payment_amount, subscriptionViewModel.price)
            subscriptionPriceTop.visibility = View.VISIBLE
        }

        // Subscription date
        if (subscriptionViewModel.date != null) {
            subscriptionDateTop.text = getString(R.string.subscription_subscribed_payment_date, subscriptionViewModel.date)
            subscriptionDateTop.visibility = View.VISIBLE
        }

        // Subscription method
        subscriptionMethodTop.setText(R.string.subscription_subscribed_payment_method_itunes)
        subscriptionMethodTop.visibility = View.VISIBLE

        itunesPaymentInfo.visibility = View.VISIBLE
        itunesSupportInfo.visibility = View.VISIBLE
    }

    /**
     * Google uses the lower price, date and method views and is the only path that wires the edit
     * button to onEditSubscriptionClicked.
     */
    private fun showGoogleSubscription(subscriptionViewModel: SubscriptionViewModel) {
        when (subscriptionViewModel.planType) {
            2 -> subscriptionInfo.setText(R.string.subscription_subscribed_google_monthly_subscription_info)
            3 -> subscriptionInfo.setText(R.string.subscription_subscribed_google_annual_subscription_info)
            else -> Logger.e("SubscriptionFragment: Invalid subscription type received, subscription type: ${subscriptionViewModel.planType}")
        }
        editSubscriptionInfo.setText(R.string.subscription_subscribed_google_subscription_edit_info)

        editSubscriptionButton.setOnClickListener { onEditSubscriptionClicked() }

        // Subscription price
        if (subscriptionViewModel.price != null) {
            subscriptionPrice.text = getString(R.string.subscription_subscribed_payment_amount, subscriptionViewModel.price)
            subscriptionPrice.visibility = View.VISIBLE
        }

        // Subscription date
        if (subscriptionViewModel.date != null) {
            subscriptionDate.text = getString(R.string.subscription_subscribed_payment_date, subscriptionViewModel.date)
            subscriptionDate.visibility = View.VISIBLE
        }

        // Subscription method
        val method = getString(R.string.subscription_subscribed_payment_method_google)
        // The method label is built by inserting the provider name into a shared format string;
        // the Stripe path does the same with its own name.
        subscriptionMethod.text = getString(R.string.subscription_subscribed_payment_method, method)

        // Showing views
        subscriptionInfo.visibility = View.VISIBLE
        editSubscriptionInfo.visibility = View.VISIBLE
        editSubscriptionButton.visibility = View.VISIBLE
        subscriptionMethod.visibility = View.VISIBLE
    }

    /**
     * Stripe fills the same upper views as iTunes, but sets edit-info text instead of collapsing
     * it, and shows no edit button.
     */
    private fun showStripeSubscription(subscriptionViewModel: SubscriptionViewModel) {
        when (subscriptionViewModel.planType) {
            2 -> subscriptionInfo.setText(R.string.subscription_subscribed_stripe_monthly_subscription_info)
            3 -> subscriptionInfo.setText(R.string.subscription_subscribed_stripe_annual_subscription_info)
            else -> Logger.e("SubscriptionFragment: Invalid subscription type received, subscription type: ${subscriptionViewModel.planType}")
        }
        editSubscriptionInfo.setText(R.string.subscription_subscribed_stripe_subscription_edit_dashboard_info)

        // Subscription price
        if (subscriptionViewModel.price != null) {
            subscriptionPriceTop.text = getString(R.string.subscription_subscribed_payment_amount, subscriptionViewModel.price)
            subscriptionPriceTop.visibility = View.VISIBLE
        }

        // Subscription date
        if (subscriptionViewModel.date != null) {
            subscriptionDateTop.text = getString(R.string.subscription_subscribed_payment_date, subscriptionViewModel.date)
            subscriptionDateTop.visibility = View.VISIBLE
        }

        // Subscription method
        val method = getString(R.string.subscription_subscribed_payment_method_stripe)
        subscriptionMethodTop.text = getString(R.string.subscription_subscribed_payment_method, method)
        subscriptionMethodTop.visibility = View.VISIBLE

        // Showing views
        subscriptionInfo.visibility = View.VISIBLE
        editSubscriptionInfo.visibility = View.VISIBLE
    }

    /**
     * Only the two info texts are shown here, with no price, date or method; for example, planType
     * 8 selects the msa edit text and any other value selects the generic one.
     */
    private fun showOtherSubscription(subscriptionViewModel: SubscriptionViewModel) {
        subscriptionInfo.setText(R.string.subscription_subscribed_other_subscription_info)
        // Plan type 8 shows the MSA edit info
        when (subscriptionViewModel.planType) {
            8 -> editSubscriptionInfo.setText(R.string.subscription_subscribed_msa_edit_info)
            else -> editSubscriptionInfo.setText(R.string.subscription_subscribed_other_edit_info)
        }

        subscriptionInfo.visibility = View.VISIBLE
        editSubscriptionInfo.visibility = View.VISIBLE
    }

    /**
     * The liveness check skips touching the view when the activity is no longer alive;
     * hideProgress does the same.
     */
    private fun showProgress() {
        if (Utilities.isActivityAlive(activity)) {
            progress.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        if (Utilities.isActivityAlive(activity)) {
            progress.visibility = View.GONE
        }
    }

    /**
     * Type is read from the SubscriptionStore singleton, not from the model, while status and
     * method come from the loaded model.
     */
    private fun logSubscriptionView() {
        if (subscriptionViewModel == null) return

        // toParams takes alternating key and value arguments, so the order of each pair matters.
        val parameters = AnalyticsManager.toParams(
                "Surface", "App",
                "Platform", "Android",
                "Type", SubscriptionStore.typeOf(SubscriptionStore.getInstance(context)),
                "Status", subscriptionViewModel?.status,
                "Method", subscriptionViewModel?.method
        )

        AnalyticsManager.getInstance().logEvent(
                "Subscriptions",
                parameters
        )
    }

    private fun logSubscriptionUpdate() {
        // Logs only when both a loaded model and an action are present.
        if (subscriptionViewModel == null || action == null) return

        // Builds the same parameters as logSubscriptionView plus an Action pair, and sends them
        // under a separate event name.
        val parameters = AnalyticsManager.toParams(
                "Surface", "App",
                "Platform", "Android",
                "Action", action,
                "Type", SubscriptionStore.typeOf(SubscriptionStore.getInstance(context)),
                "Status", subscriptionViewModel?.status,
                "Method", subscriptionViewModel?.method
        )

        AnalyticsManager.getInstance().logEvent(
                "SubscriptionUpdate",
                parameters
        )
    }
}
