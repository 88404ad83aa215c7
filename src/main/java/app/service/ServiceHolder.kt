/*
 * Process-wide mutable slot for a drive command sink, null until assigned.
 */
package app.service

import com.cyronia.mileiq.torrorio.service.DriveCommandSink

object ServiceHolder {
    var service : DriveCommandSink? = null
}
