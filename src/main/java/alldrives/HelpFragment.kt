/*
 * Shows the help screen: a list with a topics header, a loading placeholder for support articles,
 * a live chat row and About links, plus floating buttons for live chat and email support.
 * onCreateView builds the fixed rows and asks SupportManager for articles, then swaps the
 * placeholder for one row per article when they arrive. Row clicks are routed by item class or by
 * the ids saved while building the list. Live chat observing starts in onAttach and stops in
 * onDetach, both only when the live chat setting is on. The hosting activity must implement
 * NavigationBarUpdateCallback and be an AppCompatActivity.
 */
package alldrives

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.listitem.IconTitleItem
import app.listitem.ListItem
import app.report.CXLiveChatManager
import app.report.LaunchDarklyManager
import app.support.SupportManager
import app.ui.list.ItemListAdapter2
import app.util.AppLog

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyronia.mileiq.R
import com.cyronia.mileiq.StartupHook
import com.cyronia.mileiq.activities.CXLiveChatActivity
import com.cyronia.mileiq.activities.WebViewActivity

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import navigation.NavigationBarUpdateCallback

@AndroidEntryPoint
class HelpFragment : Hilt_HelpFragment(), CXLiveChatManager.AccountUpdateListener {
    @Inject
    lateinit var zendeskUtils: SupportManager

    /**
     * Ids of the clickable fixed rows, saved by buildHelpItems; onItemClick compares the id the
     * ListView reports for a clicked row against them. They stay 0 until the list is built.
     */
    private var liveChatId: Long = 0
    private var privacyId: Long = 0
    private var termsId: Long = 0
    private var copyrightId: Long = 0
    /**
     * Keeps initChat from fetching the chat user more than once for the life of this fragment
     * instance.
     */
    private var analyticsSent: Boolean = false
    private lateinit var helpListAdapter: ItemListAdapter2
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var liveChatFab: FloatingActionButton
    private lateinit var emailSupportFab: FloatingActionButton
    private lateinit var helpListView: ListView
    private var navigationCallback: NavigationBarUpdateCallback = EMPTY_CALLBACK
    /**
     * Built lazily because requireActivity() throws before attach; the first use is
     * updateLiveChatFab, reached from onViewCreated.
     */
    private val lazyChatUtils = lazy {
        LaunchDarklyManager(
            requireActivity().application
        )
    }
    private val chatUtils by lazyChatUtils
    /**
     * The fixed rows from buildHelpItems; the article callback rebuilds its list from this each
     * time rather than from what the adapter currently holds.
     */
    private var helpItems = listOf<ListItem>()

    /**
     * Returns the id so a caller can add a row and record its id in one expression.
     */
    private fun addItem(list: MutableList<ListItem>, item: ListItem): Long {
        list.add(item)
        return item.id
    }

    private fun initChat() {
        if (!analyticsSent) {
            CXLiveChatManager.fetchZendeskUser()

            analyticsSent = true
        }
    }

    /**
     * The button is shown only when both the local setting and the remote flag are true; the flag
     * lookup falls back to false. Click and account listeners are attached only on the shown path.
     */
    private fun updateLiveChatFab() {
        val isEnabled = SettingsManager.getInstance().isLiveChatFeatureEnabled(context)
        val isFeatureFlagEnabled = chatUtils.getClient().boolVariation("miq.help.live-chat-enabled.android", false)

        if (isEnabled && isFeatureFlagEnabled) {
            liveChatFab.show()
            setupLiveChatFab()
        } else liveChatFab.hide()
    }

