package com.cyronia.mileiq.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.helper.DriveItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.BingMapWebActivity;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SnappingLinearLayoutManager;
import com.cyronia.mileiq.components.SwipeArrowView;
import com.cyronia.mileiq.events.NamedLocationUpdatedEvent;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.managers.ReportManager;
import com.cyronia.mileiq.models.drives.Drives;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.LoadingListener;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.DriveLocationMatcher;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.VehicleManager;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DrivesFragment extends Fragment implements
            DrawerLayout.DrawerListener,
            DriveClassifiedFragment.DriveInfoCallbacks,
            DriveHintFragment.HintListener,
            DriveInitialFragment.DriveInitialCallbacks,
            DriveJoinFragment.JoinUnJoinCallbacks,
            DriveNetworkErrorFragment.NetworkErrorCallbacks,
            DriveActionListener,
            NamedLocationListener,
            HintStateListener,
            LoadingListener
{
    /**
     * This is static, so the setting is shared by every instance of the fragment.
     */
    private static boolean hintsEnabled = true;

    /**
     * No-op callbacks used until a real listener is set, so calls on listener never need a null
     * check. The getters report 0 and false.
     */
    private static DrivesCallbacks defaultListener = new DrivesCallbacks()
    {
        @Override
        public void setTitle2(String Title)
        {
        }

        @Override
        public void setLoading(boolean loading)
        {
        }

        @Override
        public int getListHeight()
        {
            return 0;
        }

        @Override
	    public int getDriveCount() { return 0; }

        @Override
        public boolean isAtTop()
        {
            return false;
        }

        @Override
        public void refreshList()
        {
        }

        @Override
        public void expand()
        {
        }

        @Override
        public void setMonthAndYear(int month, int year)
        {
        }

        @Override
        public void addDrawerListener(DrawerLayout.DrawerListener listener)
        {
        }

        @Override
        public void onDrivesChanged()
        {
        }
    };

    private ShowMapEvent pendingMapEvent;
    private ShowMapEvent endMapEvent;
    private int driveCount;
    private DriveItemTouchHelper touchHelper;
    private List<View> headerViews;
    private int bottomPadding;
    private int bodyMinusToolbarHeight;
    int scrollOffset;
    private DriveAdapterHelper activeHolder;
    VisibilityListener sheetCallback;

    @BindView(R.id.drive_hint_gradient_thing) View drive_hint_gradient_thing;
    @BindView(R.id.drive_hint_months_pager) SimpleVerticalViewPager drive_hint_months_pager;
    @BindView(R.id.drive_list_background) View drive_list_background;
    @BindView(R.id.drives_fragment_app_bar_layout) AppBarLayout drives_fragment_app_bar_layout;
    @BindView(R.id.fragment_main_toolbar_hider) View fragment_main_toolbar_hider;

    private int drivesToJoin;

    private RecyclerView recyclerView;
    private DrivesAdapter adapter;
    private SnappingLinearLayoutManager layoutManager;

    @BindView(R.id.main_list_refresh) DrivesSwipeRefreshLayout main_list_refresh;

    private int hintTargetPosition;
    private String currentMonthKey;

    @BindView(R.id.swipe_business_arrow) SwipeArrowView swipe_business_arrow;
    @BindView(R.id.swipe_business_icon) ImageView swipe_business_icon;
    @BindView(R.id.swipe_hint_business) ViewGroup swipe_hint_business;
    @BindView(R.id.swipe_hint_business_text) TextView swipe_hint_business_text;
    @BindView(R.id.swipe_hint_personal) ViewGroup swipe_hint_personal;
    @BindView(R.id.swipe_hint_personal_text) TextView swipe_hint_personal_text;
    @BindView(R.id.swipe_or_text) TextView swipe_or_text;
    @BindView(R.id.swipe_personal_arrow) SwipeArrowView swipe_personal_arrow;
    @BindView(R.id.swipe_personal_icon) ImageView swipe_personal_icon;

    private BottomSheetBehavior bottomSheet;

    private DrivesCallbacks listener = defaultListener;

    private Drives items = new Drives();

    interface CardStateListener
    {
        boolean isCollapsed();
        boolean isDismissible();

        void onHintIndexChanged(int position);

		boolean isExpandable();
	}

    private static class WarningViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        WarningAction warning;
        TextView title;
        TextView text;
        BrandButton actionButton;
        ImageButton closeButton;
        ProgressBar progress;

        WarningViewHolder(View view)
        {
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

    public interface RefreshCallback
    {
        void onScrollStopped();
    }

    public interface DrivesCallbacks
    {
        void refreshList();

        void setMonthAndYear(int month, int year);

        void addDrawerListener(DrawerLayout.DrawerListener listener);

        void setTitle2(String Title);

        void setLoading(boolean loading);

        int getListHeight();

        int getDriveCount();

        boolean isAtTop();

        void expand();

        void onDrivesChanged();
    }

    interface VisibilityListener
    {
        void onVisibilityChanged(boolean visible);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
		if (Utilities.isActivityValid(getActivity()))
		{
			inflater.inflate(R.menu.menu_main_action, menu);
			addMonthlyReportItems(menu);
			super.onCreateOptionsMenu(menu, inflater);
		}
    }


    private void addMonthlyReportItems(Menu menu)
    {
        Calendar newUserCutoff = Calendar.getInstance();
        newUserCutoff.setTime(Account.getSignupDate());
        int cutoffMonth = newUserCutoff.get(Calendar.MONTH);
        int cutoffYear = newUserCutoff.get(Calendar.YEAR);

        // With more than three drives, the first slot is the month chosen by getCurrentCalendar
        // and the next three are this month and the two before it. Otherwise the fourth slot is
        // hidden and the first three are this month back to two months ago. onOptionsItemSelected
        // must map slots the same way.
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

        // Months before the signup month are hidden, since the account has no data there. For
        // example, with signup in March 2023, February 2023 is hidden and March 2023 is shown.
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
            // Offset 0 is the current year, so it uses the year-to-date title. Earlier years use
            // the full-year title.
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
        switch (menuItem.getItemId())
        {
            // Each case must mirror the slot layout chosen in addMonthlyReportItems for the same
            // driveCount.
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

            // Slot 4 is only visible when driveCount is more than 3, and both branches send two
            // months ago.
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
            // Request codes 51, 56 and 57 must match those passed to startActivityForResult. 57 is
            // the code used by launchMapActivity.
            case 51:
                handleVehicleResult(resultCode, intent);
                break;
            case 56:
                int driveId = FrequentDrivePromptFragment.getRouteId(intent);
                if (driveId != 0)
                {
                    if (resultCode == FrequentDrivePromptFragment.RESULT_DISMISS)
                    {
                        AnalyticsTracker.getInstance().getFrequentDrives().dismiss(getActivity(), driveId);
                    }
                    else if (resultCode == FrequentDrivePromptFragment.RESULT_CLASSIFY)
                    {
                        boolean backFill=FrequentDrivePromptFragment.isBackFillRequested(intent);
                        AnalyticsTracker.getInstance().getFrequentDrives().classify(getActivity(),driveId,backFill);
                        //check if backfill is checked.
                        int addDrives=1;
                        if (backFill){
                            addDrives+=adapter.addDrives(driveId);
                        }

                        // Stats are adjusted locally only when no load is in progress.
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
                // -1 is Activity.RESULT_OK. The map result is read only when the map activity
                // completed normally.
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
        // A pending event is kept apart from a finished one. A null extra leaves both fields
        // unchanged.
        if (event != null && event.pending)
        {
            pendingMapEvent = event;
        }else if (event != null)
        {
            endMapEvent = event;
        }
    }

    private void handleVehicleResult(int resultCode, Intent intent)
    {

        // Result code 2 means a vehicle was picked and the join proceeds with it. Any other result
        // cancels the pending join in the adapter.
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
        // When maps are disabled by config, nothing is launched and no result arrives.
        if (!settings.isMapDisabled())
        {
            startActivityForResult(BingMapWebActivity.createIntent(getActivity(),"https://dashboard.tripapp.example/assets/maps/bingMaps.html?platform=android", true, R.string.title_activity_map, false, true, event), 57);
        }
    }

    @Override
    public void setLoadingState(boolean loading)
    {
        listener.setLoading(loading);
    }

    @Override
    public boolean isReady()
    {
        // Ready only while attached to a valid activity and resumed, so callers don't touch views
        // in other lifecycle states.
        return Utilities.isActivityValid(getActivity()) && isResumed();
    }


    @Override
    public List<IDriveMutable> findDrivesForLocation(ApiClient.NamedLocationRef namedLocation)
    {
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
        // Any editor action closes the picker. Only IME "done" is consumed, which also hides the
        // keyboard.
        activeHolder.dismissPicker();
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            hideKeyboard(v);
            return true;
        }
        return false;
    }

    private void showHintForCard(final int position, final CardStateListener state)
    {
        AppLogger.debug("onShowHintForCard " + position + " " + activeHolder.isShowing());
        // The showing flag keeps a second request from restarting the scroll and animations while
        // a hint is already up.
        if (!activeHolder.isShowing())
        {
            activeHolder.setShowing(true);

            activeHolder.setAnimating(true);
            // Loading is set and pull to refresh is blocked until the smooth scroll stops. The
            // one-shot scroll listener below undoes both and then removes itself, so it fires only
            // once.
            listener.setLoading(true);
            main_list_refresh.setCanRefresh(false);
            // A collapsed card expands the app bar so the card can come into view. A dismissible
            // card collapses it instead to gain room.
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
            // The offset is computed so the gradient's top edge lands on the centre of a 48dp row
            // at the card's top, shifted down by the swipe refresh spinner height and up by the
            // card padding. For example, with a card top of 400px, a 48dp row of 96px, a spinner
            // of 120px and padding of 16px: 400 - 48 + 120 - 16 = 456.
            int swipeRefreshSpinnerHeight = getResources().getDimensionPixelSize(R.dimen.drive_swipe_refresh_height);
            int top = ClassifyCardViewHolder.getCardTop(getActivity(),bottomPadding,56);

            //center on a 48dp row.
            int offsetTop = top - Utilities.dpToPx(getActivity(),48)/2;
            //add the swipe refresh spinner height.
            offsetTop += swipeRefreshSpinnerHeight;
            //remove the card padding.
            offsetTop -= getResources().getDimensionPixelSize(R.dimen.drive_card_padding);
            // The gradient spans from the offset row down to the bottom padding, or down to the
            // body below the toolbar when the card is dismissible. Its height becomes that span
            // minus offsetTop.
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
            drive_hint_gradient_thing.animate().translationYBy(-(bottomPadding -offsetTop)).start();
            // hintTargetPosition is used here as a delay in milliseconds. The card is told the
            // hint index only after that delay, measured as the gradient height excluding the fade
            // strip.
            drive_hint_gradient_thing.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    state.onHintIndexChanged(offset - gradientHeight);
                }
            }, hintTargetPosition);
            // 4 is BottomSheetBehavior.STATE_COLLAPSED, so the bottom sheet is pushed out of the
            // way while the hint shows.
            bottomSheet.setState(4);
        }
    }


	/**
	 * Hides the hint gradient, re-expands the bottom sheet and removes the overlay. Only the
	 * picker dismissal runs when no hint is showing.
	 */
	private void hideHint()
    {
        AppLogger.debug("hideHint showing=" + activeHolder.isShowing() + " animating=" + activeHolder.isAnimating());

        activeHolder.dismissPicker();
        if (activeHolder.isShowing())
        {
            drive_hint_gradient_thing.animate()
                    .translationY(bottomPadding)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            AppLogger.debug("hideHint.onAnimationEnd");
                            drive_hint_gradient_thing.setVisibility(View.GONE);
                            // The listener is cleared so later animations on the same view don't
                            // hide it again when they end.
                            drive_hint_gradient_thing.animate().setListener(null);
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
            activeHolder.setShowing(false);
            // 3 is BottomSheetBehavior.STATE_EXPANDED. The sheet is set expanded first and then
            // collapseBottomSheet runs.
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
	    // Comparing against the holder's overlay state makes repeated calls with the same value do
	    // nothing, so no animation or picker is created twice.
	    if (visible != activeHolder.isOverlayVisible())
	    {
		    if (visible)
		    {
			    colorFrom = ContextCompat.getColor(getActivity(), R.color.gray50);
			    colorTo = ContextCompat.getColor(getActivity(), R.color.gray600);
			    alphaFrom = 0f;
			    alphaTo = 0.65f;
			    visibility = View.VISIBLE;

			    // The picker exists only while the overlay is visible. Hiding the overlay
			    // dismisses it.
			    activeHolder.setPicker(new HintCategoryPicker(
					    getActivity(),
					    new SwipeClassifier.Listener()
					    {
						    @Override
						    public boolean isShowing()
						    {
								// The picker treats the hint as showing only while this fragment
								// is resumed.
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
		    fragment_main_toolbar_hider.setBackgroundColor(colorTo);
		    fragment_main_toolbar_hider.setAlpha(alphaFrom);

		    // The tap-to-dismiss handler is attached only after the fade-in ends and removed after
		    // the fade-out ends, so taps during the transition do nothing.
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
		    final ValueAnimator colorAnimator = ValueAnimator.ofObject(new Utilities.ArgbColorEvaluator(), colorFrom, colorTo);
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
		    final ValueAnimator hintColorAnimator = ValueAnimator.ofObject(new Utilities.ArgbColorEvaluator(), drive_hint_months_pager.getBackgroundColor(), colorTo);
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

		    // The state is recorded as soon as the animations start, not when they finish.
		    activeHolder.setOverlayVisible(visible);
	    }
    }

    private void showSwipeHint(int target)
    {
            // The swipe hint is shown in the bottom sheet under tag "TAG_HINT" for the given
            // target position.
            Bundle args = DriveHintFragment.createArguments(1, getString(R.string.hint_swipe_to_classify_title), getString(R.string.hint_swipe_to_classify_message), -1, target,true);
            showBottomSheetFragment(DriveHintFragment.class.getName(), "TAG_HINT", args, target);
    }


    private static class DriveJoinItem extends ListItem
    {
        String driveId;
        String detail;

        DriveJoinItem(String driveId,String detail) { this.driveId = driveId; this.detail = detail; }

        @Override
        ItemType getType()
        {
            return ItemType.DriveJoinWidget;
        }
    }

    private static class DriveCardItem extends ListItem
    {
        String driveId;

        /**
         * The timestamp is accepted but not stored.
         */
        DriveCardItem(String driveId,long timestamp) { this.driveId = driveId;  }

        @Override
        ItemType getType()
        {
            return ItemType.DriveCard;
        }
    }

    private static class ReferralNoticeItem extends ListItem
    {
        @Override
        ItemType getType()
        {
            return ItemType.ReferralNoticeCard;
        }
    }

    private static class HeadingSpacerItem extends ListItem
    {

        @Override
        ItemType getType()
        {
            return ItemType.HeadingSpacer;
        }
    }

    private abstract static class ListItem
    {
        abstract ItemType getType();
    }

}
