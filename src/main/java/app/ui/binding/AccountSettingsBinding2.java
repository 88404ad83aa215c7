/*
 * Gives typed access to the views of an account settings layout whose root is a LinearLayout.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind looks up
 * each child view by resource id in a fixed order. At the first view it cannot find, it throws an
 * exception naming that id. When every lookup succeeds, bind passes the root and all 22 found
 * views to the private constructor, so a binding object only exists with every child view present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.R; // was com.facebook.R
import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.settings.v2.views.AccountSettingItemView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

/**
 * Holds one public final field per bound child view, each set once in the constructor. Because the
 * constructor is private, instances come only from bind or from inflate, which calls bind.
 */
public final class AccountSettingsBinding2 {
  /**
   * Kept private and exposed read-only through getRoot. It is the same object passed to bind as
   * rootView, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The AccountSettingItemView fields are rows of that custom view type, each found by its own id
   * in bind. The result of findChildViewById is cast to the field's declared type, so a view of
   * another class under that id fails with ClassCastException.
   */
  @NonNull
  public final AccountSettingItemView profileItem;

  @NonNull
  public final AccountSettingItemView emailItem;

  @NonNull
  public final AccountSettingItemView phoneItem;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final AccountSettingItemView vehicleItem;

  @NonNull
  public final AccountSettingItemView driveItem;

  @NonNull
  public final AccountSettingItemView reportItem;

  @NonNull
  public final TextView accountNote;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final AccountSettingItemView logoutItem;

  /**
   * Unlike the other fields, its id in bind comes from a named R.id constant rather than a literal
   * number.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AccountSettingItemView notificationItem;

  @NonNull
  public final AccountSettingItemView privacyItem;

  @NonNull
  public final AccountSettingItemView termsItem;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AccountSettingItemView aboutItem;

  @NonNull
  public final AccountSettingItemView helpItem;

  @NonNull
  public final AccountSettingItemView feedbackItem;

  @NonNull
  public final AccountSettingItemView rateItem;

  /**
   * Only stores its arguments. Several parameters share a type, so the argument order in bind's
   * call must match this list exactly; a swap would still compile but put the wrong view in a
   * field.
   */
  private AccountSettingsBinding2(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull AppBarLayout appBarLayout, @NonNull AccountSettingItemView profileItem,
      @NonNull AccountSettingItemView emailItem, @NonNull AccountSettingItemView phoneItem,
      @NonNull TextView sectionTitle, @NonNull AccountSettingItemView vehicleItem,
      @NonNull AccountSettingItemView driveItem, @NonNull AccountSettingItemView reportItem,
      @NonNull TextView accountNote, @NonNull TextView versionText,
      @NonNull AccountSettingItemView logoutItem, @NonNull ScrollView scrollView,
      @NonNull AccountSettingItemView notificationItem,
      @NonNull AccountSettingItemView privacyItem, @NonNull AccountSettingItemView termsItem,
      @NonNull ConstraintLayout footerLayout, @NonNull Toolbar toolbar,
      @NonNull AccountSettingItemView aboutItem, @NonNull AccountSettingItemView helpItem,
      @NonNull AccountSettingItemView feedbackItem, @NonNull AccountSettingItemView rateItem) {
    this.root = rootView;
    this.titleText = titleText;
    this.appBarLayout = appBarLayout;
    this.profileItem = profileItem;
    this.emailItem = emailItem;
    this.phoneItem = phoneItem;
    this.sectionTitle = sectionTitle;
    this.vehicleItem = vehicleItem;
    this.driveItem = driveItem;
    this.reportItem = reportItem;
    this.accountNote = accountNote;
    this.versionText = versionText;
    this.logoutItem = logoutItem;
    this.scrollView = scrollView;
    this.notificationItem = notificationItem;
    this.privacyItem = privacyItem;
    this.termsItem = termsItem;
    this.footerLayout = footerLayout;
    this.toolbar = toolbar;
    this.aboutItem = aboutItem;
    this.helpItem = helpItem;
    this.feedbackItem = feedbackItem;
    this.rateItem = rateItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountSettingsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558565, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs, so if bind throws, the view has already been added to
      // parent.
      parent.addView(root);
    }
    // The binding wraps the freshly inflated root, not parent.
    return bind(root);
  }

  @NonNull
  public static AccountSettingsBinding2 bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Lookups run in the order written below, and only the first missing view in that order is
    // reported. For example, with both toolbar and rateItem absent, the message names the
    // toolbar's id, because the toolbar is checked earlier.
    missingId: {
      id = 2131361846;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. Its generic result is cast to the declared local type.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361957;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131362307;
      AccountSettingItemView profileItem = ViewBindings.findChildViewById(rootView, id);
      if (profileItem == null) {
        break missingId;
      }

      id = 2131362434;
      AccountSettingItemView emailItem = ViewBindings.findChildViewById(rootView, id);
      if (emailItem == null) {
        break missingId;
      }

      id = 2131362532;
      AccountSettingItemView phoneItem = ViewBindings.findChildViewById(rootView, id);
      if (phoneItem == null) {
        break missingId;
      }

      id = 2131362613;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = 2131362614;
      AccountSettingItemView vehicleItem = ViewBindings.findChildViewById(rootView, id);
      if (vehicleItem == null) {
        break missingId;
      }

      id = 2131362864;
      AccountSettingItemView driveItem = ViewBindings.findChildViewById(rootView, id);
      if (driveItem == null) {
        break missingId;
      }

      id = 2131362966;
      AccountSettingItemView reportItem = ViewBindings.findChildViewById(rootView, id);
      if (reportItem == null) {
        break missingId;
      }

      id = 2131363048;
      TextView accountNote = ViewBindings.findChildViewById(rootView, id);
      if (accountNote == null) {
        break missingId;
      }

      id = 2131363092;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = 2131363147;
      AccountSettingItemView logoutItem = ViewBindings.findChildViewById(rootView, id);
      if (logoutItem == null) {
        break missingId;
      }

      // The layout must declare the scroll view with this resource id.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363339;
      AccountSettingItemView notificationItem = ViewBindings.findChildViewById(rootView, id);
      if (notificationItem == null) {
        break missingId;
      }

      id = 2131363346;
      AccountSettingItemView privacyItem = ViewBindings.findChildViewById(rootView, id);
      if (privacyItem == null) {
        break missingId;
      }

      id = 2131363409;
      AccountSettingItemView termsItem = ViewBindings.findChildViewById(rootView, id);
      if (termsItem == null) {
        break missingId;
      }

      id = 2131363467;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363542;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131363589;
      AccountSettingItemView aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = 2131363652;
      AccountSettingItemView helpItem = ViewBindings.findChildViewById(rootView, id);
      if (helpItem == null) {
        break missingId;
      }

      id = 2131363653;
      AccountSettingItemView feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = 2131363699;
      AccountSettingItemView rateItem = ViewBindings.findChildViewById(rootView, id);
      if (rateItem == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast requires rootView to be a
      // LinearLayout and throws ClassCastException otherwise, which happens only after all 22
      // lookups have run.
      return new AccountSettingsBinding2((LinearLayout) rootView, titleText, appBarLayout,
          profileItem, emailItem, phoneItem, sectionTitle, vehicleItem, driveItem, reportItem,
          accountNote, versionText, logoutItem, scrollView, notificationItem, privacyItem, termsItem,
          footerLayout, toolbar, aboutItem, helpItem, feedbackItem, rateItem);
    }
    // getResourceName turns the int id held at the break into its package:type/entry name for the
    // message. It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
