/*
 * Binds a form layout rooted at a LinearLayout and exposes 22 required children. These include an
 * app bar and toolbar, a nested scroll view, several edit and auto-complete inputs each with a
 * text label, a list, a switch, an image and a spacer. inflate creates the view detached and hands
 * it to bind, which resolves the ids one by one in a fixed order. bind either returns a complete
 * binding or throws, naming the first id it could not find. getRoot then returns the same
 * LinearLayout that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

/**
 * Every field is final and set once in the constructor, so a binding never reflects views added or
 * replaced after bind ran.
 */
public final class ContentFormBinding {
   /**
    * Private because callers reach the root through getRoot, which returns it already typed as
    * LinearLayout.
    */
   private final LinearLayout rootView;

   public final TextView titleText;

   public final EditText firstEditText;

   public final TextView firstEditLabel;

   public final AppBarLayout appBarLayout;

   public final TextView captionText;

   public final Space space;

   public final TextView subtitleText;

   /**
    * Typed as the platform AutoCompleteTextView, so the view behind this id may also be any
    * subclass, such as the AppCompat variant used for compatAutoCompleteInput.
    */
   public final AutoCompleteTextView autoCompleteInput;

   public final TextView autoCompleteLabel;

   /**
    * A narrower type than autoCompleteInput: the view with this id must be the AppCompat class or
    * a subclass of it, or bind throws ClassCastException.
    */
   public final AppCompatAutoCompleteTextView compatAutoCompleteInput;

   public final TextView compatAutoCompleteLabel;

   public final EditText secondEditText;

   public final TextView secondEditLabel;

   public final TextView detailText;

   public final TextView summaryText;

   public final RecyclerView recyclerView;

   public final SwitchCompat switchToggle;

   public final ImageView imageView;

   /**
    * This is the AndroidX Toolbar, not android.widget.Toolbar, so the layout must use the AndroidX
    * class for the cast in bind to succeed.
    */
   public final Toolbar toolbar;

   public final NestedScrollView scrollView;

   public final EditText notesEditText;

   public final TextView notesLabel;

