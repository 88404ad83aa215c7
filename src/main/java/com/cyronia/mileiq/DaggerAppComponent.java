/*
 * Builds the app's dependency graph in Dagger's style. A root component, made from an
 * ApplicationContextModule, holds app-wide dependencies behind lazy providers. Nested retained,
 * activity, fragment and view-model components keep a reference back to that root and take their
 * dependencies from it. Most root dependencies sit behind a DoubleCheck-wrapped provider whose
 * integer id picks a constructor in a switch, so each is built on first request and then reused.
 * Control enters through injectApplication at startup and then runs down a chain of builders:
 * activityRetainedComponentBuilder, activityComponentBuilder, fragmentComponentBuilder, and a
 * ViewModelComponentBuilder handed to Hilt's view-model factory. View models are looked up by
 * class-name string, and each provider call builds a new one from shared repositories and
 * telemetry.
 */
package com.cyronia.mileiq;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import account.AccountViewModelKey;
import app.account.ReportFragment;

import accountsettings.AccountSettingsViewModelKey;

import api.AuthApi;

import device.DeviceManager;

import app.syledor.ui.SyleDorDialogFragment;
import syledor.SyleDorViewModelKey;

import batteryoptimization.BatteryOptimizationFragment;
import batteryoptimization.BatteryOptimizationViewModelKey;

import workhours.WorkHoursRepository;

import classifypurpose.ClassifyPurposeViewModelKey;

import com.cyronia.mileiq.activities.ActivityRecognitionPermissionActivity;
import com.cyronia.mileiq.activities.ActivityRecognitionPermissionMembersInjector;
import com.cyronia.mileiq.activities.DeviceSettingsCheckActivity;
import com.cyronia.mileiq.activities.LaunchActivity;
import com.cyronia.mileiq.activities.LaunchActivity_MembersInjector;
import com.cyronia.mileiq.activities.MonthsActivity;
import com.cyronia.mileiq.activities.OnboardingSubscriptionActivity;
import com.cyronia.mileiq.activities.PurposeActivity;
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity;
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity_MembersInjector;
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel;
import com.cyronia.mileiq.drivelist.DriveListViewModelKey;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.cyronia.mileiq.drivelist.MainDriveListActivity_MembersInjector;
import com.cyronia.mileiq.drivelist.syledor.SyleDorDialogViewModel;
import com.cyronia.mileiq.drivelist.frequentdrives.FrequentDrivesPopUpViewModel;
import com.cyronia.mileiq.drivelist.map.FullscreenMapActivity;
import com.cyronia.mileiq.drivelist.map.FullscreenMapViewModel;
import com.cyronia.mileiq.drivelist.map.FullscreenMapViewModelKey;
import com.cyronia.mileiq.drivelist.oblenia.ObleNiaViewModel;
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment;
import com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel;
import com.cyronia.mileiq.drivelist.unclassified.delete.DeleteDriveViewModel;
import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesConfirmationDialog;
import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesViewModel;
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationDialog;
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationViewModel;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.BusinessPurposeDialog;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeDialog;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeFragment;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeViewModel;
import com.cyronia.mileiq.logout.AccountFragment;
import com.cyronia.mileiq.logout.AccountLogoutActivity;
import com.cyronia.mileiq.maps.GoogleMapActivity;
import com.cyronia.mileiq.maps.MapViewModel;
import com.cyronia.mileiq.maps.MapViewModelKey;
import com.cyronia.mileiq.monthslist.MonthsFragment;
import com.cyronia.mileiq.permissions.PermissionsViewModel;
import com.cyronia.mileiq.permissions.PermissionsViewModelKey;
import com.cyronia.mileiq.permissions.PostNotificationsPermissionActivity;
import com.cyronia.mileiq.permissions.ui.AllPermissionsFragment;
import com.cyronia.mileiq.permissions.ui.PermissionsActivity;
import com.cyronia.mileiq.permissions.ui.batteryoptimization.BatteryOptimizationViewModel;
import com.cyronia.mileiq.permissions.ui.location.LocationAccessPermissionsViewModel;
import com.cyronia.mileiq.permissions.ui.notifications.NotificationsPermissionsViewModel;
import com.cyronia.mileiq.permissions.ui.physicalactivity.PhysicalActivityPermissionViewModel;
import com.cyronia.mileiq.reports.MonthDrivesListViewModel;
import com.cyronia.mileiq.reports.MonthDrivesListViewModelKeyProvider;
import com.cyronia.mileiq.reports.MonthReportDrivesListFragment;
import com.cyronia.mileiq.reports.MonthsListFragment;
import com.cyronia.mileiq.reports.MonthsListViewModel;
import com.cyronia.mileiq.reports.MonthsListViewModelKeyProvider;
import com.cyronia.mileiq.reports.ReportsToOrgActivity;
import com.cyronia.mileiq.service.v2.network.RequestDatabase;
import com.cyronia.mileiq.service.v2.network.RequestScheduler;
import com.cyronia.mileiq.service.v2.network.RequestWorker;
import com.cyronia.mileiq.settings.AutoReportActivity;
import com.cyronia.mileiq.settings.AutoReportViewModel;
import com.cyronia.mileiq.settings.AutoReportViewModelKeyProvider;
import com.cyronia.mileiq.settings.CombinedSettingsFragment;
import com.cyronia.mileiq.settings.CombinedSettingsFragmentMembersInjector;
import com.cyronia.mileiq.settings.UserNameActivity;
import com.cyronia.mileiq.settings.UserNameViewModel;
import com.cyronia.mileiq.settings.UserNameViewModelKeyProvider;
import com.cyronia.mileiq.settings.v2.AccountSettingsViewModel;
import com.cyronia.mileiq.settings.v2.account.AccountViewModel;
import com.cyronia.mileiq.settings.v2.purposes.PurposesFragment;
import com.cyronia.mileiq.settings.v2.purposes.PurposesViewModel;
import com.cyronia.mileiq.settings.v2.vehicles.SettingsVehiclesViewModel;
import com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel;
import com.cyronia.mileiq.signup.AuthorisationActivity;
import com.cyronia.mileiq.signup.AuthorisationViewModel;
import com.cyronia.mileiq.signup.AuthorisationViewModelKey;

import app.common.AppVersionProvider;
import app.common.CountryProvider;
import app.common.DataFailureHandler;
import app.common.TripArrivalSubmitter;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import app.drivelist.delete.DeleteDriveDialog;
import app.drivelist.delete.DeleteDriveViewModelKeyProvider;

import app.battery.DeviceSettingsCheckFragment;
import app.battery.DeviceSettingsCompletedFragment;
import app.battery.SecondSettingsFragmentMembersInjector;
import app.battery.SettingsFragmentMembersInjector;

import com.squareup.moshi.Moshi;

import app.dialog.ConfirmationDialogFragment;

import app.user.UserRepository;

import app.repository.drives.DrivesRepositoryImpl;

import lorberen.LorbeRenRepositoryImpl;

import drive.store.InMemoryDriveStore;

import drive.telemetry.BusinessHoursTelemetry;
import drive.telemetry.ClassificationTelemetry;
import drive.telemetry.DriveDeletionTelemetry;
import drive.telemetry.DriveEditTelemetry;
import drive.telemetry.DriveGroupingTelemetry;
import drive.telemetry.DriveMapTelemetry;
import drive.telemetry.DriveNamedLocationTelemetry;
import drive.telemetry.DriveVehicleTelemetry;
import drive.telemetry.DriveTelemetryHub;
import drive.telemetry.FirstDriveTelemetry;
import drive.telemetry.OverlayInteractionTelemetry;
import drive.telemetry.ObleNiaTelemetry;
import drive.telemetry.UndoDriveTelemetry;
import drive.telemetry.PageViewTelemetry;

import experiment.NuxRedesignExperiment;
import experiment.OnboardingTutorialExperiment;
import experiment.ObleNiaExperiment;

import factories.ClientFactory;
import factories.ParamsFactory;
import factories.SettingsFactory;

