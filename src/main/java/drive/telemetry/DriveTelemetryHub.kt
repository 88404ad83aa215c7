/*
 * Bundles fourteen injected telemetry and experiment objects into one holder, so a consumer takes
 * a single dependency and reaches each through a read-only property. The constructor is marked for
 * injection, so the dependency injection framework supplies every argument. The class adds no
 * behavior of its own.
 */
package drive.telemetry

import app.telemetry.AccountUpgradeTelemetry
import app.telemetry.PermissionsOptimizationTelemetry
import taldavel.TaldaVelTelemetry
import experiment.ObleNiaExperiment
import javax.inject.Inject

class DriveTelemetryHub @Inject constructor(
    val driveClassificationTelemetry: ClassificationTelemetry,
    val driveEditTelemetry: DriveEditTelemetry,
    val driveMapTelemetry: DriveMapTelemetry,
    val driveNamedLocationTelemetry: DriveNamedLocationTelemetry,
    val driveGroupingTelemetry: DriveGroupingTelemetry,
    val driveVehicleAddTelemetry: DriveVehicleTelemetry,
    val accountUpgradeTelemetry: AccountUpgradeTelemetry,
    val permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry,
    val driveReportsTelemetry: TaldaVelTelemetry,
    val pageViewedTelemetry: PageViewTelemetry,
    val obleNiaExperiment: ObleNiaExperiment,
    val undoTelemetry: UndoDriveTelemetry,
    val overlayInteractionTelemetry: OverlayInteractionTelemetry,
    val firstDriveTelemetry: FirstDriveTelemetry
)
