package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.ActivityLauncher;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.formatting.DriveLabelFormatter;
import com.cyronia.mileiq.models.drives.DriveQueue;
import com.cyronia.mileiq.models.drives.DriveSummaryState;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiError;
import com.cyronia.mileiq.service.api.types.IDrive;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.events.DrivesErrorEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatedEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatingEvent;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AnalyticsProperties;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.DriveNotifications;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.DriveManager;
import com.cyronia.mileiq.service.managers.StatsManager;
import com.cyronia.mileiq.service.receivers.LocationProvidersChangedOrderedReceiver;
import com.cyronia.mileiq.tracking.AnalyticsTracker;
import com.squareup.otto.Subscribe;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrivesFragment
    extends Fragment
    implements DrawerLayout.DrawerListener,
    DriveClassifiedFragment.DriveInfoCallbacks,
    DriveHintFragment.HintListener,
    DriveInitialFragment.DriveInitialCallbacks,
    DriveJoinFragment.JoinUnJoinCallbacks,
    DriveNetworkErrorFragment.NetworkErrorCallbacks,
    DriveActionListener,
    DriveCardCallbacks,
    DrawerCallback,
    ActivityEventListener
{
	private static boolean hintsEnabled = true;

	/**
	 * These are the no-op callbacks used whenever no activity is attached. Month and year read as
	 * 0 and isAtTop reads as false.
	 */
	private static DrivesCallbacks defaultListener = new DrivesCallbacks() {
		@Override
		public void expand() { }

		@Override
		public void setMonthAndYear(final int month, final int year) { }

		@Override
		public void addDrawerListener(final DrawerLayout.DrawerListener listener) { }

		@Override
		public void setTitle2(final String text) { }

		@Override
		public void setLoading(final boolean loading) { }

		@Override
		public int getMonth() {
			return 0;
		}

		@Override
		public int getYear() {
			return 0;
		}

		@Override
		public boolean isAtTop() {
			return false;
		}

		@Override
		public void onDrivesChanged() { }

		@Override
		public void onAuthError() { }
	};

	private Timer refreshTimer;
	private DriveItemTouchHelper itemTouchHelper;
	private List<View> cardViews;
	private int baseMargin;
	private int footerHeight;

	int scrollOffset;
	private DriveAdapterHelper activeHolder;
	Handler handler;
	VisibilityListener sheetCallback;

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

	private int selectedMonth;
	private int selectedYear;
	private DriveListAdapter adapter;

	private Date lastStopTime;
	private Date lastDrivesUpdateTime;

	private AnalyticsTracker classifiedTracker = new AnalyticsTracker();

	private LocationProvidersChangedOrderedReceiver locationChangedReceiver = new LocationProvidersChangedOrderedReceiver(true) {
		@Override
		public void handleForeground(final Context context, final Intent intent) {
			// The broadcast is aborted even when the fragment is not resumed, so the event is
			// consumed without updating the warnings.
			if (DrivesFragment.this.isResumed()) {
				DrivesFragment.this.ensureLocationEnabled();
			}
			abortBroadcast();
		}
	};

	private DrivesCallbacks listener = DrivesFragment.defaultListener;
	private DriveQueue driveModel = new DriveQueue();
	private ItemTouchCallback itemTouchCallback = new ItemTouchCallback();

	private static class PreviousMonthItem extends ListItem {
		private PreviousMonthItem() {
			super();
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
			super();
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

		DriveCardItem(String driveId, long timestamp) {
			super();
			this.driveId = driveId;
		}

		@Override
		ItemType getType() {
			return ItemType.DriveCard;
		}
	}

	private static class ReferralNoticeItem extends ListItem {
		private ReferralNoticeItem() {
			super();
		}

		@Override
		ItemType getType() {
			return ItemType.ReferralNoticeCard;
		}
	}

	private static class HeadingSpacerItem extends ListItem {
		private HeadingSpacerItem() {
			super();
		}

		@Override
		ItemType getType() {
			return ItemType.HeadingSpacer;
		}
	}

	private static abstract class ListItem {
		abstract ItemType getType();
	}

	private static class FooterViewHolder extends RecyclerView.ViewHolder {
		View separatorView;
		BrandButton actionButton;
		BrandButton sendReportButton;
		TextView descriptionText;

		FooterViewHolder(View v) {
			super(v);
			sendReportButton = (BrandButton)v.findViewById(R.id.drives_footer_send_report);
			actionButton = (BrandButton)v.findViewById(R.id.drives_footer_action);
			descriptionText = (TextView)v.findViewById(R.id.drives_footer_description);
			separatorView = v.findViewById(R.id.drives_footer_separator);
		}
	}

	private static class WarningViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		TextView text;
		BrandButton actionButton;
		ImageButton closeButton;
		ProgressBar progress;
		WarningAction warning;

		WarningViewHolder(View v) {
			super(v);
			icon = (ImageView)v.findViewById(R.id.list_item_warning_icon);
			title = (TextView)v.findViewById(R.id.list_item_warning_title);
			text = (TextView)v.findViewById(R.id.list_item_warning_text);
			actionButton = (BrandButton)v.findViewById(R.id.list_item_warning_button);
			closeButton = (ImageButton)v.findViewById(R.id.list_item_warning_close);
			progress = (ProgressBar)v.findViewById(R.id.list_item_warning_progress);
			actionButton.setTag(this);
			closeButton.setTag(this);
		}
	}

	public interface DrivesCallbacks {
		 void expand();
		 void setMonthAndYear(int month, int year);
		 void addDrawerListener(DrawerLayout.DrawerListener listener);
		 void setTitle2(String s);
		 void setLoading(boolean loading);
		 int getMonth();
		 int getYear();
		 boolean isAtTop();
		 void onDrivesChanged();
		 void onAuthError();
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
		DriveListItemTypeCount
	}

	// Shows a location warning while idle, otherwise clears them and the tracking notification
	private boolean ensureLocationEnabled() {
		boolean handled = false;
		if (!PreferenceStore.isLocationEnabled(getActivity()) && isIdle()) {
			adapter.addWarning(WarningAction.ACTION_ENABLE_LOCATION);
			// Only one of the two location warnings is shown at a time, so showing one dismisses
			// the other.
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
			DriveNotifications.cancel(getActivity(), 1100);
			handled = true;
		}

		return handled;
	}

	private boolean activateWarning(WarningAction warning) {
		hideHint();
		boolean result = adapter.addWarning(warning);
		updateZeroExperience();
		return result;
	}

	private boolean dismissWarning(WarningAction warning) {
		boolean result = adapter.removeWarning(warning);
		updateZeroExperience();
		return result;
	}

	private void showReferralNoticeIfEnabled() {
		if (ConfigManager.getInstance().isReferralNoticeEnabled()) {
			adapter.addReferralNoticeCard();
		}
	}

	private boolean dismissReferralNotice() {
		boolean result = adapter.removeReferralNoticeCard();
		updateZeroExperience();
		return result;
	}

	// Requests drives and stats for the month selected in the activity unless a load is running
	private void refreshDrives(final boolean quiet) {
		// The loading animation is shown even when a load is already running, so a manual refresh
		// gives feedback without starting a second request.
		showLoadingAnimation(!quiet);

		activeHolder.onRefreshStarted();
		if (!DriveManager.getInstance().isLoading()) {
			showLoadingAnimation(!quiet);

			// The month and year are captured before the request, so onStart can detect a
			// different month and force a refresh.
			selectedMonth = listener.getMonth();
			selectedYear = listener.getYear();
			DriveManager.getInstance().requestDrives(getActivity(), selectedMonth, selectedYear);
			DriveManager.getInstance().requestMonthStats(getActivity(), selectedMonth, selectedYear);

			updateSummary();
			// Clearing this means that if the fragment stops before drivesUpdated arrives, the
			// next onStart refreshes again.
			lastDrivesUpdateTime = null;
			updateSyleDorCount();
			clearUndo();

			ActivityCompat.a(getActivity());
		}
	}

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
			// lastStopTime is compared in whole seconds, so a stop of 1800.9 seconds still keeps
			// the undo state; only a gap over 1800 seconds clears it.
			if ( ((new Date().getTime() - lastStopTime.getTime()) / 1000) > 1800L) {
				clearUndo();
			}
			lastStopTime = null;
		}

		// refresh the drives if the selected month changed or we haven't updated in 60 seconds
		if (selectedMonth != listener.getMonth() || selectedYear != listener.getYear()) {
			lastDrivesUpdateTime = null;
		}

		boolean shouldRefreshDrives = lastDrivesUpdateTime == null;
		if (lastDrivesUpdateTime != null && (new Date().getTime() - lastDrivesUpdateTime.getTime()) / 1000 > 60) {
			shouldRefreshDrives = true;
		}

		// Refreshing is suppressed while the full-size dialog is visible, even when the data is
		// stale or the month changed.
		if (isFullSizeDialogShown()) {
			shouldRefreshDrives = false;
		}

		if (shouldRefreshDrives) {
			// The list is emptied before the reload, so drives from another month are not shown
			// while the request is pending.
			adapter.updateDrives(null);
			refreshDrives(false);
		}
		else {
			reloadTotals();
			updateSummary();
		}

		// Registration here mirrors onStop in reverse order, so the bus, drawer listener, receiver
		// and tracker are each active only between onStart and onStop.
		listener.addDrawerListener(this);
		IntentFilter filter = new IntentFilter("com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION");
		// The receiver is registered with priority 10 on an ordered broadcast and aborts it in the
		// foreground, so lower-priority receivers do not also handle location changes while this
		// fragment has it.
		filter.setPriority(10);
		getActivity().registerReceiver(locationChangedReceiver, filter);

		classifiedTracker.start();
		MainActivity.getEventBus().register(this);
	}

	public boolean isFullSizeDialogShown() {
		Fragment fullSizeDialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag("FULL_SIZE_DIALOG_TAG");

		return (fullSizeDialogFragment != null && fullSizeDialogFragment.isVisible());
	}

	@Override
	public void onAttach(final Context context)
	{
		AppLogger.info("DrivesFragment.onAttach");
		super.onAttach(context);

		// The host must implement DrivesCallbacks; otherwise attaching fails right away instead of
		// failing later on a callback.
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
		// After detach, listener calls go to no-op defaults, and getMonth and getYear return 0, so
		// late timer or bus callbacks do not touch the old activity.
		listener = defaultListener;
		super.onDetach();
	}

	private void reloadTotals() {
		startTotalsTimer();
		refreshViews();
	}

	// Leading zero digits are greyed out
	boolean setDigit(int digit, TextView view, boolean partiallyComplete) {
		boolean isSet = digit > 0 || partiallyComplete;

		view.setText(String.valueOf(digit));
		view.setTextColor(ContextCompat.getColor(getActivity(), isSet ? R.color.gray700 : R.color.gray100));

		return isSet;
	}

	private void cancelTotalsTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	// Animates the totals from the displayed values toward the latest month stats
	private void startTotalsTimer() {
		cancelTotalsTimer();
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			long startTime = new Date().getTime();
			long durationMillis = (long)(totalsAnimationSeconds * 1000);

			@Override
			public void run()
			{
				// This runs on the Timer thread, so the checks guard against posting after the
				// fragment is detached or the activity has died, and a missing handler also stops
				// the animation.
				if (!isAdded() || !Utilities.isActivityAlive(getActivity()) || handler == null) {
					cancelTotalsTimer();
				}
				else {
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							// The posted runnable can run after the fragment has been removed, so
							// isAdded is checked again on the handler thread before any views are
							// touched.
							if (!isAdded()) {
								cancelTotalsTimer();

								return;
							}
							double nextTotal = StatsManager.getInstance().getDistance(listener.getMonth(), listener.getYear());
							double nextValue = StatsManager.getInstance().getValue(listener.getMonth(), listener.getYear());
							int nextDriveCount = StatsManager.getInstance().getDriveCount(listener.getMonth(), listener.getYear());

							// modifier is the elapsed fraction of the animation. With a 300 ms
							// duration, 150 ms elapsed gives 0.5, halfway between the displayed
							// value and the target.
							double timeSinceStart = new Date().getTime() - startTime;
							double modifier = timeSinceStart / durationMillis;
							double newTotal = lerp(displayedDistance, nextTotal, modifier);
							double newValue = lerp(displayedValue, nextValue, modifier);
							double newDriveCount = lerp(displayedDriveCount, nextDriveCount, modifier);

							// On the first tick past the duration the displayed values snap to the
							// targets, so the next animation starts from the exact totals rather
							// than from a value interpolated past 1.0.
							if (timeSinceStart > durationMillis) {
								cancelTotalsTimer();

								displayedDistance = nextTotal;
								newTotal = displayedDistance;
								// Only the money value is rounded when the animation ends;
								// distance and drive count keep their exact targets.
								displayedValue = Math.round(nextValue);
								newValue = displayedValue;
								displayedDriveCount = nextDriveCount;
								newDriveCount = displayedDriveCount;
							}

							// The stats are in miles and are converted here only for display, so
							// displayedDistance stays in miles across unit changes. For example,
							// 100 miles shows as 161 when metric.
							double roundedTotal = Math.round(StatsManager.isMetric() ? newTotal * 1.609339952468872 : newTotal);
							boolean partiallyComplete;

							// Each call passes the previous result on, so once any higher digit is
							// nonzero every lower digit is drawn dark, zeros included. For
							// example, 1203 shows "001203" with only the two leading zeros greyed.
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
							// The red colour and the lock icon follow displayedDriveCount, which
							// is updated only when an animation finishes, not the count drawn on
							// the current frame.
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

		// This runs after scheduling, so the first call animates with whatever duration
		// totalsAnimationSeconds held before. Every later call uses 0.3 seconds, because the task
		// captures durationMillis when it is built.
		totalsAnimationSeconds = 0.3F;
	}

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
				if (recentlyClassifiedDrive.isDeleted()) {
					driveText = getString(R.string.drive_deleted_summary, driveLabel);
				}
				else if (recentlyClassifiedDrive.isJoined()) {
					driveText = getString(R.string.drive_join_summary, driveLabel);
				}
				else if (recentlyClassifiedDrive.isClassified()) {
					String extendedNote = DriveLabelFormatter.getClassificationLabel(getActivity(), (IDrive) userDrive);

					if (recentlyClassifiedDrive.isBulk() && recentlyClassifiedDrive.getDriveCount() > 1) {
						driveText = getString(R.string.drive_summary_multiple_drive_classified_as,
										recentlyClassifiedDrive.getDriveCount(),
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
				updateAutoClassifyStatus();
				// The auto-classified summary is shown only when the count is positive, auto
				// classification is enabled in config and hints are enabled; otherwise the
				// unclassified count is shown.
				if (syleDorCount > 0 &&
						ConfigManager.getInstance().isAutoClassificationEnabled() &&
						DrivesFragment.hintsEnabled) {

					if (syleDorValue > 0) {
						String formattedDollars = currencyFormat.format(syleDorValue);

						drive_classification_count.setText(getString(R.string.drives_fragment_auto_classified_drives_with_value, formattedDollars));
					}
					else {
						drive_classification_count.setText(R.string.drives_bottom_bar_auto_classified_no_value);
					}
				}
				else {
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

	@Subscribe
	public void drivesUpdated(DrivesUpdatedEvent e) {
		AppLogger.debug("DrivesFragment.drivesUpdated month="+e.month+" year="+e.year);
		listener.setMonthAndYear(e.month, e.year);
		lastDrivesUpdateTime = new Date();

		updateSyleDorCount();

		adapter.updateDrives(e.drives);
		showLoadingAnimation(false);

		// The first-drive analytics and preference are written on every non-empty update, not just
		// the first.
		if (e.drives.size() > 0) {
			AnalyticsManager.getInstance().trackEvent(getActivity(), "app_firstDriveSeen", null);
			PreferenceStore.setBoolean(getActivity(), "PREFS_DRIVE_SEEN", true);
			AnalyticsManager.getInstance().trackOncePerInterval(getActivity().getApplicationContext(), "View Drives", 3600L);
			// The signup prompt takes precedence over a pending feature, and featureToShow is
			// cleared only once it has been shown.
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

		main_list_refresh.setRefreshing(false);
		classifiedTracker.onDrivesLoaded(e.drives.size());
		activeHolder.onRefreshFinished();
		// The listener removes itself after one layout pass, so maybeShowPrompt runs once per
		// update.
		layoutManager.setLayoutCompletedListener(new LayoutCompletedListener() {
			@Override
			public void onLayoutCompleted() {
				maybeShowPrompt();
				layoutManager.setLayoutCompletedListener(null);
			}
		});
		maybeExpandHint();
	}

	@Subscribe
	public void drivesError(final DrivesErrorEvent e) {
		AppLogger.debug("DrivesFragment.drivesError");
		// Auth errors go to the host without a dialog. Other errors show one only when the
		// activity is alive and the fragment is resumed; otherwise the error is ignored and the
		// list is left as it was.
		if (ApiError.isAuthError(e.error)) {
			listener.onAuthError();
		}
		else if (Utilities.isActivityAlive(getActivity()) && isResumed()) {
			// The host loading state stays true until the dialog is confirmed or cancelled.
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
}
