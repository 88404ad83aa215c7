/*
 * Concrete command carried to the handler. It holds the command type, an optional device event
 * already serialized to a string, and the creation time in milliseconds. Gson field names are
 * fixed by annotations, and @Keep stops the class and enum from being shrunk, so the serialized
 * form stays stable. The factories pair DEVICE_EVENT with a payload; any other type gets a null
 * payload.
 */
package com.cyronia.mileiq.torrorio.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import torrorio.events.DeviceEventWrapper

/**
 * Technically this is also an event, but the state machine also
 * receives Commands that are not device event specific
 */
@Keep class DriveServiceCommand(@field:SerializedName("commandType") override val commandType: CommandType,
                                @field:SerializedName("deviceEvent") override val deviceEvent: String?,
                                @field:SerializedName("enqueueTime") val enqueueTime: Long) : DriveCommand {

  @Keep enum class CommandType {
    TRACKING_START,
    TRACKING_STOP,
    REBOOTED,
    TIMER_ALARM,
    AIRPLANE_MODE_OFF,
    POWER_STATE_CHANGED,
    DEVICE_EVENT,
  }

  override fun toString(): String {
    // Example: a TIMER_ALARM command created at 1000 renders as "TIMER_ALARM enqueueTime: 1000".
    val stringBuilder = StringBuilder(commandType.toString())
    if (deviceEvent != null) {
        stringBuilder.append(" deviceEvent: ").append(deviceEvent)
    }
    stringBuilder.append(" enqueueTime: ").append(enqueueTime)
    return stringBuilder.toString()
  }

  companion object {
    fun createDeviceEventCommand(deviceEvent: DeviceEventWrapper, enqueueTime: Long): DriveCommand {
        return DriveServiceCommand(CommandType.DEVICE_EVENT,
            DeviceEventWrapper.serialize(deviceEvent),
            enqueueTime
        )
    }

    fun createCommand(commandType: CommandType, enqueueTime: Long): DriveCommand {
        return DriveServiceCommand(commandType, null, enqueueTime)
    }
  }
}
