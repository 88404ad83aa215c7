/*
 * ButterKnife binding that looks up a settings row's two text views by id when it is created and
 * clears them on unbind.
 */
package com.cyronia.mileiq.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class AppSettingsRecyclerViewAdapter$AppSettingRow_ViewBinding implements Unbinder {
    private AppSettingsRecyclerViewAdapter.AppSettingRow target;

    public AppSettingsRecyclerViewAdapter$AppSettingRow_ViewBinding(AppSettingsRecyclerViewAdapter.AppSettingRow target, View source) {
        this.target = target;

        // The required lookup throws if the view is missing or is not a TextView, so a layout
        // change fails at bind time.
        target.lineOneTextView = Utils.findRequiredViewAsType(source, R.id.line_one_textview, "field 'lineOneTextView'", TextView.class);
        target.lineTwoTextView = Utils.findRequiredViewAsType(source, R.id.line_two_textview, "field 'lineTwoTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AppSettingsRecyclerViewAdapter.AppSettingRow target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lineOneTextView = null;
        target.lineTwoTextView = null;
    }
}
