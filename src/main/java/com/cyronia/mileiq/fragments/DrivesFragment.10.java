package com.cyronia.mileiq.fragments;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.CurrencyEditText;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing the month's drives as a list of cards inside a bottom sheet. It also receives the
 * callbacks of its child fragments, the drawer and the drive cards.
 */
public class DrivesFragment extends Fragment implements DrawerLayout.DrawerListener, DriveClassifiedFragment.DriveInfoCallbacks, DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks, DriveJoinFragment.JoinUnJoinCallbacks, DriveNetworkErrorFragment.NetworkErrorCallbacks, DrawerCallback, DriveActionListener, DriveInfoCallbacks, ActivityEventListener {

    /**
     * Static, so the value is shared by every instance of this fragment and outlives any one of
     * them.
     */
    private static boolean hintsEnabled = true;

    //Interfaces-----------------------------------------------------------------------------------
    private abstract static class ListItem {
        abstract ItemType getType();
    }

    /**
     * Callbacks for a component that reports state changes as plain ints and can be queried for
     * being active, enabled or ready.
     */
    interface StateCallbacks {
        void onStateChanged(int state);

        boolean isActive();

        boolean isEnabled();

        boolean isReady();
    }

    /**
     * Host callbacks. The field listener falls back to defaultListener, a no-op version, so calls
     * need no null check.
     */
    public interface DrivesCallbacks {
        void expand();
        void setTitle2(String s);

        void setMonthAndYear(int i, int i2);

        int getDriveCount();

        void setLoading(boolean b);

        void refreshList();

        int getListHeight();

        void onDrivesChanged();

        boolean isAtTop();

        void addDrawerListener(DrawerLayout.DrawerListener drawerListener);
    }

    /**
     * Supplies a child fragment together with its title.
     */
    abstract class ChildFragmentSource {
        abstract Fragment createFragment();

        abstract String getTitle();
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Told when loading starts or stops.
     */
    interface VisibilityListener {
        void onLoadingChanged(boolean loading);
    }

    //ListItems------------------------------------------------------------------------------------

    private static class DriveJoinItem extends ListItem {
        String detail;
        String driveId;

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

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }


