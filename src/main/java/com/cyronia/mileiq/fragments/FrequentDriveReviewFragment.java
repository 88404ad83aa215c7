/*
 * Shows a monthly summary prompt, hosted in a FullSizeMIQBrandDialog parent, of how many drives
 * were or could be auto-classified as frequent drives or work hours drives and what they are
 * worth. newInstance packs the drives, the value and the month offset into arguments, and
 * onActivityCreated unpacks them before onResume first runs. onResume fills the frequent drives
 * list, then either fetches work hours asynchronously or goes straight to refreshSummary, which
 * fills the work hours section, binds the separator animation and opens a default section. Click
 * handlers keep the two expandable sections acting as an accordion, open settings screens or
 * dismiss the parent dialog, and each user action is reported through trackAction.
 */
package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation; // was b.j
import bolts.Task; // was b.m

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.adapters.FrequentDrivesAdapter;
import com.cyronia.mileiq.adapters.WorkHoursDrivesAdapter;
import com.cyronia.mileiq.components.ExpandableLinearLayout;
import com.cyronia.mileiq.dialogs.FullSizeMIQBrandDialog;
import com.cyronia.mileiq.facility.Utilities;
import extensions.NumberFormatsKt;
import com.cyronia.mileiq.listeners.OnFullMonthClickListener;
import com.cyronia.mileiq.models.drives.AllSummarizedSyleDorDrives;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.Settings;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.workhours.WorkHoursManager;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Simple Fragment prompting the user that they can auto classify his/her frequent Drives.
 */
