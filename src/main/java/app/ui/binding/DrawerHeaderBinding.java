/*
 * Binds the drawer header layout once, from an already inflated root: each required child is
 * looked up by id, the first absent one aborts with an exception naming it, and the subscription
 * row is wrapped in its own nested binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of the side menu's header (drawer_header): version and organisation lines, the
 * unlimited-drives row and the menu list.
 */
public final class DrawerHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orgName;

  @NonNull
  public final TextView leftmenuVersion;

  @NonNull
  public final CheckableRowBinding2 headerSection;

  @NonNull
  public final View menuBottomDivider;

  @NonNull
  public final RecyclerView recyclerView;

  private DrawerHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView orgName,
      @NonNull TextView leftmenuVersion, @NonNull CheckableRowBinding2 headerSection,
      @NonNull View menuBottomDivider, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.orgName = orgName;
    this.leftmenuVersion = leftmenuVersion;
    this.headerSection = headerSection;
    this.menuBottomDivider = menuBottomDivider;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the missing view's
    // id, so one throw site serves all five lookups.
    missingId: {
      id = R.id.org_name;
      // ViewBindings.findChildViewById searches the root's children, not the root itself.
      TextView orgName = ViewBindings.findChildViewById(rootView, id);
      if (orgName == null) {
        break missingId;
      }
      id = R.id.leftmenu_version;
      TextView leftmenuVersion = ViewBindings.findChildViewById(rootView, id);
      if (leftmenuVersion == null) {
        break missingId;
      }
      id = R.id.subscriptionLayout;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The included row's root is handed to CheckableRowBinding2.bind for its own views.
      CheckableRowBinding2 binding_headerSection = CheckableRowBinding2.bind(headerSection);
      id = R.id.menu_bottom_divider;
      View menuBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (menuBottomDivider == null) {
        break missingId;
      }
      id = R.id.leftmenu_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new DrawerHeaderBinding((LinearLayout) rootView, orgName, leftmenuVersion,
          binding_headerSection, menuBottomDivider, recyclerView);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
