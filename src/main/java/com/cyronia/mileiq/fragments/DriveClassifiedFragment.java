/*
 * Renders a month-status card inside a parent fragment that supplies the month through
 * DriveInfoCallbacks. Each onResume resets the views, reads the parent's current and previous
 * calendars and looks up MonthStats for each. It then picks a title and image for one of three
 * cases: no drives, everything classified, or no title at all. A second row summarises the
 * previous month with a button to classify it. When the current month is fully classified and
 * enough time has passed since the last showing, a refer-a-friend section fades in two seconds
 * later, and the show time is stored in preferences to gate the next showing.
 */
package com.cyronia.mileiq.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AccountSync;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DriveClassifiedFragment extends Fragment {
    private View classifiedDivider1;
    private View classifiedDivider2;
    private TextView classifiedTitle;
    private TextView classifiedValue;
    private ImageView classifiedImage;
    private BrandButton classifyButton;
    private BrandButton sendReportButton;
    /**
     * Starts as noOpCallbacks, becomes the parent in onAttach and reverts in onDetach, so clicks
     * or the delayed refer-friend runnable that fire while detached do nothing.
     */
    private DriveInfoCallbacks callbacks;
    /**
     * Both calendars return the device clock's now, so a detached instance still yields a usable
     * month and year.
     */
    private static DriveInfoCallbacks noOpCallbacks = new DriveInfoCallbacks() {
        @Override
        public void onReferFriendClicked() {
        }

        @Override
        public Calendar getCurrentCalendar() {
            return Calendar.getInstance();
        }

        @Override
        public Calendar getPreviousCalendar() {
            return Calendar.getInstance();
        }

        @Override
        public void openMonthClassification(int month, int year, String screenName, boolean isBottomAllDrives) {
        }

        @Override
        public void sendMonthReport(int month, int year, String screenName) {
        }
    };
    private TextView referFriendTitle;
    private TextView referFriendDescription;
    private LinearLayout referFriendContainer;
    private ImageView referFriendImage;
    private NumberFormat currencyFormat;
    /**
     * Zero-based month (as Calendar.MONTH) and year, set in onResume from the parent's current
     * calendar and read later by the send-report click and getMonthLabel.
     */
    private int month;
    private int year;

    /**
     * Compares against the device clock, not the parent's calendar, so a parent showing an older
     * month makes this false and the "previous" title is used.
     */
    private boolean isCurrentMonth() {
        Calendar currentCal = Calendar.getInstance();
        return month == currentCal.get(Calendar.MONTH)
                && year == currentCal.get(Calendar.YEAR);
    }

    /**
     * 604,800,000 ms, the wait between refer-friend showings for paid accounts.
     */
    private static final long oneWeekMillis = TimeUnit.DAYS.toMillis(7);

    /**
     * 259,200,000 ms, the wait for unpaid accounts.
     */
    private static final long threeDaysMillis = TimeUnit.DAYS.toMillis(3);

    public interface DriveInfoCallbacks {
        void openMonthClassification(int month, int year, String screenName, boolean canFinishMonth);
        void sendMonthReport(int month, int year, String screenName);
        Calendar getPreviousCalendar();
        Calendar getCurrentCalendar();
        void onReferFriendClicked();
    }

    /**
     * Marks the parent that hosts this page; the page itself calls nothing on it.
     */
    public interface ClassifiedCallbacks {
    }

    public DriveClassifiedFragment() {
        super();

        callbacks = noOpCallbacks;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only a parent fragment counts, not the activity, so this page must be added as a child
        // fragment or attaching throws.
        if (getParentFragment() instanceof DriveInfoCallbacks) {
            callbacks = (DriveInfoCallbacks)getParentFragment();
        } else {
            throw new IllegalStateException("Parent fragment must implement DriveInfoCallbacks");
        }
    }

    @Override
    public void onDetach() {
        AppLogger.debug("DriveInitialFragment.onDetach");

        callbacks = noOpCallbacks;

        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("DriveInitialFragment.onCreateView");

        // With zero fraction digits and no grouping, an amount like 1234.56 is rounded to 1235 and
        // shown without cents or thousands separators, in the registry's locale.
        currencyFormat = NumberFormat.getCurrencyInstance(ManagerRegistry.getInstance().getLocale());
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setGroupingUsed(false);

        View theView = inflater.inflate(R.layout.fragment_main_classified_all, container, false);

        sendReportButton = (BrandButton) theView.findViewById(R.id.main_send_report);
        classifyButton = (BrandButton) theView.findViewById(R.id.main_classify);
        classifiedTitle = (TextView) theView.findViewById(R.id.main_drive_classified_title);
        classifiedValue = (TextView) theView.findViewById(R.id.main_drive_classified_value);
        classifiedImage = (ImageView) theView.findViewById(R.id.main_drive_classified_image);
        classifiedDivider1 = theView.findViewById(R.id.main_drive_classified_divider1);
        classifiedDivider2 = theView.findViewById(R.id.main_drive_classified_divider2);

        referFriendImage = (ImageView) theView.findViewById(R.id.main_drive_refer_friend_image);
        referFriendTitle = (TextView) theView.findViewById(R.id.classified_all_refer_friend_title);
        referFriendDescription = (TextView) theView.findViewById(R.id.classified_all_refer_friend_description);
        referFriendContainer = (LinearLayout) theView.findViewById(R.id.classified_all_refer_friend_text_container);

        return theView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can run again after the refer-friend animation faded the title and image out,
        // so their alpha and visibility are restored first; this relies on the views bound in
        // onCreateView.
        resetViews();

        Calendar currentCal = callbacks.getCurrentCalendar();
        month = currentCal.get(Calendar.MONTH);
        year = currentCal.get(Calendar.YEAR);

        final Calendar previousCal = callbacks.getPreviousCalendar();

        // Set Current Month Feedback
        String currentMonthText = getMonthLabel();
        // Stays empty when the month has drives and some are still unclassified, because neither
        // branch below sets it then.
        String bottomMonthText = "";

        MonthStats previousMonthStats = ManagerRegistry.getMonthStats(month, year);
        boolean isPaidAccount = Account.isPaid();

        // The paid flag is passed into the count, so which drives make the month non-empty is
        // decided by MonthStats per plan.
        if(previousMonthStats == null || previousMonthStats.totalDisplayDrives(isPaidAccount) == 0){
            String title;
            title = getString(R.string.drive_classified_none, currentMonthText);
            bottomMonthText = title;

            classifiedImage.setImageResource(R.drawable.ic_drivelist_logo_72p);
        } else if (previousMonthStats.unclassifiedDrives == 0) {
            String title;
            if (isCurrentMonth()) {
                title = getString(R.string.drive_100_percent_title);
            } else {
                title = getString(R.string.drive_100_percent_previous_title, currentMonthText);
            }
            bottomMonthText = title;

            classifiedImage.setImageResource(R.drawable.icon_colored_complete);
            // A missing timestamp defaults to 0, so the delay spans the whole epoch and the first
            // showing is always due. Example: last shown 5 days ago gives about 432,000,000 ms,
            // over three days but under a week, so a free account qualifies and a paid one does
            // not.
            long lastShowTimeMillis = PreferenceStore.getLong(getActivity(), "PREF_MILLIS_TIMESTAMP_LAST_FRIEND_REFER_SHOWN", 0L);
            long referFriendDelay = System.currentTimeMillis() - lastShowTimeMillis;
            boolean readyToShowReferAFriend = isPaidAccount ? referFriendDelay > oneWeekMillis : referFriendDelay > threeDaysMillis;
            if (readyToShowReferAFriend && ConfigManager.getInstance().isReferFriendEnabled()) {
                // The Handler binds to the main thread running onResume. The text is filled at
                // once while the fade-in waits 2000 ms. showReferFriend stores a new timestamp, so
                // resumes after it has run fail the delay check until the wait passes again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showReferFriend();
                    }
                }, 2000);
                populateReferFriendText();
            }
        }

        // Hides both dividers around the empty title row.
        if (TextUtils.isEmpty(bottomMonthText)) {
            AppLogger.warn("DriveClassifiedFragment has unclassified drives!");
            classifiedDivider1.setVisibility(View.GONE);
            classifiedDivider2.setVisibility(View.GONE);
        }

        // Fills the previous-month row; the click listener it sets on classifyButton is replaced
        // by the one set below, since a view keeps a single click listener.
        updateClassifiedSection(previousCal, classifiedValue, classifyButton);

        classifiedTitle.setText(bottomMonthText);
        // The label names the current month; the click sends the month and year fields as they
        // stand when tapped.
        sendReportButton.setText(getString(R.string.drive_send_report, currentMonthText));

        classifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent may supply no previous calendar; the tap then does nothing.
                if(previousCal != null){
                    callbacks.openMonthClassification(previousCal.get(Calendar.MONTH),
                            previousCal.get(Calendar.YEAR),
                            "Bottom 100% Classified",
                            true);
                }
            }
        });

        sendReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.sendMonthReport(month, year, "Bottom 100% Classified");
            }
        });
    }

    /**
     * With a null calendar or no stats, the button is removed and the value hidden while keeping
     * its space (INVISIBLE). Otherwise both are filled from DrivesFragment's month summaries, with
     * the value parsed as HTML.
     */
    private void updateClassifiedSection(final Calendar selectedPreviousMonthCal, TextView dateValue, BrandButton dateButton) {
        // Get Drive Stats
        MonthStats previousMonthStats = null;
        if (selectedPreviousMonthCal != null) {
            previousMonthStats = ManagerRegistry.getMonthStats(selectedPreviousMonthCal.get(Calendar.MONTH),
                    selectedPreviousMonthCal.get(Calendar.YEAR));
        }

        if(previousMonthStats == null){
            dateButton.setVisibility(View.GONE);
            dateValue.setVisibility(View.INVISIBLE);
        } else {
            dateButton.setVisibility(View.VISIBLE);
            dateValue.setVisibility(View.VISIBLE);
            // This local name shadows the month field inside this branch.
            String month = selectedPreviousMonthCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            String label = DrivesFragment.monthSummaryWithValue(getActivity(), month, previousMonthStats, currencyFormat);

            String title = DrivesFragment.monthSummary(getActivity(), month, previousMonthStats);

            dateValue.setText(Utilities.fromHtml(label));
            dateButton.setText(title);

            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.openMonthClassification(selectedPreviousMonthCal.get(Calendar.MONTH),
                            selectedPreviousMonthCal.get(Calendar.YEAR),
                            "Bottom 100% Classified",
                            true);
                }
            });
        }
    }

    /**
     * Reads the month and year fields, so it is only meaningful after onResume has set them.
     */
    private String getMonthLabel() {
        return PreferenceStore.getMonthCalendar(month, year).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    private void showReferFriend() {
        FragmentActivity activity = getActivity();
        // The runnable fires two seconds after onResume, when the fragment may be detached;
        // getActivity then returns null and nothing is shown or stored.
        if (null != activity) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onReferFriendClicked();
                }
            };
            referFriendContainer.setOnClickListener(listener);
            referFriendImage.setOnClickListener(listener);
            animateReferFriendSection();

            // The delay check reads this last-shown time.
            PreferenceStore.putLong(activity, "PREF_MILLIS_TIMESTAMP_LAST_FRIEND_REFER_SHOWN", System.currentTimeMillis());
        }
    }

    private void animateReferFriendSection() {
        fadeOut(classifiedTitle);
        fadeOut(classifiedImage);
        fadeIn(referFriendContainer);
        fadeIn(referFriendImage);
    }

    /**
     * Starts fully transparent and begins 150 ms into the 200 ms fade-outs, so the swap overlaps
     * briefly.
     */
    private void fadeIn(View v) {
        v.setAlpha(0.0f);
        v.setVisibility(View.VISIBLE);
        v.animate().alpha(1.0f)
                .setDuration(200)
                .setStartDelay(150)
                .setListener(null);
    }

    /**
     * Has no start delay, so the outgoing views begin fading before the incoming ones appear.
     */
    private void fadeOut(View v) {
        v.animate().alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        classifiedImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Undoes both the fade animation and any earlier branch: refer-friend parts gone, title and
     * image opaque and visible, dividers shown and the default logo set.
     */
    private void resetViews() {
        referFriendContainer.setVisibility(View.GONE);
        referFriendImage.setVisibility(View.GONE);
        classifiedTitle.setAlpha(1.0f);
        classifiedTitle.setVisibility(View.VISIBLE);
        classifiedDivider1.setVisibility(View.VISIBLE);
        classifiedDivider2.setVisibility(View.VISIBLE);
        classifiedImage.setAlpha(1.0f);
        classifiedImage.setImageResource(R.drawable.ic_drivelist_logo_72p);
        classifiedImage.setVisibility(View.VISIBLE);
    }

    private void populateReferFriendText() {
        AccountSync syncInfo = ManagerRegistry.getInstance().getAccountSync();
        // Text is only replaced when account sync reports the offer available; otherwise the
        // layout's own text stays, though the section still fades in.
        if (syncInfo.isReferFriendAvailable()) {
            referFriendTitle.setText(syncInfo.getReferFriendTitle());
            referFriendDescription.setText(syncInfo.getReferFriendDescription());
        }
    }
}
