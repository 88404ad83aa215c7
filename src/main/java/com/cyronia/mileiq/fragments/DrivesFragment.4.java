package com.cyronia.mileiq.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.adapter.PurposeAdapter;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.dialogs.FullSizeMIQBrandDialog;
import com.cyronia.mileiq.events.DriveUpdatedEvent;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.drives.AllSummarizedSyleDorDrives;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.Purpose;
import com.cyronia.mileiq.service.events.TrackingChangedEvent;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.DriveNotifications;
import com.cyronia.mileiq.service.facility.PermissionChecker;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.DriveLimits;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.tracking.AnalyticsTracker;
import com.squareup.otto.Subscribe;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class DrivesFragment extends Fragment
        implements DrawerLayout.DrawerListener, DriveClassifiedFragment.DriveInfoCallbacks,
        DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks,
        DriveJoinFragment.JoinUnJoinCallbacks, DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener,
        DriveListCallbacks, DrawerCallback, ActivityEventListener {

    interface VisibilityListener {
        void onLoadingChanged(boolean isLoading);
    }

    public interface DrivesCallbacks {

        void setMonthAndYear(int month, int year);
        void addDrawerListener(DrawerLayout.DrawerListener listener);
        void setTitle2(String title2);

        void setLoading(boolean isLoading);
        int getListHeight();

        int getDriveCount();
        boolean isAtTop();
        void refreshList();

        void expand();

        void onDrivesChanged();
    }

    public interface ActionCallback {
        void onAction();
    }

    @BindView(R.id.drives_fragment_app_bar_layout) AppBarLayout drives_fragment_app_bar_layout;
    @BindView(R.id.drives_full_body_container) ViewGroup drives_full_body_container;
    @BindView(R.id.fragment_main_toolbar) Toolbar fragment_main_toolbar;
    @BindView(R.id.main_list_refresh) DrivesSwipeRefreshLayout main_list_refresh;
    @BindView(R.id.main_footer) ViewGroup main_footer;
    @BindView(R.id.main_toolbar_collapsed_drives_value) TextView main_toolbar_collapsed_drives_value;
    @BindView(R.id.main_container) FrameLayout main_container;
    @BindView(R.id.drive_totals_value) TextView drive_totals_value;
    @BindView(R.id.view_separator_to_end_of_auto_classification_image) View view_separator_to_end_of_auto_classification_image;
    @BindView(R.id.drive_auto_classification_status_image) ImageButton drive_auto_classification_status_image;
    @BindView(R.id.drive_classification_count) TextView drive_classification_count;
    @BindView(R.id.drive_hint_months_pager) SimpleVerticalViewPager drive_hint_months_pager;
    @BindView(R.id.appbar_separator) View appbar_separator;
    private BottomSheetDialog bottomSheetCallback;
    private ProgressDialog progressDialog;
    private BottomSheetBehavior bottomSheet;
    private NoticeCardController headerController;
    private ShowMapEvent pendingMapEvent;
    private ShowMapEvent endMapEvent;
    private int baseMargin;
    int scrollOffset;
    private AllSummarizedSyleDorDrives syleDorDrives;
    private double distance;
    private int driveCount;
    private int syleDorCount;
    private String currentTitle;
    private int pendingCount;
    private int currentPage;
    /**
     * Static, so the state survives fragment recreation within the process.
     */
    private static boolean hintsEnabled = true;
    private int bottomPadding;
    private int bodyMinusToolbarHeight;
    private int footerHeight;
    private long lastLoadTime;
    private DrivesAdapter adapter;
    private NumberFormat currencyFormat;
    private AnalyticsTracker classifiedTracker = new AnalyticsTracker();
    VisibilityListener sheetCallback;
    Handler handler;
    private Unbinder unbinder;
    private DriveAdapterHelper activeHolder;
    private DrivesCallbacks listener = defaultListener;

    private Timer refreshTimer;
    private DriveItemTouchHelper itemTouchHelper;
    private float peekRatio = 1.3f;
    private RecyclerView recyclerView;
    private List<View> headerViews;

    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {

        String firstDriveId;
        String secondDriveId;

        ViewGroup joinContainer;

        DriveJoinViewHolder(View itemView) {
            super(itemView);
            joinContainer = (ViewGroup) itemView.findViewById(R.id.drive_card_join);
        }
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        WarningAction warning;
        ProgressBar progress;
        BrandButton actionButton;
        ImageButton closeButton;

        WarningViewHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.list_item_warning_icon);
            title = (TextView) v.findViewById(R.id.list_item_warning_title);
            text = (TextView) v.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) v.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) v.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) v.findViewById(R.id.list_item_warning_progress);
            // Each button carries its holder as the tag, so a shared click handler can find the
            // card.
            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    private static abstract class ListItem {
        abstract ItemType getType();
    }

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

        WarningItem(WarningAction warning) {
            this.warning = warning;
        }

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }
    }

    private static class DriveCardItem extends ListItem {

        DriveCardItem(String driveId, long detectionTime) {
            this.driveId = driveId;
        }

        String driveId;

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }
    }

    private static class DriveJoinItem extends ListItem {

        DriveJoinItem(String firstDriveId, String secondDriveId) {
            // The second drive id is kept in detail.
            this.driveId = firstDriveId;
            this.detail = secondDriveId;
        }

        String driveId;
        String detail;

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

    private void updateAutoClassifyStatus() {
        ConfigManager manager = ConfigManager.getInstance();

        if (!manager.isAutoClassifyEnabled()) {
            return;
        }

        if (0 == syleDorCount) {
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify);
        } else {
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify_colored);
        }

        // hintsEnabled is static, so it is shared by every instance. The gradient footer is shown
        // for the first positive count only, and later updates fall back to the plain footer.
        if (hintsEnabled && 0 < syleDorCount) {
            main_footer.setBackground(ContextCompat.a(getActivity(), R.drawable.miq_gradient_blue_to_green));
            drive_classification_count.setTextColor(ContextCompat.c(getActivity(), R.color.miq_white));
            view_separator_to_end_of_auto_classification_image.setVisibility(View.GONE);
            drive_auto_classification_status_image.setImageResource(R.drawable.ic_title_auto_classify_white);
            hintsEnabled = false;
        } else {
            main_footer.setBackgroundColor(ContextCompat.c(getActivity(), R.color.main_bg));
            drive_classification_count.setTextColor(ContextCompat.c(getActivity(), R.color.gray500));
            view_separator_to_end_of_auto_classification_image.setVisibility(View.VISIBLE);
        }

        // The click listener is attached at most once: skip when the image is already visible or
        // there is no data to review yet.
        if (View.VISIBLE == drive_auto_classification_status_image.getVisibility() || null == syleDorDrives) {
            return;
        }

        drive_auto_classification_status_image.setVisibility(View.VISIBLE);
        drive_auto_classification_status_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the drive limit is reached, the click does nothing.
                if (!DriveLimits.getInstance().isLimitReached()) {
                    hintsEnabled = false;
                    hideHint();
                    FullSizeMIQBrandDialog
                            .newInstance(FrequentDriveReviewFragment.newInstance(syleDorDrives, distance,
                                            driveCount), brandDialogListener, drives_full_body_container.getHeight())
                            .show(getFragmentManager(), "FULL_SIZE_DIALOG_TAG");
                    setSheetExpanded(false);
                    // Records the dismissal time as epoch milliseconds.
                    PreferenceStore.putLong(getActivity(), "MIQAutoClassifyNoticeLastDismissDate", new Date().getTime());
                }
            }
        });
    }

    @OnClick(R.id.main_top)
    public void onMainTopClicked() {
        // Releases the active holder before the title changes.
        activeHolder.release();
        listener.setTitle2("Month Item");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds views after the base view is torn down. Bound fields must not be used after
        // this.
        unbinder.unbind();
    }

    private void updateLayoutOffsets() {
        int appBarHeight = drives_fragment_app_bar_layout.getHeight();
        // Body height less the app bar height. It is read after layout, since heights are 0 before
        // that.
        bottomPadding = drives_full_body_container.getHeight() - appBarHeight;
        bodyMinusToolbarHeight = drives_full_body_container.getHeight() - fragment_main_toolbar.getHeight();
        // Expanded bar overhang plus the footer height, matching the fully expanded case in the
        // offset listener.
        baseMargin = drives_fragment_app_bar_layout.getHeight() - fragment_main_toolbar.getHeight() + main_footer.getHeight();
        footerHeight = main_footer.getHeight();
    }

    private void attachAppBarListener() {
        drives_fragment_app_bar_layout
                .a(new AppBarLayout.OnOffsetChangedListener() {
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        int totalScrollRange = appBarLayout.getHeight() - fragment_main_toolbar.getHeight();
                        int[] itemLocation;

                        itemLocation = new int[2];
                        drive_totals_value.getLocationOnScreen(itemLocation);
                        int viewValueOldStartX = itemLocation[0];
                        int viewValueOldStartY = itemLocation[1];
                        int[] newLocation = new int[2];
                        main_toolbar_collapsed_drives_value.getLocationOnScreen(newLocation);
                        int viewTitleNewStartX = newLocation[0];
                        int viewTitleNewStartY = newLocation[1];

                        // Progress of the collapse, from 0 when fully expanded to 1 when fully
                        // collapsed, because verticalOffset runs from 0 down to minus the scroll
                        // range. For example, a range of 200 px at offset -50 gives 0.25.
                        float mPercent = -verticalOffset / (float)totalScrollRange;
                        int viewDeltaY = viewTitleNewStartY - viewValueOldStartY;
                        int viewDeltaX = viewTitleNewStartX - viewValueOldStartX;

                        // Reports false only at full collapse and true only at full expansion.
                        // Intermediate offsets leave the last reported state unchanged.
                        if (null != sheetCallback) {
                            if (mPercent == 1) {
                                sheetCallback.onLoadingChanged(false);
                            } else if (mPercent == 0) {
                                sheetCallback.onLoadingChanged(true);
                            }
                        }

                        // Nothing to animate at either end once the value already sits on its
                        // target: fully collapsed with no remaining delta, or fully expanded with
                        // no translation left.
                        if ((mPercent == 1 && viewDeltaY == 0 && viewDeltaX == 0) ||
                                (mPercent == 0 && drive_totals_value.getTranslationX() == 0 &&
                                        drive_totals_value.getTranslationY() == 0)) {
                            return;
                        }

                        float mPercentEased = interpolator.getInterpolation(mPercent);

                        // getLocationOnScreen includes the current translation, so adding it back
                        // to the measured delta gives the full distance from the resting position.
                        // Scaling that distance by the eased progress moves the value onto the
                        // collapsed title at 1 and back home at 0.
                        drive_totals_value.setTranslationX(
                                (viewDeltaX + drive_totals_value.getTranslationX()) *
                                    mPercentEased);
                        drive_totals_value.setTranslationY(
                                (viewDeltaY + drive_totals_value.getTranslationY()) *
                                    mPercentEased);

                        // Blends the scale linearly from 1 to the ratio of the two text sizes. For
                        // example, at eased progress 0.5 with sizes 20 and 40, the scale is 0.5 +
                        // 0.5 * 0.5 = 0.75.
                        float scale = 1 - mPercentEased +
                                mPercentEased * main_toolbar_collapsed_drives_value.getTextSize() /
                                        drive_totals_value.getTextSize();

                        drive_totals_value.setScaleX(scale);
                        drive_totals_value.setScaleY(scale);

                        // Header views fade twice as fast as they shrink. Alpha reaches 0 at eased
                        // progress 0.5, while the scale only reaches 0 at full collapse.
                        float alpha = Math.max(0f, 1f - 2*mPercentEased);
                        scale = 1f - mPercentEased;

                        for (View view : headerViews) {
                            view.setAlpha(alpha);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }

                        // setTranslationZ is only available from API 21, so older devices get the
                        // background blend without elevation.
                        if (Build.VERSION.SDK_INT >= 21) {
                            drive_hint_months_pager
                                    .setTranslationZ(Utilities.dpToPx(getActivity(), 4) * mPercentEased);
                        }

                        drive_hint_months_pager.setBackgroundColor(
                                Utilities.blendColors(ContextCompat.c(getActivity(), R.color.gray50),
                                        ContextCompat.c(getActivity(), R.color.miq_white), mPercentEased));

                        // Trims the separator by up to 40 dp as the bar collapses. For example,
                        // with a width of 1080 px and 40 dp equal to 120 px, full collapse gives
                        // 960/1080 ≈ 0.89.
                        float ratio = (appBarLayout.getWidth() -
                                Utilities.dpToPx(getActivity(), 40) * mPercentEased) /
                                        appBarLayout.getWidth();

                        appbar_separator.setScaleX(ratio);

                        // Margin left for the body. It is the part of the bar still showing, plus
                        // the footer height unless the sheet state is collapsed or hidden.
                        baseMargin = (drives_fragment_app_bar_layout.getHeight() -
                                fragment_main_toolbar.getHeight() + verticalOffset) +
                                (bottomSheet.a() == BottomSheetBehavior.STATE_COLLAPSED ||
                                        bottomSheet.a() == BottomSheetBehavior.STATE_HIDDEN ?
                                        0 : main_footer.getHeight());

                        // Top padding grows with the pager height as the bar collapses, so the
                        // list clears the pager once it is raised.
                        main_container.setPadding(0, (int)(drive_hint_months_pager.getHeight() * mPercentEased), 0, baseMargin);
                    }
                });
    }

    private void resetMonthHintCount() {
        PreferenceStore.putInt(getActivity(), "PREFS_MONTH_HINT_COUNT", 0, false);
        showMonthHintIfNeeded();
    }

    private void showMonthHintIfNeeded() {
        int count = PreferenceStore.getInt(getActivity(), "PREFS_MONTH_HINT_COUNT", 0);
        // Month navigation arrows appear only once the stored count exceeds 3. After
        // resetMonthHintCount sets it to 0, this shows nothing.
        if (count > 3) {
            TextView picker = (TextView) drive_hint_months_pager.findViewById(R.id.drive_hint_months);
            picker.setTextColor(ContextCompat.c(getActivity(), R.color.gray500));
            picker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_month_nav_hint_left, 0,
                    R.drawable.ic_month_nav_hint_right, 0);
        }
    }

    private void showPurposePicker(final ClassifyCardViewHolder holder, final ApiClient.DriveCategory type) {
        final IDriveMutable mutable = holder.drive;

        listener.setLoading(true);
        hideHint();

        // Clears the purpose first, so the dismiss handler can treat an empty purpose as a
        // cancelled pick.
        mutable.updatePurpose(null);

        List<Purpose> purposes = ManagerRegistry.getPurposes(getActivity(), type);

        int title = 0;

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
                // The sheet may already be gone, so it is only dismissed when the field is still
                // set.
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.dismiss();
                }

                // A null purpose only closes the sheet. Nothing is saved or classified.
                if (null != purpose) {
                    AppLogger.info("DrivesFragment.purpose.click which=" + purpose.id);
                    savePurpose(mutable, type, purpose.id);
                    classifyDrive(mutable, type);
                    notifyDriveClassified(mutable);
                }
            }
        };

        final PurposeAdapter purposeAdapter = new PurposeAdapter(purposes, purposeListener);

        bottomSheetCallback = new BottomSheetDialog(getActivity());

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_purpose, null);

        TextView dialogTitle = ButterKnife.findById(contentView, R.id.dialog_choose_purpose_title);
        dialogTitle.setText(title);

        RecyclerView listView = ButterKnife.findById(contentView, R.id.dialog_choose_purpose_list);
        listView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(purposeAdapter);

        bottomSheetCallback.setContentView(contentView);
        bottomSheetCallback.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the reference so a later selection does not dismiss an already closed
                // dialog.
                bottomSheetCallback = null;
                // Runs after a delay of scrollOffset milliseconds. The holder position is read
                // when the runnable runs, not when the sheet closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty purpose means nothing was chosen, so the card is restored and
                        // the swipe is undone. Otherwise the card is removed from the list.
                        boolean isCancelled = TextUtils.isEmpty(mutable.getPurpose());
                        AppLogger.info("DrivesFragment.purpose.onDismissListener isCancelled=" + isCancelled);
                        if (!isCancelled) {
                            adapter.notifyItemRemoved(holder.getAdapterPosition());
                        } else {
                            adapter.notifyItemChanged(holder.getAdapterPosition());
                            onSwipeCancelled(holder);
                        }
                        // Loading is cleared on both paths, balancing the setLoading(true) at the
                        // start of the picker.
                        listener.setLoading(false);
                    }
                }, scrollOffset);
            }
        });

        bottomSheetCallback.show();
    }

    private void savePurpose(IDriveMutable mutable, ApiClient.DriveCategory type, String purpose) {
        mutable.updatePurpose(purpose);
        // Pull-to-refresh is enabled again once a purpose is saved.
        main_list_refresh.setCanRefresh(true);
        ManagerRegistry.saveDrivePurpose(getActivity(), type, purpose);
    }

    private void classifyDrive(IDriveMutable mutable, ApiClient.DriveCategory type) {
        classifyDrive(getActivity(), mutable, type)
                .a(new bolts.Continuation() {
                    @Override
                    public Object then(bolts.Task task) {
                        AppLogger.info("DrivesFragment.classify done", task.g());
                        return null;
                    }
                });
    }

    private void notifyDriveClassified(IDriveMutable mutable) {
        // Posts the update on the shared bus, then refreshes the previous-month entry.
        MainActivity.getBus().c(new DriveUpdatedEvent(mutable));
        adapter.updatePreviousMonthItem();
        main_list_refresh.setCanRefresh(true);

        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Short haptic tick of 33 ms to confirm the classification.
        v.vibrate(33);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug("DrivesFragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // The helper is created before any listener that releases it can fire.
        activeHolder = new DriveAdapterHelper(this, recyclerView);

        main_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideHint();
                showHintTapAbove();
                refreshDrives(true);
                // Pager goes to page 0 right away, then to page 1 after 1500 ms.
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

    private void showHintTapAbove() {
        // Page changes are skipped unless the fragment is resumed.
        if (isResumed()) {
            AppLogger.verbose("DrivesFragment.showDriveListHintTapAbove");
            drive_hint_months_pager.smoothScrollToPage(0);
        }
    }

    public void showHintSwipe() {
        if (isResumed()) {
            AppLogger.verbose("DrivesFragment.showDriveListHintSwipe");
            drive_hint_months_pager.smoothScrollToPage(1);
        }
    }

    @Override
    public void onPause() {
        AppLogger.verbose("DrivesFragment.onPause");
        // Releases the active holder before pausing, so no swipe state outlives the visible
        // screen.
        activeHolder.release();
        super.onPause();
    }

    private boolean ensureLocationPermission() {
        if (!PermissionChecker.hasLocationPermission(getActivity())) {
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

    private void hideLocationPermissionNotice() {
        adapter.removeWarning(WarningAction.ACTION_LOCATION_PERMISSION);
        DriveNotifications.clearLocationNotification(getActivity());
    }

    @Override
    public void onResume() {
        AppLogger.verbose("DrivesFragment.onResume");
        super.onResume();

        // Marks the header so its next display counts as a first showing.
        if (null != headerController) {
            headerController.setFirstShow(true);
        }

        hideKeyboard(null);
        refreshTrackingState();

        // When location is off, the resume flag is cleared.
        if (!ensureLocationEnabled()) {
            PreferenceStore.clearResumeFlag(getActivity());
        }

        // Adds or removes the location permission warning to match the current grant.
        ensureLocationPermission();

        checkPremiumUser();
        checkNewerVersion();

        // Recomputes drive-derived state before the padding and cards are refreshed.
        listener.onDrivesChanged();
        updateContentPadding();

        showHintSwipe();
        refreshVisibleCards();
    }

    private void updateContentPadding() {
        // Keeps the footer's top padding and reserves the computed bottom margin below the
        // content.
        int paddingTop = main_footer.getPaddingTop();
        int totalHeight = computeBottomMargin();
        main_container.setPadding(0, paddingTop, 0, totalHeight);
    }

    private void refreshTrackingState() {
        if (Account.isTrackingPaused(getActivity())) {
            // While tracking is paused, the paused warning is dismissed.
            dismissWarning(WarningAction.ACTION_TRACKING_PAUSED);
        } else {
            long itemTime = PreferenceStore.getLong(getActivity(),
                    "PREF_AUTO_RESUME_DETECTION_TIME", 0L);
            // Returns early when the warning was not newly activated and the stored detection time
            // has not changed since the last load. Otherwise it remembers that time.
            if (!activateWarning(WarningAction.ACTION_TRACKING_PAUSED)
                    && lastLoadTime == itemTime) {
                return;
            }
            lastLoadTime = itemTime;
        }
    }

    @Subscribe
    public void trackingChanged(TrackingChangedEvent event) {
        AppLogger.verbose("DrivesFragment.trackingChanged");
        refreshTrackingState();
        updateZeroExperience();
    }

}
