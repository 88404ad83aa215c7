/*
 * Binds DriveSettingsHostFragment's app bar, settings container and title string from the root
 * view, looking each resource up by a numeric id.
 */
package com.cyronia.mileiq.settings;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

public final class DriveSettingsHostFragment_ViewBinding implements Unbinder {
    private DriveSettingsHostFragment target;

    public DriveSettingsHostFragment_ViewBinding(DriveSettingsHostFragment target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has another type.
        target.appBarLayout = Utils.findRequiredViewAsType(source, 2131362595, "field 'appBarLayout'", AppBarLayout.class);
        target.settingsContainer = Utils.findRequiredViewAsType(source, 2131362464, "field 'settingsContainer'", FrameLayout.class);
        target.preferenceHostingFragmentTitle = source.getContext().getResources().getString(2131887849);
    }

    @Override
    public void unbind() {
        DriveSettingsHostFragment target = this.target;
        // A second unbind throws; only the two view fields are cleared, not the title.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.settingsContainer = null;
    }
}
