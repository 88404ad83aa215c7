/*
 * Fills ReportBottomSheetDialog's label fields and wires each label's click to its handler method,
 * then removes them again on unbind. ButterKnife.bind finds this class by appending _ViewBinding
 * to the target's class name. Every clickable label is also kept in a private field, so unbind can
 * detach its listener after the target's fields are cleared.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.Utils; // was binding.BindingUtils
import butterknife.internal.DebouncingOnClickListener; // was binding.ClickListener

/**
 * {@link Unbinder} Class that binds View and fills the Fields of {@link ReportBottomSheetDialog} Class.
 */
public class ReportBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ReportBottomSheetDialog target;

  /**
   * Holds the raw views separately from the target's fields so their listeners can still be
   * removed after those fields are nulled.
   */
  private View monthlyReport1View;

  private View monthlyReport2View;

  private View monthlyReport3View;

  private View monthlyReport4View;

  private View yearlyReport1View;

  private View yearlyReport2View;

  private View customReportView;

  /**
   * The target parameter is final because the anonymous listeners capture it and call its handler
   * methods.
   */
  public ReportBottomSheetDialog_ViewBinding(final ReportBottomSheetDialog target, View source) {
    this.target = target;

    // The email label is bound without a listener, since it has no click handler.
    target.reportEmail = Utils.findRequiredViewAsType(source, R.id.labelEmailReceivedInbox, "field 'reportEmail'", TextView.class);
    View view;
    // A required lookup fails if the id is absent. The message names both the field and the method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.labelMonthlyReport1, "field 'monthlyReport1' and method 'onMonthlyReport1Clicked'");
    // The cast is separate from the lookup because the same view is stored untyped for unbinding
    // and typed in the target's field.
    target.monthlyReport1 = Utils.castView(view, R.id.labelMonthlyReport1, "field 'monthlyReport1'", TextView.class);
    monthlyReport1View = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot send the same report
    // request twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyReport1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelMonthlyReport2, "field 'monthlyReport2' and method 'onMonthlyReport2Clicked'");
    target.monthlyReport2 = Utils.castView(view, R.id.labelMonthlyReport2, "field 'monthlyReport2'", TextView.class);
    monthlyReport2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyReport2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelMonthlyReport3, "field 'monthlyReport3' and method 'onMonthlyReport3Clicked'");
    target.monthlyReport3 = Utils.castView(view, R.id.labelMonthlyReport3, "field 'monthlyReport3'", TextView.class);
    monthlyReport3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyReport3Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelMonthlyReport4, "field 'monthlyReport4' and method 'onMonthlyReport4Clicked'");
    target.monthlyReport4 = Utils.castView(view, R.id.labelMonthlyReport4, "field 'monthlyReport4'", TextView.class);
    monthlyReport4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyReport4Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelYearlyReport1, "field 'yearlyReport1' and method 'onYearlyReport1Clicked'");
    target.yearlyReport1 = Utils.castView(view, R.id.labelYearlyReport1, "field 'yearlyReport1'", TextView.class);
    yearlyReport1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearlyReport1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelYearlyReport2, "field 'yearlyReport2' and method 'onYearlyReport2Clicked'");
    target.yearlyReport2 = Utils.castView(view, R.id.labelYearlyReport2, "field 'yearlyReport2'", TextView.class);
    yearlyReport2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearlyReport2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.labelCustomReport, "field 'customReport' and method 'onCustomReportClicked'");
    target.customReport = Utils.castView(view, R.id.labelCustomReport, "field 'customReport'", TextView.class);
    customReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomReportClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReportBottomSheetDialog target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The target's fields are cleared first; the locally kept views remain available for removing
    // their listeners below.
    target.reportEmail = null;
    target.monthlyReport1 = null;
    target.monthlyReport2 = null;
    target.monthlyReport3 = null;
    target.monthlyReport4 = null;
    target.yearlyReport1 = null;
    target.yearlyReport2 = null;
    target.customReport = null;

    // Removing each listener drops the anonymous class's captured reference to the dialog, so a
    // view that outlives the dialog cannot call back into it.
    monthlyReport1View.setOnClickListener(null);
    monthlyReport1View = null;

    monthlyReport2View.setOnClickListener(null);
    monthlyReport2View = null;

    monthlyReport3View.setOnClickListener(null);
    monthlyReport3View = null;

    monthlyReport4View.setOnClickListener(null);
    monthlyReport4View = null;

    yearlyReport1View.setOnClickListener(null);
    yearlyReport1View = null;

    yearlyReport2View.setOnClickListener(null);
    yearlyReport2View = null;

    customReportView.setOnClickListener(null);
    customReportView = null;
  }
}
