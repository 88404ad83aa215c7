/*
 * ButterKnife binder. The one-argument constructor binds against the activity's decor view; the
 * two-argument one looks each view up by id and casts it, throwing with the named field if the
 * view is missing or of another type. unbind clears only the target reference: the activity's
 * fields stay set, and a second call throws.
 */
package com.cyronia.mileiq.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

/**
 * Fills the launch screen's view fields from its layout; every view is required.
 */
public final class LaunchScreenActivity_ViewBinding implements Unbinder {
  private LaunchScreenActivity target;

  public LaunchScreenActivity_ViewBinding(LaunchScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LaunchScreenActivity_ViewBinding(LaunchScreenActivity target, View source) {
    this.target = target;

    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.launchscreen_description, "field 'descriptionTextView'", TextView.class);
    target.extendedDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.launch_extended_description, "field 'extendedDescriptionTextView'", TextView.class);
    target.createMyLogButton = Utils.findRequiredViewAsType(source, R.id.launch_create_mylog, "field 'createMyLogButton'", Button.class);
  }

  @Override
  public void unbind() {
    LaunchScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
