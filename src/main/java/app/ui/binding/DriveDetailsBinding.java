/*
 * Exposes twenty children of a ConstraintLayout root as public final fields: text views, image
 * views, one button and two nested ConstraintLayouts. bind walks twenty resource IDs in ascending
 * order and casts each child it finds to the expected widget type. It constructs the holder only
 * when all twenty are present; otherwise it throws a NullPointerException naming the first absent
 * ID. inflate creates the view tree from one layout resource and defers to bind, optionally
 * attaching the result to a parent first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class DriveDetailsBinding {
    /**
     * Comes from the child with ID 2131361856, the first lookup bind performs.
     */
    public final ImageView iconOne;
    /**
     * The view passed to bind itself, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout root;
    public final TextView textOne;
    public final TextView textTwo;
    /**
     * Filled from ID 2131362286; it is the only Button among the bound children.
     */
    public final Button actionButton;
    public final TextView textThree;
    public final ImageView iconTwo;
    public final TextView textFour;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;
    public final TextView textFive;
    public final TextView textSix;
    public final TextView textSeven;
    public final TextView textEight;
    public final ImageView iconSix;
    public final TextView textNine;
    /**
     * A nested ConstraintLayout found under 2131363077; it is a child below root, not root itself.
     */
    public final ConstraintLayout sectionOne;
    public final TextView textTen;
    /**
     * Nested ConstraintLayout from 2131363150; like sectionOne it is a separate object from root.
     */
    public final ConstraintLayout sectionTwo;
    public final TextView textEleven;

    /**
     * Parameter order follows bind's lookup order rather than the field declaration order: iconOne
     * is declared first, but root is the first parameter and iconOne the second.
     */
    private DriveDetailsBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2, Button button, TextView textView3, ImageView imageView2, TextView textView4, ImageView imageView3, ImageView imageView4, ImageView imageView5, TextView textView5, TextView textView6, TextView textView7, TextView textView8, ImageView imageView6, TextView textView9, ConstraintLayout constraintLayout2, TextView textView10, ConstraintLayout constraintLayout3, TextView textView11) {
        this.root = constraintLayout;
        this.iconOne = imageView;
        this.textOne = textView;
        this.textTwo = textView2;
        this.actionButton = button;
        this.textThree = textView3;
        this.iconTwo = imageView2;
        this.textFour = textView4;
        this.iconThree = imageView3;
        this.iconFour = imageView4;
        this.iconFive = imageView5;
        this.textFive = textView5;
        this.textSix = textView6;
        this.textSeven = textView7;
        this.textEight = textView8;
        this.iconSix = imageView6;
        this.textNine = textView9;
        this.sectionOne = constraintLayout2;
        this.textTen = textView10;
        this.sectionTwo = constraintLayout3;
        this.textEleven = textView11;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static DriveDetailsBinding bind(View view) {
        // Each of the twenty steps stores the ID in i before the lookup, so the throw at the end
        // reports whichever ID produced the first null. For example, with every view present up to
        // 2131363044 but 2131363071 missing, i is 2131363071 and the message names that resource.
        int i = 2131361856;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131361856);
        if (imageView != null) {
            i = 2131361989;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131361989);
            if (textView != null) {
                i = 2131361990;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131361990);
                if (textView2 != null) {
                    i = 2131362286;
                    // A child found under this ID that is not a Button fails the cast with
                    // ClassCastException instead of the missing-view message; the same holds for
                    // every typed lookup in this method.
                    Button button = (Button) ViewBindings.findChildViewById(view, 2131362286);
                    if (button != null) {
                        i = 2131362338;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362338);
                        if (textView3 != null) {
                            i = 2131362339;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131362339);
                            if (imageView2 != null) {
                                i = 2131362340;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131362340);
                                if (textView4 != null) {
                                    i = 2131363029;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, 2131363029);
                                    if (imageView3 != null) {
                                        i = 2131363030;
                                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, 2131363030);
                                        if (imageView4 != null) {
                                            i = 2131363031;
                                            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, 2131363031);
                                            if (imageView5 != null) {
                                                i = 2131363042;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131363042);
                                                if (textView5 != null) {
                                                    i = 2131363043;
                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131363043);
                                                    if (textView6 != null) {
                                                        i = 2131363044;
                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, 2131363044);
                                                        if (textView7 != null) {
                                                            i = 2131363071;
                                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, 2131363071);
                                                            if (textView8 != null) {
                                                                i = 2131363072;
                                                                ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, 2131363072);
                                                                if (imageView6 != null) {
                                                                    i = 2131363074;
                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(view, 2131363074);
                                                                    if (textView9 != null) {
                                                                        i = 2131363077;
                                                                        // Named constraintLayout here but stored as
                                                                        // sectionOne; the local constraintLayout2 below
                                                                        // becomes sectionTwo, and the root is cast
                                                                        // separately in the return statement.
                                                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131363077);
                                                                        if (constraintLayout != null) {
                                                                            i = 2131363078;
                                                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(view, 2131363078);
                                                                            if (textView10 != null) {
                                                                                i = 2131363150;
                                                                                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131363150);
                                                                                if (constraintLayout2 != null) {
                                                                                    i = 2131363335;
                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(view, 2131363335);
                                                                                    if (textView11 != null) {
                                                                                        // Only reached when all twenty lookups are non-null,
                                                                                        // so every public field of the result is non-null.
                                                                                        return new DriveDetailsBinding((ConstraintLayout) view, imageView, textView, textView2, button, textView3, imageView2, textView4, imageView3, imageView4, imageView5, textView5, textView6, textView7, textView8, imageView6, textView9, constraintLayout, textView10, constraintLayout2, textView11);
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
        // Reached by falling out of whichever if failed first; later IDs are never searched, so
        // only one missing view is reported per call even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DriveDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // viewGroup is passed for layout parameters, but with attachToRoot false the returned view
        // is the new root that bind expects; addView attaches it when z is true.
        View inflate = layoutInflater.inflate(2131558588, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // bind runs after any attaching, so if a child is missing, the exception is thrown while
        // the inflated view is already inside viewGroup.
        return bind(inflate);
    }
}
