/*
 * Holds what the engine needs: the app context, the utility facade, the drive settings manager and
 * the foreground notification. The five listener lists are wrapped once into a single
 * EventListeners object, and a missing number format falls back to a default.
 */
package device

import android.content.Context
import com.cyronia.mileiq.torrorio.util.TorroRioUtil
import event.EventListeners
import app.callback3.ErrorCallback
import app.callback3.InferredEventCallback
import app.callback3.ResultCallback
import app.callback3.ServiceEventCallback
import torrorio.remote.DriveSettingsManager
import app.service.ForegroundNotification

class TorroRioConfig internal constructor(
    @JvmField val appContext: Context,
    @JvmField val facilities: TorroRioUtil,
    valueFormatInput: String?,

    @JvmField val driveSettingsManager: DriveSettingsManager,

    iqSDKEventListeners: List<ServiceEventCallback>,
    iqErrorsListeners: List<ErrorCallback>,
    iqInferredEventListeners: List<InferredEventCallback>,
    iqRawEventListeners: List<Any>,
    iqStateChangeListeners: List<ResultCallback>,

    public val fgNotification: ForegroundNotification,
) {
    companion object

    /**
     * A null input becomes "%.2f", so a value such as 3.14159 formats with two decimals as 3.14.
     */
    @JvmField
    val valueFormat: String = valueFormatInput ?: "%.2f"

    /**
     * The argument order differs from the constructor's: raw listeners go third and inferred
     * listeners fourth, ahead of the state-change ones.
     */
    val listeners: EventListeners = EventListeners(
        iqSDKEventListeners,
        iqErrorsListeners,
        iqRawEventListeners,
        iqInferredEventListeners,
        iqStateChangeListeners)

}
