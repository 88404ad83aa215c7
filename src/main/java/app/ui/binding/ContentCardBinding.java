/*
 * Holds references to the twenty children of the content card layout, plus its ConstraintLayout
 * root, so callers can fill in the card without calling findViewById. inflate creates the tree
 * from R.layout.content_card, adds it to a parent if asked, and passes it to bind. bind looks up
 * each child by ID in a fixed order and constructs the binding only once all twenty are found.
 * Because the constructor is private, every instance has every field set to a view that was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.cyronia.mileiq.R;
import androidx.viewbinding.ViewBindings; // was viewutil.ViewFinder

public final class ContentCardBinding {
  /**
   * Exposed only through getRoot; the cast at the end of bind requires the inflated root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  /**
   * Bound to the Button with ID content_card_actions_button.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView statusImage;

  /**
   * Holds the TextView with ID content_card_address.
   */
  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView badgeImage;

  /**
   * labelText holds the view with ID content_card_title.
   */
  @NonNull
  public final TextView labelText;

  /**
   * detailText holds the view with ID content_card_status_text.
   */
  @NonNull
  public final TextView detailText;

  /**
   * valueText holds content_card_trips, and unitText holds content_card_trips_text.
   */
  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView footerText;

  /**
   * footerLayout and bodyLayout are found by the IDs content_card_container_footer and
   * content_card_container, and both must be ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ConstraintLayout bodyLayout;

  /**
   * Holds the view with ID content_card_time_border. The lookup's generic type makes it a
   * TextView, so a view of another type under that ID fails with ClassCastException at the
   * assignment.
   */
  @NonNull
  public final TextView extraText;

  private ContentCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull ImageView avatarImage, @NonNull TextView nameText, @NonNull Button actionButton,
      @NonNull TextView timeText, @NonNull ImageView statusImage, @NonNull TextView summaryText,
      @NonNull ImageView thumbnailImage, @NonNull ImageView arrowImage,
      @NonNull ImageView badgeImage, @NonNull TextView labelText, @NonNull TextView detailText,
      @NonNull TextView valueText, @NonNull TextView unitText, @NonNull ImageView iconImage,
      @NonNull TextView footerText, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView captionText, @NonNull ConstraintLayout bodyLayout,
      @NonNull TextView extraText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.actionButton = actionButton;
    this.timeText = timeText;
    this.statusImage = statusImage;
    this.summaryText = summaryText;
    this.thumbnailImage = thumbnailImage;
    this.arrowImage = arrowImage;
    this.badgeImage = badgeImage;
    this.labelText = labelText;
    this.detailText = detailText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.iconImage = iconImage;
    this.footerText = footerText;
    this.footerLayout = footerLayout;
    this.captionText = captionText;
    this.bodyLayout = bodyLayout;
    this.extraText = extraText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.content_card, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent is dereferenced here, so that combination needs a
      // non-null parent.
      parent.addView(root);
    }
    // bind runs after the add, so a missing child throws while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ContentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups follow field order, and id is reassigned before each one so that after a break it
      // names exactly the view that was absent.
      id = R.id.content_card_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.content_card_avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.content_card_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.content_card_actions_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.content_card_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.content_card_status;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.content_card_address;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.content_card_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.content_card_arrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.content_card_badge;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.content_card_title;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.content_card_status_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.content_card_trips;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.content_card_trips_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.content_card_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_card_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.content_card_container_footer;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.content_card_subtext;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.content_card_container;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.content_card_time_border;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      // The root is cast only after all twenty lookups succeed, so a root of the wrong type with
      // all children present fails here with ClassCastException.
      return new ContentCardBinding((ConstraintLayout) rootView, headerText, avatarImage, nameText,
          actionButton, timeText, statusImage, summaryText, thumbnailImage, arrowImage, badgeImage,
          labelText, detailText, valueText, unitText, iconImage, footerText, footerLayout,
          captionText, bodyLayout, extraText);
    }
    // Example: if header, avatar and name are found but content_card_actions_button is not, id
    // holds that ID, the remaining sixteen lookups never run, and the message is "Missing required
    // view with ID: " followed by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
