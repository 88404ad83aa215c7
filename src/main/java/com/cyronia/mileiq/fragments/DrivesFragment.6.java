package com.cyronia.mileiq.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.dialogs.FullSizeMIQBrandDialog;
import com.cyronia.mileiq.events.DriveArchivedEvent;
import com.cyronia.mileiq.events.DriveDeletedEvent;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.events.UseMetricUpdatedEvent;
import com.cyronia.mileiq.events.UserRegistrationChangedEvent;
import com.cyronia.mileiq.facility.DataResetHelper;
import com.cyronia.mileiq.managers.UpgradePrompter;
import com.cyronia.mileiq.models.drives.DriveQueue;
import com.cyronia.mileiq.models.drives.DriveSummaryState;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.events.LorbeRenUpdatedEvent;
import com.cyronia.mileiq.service.events.DriveUpdatedEvent;
import com.cyronia.mileiq.service.events.SettingsUpdatedEvent;
import com.cyronia.mileiq.service.events.UserUpdatedEvent;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AnalyticsProperties;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.DriveLimits;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.VersionChecker;
import com.cyronia.mileiq.service.receivers.LocationProvidersChangedOrderedReceiver;
import com.cyronia.mileiq.tracking.AnalyticsTracker;
import com.cyronia.mileiq.ui.ActionBarController;
import com.squareup.otto.Subscribe;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivesFragment extends Fragment implements
        DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks,
        DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks,
        DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks,
        DriveActionListener,
        DriveListCallbacks,
        DrawerCallback,
        ActivityEventListener {
    public interface DrivesCallbacks {
        int getDriveCount();

        int getListHeight();

        boolean isAtTop();

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void refreshList();

        void setTitle2(String title2);

        void onDrivesChanged();

        void setMonthAndYear(int month, int year);

        void setLoading(boolean loading);

        void expand();
    }

    public interface RefreshCallback {
        void onScrollStopped();
    }

    private enum ItemType {
        HeadingSpacer,
        ReferralNoticeCard,
        WarningCard,
        DriveCard,
        DriveJoinWidget,
        PreviousMonth,
        TrailingSpacer,

        /**
         * Must stay last so its ordinal equals the number of real item types.
         */
        DriveListItemTypeCount // keep this last
    }

    private abstract static class ListItem {
        abstract ItemType getType();
    }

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

    private static class WarningItem extends ListItem {
        WarningAction warning;

        WarningItem(WarningAction warningAction) {
            this.warning = warningAction;
        }

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }
    }

    private static class DriveCardItem extends ListItem {
        String driveId;

        /**
         * The timestamp is accepted but not stored.
         */
        DriveCardItem(String driveId, long timestamp) {
            this.driveId = driveId;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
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

    private static class TrailingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.TrailingSpacer;
        }
    }

    private static class HeadingSpacerViewHolder extends RecyclerView.ViewHolder {
        HeadingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        WarningAction warning;

        ImageView icon;
        TextView title;
        TextView text;
        BrandButton actionButton;
        ImageButton closeButton;
        ProgressBar progress;

        WarningViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.list_item_warning_icon);
            this.title = (TextView) itemView.findViewById(R.id.list_item_warning_title);
            this.text = (TextView) itemView.findViewById(R.id.list_item_warning_text);
            this.actionButton = (BrandButton) itemView.findViewById(R.id.list_item_warning_button);
            this.closeButton = (ImageButton) itemView.findViewById(R.id.list_item_warning_close);
            this.progress = (ProgressBar) itemView.findViewById(R.id.list_item_warning_progress);

            // Both buttons carry this holder as their tag so a shared click handler can recover
            // which warning was tapped.
            this.actionButton.setTag(this);
            this.closeButton.setTag(this);
        }
    }

    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {
        String firstDriveId;
        String secondDriveId;
        ViewGroup joinContainer;

        DriveJoinViewHolder(View itemView) {
            super(itemView);
            joinContainer = (ViewGroup) itemView.findViewById(R.id.drive_card_join);
        }
    }

    private static class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message handled; obj must be the DrivesFragment to refresh,
                // otherwise the cast fails.
                case 1:
                    ((DrivesFragment) msg.obj).refreshVisibleHolders();
                    break;
                default:
                    break;
            }
        }
    }

    public interface ActionCallback {
        void onAction();
    }

    int scrollOffset;

    @BindView
    ViewGroup drives_full_body_container;

    private BottomSheetBehavior bottomSheetBehavior;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetCallback;
    private int footerHeight;
    private int bottomPadding;
    private int bodyMinusToolbarHeight;
    private ActionBarController actionBarController;
    VisibilityListener sheetCallback;
    private float peekRatio = 1.3f;

    @BindView
    TextView drive_header_units_driven;

    @BindView
    ProgressBar drive_undo_progress;
    @BindView
    ImageButton drive_undo;

    private List<View> headerViews;
    private int baseMargin;

    private DriveItemTouchHelper itemTouchHelper;

    private RecyclerView recyclerView;
    private DriveQueue driveModel = new DriveQueue();

    private DrivesAdapter adapter;
    private GestureDetector gestureDetector;

    private int hintTargetPosition;
    @BindView
    SimpleVerticalViewPager drive_hint_months_pager;

    private static boolean hintsEnabled = true;

    private DrivesCallbacks listener = defaultListener;

    private int driveCount;
    private int headerCount;

    private DriveAdapterHelper activeHolder;
    private NoticeCardController headerController;
    private AnalyticsTracker classifiedTracker = new AnalyticsTracker();
    private ShowMapEvent pendingMapEvent;
    private ShowMapEvent endMapEvent;

    private LocationProvidersChangedOrderedReceiver locationChangedReceiver = new LocationProvidersChangedOrderedReceiver(true) {
        @Override
        public void handleForeground(Context context, Intent intent) {
            // Only re-checks location when resumed; a change arriving in the background is
            // consumed without any check here.
            if (isResumed()) {
                ensureLocationEnabled();
            }

            // The broadcast is aborted even when the fragment is not resumed, so lower-priority
            // receivers never see this location-provider change while this receiver is registered.
            abortBroadcast();
        }
    };

    /**
     * Throws if called while detached, since getActivity() is then null.
     */
    boolean isEditTextFocused() {
        Activity mainActivity = getActivity();
        View currentFocus = mainActivity.getWindow().getCurrentFocus();
        return currentFocus instanceof EditText;
    }

    @Subscribe
    public void driveUpdated(DriveUpdatedEvent drive) {
        AppLogger.debug("DrivesFragment.driveUpdated");

        updateSummary();
        updateUndoButton();
    }

    @Subscribe
    public void lorbeRenUpdated(LorbeRenUpdatedEvent lorbeRen) {
        AppLogger.debug("DrivesFragment.lorbeRenUpdated");
        refreshAfterStats();
        updateTitle();
    }

    @Subscribe
    public void driveDeleted(DriveDeletedEvent drive) {
        IDriveMutable item = drive.getDrive();

        // Month totals are adjusted only for a drive inside the shown month; true marks a delete.
        if (DriveLimits.isInMonth(item, listener.getListHeight(), listener.getDriveCount())) {
            ManagerRegistry.getInstance().updateMonthStats(listener.getListHeight(), listener.getDriveCount(), item, true);

            reloadTotals();
        }

        // Passing true makes refreshZeroState reload totals again before checking for an empty
        // list.
        refreshZeroState(true);
        updateSummary();
        updateUndoButton();

        scheduleRefresh();
    }

    @Subscribe
    public void onUserRegistrationChanged(UserRegistrationChangedEvent event) {
        AppLogger.debug("DrivesFragment.onUserRegistrationChanged");
        checkUpgradePrompt(false);

        if (Account.isRegistered()) {
            resetPausedWarning();
        }
    }

    @Subscribe
    public void driveArchived(DriveArchivedEvent drive) {
        int messageResId = 0;

        Log.d("MileIQ", "MainActivity.driveArchived " + drive.getDrive().getObjectId());

        IDriveMutable item = drive.getDrive();
        double miles = DriveLimits.getMiles(item);
        int category = item.getCategory();

        // Month totals are adjusted only when the drive falls inside the month being shown; the
        // false flag marks an archive rather than a delete.
        if (DriveLimits.isInMonth(item, listener.getListHeight(), listener.getDriveCount())) {
            ManagerRegistry.getInstance().updateMonthStats(listener.getListHeight(), listener.getDriveCount(), item, false);
            reloadTotals();
        }

        DriveSummaryState summaryState = DriveSummaryState.create(item, ApiClient.DriveCategory.fromValue(item.getCategory()));
        // The summary is pushed before refreshZeroState and updateUndoButton run, so the undo
        // button sees the new entry.
        driveModel.push(summaryState);

        refreshZeroState(false);

        AnalyticsProperties props = AnalyticsProperties.create()
                .put("Unclassified Drives", adapter.getDriveCount())
                .put("Category", category == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal() ? "Business" : "Personal");

        addMapViewAnalytics(drive.getDrive(), props.toJson());

        activeHolder.addProperties(props);

        AnalyticsManager.getInstance().track("app_Classify", props.toJson());
        AnalyticsManager.getInstance().trackWithContext(getActivity(), "app_firstDriveClassified", (JSONObject) null);
        // The throttle interval is 3600, one hour if given in seconds.
        AnalyticsManager.getInstance().trackThrottled(getActivity(), "Classify Drive", 3600L);

        long totalClassifications = PreferenceStore.getLong(getActivity(), getActivity().getPackageName(),
                "PREFS_TOTAL_CLASSIFICATIONS", 0L, false);
        // Flushes on every sixth stored classification, e.g. at 6, 12 and 18; a count of 0 never
        // triggers a flush.
        if (totalClassifications > 0 && totalClassifications % 6 == 0) {
            DataResetHelper.flush(getActivity());
        }

        // if user hasn't swiped a drive, prompt them
        if (!PreferenceStore.getBoolean(getActivity(), "PREFS_HAS_SWIPED_DRIVE", false)) {
            if (ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal() == item.getCategory()) {
                messageResId = R.string.drives_first_classified_personal;
            } else if (ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal() == item.getCategory()) {
                messageResId = R.string.drives_first_classified_business;
            }

            // A message is chosen only for Personal or Business; any other category skips the
            // dialog and only logs.
            if (messageResId != 0) {
                // Loading stays on while the dialog is open; every exit path (continue, undo,
                // cancel) turns it off again.
                listener.setLoading(true);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.drives_first_classified_title)
                        .setMessage(messageResId)
                        .setPositiveButton(R.string.drives_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.setLoading(false);
                            }
                        })
                        .setNegativeButton(R.string.drives_undo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.setLoading(false);
                                // Undo from the dialog reverses the classification that was just
                                // pushed onto driveModel.
                                performUndo(true);
                            }
                        })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.setLoading(false);
                            }
                        })
                        .show();
            } else {
                Log.w("MileIQ", "Archived an unclassified drive?!?");
            }

            PreferenceStore.putBoolean(getActivity(), "PREFS_HAS_SWIPED_DRIVE", true);
        } else {
            // Drives over 30 miles trigger an immediate flush; shorter drives wait for the delayed
            // flush scheduled below.
            if (miles > 30.0) {
                DataResetHelper.flush(getActivity());
            }
        }

        updateSummary();
        updateUndoButton();
        scheduleRefresh();
        updateZeroExperience();

        // The delayed flush of 1000 ms is scheduled only when nothing is busy.
        if (!isBusy()) {
            DataResetHelper.scheduleFlush(getActivity(), 1000);
        }
    }

    private void showFrequentDrivePrompt(IDriveMutable drive, int position) {
        hideHint();

        Fragment detail = FrequentDrivePromptFragment.newInstance(drive, DrivesFragment.class.getSimpleName(),
                56, position, driveCount);

        // The dialog is sized to the current height of the body container, so it should be shown
        // only after layout.
        FullSizeMIQBrandDialog.newInstance(detail, brandDialogListener, drives_full_body_container.getHeight()).show(getFragmentManager(), "FULL_SIZE_DIALOG_TAG");
        setSheetExpanded(false);
    }

    private void addMapViewAnalytics(IDriveMutable drive, JSONObject obj) {
        // A map event recorded for a different drive is dropped, so map statistics are only
        // attached to the classification of the drive they were recorded on.
        if (pendingMapEvent != null && !drive.getObjectId().equals(pendingMapEvent.driveId)) {
            pendingMapEvent = null;

        }

        if (endMapEvent != null && !drive.getObjectId().equals(endMapEvent.driveId)) {
            endMapEvent = null;

        }

        // A JSONException here is only printed; the remaining properties in that block are skipped
        // but the classification is still tracked.
        if (pendingMapEvent != null) {
            try {
                obj.put("Map View Start Session Length (Seconds)", pendingMapEvent.sessionLengthSeconds);
                obj.put("Map View Start Zoomed", pendingMapEvent.zoomed);
                obj.put("Map View Start Panned", pendingMapEvent.panned);
                obj.put("Map View Start Is Named Location", pendingMapEvent.isNamedLocation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (endMapEvent != null) {
            try {
                obj.put("Map View End Session Length (Seconds)", endMapEvent.sessionLengthSeconds);
                obj.put("Map View End Zoomed", endMapEvent.zoomed);
                obj.put("Map View End Panned", endMapEvent.panned);
                obj.put("Map View End Is Named Location", endMapEvent.isNamedLocation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void refreshZeroState(boolean delete) {
        if (delete) {
            reloadTotals();
        }

        // Zero-state handling and the tracker update only run once the adapter has no drives left.
        if (adapter.getDriveCount() == 0) {
            updateZeroExperience();
            classifiedTracker.update(activeHolder);
        }
    }

    private void hideHintPager() {
        animateVisibility(false, drive_hint_months_pager);
        showDrivesOverview();
        updateSummary();
    }

    private void updateZeroExperience() {
        DriveLimits limits = DriveLimits.getInstance();

        // Order matters: loading and an open join view win over everything else, so the list is
        // not hidden while data is still arriving or a join is in progress.
        if (limits.isLoading()) {
            AppLogger.debug("updateFeedZeroExperience loading");
        } else if (isChildShowing(DriveJoinFragment.class.getSimpleName())) {
            AppLogger.debug("updateFeedZeroExperience joining");
        } else if (!limits.hasError() && adapter.hasDrives()) {
            AppLogger.info("updateFeedZeroExperience drives=" + adapter.getDriveCount());

            showDriveList(false);
            recyclerView.setVisibility(View.VISIBLE);
            animateVisibility(true, drive_hint_months_pager);
        } else {
            recyclerView.setVisibility(View.GONE);

            if (limits.hasError()) {
                AppLogger.info("updateFeedZeroExperience error");
                hideHintPager();
            } else {
                boolean hasSeenDrives = PreferenceStore.getBoolean(getActivity(), "PREFS_DRIVE_SEEN", false);
                boolean hasZeroMiles = ManagerRegistry.getInstance().hasDrives();
                // The initial history is shown only for a user who has never seen a drive and has
                // none recorded; otherwise the "tap above" hint and summary are shown.
                if (!hasSeenDrives && !hasZeroMiles) {
                    AppLogger.info("updateFeedZeroExperience initial");
                    animateVisibility(false, drive_hint_months_pager);
                    showDriveHistory();
                } else {
                    AppLogger.info("updateFeedZeroExperience miles==0");

                    animateVisibility(true, drive_hint_months_pager);
                    showHintTapAbove();
                    showDriveSummary();
                }
            }
        }
    }

    private void animateVisibility(final boolean visible, final View view) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;

        // Nothing happens when the view already has the target visibility, so repeated calls with
        // the same state do not restart the fade.
        if (view.getVisibility() != newVisibility) {
            // Recomputed inside the branch so the listener captures a final value; it always
            // equals newVisibility.
            final int finalVisibility = visible ? View.VISIBLE : View.GONE;
            final float finalAlpha = visible ? 1.0f : 0.0f;
            ViewPropertyAnimator animate = view.animate();
            // Cancels any running fade on this view first, so a show and a hide in quick
            // succession do not leave a stale listener applying the wrong end state.
            animate.cancel();
            animate.alpha(finalAlpha)
                    .setDuration(scrollOffset)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // When fading in, the view is made visible at alpha 0 only once the
                            // animation starts, so it never flashes at full opacity.
                            if (visible) {
                                view.setAlpha(0.0f);
                                view.setVisibility(finalVisibility);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setAlpha(finalAlpha);

                            // When fading out, the view is set GONE only after the alpha reaches
                            // 0, so it does not vanish before the fade.
                            if (!visible) {
                                view.setVisibility(finalVisibility);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    private void updateUndoButton() {
        boolean hasUndo = this.driveModel.canUndo();

        // Busy takes priority over undo: while a queue operation runs the button is hidden and
        // disabled, even if undo data exists.
        if (this.driveModel.isBusy()) {
            // busy
            this.drive_undo_progress.setVisibility(View.VISIBLE);
            this.drive_undo.setVisibility(View.GONE);
            this.drive_undo.setEnabled(false);
        } else if (hasUndo) {
            // has data to show
            this.drive_undo_progress.setVisibility(View.GONE);
            this.drive_undo.setVisibility(View.VISIBLE);
            this.drive_undo.setEnabled(true);
        } else {
            // empty
            this.drive_undo_progress.setVisibility(View.GONE);
            this.drive_undo.setVisibility(View.GONE);
            this.drive_undo.setEnabled(false);
        }
    }

    private void checkPremiumUser() {
        // Once the premium flag is stored it is never cleared here, so the paused warning is reset
        // at most once per stored flag.
        if (!PreferenceStore.getBoolean(getActivity(), "PREFS_IS_PREMIUM_USER", false)) {
            if (Account.isRegistered() && ManagerRegistry.getInstance().getUser().isPremium()) {
                PreferenceStore.putBoolean(getActivity(), "PREFS_IS_PREMIUM_USER", true);
                resetPausedWarning();
            }
        }
    }

    @Subscribe
    public void useMetricUpdated(UseMetricUpdatedEvent event) {
        AppLogger.debug("DrivesFragment.useMetricUpdated");
        adapter.notifyDataSetChanged();
        updateUnitsDriven();
    }

    private void updateUnitsDriven() {
        double miles = ManagerRegistry.getInstance().getMonthMiles(listener.getListHeight(), listener.getDriveCount());
        String distance;

        if (ManagerRegistry.useMetric()) {
            // Kilometres per mile. Both values are truncated to int for the plural, e.g. 12.9
            // miles shows as 12 and 20.76 km as 20.
            double km = miles * 1.609339952468872;
            distance = getActivity().getResources().getQuantityString(R.plurals.main_header_km_driven, (int) km,
                    (int) km);
        } else {
            distance = getActivity().getResources().getQuantityString(R.plurals.main_header_miles_driven, (int) miles,
                    (int) miles);
        }

        drive_header_units_driven.setText(distance);
    }

    @Subscribe
    public void settingsUpdated(SettingsUpdatedEvent event) {
        AppLogger.debug("DrivesFragment.settingsUpdated");
        checkNewerVersion();
    }

    private void checkNewerVersion() {
        if (VersionChecker.isNewerVersionAvailable(getActivity())) {
            activateWarning(WarningAction.ACTION_NEWER_VERSION);
        } else {
            dismissWarning(WarningAction.ACTION_NEWER_VERSION);
        }
    }

    @Subscribe
    public void userUpdated(UserUpdatedEvent event) {
        AppLogger.debug("DrivesFragment.userUpdated");
        reloadTotals();
        checkUpgradePrompt(true);
        checkPremiumUser();
    }

    private void refreshAfterStats() {
        reloadTotals();
        checkUpgradePrompt(true);
        updateZeroExperience();
    }

    private void checkUpgradePrompt(boolean checkPrompt) {
        // A nonzero driveCount suppresses the upgrade prompt, while the warning card is still
        // updated.
        if (driveCount != 0) {
            checkPrompt = false;
        }

        if (!Account.isRegistered()) {
            int currentDrivesCount = ManagerRegistry.getInstance().getMonthDriveCount(listener.getListHeight(), listener.getDriveCount());

            // The warning card shows from the warning limit upward; the prompt itself needs the
            // separate prompt limit and checkPrompt.
            if (currentDrivesCount >= DriveLimits.getUpgradeWarningLimit()) {
                if (checkPrompt) {
                    if (currentDrivesCount >= DriveLimits.getUpgradePromptLimit()) {
                        UpgradePrompter.showUpgradePrompt(getActivity());
                    }
                }
                // A new header controller is created only when the warning was actually activated;
                // dismissal clears it only when it was actually removed.
                if (activateWarning(WarningAction.ACTION_UPGRADE)) {
                    headerController = new NoticeCardController();
                }
            } else {
                if (dismissWarning(WarningAction.ACTION_UPGRADE)) {
                    headerController = null;
                }
                if (checkPrompt) {
                    // Below the warning limit a pending prompt is cleared, but only on calls that
                    // may prompt.
                    UpgradePrompter.clearUpgradePrompt(getActivity());
                }
            }
        } else {
            // Registered users never see the upgrade card.
            if (dismissWarning(WarningAction.ACTION_UPGRADE)) {
                headerController = null;
            }
        }
    }
}
