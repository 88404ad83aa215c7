/*
 * Declares one abstract inject method per listed activity. It then implements several injector
 * interfaces with final methods that forward to those inject overloads. Each activity can call its
 * own interface's method name, while a subclass must supply the inject bodies because the class is
 * abstract. fragmentComponentBuilder serves the fragment component managers. The static classKeys
 * helper turns view-model class names into the Class-keyed map Hilt's factory uses.
 */
package com.cyronia.mileiq;

import com.cyronia.mileiq.activities.ActivityRecognitionPermissionActivityInjector;
import com.cyronia.mileiq.activities.DeviceSettingsCheckActivityInjector;
import com.cyronia.mileiq.activities.LaunchActivityInjector;
import com.cyronia.mileiq.activities.MonthsActivityInjector;
import com.cyronia.mileiq.activities.OnboardingSubscriptionActivity;
import com.cyronia.mileiq.activities.OnboardingSubscriptionInjector;
import com.cyronia.mileiq.activities.PurposeActivity;
import com.cyronia.mileiq.activities.PurposeActivityInjector;
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivityInjector;
import com.cyronia.mileiq.drivelist.MainDriveListActivityInjector;
import com.cyronia.mileiq.drivelist.map.FullscreenMapActivityInjector;
import com.cyronia.mileiq.logout.AccountLogoutActivity;
import com.cyronia.mileiq.maps.GoogleMapActivityInjector;
import com.cyronia.mileiq.permissions.PostNotificationsPermissionActivity;
import com.cyronia.mileiq.permissions.PostNotificationsPermissionInjector;
import com.cyronia.mileiq.permissions.ui.PermissionsActivity;
import com.cyronia.mileiq.reports.ReportsToOrgActivityInjector;
import com.cyronia.mileiq.settings.AutoReportActivity;
import com.cyronia.mileiq.settings.AutoReportActivityInjector;
import com.cyronia.mileiq.settings.UserNameActivity;
import com.cyronia.mileiq.settings.UserNameActivityInjector;
import com.cyronia.mileiq.signup.AuthorisationActivity;
import com.cyronia.mileiq.signup.AuthorisationActivityComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The activity component of {@link DaggerAppComponent}: it injects the entry-point activities
 * and gives their fragments and view models their components.
 */
public abstract class ActivityEntryPoints implements ActivityComponent, GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ActivityRecognitionPermissionActivityInjector, DeviceSettingsCheckActivityInjector,
    LaunchActivityInjector, MonthsActivityInjector, OnboardingSubscriptionInjector,
    SubscriptionEarlyUpgradeActivityInjector, MainDriveListActivityInjector,
    FullscreenMapActivityInjector, com.cyronia.mileiq.logout.ActivityInjector,
    GoogleMapActivityInjector, PostNotificationsPermissionInjector,
    com.cyronia.mileiq.permissions.ui.ActivityInjector, ReportsToOrgActivityInjector,
    AutoReportActivityInjector, UserNameActivityInjector, AuthorisationActivityComponent,
    PurposeActivityInjector {

  /**
   * These are abstract, so a concrete subclass supplies the body. The forwarders below choose an
   * overload by the activity's static type.
   */
  public abstract void inject(PermissionsActivity activity);

  public abstract void inject(AuthorisationActivity activity);

  public abstract void inject(UserNameActivity activity);

  public abstract void inject(PostNotificationsPermissionActivity activity);

  public abstract void inject(AccountLogoutActivity activity);

  public abstract void inject(OnboardingSubscriptionActivity activity);

  public abstract void inject(AutoReportActivity activity);

  public abstract void inject(PurposeActivity activity);

  /**
   * The return type is narrowed to FragmentComponentBuilder, which FragmentComponentManager
   * fetches through FragmentComponentBuilderEntryPoint.
   */
  @Override
  public abstract FragmentComponentBuilder fragmentComponentBuilder();

  @Override
  public final void injectActivity(PermissionsActivity activity) {
    // Several interfaces name their method injectActivity, and only the parameter type tells them
    // apart. This one takes a PermissionsActivity and calls inject(PermissionsActivity).
    inject(activity);
  }

  @Override
  public final void injectAuthorisationActivity(AuthorisationActivity activity) {
    inject(activity);
  }

  @Override
  public final void injectUserNameActivity(UserNameActivity activity) {
    inject(activity);
  }

  @Override
  public final void injectActivity(PostNotificationsPermissionActivity activity) {
    inject(activity);
  }

  @Override
  public final void injectActivity(AccountLogoutActivity activity) {
    inject(activity);
  }

  @Override
  public final void injectMembers(OnboardingSubscriptionActivity activity) {
    // OnboardingSubscriptionInjector names its method injectMembers. Because the forwarder is
    // final, a subclass can change only the abstract inject bodies, not this routing.
    inject(activity);
  }

  @Override
  public final void injectAutoReportActivity(AutoReportActivity activity) {
    inject(activity);
  }

  @Override
  public final void injectPurposeActivity(PurposeActivity activity) {
    inject(activity);
  }

  /**
   * Hilt's view-model factory keys its view models by class; the graph lists them by class name.
   */
  static Map<Class<?>, Boolean> classKeys(Set<String> classNames) {
    // A new map is built on every call. Names that resolve to the same Class collapse into one
    // entry.
    Map<Class<?>, Boolean> keys = new HashMap<>();
    for (String className : classNames) {
      // Each name is turned into a Class by ViewModelEntryPoints.classOf. The value is always
      // true, so only the keys carry meaning; for example, {"a.B", "c.D"} gives {B.class=true,
      // D.class=true}.
      keys.put(ViewModelEntryPoints.classOf(className), true);
    }
    // An empty set of names gives an empty map.
    return keys;
  }
}
