/*
 * Maps the thirty required child views of one layout onto final typed fields. The root itself is
 * typed as UnclassifiedDriveItemView. inflate builds the tree from a fixed layout resource,
 * optionally adds it to parent, and passes the root to bind. bind looks up every child from the
 * root in a fixed order, casts the typed ones, and builds the binding only when none is missing.
 * Otherwise it throws a NullPointerException whose message gives the resource name of the first ID
 * not found. No child is wrapped in a nested binding here; every field is a direct view reference.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.cyronia.mileiq.drivelist.unclassified.view.UnclassifiedDriveItemView;

public final class UnclassifiedDriveItemBinding {
  /**
   * Holds the custom root view, so getRoot hands callers an UnclassifiedDriveItemView without a
   * cast. bind fails with ClassCastException if the root has any other class.
   */
  @NonNull
  private final UnclassifiedDriveItemView rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Looked up as a plain View, as are bottomDivider and actionDivider, so any view class under
   * these IDs is accepted.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * The lookup casts to the Material TabLayout, so the view under this ID must be that class or a
   * subclass.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconPrimary;

  @NonNull
  public final ImageView iconSecondary;

  @NonNull
  public final ImageView iconTertiary;

  @NonNull
  public final TextView primaryLabel;

  @NonNull
  public final TextView secondaryLabel;

  @NonNull
  public final LinearLayout detailsRow;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final FrameLayout badgeFrame;

  /**
   * Cast to the androidx CardView class. Its contents, such as cardRow and amountText, are looked
   * up from the root rather than from this card.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout cardRow;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView footerIcon1;

  @NonNull
  public final ImageView footerIcon2;

  @NonNull
  public final ImageView footerIcon3;

  @NonNull
  public final TextView footerLabel1;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final TextView footerLabel2;

  /**
   * Any Button subclass under this ID passes the cast in bind.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final View actionDivider;

  @NonNull
  public final TextView actionLabel;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final TextView actionHint;

  /**
   * The constructor is private, so bind is the only source of instances, and it passes a non-null
   * view for every parameter. Each value is stored as given.
   */
  private UnclassifiedDriveItemBinding(@NonNull UnclassifiedDriveItemView rootView,
      @NonNull TextView titleText, @NonNull View topDivider, @NonNull View bottomDivider,
      @NonNull TabLayout tabs, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView iconPrimary, @NonNull ImageView iconSecondary,
      @NonNull ImageView iconTertiary, @NonNull TextView primaryLabel,
      @NonNull TextView secondaryLabel, @NonNull LinearLayout detailsRow,
      @NonNull ImageView statusIcon, @NonNull TextView statusLabel, @NonNull FrameLayout badgeFrame,
      @NonNull CardView card, @NonNull LinearLayout cardRow, @NonNull TextView amountText,
      @NonNull TextView dateText, @NonNull ConstraintLayout footerLayout,
      @NonNull ImageView footerIcon1, @NonNull ImageView footerIcon2,
      @NonNull ImageView footerIcon3, @NonNull TextView footerLabel1,
      @NonNull LinearLayout footerRow, @NonNull TextView footerLabel2,
      @NonNull Button actionButton, @NonNull View actionDivider, @NonNull TextView actionLabel,
      @NonNull LinearLayout actionRow, @NonNull TextView actionHint) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.tabs = tabs;
    this.contentLayout = contentLayout;
    this.iconPrimary = iconPrimary;
    this.iconSecondary = iconSecondary;
    this.iconTertiary = iconTertiary;
    this.primaryLabel = primaryLabel;
    this.secondaryLabel = secondaryLabel;
    this.detailsRow = detailsRow;
    this.statusIcon = statusIcon;
    this.statusLabel = statusLabel;
    this.badgeFrame = badgeFrame;
    this.card = card;
    this.cardRow = cardRow;
    this.amountText = amountText;
    this.dateText = dateText;
    this.footerLayout = footerLayout;
    this.footerIcon1 = footerIcon1;
    this.footerIcon2 = footerIcon2;
    this.footerIcon3 = footerIcon3;
    this.footerLabel1 = footerLabel1;
    this.footerRow = footerRow;
    this.footerLabel2 = footerLabel2;
    this.actionButton = actionButton;
    this.actionDivider = actionDivider;
    this.actionLabel = actionLabel;
    this.actionRow = actionRow;
    this.actionHint = actionHint;
  }

  /**
   * Returns the same root object bind received, already typed as UnclassifiedDriveItemView.
   */
  @NonNull
  public UnclassifiedDriveItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnclassifiedDriveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the new root, and parent, when given,
    // only supplies the root's layout parameters.
    View root = inflater.inflate(2131558636, parent, false);
    // A true attachToParent needs a non-null parent. The root is added before bind, and bind then
    // reads the same tree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a binding in which all thirty fields are set, or throws. Because every lookup
   * starts from rootView, bind does not depend on how the children are nested inside
   * contentLayout, card or footerLayout.
   */
  @NonNull
  public static UnclassifiedDriveItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block acts as the single failure exit. Every null check breaks here with id set
    // to the ID just tried, and only a full pass reaches the return.
    missingId: {
      // Children are searched in this listed order, so when several are missing, only the earliest
      // in the sequence is reported.
      id = 2131361948;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362019;
      View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131362022;
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131362023;
      // A view that exists under this ID but is not a TabLayout throws ClassCastException at this
      // cast, not the missing-view NullPointerException.
      TabLayout tabs = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = 2131362045;
      ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362050;
      ImageView iconPrimary = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconPrimary == null) {
        break missingId;
      }

      id = 2131362051;
      ImageView iconSecondary = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconSecondary == null) {
        break missingId;
      }

      id = 2131362052;
      ImageView iconTertiary = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconTertiary == null) {
        break missingId;
      }

      id = 2131362057;
      TextView primaryLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryLabel == null) {
        break missingId;
      }

      id = 2131362345;
      TextView secondaryLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryLabel == null) {
        break missingId;
      }

      id = 2131362346;
      LinearLayout detailsRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailsRow == null) {
        break missingId;
      }

      id = 2131362382;
      ImageView statusIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = 2131362414;
      TextView statusLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = 2131362430;
      FrameLayout badgeFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = 2131362437;
      CardView card = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // Found from rootView like every other child, not from card, even if it sits inside the
      // card.
      id = 2131362705;
      LinearLayout cardRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardRow == null) {
        break missingId;
      }

      id = 2131362706;
      TextView amountText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = 2131362878;
      TextView dateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131363081;
      ConstraintLayout footerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363083;
      ImageView footerIcon1 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerIcon1 == null) {
        break missingId;
      }

      id = 2131363084;
      ImageView footerIcon2 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerIcon2 == null) {
        break missingId;
      }

      id = 2131363085;
      ImageView footerIcon3 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerIcon3 == null) {
        break missingId;
      }

      id = 2131363090;
      TextView footerLabel1 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLabel1 == null) {
        break missingId;
      }

      id = 2131363275;
      LinearLayout footerRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = 2131363276;
      TextView footerLabel2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLabel2 == null) {
        break missingId;
      }

      id = 2131363277;
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // A plain View lookup: only its presence is checked, not its class.
      id = 2131363484;
      View actionDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionDivider == null) {
        break missingId;
      }

      id = 2131363506;
      TextView actionLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionLabel == null) {
        break missingId;
      }

      id = 2131363686;
      LinearLayout actionRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      // The last lookup. If actionHint alone is missing, the twenty-nine lookups before it all
      // succeed and the error names this ID.
      id = 2131363687;
      TextView actionHint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionHint == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed. The root is cast to
      // UnclassifiedDriveItemView only now, so a wrong root class is detected after the children.
      return new UnclassifiedDriveItemBinding((UnclassifiedDriveItemView) rootView, titleText,
          topDivider, bottomDivider, tabs, contentLayout, iconPrimary, iconSecondary, iconTertiary,
          primaryLabel, secondaryLabel, detailsRow, statusIcon, statusLabel, badgeFrame, card,
          cardRow, amountText, dateText, footerLayout, footerIcon1, footerIcon2, footerIcon3,
          footerLabel1, footerRow, footerLabel2, actionButton, actionDivider, actionLabel, actionRow,
          actionHint);
    }
    // id is still the ID of the failed lookup, and getResourceName gives the readable name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
