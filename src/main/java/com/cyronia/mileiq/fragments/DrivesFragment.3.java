package com.cyronia.mileiq.fragments;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.controllers.ActionBarController;
import com.cyronia.mileiq.events.DriveCardRemoveAnimationFinishedEvent;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.formatting.FormatFactory;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.SyncManager;
import com.cyronia.mileiq.service.managers.UserSettings;
import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrivesFragment extends Fragment implements DrawerLayout.DrawerListener, DriveClassifiedFragment.ClassifiedCallbacks,
        DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener, DriveInfoCallbacks, DrawerCallback,
        ActivityEventListener {

    private static boolean hintsEnabled = true;
    private NumberFormat distanceFormat;
    private NumberFormat valueFormat;
    private int syleDorCount;
    private double distance;
    private String featureToShow;
    private ProgressDialog progressDialog;
    private ShowMapEvent pendingMapEvent;
    private int lastSwipeColor;
    private DriveItemTouchHelper itemTouchHelper;
    private List<View> headerViews;
    private ActionBarController actionBarController;
    private int bottomPadding;
    private BottomSheetBehavior bottomSheetBehavior;
    int mediumAnimationDuration;
    private Unbinder unbinder;
    private ActiveDriveHolder activeHolder;
    Handler handler;
    VisibilityListener loadingListener;
    @BindView(R.id.drive_hint_gradient_thing)
    View drive_hint_gradient_thing;
    @BindView(R.id.drive_hint_months_pager)
    SimpleVerticalViewPager drive_hint_months_pager;
    @BindView(R.id.drive_progress)
    ProgressBar drive_progress;
    @BindView(R.id.drive_totals_value)
    TextView drive_totals_value;
    @BindView(R.id.drive_undo)
    ImageButton drive_undo;
    @BindView(R.id.fragment_main_toolbar)
    Toolbar fragment_main_toolbar;
    private int scrollOffset;
    private boolean suppressPrompts;
    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private SnappingLinearLayoutManager layoutManager;
    @BindView(R.id.main_bottom_sheet)
    ViewGroup main_bottom_sheet;
    @BindView(R.id.main_drive_loading)
    RelativeLayout main_drive_loading;
    @BindView(R.id.main_footer)
    ViewGroup main_footer;
    @BindView(R.id.main_list_refresh)
    DrivesSwipeRefreshLayout main_list_refresh;
    @BindView(R.id.main_toolbar_collapsed_drives_value)
    TextView main_toolbar_collapsed_drives_value;
    private int shortAnimationDuration;
    private String selectedDriveId;
    private BottomSheetBehavior footerBehavior;
    @BindView(R.id.toolbar_month_display)
    TextView toolbar_month_display;
    @BindView(R.id.toolbar_month_prompt)
    ImageView toolbar_month_prompt;
    @BindView(R.id.toolbar_month_selection)
    View toolbar_month_selection;
    private Date lastDrivesUpdateTime;
    private GestureDetector gestureDetector;
    private String moneyHintText;
    private NumberFormat currencyFormatNoSymbol;
    private NumberFormat currencyFormat;
    private DrivesCallbacks listener = DrivesFragment.defaultListener;
    private ItemTouchCallback itemTouchCallback = new ItemTouchCallback();

    interface PromptCallback {
        void onResult(int result);

        boolean requiresFullScreen();

        boolean allowsAutoDismiss();

        boolean isHighPriority();
    }

    private static class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((DrivesFragment) msg.obj).refreshVisibleHolders();
                    break;
                default:
                    break;
            }
        }
    }

    private static class PreviousMonthItem extends ListItem {
        private PreviousMonthItem() {
        }

        @Override
        ItemType getType() {
            return ItemType.PreviousMonth;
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

    private static class DriveCardItem extends ListItem {
        String driveId;

        DriveCardItem(String driveId, long heightHack) {
            this.driveId = driveId;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }
    }

    private static class ReferralNoticeItem extends ListItem {
        private ReferralNoticeItem() {
        }

        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class HeadingSpacerItem extends ListItem {
        private HeadingSpacerItem() {
        }

        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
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

    private abstract static class ListItem {
        abstract ItemType getType();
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
            this.icon = (ImageView) view.findViewById(R.id.list_item_warning_icon);
            this.title = (TextView) view.findViewById(R.id.list_item_warning_title);
            this.text = (TextView) view.findViewById(R.id.list_item_warning_text);
            this.actionButton = (BrandButton) view.findViewById(R.id.list_item_warning_button);
            this.closeButton = (ImageButton) view.findViewById(R.id.list_item_warning_close);
            this.progress = (ProgressBar) view.findViewById(R.id.list_item_warning_progress);
            this.actionButton.setTag(this);
            this.closeButton.setTag(this);
        }
    }

    private static class TrailingSpacerViewHolder extends RecyclerView.ViewHolder {
        TrailingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface RefreshCallback {
        void onScrollStopped();
    }

    public interface DrivesCallbacks {
        void expand();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener drawerListener);

        void setTitle2(String title);

        void setLoading(boolean loading);

        int getListHeight();

        int getDriveCount();

        boolean isAtTop();

        void refreshList();

        void onDrivesChanged();
    }

    private enum ItemType {
        HeadingSpacer,
        ReferralNoticeCard,
        WarningCard,
        DriveCard,
        DriveJoinWidget,
        PreviousMonth,
        TrailingSpacer,
        DriveListItemTypeCount,
    }

    interface VisibilityListener {
        void onLoadingChanged(boolean isLoading);
    }

    private void updateSwipeFeedback(DriveCardViewHolder holder, ViewGroup group, boolean personal, boolean visible,
            boolean addPurpose, float dx) {
        int colorRes = R.color.swipe_feedback_gray;
        // Adding a purpose forces the feedback to show, even when the caller asked for it hidden.
        if (addPurpose) {
            visible = true;
        }
        // Zero marks "no colour animated yet" for this swipe; onSwipeStarted resets it, so the
        // first feedback update animates from gray rather than from the previous swipe's colour.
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
        // Alpha falls linearly with the fraction past the second threshold, e.g. 0.25 over gives
        // alpha 0.75; a zero or negative fraction keeps the card fully opaque.
        if (overThreshold2Percentage <= 0.0F) {
            group.setAlpha(1.0F);
        } else {
            group.setAlpha(1.0F - overThreshold2Percentage);
        }
        int color = ContextCompat.getColor(getActivity(), colorRes);
        // The background animates only when the target colour changes, so repeated calls during
        // one swipe with the same category start no new animators.
        if (color != lastSwipeColor) {
            // Assumes the group's background is a GradientDrawable; another drawable type throws
            // ClassCastException here.
            final GradientDrawable background = (GradientDrawable) group.getBackground();
            ValueAnimator animator = ValueAnimator.ofObject(new Utilities.ColorEvaluator(), lastSwipeColor, color);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    background.setColor(((Integer) animation.getAnimatedValue()).intValue());
                }
            });
            animator.setDuration(this.mediumAnimationDuration);
            animator.start();
            // Stored right away so later calls compare against the target colour, not the colour
            // shown mid-animation.
            lastSwipeColor = color;
        }
    }

    private void onSwipeStarted(DriveCardViewHolder holder, int direction) {
        AppLogger.debug("onSwipeStarted dir=" + direction);
        holder.swipeDirection = direction;
        itemTouchHelper.startSwipe();
        dismissKeyboard(true);
        // Reset before setSwipeCategory so any feedback it triggers starts its colour animation
        // from gray.
        lastSwipeColor = 0;
        setSwipeCategory(holder, categoryForSwipeDirection(direction));
        // Pull-to-refresh is turned off while a card is swiped so the vertical gesture cannot
        // start a refresh; onSwipeCancelled turns it back on.
        main_list_refresh.setCanRefresh(false);
        prepareSwipeFeedback(holder);
    }

    void prepareSwipeFeedback(DriveCardViewHolder holder) {
        // Runs once per showing of the feedback views; if they are already visible their positions
        // are left alone, so a swipe in progress is not reset.
        if (holder.leftFeedbackView.getVisibility() != View.VISIBLE) {
            int height = holder.itemView.getHeight();
            int feedbackHeight = getResources().getDimensionPixelSize(R.dimen.swipe_feedback_height);
            // Centres the feedback vertically on the card, e.g. a 300px card with 100px feedback
            // gives top 100; the secondary views sit one feedback height above that.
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
            // The secondary views are positioned but kept invisible, so they keep their layout
            // space without being drawn until made visible elsewhere.
            holder.leftSecondaryFeedbackView.setVisibility(View.INVISIBLE);
            holder.rightSecondaryFeedbackView.setVisibility(View.INVISIBLE);
        }
    }

    public void onSwipeCancelled(DriveCardViewHolder holder) {
        AppLogger.debug("onSwipeCancelled");
        // A cancelled swipe puts the card back to unclassified and clears the direction so the
        // holder does not keep the stale swipe state.
        setSwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
        main_list_refresh.setCanRefresh(true);
        holder.swipeDirection = 0;
        scheduleRefresh();
    }

    private void setupRecyclerView() {
        // The touch helper gets the screen width, the same width used to park feedback views
        // off-screen.
        itemTouchHelper = new DriveItemTouchHelper(getActivity(), itemTouchCallback, getResources().getDisplayMetrics().widthPixels);
        recyclerView = (RecyclerView) main_list_refresh.findViewById(R.id.main_list);
        // The touch helper is attached before the adapter and layout manager are set; it only
        // needs the RecyclerView instance.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setupScrollListener();
        recyclerView.setAdapter(adapter);

        layoutManager = new SnappingLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
                // Prompts are rechecked after each card's remove animation, since the first
                // visible drive card may have changed.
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
                // Refresh and prompt checks wait until scrolling stops; any other state instead
                // closes the keyboard and, while dragging with the active holder collapsed, hides
                // the hint.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DrivesFragment.this.scheduleRefresh();
                    DrivesFragment.this.maybeShowPrompt();
                } else {
                    if (DrivesFragment.this.isEditTextFocused()) {
                        DrivesFragment.this.dismissKeyboard(true);
                    }
                    // Dereferences activeHolder, so scrolling must not start before it is
                    // assigned.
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

    public boolean isBusy() {
        // The fragment counts as busy while the listener reports the list at top or a full-size
        // dialog is up; prompts and auto-expand hold off while it is busy.
        return listener.isAtTop() || isFullSizeDialogShown();
    }

    public boolean isListEmpty() {
        return activeHolder.isShowing();
    }

    private void maybeShowPrompt() {
        // Every condition must hold: resumed, no active holder showing, prompts enabled in
        // settings, not busy, not suppressed, no refresh in progress and no sync running.
        if (isResumed() && !activeHolder.isShowing() && UserSettings.getInstance().isPromptsEnabled() && !isBusy()
                && !suppressPrompts && !main_list_refresh.isRefreshing() && !SyncManager.getInstance().isSyncing()) {
            final int position = findFirstVisibleDriveCard();
            if (position >= 0) {
                ListItem item = adapter.getItem(position);
                if (item instanceof DriveCardItem) {
                    // findDrive's result is used without a null check, so the card's drive id must
                    // resolve to a drive.
                    final IDriveMutable drive = findDrive(((DriveCardItem) item).driveId);
                    if (drive.couldCommonRouteShowPrompt()) {
                        // The callback captures the position found here; if the list changes
                        // before the result arrives, onCommonRoutePromptResult still gets this
                        // older position.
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
                // A card counts as visible while less than half of its height has scrolled above
                // the list top; for a 400px card any top greater than -200 qualifies.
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
        // previous month, trailing spacer), or when nothing is laid out yet; if a heading,
        // referral or warning card is first, no prompt target is returned.
        if (firstVisiblePosition < 0 || adapter.getItemViewType(firstVisiblePosition) >= ItemType.DriveCard.ordinal()) {
            // The bounds are re-read from the layout manager on each pass, so the range follows
            // the list as it is laid out at the moment of the call.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info("DrivesFragment.onCreateView");
        // The adapter is created only once and kept across view recreation, so its items outlive a
        // destroyed view.
        if (adapter == null) {
            adapter = new DrivesAdapter(getActivity());
        }
        setHasOptionsMenu(true);
        currencyFormatNoSymbol = NumberFormat.getCurrencyInstance(UserSettings.getInstance().getCurrencyLocale());
        // Assumes the locale's currency instance is a DecimalFormat; the symbol is blanked to get
        // a currency-style format with no currency sign and no grouping.
        DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormatNoSymbol).getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        ((DecimalFormat) currencyFormatNoSymbol).setDecimalFormatSymbols(decimalFormatSymbols);
        currencyFormatNoSymbol.setGroupingUsed(false);
        currencyFormat = NumberFormat.getCurrencyInstance(UserSettings.getInstance().getCurrencyLocale());
        // Whole currency units with half-up rounding and no grouping, e.g. 1234.5 shows as 1235
        // with the locale's symbol.
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setGroupingUsed(false);
        currencyFormat.setRoundingMode(RoundingMode.HALF_UP);
        valueFormat = FormatFactory.createValueFormat();
        distanceFormat = FormatFactory.createDistanceFormat();
        final View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Must run before any @BindView field is touched; everything below relies on the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(fragment_main_toolbar);
        actionBarController = new ActionBarController((AppCompatActivity) getActivity(), toolbar_month_selection,
                toolbar_month_display, toolbar_month_prompt);
        toolbar_month_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrivesFragment.this.activeHolder.collapse();
                DrivesFragment.this.listener.setTitle2("Header");
            }
        });
        main_list_refresh.setSwipeRefreshListener(new DrivesSwipeRefreshLayout.SwipeRefreshListener() {
            @Override
            public void onStartSwipe() {
                AppLogger.debug("onStartSwipe");
                DrivesFragment.this.stopPendingRefresh();
            }

            @Override
            public void onEndSwipe() {
                AppLogger.debug("onEndSwipe");
                // Hints come back 3 seconds after the refresh swipe ends; the delay runs on the
                // pager view so it is tied to that view.
                DrivesFragment.this.drive_hint_months_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DrivesFragment.this.restoreHints();
                    }
                }, 3000L);
                DrivesFragment.this.scheduleRefresh();
                DrivesFragment.this.refreshDrives();
            }
        });
        setupRecyclerView();
        // Both totals start at a formatted zero until updateTotals and the drive data fill them
        // in.
        drive_totals_value.setText(currencyFormat.format(0L));
        main_toolbar_collapsed_drives_value.setText(currencyFormat.format(0L));
        moneyHintText = getString(R.string.card_details_hint_money);
        // The handler's message 1 carries the fragment in msg.obj and calls refreshVisibleHolders.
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
        footerBehavior = BottomSheetBehavior.from(main_footer);
        footerBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                AppLogger.debug("mainFooterBehavior onStateChanged=" + newState);
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Both collapsed and expanded footer states set the active holder to not
                    // expanded.
                    DrivesFragment.this.activeHolder.setExpanded(false);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    DrivesFragment.this.activeHolder.setExpanded(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}
        });
        LinearLayout drivesContainer = (LinearLayout) ButterKnife.findById(view, R.id.drive_totals_drives_container);
        LinearLayout digitsContainer = (LinearLayout) ButterKnife.findById(view, R.id.drives_totals_digits_container);
        TextView valueTitle = (TextView) ButterKnife.findById(view, R.id.drives_totals_value_title);
        headerViews = new LinkedList<>();
        headerViews.add(drivesContainer);
        headerViews.add(digitsContainer);
        headerViews.add(valueTitle);
        // headerViews must be filled before resetHeaderViews runs.
        resetHeaderViews();
        drive_progress.setVisibility(View.GONE);
        main_drive_loading.setVisibility(View.GONE);
        // Animation durations are read here, after setupRecyclerView; swipe feedback animations
        // need mediumAnimationDuration set before any swipe.
        this.mediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setupMonthHints();
        setupFooter();
        updateTotals();
        Bundle arguments = getArguments();
        if (arguments != null) {
            int month = arguments.getInt("EXTRA_MONTH", -1);
            int year = arguments.getInt("EXTRA_YEAR", -1);
            // Month and year apply only when both arguments are present and valid (month 0 or
            // more, year above 0); clearing lastDrivesUpdateTime makes the next update treat the
            // data as stale.
            if (month >= 0 && year > 0) {
                listener.setMonthAndYear(month, year);
                lastDrivesUpdateTime = null;
            }
        }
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
            // One-shot listener: it removes itself on the first layout, so onFooterLayout runs
            // once, after the footer has real sizes.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Utilities.removeOnGlobalLayoutListener(view, this);
                    DrivesFragment.this.onFooterLayout();
                }
            });
        }
        updateToolbar();
        // The sync indicator starts from the sync state at view creation.
        showSyncProgress(SyncManager.getInstance().isSyncing());
        return view;
    }

    private void maybeShowActiveHolder() {
        // Auto-expands only when enabled in config, the fragment is active, nothing is already
        // showing, not busy, the adapter has no pending changes and at least one drive is listed.
        if (ConfigManager.getInstance().isAutoExpandEnabled() && isActive() && !activeHolder.isShowing() && !isBusy()
                && !adapter.hasPendingChanges() && adapter.getDriveItemCount() > 0) {
            activeHolder.show();
        }
    }
}
