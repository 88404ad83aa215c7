package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.ActivityLauncher;
import com.cyronia.mileiq.activities.HelpScreenLauncher;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.events.DriveDeletedEvent;
import com.cyronia.mileiq.events.NamedLocationUpdatedEvent;
import com.cyronia.mileiq.events.NetworkActivityEvent;
import com.cyronia.mileiq.events.SubscriptionChangedEvent;
import com.cyronia.mileiq.models.drives.AllSummarizedSyleDorDrives;
import com.cyronia.mileiq.models.drives.DriveQueue;
import com.cyronia.mileiq.models.drives.DriveSummaryState;
import com.cyronia.mileiq.service.api.state.MIQDriveState;
import com.cyronia.mileiq.service.api.types.Drive_Json;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.events.SyleDorDriveCountEvent;
import com.cyronia.mileiq.service.events.SyleDorDrivesResultEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesConnectionEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesConnectionFailedEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesErrorEvent;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.tracking.AnalyticsTracker;
import com.cyronia.mileiq.ui.ActionBarController;
import com.squareup.otto.Subscribe;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivesFragment extends Fragment implements DrawerLayout.DrawerListener, DriveClassifiedFragment.DriveInfoCallbacks, DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks, DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener, DriveListListener, DrawerCallback, ActivityEventListener {

    @BindView
    ProgressBar drive_progress;
    @BindView
    DrivesSwipeRefreshLayout main_list_refresh;
    @BindView
    AppBarLayout drives_fragment_app_bar_layout;

    VisibilityListener sheetCallback;

    Handler handler;
    private DrivesAdapter adapter;
    private DriveItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private SnappingLinearLayoutManager layoutManager;

    private int headerCount;
    private int hintTargetPosition;
    private int driveCount;
    private int syleDorCount;
    private int expandedPosition;

    private Date lastDrivesUpdateTime;
    private double distance;
    private String featureToShow;
    private int baseMargin;
    private int bottomPadding;
    int scrollOffset;

    private DriveQueue driveModel = new DriveQueue();

    private AllSummarizedSyleDorDrives syleDorDrives;

    private ActionBarController actionBarController;
    private DriveAdapterHelper activeHolder;

    private List<View> headerViews;

    private AnalyticsTracker classifiedTracker = new AnalyticsTracker();

    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {
        @Override
        public void onDrivesChanged() {

        }

        @Override
        public void setMonthAndYear(int month, int year) {

        }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener drawerListener) {

        }

        @Override
        public void setTitle2(String title2) {

        }

        @Override
        public void setLoading(boolean loading) {

        }

        @Override
        public int getListHeight() {
            // The defaults return -1 and do nothing, so a detached fragment can call the listener
            // without null checks. Any real month or year differs from -1.
            return -1;
        }

        @Override
        public int getDriveCount() {
            return -1;
        }

        @Override
        public boolean isAtTop() {
            return false;
        }

        @Override
        public void refreshList() {

        }

        @Override
        public void expand() {

        }
    };
    /**
     * Starts as the no-op listener so calls are never made on null.
     */
    private DrivesCallbacks listener = defaultListener;

    /*
     * Whether drive hints may still be shown; turned off once no auto-classified drive is left unreviewed.
     */
    private static boolean hintsEnabled = true;

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        BrandButton actionButton;
        ImageButton closeButton;
        ProgressBar progress;
        WarningAction warning;

        WarningViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.list_item_warning_icon);
            title = (TextView) view.findViewById(R.id.list_item_warning_title);
            text = (TextView) view.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) view.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) view.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) view.findViewById(R.id.list_item_warning_progress);

            // The holder is stored as the tag on both buttons so click handlers can reach the
            // warning from the clicked view.
            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    private static abstract class ListItem {
        abstract ItemType getType();
    }

    public interface RefreshCallback {

        void onScrollStopped();
    }

    private static class WarningItem extends ListItem {
        WarningAction warning;

        WarningItem(WarningAction warning) {
            this.warning = warning;
        }

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }
    }

    private static class DriveCardItem extends ListItem {
        String driveId;

        /**
         * swipeState is accepted but not stored.
         */
        DriveCardItem(String driveId, long swipeState) {
            this.driveId = driveId;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }
    }

    /**
     * Represents the empty header item at the top of the list.
     */
    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }

    private static class ReferralNoticeItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class DriveJoinItem extends ListItem {
        String driveId;
        String detail;

        DriveJoinItem(String driveId, String detail) {
            this.driveId = driveId;
            this.detail = detail;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveJoinWidget;
        }
    }

    private static class PreviousMonthItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.PreviousMonth;
        }
    }

    /**
     * Asks the user why the drive is being deleted and deletes it with the
     * matching drive state.
     *
     * @param drive the drive to delete
     */
    void deleteDrive(final IDriveMutable drive) {
        // A first tap while a text field has focus only hides the keyboard. The dialog also does
        // not open while the listener reports the list at its top.
        if (isEditTextFocused()) {
            dismissKeyboard(true);
        } else if (!listener.isAtTop()) {
            // Loading is shown and pull-to-refresh is disabled while the dialog is open. Every
            // exit path (cancel button, back, or item pick) restores both.
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);

            AnalyticsManager.getInstance().trackEvent("app_DeletePress");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.alertdialog_list, null);
            builder.setView(view);

            final ListView listView = (ListView) ButterKnife.findById(view, android.R.id.list);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_delete_drive);
            adapter.add(getString(R.string.drive_delete_bike));
            adapter.add(getString(R.string.drive_delete_transit));
            adapter.add(getString(R.string.drive_delete_other));
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            builder.setTitle(R.string.drive_delete_title).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                }
            }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                }
            });

            final AlertDialog dialog = builder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MIQDriveState driveState;
                    // The positions follow the order the three reasons are added to the adapter.
                    // Reordering the add calls changes which state is recorded, and any unexpected
                    // position counts as a plain delete.
                    switch (position) {
                        case 0:
                            driveState = MIQDriveState.MIQ_DRIVE_NOTADRIVE_NOTMOTORIZED;
                            break;
                        case 1:
                            driveState = MIQDriveState.MIQ_DRIVE_NOTADRIVE_OTHERTRANSIT;
                            break;
                        case 2:
                        default:
                            driveState = MIQDriveState.MIQ_DRIVE_DELETED;
                            break;
                    }
                    deleteDrive(getActivity(), drive, driveState).a(new bolts.Continuation() {
                        @Override
                        public Object then(bolts.Task task) {
                            AppLogger.logError("DrivesFragment.deleteDrive done", task.g());

                            return null;
                        }
                    });

                    // The event is posted and the previous-month item is updated right away,
                    // without waiting for the delete task. Its result is only logged.
                    MainActivity.getBus().c(new DriveDeletedEvent(drive));
                    DrivesFragment.this.adapter.updatePreviousMonthItem();

                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Undoes the last drive action on the undo stack.
     */
    private void performUndo(boolean trackAnalytics) {
        if (!driveModel.hasUndo()) {
            AppLogger.log("DrivesFragment.performUndo: empty undo stack!");
        } else {
            AppLogger.log("DrivesFragment.performUndo");
            if (trackAnalytics) {
                AnalyticsManager.getInstance().trackEvent("app_undobtn");
            }

            // For a join, the entry is pushed back instead of undone here. The list scrolls to the
            // drive and opens the split screen once scrolling stops, and the listener removes
            // itself so it fires only once.
            final DriveSummaryState summary = driveModel.pop();
            if (summary.isJoin()) {
                driveModel.push(summary);
                // The value -1 is passed as the swipe state for the drive being unjoined.
                adapter.driveStore.updateDrive(summary.getDrive().getObjectId(), -1);

                layoutManager.setScrollListener(new RefreshCallback() {
                    @Override
                    public void onScrollStopped() {
                        AppLogger.debug("onScrollStopped");
                        layoutManager.setScrollListener(null);
                        showSplitFragment(summary.getDrive().getObjectId());
                    }
                });
                int position = adapter.getDrivePosition(summary.getDrive().getObjectId());
                recyclerView.smoothScrollToPosition(position);
            } else {
                undoLastAction(getActivity()).a(new bolts.Continuation() {
                    @Override
                    public Object then(bolts.Task task) {
                        AppLogger.logError("DrivesFragment.performUndo done", task.g());

                        // A faulted task shows a generic error. A successful delete or classify
                        // undo rechecks tracking. refreshViews runs in every case.
                        if (task.e()) {
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.sorry).setMessage(R.string.unexpected_error).setPositiveButton(R.string.ok, null).show();
                        } else if (task.c()) {
                            final DriveSummaryState summary = (DriveSummaryState) task.f();
                            if (summary.isDelete() || summary.isClassify()) {
                                ManagerRegistry.getInstance().checkTracking(getActivity());
                            } else if (summary.isJoin()) {
                            }
                        }

                        refreshViews();
                        return null;
                    }
                }, bolts.Task.b_4);
            }

            // This runs immediately for both branches, before the asynchronous undo completes.
            // refreshViews updates the button again afterwards.
            updateUndoButton();
        }
    }

    public void refreshViews() {
        updateUndoButton();
        updateSummary();
        reloadTotals();
        updateZeroExperience();
        scheduleRefresh();
    }

    private void clearUndo() {
        driveModel.clear();
        updateUndoButton();
    }

    @Subscribe
    public void userRegistrationChanged(SubscriptionChangedEvent event) {
        AppLogger.debug("DrivesFragment.userRegistrationChanged");

        ManagerRegistry.getInstance().checkTracking(getActivity());
    }

    /**
     * Refreshes the classify cards that are currently visible.
     */
    private void refreshVisibleHolders() {
        // Only attached, visible positions are refreshed. Other card types in that range are
        // skipped.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        for (int i = first; i <= last; ++i) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ClassifyCardViewHolder) {
                ClassifyCardViewHolder cardHolder = (ClassifyCardViewHolder) holder;
                cardHolder.refresh(getActivity());
            }
        }
    }

    /**
     * Posts a refresh of the views through the handler, replacing any refresh still pending.
     */
    private void scheduleRefresh() {
        Message msg = handler.obtainMessage(1, this);
        handler.removeMessages(1);
        // Removing any pending message with code 1 before sending coalesces bursts of calls into a
        // single refresh. The message is obtained first, so it is not recycled by the removal.
        handler.sendMessageDelayed(msg, 1);
    }

    @Subscribe
    public void onGooglePlayServicesError(GooglePlayServicesErrorEvent event) {
        // Only unrecoverable errors show the warning, since recoverable ones can be resolved by
        // the user.
        if (!GooglePlayServicesUtil.isUserRecoverableError(event.errorCode)) {
            activateWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        }
    }

    @Subscribe
    public void onGooglePlayServicesConnectionFailed(GooglePlayServicesConnectionFailedEvent event) {
        // only a connection failure without a resolution shows the warning
        if (!event.getConnectionResult().hasResolution()) {
            activateWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        }
    }

    @Subscribe
    public void onGooglePlayServicesConnectionEvent(GooglePlayServicesConnectionEvent event) {
        if (event.connected) {
            dismissWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        } else {
            activateWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        }
    }

    @Subscribe
    public void onSyleDorDriveCount(SyleDorDriveCountEvent event) {
        AppLogger.debug("DrivesFragment.onSyleDorDriveCount");

        // The auto-classified count warning applies only to the current month. For any other month
        // (driveCount not zero) it is dismissed regardless of the event count.
        if (driveCount != 0) {
            dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
        } else {
            // only act when the count changed
            boolean changed = (syleDorCount != event.count);
            if (changed) {
                syleDorCount = event.count;
                if (syleDorCount > 0) {
                    // The show event is tracked only when activateWarning reports true.
                    if (activateWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT)) {
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("Syledor Count", syleDorCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsManager.getInstance().trackEventWithProperties("app_SetHoursNoticeShow", payload);
                    }
                } else {
                    dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
                }
            }
        }
    }

    @Subscribe
    public void onSyleDorDrivesResult(SyleDorDrivesResultEvent event) {
        AppLogger.debug("DrivesFragment.onSyleDorDrivesResult");

        syleDorDrives = createSyleDorDrives();
        List<Drive_Json> mdDrive = event.getDrives();
        // The count and distance are replaced, not accumulated, on each result. For an empty list
        // both become 0, and the summary is not updated.
        syleDorCount = mdDrive.size();

        distance = 0;
        if (!mdDrive.isEmpty()) {
            for (Drive_Json drive : mdDrive) {
                syleDorDrives.addDrive(drive);
            }
            distance = syleDorDrives.getDrivesMonetaryValue();
            // Once any result has no unreviewed drive left, the static flag stays false for the
            // rest of the process. Later results cannot turn hints back on.
            hintsEnabled = hintsEnabled && syleDorDrives.isAnyUnReviewedDrivesYet();
            updateSummary();
        }
    }

    private AllSummarizedSyleDorDrives createSyleDorDrives() {
        Calendar calendar = getCurrentCalendar();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        // Missing preference defaults to 0, meaning the notice was never dismissed.
        long lastDismissDate = PreferenceStore.getLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", 0L);
        AllSummarizedSyleDorDrives syleDorDrives = new AllSummarizedSyleDorDrives(getResources().getString(R.string.drive_summary_personal), getResources().getString(R.string.drive_summary_business), month, lastDismissDate);
        return syleDorDrives;
    }

    private void showNewerVersionWarning() {
        // Despite its name, this only dismisses the newer-version warning.
        dismissWarning(WarningAction.ACTION_NEWER_VERSION);
    }

    private void showAutoClassifyNotice() {
        long lastDismissDate = PreferenceStore.getLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", 0L);
        // The dismiss date is read before it is overwritten with now. The dialog therefore appears
        // only the first time, when no date was stored yet (0).
        PreferenceStore.putLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", new Date().getTime());

        updateZeroExperience();

        if (lastDismissDate > 0) {
            dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
        } else {
            listener.setLoading(true);

            new AlertDialog.Builder(getActivity()).setTitle(R.string.drive_auto_classify_title).setMessage(R.string.drive_auto_classify_message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    listener.setLoading(false);

                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("Response", "Show Notice");
                        payload.put("Syledor Count", syleDorCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsManager.getInstance().trackEventWithProperties("app_SetHoursNoticeDismissed", payload);

                    dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    listener.setLoading(false);

                    // Choosing No also stores the notice-disabled preference. Yes only dismisses
                    // the warning.
                    PreferenceStore.putBoolean(getActivity(), "MIQAutoClassifyNoticeDisabled", true);

                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("Response", "Don't Show Notice");
                        payload.put("Syledor Count", syleDorCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsManager.getInstance().trackEventWithProperties("app_SetHoursNoticeDismissed", payload);

                    dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
                }
            }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    listener.setLoading(false);
                }
            }).show();
        }
    }

    @Subscribe
    public void onNetworkActivityEvent(NetworkActivityEvent event) {
        AppLogger.debug("DrivesFragment.onNetworkActivityEvent");
        // Network activity only toggles the progress bar, without touching the list.
        int mode = event.active ? View.VISIBLE : View.GONE;
        drive_progress.setVisibility(mode);

    }

    @Subscribe
    public void onNamedLocationUpdatedEvent(NamedLocationUpdatedEvent event) {
        AppLogger.debug("DrivesFragment.onNamedLocationUpdatedEvent " + event.name);
        adapter.notifyDataSetChanged();

        scheduleRefresh();
    }

    /**
     * Requests the "new_feature" tour if tours can be shown and no feature is pending.
     */
    private void showNewFeatureTour() {
        // A tour is requested only when none is already pending. featureToShow is set
        // asynchronously once the tour is ready and cleared on failure.
        if (ActivityLauncher.canShowFeatureTour(getActivity()) && featureToShow == null) {
            ActivityLauncher.showFeatureTour("new_feature", PreferenceStore.getPreferences(getActivity()), new ActivityLauncher.FeatureTourListener() {
                @Override
                public void onFeatureReady() {
                    AppLogger.debug("showFeatureOnNextRefresh new_feature");
                    featureToShow = "new_feature";
                }

                @Override
                public void onFeatureFailed(int response) {
                    featureToShow = null;
                }
            });
        }
    }

    /**
     * Shows the signup help screen when the tutorial was not shown yet and no
     * drive has been swiped.
     */
    private boolean showSignupIfNeeded() {
        boolean shown = false;
        // Both preferences default to false, so on a fresh install the signup screen is shown.
        if (!PreferenceStore.getBoolean(getActivity(), "PREFS_TUTORIAL_SHOWN", false)
                && !PreferenceStore.getBoolean(getActivity(), "PREFS_HAS_SWIPED_DRIVE", false)) {
            HelpScreenLauncher.show(getActivity(), "Signup", 50);
            shown = true;
        }
        return shown;
    }

    /**
     * Changes to the given month if it differs from the one currently selected.
     *
     * @param month        month in demand.
     * @param year         year in demand.
     * @param title        text description of the month/year.
     * @param superClassed passed on to onSelectionChanged.
     */
    @Override
    public void openMonthClassification(int month, int year, String title, boolean superClassed) {
        // The month is compared against getListHeight() and the year against getDriveCount(), and
        // the same pair is passed to setMonthAndYear. These two getters carry the selected month
        // and year, whatever their names say.
        if (month != listener.getListHeight() || year != listener.getDriveCount()) {
            listener.setMonthAndYear(month, year);

            MainActivity.showMonth(getActivity(), month, year, title, null);

            onSelectionChanged(superClassed);
        }
    }

    /**
     * Reloads the list for the selected month when it differs from the one shown.
     */
    public void onSelectionChanged(boolean allowHintsAndSuggestion) {
        // This compares hintTargetPosition and expandedPosition with the listener's month and year
        // pair. Neither field is assigned in this class, so from here the check only skips when
        // both match the listener's values.
        if (hintTargetPosition != listener.getListHeight() || expandedPosition != listener.getDriveCount()) {
            adapter.addDrives(null);
            refreshDrives(false);
            refreshTrackingState();
            if (!ensureLocationEnabled()) {
                PreferenceStore.onLocationDisabled(getActivity());
            }
            lastDrivesUpdateTime = null;
            if (allowHintsAndSuggestion) {
                showDriveList(false);
            }

            updateSyleDorCount();
            clearUndo();

            drives_fragment_app_bar_layout.setExpanded(true, true);

            ActivityCompat.a(getActivity());
        }
    }

    private void updateSyleDorCount() {
        Calendar rightNow = Calendar.getInstance();
        // driveCount here holds the number of months between the selected month and the current
        // month. Zero means the current month is selected, so the auto-classified warning only
        // survives in that case.
        driveCount = PreferenceStore.monthsBetween(listener.getListHeight(), listener.getDriveCount(), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.YEAR));
        if (driveCount != 0) {
            adapter.removeWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
        }
    }

    /**
     * Update the title to reflect the currently selected month and year.
     */
    private void updateTitle() {
        FragmentManager fragments = getActivity().getSupportFragmentManager();
        Fragment parent = fragments.findFragmentById(R.id.container);
        // The title is only set while this fragment is the one in the container.
        if (parent instanceof DrivesFragment) {
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            String month = PreferenceStore.getCalendar(listener.getListHeight(), listener.getDriveCount()).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            String formattedDate;
            // The year is appended only when the selected year differs from the current one. For
            // example, the current-year month shows just "March", while an earlier year shows the
            // month_and_year format.
            if (currentYear != listener.getDriveCount()) {
                formattedDate = getString(R.string.month_and_year, month, listener.getDriveCount());
            } else {
                formattedDate = month;
            }
            actionBarController.setTitle(null, formattedDate, true);
        }
    }

    public interface DrivesCallbacks {
        void onDrivesChanged();
        void setMonthAndYear(int listHeight, int driveCount);
        void addDrawerListener(DrawerLayout.DrawerListener drawerToggle);
        void setTitle2(String title);
        void setLoading(boolean loading);
        int getListHeight();
        int getDriveCount();
        boolean isAtTop();
        void refreshList();
        void expand();
    }

    enum WarningAction {
        ACTION_TRACKING_PAUSED,
        ACTION_NO_GOOGLE_SERVICES,
        ACTION_ENABLE_LOCATION,
        ACTION_LOCATION_GPS,
        ACTION_LOCATION_PERMISSION,
        ACTION_UPGRADE,
        ACTION_SYLEDOR_DRIVE_COUNT,
        ACTION_NEWER_VERSION;
    }

    /**
     * DriveListItemTypeCount is the number of entries before it, so new item types must be added
     * ahead of it.
     */
    private enum ItemType {
        HeadingSpacer, ReferralNoticeCard, WarningCard, DriveCard, DriveJoinWidget, PreviousMonth, TrailingSpacer, DriveListItemTypeCount
    }
}
