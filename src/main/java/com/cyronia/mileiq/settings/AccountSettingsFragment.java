/*
 * Hosts the account settings screen: it inflates a layout with a toolbar and a container, binds
 * views with ButterKnife, makes the toolbar the activity's action bar and adds a
 * CombinedSettingsFragment child under a fixed tag. The host activity must implement
 * NavigationBarUpdateCallback; onResume announces the title and calls it, and onDetach swaps in a
 * shared no-op so later calls do not reach the detached activity.
 */
package com.cyronia.mileiq.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;

import app.util.AppLog;

import navigation.NavigationBarUpdateCallback;

public class AccountSettingsFragment extends Fragment {
    private NavigationBarUpdateCallback navigationCallback;
    private Unbinder unbinder;
    @BindView(R.id.drive_list_appbar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.settings_container)
    public FrameLayout settingsContainer;
    @BindString(R.string.title_account)
    String preferenceHostingFragmentTitle;

    private static NavigationBarUpdateCallback noOpNavigationCallback = AccountSettingsFragment::noOpCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast at attach time, because onResume calls the callback without a null check.
        if (context instanceof NavigationBarUpdateCallback)
            this.navigationCallback = (NavigationBarUpdateCallback) context;
        else
            throw new IllegalStateException("Activity must implement fragment's NavigationBarUpdateCallback.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Setting this toolbar as the action bar assumes the host is an AppCompatActivity; any
        // other activity throws ClassCastException.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_account);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The tag lookup keeps a recreated view from adding a second child, since the child
        // fragment manager restores the earlier instance itself.
        Fragment existingSettingsFragment = getChildFragmentManager().findFragmentByTag("MILE_IQ_UNIFIED_SETTINGS_HOSTED_CHILD_FRAGMENT");
        if (existingSettingsFragment == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new CombinedSettingsFragment(), "MILE_IQ_UNIFIED_SETTINGS_HOSTED_CHILD_FRAGMENT").commit();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields; the unbinder created in onCreateView throws if unbound
        // twice.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLog.logInfo("PreferenceHostingFragment.onDetach");

        // The callback is replaced rather than nulled so a later onResume still has something to
        // call.
        navigationCallback = noOpNavigationCallback;

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Announce the screen title to accessibility services.
        if (this.getView() != null)
            this.getView().announceForAccessibility(preferenceHostingFragmentTitle);

        // Update the navigation bar.
        navigationCallback.updateNavigationBar();
    }

    private static void noOpCallback() {

    }
}
