/*
 * Wires the base fragment's view fields, two placeholder strings and three click handlers from the
 * inflated root. Each view is looked up by id and cast to its field's type; the description string
 * names the field or method for the error thrown when a view is missing. Save calls the abstract
 * onSaveNamedLocation, so the subclass's override runs, while the address line and the retry
 * button call their own handlers. unbind nulls every view field and detaches the click listeners,
 * and it can run only once.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class NamedLocationEditBaseFragment_ViewBinding implements Unbinder {
  private NamedLocationEditBaseFragment target;

  private View viewSaveLocation;

  private View viewAddressText;

  private View viewRetry;

  public NamedLocationEditBaseFragment_ViewBinding(final NamedLocationEditBaseFragment target,
      View source) {
    this.target = target;

    View view;
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_edit_location, "field 'commonToolbar'", Toolbar.class);
    // The save view is also kept in viewSaveLocation so unbind can detach its listener after the
    // target field is nulled.
    view = Utils.findRequiredView(source, R.id.save, "field 'saveLocationButton' and method 'onSaveNamedLocation'");
    target.saveLocationButton = Utils.castView(view, R.id.save, "field 'saveLocationButton'", ImageView.class);
    viewSaveLocation = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives right after another, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveNamedLocation();
      }
    });
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.address_edittext, "field 'addressEditText'", CustomLifeCycleOwnerEditText.class);
    view = Utils.findRequiredView(source, R.id.address_textview, "field 'addressTextView' and method 'onAddressTextClick'");
    target.addressTextView = Utils.castView(view, R.id.address_textview, "field 'addressTextView'", TextView.class);
    viewAddressText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressTextClick();
      }
    });
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.contact_edittext, "field 'nameEditText'", CustomLifeCycleOwnerEditText.class);
    target.nameExistingWarning = Utils.findRequiredViewAsType(source, R.id.contact_existing_name_warning, "field 'nameExistingWarning'", TextView.class);
    target.suggestionsTextView = Utils.findRequiredViewAsType(source, R.id.suggestion_title, "field 'suggestionsTextView'", TextView.class);
    target.namedLocationRecyclerView = Utils.findRequiredViewAsType(source, R.id.named_location_list, "field 'namedLocationRecyclerView'", RecyclerView.class);
    target.namedLocationListLayout = Utils.findRequiredViewAsType(source, R.id.named_location_list_layout, "field 'namedLocationListLayout'", ViewGroup.class);
    target.namedLocationEmptyLayout = Utils.findRequiredViewAsType(source, R.id.named_location_empty_layout, "field 'namedLocationEmptyLayout'", ViewGroup.class);
    target.namedLocationOutageLayout = Utils.findRequiredViewAsType(source, R.id.named_location_outage_layout, "field 'namedLocationOutageLayout'", ViewGroup.class);
    target.namedLocationMapLayout = Utils.findRequiredViewAsType(source, R.id.named_location_map_view_container, "field 'namedLocationMapLayout'", ViewGroup.class);
    target.namedLocationMapView = Utils.findRequiredViewAsType(source, R.id.named_location_map_view, "field 'namedLocationMapView'", ImageView.class);
    target.namedLocationRadiusView = Utils.findRequiredViewAsType(source, R.id.named_location_radius, "field 'namedLocationRadiusView'", ImageView.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TextView.class);
    // The retry button has no field on the fragment; only this binding holds it, for unbind.
    view = Utils.findRequiredView(source, R.id.retry, "method 'onRetrySuggestions'");
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetrySuggestions();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The placeholders are read once at bind time and later set as hints when each field loses
    // focus.
    target.searchForLocationString = res.getString(R.string.named_location_address_placeholder);
    target.nameThisLocationString = res.getString(R.string.named_location_name_placeholder);
  }

  @Override
  public void unbind() {
    NamedLocationEditBaseFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every view field reads null, which the fragment's null checks guard against.
    target.commonToolbar = null;
    target.saveLocationButton = null;
    target.addressEditText = null;
    target.addressTextView = null;
    target.nameEditText = null;
    target.nameExistingWarning = null;
    target.suggestionsTextView = null;
    target.namedLocationRecyclerView = null;
    target.namedLocationListLayout = null;
    target.namedLocationEmptyLayout = null;
    target.namedLocationOutageLayout = null;
    target.namedLocationMapLayout = null;
    target.namedLocationMapView = null;
    target.namedLocationRadiusView = null;
    target.actionBarTitle = null;

    // Listeners are cleared through the views kept here, since the target's fields are already
    // null.
    viewSaveLocation.setOnClickListener(null);
    viewSaveLocation = null;
    viewAddressText.setOnClickListener(null);
    viewAddressText = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
