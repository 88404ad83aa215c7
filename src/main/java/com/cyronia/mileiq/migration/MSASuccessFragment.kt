package com.cyronia.mileiq.migration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.WebViewActivity
import app.prefs.PreferenceStore
import com.cyronia.mileiq.facility.Utilities
import navigation.BackPressHandler
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.Settings
import com.cyronia.mileiq.service.managers.UserManager

/**
 * Success screen after migration; layout, links and analytics depend on the stored migrated
 * flavor.
 */
class MSASuccessFragment: MigrationBaseFragment(), View.OnClickListener, BackPressHandler {

    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar

    @BindView(R.id.migrationSuccessfulText)
    lateinit var migrationSuccessfulText: TextView

    private var unbinder: Unbinder? = null
    // 0: free to free, 1: free to paid, 2: paid to free, 3: paid to paid
    private var migratedFlavor = -1
    private lateinit var userEmailString: String
    private lateinit var subscriptionLink: TextView
    private lateinit var availOfferLink: TextView
    private lateinit var upsellContainer: View

    //IMP:- data required for analytics events
    private lateinit var experienceUpgraded: String
    private lateinit var existingSubscriptionPaymentType: String
    private lateinit var existingSubscriber: String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        timber.log.Timber.i("MSASuccessFragment.onCreateView is called")
        // Flavor defaults to -1 when unset; getLayoutForFlavor then returns -1 and inflation would
        // fail, so a value of 0 to 3 is expected here.
        migratedFlavor = PreferenceStore.getInt(context, "PREF_MIGRATED_FLAVOR", -1)
        userEmailString = PreferenceStore.getString(context, "PREF_MIGRATED_USER_EMAIL", "")

        val view = inflater.inflate(getLayoutForFlavor(), container, false)
        unbinder = ButterKnife.bind(this, view)
        // subscriptionLink, availOfferLink and upsellContainer are lateinit and only assigned in
        // these branches; reading them outside their flavor throws.
        if(migratedFlavor == 3) {
            timber.log.Timber.i("MSASuccessFragment.onCreateView paid to paid view, and hence setting up subscription links")
            subscriptionLink = view.findViewById(R.id.cancel_subscription_link)
            subscriptionLink.setOnClickListener(this)
        } else if(migratedFlavor == 0 && !UserManager.isPaidUser(activity)) {
            timber.log.Timber.i("MSASuccessFragment.onCreateView free to free view, and hence setting up Upsell container")
            upsellContainer = view.findViewById(R.id.upsell_container)
            upsellContainer.visibility = View.VISIBLE
            availOfferLink = view.findViewById(R.id.avail_offer_link)
            availOfferLink.setOnClickListener(this)
        }

