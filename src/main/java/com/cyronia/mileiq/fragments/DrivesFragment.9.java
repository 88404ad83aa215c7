package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.util.DriveLabelFormatter;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PermissionChecker;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.DriveLimits;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivesFragment extends Fragment
  implements DrawerLayout.DrawerListener, DriveClassifiedFragment.DriveInfoCallbacks, DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks, DriveNetworkErrorFragment.NetworkErrorCallbacks, DriveActionListener, DriveInfoCallbacks, DrawerCallback, ActivityEventListener
{
    /**
     * The minimum value over the limit, in the formatted currency, needed before the card shows
     * that value.
     */
    private static final double VALUE_UPGRADE_BALANCE_THRESHOLD = 25.0;
    private static boolean hintsEnabled = true;
    /**
     * This no-op listener is used while no real callback is attached, so calls through listener
     * never need a null check. Its month and year are both 0.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {
        @Override
        public void onDrivesChanged() {}

        @Override
        public void setMonthAndYear(int month, int year) {}

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener listener) {}

        @Override
        public void setTitle(String title) {}

        @Override
        public void setLoading(boolean loading) {}

        @Override
        public int getMonth() { return 0; }

        @Override
        public int getYear() { return 0; }

        @Override
        public boolean isAtTop() { return false; }

        @Override
        public void refreshList() {}

        @Override
        public void expand() {}
    };

    @BindView(R.id.main_bottom_sheet)
    ViewGroup main_bottom_sheet;
    @BindView(R.id.main_bottom_sheet_container)
    FrameLayout main_bottom_sheet_container;

    private DriveItemTouchHelper itemTouchHelper;
    VisibilityListener sheetCallback;
    @BindView(R.id.main_list_refresh) DrivesSwipeRefreshLayout main_list_refresh;
    private int hintTargetPosition;
    private BottomSheetBehavior bottomSheetBehavior;
    private DriveAdapterHelper activeHolder;
    private int driveCount;
    private String currentMonthKey;
    private RecyclerView recyclerView;
    int scrollOffset;
    private boolean drawerDragging;
    private NumberFormat currencyFormat2;
    private DrivesCallbacks listener = defaultListener;
    private DrivesAdapter adapter;

    /**
     * The ordinals are used as RecyclerView view types, so reordering these constants changes
     * which holder each row gets. DriveListItemTypeCount must stay last.
     */
    private enum ItemType
    {
        HeadingSpacer,
        ReferralNoticeCard,
        WarningCard,
        DriveCard,
        DriveJoinWidget,
        PreviousMonth,
        TrailingSpacer,
        DriveListItemTypeCount
    }

    private static abstract class ListItem {
        abstract ItemType getType();
    }

    private static class TrailingSpacerItem extends ListItem
    {
        private TrailingSpacerItem() {
        }

        ItemType getType() {
            return ItemType.TrailingSpacer;
        }
    }

    private static class HeadingSpacerItem extends ListItem
    {
        private HeadingSpacerItem() {
        }

        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }

    private static class PreviousMonthItem extends ListItem {

        private PreviousMonthItem() {
        }

        ItemType getType() {
            return ItemType.PreviousMonth;
        }
    }

    private static class DriveJoinItem extends ListItem
    {
        String driveId;
        String detail;

        DriveJoinItem(String driveId, String detail)
        {
            this.driveId = driveId;
            this.detail = detail;
        }

        ItemType getType()
        {
            return ItemType.DriveJoinWidget;
        }
    }

    private static class ReferralNoticeItem extends ListItem
    {
        private ReferralNoticeItem() {
        }

        ItemType getType()
        {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class DriveCardItem extends ListItem
    {
        String driveId;

        /**
         * uniqueId is accepted but not stored.
         */
        DriveCardItem(String driveId, long uniqueId)
        {
            this.driveId = driveId;
        }

        ItemType getType()
        {
            return ItemType.DriveCard;
        }
    }

    private static class WarningItem extends ListItem
    {
        WarningAction warning;

        WarningItem(WarningAction warning) {
            this.warning = warning;
        }

        ItemType getType() {
            return ItemType.WarningCard;
        }
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        BrandButton actionButton;
        ImageButton closeButton;
        WarningAction warning;
        ProgressBar progress;

        WarningViewHolder(View itemView) {
            super(itemView);
            this.icon = ((ImageView) itemView.findViewById(R.id.list_item_warning_icon));
            this.title = ((TextView) itemView.findViewById(R.id.list_item_warning_title));
            this.text = ((TextView) itemView.findViewById(R.id.list_item_warning_text));
            this.actionButton = ((BrandButton) itemView.findViewById(R.id.list_item_warning_button));
            this.closeButton = ((ImageButton) itemView.findViewById(R.id.list_item_warning_close));
            this.progress = ((ProgressBar) itemView.findViewById(R.id.list_item_warning_progress));

            // Both buttons carry their holder as a tag, so one shared click handler can find the
            // warning for the button that was tapped.
            this.actionButton.setTag(this);
            this.closeButton.setTag(this);
        }
    }

    public interface DrivesCallbacks {
        void onDrivesChanged();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void setTitle(String title);

        void setLoading(boolean loading);

        int getMonth();

        int getYear();

        boolean isAtTop();

        void refreshList();

        void expand();
    }

    private void showAutoClassifyHint(int driveIndex, IDriveMutable drive, int position) {
        int classifyCount = drive.getRouteClassificationStreak();
        String purpose = DriveLabelFormatter.formatPurpose(getActivity(), drive);
        String message = getString(R.string.auto_classify_hint_message, new Object[]{Integer.valueOf(classifyCount), purpose});

        // The logged value is the drive's value under its route category and purpose. This is the
        // amount the hint would apply automatically.
        logHintSeen(position, classifyCount, purpose, drive.getGoogleDistance().doubleValue(), DriveLimits.computeDriveValue(drive, drive.getRouteCategory(), drive.getRoutePurpose()));

        Bundle arguments = DriveHintFragment.newArguments(
                2, getString(R.string.auto_classify_hint_title), message, R.drawable.ic_title_auto_classify_gray, driveIndex, false);
        showBottomSheetFragment(DriveHintFragment.class.getName(), "TAG_HINT", arguments, driveIndex);
    }

    interface CardStateListener {
        void onHintRequested(int position);
        boolean isCollapsed();
        boolean isDismissible();
        boolean isExpandable();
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

    public int showFirstClassifyHint(final boolean initial) {
        final int position = this.adapter.findStickyHeaderPosition();
        // A negative position means no card qualifies. No hint is shown in that case, and the
        // negative value is still returned to the caller.
        if (position >= 0) {
            showHintForCard(position, new CardStateListener() {
                public void onHintRequested(int index) {
                    DrivesFragment.this.showHintAt(index);
                }

                public boolean isCollapsed() {
                    return false;
                }

                public boolean isDismissible() {
                    return true;
                }

                // The hint card can only expand when this is the initial hint.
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
        boolean isConfigured = PreferenceStore.getBoolean(getContext(), "PREF_CALENDAR_CONFIGURED", false);
        boolean isGranted = PermissionChecker.hasCalendarPermission(getContext());
        Activity activity = getActivity();

        // On the first call, permission is requested and setup is marked as done right away,
        // whatever the user answers. On later calls, a missing permission sends the user to the
        // settings screen instead of asking again.
        if (!isConfigured) {
            PermissionChecker.requestCalendarPermission(activity);
            setCalendarConfigured(getContext());

        } else if (!isGranted) {
            Intent intent = Utilities.getSettingsIntent(activity);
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
        // Only holders that are currently attached are refreshed. Positions with no bound holder,
        // or rows that are not drive cards, are skipped.
        for (int position = layoutManager.findFirstVisibleItemPosition(); position <= lastPosition; position++) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ClassifyCardViewHolder) {
                ((ClassifyCardViewHolder) holder).refresh();
            }
        }
    }

    private void showBottomSheetFragment(final String className, final String tag, final Bundle args, int hintHeight)
    {
        // Child fragment transactions are not attempted once the fragment is no longer resumed, so
        // a late hint request does nothing.
        if (!isResumed()) {
            return;
        }
        AppLogger.debug("BottomHintFragment.showBottomSheetFragment " + className + " height=" + hintHeight + " state=" + this.bottomSheetBehavior.getState());

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = Fragment.instantiate(getActivity(), className);

        if (args != null) {
            fragment.setArguments(args);
        }

        FragmentTransaction transaction = fragmentManager.a();
        transaction.b(R.id.main_bottom_sheet_container, fragment, tag).d();

        // A non-positive height becomes -2 (ViewGroup.LayoutParams.WRAP_CONTENT), so the sheet
        // sizes itself to the hint fragment.
        if (hintHeight <= 0) {
            hintHeight = -2;
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.main_bottom_sheet.getLayoutParams();
        layoutParams.height = hintHeight;
        this.main_bottom_sheet.setLayoutParams(layoutParams);

        // The sheet is laid out again and expanded (state 3) after a short delay. The new height
        // and the fragment transaction must take effect before BottomSheetBehavior measures the
        // sheet.
        this.main_bottom_sheet.postDelayed(new Runnable() {
            public void run() {
                bottomSheetBehavior.onLayoutChild((CoordinatorLayout)main_bottom_sheet.getParent(), main_bottom_sheet, main_bottom_sheet.getParent().getLayoutDirection());
                bottomSheetBehavior.setState(3);
            }
        }, 10);
    }

    private void collapseBottomSheet() {
        // Collapsing a sheet that is already collapsed (state 4) is skipped. Otherwise the request
        // flag would stay set with no state change to clear it.
        if (this.bottomSheetBehavior.getState() != 4) {
            this.activeHolder.setCollapseRequested(true);
            this.bottomSheetBehavior.setState(4);
        }
    }

    private void onBottomSheetStateChanged(View bottomSheet, int newState)
    {
        AppLogger.debug("BottomHintFragment.onBottomSheetStateChanged " + newState);

        // A collapse that this fragment did not request, such as the user dragging the sheet down,
        // also hides the hint. The request flag is cleared on every collapse and every expand so
        // it only applies to one transition.
        if (newState == 4) {
            if (!this.activeHolder.isCollapseRequested()) {
                hideHint();
            }
            // The hint fragment is removed only when the collapsed sheet has zero height, so a
            // sheet that stays partly visible keeps its content.
            if (bottomSheet.getHeight() == 0) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("TAG_HINT");
                if (fragment != null) {
                    getChildFragmentManager().a().a(fragment).b();
                }
            }
            this.activeHolder.setCollapseRequested(false);
        } else if (newState == 3) {
            this.activeHolder.setCollapseRequested(false);
        }
    }

    private class ItemTouchCallback extends ItemTouchHelper.Callback {
        private ClassifyCardViewHolder pendingHolder;

        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            AppLogger.debug("getMovementFlags");
            // Swipe is blocked during drawer drags so that a horizontal drawer gesture is not also
            // read as classifying a card.
            if (!DrivesFragment.this.drawerDragging &&
                    !DrivesFragment.this.main_list_refresh.isRefreshing() &&
                    viewHolder.getItemViewType() == DrivesFragment.ItemType.DriveCard.ordinal() && !DrivesFragment.this.isInSelectionMode()){
                // Only drive cards can be swiped, and only while the drawer is not being dragged,
                // the list is not refreshing and no selection is active. 12 is ItemTouchHelper
                // LEFT (4) | RIGHT (8), enabled both while idle and while swiping. Returning 0 for
                // every other row keeps spacers, warnings and join widgets fixed.
                return makeFlag(0, 12) | makeFlag(1, 12);
            }

            return 0;
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            AppLogger.debug("onMove");
            return false;
        }

        public boolean isLongPressDragEnabled() {
            return false;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            DrivesFragment.this.dismissKeyboard(true);
            ApiClient.DriveCategory category = DrivesFragment.categoryForType(direction);
            // A swipe that finishes with no dismiss state recorded counts as state 1. The card
            // then gets the swipe category directly, without opening the purpose picker.
            if (holder.dismissState == 0) {
                holder.dismissState = 1;
            }
            AppLogger.debug("onSwiped direction=" + direction + " state=" + holder.dismissState);
            // The returned position is not used.
            holder.getAdapterPosition();
            // State 1 applies the category at once and reports the classification. State 2 opens
            // the purpose picker for the same category so the user can refine it before saving.
            if (holder.dismissState == 1) {
                DrivesFragment.this.applySwipeCategory(holder.drive, category);
                DrivesFragment.this.notifyDriveClassified(holder.drive);
            } else if (holder.dismissState == 2) {
                DrivesFragment.this.showPurposePicker(holder, category);
            }
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            AppLogger.debug("onSelectedChanged actionState=" + actionState);
            super.onSelectedChanged(viewHolder, actionState);
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            // ItemTouchHelper passes a null holder when a swipe returns to idle. The holder
            // remembered at swipe start is used instead, so its swipe state can still be reset.
            if (holder == null) {
                holder = this.pendingHolder;
            }
            if (holder != null) {
                switch (actionState) {
                    case 0:
                        holder.actionState = actionState;
                        holder.swipeDirection = 0;
                        applySwipeState(holder, 0.0f);
                        break;
                    case 1:
                        // The check on the holder's previous state stops beginSwipe running twice
                        // if the swipe state is reported again for the same card.
                        if (holder.actionState != 1) {
                            this.pendingHolder = holder;
                            DrivesFragment.this.beginSwipe(holder, DrivesFragment.this.itemTouchHelper.getSwipeDirection());
                            holder.actionState = actionState;
                        }
                        break;
                    case 2:
                        holder.actionState = actionState;
                        break;
                }
                // Any change in swipe state hides the open hint, so a hint never stays over a card
                // that is moving.
                DrivesFragment.this.hideHint();
            }
        }

        private void applySwipeState(final ClassifyCardViewHolder holder, float dX) {
            ViewGroup bottomBrandedBackground;
            boolean showTopSwipeBackground;

            switch (holder.swipeDirection) {
                // Direction 4 (LEFT) shows the personal background and direction 8 (RIGHT) the
                // business one. The top background is only shown for the personal side.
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
                    // With no direction, the swipe counts as cancelled only when the card is idle
                    // and back at zero offset. This stops a card that merely crosses the centre
                    // mid-drag from being treated as cancelled.
                    if ((holder.actionState == 0) && (dX == 0.0F)) {
                        DrivesFragment.this.onSwipeCancelled(holder);
                    }
                    return;
            }

            // The dismiss state is read again on every draw, because the helper's state changes
            // with how far the card has been dragged.
            holder.dismissState = DrivesFragment.this.itemTouchHelper.getDismissState();
            boolean switchCategoryMode = holder.dismissState == 1;
            boolean showPurposePicker = holder.dismissState == 2;
            DrivesFragment.this.applySwipeFeedback(holder, bottomBrandedBackground, showTopSwipeBackground, switchCategoryMode, showPurposePicker, dX);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            ClassifyCardViewHolder holder = (ClassifyCardViewHolder)viewHolder;
            // The direction is only sampled during an active swipe (actionState 1). After release,
            // the last direction is kept so the settle animation draws the same background.
            if (holder.actionState == 1) {
                holder.swipeDirection = DrivesFragment.this.itemTouchHelper.getSwipeDirection();
            }

            applySwipeState(holder, dX);
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return DrivesFragment.this.itemTouchHelper.getSwipeThreshold();
        }
    }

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

        private String getUpgradeTitle() {
            String linkColor = Utilities.getColorHex(DrivesFragment.this.getContext(), R.color.miq_red);

            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            // A count at or over the drive limit gets the over-limit title. A count between the
            // warning threshold and the limit gets the warning title. Anything lower gives an
            // empty string, so no upgrade text is shown.
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                return DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_title, new Object[] { linkColor });
            } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                return DrivesFragment.this.getString(R.string.drives_upgrade_under_limit_title, new Object[] { linkColor });
            } else {
                return "";
            }
        }

        private String getUpgradeMessage() {
            String linkColor = Utilities.getColorHex(DrivesFragment.this.getContext(), R.color.miq_red);
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            String messageText = "";
            if (driveCumulativeCount >= DriveLimits.getElviLin()) {
                // The over-limit message names the month unless at most one drive is listed. With
                // one drive or fewer, it shows the value over the limit when that applies.
                if (DrivesFragment.this.driveCount <= 1) {
                    if (isValueOverLimit()) {
                        String formattedValue = DrivesFragment.this.currencyFormat2.format(ManagerRegistry.getInstance().getValueOverLimit());
                        messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_message_with_value, linkColor, formattedValue);
                    } else {
                        messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_message, linkColor);
                    }
                } else {
                    // Arguments 2, 2 are Calendar.MONTH and Calendar.LONG, giving the full month
                    // name in the default locale.
                    String monthName = DrivesFragment.this.getCurrentCalendar().getDisplayName(2, 2, Locale.getDefault());
                    messageText = DrivesFragment.this.getString(R.string.drives_upgrade_over_limit_previous_message, linkColor, monthName);
                }
            } else if (driveCumulativeCount >= DriveLimits.getWarningThreshold()) {
                messageText = DrivesFragment.this.getString(R.string.drives_upgrade_under_limit_message, linkColor);
            }

            return messageText;
        }

        private boolean decideShowValueOverLimit()
        {
            // The yes/no choice is stored the first time and reused afterwards, so a user stays in
            // the same group across launches. "notset" marks that no choice has been stored yet.
            String upgradeNoticeCardExperimentType = PreferenceStore.getString(DrivesFragment.this.getActivity(), "PREFS_UPGRADE_SHOW_VALUE_OVER_LIMIT", "notset");
            boolean showExpensiveUpgradeCard = false;

            if (!upgradeNoticeCardExperimentType.equals("notset")) {
                showExpensiveUpgradeCard = upgradeNoticeCardExperimentType.equals("yes");
            } else {
                // Each group gets about half of users: nextFloat is uniform in [0, 1), and values
                // below 0.5 choose "yes".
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
            // The value is only shown to users in the "yes" group, and only when the value over
            // the limit is at least 25.0. For example, 24.99 shows the plain over-limit message.
            boolean isValueOverLimit = this.showValueOverLimit && ManagerRegistry.getInstance().getValueOverLimit() >= VALUE_UPGRADE_BALANCE_THRESHOLD;
            return isValueOverLimit;
        }

        private void logUpgradeTapped() {
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            String eventLabel = "";
            // The label follows the same thresholds as the card text. Anything under the drive
            // limit, even below the warning threshold, is logged as "upgradeWarning".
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

        private void onUpgradeShown() {
            // Seen counts are reset and the card is logged only once per controller, on the first
            // show. Later redraws of the same card do not log it again.
            if (this.firstShow) {
                resetSeenCounts();
                logCardSeen();
                this.firstShow = false;
            }
        }

        /**
         * Only the counter for the card type being shown is reset. The other two counters keep
         * their values.
         */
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

        private void logCardSeen() {
            int driveCumulativeCount = ManagerRegistry.getInstance().getDriveCount(DrivesFragment.this.listener.getMonth(), DrivesFragment.this.listener.getYear());
            // Below the warning threshold, no card applies and nothing is logged.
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
                // The event is throttled with an interval of 1800, so repeated shows of the card
                // within that window do not flood analytics. The property counters above are still
                // incremented on every call.
                AnalyticsManager.getInstance().trackThrottledEvent(DrivesFragment.this.getActivity(), "Notice Card", analyticsEventName, eventInfo, 1800L);
            }
        }
    }
}
