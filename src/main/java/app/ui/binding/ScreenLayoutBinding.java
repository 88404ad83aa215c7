/*
 * Binds the screen layout, whose LinearLayout root contains, among others, an AppBarLayout, a
 * Toolbar, two RecyclerViews, two EditTexts with icons, dividers and constraint Groups, several
 * TextViews, a ScrollView and a ConstraintLayout. inflate creates the tree from
 * R.layout.screen_layout and passes it to bind. bind resolves twenty children by ID in a fixed
 * order and constructs the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;
import androidx.viewbinding.ViewBindings; // was viewutil.ViewFinder

public final class ScreenLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView emptyText;

  /**
   * searchEdit, clearImage, searchDivider and searchGroup come from keyword_input, clear_icon,
   * search_divider and container_upper_search.
   */
  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView clearImage;

  /**
   * Typed as plain View, so a view of any type with this ID passes the lookup.
   */
  @NonNull
  public final View searchDivider;

  /**
   * Group is a ConstraintLayout helper that applies its visibility to the views it references;
   * which views those are is set in the layout.
   */
  @NonNull
  public final Group searchGroup;

  /**
   * Holds upper_search_title. noteEdit, noteImage, noteDivider and noteGroup come from
   * upper_input, upper_icon, container_upper_divider and container_upper_text.
   */
  @NonNull
  public final TextView filterText;

  @NonNull
  public final EditText noteEdit;

  @NonNull
  public final ImageView noteImage;

  @NonNull
  public final View noteDivider;

  @NonNull
  public final Group noteGroup;

  /**
   * sortText, countText and menuImage hold container_subtext, container_subtext_badge and
   * container_subtext_icon.
   */
  @NonNull
  public final TextView sortText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView menuImage;

  /**
   * Holds list_detail, and footerText holds detail_footer.
   */
  @NonNull
  public final RecyclerView secondaryListView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Holds the view with ID linear_layout. The lookup's type, not the ID, fixes its class, so a
   * view of another type there fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: bind calls it only after all twenty lookups are non-null.
   */
  private ScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RecyclerView listView, @NonNull TextView emptyText, @NonNull EditText searchEdit,
      @NonNull ImageView clearImage, @NonNull View searchDivider, @NonNull Group searchGroup,
      @NonNull TextView filterText, @NonNull EditText noteEdit, @NonNull ImageView noteImage,
      @NonNull View noteDivider, @NonNull Group noteGroup, @NonNull TextView sortText,
      @NonNull TextView countText, @NonNull ImageView menuImage,
      @NonNull RecyclerView secondaryListView, @NonNull TextView footerText,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout contentLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.listView = listView;
    this.emptyText = emptyText;
    this.searchEdit = searchEdit;
    this.clearImage = clearImage;
    this.searchDivider = searchDivider;
    this.searchGroup = searchGroup;
    this.filterText = filterText;
    this.noteEdit = noteEdit;
    this.noteImage = noteImage;
    this.noteDivider = noteDivider;
    this.noteGroup = noteGroup;
    this.sortText = sortText;
    this.countText = countText;
    this.menuImage = menuImage;
    this.secondaryListView = secondaryListView;
    this.footerText = footerText;
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups run in field order; id is set before each one so that a break reports the view
      // that failed.
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.keyword_input;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.clear_icon;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.search_divider;
      View searchDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchDivider == null) {
        break missingId;
      }

      id = R.id.container_upper_search;
      Group searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }

      id = R.id.upper_search_title;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.upper_input;
      EditText noteEdit = ViewBindings.findChildViewById(rootView, id);
      if (noteEdit == null) {
        break missingId;
      }

      id = R.id.upper_icon;
      ImageView noteImage = ViewBindings.findChildViewById(rootView, id);
      if (noteImage == null) {
        break missingId;
      }

      id = R.id.container_upper_divider;
      View noteDivider = ViewBindings.findChildViewById(rootView, id);
      if (noteDivider == null) {
        break missingId;
      }

      id = R.id.container_upper_text;
      Group noteGroup = ViewBindings.findChildViewById(rootView, id);
      if (noteGroup == null) {
        break missingId;
      }

      id = R.id.container_subtext;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.container_subtext_badge;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.container_subtext_icon;
      ImageView menuImage = ViewBindings.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      id = R.id.list_detail;
      RecyclerView secondaryListView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryListView == null) {
        break missingId;
      }

      id = R.id.detail_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a non-LinearLayout root fails here
      // with ClassCastException.
      return new ScreenLayoutBinding((LinearLayout) rootView, appBar, listView, emptyText, searchEdit,
          clearImage, searchDivider, searchGroup, filterText, noteEdit, noteImage, noteDivider,
          noteGroup, sortText, countText, menuImage, secondaryListView, footerText, scrollView,
          contentLayout, toolbar);
    }
    // Example: if appbar, list and empty_text are found but keyword_input is not, the message
    // names keyword_input. toolbar, the last lookup, is reported only when the first nineteen were
    // all present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
