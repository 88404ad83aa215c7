/*
 * Wraps a layout whose root is a ConstraintLayout with four required children and exposes them as
 * typed fields. The inflate overloads create the view and pass it to bind. bind checks each child
 * in turn, casts the root, and throws with the resource name of the first child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.components.BrandButton;

import androidx.viewbinding.ViewBindings;

public final class BrandButtonItemBinding {
   public final BrandButton brandButton;

   public final TextView headerText;

   public final ImageView iconImage;

   private final ConstraintLayout rootView;

   public final TextView valueText;

   private BrandButtonItemBinding(ConstraintLayout rootView, BrandButton brandButton, TextView headerText, ImageView iconImage, TextView valueText) {
      this.rootView = rootView;
      this.brandButton = brandButton;
      this.headerText = headerText;
      this.iconImage = iconImage;
      this.valueText = valueText;
   }

   /**
    * Each assignment to id comes before its lookup, so the final throw reports exactly the child
    * that was missing. For example, a missing iconImage leaves id at that view's value.
    */
   public static BrandButtonItemBinding bind(View view) {
      int id = 2131361892;
      BrandButton brandButton = (BrandButton)ViewBindings.findChildViewById(view, 2131361892);
      if (brandButton != null) {
         id = 2131361893;
         TextView headerText = (TextView)ViewBindings.findChildViewById(view, 2131361893);
         if (headerText != null) {
            id = 2131361894;
            ImageView iconImage = (ImageView)ViewBindings.findChildViewById(view, 2131361894);
            if (iconImage != null) {
               id = 2131361895;
               TextView valueText = (TextView)ViewBindings.findChildViewById(view, 2131361895);
               if (valueText != null) {
                  // The root is cast here, so binding any view that is not a ConstraintLayout
                  // throws ClassCastException even after all four children are found.
                  return new BrandButtonItemBinding((ConstraintLayout)view, brandButton, headerText, iconImage, valueText);
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static BrandButtonItemBinding inflate(LayoutInflater inflater) {
      // With a null parent, the inflated root gets no layout params from a parent and is not
      // attached.
      return inflate(inflater, null, false);
   }

   public static BrandButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false, so inflate returns the layout's own root rather than parent;
      // parent, if given, only supplies layout params. Attaching is then done by hand, which needs
      // a non-null parent when attachToParent is true.
      View view = inflater.inflate(2131558449, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
