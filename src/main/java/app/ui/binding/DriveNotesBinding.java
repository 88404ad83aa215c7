/*
 * Gives typed access to twelve children of a DriveNotesView root: several text views, an image
 * view, a LinearLayout and three DriveCardEditText fields. bind resolves the twelve IDs in
 * ascending order and throws a NullPointerException naming the first missing one. inflate builds
 * the view tree and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyronia.mileiq.components.DriveCardEditText;
import com.cyronia.mileiq.drivelist.unclassified.view.DriveNotesView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class DriveNotesBinding {
    public final TextView titleView;
    private final DriveNotesView root;
    public final TextView dateView;
    public final TextView timeView;
    public final ImageView iconView;
    /**
     * From 2131363014; notesLabel uses the following ID, 2131363015. The tags and amount pairs
     * follow the same pattern, with 2131363063/2131363064 and 2131363540/2131363541.
     */
    public final DriveCardEditText notesInput;
    public final TextView notesLabel;
    public final DriveCardEditText tagsInput;
    public final TextView tagsLabel;
    public final LinearLayout container;
    /**
     * Looked up under 2131363384, between container (2131363380) and amountInput (2131363540) in
     * the search order.
     */
    public final TextView amountLabel;
    public final DriveCardEditText amountInput;
    public final TextView amountUnitLabel;

    /**
     * root comes first, then the children in the same order bind finds them; dateView and timeView
     * are the second and third lookups.
     */
    private DriveNotesBinding(DriveNotesView driveNotesView, TextView textView, TextView textView2, TextView textView3, ImageView imageView, DriveCardEditText driveCardEditText, TextView textView4, DriveCardEditText driveCardEditText2, TextView textView5, LinearLayout linearLayout, TextView textView6, DriveCardEditText driveCardEditText3, TextView textView7) {
        this.root = driveNotesView;
        this.titleView = textView;
        this.dateView = textView2;
        this.timeView = textView3;
        this.iconView = imageView;
        this.notesInput = driveCardEditText;
        this.notesLabel = textView4;
        this.tagsInput = driveCardEditText2;
        this.tagsLabel = textView5;
        this.container = linearLayout;
        this.amountLabel = textView6;
        this.amountInput = driveCardEditText3;
        this.amountUnitLabel = textView7;
    }

    public DriveNotesView getRoot() {
        return this.root;
    }

    public static DriveNotesBinding bind(View view) {
        // i holds the ID under search; if 2131363063 returns null, none of the later IDs is
        // searched and the message reports 2131363063.
        int i = 2131362302;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362302);
        if (textView != null) {
            i = 2131362303;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362303);
            if (textView2 != null) {
                i = 2131362543;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362543);
                if (textView3 != null) {
                    i = 2131362759;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131362759);
                    if (imageView != null) {
                        i = 2131363014;
                        // A child under this ID must be a DriveCardEditText or a subclass of it;
                        // otherwise the cast throws ClassCastException instead of the missing-view
                        // error.
                        DriveCardEditText driveCardEditText = (DriveCardEditText) ViewBindings.findChildViewById(view, 2131363014);
                        if (driveCardEditText != null) {
                            i = 2131363015;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131363015);
                            if (textView4 != null) {
                                i = 2131363063;
                                DriveCardEditText driveCardEditText2 = (DriveCardEditText) ViewBindings.findChildViewById(view, 2131363063);
                                if (driveCardEditText2 != null) {
                                    i = 2131363064;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131363064);
                                    if (textView5 != null) {
                                        i = 2131363380;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131363380);
                                        if (linearLayout != null) {
                                            i = 2131363384;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131363384);
                                            if (textView6 != null) {
                                                i = 2131363540;
                                                DriveCardEditText driveCardEditText3 = (DriveCardEditText) ViewBindings.findChildViewById(view, 2131363540);
                                                if (driveCardEditText3 != null) {
                                                    i = 2131363541;
                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, 2131363541);
                                                    if (textView7 != null) {
                                                        // Runs only when all twelve lookups succeed; the
                                                        // root is cast to DriveNotesView here, so its type
                                                        // is checked last.
                                                        return new DriveNotesBinding((DriveNotesView) view, textView, textView2, textView3, imageView, driveCardEditText, textView4, driveCardEditText2, textView5, linearLayout, textView6, driveCardEditText3, textView7);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DriveNotesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false makes inflate return the new root instead of viewGroup, so bind
        // receives the right view; attaching when z is true is done by addView.
        View inflate = layoutInflater.inflate(2131558638, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
