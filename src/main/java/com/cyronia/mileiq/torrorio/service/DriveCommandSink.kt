/*
 * Accepts either a bare command type or a wrapped device event for delivery to drive detection.
 */
package com.cyronia.mileiq.torrorio.service

import com.cyronia.mileiq.torrorio.service.DriveServiceCommand.CommandType
import torrorio.events.DeviceEventWrapper

interface DriveCommandSink {
  fun sendCommand(commandType: CommandType)
  fun sendDeviceEvent(deviceEvent: DeviceEventWrapper)
}
