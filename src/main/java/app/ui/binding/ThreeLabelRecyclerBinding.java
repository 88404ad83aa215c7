/*
 * Binds the three_label_recycler layout, a LinearLayout root with three title TextViews and a
 * RecyclerView. inflate creates the tree and calls bind. bind looks up the four children in order
 * and either builds the binding or throws a NullPointerException naming the first id that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class ThreeLabelRecyclerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleOne;

  @NonNull
  public final TextView titleTwo;

  @NonNull
  public final TextView titleThree;

  @NonNull
  public final RecyclerView recyclerView;

  private ThreeLabelRecyclerBinding(@NonNull LinearLayout rootView, @NonNull TextView titleOne,
      @NonNull TextView titleTwo, @NonNull TextView titleThree,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleOne = titleOne;
    this.titleTwo = titleTwo;
    this.titleThree = titleThree;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeLabelRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only borrows the parent for layout params; the addView
    // below does the attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.three_label_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeLabelRecyclerBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    // id is set before each lookup, so after a break it holds the missing child. For example, if
    // titleThree is absent, the first two titles were found, the recycler lookup is skipped, and
    // the message names titleThree.
    missingId: {
      id = R.id.titleOne;
      TextView titleOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleOne);
      if (titleOne == null) {
        break missingId;
      }

      id = R.id.titleTwo;
      TextView titleTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleTwo);
      if (titleTwo == null) {
        break missingId;
      }

      id = R.id.titleThree;
      TextView titleThree = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleThree);
      if (titleThree == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A view with this id that is not a RecyclerView fails the cast with ClassCastException
      // rather than the missing-view exception.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout throws ClassCastException
      // only after all four children are found.
      return new ThreeLabelRecyclerBinding((LinearLayout) rootView, titleOne, titleTwo, titleThree,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
