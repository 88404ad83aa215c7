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
import androidx.recyclerview.widget.DriveItemTouchHelper;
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
import com.cyronia.mileiq.service.ServerConfig;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import bolts.Continuation;
import bolts.Task;
import com.cyronia.mileiq.activities.SubscriptionActivity;
import com.cyronia.mileiq.activities.WorkHoursActivity;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.RouteManager;
import app.trip.prefs.DriveSyncManager;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.ValueAnimator;
import android.animation.ArgbEvaluator;
import androidx.core.graphics.ColorUtils;
import android.graphics.drawable.GradientDrawable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.events.DriveCardRemoveAnimationFinishedEvent;
import extensions.NumberFormatsKt;
import com.cyronia.mileiq.service.managers.SyncManager;
import com.cyronia.mileiq.service.managers.UserSettings;
import com.cyronia.mileiq.service.managers.UserManager;
import com.squareup.otto.Subscribe;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import android.os.Build;
import android.os.Vibrator;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.animation.AccelerateInterpolator;
import butterknife.OnClick;
import com.cyronia.mileiq.adapter.PurposeAdapter;
import com.cyronia.mileiq.dialogs.FullSizeMIQBrandDialog;
import com.cyronia.mileiq.service.api.types.Purpose;
import com.cyronia.mileiq.service.events.TrackingChangedEvent;
import app.util.NotificationHelper;
import app.util.PermissionUtility;
import com.cyronia.mileiq.service.managers.DriveLimits;
import android.content.IntentFilter;
import androidx.core.app.ActivityCompat;
import com.cyronia.mileiq.activities.ActivityLauncher;
import com.cyronia.mileiq.formatting.DriveLabelFormatter;
import com.cyronia.mileiq.service.api.ApiError;
import com.cyronia.mileiq.service.api.types.IDrive;
import com.cyronia.mileiq.service.events.DrivesErrorEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatedEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatingEvent;
import com.cyronia.mileiq.service.facility.AnalyticsProperties;
import com.cyronia.mileiq.service.managers.DriveManager;
import com.cyronia.mileiq.service.managers.StatsManager;
import java.util.TimerTask;
import android.animation.Animator;
import android.util.Log;
import android.view.ViewPropertyAnimator;
import com.cyronia.mileiq.events.DriveArchivedEvent;
import com.cyronia.mileiq.events.DriveDeletedEvent;
import com.cyronia.mileiq.events.UseMetricUpdatedEvent;
import com.cyronia.mileiq.events.UserRegistrationChangedEvent;
import com.cyronia.mileiq.facility.DataResetHelper;
import com.cyronia.mileiq.managers.UpgradePrompter;
import com.cyronia.mileiq.service.events.LorbeRenUpdatedEvent;
import com.cyronia.mileiq.service.events.DriveUpdatedEvent;
import com.cyronia.mileiq.service.events.SettingsUpdatedEvent;
import com.cyronia.mileiq.service.events.UserUpdatedEvent;
import com.cyronia.mileiq.service.managers.VersionChecker;
import com.cyronia.mileiq.ui.ActionBarController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyronia.mileiq.activities.TutorialActivity;
import com.cyronia.mileiq.events.NamedLocationUpdatedEvent;
import com.cyronia.mileiq.events.NetworkActivityEvent;
import com.cyronia.mileiq.events.SubscriptionChangedEvent;
import com.cyronia.mileiq.service.api.state.MIQDriveState;
import com.cyronia.mileiq.service.events.SyleDorDriveCountEvent;
import com.cyronia.mileiq.service.events.SyleDorDrivesResultEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesConnectionEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesConnectionFailedEvent;
import com.cyronia.mileiq.service.events.GooglePlayServicesErrorEvent;
import java.util.Locale;
import android.animation.AnimatorListenerAdapter;
import androidx.fragment.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import com.cyronia.mileiq.activities.MapboxMapsActivity;
import com.cyronia.mileiq.managers.ReportManager;
import com.cyronia.mileiq.models.drives.Drives;
import com.cyronia.mileiq.service.facility.LoadingListener;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.DriveLocationMatcher;
import com.cyronia.mileiq.service.managers.VehicleManager;
import android.graphics.Canvas;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import java.util.Random;
import com.cyronia.mileiq.components.CurrencyEditText;
import android.text.format.DateFormat;
import com.cyronia.mileiq.service.api.types.IDriveWithRouteInfo;
import com.cyronia.mileiq.service.managers.AccountSync;
import com.cyronia.mileiq.activities.VehicleDetailsActivity;
import com.cyronia.mileiq.adapter.VehiclePickerAdapter;
import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.mileiq.service.api.vehicles.BaseVehicle;
import app.remote.RestApi;
import com.cyronia.iqupdate.Callback2;
import com.cyronia.mileiq.service.api.vehicles.Vehicle;
import com.cyronia.mileiq.service.managers.DriveFormatter;
import java.util.ListIterator;
import java.util.Queue;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import com.cyronia.mileiq.components.CheckableImageButton;
import app.common.RouteInfoPropagator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public class DrivesFragment extends Fragment
        implements DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks, DriveClassifiedFragment.ClassifiedCallbacks, DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener, DriveInfoCallbacks,
        DriveListListener, DriveListCallbacks, DriveCardCallbacks, NamedLocationListener, HintStateListener, LoadingListener,
        DrawerCallback, ActivityEventListener {
    /**
     * The one tag that every child fragment placed in main_container is given, so
     * showChildFragment, showDriveList and isChildShowing can each find whichever child is current
     * with a single findFragmentByTag call.
     */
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

        @Override
        public void setTitle(String title) {}

        @Override
        public int getMonth() {
			return 0;
		}

        @Override
        public int getYear() {
			return 0;
		}

        @Override
        public void onAuthError() { }
    };
    /**
     * Orders drives newest first by end time. compareByEndTime returns the sign of right's end
     * minus left's, so a drive that ended later sorts ahead of one that ended earlier.
     * DriveList.setDrives sorts with this comparator through Collections.sort.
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

    //CHECKSTYLE:OFF
    @BindView(R.id.swipe_business_arrow) SwipeArrowView swipe_business_arrow;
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
    /**
     * Refers to the same behavior as footerBehavior once setupFooter has run. setSheetExpanded,
     * computeBottomMargin, showHintForCard, hideHint and the app bar listener use its state to
     * decide whether the footer's height counts in the list's bottom margin.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * A RefreshHandler created in onCreateView. Message 1 redraws the visible cards; the totals
     * timer, the brand dialog listener and the purpose picker also post delayed work through it.
     */
    Handler handler;
    /**
     * Body container height minus app bar height, set in updateLayoutOffsets once the footer has
     * laid out. showHintForCard starts the gradient slide from this offset, and hideHint slides it
     * back down to it.
     */
    private int bottomPadding;
    /**
     * The running totals count-up. startTotalsTimer replaces it, and cancelTotalsTimer cancels and
     * clears it, including from onStop and from inside the timer once the animation ends.
     */
    private Timer refreshTimer;
    /**
     * Started in onStart and stopped in onStop together with activeHolder; it records
     * classification, deletion and undo counts and the number of drives loaded.
     */
    private com.cyronia.mileiq.tracking.AnalyticsTracker classifiedTracker = new
            com.cyronia.mileiq.tracking.AnalyticsTracker();
    private String selectedDriveId;
    /**
     * Time of the last drivesUpdated event. A null value makes the next onStart reload; several
     * paths clear it when a change could not be shown because the fragment was not resumed.
     */
    private Date lastDrivesUpdateTime;
    /**
     * True while the navigation drawer is being dragged; swipes and join taps are refused while it
     * is set.
     */
    private boolean drawerDragging;
    /**
     * The drives container, digits container and value title, which the app bar listener fades and
     * shrinks together and resetHeaderViews restores.
     */
    private List<View> headerViews;
    private com.cyronia.mileiq.helpers.DriveHelper driveHelper;
    /**
     * Name of a feature tour that is ready to show. The next drivesUpdated with drives launches
     * it, unless the signup screen opens first, and then clears it.
     */
    private String featureToShow;
    private Date selectedDate;
    private double totalValue;
    private double currentMiles;
    private GestureDetector gestureDetector;
    /**
     * Bottom padding for main_container: the app bar's collapsible range plus the footer height
     * when the footer is not collapsed. The app bar listener recomputes it on every offset change.
     */
    private int baseMargin;
    private int bodyMinusToolbarHeight;
    private int expandedPosition;
    private int topMarginPx;
    /**
     * The list's layout manager. Its scroll-stopped and layout-completed hooks each hold one
     * callback, which callers set and then clear from inside the callback.
     */
    private SnappingLinearLayoutManager layoutManager;
    int scrollOffset;
    private ActionBarController actionBarController;
    private int headerCount;
    /**
     * The purpose picker dialog while it is open, otherwise null. isInSelectionMode reads it so
     * that cards cannot be swiped while a purpose is being chosen.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetCallback;
    /**
     * Behavior of main_bottom_sheet, the sheet that holds hint fragments; it is separate from the
     * footer behavior in bottomSheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private Unbinder unbinder;
    /**
     * Receives ItemTouchHelper callbacks for the list and turns swipes into classification, swipe
     * feedback and the purpose picker.
     */
    private ItemTouchCallback itemTouchCallback = new ItemTouchCallback();
    private DriveItemTouchHelper itemTouchHelper;
    /**
     * Created when the upgrade warning card is newly added and cleared when that card is removed.
     * It tracks whether the card's next showing counts as a first one and logs upgrade taps.
     */
    private NoticeCardController headerController;
    /**
     * Used by every full-size dialog this fragment opens. While a dialog is up, the host is marked
     * loading; after dismissal, the footer expands again once the dialog's slide animation time
     * has passed, but only if the fragment is still resumed.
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
     * Host callbacks. onAttach sets them to the activity and onDetach restores the no-op default,
     * so calls made after detaching do nothing instead of reaching a stale activity.
     */
    private DrivesCallbacks listener = defaultListener;
    private ProgressDialog progressDialog;
    /**
     * Stack of recent drive actions (classification, delete, join) behind undo and the footer's
     * summary line. It also holds one action in progress, so undo is refused while that action's
     * save is still running.
     */
    private DriveQueue driveModel = new DriveQueue();
    /**
     * Map-session details from the last start-side map view. addMapViewAnalytics adds them to the
     * classify event when the same drive is archived and drops them when another drive is.
     */
    private ShowMapEvent pendingMapEvent;
    private ShowMapEvent endMapEvent;
    /**
     * Auto-resume time that refreshTrackingState last acted on; resetPausedWarning sets it to zero
     * so the next check treats the warning as new.
     */
    private long lastLoadTime;
    /**
     * Currency with no fraction digits, no grouping and half-up rounding, set in onCreateView;
     * used for the totals, card values and the SyleDor value in the footer.
     */
    private NumberFormat currencyFormat;
    private NumberFormat currencyFormat2;
    /**
     * Currency format whose symbol is blanked and grouping turned off in onCreateView, for the
     * parking and toll editors on each card.
     */
    private NumberFormat currencyFormatNoSymbol;

    private NumberFormat distanceFormat;
    /**
     * Summary of SyleDor drives for the shown month. onSyleDorDrivesResult rebuilds it,
     * DrivesAdapter.addDrives(int) adds backfilled route drives to it, and the auto-classify
     * review dialog receives it.
     */
    private AllSummarizedSyleDorDrives syleDorDrives;
    /**
     * Number of SyleDor drives. onSyleDorDrivesResult and onSyleDorDriveCount set it; the warning
     * card text, the status icon and the footer summary read it.
     */
    private int syleDorCount;
    /**
     * Ordered receiver registered in onStart at priority 10 and unregistered in onStop. It
     * re-checks location only while resumed, then aborts the broadcast so receivers with lower
     * priority do not get it.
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
    /**
     * A monetary value: onSyleDorDrivesResult sets it from getDrivesMonetaryValue, updateSummary
     * formats it as currency, and the review dialog receives it.
     */
    private double distance;
    private int hintTargetPosition;
    /**
     * The list inside main_list_refresh, found and wired in setupRecyclerView.
     */
    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    /**
     * Height of main_footer, set in updateLayoutOffsets; card sizes and the join child's list
     * height subtract it, and computeBottomMargin subtracts it when the footer is collapsed.
     */
    private int footerHeight;
    /**
     * Set by updateSyleDorCount from PreferenceStore.monthsBetween for the selected month and the
     * current one. isIdle, checkUpgradePrompt, the SyleDor warning, the upgrade card button and
     * the report menu compare it with zero, one or three.
     */
    private int driveCount;
    private int toolbarHeight;
    private String lastDriveId;
    VisibilityListener visibilityListener;

    /**
     * Receives loading and visibility changes; the app bar listener reports through sheetCallback,
     * which has this type.
     */
    interface VisibilityListener {
        void onLoadingChanged(boolean isLoading);
        void onVisibilityChanged(boolean visible);
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * One-shot hook that the snapping layout manager calls when a smooth scroll stops; each user
     * of it clears it inside onScrollStopped.
     */
    public interface RefreshCallback {
        void onScrollStopped();
    }

    /**
     * Told once a layout pass of the list has completed.
     */
    public interface LayoutCompletedListener {
        void onLayoutCompleted();
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// region Inner Interface
////////////////////////////////////////////////////////////////////////////////////////////////

    public interface DrivesCallbacks {
        /**
         * Called from onResume so the host can react to a possible change in the drive list.
         */
        void onDrivesChanged();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void setTitle2(String title2);

        /**
         * Each call marks the host busy or idle; dialogs and pickers in this fragment pair a true
         * with a false when they close or are cancelled.
         */
        void setLoading(boolean isLoading);

        int getListHeight();

        int getDriveCount();

        /**
         * When this reports true, isBusy is true, which holds back prompts, auto-expansion and the
         * signup screen, and deleteDrive refuses to open its dialog.
         */
        boolean isAtTop();

        void refreshList();

        void expand();
		 /**
		  * The month and year the host has selected; refreshDrives, the totals timer,
		  * updateSummary and the upgrade card all read them.
		  */
		 int getMonth();
		 int getYear();
		 void onAuthError();

        void setTitle(String title);
    }

    /**
     * Returns the sign of right's end time minus left's end time, so it is negative when left
     * ended later. Example: left ends at 2000 ms and right at 1000 ms gives signum(-1000) = -1,
     * and left sorts first. Taking signum of the long difference before the cast keeps a large gap
     * from overflowing int.
     */
    private static int compareByEndTime(IDriveMutable left, IDriveMutable right) {
        return (int) Math.signum(right.getEndedAt().getTime() - left.getEndedAt()
                .getTime());
    }

    /**
     * The list must not be empty. The result starts as the first drive's id and is replaced by
     * each drive whose end time is later than the first drive's, so the last such drive in list
     * order wins; if none ended later, the first drive's id is returned.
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
        // No join is offered when joining is switched off in config or either drive is missing.
        if (!ConfigManager.getInstance().isJoinEnabled() || left == null || right
                == null) {
            result = false;
        } else {
            int maxElapsed = ConfigManager.getInstance().getJoinMaxElapsedSeconds();
            // left is the later drive: the gap is its start minus right's end, in whole seconds
            // with integer division truncating. Example: right ends 180 s before left starts, so
            // the gap is 180; with a maximum of 300 the join is offered, while a negative gap,
            // where the drives overlap, never is.
            long elapsedSeconds =
                    (left.getStartedAt().getTime() - right.getEndedAt().getTime())
                            / 1000;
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
     * Button text for the previous-month footer: the 'view' wording when the month has no
     * displayed drives or its unclassified value is zero or less, otherwise the 'classify'
     * wording.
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
     * Description text for the previous-month footer: the no-drives text, the total value when
     * nothing unclassified has value, or else the unclassified value as potential. The classified
     * colour is passed to the string as a format argument for its markup.
     */
    static String monthSummaryWithValue(Context context, String monthAndYear, MonthStats stats, NumberFormat currencyFormat) {
        if (stats.totalDisplayDrives(Account.getCurrent()) == 0) {
            return context.getString(R.string.drive_no_drives, monthAndYear);
        }
        if (stats.unclassifiedValue <= 0) {
            return context.getString(R.string.drive_you_have_value, currencyFormat
                    .format(stats.value()), monthAndYear, ContextCompat.getColor(context,
                    R.color.miq_classified));
        }

        return context.getString(R.string.drive_you_have_potential, currencyFormat
                .format(stats.unclassifiedValue), monthAndYear, ContextCompat.getColor(context,
                R.color.miq_classified));
    }

    /**
     * Maps ItemTouchHelper swipe directions to categories: 4 (LEFT) is personal, 8 (RIGHT) is
     * business, and anything else, including 0 when no swipe is under way, is unclassified.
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
        // Example: lerp(10, 20, 0.25) gives 12.5, lerp(10, 20, 1.7) gives 20 and lerp(10, 20,
        // -0.3) gives 10.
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

    /**
     * Calendar for the month shown, built by PreferenceStore.calendarFor from the two values the
     * host reports; the report menu, the month name in the footer and the overview child use it.
     */
    @Override
    public Calendar getCurrentCalendar() {
        return PreferenceStore.calendarFor(listener.getListHeight(), listener.getDriveCount());
    }

    /**
     * Looks up the cached stats for the shown month and returns the calendar those stats carry, or
     * null when none are cached; bindPreviousMonth and performFooterButtonAction use it as the
     * previous month and hide or skip on null.
     */
    @Override
    public Calendar getPreviousCalendar() {
        MonthStats stats = ManagerRegistry.getInstance()
                .getMonthStats(getCurrentCalendar().get(Calendar.MONTH), getCurrentCalendar().get(Calendar.YEAR));
        return stats == null ? null : stats.getCalendar();
    }

    @Override
    public void onReferFriendClicked() {
        openReferral();
    }

    /**
     * Opens the referral screen with EXTRA_MODAL_CLOSE set; both the referral notice and the
     * footer link come here.
     */
    private void openReferral() {
        Intent intent = new Intent(getActivity(), ReferralActivity.class);
        intent.putExtra("EXTRA_MODAL_CLOSE", true);
        startActivity(intent);
    }

    /**
     * True when driveCount is zero; ensureLocationEnabled only raises location warnings while this
     * holds.
     */
    public boolean isIdle() {
        return driveCount == 0;
    }

    /**
     * Hint id 1 is the swipe hint built by showSwipeHint, and choosing it hides the hint; any
     * other id, including 2 from showAutoClassifyHint, is only logged.
     */
    @Override
    public void onHintSelected(int hintId) {
        if (hintId == 1) {
            hideHint();
        } else {
            AppLogger.warn("Unknown hint id " + hintId);
        }
    }

    /**
     * Decides whether the previous-month footer row is in the list: updatePreviousMonthItem adds
     * it when stats for the shown month are cached and removes it otherwise.
     */
    public boolean hasSelectedMonthStats() {
        return ManagerRegistry.getInstance()
                .getMonthStats(getCurrentCalendar().get(Calendar.MONTH), getCurrentCalendar().get(Calendar.YEAR)) != null;
    }

    /**
     * Leaving the initial child shows the list at once and starts a visible reload.
     */
    @Override
    public void onInitialViewClicked() {
        showDriveList(false);
        refreshDrives(false);
    }

    @Override
    public void onReferFriendFooterClicked() {
        openReferral();
    }

    /**
     * Linear search by id in the adapter's DriveList; an empty or unknown id gives null.
     */
    @Override
    public IDriveMutable findDrive(String driveId) {
        return adapter.driveStore.findDrive(driveId);
    }

    /**
     * Removes whatever child fragment covers the list and expands the footer. When the fragment is
     * not resumed, the call is not immediate and the adapter has no rows, nothing is shown and
     * lastDrivesUpdateTime is cleared so the next onStart reloads.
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
                        .remove(currentFragment);
                // commitAllowingStateLoss does not throw when the activity's state has already
                // been saved; the non-immediate path uses a plain commit.
                if (immediate) {
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.commit();
                }
                // Runs the removal now, so isChildShowing and updateZeroExperience see the list,
                // not the old child, straight away.
                fm.executePendingTransactions();
            } else {
                AppLogger.debug("showDriveListFragment <none>");
            }
            setSheetExpanded(true);
        }
    }

    /**
     * Compares simple class names, the same strings that ChildFragmentSource.getTitle returns.
     */
    private boolean isChildShowing(String fragmentClass) {
        boolean result = false;
        FragmentManager fm = getChildFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(DRIVE_CHILD_FRAGMENT_TAG);
        if (currentFragment != null && currentFragment.getClass().getSimpleName().equals(fragmentClass)) {
            result = true;
        }
        return result;
    }

    // Adds or replaces the child fragment unless one of the same class is already shown.
    private void showChildFragment(ChildFragmentSource source, Bundle args) {
        // When not resumed the change is dropped, and clearing lastDrivesUpdateTime makes the next
        // onStart reload, after which updateZeroExperience picks the child again.
        if (!isResumed()) {
            lastDrivesUpdateTime = null;
        } else {
            // The app bar is expanded and the padding recomputed first, so the child is laid out
            // below a full header.
            drives_fragment_app_bar_layout.setExpanded(true, true);
            updateContentPadding();
            FragmentManager fm = getChildFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag(DRIVE_CHILD_FRAGMENT_TAG);
            AppLogger.debug("showChildFragment " + source.getTitle() + " current="
                    + (currentFragment == null ? "null" : currentFragment.getClass().getSimpleName()));
            // When the current child already has this simple class name, no transaction runs and
            // args are not applied; for example, a second join request while DriveJoinFragment
            // shows keeps the first request's drive ids.
            if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals(source.getTitle())) {
                FragmentTransaction transaction = fm
                        .beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                Fragment newFragment = source.createFragment();
                if (args != null) {
                    newFragment.setArguments(args);
                }
                // replace when another child is present and add when none is, always under the
                // shared tag in main_container.
                if (currentFragment != null) {
                    transaction.replace(R.id.main_container, newFragment, DRIVE_CHILD_FRAGMENT_TAG);
                } else {
                    transaction.add(R.id.main_container, newFragment, DRIVE_CHILD_FRAGMENT_TAG);
                }
                transaction.commit();
            }
        }
    }

    /**
     * Shown on the error path from hideHintPager; the footer is expanded and the overview is
     * created for the current month.
     */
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

    /**
     * Shown when no drive has ever been seen and none exist; the footer is collapsed for it.
     */
    private void showDriveHistory() {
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

    /**
     * Shown for a month with no listed drives when drives have been seen or exist; the gesture
     * detector is set up alongside it.
     */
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
        initGestureDetector();
    }

    /**
     * The join child gets the list height minus the footer, both drive ids, the join flag and a
     * vertical margin of 56, the same value used to size drive cards.
     */
    private void showJoinFragment(String driveId1, String driveId2) {
        Bundle extras = new Bundle();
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

    /**
     * Same child as showJoinFragment but in split mode: it gets the joined drive's id and
     * EXTRA_IS_JOIN false.
     */
    private void showSplitFragment(String driveId) {
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_LIST_VIEW_HEIGHT", recyclerView.getHeight()
                - footerHeight);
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

    /**
     * Marks the host loading and shows an indeterminate progress dialog; hideProgress undoes both.
     */
    @Override
    public void showProgress(Context context, int titleResId, int messageResId) {
        listener.setLoading(true);
        progressDialog = ProgressDialog.show(context, context.getString(
                titleResId), context.getString(messageResId), true);
    }

    @Override
    public void hideProgress(Activity activity) {
        // The dialog is dismissed only when the activity is alive and the fragment resumed;
        // otherwise it is kept. Loading is cleared on both paths.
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
        // Closing the drawer ends any drag and refreshes the month title.
        drawerDragging = false;
        updateTitle();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only idle and dragging change the flag; settling leaves it as it was.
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

    /**
     * Marks the drive classified with the category, updates its route counters when routes are on,
     * removes its card with animation and starts the save. Returns the save task, or an already
     * failed task when the drive is null.
     */
    bolts.Task<Void> classifyDrive(Context context, IDriveMutable drive, DriveCategory category) {
        AppLogger.info("DrivesFragment.classifyDrive " + category);
        bolts.Task<Void> result;
        if (drive == null) {
            result = bolts.Task.forError(new IllegalStateException("Drive not found"));
        } else {
            // State and category are stored as enum ordinals.
            drive.updateState(ApiClient.DriveState.MIQ_DRIVE_CLASSIFIED.ordinal());
            drive.updateCategory(category.ordinal());
            // Route bookkeeping: the classified count rises and the unclassified count falls. The
            // first classified drive of a route, or one that breaks the streak, restarts the
            // streak and makes this drive's category and purpose the route's; otherwise the streak
            // grows and a non-empty purpose replaces the route's purpose.
            if (ManagerRegistry.getInstance().isRoutesEnabled()) {
                drive.incrementRouteTotalDrivesClassified();
                drive.decrementRouteUnclassifiedDrivesCount();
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
                // This overload takes IDriveWithRouteInfo and only copies the route info onto
                // listed drives of the same route; it does not insert a card.
                adapter.addDrive(drive);
                // When the route prompt is due, this drive and every listed drive of the same
                // route are marked prompted before the prompt opens, so scrolling does not offer
                // it again.
                if (drive.shouldCommonRouteShowPrompt(context)) {
                    drive.setRoutePrompted(true);
                    for (Iterator<IDriveMutable> it = adapter.getDriveIterator(); it.hasNext(); ) {
                        IDriveMutable iterationDrive = it.next();
                        if (TextUtils.equals(iterationDrive.getRouteID(), drive.getRouteID())) {
                            iterationDrive.setRoutePrompted(true);
                        }
                    }

                    // The card's position is looked up before the removal below, while the card is
                    // still listed.
                    showFrequentDrivePrompt(drive, adapter.getDrivePosition(drive.getObjectId()));
                }
            }
            // The card leaves the list with animation before the save completes; undo or a reload
            // brings it back.
            adapter.removeDrive(drive.getObjectId(), true);
            result = saveTask(context, drive);
            // Personal and business make the same tracker call; unclassified makes none.
            if (DriveCategory.MMDriveCategoryPersonal.equals(category)) {
                classifiedTracker.trackDriveClassified();
            } else if (DriveCategory.MMDriveCategoryBusiness.equals(category)) {
                classifiedTracker.trackDriveClassified();
            }
        }
        return result;
    }

    /**
     * Removes the card with animation, sets the state chosen in the delete dialog (its getValue,
     * not an ordinal), starts the save and pushes a summary for undo. A null drive gives a failed
     * task and changes nothing.
     */
    bolts.Task<Void> deleteDrive(Context context, IDriveMutable drive, MIQDriveState driveState) {
        AppLogger.debug("DrivesFragment.deleteDrive");
        bolts.Task<Void> result;
        if (drive == null) {
            result = bolts.Task.forError(new IllegalStateException("Drive not found"));
        } else {
            adapter.removeDrive(drive.getObjectId(), true);
            drive.updateState(driveState.getValue());
            result = saveTask(context, drive);
            DriveSummaryState state = DriveSummaryState.from(drive);
            driveModel.push(state);
            classifiedTracker.trackDriveDeleted();
        }
        return result;
    }

    /**
     * getTitle must return the simple class name of what createFragment builds, because
     * showChildFragment compares it with the current child's class to avoid adding the same child
     * twice.
     */
    abstract class ChildFragmentSource {
        abstract Fragment createFragment();

        abstract String getTitle();
    }

    class InitialSource extends ChildFragmentSource {

        @Override
        Fragment createFragment() {
            return new DriveInitialFragment();
        }

        @Override
        String getTitle() {
            return DriveInitialFragment.class.getSimpleName();
        }
    }

    class ClassifiedSource extends ChildFragmentSource {

        @Override
        Fragment createFragment() {
            return new DriveClassifiedFragment();
        }

        @Override
        String getTitle() {
            return DriveClassifiedFragment.class.getSimpleName();
        }
    }

    class NetworkErrorSource extends ChildFragmentSource {

        @Override
        Fragment createFragment() {
            return new DriveNetworkErrorFragment();
        }

        @Override
        String getTitle() {
            return DriveNetworkErrorFragment.class.getSimpleName();
        }
    }

    //Interfaces-----------------------------------------------------------------------------------
    private abstract static class ListItem {
        /**
         * Kind of row; DrivesAdapter.getItemViewType returns its ordinal, so the order of ItemType
         * defines the view type numbers.
         */
        abstract ItemType getType();
    }

    private static class DriveCardItem extends ListItem {
        /**
         * Id of the drive this row shows; DriveList caches one of these per drive.
         */
        String driveId;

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
        private PreviousMonthItem() {
        }
    }

    private static class ReferralNoticeItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
        }
        private ReferralNoticeItem() {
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
        private HeadingSpacerItem() {
        }
    }

    /**
     * Holder for the previous-month row: send-report button, action button for the previous month,
     * description and separator.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        BrandButton sendReportButton;
        BrandButton actionButton;
        TextView descriptionText;
        View separatorView;

        FooterViewHolder(View view) {
            super(view);
            sendReportButton = (BrandButton) view.findViewById(R.id.drives_footer_send_report);
            actionButton = (BrandButton) view.findViewById(R.id.drives_footer_action);
            descriptionText = (TextView) view.findViewById(R.id.drives_footer_description);
            separatorView = view.findViewById(R.id.drives_footer_separator);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    interface ScrollHost {
        void scrollTo(int position);

        boolean isIdle();

        boolean canScrollUp();

        boolean canScrollDown();
    }
    private static boolean firstLoad = true;

    /**
     * Created in onViewCreated. It holds the hint's showing, animating, overlay and
     * collapse-requested flags and the hint category picker, and it is told about user interaction
     * and refreshes.
     */
    private DriveAdapterHelper activeHolder;
    private int currentPosition;
    private String currentDriveId;
    private Date lastUpdated;

    /**
     * Called by the join child when it finishes. With both ids and a combined drive, the two
     * source cards are replaced by the combined drive without item animations, a join entry goes
     * on the undo stack, the month stats are replaced and everything is redrawn; if any of them is
     * null, only the list is shown again.
     */
    @Override
    public void onJoinComplete(String firstDriveId, String secondDriveId, IDriveMutable combinedDrive, MonthStats monthStats)
    {
        AppLogger.log("DrivesFragment.joinDrivesComplete");
        if (firstDriveId != null && secondDriveId != null && combinedDrive != null) {
            adapter.removeDrive(firstDriveId, false);
            adapter.removeDrive(secondDriveId, false);
            // animate is false for all three changes, and notifyDataSetChanged below redraws the
            // list once.
            adapter.addDrive(combinedDrive, false);

            DriveSummaryState summary = DriveSummaryState.ofJoin(combinedDrive);
            driveModel.push(summary);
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

    /**
     * The in-progress action is cleared first on every path so undo works again. On success the
     * join entry is popped, the joined card is replaced by the split drives, the stats are
     * replaced and the list scrolls to the drive that latestDriveId picks.
     */
    @Override
    public void onUnjoinComplete(String driveId, ArrayList<IDriveMutable> drives, MonthStats monthStats) {
        AppLogger.log("DrivesFragment.unjoinDrivesComplete");
        driveModel.setInProgress(null);
        if (driveId == null || drives == null || monthStats == null) {
            showDriveList(true);
            updateUndoButton();
        } else {
            // Removes the join entry that performUndo left on the stack while the split child was
            // open.
            driveModel.pop();
            adapter.removeDrive(driveId, true);
            adapter.addDrives(drives);
            ManagerRegistry.getInstance().setMonthStats(monthStats);
            showDriveList(true);
            adapter.notifyDataSetChanged();
            final int newDrivePosition = adapter.getDrivePosition(latestDriveId(drives));
            recyclerView.scrollToPosition(newDrivePosition);
            refreshViews();

            // Timing is logged only for an ordinary split into two drives.
            if (drives.size() == 2) {
                DriveJoinFragment.logJoinTiming("Undo", drives.get(0), drives.get(1));
            }
        }
    }

    /**
     * Undoes the newest action. When an action is in progress or the stack is empty, it returns a
     * task with a null result. A join is returned unchanged, because the split child does the
     * splitting; a delete or classification resets the drive to unclassified, saves it and, on
     * success, puts it back in the list.
     */
    Task<DriveSummaryState> undoLastAction(final Context context) {
        if (driveModel.isBusy() || !driveModel.hasUndo()) {
            return Task.forResult((DriveSummaryState) null);
        }

        final DriveSummaryState summary = driveModel.pop();
        final IDriveMutable drive = summary.getDrive();
        final Context appContext = context.getApplicationContext();
        Task<DriveSummaryState> chained;

        // Marking the action in progress makes a second undo during the save return at once and
        // shows the undo spinner.
        driveModel.setInProgress(summary);

        // Removing the remembered tab index means the restored card opens on its first tab.
        adapter.driveStore.setCountFor(drive.getObjectId(), -1);

        if (summary.isJoin()) {
            chained = Task.forResult(summary);
        } else {
            if (summary.isDelete()) {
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
                // The undone category is kept on the drive before the category is reset to
                // unclassified and the purpose cleared.
                drive.updateOldUndoneClassificationCategory(drive.getCategory());
                drive.updateState(ApiClient.DriveState.MIQ_DRIVE_UNCLASSIFIED.ordinal());
                drive.updateCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified.ordinal());
                drive.updatePurpose(null);
            }

            // The continuation runs on the UI thread because it changes the adapter.
            chained = saveTask(context, drive).continueWithTask(new Continuation<Void, Task<DriveSummaryState>>() {
                @Override
                public Task<DriveSummaryState> then(Task<Void> task) {
                    // Cleared before the fault check, so a failed save does not leave undo
                    // blocked.
                    driveModel.setInProgress(null);
                    if (task.isFaulted()) {
                        AppLogger.log("DrivesFragment.undoLastAction.saveInBackground " + drive.getObjectId(), task.getError());
                        Account.reportError(appContext, "Undo", "Drive", task.getError(), 3600L);
                        return Task.forError(task.getError());
                    }

                    AppLogger.log("DrivesFragment.undoLastAction.saveInBackground " + drive.getObjectId());
                    // Route counters are rolled back and the route's listed drives redrawn only
                    // when route classification is on.
                    if (ManagerRegistry.getInstance().isRouteClassificationEnabled()) {
                        drive.decrementRouteClassificationStreak();
                        drive.incrementRouteUnclassifiedDrivesCount();
                        drive.decrementRouteTotalDrivesClassified();
                        drive.setRoutePrompted(false);

                        adapter.refreshDrive(drive);
                    }

                    if (summary.isRouteClassification()) {
                        RouteManager.getInstance().getRouteClassifier().undoRouteClassification(getActivity(), drive.getRouteID());

                        // A route classification that covered more than one drive reloads the
                        // month so every drive of the route comes back; one that covered a single
                        // drive just reinserts this drive with animation.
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

    /**
     * Expands or collapses the footer sheet; the padding is recomputed because the bottom margin
     * depends on whether the footer is collapsed.
     */
    private void setSheetExpanded(boolean expanded) {
        if (expanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        updateContentPadding();
    }

    /**
     * A static class, so the handler holds no hidden reference to the fragment; each message names
     * its fragment in obj, as scheduleRefresh does.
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

    /**
     * Declaration order sets the order of warning cards: HeadingCounts keeps higher ordinals
     * first, so a newer-version card sits above a paused-tracking one.
     */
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

    /**
     * Ordinals are view types. findFirstVisibleDriveCard relies on DriveCard coming after
     * HeadingSpacer, ReferralNoticeCard and WarningCard, and before the join widget, previous
     * month and trailing spacer.
     */
    private enum ItemType {
        HeadingSpacer,
        ReferralNoticeCard,
        WarningCard,
        DriveCard,
        DriveJoinWidget,
        PreviousMonth,
        TrailingSpacer,
        DriveListItemTypeCount
    }

    private static class WarningItem extends ListItem {
        WarningAction warning;

        WarningItem(WarningAction warning) { this.warning = warning; }

        @Override
        ItemType getType() { return ItemType.WarningCard; }
    }

    //ListItems------------------------------------------------------------------------------------

    private static class DriveJoinItem extends ListItem {
        /**
         * First drive of the pair; detail holds the second drive's id.
         */
        String driveId;
        String detail;

        DriveJoinItem(String driveId, String detail) {
            this.driveId = driveId;
            this.detail = detail;
        }

        @Override
        ItemType getType() { return ItemType.DriveJoinWidget; }
    }

    /**
     * Runs the action of a warning card's button. Each case does its own work; the cases that set
     * analyticsName are also logged once as a 'Notice Card' event at the end.
     */
    private void handleCardAction(WarningViewHolder holder) {
        String analyticsName = null;
        switch (holder.warning) {
            case ACTION_TRACKING_PAUSED:
                // Resumes tracking by resuming sync, clearing the auto-resume time, enabling
                // tracking and recording the change with its source, then tells the user and
                // schedules a redraw.
                DriveSyncManager.getInstance().resumeSync(getActivity());

                PreferenceStore.putLong(getActivity(), "PREF_AUTO_RESUME_DETECTION_TIME", 0L);
                ManagerRegistry.getInstance().setTrackingEnabled(getActivity(), true);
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
                // Both location warnings share one analytics name and ask the host to refresh its
                // list.
                analyticsName = "Enable Location";
                listener.refreshList();
                break;

            case ACTION_LOCATION_PERMISSION:
                // Opens the app's details screen, where the location permission can be granted.
                Intent intent = Utilities.createAppDetailsIntent(getActivity());
                getActivity().startActivity(intent);
                break;

            case ACTION_UPGRADE:
                // The tap is logged before the subscription screen opens, while the card's state
                // still describes what was tapped.
                if (headerController != null) {
                    headerController.logUpgradeTapped();
                }

                Intent subIntent = new Intent(getActivity(), SubscriptionActivity.class);
                subIntent.putExtra("EXTRA_ANALYTICS_SOURCE", "Upgrade Card");
                subIntent.putExtra("EXTRA_MODAL_CLOSE", true);
                getActivity().startActivity(subIntent);
                break;

            case ACTION_SYLEDOR_DRIVE_COUNT:
                // Opens the work-hours screen with request code 52 and logs the current SyleDor
                // count.
                Intent cardIntent = new Intent(getActivity(), WorkHoursActivity.class);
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
                Utilities.openAppStorePage((Context) getActivity());
                break;
        }

        // One 'Notice Card' event per tap for the cases that named themselves; paused tracking,
        // location permission and upgrade send none here.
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
     * Handles closing a warning card: SyleDor and newer-version cards each run their own dismissal
     * and log one 'Notice Card' event; other warnings do nothing here.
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
        // Sends the report for the month currently shown, the month named on the button.
        sendMonthReport(getCurrentCalendar(), "Bottom Drive List");
    }

    /**
     * Opens the previous month with hints and suggestions allowed; without cached stats for it,
     * only a log line is written.
     */
    private void performFooterButtonAction() {
        Calendar calendar = getPreviousCalendar();
        if (calendar != null) {
            showMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), "Bottom Drive List", true);
        } else {
            AppLogger.log("performFooterButtonAction on null calendar!");
        }
    }

    //Item view holders----------------------------------------------------------------------------
    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set only while the two neighbours can be joined; otherwise both ids are null and the
         * join container is hidden.
         */
        String firstDriveId;
        String secondDriveId;
        ViewGroup joinContainer;

        DriveJoinViewHolder(View view) {
            super(view);
            joinContainer = (ViewGroup) view.findViewById(R.id.drive_card_join);
        }
    }

    /**
     * Holder for a warning card. Both buttons carry the holder as their tag, and warning says
     * which card is bound.
     */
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

            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    /**
     * With a view, the keyboard is hidden from that view's window; with null, the window's soft
     * input mode is set to hidden with adjust-pan. A redraw of the cards is scheduled either way.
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
        // Built once; later calls keep the first detector.
        if (gestureDetector != null) return;

        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling shows a dialog saying no drive was swiped, with the host marked loading
                // until OK or cancel.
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

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
    }

    /**
     * The bottom margin is applied at once, but starting or stopping the animation is posted and
     * skipped if the fragment is no longer resumed by then. If the image has no background,
     * nothing is shown or hidden.
     */
    private void showLoadingAnimation(final boolean visible) {
        int computedMargin = computeBottomMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_drive_loading.getLayoutParams();

        layoutParams.bottomMargin = computedMargin;
        main_drive_loading.setLayoutParams(layoutParams);

        final View myView = main_drive_loading.findViewById(R.id.main_drive_loading_image);
        final AnimationDrawable animation = (AnimationDrawable) myView.getBackground();
        if (animation != null) {
            main_drive_loading.post(new Runnable() {
                @Override
                public void run() {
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
     * Example: baseMargin 400 and footer 120 gives 280 while the footer is collapsed or hidden,
     * and 400 while it is expanded.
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

    /**
     * The side of the chosen category takes its colour and the other side turns gray400;
     * unclassified turns both sides gray. Text, icon tint and arrow are changed together for each
     * side.
     */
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
                personalColor = ContextCompat.getColor(getActivity(), R.color.gray400);
                businessColor = ContextCompat.getColor(getActivity(), R.color.miq_business);
                break;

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

    /**
     * The card and the swipe hints always change together, so the hint colours follow the card.
     */
    void applySwipeCategory(ClassifyCardViewHolder holder, ApiClient.DriveCategory category) {
        holder.setCategory(category, distanceFormat);
        updateSwipeHints(category);
    }

    /**
     * Does nothing unless the keyboard is visible. Returns true only when a focused EditText lost
     * focus; with refresh, the keyboard is also hidden and a redraw scheduled.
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

    /**
     * Fire-and-forget save: the result is only logged, and the 'Edit Drive' timed event is started
     * at once, not when the save ends.
     */
    private void saveDrive(final IDriveMutable drive) {
        saveTask(getActivity(), drive)
            .continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    AppLogger.debug("DrivesFragment: drive saved " + drive.getObjectId(), task.getError());
                    return null;
                }
            });

        AnalyticsManager.getInstance().trackTimedEvent(getActivity().getApplicationContext(), "Edit Drive", 3600L);
    }

    void bindFeedbackCard(ClassifyCardViewHolder holder) {
        holder.businessIcon.setImageResource(R.drawable.ic_drivecard_classify_business);
        holder.businessLabel.setText(R.string.drives_feedback_business);

        holder.personalIcon.setImageResource(R.drawable.ic_drivecard_classify_personal);
        holder.personalLabel.setText(R.string.drives_feedback_personal);
    }

    /**
     * Static, so it lasts across fragment instances for the life of the process.
     * updateAutoClassifyStatus and the status icon's click clear it; onSyleDorDrivesResult keeps
     * it set only while drives remain unreviewed, and nothing shown sets it back to true.
     */
    private static boolean hintsEnabled = true;
    private NumberFormat valueFormat;
    /**
     * Colour the swipe feedback last animated to; 0 means not known yet. onSwipeStarted resets it,
     * so the first change of a swipe animates from the gray feedback colour.
     */
    private int lastSwipeColor;
    int mediumAnimationDuration;
    /**
     * Reports loading changes; it is not set anywhere shown.
     */
    VisibilityListener loadingListener;
    private boolean suppressPrompts;
    private int shortAnimationDuration;
    private BottomSheetBehavior footerBehavior;
    private String moneyHintText;

    /**
     * Answer hook for a prompt opened by showPrompt; onActivityResult calls onResult once with
     * request 56's result code and then drops it.
     */
    interface PromptCallback {
        void onResult(int result);

        boolean requiresFullScreen();

        boolean allowsAutoDismiss();

        boolean isHighPriority();
    }

    private static class TrailingSpacerViewHolder extends RecyclerView.ViewHolder {
        TrailingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * group is the branded background on the swiped side, and personal picks the left-hand texts
     * and icons. addPurpose forces the feedback on and uses the 'add a purpose' variants; when not
     * visible, the feedback views are hidden. A colour change animates from the last colour over
     * the medium duration, and an unchanged colour starts no animation, so per-frame calls do not
     * restart it.
     */
    private void updateSwipeFeedback(DriveCardViewHolder holder, ViewGroup group, boolean personal, boolean visible,
            boolean addPurpose, float dx) {
        int colorRes = R.color.swipe_feedback_gray;
        if (addPurpose) {
            visible = true;
        }
        if (lastSwipeColor == 0) {
            lastSwipeColor = ContextCompat.getColor(getActivity(), R.color.swipe_feedback_gray);
        }
        if (!visible) {
            resetSwipeFeedback(holder);
        } else if (personal) {
            if (addPurpose) {
                colorRes = R.color.swipe_feedback_purposes_personal;
                holder.personalIcon.setImageResource(R.drawable.ic_add_a_purpose_personal);
                holder.personalText.setText(R.string.drives_feedback_personal2);
            } else {
                colorRes = R.color.swipe_feedback_personal;
                holder.personalIcon.setImageResource(R.drawable.ic_drivecard_classify_personal);
                holder.personalText.setText(R.string.drives_feedback_personal);
            }
        } else if (addPurpose) {
            colorRes = R.color.swipe_feedback_purposes_business;
            holder.businessIcon.setImageResource(R.drawable.ic_add_a_purpose_business);
            holder.businessText.setText(R.string.drives_feedback_business2);
        } else {
            colorRes = R.color.swipe_feedback_business;
            holder.businessIcon.setImageResource(R.drawable.ic_drivecard_classify_business);
            holder.businessText.setText(R.string.drives_feedback_business);
        }
        // fade the card out once the swipe passes the second threshold
        float overThreshold2Percentage = itemTouchHelper.getOverThreshold2Percentage(dx);
        // Example: a swipe 25 percent past the second threshold leaves the background at alpha
        // 0.75.
        if (overThreshold2Percentage <= 0.0F) {
            group.setAlpha(1.0F);
        } else {
            group.setAlpha(1.0F - overThreshold2Percentage);
        }
        int color = ContextCompat.getColor(getActivity(), colorRes);
        if (color != lastSwipeColor) {
            final GradientDrawable background = (GradientDrawable) group.getBackground();
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), lastSwipeColor, color);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    background.setColor(((Integer) animation.getAnimatedValue()).intValue());
                }
            });
            animator.setDuration(this.mediumAnimationDuration);
            animator.start();
            lastSwipeColor = color;
        }
    }

    /**
     * Order matters: the card records the direction, the touch helper is told, the keyboard goes,
     * the colour memory is reset, the card shows the target category, pull-to-refresh is blocked
     * until the swipe ends and the feedback views are parked off-screen.
     */
    private void onSwipeStarted(DriveCardViewHolder holder, int direction) {
        AppLogger.debug("onSwipeStarted dir=" + direction);
        holder.setSwipeDirection(direction);
        itemTouchHelper.startSwipe();
        dismissKeyboard(true);
        lastSwipeColor = 0;
        setSwipeCategory(holder, categoryForType(direction));
        main_list_refresh.setCanRefresh(false);
        prepareSwipeFeedback(holder);
    }

    /**
     * Only runs when the left feedback is not yet visible, so binding again mid-swipe does not
     * move views that are already showing. Example: card 300 px high and feedback 80 px gives top
     * 110, and the secondary views sit one feedback height higher at 30, kept invisible.
     */
    void prepareSwipeFeedback(DriveCardViewHolder holder) {
        if (holder.leftFeedbackView.getVisibility() != View.VISIBLE) {
            int height = holder.itemView.getHeight();
            int feedbackHeight = getResources().getDimensionPixelSize(R.dimen.swipe_feedback_height);
            int top = height / 2 - feedbackHeight / 2;
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // park the feedback views just off-screen on either side of the card
            holder.leftFeedbackView.setX(-widthPixels);
            holder.rightFeedbackView.setX(widthPixels);
            holder.leftFeedbackView.setY(top);
            holder.rightFeedbackView.setY(top);
            holder.leftFeedbackView.setVisibility(View.VISIBLE);
            holder.rightFeedbackView.setVisibility(View.VISIBLE);
            holder.leftSecondaryFeedbackView.setX(-widthPixels);
            holder.leftSecondaryFeedbackView.setY(top - feedbackHeight);
            holder.rightSecondaryFeedbackView.setX(widthPixels);
            holder.rightSecondaryFeedbackView.setY(top - feedbackHeight);
            holder.leftSecondaryFeedbackView.setVisibility(View.INVISIBLE);
            holder.rightSecondaryFeedbackView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the card back to unclassified, allows pull-to-refresh again, clears the direction and
     * schedules a redraw.
     */
    public void onSwipeCancelled(DriveCardViewHolder holder) {
        AppLogger.debug("onSwipeCancelled");
        setSwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
        main_list_refresh.setCanRefresh(true);
        holder.setSwipeDirection(0);
        scheduleRefresh();
    }

    private void setupRecyclerView() {
        // The helper is built with the screen width, which its thresholds are measured against.
        itemTouchHelper = new DriveItemTouchHelper(getActivity(), itemTouchCallback, getResources().getDisplayMetrics().widthPixels);
        recyclerView = (RecyclerView) main_list_refresh.findViewById(R.id.main_list);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setupScrollListener();
        // The touch helper is attached and the scroll listener added before the adapter and layout
        // manager are set.
        recyclerView.setAdapter(adapter);

        layoutManager = new SnappingLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // When a card's removal animation finishes, an event is posted on the activity's bus;
        // onDriveCardRemoveAnimationFinishedEvent then checks for a prompt with the card already
        // gone.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
                MainActivity.getInstance().post(new DriveCardRemoveAnimationFinishedEvent());
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the cards are redrawn and a prompt may open; while
                // scrolling, a focused text field loses the keyboard, and a drag hides the hint
                // unless the active holder is expanded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DrivesFragment.this.scheduleRefresh();
                    DrivesFragment.this.maybeShowPrompt();
                } else {
                    if (DrivesFragment.this.isEditTextFocused()) {
                        DrivesFragment.this.dismissKeyboard(true);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !DrivesFragment.this.activeHolder.isExpanded()) {
                        DrivesFragment.this.hideHint();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onDriveCardRemoveAnimationFinishedEvent(DriveCardRemoveAnimationFinishedEvent event) {
        maybeShowPrompt();
    }

    /**
     * True while the host reports being at the top or a full-size dialog is visible; prompts,
     * auto-expansion, the signup screen and classification flushing wait while it holds.
     */
    public boolean isBusy() {
        return listener.isAtTop() || isFullSizeDialogShown();
    }

    public boolean isListEmpty() {
        return activeHolder.isShowing();
    }

    /**
     * Opens at most one prompt: for the first drive card at least half on screen whose route could
     * prompt. Every listed condition must hold: resumed, no hint showing, prompts enabled in
     * settings, not busy, prompts not suppressed, not refreshing and not syncing.
     */
    private void maybeShowPrompt() {
        if (isResumed() && !activeHolder.isShowing() && UserSettings.getInstance().isPromptsEnabled() && !isBusy()
                && !suppressPrompts && !main_list_refresh.isRefreshing() && !SyncManager.getInstance().isSyncing()) {
            final int position = findFirstVisibleDriveCard();
            if (position >= 0) {
                ListItem item = adapter.itemAt(position);
                if (item instanceof DriveCardItem) {
                    final IDriveMutable drive = findDrive(((DriveCardItem) item).driveId);
                    if (drive.couldCommonRouteShowPrompt(getActivity())) {
                        showPrompt(position, new PromptCallback() {
                            @Override
                            public void onResult(int result) {
                                DrivesFragment.this.onCommonRoutePromptResult(result, drive, position);
                            }

                            @Override
                            public boolean requiresFullScreen() {
                                return false;
                            }

                            @Override
                            public boolean allowsAutoDismiss() {
                                return true;
                            }

                            @Override
                            public boolean isHighPriority() {
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    // returns the position if it holds a drive card with at least half of it on screen, else -1
    private int getVisibleDriveCardPosition(int position) {
        if (adapter.getItemViewType(position) == ItemType.DriveCard.ordinal()) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof DriveCardViewHolder) {
                int cardHeight = ((DriveCardViewHolder) holder).getCardHeight();
                // Example: a 400 px card whose top is at -150 qualifies because -150 > -200; with
                // its top at -250 it does not.
                if (holder.itemView.getTop() > -(cardHeight / 2)) {
                    return position;
                }
            }
        }
        position = -1;
        return position;
    }

    private int findFirstVisibleDriveCard() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Only scans when the first visible row is a drive card or a later item type (join widget,
        // previous month, trailing spacer); if nothing is laid out yet, or a heading, referral or
        // warning card is first, no prompt target is returned.
        if (firstVisiblePosition >= 0 && adapter.getItemViewType(firstVisiblePosition) >= ItemType.DriveCard.ordinal()) {
            // Returns the first qualifying drive card among the visible rows, or -1 when none
            // qualifies.
            for (int position = layoutManager.findFirstVisibleItemPosition(); position
                    <= layoutManager.findLastVisibleItemPosition(); position++) {
                int drivePosition = getVisibleDriveCardPosition(position);
                if (drivePosition >= 0) {
                    return drivePosition;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Builds the view and all view state. Order matters: the number formats come before anything
     * that formats, the binding before any bound field is touched, the list before the handler,
     * the footer behavior before setupFooter, and the layout-dependent offsets wait for the first
     * global layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info("DrivesFragment.onCreateView");
        // The adapter is created only when missing, so the loaded drives survive a view
        // recreation.
        if (adapter == null) {
            adapter = new DrivesAdapter(getActivity());
        }
        setHasOptionsMenu(true);
        // The no-symbol format blanks the currency symbol and turns grouping off; for example
        // 1234.5 in a US locale prints as 1234.50. getDecimalFormatSymbols returns a copy, which
        // is why the changed symbols are set back.
        currencyFormatNoSymbol = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale());
        DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormatNoSymbol).getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        ((DecimalFormat) currencyFormatNoSymbol).setDecimalFormatSymbols(decimalFormatSymbols);
        currencyFormatNoSymbol.setGroupingUsed(false);
        // Example: 12.5 prints as $13 in a US locale, because HALF_UP rounds the half away from
        // zero.
        currencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale());
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setGroupingUsed(false);
        currencyFormat.setRoundingMode(RoundingMode.HALF_UP);
        // The previous month's summary and the value over the limit show cents (nothing set it).
        currencyFormat2 = NumberFormat.getCurrencyInstance(UserManager.getInstance().getCurrencyLocale());
        // Number formats for amounts and distances, passed to the cards and to applySwipeCategory.
        valueFormat = NumberFormatsKt.amountNumberFormat();
        distanceFormat = NumberFormatsKt.distanceNumberFormat();
        final View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding happens before anything below touches a bound field.
        unbinder = new ViewBinder<DrivesFragment>().bind(this, view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(fragment_main_toolbar);
        actionBarController = new ActionBarController((AppCompatActivity) getActivity(), toolbar_month_selection,
                toolbar_month_display, toolbar_month_prompt);
        // Tapping the month selector collapses the active card and sends 'Header' to the host's
        // setTitle2.
        toolbar_month_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrivesFragment.this.activeHolder.collapse();
                DrivesFragment.this.listener.setTitle2("Header");
            }
        });
        // A pull cancels any pending card redraw. When the pull ends, the hints return to the
        // swipe page after 3 seconds, a redraw is scheduled and a visible reload starts.
        main_list_refresh.setSwipeRefreshListener(new DrivesSwipeRefreshLayout.SwipeRefreshListener() {
            @Override
            public void onStartSwipe() {
                AppLogger.debug("onStartSwipe");
                DrivesFragment.this.stopPendingRefresh();
            }

            @Override
            public void onEndSwipe() {
                AppLogger.debug("onEndSwipe");
                DrivesFragment.this.drive_hint_months_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DrivesFragment.this.restoreHints();
                    }
                }, 3000L);
                DrivesFragment.this.scheduleRefresh();
                DrivesFragment.this.refreshDrives(false);
            }
        });
        setupRecyclerView();
        // The totals start at zero, and the count-up starts from the displayed values.
        drive_totals_value.setText(currencyFormat.format(0L));
        main_toolbar_collapsed_drives_value.setText(currencyFormat.format(0L));
        // Hint text for the card's money editors.
        moneyHintText = getString(R.string.card_details_hint_money);
        handler = new RefreshHandler();
        drive_hint_gradient_thing.setVisibility(View.GONE);
        drive_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrivesFragment.this.activeHolder.collapse();
                DrivesFragment.this.performUndo(true);
            }
        });
        // the footer swallows touches so they don't reach the list below
        main_footer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The footer behavior; a move to collapsed or to expanded clears the active holder's
        // expanded flag either way.
        footerBehavior = BottomSheetBehavior.from(main_footer);
        footerBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                AppLogger.debug("mainFooterBehavior onStateChanged=" + newState);
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    DrivesFragment.this.activeHolder.setExpanded(false);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    DrivesFragment.this.activeHolder.setExpanded(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}
        });
        LinearLayout drivesContainer = (LinearLayout) view.findViewById(R.id.drive_totals_drives_container);
        LinearLayout digitsContainer = (LinearLayout) view.findViewById(R.id.drives_totals_digits_container);
        TextView valueTitle = (TextView) view.findViewById(R.id.drives_totals_value_title);
        // Order of the header views faded and scaled by the app bar listener.
        headerViews = new LinkedList<>();
        headerViews.add(drivesContainer);
        headerViews.add(digitsContainer);
        headerViews.add(valueTitle);
        resetHeaderViews();
        drive_progress.setVisibility(View.GONE);
        main_drive_loading.setVisibility(View.GONE);
        this.mediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setupMonthHints();
        setupFooter();
        updateTotals();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Optional month and year arguments select a month at creation: the month must be 0 or
            // more and the year positive, and the -1 defaults skip the change.
            int month = arguments.getInt("EXTRA_MONTH", -1);
            int year = arguments.getInt("EXTRA_YEAR", -1);
            if (month >= 0 && year > 0) {
                listener.setMonthAndYear(month, year);
                lastDrivesUpdateTime = null;
            }
        }
        // Behavior of the hint sheet, whose state changes go to onBottomSheetStateChanged.
        bottomSheetBehavior = BottomSheetBehavior.from(main_bottom_sheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                DrivesFragment.this.onBottomSheetStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}
        });
        updateBottomSheet();
        updateEmptyState();
        ViewTreeObserver viewTreeObserver = main_footer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // One-shot layout listener: it removes itself on the first call and then computes
            // offsets from real sizes and attaches the app bar listener, which needs those sizes.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Utilities.removeLayoutListener(view, this);
                    DrivesFragment.this.onFooterLayout();
                }
            });
        }
        updateToolbar();
        // The progress bar matches whether a sync is already under way.
        showSyncProgress(SyncManager.getInstance().isSyncing());
        return view;
    }

    /**
     * The progress bar under the toolbar shows while drives sync with the server.
     */
    private void showSyncProgress(boolean syncing) {
        drive_progress.setVisibility(syncing ? View.VISIBLE : View.GONE);
    }

    /**
     * Auto-expands the active holder only when config allows it, the fragment is resumed and
     * visible, nothing is showing, nothing is busy, no vehicle is being added and at least one
     * drive is listed.
     */
    private void maybeShowActiveHolder() {
        if (ConfigManager.getInstance().isAutoExpandEnabled() && isActive() && !activeHolder.isShowing() && !isBusy()
                && !adapter.hasPendingChanges() && adapter.getDriveCount() > 0) {
            activeHolder.show();
        }
    }

    /**
     * The fragment counts as active while it is resumed and shown on screen; hidden or paused it
     * neither expands hints nor shows prompts.
     */
    boolean isActive() {
        return isResumed() && isVisible();
    }

    /**
     * Opens the given month's drives for the source named; the month's hints and suggestions are
     * not offered.
     */
    private void showMonth(int month, int year, String source) {
        showMonth(month, year, source, false);
    }

    /**
     * allowHintsAndSuggestion reaches onSelectionChanged, where true also shows the list.
     */
    private void showMonth(int month, int year, String source, boolean allowHintsAndSuggestion) {
        openMonthClassification(month, year, source, allowHintsAndSuggestion);
    }

    /**
     * The header views start fully shown; the app bar's offset listener fades and shrinks them
     * as the bar collapses.
     */
    private void resetHeaderViews() {
        for (View view : headerViews) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    /**
     * The month pager starts on its first page ("tap above"); the navigation arrows show once the
     * month hint has been counted often enough.
     */
    private void setupMonthHints() {
        drive_hint_months_pager.scrollToPage(0);
        showMonthHintIfNeeded();
    }

    /**
     * The footer is the sheet at the bottom of the list (summary and undo); it starts expanded and
     * shows the current summary and undo state.
     */
    private void setupFooter() {
        // bottomSheet is assigned here, in onCreateView, so setSheetExpanded and
        // computeBottomMargin need onCreateView to have passed this point.
        bottomSheet = footerBehavior;
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        updateUndoButton();
        updateSummary();
    }

    /**
     * Draws the month's totals, counting up from what is displayed to the month's stats.
     */
    private void updateTotals() {
        startTotalsTimer();
    }

    /**
     * The hint sheet stays out of view (collapsed with no peek) until a hint is shown in it.
     */
    private void updateBottomSheet() {
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Until drives arrive, the list shows only when the adapter (kept across view recreation)
     * already holds drives; updateZeroExperience decides once drives are loaded.
     */
    private void updateEmptyState() {
        recyclerView.setVisibility(adapter.getDriveCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs once the footer has real sizes: the offsets and padding that depend on them are
     * computed, and the app bar starts moving the totals as it collapses.
     */
    private void onFooterLayout() {
        updateLayoutOffsets();
        // The listener is added only once the footer has its size, because its margin arithmetic
        // reads the footer height.
        attachAppBarListener();
        updateContentPadding();
    }

    private void updateToolbar() {
        updateTitle();
    }

    /**
     * A refresh swipe has started: the pending redraw of the cards is dropped.
     */
    private void stopPendingRefresh() {
        // Removes the redraw message that scheduleRefresh posts, so nothing redraws the cards
        // during a pull.
        handler.removeMessages(1);
    }

    /**
     * Brings the month pager back to the swipe hint.
     */
    private void restoreHints() {
        showHintSwipe();
    }

    /**
     * Auto-expansion runs after each load; maybeShowActiveHolder decides whether to show.
     */
    private void maybeExpandHint() {
        maybeShowActiveHolder();
    }

    /**
     * Shows the paused-tracking warning again as the account now stands.
     */
    private void resetPausedWarning() {
        // Zeroing lastLoadTime and removing the card make refreshTrackingState treat a paused
        // state as new and add the warning again.
        lastLoadTime = 0;
        dismissWarning(WarningAction.ACTION_TRACKING_PAUSED);
        refreshTrackingState();
    }

    /**
     * Shows the swipe-to-classify hint in the bottom sheet, as tall as given.
     */
    private void showHintAt(int height) {
        showSwipeHint(height);
    }

    /**
     * A category picked on the hint classifies the drive of the card the hint points at, as a
     * swipe to that side does.
     */
    private void onHintCategoryPicked(ApiClient.DriveCategory category) {
        // The sticky header position is taken from the visible rows; only a drive card at that
        // position is classified, so a join widget or -1 does nothing beyond hiding the hint.
        int position = adapter.findStickyHeaderPosition();
        hideHint();
        if (position >= 0 && adapter.itemAt(position) instanceof DriveCardItem) {
            IDriveMutable drive = findDrive(((DriveCardItem) adapter.itemAt(position)).driveId);
            classifyDrive(drive, category);
            notifyDriveClassified(drive);
        }
    }

    /**
     * A purpose or vehicle is being chosen for a card; cards are not swiped meanwhile.
     */
    boolean isInSelectionMode() {
        return bottomSheetCallback != null || vehicleDialog != null;
    }

    /**
     * The referral notice counts among the warnings; "Later" takes it off the list.
     */
    private void dismissWarnings() {
        dismissReferralNotice();
    }

    /**
     * Entry point from ItemTouchCallback when a swipe begins.
     */
    void beginSwipe(ClassifyCardViewHolder holder, int direction) {
        onSwipeStarted(holder, direction);
    }

    /**
     * Hides the feedback views, so the next swipe parks them off-screen again.
     */
    private void resetSwipeFeedback(DriveCardViewHolder holder) {
        holder.leftFeedbackView.setVisibility(View.GONE);
        holder.rightFeedbackView.setVisibility(View.GONE);
        holder.leftSecondaryFeedbackView.setVisibility(View.GONE);
        holder.rightSecondaryFeedbackView.setVisibility(View.GONE);
    }

    /**
     * The cast assumes every drive card holder is a ClassifyCardViewHolder, which
     * onCreateViewHolder creates for drive cards.
     */
    private void setSwipeCategory(DriveCardViewHolder holder, ApiClient.DriveCategory category) {
        applySwipeCategory((ClassifyCardViewHolder) holder, category);
    }

    private void showMap(ShowMapEvent event) {
        launchMapActivity(event);
    }

    @Override
    public IDriveMutable getDrive(String driveId) {
        return findDrive(driveId);
    }

    /**
     * Saves the drive through the program's updater; the task ends when the save does.
     */
    private static Task<Void> saveTask(Context context, IDriveMutable drive) {
        // Turns the updater's callback into a bolts task: success completes it with null and
        // failure sets the error, so continuations run when the save ends.
        final bolts.TaskCompletionSource<Void> source = new bolts.TaskCompletionSource<>();
        drive.save(context, RestApi.getUpdater(), new Callback2<Void>() {
            @Override
            public void onSuccess(Void result) {
                source.setResult(null);
            }

            @Override
            public void onFailure(Exception e) {
                source.setError(e);
            }
        });
        return source.getTask();
    }

    /**
     * Offers the common-route prompt for the drive card at position: the frequent-drive page opens
     * for it, and its answer (onActivityResult, request 56) is handed to the callback.
     */
    private void showPrompt(int position, PromptCallback callback) {
        IDriveMutable drive = findDrive(((DriveCardItem) adapter.itemAt(position)).driveId);
        // The callback is stored before the prompt opens, and onActivityResult answers request 56
        // through it; opening a second prompt first replaces the callback.
        promptCallback = callback;
        showFrequentDrivePrompt(drive, position);
    }

    /**
     * The route has had its prompt, whatever the answer: every listed drive of the route is marked
     * prompted so scrolling past it does not ask again, and the card is redrawn.
     */
    private void onCommonRoutePromptResult(int result, IDriveMutable drive, int position) {
        AppLogger.debug("DrivesFragment.onCommonRoutePromptResult " + result + " position=" + position);
        drive.setRoutePrompted(true);
        for (Iterator<IDriveMutable> it = adapter.getDriveIterator(); it.hasNext(); ) {
            IDriveMutable listed = it.next();
            if (TextUtils.equals(listed.getRouteID(), drive.getRouteID())) {
                listed.setRoutePrompted(true);
            }
        }
        adapter.notifyItemChanged(position);
    }
    private String currentTitle;
    private int pendingCount;
    private int currentPage;
    VisibilityListener sheetCallback;

    /**
     * Updates the auto-classify icon and footer colours; none of it runs when auto-classify is
     * switched off in config.
     */
    private void updateAutoClassifyStatus() {
        ConfigManager manager = ConfigManager.getInstance();

        if (!manager.isAutoClassifyEnabled()) {
            return;
        }

        // The plain icon with no SyleDor drives, the coloured one otherwise.
        if (0 == syleDorCount) {
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify);
        } else {
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify_colored);
        }

        // With hints on and SyleDor drives present, the footer gets the gradient and white text
        // once; hintsEnabled is cleared here, so later calls take the plain branch.
        if (hintsEnabled && 0 < syleDorCount) {
            main_footer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.miq_gradient_blue_to_green));
            drive_classification_count.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
            view_separator_to_end_of_auto_classification_image.setVisibility(View.GONE);
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify_white);
            hintsEnabled = false;
        } else {
            main_footer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.main_bg));
            drive_classification_count.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray500));
            view_separator_to_end_of_auto_classification_image.setVisibility(View.VISIBLE);
        }

        // The click listener is installed only once: it is skipped when the icon is already
        // visible or there is no SyleDor summary yet.
        if (View.VISIBLE == drive_auto_classification_status_image.getVisibility() || null == syleDorDrives) {
            return;
        }

        drive_auto_classification_status_image.setVisibility(View.VISIBLE);
        drive_auto_classification_status_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under the drive limit, a tap turns hints off, opens the review in a full-size
                // dialog, collapses the footer and records now as the last dismissal date.
                if (!DriveLimits.getInstance().isLimitReached()) {
                    hintsEnabled = false;
                    hideHint();
                    FullSizeMIQBrandDialog
                            .newInstance(FrequentDriveReviewFragment.newInstance(syleDorDrives, distance,
                                            driveCount), brandDialogListener, drives_full_body_container.getHeight())
                            .show(getFragmentManager(), "FULL_SIZE_DIALOG_TAG");
                    setSheetExpanded(false);
                    PreferenceStore.putLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", new Date().getTime());
                }
            }
        });
    }

    @OnClick(R.id.main_top)
    public void onMainTopClicked() {
        // Releases the active card and tells the host 'Month Item'; ViewBinder wires this through
        // a debounced click listener on main_top.
        activeHolder.release();
        listener.setTitle2("Month Item");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    /**
     * Derived sizes, read after layout. Example: body 1800, app bar 400, toolbar 150 and footer
     * 120 give bottomPadding 1400, bodyMinusToolbarHeight 1650, baseMargin 370 and footerHeight
     * 120.
     */
    private void updateLayoutOffsets() {
        int appBarHeight = drives_fragment_app_bar_layout.getHeight();
        bottomPadding = drives_full_body_container.getHeight() - appBarHeight;
        bodyMinusToolbarHeight = drives_full_body_container.getHeight() - fragment_main_toolbar.getHeight();
        baseMargin = drives_fragment_app_bar_layout.getHeight() - fragment_main_toolbar.getHeight() + main_footer.getHeight();
        footerHeight = main_footer.getHeight();
    }

    /**
     * On every app bar offset change, the value total moves and shrinks toward the collapsed
     * toolbar value, the header views fade, the month pager rises and tints, the separator narrows
     * and the list padding follows.
     */
    private void attachAppBarListener() {
        drives_fragment_app_bar_layout
                .addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // verticalOffset runs from 0 when fully expanded to minus this range when
                        // fully collapsed.
                        int totalScrollRange = appBarLayout.getHeight() - fragment_main_toolbar.getHeight();
                        int[] itemLocation;

                        itemLocation = new int[2];
                        // Screen positions are measured on each call and already include the
                        // current translation.
                        drive_totals_value.getLocationOnScreen(itemLocation);
                        int viewValueOldStartX = itemLocation[0];
                        int viewValueOldStartY = itemLocation[1];
                        int[] newLocation = new int[2];
                        main_toolbar_collapsed_drives_value.getLocationOnScreen(newLocation);
                        int viewTitleNewStartX = newLocation[0];
                        int viewTitleNewStartY = newLocation[1];

                        // Example: an offset of -125 with a range of 250 gives 0.5.
                        float mPercent = -verticalOffset / (float)totalScrollRange;
                        int viewDeltaY = viewTitleNewStartY - viewValueOldStartY;
                        int viewDeltaX = viewTitleNewStartX - viewValueOldStartX;

                        // sheetCallback hears false at fully collapsed and true at fully expanded,
                        // and nothing in between.
                        if (null != sheetCallback) {
                            if (mPercent == 1) {
                                sheetCallback.onLoadingChanged(false);
                            } else if (mPercent == 0) {
                                sheetCallback.onLoadingChanged(true);
                            }
                        }

                        // At either end there is nothing to do when the value is already in place,
                        // so the work stops early.
                        if ((mPercent == 1 && viewDeltaY == 0 && viewDeltaX == 0) ||
                                (mPercent == 0 && drive_totals_value.getTranslationX() == 0 &&
                                        drive_totals_value.getTranslationY() == 0)) {
                            return;
                        }

                        // The default AccelerateInterpolator squares its input, so 0.5 becomes
                        // 0.25 and the early movement stays small.
                        float mPercentEased = interpolator.getInterpolation(mPercent);

                        // The current translation is added back because the measured delta starts
                        // from the already translated position.
                        drive_totals_value.setTranslationX(
                                (viewDeltaX + drive_totals_value.getTranslationX()) *
                                    mPercentEased);
                        drive_totals_value.setTranslationY(
                                (viewDeltaY + drive_totals_value.getTranslationY()) *
                                    mPercentEased);

                        // Example: value text 40 px, collapsed text 20 px and eased 0.25 give 1 -
                        // 0.25 + 0.25 × 0.5 = 0.875.
                        float scale = 1 - mPercentEased +
                                mPercentEased * main_toolbar_collapsed_drives_value.getTextSize() /
                                        drive_totals_value.getTextSize();

                        drive_totals_value.setScaleX(scale);
                        drive_totals_value.setScaleY(scale);

                        // The header views are gone by eased 0.5 (raw about 0.71), while their
                        // scale falls linearly with the eased value.
                        float alpha = Math.max(0f, 1f - 2*mPercentEased);
                        scale = 1f - mPercentEased;

                        for (View view : headerViews) {
                            view.setAlpha(alpha);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }

                        // Elevation grows up to 4 dp; translationZ is only set on API 21 and
                        // above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drive_hint_months_pager
                                    .setTranslationZ(Utilities.dpToPx(getActivity(), 4) * mPercentEased);
                        }

                        drive_hint_months_pager.setBackgroundColor(
                                ColorUtils.blendARGB(ContextCompat.getColor(getActivity(), R.color.gray50),
                                        ContextCompat.getColor(getActivity(), R.color.miq_white), mPercentEased));

                        // The separator narrows by up to 40 dp; for example, with a 1080 px bar
                        // and 40 dp being 120 px, full collapse gives a ratio of about 0.889.
                        float ratio = (appBarLayout.getWidth() -
                                Utilities.dpToPx(getActivity(), 40) * mPercentEased) /
                                        appBarLayout.getWidth();

                        appbar_separator.setScaleX(ratio);

                        // Still-visible app bar range plus the footer height when the footer is
                        // neither collapsed nor hidden; the result becomes the list's bottom
                        // padding.
                        baseMargin = (drives_fragment_app_bar_layout.getHeight() -
                                fragment_main_toolbar.getHeight() + verticalOffset) +
                                (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
                                        bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN ?
                                        0 : main_footer.getHeight());

                        main_container.setPadding(0, (int)(drive_hint_months_pager.getHeight() * mPercentEased), 0, baseMargin);
                    }
                });
    }

    /**
     * Clears the stored count, then reapplies the month hint styling.
     */
    private void resetMonthHintCount() {
        PreferenceStore.putInt(getActivity(), "PREFS_MONTH_HINT_COUNT", 0, false);
        showMonthHintIfNeeded();
    }

    private void showMonthHintIfNeeded() {
        int count = PreferenceStore.getInt(getActivity(), "PREFS_MONTH_HINT_COUNT", 0);
        // Four or more counted month hints switch the pager text to gray with arrows on both
        // sides; nothing in this method turns them back off.
        if (count > 3) {
            TextView picker = (TextView) drive_hint_months_pager.findViewById(R.id.drive_hint_months);
            picker.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray500));
            picker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_month_nav_hint_left, 0,
                    R.drawable.ic_month_nav_hint_right, 0);
        }
    }

    /**
     * Opens a bottom sheet of purposes for the swiped card's category. The host is marked loading
     * and the hint hidden while it is open; picking a purpose classifies the drive, and dismissing
     * without one cancels the swipe.
     */
    private void showPurposePicker(final ClassifyCardViewHolder holder, final ApiClient.DriveCategory type) {
        final IDriveMutable mutable = holder.drive;

        listener.setLoading(true);
        hideHint();

        // The purpose is cleared first, so a dismissal with no choice leaves it empty and is
        // treated as a cancel.
        mutable.updatePurpose(null);

        List<Purpose> purposes = ManagerRegistry.getPurposes(getActivity(), type.ordinal());

        int title = 0;

        // Any category other than business gets the personal title.
        switch (type) {
            case MMDriveCategoryBusiness:
                title = R.string.drives_choose_purpose_title_business;
                break;
            default:
                title = R.string.drives_choose_purpose_title_personal;
                break;
        }

        PurposeAdapter.PurposeSelectListener purposeListener = new PurposeAdapter.PurposeSelectListener() {
            @Override
            public void onPurposeSelected(Purpose purpose) {
                // Choosing dismisses the sheet first; a null purpose only dismisses it.
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.dismiss();
                }

                if (null != purpose) {
                    AppLogger.info("DrivesFragment.purpose.click which=" + purpose.id);
                    // The purpose is saved before classification, so the classification and route
                    // bookkeeping see it.
                    savePurpose(mutable, type, purpose.id);
                    classifyDrive(mutable, type);
                    notifyDriveClassified(mutable);
                }
            }
        };

        final PurposeAdapter purposeAdapter = new PurposeAdapter(purposes, purposeListener);

        bottomSheetCallback = new BottomSheetDialog(getActivity());

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_purpose, null);

        TextView dialogTitle = contentView.findViewById(R.id.dialog_choose_purpose_title);
        dialogTitle.setText(title);

        RecyclerView listView = contentView.findViewById(R.id.dialog_choose_purpose_list);
        listView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(purposeAdapter);

        bottomSheetCallback.setContentView(contentView);
        bottomSheetCallback.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference ends selection mode, so swipes work again.
                bottomSheetCallback = null;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The decision waits scrollOffset milliseconds; a set purpose means the
                        // card was classified and its removal is notified, while an empty one
                        // redraws the card and cancels the swipe.
                        boolean isCancelled = TextUtils.isEmpty(mutable.getPurpose());
                        AppLogger.info("DrivesFragment.purpose.onDismissListener isCancelled=" + isCancelled);
                        if (!isCancelled) {
                            adapter.notifyItemRemoved(holder.getAdapterPosition());
                        } else {
                            adapter.notifyItemChanged(holder.getAdapterPosition());
                            onSwipeCancelled(holder);
                        }
                        listener.setLoading(false);
                    }
                }, scrollOffset);
            }
        });

        bottomSheetCallback.show();
    }

    /**
     * Sets the drive's purpose, allows pull-to-refresh again and records the purpose for its
     * category in ManagerRegistry.
     */
    private void savePurpose(IDriveMutable mutable, ApiClient.DriveCategory type, String purpose) {
        mutable.updatePurpose(purpose);
        main_list_refresh.setCanRefresh(true);
        ManagerRegistry.saveDrivePurpose(getActivity(), type.ordinal(), purpose);
    }

    /**
     * Fire-and-forget classification whose result is only logged.
     */
    private void classifyDrive(IDriveMutable mutable, ApiClient.DriveCategory type) {
        classifyDrive(getActivity(), mutable, type)
                .continueWith(new bolts.Continuation() {
                    @Override
                    public Object then(bolts.Task task) {
                        AppLogger.info("DrivesFragment.classify done", task.getError());
                        return null;
                    }
                });
    }

    /**
     * After a classification: the drive update is posted on the bus, the previous-month row is
     * rechecked, pull-to-refresh is allowed again and the phone vibrates for 33 ms.
     */
    private void notifyDriveClassified(IDriveMutable mutable) {
        MainActivity.getBus().post(new DriveUpdatedEvent(mutable));
        adapter.updatePreviousMonthItem();
        main_list_refresh.setCanRefresh(true);

        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(33);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug("DrivesFragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // The helper is created here, after onCreateView has set up the recycler view it is given.
        activeHolder = new DriveAdapterHelper(this, recyclerView);

        // A pull hides the hint, shows the 'tap above' page, starts a quiet reload and returns to
        // the swipe page after 1.5 seconds.
        main_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideHint();
                showHintTapAbove();
                refreshDrives(true);
                drive_hint_months_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHintSwipe();
                    }
                }, 1500);
            }
        });

        updateUnitsDriven();
    }

    /**
     * Page 0 of the month pager is the 'tap above' hint; nothing happens when not resumed.
     */
    private void showHintTapAbove() {
        if (isResumed()) {
            AppLogger.verbose("DrivesFragment.showDriveListHintTapAbove");
            drive_hint_months_pager.smoothScrollToPage(0);
        }
    }

    /**
     * Page 1 of the month pager is the swipe hint; nothing happens when not resumed.
     */
    public void showHintSwipe() {
        if (isResumed()) {
            AppLogger.verbose("DrivesFragment.showDriveListHintSwipe");
            drive_hint_months_pager.smoothScrollToPage(1);
        }
    }

    @Override
    public void onPause() {
        AppLogger.verbose("DrivesFragment.onPause");
        // The active card is released before the fragment pauses.
        activeHolder.release();
        super.onPause();
    }

    /**
     * Shows the permission warning without foreground location permission and removes it
     * otherwise; returns whether the permission is granted.
     */
    private boolean ensureLocationPermission() {
        if (!PermissionUtility.INSTANCE.hasForegroundLocationPermission(getActivity())) {
            showLocationPermissionNotice();
            return false;
        } else {
            hideLocationPermissionNotice();
            return true;
        }
    }

    private void showLocationPermissionNotice() {
        adapter.addWarning(WarningAction.ACTION_LOCATION_PERMISSION);
    }

    /**
     * Removing the warning also cancels notification 1103.
     */
    private void hideLocationPermissionNotice() {
        adapter.removeWarning(WarningAction.ACTION_LOCATION_PERMISSION);
        NotificationHelper.cancel(getActivity(), 1103);
    }

    /**
     * On each resume: the upgrade card's next showing counts as a first one, the keyboard is
     * hidden, tracking and location warnings are re-checked, premium and version states refreshed,
     * the host told, the padding redone, the swipe hint shown and the visible cards redrawn.
     */
    @Override
    public void onResume() {
        AppLogger.verbose("DrivesFragment.onResume");
        super.onResume();

        if (null != headerController) {
            headerController.setFirstShow(true);
        }

        hideKeyboard(null);
        refreshTrackingState();

        // When location is not fully available, the resume flag in PreferenceStore is cleared.
        if (!ensureLocationEnabled()) {
            PreferenceStore.clearResumeFlag(getActivity());
        }

        ensureLocationPermission();

        checkPremiumUser();
        checkNewerVersion();

        listener.onDrivesChanged();
        updateContentPadding();

        showHintSwipe();
        refreshVisibleDriveCards();
    }

    /**
     * Top padding follows the footer's own top padding; bottom padding is computeBottomMargin,
     * which depends on the footer state.
     */
    private void updateContentPadding() {
        int paddingTop = main_footer.getPaddingTop();
        int totalHeight = computeBottomMargin();
        main_container.setPadding(0, paddingTop, 0, totalHeight);
    }

    private void refreshTrackingState() {
        if (!Account.isTrackingPaused(getActivity())) {
            // While tracking runs, the paused warning is dismissed.
            dismissWarning(WarningAction.ACTION_TRACKING_PAUSED);
        } else {
            // While paused, activateWarning returns false when the card is already shown; with the
            // card shown and the auto-resume time unchanged, nothing else happens.
            long itemTime = PreferenceStore.getLong(getActivity(),
                    "PREF_AUTO_RESUME_DETECTION_TIME", 0L);
            if (!activateWarning(WarningAction.ACTION_TRACKING_PAUSED)
                    && lastLoadTime == itemTime) {
                return;
            }
            // Remembers the auto-resume time just acted on.
            lastLoadTime = itemTime;
        }
    }

    /**
     * Tracking changes re-check the paused warning and then the empty-state choice.
     */
    @Subscribe
    public void trackingChanged(TrackingChangedEvent event) {
        AppLogger.verbose("DrivesFragment.trackingChanged");
        refreshTrackingState();
        updateZeroExperience();
    }
	private List<View> cardViews;

	private int selectedMonth;
	private int selectedYear;

	private Date lastStopTime;

	// Shows a location warning while idle, otherwise clears them and the tracking notification
	private boolean ensureLocationEnabled() {
		// Returns true only from the last branch. Location off while idle adds the enable-location
		// card and drops the GPS one; GPS off while idle does the opposite; otherwise both cards
		// go, notification 1100 is cancelled and the action is tracked, including when not idle.
		boolean handled = false;
		if (!PreferenceStore.isLocationEnabled(getActivity()) && isIdle()) {
			adapter.addWarning(WarningAction.ACTION_ENABLE_LOCATION);
			dismissWarning(WarningAction.ACTION_LOCATION_GPS);
		}
		else if (!PreferenceStore.isGpsEnabled(getActivity()) && isIdle()) {
			adapter.addWarning(WarningAction.ACTION_LOCATION_GPS);
			dismissWarning(WarningAction.ACTION_ENABLE_LOCATION);
		}
		else {
			AnalyticsManager.getInstance().trackAction(getActivity().getApplicationContext(), "Enable Location Services");
			adapter.removeWarning(WarningAction.ACTION_ENABLE_LOCATION);
			dismissWarning(WarningAction.ACTION_LOCATION_GPS);
			NotificationHelper.cancel(getActivity(), 1100);
			handled = true;
		}

		return handled;
	}

	/**
	 * Returns true only when the card is newly added. The hint is hidden first, and the
	 * empty-state choice is redone because warnings change what the list shows.
	 */
	private boolean activateWarning(WarningAction warning) {
		hideHint();
		boolean result = adapter.addWarning(warning);
		updateZeroExperience();
		return result;
	}

	/**
	 * Returns true only when the card was present; the empty-state choice is redone afterwards.
	 */
	private boolean dismissWarning(WarningAction warning) {
		boolean result = adapter.removeWarning(warning);
		updateZeroExperience();
		return result;
	}

	/**
	 * Adds the referral card when config enables it; the adapter refuses when there is no referral
	 * info.
	 */
	private void showReferralNoticeIfEnabled() {
		if (ConfigManager.getInstance().isReferralNoticeEnabled()) {
			adapter.addReferralNoticeCard();
		}
	}

	/**
	 * Returns whether the referral card was present, and redoes the empty-state choice.
	 */
	private boolean dismissReferralNotice() {
		boolean result = adapter.removeReferralNoticeCard();
		updateZeroExperience();
		return result;
	}

	// Requests drives and stats for the month selected in the activity unless a load is running
	private void refreshDrives(final boolean quiet) {
		// The loading animation is set before the check, so even when a load is already running it
		// is shown, or hidden for a quiet refresh.
		showLoadingAnimation(!quiet);

		activeHolder.onRefreshStarted();
		if (!DriveManager.getInstance().isLoading()) {
			showLoadingAnimation(!quiet);

			// The month is captured here so onStart can tell whether the host's selection changed
			// since this load.
			selectedMonth = listener.getMonth();
			selectedYear = listener.getYear();
			DriveManager.getInstance().requestDrives(getActivity(), selectedMonth, selectedYear);
			DriveManager.getInstance().requestMonthStats(getActivity(), selectedMonth, selectedYear);

			// Undo is cleared on each new load, so it never reaches drives from before the load.
			updateSummary();
			lastDrivesUpdateTime = null;
			updateSyleDorCount();
			clearUndo();

			ActivityCompat.invalidateOptionsMenu(getActivity());
		}
	}

	/**
	 * Mirrors onStart. The receiver registered there must be unregistered here, because
	 * unregistering a receiver that is not registered throws.
	 */
	@Override
	public void onStop() {
		lastStopTime = new Date();
		MainActivity.getEventBus().unregister(this);
		listener.addDrawerListener(null);
		getActivity().unregisterReceiver(locationChangedReceiver);
		classifiedTracker.stop(activeHolder);
		cancelTotalsTimer();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Stopped for more than 30 minutes
		if (lastStopTime != null) {
			// 1800 seconds is 30 minutes.
			if ( ((new Date().getTime() - lastStopTime.getTime()) / 1000) > 1800L) {
				clearUndo();
			}
			lastStopTime = null;
		}

		// refresh the drives if the selected month changed or we haven't updated in 60 seconds
		if (selectedMonth != listener.getMonth() || selectedYear != listener.getYear()) {
			lastDrivesUpdateTime = null;
		}

		// Reload when no update time is known, when the last update is over 60 seconds old, or
		// after a month change, which cleared the time above.
		boolean shouldRefreshDrives = lastDrivesUpdateTime == null;
		if (lastDrivesUpdateTime != null && (new Date().getTime() - lastDrivesUpdateTime.getTime()) / 1000 > 60) {
			shouldRefreshDrives = true;
		}

		// A full-size dialog on screen skips the reload.
		if (isFullSizeDialogShown()) {
			shouldRefreshDrives = false;
		}

		if (shouldRefreshDrives) {
			// The list is emptied first, so the old month's cards do not show while loading.
			adapter.updateDrives(null);
			refreshDrives(false);
		}
		else {
			// Without a reload, only the totals and the summary are refreshed.
			reloadTotals();
			updateSummary();
		}

		// Drawer listener, location receiver at priority 10, tracker and bus registration, in that
		// order; onStop undoes them.
		listener.addDrawerListener(this);
		IntentFilter filter = new IntentFilter("com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION");
		filter.setPriority(10);
		getActivity().registerReceiver(locationChangedReceiver, filter);

		classifiedTracker.start();
		MainActivity.getEventBus().register(this);
	}

	/**
	 * FULL_SIZE_DIALOG_TAG is the tag every full-size dialog in this fragment is shown with.
	 */
	public boolean isFullSizeDialogShown() {
		Fragment fullSizeDialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag("FULL_SIZE_DIALOG_TAG");

		return (fullSizeDialogFragment != null && fullSizeDialogFragment.isVisible());
	}

	@Override
	public void onAttach(final Context context)
	{
		AppLogger.info("DrivesFragment.onAttach");
		super.onAttach(context);

		// A host that does not implement DrivesCallbacks fails at once with IllegalStateException.
		if(context instanceof DrivesCallbacks) {
			listener = (DrivesCallbacks) context;
		}
		else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	@Override
	public void onDetach() {
		AppLogger.info("DrivesFragment.onDetach");
		// The no-op default answers after detach.
		listener = defaultListener;
		super.onDetach();
	}

	/**
	 * Restarts the totals count-up and then refreshes undo, summary, empty state and cards.
	 */
	private void reloadTotals() {
		startTotalsTimer();
		refreshViews();
	}

	// Leading zero digits are greyed out
	boolean setDigit(int digit, TextView view, boolean partiallyComplete) {
		// partiallyComplete turns true at the first nonzero digit, so later zeros are dark.
		// Example: for 305, the three leading zeros are light gray, while 3, 0 and 5 are dark.
		boolean isSet = digit > 0 || partiallyComplete;

		view.setText(String.valueOf(digit));
		view.setTextColor(ContextCompat.getColor(getActivity(), isSet ? R.color.gray700 : R.color.gray100));

		return isSet;
	}

	/**
	 * Length of the next totals count-up: the first one, when the view is created, runs a full
	 * second; startTotalsTimer then sets 0.3 seconds for later ones.
	 */
	private float totalsAnimationSeconds = 1.0F;
	/**
	 * The totals as drawn (distance in miles); each count-up runs from these to the month's stats.
	 */
	private double displayedDistance;
	/**
	 * Value as drawn; the last tick of each count-up stores the stats value rounded to whole
	 * units.
	 */
	private double displayedValue;
	/**
	 * Drive count as drawn; the red colour and lock icon compare this value, not the one in
	 * motion.
	 */
	private int displayedDriveCount;
	/**
	 * The pending prompt's answer hook; see showPrompt and onActivityResult.
	 */
	private PromptCallback promptCallback;

	private void cancelTotalsTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	// Animates the totals from the displayed values toward the latest month stats
	private void startTotalsTimer() {
		// Only one count-up runs at a time: a new one cancels the old.
		cancelTotalsTimer();
		// The Timer thread ticks every 100 ms and posts each frame to handler, because views may
		// only be changed on the main thread.
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			// Start time and duration are fixed when the task is built, so the duration is read
			// before the 0.3 assignment at the end; the first count-up therefore runs a full
			// second.
			long startTime = new Date().getTime();
			long durationMillis = (long)(totalsAnimationSeconds * 1000);

			@Override
			public void run()
			{
				// The timer stops itself once the fragment is detached or the activity has gone.
				if (!isAdded() || !Utilities.isActivityAlive(getActivity()) || handler == null) {
					cancelTotalsTimer();
				}
				else {
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							if (!isAdded()) {
								cancelTotalsTimer();

								return;
							}
							// The targets are read again on each tick, so stats that arrive
							// mid-animation steer the count-up.
							double nextTotal = StatsManager.getInstance().getDistance(listener.getMonth(), listener.getYear());
							double nextValue = StatsManager.getInstance().getValue(listener.getMonth(), listener.getYear());
							int nextDriveCount = StatsManager.getInstance().getDriveCount(listener.getMonth(), listener.getYear());

							// Example: 300 ms into a 1000 ms run gives 0.3, so a distance going
							// from 10 to 110 miles draws 40.
							double timeSinceStart = new Date().getTime() - startTime;
							double modifier = timeSinceStart / durationMillis;
							double newTotal = lerp(displayedDistance, nextTotal, modifier);
							double newValue = lerp(displayedValue, nextValue, modifier);
							double newDriveCount = lerp(displayedDriveCount, nextDriveCount, modifier);

							// The last tick snaps to the targets, stores them as the new displayed
							// values and stops the timer.
							if (timeSinceStart > durationMillis) {
								cancelTotalsTimer();

								displayedDistance = nextTotal;
								newTotal = displayedDistance;
								displayedValue = Math.round(nextValue);
								newValue = displayedValue;
								displayedDriveCount = nextDriveCount;
								newDriveCount = displayedDriveCount;
							}

							// Metric users see kilometres: miles times 1.60934, rounded; for
							// example 100 miles shows as 161.
							double roundedTotal = Math.round(UserManager.isMetric() ? newTotal * 1.609339952468872 : newTotal);
							boolean partiallyComplete;

							// Each digit is (total / 10^k) % 10; for 1234 that gives 0, 0, 1, 2,
							// 3, 4, with the two leading zeros in gray.
							partiallyComplete = setDigit((int) (roundedTotal / 100000.0) % 10, drive_totals_digit_hundred_thousands, false);
							partiallyComplete = setDigit((int) (roundedTotal / 10000.0) % 10, drive_totals_digit_ten_thousands, partiallyComplete);
							partiallyComplete = setDigit((int) (roundedTotal / 1000.0) % 10, drive_totals_digit_thousands, partiallyComplete);
							partiallyComplete = setDigit((int) (roundedTotal / 100.0) % 10, drive_totals_digit_hundreds, partiallyComplete);
							partiallyComplete = setDigit((int) (roundedTotal / 10.0) % 10, drive_totals_digit_tens, partiallyComplete);
							setDigit((int) (roundedTotal % 10.0), drive_totals_digit_ones, partiallyComplete);

							drive_totals_value.setText(currencyFormat.format(newValue));
							main_toolbar_collapsed_drives_value.setText(currencyFormat.format(newValue));

							drive_totals_drives.setText(String.valueOf((int)newDriveCount));
							int textColor;
							// Without unlimited drives, a count at or above the warning limit
							// turns red, and at or above the limit also gets the lock icon.
							if (!Account.hasUnlimitedDrives() && displayedDriveCount >= DriveManager.getWarningElviLin()) {
								textColor = R.color.miq_red;

								if (displayedDriveCount >= DriveManager.getElviLin()) {
									drive_totals_drives.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.ic_lock_locked_thick_24dp), null, null, null);
								}
								else {
									drive_totals_drives.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
							}
							else {
								textColor = R.color.gray700;
								drive_totals_drives.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							}
							drive_totals_drives.setTextColor(ContextCompat.getColor(getActivity(), textColor));
						}
					});
				}
			}
		}, 0, 100);

		// Every count-up after the first lasts 0.3 seconds.
		totalsAnimationSeconds = 0.3F;
	}

	/**
	 * Footer summary text in order of precedence: loading text, then the newest undoable action,
	 * then the SyleDor summary, then the count of unclassified drives.
	 */
	private void updateSummary() {
		if (DriveManager.getInstance().isLoading()) {
			drive_classification_count.setText(R.string.drive_bottom_summary_loading);
		}
		else {
			boolean hasRecentlyClassifiedDrive = driveModel.hasRecentAction();
			StatsManager dataRepo = StatsManager.getInstance();

			if (hasRecentlyClassifiedDrive) {
				DriveSummaryState recentlyClassifiedDrive = driveModel.getRecentAction();
				IDriveMutable userDrive = recentlyClassifiedDrive.getDrive();

				String driveLabel = DriveManager.getDriveLabel(userDrive);
				String driveText = "";
				if (recentlyClassifiedDrive.isDelete()) {
					driveText = getString(R.string.drive_deleted_summary, driveLabel);
				}
				else if (recentlyClassifiedDrive.isJoin()) {
					driveText = getString(R.string.drive_join_summary, driveLabel);
				}
				else if (recentlyClassifiedDrive.isClassification()) {
					String extendedNote = DriveLabelFormatter.getClassificationLabel(getActivity(), (IDrive) userDrive);

					// A route classification that covered several drives uses the plural string
					// with its drive count.
					if (recentlyClassifiedDrive.isRouteClassification() && recentlyClassifiedDrive.getRouteDriveCount() > 1) {
						driveText = getString(R.string.drive_summary_multiple_drive_classified_as,
										recentlyClassifiedDrive.getRouteDriveCount(),
										driveLabel,
										extendedNote);
					}
					else {
						driveText = getString(R.string.drive_summary_classified_as,
										driveLabel,
										extendedNote);
					}
				}
				drive_classification_count.setText(driveText);
			}
			else {
				// updateAutoClassifyStatus runs before the hintsEnabled check below and may clear
				// hintsEnabled.
				updateAutoClassifyStatus();
				if (syleDorCount > 0 &&
						ConfigManager.getInstance().isAutoClassificationEnabled() &&
						DrivesFragment.hintsEnabled) {

					if (distance > 0) {
						// distance is a monetary value, formatted with the whole-unit currency
						// format.
						String formattedDollars = currencyFormat.format(distance);

						drive_classification_count.setText(getString(R.string.drives_fragment_auto_classified_drives_with_value, formattedDollars));
					}
					else {
						drive_classification_count.setText(R.string.drives_bottom_bar_auto_classified_no_value);
					}
				}
				else {
					// Counts unclassified drives among the listed ones; a count of zero then
					// splits on whether the month has any drives at all.
					int unclassifiedCount = DriveManager.countUnclassified(adapter.getDriveIterator());

					if (unclassifiedCount == 1) {
						drive_classification_count.setText(R.string.drive_bottom_summary_one_drive);
					}
					else if (unclassifiedCount == 0) {
						if (dataRepo.getDriveCount(listener.getMonth(), listener.getYear()) == 0) {
							drive_classification_count.setText(R.string.drive_bottom_summary_no_monthly_drives);
						}
						else {
							drive_classification_count.setText(R.string.drive_bottom_summary_no_unclassified_drives);
						}
					}
					else {
						String formattedText = String.format(getString(R.string.drive_bottom_summary_unclassified_drives), unclassifiedCount);
						drive_classification_count.setText(formattedText);
					}
				}
			}
		}
	}

	@Subscribe
	public void drivesUpdating(DrivesUpdatingEvent e) {
		AppLogger.debug("DrivesFragment.drivesUpdating");
	}

	/**
	 * A finished load: the host's month is synced to the event, the list is filled, first-drive
	 * analytics and the signup or feature screens are handled, totals, summary and empty state are
	 * refreshed, and a prompt is checked after the next layout.
	 */
	@Subscribe
	public void drivesUpdated(DrivesUpdatedEvent e) {
		AppLogger.debug("DrivesFragment.drivesUpdated month="+e.month+" year="+e.year);
		listener.setMonthAndYear(e.month, e.year);
		// Timestamp for onStart's 60-second rule.
		lastDrivesUpdateTime = new Date();

		updateSyleDorCount();

		adapter.updateDrives(e.drives);
		showLoadingAnimation(false);

		// Only a load with drives marks drives as seen; the signup screen and a pending feature
		// tour open only when nothing is busy, and the feature only when signup did not open.
		if (e.drives.size() > 0) {
			AnalyticsManager.getInstance().trackEvent(getActivity(), "app_firstDriveSeen", null);
			PreferenceStore.setBoolean(getActivity(), "PREFS_DRIVE_SEEN", true);
			AnalyticsManager.getInstance().trackOncePerInterval(getActivity().getApplicationContext(), "View Drives", 3600L);
			if (!isBusy()) {
				boolean signupShown = showSignupIfNeeded();
				if (!signupShown) {
					if (featureToShow != null) {
						ActivityLauncher.showFeature(getActivity(), featureToShow, PreferenceStore.getUserInfo(getActivity()), 53);
						featureToShow = null;
					}
					else {
						AnalyticsManager.getInstance().onDrivesViewed(getActivity());
					}
				}
			}
		}

		AnalyticsManager.getInstance().logEvent("app_ViewDriveList",
						AnalyticsProperties.create("Unclassified Drives", adapter.getDriveCount()).toJson());

		updateSummary();
		reloadTotals();
		updateZeroExperience();
		scheduleRefresh();

		// Stops the pull-to-refresh spinner whether or not the load was a pull.
		main_list_refresh.setRefreshing(false);
		classifiedTracker.onDrivesLoaded(e.drives.size());
		activeHolder.onRefreshFinished();
		// One-shot: after the next layout pass a prompt is checked, and the listener clears
		// itself.
		layoutManager.setLayoutCompletedListener(new LayoutCompletedListener() {
			@Override
			public void onLayoutCompleted() {
				maybeShowPrompt();
				layoutManager.setLayoutCompletedListener(null);
			}
		});
		maybeExpandHint();
	}

	/**
	 * An auth error goes to the host. Any other error shows a dialog only while alive and resumed,
	 * with the host loading until OK or cancel; the list is then emptied and the empty state
	 * redone. When not resumed, the error is only logged.
	 */
	@Subscribe
	public void drivesError(final DrivesErrorEvent e) {
		AppLogger.debug("DrivesFragment.drivesError");
		if (ApiError.isAuthError(e.error)) {
			listener.onAuthError();
		}
		else if (Utilities.isActivityAlive(getActivity()) && isResumed()) {
			listener.setLoading(true);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
							.setTitle(R.string.drives_connection_error_title)
							.setMessage(R.string.drives_connection_error_message)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									listener.setLoading(false);
								}
							}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(final DialogInterface dialog) {
									listener.setLoading(false);
								}
							});
			dialog.show();
			showLoadingAnimation(false);
			adapter.updateDrives(null);
			updateZeroExperience();
		}
	}

    private static class TrailingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.TrailingSpacer;
        }
        private TrailingSpacerItem() {
        }
    }

    private static class HeadingSpacerViewHolder extends RecyclerView.ViewHolder {
        HeadingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Many taps first check this and only dismiss the keyboard when it is true.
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

    /**
     * A LorbeRen update reloads the totals, runs the upgrade check with the prompt allowed, redoes
     * the empty state and refreshes the title.
     */
    @Subscribe
    public void lorbeRenUpdated(LorbeRenUpdatedEvent lorbeRen) {
        AppLogger.debug("DrivesFragment.lorbeRenUpdated");
        refreshAfterStats();
        updateTitle();
    }

    /**
     * Deletions in the shown month update the month stats with the delete flag true and reload the
     * totals; the zero state, summary, undo button and cards are refreshed either way.
     */
    @Subscribe
    public void driveDeleted(DriveDeletedEvent drive) {
        IDriveMutable item = drive.getDrive();

        if (DriveLimits.isInMonth(item, listener.getListHeight(), listener.getDriveCount())) {
            ManagerRegistry.getInstance().updateMonthStats(listener.getListHeight(), listener.getDriveCount(), item, true);

            reloadTotals();
        }

        refreshZeroState(true);
        updateSummary();
        updateUndoButton();

        scheduleRefresh();
    }

    /**
     * A registration change updates the upgrade card without the prompt; once registered, the
     * paused warning is re-evaluated.
     */
    @Subscribe
    public void onUserRegistrationChanged(UserRegistrationChangedEvent event) {
        AppLogger.debug("DrivesFragment.onUserRegistrationChanged");
        checkUpgradePrompt(false);

        if (Account.isRegistered()) {
            resetPausedWarning();
        }
    }

    /**
     * A drive was classified and archived: month stats are updated, an undo entry pushed,
     * analytics sent, a first-swipe dialog shown once, data flushes scheduled, and summary, undo,
     * cards and empty state refreshed.
     */
    @Subscribe
    public void driveArchived(DriveArchivedEvent drive) {
        int messageResId = 0;

        Log.d("MileIQ", "MainActivity.driveArchived " + drive.getDrive().getObjectId());

        IDriveMutable item = drive.getDrive();
        // Miles are read before anything else changes, for the flush check below.
        double miles = DriveLimits.getMiles(item);
        int category = item.getCategory();

        // Only drives in the shown month change the month stats; false marks a classification, not
        // a delete.
        if (DriveLimits.isInMonth(item, listener.getListHeight(), listener.getDriveCount())) {
            ManagerRegistry.getInstance().updateMonthStats(listener.getListHeight(), listener.getDriveCount(), item, false);
            reloadTotals();
        }

        // This pushes the undo entry for a classification.
        DriveSummaryState summaryState = DriveSummaryState.create(item, ApiClient.DriveCategory.fromValue(item.getCategory()));
        driveModel.push(summaryState);

        refreshZeroState(false);

        AnalyticsProperties props = AnalyticsProperties.create()
                .put("Unclassified Drives", adapter.getDriveCount())
                .put("Category", category == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal() ? "Business" : "Personal");

        addMapViewAnalytics(drive.getDrive(), props.toJson());

        activeHolder.addProperties(props);

        AnalyticsManager.getInstance().track("app_Classify", props.toJson());
        AnalyticsManager.getInstance().trackWithContext(getActivity(), "app_firstDriveClassified", (JSONObject) null);
        AnalyticsManager.getInstance().trackThrottled(getActivity(), "Classify Drive", 3600L);

        // The running classification count flushes data on every sixth classification: at 6, 12
        // and so on.
        long totalClassifications = PreferenceStore.incrementLong(getActivity(), getActivity().getPackageName(),
                "PREFS_TOTAL_CLASSIFICATIONS", 0L, false);
        if (totalClassifications > 0 && totalClassifications % 6 == 0) {
            DataResetHelper.flush(getActivity());
        }

        // if user hasn't swiped a drive, prompt them
        if (!PreferenceStore.getBoolean(getActivity(), "PREFS_HAS_SWIPED_DRIVE", false)) {
            // The first swipe shows a dialog whose undo button undoes it at once; the flag is set
            // after that whatever the category, so the dialog appears only once.
            if (ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal() == item.getCategory()) {
                messageResId = R.string.drives_first_classified_personal;
            } else if (ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal() == item.getCategory()) {
                messageResId = R.string.drives_first_classified_business;
            }

            if (messageResId != 0) {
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
            // Once the first swipe has happened, any drive over 30 miles flushes data at once.
            if (miles > 30.0) {
                DataResetHelper.flush(getActivity());
            }
        }

        updateSummary();
        updateUndoButton();
        scheduleRefresh();
        updateZeroExperience();

        // When not busy, another flush is scheduled after 1000.
        if (!isBusy()) {
            DataResetHelper.scheduleFlush(getActivity(), 1000);
        }
    }

    /**
     * Opens the frequent-drive prompt in a full-size dialog with request code 56 and collapses the
     * footer; brandDialogListener expands it again after dismissal.
     */
    private void showFrequentDrivePrompt(IDriveMutable drive, int position) {
        hideHint();

        Fragment detail = FrequentDrivePromptFragment.newInstance(drive, DrivesFragment.class.getSimpleName(),
                56, position, driveCount);

        FullSizeMIQBrandDialog.newInstance(detail, brandDialogListener, drives_full_body_container.getHeight()).show(getFragmentManager(), "FULL_SIZE_DIALOG_TAG");
        setSheetExpanded(false);
    }

    private void addMapViewAnalytics(IDriveMutable drive, JSONObject obj) {
        // Map events belonging to another drive are dropped; events for this drive are added to
        // the classify properties and kept.
        if (pendingMapEvent != null && !drive.getObjectId().equals(pendingMapEvent.driveId)) {
            pendingMapEvent = null;

        }

        if (endMapEvent != null && !drive.getObjectId().equals(endMapEvent.driveId)) {
            endMapEvent = null;

        }

        if (pendingMapEvent != null) {
            try {
                obj.put("Map View Start Session Length (Seconds)", pendingMapEvent.sessionLength);
                obj.put("Map View Start Zoomed", pendingMapEvent.didZoom);
                obj.put("Map View Start Panned", pendingMapEvent.didPan);
                obj.put("Map View Start Is Named Location", pendingMapEvent.isNamedLocation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (endMapEvent != null) {
            try {
                obj.put("Map View End Session Length (Seconds)", endMapEvent.sessionLength);
                obj.put("Map View End Zoomed", endMapEvent.didZoom);
                obj.put("Map View End Panned", endMapEvent.didPan);
                obj.put("Map View End Is Named Location", endMapEvent.isNamedLocation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A delete also reloads the totals; when the list has become empty, the empty state is redone
     * and the tracker updated.
     */
    private void refreshZeroState(boolean delete) {
        if (delete) {
            reloadTotals();
        }

        if (adapter.getDriveCount() == 0) {
            updateZeroExperience();
            classifiedTracker.update(activeHolder);
        }
    }

    /**
     * Error path: the month pager fades out, the overview child is shown and the summary
     * refreshed.
     */
    private void hideHintPager() {
        animateVisibility(false, drive_hint_months_pager);
        showDrivesOverview();
        updateSummary();
    }

    /**
     * Chooses what the body shows, in order: nothing changes while loading or while the join child
     * is up; drives with no error show the list; an error shows the overview; otherwise a
     * first-time user sees the history child and others see the summary stub with the 'tap above'
     * hint.
     */
    private void updateZeroExperience() {
        DriveLimits limits = DriveLimits.getInstance();

        if (limits.isLoading()) {
            AppLogger.debug("updateFeedZeroExperience loading");
        } else if (isChildShowing(DriveJoinFragment.class.getSimpleName())) {
            AppLogger.debug("updateFeedZeroExperience joining");
        } else if (!limits.hasError() && adapter.getDriveCount() > 0) {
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
                // The history child appears only when drives have never been seen and
                // ManagerRegistry reports none.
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

    /**
     * Fades a view in or out over scrollOffset milliseconds. A view already in the target state is
     * left alone; any running fade is cancelled first. Showing sets alpha 0 and VISIBLE at the
     * start; hiding sets GONE at the end, so the fade stays visible.
     */
    private void animateVisibility(final boolean visible, final View view) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;

        if (view.getVisibility() != newVisibility) {
            final int finalVisibility = visible ? View.VISIBLE : View.GONE;
            final float finalAlpha = visible ? 1.0f : 0.0f;
            ViewPropertyAnimator animate = view.animate();
            animate.cancel();
            animate.alpha(finalAlpha)
                    .setDuration(scrollOffset)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (visible) {
                                view.setAlpha(0.0f);
                                view.setVisibility(finalVisibility);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setAlpha(finalAlpha);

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

    /**
     * Three states: spinner while an undo runs, button when something can be undone, neither when
     * the stack is empty.
     */
    private void updateUndoButton() {
        boolean hasUndo = this.driveModel.hasUndo();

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

    /**
     * Records the move to premium once, in a stored flag, and re-evaluates the paused warning when
     * it happens.
     */
    private void checkPremiumUser() {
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
        // A unit change redraws every card and the header's distance line.
        adapter.notifyDataSetChanged();
        updateUnitsDriven();
    }

    /**
     * The header shows the month's distance truncated to a whole number; metric converts first, so
     * 10 miles shows as 16 km, and the plural form uses the same truncated number.
     */
    private void updateUnitsDriven() {
        double miles = ManagerRegistry.getInstance().getMonthMiles(listener.getListHeight(), listener.getDriveCount());
        String distance;

        if (ManagerRegistry.useMetric()) {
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

    /**
     * The newer-version card follows VersionChecker on each resume and settings update.
     */
    private void checkNewerVersion() {
        if (VersionChecker.isNewerVersionAvailable(getActivity())) {
            activateWarning(WarningAction.ACTION_NEWER_VERSION);
        } else {
            dismissWarning(WarningAction.ACTION_NEWER_VERSION);
        }
    }

    /**
     * A user update reloads the totals, checks the upgrade card with the prompt allowed and
     * re-checks premium.
     */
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

    /**
     * Unregistered users with at least the warning-limit number of drives get the upgrade card,
     * and the prompt too when allowed and at or over the prompt limit; below the limit the card
     * goes and the stored prompt is cleared. Registered users lose the card. The prompt is only
     * allowed while driveCount is zero.
     */
    private void checkUpgradePrompt(boolean checkPrompt) {
        if (driveCount != 0) {
            checkPrompt = false;
        }

        if (!Account.isRegistered()) {
            int currentDrivesCount = ManagerRegistry.getInstance().getMonthDriveCount(listener.getListHeight(), listener.getDriveCount());

            if (currentDrivesCount >= DriveLimits.getUpgradeWarningLimit()) {
                if (checkPrompt) {
                    if (currentDrivesCount >= DriveLimits.getUpgradePromptLimit()) {
                        UpgradePrompter.showUpgradePrompt(getActivity());
                    }
                }
                // headerController exists exactly while the card is listed: created when the card
                // is newly added and cleared when it is removed.
                if (activateWarning(WarningAction.ACTION_UPGRADE)) {
                    headerController = new NoticeCardController();
                }
            } else {
                if (dismissWarning(WarningAction.ACTION_UPGRADE)) {
                    headerController = null;
                }
                if (checkPrompt) {
                    UpgradePrompter.clearUpgradePrompt(getActivity());
                }
            }
        } else {
            if (dismissWarning(WarningAction.ACTION_UPGRADE)) {
                headerController = null;
            }
        }
    }

    /**
     * Asks the user why the drive is being deleted and deletes it with the
     * matching drive state.
     *
     * @param drive the drive to delete
     */
    void deleteDrive(final IDriveMutable drive) {
        // A focused text field only loses the keyboard; when the host reports being at the top,
        // nothing opens.
        if (isEditTextFocused()) {
            dismissKeyboard(true);
        } else if (!listener.isAtTop()) {
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);

            AnalyticsManager.getInstance().trackEvent("app_DeletePress");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.alertdialog_list, null);
            builder.setView(view);

            final ListView listView = (ListView) view.findViewById(android.R.id.list);
            // Row order matters: the click handler maps position 0, 1 and 2 to the three drive
            // states.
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
                    // The delete starts without waiting for the save; the event, the
                    // previous-month check and closing the dialog happen at once.
                    deleteDrive(getActivity(), drive, driveState).continueWith(new bolts.Continuation() {
                        @Override
                        public Object then(bolts.Task task) {
                            AppLogger.logError("DrivesFragment.deleteDrive done", task.getError());

                            return null;
                        }
                    });

                    MainActivity.getBus().post(new DriveDeletedEvent(drive));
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
        // Nothing to undo only writes a log line.
        if (!driveModel.hasUndo()) {
            AppLogger.log("DrivesFragment.performUndo: empty undo stack!");
        } else {
            AppLogger.log("DrivesFragment.performUndo");
            if (trackAnalytics) {
                AnalyticsManager.getInstance().trackEvent("app_undobtn");
            }

            // The entry is popped only to look at it and is pushed back on both paths: for a join,
            // the split child pops it later; for other actions, undoLastAction pops it.
            final DriveSummaryState summary = driveModel.pop();
            if (summary.isJoin()) {
                driveModel.push(summary);
                adapter.driveStore.setCountFor(summary.getDrive().getObjectId(), -1);

                // For a join, the list scrolls to the joined card, and the split child opens once
                // the scroll stops.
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
                driveModel.push(summary);
                undoLastAction(getActivity()).continueWith(new bolts.Continuation() {
                    @Override
                    public Object then(bolts.Task task) {
                        AppLogger.logError("DrivesFragment.performUndo done", task.getError());

                        // A failed undo shows an error dialog; a successful delete or
                        // classification undo re-checks tracking. The views are refreshed either
                        // way.
                        if (task.isFaulted()) {
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.sorry).setMessage(R.string.unexpected_error).setPositiveButton(R.string.ok, null).show();
                        } else if (task.isCompleted()) {
                            final DriveSummaryState summary = (DriveSummaryState) task.getResult();
                            if (summary.isDelete() || summary.isClassification()) {
                                ManagerRegistry.getInstance().checkTracking(getActivity());
                            } else if (summary.isJoin()) {
                            }
                        }

                        refreshViews();
                        return null;
                    }
                }, bolts.Task.UI_THREAD_EXECUTOR);
            }

            // Updated at once, so the spinner shows while undoLastAction's save runs.
            updateUndoButton();
        }
    }

    public void refreshViews() {
        updateUndoButton();
        updateSummary();
        // Not reloadTotals: that calls back into refreshViews (the two pieces merged into one class).
        startTotalsTimer();
        updateZeroExperience();
        scheduleRefresh();
    }

    private void clearUndo() {
        // Empties the undo stack; the button hides.
        driveModel.clear();
        updateUndoButton();
    }

    @Subscribe
    public void userRegistrationChanged(SubscriptionChangedEvent event) {
        AppLogger.debug("DrivesFragment.userRegistrationChanged");

        // A subscription change re-checks tracking.
        ManagerRegistry.getInstance().checkTracking(getActivity());
    }

    /**
     * Refreshes the classify cards that are currently visible.
     */
    private void refreshVisibleHolders() {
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
        // Removing pending messages first means many calls in one pass lead to one redraw, 1 ms
        // later.
        Message msg = handler.obtainMessage(1, this);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 1);
    }

    @Subscribe
    public void onGooglePlayServicesError(GooglePlayServicesErrorEvent event) {
        // Only errors the user cannot resolve raise the no-services card.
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
        // A connection clears the no-services card and a disconnection raises it.
        if (event.connected) {
            dismissWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        } else {
            activateWarning(WarningAction.ACTION_NO_GOOGLE_SERVICES);
        }
    }

    /**
     * The SyleDor card belongs to the current month only: for any other month it is removed. For
     * the current month, only a changed count acts, and analytics fire only when the card is newly
     * added.
     */
    @Subscribe
    public void onSyleDorDriveCount(SyleDorDriveCountEvent event) {
        AppLogger.debug("DrivesFragment.onSyleDorDriveCount");

        if (driveCount != 0) {
            dismissWarning(WarningAction.ACTION_SYLEDOR_DRIVE_COUNT);
        } else {
            // only act when the count changed
            boolean changed = (syleDorCount != event.count);
            if (changed) {
                syleDorCount = event.count;
                if (syleDorCount > 0) {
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

    /**
     * Each result rebuilds the summary; the count and value come from the event's drives. The
     * value is reset to zero and the footer updated only when there are drives; hintsEnabled can
     * only turn off here.
     */
    @Subscribe
    public void onSyleDorDrivesResult(SyleDorDrivesResultEvent event) {
        AppLogger.debug("DrivesFragment.onSyleDorDrivesResult");

        syleDorDrives = createSyleDorDrives();
        List<IDriveMutable> mdDrive = event.getDrives();
        syleDorCount = mdDrive.size();

        distance = 0;
        if (!mdDrive.isEmpty()) {
            for (IDriveMutable drive : mdDrive) {
                syleDorDrives.addDrive(drive);
            }
            distance = syleDorDrives.getDrivesMonetaryValue();
            hintsEnabled = hintsEnabled && syleDorDrives.isAnyUnReviewedDrivesYet();
            updateSummary();
        }
    }

    /**
     * The summary is labelled with the shown month's full name in the default locale and carries
     * the last dismissal time of the auto-classify notice.
     */
    private AllSummarizedSyleDorDrives createSyleDorDrives() {
        Calendar calendar = getCurrentCalendar();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        long lastDismissDate = PreferenceStore.getLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", 0L);
        AllSummarizedSyleDorDrives syleDorDrives = new AllSummarizedSyleDorDrives(getResources().getString(R.string.drive_summary_personal), getResources().getString(R.string.drive_summary_business), month, lastDismissDate);
        return syleDorDrives;
    }

    /**
     * Closing the newer-version card just removes it.
     */
    private void showNewerVersionWarning() {
        dismissWarning(WarningAction.ACTION_NEWER_VERSION);
    }

    /**
     * Records now as the dismissal time. A card dismissed before is removed at once; the first
     * dismissal asks whether to keep showing the notice, and either answer removes the card, with
     * 'no' also storing the notice as disabled.
     */
    private void showAutoClassifyNotice() {
        long lastDismissDate = PreferenceStore.getLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", 0L);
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
        // drive_progress is also the sync progress bar, so network activity and sync share it.
        int mode = event.active ? View.VISIBLE : View.GONE;
        drive_progress.setVisibility(mode);

    }

    @Subscribe
    public void onNamedLocationUpdatedEvent(NamedLocationUpdatedEvent event) {
        AppLogger.debug("DrivesFragment.onNamedLocationUpdatedEvent " + event.name);
        // A named-location change redraws every card.
        adapter.notifyDataSetChanged();

        scheduleRefresh();
    }

    /**
     * Requests the "new_feature" tour if tours can be shown and no feature is pending.
     */
    private void showNewFeatureTour() {
        // A tour is requested only when tours can be shown and none is pending; when ready, it
        // waits in featureToShow for the next load with drives.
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
        if (!PreferenceStore.getBoolean(getActivity(), "PREFS_TUTORIAL_SHOWN", false)
                && !PreferenceStore.getBoolean(getActivity(), "PREFS_HAS_SWIPED_DRIVE", false)) {
            // Request code 50; the return value tells drivesUpdated not to open a feature tour as
            // well.
            TutorialActivity.launchTutorial(getActivity(), "Signup", 50);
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
        // Only a different month changes anything: the host is told, MainActivity is asked to show
        // it, and the list is reloaded.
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
        if (hintTargetPosition != listener.getListHeight() || expandedPosition != listener.getDriveCount()) {
            // Switching month: the list is emptied, a load started, tracking and location
            // re-checked, undo cleared and the app bar expanded.
            adapter.updateDrives(null);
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

            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    private void updateSyleDorCount() {
        Calendar rightNow = Calendar.getInstance();
        // Recomputes driveCount; any month other than the current one drops the SyleDor card.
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
        // Only sets the title when this fragment is the one in R.id.container; the year is
        // appended when the selected year differs from this year.
        Fragment parent = fragments.findFragmentById(R.id.container);
        if (parent instanceof DrivesFragment) {
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            String month = PreferenceStore.getCalendar(listener.getListHeight(), listener.getDriveCount()).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            String formattedDate;
            if (currentYear != listener.getDriveCount()) {
                formattedDate = getString(R.string.month_and_year, month, listener.getDriveCount());
            } else {
                formattedDate = month;
            }
            actionBarController.setTitle(null, formattedDate, true);
        }
    }
    private DriveItemTouchHelper touchHelper;

    private int drivesToJoin;
    private String currentMonthKey;

    private Drives items = new Drives();

    /**
     * How a card asks for a hint in showHintForCard: collapsed expands the app bar, dismissible
     * collapses it, expandable turns the overlay on, and onHintIndexChanged receives the hint
     * height.
     */
    interface CardStateListener
    {
        boolean isCollapsed();
        boolean isDismissible();

        void onHintIndexChanged(int position);

		boolean isExpandable();
        void onHintRequested(int position);
	}


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
		// The menu is only built while the activity is alive.
		if (Utilities.isActivityAlive(getActivity()))
		{
			inflater.inflate(R.menu.menu_main_action, menu);
			addMonthlyReportItems(menu);
			super.onCreateOptionsMenu(menu, inflater);
		}
    }


    /**
     * Months before the signup month are hidden. With driveCount over 3, the first item is the
     * selected month followed by the current month and the two before; otherwise the current month
     * and the two before, with the fourth item hidden. The two year items are this year and last
     * year.
     */
    private void addMonthlyReportItems(Menu menu)
    {
        Calendar newUserCutoff = Calendar.getInstance();
        newUserCutoff.setTime(Account.getSignupDate());
        int cutoffMonth = newUserCutoff.get(Calendar.MONTH);
        int cutoffYear = newUserCutoff.get(Calendar.YEAR);

        if (driveCount > 3)
        {
            menu.findItem(R.id.action_send_monthly_report4).setVisible(true);
            setMonthReportTitle(menu.findItem(R.id.action_send_monthly_report1), getCurrentCalendar(), cutoffMonth, cutoffYear, R.string.action_send_monthly_report_selected);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report2), 0, cutoffMonth, cutoffYear);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report3), -1, cutoffMonth, cutoffYear);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report4), -2, cutoffMonth, cutoffYear);
        }
        else
        {
            menu.findItem(R.id.action_send_monthly_report4).setVisible(false);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report1), 0, cutoffMonth, cutoffYear);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report2), -1, cutoffMonth, cutoffYear);
            setMonthlyReportItem(menu.findItem(R.id.action_send_monthly_report3), -2, cutoffMonth, cutoffYear);
        }
        setYearReportItem(menu.findItem(R.id.action_send_yearly_report1), 0, cutoffYear);
        setYearReportItem(menu.findItem(R.id.action_send_yearly_report2), -1, cutoffYear);
    }

    private void setMonthlyReportItem(MenuItem menuItem, int offset , int cutoffMonth, int cutoffYear)
    {
        Calendar reportTime = Calendar.getInstance();
        reportTime.add(Calendar.MONTH, offset);
        setMonthReportTitle(menuItem, reportTime, cutoffMonth, cutoffYear, R.string.action_send_monthly_report);
    }

    private void setMonthReportTitle(MenuItem menuItem, Calendar reportTime, int cutoffMonth, int cutoffYear, int monthReportResId)
    {
        FragmentActivity activity = getActivity();
        int month = reportTime.get(Calendar.MONTH);
        int year = reportTime.get(Calendar.YEAR);

        // Example: signup in month 2 of a year hides month 1 of that year and every month of
        // earlier years.
        if (year < cutoffYear || (year == cutoffYear && month < cutoffMonth))
        {
            menuItem.setVisible(false);
        }
        else
        {
            String title = activity.getString(monthReportResId, reportTime.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), String.valueOf(year));
            menuItem.setTitle(title);
        }
    }

    private void setYearReportItem(MenuItem menuItem, int offset , int cutoffYear)
    {
        FragmentActivity activity = getActivity();
        Calendar reportTime = Calendar.getInstance();
        reportTime.add(Calendar.YEAR, offset);
        int year = reportTime.get(Calendar.YEAR);
        if (year < cutoffYear)
        {
            menuItem.setVisible(false);
        }
        else
        {
            String title;
            // Offset 0 is this year and uses the year-to-date wording.
            if (offset == 0)
            {
                title = activity.getString(R.string.action_send_ytd_report, String.valueOf(year));
            }
            else
            {
                title = activity.getString(R.string.action_send_year_report, String.valueOf(year));
            }
            menuItem.setTitle(title);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean handled = true;
        // Item positions map to the same months addMonthlyReportItems labelled; report4 is the
        // month two back on both paths.
        switch (menuItem.getItemId())
        {
            case R.id.action_send_monthly_report1:
                if (driveCount > 3){
                    sendMonthReport(getCurrentCalendar(),"Menu");

                }else{
                    sendMonthReportOffset(0,"Menu");
                }
                break;

            case R.id.action_send_monthly_report2:
                if (driveCount > 3){
                    sendMonthReportOffset(0,"Menu");
                }else{
                    sendMonthReportOffset(-1,"Menu");
                }
                break;

            case R.id.action_send_monthly_report3:
                if (driveCount > 3){
                    sendMonthReportOffset(-1,"Menu");
                }else{
                    sendMonthReportOffset(-2,"Menu");
                }
                break;

            case R.id.action_send_monthly_report4:
                if (driveCount > 3){
                    sendMonthReportOffset(-2,"Menu");
                }else{
                    sendMonthReportOffset(-2,"Menu");
                }
                break;

            case R.id.action_send_yearly_report1:
                sendYearReport(0,"Menu");
                break;

            case R.id.action_send_yearly_report2:
                sendYearReport(-1,"Menu");
                break;

            default:
                handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

	@Override
	public void sendMonthReport(int month, int year,String source)
	{
		// The month and year from the callback are turned into a calendar and sent the same way as
		// a menu pick.
		Calendar  calendar = PreferenceStore.getMonthCalendar(month, year);
		sendMonthReport(calendar,source);
	}

    private void sendMonthReport(Calendar calendar,String source)
    {
        String monthText = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        ReportManager.sendMonthReport(getActivity(), this, monthText, month, year,source);
    }

    /**
     * Offset 0 is the current month, -1 the one before.
     */
    private void sendMonthReportOffset(int offset, String source)
    {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, offset);
        sendMonthReport(lastMonth,source);
    }

    private void sendYearReport(int offset,String source)
    {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, offset);
        int year = lastYear.get(Calendar.YEAR);
        ReportManager.sendYearReport(getActivity(), this, year,source);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        AppLogger.log("DrivesFragment.onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        switch (requestCode)
        {
            // Request codes: 51 vehicle screen, 56 frequent-drive prompt, 57 map screen; other
            // codes, including 52 from the work-hours screen, fall through.
            case 51:
                handleVehicleResult(resultCode, intent);
                break;
            case 56:
                // A prompt offered while scrolling hears the answer first.
                if (promptCallback != null) {
                    PromptCallback answered = promptCallback;
                    promptCallback = null;
                    answered.onResult(resultCode);
                }
                // A route id of 0 means the prompt returned none, and only a warning is logged.
                int driveId = FrequentDrivePromptFragment.getRouteId(intent);
                if (driveId != 0)
                {
                    if (resultCode == FrequentDrivePromptFragment.RESULT_DISMISS)
                    {
                        AnalyticsTracker.getInstance().getFrequentDrives().dismiss(getActivity(), driveId);
                    }
                    else if (resultCode == FrequentDrivePromptFragment.RESULT_CLASSIFY)
                    {
                        // With backfill, the route's other listed drives leave the list for the
                        // SyleDor summary; addDrives returns how many, and 1 is added for the
                        // prompted drive.
                        boolean backFill=FrequentDrivePromptFragment.isBackFillRequested(intent);
                        AnalyticsTracker.getInstance().getFrequentDrives().classify(getActivity(),driveId,backFill);
                        //check if backfill is checked.
                        int addDrives=1;
                        if (backFill){
                            addDrives+=adapter.addDrives(driveId);
                        }

                        // Stats change only when the drives model is not loading.
                        if (!items.isLoading()) {
                            items.getStats().addClassified(addDrives);
                        }

                        updateSummary();
                    }
                }
                else
                {
                    AppLogger.warn("DrivesFragment.OnActivityResult : Invalid empty driveID from frequent drive prompt");
                }
                break;

            case 57:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1)
                {
                    handleShowMapResult(intent);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void handleShowMapResult(Intent intent)
    {
        ShowMapEvent event = intent.getParcelableExtra("EXTRA_SHOW_MAP_EVENT");
        // The start-side map's event is kept apart from the end-side one. A null extra leaves both fields
        // unchanged.
        if (event != null && event.isStart)
        {
            pendingMapEvent = event;
        }else if (event != null)
        {
            endMapEvent = event;
        }
    }

    private void handleVehicleResult(int resultCode, Intent intent)
    {

        // Result 2 carries the new vehicle, which is joined; the adapter then applies it to the
        // card that is waiting. Any other result just clears the waiting card.
        if (resultCode == 2)
        {
            //get vehicle information
            VehicleManager.VehicleParcelable vehicle = intent.getParcelableExtra("EXTRA_VEHICLE");
            ApiClient.JoinResponse joinResponse = ManagerRegistry.getInstance().getJoinManager().joinWithVehicle(vehicle.getId());
            adapter.finishJoin(joinResponse);
        }
        else
        {
            adapter.clearPending();
        }

    }

    private void launchMapActivity(ShowMapEvent event)
    {
        ConfigManager settings = ConfigManager.getInstance();
        // Nothing opens when maps are disabled in config; the result comes back as request 57.
        if (!settings.isMapDisabled())
        {
            startActivityForResult(new Intent(getActivity(), MapboxMapsActivity.class).putExtra("EXTRA_SHOW_MAP_EVENT", event), 57);
        }
    }

    @Override
    public void setLoadingState(boolean loading)
    {
        listener.setLoading(loading);
    }

    /**
     * Ready when the activity is alive and the fragment resumed.
     */
    @Override
    public boolean isReady()
    {
        return Utilities.isActivityAlive(getActivity()) && isResumed();
    }


    @Override
    public List<IDriveMutable> findDrivesForLocation(ApiClient.NamedLocationRef namedLocation)
    {
        // Searches the listed drives only.
        return DriveLocationMatcher.findDrives(adapter.driveStore.getDrives().iterator(), namedLocation);
    }

    @Override
    public void onHintDismissed()
    {
        activeHolder.dismissPicker();
    }

    @Override
    public void notifyLocationUpdated(ApiClient.NamedLocationRef location, IDriveMutable drive)
    {
        //Update the drive back in the drive store.
        List<IDriveMutable> rest = adapter.driveStore.getDrives();
        int position = DriveLocationMatcher.updateDrive(rest.iterator(),location,drive);

        //Notify drive list of item change.
        MainActivity.getEventBus().post(new NamedLocationUpdatedEvent("update",position, location.getId()));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId)
    {
        // Any editor action dismisses the hint picker; Done also hides the keyboard and consumes
        // the action.
        activeHolder.dismissPicker();
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            hideKeyboard(v);
            return true;
        }
        return false;
    }

    /**
     * Shows the swipe hint for the card at position: the app bar adjusts, the list scrolls to the
     * card, a gradient slides up to just above it, and once it settles the hint sheet opens at the
     * remaining height.
     */
    private void showHintForCard(final int position, final CardStateListener state)
    {
        AppLogger.debug("onShowHintForCard " + position + " " + activeHolder.isShowing());
        // Only one hint at a time: a second request while one shows does nothing.
        if (!activeHolder.isShowing())
        {
            activeHolder.setShowing(true);

            activeHolder.setAnimating(true);
            // The host stays loading and pull-to-refresh blocked until the scroll stops.
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);
            if (state.isCollapsed())
            {
                drives_fragment_app_bar_layout.setExpanded(true, true);
            } else {
	            if (state.isDismissible())
                    {
                         drives_fragment_app_bar_layout.setExpanded(false, true);
                    }
            }

	        if (state.isExpandable())
	        {
				setHintOverlayVisible(true);
	        }

            layoutManager.setScrollListener(new RefreshCallback(){
                @Override
                public void onScrollStopped()
                {
                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                    AppLogger.debug("onScrollStopped");
                    layoutManager.setScrollListener(null);
                }
            });

            recyclerView.smoothScrollToPosition(position);
            int swipeRefreshSpinnerHeight = getResources().getDimensionPixelSize(R.dimen.drive_swipe_refresh_height);
            // Card top for the current layout, with the same 56 margin the cards are sized with.
            int top = ClassifyCardViewHolder.getCardTop(getActivity(),bottomPadding,56);

            //center on a 48dp row.
            int offsetTop = top - Utilities.dpToPx(getActivity(),48)/2;
            //add the swipe refresh spinner height.
            offsetTop += swipeRefreshSpinnerHeight;
            //remove the card padding.
            offsetTop -= getResources().getDimensionPixelSize(R.dimen.drive_card_padding);
            // Height left for the gradient: bottomPadding, or bodyMinusToolbarHeight when the app
            // bar will collapse, minus offsetTop. Example: 1650 minus 600 gives 1050 px.
            int offset1 = bottomPadding;
            if (state.isDismissible())
            {
                offset1 =bodyMinusToolbarHeight;
            }

            offset1 -= offsetTop;
            final int offset = offset1 ;
            final int gradientHeight = getResources().getDimensionPixelSize(R.dimen.drive_hint_gradient_height);
            ViewGroup.LayoutParams lp = drive_hint_gradient_thing.getLayoutParams();
            lp.height = offset;
            drive_hint_gradient_thing.setLayoutParams(lp);
            //animate from the bottom
            drive_hint_gradient_thing.setTranslationY(bottomPadding);
            drive_hint_gradient_thing.setVisibility(View.VISIBLE);
            // It starts at bottomPadding and moves up by bottomPadding minus offsetTop, so its top
            // ends at offsetTop.
            drive_hint_gradient_thing.animate().translationYBy(-(bottomPadding -offsetTop)).start();
            // After the delay, the card's state hears the gradient height minus the gradient's own
            // fade height, which becomes the hint sheet height.
            drive_hint_gradient_thing.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    state.onHintIndexChanged(offset - gradientHeight);
                }
            }, hintTargetPosition);
            // 4 is BottomSheetBehavior.STATE_COLLAPSED: the footer gets out of the hint's way.
            bottomSheet.setState(4);
        }
    }


	private void hideHint()
    {
        AppLogger.debug("hideHint showing=" + activeHolder.isShowing() + " animating=" + activeHolder.isAnimating());

        // The picker is dismissed even when no hint shows.
        activeHolder.dismissPicker();
        if (activeHolder.isShowing())
        {
            // The gradient slides back down and goes GONE when done; its listener is then cleared
            // so later animations do not hide it again.
            drive_hint_gradient_thing.animate()
                    .translationY(bottomPadding)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            AppLogger.debug("hideHint.onAnimationEnd");
                            drive_hint_gradient_thing.setVisibility(View.GONE);
                            drive_hint_gradient_thing.animate().setListener(null);
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
            activeHolder.setShowing(false);
            // 3 is STATE_EXPANDED for the footer; the hint sheet is collapsed and the overlay
            // removed.
            bottomSheet.setState(3);
            collapseBottomSheet();
            setHintOverlayVisible(false);
        }
    }

	/**
	 * Shows or hides the gray overlay behind the hint month pager as an animated transition.
	 * Does nothing when the overlay is already in the requested state.
	 */
	void setHintOverlayVisible(final boolean visible)
    {
	    final float alphaFrom, alphaTo;
	    final int colorFrom;
	    final int colorTo;
	    final int visibility;
	    // Nothing runs when the overlay is already in the requested state.
	    if (visible != activeHolder.isOverlayVisible())
	    {
		    if (visible)
		    {
			    colorFrom = ContextCompat.getColor(getActivity(), R.color.gray50);
			    colorTo = ContextCompat.getColor(getActivity(), R.color.gray600);
			    alphaFrom = 0f;
			    alphaTo = 0.65f;
			    visibility = View.VISIBLE;

			    // Turning on installs a picker over the pager and swipe views; a category picked
			    // there classifies the card the hint points at.
			    activeHolder.setPicker(new HintCategoryPicker(
					    getActivity(),
					    new SwipeClassifier.Listener()
					    {
						    @Override
						    public boolean isShowing()
						    {
								return isResumed();
						    }

						    @Override
						    public void onDismissed()
						    {

						    }

						    @Override
						    public void onCategoryPicked(ApiClient.DriveCategory category)
						    {
						        onHintCategoryPicked(category);
						    }
					    },
					    drive_hint_months_pager,
					    swipe_hint_personal_text,
					    swipe_personal_icon,
					    swipe_personal_arrow,
					    swipe_hint_business_text,
					    swipe_business_icon,
					    swipe_business_arrow,
					    swipe_hint_personal,
					    swipe_hint_business,
					    swipe_or_text
			    ));
		    }
		    else
		    {
			    //hide
			    colorFrom = ContextCompat.getColor(getActivity(), R.color.gray600);
			    colorTo = ContextCompat.getColor(getActivity(), R.color.gray50);
			    alphaFrom = 0.65f;
			    alphaTo = 0f;
			    visibility = View.GONE;

			    activeHolder.dismissPicker();
		    }

		    //gray out background
		    fragment_main_toolbar_hider.setVisibility(visibility);
		    // The toolbar cover is shown first and then fades between 0 and 0.65; a tap on it
		    // hides the hint only after the fade-in has ended.
		    fragment_main_toolbar_hider.setBackgroundColor(colorTo);
		    fragment_main_toolbar_hider.setAlpha(alphaFrom);

		    fragment_main_toolbar_hider.animate().alpha(alphaTo).setDuration(hintTargetPosition).setListener(new AnimatorListenerAdapter()
		    {
			    @Override
			    public void onAnimationEnd(Animator animation)
			    {
				    super.onAnimationEnd(animation);
				    if (visible)
				    {
					    fragment_main_toolbar_hider.setOnClickListener(new View.OnClickListener()
					    {
						    @Override
						    public void onClick(View view)
						    {
							    hideHint();
						    }
					    });
				    }
				    else
				    {
					    fragment_main_toolbar_hider.setOnClickListener(null);
				    }
			    }
		    }).start();

		    //gray out content
		    final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		    // The list background and the month pager's background animate to the same target
		    // colour.
		    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		    {
			    @Override
			    public void onAnimationUpdate(ValueAnimator animator)
			    {
				    drive_list_background.setBackgroundColor((Integer) colorAnimator.getAnimatedValue());
			    }

		    });
		    colorAnimator.setDuration(hintTargetPosition);
		    colorAnimator.start();

		    //gray out content
		    final ValueAnimator hintColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), drive_hint_months_pager.getBackgroundColor(), colorTo);
		    hintColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		    {
			    @Override
			    public void onAnimationUpdate(ValueAnimator animator)
			    {
				    drive_hint_months_pager.setBackgroundColor((Integer) hintColorAnimator.getAnimatedValue());
			    }

		    });
		    hintColorAnimator.setDuration(hintTargetPosition);
		    hintColorAnimator.start();

		    // The flag is stored before the animations end, so a quick second call sees the new
		    // state.
		    activeHolder.setOverlayVisible(visible);
	    }
    }

    private void showSwipeHint(int target)
    {
            // Hint id 1 (see onHintSelected), no icon, the given height, and the final true flag.
            Bundle args = DriveHintFragment.createArguments(1, getString(R.string.hint_swipe_to_classify_title), getString(R.string.hint_swipe_to_classify_message), -1, target,true);
            showBottomSheetFragment(DriveHintFragment.class.getName(), "TAG_HINT", args, target);
    }
    /**
     * Value over the limit, in currency units, at or above which the upgrade card shows it; for
     * example 30 qualifies when the user is in the test group.
     */
    private static final double VALUE_UPGRADE_BALANCE_THRESHOLD = 25.0;

    /**
     * Hint id 2 with the auto-classify icon; the streak count and purpose are shown and logged as
     * a 'Seen' event with the drive's miles and value.
     */
    private void showAutoClassifyHint(int driveIndex, IDriveMutable drive, int position) {
        int classifyCount = drive.getRouteClassificationStreak();
        String purpose = DriveLabelFormatter.formatPurpose(getActivity(), drive);
        String message = getString(R.string.auto_classify_hint_message, new Object[]{Integer.valueOf(classifyCount), purpose});

        logHintSeen(position, classifyCount, purpose, drive.getDistanceMiles().doubleValue(), DriveLimits.computeDriveValue(drive, drive.getRouteCategory(), drive.getRoutePurpose()));

        Bundle arguments = DriveHintFragment.createArguments(
                2, getString(R.string.auto_classify_hint_title), message, R.drawable.ic_title_auto_classify_gray, driveIndex, false);
        showBottomSheetFragment(DriveHintFragment.class.getName(), "TAG_HINT", arguments, driveIndex);
    }

    private void logHintSeen(int hintIndex, int classifyCount, String purpose, double driveDistance, double methodPay) {
        JSONObject eventInfo = new JSONObject();
        try {
            eventInfo.put("Action", "Seen");
            eventInfo.put("Index", hintIndex);
            eventInfo.put("Classify Count", classifyCount);
            eventInfo.put("Purpose", purpose);
            eventInfo.put("Miles", driveDistance);
            eventInfo.put("Value", methodPay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().trackEvent("Frequent Drive Hint", eventInfo);
    }

    /**
     * Returns the sticky position, or -1 when no drive row is visible, in which case nothing is
     * shown; initial decides whether the overlay turns on.
     */
    public int showFirstClassifyHint(final boolean initial) {
        final int position = this.adapter.findStickyHeaderPosition();
        if (position >= 0) {
            showHintForCard(position, new CardStateListener() {
                public void onHintRequested(int index) {
                    DrivesFragment.this.showHintAt(index);
                }

                public void onHintIndexChanged(int index) {
                    DrivesFragment.this.showHintAt(index);
                }

                public boolean isCollapsed() {
                    return false;
                }

                public boolean isDismissible() {
                    return true;
                }

                public boolean isExpandable() {
                    return initial;
                }
            });
        }
        return position;
    }

    @Override
    public void checkCalendarSetup()
    {
        // The first time, the permission is requested and setup marked done before the answer
        // arrives; after that, a missing permission opens the app's details screen.
        boolean isConfigured = PreferenceStore.getBoolean(getContext(), "PREF_CALENDAR_CONFIGURED", false);
        boolean isGranted = PermissionUtility.isCalendarPermissionGranted(getContext());
        Activity activity = getActivity();

        if (!isConfigured) {
            PermissionUtility.requestCalendarPermission(activity);
            setCalendarConfigured(getContext());

        } else if (!isGranted) {
            Intent intent = Utilities.createAppDetailsIntent(activity);
            activity.startActivity(intent);
        }

    }

    private void setCalendarConfigured(Context context)
    {
        PreferenceStore.putBoolean(context, "PREF_CALENDAR_CONFIGURED", true);
    }

    // Lets every visible drive card redraw its current state.
    public void refreshVisibleDriveCards() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int position = layoutManager.findFirstVisibleItemPosition(); position <= lastPosition; position++) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ClassifyCardViewHolder) {
                ((ClassifyCardViewHolder) holder).refresh();
            }
        }
    }

    /**
     * The hint fragment replaces any earlier one with commitNow, so it exists before the sheet is
     * sized; a height of 0 or less becomes -2, WRAP_CONTENT. Nothing happens when not resumed.
     */
    private void showBottomSheetFragment(final String className, final String tag, final Bundle args, int hintHeight)
    {
        if (!isResumed()) {
            return;
        }
        AppLogger.debug("BottomHintFragment.showBottomSheetFragment " + className + " height=" + hintHeight + " state=" + this.bottomSheetBehavior.getState());

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = Fragment.instantiate(getActivity(), className);

        if (args != null) {
            fragment.setArguments(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_bottom_sheet_container, fragment, tag).commitNow();

        if (hintHeight <= 0) {
            hintHeight = -2;
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.main_bottom_sheet.getLayoutParams();
        layoutParams.height = hintHeight;
        this.main_bottom_sheet.setLayoutParams(layoutParams);

        // After 10 ms the behavior lays the sheet out again at the new height and expands it (3).
        this.main_bottom_sheet.postDelayed(new Runnable() {
            public void run() {
                bottomSheetBehavior.onLayoutChild((CoordinatorLayout)main_bottom_sheet.getParent(), main_bottom_sheet, main_bottom_sheet.getParent().getLayoutDirection());
                bottomSheetBehavior.setState(3);
            }
        }, 10);
    }

    private void collapseBottomSheet() {
        // The request flag tells onBottomSheetStateChanged that this collapse came from here, so
        // it does not hide the hint again.
        if (this.bottomSheetBehavior.getState() != 4) {
            this.activeHolder.setCollapseRequested(true);
            this.bottomSheetBehavior.setState(4);
        }
    }

    private void onBottomSheetStateChanged(View bottomSheet, int newState)
    {
        AppLogger.debug("BottomHintFragment.onBottomSheetStateChanged " + newState);

        // A collapse that was not requested, such as one the user dragged, hides the hint; a sheet
        // of zero height also drops the hint fragment. Expanding only clears the flag.
        if (newState == 4) {
            if (!this.activeHolder.isCollapseRequested()) {
                hideHint();
            }
            if (bottomSheet.getHeight() == 0) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("TAG_HINT");
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            this.activeHolder.setCollapseRequested(false);
        } else if (newState == 3) {
            this.activeHolder.setCollapseRequested(false);
        }
    }

    private class ItemTouchCallback extends ItemTouchHelper.Callback {
        private ClassifyCardViewHolder pendingHolder;

        /**
         * Only drive cards can be swiped, and only when the drawer is not dragging, no refresh
         * runs and no picker is open. 12 is LEFT | RIGHT, for both the idle (0) and swipe (1)
         * states.
         */
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            AppLogger.debug("getMovementFlags");
            if (!DrivesFragment.this.drawerDragging &&
                    !DrivesFragment.this.main_list_refresh.isRefreshing() &&
                    viewHolder.getItemViewType() == DrivesFragment.ItemType.DriveCard.ordinal() && !DrivesFragment.this.isInSelectionMode()){
                return makeFlag(0, 12) | makeFlag(1, 12);
            }

            return 0;
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            AppLogger.debug("onMove");
            return false;
        }

        /**
         * Drag to reorder is off; cards are only swiped.
         */
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * Dismiss state 0 becomes 1. State 1 classifies the drive at once; state 2 opens the
         * purpose picker first.
         */
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            DrivesFragment.this.dismissKeyboard(true);
            ApiClient.DriveCategory category = DrivesFragment.categoryForType(direction);
            if (holder.getDismissState() == 0) {
                holder.setDismissState(1);
            }
            AppLogger.debug("onSwiped direction=" + direction + " state=" + holder.getDismissState());
            holder.getAdapterPosition();
            if (holder.getDismissState() == 1) {
                DrivesFragment.this.classifyDrive(holder.drive, category);
                DrivesFragment.this.notifyDriveClassified(holder.drive);
            } else if (holder.getDismissState() == 2) {
                DrivesFragment.this.showPurposePicker(holder, category);
            }
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            AppLogger.debug("onSelectedChanged actionState=" + actionState);
            super.onSelectedChanged(viewHolder, actionState);
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            // On release the helper passes null, so the card from the swipe start is used.
            if (holder == null) {
                holder = this.pendingHolder;
            }
            if (holder != null) {
                // 0 idle resets the card; 1 swipe begins once per gesture; 2 drag only records the
                // state. The hint is hidden in every case.
                switch (actionState) {
                    case 0:
                        holder.setActionState(actionState);
                        holder.setSwipeDirection(0);
                        applySwipeState(holder, 0.0f);
                        break;
                    case 1:
                        if (holder.getActionState() != 1) {
                            this.pendingHolder = holder;
                            DrivesFragment.this.beginSwipe(holder, DrivesFragment.this.itemTouchHelper.getSwipeDirection());
                            holder.setActionState(actionState);
                        }
                        break;
                    case 2:
                        holder.setActionState(actionState);
                        break;
                }
                DrivesFragment.this.hideHint();
            }
        }

        /**
         * Applies direction-specific hints and feedback; 4 is personal on the left and 8 business
         * on the right. With no direction, the swipe counts as cancelled only when the card is
         * idle and back at offset 0.
         */
        private void applySwipeState(final ClassifyCardViewHolder holder, float dX) {
            ViewGroup bottomBrandedBackground;
            boolean showTopSwipeBackground;

            switch (holder.getSwipeDirection()) {
                case 4:
                    DrivesFragment.this.updateSwipeHints(ApiClient.DriveCategory.MMDriveCategoryPersonal);
                    bottomBrandedBackground = holder.personalBackground;
                    showTopSwipeBackground = true;
                    break;
                case 8:
                    DrivesFragment.this.updateSwipeHints(ApiClient.DriveCategory.MMDriveCategoryBusiness);
                    bottomBrandedBackground = holder.businessBackground;
                    showTopSwipeBackground = false;
                    break;
                default:
                    if ((holder.getActionState() == 0) && (dX == 0.0F)) {
                        DrivesFragment.this.onSwipeCancelled(holder);
                    }
                    return;
            }

            // The helper's dismiss state decides the feedback: 1 plain classification, 2 purpose
            // picker.
            holder.setDismissState(DrivesFragment.this.itemTouchHelper.getDismissState());
            boolean switchCategoryMode = holder.getDismissState() == 1;
            boolean showPurposePicker = holder.getDismissState() == 2;
            DrivesFragment.this.updateSwipeFeedback(holder, bottomBrandedBackground, showTopSwipeBackground, switchCategoryMode, showPurposePicker, dX);
        }

        /**
         * Runs on every frame; during a swipe the direction is refreshed from the helper before
         * the feedback is drawn.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            if (holder.getActionState() == 1) {
                holder.setSwipeDirection(DrivesFragment.this.itemTouchHelper.getSwipeDirection());
            }

            applySwipeState(holder, dX);
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return DrivesFragment.this.itemTouchHelper.getSwipeThreshold();
        }
    }

    /**
     * Builds and logs the upgrade notice: whether it shows the value over the limit is decided
     * once per controller, and firstShow limits seen-logging to the first showing.
     */
    private class NoticeCardController
    {
        private boolean showValueOverLimit;
        private boolean firstShow;
        NoticeCardController() {
            this.showValueOverLimit = decideShowValueOverLimit();
            this.firstShow = true;
        }

        private void setFirstShow(boolean firstShow) {
            this.firstShow = firstShow;
        }

        /**
         * A notice card was acted on or closed: the next showing of the upgrade card counts as a
         * first showing again.
         */
        private void dismiss() {
            this.firstShow = true;
        }

        /**
         * At or over the limit gives the over-limit title, at or over the warning threshold the
         * under-limit one, otherwise empty; the red link colour is passed to the string as hex.
         */
        private String getUpgradeTitle() {
            String linkColor = Utilities.formatColorHex(DrivesFragment.this.getContext(), R.color.miq_red);

            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                return DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_title, new Object[] { linkColor });
            } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                return DrivesFragment.this.getString(R.string.drives_upgrade_under_limit_title, new Object[] { linkColor });
            } else {
                return "";
            }
        }

        private String getUpgradeMessage() {
            String linkColor = Utilities.formatColorHex(DrivesFragment.this.getContext(), R.color.miq_red);
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            String messageText = "";
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                // At or over the limit, driveCount of 1 or less gives the current-month texts
                // (with the value over the limit when it qualifies); otherwise the text names the
                // shown month.
                if (DrivesFragment.this.driveCount <= 1) {
                    if (isValueOverLimit()) {
                        String formattedValue = DrivesFragment.this.currencyFormat2.format(ManagerRegistry.getInstance().getValueOverLimit());
                        messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_message_with_value, linkColor, formattedValue);
                    } else {
                        messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_message, linkColor);
                    }
                } else {
                    String monthName = DrivesFragment.this.getCurrentCalendar().getDisplayName(2, 2, Locale.getDefault());
                    messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_previous_message, linkColor, monthName);
                }
            } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                messageText = DrivesFragment.this.getString(R.string.drives_upgrade_under_limit_message, linkColor);
            }

            return messageText;
        }

        /**
         * The test group is chosen once at random, half and half, and stored as 'yes' or 'no';
         * after that it is read back, so the user keeps the same group.
         */
        private boolean decideShowValueOverLimit()
        {
            String upgradeNoticeCardExperimentType = PreferenceStore.getString(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_SHOW_VALUE_OVER_LIMIT", "notset");
            boolean showExpensiveUpgradeCard = false;

            if (!upgradeNoticeCardExperimentType.equals("notset")) {
                showExpensiveUpgradeCard = upgradeNoticeCardExperimentType.equals("yes");
            } else {
                float iconAnimationScale = new Random().nextFloat();
                showExpensiveUpgradeCard = iconAnimationScale < 0.5F;

                String valueOverLimitTestValue = "no";
                if (showExpensiveUpgradeCard) {
                    valueOverLimitTestValue = "yes";
                }
                PreferenceStore.putString(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_SHOW_VALUE_OVER_LIMIT", valueOverLimitTestValue, false);
            }

            return showExpensiveUpgradeCard;
        }

        private boolean isValueOverLimit() {
            boolean isValueOverLimit = this.showValueOverLimit && ManagerRegistry.getInstance().getValueOverLimit() >= VALUE_UPGRADE_BALANCE_THRESHOLD;
            return isValueOverLimit;
        }

        /**
         * Logs a tap with the card type chosen by the same thresholds as the texts, the seen
         * counts and the test group.
         */
        private void logUpgradeTapped() {
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            String eventLabel = "";
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                if (isValueOverLimit()) {
                    eventLabel = "overLimitUpgrade";
                } else {
                    eventLabel = "upgrade";
                }
            } else {
                eventLabel = "upgradeWarning";
            }

            JSONObject eventInfo = new JSONObject();
            try {
                eventInfo.put("Type", "Upgrade");
                eventInfo.put("Action", "Upgrade Button Tapped");
                eventInfo.put("valueOverLimit", ManagerRegistry.getInstance().getValueOverLimit());
                eventInfo.put("cardSeenCount", getCardSeenCount());
                eventInfo.put("valueOverLimitSeenCount", getValueOverLimitSeenCount());
                eventInfo.put("upgradeWarningSeenCount", getWarningSeenCount());
                eventInfo.put("upgradeCardType", eventLabel);
                eventInfo.put("showValueOverLimitTest", this.showValueOverLimit ? "yes":"no");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AnalyticsManager.getInstance().trackEvent("Notice Card", eventInfo);
        }

        /**
         * Resets and logs seen counts only on a first showing; later showings do nothing until
         * firstShow is set again.
         */
        private void onUpgradeShown() {
            if (this.firstShow) {
                resetSeenCounts();
                logCardSeen();
                this.firstShow = false;
            }
        }

        private void resetSeenCounts() {
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                if (isValueOverLimit()) {
                    PreferenceStore.putInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_VALUE_OVER_LIMIT_SEEN_COUNT", 0, false);
                } else {
                    PreferenceStore.putInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_CARD_SEEN_COUNT", 0, false);
                }
            } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                PreferenceStore.putInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_WARNING_CARD_SEEN_COUNT", 0, false);
            }
        }

        private int getCardSeenCount() {
            int upgradeCardSeenCount = PreferenceStore.getInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_CARD_SEEN_COUNT", 0);
            return upgradeCardSeenCount;
        }

        private int getWarningSeenCount() {
            int upgradeWarningCardSeenCount = PreferenceStore.getInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_WARNING_CARD_SEEN_COUNT", 0);
            return upgradeWarningCardSeenCount;
        }

        private int getValueOverLimitSeenCount() {
            int upgradeValueOverLimitSeenCount = PreferenceStore.getInt(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_VALUE_OVER_LIMIT_SEEN_COUNT", 0);
            return upgradeValueOverLimitSeenCount;
        }

        /**
         * Logs a seen event, throttled to once per 1800 seconds per event name, only at or above
         * the warning threshold; the type picks which seen counter is incremented.
         */
        private void logCardSeen() {
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                JSONObject eventInfo = new JSONObject();
                int seenCount = 0;
                String eventLabel = "";
                if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                    if (isValueOverLimit()) {
                        AnalyticsManager.getInstance().incrementProperty(DrivesFragment.this.getActivity(), "Upgrade Card Value Over Limit Seen Count", 1.0D);
                        seenCount = getValueOverLimitSeenCount();
                        eventLabel = "Value Over Limit Seen";
                    } else {
                        AnalyticsManager.getInstance().incrementProperty(DrivesFragment.this.getActivity(), "Upgrade Card Seen Count", 1.0D);
                        seenCount = getCardSeenCount();
                        eventLabel = "Seen";
                    }
                } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                    AnalyticsManager.getInstance().incrementProperty(DrivesFragment.this.getActivity(), "Upgrade Warning Card Seen Count", 1.0D);
                    seenCount = getWarningSeenCount();
                    eventLabel = "Upgrade Warning Seen";
                }
                try {
                    eventInfo.put("Type", "Upgrade");
                    eventInfo.put("Action", eventLabel);
                    eventInfo.put("Seen Count", seenCount);
                    eventInfo.put("showValueOverLimitTest", this.showValueOverLimit ? "yes":"no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String analyticsEventName = "Upgrade:" + eventLabel;
                AnalyticsManager.getInstance().trackThrottledEvent(DrivesFragment.this.getActivity(), "Notice Card", analyticsEventName, eventInfo, 1800L);
            }
        }
    }

    interface StateCallbacks {
        void onStateChanged(int state);

        boolean isActive();

        boolean isEnabled();

        boolean isReady();
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Rows in order: referral card at 0 when present, warning cards, drive cards with join widgets
     * between neighbours, the previous-month row when present, and the trailing spacer.
     */
    private class DrivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ReferralNoticeItem referralCard;
        private TrailingSpacerItem trailingSpacer = new TrailingSpacerItem();
        /**
         * The warning cards, kept in ordinal order by HeadingCounts.
         */
        private HeadingCounts emptyItem = new HeadingCounts();
        /**
         * The listed drives, newest first; positions inside it are doubled to leave room for join
         * widgets.
         */
        private DriveList driveStore = new DriveList();

        private LayoutInflater inflater;
        private View.OnFocusChangeListener notesFocusListener;
        /**
         * Card waiting for a new vehicle from request 51, and its drive id in focusedNotes;
         * finishJoin applies the vehicle only when both still match.
         */
        private ClassifyCardViewHolder pendingDrive;
        private String focusedNotes;
        private PreviousMonthItem previousMonthItem;

        DrivesAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Notes are saved on blur only when the text changed from what it was on focus: focus
            // stores the trimmed text, and blur compares with it.
            this.notesFocusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View editText, boolean hasFocus) {
                    activeHolder.onUserInteraction();
                    ClassifyCardViewHolder holder = (ClassifyCardViewHolder) editText.getTag();
                    String text = ((EditText) editText).getText().toString().trim();
                    AppLogger.log("DrivesAdapter.notes.onFocusChange " + hasFocus + " text=" + text);
                    if (hasFocus) {
                        currentMonthKey = text;

                        AnalyticsManager.getInstance().logEvent("app_cardNotes");
                    } else {
                        if (!text.equals(currentMonthKey)) {
                            holder.drive.updateNotes(text);
                            DrivesFragment.this.saveDrive(holder.drive);
                        }
                    }
                }
            };
        }

        private Iterator<IDriveMutable> getDriveIterator() {
            return driveStore.getDrives().iterator();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An unknown type, including DriveListItemTypeCount, gives null.
            RecyclerView.ViewHolder result = null;

            if (viewType == ItemType.HeadingSpacer.ordinal()) {
                View view = inflater.inflate(R.layout.list_main_header, parent, false);
                result = new HeadingSpacerViewHolder(view);
            } else if (viewType == ItemType.WarningCard.ordinal()) {

                View view = inflater.inflate(R.layout.list_item_warning, parent, false);
                result = new WarningViewHolder(view);
            } else if (viewType == ItemType.DriveCard.ordinal()) {
                View view = inflater.inflate(R.layout.list_item_drive_card, parent, false);
                result = new ClassifyCardViewHolder(view, DrivesFragment.this, DrivesFragment.this);
            } else if (viewType == ItemType.DriveJoinWidget.ordinal()) {
                View view = inflater.inflate(R.layout.list_item_drive_join, parent, false);
                result = new DriveJoinViewHolder(view);
            } else if (viewType == ItemType.PreviousMonth.ordinal()) {
                View view = inflater.inflate(R.layout.list_item_drive_previous_month, parent, false);
                result = new FooterViewHolder(view);
            } else if (viewType == ItemType.TrailingSpacer.ordinal()) {
                View view = inflater.inflate(R.layout.list_main_spacer, parent, false);
                result = new TrailingSpacerViewHolder(view);
            } else if (viewType == ItemType.ReferralNoticeCard.ordinal()) {
                result = new ReferralViewHolder(inflater, parent, new ReferralViewHolder.ReferralListener() {
                    @Override
                    public void onShare() {
                        removeReferralNoticeCard();
                        openReferral();
                    }

                    @Override
                    public void onLater() {
                        dismissWarnings();
                    }
                });
            }

            return result;
        }

        /**
         * Each holder type is bound with the matching item; the item's class follows from the type
         * returned by getItemViewType.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ListItem item = itemAt(position);

            if (holder instanceof HeadingSpacerViewHolder) {
                bindHeadingSpacer((HeadingSpacerViewHolder) holder, (HeadingSpacerItem) item);
            } else if (holder instanceof WarningViewHolder) {
                bindWarningCard((WarningViewHolder) holder, (WarningItem) item);
            } else if (holder instanceof ClassifyCardViewHolder) {
                bindDriveCard((ClassifyCardViewHolder) holder, (DriveCardItem) item);
            } else if (holder instanceof DriveJoinViewHolder) {
                bindDriveJoinWidget((DriveJoinViewHolder) holder, (DriveJoinItem) item);
            } else if (holder instanceof FooterViewHolder) {
                bindPreviousMonth((FooterViewHolder) holder, (PreviousMonthItem) item);
            } else if (holder instanceof TrailingSpacerViewHolder) {
                bindTrailingSpacer((TrailingSpacerViewHolder) holder, (TrailingSpacerItem) item);
            } else if (holder instanceof ReferralViewHolder) {
                bindSummary((ReferralViewHolder) holder, (ReferralNoticeItem) item);
            }
        }

        /**
         * The drive ids are kept only when the neighbours can be joined; the click listener is
         * always set, and joinDrives logs and stops when an id is missing.
         */
        private void bindDriveJoinWidget(final DriveJoinViewHolder holder, final DriveJoinItem item) {
            IDriveMutable firstDrive = driveStore.findDrive(item.driveId);
            IDriveMutable secondDrive = driveStore.findDrive(item.detail);
            if (canJoinDrives(firstDrive, secondDrive)) {
                holder.firstDriveId = item.driveId;
                holder.secondDriveId = item.detail;
                holder.joinContainer.setVisibility(View.VISIBLE);
            } else {
                holder.firstDriveId = null;
                holder.secondDriveId = null;
                holder.joinContainer.setVisibility(View.GONE);
            }
            // A tap first drops the keyboard; otherwise the join proceeds only when the drawer is
            // not dragging, no refresh runs and the host is not at the top.
            holder.joinContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeHolder.onUserInteraction();
                    if (isEditTextFocused()) {
                        dismissKeyboard(true);
                    } else if (!drawerDragging && !main_list_refresh.isRefreshing() && !listener.isAtTop()) {
                        joinDrives(holder);
                    }
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Drive cards are told when they leave the window.
            if (holder instanceof ClassifyCardViewHolder) {
                ((ClassifyCardViewHolder) holder).onDetached();
            }
        }

        private void bindHeadingSpacer(HeadingSpacerViewHolder holder, HeadingSpacerItem item) {
        }

        private void bindTrailingSpacer(TrailingSpacerViewHolder holder, TrailingSpacerItem item) {
        }

        /**
         * Both swipe backgrounds are reset to gray, because recycled holders may keep a swipe
         * colour.
         */
        private void applyCardColors(final ClassifyCardViewHolder holder) {
            int color = ContextCompat.getColor(getActivity(), R.color.swipe_feedback_gray);
            ((GradientDrawable) holder.swipeBackgroundStart.getBackground()).setColor(color);
            ((GradientDrawable) holder.swipeBackgroundEnd.getBackground()).setColor(color);
        }

        private void bindDriveCard(final ClassifyCardViewHolder holder, DriveCardItem item) {
            // The card's remembered tab index, 0 when none; the tab taps store it through
            // classifyDrive(holder, index).
            int driveIndex = driveStore.getCountFor(item.driveId);
            final IDriveMutable drive = driveStore.findDrive(item.driveId);

            // Cards are sized to the list height minus the footer, with the same 56 margin the
            // join child uses.
            holder.applySize(getActivity(), recyclerView.getHeight() - footerHeight, 56);


            holder.bind(getActivity(), drive, currencyFormat, distanceFormat, driveIndex, ManagerRegistry.getInstance().getUnits());

            // Binding clears the undo markers, so they only affect the first binding after an
            // undo.
            drive.updateOldUndoneClassificationCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified.ordinal());
            drive.updateIsOldStateDelete(false);

            // Parking changes save the drive and show the card as unclassified.
            holder.parkingEditor = new CurrencyEditText(new CurrencyEditText.ValueUpdater() {
                @Override
                public void setValue(IDriveMutable d, double d2) {
                    d.updateParkingFees(d2);
                    DrivesFragment.this.saveDrive(d);
                    applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                }
            }, holder.itemView, holder, R.id.drive_details_parking, moneyHintText, currencyFormatNoSymbol, ContextCompat.getColor(getActivity(), R.color.miq_classified), ContextCompat.getColor(getActivity(), R.color.miq_black));
            holder.tollsEditor = new CurrencyEditText(new CurrencyEditText.ValueUpdater() {
                @Override
                public void setValue(IDriveMutable drive, double d2) {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Type", "Manual");
                        props.put("Source", "Mobile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The analytics name depends on whether tolls existed before this update.
                    if (drive.hasTollFees()) {
                        AnalyticsManager.getInstance().trackEvent("Toll Edited", props);
                    } else {
                        AnalyticsManager.getInstance().trackEvent("Toll Added", props);
                    }

                    drive.updateTollFees(d2);
                    DrivesFragment.this.saveDrive(drive);
                    applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                    holder.setHasTolls(d2 > 0d);
                    holder.updateDetails();
                }
            }, holder.itemView, holder, R.id.drive_details_tolls, moneyHintText, currencyFormatNoSymbol, ContextCompat.getColor(getActivity(), R.color.miq_classified), ContextCompat.getColor(getActivity(), R.color.miq_black));

            // Tabs 0 to 3 are main, notes, vehicles and expenses. Tapping the current tab does
            // nothing; with a text field focused, the first tap only drops the keyboard.
            holder.mainTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activeHolder.onUserInteraction();
                    if (holder.pager.getCurrentItem() != 0) {
                        if (isEditTextFocused()) {
                            dismissKeyboard(true);
                        } else {
                            hideKeyboard(null);
                            classifyDrive(holder, 0);
                            applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                        }
                    }
                }

            });
            holder.notesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activeHolder.onUserInteraction();
                    if (holder.pager.getCurrentItem() != 1) {
                        if (isEditTextFocused()) {
                            dismissKeyboard(true);
                        } else {
                            classifyDrive(holder, 1);
                            AnalyticsTracker.track(getActivity(), "Drive Details Seen");
                            AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-DriveCard-Notes", null);
                        }
                    }
                }
            });
            holder.vehiclesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activeHolder.onUserInteraction();
                    if (holder.pager.getCurrentItem() != 2) {
                        if (isEditTextFocused()) {
                            dismissKeyboard(true);
                        } else {
                            AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-DriveCard-Vehicles", null);
                            hideKeyboard(null);
                            classifyDrive(holder, 2);
                            applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                        }
                    }
                }
            });
            holder.expensesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activeHolder.onUserInteraction();
                    if (holder.pager.getCurrentItem() != 3) {
                        if (isEditTextFocused()) {
                            dismissKeyboard(true);
                        } else {
                            classifyDrive(holder, 3);
                            applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                        }
                    }
                }
            });
            // Delete goes through the reason dialog in deleteDrive.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-DriveCard-Delete", null);
                    DrivesFragment.this.deleteDrive(holder.drive);
                }
            });
            // The left map opens at the start with details; the right one at the end without.
            holder.leftMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AppLogger.log("Click left map");
                    showDriveMap(holder, true, true);
                }
            });
            holder.rightMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AppLogger.log("Click right map");
                    showDriveMap(holder, false, false);
                }
            });
            holder.notesEdit.setOnFocusChangeListener(notesFocusListener);

            // The vehicles page gets the buttons of the drive's vehicle and the others to pick.
            setupVehicleButtons(holder);

            holder.applyState();

            applyCardColors(holder);

            // Swipe feedback is hidden unless this card is mid-swipe.
            showSwipeFeedback(holder);

            // Each bind schedules a redraw; scheduleRefresh collapses many binds into one.
            scheduleRefresh();
        }


        private void bindPreviousMonth(FooterViewHolder holder, PreviousMonthItem item) {
            holder.sendReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    refreshBottomDriveList();
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    performFooterButtonAction();
                }
            });

            String monthName = getCurrentCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            // Without cached stats for the previous month, the action button, description and
            // separator are hidden and only the send-report button stays.
            Calendar previousCal = getPreviousCalendar();
            MonthStats previousStats = previousCal == null ? null : ManagerRegistry.getMonthStats(previousCal.get(Calendar.MONTH), previousCal.get(Calendar.YEAR));
            if (previousStats == null) {
                holder.actionButton.setVisibility(View.GONE);
                holder.descriptionText.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            } else {
                String previousMonth = previousCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                String summary = monthSummaryWithValue(getActivity(), previousMonth, previousStats, currencyFormat2);
                String actionText = monthSummary(getActivity(), previousMonth, previousStats);


                holder.actionButton.setVisibility(View.VISIBLE);
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(Utilities.fromHtml(summary));
                holder.actionButton.setText(actionText);
            }

            holder.sendReportButton.setText(getString(R.string.drive_send_report, monthName));
        }

        private void bindWarningCard(final WarningViewHolder holder, WarningItem item) {
            holder.warning = item.warning;
            holder.progress.setVisibility(View.GONE);
            holder.actionButton.setStartIcon(0);
            // Both buttons first mark the upgrade card's next showing as a first one.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DrivesFragment.this.headerController != null) {
                        DrivesFragment.this.headerController.dismiss();
                    }
                    DrivesFragment.this.handleCardAction(holder);
                }
            });
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DrivesFragment.this.headerController != null) {
                        DrivesFragment.this.headerController.dismiss();
                    }
                    DrivesFragment.this.dismissWarning(holder.warning);
                }
            });
            // Each warning sets every field it uses, because holders are recycled between warning
            // types.
            switch (item.warning) {
                case ACTION_ENABLE_LOCATION:
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.warning_sign));
                    holder.closeButton.setVisibility(View.GONE);
                    holder.title.setText(R.string.warning_location_services_disabled_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(R.string.warning_location_services_disabled_text);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.warning_location_services_disabled_button_title);
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_red));
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    holder.actionButton.setStartIcon(R.drawable.ic_fix_24dp);
                    break;
                case ACTION_LOCATION_GPS:
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.warning_sign));
                    holder.closeButton.setVisibility(View.GONE);
                    holder.title.setText(R.string.warning_location_services_gps_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(R.string.warning_location_services_gps_text);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.warning_location_services_gps_button_title);
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_red));
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    holder.actionButton.setStartIcon(R.drawable.ic_fix_24dp);
                    break;
                case ACTION_UPGRADE:
                    holder.icon.setVisibility(View.GONE);
                    holder.closeButton.setVisibility(View.GONE);
                    if (DrivesFragment.this.upgradePrompt != null) {
                        holder.title.setText(Utilities.fromHtml(DrivesFragment.this.upgradePrompt.getTitle()));
                        holder.text.setText(Utilities.fromHtml(DrivesFragment.this.upgradePrompt.getMessage()));
                    } else {
                        holder.title.setText("");
                        holder.text.setText("This should not be showing");
                    }
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    // The upgrade button appears only when driveCount is 1 or less.
                    if (DrivesFragment.this.driveCount <= 1) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(R.string.drives_upgrade);
                        holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_unclassified));
                        holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                        holder.actionButton.setStartIcon(R.drawable.ic_lock_unlocked_24dp);
                    } else {
                        holder.actionButton.setVisibility(View.GONE);
                    }
                    if (DrivesFragment.this.upgradePrompt != null) {
                        DrivesFragment.this.upgradePrompt.onShown();
                    }
                    break;
                case ACTION_LOCATION_PERMISSION:
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.warning_sign));
                    holder.closeButton.setVisibility(View.GONE);
                    holder.title.setText(R.string.warning_location_permission_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(R.string.warning_location_permission_text);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.warning_location_permission_button_title);
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_red));
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    holder.actionButton.setStartIcon(R.drawable.ic_fix_24dp);
                    break;
                case ACTION_NO_GOOGLE_SERVICES:
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.closeButton.setVisibility(View.GONE);
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.warning_sign));
                    holder.title.setText(R.string.warning_no_google_services_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(R.string.warning_no_google_services_text);
                    break;
                case ACTION_SYLEDOR_DRIVE_COUNT: {
                    holder.icon.setVisibility(View.GONE);
                    holder.closeButton.setVisibility(View.VISIBLE);
                    String drivesText = getActivity().getResources()
                            .getQuantityString(R.plurals.n_drives, DrivesFragment.this.syleDorCount,
                                    DrivesFragment.this.syleDorCount);
                    String monthName = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                    // Several drives use the plural message.
                    int messageRes = DrivesFragment.this.syleDorCount > 1
                            ? R.string.warning_drives_syledor_message_several
                            : R.string.warning_drives_syledor_message_one;
                    holder.title.setText(getString(R.string.warning_drives_syledor_title, drivesText));
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(getString(messageRes, drivesText, monthName));
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.warning_edit_work_hours);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_personal));
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    holder.actionButton.setStartIcon(R.drawable.ic_edit_24dp);
                    break;
                }
                case ACTION_NEWER_VERSION:
                    holder.icon.setVisibility(View.GONE);
                    holder.closeButton.setVisibility(View.VISIBLE);
                    holder.title.setText(R.string.warning_newer_version_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    holder.text.setText(R.string.warning_newer_version_text);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.warning_newer_version_button_title);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_gold));
                    holder.actionButton.setStartIcon(0);
                    break;
                case ACTION_TRACKING_PAUSED: {
                    holder.icon.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.closeButton.setVisibility(View.GONE);
                    holder.title.setText(R.string.warning_pause_tracking_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    // 0 means no auto-resume time, so the plain paused text and button are shown.
                    long resumeAt = PreferenceStore.getLong(getActivity(), "PREF_AUTO_RESUME_DETECTION_TIME", 0L);
                    if (resumeAt == 0L) {
                        holder.text.setText(R.string.warning_pause_tracking_text);
                        holder.actionButton.setText(R.string.warning_pause_tracking_button_title);
                    } else {
                        // The resume text depends on the time: before the end of today says
                        // 'today', before the end of tomorrow 'tomorrow', before six days from now
                        // the weekday, and otherwise the short date.
                        Calendar weekAhead = Calendar.getInstance();
                        weekAhead.add(Calendar.DAY_OF_MONTH, 6);
                        Calendar endOfToday = Calendar.getInstance();
                        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
                        endOfToday.set(Calendar.MINUTE, 59);
                        endOfToday.set(Calendar.SECOND, 59);
                        endOfToday.set(Calendar.MILLISECOND, 999);
                        Calendar endOfTomorrow = Calendar.getInstance();
                        endOfTomorrow.add(Calendar.DAY_OF_MONTH, 1);
                        endOfTomorrow.set(Calendar.HOUR_OF_DAY, 23);
                        endOfTomorrow.set(Calendar.MINUTE, 59);
                        endOfTomorrow.set(Calendar.SECOND, 59);
                        endOfTomorrow.set(Calendar.MILLISECOND, 999);
                        Calendar resumeTime = Calendar.getInstance();
                        resumeTime.setTimeInMillis(resumeAt);
                        String timeText = DateFormat.getTimeFormat(getActivity()).format(resumeTime.getTime());
                        if (resumeTime.before(endOfToday)) {
                            holder.text.setText(Utilities.fromHtml(getString(R.string.warning_pause_auto_resume_tracking_text_today,
                                    timeText)));
                        } else if (resumeTime.before(endOfTomorrow)) {
                            holder.text.setText(Utilities.fromHtml(getString(R.string.warning_pause_auto_resume_tracking_text_tomorrow,
                                    timeText)));
                        } else if (resumeTime.before(weekAhead)) {
                            String dayName = resumeTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                                    ManagerRegistry.getInstance().getLocale());
                            holder.text.setText(Utilities.fromHtml(getString(R.string.warning_pause_auto_resume_tracking_text,
                                    dayName, timeText)));
                        } else {
                            String dateText = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT,
                                    ManagerRegistry.getInstance().getLocale())
                                    .format(resumeTime.getTime());
                            holder.text.setText(Utilities.fromHtml(getString(R.string.warning_pause_auto_resume_tracking_text,
                                    dateText, timeText)));
                        }
                        holder.actionButton.setText(R.string.warning_pause_autoresume_button_title);
                    }
                    holder.actionButton.setStartIcon(R.drawable.ic_resume_white_24px);
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_unclassified));
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Title and text come from the account sync when it has referral info; otherwise the
         * layout's defaults stay.
         */
        private void bindSummary(ReferralViewHolder holder, ReferralNoticeItem item) {
            AccountSync sync = ManagerRegistry.getInstance().getAccountSync();
            if (sync != null && sync.hasReferralInfo()) {
                holder.setTitle3(sync.getReferralTitle());
                holder.setDescription(sync.getReferralText());
            }
        }

        @Override
        public int getItemCount() {
            // Example: referral card, 2 warnings, 3 drives (5 rows), previous-month row and spacer
            // give 1 + 5 + 2 + 1 + 1 = 10.
            return (previousMonthItem != null ? 1 : 0) +
                    driveStore.itemCount() + emptyItem.itemCount() +
                    (referralCard != null ? 1 : 0) + (trailingSpacer == null ? 0 : 1);
        }

        /**
         * Each section is skipped by subtracting its size. Example with the referral card, 2
         * warnings and 3 drives: position 3 becomes 2, passes the warnings to become 0 and gives
         * the first drive card; position 8 becomes 7, then 5, then 0 and gives the previous-month
         * row.
         */
        ListItem itemAt(int position) {
            if (referralCard != null) {
                if (position == 0) {
                    return referralCard;
                }
                position -= 1;
            }
            return position < emptyItem.itemCount() ? emptyItem.getItem(position) :
                    (position -= emptyItem.itemCount()) < driveStore.itemCount() ? driveStore.itemAt(position) :
                    ((position -= driveStore.itemCount()) == 0 && previousMonthItem != null ? previousMonthItem : trailingSpacer);
        }

        @Override
        public int getItemViewType(int position) {
            return itemAt(position).getType().ordinal();
        }

        /**
         * No drives gives -1. First visible row before the drives gives -1; after them, the last
         * drive row, which is a card; on a join widget, the card above it.
         */
        private int findStickyHeaderPosition() {
            int header = -1;
            if (driveStore.itemCount() > 0) {
                int firstHeaderPosition = getDriveStartPosition();
                int lastHeaderPosition = getDriveEndPosition() - 1;
                int first = DrivesFragment.this.layoutManager.findFirstVisibleItemPosition();
                if (first >= firstHeaderPosition) {
                    if (first > lastHeaderPosition) {
                        header = lastHeaderPosition;
                    } else {
                        if (!itemAt(first).getType().equals(ItemType.DriveCard)) {
                            header = first - 1;
                        } else {
                            header = first;
                        }
                    }
                }
            } else {
                header = -1;
            }

            return header;
        }

        int getReferralCardPosition() {
            return referralCard != null ? 0 : -1;
        }

        /**
         * Only copies the route info onto listed drives of the same route; no row is added.
         */
        void addDrive(IDriveWithRouteInfo routeInfo) {
            driveStore.saveRouteInfo(routeInfo);
        }

        int getHeaderCount() {
            return (referralCard == null ? 0 : 1);
        }

        int getDriveStartPosition() {
            return getHeaderCount() + emptyItem.itemCount();
        }

        int getDriveEndPosition() {
            return getDriveStartPosition() + driveStore.itemCount();
        }

        /**
         * Example: the third drive (index 2) after one referral card and two warnings sits at 4 +
         * 3 = 7.
         */
        int getDrivePosition(String driveId) {
            int drivePosition = driveStore.positionOf(driveId);
            return drivePosition < 0 ? -1 : drivePosition + getDriveStartPosition();
        }

        private void removeDrive(String drive, boolean animate) {
            int position = getDrivePosition(drive);
            if (position >= 0) {
                // The neighbours are refreshed before the removal, while the drive's index is
                // still known.
                refreshRouteNeighbours(drive);
                boolean hasPrev = driveStore.hasPrevious(drive);
                boolean hasNext = driveStore.hasNext(drive);
                driveStore.removeDrive(drive);
                // With animate false nothing is notified, and the caller redraws. A card is
                // removed together with one join widget: with neighbours on both sides, the card
                // and the widget after it go and the rows around are redrawn; the newest card
                // takes the widget after it, and the oldest the widget before it.
                if (animate) {
                    if (hasNext && hasPrev) {
                        notifyItemRangeRemoved(position, 2);
                        notifyItemChanged(position - 1);
                        notifyItemChanged(position + 1);
                    } else if (hasNext) {
                        notifyItemRangeRemoved(position, 2);
                    } else if (hasPrev) {
                        notifyItemRangeRemoved(position - 1, 2);
                    } else {
                        notifyItemRemoved(position);
                    }
                }
            }
        }

        /**
         * Positions inside HeadingCounts are shifted by the referral card, if any.
         */
        private boolean addWarning(WarningAction action) {
            boolean added = false;
            int warningPos = emptyItem.addWarning(action);
            if (warningPos >= 0) {
                added = true;
                notifyItemInserted(warningPos + getHeaderCount());
            }

            return added;
        }

        boolean hasWarnings() {
            return emptyItem.itemCount() > 0 || referralCard != null;
        }

        /**
         * Refused without referral info; otherwise added once, at position 0.
         */
        private void addReferralNoticeCard() {
            if (!ManagerRegistry.getInstance().getAccountSync().hasReferralInfo()) {
                AppLogger.d("DrivesFragment.addReferralNoticeCard: Attempted to add referral card when no referral info is present, nothing will be done!");
            } else if (getReferralCardPosition() < 0) {
                referralCard = new ReferralNoticeItem();
                notifyItemInserted(getReferralCardPosition());
            }
        }

        private boolean removeReferralNoticeCard() {
            boolean removed = false;
            int position = getReferralCardPosition();
            if (position >= 0) {
                removed = true;
                referralCard = null;
                notifyItemRemoved(position);
            }

            return removed;
        }

        private boolean removeWarning(WarningAction action) {
            boolean removed = false;
            int warningPos = emptyItem.removeWarning(action);
            if (warningPos >= 0) {
                removed = true;
                notifyItemRemoved(warningPos + getHeaderCount());
                DrivesFragment.this.scheduleRefresh();
            }

            return removed;
        }

        /**
         * Inserted right after the last drive row; a second call does nothing.
         */
        private void addPreviousMonthItem() {
            if (previousMonthItem == null) {
                previousMonthItem = new PreviousMonthItem();
                notifyItemInserted(getDriveEndPosition());
            }
        }

        private void removePreviousMonthItem() {
            int position = getDriveEndPosition();
            if (position >= 0 && previousMonthItem != null) {
                previousMonthItem = null;
                notifyItemRemoved(position);
            }
        }

        void updatePreviousMonthItem() {
            if (DrivesFragment.this.hasSelectedMonthStats()) {
                addPreviousMonthItem();
            } else {
                removePreviousMonthItem();
            }
        }

        /**
         * Scrolls to the row above the widget, the upper drive card, and opens the join child only
         * once the scroll stops; the host stays loading meanwhile.
         */
        private void joinDrives(final DriveJoinViewHolder view) {
            final IDriveMutable drive1 = driveStore.findDrive(view.firstDriveId);
            final IDriveMutable drive2 = driveStore.findDrive(view.secondDriveId);
            if (drive1 == null || drive2 == null) {
                if (drive1 == null) AppLogger.warn("onJoinDrives: Missing drive 1! " + view.firstDriveId);
                if (drive2 == null) AppLogger.warn("onJoinDrives: Missing drive 2! " + view.secondDriveId);
                return;
            }
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);

            layoutManager.setScrollListener(new RefreshCallback() {
                @Override
                public void onScrollStopped() {
                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                    AppLogger.info("onScrollStopped");
                    layoutManager.setScrollListener(null);
                    DrivesAdapter.this.confirmJoin(drive1, drive2);
                }
            });

            int offset = -1;
            recyclerView.smoothScrollToPosition(view.getAdapterPosition() + offset);
        }

        private void confirmJoin(IDriveMutable drive1, IDriveMutable drive2) {
            showJoinFragment(drive1.getObjectId(), drive2.getObjectId());
        }

        /**
         * The previous-month row is removed first, a null list is treated as empty, and the drives
         * are sorted into the store. With drives, the row is re-added and the swipe hint returns
         * after 3 seconds. Then everything is redrawn, the hint hidden and the list scrolled to
         * the top.
         */
        void updateDrives(List<IDriveMutable> drives) {
            AppLogger.info("DrivesAdapter.updateDrives");
            removePreviousMonthItem();

            if (drives == null) {
                drives = new ArrayList<>();
            }
            driveStore.setDrives(drives);
            if (drives.size() > 0) {
                updatePreviousMonthItem();

                drive_hint_months_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHintSwipe();
                    }
                }, 3000);
            }

            notifyDataSetChanged();
            hideHint();
            recyclerView.scrollToPosition(0);
        }

        /**
         * The position comes from the sorted insert index. With animate, the insert is notified,
         * the list scrolls to it, route neighbours are refreshed and the empty state is redone
         * when it is the only drive.
         */
        void addDrive(IDriveMutable drive, boolean animate) {
            int position = getDriveStartPosition() + driveStore.addDrive(drive);

            if (animate) {
                notifyItemInserted(position);

                recyclerView.smoothScrollToPosition(position);

                refreshRouteNeighbours(drive.getObjectId());

                if (driveStore.itemCount() == 1) {
                    updateZeroExperience();
                }
            }
        }

        /**
         * The drive must be listed. When its route could prompt, the cards of the drives just
         * above and below on the same route are redrawn.
         */
        private void refreshRouteNeighbours(String driveId) {
            int index = driveStore.indexOf(driveId);
            IDriveMutable drive = driveStore.getDrives().get(index);
            if (drive.couldCommonRouteShowPrompt(getActivity())) {
                List<Integer> refreshing = new ArrayList<Integer>();
                if (index > 0 && TextUtils.equals(driveStore.getDrives().get(index - 1).getRouteID(), drive.getRouteID())) {
                    refreshing.add(getDrivePosition(driveStore.getDrives().get(index - 1).getObjectId()));
                }
                if (index + 1 < driveStore.count() && TextUtils.equals(driveStore.getDrives().get(index + 1).getRouteID(), drive.getRouteID())) {
                    refreshing.add(getDrivePosition(driveStore.getDrives().get(index + 1).getObjectId()));
                }
                for (Integer integer : refreshing) {
                    notifyItemChanged(integer);
                }
            }
        }

        /**
         * Adds in sorted order without notifying; the caller redraws.
         */
        void addDrives(List<IDriveMutable> drives) {
            for (IDriveMutable drive : drives) {
                driveStore.addDrive(drive);
            }
        }

        int getDriveCount() {
            return driveStore.count();
        }

        boolean hasItems() {
            return getDriveCount() > 0 || emptyItem.itemCount() > 0;
        }

        /**
         * Only stores the tab index for the card; despite the method name, no classification
         * happens here.
         */
        private void classifyDrive(ClassifyCardViewHolder holder, int purpose) {
            holder.setPurpose(purpose);
            driveStore.setCountFor(holder.drive.getObjectId(), purpose);
        }

        /**
         * A focused text field only drops the keyboard; otherwise, while resumed, the map opens
         * with both ends, labels, times and whether the chosen end is a named location.
         */
        private void showDriveMap(ClassifyCardViewHolder holder, boolean isStart, boolean showDetails) {
            if (isEditTextFocused()) {
                dismissKeyboard(true);
            } else if (isResumed()) {
                GeoPoint startLoc = holder.drive.getStartLoc();
                GeoPoint endLoc = holder.drive.getEndLoc();
                java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getActivity());
                Date startedAt = holder.drive.getStartedAt();
                Date endedAt = holder.drive.getEndedAt();
                showMap(new ShowMapEvent(holder.drive.getObjectId(), startLoc.getLatitude(),
                        startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(),
                        DriveFormatter.getStartLabel(holder.drive),
                        DriveFormatter.getEndLabel(holder.drive), timeFormat.format(startedAt),
                        timeFormat.format(endedAt), isStart, showDetails, DriveFormatter.getDistanceLabel(holder.drive),
                        isStart ? !TextUtils.isEmpty(holder.drive.getStartNamedLocationId())
                        : !TextUtils.isEmpty(holder.drive.getEndNamedLocationId())));
            }
        }

        private void setupVehicleButtons(final ClassifyCardViewHolder holder) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            final Vehicle vehicle = manager.getVehicleForDrive(holder.drive);
            int vehicleCount = manager.getVehicleCount();
            // Slots: the vehicle count, plus one when the drive's vehicle is inactive. 0 gives
            // only the add button, 1 one slot and add, 2 two slots and add, and 3 or more two
            // slots with a 'more' button and no add.
            int slotCount = vehicle != null && !vehicle.isActive() ? vehicleCount + 1 : vehicleCount;
            holder.vehicleContainer.removeAllViews();
            View addButton;
            switch (slotCount) {
                case 0:
                    addButton = ((ViewGroup) inflater.inflate(R.layout.list_item_drive_vehicle_1, holder.vehicleContainer,
                            true)).findViewById(R.id.list_item_drive_vehicle_add);
                    break;
                case 1: {
                    ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_item_drive_vehicle_2,
                            holder.vehicleContainer, true);
                    addButton = group.findViewById(R.id.list_item_drive_vehicle_add);
                    bindVehicleSlots(holder, group, R.id.list_item_drive_vehicle_1, -1, -1);
                    break;
                }
                case 2: {
                    ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_item_drive_vehicle_3,
                            holder.vehicleContainer, true);
                    addButton = group.findViewById(R.id.list_item_drive_vehicle_add);
                    bindVehicleSlots(holder, group, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
                }
                default: {
                    ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_item_drive_vehicle_5,
                            holder.vehicleContainer, true);
                    group.findViewById(R.id.list_item_drive_vehicle_more)
                            .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DrivesAdapter.this.showVehicleChooser(holder, vehicle);
                        }
                    });
                    bindVehicleSlots(holder, group, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    addButton = null;
                    break;
                }
            }
            if (addButton != null) {
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DrivesAdapter.this.addVehicle(holder);
                    }
                });
            }
        }

        private void refreshVehicleButtons(ClassifyCardViewHolder holder) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            int vehicleCount = manager.getVehicleCount();
            Vehicle vehicle = manager.getVehicleForDrive(holder.drive);
            switch (vehicle != null && !vehicle.isActive() ? vehicleCount + 1 : vehicleCount) {
                case 0:
                    break;
                case 1:
                    updateVehicleSlots(holder, holder.vehicleContainer, R.id.list_item_drive_vehicle_1, -1, -1);
                    break;
                case 2:
                    updateVehicleSlots(holder, holder.vehicleContainer, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
                case 3:
                    updateVehicleSlots(holder, holder.vehicleContainer, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
                default:
                    updateVehicleSlots(holder, holder.vehicleContainer, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
            }
        }

        /**
         * Lists every vehicle, with no limit. A cleared or null result removes the drive's
         * vehicle; 'add new' opens the vehicle screen; a choice sets the vehicle, and the buttons
         * are rebuilt when no slot shows it. The host stays loading until the sheet is dismissed.
         */
        private void showVehicleChooser(final ClassifyCardViewHolder holder, BaseVehicle currentVehicle) {
            LinkedList<BaseVehicle> vehicles = buildVehicleList(currentVehicle, -1);
            hideHint();
            listener.setLoading(true);
            VehiclePickerAdapter.Listener pickerListener = new VehiclePickerAdapter.Listener() {
                @Override
                public void onResult(VehiclePickerAdapter.Result result) {
                    if (vehicleDialog != null) {
                        vehicleDialog.dismiss();
                    }
                    if (result != null && !result.cleared) {
                        if (result.addNew) {
                            DrivesAdapter.this.addVehicle(holder);
                        } else {
                            BaseVehicle chosen = result.vehicle;
                            DrivesAdapter.this.changeVehicle(chosen, holder);
                            // findVehicleSlot returns a slot's view id or 0, so a positive value
                            // means a slot already shows the vehicle and only its highlight
                            // changes.
                            if (DrivesAdapter.this.findVehicleSlot(holder, chosen) > 0) {
                                DrivesAdapter.this.refreshVehicleButtons(holder);
                            } else {
                                DrivesAdapter.this.setupVehicleButtons(holder);
                            }
                        }
                    } else {
                        DrivesAdapter.this.changeVehicle(null, holder);
                        DrivesAdapter.this.refreshVehicleButtons(holder);
                    }
                }
            };
            VehiclePickerAdapter pickerAdapter = new VehiclePickerAdapter(vehicles, pickerListener);
            vehicleDialog = new BottomSheetDialog(getActivity());
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_choose_vehicle, null);
            ((TextView) view.findViewById(R.id.dialog_choose_vehicle_title))
                    .setText(R.string.drive_choose_vehicle_title);
            RecyclerView vehicleList = (RecyclerView) view.findViewById(
                    R.id.dialog_choose_vehicle_list);
            vehicleList.setHasFixedSize(true);
            vehicleList.setLayoutManager(new LinearLayoutManager(getActivity()));
            vehicleList.setAdapter(pickerAdapter);
            vehicleDialog.setContentView(view);
            vehicleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    vehicleDialog = null;
                    listener.setLoading(false);
                }
            });
            vehicleDialog.show();
        }

        // The drive's own vehicle comes first, then the default one, then the other active
        // vehicles; a positive limit stops the list once it holds more than limit entries.
        private LinkedList<BaseVehicle> buildVehicleList(BaseVehicle currentVehicle, int limit) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            LinkedList<BaseVehicle> vehicles = new LinkedList<>();
            BaseVehicle defaultVehicle = manager.getDefaultVehicle();
            // The default vehicle is listed once, and the drive's own vehicle comes first only
            // when it is not the default.
            if (defaultVehicle != null && defaultVehicle.isSame(currentVehicle)) {
                currentVehicle = null;
            }
            if (currentVehicle != null) {
                vehicles.add(currentVehicle);
            }
            if (defaultVehicle != null) {
                vehicles.add(defaultVehicle);
            }
            ListIterator<Vehicle> iterator = manager.vehicleIterator();
            while (iterator.hasNext()) {
                Vehicle vehicle = iterator.next();
                if (vehicle.isSame(defaultVehicle) || vehicle.isSame(currentVehicle) || !vehicle.isActive()) {
                    continue;
                }
                vehicles.add(vehicle);
                // Example with limit 3: drive vehicle A, default B and others C, D, E give [A, B,
                // C, D]; the check runs after each add, so up to limit + 1 entries are returned.
                if (limit > 0 && vehicles.size() > limit) {
                    break;
                }
            }
            return vehicles;
        }

        private void bindVehicleSlots(ClassifyCardViewHolder holder, ViewGroup group, int firstSlotId, int secondSlotId,
                int thirdSlotId) {
            Vehicle vehicle = ManagerRegistry.getInstance().getVehicleManager()
                    .getVehicleForDrive(holder.drive);
            // Slots take vehicles from the front of the list in order, so the drive's vehicle
            // takes the first slot.
            LinkedList<BaseVehicle> vehicles = buildVehicleList(vehicle, 3);
            if (firstSlotId >= 0) {
                bindVehicleSlot(holder, group, firstSlotId, vehicle, vehicles);
            }
            if (secondSlotId >= 0) {
                bindVehicleSlot(holder, group, secondSlotId, vehicle, vehicles);
            }
            if (thirdSlotId >= 0) {
                bindVehicleSlot(holder, group, thirdSlotId, vehicle, vehicles);
            }
        }

        private void bindVehicleSlot(final ClassifyCardViewHolder holder, ViewGroup group, int slotId,
                BaseVehicle selectedVehicle, Queue<BaseVehicle> vehicles) {
            ViewGroup slot = (ViewGroup) group.findViewById(slotId);
            VehicleSlotHolder slotHolder = new VehicleSlotHolder(slot);
            // poll removes the head, so each slot takes the next vehicle. A tap on the drive's
            // current vehicle removes it; a tap on another sets it.
            final BaseVehicle vehicle = vehicles.poll();
            slotHolder.bind(vehicle);
            slot.setTag(slotHolder);
            slotHolder.updateTypeface(vehicle.isSame(selectedVehicle));
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.drive.getVehicleObjectId() != null && holder.drive.getVehicleObjectId().equals(vehicle.getObjectId())) {
                        AppLogger.info("vehicle unchosen " + holder.drive.getVehicleObjectId());
                        DrivesAdapter.this.changeVehicle(null, holder);
                    } else {
                        AppLogger.info("vehicle chosen " + vehicle.getObjectId());
                        DrivesAdapter.this.changeVehicle(vehicle, holder);
                    }
                    DrivesAdapter.this.refreshVehicleButtons(holder);
                }
            });
        }

        private void updateVehicleSlots(ClassifyCardViewHolder holder, ViewGroup group, int firstSlotId, int secondSlotId,
                int thirdSlotId) {
            Vehicle vehicle = ManagerRegistry.getInstance().getVehicleManager()
                    .getVehicleForDrive(holder.drive);
            if (firstSlotId >= 0) {
                updateVehicleSlot(group, firstSlotId, vehicle);
            }
            if (secondSlotId >= 0) {
                updateVehicleSlot(group, secondSlotId, vehicle);
            }
            if (thirdSlotId >= 0) {
                updateVehicleSlot(group, thirdSlotId, vehicle);
            }
        }

        /**
         * Only the highlight changes; the vehicle bound to each slot stays.
         */
        private void updateVehicleSlot(ViewGroup group, int slotId, BaseVehicle selectedVehicle) {
            VehicleSlotHolder tag = (VehicleSlotHolder) ((ViewGroup) group.findViewById(slotId)).getTag();
            tag.updateView(tag.vehicle.isSame(selectedVehicle));
        }

        private boolean slotHasVehicle(ClassifyCardViewHolder holder, BaseVehicle vehicle, int slotId) {
            return ((VehicleSlotHolder) ((ViewGroup) holder.vehicleContainer.findViewById(slotId)).getTag()).vehicle.isSame(vehicle);
        }

        // Returns the id of the slot showing the vehicle, or 0 if no slot shows it.
        private int findSlotWithVehicle(ClassifyCardViewHolder holder, BaseVehicle vehicle,
                int firstSlotId, int secondSlotId, int thirdSlotId) {
            if (firstSlotId < 0 || !slotHasVehicle(holder, vehicle, firstSlotId)) {
                if (secondSlotId >= 0 && slotHasVehicle(holder, vehicle, secondSlotId)) {
                    firstSlotId = secondSlotId;
                } else if (thirdSlotId >= 0 && slotHasVehicle(holder, vehicle, thirdSlotId)) {
                    firstSlotId = thirdSlotId;
                } else {
                    firstSlotId = 0;
                }
            }
            return firstSlotId;
        }

        /**
         * Uses the same slot count rule as setupVehicleButtons and returns a slot's view id or 0.
         */
        private int findVehicleSlot(ClassifyCardViewHolder holder, BaseVehicle vehicle) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            int vehicleCount = manager.getVehicleCount();
            BaseVehicle driveVehicle = manager.getVehicleForDrive(holder.drive);
            int slotId;
            switch (driveVehicle != null && !driveVehicle.isActive() ? vehicleCount + 1 : vehicleCount) {
                case 0:
                    slotId = 0;
                    break;
                case 1:
                    slotId = findSlotWithVehicle(holder, vehicle, R.id.list_item_drive_vehicle_1, -1, -1);
                    break;
                case 2:
                    slotId = findSlotWithVehicle(holder, vehicle, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
                default:
                    slotId = findSlotWithVehicle(holder, vehicle, R.id.list_item_drive_vehicle_1,
                            R.id.list_item_drive_vehicle_2, -1);
                    break;
            }
            return slotId;
        }

        /**
         * Remembers the card and its drive id, then opens an empty vehicle screen with request 51;
         * the first vehicle is marked default.
         */
        private void addVehicle(ClassifyCardViewHolder holder) {
            pendingDrive = holder;
            focusedNotes = holder.drive.getObjectId();
            Intent intent = new Intent(getActivity(), VehicleDetailsActivity.class);
            intent.putExtra("EXTRA_VEHICLE", (VehicleManager.VehicleParcelable) null);
            if (ManagerRegistry.getInstance().getVehicleManager().getVehicleCount() == 0) {
                intent.putExtra("EXTRA_VEHICLE_IS_DEFAULT", true);
            }
            startActivityForResult(intent, 51);
        }

        private void changeVehicle(BaseVehicle newVehicle, final ClassifyCardViewHolder holder) {

            // The null check must come first, because getObjectId() is called on newVehicle.
            if ((newVehicle != null) && newVehicle.getObjectId().equals(holder.drive.getVehicleObjectId())) {
                AppLogger.debug("No vehicle change");
                return;
            }

            // Removing a vehicle from a drive that has none is also a no-op.
            if ((newVehicle == null) && (holder.drive.getVehicleObjectId() == null)) {
                AppLogger.debug("No vehicle change");
                return;
            }

            // When the update completes, the holder shows the new vehicle and the drive goes back
            // to unclassified. The bolts.Task.UI_THREAD_EXECUTOR argument selects the executor the continuation runs on.
            VehicleManager.updateDriveVehicle(getActivity(), holder.drive, newVehicle).continueWith(new bolts.Continuation<Void, Void>() {
                @Override
                public Void then(bolts.Task<Void> task) {

                    // The holder shows the new vehicle and returns to unclassified whether or not
                    // the update succeeded.
                    holder.refreshVehicle();
                    holder.setCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified,
                            NumberFormatsKt.amountNumberFormat());
                    return null;

                }
            }, bolts.Task.UI_THREAD_EXECUTOR);

        }

        void finishJoin(ApiClient.JoinResponse response) {

            // Applied only when the waiting card still shows the same drive, because the holder
            // may have been rebound while the vehicle screen was open; the waiting state is
            // cleared either way.
            if ((pendingDrive != null) && (response != null) &&
                    (pendingDrive.drive != null) && pendingDrive.drive.getObjectId().equals(focusedNotes)) {

                changeVehicle(response, pendingDrive);
                resetHolder(pendingDrive);

            }

            pendingDrive = null;
            focusedNotes = null;

        }

        /**
         * A vehicle is being added for a card (the vehicle screen is open); the card waits for it.
         */
        boolean hasPendingChanges() {
            return pendingDrive != null;
        }

        /**
         * The drive's route counters changed: they are copied onto the listed drives of its route,
         * whose cards are drawn again.
         */
        void refreshDrive(IDriveMutable drive) {
            driveStore.saveRouteInfo(drive);
            notifyDataSetChanged();
        }

        /**
         * Draws the card again from its drive.
         */
        private void resetHolder(ClassifyCardViewHolder holder) {
            notifyItemChanged(holder.getAdapterPosition());
        }

        /**
         * A bound card shows no swipe feedback unless it is being swiped.
         */
        private void showSwipeFeedback(ClassifyCardViewHolder holder) {
            if (holder.getSwipeDirection() == 0) {
                resetSwipeFeedback(holder);
            } else {
                prepareSwipeFeedback(holder);
            }
        }

        /**
         * Forgets the card waiting for a vehicle.
         */
        void clearPending() {

            pendingDrive = null;
            focusedNotes = null;

        }

        /**
         * Moves the route's listed drives into the SyleDor summary, creating it if needed, and
         * returns how many moved; the list is redrawn only when at least one did.
         */
        int addDrives(int routeID) {

            List<IDriveMutable> toClassify = driveStore.removeDrivesForRoute(routeID);

            if (syleDorDrives == null) {
                syleDorDrives = createSyleDorDrives();
            }

            int driveCount = toClassify.size();

            for (IDriveMutable drive : toClassify) {
                syleDorDrives.addDrive(drive);
            }

            if (driveCount > 0) {
                notifyDataSetChanged();
            }

            return driveCount;
        }

    }
    private UpgradePrompt upgradePrompt;

    abstract class FragmentPage {
        abstract Fragment getFragment();

        abstract String getTitle();
    }
    private static boolean firstShow = true;
    private int pendingScrollPosition;
    private BottomSheetDialog vehicleDialog;
    int headerHeight;
    private int listTopPadding;
    private boolean isRefreshing;
    private double totalDistance;
    private NumberFormat numberFormat;
    private WarningsDelegate warningDelegate;
    private boolean warningsChanged;

    private static class HeadingCounts {

        private List<WarningItem> items = new ArrayList<>();

        WarningItem getItem(int position) {
            return items.get(position);
        }

        int itemCount() {
            return items.size();
        }

        /**
         * Inserts the warning before the first one with a lower ordinal; returns its position,
         * or -1 when it is already present.
         */
        private int addWarning(WarningAction warning) {

            // Example: with [NEWER_VERSION(7), TRACKING_PAUSED(0)], adding UPGRADE(5) skips index
            // 0, because 5 > 7 fails, and is inserted at index 1. When no lower ordinal exists,
            // the warning is appended at the old size.
            int index = 0;

            if (!containsWarning(warning)) {

                for (index = 0; index < items.size(); index++) {

                    WarningItem item = items.get(index);

                    if (warning.ordinal() > item.warning.ordinal()) {

                        items.add(index, new WarningItem(warning));
                        return index;
                    }

                }

                items.add(new WarningItem(warning));
                return index;

            } else {
                return -1;
            }

        }

        private boolean containsWarning(WarningAction warning) {

            for (WarningItem item : items) {

                if (item.warning == warning) {
                    return true;
                }

            }

            return false;

        }

        /**
         * Returns the removed card's index, or -1 when it was not listed.
         */
        private int removeWarning(WarningAction warning) {

            for (int index = 0; index < items.size(); index++) {

                WarningItem item = items.get(index);

                if (item.warning == warning) {

                    items.remove(index);
                    return index;

                }

            }

            return -1;

        }

    }

    /**
     * Binds one vehicle slot on a card: name, 'default' tag and selection shown by font and check.
     */
    private static class VehicleSlotHolder {

        TextView nameText;
        TextView infoText;
        CheckableImageButton defaultCheckbox;

        public BaseVehicle vehicle;

        VehicleSlotHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.vehicle_item_text);
            infoText = (TextView) view.findViewById(R.id.vehicle_item_info);
            defaultCheckbox = (CheckableImageButton) view.findViewById(R.id.vehicle_default_checkbox);

            vehicle = null;
        }

        public void bind(BaseVehicle vehicle) {

            this.vehicle = vehicle;
            updateView(false);

        }

        void updateView(boolean selected) {

            // bind must have set the vehicle before this runs.
            nameText.setText(vehicle.getName());

            if (VehicleManager.isDefaultVehicle(vehicle)) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(R.string.default_vehicle);
            } else {
                infoText.setVisibility(View.GONE);
            }

            updateTypeface(selected);
        }

        /**
         * The selected slot uses the medium font and a checked box.
         */
        void updateTypeface(boolean selected) {

            String font = selected ?
                    "fonts/RealTextOffc-Medium.ttf" :
                    "fonts/RealTextOffc.ttf";

            Typeface typeFace = TypefaceUtils.load(null, font);
            nameText.setTypeface(typeFace);

            defaultCheckbox.setChecked(selected);

        }

    }

    private static class ReferralViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView descriptionText;

        ReferralViewHolder(LayoutInflater inflater, ViewGroup parent, final ReferralViewHolder.ReferralListener listener) {

            super(inflater.inflate(R.layout.list_item_refer_friend, parent, false));

            // When referrals are disabled in config, the card is hidden, but the row still takes
            // its position.
            if (!ConfigManager.getInstance().isReferralEnabled()) {
                ((CardView) itemView.findViewById(R.id.referral_card)).setVisibility(View.GONE);
            }

            titleText = (TextView) itemView
                    .findViewById(R.id.drive_list_friend_referral_notice_card_title);

            descriptionText = (TextView) itemView
                    .findViewById(R.id.drive_list_friend_referral_notice_card_description);

            itemView.findViewById(R.id.drive_list_item_refer_card_later_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onLater();
                            }
                        }
                    });

            itemView.findViewById(R.id.drive_list_item_refer_card_share_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onShare();
                            }
                        }
                    });

        }

        public void setTitle3(String title) {

            titleText.setText(title);

        }

        public void setDescription(String description) {

            descriptionText.setText(description);

        }

        interface ReferralListener {
            void onShare();
            void onLater();
        }

    }

    /**
     * Drives newest first, a cache of card items by id, and each card's remembered tab index by
     * id.
     */
    private static class DriveList {

        private List<IDriveMutable> drives = new ArrayList<>();
        private Map<String, DriveCardItem> driveEntries = new HashMap<>();
        private Map<String, Integer> driveCounts = new HashMap<>();

        DriveList() {}

        List<IDriveMutable> getDrives() {
            return drives;
        }

        /**
         * Sorts the caller's list in place with driveComparator before copying it; the tab indexes
         * are cleared.
         */
        void setDrives(List<IDriveMutable> drives) {

            this.drives.clear();
            this.driveCounts.clear();
            this.driveEntries.clear();

            if (drives != null) {

                Collections.sort(drives, driveComparator);

                for (IDriveMutable drive : drives) {

                    this.drives.add(drive);
                    this.driveEntries.put(drive.getObjectId(), new DriveCardItem(drive.getObjectId(),
                            drive.getEndedAt().getTime()));

                }

            }

        }

        int count() {
            return this.drives.size();
        }

        IDriveMutable findDrive(String driveId) {

            if (!TextUtils.isEmpty(driveId)) {

                for (IDriveMutable drive : drives) {
                    if (drive.getObjectId().equals(driveId)) {
                        return drive;
                    }
                }

            }

            return null;

        }

        boolean hasPrevious(String driveId) {
            return indexOf(driveId) > 0;
        }

        boolean hasNext(String driveId) {
            return indexOf(driveId) < drives.size() - 1;
        }

        int indexOf(String driveId) {

            for (int i = 0; i < drives.size(); i++) {

                if (drives.get(i).getObjectId().equals(driveId)) {
                    return i;
                }

            }

            return -1;

        }

        /**
         * Doubled, because a join widget sits between neighbouring cards; for example index 2
         * becomes row 4.
         */
        int positionOf(String driveId) {

            int index = indexOf(driveId);
            return index >= 0 ? index * 2 : index;

        }

        int getCountFor(String featureId) {
            Integer count = driveCounts.get(featureId);
            return count != null ? count : 0;
        }

        /**
         * A negative count removes the entry, so getCountFor returns 0 again.
         */
        void setCountFor(String featureId, int count) {

            if (count < 0) {
                driveCounts.remove(featureId);
            } else {
                driveCounts.put(featureId, count);
            }

        }

        /**
         * Also forgets the cached item and the tab index.
         */
        void removeDrive(String driveId) {

            int index = indexOf(driveId);

            if (index >= 0) {
                drives.remove(index);
            }

            driveEntries.remove(driveId);
            setCountFor(driveId, -1);

        }

        /**
         * Inserted before the first drive that ended earlier; equal end times go after. Example:
         * end times [300, 200, 100] and a new 250 give index 1 and row 2.
         */
        int addDrive(IDriveMutable drive) {

            driveEntries.put(drive.getObjectId(),
                    new DriveCardItem(drive.getObjectId(), drive.getEndedAt().getTime()));

            int i;

            for (i = 0; i < drives.size(); i++) {

                IDriveMutable other = drives.get(i);

                if (compareByEndTime(other, drive) > 0) {

                    drives.add(i, drive);
                    return i * 2;

                }

            }

            drives.add(i, drive);
            return i * 2;

        }

        /**
         * Cards plus the widgets between them: 2n - 1, so 3 drives give 5 rows and an empty list
         * gives 0.
         */
        int itemCount() {

            if (drives.size() == 0) {
                return 0;
            }

            int itemCount = drives.size();
            return itemCount + itemCount - 1;

        }

        /**
         * Even positions are drive cards, odd positions are the join widgets between two
         * neighbouring drives.
         */
        ListItem itemAt(int i) {

            ListItem item;

            // Example: row 3 is the widget between drives 1 and 2, and row 4 is the card of drive
            // 2. Widget items are built anew on each call, while card items come from the cache.
            int index = i / 2;

            if ((i & 1) != 0) {

                String firstId = drives.get(index).getObjectId();
                String secondId = null;

                if (index < drives.size() - 1) {
                    secondId = drives.get(index + 1).getObjectId();
                }

                item = new DriveJoinItem(firstId, secondId);

            } else {

                IDriveMutable drive = drives.get(index);
                item = driveEntries.get(drive.getObjectId());

            }

            return item;

        }

        /**
         * RouteInfoPropagator copies the route info onto the listed drives.
         */
        void saveRouteInfo(IDriveWithRouteInfo drive) {
            RouteInfoPropagator.propagateRouteInfo(drive, drives);
        }

        List<IDriveMutable> removeDrivesForRoute(int routeID) {

            List<IDriveMutable> toClassify = new ArrayList<>();

            for (Iterator<IDriveMutable> i = drives.iterator(); i.hasNext(); ) {

                IDriveMutable removeDrive = i.next();

                // Route ids are compared as text; the matching drives leave the list and are
                // returned.
                if (String.valueOf(routeID).equals(removeDrive.getRouteID())) {

                    i.remove();
                    toClassify.add(removeDrive);

                }

            }

            return toClassify;

        }

    }

    /**
     * Hand-written counterpart of a ButterKnife binding: each view must exist in the layout,
     * otherwise findRequiredView throws, and main_top gets a debounced click that calls
     * onMainTopClicked.
     */
    public static class ViewBinder<T extends DrivesFragment> {
      public Unbinder bind(final T target, View source) {
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        target.drive_header_units_driven = Utils.findRequiredViewAsType(source, R.id.drive_header_units_driven, "field 'drive_header_units_driven'", TextView.class);
        target.drive_totals_digit_hundred_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_hundred_thousands, "field 'drive_totals_digit_hundred_thousands'", TextView.class);
        target.drive_totals_digit_ten_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_ten_thousands, "field 'drive_totals_digit_ten_thousands'", TextView.class);
        target.drive_totals_digit_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_thousands, "field 'drive_totals_digit_thousands'", TextView.class);
        target.drive_totals_digit_hundreds = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_hundreds, "field 'drive_totals_digit_hundreds'", TextView.class);
        target.drive_totals_digit_tens = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_tens, "field 'drive_totals_digit_tens'", TextView.class);
        target.drive_totals_digit_ones = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_ones, "field 'drive_totals_digit_ones'", TextView.class);
        target.drive_totals_drives = Utils.findRequiredViewAsType(source, R.id.drive_totals_drives, "field 'drive_totals_drives'", TextView.class);
        target.drive_totals_value = Utils.findRequiredViewAsType(source, R.id.drive_totals_value, "field 'drive_totals_value'", TextView.class);
        target.drive_classification_count = Utils.findRequiredViewAsType(source, R.id.drive_classification_count, "field 'drive_classification_count'", TextView.class);
        target.main_footer = Utils.findRequiredViewAsType(source, R.id.main_footer, "field 'main_footer'", ViewGroup.class);
        target.main_drive_loading = Utils.findRequiredViewAsType(source, R.id.main_drive_loading, "field 'main_drive_loading'", RelativeLayout.class);
        target.drive_hint_months_pager = Utils.findRequiredViewAsType(source, R.id.drive_hint_months_pager, "field 'drive_hint_months_pager'", SimpleVerticalViewPager.class);
        target.swipe_personal_icon = Utils.findRequiredViewAsType(source, R.id.swipe_personal_icon, "field 'swipe_personal_icon'", ImageView.class);
        target.swipe_personal_arrow = Utils.findRequiredViewAsType(source, R.id.swipe_personal_arrow, "field 'swipe_personal_arrow'", SwipeArrowView.class);
        target.swipe_hint_personal_text = Utils.findRequiredViewAsType(source, R.id.swipe_hint_personal_text, "field 'swipe_hint_personal_text'", TextView.class);
        target.swipe_business_icon = Utils.findRequiredViewAsType(source, R.id.swipe_business_icon, "field 'swipe_business_icon'", ImageView.class);
        target.swipe_business_arrow = Utils.findRequiredViewAsType(source, R.id.swipe_business_arrow, "field 'swipe_business_arrow'", SwipeArrowView.class);
        target.swipe_hint_business_text = Utils.findRequiredViewAsType(source, R.id.swipe_hint_business_text, "field 'swipe_hint_business_text'", TextView.class);
        target.swipe_hint_personal = Utils.findRequiredViewAsType(source, R.id.swipe_hint_personal, "field 'swipe_hint_personal'", ViewGroup.class);
        target.swipe_hint_business = Utils.findRequiredViewAsType(source, R.id.swipe_hint_business, "field 'swipe_hint_business'", ViewGroup.class);
        target.swipe_or_text = Utils.findRequiredViewAsType(source, R.id.swipe_or_text, "field 'swipe_or_text'", TextView.class);
        target.drive_undo_progress = Utils.findRequiredViewAsType(source, R.id.drive_undo_progress, "field 'drive_undo_progress'", ProgressBar.class);
        target.drive_undo = Utils.findRequiredViewAsType(source, R.id.drive_undo, "field 'drive_undo'", ImageButton.class);
        target.drive_progress = Utils.findRequiredViewAsType(source, R.id.drive_progress, "field 'drive_progress'", ProgressBar.class);
        target.main_list_refresh = Utils.findRequiredViewAsType(source, R.id.main_list_refresh, "field 'main_list_refresh'", DrivesSwipeRefreshLayout.class);
        target.toolbar_month_selection = Utils.findRequiredView(source, R.id.toolbar_month_selection, "field 'toolbar_month_selection'");
        target.toolbar_month_display = Utils.findRequiredViewAsType(source, R.id.toolbar_month_display, "field 'toolbar_month_display'", TextView.class);
        target.toolbar_month_prompt = Utils.findRequiredViewAsType(source, R.id.toolbar_month_prompt, "field 'toolbar_month_prompt'", ImageView.class);
        target.drives_fragment_app_bar_layout = Utils.findRequiredViewAsType(source, R.id.drives_fragment_app_bar_layout, "field 'drives_fragment_app_bar_layout'", AppBarLayout.class);
        target.fragment_main_toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_main_toolbar, "field 'fragment_main_toolbar'", Toolbar.class);
        target.appbar_separator = Utils.findRequiredView(source, R.id.appbar_separator, "field 'appbar_separator'");
        target.main_toolbar_collapsed_drives_value = Utils.findRequiredViewAsType(source, R.id.main_toolbar_collapsed_drives_value, "field 'main_toolbar_collapsed_drives_value'", TextView.class);
        target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", FrameLayout.class);
        target.drives_full_body_container = Utils.findRequiredViewAsType(source, R.id.drives_full_body_container, "field 'drives_full_body_container'", ViewGroup.class);
        target.drive_hint_gradient_thing = Utils.findRequiredView(source, R.id.drive_hint_gradient_thing, "field 'drive_hint_gradient_thing'");
        target.main_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.main_bottom_sheet, "field 'main_bottom_sheet'", ViewGroup.class);
        target.main_bottom_sheet_container = Utils.findRequiredViewAsType(source, R.id.main_bottom_sheet_container, "field 'main_bottom_sheet_container'", FrameLayout.class);
        target.drive_auto_classification_status_image = Utils.findRequiredViewAsType(source, R.id.drive_auto_classification_status_image, "field 'drive_auto_classification_status_image'", ImageButton.class);
        target.view_separator_to_end_of_auto_classification_image = Utils.findRequiredView(source, R.id.view_separator_to_end_of_auto_classification_image, "field 'view_separator_to_end_of_auto_classification_image'");
        target.fragment_main_toolbar_hider = Utils.findRequiredView(source, R.id.fragment_main_toolbar_hider, "field 'fragment_main_toolbar_hider'");
        target.drive_list_background = Utils.findRequiredView(source, R.id.drive_list_background, "field 'drive_list_background'");
        unbinder.mainTopView = Utils.findRequiredView(source, R.id.main_top, "method 'onMainTopClicked'");
        unbinder.mainTopView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p) {
            target.onMainTopClicked();
          }
        });
        return unbinder;
      }

      /**
       * Subclasses can override this to supply their own unbinder.
       */
      protected FragmentUnbinder<T> createUnbinder(T fragment) {
        return new FragmentUnbinder<T>(fragment);
      }

      protected static class FragmentUnbinder<T extends DrivesFragment> implements Unbinder {
        private T fragment;

        View mainTopView;

        protected FragmentUnbinder(T fragment) {
          this.fragment = fragment;
        }

        @Override
        public final void unbind() {
          // A second unbind throws, because the fragment reference is cleared after the first.
          if (this.fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
          }
          unbindFields(this.fragment);
          this.fragment = null;
        }

        /**
         * Nulls every bound field and removes main_top's click listener.
         */
        protected void unbindFields(T fragment) {
          fragment.drive_header_units_driven = null;
          fragment.drive_totals_digit_hundred_thousands = null;
          fragment.drive_totals_digit_ten_thousands = null;
          fragment.drive_totals_digit_thousands = null;
          fragment.drive_totals_digit_hundreds = null;
          fragment.drive_totals_digit_tens = null;
          fragment.drive_totals_digit_ones = null;
          fragment.drive_totals_drives = null;
          fragment.drive_totals_value = null;
          fragment.drive_classification_count = null;
          fragment.main_footer = null;
          fragment.main_drive_loading = null;
          fragment.drive_hint_months_pager = null;
          fragment.swipe_personal_icon = null;
          fragment.swipe_personal_arrow = null;
          fragment.swipe_hint_personal_text = null;
          fragment.swipe_business_icon = null;
          fragment.swipe_business_arrow = null;
          fragment.swipe_hint_business_text = null;
          fragment.swipe_hint_personal = null;
          fragment.swipe_hint_business = null;
          fragment.swipe_or_text = null;
          fragment.drive_undo_progress = null;
          fragment.drive_undo = null;
          fragment.drive_progress = null;
          fragment.main_list_refresh = null;
          fragment.toolbar_month_selection = null;
          fragment.toolbar_month_display = null;
          fragment.toolbar_month_prompt = null;
          fragment.drives_fragment_app_bar_layout = null;
          fragment.fragment_main_toolbar = null;
          fragment.appbar_separator = null;
          fragment.main_toolbar_collapsed_drives_value = null;
          fragment.main_container = null;
          fragment.drives_full_body_container = null;
          fragment.drive_hint_gradient_thing = null;
          fragment.main_bottom_sheet = null;
          fragment.main_bottom_sheet_container = null;
          fragment.drive_auto_classification_status_image = null;
          fragment.view_separator_to_end_of_auto_classification_image = null;
          fragment.fragment_main_toolbar_hider = null;
          fragment.drive_list_background = null;
          mainTopView.setOnClickListener(null);
        }
      }
    }
}