    /**
     * Article rows are recognised by class and their timestamp is passed to openArticle as the
     * article id. Every other row is matched by id, so headers and the placeholder match no branch
     * and do nothing. The live chat row opens the help centre, not the chat screen.
     */
    private fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val item = helpListAdapter.getItem(position)
        if (item is IconTitleItem) openArticle(item.timestamp)
        else when (id) {
            liveChatId -> openHelpCenter()
            privacyId -> openPrivacy(activity)
            termsId -> openTerms(activity)
            copyrightId -> openCopyright(activity)
        }
    }

    /**
     * The order matters: the placeholder's position here is where loaded articles are later
     * inserted, between the topics header and the live chat row.
     */
    private fun buildHelpItems(): List<ListItem> {
        val list = mutableListOf<ListItem>()
        addItem(list, ListItem(ListItem.ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR, getString(R.string.help_topics_header)))
        addItem(list, ListItem(ListItem.ItemType.TYPE_ARTICLES_PROGRESS))
        liveChatId = addItem(list, ListItem(ListItem.ItemType.TYPE_TITLE_CENTER_BLUE, getString(R.string.live_chat_title)))
        addItem(list, ListItem(ListItem.ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR, getString(R.string.about)))
        privacyId = addItem(list, ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.privacy)))
        termsId = addItem(list, ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.terms)))
        copyrightId = addItem(list, ListItem(ListItem.ItemType.TYPE_TITLE_DETAILS, getString(R.string.copyright)))
        return list
    }

    /**
     * The online icon is set only if chat is already online; later changes arrive through
     * onAccountUpdated, which also sets the offline icon.
     */
    private fun setupLiveChatFab() {
        liveChatFab.setOnClickListener { onLiveChatClicked(it) }
        CXLiveChatManager.setAccountListener(this)

        if (CXLiveChatManager.isOnline()) {
            liveChatFab.setImageResource(R.drawable.ic_live_chat_online)
        }
    }

    private fun onLiveChatClicked(view: View) {
        // The user fetch comes before the chat screen opens, and only on the first click.
        initChat()
        openLiveChat()
    }

    private fun openCopyright(context: Context?) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("url", "https://company.example/app_copyright.html")
            putExtra("EXTRA_TITLE_RES_ID", R.string.title_copyright)
        }
        context?.startActivity(intent)
    }

    private fun openLiveChat() {
        // The chat screen opens only after the analytics event has been queued.
        AnalyticsCoreManager.getInstance().trackSimpleEvent("app_help_live_chat").also {
            startActivity(Intent(CXLiveChatActivity.IntentFactory.createIntent(activity)))
        }
    }

    private fun openPrivacy(context: Context?) {
        AnalyticsCoreManager.getInstance().trackSimpleEvent("app_privacy")
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("url", "https://company.example/privacy")
            putExtra("EXTRA_TITLE_RES_ID", R.string.title_privacy)
        }
        context?.startActivity(intent)
    }

    private fun openTerms(context: Context?) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("url", "https://company.example/terms")
            putExtra("EXTRA_TITLE_RES_ID", R.string.title_terms)
        }
        context?.startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time, rather than later in onResume, when the host cannot update the
        // navigation bar.
        if (context !is NavigationBarUpdateCallback) {
            throw IllegalStateException("Activity must implement fragment's NavigationBarUpdateCallback.")
        }
        navigationCallback = context
        // The manager is initialised before startObserving so that observing has a context to work
        // with.
        CXLiveChatManager.initialize(context.applicationContext)

        if (SettingsManager.getInstance().isLiveChatFeatureEnabled(context)) {
            CXLiveChatManager.startObserving()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartupHook().run(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLog.logInfo("HelpFragment.onCreateView")
        // Wraps the inflater in AppTheme so the layout is styled the same whatever theme the host
        // activity uses.
        val layoutInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.AppTheme))
        val view = layoutInflater.inflate(R.layout.fragment_main, container, false)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        liveChatFab = view.findViewById(R.id.liveChatFab)
        emailSupportFab = view.findViewById(R.id.emailSupportFab)
        helpListView = view.findViewById(android.R.id.list)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.help_label)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        helpItems = buildHelpItems()
        helpListAdapter = ItemListAdapter2(activity, helpItems)
        helpListView.adapter = helpListAdapter
        helpListView.setOnItemClickListener { parent: AdapterView<*>?, v: View?, position: Int, id: Long ->
            onItemClick(parent, v, position, id)
        }
        // For example, the placeholder sits at index 1 of 7 rows; filtering it out leaves 6, and
        // three articles are inserted at index 1, giving header, articles, live chat and the About
        // rows (9 rows). With no placeholder, the articles go to the front.
        zendeskUtils.loadArticles(activity) { articlesMap: Map<Long, String> ->
            // Replace the progress placeholder with the loaded articles
            val itemList = articlesMap.map { (key, value) -> IconTitleItem(value, key) }
            val articlesPlaceholderIndex =
                helpItems.indexOfFirst { it.type == ListItem.ItemType.TYPE_ARTICLES_PROGRESS }
            val staticListItems = helpItems.filter { it.type != ListItem.ItemType.TYPE_ARTICLES_PROGRESS }.toMutableList()
            if (articlesPlaceholderIndex >= 0) staticListItems.addAll(articlesPlaceholderIndex, itemList)
            else staticListItems.addAll(0, itemList)
            helpListAdapter.setItems(staticListItems)
            helpListAdapter.notifyDataSetChanged()
        }
        return view
    }

    override fun onDestroyView() {
        // Matches the register call in onViewCreated, so each view lifetime registers once and
        // unregisters once.
        UserManager.getEventBus().unregister(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        AppLog.logInfo("HelpFragment.onDetach")
        // Drops the reference to the activity so the detached fragment does not hold it.
        navigationCallback = EMPTY_CALLBACK

        // Repeats the check from onAttach so that stopObserving pairs with the startObserving made
        // there.
        if (SettingsManager.getInstance().isLiveChatFeatureEnabled(context)) {
            CXLiveChatManager.stopObserving()
        }

        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Reads the screen title aloud on every resume, for screen readers.
        view?.announceForAccessibility(getString(R.string.help_label))
        navigationCallback.updateNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UserManager.getEventBus().register(this)

        updateLiveChatFab()
        setupEmailFab()
    }

    override fun onAccountUpdated() {
        // The callback can arrive after the fragment is detached or while the activity is
        // finishing, so the icon is changed only while the fragment is added and its activity is
        // not finishing.
        if (isAdded && activity?.let { !it.isFinishing } != false) {
            if (CXLiveChatManager.isOnline()) liveChatFab.setImageResource(R.drawable.ic_live_chat_online)
            else liveChatFab.setImageResource(R.drawable.ic_live_chat_offline)
        }
    }

    private fun setupEmailFab() {
        emailSupportFab.setOnClickListener { onEmailClick(it) }
    }

    private fun onEmailClick(view: View) {
        zendeskUtils.openRequests(context)
    }

    private fun openHelpCenter() {
        zendeskUtils.startSupport(activity)
    }

    private fun openArticle(id: Long) {
        zendeskUtils.openArticle(activity, id)
    }

    companion object {
        /**
         * Shared no-op callback. It holds no state, so one instance serves every fragment.
         */
        private val EMPTY_CALLBACK =
            object : NavigationBarUpdateCallback {
                override fun updateNavigationBar() {
                }
            }
    }
}
