/*
 * Fragment-scoped component of the graph: the concrete subclass implements one abstract inject
 * overload per fragment or dialog type, and FragmentComponentBuilder.build returns this type. The
 * injector and listener interfaces it implements each declare a method taking one fragment type,
 * and the final bridges below answer them by calling the matching inject overload. A fragment
 * therefore gets the same member injection whichever interface reached it. Interface methods not
 * implemented here stay abstract, so the concrete subclass has to supply them. Through
 * DefaultViewModelFactories.FragmentEntryPoint Hilt also gets the default view-model factory for
 * the fragment.
 */
package com.cyronia.mileiq;

import alldrives.HelpFragment;
import alldrives.SubscriptionFragment;

import app.account.ReportFragment;
import app.battery.DeviceSettingsCheckFragment;
import app.battery.SecondSettingsFragmentInjector;
import app.battery.SettingsFragmentInjector;
import app.dialog.Injector;
import app.drivelist.bridge.UnclassifiedDrivesListener;
import app.drivelist.delete.DeleteDriveDialog;
import app.namedlocation.NamedLocationListener;
import app.settings.vehicles.SettingsVehiclesFragment;
import app.settings.vehicles.SettingsVehiclesFragment_GeneratedInjector;
import app.syledor.ui.SyleDorDialogFragment;
import app.syledor.ui.SyleDorDialogFragment_GeneratedInjector;

import batteryoptimization.BatteryOptimizationFragment;
import batteryoptimization.BatteryOptimizationFragmentInjector;

import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment;
import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesConfirmationDialog;
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationDialog;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.BusinessPurposeDialog;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeDialog;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeFragment;
import com.cyronia.mileiq.logout.AccountFragment;
import com.cyronia.mileiq.monthslist.MonthsFragment;
import com.cyronia.mileiq.permissions.ui.AllPermissionsFragment;
import com.cyronia.mileiq.reports.MonthReportDrivesListFragment;
import com.cyronia.mileiq.reports.MonthsListFragmentInjector;
import com.cyronia.mileiq.settings.CombinedSettingsFragmentInjector;
import com.cyronia.mileiq.settings.v2.purposes.PurposesFragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import ed.LocationAccessPermissionsFragment;
import ed.LocationAccessPermissionsFragmentInjector;

import injection.DriveNotes;
import injection.PurposesFragment_GeneratedInjector;

import joininjection.JoinDrivesListener;

import notificationpermission.NotificationPermissionsFragment;
import notificationpermission.NotificationPermissionsFragmentInjector;

import oblenia.ObleNiaFragment;

import purposeinjection.BusinessPurposeListener;
import purposeinjection.ClassifyPurposeListener;

import vehicledetails.VehicleDetailsFragment;
import vehicledetails.VehicleDetailsFragment_GeneratedInjector;

/**
 * The fragment component of {@link DaggerAppComponent}: it injects the entry-point fragments.
 */