        /**
         * The flags argument is accepted but not stored.
         */
        DriveCardItem(String driveId, long flags) {
            this.driveId = driveId;
        }
    }

    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }

    private static class WarningItem extends ListItem {
        WarningAction warning;

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }

        WarningItem(WarningAction warning) {
            this.warning = warning;
        }
    }

    private static class TrailingSpacerItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.TrailingSpacer;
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

    //Item view holders----------------------------------------------------------------------------
    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {
        /**
         * The ids are set only while the join is offered and cleared otherwise, so a recycled
         * holder never carries another row's pair.
         */
        ViewGroup joinContainer;
        String firstDriveId;
        String secondDriveId;

        DriveJoinViewHolder(View view) {
            super(view);
            joinContainer = (ViewGroup) view.findViewById(R.id.drive_card_join);
        }
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, text;
        BrandButton actionButton;
        ImageButton closeButton;
        ProgressBar progress;
        WarningAction warning;

        WarningViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.list_item_warning_icon);
            title = (TextView) itemView.findViewById(R.id.list_item_warning_title);
            text = (TextView) itemView.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) itemView.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) itemView.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) itemView.findViewById(R.id.list_item_warning_progress);

            // Both buttons carry their holder as a tag, so one shared click handler can get back
            // to the card and its warning.
            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        BrandButton sendReportButton;
        BrandButton actionButton;
        TextView descriptionText;
        View separatorView;

        FooterViewHolder(View itemView) {
            super(itemView);
            sendReportButton = (BrandButton) itemView.findViewById(R.id.drives_footer_send_report);
            actionButton = (BrandButton) itemView.findViewById(R.id.drives_footer_action);
            descriptionText = (TextView) itemView.findViewById(R.id.drives_footer_description);
            separatorView = itemView.findViewById(R.id.drives_footer_separator);
        }
    }

    private static class HeadingSpacerViewHolder extends RecyclerView.ViewHolder {
        HeadingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class TrailingSpacerViewHolder extends RecyclerView.ViewHolder {
        TrailingSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The ordinal of each entry is used as the RecyclerView view type. Reordering entries changes
     * those ints, and onCreateViewHolder compares against ordinal(), so both sides must still
     * agree. DriveListItemTypeCount has no branch there.
     */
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

    private boolean drawerDragging;
    /**
     * No-op callbacks used until a real host is attached. Queries return 0 or false, so with no
     * host isAtTop() reports false and getDriveCount() reports 0.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {

        @Override
        public void expand() {

        }

        @Override
        public void setTitle2(String text) {

        }

        @Override
        public void setMonthAndYear(int year, int month) {

        }

        @Override
        public int getDriveCount() {
            return 0;
        }

        @Override
        public void setLoading(boolean b) {

        }

        @Override
        public void refreshList() {

        }

        @Override
        public int getListHeight() {
            return 0;
        }

        @Override
        public void onDrivesChanged() {

        }

        @Override
        public boolean isAtTop() {
            return false;
        }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener drawerListener) {

        }
    };

    /**
     * Never null: starts as the no-op defaultListener.
     */
    private DrivesCallbacks listener = defaultListener;

    VisibilityListener sheetCallback;
    /**
     * Ratio kept for sizing the bottom sheet's peek height.
     */
    private float peekRatio = 1.3f;
    private BottomSheetBehavior bottomSheet;

    @BindView(R.id.main_list_refresh) DrivesSwipeRefreshLayout main_list_refresh;

    private Date selectedDate;

    private NumberFormat currencyFormat, currencyFormatNoSymbol, currencyFormat2;
    private NumberFormat distanceFormat;

    private String selectedDriveId;
    private int hintTargetPosition;
    private int expandedPosition;
    private String currentMonthKey;

    private double currentMiles;
    private int headerCount;
    private int footerHeight;
    private DriveAdapterHelper activeHolder;
    private RecyclerView recyclerView;
    private DriveItemTouchHelper itemTouchHelper;
    int scrollOffset;
    Handler handler;
    private GestureDetector gestureDetector;
    private DrivesAdapter adapter;

    /**
     * Adapter for the drive list. Rows come from itemAt(position), and drive data is looked up by
     * id in driveStore.
     */
    private class DrivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ReferralNoticeItem referralCard;
        private TrailingSpacerItem trailingSpacer = new TrailingSpacerItem();
        private HeadingCounts emptyItem = new HeadingCounts();
        private DriveList driveStore = new DriveList();

        private LayoutInflater inflater;
        private View.OnFocusChangeListener notesFocusListener;
        private ClassifyCardViewHolder pendingDrive;
        private String focusedNotes;
        private PreviousMonthItem previousMonthItem;

        DrivesAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // One focus listener is shared by every notes field. Each field's tag must be its
            // ClassifyCardViewHolder, or the cast below fails.
            this.notesFocusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View editText, boolean hasFocus) {
                    activeHolder.onUserInteraction();
                    ClassifyCardViewHolder holder = (ClassifyCardViewHolder) editText.getTag();
                    String text = ((EditText) editText).getText().toString().trim();
                    AppLogger.log("DrivesAdapter.notes.onFocusChange " + hasFocus + " text=" + text);
                    // On focus gain the current text is stored in currentMonthKey. On focus loss
                    // it is compared with that stored text, so the drive is saved only when the
                    // notes actually changed. Leaving the field unchanged causes no save.
                    // Surrounding whitespace is trimmed before both steps.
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

        /**
         * Maps a view type, which is an ItemType ordinal, to a layout and holder. Any ordinal
         * without a branch leaves result null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
                // The referral card builds its own view. Share removes the notice before opening
                // the referral flow, while Later dismisses the warnings instead.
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
         * Dispatch is by holder class, and the row is cast to the matching item class. The type
         * from itemAt(position) must therefore agree with the holder created for that view type,
         * or a ClassCastException follows.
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
         * The join area is shown only when canJoinDrives accepts both drives found by id.
         * Otherwise it is hidden and the stored ids are cleared.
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
            holder.joinContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeHolder.onUserInteraction();
                    // A tap while a text field has focus only dismisses the keyboard. The join
                    // runs on a later tap. It is also ignored while the drawer is being dragged,
                    // while the list is refreshing, or when the listener reports the list at the
                    // top.
                    if (isEditTextFocused()) {
                        dismissKeyboard(true);
                    } else if (!drawerDragging && !main_list_refresh.isRefreshing() && !listener.isAtTop()) {
                        joinDrives(holder);
                    }
                }
            });
        }

        /**
         * Gives drive cards a chance to release what they hold once they leave the window.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof ClassifyCardViewHolder) {
                ((ClassifyCardViewHolder) holder).onDetached();
            }
        }

        private void bindHeadingSpacer(HeadingSpacerViewHolder holder, HeadingSpacerItem item) {
        }

        private void bindTrailingSpacer(TrailingSpacerViewHolder holder, TrailingSpacerItem item) {
        }

        /**
         * The swipe backgrounds must be GradientDrawable shapes, or the casts throw.
         */
        private void applyCardColors(final ClassifyCardViewHolder holder) {
            int color = ContextCompat.getColor(getActivity(), R.color.swipe_feedback_gray);
            ((GradientDrawable) holder.swipeBackgroundStart.getBackground()).setColor(color);
            ((GradientDrawable) holder.swipeBackgroundEnd.getBackground()).setColor(color);
        }

        /**
         * Binds a full drive card. The listeners are rebuilt on every bind because the holder may
         * be recycled for another drive.
         */
        private void bindDriveCard(final ClassifyCardViewHolder holder, DriveCardItem item) {
            int driveIndex = driveStore.getCountFor(item.driveId);
            final IDriveMutable drive = driveStore.findDrive(item.driveId);

            // Card height is based on the list height minus the footer height. For example, with a
            // list of 1200 px and a footer of 200 px, 1000 px is passed.
            holder.updateLayoutHeight(getActivity(), recyclerView.getHeight() - footerHeight, 56);


            holder.bind(getActivity(), drive, currencyFormat, distanceFormat, driveIndex, ManagerRegistry.getInstance().getUnits());

            // Every bind resets the undo bookkeeping: the old category becomes Unclassified and
            // the old delete flag is cleared.
            drive.updateOldUndoneClassificationCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified.ordinal());
            drive.updateIsOldStateDelete(false);

            // Parking edits save the drive straight away and reset the swipe category shown on the
            // card.
            holder.parkingEditor = new CurrencyEditText(new CurrencyEditText.ValueUpdater() {
                @Override
                public void setValue(IDriveMutable d, double d2) {
                    d.updateParkingFees(d2);
                    DrivesFragment.this.saveDrive(d);
                    applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                }
            }, holder.itemView, holder, R.id.drive_details_parking, selectedDriveId, currencyFormatNoSymbol, ContextCompat.getColor(getActivity(), R.color.miq_classified), ContextCompat.getColor(getActivity(), R.color.miq_black));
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

                    // The add or edit event is chosen before updateTollFees runs, so hasTollFees
                    // still reflects the value before this edit. A first toll is logged as "Toll
                    // Added", and any later change as "Toll Edited".
                    if (drive.hasTollFees()) {
                        AnalyticsManager.getInstance().trackEvent("Toll Edited", props);
                    } else {
                        AnalyticsManager.getInstance().trackEvent("Toll Added", props);
                    }

                    drive.updateTollFees(d2);
                    DrivesFragment.this.saveDrive(drive);
                    applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                    // The toll marker is shown only for a positive amount. Setting the amount to 0
                    // clears it.
                    holder.setHasTolls(d2 > 0d);
                    holder.updateDetails();
                }
            }, holder.itemView, holder, R.id.drive_details_tolls, selectedDriveId, currencyFormatNoSymbol, ContextCompat.getColor(getActivity(), R.color.miq_classified), ContextCompat.getColor(getActivity(), R.color.miq_black));

            // Tabs map to pager pages 0 main, 1 notes, 2 vehicles and 3 expenses. Tapping the tab
            // of the current page does nothing. With a focused text field, the first tap only
            // dismisses the keyboard and the page does not change.
            holder.mainTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activeHolder.onUserInteraction();
                    if (holder.pager.getCurrentItem() != 0) {
                        if (isEditTextFocused()) {
                            dismissKeyboard(true);
                        } else {
                            // The keyboard is hidden before leaving for the main page. The notes
                            // tab does not hide it, because that page is edited with it.
                            hideKeyboard(null);
                            beginSwipe(holder, 0);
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
                            beginSwipe(holder, 1);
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
                            beginSwipe(holder, 2);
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
                            beginSwipe(holder, 3);
                            applySwipeCategory(holder, ApiClient.DriveCategory.MMDriveCategoryUnclassified);
                        }
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AnalyticsManager.getInstance().logCustomEvent(getContext(), "ClientUI-DriveCard-Delete", null);
                    DrivesFragment.this.deleteDrive(holder.drive);
                }
            });
            // The two map views call openMap with different flags, true/true on the left and
            // false/false on the right.
            holder.leftMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AppLogger.log("Click left map");
                    openMap(holder, true, true);
                }
            });
            holder.rightMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeHolder.onUserInteraction();
                    AppLogger.log("Click right map");
                    openMap(holder, false, false);
                }
            });
            // The shared listener relies on the field's tag being this holder.
            holder.notesEdit.setOnFocusChangeListener(notesFocusListener);

            // Card colors and swipe feedback are applied after applyState, so they act on the
            // state just restored.
            holder.applyState();

            applyCardColors(holder);

            showSwipeFeedback(holder);

            // Each bound card schedules a refresh.
            scheduleRefresh();
        }


        /**
         * Footer for the month. The send-report label always names the current month. The
         * previous-month action, description and separator appear only when stats exist for the
         * previous month.
         */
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

            Calendar previousCal = getPreviousCalendar();
            // getPreviousCalendar may return null. The stats are then treated as absent and the
            // three views are hidden.
            MonthStats previousStats = previousCal == null ? null : ManagerRegistry.getMonthStats(previousCal.get(Calendar.MONTH), previousCal.get(Calendar.YEAR));
            if (previousStats == null) {
                holder.actionButton.setVisibility(View.GONE);
                holder.descriptionText.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            } else {
                // The description includes amounts formatted with currencyFormat2, while the
                // button text carries the summary without them.
                String previousMonth = previousCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                String summary = monthSummaryWithValue(getActivity(), previousMonth, previousStats, currencyFormat2);
                String actionText = monthSummary(getActivity(), previousMonth, previousStats);


                holder.actionButton.setVisibility(View.VISIBLE);
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(Utilities.formatText(summary));
                holder.actionButton.setText(actionText);
            }

            holder.sendReportButton.setText(getString(R.string.drive_send_report, monthName));
        }

    }

}
