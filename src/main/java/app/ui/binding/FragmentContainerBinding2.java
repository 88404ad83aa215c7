/*
 * Binds a layout whose root is a LinearLayoutCompat holding one required FragmentContainerView.
 * inflate creates the view, optionally attaches it, and passes it to bind. bind either finds the
 * container or throws, naming its id. getRoot returns the root typed as LinearLayoutCompat.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class FragmentContainerBinding2 {
   public final FragmentContainerView fragmentContainer;

   private final LinearLayoutCompat rootView;

   private FragmentContainerBinding2(LinearLayoutCompat rootView, FragmentContainerView fragmentContainer) {
      this.rootView = rootView;
      this.fragmentContainer = fragmentContainer;
   }

   public static FragmentContainerBinding2 bind(View view) {
      // With only one required child there is no running id variable; the same constant serves
      // both the lookup and the error message.
      FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(view, 2131362589);
      if (fragmentContainer != null) {
         // The root cast throws ClassCastException if the view is not a LinearLayoutCompat.
         return new FragmentContainerBinding2((LinearLayoutCompat)view, fragmentContainer);
      } else {
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362589)));
      }
   }

   public static FragmentContainerBinding2 inflate(LayoutInflater inflater) {
      // A null parent means the view gets no parent layout params and is never attached.
      return inflate(inflater, null, false);
   }

   public static FragmentContainerBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached so that the layout's own root comes back; when attaching is requested,
      // parent must be non-null.
      View view = inflater.inflate(2131558452, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public LinearLayoutCompat getRoot() {
      return this.rootView;
   }
}
