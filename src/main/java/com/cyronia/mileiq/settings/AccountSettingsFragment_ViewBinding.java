/*
 * Binds AccountSettingsFragment's app bar, settings container and title string from the inflated
 * root view, and clears the two view fields on unbind.
 */
package com.cyronia.mileiq.settings;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;

public class AccountSettingsFragment_ViewBinding implements Unbinder {
    private AccountSettingsFragment target;

    public AccountSettingsFragment_ViewBinding(AccountSettingsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type, naming the
        // field in its message.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.drive_list_appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", FrameLayout.class);
        target.preferenceHostingFragmentTitle = source.getContext().getResources().getString(2131887837);
    }

    @Override
    public void unbind() {
        AccountSettingsFragment target = this.target;
        // Unbinding twice throws; the title string is left in place.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.settingsContainer = null;
    }
}
