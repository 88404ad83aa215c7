/*
 * Bridges React Native calls to AvoEvents tracking and is exposed to JavaScript under the name
 * AvoModule. Each @ReactMethod turns its string arguments into enum constants with
 * enumValueOfOrNull, adds the Android platform constant and forwards everything with the numeric
 * arguments unchanged. A string that matches no constant reaches the tracking call as null, except
 * months, which are dropped.
 */
package com.cyronia.mileiq.react.modules

import analytics.AvoEvents

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

class AvoModule(reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "AvoModule"
    }


    @ReactMethod
    fun driveDeleted(driveDeletionReason: String) {
        // The page type is fixed to DRIVE_DETAILS here, and the reason string becomes an
        // ActivityType, or null if it matches none.
        AvoEvents.trackDriveDeleted(AvoEvents.Platform.ANDROID,
                AvoEvents.PageType.DRIVE_DETAILS,
                0,
                enumValueOfOrNull<AvoEvents.ActivityType>(driveDeletionReason))
    }

    // Finds the enum constant whose toString() equals the given name, or null when none does
    inline fun <reified T : Enum<T>> enumValueOfOrNull(name: String) : T? {
        // Matching uses toString() rather than name, so a constant that overrides toString matches
        // its override. When several constants match, find returns the first in declaration order.
        return enumValues<T>().find { it.toString() == name }
    }

    @ReactMethod
    fun reportEdited(editAction: String) {
        AvoEvents.editReport(enumValueOfOrNull<AvoEvents.DriveEdit>(editAction),
                AvoEvents.Platform.ANDROID)
    }

    @ReactMethod
    fun reportSubmissionCompleted(driveCount: Int, reportDurationType: String, reportRecipientType:String, page:String,
                                  reportVersion:String, totalDrives:Int) {
        AvoEvents.submitReport(driveCount, enumValueOfOrNull<AvoEvents.DurationType>(reportDurationType), enumValueOfOrNull<AvoEvents.RecipientType>(reportRecipientType),
                enumValueOfOrNull<AvoEvents.PageType>(page), enumValueOfOrNull<AvoEvents.ReportVersion>(reportVersion), AvoEvents.Platform.ANDROID,
                totalDrives)
    }

    @ReactMethod
    fun reportSubmissionFailed(reportSubmissionFailure: String, driveCount:Int, reportDurationType:String,
                               totalDrives: Int, reportRecipientType:String,
                               page:String
    ) {
        // Each string argument is converted on its own, so one unmatched value turns only that
        // argument into null.
        AvoEvents.trackReportSubmissionFailed(enumValueOfOrNull<AvoEvents.SubmissionError>(reportSubmissionFailure), driveCount, enumValueOfOrNull<AvoEvents.DurationType>(reportDurationType),
                totalDrives, enumValueOfOrNull<AvoEvents.RecipientType>(reportRecipientType), enumValueOfOrNull<AvoEvents.PageType>(page), AvoEvents.Platform.ANDROID)

    }

    @ReactMethod
    fun reportSubmissionStarted(
            reportDurationType: String,
            page: String,
            reportMonth: ReadableArray,
            driveCount: Int,
            totalDrives:Int,
            reportVersion:String
    ) {
        // toArrayList gives untyped elements, and the cast throws on any element that is not a
        // string. Unmatched names are filtered out, so three strings with one unknown give a
        // two-item list.
        var months = reportMonth.toArrayList().map { it as String }
                .map { enumValueOfOrNull<AvoEvents.Month>(it) }
                .filterNotNull()

        AvoEvents.trackReportSubmissionStarted(enumValueOfOrNull<AvoEvents.DurationType>(reportDurationType),
                enumValueOfOrNull<AvoEvents.PageType>(page), months, driveCount,
                totalDrives, enumValueOfOrNull<AvoEvents.ReportVersion>(reportVersion), AvoEvents.Platform.ANDROID)
    }

}
