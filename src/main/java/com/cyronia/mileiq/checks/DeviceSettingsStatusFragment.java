/*
 * Completion screen shown after the settings checks. When a screen reader is active, it focuses
 * the all-done label half a second after the view is created so the reader announces it. The done
 * button finishes the host activity.
 */
package com.cyronia.mileiq.checks;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.managers.AccessibilityHelper;

public class DeviceSettingsStatusFragment extends Fragment {

    public static final String TAG = "DeviceSettingsStatusFragment";

    private AccessibilityHelper settingsChecker;

    @BindView(R.id.all_done_label)
    TextView allDoneTextView;

    public static DeviceSettingsStatusFragment newInstance() {
        DeviceSettingsStatusFragment fragment = new DeviceSettingsStatusFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_device_settings_checks_completed, container, false);
        ButterKnife.bind(this, view);
        settingsChecker = new AccessibilityHelper(getActivity());
        if (settingsChecker.isScreenReaderActive()) {
            // A Handler made with no arguments uses the calling thread's looper, here the main
            // thread, so announceCompletion runs there after 500 ms.
            new Handler().postDelayed(this::announceCompletion, 500);
        }

        return view;
    }

    private void announceCompletion() {
        // Sending a focus event makes an active screen reader read the label.
        allDoneTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @OnClick (R.id.status_done_btn)
    public void onViewClicked() {
        // Finishes the whole activity, not just this fragment.
        getActivity().finish();
    }
}