import app.drivelist.frequentdrives.FrequentDrivesClassificationDialog;
import app.drivelist.frequentdrives.ViewModelClassKey;

import alldrives.HelpFragment;
import help.HelpFragmentMembersInjector;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import joindrives.JoinDrivesViewModelKey;

import ed.LocationAccessPermissionsFragment;
import locationaccess.LocationAccessPermissionsViewModelKey;

import app.alveto.NamedLocationRepositoryImpl;

import app.report.LaunchDarklyManager;
import app.report.SigninSignupManager;

import modules.ApiModule;
import modules.DatabaseModule;
import modules.DispatcherModule;
import modules.JsonModule;
import modules.RequestDaoModule;

import months.MonthsFragment_MembersInjector;

import app.namedlocation.NamedLocationViewModelNameProvider;

import app.notes.NotesRepositoryImpl;

import notificationpermission.NotificationPermissionsFragment;
import notificationpermission.NotificationsPermissionsViewModelKey;

import autoclassification.AutoClassificationDriveRepository;

import app.permission2.PermissionManagerImpl;
import app.permission2.PermissionsFactory;

import permissionstore.PermissionStoreImpl;

import app.permission.PhysicalActivityPermissionFragment;
import app.permission.PhysicalActivityViewModelKey;

import purposelist.PurposesViewModelKey;

import purpose.PurposesRepositoryImpl;

import app.remote.MileIQRepository;

import taldavel.TaldaVelTelemetry;
import taldavel.ReportCompletedTelemetry;
import taldavel.ReportStartedTelemetry;

import app.requestrecord.RequestDao;
import app.requestrecord.RetrofitProvider;
import app.requestrecord.RequestResultHandler;

import app.settings.vehicles.SettingsVehiclesFragment;
import settingsvehicles.SettingsVehiclesViewModelKey;

import alldrives.SubscriptionFragment;

import app.support.SupportManager;

import oblenia.ObleNiaFragment;
import oblenia.ObleNiaViewModelKey;

import app.telemetry.AccountUpgradeTelemetry;
import app.telemetry.FeatureToggleTelemetry;
import app.telemetry.InitializationTelemetry;
import app.telemetry.NavigationTelemetry;
import app.telemetry.PermissionsChangedTelemetry;
import app.telemetry.PermissionsOptimizationTelemetry;

import analytics.TripTracker;

import transitdata.TransitDataManager;
import transitdata.TransitDataService;

import app.drivelist.bridge.ViewModelKeys;

import user.UserManager;
import app.user2.UserService;

import settings.SettingsRepositoryImpl;

import vehicledetails.VehicleDetailsFragment;
import vehicledetails.VehicleDetailsViewModelKey;

import app.repository.vehicles.VehiclesRepositoryImpl;

import obtelix.ObteLixViewHandlerImpl;

/**
 * Holds every component implementation as a private nested class. Outside code reaches the graph
 * only through createBuilder and the abstract types the builders return.
 */
public final class DaggerAppComponent {
  /**
   * Returns a new builder on each call. An ApplicationContextModule must be set on it before
   * build, or build throws.
   */
  public static Builder createBuilder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationModule is called. build checks it, so AppComponentImpl is never
     * constructed without a module.
     */
    private ApplicationContextModule applicationModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a bad argument fails at
     * this call rather than later in build. Calling this twice keeps the last module passed.
     */
    public Builder applicationModule(ApplicationContextModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public SingletonComponentEntry build() {
      // checkBuilderRequirement throws IllegalStateException when the module was never set. The
      // caller gets the abstract SingletonComponentEntry, and the concrete AppComponentImpl stays
      // private to this class.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      return new AppComponentImpl(applicationModule);
    }
  }

  /**
   * The root component. It owns the one ApplicationContextModule and one Provider per app-wide
   * dependency. Every nested component keeps a reference to this object and reads these provider
   * fields directly, so all of them receive the same cached instances.
   */
  private static final class AppComponentImpl extends SingletonComponentEntry {
    private final ApplicationContextModule applicationModule;

    /**
     * Self-reference handed to each AppSwitchProvider so that its get() can reach sibling provider
     * fields and the module. It is set by the field initialiser, which runs before the constructor
     * body and therefore before initialize.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Each Provider field below is assigned once in initialize and never reassigned. The id behind
     * a field does not follow field order: launchDarklyManager uses id 0, transitDataManager id 1
     * and userManager id 2.
     */
    private Provider<LaunchDarklyManager> launchDarklyManager;

    private Provider<AuthApi> authApi;

    private Provider<Moshi> moshi;

    private Provider<RetrofitProvider> requestStore;

    private Provider<RequestResultHandler> requestSubmitter;

    private Provider<UserService> userSession;

    private Provider<UserManager> userManager;

    private Provider<DeviceManager> appInfoProvider;

    private Provider<RequestDatabase> requestDatabase;

    private Provider<RequestDao> requestDao;

    private Provider<RequestScheduler> requestScheduler;

    private Provider<CoroutineDispatcher> dispatcher;

    private Provider<TransitDataManager> transitDataManager;

    private Provider<TransitDataService> transitDataService;

    /**
     * Typed as Provider<Object> because id 13 yields an anonymous WorkerAssistedFactory rather
     * than a named class. createWorkerMap casts it to the worker map's value type.
     */
    private Provider<Object> requestWorkerProvider;

    private Provider<PermissionsOptimizationTelemetry> permissionsOptimizationTelemetry;

    private Provider<PermissionStoreImpl> permissionStore;

    private Provider<SupportManager> supportManager;

    private Provider<SettingsRepositoryImpl> settingsRepository;

    private Provider<VehiclesRepositoryImpl> vehiclesRepository;

    private Provider<MileIQRepository> mileIQRepository;

    private Provider<LorbeRenRepositoryImpl> lorbeRenRepository;

    private Provider<SigninSignupManager> signInSignupManager;

    private Provider<PermissionsFactory> permissionsFactory;

    private Provider<PermissionManagerImpl> permissionManager;

    private Provider<PermissionsChangedTelemetry> permissionsChangedTelemetry;

    private Provider<DrivesRepositoryImpl> drivesRepository;

    private Provider<InMemoryDriveStore> driveStore;

    private Provider<NamedLocationRepositoryImpl> namedLocationRepository;

    private Provider<NotesRepositoryImpl> notesRepository;

    private Provider<OverlayInteractionTelemetry> overlayInteractionTelemetry;

    private Provider<ObteLixViewHandlerImpl> obteLixHandler;

    /**
     * The module is stored before initialize runs so that any later get(), which reads
     * applicationModule, finds it set. initialize only creates providers and calls no get(), so
     * nothing is built during construction.
     */
    private AppComponentImpl(ApplicationContextModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam);

    }

