/*
 * Binds an item layout rooted at a LinearLayout with 24 required children. Among them are two
 * ExpandableLinearLayout sections, a header image and text, an expand button, a nested list with
 * its own LinearLayout and RecyclerView, label and value text pairs, two frames and three divider
 * views. inflate builds the view detached and passes it to bind, which walks the ids in a fixed
 * order. bind returns a binding only once every id is found; otherwise it throws with the name of
 * the first missing id. getRoot hands back that same root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.components.ExpandableLinearLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

/**
 * Every public field is final and non-null once bind returns, so code using the binding can read
 * any of them without a null check.
 */
public final class ExpandableItemBinding {
   private final LinearLayout rootView;

   /**
    * headerImage and headerText are the first two lookups, so a layout missing either one fails
    * before any of the expandable sections are searched.
    */
   public final ImageView headerImage;

   public final TextView headerText;

   /**
    * One of two fields of this type. bind casts both ids to the same class, so each must be
    * declared as ExpandableLinearLayout or a subclass.
    */
   public final ExpandableLinearLayout expandableLayout;

   /**
    * An ImageButton, so the cast fails if a plain ImageView or a Button is placed under this id.
    */
   public final ImageButton expandButton;

   public final TextView listTitleText;

   public final TextView listSubtitleText;

   public final TextView listFooterText;

   /**
    * A LinearLayout separate from the root. Because lookups search below the root, this id must
    * belong to a child, not to the root itself.
    */
   public final LinearLayout listLayout;

   public final RecyclerView recyclerView;

   /**
    * The label and value text pairs (info, summary) are resolved as consecutive lookups, label
    * first.
    */
   public final TextView infoLabelText;

   public final TextView infoValueText;

   public final TextView summaryLabelText;

   public final TextView summaryValueText;

   public final TextView detailsTitleText;

   /**
    * Typed as plain View, so bind does no cast and any widget under this id is accepted.
    */
   public final View detailsDivider;

   public final ExpandableLinearLayout detailsExpandableLayout;

   public final FrameLayout detailsFrame;

   public final TextView statusText;

   public final View divider;

   public final TextView footerText;

   public final TextView bottomTitleText;

   public final FrameLayout bottomFrame;

   public final View bottomDivider;

   public final TextView bottomValueText;

   /**
    * Parameter order follows the lookup order in bind. A new child must be added at matching
    * positions in the fields, the lookup chain and this constructor.
    */
   private ExpandableItemBinding(LinearLayout rootView, ImageView headerImage, TextView headerText, ExpandableLinearLayout expandableLayout, ImageButton expandButton, TextView listTitleText, TextView listSubtitleText, TextView listFooterText, LinearLayout listLayout, RecyclerView recyclerView, TextView infoLabelText, TextView infoValueText, TextView summaryLabelText, TextView summaryValueText, TextView detailsTitleText, View detailsDivider, ExpandableLinearLayout detailsExpandableLayout, FrameLayout detailsFrame, TextView statusText, View divider, TextView footerText, TextView bottomTitleText, FrameLayout bottomFrame, View bottomDivider, TextView bottomValueText) {
      this.rootView = rootView;
      this.headerImage = headerImage;
      this.headerText = headerText;
      this.expandableLayout = expandableLayout;
      this.expandButton = expandButton;
      this.listTitleText = listTitleText;
      this.listSubtitleText = listSubtitleText;
      this.listFooterText = listFooterText;
      this.listLayout = listLayout;
      this.recyclerView = recyclerView;
      this.infoLabelText = infoLabelText;
      this.infoValueText = infoValueText;
      this.summaryLabelText = summaryLabelText;
      this.summaryValueText = summaryValueText;
      this.detailsTitleText = detailsTitleText;
      this.detailsDivider = detailsDivider;
      this.detailsExpandableLayout = detailsExpandableLayout;
      this.detailsFrame = detailsFrame;
      this.statusText = statusText;
      this.divider = divider;
      this.footerText = footerText;
      this.bottomTitleText = bottomTitleText;
      this.bottomFrame = bottomFrame;
      this.bottomDivider = bottomDivider;
      this.bottomValueText = bottomValueText;
   }

