/*
 * Wraps a FrequentDrivesClassifyFooterView root and one text child. bind casts the root, looks up
 * a single TextView by ID and throws with that ID's resource name if it is absent. inflate creates
 * the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyronia.mileiq.drivelist.unclassified.view.classification.FrequentDrivesClassifyFooterView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class FrequentDrivesFooterBinding {
    private final FrequentDrivesClassifyFooterView root;
    /**
     * The same object as root, because bind passes the cast view for both constructor arguments.
     */
    public final FrequentDrivesClassifyFooterView footerView;
    public final TextView labelView;

    private FrequentDrivesFooterBinding(FrequentDrivesClassifyFooterView frequentDrivesClassifyFooterView, FrequentDrivesClassifyFooterView frequentDrivesClassifyFooterView2, TextView textView) {
        this.root = frequentDrivesClassifyFooterView;
        this.footerView = frequentDrivesClassifyFooterView2;
        this.labelView = textView;
    }

    public FrequentDrivesClassifyFooterView getRoot() {
        return this.root;
    }

    public static FrequentDrivesFooterBinding bind(View view) {
        // The root is cast before the lookup, so a root of another class throws ClassCastException
        // before the child is searched.
        FrequentDrivesClassifyFooterView frequentDrivesClassifyFooterView = (FrequentDrivesClassifyFooterView) view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362127);
        if (textView != null) {
            return new FrequentDrivesFooterBinding(frequentDrivesClassifyFooterView, frequentDrivesClassifyFooterView, textView);
        }
        // With only one lookup there is no tracking variable; the message always names 2131362127.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362127)));
    }

    public static FrequentDrivesFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false makes inflate return the new view itself for bind; when z is true,
        // addView attaches it to viewGroup.
        View inflate = layoutInflater.inflate(2131558870, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
