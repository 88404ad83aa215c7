/*
 * Shows the starting page inside a parent fragment that implements DriveInitialCallbacks and
 * forwards a tap anywhere on the page to it. On each resume the refer-friend footer is shown only
 * when account sync reports the offer available and the config enables it. When shown, its text is
 * bound and a "Seen" analytics event is tracked, so every qualifying resume tracks again. Tapping
 * the footer tracks "Selected" with the same variant before telling the parent.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AccountSync;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveInitialFragment extends Fragment {
    private TextView referFriendTitle;
    private TextView referFriendDescription;
    private RelativeLayout footer;
    /**
     * Holds noOpCallbacks except between onAttach and onDetach, so taps arriving while detached go
     * nowhere.
     */
    private DriveInitialCallbacks callbacks;
    private static DriveInitialCallbacks noOpCallbacks = new DriveInitialCallbacks() {
        @Override
        public void onReferFriendFooterClicked() {
        }

        @Override
        public void onInitialViewClicked() {
        }
    };

    public interface DriveInitialCallbacks {
        void onReferFriendFooterClicked();
        void onInitialViewClicked();
    }

    public DriveInitialFragment() {
        super();

        callbacks = noOpCallbacks;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only the parent fragment is checked, so this page must be a child fragment; any other
        // host throws on attach.
        if (getParentFragment() instanceof DriveInitialCallbacks) {
            callbacks = (DriveInitialCallbacks)getParentFragment();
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
        AccountSync accountSync = ManagerRegistry.getInstance().getAccountSync();

        View theView = inflater.inflate(R.layout.fragment_main_initial, container, false);

        referFriendTitle = (TextView) theView.findViewById(R.id.main_drive_initial_footer_refer_friend_title);
        referFriendDescription = (TextView) theView.findViewById(R.id.main_drive_initial_footer_refer_friend_description);
        footer = (RelativeLayout) theView.findViewById(R.id.main_drive_initial_footer);
        theView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onInitialViewClicked();
            }
        });

        return theView;
    }

    @Override
    public void onResume() {
        super.onResume();

        AccountSync accountSync = ManagerRegistry.getInstance().getAccountSync();

        // Checked on every resume rather than once in onCreateView, so a change in sync data or
        // config shows or hides the footer when the page returns.
        if (accountSync.isReferFriendAvailable() && ConfigManager.getInstance().isReferFriendEnabled()) {
            footer.setVisibility(View.VISIBLE);
            bindReferFriend(accountSync);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    private void bindReferFriend(AccountSync syncInfo) {
        referFriendTitle.setText(syncInfo.getReferFriendTitle());
        referFriendDescription.setText(syncInfo.getReferFriendDescription());
        // Final so the click listener reports the same variant that was tracked as seen.
        final String variant = syncInfo.getReferFriendVariant();
        JSONObject seenJson = new JSONObject();
        try {
            seenJson.put("Action", "Seen");
            seenJson.put("Variant", variant);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().track("Go For A Drive", seenJson);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject selectedJson = new JSONObject();
                try {
                    selectedJson.put("Action", "Selected");
                    selectedJson.put("Variant", variant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsManager.getInstance().track("Go For A Drive", selectedJson);
                // Analytics is sent first, then the parent handles the tap.
                callbacks.onReferFriendFooterClicked();
            }
        });
    }
}
