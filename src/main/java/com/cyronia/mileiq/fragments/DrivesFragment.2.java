package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.SubscriptionActivity;
import com.cyronia.mileiq.activities.WorkHoursActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.SwipeArrowView;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.drives.DriveQueue;
import com.cyronia.mileiq.models.drives.DriveSummaryState;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.RouteManager;
import com.cyronia.mileiq.service.service.DriveStateService;
import com.cyronia.mileiq.tracking.AnalyticsTracker;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivesFragment extends Fragment implements DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks, DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks, DriveNetworkErrorFragment.NetworkErrorCallbacks,
        DriveActionListener, DriveListListener, DrawerCallback, ActivityEventListener
{
    public interface DrivesCallbacks {
        void expand();
        void addDrawerListener(DrawerLayout.DrawerListener listener);
        void setMonthAndYear(int month, int year);
        void setTitle2(String value);
        void setLoading(boolean visible);

        int getListHeight();
        int getDriveCount();
        boolean isAtTop();
        void refreshList();
        void onDrivesChanged();
    }

    interface ScrollHost {
        void scrollTo(int position);

        boolean isIdle();

        boolean canScrollUp();

        boolean canScrollDown();
    }

    /**
     * Static, so it keeps its value across fragment instances for the whole process.
     */
    private static boolean firstLoad = true;

    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {
        @Override
        public void expand() {
        }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        }

        @Override
        public void setMonthAndYear(int month, int year) {
        }

        @Override
        public void setTitle2(String value) {
        }

        @Override
        public void setLoading(boolean visible) {
        }

        @Override
        public int getListHeight() {
            return 0;
        }

        @Override
        public int getDriveCount() {
            return 0;
        }

        @Override
        public boolean isAtTop() {
            return false;
        }

        @Override
        public void refreshList() {
        }

        @Override
        public void onDrivesChanged() {
        }
    };

    //CHECKSTYLE:OFF
    @BindView(R.id.swipe_business_arrow) SwipeArrowView swipe_business_arrow;
    @BindView(R.id.swipe_business_icon) ImageView swipe_business_icon;
    @BindView(R.id.swipe_hint_business_text) TextView swipe_hint_business_text;
    @BindView(R.id.swipe_hint_personal_text) TextView swipe_hint_personal_text;
    @BindView(R.id.swipe_personal_arrow) SwipeArrowView swipe_personal_arrow;
    @BindView(R.id.swipe_personal_icon) ImageView swipe_personal_icon;
    @BindView(R.id.main_drive_loading) RelativeLayout main_drive_loading;
    //CHECKSTYLE:ON

    private DrivesCallbacks listener = defaultListener;

    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private List<View> headerViews;
    private int footerHeight;
    private int baseMargin;
    private int bottomPadding;
    private BottomSheetBehavior bottomSheet;

    private NoticeCardController headerController;

    private DriveQueue driveModel = new DriveQueue();
    private DriveItemTouchHelper itemTouchHelper;

    private DriveAdapterHelper activeHolder;

    Handler handler;
    VisibilityListener visibilityListener;

    private int syleDorCount;
    private int currentPosition;
    private String currentDriveId;
    private Date lastUpdated;
    private Timer refreshTimer;
    private GestureDetector gestureDetector;

    /**
     * Replaces the two source drives with the combined one and records the join, so it can be
     * undone. If any argument is null, only the list is shown again and nothing else changes.
     */
    @Override
    public void onJoinComplete(String firstDriveId, String secondDriveId, IDriveMutable combinedDrive, MonthStats monthStats)
    {
        AppLogger.log("DrivesFragment.joinDrivesComplete");
        if (firstDriveId != null && secondDriveId != null && combinedDrive != null) {
            adapter.removeDrive(firstDriveId, false);
            adapter.removeDrive(secondDriveId, false);
            adapter.addDrive(combinedDrive, false);

            // Queue the join so undoLastAction can revert it later.
            DriveSummaryState summary = DriveSummaryState.ofJoin(combinedDrive);
            driveModel.add(summary);
            ManagerRegistry.getInstance().setMonthStats(monthStats);
            showDriveList(true);
            adapter.notifyDataSetChanged();
            reloadTotals();
            updateSummary();
            updateUndoButton();
        } else {
            showDriveList(true);
        }
    }

    @Override
    public void onUnjoinComplete(String driveId, ArrayList<IDriveMutable> drives, MonthStats monthStats) {
        AppLogger.log("DrivesFragment.unjoinDrivesComplete");
        driveModel.setInProgress(null);
        // On failure the join entry stays in the queue, so the user can try the undo again.
        if (driveId == null || drives == null || monthStats == null) {
            showDriveList(true);
            updateUndoButton();
        } else {
            // Drop the join entry only once the split drives are known to be back.
            driveModel.removeLast();
            adapter.removeDrive(driveId, true);
            adapter.addDrives(drives);
            ManagerRegistry.getInstance().setMonthStats(monthStats);
            showDriveList(true);
            adapter.notifyDataSetChanged();
            // Scroll to the most recent of the restored drives, so the user sees where they
            // reappeared.
            final int newDrivePosition = adapter.getDrivePosition(latestDriveId(drives));
            recyclerView.scrollToPosition(newDrivePosition);
            refreshViews();

            // Timing is logged only for the usual case of exactly two drives.
            if (drives.size() == 2) {
                DriveJoinFragment.logJoinTiming("Undo", drives.get(0), drives.get(1));
            }
        }
    }

    /**
     * Reverts the most recent queued action. It resolves to null, without touching anything, while
     * another undo is still running or when the queue is empty.
     */
    Task<DriveSummaryState> undoLastAction(final Context context) {
        // Only one undo may run at a time. The in-progress slot stays set until the save finishes,
        // or until onUnjoinComplete runs for a join.
        if (driveModel.getInProgress() != null || !driveModel.hasEntries()) {
            return Task.forResult((DriveSummaryState) null);
        }

        final DriveSummaryState summary = driveModel.removeLast();
        final IDriveMutable drive = summary.getDrive();
        final Context appContext = context.getApplicationContext();
        Task<DriveSummaryState> chained;

        // Mark the entry as in progress before any async work starts, so a second tap during the
        // save hits the guard above.
        driveModel.setInProgress(summary);

        // Resets the stored card state for this drive so the card no longer shows the undone
        // action while it is re-added.
        adapter.driveStore.setState(drive.getObjectId(), -1);

        // A join is undone through the unjoin flow, so it is handed back as is. The in-progress
        // slot stays set here and is cleared in onUnjoinComplete.
        if (summary.isJoin()) {
            chained = Task.forResult(summary);
        } else {
            if (summary.isDelete()) {
                // A deleted drive comes back as unclassified. The flag records that the previous
                // state was a delete.
                drive.updateIsOldStateDelete(true);
                drive.updateState(ApiClient.DriveState.MIQ_DRIVE_UNCLASSIFIED.ordinal());
                classifiedTracker.trackUndo();
                classifiedTracker.trackDeleteUndone();
            } else if (summary.isClassification()) {
                if (drive.getCategory() == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()) {
                    classifiedTracker.trackUndo();
                    classifiedTracker.trackBusinessUndone();
                } else if (drive.getCategory() == ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()) {
                    classifiedTracker.trackUndo();
                    classifiedTracker.trackPersonalUndone();
                }
                // Store the category before it is overwritten below. Otherwise the undone
                // classification would be lost.
                drive.updateOldUndoneClassificationCategory(drive.getCategory());
                drive.updateState(ApiClient.DriveState.MIQ_DRIVE_UNCLASSIFIED.ordinal());
                drive.updateCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified.ordinal());
                drive.updatePurpose(null);
            }

            // Runs on the UI thread because the continuation changes the adapter. The in-progress
            // slot is cleared on both success and failure.
            chained = drive.save(context).continueWithTask(new Continuation<Void, Task<DriveSummaryState>>() {
                @Override
                public Task<DriveSummaryState> then(Task<Void> task) {
                    driveModel.setInProgress(null);
                    if (task.isFaulted()) {
                        AppLogger.log("DrivesFragment.undoLastAction.saveInBackground " + drive.getObjectId(), task.getError());
                        // On failure the queue entry is not restored, because removeLast already
                        // dropped it. The error is reported and the task faults.
                        Account.reportError(appContext, "Undo", "Drive", task.getError(), 3600L);
                        return Task.forError(task.getError());
                    }

                    AppLogger.log("DrivesFragment.undoLastAction.saveInBackground " + drive.getObjectId());
                    // Rolls back the per-route counters that the classification had advanced. The
                    // updated drive is then pushed into the adapter.
                    if (ManagerRegistry.getInstance().isRouteClassificationEnabled()) {
                        drive.decrementRouteClassificationStreak();
                        drive.incrementRouteUnclassifiedDrivesCount();
                        drive.decrementRouteTotalDrivesClassified();
                        drive.setRoutePrompted(false);

                        adapter.refreshDrive(drive);
                    }

                    if (summary.isRouteClassification()) {
                        RouteManager.getInstance().getRouteClassifier().undoRouteClassification(getActivity(), drive.getRouteID());

                        // A route classification that covered several drives changed more than
                        // this one card, so the whole list is reloaded. A single-drive route only
                        // needs this card re-added.
                        if (summary.getRouteDriveCount() > 1) {
                            refreshDrives(false);
                        } else {
                            adapter.addDrive(drive, true);
                        }
                    } else {
                        adapter.addDrive(drive, true);
                    }
                    return Task.forResult(summary);
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return chained;
    }

    interface VisibilityListener {
        void onLoadingChanged(boolean loading);
    }

    /**
     * Padding depends on the sheet state, so it must be recomputed after the state is set.
     */
    private void setSheetExpanded(boolean expanded) {
        if (expanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        updateContentPadding();
    }

    int scrollOffset;

    /**
     * Static, so it holds no implicit reference to a fragment. The target fragment arrives in
     * message.obj, and only what == 1 is handled.
     */
    private static class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // refresh the visible cards of the fragment passed as obj
                case 1:
                    DrivesFragment fragment = (DrivesFragment) message.obj;
                    fragment.refreshVisibleHolders();
                    break;

                default:
                    break;
            }
        }
    }

    enum WarningAction {
        ACTION_TRACKING_PAUSED,
        ACTION_NO_GOOGLE_SERVICES,
        ACTION_ENABLE_LOCATION,
        ACTION_LOCATION_GPS,
        ACTION_LOCATION_PERMISSION,
        ACTION_UPGRADE,
        ACTION_SYLEDOR_DRIVE_COUNT,
        ACTION_NEWER_VERSION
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
         * Not a real row type. It marks the number of types that come before it.
         */
        DriveListItemTypeCount
    }

    private static class ReferralNoticeItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class WarningItem extends ListItem {
        WarningAction warning;

        WarningItem(WarningAction warning) { this.warning = warning; }

        @Override
        ItemType getType() { return ItemType.WarningCard; }
    }

    private static class DriveCardItem extends ListItem {
        String driveId;

        DriveCardItem(String driveId, long createdAt) { this.driveId = driveId; }

        @Override
        ItemType getType() { return ItemType.DriveCard; }
    }

    private static class DriveJoinItem extends ListItem {
        String driveId;
        String detail;

        DriveJoinItem(String driveId, String detail) {
            this.driveId = driveId;
            this.detail = detail;
        }

        @Override
        ItemType getType() { return ItemType.DriveJoinWidget; }
    }

    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() { return ItemType.HeadingSpacer; }
    }

    private static class PreviousMonthItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.PreviousMonth;
        }
    }

    private abstract static class ListItem {
        abstract ItemType getType();
    }

    /**
     * Runs the action for a tapped warning card. A "Notice Card" analytics event is sent only for
     * the cases that set analyticsName.
     */
    private void handleCardAction(WarningViewHolder holder) {
        String analyticsName = null;
        switch (holder.warning) {
            case ACTION_TRACKING_PAUSED:
                DriveStateService.sendCommand(getActivity(), 8);

                // Auto-resume is turned off before tracking is re-enabled and recorded on the
                // account. The user then sees a confirmation dialog.
                PreferenceStore.putBoolean(getActivity(), "PREF_AUTO_RESUME_DETECTION_TIME", false);
                ManagerRegistry.setTrackingEnabled(getActivity(), true);
                Account.setTracking(getActivity(), "Unpause Notice Card", true);

                new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.tracking_resumed_title)
                    .setMessage(R.string.tracking_resumed_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();

                scheduleRefresh();
                break;

            case ACTION_NO_GOOGLE_SERVICES:
                analyticsName = "No Google Services";
                break;

            case ACTION_ENABLE_LOCATION:
            case ACTION_LOCATION_GPS:
                analyticsName = "Enable Location";
                listener.refreshList();
                break;

            case ACTION_LOCATION_PERMISSION:
                Intent intent = Utilities.getPermissionSettingsIntent(getActivity());
                getActivity().startActivity(intent);
                break;

            case ACTION_UPGRADE:
                if (headerController != null) {
                    headerController.logUpgradeTapped();
                }

                Intent subIntent = new Intent(getActivity(), SubscriptionActivity.class);
                subIntent.putExtra("EXTRA_ANALYTICS_SOURCE", "Upgrade Card");
                subIntent.putExtra("EXTRA_MODAL_CLOSE", true);
                getActivity().startActivity(subIntent);
                break;

            case ACTION_SYLEDOR_DRIVE_COUNT:
                Intent cardIntent = new Intent(getActivity(), WorkHoursActivity.class);
                // Request code 52 lets the result from WorkHoursActivity be told apart from other
                // results.
                startActivityForResult(cardIntent, 52);

                JSONObject properties = new JSONObject();
                try {
                    properties.put("Syledor Count", syleDorCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AnalyticsManager.getInstance().trackEvent("app_SetHoursNoticeTouched", properties);
                analyticsName = "Syledor Count";
                break;

            case ACTION_NEWER_VERSION:
                analyticsName = "Newer Version";
                Utilities.openAppStore((Context) getActivity());
                break;
        }

        if (analyticsName != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("Type", analyticsName);
                properties.put("Action", "Card Button Tapped");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AnalyticsManager.getInstance().trackEvent("Notice Card", properties);
        }
    }

    /**
     * Only the auto-classified count and newer-version cards react to being dismissed. Other
     * warnings are ignored and send no analytics.
     */
    private void handleDismissAction(WarningAction warning) {
        String analyticsName = null;
        switch (warning) {
            case ACTION_SYLEDOR_DRIVE_COUNT:
                analyticsName = "Syledor Count";
                showAutoClassifyNotice();
                break;

            case ACTION_NEWER_VERSION:
                analyticsName = "Newer Version";
                showNewerVersionWarning();
                break;

            default:
                break;
        }

        if (analyticsName != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("Type", analyticsName);
                properties.put("Action", "Card Dismissed");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AnalyticsManager.getInstance().trackEvent("Notice Card", properties);
        }
    }

    private void refreshBottomDriveList() {
        // The list height and drive count from the host are passed in the month and year positions
        // of showMonth.
        showMonth(listener.getListHeight(), listener.getDriveCount(), "Bottom Drive List");
    }

    private void performFooterButtonAction() {
        // getPreviousCalendar may return null. In that case nothing is shown and the event is only
        // logged.
        Calendar calendar = getPreviousCalendar();
        if (calendar != null) {
            showMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), "Bottom Drive List", true);
        } else {
            AppLogger.log("performFooterButtonAction on null calendar!");
        }
    }

    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {
        String firstDriveId;
        String secondDriveId;
        ViewGroup joinContainer;

        DriveJoinViewHolder(View view) {
            super(view);
            joinContainer = (ViewGroup) view.findViewById(R.id.drive_card_join);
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

        WarningViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.list_item_warning_icon);
            title = (TextView) view.findViewById(R.id.list_item_warning_title);
            text = (TextView) view.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) view.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) view.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) view.findViewById(R.id.list_item_warning_progress);

            // Both buttons carry the holder as their tag, so one click handler can get back the
            // holder and its warning.
            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    /**
     * With a focused view, the keyboard is hidden for that window. Without one, the window's soft
     * input mode is set to hidden with adjust-pan instead. Either way a refresh is scheduled.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        scheduleRefresh();
    }

    private void initGestureDetector() {
        // Built once per fragment. Later calls reuse the existing detector.
        if (gestureDetector != null) return;

        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Loading is shown while the dialog is up. Both OK and cancel clear it, so it
                // cannot get stuck on.
                listener.setLoading(true);

                new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.drives_none_swiped_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.setLoading(false);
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

                // Returns the default result, so the fling itself is not consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
    }

    private void showLoadingAnimation(final boolean visible) {
        // The spinner is placed above the footer or the sheet, depending on the sheet's current
        // state.
        int computedMargin = computeBottomMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_drive_loading.getLayoutParams();

        layoutParams.bottomMargin = computedMargin;
        main_drive_loading.setLayoutParams(layoutParams);

        final View myView = main_drive_loading.findViewById(R.id.main_drive_loading_image);
        final AnimationDrawable animation = (AnimationDrawable) myView.getBackground();
        // With no background drawable there is nothing to animate, so visibility is left
        // unchanged.
        if (animation != null) {
            main_drive_loading.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable is posted and may run after the fragment has paused. In that
                    // case it does nothing.
                    if (!isResumed()) return;

                    if (visible) {
                        main_drive_loading.setVisibility(View.VISIBLE);
                        animation.start();
                    } else {
                        animation.stop();
                        main_drive_loading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * A collapsed or hidden sheet subtracts the footer height. For example, with baseMargin 120
     * and footerHeight 48, the margin is 72; when expanded it stays 120.
     */
    private int computeBottomMargin() {
        int computedMargin;
        if ((bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) || (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN)) {
            computedMargin = baseMargin - footerHeight;
        } else {
            computedMargin = baseMargin;
        }
        return computedMargin;
    }

    void updateSwipeHints(ApiClient.DriveCategory category) {
        Drawable personalIcon = swipe_personal_icon.getDrawable();
        Drawable businessIcon = swipe_business_icon.getDrawable();

        int personalColor;
        int businessColor;

        switch (category) {
            case MMDriveCategoryPersonal:
                personalColor = ContextCompat.getColor(getActivity(), R.color.miq_personal);
                businessColor = ContextCompat.getColor(getActivity(), R.color.gray400);
                break;

            case MMDriveCategoryBusiness:
            // Commute is highlighted with the business color.
            case MMDriveCategoryCommute:
                personalColor = ContextCompat.getColor(getActivity(), R.color.gray400);
                businessColor = ContextCompat.getColor(getActivity(), R.color.miq_business);
                break;

            // Unclassified and other categories show both hints in the same gray.
            default:
                personalColor = ContextCompat.getColor(getActivity(), R.color.gray400);
                businessColor = personalColor;
                break;
        }

        swipe_hint_personal_text.setTextColor(personalColor);
        personalIcon.setColorFilter(personalColor, PorterDuff.Mode.SRC_ATOP);
        swipe_personal_arrow.setColor(personalColor);

        swipe_hint_business_text.setTextColor(businessColor);
        businessIcon.setColorFilter(businessColor, PorterDuff.Mode.SRC_ATOP);
        swipe_business_arrow.setColor(businessColor);
    }

    void applySwipeCategory(ClassifyCardViewHolder holder, ApiClient.DriveCategory category) {
        holder.setCategory(category, distanceFormat);
        updateSwipeHints(category);
    }

    /**
     * Returns true only if a focused EditText lost focus. The keyboard is hidden only when refresh
     * is true, even if focus was not an EditText.
     */
    private boolean dismissKeyboard(boolean refresh) {
        boolean clearedFocus = false;

        if (Utilities.isKeyboardVisible(getActivity())) {
            View peek = getActivity().getWindow().getCurrentFocus();
            if (peek instanceof EditText) {
                peek.clearFocus();
                clearedFocus = true;
            }

            if (refresh) {
                hideKeyboard(peek);
            }
        }
        return clearedFocus;
    }

    private AnalyticsTracker classifiedTracker = new AnalyticsTracker();
    private NumberFormat distanceFormat;

    /**
     * Fire-and-forget save. A failure is only logged at debug level.
     */
    private void saveDrive(final IDriveMutable drive) {
        drive.save(getActivity())
            .continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    AppLogger.debug("DrivesFragment: drive saved " + drive.getObjectId(), task.getError());
                    return null;
                }
            });

        // The timed event is started right away and does not wait for the save to finish.
        AnalyticsManager.getInstance().trackTimedEvent(getActivity().getApplicationContext(), "Edit Drive", 3600L);
    }

    /**
     * Swaps in the feedback labels and icons on both sides of the classify card.
     */
    void bindFeedbackCard(ClassifyCardViewHolder holder) {
        holder.businessIcon.setImageResource(R.drawable.ic_drivecard_classify_business);
        holder.businessLabel.setText(R.string.drives_feedback_business);

        holder.personalIcon.setImageResource(R.drawable.ic_drivecard_classify_personal);
        holder.personalLabel.setText(R.string.drives_feedback_personal);
    }
}
