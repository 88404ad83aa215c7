/*
 * Builds the Help screen as a list with a support section and a legal section, and opens a
 * tutorial, a what's-new page, a knowledge base, feedback, or a web page when a row is tapped. As
 * buildItems appends rows, it records the list position of each tappable row in fields, and the
 * click listener compares the tapped position against those fields to choose the action. The host
 * activity must implement HelpCallbacks, which is notified on every resume; after detach, a
 * do-nothing implementation takes its place. The fragment stays registered on the main event bus
 * for as long as its view exists.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyronia.mileiq.FeedbackHelper;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.ActivityLauncher;
import com.cyronia.mileiq.activities.LatestFeatureLauncher;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.adapters.HelpListAdapter;
import com.cyronia.mileiq.help.TutorialLauncher;
import com.cyronia.mileiq.models.ListItem;
import com.cyronia.mileiq.service.facility.Logger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.MapProviderManager;
import com.cyronia.mileiq.service.service.UploadLogsService;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    /**
     * Do-nothing callbacks used before attach and after detach, so callbacks is never null when
     * onResume runs.
     */
    private static HelpCallbacks NO_OP_CALLBACKS = new HelpCallbacks() {
        @Override
        public void onHelpResume() {
        }
    };

    private HelpCallbacks callbacks = NO_OP_CALLBACKS;
    private HelpListAdapter adapter;
    private ListView listView;
    /**
     * Positions of tappable rows in the adapter's list, assigned by buildItems each time the view
     * is created.
     */
    private int knowledgeBaseIndex;
    private int whatsNewIndex;
    private int tutorialIndex;
    private int feedbackIndex;
    private int privacyIndex;
    private int termsIndex;
    private int copyrightIndex;

    public HelpFragment() {
    }

    // Returns the position of the added item
    private int addItem(ArrayList<ListItem> results, ListItem item) {
        // The position is read after the add, so it matches the adapter position as long as rows
        // are only ever appended in display order.
        results.add(item);
        return results.size() - 1;
    }

    private ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> results = new ArrayList<>();

        addItem(results, new ListItem(ListItem.HelpItemType.TYPE_GRAY_HEADER, getString(R.string.support)));
        tutorialIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.help_tutorial)));
        whatsNewIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.help_whats_new)));
        knowledgeBaseIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.help_knowledge_base)));
        if (new FeedbackHelper().isFeedbackEnabled()) {
            feedbackIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.help_hockeyapp_feedback)));
        }

        addItem(results, new ListItem(ListItem.HelpItemType.TYPE_GRAY_SEPARATOR_LINE));

        addItem(results, new ListItem(ListItem.HelpItemType.TYPE_GRAY_HEADER, getString(R.string.legal)));
        privacyIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_privacy)));
        termsIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_terms)));
        copyrightIndex = addItem(results, new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_copyright)));

        return results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("HelpFragment.onCreateView");

        // Wraps the activity context in a dark toolbar theme so that only this layout is inflated
        // with that styling.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Compat_Toolbar_Dark);
        inflater = inflater.cloneInContext(contextThemeWrapper);
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.common_toolbar);
        toolbar.setTitle(R.string.title_activity_help);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The list is rebuilt on every view creation, so the index fields are refreshed and
        // feedback availability is checked again.
        ArrayList<ListItem> items = buildItems();

        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new HelpListAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Because branches are matched in order, the first index that equals the position
                // wins.
                if (position == knowledgeBaseIndex) {
                    openKnowledgeBase();
                } else if (position == tutorialIndex) {
                    openTutorial();
                } else if (position == whatsNewIndex) {
                    openWhatsNew();
                } else if (position == privacyIndex) {
                    openPrivacy(getActivity());
                } else if (position == termsIndex) {
                    openTerms(getActivity());
                } else if (position == copyrightIndex) {
                    openCopyright(getActivity());
                } else if (position == feedbackIndex) {
                    // Showing feedback also requests an upload of the app logs.
                    new FeedbackHelper().showFeedback(getActivity());
                    UploadLogsService.requestUpload(getActivity());
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so getActivity already refers to the host here.
        new FeedbackHelper().register(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach rather than later, when onResume would need the callbacks.
        if (context instanceof HelpCallbacks) {
            callbacks = (HelpCallbacks) context;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach() {
        Logger.info("HelpFragment.onDetach");
        callbacks = NO_OP_CALLBACKS;

        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so a recreated view does not register the
        // fragment twice.
        MainActivity.getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        MainActivity.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.onHelpResume();
    }

    private void openTutorial() {
        new TutorialLauncher().launch(getActivity());
    }

    private void openKnowledgeBase() {
        ActivityLauncher.launch(getActivity(), "Help", 50);
    }

    private void openWhatsNew() {
        // Passes the latest-feature value stored in preferences to the launcher.
        LatestFeatureLauncher.launch(getActivity(), "latest_feature", PreferenceStore.getLatestFeature(getActivity()), 51);
    }

    public void openPrivacy(Context context) {
        // Of the three web pages, only privacy is tracked as a screen view.
        AnalyticsManager.getInstance().trackScreen("app_privacy");
        Intent privacy = new Intent(context, WebViewActivity.class);
        privacy.putExtra("url", "https://www.tripapp.example/privacy.html");
        privacy.putExtra("EXTRA_SHOW_PROGRESS", true);
        privacy.putExtra("EXTRA_TITLE_RES_ID", R.string.title_privacy);
        context.startActivity(privacy);
    }

    public void openTerms(Context context) {
        Intent terms = new Intent(context, WebViewActivity.class);
        terms.putExtra("url", "https://www.tripapp.example/terms.html");
        terms.putExtra("EXTRA_TITLE_RES_ID", R.string.title_terms);
        terms.putExtra("EXTRA_SHOW_PROGRESS", true);
        context.startActivity(terms);
    }

    public void openCopyright(Context context) {
        Intent copyright = new Intent(context, WebViewActivity.class);

        int mapType = MapProviderManager.getInstance().getMapProvider();
        String disableAlohaBaseUrl = "https://www.tripapp.example/app_copyright.html?noalohar=true";
        // The map provider is read at tap time: a provider value of 2 appends an extra query
        // parameter, and any other value leaves the base URL unchanged.
        String url = disableAlohaBaseUrl + ((mapType == 2) ? "&mapbox=true" : "");

        copyright.putExtra("url", url);
        copyright.putExtra("EXTRA_TITLE_RES_ID", R.string.title_copyright);
        copyright.putExtra("EXTRA_SHOW_PROGRESS", true);
        context.startActivity(copyright);
    }

    /**
     * Implemented by the host activity; onHelpResume is called from every onResume of this
     * fragment.
     */
    public interface HelpCallbacks {
        void onHelpResume();
    }
}
