/*
 * Turns the Bolts tasks returned by RestApi into suspend functions, using the application context
 * for every call. Each function resumes its coroutine exactly once from continueWith, with the
 * task result or its error. The drive queries throw on failure, while fetchMonthStats wraps the
 * outcome in Result and, on success, stores the stats in UserManager before resuming.
 */
package app.remote

import app.analytics2.UserManager
import android.app.Application
import com.cyronia.mileiq.service.api.types.MileIQDrive
import com.cyronia.mileiq.service.api.types.MonthStats
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Singleton
open class MileIQRepository @Inject constructor(private val application: Application) {

  /**
   * Delegates to getSyleDorDrives with the given ids and month/year.
   */
  suspend fun getDrivesByIds(drivesIds: IntArray, month: Int, year: Int) : List<MileIQDrive> =
    suspendCoroutine { cont ->
      RestApi.driveService().getSyleDorDrives(application.applicationContext, drivesIds, month, year)
        .continueWith { task ->
          if (task.isFaulted) {
            cont.resumeWithException(task.error)
          } else {
            cont.resume(task.result)
          }

        }
    }

  /**
   * Same call as getClassifiedDrives but with the fixed state set 1, 3, 4, 5 instead of
   * caller-chosen states.
   */
  suspend fun getDrives(month: Int, year: Int): List<MileIQDrive> = suspendCoroutine { cont ->
    RestApi.driveService()
      .getClassifiedDrives(application.applicationContext, intArrayOf(1, 3, 4, 5), month, year)
      .continueWith { task ->
        if (task.isFaulted) {
          cont.resumeWithException(task.error)
        } else {
          cont.resume(task.result)
        }

      }
  }

  suspend fun getClassifiedDrives(states: IntArray, month: Int, year: Int): List<MileIQDrive> = suspendCoroutine { cont ->
    RestApi.driveService().getClassifiedDrives(application.applicationContext, states, month, year)
      .continueWith { task ->
        if (task.isFaulted)
          cont.resumeWithException(task.error)
        else
          cont.resume(task.result)
      }
  }

  /**
   * The time bounds and paging values go unchanged to getUnclassifiedDrives.
   */
  suspend fun getDrivesInRange(minTime: Int, maxTime: Int, startIndex: Int, count: Int): List<MileIQDrive> = suspendCoroutine { cont ->
    RestApi.driveService().getUnclassifiedDrives(application.applicationContext, minTime, maxTime, startIndex, count)
      .continueWith { task ->
        if (task.isFaulted)
          cont.resumeWithException(task.error)
        else
          cont.resume(task.result)
      }
  }

  /**
   * Never throws for a failed task; the caller must check for Result.Failure instead.
   */
  suspend fun fetchMonthStats(useServer: Boolean, forceRead: Boolean): Result = suspendCoroutine { cont ->
    RestApi.fetchMonthStats(application.applicationContext, useServer, forceRead)
      .continueWith { task ->
        if (task.isFaulted) {
          cont.resume(Result.Failure(task.error))
        } else {
          // Stored before resuming, so UserManager already holds the stats when the caller sees
          // Success.
          UserManager.getInstance().setMonthStats(task.result)
          cont.resume(Result.Success(task.result))
        }
      }
  }

  /**
   * Sealed with two subclasses, so a when over Result covers every case with Success and Failure.
   */
  sealed class Result {
    class Success(val list: List<MonthStats>) : Result()
    class Failure(val exception: Exception) : Result()
  }

}
