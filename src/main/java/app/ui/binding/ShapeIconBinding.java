/*
 * Binds a FrameLayout root that contains a ShapeableImageView and an ImageView, both required.
 * bind looks up the shapeable image first, then the ImageView, and throws with the resource name
 * of the first one missing. inflate feeds a freshly inflated view into bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyronia.mileiq.R;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ShapeIconBinding {
   private final FrameLayout rootView;

   public final ImageView menu;

   public final ShapeableImageView shapeIcon;

   private ShapeIconBinding(FrameLayout rootView, ShapeableImageView shapeIcon, ImageView menu) {
      this.rootView = rootView;
      this.shapeIcon = shapeIcon;
      this.menu = menu;
   }

   /**
    * Both ids must be declared in the layout.
    */
   public static ShapeIconBinding bind(View view) {
      // Starts at the icon id. If the icon is found but the ImageView is not, id moves on so the
      // message names the ImageView instead.
      int id = R.id.icon;
      ShapeableImageView shapeIcon = (ShapeableImageView)ViewBindings.findChildViewById(view, R.id.icon);
      if (shapeIcon != null) {
         id = 2131363324;
         ImageView menu = (ImageView)ViewBindings.findChildViewById(view, 2131363324);
         if (menu != null) {
            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ShapeIconBinding((FrameLayout)view, shapeIcon, menu);
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static ShapeIconBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached; attaching to parent, when requested, needs parent to be non-null.
      View view = inflater.inflate(2131558626, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
