/*
 * Gives typed access to two parallel groups of views in the card_pair layout, each a card with its
 * own button, image, text and divider, under a LinearLayout root. inflate builds the tree and
 * hands it to bind. bind looks up all ten children in order, the first group before the second,
 * and either returns a binding holding every one or throws a NullPointerException naming the first
 * id that is absent.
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
import androidx.cardview.widget.CardView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class CardPairBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.cardPrimaryButton; both button ids carry a card prefix that their fields drop,
   * while the other eight ids match their field names.
   */
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final CardView primaryCard;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final View primaryDivider;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final View secondaryDivider;

  /**
   * Private; the only caller is bind, after every argument has passed its null check.
   */
  private CardPairBinding(@NonNull LinearLayout rootView, @NonNull Button primaryButton,
      @NonNull CardView primaryCard, @NonNull ImageView primaryImage,
      @NonNull TextView primaryText, @NonNull View primaryDivider,
      @NonNull Button secondaryButton, @NonNull CardView secondaryCard,
      @NonNull ImageView secondaryImage, @NonNull TextView secondaryText,
      @NonNull View secondaryDivider) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.primaryCard = primaryCard;
    this.primaryImage = primaryImage;
    this.primaryText = primaryText;
    this.primaryDivider = primaryDivider;
    this.secondaryButton = secondaryButton;
    this.secondaryCard = secondaryCard;
    this.secondaryImage = secondaryImage;
    this.secondaryText = secondaryText;
    this.secondaryDivider = secondaryDivider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, but with a non-null parent the root still
    // gets layout params built for that parent; the attach, if wanted, is the single addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.card_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPairBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    // id is set before each lookup and the block is left on the first null, so id names the
    // missing view. For example, if primaryImage is absent, id ends as R.id.primaryImage, the
    // seven later lookups never run, and the message names primaryImage.
    missingId: {
      id = R.id.cardPrimaryButton;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.cardPrimaryButton);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.primaryCard;
      CardView primaryCard = (CardView) ViewBindings.findChildViewById(rootView, R.id.primaryCard);
      if (primaryCard == null) {
        break missingId;
      }

      id = R.id.primaryImage;
      ImageView primaryImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.primaryImage);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.primaryText;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, R.id.primaryText);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.primaryDivider;
      // Both dividers stay plain View with no cast, so any widget type with these ids passes.
      View primaryDivider = ViewBindings.findChildViewById(rootView, R.id.primaryDivider);
      if (primaryDivider == null) {
        break missingId;
      }

      id = R.id.cardSecondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.cardSecondaryButton);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryCard;
      CardView secondaryCard = (CardView) ViewBindings.findChildViewById(rootView, R.id.secondaryCard);
      if (secondaryCard == null) {
        break missingId;
      }

      id = R.id.secondaryImage;
      ImageView secondaryImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.secondaryImage);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, R.id.secondaryText);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.secondaryDivider;
      View secondaryDivider = ViewBindings.findChildViewById(rootView, R.id.secondaryDivider);
      if (secondaryDivider == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once every child was found.
      return new CardPairBinding((LinearLayout) rootView, primaryButton, primaryCard, primaryImage,
          primaryText, primaryDivider, secondaryButton, secondaryCard, secondaryImage,
          secondaryText, secondaryDivider);
    }
    // getResourceName gives the full resource name of the failing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
