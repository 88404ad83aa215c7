/*
 * Binds an existing LinearLayout screen with a toolbar, a RecyclerView list, a separator view and
 * three text views. Like ToolbarListBinding it has only bind(), and it shares that class's toolbar
 * ID constant, but it requires six children. Lookups run in a fixed order, and the first absent
 * one aborts with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class ToolbarRecyclerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View monthListSeparator;

  @NonNull
  public final TextView noDataMessageText;

  @NonNull
  public final RecyclerView monthsList;

  @NonNull
  public final TextView orqNameText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow the lookup order in bind(), not the field declaration order; keep the two in
   * step when adding a view.
   */
  private ToolbarRecyclerBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText,
      @NonNull View monthListSeparator, @NonNull RecyclerView monthsList, @NonNull TextView noDataMessageText,
      @NonNull TextView orqNameText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.monthListSeparator = monthListSeparator;
    this.monthsList = monthsList;
    this.noDataMessageText = noDataMessageText;
    this.orqNameText = orqNameText;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362390;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131362886;
      // Held as plain View, so any view type with this ID passes; only a missing view fails.
      View monthListSeparator = ViewBindings.findChildViewById(rootView, id);
      if (monthListSeparator == null) {
        break missingId;
      }

      id = 2131362899;
      RecyclerView monthsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (monthsList == null) {
        break missingId;
      }

      id = 2131362999;
      TextView noDataMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noDataMessageText == null) {
        break missingId;
      }

      id = 2131363046;
      TextView orqNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orqNameText == null) {
        break missingId;
      }

      id = 2131363542;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six lookups succeed, so a wrong root type
      // shows up as ClassCastException rather than the missing-view message.
      return new ToolbarRecyclerBinding((LinearLayout) rootView, descriptionText, monthListSeparator, monthsList,
          noDataMessageText, orqNameText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
