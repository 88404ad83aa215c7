/*
 * Hosts live support chat. onCreate initialises the chat manager, binds the toolbar and shows the
 * pre-chat form fragment. When the form calls startMessaging through LiveChatNavigator.Contract,
 * the visitor name is stored, observation stops and the Zendesk messaging screen opens with the
 * manager's engines and configuration. The back button and the toolbar arrow share one path. With
 * fragments stacked, that path unwinds the stack and brings the pre-chat form back after the
 * ended-chat screen.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.report.CXLiveChatManager
import app.util.AppLog
import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.livechat.CXLiveChatEndedFragment
import com.cyronia.mileiq.livechat.CXLiveChatPreChatFragment
import com.cyronia.mileiq.livechat.LiveChatNavigator
import zendesk.messaging.MessagingActivity

class CXLiveChatActivity : BaseActivity(), LiveChatNavigator.Contract {

    @BindString(R.string.title_activity_live_chat)
    lateinit var activityToolbarTitle: String

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    companion object IntentFactory {

        @JvmStatic
        fun createIntent(context: Context?): Intent {
            return Intent(context, CXLiveChatActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The manager is initialised before any fragment is shown, so the pre-chat form and
        // startMessaging find it ready.
        CXLiveChatManager.initialize(applicationContext)
        setContentView(R.layout.activity_cx_livechat)

        ButterKnife.bind(this)
        initToolbar(activityToolbarTitle)

        showPreChatFragment()
    }

    override fun onBackPressed() {
        // The keyboard is hidden first, so it does not linger over the next screen.
        Utilities.hideSoftInput(this, this.currentFocus)

        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            // Pops every entry one at a time instead of leaving the activity. The bottom entry's
            // name is read before each pop, to decide whether the pre-chat form must be shown
            // again.
            while (supportFragmentManager.backStackEntryCount > 0) {
                val chatInitState = supportFragmentManager.getBackStackEntryAt(0).name

                supportFragmentManager.popBackStackImmediate()
                supportFragmentManager.beginTransaction().commit()

                // Leaving the ended-chat screen brings the pre-chat form back
                if (chatInitState == CXLiveChatEndedFragment::class.java.simpleName) {
                    showPreChatFragment()
                }
            }
        }
    }

    override fun startMessaging(visitorName: String) {
        val chatManager = CXLiveChatManager
        chatManager.updateVisitorInfo(visitorName)
        // Observation stops before the messaging screen takes over the chat session.
        chatManager.stopObserving()

        MessagingActivity.builder()
            .withEngines(chatManager.getEngines())
            .show(this, chatManager.buildChatConfiguration())
    }

    protected fun openFragment(simpleName: String, className: String?, hasBackStack: Boolean, bundle: Bundle?) {
        AppLog.logInfo("CXLiveChatActivity.openFragment " + simpleName)
        val fragment = supportFragmentManager.findFragmentByTag(simpleName)
        // A new instance replaces the container only when no fragment with this tag exists or the
        // existing one is hidden. The tag is the simple class name.
        if (fragment == null || !fragment.isVisible) {
            val newFragment = Fragment.instantiate(this, className!!)

            bundle?.let { newFragment.arguments = bundle }

            if (hasBackStack) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.mainContainer, newFragment, simpleName)
                    .commit()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.mainContainer, newFragment, simpleName)
                    .addToBackStack(simpleName)
                    .commit()
            }
        }
    }

    private fun showPreChatFragment() {
        val args = Bundle()

        if (supportFragmentManager.backStackEntryCount > 0) {
            // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the pre-chat entry
            // is popped together with everything above it.
            supportFragmentManager.popBackStack(CXLiveChatPreChatFragment::class.java.simpleName, 1)
        } else {
            val tag = CXLiveChatPreChatFragment::class.java.simpleName
            openFragment(tag, CXLiveChatPreChatFragment::class.java.canonicalName, true, args)
        }
    }

    fun initToolbar(title: String?) {
        toolbar?.title = title
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // The toolbar's up arrow goes through onBackPressed, so it unwinds the fragments just as
        // the hardware back button does.
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
    }
}
