/*
 * Reads an activity's referrer Uri and a package's version code across Android API levels, using
 * the newer platform API when the running SDK has it and falling back otherwise.
 */
package app.referrer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ParseException
import android.net.Uri
import android.os.Build

@Suppress("DEPRECATION")
fun getReferrer(activity: Activity): Uri? {
  // On API 22 and above the platform's Activity.referrer is used, and older devices read the
  // intent extras instead.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
    activity.referrer
  } else getReferrerFromIntent(activity)
}

// Reads the referrer from the intent extras, first as a Uri, then as a parseable name.
private fun getReferrerFromIntent(activity: Activity): Uri? {
  val intent = activity.intent
  var referrer = intent.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER)
  if (referrer == null) {
    val referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
    if (referrerName != null) {
      referrer =
          try {
            Uri.parse(referrerName)
          } catch (e: ParseException) {
            // An unparseable referrer name yields null instead of an exception.
            return null
          }
    }
  }
  return referrer
}

@Suppress("DEPRECATION")
private fun PackageInfo.getVersionCodeCompat(): Number =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      longVersionCode
    } else {
      versionCode
    }

fun versionCode(info: PackageInfo): Number = info.getVersionCodeCompat()