        setupToolbar()
        // Must run before sendMigrationAnalytics, which reads the lateinit payment fields.
        setPaymentTypeFields()
        sendMigrationAnalytics()
        return view
    }

    override fun onClick(v: View?) {
        if(v != null && v.id == R.id.cancel_subscription_link) {
            handleSubscriptionLinkClick()
        } else if(v != null && v.id == R.id.avail_offer_link) {
            handleAvailOfferLinkClick()
        }
    }

    private fun handleAvailOfferLinkClick() {
        timber.log.Timber.i("MSASuccessFragment.handleOnClickAvailOfferLink is called")
        AnalyticsManager.getInstance().logCustomEvent(activity,"App MigrationSuccessUpsellLink Click",null)
        AnalyticsManager.getInstance().logEvent("App Migration Successful Upsell Clicked")
        val settings = Settings.getInstance()
        val url = settings.upsellUrl
        val i = Intent(hostActivity(), WebViewActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("EXTRA_TITLE_RES_ID", R.string.account_migration_title)
        i.putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
        i.putExtra("EXTRA_JAVASCRIPT_CLOSE", true)
        hostActivity()?.startActivity(i)
    }

    /**
     * Only flavors 0 to 3 assign these fields; any other value leaves them uninitialised and
     * sendMigrationAnalytics would throw. Paid flavors read the live payment type instead of a
     * fixed "Free".
     */
    private fun setPaymentTypeFields() {
        when(migratedFlavor) {
            0 -> {
                experienceUpgraded = "NochangeFree"
                existingSubscriptionPaymentType = "Free"
                existingSubscriber = "False"
            }
            1 -> {
                experienceUpgraded = "True"
                existingSubscriptionPaymentType = "Free"
                existingSubscriber = "False"
            }
            2 -> {
                experienceUpgraded = "False"
                existingSubscriptionPaymentType = Utilities.getPaymentType(activity)
                existingSubscriber = "True"
            }
            3 -> {
                experienceUpgraded = "NochangePremium"
                existingSubscriptionPaymentType = Utilities.getPaymentType(activity)
                existingSubscriber = "True"
            }
        }
    }

    /**
     * Sends two events: "App Migration Successful" with the payment properties, and "App Migration
     * Success" with custom attributes that add account type, platform and the old and new emails.
     */
    private fun sendMigrationAnalytics() {
        timber.log.Timber.i("MSASuccessFragment.sendAnalyticsEvents is called")
        val trackingEvent = AnalyticsManager.getInstance()
        val properties = AnalyticsManager.createProperties("Experience Upgraded"
                , experienceUpgraded
                , "Existing Subscriber Payment Type", existingSubscriptionPaymentType)
        trackingEvent.track("App Migration Successful", properties)

        AnalyticsManager.getInstance().logCustomEvent(activity, "App Migration Success", trackingEvent.createAppboyProperties("Experience Upgraded", experienceUpgraded).addProperty("Existing Payment Type", existingSubscriptionPaymentType).addProperty("Account Type", "Personal").addProperty("Source platform", "Android").addProperty("Old Email", PreferenceStore.getString(activity, "PREF_OLD_USER_EMAIL", "")).addProperty("New Email", userEmailString))
    }

    private fun getLayoutForFlavor(): Int {
        return when (migratedFlavor) {
            0 -> R.layout.fragment_msa_free_to_free
            1 -> R.layout.fragment_msa_free_to_paid
            2 -> R.layout.fragment_msa_paid_to_free
            3 -> R.layout.fragment_msa_paid_to_paid
            else -> -1
        }
    }

    override fun onResume() {
        super.onResume()
        view?.announceForAccessibility(getString(R.string.account_title_check_office_365_eligibility))
    }

    /**
     * The text is set here rather than in onCreateView; userEmailString is already read by then,
     * and an empty stored email yields the message with a blank address.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        migrationSuccessfulText.text = Utilities.fromHtml(getString(R.string.account_migration_success_mail_text, userEmailString))
    }

    /**
     * Picks the cancellation help anchor by payment type; any other type, including an empty one,
     * opens the article without an anchor.
     */
    fun handleSubscriptionLinkClick() {
        timber.log.Timber.i("MSASuccessFragment.handleOnClickSubscriptionLink is called")
        AnalyticsManager.getInstance().logEvent("App Subscription Cancel Clicked")
        val paymentType = Utilities.getPaymentType(activity)
        var url = "https://support.app.example/hc/en-us/articles/203799099"
        if (paymentType == "Apple") {
            url = "https://support.app.example/hc/en-us/articles/203799099#iTunes"
        } else if (paymentType == "Google") {
            url = "https://support.app.example/hc/en-us/articles/203799099#googleplay"
        } else if (paymentType == "Stripe") {
            url = "https://support.app.example/hc/en-us/articles/203799099#dashboard"
        }

        val i = Intent(hostActivity(), WebViewActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("EXTRA_TITLE_RES_ID", R.string.account_migration_title)
        i.putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
        i.putExtra("EXTRA_JAVASCRIPT_CLOSE", true)
        hostActivity()?.startActivity(i)

    }


    private fun setupToolbar() {
        hostActivity()?.setSupportActionBar(commonToolbar)
        hostActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Toolbar navigation records the user leaving and pops this fragment, the same as back and
        // the finish button.
        commonToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utilities.hideForcedKeyboard(activity)
                Utilities.popBackStackIfAny(fragmentManager)
            }
        })
    }

    /**
     * Always consumes back so the activity never runs its default back handling while this
     * fragment is shown.
     */
    override fun onBackPressed(): Boolean {
        Utilities.popBackStackIfAny(fragmentManager)
        return true
    }

    @OnClick(R.id.migration_finish_button)
    fun onClickMigrationFinishButton() {
        Utilities.popBackStackIfAny(fragmentManager)
    }


    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
    }
}
