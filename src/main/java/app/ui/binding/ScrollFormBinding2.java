/*
 * Binds a layout whose root is a ScrollView and exposes its sixteen required children as final
 * typed fields. The children include two buttons, a checkbox, text views, two guidelines, an image
 * and several plain views. inflate builds the tree from a fixed layout resource, optionally adds
 * it to parent, and passes the root to bind. bind finds each child by ID in a set order, casting
 * where a concrete class is declared. It either returns a binding with every field set or throws a
 * NullPointerException naming the first ID it could not find. One of the IDs comes from the
 * imported R class rather than a numeric literal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Guideline;

import butterknife.R;

public final class ScrollFormBinding2 {
  /**
   * Holds the ScrollView that bind received, kept private and reached through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and the other plain View fields are looked up without a cast, so any view class
   * under their IDs satisfies the lookup.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final AppCompatCheckBox optInCheckBox;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView summaryText;

  /**
   * Guidelines are views as well, so they must exist under their IDs like any visible child, or
   * bind fails.
   */
  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final View spacer;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View footerSpacer;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView titleText;

  /**
   * The constructor is private and only bind calls it, after every lookup has succeeded, so no
   * field is ever null.
   */
  private ScrollFormBinding2(@NonNull ScrollView rootView, @NonNull View topDivider,
      @NonNull View sectionDivider, @NonNull Button saveButton,
      @NonNull AppCompatCheckBox optInCheckBox, @NonNull View separator, @NonNull TextView noteText,
      @NonNull TextView summaryText, @NonNull Guideline startGuide, @NonNull Guideline endGuide,
      @NonNull ImageView heroImage, @NonNull View spacer, @NonNull Button cancelButton,
      @NonNull View footerDivider, @NonNull View footerSpacer, @NonNull TextView captionText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.sectionDivider = sectionDivider;
    this.saveButton = saveButton;
    this.optInCheckBox = optInCheckBox;
    this.separator = separator;
    this.noteText = noteText;
    this.summaryText = summaryText;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.heroImage = heroImage;
    this.spacer = spacer;
    this.cancelButton = cancelButton;
    this.footerDivider = footerDivider;
    this.footerSpacer = footerSpacer;
    this.captionText = captionText;
    this.titleText = titleText;
  }

  /**
   * Returns the same ScrollView object that bind was given, with no further lookup.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the new ScrollView root rather than
    // parent.
    View root = inflater.inflate(2131558585, parent, false);
    // parent is dereferenced here, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups start from rootView and run in the order below. The first null result ends the search,
   * and the later children are not looked up.
   */
  @NonNull
  public static ScrollFormBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each break leaves id holding the ID that failed, and the error code after this block reads
    // it.
    missingId: {
      id = 2131361934;
      View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131361966;
      View sectionDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = 2131361982;
      Button saveButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131361983;
      // The cast requires an AppCompatCheckBox or a subclass. A plain CheckBox under this ID would
      // throw ClassCastException here instead of being reported as missing.
      AppCompatCheckBox optInCheckBox = (AppCompatCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (optInCheckBox == null) {
        break missingId;
      }

      id = 2131362387;
      View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362389;
      TextView noteText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = 2131362544;
      TextView summaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131362638;
      // Cast to the ConstraintLayout Guideline class. Like the other typed lookups, a view of
      // another class under this ID fails at the cast.
      Guideline startGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = 2131362639;
      Guideline endGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = 2131362792;
      ImageView heroImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = 2131363012;
      View spacer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131363013;
      Button cancelButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131363330;
      View footerDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = 2131363331;
      View footerSpacer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerSpacer == null) {
        break missingId;
      }

      id = 2131363385;
      TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // This ID is taken from the imported R class instead of being written as a number. The
      // lookup and the failure path are the same as for the other children.
      id = R.id.title;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all sixteen children have been found.
      return new ScrollFormBinding2((ScrollView) rootView, topDivider, sectionDivider, saveButton,
          optInCheckBox, separator, noteText, summaryText, startGuide, endGuide, heroImage, spacer,
          cancelButton, footerDivider, footerSpacer, captionText, titleText);
    }
    // id is the first ID that was not found, including the case where it is the R-class title ID.
    // The message carries its resource name rather than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
