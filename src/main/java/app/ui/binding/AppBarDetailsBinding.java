/*
 * Holds typed references to the views of the app_bar_details layout so callers read fields instead
 * of searching the tree themselves. inflate creates the tree and passes it to bind, or a caller
 * passes an existing tree straight to bind. bind looks up the 22 child views in a fixed order,
 * stops at the first one that is absent, and throws a NullPointerException naming that id. Only
 * when every child is found does it call the private constructor, which sets each final field
 * once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class AppBarDetailsBinding {
  /**
   * The same object that was passed to bind, cast to LinearLayout; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BrandButton primaryButton;

  @NonNull
  public final BrandButton secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View divider;

  @NonNull
  public final BrandButton actionButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Bound from R.id.detailsToolbar, not from an id matching the field name, so renaming the id in
   * the layout means changing the lookup in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  @NonNull
  public final TextView valueThree;

  @NonNull
  public final TextView valueFour;

  @NonNull
  public final TextView valueFive;

  @NonNull
  public final TextView valueSix;

  @NonNull
  public final TextView valueSeven;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView valueEight;

  private AppBarDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull BrandButton primaryButton, @NonNull BrandButton secondaryButton,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View divider,
      @NonNull BrandButton actionButton, @NonNull TextView footerText,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull ProgressBar progressBar, @NonNull View separator,
      @NonNull TextView valueOne, @NonNull TextView valueTwo, @NonNull TextView valueThree,
      @NonNull TextView valueFour, @NonNull TextView valueFive, @NonNull TextView valueSix,
      @NonNull TextView valueSeven, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView valueEight) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.actionButton = actionButton;
    this.footerText = footerText;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.progressBar = progressBar;
    this.separator = separator;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.valueFour = valueFour;
    this.valueFive = valueFive;
    this.valueSix = valueSix;
    this.valueSeven = valueSeven;
    this.contentLayout = contentLayout;
    this.valueEight = valueEight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, yet a non-null parent still lets
    // it build the root's layout params from the parent's type; attaching is then done once, by
    // addView below.
    View root = inflater.inflate(R.layout.app_bar_details, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // The fresh tree goes through the same checks as any tree given to bind, so a layout that
    // lacks one of the ids throws here.
    return bind(root);
  }

  @NonNull
  public static AppBarDetailsBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    // Each step sets id before its lookup and breaks out on null, so after the block id holds the
    // first missing view. For example, if subtitleText is absent, id is R.id.subtitleText, the 18
    // later lookups are skipped and the message names subtitleText. A full match returns from
    // inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.primaryButton;
      // findChildViewById searches beneath rootView; a view found with this id but of another
      // class fails the cast with ClassCastException instead of the missing-view exception.
      BrandButton primaryButton = (BrandButton) ViewBindings.findChildViewById(rootView, R.id.primaryButton);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      BrandButton secondaryButton = (BrandButton) ViewBindings.findChildViewById(rootView, R.id.secondaryButton);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitleText);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.divider;
      // Kept as a plain View with no cast, so any widget type with this id satisfies the lookup;
      // separator below works the same way.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.actionButton;
      BrandButton actionButton = (BrandButton) ViewBindings.findChildViewById(rootView, R.id.actionButton);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.footerText);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.appBar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detailsToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.detailsToolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.labelOne);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.labelTwo);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);
      if (separator == null) {
        break missingId;
      }

      id = R.id.valueOne;
      TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueOne);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.valueTwo;
      TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueTwo);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.valueThree;
      TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueThree);
      if (valueThree == null) {
        break missingId;
      }

      id = R.id.valueFour;
      TextView valueFour = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueFour);
      if (valueFour == null) {
        break missingId;
      }

      id = R.id.valueFive;
      TextView valueFive = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueFive);
      if (valueFive == null) {
        break missingId;
      }

      id = R.id.valueSix;
      TextView valueSix = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueSix);
      if (valueSix == null) {
        break missingId;
      }

      id = R.id.valueSeven;
      TextView valueSeven = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueSeven);
      if (valueSeven == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.contentLayout);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.valueEight;
      TextView valueEight = (TextView) ViewBindings.findChildViewById(rootView, R.id.valueEight);
      if (valueEight == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new AppBarDetailsBinding((LinearLayout) rootView, primaryButton, secondaryButton,
          titleText, subtitleText, divider, actionButton, footerText, appBar, toolbar, labelOne,
          labelTwo, progressBar, separator, valueOne, valueTwo, valueThree, valueFour, valueFive,
          valueSix, valueSeven, contentLayout, valueEight);
    }
    // getResourceName turns the int id into its full resource name, package and type included,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
