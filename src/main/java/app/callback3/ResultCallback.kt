/*
 * Callback interface that receives a DriveNotes result through onResult.
 */
package app.callback3

import app.event.DriveNotes

interface ResultCallback {
  fun onResult(driveNotes: DriveNotes)
}
