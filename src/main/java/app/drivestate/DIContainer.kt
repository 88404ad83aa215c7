/*
 * Assembles a DriveStateMachine and everything it depends on, starting from the config, coroutine
 * info, foreground controller and battery helper passed in. The Room database is the only
 * dependency built once per container. Every other private property is a getter with no backing
 * field, so each read constructs a fresh object graph. provideStateMachine is the entry point. It
 * rebuilds a pending Trip from stored waypoints, then hands that trip, the StateFactory, the state
 * file store and the configured listeners to DriveStateMachine.create, all inside an async block
 * that callers await.
 */
package app.drivestate

import activityrecognition.ActivityRecognitionWrapper
import activityrecognition.TransitionTracker
import androidx.room.Room
import app.drive.state.StateFactory
import app.event.Waypoint
import app.geofence.GeofenceManager
import app.geofence.GeofenceRegistrar
import app.service.ForegroundController
import app.support2.WaypointRepositoryImpl
import app.trip.MotionActivityTracker
import app.trip.RecentWaypoints
import app.trip.Trip
import battery.BatteryManagerHelper
import com.cyronia.mileiq.torrorio.db.TorroRioDatabase
import com.cyronia.mileiq.torrorio.util.CoroutineInformation
import com.cyronia.mileiq.torrorio.util.GsonProvider.getGson
import device.TorroRioConfig
import drivestate3.TorroRioComponents
import drivestate3.TorroRioManagers
import drivestate3.GooglePlayServiceUtility
import permissions.PermissionChecker
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import location.LocationManager2
import location.LocationUpdater
import permissions2.UploadStarter
import persistence.AlarmManager2
import persistence.AlarmManager2Impl
import persistence.StateFileStore

internal class DIContainer(
        internal val configuration: TorroRioConfig,
        internal val coroutineInformation: CoroutineInformation,
        private val foregroundManager: ForegroundController,
        private val batteryManagerHelper: BatteryManagerHelper
) {

    /**
     * Created once when the container is constructed. With fallbackToDestructiveMigration, a
     * schema version change that has no migration drops and recreates the tables, so stored
     * waypoints are lost.
     */
    private val database: TorroRioDatabase = Room.databaseBuilder(
            configuration.appContext,
            TorroRioDatabase::class.java, "drive-detection"
    ).fallbackToDestructiveMigration().build()

    /**
     * Builds a new TransitionTracker, with its own ActivityRecognitionWrapper and UploadStarter,
     * on every access.
     */
    private val tripRecorder: TransitionTracker
        get() = TransitionTracker(
                ActivityRecognitionWrapper(configuration.appContext, googlePlayServiceUtility),
                locationProvider
        )

    /**
     * The machine is persisted to the file "DriveState.dsm" in the app's files directory. The
     * store is given Gson, the DriveStateMachine class and the coroutine dispatcher, so it reads
     * and writes that type.
     */
    private val driveStateStore: StateFileStore<DriveStateMachine>
        get() = StateFileStore(
                configuration.appContext,
                coroutineInformation.dispatcher,
                getGson(),
                DriveStateMachine::class,
                configuration.appContext.filesDir,
                "DriveState.dsm"
        )

    private val motionDetector: GeofenceManager
        get() = GeofenceManager(
                GeofenceRegistrar(configuration.appContext, googlePlayServiceUtility),
                configuration.driveSettingsManager
        )

    private val driveDetector: LocationManager2
        get() = LocationManager2(
                LocationUpdater(configuration.appContext, googlePlayServiceUtility),
                configuration.driveSettingsManager,
                batteryManagerHelper
        )

    private val locationProvider: UploadStarter
        get() = UploadStarter(
                configuration,
                PermissionChecker(configuration.appContext)
        )

    /**
     * Declared as TorroRioComponents but built as TorroRioManagers, bundling the three components.
     * Reading it also builds a new driveDetector, tripRecorder and motionDetector.
     */
    private val detectionStrategy: TorroRioComponents
        get() = TorroRioManagers(
                driveDetector,
                tripRecorder,
                motionDetector
        )

    /**
     * Despite the name, this yields a StateFactory rather than the machine itself. It pulls in
     * detectionStrategy and stateDao, so each read rebuilds that whole chain.
     */
    private val stateMachine: StateFactory
        get() = StateFactory(
                detectionStrategy,
                foregroundManager,
                stateDao,
                configuration.driveSettingsManager
        )

    private val stateDao: AlarmManager2
        get() = AlarmManager2Impl(configuration.appContext)

    /**
     * Read by tripRecorder, motionDetector and driveDetector, but because this is a getter, each
     * of them receives a separate instance.
     */
    private val googlePlayServiceUtility: GooglePlayServiceUtility
        get() = GooglePlayServiceUtility(configuration, coroutineInformation)

    /**
     * Chooses the trip id from stored waypoints. With none stored, Trip keeps its default id.
     * Otherwise the id of the first waypoint is carried over: if stored waypoints belong to trip
     * X, the new Trip is built with tripId X.
     */
    private suspend fun providePendingTrip(): Trip {
        val waypoints: List<Waypoint> =
                WaypointRepositoryImpl(database.getDriveEventDao(), coroutineInformation.dispatcher).getAllWaypoints()
        return if (waypoints.isEmpty()) {
            Trip(
                    recentWaypoints = RecentWaypoints(
                            configuration.driveSettingsManager,
                            WaypointRepositoryImpl(database.getDriveEventDao(), coroutineInformation.dispatcher),
                            coroutineInformation.coroutineScope
                    ),
                    recentMotionActivity = MotionActivityTracker(),
                    batteryManagerHelper = batteryManagerHelper
            )
        } else {
            Trip(
                    tripId = waypoints.first().tripId,
                    recentWaypoints = RecentWaypoints(
                            configuration.driveSettingsManager,
                            WaypointRepositoryImpl(database.getDriveEventDao(), coroutineInformation.dispatcher),
                            coroutineInformation.coroutineScope
                    ),
                    recentMotionActivity = MotionActivityTracker(),
                    batteryManagerHelper = batteryManagerHelper
            )
        }
    }

    /**
     * The suspend call returns as soon as async is started in the configured scope. Any exception
     * from loading waypoints or from create surfaces when the Deferred is awaited.
     */
    internal suspend fun provideStateMachine(): Deferred<DriveStateMachine> = coroutineInformation.coroutineScope.async {
        val pendingTrip = providePendingTrip()

        DriveStateMachine.create(
                coroutineInformation,
                stateMachine,
                driveStateStore,
                configuration.listeners,
                pendingTrip
        )
    }
}
