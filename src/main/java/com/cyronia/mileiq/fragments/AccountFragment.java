/*
 * Builds the account settings list: signed-in user, subscription, notifications, rating, version
 * and an optional Orion capture switch. buildItems creates the rows in display order and records
 * the index of each actionable row in rowPositions. fillValues, buildRowValue and onRowClicked all
 * find a row by comparing its index with that map, so the map must be filled before values are
 * computed or clicks handled. The list is rebuilt in onStart while a user is logged in, and bus
 * events and returning activities redraw the adapter. Free users also get a drive-limit
 * description, which is refreshed when a LorbeRen event arrives.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LogoutActivity;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.activities.NotificationsActivity;
import com.cyronia.mileiq.activities.SubscriptionActivity;
import com.cyronia.mileiq.adapter.HelpListAdapter;
import com.cyronia.mileiq.events.NotificationsChangedEvent;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.model.ListItem;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.events.LorbeRenEvent;
import com.cyronia.mileiq.service.events.TrackingChangedEvent;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.OrionCapture;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.DriveLimits;
import com.cyronia.mileiq.service.managers.SubscriptionManager;
import com.cyronia.mileiq.service.managers.UserManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
    /**
     * Fallback used while detached, so refresh can be called without a null check.
     */
    private static AccountCallbacks noOpCallbacks = new AccountCallbacks() {
        @Override
        public void refresh() {
        }
    };

    public interface AccountCallbacks {
        public void refresh();
    }

    /**
     * Identifies rows by role rather than by index; Unclickable rows are added without a recorded
     * position.
     */
    private enum RowType {
        Unclickable,
        SignedIn,
        Subscription,
        SubscriptionDescription,
        Notifications,
        Rate,
        Version,
        EnableOrion,
        DebugDriveNotifications,
        DebugEmailFeedback, // + Save Logs
        DebugCrash1,
        DebugCrash2,
    }

    private HelpListAdapter adapter;
    private ListView listView;
    private AccountCallbacks callbacks = noOpCallbacks;
    private int remainingDrives = -1;
    /**
     * Maps each row role to its list index for the current item list; each buildItems call clears
     * and refills it.
     */
    private HashMap<RowType, Integer> rowPositions = new HashMap<>();

    private int getRowPosition(RowType row) {
        Integer i = rowPositions.get(row);
        // A role that was not added in the current build maps to -1, which never equals a real
        // list index, so comparisons against it fail.
        return i == null ? -1 : i.intValue();
    }

    private void setRowPosition(RowType row, int pos) {
        rowPositions.put(row, pos);
    }

    /**
     * Returns the new item's index so callers can record it directly, without the Unclickable
     * filter of addRow.
     */
    private int addItem(ArrayList<ListItem> items, ListItem item) {
        items.add(item);
        return items.size() - 1;
    }

    private void addRow(RowType rowType, ArrayList<ListItem> items, ListItem item) {
        items.add(item);
        // Unclickable rows still take a list slot but leave no map entry, so lookups by role never
        // land on them.
        if (rowType != RowType.Unclickable) {
            setRowPosition(rowType, items.size() - 1);
        }
    }

    private static final int SUBSCRIPTION_ACTIVITY_REQUEST_CODE = 4;

    private ArrayList<ListItem> buildItems() {
        // Clearing first stops a position from an earlier build, such as a row that exists only
        // for free users, from matching the new list.
        rowPositions.clear();
        ArrayList<ListItem> items = new ArrayList<>();
        ListItem item;

        item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_signedin));
        setRowPosition(RowType.SignedIn, addItem(items, item));

        // The layout shifts with the subscription state. A subscriber gets SignedIn 0,
        // Subscription 1, separator 2, header 3, Notifications 4, Rate 7 and Version 8. A free
        // user gets an extra SubscriptionDescription at 2, which pushes Notifications to 5, Rate
        // to 8 and Version to 9.
        if (Account.isSubscribed()) {
            item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_subscription));
            addRow(RowType.Subscription, items, item);
        } else {
            item = new ListItem(ListItem.HelpItemType.TYPE_BOLD_TITLE, getString(R.string.account_get_unlimited_drives));
            addRow(RowType.Subscription, items, item);
            // Starts empty; fillValues later sets its text from buildElviLinText.
            item = new ListItem(ListItem.HelpItemType.TYPE_INFO_TEXT, "");
            addRow(RowType.SubscriptionDescription, items, item);
        }

        addItem(items, new ListItem(ListItem.HelpItemType.TYPE_GRAY_SEPARATOR_LINE));

        item = new ListItem(ListItem.HelpItemType.TYPE_GRAY_HEADER, getString(R.string.communication));
        addItem(items, item);
        item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_notifications));
        addRow(RowType.Notifications, items, item);

        addItem(items, new ListItem(ListItem.HelpItemType.TYPE_GRAY_SEPARATOR_LINE));

        item = new ListItem(ListItem.HelpItemType.TYPE_GRAY_HEADER, getString(R.string.information));
        addItem(items, item);
        item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS, getString(R.string.account_rate));
        addRow(RowType.Rate, items, item);
        item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_DETAILS_RIGHT, getString(R.string.account_version));
        addRow(RowType.Version, items, item);

        ConfigManager cm = ConfigManager.getInstance();
        if (cm.isOrionEnabled()) {
            item = new ListItem(ListItem.HelpItemType.TYPE_TITLE_TEXT_SWITCH, getString(R.string.account_enable_orion));
            addRow(RowType.EnableOrion, items, item);
            // onStart sets the switch's first checked state from the same preference, inverted,
            // after the adapter is created.
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Preference is disable so just logic is the weirdly opposite
                    PreferenceStore.putBoolean(getActivity(), "PREF_DISABLE_ORION_CAPTURE", !isChecked);

                    // Only turning the switch off acts on capture at once; turning it on just
                    // clears the disable flag.
                    if (!isChecked) {
                        // Turn off any captures
                        OrionCapture.setCaptureEnabled(getActivity(), false);
                    }
                }
            });
        }

        // Runs after every position is recorded, because buildRowValue matches each item's index
        // against rowPositions.
        fillValues(items);

        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("AccountFragment.onCreateView");
        View v = inflater.inflate(R.layout.fragment_account, container, false);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.fragment_common_toolbar);
        toolbar.setTitle(R.string.title_activity_account);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        listView = (ListView) v.findViewById(android.R.id.list);
        // Clicks are routed by list index, so they rely on the positions recorded by the latest
        // buildItems.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClicked(position);
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AccountCallbacks; attaching to any other context fails
        // at once.
        if (!(context instanceof AccountCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (AccountCallbacks) context;
    }

    @Override
    public void onDetach() {
        AppLogger.log("AccountFragment.onDetach");
        // Reset to the fallback so that a refresh after detach does nothing.
        callbacks = noOpCallbacks;

        // Delete the log folder on exit
        File logFolder = AppLogger.getLogFolder(getContext());
        if(logFolder.exists()) {
            logFolder.delete();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only while the view exists, so the bus handlers that touch the adapter run
        // only between onViewCreated and onDestroyView.
        MainActivity.getBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.getBus().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows and adapter are rebuilt on every start, so values such as notification settings are
        // recomputed after returning from another screen. When no user is logged in, the list is
        // left as it was.
        if (UserManager.isLoggedIn()) {
            ArrayList<ListItem> items = buildItems();
            adapter = new HelpListAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            // Only free users need drive stats; the result comes back through lorbeRenUpdated.
            if (!Account.isSubscribed()) {
                UserManager.getInstance().fetchLorbeRen(getActivity());
            }

            // Set the switch states from the stored preferences
            int row = getRowPosition(RowType.DebugDriveNotifications);
            // A negative row means buildItems did not add that row this time, so there is no
            // switch to set.
            if (row >= 0) {
                ListItem li = (ListItem) adapter.getItem(row);
                li.setChecked(PreferenceStore.getBoolean(getActivity(), "PREF_DEBUG_DRIVE_NOTIFICATIONS", false));
            }

            row = getRowPosition(RowType.EnableOrion);
            if (row >= 0) {
                ListItem li = (ListItem) adapter.getItem(row);
                // Inverted because the preference stores the disabled state; a missing key reads
                // as false, so the switch starts checked.
                li.setChecked(!PreferenceStore.getBoolean(getActivity(), "PREF_DISABLE_ORION_CAPTURE", false));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens opened for a result.
        callbacks.refresh();
    }

    private static final int TAKE_MODAL_REQUEST_CODE = 1;
    private static final int NOTIFICATIONS_ACTIVITY_REQUEST_CODE = 2;
    private static final int RESULT_REFRESH_NEEDED = 3;
    private static final int SEND_FEEDBACK_REQUEST_CODE = 5;

    private Spannable buildElviLinText() {
        // Also caches the count in remainingDrives; a negative count yields empty text.
        remainingDrives = UserManager.getInstance().getRemainingDrives();
        if (remainingDrives < 0){
            return new SpannableString("");
        } else {
            // The plural resource picks the form that suits the count and also gets the count as
            // its format argument.
            String driveUnits = getResources().getQuantityString(R.plurals.n_drives, remainingDrives, remainingDrives);
            String s = getString(R.string.account_drive_limit_text,
                    DriveLimits.getFreeElviLin(), driveUnits);
            if (remainingDrives == DriveLimits.getFreeElviLin()) {
                return new SpannableString(s);
            } else {
                // When the count differs from the free allowance, every occurrence of the units
                // text, padded with spaces, is coloured. For a units string of, say, "3 drives",
                // the pattern is " 3 drives ", and the leading space stops it from matching inside
                // "13 drives".
                return highlightText(s, " " + driveUnits + " ",
                        ContextCompat.getColor(getActivity(), R.color.account_screen_drives_remaining_highlight));
            }
        }
    }

    private Spannable highlightText(String source, String pattern, int color) {
        Spannable result = new SpannableString(source);
        // Finds each non-overlapping occurrence from idx onward and moves past it. For "a X b X"
        // and pattern "X" it colours [2,3) and [6,7); then indexOf returns -1 and the loop ends.
        // The only caller pads the pattern with spaces, so it is never empty and idx always moves
        // forward.
        for (int idx = 0;;) {
            idx = source.indexOf(pattern, idx);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            if (idx < 0) {
                break;
            } else {
                result.setSpan(span, idx, idx + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                idx += pattern.length();
            }
        }
        return result;
    }

    private void fillValues(ArrayList<ListItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            item.setValue(buildRowValue(i, item));
        }
    }

    private Spannable buildRowValue(int position, ListItem item) {
        Spannable.Factory factory = Spannable.Factory.getInstance();

        if (position == getRowPosition(RowType.SignedIn)) {
            //show the display name, falling back to the user name
            String signedInAs = Account.getDisplayName();
            if (TextUtils.isEmpty(signedInAs)) {
                signedInAs = Account.getUserName();
            }
            // If both names are empty, the row shows "?" rather than a blank value.
            if (TextUtils.isEmpty(signedInAs)) {
                signedInAs = "?";
            }
            return factory.newSpannable(signedInAs);
        } else if (position == getRowPosition(RowType.Subscription)) {
            //show the subscription type
            String txt = "";
            // A subscription type not listed here leaves txt empty.
            switch (SubscriptionManager.getSubscriptionType()) {
                case SUBSCRIPTION_TYPE_ANNUAL:
                    txt = getString(R.string.account_subscription_annual);
                    break;
                case SUBSCRIPTION_TYPE_MONTHLY:
                    txt = getString(R.string.account_subscription_monthly);
                    break;
                case SUBSCRIPTION_TYPE_COMP:
                    txt = getString(R.string.account_subscription_complimentary);
                    break;
                case SUBSCRIPTION_TYPE_O365:
                    txt = getString(R.string.account_subscription_O365);
                    break;
            }

            // A free user's Subscription row is the bold get-unlimited-drives title, so it shows
            // no value text.
            return Account.isSubscribed() ?
                    factory.newSpannable(txt) :
                    factory.newSpannable("");
        } else if (position == getRowPosition(RowType.Notifications)) {
            //list the active notifications
            ArrayList<String> messages = new ArrayList<>();
            if (UserManager.isPerDriveNotificationEnabled(getActivity())) {
                messages.add(getString(R.string.account_notification_per_drive));
            }
            if (UserManager.isWeeklyNotificationEnabled()) {
                messages.add(getString(R.string.account_notification_weekly));
            }
            if (UserManager.isMonthlyNotificationEnabled()) {
                messages.add(getString(R.string.account_notification_monthly));
            }

            String result = null;
            // Folds the messages left through the list format. With per-drive, weekly and monthly
            // all on, the result is format(format(perDrive, weekly), monthly); with none on, it is
            // empty.
            for (String s : messages) {
                if (result == null) {
                    result = s;
                } else {
                    result = getString(R.string.account_notification_list_format, result, s);
                }
            }
            return factory.newSpannable(result == null ? "" : result);
        } else if (position == getRowPosition(RowType.Version)) {
            return factory.newSpannable(PreferenceStore.getVersionName(getActivity()));
        } else if (position == getRowPosition(RowType.SubscriptionDescription)) {
            return buildElviLinText();
        } else if (position == getRowPosition(RowType.Rate)) {
            return factory.newSpannable("");
        } else if (position == getRowPosition(RowType.DebugEmailFeedback)) {
            return factory.newSpannable("");
        } else if (position == getRowPosition(RowType.DebugCrash1)) {
            return factory.newSpannable("");
        } else if (position == getRowPosition(RowType.DebugCrash2)) {
            return factory.newSpannable("");
        } else {
            return factory.newSpannable("");
        }
    }

    private void onRowClicked(int idx) {
        // Each branch compares against the current build's positions; a role not built this time
        // is -1 and cannot match a clicked index.
        if (idx == getRowPosition(RowType.SignedIn)) {
            openLogoutScreen();
        } else if (idx == getRowPosition(RowType.Subscription)) {
            openSubscriptionScreen();
        } else if (idx == getRowPosition(RowType.Notifications)) {
            openNotificationsScreen();
        } else if (idx == getRowPosition(RowType.Rate)) {
            sendRatingEvent();
        } else if (idx == getRowPosition(RowType.Version)) {
        } else if (idx == getRowPosition(RowType.DebugEmailFeedback)) {
            sendFeedbackEmail();
        } else if (idx == getRowPosition(RowType.DebugCrash1)) {
            throwTestCrash();
        } else if (idx == getRowPosition(RowType.DebugCrash2)) {
            sendTestCrashReport();
        }
    }

    private void throwTestCrash() {
        throw new RuntimeException("Test Crash");
    }

    private void sendTestCrashReport() {
        RuntimeException t = new RuntimeException("Test");
        // Sends an error report for a fresh exception without throwing it, unlike throwTestCrash.
        Account.reportError(getActivity(), "Test Crash", "Test", t, 3600L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_MODAL_REQUEST_CODE:
                // A successful result from the logout screen finishes the host activity.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
            case RESULT_REFRESH_NEEDED:
            case SUBSCRIPTION_ACTIVITY_REQUEST_CODE:
                // notifyDataSetChanged only redraws the existing items; row values are recomputed
                // only when buildItems runs again. Results from the notifications screen (request
                // code 2) and from the feedback chooser reach the default branch.
                adapter.notifyDataSetChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Subscribe
    public void notificationsChanged(NotificationsChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void lorbeRenUpdated(LorbeRenEvent event) {
        // Refreshes the cached count and rebuilds the drive-limit description text.
        remainingDrives = UserManager.getInstance().getRemainingDrives();
        // The description row exists only for free users; for subscribers the row is -1 and only
        // the redraw happens.
        int row = getRowPosition(RowType.SubscriptionDescription);
        if (row >= 0) {
            ((ListItem) adapter.getItem(row)).setValue(buildElviLinText());
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void trackingChanged(TrackingChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    private void openLogoutScreen() {
        Intent intent = new Intent(getActivity(), LogoutActivity.class);
        startActivityForResult(intent, TAKE_MODAL_REQUEST_CODE);
    }

    private void openSubscriptionScreen() {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        intent.putExtra("EXTRA_ANALYTICS_SOURCE", "Account Settings");
        startActivityForResult(intent, SUBSCRIPTION_ACTIVITY_REQUEST_CODE);
    }

    private void openNotificationsScreen() {
        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
        startActivityForResult(intent, NOTIFICATIONS_ACTIVITY_REQUEST_CODE);
    }

    private void sendRatingEvent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Step", "Rated!");
            obj.put("Source", "Menu");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().track("app_Rating", obj);
        Utilities.rateApp((Context) getActivity());
    }

    private void sendFeedbackEmail() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@drivetracker.example"  });
        // This second setType replaces the first, so the intent goes out as text/plain.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drive Tracker Android Beta feedback");

        // Collect the log files to attach
        ArrayList<File> attach = AppLogger.getLogFiles(getContext());
        if(attach != null && attach.size() > 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File f : attach) {
                // Each log file is exposed as a content URI through the FileProvider authority,
                // which must match the provider the app declares. The chosen app reads the files
                // through EXTRA_STREAM.
                uris.add(FileProvider.getUriForFile(getActivity(), "com.cyronia.mileiq.fileprovider", f));
            }

            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
            // The URI permission flag is added only when there are files to attach.
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Wraps the intent in a chooser so the user picks the mail app.
        startActivityForResult(Intent.createChooser(emailIntent, "Send mail…"), SEND_FEEDBACK_REQUEST_CODE);
    }
}
