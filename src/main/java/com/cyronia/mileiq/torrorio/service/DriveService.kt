/*
 * Minimal Android service that the client both binds and starts. It holds no drive logic itself.
 * Binding returns a local binder whose only member hands back this instance, so code in the same
 * process can call the service directly.
 */
package com.cyronia.mileiq.torrorio.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import logging.Logger

/**
 * Bound service that the command handler runs against
 */

class DriveService : Service() {
  private val binder = LocalBinder()

  override fun onCreate() {
    Logger.log("DriveService.onCreate")
    super.onCreate()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Logger.log("DriveService.onStartCommand")
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onBind(intent: Intent?): IBinder? {
    return binder
  }

  override fun onDestroy() {
    Logger.d("DriveService.onDestroy")
  }

  inner class LocalBinder : Binder() {
    val service: DriveService
      get() = this@DriveService
  }
}