   /**
    * Argument order matches the lookup order in bind, with the root first. Adding a view means
    * changing the field list, this parameter list, the lookup chain and the constructor call
    * together.
    */
   private ContentFormBinding(LinearLayout rootView, TextView titleText, EditText firstEditText, TextView firstEditLabel, AppBarLayout appBarLayout, TextView captionText, Space space, TextView subtitleText, AutoCompleteTextView autoCompleteInput, TextView autoCompleteLabel, AppCompatAutoCompleteTextView compatAutoCompleteInput, TextView compatAutoCompleteLabel, EditText secondEditText, TextView secondEditLabel, TextView detailText, TextView summaryText, RecyclerView recyclerView, SwitchCompat switchToggle, ImageView imageView, Toolbar toolbar, NestedScrollView scrollView, EditText notesEditText, TextView notesLabel) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.firstEditText = firstEditText;
      this.firstEditLabel = firstEditLabel;
      this.appBarLayout = appBarLayout;
      this.captionText = captionText;
      this.space = space;
      this.subtitleText = subtitleText;
      this.autoCompleteInput = autoCompleteInput;
      this.autoCompleteLabel = autoCompleteLabel;
      this.compatAutoCompleteInput = compatAutoCompleteInput;
      this.compatAutoCompleteLabel = compatAutoCompleteLabel;
      this.secondEditText = secondEditText;
      this.secondEditLabel = secondEditLabel;
      this.detailText = detailText;
      this.summaryText = summaryText;
      this.recyclerView = recyclerView;
      this.switchToggle = switchToggle;
      this.imageView = imageView;
      this.toolbar = toolbar;
      this.scrollView = scrollView;
      this.notesEditText = notesEditText;
      this.notesLabel = notesLabel;
   }

   public static ContentFormBinding bind(View view) {
      // Starts the chain with the first id; each later step assigns id before searching, so when
      // the chain breaks, id holds the id that failed. With 22 lookups, a failure on notesLabel
      // means the other 21 were all found first.
      int id = 2131361918;
      TextView titleText = (TextView)ViewBindings.findChildViewById(view, 2131361918);
      if (titleText != null) {
         id = 2131361927;
         EditText firstEditText = (EditText)ViewBindings.findChildViewById(view, 2131361927);
         if (firstEditText != null) {
            id = 2131361928;
            TextView firstEditLabel = (TextView)ViewBindings.findChildViewById(view, 2131361928);
            if (firstEditLabel != null) {
               id = 2131361957;
               // AppBarLayout is a Material Components class, so the layout must declare that
               // class or a subclass under this id.
               AppBarLayout appBarLayout = (AppBarLayout)ViewBindings.findChildViewById(view, 2131361957);
               if (appBarLayout != null) {
                  id = 2131361999;
                  TextView captionText = (TextView)ViewBindings.findChildViewById(view, 2131361999);
                  if (captionText != null) {
                     id = 2131362535;
                     // Space draws nothing, yet it is still required: a layout without this id
                     // fails bind just like one missing an input.
                     Space space = (Space)ViewBindings.findChildViewById(view, 2131362535);
                     if (space != null) {
                        id = 2131362649;
                        TextView subtitleText = (TextView)ViewBindings.findChildViewById(view, 2131362649);
                        if (subtitleText != null) {
                           id = 2131362790;
                           AutoCompleteTextView autoCompleteInput = (AutoCompleteTextView)ViewBindings.findChildViewById(view, 2131362790);
                           if (autoCompleteInput != null) {
                              id = 2131362791;
                              TextView autoCompleteLabel = (TextView)ViewBindings.findChildViewById(view, 2131362791);
                              if (autoCompleteLabel != null) {
                                 id = 2131362882;
                                 // An AppCompatAutoCompleteTextView would also pass the earlier
                                 // AutoCompleteTextView cast, since it extends that class. The two
                                 // fields differ only in which id they read.
                                 AppCompatAutoCompleteTextView compatAutoCompleteInput = (AppCompatAutoCompleteTextView)ViewBindings.findChildViewById(view, 2131362882);
                                 if (compatAutoCompleteInput != null) {
                                    id = 2131362883;
                                    TextView compatAutoCompleteLabel = (TextView)ViewBindings.findChildViewById(view, 2131362883);
                                    if (compatAutoCompleteLabel != null) {
                                       id = 2131362996;
                                       EditText secondEditText = (EditText)ViewBindings.findChildViewById(view, 2131362996);
                                       if (secondEditText != null) {
                                          id = 2131362997;
                                          TextView secondEditLabel = (TextView)ViewBindings.findChildViewById(view, 2131362997);
                                          if (secondEditLabel != null) {
                                             id = 2131363033;
                                             TextView detailText = (TextView)ViewBindings.findChildViewById(view, 2131363033);
                                             if (detailText != null) {
                                                id = 2131363034;
                                                TextView summaryText = (TextView)ViewBindings.findChildViewById(view, 2131363034);
                                                if (summaryText != null) {
                                                   id = 2131363035;
                                                   // Only the view is found here; this class sets
                                                   // neither an adapter nor a layout manager on it.
                                                   RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, 2131363035);
                                                   if (recyclerView != null) {
                                                      id = 2131363119;
                                                      // SwitchCompat comes from AppCompat, so a platform
                                                      // Switch under this id would fail the cast.
                                                      SwitchCompat switchToggle = (SwitchCompat)ViewBindings.findChildViewById(view, 2131363119);
                                                      if (switchToggle != null) {
                                                         id = 2131363288;
                                                         ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, 2131363288);
                                                         if (imageView != null) {
                                                            id = 2131363542;
                                                            Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, 2131363542);
                                                            if (toolbar != null) {
                                                               id = 2131363593;
                                                               // Found as a descendant like every other child, so
                                                               // the scroll view cannot be the root; the root must
                                                               // be the LinearLayout cast below.
                                                               NestedScrollView scrollView = (NestedScrollView)ViewBindings.findChildViewById(view, 2131363593);
                                                               if (scrollView != null) {
                                                                  id = 2131363732;
                                                                  EditText notesEditText = (EditText)ViewBindings.findChildViewById(view, 2131363732);
                                                                  if (notesEditText != null) {
                                                                     id = 2131363733;
                                                                     TextView notesLabel = (TextView)ViewBindings.findChildViewById(view, 2131363733);
                                                                     if (notesLabel != null) {
                                                                        // The root is cast only after all 22 children are
                                                                        // found, so a root of the wrong type shows up as
                                                                        // ClassCastException rather than as the missing-view
                                                                        // message.
                                                                        return new ContentFormBinding(
                                                                           (LinearLayout)view,
                                                                           titleText,
                                                                           firstEditText,
                                                                           firstEditLabel,
                                                                           appBarLayout,
                                                                           captionText,
                                                                           space,
                                                                           subtitleText,
                                                                           autoCompleteInput,
                                                                           autoCompleteLabel,
                                                                           compatAutoCompleteInput,
                                                                           compatAutoCompleteLabel,
                                                                           secondEditText,
                                                                           secondEditLabel,
                                                                           detailText,
                                                                           summaryText,
                                                                           recyclerView,
                                                                           switchToggle,
                                                                           imageView,
                                                                           toolbar,
                                                                           scrollView,
                                                                           notesEditText,
                                                                           notesLabel
                                                                        );
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // The message uses the resource name for id, so the failing view appears by name instead of
      // as a number. getResourceName throws Resources.NotFoundException if the id is unknown to
      // the view's resources.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static ContentFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached with attachToRoot false, so the returned view is the layout's own
      // LinearLayout and parent only lends layout params. parent may be null when attachToParent
      // is false.
      View view = inflater.inflate(2131558621, parent, false);
      if (attachToParent) {
         // Needs a non-null parent: with attachToParent true and a null parent, this throws
         // NullPointerException before bind runs.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Same object as the view given to bind. Removing or replacing children of it later does not
    * update the child fields already held.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
