/*
 * Binds a ConstraintLayout holding three checkable options, three labels and four dividers to
 * typed fields. inflate produces the view tree and passes it to bind. bind resolves ten children
 * by resource ID, one after another, and stops at the first that is absent. On success every
 * public field is non-null; on failure a NullPointerException carries the resource name of the
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class CheckableOptionsBinding {
    /**
     * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout root;
    /**
     * Filled from the child with ID 2131362016; secondOption and thirdOption come from 2131363047
     * and 2131363128.
     */
    public final CheckedTextView firstOption;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    /**
     * The four dividers are looked up with the consecutive IDs 2131362656 to 2131362659 and stay
     * plain View, so no cast is applied to them.
     */
    public final View dividerOne;
    public final View dividerTwo;
    public final View dividerThree;
    public final View dividerFour;
    public final CheckedTextView secondOption;
    public final CheckedTextView thirdOption;

    private CheckableOptionsBinding(ConstraintLayout constraintLayout, CheckedTextView checkedTextView, TextView textView, TextView textView2, TextView textView3, View view, View view2, View view3, View view4, CheckedTextView checkedTextView2, CheckedTextView checkedTextView3) {
        this.root = constraintLayout;
        this.firstOption = checkedTextView;
        this.labelOne = textView;
        this.labelTwo = textView2;
        this.labelThree = textView3;
        this.dividerOne = view;
        this.dividerTwo = view2;
        this.dividerThree = view3;
        this.dividerFour = view4;
        this.secondOption = checkedTextView2;
        this.thirdOption = checkedTextView3;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static CheckableOptionsBinding bind(View view) {
        // i tracks the ID being searched; when a lookup returns null, control falls out of every
        // nested if to the throw, which reads i. If all earlier children exist but 2131362659 is
        // absent, the message names 2131362659.
        int i = 2131362016;
        CheckedTextView checkedTextView = (CheckedTextView) ViewBindings.findChildViewById(view, 2131362016);
        if (checkedTextView != null) {
            i = 2131362085;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362085);
            if (textView != null) {
                i = 2131362381;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362381);
                if (textView2 != null) {
                    i = 2131362383;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362383);
                    if (textView3 != null) {
                        i = 2131362656;
                        View findRequiredView = ViewBindings.findChildViewById(view, 2131362656);
                        if (findRequiredView != null) {
                            i = 2131362657;
                            View findRequiredView2 = ViewBindings.findChildViewById(view, 2131362657);
                            if (findRequiredView2 != null) {
                                i = 2131362658;
                                View findRequiredView3 = ViewBindings.findChildViewById(view, 2131362658);
                                if (findRequiredView3 != null) {
                                    i = 2131362659;
                                    View findRequiredView4 = ViewBindings.findChildViewById(view, 2131362659);
                                    if (findRequiredView4 != null) {
                                        i = 2131363047;
                                        CheckedTextView checkedTextView2 = (CheckedTextView) ViewBindings.findChildViewById(view, 2131363047);
                                        if (checkedTextView2 != null) {
                                            i = 2131363128;
                                            CheckedTextView checkedTextView3 = (CheckedTextView) ViewBindings.findChildViewById(view, 2131363128);
                                            if (checkedTextView3 != null) {
                                                // The root cast happens only here, after all ten
                                                // children are found, so a wrong root type surfaces
                                                // as ClassCastException only when every child
                                                // exists.
                                                return new CheckableOptionsBinding((ConstraintLayout) view, checkedTextView, textView, textView2, textView3, findRequiredView, findRequiredView2, findRequiredView3, findRequiredView4, checkedTextView2, checkedTextView3);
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
        // getResourceName turns the numeric ID into its resource name for the message; it reads
        // the view's Resources, so the ID has to be defined there for the name to resolve.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static CheckableOptionsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the new view, not viewGroup, and that view
        // can be bound. When z is true the view is added to viewGroup afterwards, which needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(2131558536, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
