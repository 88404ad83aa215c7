package com.cyronia.mileiq.models.drives

import android.os.Parcel
import android.os.Parcelable
import app.analytics2.DriveCalculator
import com.cyronia.mileiq.service.api.types.IDriveMutable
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

    /** When the review notice was last dismissed (ms). */
    private var lastDismissDate: Long = 0

    /** The month's automatically classified drives, as addDrive collects them. */
    private val drives = ArrayList<IDriveMutable>()

    /**
     * An empty summary of a month's automatically classified drives, to fill with addDrive; a
     * drive counts as unreviewed when it ended after lastDismissDate (0: never dismissed). The
     * category labels are not kept: nothing reads them back.
     */
    constructor(personalLabel: String?, businessLabel: String?, monthName: String?, lastDismissDate: Long) : this(periodName = monthName) {
        this.lastDismissDate = lastDismissDate
    }

    fun addDrive(drive: IDriveMutable) {
        drives.add(drive)
    }

    /** The value of the added drives, fees included (DriveCalculator). */
    fun getDrivesMonetaryValue(): Double = drives.sumOf { DriveCalculator.totalValueOf(it) }

    fun isAnyUnReviewedDrivesYet(): Boolean = drives.any { it.endedAt.time > lastDismissDate }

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
        val size = frequentDrivesCategoriesList.size
        out.writeInt(size)
        // Iteration order of the source map is kept on the wire, and the reader's LinkedHashMap
        // preserves it, so a HashMap source yields its own iteration order rather than insertion
        // order.
        for ((key, value) in frequentDrivesCategoriesList) {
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
