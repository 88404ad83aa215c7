/*
 * Holds typed references to six required children of a ConstraintLayout root: three buttons, a
 * progress bar and two text views. Only bind is offered, so the caller must already have the view,
 * for example from an inflated parent layout. bind resolves the ids in a fixed order and stops at
 * the first one missing. getRoot returns the same root view that bind was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ButtonBarBinding {
   private final ConstraintLayout rootView;

   public final Button actionButton;

   public final ProgressBar progressBar;

   public final TextView headerText;

   public final Button firstOptionButton;

   public final Button secondOptionButton;

   public final TextView summaryText;

   /**
    * Reached only from bind after every lookup has returned non-null, so none of these fields is
    * ever null.
    */
   private ButtonBarBinding(ConstraintLayout rootView, Button actionButton, ProgressBar progressBar, TextView headerText, Button firstOptionButton, Button secondOptionButton, TextView summaryText) {
      this.rootView = rootView;
      this.actionButton = actionButton;
      this.progressBar = progressBar;
      this.headerText = headerText;
      this.firstOptionButton = firstOptionButton;
      this.secondOptionButton = secondOptionButton;
      this.summaryText = summaryText;
   }

   /**
    * Because the lookups are nested, a later id is searched only once every earlier one has been
    * found. A missing progressBar therefore stops the chain before headerText is looked up.
    */
   public static ButtonBarBinding bind(View view) {
      int id = 2131361945;
      Button actionButton = (Button)ViewBindings.findChildViewById(view, 2131361945);
      if (actionButton != null) {
         id = 2131363122;
         ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, 2131363122);
         if (progressBar != null) {
            id = 2131363173;
            TextView headerText = (TextView)ViewBindings.findChildViewById(view, 2131363173);
            if (headerText != null) {
               id = 2131363175;
               Button firstOptionButton = (Button)ViewBindings.findChildViewById(view, 2131363175);
               if (firstOptionButton != null) {
                  id = 2131363177;
                  Button secondOptionButton = (Button)ViewBindings.findChildViewById(view, 2131363177);
                  if (secondOptionButton != null) {
                     id = 2131363179;
                     TextView summaryText = (TextView)ViewBindings.findChildViewById(view, 2131363179);
                     if (summaryText != null) {
                        // The root is cast last, so a wrong root type is detected only after all
                        // six children were found.
                        return new ButtonBarBinding((ConstraintLayout)view, actionButton, progressBar, headerText, firstOptionButton, secondOptionButton, summaryText);
                     }
                  }
               }
            }
         }
      }

      // Throws NullPointerException rather than returning null, so callers never receive a partly
      // built binding.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   /**
    * Returns the same view that was passed to bind, typed as ConstraintLayout.
    */
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
