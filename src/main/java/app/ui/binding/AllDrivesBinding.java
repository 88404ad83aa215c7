/*
 * Wraps one inflated layout, whose root is a CoordinatorLayout, and exposes its nineteen required
 * children as final typed fields so callers do not have to look them up. inflate builds the view
 * tree from a fixed layout resource, adds it to parent if asked, and passes the new root to bind.
 * bind searches the root for each child by ID in a set order. It wraps six of the children in
 * their own binding classes, and it creates an instance only after every lookup has succeeded. If
 * a child is not found, the search stops there and a NullPointerException names that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyronia.mileiq.components.v2.NestedRecyclerView;
import com.cyronia.mileiq.drivelist.unclassified.view.AllDrivesClassifiedView;
import com.cyronia.mileiq.drivelist.unclassified.view.DrivesListEmptyView;

public final class AllDrivesBinding {
  /**
   * Holds the view that bind received, kept private and reached through getRoot. bind casts it to
   * CoordinatorLayout only after all children are found, so a root of another class fails at that
   * point with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AllDrivesClassifiedView classifiedDrives;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final View dividerView;

  /**
   * Holds a binding object, not a view. bind builds it by passing the child found under its ID to
   * ClassifyHintBinding.bind, and that object's own fields give access to the child's inner views.
   */
  @NonNull
  public final ClassifyHintBinding header;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Built the same way as header, but through TitledButtonBinding.bind on the child found under
   * its ID.
   */
  @NonNull
  public final TitledButtonBinding summary;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final DrivesListEmptyView emptyView;

  @NonNull
  public final NestedRecyclerView drivesList;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ToolbarHeaderBinding filterBar;

  @NonNull
  public final TripHeaderBinding driveItem;

  @NonNull
  public final LinearButtonBinding chartPanel;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ConstraintTextBinding statusPanel;

  @NonNull
  public final TextView statusText;

  /**
   * The constructor is private, so bind is the only way to get an instance. Each argument is
   * stored as given, which keeps every public field non-null and fixed for the life of the
   * binding.
   */
  private AllDrivesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AllDrivesClassifiedView classifiedDrives, @NonNull ImageView headerImage,
      @NonNull TextView titleText, @NonNull FrameLayout contentFrame,
      @NonNull FrameLayout footerFrame, @NonNull View dividerView, @NonNull ClassifyHintBinding header,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TitledButtonBinding summary,
      @NonNull AppBarLayout appBar, @NonNull DrivesListEmptyView emptyView,
      @NonNull NestedRecyclerView drivesList, @NonNull View bottomDivider,
      @NonNull ToolbarHeaderBinding filterBar, @NonNull TripHeaderBinding driveItem,
      @NonNull LinearButtonBinding chartPanel, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ConstraintTextBinding statusPanel, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.classifiedDrives = classifiedDrives;
    this.headerImage = headerImage;
    this.titleText = titleText;
    this.contentFrame = contentFrame;
    this.footerFrame = footerFrame;
    this.dividerView = dividerView;
    this.header = header;
    this.collapsingToolbar = collapsingToolbar;
    this.summary = summary;
    this.appBar = appBar;
    this.emptyView = emptyView;
    this.drivesList = drivesList;
    this.bottomDivider = bottomDivider;
    this.filterBar = filterBar;
    this.driveItem = driveItem;
    this.chartPanel = chartPanel;
    this.refreshLayout = refreshLayout;
    this.statusPanel = statusPanel;
    this.statusText = statusText;
  }

  /**
   * Returns the exact view object passed to bind, already typed as CoordinatorLayout, so callers
   * need no cast.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllDrivesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false, so LayoutInflater returns the new layout root
    // rather than parent. When parent is given, it still supplies the layout parameters for that
    // root.
    View root = inflater.inflate(2131558582, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here. The
    // root is added before bind runs, so bind sees the same tree whether or not it is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Never returns null: it either returns a binding with every field set or throws. rootView must
   * be the CoordinatorLayout root of this layout, and a null result from
   * ViewBindings.findChildViewById counts as a missing child.
   */
  @NonNull
  public static AllDrivesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the ID it just
    // tried. The block's only normal exit is the return at its end.
    missingId: {
      id = 2131361940;
      // Typed lookups are cast at once. A view that exists under this ID but has another class
      // throws ClassCastException here instead of producing the missing-view error.
      AllDrivesClassifiedView classifiedDrives = (AllDrivesClassifiedView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (classifiedDrives == null) {
        break missingId;
      }

      // Lookups run in the listed order, so when several children are missing, only the earliest
      // one in this sequence is reported and the later ones are never searched.
      id = 2131361984;
      ImageView headerImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = 2131361985;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362021;
      FrameLayout contentFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131362125;
      FrameLayout footerFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = 2131362126;
      // Looked up as a plain View with no cast, so any view class under this ID is accepted.
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131362128;
      View header = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The container is first found as a plain View and null-checked, and only then passed to the
      // nested bind. A missing container is therefore reported under its own ID.
      ClassifyHintBinding headerBinding = ClassifyHintBinding.bind(header);

      id = 2131362140;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = 2131362397;
      View summary = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }
      TitledButtonBinding summaryBinding = TitledButtonBinding.bind(summary);

      id = 2131362481;
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = 2131362483;
      DrivesListEmptyView emptyView = (DrivesListEmptyView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131362484;
      NestedRecyclerView drivesList = (NestedRecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (drivesList == null) {
        break missingId;
      }

      id = 2131362491;
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131362590;
      View filterBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }
      // Same pattern as header: the filterBar child is wrapped by ToolbarHeaderBinding.bind after
      // its null check.
      ToolbarHeaderBinding filterBarBinding = ToolbarHeaderBinding.bind(filterBar);

      id = 2131362778;
      View driveItem = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (driveItem == null) {
        break missingId;
      }
      TripHeaderBinding driveItemBinding = TripHeaderBinding.bind(driveItem);

      id = 2131363000;
      View chartPanel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chartPanel == null) {
        break missingId;
      }
      LinearButtonBinding chartPanelBinding = LinearButtonBinding.bind(chartPanel);

      id = 2131363476;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131363501;
      View statusPanel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusPanel == null) {
        break missingId;
      }
      ConstraintTextBinding statusPanelBinding = ConstraintTextBinding.bind(statusPanel);

      id = 2131363573;
      TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. The root is cast here, after the children,
      // so a wrong root class is detected last.
      return new AllDrivesBinding((CoordinatorLayout) rootView, classifiedDrives, headerImage,
          titleText, contentFrame, footerFrame, dividerView, headerBinding, collapsingToolbar,
          summaryBinding, appBar, emptyView, drivesList, bottomDivider, filterBarBinding,
          driveItemBinding, chartPanelBinding, refreshLayout, statusPanelBinding, statusText);
    }
    // id holds the first ID that was not found. getResourceName turns it into the
    // package:type/entry form used in the message. For example, if only the third lookup fails,
    // the first two succeed, the rest never run, and the message names the third ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
