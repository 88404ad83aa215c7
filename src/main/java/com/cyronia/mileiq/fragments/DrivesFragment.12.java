package com.cyronia.mileiq.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.VehicleDetailsActivity;
import com.cyronia.mileiq.adapter.VehiclePickerAdapter;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.service.api.types.GeoPoint;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.vehicles.BaseVehicle;
import com.cyronia.mileiq.service.api.vehicles.Vehicle;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.DriveFormatter;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.VehicleManager;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

public class DrivesFragment
        extends Fragment
        implements DrawerLayout.DrawerListener,
        DriveClassifiedFragment.DriveInfoCallbacks,
        DriveHintFragment.HintListener,
        DriveInitialFragment.DriveInitialCallbacks,
        DriveJoinFragment.JoinUnJoinCallbacks,
        DriveNetworkErrorFragment.NetworkErrorCallbacks,
        DriveActionListener,
        DriveInfoCallbacks,
        DrawerCallback,
        ActivityEventListener {
    private static boolean firstShow = true;
    private DriveItemTouchHelper itemTouchHelper;
    private int pendingScrollPosition;
    private BottomSheetDialog vehicleDialog;
    int headerHeight;
    VisibilityListener visibilityListener;
    @BindView(R.id.drive_hint_months_pager)
    SimpleVerticalViewPager drive_hint_months_pager;
    private int listTopPadding;
    private boolean isRefreshing;
    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private SnappingLinearLayoutManager layoutManager;
    @BindView(R.id.main_list_refresh)
    DrivesSwipeRefreshLayout main_list_refresh;
    private double totalDistance;
    private int selectedMonth;
    private String currentTitle;
    private NumberFormat numberFormat;
    private DrivesCallbacks listener = DrivesFragment.defaultListener;

    /**
     * The last entry is a count of the list item types, not a row kind.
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

        DriveCardItem(String driveId, long itemId) {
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

    private static class HeadingSpacerItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.HeadingSpacer;
        }
    }

    private static class PreviousMonthItem extends ListItem {
        @Override
        ItemType getType() {
            return ItemType.PreviousMonth;
        }
    }

    private static class TrailingSpacerViewHolder extends RecyclerView.ViewHolder {
        TrailingSpacerViewHolder(View view) {
            super(view);
        }
    }

    static public class DriveJoinViewHolder extends RecyclerView.ViewHolder {
        String firstDriveId;
        String secondDriveId;

        ViewGroup joinContainer;

        DriveJoinViewHolder(View view) {
            super(view);
            joinContainer = (ViewGroup) view.findViewById(R.id.drive_card_join);
        }
    }

    private abstract static class ListItem {
        abstract ItemType getType();
    }

    abstract class ChildFragmentSource {
        abstract Fragment createFragment();
        abstract String getTitle();
    }

    public interface RefreshCallback {
        void onScrollStopped();
    }

    public interface DrivesCallbacks {
        void expand();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener drawerListener);

        void setTitle2(String title);

        void setLoading(boolean isLoading);

        int getDriveCount();

        int getListHeight();

        boolean isAtTop();

        void refreshList();

        void onDrivesChanged();
    }

    private class DrivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ClassifyCardViewHolder pendingDrive;
        private String focusedNotes;
        private HeadingCounts emptyItem = new HeadingCounts();
        private ReferralNoticeItem referralCard;
        private DriveList driveStore = new DriveList();
        private LayoutInflater inflater;

        private void joinDrives(final DriveJoinViewHolder view) {
            final IDriveMutable drive1 = driveStore.findDrive(view.firstDriveId);
            final IDriveMutable drive2 = driveStore.findDrive(view.secondDriveId);
            // Either drive can be missing if the list changed after the widget was bound. The join
            // is then skipped and only logged.
            if (drive1 == null || drive2 == null) {
                if (drive1 == null) AppLogger.warn("onJoinDrives: Missing drive 1! " + view.firstDriveId);
                if (drive2 == null) AppLogger.warn("onJoinDrives: Missing drive 2! " + view.secondDriveId);
                return;
            }
            // Loading is shown and pull-to-refresh is blocked until the scroll settles. Both are
            // restored in onScrollStopped before the join is confirmed.
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);

            layoutManager.setScrollListener(new RefreshCallback() {
                @Override
                public void onScrollStopped() {
                    listener.setLoading(false);
                    main_list_refresh.setCanRefresh(true);
                    AppLogger.info("onScrollStopped");
                    // One-shot listener: it unregisters itself so later scrolls do not reopen the
                    // join dialog.
                    layoutManager.setScrollListener(null);
                    DrivesAdapter.this.confirmJoin(drive1, drive2);
                }
            });

            // Scrolls to one row above the join widget so the first drive of the pair is in view.
            int offset = -1;
            recyclerView.smoothScrollToPosition(view.getAdapterPosition() + offset);
        }

        private void confirmJoin(IDriveMutable drive1, IDriveMutable drive2) {
            showJoinFragment(drive1.getObjectId(), drive2.getObjectId());
        }

        void updateDrives(List<IDriveMutable> drives) {
            AppLogger.info("DrivesAdapter.updateDrives");
            // The previous-month item is removed before the store is replaced and re-added only
            // when drives exist, so an empty list never shows it.
            removePreviousMonthItem();

            // A null list is treated as empty.
            if (drives == null) {
                drives = new ArrayList<>();
            }
            driveStore.setDrives(drives);
            if (drives.size() > 0) {
                updatePreviousMonthItem();

                // The swipe hint appears 3000 ms after a non-empty load. It is posted on the pager
                // view.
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

        void addDrive(IDriveMutable drive, boolean animate) {
            // The store's index is offset by the number of rows that come before the first drive.
            int position = getDriveStartPosition() + driveStore.addDrive(drive);

            // Without animation no notify call is made, so the caller must refresh the adapter.
            if (animate) {
                notifyItemInserted(position);

                recyclerView.smoothScrollToPosition(position);

                refreshRouteNeighbours(drive.getObjectId());

                // When the first drive is added, the empty-state layout is left.
                if (driveStore.itemCount() == 1) {
                    updateZeroExperience();
                }
            }
        }

        private void refreshRouteNeighbours(String driveId) {
            int index = driveStore.indexOf(driveId);
            IDriveMutable drive = (IDriveMutable) driveStore.getDrives().get(index);
            if (drive.couldCommonRouteShowPrompt()) {
                List<Integer> refreshing = new ArrayList<Integer>();
                // Neighbours on the same route are redrawn because their common-route prompt can
                // depend on this drive.
                if (index > 0 && ((IDriveMutable) driveStore.getDrives().get(index - 1)).getRouteID() == drive.getRouteID()) {
                    refreshing.add(getDrivePosition(((IDriveMutable) driveStore.getDrives().get(index - 1)).getObjectId()));
                }
                if (index + 1 < driveStore.count() && ((IDriveMutable) driveStore.getDrives().get(index + 1)).getRouteID() == drive.getRouteID()) {
                    refreshing.add(getDrivePosition(((IDriveMutable) driveStore.getDrives().get(index + 1)).getObjectId()));
                }
                for (Integer integer : refreshing) {
                    notifyItemChanged(integer);
                }
            }
        }

        void addDrives(List<IDriveMutable> drives) {
            // No notify call happens here, so the caller has to refresh the list afterwards.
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

        private void classifyDrive(ClassifyCardViewHolder holder, int purpose) {
            holder.setPurpose(purpose);
            driveStore.setCountFor(holder.drive.getObjectId(), purpose);
        }

        private void showDriveMap(ClassifyCardViewHolder holder, boolean isStart, boolean showDetails) {
            // When the keyboard is open, the first tap only dismisses it. The map opens only while
            // the fragment is resumed.
            if (isKeyboardShown()) {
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
                        isStart ? !TextUtils.isEmpty(holder.drive.getStartNamedLocationObjectId())
                        : !TextUtils.isEmpty(holder.drive.getEndNamedLocationObjectId())));
            }
        }

        private void setupVehicleButtons(final ClassifyCardViewHolder holder) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            final Vehicle vehicle = manager.getVehicleForDrive(holder.drive);
            int vehicleCount = manager.getVehicleCount();
            // An inactive vehicle still attached to the drive takes an extra slot. It never comes
            // from the active-vehicle iteration, so it must be counted on top of the manager's
            // count. For example, 2 vehicles plus an inactive one on the drive gives 3 slots,
            // which selects the overflow layout.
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
                // Three or more slots use the layout with a "more" button that opens the full
                // chooser. Only two slots are bound inline, and no add button is wired here.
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
            // Uses the same slot count as setupVehicleButtons, so the same slot ids are touched as
            // were bound there. With 0 slots there are no vehicle buttons to update.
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

        private void showVehicleChooser(final ClassifyCardViewHolder holder, BaseVehicle currentVehicle) {
            // A limit of -1 turns off the size cap, so the chooser lists every active vehicle.
            LinkedList<BaseVehicle> vehicles = buildVehicleList(currentVehicle, -1);
            hideHint();
            listener.setLoading(true);
            VehiclePickerAdapter.Listener pickerListener = new VehiclePickerAdapter.Listener() {
                @Override
                public void onResult(VehiclePickerAdapter.Result result) {
                    if (vehicleDialog != null) {
                        vehicleDialog.dismiss();
                    }
                    // A null or cleared result, including a cancelled picker, removes the drive's
                    // vehicle.
                    if (result != null && !result.cleared) {
                        if (result.addNew) {
                            DrivesAdapter.this.addVehicle(holder);
                        } else {
                            BaseVehicle chosen = result.vehicle;
                            DrivesAdapter.this.assignVehicle(chosen, holder);
                            // A positive slot id means the chosen vehicle already has a button on
                            // the card, so only the highlight needs refreshing. Otherwise the
                            // buttons are rebuilt so the chosen vehicle gets a slot.
                            if (DrivesAdapter.this.findVehicleSlot(holder, chosen) > 0) {
                                DrivesAdapter.this.refreshVehicleButtons(holder);
                            } else {
                                DrivesAdapter.this.setupVehicleButtons(holder);
                            }
                        }
                    } else {
                        DrivesAdapter.this.assignVehicle(null, holder);
                        DrivesAdapter.this.refreshVehicleButtons(holder);
                    }
                }
            };
            VehiclePickerAdapter pickerAdapter = new VehiclePickerAdapter(vehicles, pickerListener);
            vehicleDialog = new BottomSheetDialog(getActivity());
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_choose_vehicle, null);
            ((TextView) ButterKnife.findById(view, R.id.dialog_choose_vehicle_title))
                    .setText(R.string.drive_choose_vehicle_title);
            RecyclerView vehicleList = (RecyclerView) ButterKnife.findById(view,
                    R.id.dialog_choose_vehicle_list);
            vehicleList.setHasFixedSize(true);
            vehicleList.setLayoutManager(new LinearLayoutManager(getActivity()));
            vehicleList.setAdapter(pickerAdapter);
            vehicleDialog.setContentView(view);
            // Clears the field on any dismiss, including back or outside taps, and ends the
            // loading state that was set before the dialog opened.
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
            // When the drive's vehicle is the default vehicle, the current vehicle is dropped so
            // the default is listed only once.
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
                // Skips entries already added and inactive vehicles. An inactive vehicle appears
                // only when it is the drive's current one.
                if (vehicle.isSame(defaultVehicle) || vehicle.isSame(currentVehicle) || !vehicle.isActive()) {
                    continue;
                }
                vehicles.add(vehicle);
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
            // The limit of 3 stops the list once it holds 4 entries. At most two or three are
            // polled by the slots, and the rest are ignored.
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
            // Each call takes the next vehicle off the shared queue, so the slot order follows
            // buildVehicleList: the drive's vehicle, then the default, then the other active ones.
            final BaseVehicle vehicle = vehicles.poll();
            slotHolder.bindVehicle(vehicle);
            slot.setTag(slotHolder);
            slotHolder.updateTypeface(vehicle.isSame(selectedVehicle));
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the slot of the drive's current vehicle clears the assignment, and
                    // tapping any other slot assigns that vehicle.
                    if (holder.drive.getVehicleObjectId() != null && holder.drive.getVehicleObjectId().equals(vehicle.getObjectId())) {
                        AppLogger.info("vehicle unchosen " + holder.drive.getVehicleObjectId());
                        DrivesAdapter.this.assignVehicle(null, holder);
                    } else {
                        AppLogger.info("vehicle chosen " + vehicle.getObjectId());
                        DrivesAdapter.this.assignVehicle(vehicle, holder);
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

        private void updateVehicleSlot(ViewGroup group, int slotId, BaseVehicle selectedVehicle) {
            // Relies on the VehicleSlotHolder stored as the slot's tag by bindVehicleSlot, so the
            // slot must have been bound first.
            VehicleSlotHolder tag = (VehicleSlotHolder) ((ViewGroup) group.findViewById(slotId)).getTag();
            tag.updateView(tag.vehicle.isSame(selectedVehicle));
        }

        private boolean slotHasVehicle(ClassifyCardViewHolder holder, BaseVehicle vehicle, int slotId) {
            return ((VehicleSlotHolder) ((ViewGroup) holder.vehicleContainer.findViewById(slotId)).getTag()).vehicle.isSame(vehicle);
        }

        // Returns the id of the slot showing the vehicle, or 0 if no slot shows it.
        private int findSlotWithVehicle(ClassifyCardViewHolder holder, BaseVehicle vehicle,
                int firstSlotId, int secondSlotId, int thirdSlotId) {
            // Falls through to the second and third slots only when the first slot is absent or
            // shows a different vehicle. A negative id means the slot is not used. A match yields
            // that slot's resource id, which is assumed positive, so 0 can stand for "not found".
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

        private int findVehicleSlot(ClassifyCardViewHolder holder, BaseVehicle vehicle) {
            VehicleManager manager = ManagerRegistry.getInstance().getVehicleManager();
            int vehicleCount = manager.getVehicleCount();
            BaseVehicle driveVehicle = manager.getVehicleForDrive(holder.drive);
            int slotId;
            // Uses the same slot count as setupVehicleButtons, so the search only looks at slots
            // that were actually bound.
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

        private void addVehicle(ClassifyCardViewHolder holder) {
            // Keeps the card and drive id so the result of the vehicle screen can be applied to
            // this drive when it returns.
            pendingDrive = holder;
            focusedNotes = holder.drive.getObjectId();
            Intent intent = new Intent(getActivity(), VehicleDetailsActivity.class);
            intent.putExtra("EXTRA_VEHICLE", (VehicleManager.VehicleParcelable) null);
            // The first vehicle ever added is flagged to become the default.
            if (ManagerRegistry.getInstance().getVehicleManager().getVehicleCount() == 0) {
                intent.putExtra("EXTRA_VEHICLE_IS_DEFAULT", true);
            }
            // The request code 51 must match the one checked when the result comes back.
            startActivityForResult(intent, 51);
        }
    }
}
