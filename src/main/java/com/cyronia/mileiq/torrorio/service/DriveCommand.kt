/*
 * Contract for drive-service commands: a command type plus an optional serialized device event
 * payload.
 */
package com.cyronia.mileiq.torrorio.service

import com.cyronia.mileiq.torrorio.service.DriveServiceCommand.CommandType

interface DriveCommand {
  val commandType: CommandType
  val deviceEvent: String?
}