public class FrequentDriveReviewFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView and onActivityCreated; if
     * a key changes on only one side, the read falls back to its default.
     */
    private static final String ARGS_VALUE_AUTO_CLASSIFIED = "ARGS_VALUE_AUTO_CLASSIFIED";
    private static final String ARGS_VALUE_MONTHS_FROM_CURRENT_MONTH = "ARGS_VALUE_MONTHS_FROM_CURRENT_MONTH";
    private static final String ARGS_DRIVES_COLLECTION = "ARGS_DRIVES_COLLECTION";

    /**
     * View fields are filled by FrequentDriveReviewFragment_ViewBinding when ButterKnife.bind runs
     * in onCreateView and set back to null in onDestroyView, so they are only usable between those
     * two calls.
     */
    @BindView(R.id.frequent_drives_count)
    TextView frequentDrivesCount;
    @BindView(R.id.frequent_drives_relative_layout)
    RelativeLayout frequentDrivesRelativeLayout;
    @BindView(R.id.work_hours_drives_count)
    TextView workHoursDrivesCount;
    @BindView(R.id.auto_classified_drive_prompt_title)
    TextView syleDorDrivePromptTitle;
    @BindView(R.id.frequent_drive_review_scroll_view_container)
    NestedScrollView frequentDriveReviewScrollViewContainer;
    @BindView(R.id.expandable_frequent_drive_disabled_view)
    LinearLayout expandableFrequentDriveNotEnabledView;
    @BindView(R.id.expandable_frequent_drive_enabled_recycler_view)
    RecyclerView expandableFrequentDriveEnabledRecyclerView;
    @BindView(R.id.frequent_drive_expandable_view_separator)
    View frequentDriveExpandableViewSeparator;
    @BindView(R.id.work_hours_expandable_view_separator)
    View workHoursExpandableViewSeparator;
    @BindView(R.id.work_hours_not_enabled_view)
    LinearLayout workHoursNotEnabledView;
    @BindView(R.id.frequent_drives_expandable_container)
    ExpandableLinearLayout frequentDrivesExpandableContainer;
    @BindView(R.id.drive_summary_list_linear_layout_container)
    LinearLayout driveSummaryListLinearLayoutContainer;
    @BindView(R.id.work_hours_drives_expandable_container)
    ExpandableLinearLayout workHoursDrivesExpandableContainer;
    @BindView(R.id.drive_summary_recycler_view)
    RecyclerView driveSummaryRecyclerView;
    @BindView(R.id.work_hours_setup_description)
    TextView workHoursSetupDescription;
    @BindView(R.id.enable_work_hours_clickable_text)
    TextView enableWorkHoursClickableText;
    @BindView(R.id.fd_reviewfragment_progress)
    ProgressBar progressBar;
    @BindView(R.id.auto_classification_all_drives)
    TextView autoClassificationAllDrives;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which nulls the view fields
     * above and detaches the click listeners.
     */
    private Unbinder unbinder;

    /**
     * Set in onActivityCreated from the arguments; onResume, refreshSummary and
     * updateWorkHoursCount dereference it without a null check, while trackAction tolerates null.
     */
    private AllSummarizedSyleDorDrives drives;

    /**
     * Monetary value shown in the title; only values above zero put an amount in the title,
     * anything else picks the zero-money title.
     */
    private double syleDorValue;
    private int monthsFromCurrentMonth; // indicates how old is this situation.

    /**
     * The only supported way to create the fragment, since onActivityCreated throws when arguments
     * are missing or empty. The drives are wrapped with Parceler so the Bundle can carry them and
     * the fragment can rebuild them when it is recreated from its saved arguments.
     */
    public static FrequentDriveReviewFragment newInstance(AllSummarizedSyleDorDrives summarizedSyleDorDrives, double value, int monthsFromCurrentMonth) {
        FrequentDriveReviewFragment fragment = new FrequentDriveReviewFragment();

        Bundle args = new Bundle();
        args.putDouble(ARGS_VALUE_AUTO_CLASSIFIED, value);
        args.putInt(ARGS_VALUE_MONTHS_FROM_CURRENT_MONTH, monthsFromCurrentMonth);
        args.putParcelable(ARGS_DRIVES_COLLECTION, Parcels.wrap(summarizedSyleDorDrives));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Inflates and binds the layout and fills only the parts that depend on the value argument and
     * settings; drive data is applied later in onResume, because drives is not yet set at this
     * point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_frequent_drive_review, container, false);

        unbinder = ButterKnife.bind(this, root);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the field keeps its current value, which is 0 for a new instance,
            // so the zero-money title is shown.
            syleDorValue = args.getDouble(ARGS_VALUE_AUTO_CLASSIFIED, 0);
        }

        if (syleDorValue > 0) {

            // Fraction digits are dropped, so the amount appears as a whole number, for example
            // 12.4 shown as 12.
            NumberFormat format = NumberFormatsKt.amountNumberFormat();
            format.setMaximumFractionDigits(0);

            syleDorDrivePromptTitle.setText(getString(R.string.frequent_drives_review_title, format.format(syleDorValue)));
        } else {
            syleDorDrivePromptTitle.setText(R.string.frequent_drive_review_title_zero_money);
        }

        ((TextView) root.findViewById(R.id.frequent_drive_auto_classified_list_title_value_type)).setGravity(Gravity.START);

        // When the dashboard link is enabled the text is made clickable, routing to the mileiqweb
        // scheme with the syleDorDrives target.
        if (Settings.getInstance().isDashboardLinkEnabled(getActivity()) == true) {
            autoClassificationAllDrives.setText(getText(R.string.see_all_of_your_drives_dashboard_link));
            Utilities.addLinks(autoClassificationAllDrives, getString(R.string.dashboard_link), "mileiqweb://", "syleDorDrives");
        } else {
            autoClassificationAllDrives.setText(getText(R.string.see_all_of_your_drives));
        }

        return root;
    }

    /**
     * Shows the progress bar and locks both sections, fetches work hours, and handles the result
     * on the UI thread. The callback returns early if the view or activity is gone, since the
     * bound view fields may already be null. A logged-out error hands off to unauthorized
     * handling, other failures open a dialog that closes the whole prompt, and success unlocks the
     * sections and runs refreshSummary with the fetched work hours.
     */
    private void loadWorkHours() {
        setLoading(true);
        WorkHoursManager.fetchWorkHours(getActivity()).continueWith(new Continuation<MultipleWorkHours, Void>() {
            @Override
            public Void then(Task<MultipleWorkHours> task) {
                if (getView() == null || getActivity() == null) {
                    return null;
                }
                if (task.isFaulted() || task.isCancelled()) {
                    if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                        Utilities.handleUnauthorized(getActivity(), true, "FrequentDriveReviewFragment");
                    } else {
                        showWorkHoursSyncError();
                    }
                } else {
                    setLoading(false);
                    refreshSummary();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * INVISIBLE rather than GONE keeps the progress bar's space in the layout, and turning off
     * clicks on both containers stops the accordion from toggling while work hours load.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        frequentDrivesExpandableContainer.setClickable(!isLoading);
        workHoursDrivesExpandableContainer.setClickable(!isLoading);
    }

    /**
     * Not cancelable, so back presses and outside taps can't dismiss it; OK runs closeDialog,
     * which records a Dismiss action and dismisses the parent dialog, ending the whole prompt.
     */
    private void showWorkHoursSyncError() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.work_hours_title)
                .setMessage(R.string.work_hour_sync_error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The separator margins are captured once, when this runs, as the collapsed-state margins;
     * each animation step scales them by 1 - expansionFraction. With a start margin of 16 px, a
     * fraction of 0.25 gives (int)(16 * 0.75) = 12, and a fully expanded section gives 0, so the
     * separator spans the full width.
     */
    private void bindExpansionListener() {
        RelativeLayout.LayoutParams workHoursExpandableViewSeparatorParams = (RelativeLayout.LayoutParams) workHoursExpandableViewSeparator.getLayoutParams();
        final int workHourMarginStart = workHoursExpandableViewSeparatorParams.getMarginStart();
        final int workHourMarginEnd = workHoursExpandableViewSeparatorParams.getMarginEnd();

        workHoursDrivesExpandableContainer.setOnExpansionUpdateListener(new ExpandableLinearLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction) {
                // The title is set again on every step of the animation, not only once.
                updateWorkHoursTitle();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) workHoursExpandableViewSeparator.getLayoutParams();
                params.setMarginStart((int) (workHourMarginStart * (1 - expansionFraction)));
                params.setMarginEnd((int)(workHourMarginEnd * (1 - expansionFraction)));
                workHoursExpandableViewSeparator.setLayoutParams(params);
            }
        });
    }

    /**
     * Searching within the work hours container, not the fragment root, limits the match to that
     * section's title view.
     */
    private void updateWorkHoursTitle() {
        TextView workHoursDrivesTitle = (TextView) workHoursDrivesExpandableContainer.findViewById(R.id.frequent_drive_auto_classified_list_title_drives);
        workHoursDrivesTitle.setText(R.string.drive_review_title_drives_multiple_slots);
    }

    /**
     * When frequent drive classification is off, the count is replaced by a not-available text and
     * the explanation view is shown. The content description comes from a plural resource, where
     * the count both chooses the plural form and fills the placeholder, so counts of 1 and 3 can
     * read differently.
     */
    private void updateFrequentDrivesCount(int frequentDrivesCount) {
        if (UserManager.getInstance().isFrequentDrivesEnabled()) { //Frequent Drive Classification is enabled.
            this.frequentDrivesCount.setText(String.valueOf(frequentDrivesCount));
            expandableFrequentDriveNotEnabledView.setVisibility(View.GONE);
            frequentDrivesRelativeLayout.setContentDescription(getResources().
                    getQuantityString(R.plurals.content_description_frequent_drives,
                            frequentDrivesCount, frequentDrivesCount));
        } else { //Frequent Drive Classification isn't enabled
            this.frequentDrivesCount.setText(R.string.auto_classification_drives_count_not_available_text);
            expandableFrequentDriveNotEnabledView.setVisibility(View.VISIBLE);
            frequentDrivesRelativeLayout.setContentDescription(getString(R.string.content_description_frequent_drives_disabled));
        }
    }

    /**
     * Work hours count as enabled whenever WorkHoursManager holds any work hours. Each branch
     * sets the visibility of the not-enabled view and of the list container.
     */
    private void updateWorkHoursCount(int workedHoursDrivesCount) {
        // The enabled branch also switches the setup texts to the edit wording and builds a new
        // list adapter from the work hours drives every time it runs.
        if (isWorkHoursEnabled() == true) {
            workHoursDrivesCount.setText(String.valueOf(workedHoursDrivesCount));
            workHoursNotEnabledView.setVisibility(View.GONE);
            driveSummaryListLinearLayoutContainer.setVisibility(View.VISIBLE);
            workHoursSetupDescription.setText(R.string.work_hours_review_edit_hours_description);
            enableWorkHoursClickableText.setText(R.string.work_hours_review_clickable_hours_text);
            driveSummaryRecyclerView.setAdapter(new WorkHoursDrivesAdapter(drives.getWorkHoursDrives().getSummarizedSyleDorDrivesSet()));
            workHoursDrivesExpandableContainer.setContentDescription(getResources().
                    getQuantityString(R.plurals.content_description_work_hours_drives,
                            workedHoursDrivesCount, workedHoursDrivesCount));
        } else {
            workHoursDrivesCount.setText(R.string.auto_classification_drives_count_not_available_text);
            workHoursNotEnabledView.setVisibility(View.VISIBLE);
            driveSummaryListLinearLayoutContainer.setVisibility(View.GONE);
            workHoursDrivesExpandableContainer.setContentDescription(getString(R.string.content_description_work_hours_disabled));
        }
    }

    private boolean isWorkHoursEnabled() {
        return WorkHoursManager.getWorkHours() != null;
    }

    /**
     * Toggles this section and collapses the work hours section, so the two behave like an
     * accordion and at most one stays open after a click.
     */
    @OnClick(R.id.frequent_drives_expandable_container)
    public void toggleFrequentDrivesItem() {
        frequentDrivesExpandableContainer.toggle(true);
        workHoursDrivesExpandableContainer.setExpanded(false, true);
    }

    /**
     * Mirror of toggleFrequentDrivesItem for the work hours section.
     */
    @OnClick(R.id.work_hours_drives_expandable_container)
    public void expandWorkHoursItem() {
        workHoursDrivesExpandableContainer.toggle(true);
        frequentDrivesExpandableContainer.setExpanded(false, true);
    }

    @OnClick(R.id.enable_frequent_drives_clickable_text)
    public void launchEnableFrequentDrives() {
        trackAction("Enable Frequent Drives");

        // The activity is captured in a final local because the Runnable runs after the parent
        // dialog is dismissed, when getActivity may no longer return it. Hosts other than
        // MainActivity only see the dialog dismissed.
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            // new Handler() binds to the calling thread's looper, which is the main thread for
            // click callbacks, so the delayed Runnable runs there too.
            Handler handler = new Handler();
            Runnable afterAnimationFinished = new Runnable() {
                @Override
                public void run() {
                    // trigger account settings opening after dialog dismiss animation is complete.
                    ((MainActivity) activity).openAccountSettings();
                }
            };
            handler.postDelayed(afterAnimationFinished, getResources().getInteger(R.integer.bottom_sheet_window_slide_animation_time));
        }
        ((FullSizeMIQBrandDialog) getParentFragment()).dismiss();
    }

    @OnClick(R.id.enable_work_hours_clickable_text)
    public void launchWorkHours() {
        trackAction("Enable Work Hours");

        // The work hours screen is tagged with this class's simple name as its source; when the
        // user comes back, onResume runs again and re-checks whether work hours need syncing, so
        // the section reflects the new setup.
        Intent launchWorkHours = Utilities.createWorkHoursIntent((Context) getActivity());
        launchWorkHours.putExtra("source", FrequentDriveReviewFragment.class.getSimpleName());
        startActivity(launchWorkHours);
    }

    /**
     * Also reached from the sync error dialog's OK button; the cast requires the fragment to be a
     * child of FullSizeMIQBrandDialog.
     */
    @OnClick(R.id.prompt_close_button)
    public void closeDialog() {
        trackAction("Dismiss");
        ((FullSizeMIQBrandDialog) getParentFragment()).dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view; after this, only callbacks that check getView first, like the
        // one in loadWorkHours, avoid touching them.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including after returning from settings screens, so the frequent
        // drives count, the list adapter, the work hours section and the Open analytics event are
        // all redone each time.
        super.onResume();
        updateFrequentDrivesCount(drives.getFrequentDrivesCount());
        // The full-month callback scrolls to the given view's position, which getX and getY report
        // relative to that view's parent.
        expandableFrequentDriveEnabledRecyclerView.setAdapter(
                new FrequentDrivesAdapter(getActivity(), drives.getFrequentDrivesCategoriesList(),
                        drives.getMonthName(),
                        new OnFullMonthClickListener() {
                            @Override
                            public void onFullMonthClick(View redirectionView) {
                                frequentDriveReviewScrollViewContainer.
                                        smoothScrollTo((int) redirectionView.getX(), (int) redirectionView.getY());
                                trackAction("Show Full Month");
                            }
                        }));

        // When a sync is needed, refreshSummary runs only after a successful fetch; otherwise it
        // runs right away with the work hours already held.
        if (WorkHoursManager.isSyncNeeded()) {
            loadWorkHours();
        } else {
            refreshSummary();
        }
    }

    private void refreshSummary() {
        updateWorkHoursCount(drives.getWorkHoursDrives().getDrivesCount());
        bindExpansionListener();

        // Only when both sections are closed, as on first display, is the frequent drives section
        // opened, so a section the user opened stays open across a resume.
        if (frequentDrivesExpandableContainer.isExpanded() == false && workHoursDrivesExpandableContainer.isExpanded() == false) {
            frequentDrivesExpandableContainer.setExpanded(true, false);
        }

        trackAction("Open");
    }

    /**
     * Arguments are read here; the value is also read in onCreateView. The defaults of 0 and -1
     * only apply to keys that are absent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView and before onResume, so drives is ready by the time onResume
        // first uses it.
        Bundle params = getArguments();
        if (params == null || params.isEmpty()) {
            throw new IllegalStateException("The fragment must be initialized using factory newInstance to work as intended");
        }

        syleDorValue = params.getDouble(ARGS_VALUE_AUTO_CLASSIFIED, 0);
        // When the key is missing, -1 is what analytics receives as the Month Index.
        monthsFromCurrentMonth = params.getInt(ARGS_VALUE_MONTHS_FROM_CURRENT_MONTH, -1);
        drives = (AllSummarizedSyleDorDrives) Parcels.unwrap(params.getParcelable(ARGS_DRIVES_COLLECTION));
    }

    /**
     * Builds the event properties from the current drives summary and sends them under one event
     * name with the given action. If drives is still null, an empty properties object is sent,
     * without even the action. A JSONException from put only prints its stack trace, and the event
     * is still sent with whatever properties were added before it.
     */
    private void trackAction(String action) {
        JSONObject analyticsMessage = new JSONObject();
        try {
            if (drives != null) {
                analyticsMessage.put("Action", action);
                // Highlighted when the summary still holds unreviewed drives, Standard otherwise.
                analyticsMessage.put("State", drives.isAnyUnReviewedDrivesYet() ? "Highlighted" : "Standard");
                analyticsMessage.put("Total Value", drives.getDrivesMonetaryValue());
                analyticsMessage.put("Month Index", monthsFromCurrentMonth);
                analyticsMessage.put("Total Frequent Drives", drives.getFrequentDrivesCount());
                analyticsMessage.put("Total Work Hour Drives", drives.getWorkHoursDrives().getDrivesCount());
            }
        } catch (JSONException ignored) { ignored.printStackTrace(); }

        AnalyticsManager.getInstance().trackEvent("Frequent Drive Monthly Summary", analyticsMessage);
    }
}
