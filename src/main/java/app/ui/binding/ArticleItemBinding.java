/*
 * Looks up a fixed set of child views by resource id and keeps typed references to them for
 * callers. bind walks the ids in a set order and builds the binding only when each one resolves;
 * otherwise it throws an exception that names the missing id. inflateInto inflates the layout into
 * a parent supplied by the caller and then binds against that parent. The public fields are final,
 * so the references stay tied to the view tree that was passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.R; // was com.zendesk.sdk.R

import java.util.Objects;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ArticleItemBinding {
   public final TextView dateText;

   private final View rootView;

   public final ConstraintLayout container;

   public final TextView titleText;

   public final TextView valueText;

   public final TextView subtitleText;

   public final Button removeButton;

   /**
    * Private, so instances come only from bind, which has already checked that every argument is
    * non-null.
    */
   private ArticleItemBinding(View rootView, TextView dateText, ConstraintLayout container, TextView titleText, TextView valueText, TextView subtitleText, Button removeButton) {
      this.rootView = rootView;
      this.dateText = dateText;
      this.container = container;
      this.titleText = titleText;
      this.valueText = valueText;
      this.subtitleText = subtitleText;
      this.removeButton = removeButton;
   }

   /**
    * The root is never cast, so any view type is accepted as the root here.
    */
   public static ArticleItemBinding bind(View view) {
      // Holds the id of the lookup being tried at the moment, and the final exception names this
      // id. For example, if dateText is found but the container is not, the message reports the
      // container's id.
      int id = 2131362015;
      // findChildViewById searches the descendants of view, not view itself. The cast throws
      // ClassCastException if the matched view is not a TextView.
      TextView dateText = (TextView)ViewBindings.findChildViewById(view, 2131362015);
      if (dateText != null) {
         id = R.id.container;
         ConstraintLayout container = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.container);
         if (container != null) {
            id = 2131362959;
            TextView titleText = (TextView)ViewBindings.findChildViewById(view, 2131362959);
            if (titleText != null) {
               id = 2131363118;
               TextView valueText = (TextView)ViewBindings.findChildViewById(view, 2131363118);
               if (valueText != null) {
                  id = 2131363292;
                  TextView subtitleText = (TextView)ViewBindings.findChildViewById(view, 2131363292);
                  if (subtitleText != null) {
                     id = 2131363319;
                     Button removeButton = (Button)ViewBindings.findChildViewById(view, 2131363319);
                     if (removeButton != null) {
                        return new ArticleItemBinding(view, dateText, container, titleText, valueText, subtitleText, removeButton);
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the integer id into its resource name for the message. If the id is
      // not a known resource, it throws Resources.NotFoundException instead.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   // The layout is inflated straight into the parent, which then serves as the root view.
   public static ArticleItemBinding inflateInto(LayoutInflater inflater, ViewGroup parent) {
      // Fails fast, with a message naming the argument, before anything is inflated.
      Objects.requireNonNull(parent, "parent");
      inflater.inflate(2131558835, parent);
      // The lookups cover every child of parent, including any children it held before this call.
      return bind(parent);
   }
}
