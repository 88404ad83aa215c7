/*
 * Pairs a labelled duration, drive count and score with an optional DriveStatistics category and
 * an expanded flag for display.
 */
package app.drive.summary

class DriveSummary(
    private var label: String? = null,
    private var durationMillis: Long = 0,
    var driveCount: Int = 0,
    var score: Double = 0.0,
    val category: DriveStatistics? = null,
    var isExpanded: Boolean = false

) {

    constructor(label: String?, durationMillis: Long, summarizedDrivesCategory: DriveStatistics)
            : this(label = label, durationMillis = durationMillis, category = summarizedDrivesCategory)



}
