/*
 * Binds MultipleWorkHoursFragment's view fields and its footer click handler to views in the
 * inflated layout, and undoes that on unbind. The constructor finds each required view by id and
 * casts it to the field's type. It routes footer-link clicks through a debouncing listener to
 * addShiftClicked. unbind clears the fields and that listener, and it may run only once.
 */
package com.cyronia.mileiq.workhours;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MultipleWorkHoursFragment_ViewBinding implements Unbinder {

    private View footerLinkView;
    private MultipleWorkHoursFragment target;

    public MultipleWorkHoursFragment_ViewBinding(final MultipleWorkHoursFragment target,
                                                 View source) {
        this.target = target;

        View view;
        // The message passed in names the field and method that need this id if the lookup fails.
        view = Utils.findRequiredView(source, R.id.workhour_footer_link, "field 'workhourFooterLink' and method 'addShiftClicked'");
        target.workhourFooterLink = Utils.castView(view, R.id.workhour_footer_link, "field 'workhourFooterLink'", TextView.class);
        // Kept so that unbind can later remove the click listener from this view.
        footerLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addShiftClicked();
            }
        });
        target.workhourManageText = Utils.findRequiredViewAsType(source, R.id.workhour_manage_text, "field 'workhourManageText'", TextView.class);
        target.workhourAllContainer = Utils.findRequiredViewAsType(source, R.id.workhour_all_container, "field 'workhourAllContainer'", RelativeLayout.class);
        target.workhourRecyclerView = Utils.findRequiredViewAsType(source, R.id.workhour_recyclerview, "field 'workhourRecyclerView'", RecyclerView.class);
        target.workHourFooterText = Utils.findRequiredViewAsType(source, R.id.work_hour_footer_text, "field 'workHourFooterText'", TextView.class);
    }

    @Override
    public void unbind() {
        MultipleWorkHoursFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and reaches this throw.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.workhourFooterLink = null;
            target.workhourManageText = null;
            target.workhourAllContainer = null;
            target.workhourRecyclerView = null;
            target.workHourFooterText = null;

            // Removing the listener drops the anonymous handler, which holds the fragment.
            footerLinkView.setOnClickListener(null);
            footerLinkView = null;
        }
    }
}