    /**
     * The order of these assignments has no effect: each AppSwitchProvider is lazy and reads
     * appComponentImpl's fields only when its get() runs, and no get() runs until the constructor
     * returns. DoubleCheck memoises under a lock, so each wrapped dependency is built at most once
     * per root component, even with concurrent first calls.
     */
    private void initialize(final ApplicationContextModule applicationModule) {
      this.launchDarklyManager = DoubleCheck.provider(new AppSwitchProvider<LaunchDarklyManager>(appComponentImpl, 0));
      this.authApi = DoubleCheck.provider(new AppSwitchProvider<AuthApi>(appComponentImpl, 3));
      this.moshi = DoubleCheck.provider(new AppSwitchProvider<Moshi>(appComponentImpl, 6));
      this.requestStore = DoubleCheck.provider(new AppSwitchProvider<RetrofitProvider>(appComponentImpl, 5));
      this.requestSubmitter = DoubleCheck.provider(new AppSwitchProvider<RequestResultHandler>(appComponentImpl, 7));
      this.userSession = DoubleCheck.provider(new AppSwitchProvider<UserService>(appComponentImpl, 4));
      this.userManager = DoubleCheck.provider(new AppSwitchProvider<UserManager>(appComponentImpl, 2));
      this.appInfoProvider = DoubleCheck.provider(new AppSwitchProvider<DeviceManager>(appComponentImpl, 8));
      this.requestDatabase = DoubleCheck.provider(new AppSwitchProvider<RequestDatabase>(appComponentImpl, 11));
      this.requestDao = DoubleCheck.provider(new AppSwitchProvider<RequestDao>(appComponentImpl, 10));
      this.requestScheduler = DoubleCheck.provider(new AppSwitchProvider<RequestScheduler>(appComponentImpl, 9));
      this.dispatcher = DoubleCheck.provider(new AppSwitchProvider<CoroutineDispatcher>(appComponentImpl, 12));
      this.transitDataManager = DoubleCheck.provider(new AppSwitchProvider<TransitDataManager>(appComponentImpl, 1));
      this.transitDataService = DoubleCheck.provider(new AppSwitchProvider<TransitDataService>(appComponentImpl, 14));
      // SingleCheck caches the first result without DoubleCheck's lock. Under concurrent first
      // calls the id-13 factory may therefore be built more than once, and later calls return the
      // cached one.
      this.requestWorkerProvider = SingleCheck.provider(new AppSwitchProvider<Object>(appComponentImpl, 13));
      this.permissionsOptimizationTelemetry = DoubleCheck.provider(new AppSwitchProvider<PermissionsOptimizationTelemetry>(appComponentImpl, 15));
      this.permissionStore = DoubleCheck.provider(new AppSwitchProvider<PermissionStoreImpl>(appComponentImpl, 16));
      this.supportManager = DoubleCheck.provider(new AppSwitchProvider<SupportManager>(appComponentImpl, 17));
      this.settingsRepository = DoubleCheck.provider(new AppSwitchProvider<SettingsRepositoryImpl>(appComponentImpl, 18));
      this.vehiclesRepository = DoubleCheck.provider(new AppSwitchProvider<VehiclesRepositoryImpl>(appComponentImpl, 19));
      this.mileIQRepository = DoubleCheck.provider(new AppSwitchProvider<MileIQRepository>(appComponentImpl, 21));
      this.lorbeRenRepository = DoubleCheck.provider(new AppSwitchProvider<LorbeRenRepositoryImpl>(appComponentImpl, 20));
      this.signInSignupManager = DoubleCheck.provider(new AppSwitchProvider<SigninSignupManager>(appComponentImpl, 22));
      this.permissionsFactory = DoubleCheck.provider(new AppSwitchProvider<PermissionsFactory>(appComponentImpl, 24));
      this.permissionManager = DoubleCheck.provider(new AppSwitchProvider<PermissionManagerImpl>(appComponentImpl, 23));
      this.permissionsChangedTelemetry = DoubleCheck.provider(new AppSwitchProvider<PermissionsChangedTelemetry>(appComponentImpl, 26));
      this.driveStore = DoubleCheck.provider(new AppSwitchProvider<InMemoryDriveStore>(appComponentImpl, 28));
      this.namedLocationRepository = DoubleCheck.provider(new AppSwitchProvider<NamedLocationRepositoryImpl>(appComponentImpl, 29));
      // The first get() on drivesRepository (id 27) also builds mileIQRepository, driveStore,
      // namedLocationRepository and vehiclesRepository if they do not exist yet, because their
      // assignment order here does not matter.
      this.drivesRepository = DoubleCheck.provider(new AppSwitchProvider<DrivesRepositoryImpl>(appComponentImpl, 27));
      this.notesRepository = DoubleCheck.provider(new AppSwitchProvider<NotesRepositoryImpl>(appComponentImpl, 30));
      this.overlayInteractionTelemetry = DoubleCheck.provider(new AppSwitchProvider<OverlayInteractionTelemetry>(appComponentImpl, 31));
      this.obteLixHandler = DoubleCheck.provider(new AppSwitchProvider<ObteLixViewHandlerImpl>(appComponentImpl, 32));
    }

    @Override
    public void injectApplication(MIQApplication application) {
      injectApplication2(application);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public com.cyronia.mileiq.ActivityRetainedComponentBuilder activityRetainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Sets five members on the application. Calling transitDataManager.get() here builds its whole
     * chain on first injection: UserManager, AuthApi, UserService, RetrofitProvider, Moshi,
     * RequestResultHandler, DeviceManager, RequestScheduler, RequestDao, RequestDatabase and the
     * dispatcher. The TripTracker, InitializationTelemetry and worker factory come from create
     * methods and are new objects, not cached.
     */
    private MIQApplication injectApplication2(MIQApplication instance) {
      MiqApplicationMembersInjector.injectLaunchDarklyManager(instance, launchDarklyManager.get());
      MiqApplicationMembersInjector.injectTransitDataManager(instance, transitDataManager.get());
      MiqApplicationMembersInjector.injectTripTracker(instance, createDriveDataSource());
      MiqApplicationMembersInjector.injectInitializationTelemetry(instance, createSettingsHelper());
      MiqApplicationMembersInjector.injectWorkerFactory(instance, createWorkerFactory());
      return instance;
    }

    /**
     * Wraps the one-entry worker map in a new HiltWorkerFactory on each call. WorkManager asks
     * this factory for workers by class name.
     */
    private HiltWorkerFactory createWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(createWorkerMap());
    }

    /**
     * Not cached: each call wraps the shared MileIQRepository in a new
     * AutoClassificationDriveRepository. The method name does not describe the type it returns.
     */
    private AutoClassificationDriveRepository createPermissionHelper() {
      return new AutoClassificationDriveRepository(mileIQRepository.get());
    }