public abstract class ComponentEntryPoints implements FragmentComponent, GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    MonthsListFragmentInjector, Injector, com.cyronia.mileiq.permissions.ui.FragmentInjector,
    PurposesFragment_GeneratedInjector, DriveNotes, NamedLocationListener,
    CombinedSettingsFragmentInjector, UnclassifiedDrivesListener,
    app.drivelist.frequentdrives.FragmentInjector, JoinDrivesListener, BusinessPurposeListener,
    ClassifyPurposeListener, com.cyronia.mileiq.logout.FragmentInjector,
    app.permission.FragmentInjector, SettingsFragmentInjector, SecondSettingsFragmentInjector,
    BatteryOptimizationFragmentInjector, NotificationPermissionsFragmentInjector,
    LocationAccessPermissionsFragmentInjector, SyleDorDialogFragment_GeneratedInjector,
    SettingsVehiclesFragment_GeneratedInjector, VehicleDetailsFragment_GeneratedInjector,
    preferences.SettingsFragment_GeneratedInjector {

  /**
   * Each inject overload sets the injected members of one type; the overload that runs is fixed at
   * compile time by the argument's declared type, so a bridge passing an AllPermissionsFragment
   * reaches inject(AllPermissionsFragment).
   */
  public abstract void inject(ObleNiaFragment fragment);

  /**
   * An abstract inject whose signature matches a method of one of the implemented interfaces also
   * implements that method, so such an interface needs no bridge of its own.
   */
  public abstract void inject(ReportFragment fragment);

  public abstract void inject(MonthReportDrivesListFragment fragment);

  /**
   * onBusinessPurposeDialogAttached below forwards to this overload.
   */
  public abstract void inject(BusinessPurposeDialog fragment);

  public abstract void inject(AllPermissionsFragment fragment);

  public abstract void inject(DeleteDriveDialog fragment);

  public abstract void inject(SettingsVehiclesFragment fragment);

  public abstract void inject(BatteryOptimizationFragment fragment);

  public abstract void inject(NotificationPermissionsFragment fragment);

  /**
   * injectPurposesFragment below ends here, as injectMonthsFragment ends at the MonthsFragment
   * overload.
   */
  public abstract void inject(PurposesFragment fragment);

  public abstract void inject(ClassifyPurposeDialog fragment);

  public abstract void inject(SubscriptionFragment fragment);

  public abstract void inject(MonthsFragment fragment);

  public abstract void inject(NamedLocationDialog fragment);

  public abstract void inject(DriveListFragment fragment);

  public abstract void inject(SyleDorDialogFragment fragment);

  public abstract void inject(LocationAccessPermissionsFragment fragment);

  public abstract void inject(JoinDrivesConfirmationDialog fragment);

  public abstract void inject(VehicleDetailsFragment fragment);

  public abstract void inject(ClassifyPurposeFragment fragment);

  public abstract void inject(AccountFragment fragment);

  public abstract void inject(DeviceSettingsCheckFragment fragment);

  public abstract void inject(HelpFragment fragment);

  /**
   * Bridges are final, so a subclass cannot send these fragments anywhere but inject; each passes
   * its argument on unchanged.
   */
  @Override
  public final void injectFragment(AllPermissionsFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectPurposesFragment(PurposesFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectMonthsFragment(MonthsFragment fragment) {
    inject(fragment);
  }

  /**
   * Only injects the dialog; no other work is done here for a selected location.
   */
  @Override
  public final void onNamedLocationSelected(NamedLocationDialog dialog) {
    inject(dialog);
  }

  /**
   * Only injects the fragment; nothing else happens here on an update.
   */
  @Override
  public final void onUnclassifiedDrivesUpdated(DriveListFragment fragment) {
    inject(fragment);
  }

  /**
   * Like the listener-named bridges around it, this one only injects its argument.
   */
  @Override
  public final void onJoinDrivesConfirmationCreated(JoinDrivesConfirmationDialog dialog) {
    inject(dialog);
  }

  @Override
  public final void onBusinessPurposeDialogAttached(BusinessPurposeDialog dialog) {
    inject(dialog);
  }

  @Override
  public final void onClassifyPurposeFragmentAttached(ClassifyPurposeFragment fragment) {
    inject(fragment);
  }

  /**
   * A second injectFragment overload; the one for AllPermissionsFragment is above, and the
   * parameter type picks between them.
   */
  @Override
  public final void injectFragment(AccountFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectDeviceSettingsCheckFragment(DeviceSettingsCheckFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectSyleDorDialogFragment(SyleDorDialogFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectSettingsVehiclesFragment(SettingsVehiclesFragment fragment) {
    inject(fragment);
  }

  @Override
  public final void injectVehicleDetailsFragment(VehicleDetailsFragment fragment) {
    inject(fragment);
  }

  /**
   * Declared with its qualified name, as no class named SettingsFragment is imported into this
   * file.
   */
  public abstract void inject(preferences.SettingsFragment fragment);

  @Override
  public final void injectSettingsFragment(preferences.SettingsFragment fragment) {
    inject(fragment);
  }
}
