/*
 * Connects an AccountMigrationFragment to its inflated layout with Butter Knife. The constructor
 * finds the toolbar, the account mail text and the migration container and assigns them to the
 * fragment. It then attaches debounced click listeners that forward taps on the personal and work
 * account buttons, the sign-out button and the learn-more text to the matching fragment methods.
 * The clickable views are kept in fields here only so that unbind can detach their listeners
 * later. unbind may run once, and afterwards the fragment's bound view fields are null.
 */
package com.cyronia.mileiq.migration;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class AccountMigrationFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses that null to detect a second call.
   */
  private AccountMigrationFragment target;

  private View personalAccountSecButton;

  private View workAccountSecButton;

  private View signoutButton;

  private View learnMoreTextView;

  /**
   * Each lookup throws IllegalStateException naming the quoted field or method when the id is
   * absent from source, so the layout must contain all seven views.
   */
  public AccountMigrationFragment_ViewBinding(final AccountMigrationFragment target, View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.accountMailTextView = Utils.findRequiredViewAsType(source, R.id.account_mail_text_view, "field 'accountMailTextView'", TextView.class);
    target.accountMigrationContainer = Utils.findRequiredView(source, R.id.account_migration_container, "field 'accountMigrationContainer'");
    View view;
    view = Utils.findRequiredView(source, R.id.personal_account_sec_button, "method 'onClickPersonalAccountSecButton$mileiq'");
    personalAccountSecButton = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a fast
    // double tap reaches the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPersonalAccountSecButton$mileiq();
      }
    });
    view = Utils.findRequiredView(source, R.id.work_account_sec_button, "method 'onClickWorkAccountSecButton$mileiq'");
    workAccountSecButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickWorkAccountSecButton$mileiq();
      }
    });
    view = Utils.findRequiredView(source, R.id.signout_button, "method 'onClickSignoutButton$mileiq'");
    signoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSignoutButton$mileiq();
      }
    });
    view = Utils.findRequiredView(source, R.id.learn_more_text_view, "method 'onClickLearnMore$mileiq'");
    learnMoreTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickLearnMore$mileiq();
      }
    });
  }

  @Override
  public void unbind() {
    AccountMigrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.accountMailTextView = null;
    target.accountMigrationContainer = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that point at the fragment.
    personalAccountSecButton.setOnClickListener(null);
    personalAccountSecButton = null;
    workAccountSecButton.setOnClickListener(null);
    workAccountSecButton = null;
    signoutButton.setOnClickListener(null);
    signoutButton = null;
    learnMoreTextView.setOnClickListener(null);
    learnMoreTextView = null;
  }
}
