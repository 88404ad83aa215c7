package com.cyronia.mileiq.fragments;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.CheckableImageView;
import com.cyronia.mileiq.facility.DriveRouteUtils;
import com.cyronia.mileiq.formatting.FormatFactory;
import com.cyronia.mileiq.models.drives.AllSummarizedSyleDorDrives;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.IDriveWithRouteInfo;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.VehicleManager;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class DrivesFragment extends Fragment
        implements DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks,
        DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks,
        DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks,
        DriveActionListener, DriveInfoCallbacks, DrawerCallback, ActivityEventListener {

    private static boolean firstLoad = true;

    /**
     * The no-op callbacks for when the drives fragment is alone in the layout.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks() {

        @Override
        public void expand() {
        }

        @Override
        public void setMonthAndYear(int month, int year) {
        }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        }

        @Override
        public void setTitle2(String title) {
        }

        @Override
        public void setLoading(boolean loading) {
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

    /**
     * Shared by setDrives and addDrive so that the sorted list and single insertions agree on one
     * order.
     */
    private static Comparator<IDriveMutable> driveComparator = new Comparator<IDriveMutable>() {

        @Override
        public int compare(IDriveMutable lhs, IDriveMutable rhs) {
            return compareByEndTime(lhs, rhs);
        }

    };

    int headerCount;
    private AllSummarizedSyleDorDrives syleDorDrives;
    private WarningsDelegate warningDelegate;
    Handler handler;
    VisibilityListener visibilityListener;
    private int scrollOffset;
    private boolean warningsChanged;
    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private double currentMiles;
    private int hintTargetPosition;
    private BottomSheetBehavior bottomSheetBehavior;
    private Date selectedDate;
    private GestureDetector gestureDetector;
    private String selectedDriveId;
    private NumberFormat numberFormat;
    private float peekRatio = 1.3f;

    /* Inner Classes */

    private class DrivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ReferralNoticeItem referralCard;

        private ClassifyCardViewHolder pendingDrive;
        private String focusedNotes;

        private TrailingSpacerItem trailingSpacer = new TrailingSpacerItem();
        private HeadingCounts emptyItem = new HeadingCounts();
        private DriveList driveStore = new DriveList();

        private LayoutInflater inflater;

        /**
         * The two early returns skip the update when the vehicle is unchanged. That covers the
         * same id on both sides, or no vehicle on both sides.
         */
        private void changeVehicle(ApiClient.Vehicle newVehicle, final ClassifyCardViewHolder holder) {

            // The null check must come first, because getId() is called on newVehicle.
            if ((newVehicle != null) && newVehicle.getId().equals(holder.drive.getVehicleObjectId())) {
                AppLogger.debug("No vehicle change");
                return;
            }

            if ((newVehicle == null) && (holder.drive.getVehicleObjectId() == null)) {
                AppLogger.debug("No vehicle change");
                return;
            }

            // When the update completes, the holder shows the new vehicle and the drive goes back
            // to unclassified. The bolts.Task.b_4 argument selects the executor the continuation runs on.
            VehicleManager.updateDriveVehicle(getActivity(), holder.drive, newVehicle).a(new bolts.Continuation<Void, Void>() {
                @Override
                public Void then(bolts.Task<Void> task) {

                    holder.refreshVehicle();
                    holder.setCategory(ApiClient.DriveCategory.MMDriveCategoryUnclassified,
                            FormatFactory.getDefault());
                    return null;

                }
            }, bolts.Task.b_4);

        }

        void finishJoin(ApiClient.JoinResponse response) {

            // The join result is applied only when the pending holder still shows the drive whose
            // id was recorded in focusedNotes. If the holder was recycled for another drive, that
            // drive is left alone.
            if ((pendingDrive != null) && (response != null) &&
                    (pendingDrive.drive != null) && pendingDrive.drive.getObjectId().equals(focusedNotes)) {

                changeVehicle(response, pendingDrive);
                resetHolder(pendingDrive);

            }

            // The pending state is cleared on every path, so a stale or null response cannot be
            // applied later.
            pendingDrive = null;
            focusedNotes = null;

        }

        void clearPending() {

            pendingDrive = null;
            focusedNotes = null;

        }

        /**
         * Moves every drive on the route from the manual list into the auto-classified set,
         * creating that set on first use. The adapter is notified only when at least one drive
         * moved. Returns how many drives moved.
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

    abstract class ChildFragmentSource {

        abstract Fragment createFragment();

        abstract String getTitle();

    }

    /**
     * The class is static so it holds no implicit reference to a fragment. The fragment is carried
     * in each message instead.
     */
    private static class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Message code 1 asks for a refresh of the visible holders. msg.obj must be the
            // DrivesFragment, or the cast fails. Other codes are ignored.
            switch (msg.what) {

                // refresh request
                case 1:
                    ((DrivesFragment) msg.obj).refreshVisibleHolders();
                    break;

                default:
                    break;

            }

        }
    }

    public interface RefreshCallback {
        void onScrollStopped();
    }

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

            int index = 0;

            if (!containsWarning(warning)) {

                for (index = 0; index < items.size(); index++) {

                    WarningItem item = items.get(index);

                    if (warning.ordinal() > item.warning.ordinal()) {

                        items.add(index, new WarningItem(warning));
                        return index;
                    }

                }

                // No existing item has a lower ordinal, so the warning is appended and the loop
                // index equals the old size.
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
         * Returns the position the warning had before removal so the caller can notify that row,
         * or -1 when it was not present.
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

    private static class PreviousMonthItem extends ListItem {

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

        /**
         * endTime is accepted but not stored, and only the id is kept.
         */
        DriveCardItem(String driveId, long endTime) {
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

    private static class TrailingSpacerItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.TrailingSpacer;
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

        WarningItem(WarningAction warning) {
            this.warning = warning;
        }

        @Override
        ItemType getType() {
            return ItemType.WarningCard;
        }

    }

    private static abstract class ListItem {

        abstract ItemType getType();

    }

    private static class VehicleSlotHolder {

        TextView nameText;
        TextView infoText;
        CheckableImageView defaultCheckbox;

        public ApiClient.Vehicle vehicle;

        VehicleSlotHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.vehicle_item_text);
            infoText = (TextView) view.findViewById(R.id.vehicle_item_info);
            defaultCheckbox = (CheckableImageView) view.findViewById(R.id.vehicle_default_checkbox);

            vehicle = null;
        }

        public void bind(ApiClient.Vehicle vehicle) {

            this.vehicle = vehicle;
            updateView(false);

        }

        void updateView(boolean selected) {

            nameText.setText(vehicle.getName());

            if (VehicleManager.isDefaultVehicle(vehicle)) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(R.string.default_vehicle);
            } else {
                infoText.setVisibility(View.GONE);
            }

            updateTypeface(selected);
        }

        void updateTypeface(boolean selected) {

            String font = selected ?
                    "fonts/RealTextOffc-Medium.ttf" :
                    "fonts/RealTextOffc.ttf";

            // Fonts load through Calligraphy's cache. A selected vehicle uses the medium weight
            // and has its checkbox ticked.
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

            // When referral is turned off in config, the card view is hidden, but the holder is
            // still created and bound.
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
                            // The listener may be null, and then the buttons do nothing.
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

    public static class DriveJoinViewHolder extends RecyclerView.ViewHolder {

        String firstDriveId;
        String secondDriveId;

        ViewGroup joinContainer;

        DriveJoinViewHolder(View itemView) {

            super(itemView);

            joinContainer = (ViewGroup) itemView.findViewById(R.id.drive_card_join);

        }

    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        BrandButton sendReportButton;
        BrandButton actionButton;
        TextView descriptionText;
        View separatorView;

        FooterViewHolder(View itemView) {
            super(itemView);

            this.sendReportButton = (BrandButton) itemView.findViewById(R.id.drives_footer_send_report);
            this.actionButton = (BrandButton) itemView.findViewById(R.id.drives_footer_action);
            this.descriptionText = (TextView) itemView.findViewById(R.id.drives_footer_description);
            this.separatorView = itemView.findViewById(R.id.drives_footer_separator);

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

            icon = (ImageView) itemView.findViewById(R.id.list_item_warning_icon);
            title = (TextView) itemView.findViewById(R.id.list_item_warning_title);
            text = (TextView) itemView.findViewById(R.id.list_item_warning_text);
            actionButton = (BrandButton) itemView.findViewById(R.id.list_item_warning_button);
            closeButton = (ImageButton) itemView.findViewById(R.id.list_item_warning_close);
            progress = (ProgressBar) itemView.findViewById(R.id.list_item_warning_progress);

            // Each button carries its holder as a tag, so one shared click handler can find the
            // warning it belongs to.
            actionButton.setTag(this);
            closeButton.setTag(this);

        }

    }

    private static class TrailingSpacerViewHolder extends RecyclerView.ViewHolder {
        TrailingSpacerViewHolder(View itemView) { super(itemView); }
    }

    private static class HeadingSpacerViewHolder extends RecyclerView.ViewHolder {
        HeadingSpacerViewHolder(View itemView) { super(itemView); }
    }

    private static class DriveList {

        private List<IDriveMutable> drives = new ArrayList<>();
        private Map<String, DriveCardItem> driveEntries = new HashMap<>();
        private Map<String, Integer> driveCounts = new HashMap<>();

        DriveList() {}

        List<IDriveMutable> getDrives() {
            return drives;
        }

        /**
         * Clears all three collections first, so a null argument leaves the store empty.
         */
        void setDrives(List<IDriveMutable> drives) {

            this.drives.clear();
            this.driveCounts.clear();
            this.driveEntries.clear();

            if (drives != null) {

                // This sorts the caller's list in place with the same end-time order that addDrive
                // keeps, so later insertions land in the right place.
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

        /**
         * A drive that is not found gives -1, so it never reports a previous drive.
         */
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

        int positionOf(String driveId) {

            int index = indexOf(driveId);
            // This maps a drive index to its adapter position in the interleaved card and join
            // layout, so index 2 becomes position 4. A missing drive stays -1 and is not doubled.
            return index >= 0 ? index * 2 : index;

        }

        int getCountFor(String featureId) {
            Integer count = driveCounts.get(featureId);
            return count != null ? count : 0;
        }

        void setCountFor(String featureId, int count) {

            // A negative count removes the key, and a missing key reads back as 0, so removeDrive
            // uses -1 to drop the count entirely.
            if (count < 0) {
                driveCounts.remove(featureId);
            } else {
                driveCounts.put(featureId, count);
            }

        }

        void removeDrive(String driveId) {

            int index = indexOf(driveId);

            if (index >= 0) {
                drives.remove(index);
            }

            driveEntries.remove(driveId);
            setCountFor(driveId, -1);

        }

        /**
         * Inserts the drive before the first one that ends later, which keeps the list in end-time
         * order. A drive whose end time equals existing ones goes after them. Returns the adapter
         * position of the new card, which is the index times 2.
         */
        int addDrive(IDriveMutable drive) {

            // The entry is stored before insertion and keyed by object id, so adding a drive with
            // an id already present replaces its card entry but adds a second row to the list.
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

        int itemCount() {

            if (drives.size() == 0) {
                return 0;
            }

            // Drive cards and join widgets alternate, so n drives give n cards plus n - 1 joins
            // between them. For example, 3 drives give 5 items. An empty list gives 0 rather than
            // -1.
            int itemCount = drives.size();
            return itemCount + itemCount - 1;

        }

        /**
         * Even positions are drive cards, odd positions are the join widgets between two
         * neighbouring drives.
         */
        ListItem itemAt(int i) {

            ListItem item;

            // For example, with 3 drives, positions 0, 2 and 4 map to drives 0, 1 and 2, and
            // positions 1 and 3 map to the joins after drives 0 and 1.
            int index = i / 2;

            if ((i & 1) != 0) {

                String firstId = drives.get(index).getObjectId();
                String secondId = null;

                // Within itemCount() an odd position always has a following drive, so secondId
                // stays null only when a caller passes a position past the range that itemCount()
                // reports.
                if (index < drives.size() - 1) {
                    secondId = drives.get(index + 1).getObjectId();
                }

                item = new DriveJoinItem(firstId, secondId);

            } else {

                IDriveMutable drive = drives.get(index);
                // The card comes from driveEntries, so every drive in the list must also have an
                // entry there, which both setDrives and addDrive add.
                item = driveEntries.get(drive.getObjectId());

            }

            return item;

        }

        void saveRouteInfo(IDriveWithRouteInfo drive) {
            DriveRouteUtils.applyRouteInfo(drive, drives);
        }

        /**
         * Takes every drive on the given route out of the list and returns them in their existing
         * end-time order. An unmatched route returns an empty list and leaves the list unchanged.
         */
        List<IDriveMutable> removeDrivesForRoute(int routeID) {

            List<IDriveMutable> toClassify = new ArrayList<>();

            // Removal goes through the iterator so that deleting while looping does not throw a
            // ConcurrentModificationException.
            for (Iterator<IDriveMutable> i = drives.iterator(); i.hasNext(); ) {

                IDriveMutable removeDrive = i.next();

                if (removeDrive.getRouteID() == routeID) {

                    i.remove();
                    toClassify.add(removeDrive);

                }

            }

            return toClassify;

        }

    }

    public interface ActionCallback {

        void onAction();

    }

    public interface DrivesCallbacks {

        void expand();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void setTitle2(String title);

        void setLoading(boolean loading);

        int getListHeight();

        int getDriveCount();

        boolean isAtTop();

        void refreshList();

        void onDrivesChanged();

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
         * This is the number of real item types and is not a row type itself, so new types must be
         * added before it.
         */
        DriveListItemTypeCount

    }

    interface VisibilityListener {
        void onLoadingChanged(boolean loading);
    }

}
