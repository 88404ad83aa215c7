/*
 * Binds a DriveVehicleView root to its ten children: a button, two plain View children, a
 * RecyclerView, three text views, two image views and a LinearLayout container. inflate builds the
 * layout and hands the root to bind. bind looks each child up by id in sequence and returns a
 * populated instance only when every one is found. The first missing child ends the search, and
 * its resource name is thrown in a NullPointerException. The root is typed as DriveVehicleView, so
 * getRoot gives callers that view type directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.drivelist.unclassified.view.vehicles.DriveVehicleView;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class DriveVehicleBinding {
  @NonNull
  private final DriveVehicleView rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView vehicleList;

  private DriveVehicleBinding(@NonNull DriveVehicleView rootView, @NonNull Button actionButton,
      @NonNull View separator, @NonNull RecyclerView vehicleList, @NonNull TextView titleText,
      @NonNull ImageView iconStart, @NonNull ImageView iconEnd, @NonNull TextView subtitleText,
      @NonNull LinearLayout container, @NonNull TextView footerText,
      @NonNull View footerDivider) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.separator = separator;
    this.vehicleList = vehicleList;
    this.titleText = titleText;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.subtitleText = subtitleText;
    this.container = container;
    this.footerText = footerText;
    this.footerDivider = footerDivider;
  }

  @NonNull
  public DriveVehicleView getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout parameters. The root is attached below when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(2131558639, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriveVehicleBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in a fixed order, and each sets id first. A missing vehicleList, for
    // example, leaves id at that list's id, and the seven later lookups are skipped.
    missingId: {
      id = 2131361919;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362019;
      // Looked up as a plain View with no cast, so any widget type under this id is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362451;
      // The RecyclerView is only referenced here; bind sets no adapter or layout manager on it.
      RecyclerView vehicleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (vehicleList == null) {
        break missingId;
      }

      id = 2131362543;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362759;
      ImageView iconStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = 2131363007;
      ImageView iconEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = 2131363008;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363380;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131363384;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131363550;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The root cast is unchecked. Constructor arguments follow lookup order, and since several
      // share a type, reordering them would compile yet assign views to the wrong fields.
      return new DriveVehicleBinding((DriveVehicleView) rootView, actionButton, separator,
          vehicleList, titleText, iconStart, iconEnd, subtitleText, container, footerText,
          footerDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
