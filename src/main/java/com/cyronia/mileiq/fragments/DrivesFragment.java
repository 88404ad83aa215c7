package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.ReferralActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.components.SwipeArrowView;
import com.cyronia.mileiq.dialogs.BrandDialogCallback;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.drives.AllSummarizedSyleDorDrives;
import com.cyronia.mileiq.models.drives.DriveQueue;
import com.cyronia.mileiq.models.drives.DriveSummaryState;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.ApiClient.DriveCategory;
import com.cyronia.mileiq.service.api.ApiClient.DriveState;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.receivers.LocationProvidersChangedOrderedReceiver;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class DrivesFragment extends Fragment
        implements DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks, DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener, DriveInfoCallbacks,
        DrawerCallback, ActivityEventListener {
    private static final String DRIVE_CHILD_FRAGMENT_TAG = "TAG_DRIVE_CHILD_FRAGMENT";

    /**
     * No-op callbacks used until a host supplies its own.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {
        @Override
        public void onDrivesChanged() { }

        @Override
        public void setMonthAndYear(int monthAndYear, int year) { }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener listener) { }

        @Override
        public void setTitle2(String driveCount) { }

        @Override
        public void setLoading(boolean isLoading) {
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
        public void expand() {
        }
    };
    /**
     * Shared ordering for drive lists, delegating to compareByEndTime so every sort uses the same
     * newest-first rule.
     */
    private static Comparator<IDriveMutable> driveComparator = new
            Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareDrives((IDriveMutable)o1, (IDriveMutable)o2);
        }

        public int compareDrives(IDriveMutable d1, IDriveMutable d2) {
            return compareByEndTime(d1, d2);
        }

    };
    /**
     * Static, so the value is shared by every instance of this fragment in the process and
     * outlives any single view.
     */
    private static boolean needsScrollToTop = true;
    @BindView(R.id.appbar_separator)
    View appbar_separator;
    @BindView(R.id.drive_auto_classification_status_image)
    ImageButton drive_auto_classification_status_image;
    @BindView(R.id.drive_classification_count)
    TextView drive_classification_count;
    @BindView(R.id.drive_header_units_driven)
    TextView drive_header_units_driven;
    @BindView(R.id.drive_hint_gradient_thing)
    View drive_hint_gradient_thing;
    @BindView(R.id.drive_hint_months_pager)
    SimpleVerticalViewPager drive_hint_months_pager;
    @BindView(R.id.drive_list_background)
    View drive_list_background;
    @BindView(R.id.drive_progress)
    ProgressBar drive_progress;
    @BindView(R.id.drive_totals_digit_hundred_thousands)
    TextView drive_totals_digit_hundred_thousands;
    @BindView(R.id.drive_totals_digit_hundreds)
    TextView drive_totals_digit_hundreds;
    @BindView(R.id.drive_totals_digit_ones)
    TextView drive_totals_digit_ones;
    @BindView(R.id.drive_totals_digit_ten_thousands)
    TextView drive_totals_digit_ten_thousands;
    @BindView(R.id.drive_totals_digit_tens)
    TextView drive_totals_digit_tens;
    @BindView(R.id.drive_totals_digit_thousands)
    TextView drive_totals_digit_thousands;
    @BindView(R.id.drive_totals_drives)
    TextView drive_totals_drives;
    @BindView(R.id.drive_totals_value)
    TextView drive_totals_value;
    @BindView(R.id.drive_undo)
    ImageButton drive_undo;
    @BindView(R.id.drive_undo_progress)
    ProgressBar drive_undo_progress;
    @BindView(R.id.drives_fragment_app_bar_layout)
    AppBarLayout drives_fragment_app_bar_layout;
    @BindView(R.id.drives_full_body_container)
    ViewGroup drives_full_body_container;
    @BindView(R.id.fragment_main_toolbar)
    Toolbar fragment_main_toolbar;
    @BindView(R.id.fragment_main_toolbar_hider)
    View fragment_main_toolbar_hider;
    @BindView(R.id.main_bottom_sheet)
    ViewGroup main_bottom_sheet;
    @BindView(R.id.main_bottom_sheet_container)
    FrameLayout main_bottom_sheet_container;
    @BindView(R.id.main_container)
    FrameLayout main_container;
    @BindView(R.id.main_drive_loading)
    RelativeLayout main_drive_loading;
    @BindView(R.id.main_footer)
    ViewGroup main_footer;
    @BindView(R.id.main_list_refresh)
    DrivesSwipeRefreshLayout main_list_refresh;
    @BindView(R.id.main_toolbar_collapsed_drives_value)
    TextView main_toolbar_collapsed_drives_value;
    @BindView(R.id.swipe_business_arrow)
    SwipeArrowView swipe_business_arrow;
    @BindView(R.id.swipe_business_icon)
    ImageView swipe_business_icon;

    @BindView(R.id.swipe_hint_business)
    ViewGroup swipe_hint_business;
    @BindView(R.id.swipe_hint_business_text)
    TextView swipe_hint_business_text;

    @BindView(R.id.swipe_hint_personal)
    ViewGroup swipe_hint_personal;
    @BindView(R.id.swipe_hint_personal_text)
    TextView swipe_hint_personal_text;

    @BindView(R.id.swipe_or_text)
    TextView swipe_or_text;
    @BindView(R.id.swipe_personal_arrow)
    SwipeArrowView swipe_personal_arrow;
    @BindView(R.id.swipe_personal_icon)
    ImageView swipe_personal_icon;
    @BindView(R.id.toolbar_month_display)
    TextView toolbar_month_display;
    @BindView(R.id.toolbar_month_prompt)
    ImageView toolbar_month_prompt;
    @BindView(R.id.toolbar_month_selection)
    View toolbar_month_selection;
    @BindView(R.id.view_separator_to_end_of_auto_classification_image)
    View view_separator_to_end_of_auto_classification_image;
    private float peekRatio = 1.3f;
    private BottomSheetBehavior bottomSheet;
    Handler handler;
    private int bottomPadding;
    private Timer refreshTimer;
    private com.cyronia.mileiq.tracking.AnalyticsTracker classifiedTracker = new
            com.cyronia.mileiq.tracking.AnalyticsTracker();
    private String selectedDriveId;
    private Date lastDrivesUpdateTime;
    private boolean drawerDragging;
    private List<View> headerViews;
    private com.cyronia.mileiq.helpers.DriveHelper driveHelper;
    private String featureToShow;
    private Date selectedDate;
    private double totalValue;
    private double currentMiles;
    private GestureDetector gestureDetector;
    private int baseMargin;
    private int bodyMinusToolbarHeight;
    private int expandedPosition;
    private int topMarginPx;
    private SnappingLinearLayoutManager layoutManager;
    int scrollOffset;
    private ActionBarController actionBarController;
    private int headerCount;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetCallback;
    private BottomSheetBehavior bottomSheetBehavior;
    private Unbinder unbinder;
    private ItemTouchCallback itemTouchCallback = new ItemTouchCallback();
    private DriveItemTouchHelper itemTouchHelper;
    private NoticeCardController headerController;
    /**
     * Keeps the host's loading state in step with the brand dialog. After dismissal it re-expands
     * the sheet only once the dialog's slide-out animation time has passed, and only if the
     * fragment is still resumed, so a paused fragment never touches its views.
     */
    private BrandDialogCallback brandDialogListener = new BrandDialogCallback() {
        @Override
        public void onDialogShown() {
            listener.setLoading(true);
        }

        @Override
        public void onDialogDismissed() {
            listener.setLoading(false);
            if (isResumed()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSheetExpanded(true);
                    }
                }, getResources()
                        .getInteger(R.integer.full_size_miq_brand_dialog_slide_animation_time));
            }
        }
    };
    /**
     * Starts as the shared no-op callbacks, so calls made before a host is attached do nothing
     * instead of throwing.
     */
    private DrivesCallbacks listener = defaultListener;
    private ProgressDialog progressDialog;
    private DriveQueue driveModel = new DriveQueue();
    private ShowMapEvent pendingMapEvent;
    private ShowMapEvent endMapEvent;
    private long lastLoadTime;
    private NumberFormat currencyFormat;
    private NumberFormat currencyFormat2;
    private NumberFormat currencyFormatNoSymbol;

    private NumberFormat distanceFormat;
    private AllSummarizedSyleDorDrives syleDorDrives;
    private int syleDorCount;
    /**
     * Ordered broadcast receiver for location provider changes. It re-checks location only while
     * this fragment is resumed, but it always aborts the broadcast, so lower-priority receivers of
     * the same ordered broadcast never see it while this one is registered.
     */
    private LocationProvidersChangedOrderedReceiver locationChangedReceiver = new
            LocationProvidersChangedOrderedReceiver(true) {

        @Override
        public void handleForeground(Context context, Intent intent) {
            if (isResumed()) {
                ensureLocationEnabled();
            }
            abortBroadcast();
        }
    };
    private double distance;
    private int hintTargetPosition;
    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private int footerHeight;
    private int driveCount;
    private int toolbarHeight;
    private String lastDriveId;
    VisibilityListener visibilityListener;

    interface VisibilityListener {
        void onLoadingChanged(boolean isLoading);
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface RefreshCallback {
        void onScrollStopped();
    }

    public interface DrivesCallbacks {
        void onDrivesChanged();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void setTitle2(String title2);

        void setLoading(boolean isLoading);

        int getListHeight();

        int getDriveCount();

        boolean isAtTop();

        void refreshList();

        void expand();
    }

    /**
     * Newest drive first: a later end time on the right gives a negative result, so it sorts
     * before the left. Math.signum on the long difference keeps the result in -1..1; casting the
     * raw millisecond difference to int could overflow and flip the sign for drives far apart.
     */
    private static int compareByEndTime(IDriveMutable left, IDriveMutable right) {
        return (int) Math.signum(right.getEndedAt().getTime() - left.getEndedAt()
                .getTime());
    }

    /**
     * Requires a non-empty list; drives.get(0) throws on an empty one. Starts from the first
     * drive's id and end time and walks the whole list, including the first element again.
     */
    private static String latestDriveId(List<IDriveMutable> drives) {
        String result = drives.get(0).getObjectId();
        long mostRecent = drives.get(0).getEndedAt().getTime();
        for (IDriveMutable drive: drives) {
            result = drive.getEndedAt().getTime() > mostRecent
                    ? drive.getObjectId()
                    : result;
        }
        return result;
    }

    // A drive can be joined to another when it starts no more than the configured
    // number of seconds after the other one ends.
    private static boolean canJoinDrives(IDriveMutable left, IDriveMutable right) {
        boolean result;
        if (!ConfigManager.getInstance().isJoinEnabled() || left == null || right
                == null) {
            result = false;
        } else {
            int maxElapsed = ConfigManager.getInstance().getJoinMaxElapsedSeconds();
            // Whole seconds from right's end to left's start, truncated by integer division. For
            // example, right ending at 10:00:00.000 and left starting at 10:02:30.900 gives 150900
            // ms, so 150 seconds, which passes when the maximum is 150 or more.
            long elapsedSeconds =
                    (left.getStartedAt().getTime() - right.getEndedAt().getTime())
                            / 1000;
            // A negative gap means left starts before right ends (overlap or wrong order), which
            // is never joinable. The upper bound is inclusive.
            result = elapsedSeconds >= 0 && elapsedSeconds <= maxElapsed;
            if (result) {
                AppLogger.debug("Join ok for " + left.getObjectId() + " + " + right
                        .getObjectId()
                        + " elapsed=" + elapsedSeconds + " max="
                        + maxElapsed);
            } else {
                AppLogger.debug("Join not ok for " + left.getObjectId() + " + "
                        + right.getObjectId()
                        + " elapsed=" + elapsedSeconds + " max="
                        + maxElapsed);
            }
        }
        return result;
    }

    /**
     * Picks the "view drives" text both when the month has no displayable drives and when nothing
     * is left unclassified. Only a month with drives and a positive unclassified value asks the
     * user to classify.
     */
    static String monthSummary(Context context, String monthAndYear, MonthStats stats) {
        if (stats.totalDisplayDrives(Account.getCurrent()) == 0) {
            return context.getString(R.string.drive_view_drives, monthAndYear);
        }
        if (stats.unclassifiedValue <= 0) {
            return context.getString(R.string.drive_view_drives, monthAndYear);
        }
        return context.getString(R.string.drive_classify_drives, monthAndYear);
    }

    /**
     * Same three cases as monthSummary. With no drives it shows the no-drives text. With nothing
     * unclassified it reports the month's total value. Otherwise it reports the unclassified value
     * as potential value. Both value texts also receive the classified colour as a format
     * argument.
     */
    static String monthSummaryWithValue(Context context, String monthAndYear, MonthStats stats, NumberFormat currencyFormat) {
        if (stats.totalDisplayDrives(Account.getCurrent()) == 0) {
            return context.getString(R.string.drive_no_drives, monthAndYear);
        }
        if (stats.unclassifiedValue <= 0) {
            return context.getString(R.string.drive_you_have_value, currencyFormat
                    .format(stats.value()), monthAndYear, Utilities.getColor(context,
                    R.color.miq_classified));
        }

        return context.getString(R.string.drive_you_have_potential, currencyFormat
                .format(stats.unclassifiedValue), monthAndYear, Utilities.getColor(context,
                R.color.miq_classified));
    }

    /**
     * Maps the numeric swipe or action type to a category: 4 is personal and 8 is business. Any
     * other value, including 0, falls back to unclassified instead of failing.
     */
    private static DriveCategory categoryForType(int type) {
        DriveCategory result;
        switch (type) {
            case 4:
                result = DriveCategory.MMDriveCategoryPersonal;
                break;
            case 8:
                result = DriveCategory.MMDriveCategoryBusiness;
                break;
            default:
                result = DriveCategory.MMDriveCategoryUnclassified;
                break;
        }
        return result;
    }

    // Linear interpolation from start to end; r is clamped to [0, 1].
    private static double lerp(double start, double end, double r) {
        double result = start;
        if (!(r < 0)) {
            if (r > 1) {
                result = end;
            } else {
                result = start + (end - start) * r;
            }
        }
        return result;
    }

    @Override
    public Calendar getCurrentCalendar() {
        // The calendar is derived from the host's reported list height and drive count, so it
        // changes whenever those change.
        return PreferenceStore.calendarFor(listener.getListHeight(), listener.getDriveCount());
    }

    @Override
    public Calendar getPreviousCalendar() {
        // Returns null when no stats are held for the current month. The month and year are read
        // from two separate calls to getCurrentCalendar.
        MonthStats stats = ManagerRegistry.getInstance()
                .getMonthStats(getCurrentCalendar().get(Calendar.MONTH), getCurrentCalendar().get(Calendar.YEAR));
        return stats == null ? null : stats.getCalendar();
    }

    @Override
    public void onReferFriendClicked() {
        openReferral();
    }

    private void openReferral() {
        Intent intent = new Intent(getActivity(), ReferralActivity.class);
        intent.putExtra("EXTRA_MODAL_CLOSE", true);
        startActivity(intent);
    }

    /**
     * Idle means no drives are counted; it says nothing about loading in progress.
     */
    public boolean isIdle() {
        return driveCount == 0;
    }

    @Override
    public void onHintSelected(int hintId) {
        if (hintId == 1) {
            hideHint();
        } else {
            AppLogger.warn("Unknown hint id " + hintId);
        }
    }

    public boolean hasSelectedMonthStats() {
        return ManagerRegistry.getInstance()
                .getMonthStats(getCurrentCalendar().get(Calendar.MONTH), getCurrentCalendar().get(Calendar.YEAR)) != null;
    }

    @Override
    public void onInitialViewClicked() {
        showDriveList(false);
        refreshDrives(false);
    }

    @Override
    public void onReferFriendFooterClicked() {
        openReferral();
    }

    @Override
    public IDriveMutable findDrive(String driveId) {
        return adapter.driveStore.findDrive(driveId);
    }

    /**
     * When the fragment is not resumed, the call is not immediate and the adapter has no items,
     * nothing is shown. lastDrivesUpdateTime is cleared instead, so the next update is not skipped
     * as up to date.
     */
    private void showDriveList(boolean immediate) {
        if (!isResumed() && !immediate && !adapter.hasItems()) {
            lastDrivesUpdateTime = null;
        } else {
            FragmentManager fm = getChildFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag(DRIVE_CHILD_FRAGMENT_TAG);
            if (currentFragment != null) {
                AppLogger.debug("showDriveListFragment current=" + currentFragment.getTag());
                FragmentTransaction transaction = fm
                        .beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .a(currentFragment);
                // An immediate request commits differently from a normal one, and the manager call
                // that follows runs pending work right away, so the child is gone before the sheet
                // expands.
                if (immediate) {
                    transaction.c();
                } else {
                    transaction.b();
                }
                fm.b();
            } else {
                AppLogger.debug("showDriveListFragment <none>");
            }
            setSheetExpanded(true);
        }
    }

    private boolean isChildShowing(String fragmentClass) {
        boolean result = false;
        FragmentManager fm = getChildFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(DRIVE_CHILD_FRAGMENT_TAG);
        // Compares by simple class name, so two different classes with the same simple name would
        // count as the same child.
        if (currentFragment != null && currentFragment.getClass().getSimpleName().equals(fragmentClass)) {
            result = true;
        }
        return result;
    }

    // Adds or replaces the child fragment unless one of the same class is already shown.
    private void showChildFragment(ChildFragmentSource source, Bundle args) {
        if (!isResumed()) {
            lastDrivesUpdateTime = null;
        } else {
            // Expands the app bar and recomputes padding before the swap, so the new child lays
            // out against the final insets.
            drives_fragment_app_bar_layout.setExpanded(true, true);
            updateContentPadding();
            FragmentManager fm = getChildFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag(DRIVE_CHILD_FRAGMENT_TAG);
            AppLogger.debug("showChildFragment " + source.getTitle() + " current="
                    + (currentFragment == null ? "null" : currentFragment.getClass().getSimpleName()));
            // If a child of the same class is already showing, the arguments passed here are
            // ignored and that child is kept as is.
            if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals(source.getTitle())) {
                FragmentTransaction transaction = fm
                        .beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                Fragment newFragment = source.createFragment();
                if (args != null) {
                    newFragment.setArguments(args);
                }
                // Only one child ever carries DRIVE_CHILD_FRAGMENT_TAG in main_container: an
                // existing child is replaced rather than stacked.
                if (currentFragment != null) {
                    transaction.b(R.id.main_container, newFragment, DRIVE_CHILD_FRAGMENT_TAG);
                } else {
                    transaction.a(R.id.main_container, newFragment, DRIVE_CHILD_FRAGMENT_TAG);
                }
                transaction.b();
            }
        }
    }

    private void showDrivesOverview() {
        setSheetExpanded(true);
        ChildFragmentSource source = new ChildFragmentSource() {
            @Override
            Fragment createFragment() {
                DrivesOverviewFragment result = DrivesOverviewFragment.create(getCurrentCalendar());
                return result;
            }

            @Override
            String getTitle() {
                return DrivesOverviewFragment.class.getSimpleName();
            }
        };
        showChildFragment(source, null);
    }

    private void showDriveHistory() {
        // Unlike the overview and summary views, history collapses the sheet before the child is
        // shown.
        setSheetExpanded(false);
        ChildFragmentSource source = new ChildFragmentSource() {
            @Override
            Fragment createFragment() {
                DriveHistoryFragment result = DriveHistoryFragment.create();
                return result;
            }

            @Override
            String getTitle() {
                return DriveHistoryFragment.class.getSimpleName();
            }
        };
        showChildFragment(source, null);
    }

    private void showDriveSummary() {
        setSheetExpanded(true);
        ChildFragmentSource source = new ChildFragmentSource() {
            @Override
            Fragment createFragment() {
                StubFragment result = new StubFragment();
                return result;
            }

            @Override
            String getTitle() {
                return StubFragment.class.getSimpleName();
            }
        };
        showChildFragment(source, null);
        // The gesture detector is set up after the child swap is requested, even when no swap
        // happened because a summary was already showing.
        initGestureDetector();
    }

    private void showJoinFragment(String driveId1, String driveId2) {
        Bundle extras = new Bundle();
        // The list height minus the footer tells the join view how much space the drive cards
        // occupy. It is read from the current layout, so it is 0 if the list has not been measured
        // yet.
        extras.putInt("EXTRA_LIST_VIEW_HEIGHT",
                recyclerView.getHeight() - footerHeight);
        extras.putString("EXTRA_DRIVE_ID_1", driveId1);
        extras.putString("EXTRA_DRIVE_ID_2", driveId2);
        extras.putBoolean("EXTRA_IS_JOIN", true);
        extras.putInt("EXTRA_VERTICAL_MARGIN",
                56);
        showChildFragment(new ChildFragmentSource() {
            @Override
            Fragment createFragment() {
                DriveJoinFragment f = new DriveJoinFragment();
                return f;
            }

            @Override
            String getTitle() {
                return DriveJoinFragment.class.getSimpleName();
            }
        }, extras);
    }

    private void showSplitFragment(String driveId) {
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_LIST_VIEW_HEIGHT", recyclerView.getHeight()
                - footerHeight);
        // Split reuses DriveJoinFragment with EXTRA_IS_JOIN set to false. Because the child is
        // matched by class, a split requested while a join view is showing keeps the join view.
        extras.putString("EXTRA_DRIVE_ID_JOINED", driveId);
        extras.putBoolean("EXTRA_IS_JOIN", false);
        extras.putInt("EXTRA_VERTICAL_MARGIN",
                56);
        showChildFragment(new ChildFragmentSource() {
            @Override
            Fragment createFragment() {
                DriveJoinFragment f = new DriveJoinFragment();
                return f;
            }

            @Override
            String getTitle() {
                return DriveJoinFragment.class.getSimpleName();
            }
        }, extras);
    }

    @Override
    public void showProgress(Context context, int titleResId, int messageResId) {
        // The progress dialog is not cancelable by the user; hideProgress must be called to clear
        // it and the loading state.
        listener.setLoading(true);
        progressDialog = ProgressDialog.show(context, context.getString(
                titleResId), context.getString(messageResId), true);
    }

    @Override
    public void hideProgress(Activity activity) {
        // The dialog is dismissed only while the activity is alive and this fragment is resumed.
        // Otherwise the reference is kept, but loading is still turned off.
        if (progressDialog != null && Utilities.isActivityAlive(activity) && isResumed()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        listener.setLoading(false);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerDragging = false;
        updateTitle();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only idle and dragging change the flag; settling leaves it unchanged.
        switch (newState) {
            case DrawerLayout.STATE_IDLE:
                drawerDragging = false;
                break;
            case DrawerLayout.STATE_DRAGGING:
                drawerDragging = true;
                break;
            default:
                break;
        }
    }

    bolts.Task<Void> classifyDrive(Context context, IDriveMutable drive, DriveCategory category) {
        AppLogger.info("DrivesFragment.classifyDrive " + category);
        bolts.Task<Void> result;
        // A missing drive yields an already-failed task instead of throwing, so callers handle
        // both cases through the same result.
        if (drive == null) {
            result = bolts.Task.a(new IllegalStateException("Drive not found"));
        } else {
            // State and category are set before the route bookkeeping, which reads getCategory and
            // getPurpose back from the drive.
            drive.updateState(ApiClient.DriveState.MIQ_DRIVE_CLASSIFIED.ordinal());
            drive.updateCategory(category.ordinal());
            if (ManagerRegistry.getInstance().isRoutesEnabled()) {
                drive.incrementRouteTotalDrivesClassified();
                drive.decrementRouteUnclassifiedDrivesCount();
                // The streak restarts on the first classified drive of a route, or when this
                // classification breaks the streak; in that case the route takes this drive's
                // category and purpose. Otherwise the streak grows and an empty purpose does not
                // overwrite the route's purpose.
                if (drive.getRouteTotalDrivesClassified() == 1 || !drive.isOnClassificationStreakWithPurpose()) {
                    drive.resetClassificationStreak();
                    drive.setRouteCategory(drive.getCategory());
                    drive.setRoutePurpose(drive.getPurpose());
                } else {
                    drive.incrementRouteClassificationStreak();
                    if (!TextUtils.isEmpty(drive.getPurpose())) {
                        drive.setRoutePurpose(drive.getPurpose());
                    }
                }
                // The drive is added back so that its position can be found for the prompt; it is
                // removed a few lines below in either case.
                adapter.addDrive(drive);
                if (drive.shouldCommonRouteShowPrompt()) {
                    drive.setRoutePrompted(true);
                    // Every listed drive on the same route is marked as prompted, so the prompt
                    // appears once per route and not once per drive.
                    for (Iterator<IDriveMutable> it = adapter.getDriveIterator(); it.hasNext(); ) {
                        IDriveMutable iterationDrive = it.next();
                        if (iterationDrive.getRouteID() == drive.getRouteID()) {
                            iterationDrive.setRoutePrompted(true);
                        }
                    }

                    showFrequentDrivePrompt(drive, adapter.getDrivePosition(drive.getObjectId()));
                }
            }
            // Removal from the list happens before the save completes, so the list updates right
            // away regardless of how the save turns out.
            adapter.removeDrive(drive.getObjectId(), true);
            result = drive.save(context);
            if (DriveCategory.MMDriveCategoryPersonal.equals(category)) {
                classifiedTracker.trackDriveClassified();
            } else if (DriveCategory.MMDriveCategoryBusiness.equals(category)) {
                classifiedTracker.trackDriveClassified();
            }
        }
        return result;
    }

    bolts.Task<Void> deleteDrive(Context context, IDriveMutable drive, DriveState driveState) {
        AppLogger.debug("DrivesFragment.deleteDrive");
        bolts.Task<Void> result;
        if (drive == null) {
            result = bolts.Task.a(new IllegalStateException("Drive not found"));
        } else {
            // Removed from the list before saving. The saved summary state is then pushed onto
            // driveModel, so the deleted drive's state is kept after it leaves the list.
            adapter.removeDrive(drive.getObjectId(), true);
            drive.updateState(driveState.ordinal());
            result = drive.save(context);
            DriveSummaryState state = DriveSummaryState.from(drive);
            driveModel.push(state);
            classifiedTracker.trackDriveDeleted();
        }
        return result;
    }

    /**
     * Lets showChildFragment build a child lazily: createFragment runs only when no child of the
     * class named by getTitle is showing, so getTitle must return that class's simple name.
     */
    abstract class ChildFragmentSource {
        abstract Fragment createFragment();

        abstract String getTitle();
    }

    private abstract static class ListItem {
        abstract ItemType getType();
    }

    private static class DriveCardItem extends ListItem {
        String driveId;

        /**
         * startedAt is accepted but not stored; only the id identifies the card.
         */
        DriveCardItem(String driveId, long startedAt) {
            this.driveId = driveId;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }
    }

    private static class PreviousMonthItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.PreviousMonth;
        }
    }

    private static class ReferralNoticeItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }

    /**
     * Views are looked up once per holder so that rebinding does not search the hierarchy again;
     * any of them is null if the layout lacks that id.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        BrandButton sendReportButton;
        BrandButton actionButton;
        TextView descriptionText;
        View separator;

        FooterViewHolder(View view) {
            super(view);
            sendReportButton = (BrandButton) view.findViewById(R.id.drives_footer_send_report);
            actionButton = (BrandButton) view.findViewById(R.id.drives_footer_action);
            descriptionText = (TextView) view.findViewById(R.id.drives_footer_description);
            separator = view.findViewById(R.id.drives_footer_separator);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

}
