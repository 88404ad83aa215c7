/*
 * Binds a DriveLocationsView root to sixteen typed child references. These are plain views, text
 * views, two TextInputEditText and TextInputLayout pairs, two LinearLayouts and two icons. bind
 * searches for each child by resource ID in ascending order and builds the holder only if all
 * sixteen are found; otherwise it throws with the first missing ID's resource name. inflate
 * creates the views from a layout resource and passes the new root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cyronia.mileiq.drivelist.unclassified.view.drivelocations.DriveLocationsView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class DriveLocationsBinding {
    /**
     * Comes from ID 2131361966 and is kept as a plain View with no cast; secondView (2131362387)
     * and separatorView (2131363012) are likewise uncast.
     */
    public final View firstView;
    private final DriveLocationsView root;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView labelView;
    /**
     * From 2131362540; nameLayout is looked up from the next ID, 2131362541, but the binding
     * itself does nothing to link the two.
     */
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final LinearLayout notesContainer;
    public final TextView notesLabel;
    public final ImageView startIcon;
    public final ImageView endIcon;
    public final View separatorView;
    /**
     * notesInput and notesInputLayout come from 2131363381 and 2131363382, mirroring the nameInput
     * and nameLayout pair.
     */
    public final TextInputEditText notesInput;
    public final TextInputLayout notesInputLayout;
    public final LinearLayout detailsContainer;
    public final TextView detailsLabel;

    /**
     * Declared last among the fields but assigned second in the constructor, matching bind, where
     * it is the second ID searched.
     */
    public final View secondView;

    private DriveLocationsBinding(DriveLocationsView driveLocationsView, View view, View view2, TextView textView, TextView textView2, TextView textView3, TextInputEditText textInputEditText, TextInputLayout textInputLayout, LinearLayout linearLayout, TextView textView4, ImageView imageView, ImageView imageView2, View view3, TextInputEditText textInputEditText2, TextInputLayout textInputLayout2, LinearLayout linearLayout2, TextView textView5) {
        this.root = driveLocationsView;
        this.firstView = view;
        this.secondView = view2;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.labelView = textView3;
        this.nameInput = textInputEditText;
        this.nameLayout = textInputLayout;
        this.notesContainer = linearLayout;
        this.notesLabel = textView4;
        this.startIcon = imageView;
        this.endIcon = imageView2;
        this.separatorView = view3;
        this.notesInput = textInputEditText2;
        this.notesInputLayout = textInputLayout2;
        this.detailsContainer = linearLayout2;
        this.detailsLabel = textView5;
    }

    /**
     * Returns the view bind received, cast to DriveLocationsView, so callers get the custom view
     * type directly.
     */
    public DriveLocationsView getRoot() {
        return this.root;
    }

    public static DriveLocationsBinding bind(View view) {
        // i is set before each lookup; with the first fifteen children present and 2131363386
        // absent, the throw reads i as 2131363386.
        int i = 2131361966;
        View findRequiredView = ViewBindings.findChildViewById(view, 2131361966);
        if (findRequiredView != null) {
            i = 2131362387;
            View findRequiredView2 = ViewBindings.findChildViewById(view, 2131362387);
            if (findRequiredView2 != null) {
                i = 2131362435;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362435);
                if (textView != null) {
                    i = 2131362450;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362450);
                    if (textView2 != null) {
                        i = 2131362480;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362480);
                        if (textView3 != null) {
                            i = 2131362540;
                            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, 2131362540);
                            if (textInputEditText != null) {
                                i = 2131362541;
                                TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, 2131362541);
                                if (textInputLayout != null) {
                                    i = 2131362542;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131362542);
                                    if (linearLayout != null) {
                                        i = 2131362545;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131362545);
                                        if (textView4 != null) {
                                            i = 2131362707;
                                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131362707);
                                            if (imageView != null) {
                                                i = 2131362793;
                                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131362793);
                                                if (imageView2 != null) {
                                                    i = 2131363012;
                                                    View findRequiredView3 = ViewBindings.findChildViewById(view, 2131363012);
                                                    if (findRequiredView3 != null) {
                                                        i = 2131363381;
                                                        TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(view, 2131363381);
                                                        if (textInputEditText2 != null) {
                                                            i = 2131363382;
                                                            TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, 2131363382);
                                                            if (textInputLayout2 != null) {
                                                                i = 2131363383;
                                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, 2131363383);
                                                                if (linearLayout2 != null) {
                                                                    i = 2131363386;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131363386);
                                                                    if (textView5 != null) {
                                                                        // The root is cast to DriveLocationsView only here;
                                                                        // a root of another class passes all the child
                                                                        // lookups and then throws ClassCastException.
                                                                        return new DriveLocationsBinding((DriveLocationsView) view, findRequiredView, findRequiredView2, textView, textView2, textView3, textInputEditText, textInputLayout, linearLayout, textView4, imageView, imageView2, findRequiredView3, textInputEditText2, textInputLayout2, linearLayout2, textView5);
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
        // Any null lookup exits its nested if and lands here, so at most one ID is reported and
        // the IDs after it are not searched.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DriveLocationsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With attachToRoot false, inflate returns the new view, not viewGroup. When z is true,
        // addView attaches it before bind runs, so a bind failure leaves the view attached.
        View inflate = layoutInflater.inflate(2131558637, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