    /**
     * Every create method from here down returns a new object on each call. Only what they fetch
     * through provider fields is shared. This one builds a PurposesRepositoryImpl from the
     * application context.
     */
    private PurposesRepositoryImpl createVehicleHelper() {
      return new PurposesRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Builds a TripArrivalSubmitter with its own new TripTracker. RequestResultHandler (id 7) gets
     * one of these, and each RequestWorker made by the id-13 factory gets another, so none of
     * these submitters share state through this method.
     */
    private TripArrivalSubmitter createRequestHelper() {
      return new TripArrivalSubmitter(createDriveDataSource(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Each call returns a separate DataFailureHandler. UserManager (id 2) takes one when it is
     * first built.
     */
    private DataFailureHandler createDataFailureHandler() {
      return new DataFailureHandler(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Returns a new UserRepository on each call. DriveListActivityViewModel receives one per
     * view-model construction.
     */
    private UserRepository createDriveHelper() {
      return new UserRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Returns a new WorkHoursRepository on each call. SyleDorDialogViewModel is its only caller
     * here.
     */
    private WorkHoursRepository createClassifierHelper() {
      return new WorkHoursRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Returns a new InitializationTelemetry on each call. It serves both the application member
     * and PermissionsViewModel, so those two never share an instance.
     */
    private InitializationTelemetry createSettingsHelper() {
      return new InitializationTelemetry(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * The key must equal RequestWorker's fully qualified class name exactly, because
     * HiltWorkerFactory matches on the worker class name it receives. Moving or renaming the class
     * without updating this string leaves that worker with no factory from this map. The raw
     * Provider cast bridges Provider<Object> to the map's value type.
     */
    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> createWorkerMap() {
      return Collections.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>singletonMap("com.cyronia.mileiq.service.v2.network.RequestWorker", ((Provider) requestWorkerProvider));
    }

    /**
     * Not cached here: each call asks ParamsFactory for a TripTracker built from the shared
     * LaunchDarklyManager. Callers such as injectApplication2 and createRequestHelper may
     * therefore hold different TripTracker instances.
     */
    private TripTracker createDriveDataSource() {
      return ParamsFactory.provide(launchDarklyManager.get());
    }

    /**
     * One provider class serves every root binding, and its id picks which dependency get()
     * constructs. It holds no cache of its own, so each get() builds a new object. The DoubleCheck
     * or SingleCheck wrapper applied in initialize is what turns that result into a per-component
     * singleton.
     */
    private static final class AppSwitchProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      /**
       * Fixed at construction. Valid ids are 0 to 24 and 26 to 32, matching the cases in get().
       * Any other id throws AssertionError when get() is called.
       */
      private final int id;

      AppSwitchProvider(AppComponentImpl appComponentImplParam, int id) {
        this.appComponentImpl = appComponentImplParam;
        this.id = id;
      }

      /**
       * The casts to T are unchecked. The type argument given at each new AppSwitchProvider call
       * in initialize must match what that id's case returns, or a ClassCastException appears
       * later at the caller's use site instead of here.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Ids are split into blocks of eight, one inner switch per block.
        switch (id / 8) {
          // Worked example: id 5 gives 5 / 8 = 0, so control comes to this block and case 5 builds
          // RetrofitProvider. Id 27 gives 3 and lands in the fourth block. A new id must be placed
          // in the block for id / 8, or it falls to that block's default and throws.
          case 0: {
            switch (id) {
              case 0: {
                // Takes the Application rather than a plain Context. Activities, fragments and
                // several view models share this one LaunchDarklyManager instance.
                return (T) new LaunchDarklyManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
              }
              case 1: {
                // Needs four other cached dependencies. Any that do not exist yet are built inside
                // this call, which is how one request unwinds the whole request pipeline.
                return (T) new TransitDataManager(appComponentImpl.userManager.get(), appComponentImpl.appInfoProvider.get(), appComponentImpl.requestScheduler.get(), appComponentImpl.dispatcher.get());
              }
              case 2: {
                // A new DataFailureHandler and CountryProvider are made each time this case runs,
                // but the DoubleCheck wrapper lets it run only once per root component.
                return (T) new UserManager(appComponentImpl.authApi.get(), appComponentImpl.createDataFailureHandler(), new CountryProvider(), appComponentImpl.userSession.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 3: {
                return (T) ApiModule.provide();
              }
              case 4: {
                // Shares requestStore and requestSubmitter with TransitDataService (id 14), so
                // both work through the same RetrofitProvider and RequestResultHandler instances.
                return (T) new UserService(appComponentImpl.requestStore.get(), appComponentImpl.requestSubmitter.get());
              }
              case 5: {
                // Uses the same cached Moshi (id 6) that RequestScheduler and each RequestWorker
                // receive, so all of them serialise with one instance.
                return (T) new RetrofitProvider(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.moshi.get());
              }
              case 6: {
                return (T) JsonModule.provide();
              }
              case 7: {
                // createRequestHelper makes a new TripArrivalSubmitter here, separate from the
                // ones RequestWorker instances receive.
                return (T) new RequestResultHandler(appComponentImpl.createRequestHelper());
              }
              default: {
                throw new AssertionError(id);
              }
            }
          }
          case 1: {
            switch (id) {
              case 8: {
                // AppVersionProvider is made new here, but since this case runs once per root
                // component, the DeviceManager built with it is shared.
                return (T) new DeviceManager(new AppVersionProvider(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 9: {
                // Shares Moshi with RetrofitProvider and RequestWorker, and shares the RequestDao
                // with RequestWorker, so requests that are scheduled and requests that are run go
                // through one DAO instance.
                return (T) new RequestScheduler(appComponentImpl.moshi.get(), appComponentImpl.requestDao.get());
              }
              case 10: {
                // The DAO is drawn from the database singleton (id 11). Asking for id 10 first
                // therefore creates the database if it does not exist yet.
                return (T) RequestDaoModule.provideRequestDao(appComponentImpl.requestDatabase.get());
              }
              case 11: {
                return (T) DatabaseModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 12: {
                return (T) DispatcherModule.provide();
              }
              case 13: {
                // Returns a factory, not a worker. SingleCheck caches this factory, while each
                // create() call builds a new RequestWorker. That worker gets the context and
                // parameters WorkManager passes in, the shared Moshi, TransitDataService and
                // RequestDao, and a new TripArrivalSubmitter.
                return (T) new WorkerAssistedFactory() {
  @Override
  public RequestWorker create(Context appContext, WorkerParameters params) {
    return new RequestWorker(appContext, params, appComponentImpl.moshi.get(), appComponentImpl.transitDataService.get(), appComponentImpl.createRequestHelper(), appComponentImpl.requestDao.get());
}
}
;
              }
              case 14: {
                // Built from the same request store and submitter as UserService (id 4). Its first
                // get() may come from a RequestWorker being created rather than from app startup.
                return (T) new TransitDataService(appComponentImpl.requestStore.get(), appComponentImpl.requestSubmitter.get());
              }
              case 15: {
                return (T) new PermissionsOptimizationTelemetry(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              default: {
                throw new AssertionError(id);
              }
            }
          }
          case 2: {
            switch (id) {
              case 16: {
                // Takes the Application object rather than the plain Context most other cases use.
                // Both come from the same module.
                return (T) new PermissionStoreImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
              }
              case 17: {
                return (T) new SupportManager();
              }
              case 18: {
                return (T) new SettingsRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 19: {
                return (T) new VehiclesRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 20: {
                // Depends on MileIQRepository (id 21), so the first request for either one ends
                // with both cached.
                return (T) new LorbeRenRepositoryImpl(appComponentImpl.mileIQRepository.get());
              }
              case 21: {
                return (T) new MileIQRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
              }
              case 22: {
                return (T) new SigninSignupManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
              }
              case 23: {
                // Combines the cached PermissionStoreImpl (id 16) and PermissionsFactory (id 24).
                // Every view model and handler that asks for a permission manager therefore shares
                // one store.
                return (T) new PermissionManagerImpl(appComponentImpl.permissionStore.get(), appComponentImpl.permissionsFactory.get());
              }
              default: {
                throw new AssertionError(id);
              }
            }
          }
          case 3: {
            switch (id) {
              case 24: {
                return (T) new PermissionsFactory(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
              }
              case 26: {
                return (T) new PermissionsChangedTelemetry();
              }
              case 27: {
                // The widest root binding, with five inputs. Building it once fixes the
                // MileIQRepository, drive store, named-location repository and vehicles repository
                // that every view model reading drives will share.
                return (T) new DrivesRepositoryImpl(appComponentImpl.mileIQRepository.get(), appComponentImpl.driveStore.get(), appComponentImpl.namedLocationRepository.get(), appComponentImpl.vehiclesRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 28: {
                // Shared by DrivesRepositoryImpl (id 27) and NotesRepositoryImpl (id 30), so both
                // see the same in-memory drive state for the life of the root component.
                return (T) new InMemoryDriveStore();
              }
              case 29: {
                return (T) new NamedLocationRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 30: {
                return (T) new NotesRepositoryImpl(appComponentImpl.driveStore.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              case 31: {
                return (T) new OverlayInteractionTelemetry();
              }
              default: {
                throw new AssertionError(id);
              }
            }
          }
          case 4: {
            switch (id) {
              case 32: {
                // Pulls in the shared PermissionManagerImpl, so building it also builds
                // PermissionStoreImpl and PermissionsFactory if they are not yet created.
                return (T) new ObteLixViewHandlerImpl(appComponentImpl.permissionManager.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationModule));
              }
              default: {
                throw new AssertionError(id);
              }
            }
          }
          default: {
            // Reached when id / 8 is 5 or more, for example any id from 40 upward. Ids 33 to 39
            // stop at the block-4 default instead. Negative ids such as -1 give -1 / 8 = 0 through
            // Java's truncating division and throw from the first block's default.
            throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Needs nothing beyond the root. build() cannot fail and returns a new retained component each
   * time.
   */
  private static final class ActivityRetainedComponentBuilder implements com.cyronia.mileiq.ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
    }

    @Override
    public FragmentEntryPoints build() {
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Hilt's retained component. Its only binding of its own is the ActivityRetainedLifecycle, kept
   * in a DoubleCheck so that repeated requests return one lifecycle per retained component.
   */
  private static final class ActivityRetainedComponentImpl extends FragmentEntryPoints {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycle;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;


      // Runs after appComponentImpl is stored, so the provider created in initialize holds a
      // non-null root reference.
      initialize();

    }

    private void initialize() {
      this.activityRetainedLifecycle = DoubleCheck.provider(new ActivityRetainedSwitchProvider<ActivityRetainedLifecycle>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public com.cyronia.mileiq.ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new builder on each call. An activity must be supplied before build().
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the same lifecycle object on every call for this retained component, because the
      // provider is wrapped in DoubleCheck.
      return activityRetainedLifecycle.get();
    }

    /**
     * Only id 0 is valid. Any other id throws AssertionError from get().
     */
    private static final class ActivityRetainedSwitchProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      ActivityRetainedSwitchProvider(AppComponentImpl appComponentImplParam,
          ActivityRetainedComponentImpl activityRetainedComponentImplParam, int id) {
        this.appComponentImpl = appComponentImplParam;
        this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The only case delegates to Hilt's lifecycle module. Caching comes from the DoubleCheck
        // wrapper set up in initialize.
        switch (id) {
          case 0: {
            return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
          }
          default: {
            throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Collects the one required input, the Activity, before building an ActivityComponentImpl tied
   * to the given root and retained components.
   */
  private static final class ActivityComponentBuilder implements com.cyronia.mileiq.ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activityParam) {
      // Throws NullPointerException on null right away. A second call replaces the stored
      // activity.
      this.activity = Preconditions.checkNotNull(activityParam);
      return this;
    }

    @Override
    public ActivityEntryPoints build() {
      // Throws IllegalStateException if activity(...) was never called, so an
      // ActivityComponentImpl always comes from a builder that received an activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Per-activity component. It injects members into activities and builds the view-model factory.
   * It holds no providers of its own, so every dependency it hands out is a root singleton read
   * through appComponentImpl.
   */
  private static final class ActivityComponentImpl extends ActivityEntryPoints {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam, Activity activityParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;


    }

    /**
     * Empty inject methods set no members on their activity. They still have to exist because each
     * one overrides a method of ActivityEntryPoints.
     */
    @Override
    public void inject(PermissionsActivity arg0) {
    }

    @Override
    public void inject(SubscriptionEarlyUpgradeActivity activity) {
      // Sets one member, the shared LaunchDarklyManager, through injectSubscriptionActivity.
      injectSubscriptionActivity(activity);
    }

    @Override
    public void inject(FullscreenMapActivity arg0) {
    }

    @Override
    public com.cyronia.mileiq.FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment components built from this builder reuse the same root, retained and activity
      // components, so a fragment sees the same singletons as its activity.
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on each call from the key set of getInjectedClassNames and a new
      // ViewModelComponentBuilder bound to this retained component. Each ViewModelComponentImpl
      // that builder makes receives the SavedStateHandle and lifecycle Hilt supplies for it.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(classKeys(getInjectedClassNames()), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void inject(AuthorisationActivity arg0) {
    }

    @Override
    public void inject(UserNameActivity arg0) {
    }

    @Override
    public void inject(ReportsToOrgActivity arg0) {
    }

    @Override
    public void inject(ActivityRecognitionPermissionActivity activity) {
      // The one permission-flow activity here that receives a member. The others in that flow have
      // empty inject methods.
      injectActivityRecognitionActivity(activity);
    }

    @Override
    public void inject(PostNotificationsPermissionActivity arg0) {
    }

    @Override
    public void inject(AccountLogoutActivity arg0) {
    }

    @Override
    public void inject(MonthsActivity arg0) {
    }

    @Override
    public void inject(LaunchActivity activity) {
      // Sets two members through injectLaunchActivity. Its first call may be where
      // PermissionStoreImpl is created.
      injectLaunchActivity(activity);
    }

    @Override
    public void inject(GoogleMapActivity arg0) {
    }

    @Override
    public void inject(DeviceSettingsCheckActivity arg0) {
    }

    @Override
    public void inject(OnboardingSubscriptionActivity arg0) {
    }

    @Override
    public void inject(AutoReportActivity arg0) {
    }

    @Override
    public void inject(PurposeActivity arg0) {
    }

    @Override
    public void inject(MainDriveListActivity activity) {
      // Sets one member, the shared LaunchDarklyManager.
      injectMainDriveListActivity(activity);
    }

    /**
     * Passes the shared PermissionsOptimizationTelemetry, the same object that the device-settings
     * fragments and several permission view models receive.
     */
    private ActivityRecognitionPermissionActivity injectActivityRecognitionActivity(
        ActivityRecognitionPermissionActivity instance) {
      ActivityRecognitionPermissionMembersInjector.injectDependency(instance, appComponentImpl.permissionsOptimizationTelemetry.get());
      return instance;
    }

    /**
     * Both members are root singletons. The first permissionStore.get() anywhere, possibly here,
     * builds PermissionStoreImpl.
     */
    private LaunchActivity injectLaunchActivity(LaunchActivity instance) {
      LaunchActivity_MembersInjector.injectLaunchDarklyManager(instance, appComponentImpl.launchDarklyManager.get());
      LaunchActivity_MembersInjector.injectPermissionStore(instance, appComponentImpl.permissionStore.get());
      return instance;
    }

    private MainDriveListActivity injectMainDriveListActivity(MainDriveListActivity instance) {
      // Reads the cached LaunchDarklyManager, so this activity and the application hold the same
      // instance.
      MainDriveListActivity_MembersInjector.injectDependency(instance, appComponentImpl.launchDarklyManager.get());
      return instance;
    }

    private SubscriptionEarlyUpgradeActivity injectSubscriptionActivity(
        SubscriptionEarlyUpgradeActivity instance) {
      // Passes LaunchDarklyManager into a member named upgrade tracker. Go by the argument type,
      // not the member name.
      SubscriptionEarlyUpgradeActivity_MembersInjector.injectUpgradeTracker(instance, appComponentImpl.launchDarklyManager.get());
      return instance;
    }

    /**
     * Collects the 26 view-model keys. SetBuilder throws NullPointerException for a null key, and
     * duplicates collapse because the result is a Set, so two sources returning the same key
     * shrink it. The 26 is only a size hint. Adding a view model needs a key here, an entry in
     * getViewModelMap and a case in ViewModelSwitchProvider.
     */
    public Set<String> getInjectedClassNames() {
      return SetBuilder.<String>newSetBuilder(26)
          .add(AccountSettingsViewModelKey.getKey())
          .add(AccountViewModelKey.getKey())
          .add(AuthorisationViewModelKey.provide())
          .add(SyleDorViewModelKey.getKey())
          .add(AutoReportViewModelKeyProvider.provide())
          .add(BatteryOptimizationViewModelKey.getKey())
          .add(ClassifyPurposeViewModelKey.getKey())
          .add(DeleteDriveViewModelKeyProvider.getKey())
          .add(DriveListViewModelKey.getKey())
          .add(ViewModelClassKey.getKey())
          .add(FullscreenMapViewModelKey.getKey())
          .add(JoinDrivesViewModelKey.getKey())
          .add(LocationAccessPermissionsViewModelKey.getKey())
          .add(MapViewModelKey.getViewModelKey())
          .add(MonthDrivesListViewModelKeyProvider.getKey())
          .add(MonthsListViewModelKeyProvider.getKey())
          .add(NamedLocationViewModelNameProvider.getViewModelName())
          .add(NotificationsPermissionsViewModelKey.getKey())
          .add(PermissionsViewModelKey.getViewModelKey())
          .add(PhysicalActivityViewModelKey.getKey())
          .add(PurposesViewModelKey.getKey())
          .add(SettingsVehiclesViewModelKey.getKey())
          .add(ObleNiaViewModelKey.getKey())
          .add(ViewModelKeys.unclassifiedDrivesViewModelKey())
          .add(UserNameViewModelKeyProvider.provide())
          .add(VehicleDetailsViewModelKey.getKey())
          .build();
    }
  }

  /**
   * Collects the one required Fragment before building a FragmentComponentImpl under the given
   * activity component.
   */
  private static final class FragmentComponentBuilder implements com.cyronia.mileiq.FragmentComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam,
        ActivityComponentImpl activityComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
      this.activityComponentImpl = activityComponentImplParam;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragmentParam) {
      // Throws NullPointerException on null right away. A second call replaces the stored
      // fragment.
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public ComponentEntryPoints build() {
      // Throws IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Per-fragment component. A fragment is required by the builder, but every member injected here
   * comes from root singletons, and the view-model factory is borrowed from the activity
   * component.
   */
  private static final class FragmentComponentImpl extends ComponentEntryPoints {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam,
        ActivityComponentImpl activityComponentImplParam, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
      this.activityComponentImpl = activityComponentImplParam;


    }

    /**
     * Empty inject methods set no members on their fragment. Each one overrides a method of
     * ComponentEntryPoints, so removing any of them breaks compilation.
     */
    @Override
    public void inject(ObleNiaFragment arg0) {
    }

    @Override
    public void inject(MonthsListFragment arg0) {
    }

    @Override
    public void inject(ReportFragment arg0) {
    }

    @Override
    public void inject(ConfirmationDialogFragment arg0) {
    }

    @Override
    public void inject(MonthReportDrivesListFragment arg0) {
    }

    @Override
    public void inject(BusinessPurposeDialog arg0) {
    }

    @Override
    public void inject(AllPermissionsFragment arg0) {
    }

    @Override
    public void inject(DeleteDriveDialog arg0) {
    }

    @Override
    public void inject(SettingsVehiclesFragment arg0) {
    }

    @Override
    public void inject(BatteryOptimizationFragment arg0) {
    }

    @Override
    public void inject(NotificationPermissionsFragment arg0) {
    }

    @Override
    public void inject(PurposesFragment arg0) {
    }

    @Override
    public void inject(preferences.SettingsFragment arg0) {
    }

    @Override
    public void inject(ClassifyPurposeDialog arg0) {
    }

    @Override
    public void inject(SubscriptionFragment arg0) {
    }

    @Override
    public void inject(MonthsFragment fragment) {
      // Sets one member, the shared LaunchDarklyManager, through injectMonthsFragment2.
      injectMonthsFragment2(fragment);
    }

    @Override
    public void inject(NamedLocationDialog arg0) {
    }

    @Override
    public void inject(CombinedSettingsFragment fragment) {
      // Sets the shared LaunchDarklyManager as the fragment's feature flags.
      injectSettingsFragment(fragment);
    }

    @Override
    public void inject(DriveListFragment arg0) {
    }

    @Override
    public void inject(SyleDorDialogFragment arg0) {
    }

    @Override
    public void inject(FrequentDrivesClassificationDialog arg0) {
    }

    @Override
    public void inject(LocationAccessPermissionsFragment arg0) {
    }

    @Override
    public void inject(JoinDrivesConfirmationDialog arg0) {
    }

    @Override
    public void inject(VehicleDetailsFragment arg0) {
    }

    @Override
    public void inject(ClassifyPurposeFragment arg0) {
    }

    @Override
    public void inject(AccountFragment arg0) {
    }

    @Override
    public void inject(PhysicalActivityPermissionFragment arg0) {
    }

    @Override
    public void inject(DeviceSettingsCheckFragment fragment) {
      // Sets the shared PermissionsOptimizationTelemetry, the same instance given to
      // DeviceSettingsCompletedFragment below.
      injectDeviceSettingsCheckFragment2(fragment);
    }

    @Override
    public void inject(DeviceSettingsCompletedFragment fragment) {
      injectDeviceSettingsCompletedFragment(fragment);
    }

    @Override
    public void inject(HelpFragment fragment) {
      // inject(HelpFragment) goes to injectReportFragment, which sets the SupportManager. Go by
      // the parameter type, not the helper's name.
      injectReportFragment(fragment);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so a fragment's view models use the same key set.
      // Each call still builds a new factory.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    private CombinedSettingsFragment injectSettingsFragment(CombinedSettingsFragment instance) {
      CombinedSettingsFragmentMembersInjector.injectFeatureFlags(instance, appComponentImpl.launchDarklyManager.get());
      return instance;
    }

    private DeviceSettingsCheckFragment injectDeviceSettingsCheckFragment2(DeviceSettingsCheckFragment instance) {
      // SettingsFragmentMembersInjector fills this fragment; the injector's name does not match
      // the fragment type.
      SettingsFragmentMembersInjector.injectMembers(instance, appComponentImpl.permissionsOptimizationTelemetry.get());
      return instance;
    }

    private DeviceSettingsCompletedFragment injectDeviceSettingsCompletedFragment(DeviceSettingsCompletedFragment instance) {
      // Same telemetry object as the check fragment receives, because
      // permissionsOptimizationTelemetry is DoubleCheck-cached at the root.
      SecondSettingsFragmentMembersInjector.injectMembers(instance, appComponentImpl.permissionsOptimizationTelemetry.get());
      return instance;
    }

    private HelpFragment injectReportFragment(HelpFragment instance) {
      // The same SupportManager that AccountViewModel receives.
      HelpFragmentMembersInjector.injectField(instance, appComponentImpl.supportManager.get());
      return instance;
    }

    private MonthsFragment injectMonthsFragment2(MonthsFragment instance) {
      MonthsFragment_MembersInjector.injectDependency(instance, appComponentImpl.launchDarklyManager.get());
      return instance;
    }
  }

  /**
   * Builds one ViewModelComponentImpl. It needs both a SavedStateHandle and a ViewModelLifecycle
   * from the caller.
   */
  private static final class ViewModelComponentBuilder implements com.cyronia.mileiq.ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // Throws NullPointerException on null right away. A second call replaces the handle.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public ViewModelEntryPoints build() {
      // The handle is checked first, so if both inputs are missing the IllegalStateException names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Per-view-model component. Its providers are plain ViewModelSwitchProviders without
   * DoubleCheck, so each get() constructs a new view model. Only the root singletons inside those
   * view models are shared.
   */
  private static final class ViewModelComponentImpl extends ViewModelEntryPoints {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Shared by every view model built from this component that takes a handle: DeleteDrive (7),
     * JoinDrives (11), Permissions (18) and VehicleDetails (25).
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private Provider<AccountSettingsViewModel> accountSettingsViewModel;

    private Provider<AccountViewModel> accountViewModel;

    private Provider<AuthorisationViewModel> authorisationViewModel;

    private Provider<SyleDorDialogViewModel> syleDorDialogViewModel;

    private Provider<AutoReportViewModel> autoReportViewModel;

    private Provider<BatteryOptimizationViewModel> batteryOptimizationViewModel;

    private Provider<ClassifyPurposeViewModel> classifyPurposeViewModel;

    private Provider<DeleteDriveViewModel> deleteDriveViewModel;

    private Provider<DriveListActivityViewModel> driveListActivityViewModel;

    private Provider<FrequentDrivesPopUpViewModel> frequentDrivesPopUpViewModel;

    private Provider<FullscreenMapViewModel> fullscreenMapViewModel;

    private Provider<JoinDrivesViewModel> joinDrivesViewModel;

    private Provider<LocationAccessPermissionsViewModel> locationAccessPermissionsViewModel;

    private Provider<MapViewModel> mapViewModel;

    private Provider<MonthDrivesListViewModel> monthDrivesListViewModel;

    private Provider<MonthsListViewModel> monthsListViewModel;

    private Provider<NamedLocationViewModel> namedLocationViewModel;

    private Provider<NotificationsPermissionsViewModel> notificationsPermissionsViewModel;

    private Provider<PermissionsViewModel> permissionsViewModel;

    private Provider<PhysicalActivityPermissionViewModel> physicalActivityPermissionViewModel;

    private Provider<PurposesViewModel> purposesViewModel;

    private Provider<SettingsVehiclesViewModel> settingsVehiclesViewModel;

    private Provider<ObleNiaViewModel> obleNiaViewModel;

    private Provider<UnclassifiedDrivesViewModel> unclassifiedDrivesViewModel;

    private Provider<UserNameViewModel> userNameViewModel;

    private Provider<VehicleDetailsViewModel> vehicleDetailsViewModel;

    private ViewModelComponentImpl(AppComponentImpl appComponentImplParam,
        ActivityRetainedComponentImpl activityRetainedComponentImplParam,
        SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImplParam;
      this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns ids 0 to 25 in field order. Unlike the root, each id here maps one to one onto its
     * field, and it must match a case in ViewModelSwitchProvider.get or get() throws.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.accountSettingsViewModel = new ViewModelSwitchProvider<AccountSettingsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.accountViewModel = new ViewModelSwitchProvider<AccountViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.authorisationViewModel = new ViewModelSwitchProvider<AuthorisationViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.syleDorDialogViewModel = new ViewModelSwitchProvider<SyleDorDialogViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.autoReportViewModel = new ViewModelSwitchProvider<AutoReportViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.batteryOptimizationViewModel = new ViewModelSwitchProvider<BatteryOptimizationViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      this.classifyPurposeViewModel = new ViewModelSwitchProvider<ClassifyPurposeViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      this.deleteDriveViewModel = new ViewModelSwitchProvider<DeleteDriveViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      this.driveListActivityViewModel = new ViewModelSwitchProvider<DriveListActivityViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      this.frequentDrivesPopUpViewModel = new ViewModelSwitchProvider<FrequentDrivesPopUpViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
      this.fullscreenMapViewModel = new ViewModelSwitchProvider<FullscreenMapViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
      this.joinDrivesViewModel = new ViewModelSwitchProvider<JoinDrivesViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);
      this.locationAccessPermissionsViewModel = new ViewModelSwitchProvider<LocationAccessPermissionsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 12);
      this.mapViewModel = new ViewModelSwitchProvider<MapViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 13);
      this.monthDrivesListViewModel = new ViewModelSwitchProvider<MonthDrivesListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 14);
      this.monthsListViewModel = new ViewModelSwitchProvider<MonthsListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 15);
      this.namedLocationViewModel = new ViewModelSwitchProvider<NamedLocationViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 16);
      this.notificationsPermissionsViewModel = new ViewModelSwitchProvider<NotificationsPermissionsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 17);
      this.permissionsViewModel = new ViewModelSwitchProvider<PermissionsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 18);
      this.physicalActivityPermissionViewModel = new ViewModelSwitchProvider<PhysicalActivityPermissionViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 19);
      this.purposesViewModel = new ViewModelSwitchProvider<PurposesViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 20);
      this.settingsVehiclesViewModel = new ViewModelSwitchProvider<SettingsVehiclesViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 21);
      this.obleNiaViewModel = new ViewModelSwitchProvider<ObleNiaViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 22);
      this.unclassifiedDrivesViewModel = new ViewModelSwitchProvider<UnclassifiedDrivesViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 23);
      this.userNameViewModel = new ViewModelSwitchProvider<UserNameViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 24);
      this.vehicleDetailsViewModel = new ViewModelSwitchProvider<VehicleDetailsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 25);
    }

    @Override
    public Map<String, Provider<ViewModel>> getViewModelMap() {
      // Keys are fully qualified class-name strings. If a key differs from its view model's real
      // class name, that view model cannot be found through this map. MapBuilder keeps the last
      // value for a repeated key. The raw casts widen each typed provider to Provider<ViewModel>.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(26)
          .put("com.cyronia.mileiq.settings.v2.AccountSettingsViewModel", ((Provider) accountSettingsViewModel))
          .put("com.cyronia.mileiq.settings.v2.account.AccountViewModel", ((Provider) accountViewModel))
          .put("com.cyronia.mileiq.signup.AuthorisationViewModel", ((Provider) authorisationViewModel))
          .put("com.cyronia.mileiq.drivelist.syledor.SyleDorDialogViewModel", ((Provider) syleDorDialogViewModel))
          .put("com.cyronia.mileiq.settings.AutoReportViewModel", ((Provider) autoReportViewModel))
          .put("com.cyronia.mileiq.permissions.ui.batteryoptimization.BatteryOptimizationViewModel", ((Provider) batteryOptimizationViewModel))
          .put("com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeViewModel", ((Provider) classifyPurposeViewModel))
          .put("com.cyronia.mileiq.drivelist.unclassified.delete.DeleteDriveViewModel", ((Provider) deleteDriveViewModel))
          .put("com.cyronia.mileiq.drivelist.DriveListActivityViewModel", ((Provider) driveListActivityViewModel))
          .put("com.cyronia.mileiq.drivelist.frequentdrives.FrequentDrivesPopUpViewModel", ((Provider) frequentDrivesPopUpViewModel))
          .put("com.cyronia.mileiq.drivelist.map.FullscreenMapViewModel", ((Provider) fullscreenMapViewModel))
          .put("com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesViewModel", ((Provider) joinDrivesViewModel))
          .put("com.cyronia.mileiq.permissions.ui.location.LocationAccessPermissionsViewModel", ((Provider) locationAccessPermissionsViewModel))
          .put("com.cyronia.mileiq.maps.MapViewModel", ((Provider) mapViewModel))
          .put("com.cyronia.mileiq.reports.MonthDrivesListViewModel", ((Provider) monthDrivesListViewModel))
          .put("com.cyronia.mileiq.reports.MonthsListViewModel", ((Provider) monthsListViewModel))
          .put("com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationViewModel", ((Provider) namedLocationViewModel))
          .put("com.cyronia.mileiq.permissions.ui.notifications.NotificationsPermissionsViewModel", ((Provider) notificationsPermissionsViewModel))
          .put("com.cyronia.mileiq.permissions.PermissionsViewModel", ((Provider) permissionsViewModel))
          .put("com.cyronia.mileiq.permissions.ui.physicalactivity.PhysicalActivityPermissionViewModel", ((Provider) physicalActivityPermissionViewModel))
          .put("com.cyronia.mileiq.settings.v2.purposes.PurposesViewModel", ((Provider) purposesViewModel))
          .put("com.cyronia.mileiq.settings.v2.vehicles.SettingsVehiclesViewModel", ((Provider) settingsVehiclesViewModel))
          .put("com.cyronia.mileiq.drivelist.oblenia.ObleNiaViewModel", ((Provider) obleNiaViewModel))
          .put("com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel", ((Provider) unclassifiedDrivesViewModel))
          .put("com.cyronia.mileiq.settings.UserNameViewModel", ((Provider) userNameViewModel))
          .put("com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel", ((Provider) vehicleDetailsViewModel))
          .build();
    }

    /**
     * Returns a new FirstDriveTelemetry on each call. Only createUnclassifiedHelper uses it, so
     * each DriveTelemetryHub gets its own.
     */
    private FirstDriveTelemetry createAccountRepository() {
      return new FirstDriveTelemetry(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
    }

    private ReportCompletedTelemetry createDriveRepository() {
      // Each call asks ClientFactory.provide() afresh and pairs the result with the shared
      // LaunchDarklyManager.
      return new ReportCompletedTelemetry(ClientFactory.provide(), appComponentImpl.launchDarklyManager.get());
    }

    private DriveTelemetryHub createUnclassifiedHelper() {
      // Assembles a new DriveTelemetryHub on each call from fourteen parts: ten objects made right
      // here, two root singletons (permissionsOptimizationTelemetry and
      // overlayInteractionTelemetry), and two objects from the helpers below, which are also new
      // each time.
      return new DriveTelemetryHub(new ClassificationTelemetry(), new DriveEditTelemetry(), new DriveMapTelemetry(), new DriveNamedLocationTelemetry(), new DriveGroupingTelemetry(), new DriveVehicleTelemetry(), new AccountUpgradeTelemetry(), appComponentImpl.permissionsOptimizationTelemetry.get(), createPurposeHelper(), new PageViewTelemetry(), new ObleNiaExperiment(), new UndoDriveTelemetry(), appComponentImpl.overlayInteractionTelemetry.get(), createAccountRepository());
    }

    private TaldaVelTelemetry createPurposeHelper() {
      // Pairs a new ReportStartedTelemetry with a new ReportCompletedTelemetry, each built with
      // its own ClientFactory.provide() call.
      return new TaldaVelTelemetry(createDriveRepositoryAlt(), createDriveRepository());
    }

    private ReportStartedTelemetry createDriveRepositoryAlt() {
      // Built the same way as createDriveRepository but yields the report-started type. The names
      // of these two helpers do not describe what they return.
      return new ReportStartedTelemetry(ClientFactory.provide(), appComponentImpl.launchDarklyManager.get());
    }

    /**
     * One provider class for all 26 view models. The id picks the constructor, and the three
     * component references give get() access to root singletons, this component's handle and its
     * helper methods.
     */
    private static final class ViewModelSwitchProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      ViewModelSwitchProvider(AppComponentImpl appComponentImplParam,
          ActivityRetainedComponentImpl activityRetainedComponentImplParam,
          ViewModelComponentImpl viewModelComponentImplParam, int id) {
        this.appComponentImpl = appComponentImplParam;
        this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
        this.viewModelComponentImpl = viewModelComponentImplParam;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Unlike the root provider this switch is flat, with one case for each id from 0 to 25.
        // Any other id throws AssertionError.
        switch (id) {
          case 0: {
            return (T) new AccountSettingsViewModel(appComponentImpl.settingsRepository.get(), appComponentImpl.vehiclesRepository.get());
          }
          case 1: {
            // Four root singletons and no new objects, so two AccountViewModel instances share all
            // their collaborators.
            return (T) new AccountViewModel(appComponentImpl.settingsRepository.get(), appComponentImpl.lorbeRenRepository.get(), appComponentImpl.supportManager.get(), appComponentImpl.launchDarklyManager.get());
          }
          case 2: {
            // Both experiment objects are made new for each view model. The other three arguments
            // are root singletons.
            return (T) new AuthorisationViewModel(appComponentImpl.signInSignupManager.get(), appComponentImpl.launchDarklyManager.get(), appComponentImpl.permissionManager.get(), new NuxRedesignExperiment(), new OnboardingTutorialExperiment());
          }
          case 3: {
            // Three new collaborators per view model: a WorkHoursRepository, an
            // AutoClassificationDriveRepository over the shared MileIQRepository, and a
            // BusinessHoursTelemetry.
            return (T) new SyleDorDialogViewModel(appComponentImpl.createClassifierHelper(), appComponentImpl.createPermissionHelper(), new BusinessHoursTelemetry());
          }
          case 4: {
            return (T) new AutoReportViewModel(new FeatureToggleTelemetry());
          }
          case 5: {
            // The four permission view models (ids 5, 12, 17 and 19) take the same four arguments
            // in the same order: shared changed-telemetry, shared optimization telemetry, shared
            // permission manager and the Application.
            return (T) new BatteryOptimizationViewModel(appComponentImpl.permissionsChangedTelemetry.get(), appComponentImpl.permissionsOptimizationTelemetry.get(), appComponentImpl.permissionManager.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
          }
          case 6: {
            // Shares DrivesRepositoryImpl with every other drive view model, but gets its own
            // PurposesRepositoryImpl. PurposesViewModel (id 20) is built the same way.
            return (T) new ClassifyPurposeViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.createVehicleHelper());
          }
          case 7: {
            return (T) new DeleteDriveViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.lorbeRenRepository.get(), new DriveDeletionTelemetry(), viewModelComponentImpl.savedStateHandle);
          }
          case 8: {
            // Mixes four shared repositories with a new UserRepository and NavigationTelemetry for
            // each view model.
            return (T) new DriveListActivityViewModel(appComponentImpl.namedLocationRepository.get(), appComponentImpl.vehiclesRepository.get(), appComponentImpl.drivesRepository.get(), appComponentImpl.lorbeRenRepository.get(), appComponentImpl.createDriveHelper(), new NavigationTelemetry());
          }
          case 9: {
            return (T) new FrequentDrivesPopUpViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.lorbeRenRepository.get());
          }
          case 10: {
            // FullscreenMapViewModel and MapViewModel (id 13) are each built from a single
            // SettingsFactory.provide() call.
            return (T) new FullscreenMapViewModel(SettingsFactory.provide());
          }
          case 11: {
            // Receives this component's SavedStateHandle, so a state saved under a key by one view
            // model here is visible to others built from the same component.
            return (T) new JoinDrivesViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.lorbeRenRepository.get(), viewModelComponentImpl.savedStateHandle, new DriveGroupingTelemetry());
          }
          case 12: {
            return (T) new LocationAccessPermissionsViewModel(appComponentImpl.permissionsChangedTelemetry.get(), appComponentImpl.permissionsOptimizationTelemetry.get(), appComponentImpl.permissionManager.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
          }
          case 13: {
            return (T) new MapViewModel(SettingsFactory.provide());
          }
          case 14: {
            // Cases 14 and 15 each get their own TaldaVelTelemetry.
            return (T) new MonthDrivesListViewModel(appComponentImpl.mileIQRepository.get(), viewModelComponentImpl.createPurposeHelper());
          }
          case 15: {
            return (T) new MonthsListViewModel(appComponentImpl.mileIQRepository.get(), viewModelComponentImpl.createPurposeHelper());
          }
          case 16: {
            // Both telemetry objects are new per view model. The repositories are root singletons
            // shared with the drive lists.
            return (T) new NamedLocationViewModel(appComponentImpl.namedLocationRepository.get(), appComponentImpl.drivesRepository.get(), new DriveNamedLocationTelemetry(), new DriveEditTelemetry());
          }
          case 17: {
            return (T) new NotificationsPermissionsViewModel(appComponentImpl.permissionsChangedTelemetry.get(), appComponentImpl.permissionsOptimizationTelemetry.get(), appComponentImpl.permissionManager.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
          }
          case 18: {
            // Takes a new InitializationTelemetry, not the one given to the application.
            return (T) new PermissionsViewModel(appComponentImpl.permissionManager.get(), appComponentImpl.createSettingsHelper(), viewModelComponentImpl.savedStateHandle);
          }
          case 19: {
            return (T) new PhysicalActivityPermissionViewModel(appComponentImpl.permissionsChangedTelemetry.get(), appComponentImpl.permissionsOptimizationTelemetry.get(), appComponentImpl.permissionManager.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));
          }
          case 20: {
            return (T) new PurposesViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.createVehicleHelper());
          }
          case 21: {
            // Needs only the shared vehicles repository, so it sees vehicle changes made through
            // any other holder of that singleton.
            return (T) new SettingsVehiclesViewModel(appComponentImpl.vehiclesRepository.get());
          }
          case 22: {
            return (T) new ObleNiaViewModel(new ObleNiaTelemetry());
          }
          case 23: {
            // The widest view model, with eleven arguments, eight of them root singletons. Its
            // first construction therefore brings much of the root graph into being, including
            // ObteLixViewHandlerImpl and the permission chain. It also gets a new
            // DriveTelemetryHub.
            return (T) new UnclassifiedDrivesViewModel(appComponentImpl.drivesRepository.get(), appComponentImpl.notesRepository.get(), appComponentImpl.vehiclesRepository.get(), appComponentImpl.namedLocationRepository.get(), appComponentImpl.lorbeRenRepository.get(), appComponentImpl.permissionManager.get(), appComponentImpl.launchDarklyManager.get(), ClientFactory.provide(), viewModelComponentImpl.createUnclassifiedHelper(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule), appComponentImpl.obteLixHandler.get());
          }
          case 24: {
            // Building it pulls UserManager, and with it AuthApi, UserService, RetrofitProvider
            // and Moshi, if none of those exist yet.
            return (T) new UserNameViewModel(appComponentImpl.userManager.get());
          }
          case 25: {
            // Uses the shared handle as its first argument, in contrast to the other handle-taking
            // view models, which take it later in their argument lists.
            return (T) new VehicleDetailsViewModel(viewModelComponentImpl.savedStateHandle, appComponentImpl.vehiclesRepository.get());
          }
          default: {
            // Reached for any id outside 0 to 25. Such an id can only come from a constructor call
            // outside initialize.
            throw new AssertionError(id);
          }
        }
      }
    }
  }
}
