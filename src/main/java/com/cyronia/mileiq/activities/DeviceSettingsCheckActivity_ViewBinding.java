/*
 * Binds the required toolbar view into the target activity on construction and clears it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.cyronia.mileiq.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DeviceSettingsCheckActivity_ViewBinding implements Unbinder {
    private DeviceSettingsCheckActivity target;

    public DeviceSettingsCheckActivity_ViewBinding(DeviceSettingsCheckActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_common_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DeviceSettingsCheckActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
