/*
 * Connects NamedLocationListFragment to its inflated layout. The constructor looks up the two
 * cards, the RecyclerView and the Toolbar and stores them in the fragment's fields. It also puts
 * debounced click listeners on the add button and on the more-info text, which call addNewLocation
 * and onMoreInfoTextClicked. unbind, called from the fragment's onDestroyView, sets those fields
 * back to null and removes both listeners.
 */
package com.cyronia.mileiq.alveto;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class NamedLocationListFragment_ViewBinding implements Unbinder {
  private NamedLocationListFragment target;

  private View view2131361922;

  private View view2131362970;

  public NamedLocationListFragment_ViewBinding(final NamedLocationListFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the view is missing, and the AsType variants also check the view's
    // class.
    target.addNamedLocationCardView = Utils.findRequiredView(source, R.id.add_named_location_card_view, "field 'addNamedLocationCardView'");
    target.userLocationCardView = Utils.findRequiredView(source, R.id.user_location_card_view, "field 'userLocationCardView'");
    target.locationListRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_location_list, "field 'locationListRecyclerView'", RecyclerView.class);
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'commonToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.add_named_location_button_view, "method 'addNewLocation'");
    view2131361922 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not post two
    // navigation events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_info_text_view, "method 'onMoreInfoTextClicked'");
    view2131362970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreInfoTextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NamedLocationListFragment target = this.target;
    // Calling unbind twice throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNamedLocationCardView = null;
    target.userLocationCardView = null;
    target.locationListRecyclerView = null;
    target.commonToolbar = null;

    view2131361922.setOnClickListener(null);
    view2131361922 = null;
    view2131362970.setOnClickListener(null);
    view2131362970 = null;
  }
}