   public static ExpandableItemBinding bind(View view) {
      // id is updated just before each lookup, so when any step returns null the throw names that
      // step. For instance, if expandButton is absent, id holds its value and the three lookups
      // before it have already succeeded.
      int id = 2131361980;
      ImageView headerImage = (ImageView)ViewBindings.findChildViewById(view, 2131361980);
      if (headerImage != null) {
         id = 2131361981;
         TextView headerText = (TextView)ViewBindings.findChildViewById(view, 2131361981);
         if (headerText != null) {
            id = 2131362048;
            // When a view of another type carries this id, the cast throws ClassCastException
            // rather than the missing-view exception.
            ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout)ViewBindings.findChildViewById(view, 2131362048);
            if (expandableLayout != null) {
               id = 2131362134;
               ImageButton expandButton = (ImageButton)ViewBindings.findChildViewById(view, 2131362134);
               if (expandButton != null) {
                  id = 2131362445;
                  TextView listTitleText = (TextView)ViewBindings.findChildViewById(view, 2131362445);
                  if (listTitleText != null) {
                     id = 2131362446;
                     TextView listSubtitleText = (TextView)ViewBindings.findChildViewById(view, 2131362446);
                     if (listSubtitleText != null) {
                        id = 2131362447;
                        TextView listFooterText = (TextView)ViewBindings.findChildViewById(view, 2131362447);
                        if (listFooterText != null) {
                           id = 2131362448;
                           LinearLayout listLayout = (LinearLayout)ViewBindings.findChildViewById(view, 2131362448);
                           if (listLayout != null) {
                              id = 2131362449;
                              // The binding only locates the RecyclerView; this class sets neither
                              // an adapter nor a layout manager.
                              RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, 2131362449);
                              if (recyclerView != null) {
                                 id = 2131362518;
                                 TextView infoLabelText = (TextView)ViewBindings.findChildViewById(view, 2131362518);
                                 if (infoLabelText != null) {
                                    id = 2131362520;
                                    TextView infoValueText = (TextView)ViewBindings.findChildViewById(view, 2131362520);
                                    if (infoValueText != null) {
                                       id = 2131362536;
                                       TextView summaryLabelText = (TextView)ViewBindings.findChildViewById(view, 2131362536);
                                       if (summaryLabelText != null) {
                                          id = 2131362537;
                                          TextView summaryValueText = (TextView)ViewBindings.findChildViewById(view, 2131362537);
                                          if (summaryValueText != null) {
                                             id = 2131362609;
                                             TextView detailsTitleText = (TextView)ViewBindings.findChildViewById(view, 2131362609);
                                             if (detailsTitleText != null) {
                                                id = 2131362610;
                                                // There is no cast here because the field is typed
                                                // View; the null check is the only requirement on
                                                // this id.
                                                View detailsDivider = ViewBindings.findChildViewById(view, 2131362610);
                                                if (detailsDivider != null) {
                                                   id = 2131362611;
                                                   // The second ExpandableLinearLayout, looked up by
                                                   // its own id, so the two expandable sections are
                                                   // separate views.
                                                   ExpandableLinearLayout detailsExpandableLayout = (ExpandableLinearLayout)ViewBindings.findChildViewById(view, 2131362611);
                                                   if (detailsExpandableLayout != null) {
                                                      id = 2131362612;
                                                      FrameLayout detailsFrame = (FrameLayout)ViewBindings.findChildViewById(view, 2131362612);
                                                      if (detailsFrame != null) {
                                                         id = 2131363040;
                                                         TextView statusText = (TextView)ViewBindings.findChildViewById(view, 2131363040);
                                                         if (statusText != null) {
                                                            id = 2131363331;
                                                            // Like the other dividers, it is required even
                                                            // though it is only a View: leaving it out of the
                                                            // layout still makes bind throw.
                                                            View divider = ViewBindings.findChildViewById(view, 2131363331);
                                                            if (divider != null) {
                                                               id = 2131363537;
                                                               TextView footerText = (TextView)ViewBindings.findChildViewById(view, 2131363537);
                                                               if (footerText != null) {
                                                                  id = 2131363694;
                                                                  TextView bottomTitleText = (TextView)ViewBindings.findChildViewById(view, 2131363694);
                                                                  if (bottomTitleText != null) {
                                                                     id = 2131363695;
                                                                     FrameLayout bottomFrame = (FrameLayout)ViewBindings.findChildViewById(view, 2131363695);
                                                                     if (bottomFrame != null) {
                                                                        id = 2131363696;
                                                                        // The last divider; once its check passes, only
                                                                        // bottomValueText remains before the binding is
                                                                        // built.
                                                                        View bottomDivider = ViewBindings.findChildViewById(view, 2131363696);
                                                                        if (bottomDivider != null) {
                                                                           id = 2131363697;
                                                                           TextView bottomValueText = (TextView)ViewBindings.findChildViewById(view, 2131363697);
                                                                           if (bottomValueText != null) {
                                                                              // The root is cast only after all 24 children are
                                                                              // found, so a root that is not a LinearLayout gives
                                                                              // ClassCastException instead of the missing-view
                                                                              // message.
                                                                              return new ExpandableItemBinding(
                                                                                 (LinearLayout)view,
                                                                                 headerImage,
                                                                                 headerText,
                                                                                 expandableLayout,
                                                                                 expandButton,
                                                                                 listTitleText,
                                                                                 listSubtitleText,
                                                                                 listFooterText,
                                                                                 listLayout,
                                                                                 recyclerView,
                                                                                 infoLabelText,
                                                                                 infoValueText,
                                                                                 summaryLabelText,
                                                                                 summaryValueText,
                                                                                 detailsTitleText,
                                                                                 detailsDivider,
                                                                                 detailsExpandableLayout,
                                                                                 detailsFrame,
                                                                                 statusText,
                                                                                 divider,
                                                                                 footerText,
                                                                                 bottomTitleText,
                                                                                 bottomFrame,
                                                                                 bottomDivider,
                                                                                 bottomValueText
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
         }
      }

      // Reached by falling out of any level of the nesting, with id naming the lookup that failed.
      // getResourceName turns it into its resource name and itself throws
      // Resources.NotFoundException for an unknown id.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static ExpandableItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false, so the returned view is this layout's root and parent only supplies
      // layout params. parent may be null when not attaching.
      View view = inflater.inflate(2131558572, parent, false);
      if (attachToParent) {
         // Requires a non-null parent. The view is attached before bind runs, so if bind then
         // throws, the view is left added to parent.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Returns the root that was given to bind; the binding keeps no reference to parent.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
