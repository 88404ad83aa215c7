package com.cyronia.mileiq.fragments;
import android.os.Handler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.IDriveWithRouteInfo;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AccountSync;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import java.util.Calendar;
import java.util.Locale;

public class DrivesFragment extends Fragment
        implements DrawerLayout.DrawerListener, DriveClassifiedFragment.DriveInfoCallbacks,
        DriveHintFragment.HintListener, DriveInitialFragment.DriveInitialCallbacks,
        DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks,
        DriveActionListener, DriveInfoCallbacks,
        DrawerCallback,
        ActivityEventListener {
    /**
     * Static, so the value is shared across all fragment instances for the life of the process,
     * not reset per fragment.
     */
    private static boolean firstLoad = true;

    int scrollOffset;

    Handler handler;
    VisibilityListener sheetCallback;

    private DriveItemTouchHelper itemTouchHelper;
    private DrivesAdapter adapter;
    private BottomSheetBehavior bottomSheet;
    private SnappingLinearLayoutManager layoutManager;
    private UpgradePrompt upgradePrompt;
    private double currentMiles;
    private NoticeCardController headerController;
    private int driveCount;
    private int syleDorCount;
    private int hintTargetPosition;

    /**
     * No-op callbacks that return 0 or false, so they can be called when no real listener is
     * present without null checks.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {

        @Override
        public void onDrivesChanged() {

        }

        @Override
        public void setTitle2(String title) {
        }

        @Override
        public void setLoading(boolean loading) {

        }

        @Override
        public void setMonthAndYear(int month, int year) {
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
        public void addDrawerListener(DrawerLayout.DrawerListener listener) {

        }
    };

    abstract class FragmentPage {
        abstract Fragment getFragment();

        abstract String getTitle();
    }

    private abstract static class ListItem {
        abstract ItemType getType();
    }

    /**
     * getItemViewType uses the ordinal, so reordering these constants changes view type ids.
     * DriveListItemTypeCount is last and equals the number of real types before it.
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


    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }


    private static class WarningItem extends ListItem {
        WarningAction warning;

        WarningItem(WarningAction action) {
            warning = action;
        }

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }
    }

    private static class DriveCardItem extends ListItem {
        String driveId;

        /**
         * The second argument is not stored.
         */
        DriveCardItem(String driveId, long placeholder) {
            this.driveId = driveId;
        }

        @Override
        ItemType getType() {
            return ItemType.DriveCard;
        }
    }

    private static class ReferralNoticeItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.ReferralNoticeCard;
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

    interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView text;
        BrandButton actionButton;
        ImageView icon;
        ImageButton closeButton;
        WarningAction warning;
        ProgressBar progress;

        WarningViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.list_item_warning_icon);
            title = (TextView) itemView.findViewById(R.id.list_item_warning_title);
            text = (TextView) itemView.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) itemView.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) itemView.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) itemView.findViewById(R.id.list_item_warning_progress);
            // The holder is put on both buttons as their tag so a click handler can get back to
            // the bound holder from the view.
            actionButton.setTag(this);
            closeButton.setTag(this);
        }
    }

    private class DrivesAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private LayoutInflater inflater;
        private TrailingSpacerItem trailingSpacer = new TrailingSpacerItem();
        private ReferralNoticeItem referralCard;
        private PreviousMonthItem previousMonthItem;
        private DriveList driveStore = new DriveList();
        private HeadingCounts emptyItem = new HeadingCounts();

        /**
         * Holders are reused, so every branch must set each view property it relies on; the
         * progress bar and button icon are reset first for that reason. The default branch leaves
         * the other fields as they were from the previous binding.
         */
        private void bindWarningCard(final WarningViewHolder holder, WarningItem item) {
            holder.warning = item.warning;
            holder.progress.setVisibility(View.GONE);
            holder.actionButton.setIcon(0);
            // Click listeners read the holder, not the item, so they act on whatever warning is
            // bound when clicked.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrivesFragment.this.headerController.dismiss();
                    DrivesFragment.this.handleWarningAction(holder);
                }
            });
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrivesFragment.this.headerController.dismiss();
                    DrivesFragment.this.dismissWarning(holder.warning);
                }
            });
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
                    holder.actionButton.setIcon(R.drawable.ic_fix_24dp);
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
                    holder.actionButton.setIcon(R.drawable.ic_fix_24dp);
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
                    // The upgrade button appears only when driveCount is 0 or 1.
                    if (DrivesFragment.this.driveCount <= 1) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(R.string.drives_upgrade);
                        holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_unclassified));
                        holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                        holder.actionButton.setIcon(R.drawable.ic_lock_unlocked_24dp);
                    } else {
                        holder.actionButton.setVisibility(View.GONE);
                    }
                    // onShown is called on every bind, so it may run again each time the card
                    // scrolls back into view.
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
                    holder.actionButton.setIcon(R.drawable.ic_fix_24dp);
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
                    // The plural string handles the count; the message resource only picks between
                    // the one-drive and several-drive wording, where 0 also takes the one-drive
                    // text.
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
                    holder.actionButton.setIcon(R.drawable.ic_edit_24dp);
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
                    holder.actionButton.setIcon(0);
                    break;
                case ACTION_TRACKING_PAUSED: {
                    holder.icon.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.closeButton.setVisibility(View.GONE);
                    holder.title.setText(R.string.warning_pause_tracking_title);
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
                    // A stored time of 0 means no auto-resume time is set, so the plain paused
                    // text is shown.
                    long resumeAt = PreferenceStore.getLong(getActivity(), "PREF_AUTO_RESUME_DETECTION_TIME", 0L);
                    if (resumeAt == 0L) {
                        holder.text.setText(R.string.warning_pause_tracking_text);
                        holder.actionButton.setText(R.string.warning_pause_tracking_button_title);
                    } else {
                        Calendar weekAhead = Calendar.getInstance();
                        // The week-ahead bound is now plus 6 days at the current time of day, not
                        // a day boundary. For example, paused on Monday at 10:00, a resume on the
                        // next Sunday at 09:00 shows the day name, but on Sunday at 11:00 it shows
                        // a short date.
                        weekAhead.add(Calendar.DAY_OF_MONTH, 6);
                        Calendar endOfToday = Calendar.getInstance();
                        // End of today is 23:59:59.999, so any resume time today, and also any
                        // past time, takes the today text.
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
                        // Checks run from nearest to farthest, so each later branch only sees
                        // times after the earlier bound.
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
                    holder.actionButton.setIcon(R.drawable.ic_resume_white_24px);
                    holder.actionButton.setColor(ContextCompat.getColor(getActivity(), R.color.miq_unclassified));
                    holder.actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.miq_white));
                    break;
                }
                default:
                    break;
            }
        }

        private void bindSummary(ReferralViewHolder holder, ReferralNoticeItem item) {
            AccountSync sync = ManagerRegistry.getInstance().getAccountSync();
            if (sync != null && sync.hasReferralInfo()) {
                holder.setTitle3(sync.getReferralTitle());
                holder.setDescription(sync.getReferralText());
            }
        }

        @Override
        public int getItemCount() {
            // Must count exactly the slots itemAt walks; any item added to itemAt without a
            // matching term here makes the RecyclerView index past the end or drop the spacer.
            return (previousMonthItem != null ? 1 : 0) +
                    driveStore.itemCount() + emptyItem.itemCount() +
                    (referralCard != null ? 1 : 0) + (trailingSpacer == null ? 0 : 1);
        }

        ListItem itemAt(int position) {
            if (referralCard != null) {
                if (position == 0) {
                    return referralCard;
                }
                position -= 1;
            }
            // Adapter order is: optional referral card at 0, then the heading items counted by
            // emptyItem, then drive items, then the previous-month item if present, then the
            // trailing spacer. Example with a referral card, 2 heading items and 5 drive items:
            // position 0 is the referral card, 1..2 are heading items, 3..7 are drive items, 8 is
            // the previous-month item and 9 is the trailing spacer.
            return position < emptyItem.itemCount() ? emptyItem.getItem(position) :
                    (position -= emptyItem.itemCount()) < driveStore.itemCount() ? driveStore.itemAt(position) :
                    ((position -= driveStore.itemCount()) == 0 && previousMonthItem != null ? previousMonthItem : trailingSpacer);
        }

        @Override
        public int getItemViewType(int position) {
            return itemAt(position).getType().ordinal();
        }

        /**
         * Returns the adapter position whose content should show as the sticky header, or -1 when
         * there are no drive items or the first visible row is above the drive section. If the
         * first visible row is not a DriveCard, the item just before it is used; past the drive
         * section the last drive-section item is used.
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

        int getDrivePosition(String driveId) {
            int drivePosition = driveStore.positionOf(driveId);
            return drivePosition < 0 ? -1 : drivePosition + getDriveStartPosition();
        }

        /**
         * Notifications assume driveStore keeps one extra item next to each drive (removal reports
         * two slots), so the count passed to notify must match what driveStore.removeDrive
         * actually drops or the RecyclerView will go out of sync.
         */
        private void removeDrive(String drive, boolean animate) {
            int position = getDrivePosition(drive);
            if (position >= 0) {
                // Neighbours are refreshed before removal, while the drive is still in the store
                // and its neighbours can still be found.
                refreshRouteNeighbours(drive);
                // hasPrevious and hasNext are read before removeDrive, since afterwards the drive
                // no longer exists to ask about.
                boolean hasPrev = driveStore.hasPrevious(drive);
                boolean hasNext = driveStore.hasNext(drive);
                driveStore.removeDrive(drive);
                // When animate is false no notify call is made, so the caller must refresh the
                // whole list itself.
                if (animate) {
                    if (hasNext && hasPrev) {
                        notifyItemRangeRemoved(position, 2);
                        notifyItemChanged(position - 1);
                        notifyItemChanged(position + 1);
                    } else if (hasNext) {
                        notifyItemRangeRemoved(position, 2);
                    } else if (hasPrev) {
                        // With only a previous neighbour, the removed pair starts one slot before
                        // the drive's position.
                        notifyItemRangeRemoved(position - 1, 2);
                    } else {
                        notifyItemRemoved(position);
                    }
                }
            }
        }

        private boolean addWarning(WarningAction action) {
            boolean added = false;
            // emptyItem returns the index inside its own section, or a negative value when nothing
            // changed (for example a duplicate warning); the header count is added to turn that
            // into an adapter position.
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

        private void addReferralNoticeCard() {
            if (!ManagerRegistry.getInstance().getAccountSync().hasReferralInfo()) {
                AppLogger.d("DrivesFragment.addReferralNoticeCard: Attempted to add referral card when no referral info is present, nothing will be done!");
            } else if (getReferralCardPosition() < 0) {
                referralCard = new ReferralNoticeItem();
                // referralCard is set first so getReferralCardPosition already returns 0 for the
                // insert notification.
                notifyItemInserted(getReferralCardPosition());
            }
        }

        private boolean removeReferralNoticeCard() {
            boolean removed = false;
            // Position is read before clearing referralCard, because afterwards it would be -1.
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
            // Negative means the warning was not present, and then neither a notify nor a refresh
            // happens.
            int warningPos = emptyItem.removeWarning(action);
            if (warningPos >= 0) {
                removed = true;
                notifyItemRemoved(warningPos + getHeaderCount());
                DrivesFragment.this.scheduleRefresh();
            }

            return removed;
        }

        private void addPreviousMonthItem() {
            if (previousMonthItem == null) {
                previousMonthItem = new PreviousMonthItem();
                // The previous-month item sits right after the last drive item, so its position
                // equals the drive end position.
                notifyItemInserted(getDriveEndPosition());
            }
        }

        private void removePreviousMonthItem() {
            // Read before clearing previousMonthItem; the position does not depend on that field,
            // so order here does not change the value.
            int position = getDriveEndPosition();
            if (position >= 0 && previousMonthItem != null) {
                previousMonthItem = null;
                notifyItemRemoved(position);
            }
        }

        /**
         * Adds or removes the previous-month row so it matches hasSelectedMonthStats; both paths
         * do nothing when the row is already in the wanted state.
         */
        void updatePreviousMonthItem() {
            if (DrivesFragment.this.hasSelectedMonthStats()) {
                addPreviousMonthItem();
            } else {
                removePreviousMonthItem();
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// region Inner Interface
////////////////////////////////////////////////////////////////////////////////////////////////

    public interface DrivesCallbacks {
        void setTitle2(String title1);

        void setLoading(boolean loading);

        void onDrivesChanged();

        void setMonthAndYear(int month, int year);

        int getListHeight();

        int getDriveCount();

        boolean isAtTop();

        void refreshList();

        void expand();

        void addDrawerListener(DrawerLayout.DrawerListener listener);
    }

}
