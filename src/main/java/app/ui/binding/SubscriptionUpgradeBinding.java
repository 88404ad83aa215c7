/*
 * Binds a subscription upgrade layout with a ConstraintLayout root: two
 * SubscriptionUpgradeRadioButtonRedesign options, a continue button, several text views and a
 * divider. inflate builds the tree and passes its root to bind. bind looks up nine child views by
 * id in a fixed order and throws naming the first missing id; otherwise it builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.subscription.SubscriptionUpgradeRadioButtonRedesign;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class SubscriptionUpgradeBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * One of two fields of the same custom type; only the id each is found under in bind tells them
   * apart.
   */
  @NonNull
  public final SubscriptionUpgradeRadioButtonRedesign redesignOption;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView detailText;

  /**
   * Declared as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final SubscriptionUpgradeRadioButtonRedesign alternateOption;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  /**
   * Only stores its arguments. The two option parameters and the five TextView parameters share
   * types, so a reordered call in bind would compile but swap views.
   */
  private SubscriptionUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubscriptionUpgradeRadioButtonRedesign redesignOption,
      @NonNull Button continueButton, @NonNull TextView priceText, @NonNull TextView detailText,
      @NonNull View divider, @NonNull TextView labelText,
      @NonNull SubscriptionUpgradeRadioButtonRedesign alternateOption, @NonNull TextView noteText,
      @NonNull TextView footerText) {
    this.root = rootView;
    this.redesignOption = redesignOption;
    this.continueButton = continueButton;
    this.priceText = priceText;
    this.detailText = detailText;
    this.divider = divider;
    this.labelText = labelText;
    this.alternateOption = alternateOption;
    this.noteText = noteText;
    this.footerText = footerText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SubscriptionUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558614, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionUpgradeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = 2131361953;
      // The generic lookup result is cast to the custom option type, so a view of another class
      // under this id throws ClassCastException.
      SubscriptionUpgradeRadioButtonRedesign redesignOption = ViewBindings.findChildViewById(rootView, id);
      if (redesignOption == null) {
        break missingId;
      }

      id = 2131362037;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = 2131362389;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131362415;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131362623;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362641;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362898;
      // Uses a different id from redesignOption, so the two options are distinct views even though
      // they share a type.
      SubscriptionUpgradeRadioButtonRedesign alternateOption = ViewBindings.findChildViewById(rootView, id);
      if (alternateOption == null) {
        break missingId;
      }

      id = 2131363120;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = 2131363504;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException unless
      // the root is a ConstraintLayout.
      return new SubscriptionUpgradeBinding((ConstraintLayout) rootView, redesignOption,
          continueButton, priceText, detailText, divider, labelText, alternateOption, noteText,
          footerText);
    }
    // Turns the id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
