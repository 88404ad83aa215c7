package com.cyronia.mileiq.models.drives

import android.os.Parcel
import android.os.Parcelable
import app.analytics2.DriveCalculator
import com.cyronia.mileiq.service.api.ApiClient
import com.cyronia.mileiq.service.api.types.IDriveMutable
import java.util.Calendar
import java.util.Date
import java.util.TreeMap
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Class that encapsulates summarized drive data of all categories.
 *
 */
class AllSummarizedSyleDorDrives constructor(
        private val periodName: String? = null,
        private val periodStart: String? = null,
        private val periodEnd: String? = null,
        private val totalDuration: Long = 0,
        private val tripCount: Int = 0,
        private val totalDistance: Double = 0.0,
        private val frequentDrivesCategoriesList: Map<String, SummarizedDrivesCategory> = HashMap(),
        private val selectedCategory: SummarizedDrivesCategory? = null,
        private val isClassified: Boolean = false) : Parcelable {

    /** The labels of the personal and business summaries, and when the review notice was last dismissed (ms). */
    private var personalLabel: String? = null
    private var businessLabel: String? = null
    private var lastDismissDate: Long = 0

    /** The month's automatically classified drives, as addDrive collects them. */
    private val drives = ArrayList<IDriveMutable>()

    /**
     * An empty summary of a month's automatically classified drives, to fill with addDrive; a
     * drive counts as unreviewed when it ended after lastDismissDate (0: never dismissed).
     */
    constructor(personalLabel: String?, businessLabel: String?, monthName: String?, lastDismissDate: Long) : this(periodName = monthName) {
        this.personalLabel = personalLabel
        this.businessLabel = businessLabel
        this.lastDismissDate = lastDismissDate
    }

    fun addDrive(drive: IDriveMutable) {
        drives.add(drive)
    }

    /** The value of the added drives, fees included (DriveCalculator). */
    fun getDrivesMonetaryValue(): Double = drives.sumOf { DriveCalculator.totalValueOf(it) }

    fun isAnyUnReviewedDrivesYet(): Boolean = drives.any { it.endedAt.time > lastDismissDate }

    fun getMonthName(): String? = periodName

    /**
     * The drives classified as a frequent route, one summary per category under its label; a
     * summary read back from a parcel keeps the categories it was written with.
     */
    fun getFrequentDrivesCategoriesList(): Map<String, SummarizedDrivesCategory> {
        if (drives.isEmpty()) {
            return frequentDrivesCategoriesList
        }
        val categories = LinkedHashMap<String, SummarizedDrivesCategory>()
        val frequent = drives.filter { it.syleDorAsValue != WORK_HOURS }
        val personal = frequent.filter { it.category == ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal }
        val business = frequent.filter { it.category == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal }
        if (personal.isNotEmpty()) {
            categories[personalLabel ?: ""] = summarize(personal, personalLabel)
        }
        if (business.isNotEmpty()) {
            categories[businessLabel ?: ""] = summarize(business, businessLabel)
        }
        return categories
    }

    fun getFrequentDrivesCount(): Int = getFrequentDrivesCategoriesList().values.sumOf { it.getDrivesCount() }

    /** The drives classified by the user's work hours, as one summary by day. */
    fun getWorkHoursDrives(): SummarizedDrivesCategory =
        summarize(drives.filter { it.syleDorAsValue == WORK_HOURS }, businessLabel)

    /** A category summary of the drives: counts and miles, and the drives per day. */
    private fun summarize(categoryDrives: List<IDriveMutable>, label: String?): SummarizedDrivesCategory {
        val byDay = TreeMap<Date, MutableList<IDriveMutable>>()
        for (drive in categoryDrives) {
            val day = Calendar.getInstance()
            day.time = drive.endedAt
            day.set(Calendar.HOUR_OF_DAY, 0)
            day.set(Calendar.MINUTE, 0)
            day.set(Calendar.SECOND, 0)
            day.set(Calendar.MILLISECOND, 0)
            byDay.getOrPut(day.time) { ArrayList() }.add(drive)
        }
        val drivesByDate = TreeMap<Date, SummarizedSyleDorDrives>()
        for ((day, dayDrives) in byDay) {
            val first = dayDrives[0]
            drivesByDate[day] = SummarizedSyleDorDrives(first.startLoc?.latitude ?: 0.0, first.startLoc?.longitude ?: 0.0,
                    dayDrives.size, label, true, DriveCalculator.startLocationName(first), DriveCalculator.endLocationName(first))
        }
        val month = Calendar.getInstance()
        if (categoryDrives.isNotEmpty()) {
            month.time = categoryDrives[0].endedAt
        }
        val distance = categoryDrives.sumOf { it.distanceMiles ?: 0.0 }
        return SummarizedDrivesCategory(month.get(Calendar.YEAR), month.get(Calendar.MONTH), categoryDrives.size,
                categoryDrives.size, distance, 0,
                categoryDrives.sumOf { it.endedAt.time - it.startedAt.time }, drivesByDate,
                if (categoryDrives.isEmpty()) 0.0 else distance / categoryDrives.size)
    }

    /**
     * Layout: three strings, a long, an int, a double, the category map, the optional selected
     * category, then the flag; createFromParcel must read in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(periodName)
        out.writeString(periodStart)
        out.writeString(periodEnd)
        out.writeLong(totalDuration)
        out.writeInt(tripCount)
        out.writeDouble(totalDistance)

        //The map is written as its size followed by key/value pairs and rebuilt in the CREATOR.
        val categories = getFrequentDrivesCategoriesList()
        val size = categories.size
        out.writeInt(size)
        // Iteration order of the source map is kept on the wire, and the reader's LinkedHashMap
        // preserves it, so a HashMap source yields its own iteration order rather than insertion
        // order.
        for ((key, value) in categories) {
            out.writeString(key)
            value.writeToParcel(out, flags)
        }

        // The leading int is a presence marker: 0 means null and nothing follows, 1 means a full
        // category follows.
        if (selectedCategory == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            selectedCategory.writeToParcel(out, flags)
        }

        // Booleans travel as int 1 or 0; any nonzero value reads back as true.
        out.writeInt(if (isClassified) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        /** The syleDor value of a drive classified by the user's work hours (others are frequent routes). */
        private const val WORK_HOURS = 1

        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<AllSummarizedSyleDorDrives> = object : Parcelable.Creator<AllSummarizedSyleDorDrives> {
            override fun createFromParcel(`in`: Parcel): AllSummarizedSyleDorDrives {

                val periodName = `in`.readString()
                val periodStart = `in`.readString()
                val periodEnd = `in`.readString()
                val totalDuration = `in`.readLong()
                val tripCount = `in`.readInt()
                val totalDistance = `in`.readDouble()
                val size = `in`.readInt()
                // Sized to the written count; with size 0 the loop below runs zero times because
                // 0..-1 is empty.
                val frequentDrivesCategoriesList: MutableMap<String, SummarizedDrivesCategory> = LinkedHashMap(size)
                for (i in 0..(size - 1)) {
                    // Duplicate keys cannot occur from writeToParcel, but if present the later
                    // value would replace the earlier one.
                    frequentDrivesCategoriesList.put(`in`.readString(), SummarizedDrivesCategory.CREATOR.createFromParcel(`in`))
                }
                val selectedCategory =
                        if (`in`.readInt() == 0) null
                        else SummarizedDrivesCategory.CREATOR.createFromParcel(`in`)

                val isClassified = `in`.readInt() != 0

                return AllSummarizedSyleDorDrives(periodName, periodStart, periodEnd, totalDuration, tripCount, totalDistance,
                        frequentDrivesCategoriesList, selectedCategory, isClassified)
            }

            override fun newArray(size: Int): Array<AllSummarizedSyleDorDrives?> {
                return arrayOfNulls(size)
            }
        }
    }
}
