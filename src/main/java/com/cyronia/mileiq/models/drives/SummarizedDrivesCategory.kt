/*
 * Holds one category's summary of drives (counts, total distance, duration, average distance and a
 * date-sorted map of per-day summaries) and flattens it to and from an Android Parcel.
 * writeToParcel and the CREATOR mirror each other field by field: seven scalars, then a presence
 * flag, a size and the entries of the map, then averageDistance. The companion also defines two
 * Date comparators that order dates by day of week or by day of month instead of by full
 * timestamp.
 */
package com.cyronia.mileiq.models.drives

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.SortedMap
import java.util.TreeMap

/**
 * Class that encapsulates summarized drive data for a category.
 *
 */
class SummarizedDrivesCategory(private val year: Int = 0,
                               private val month: Int = 0,
                               private val driveCount: Int = 0,
                               private val classifiedCount: Int = 0,
                               private val totalDistance: Double = 0.toDouble(),
                               private val frequency: Int = 0,
                               private val totalDuration: Long = 0,
                               private val drivesByDate: SortedMap<Date, SummarizedSyleDorDrives>? = null,
                               private val averageDistance: Double = 0.toDouble()) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(year)
        out.writeInt(month)
        out.writeInt(driveCount)
        out.writeInt(classifiedCount)
        out.writeDouble(totalDistance)
        out.writeInt(frequency)
        out.writeLong(totalDuration)

        //The map is written as a presence flag, its size and key/value pairs, and rebuilt in the CREATOR.
        if (drivesByDate == null) {
            // 0 marks a null map; the CREATOR then reads no size or entries and restores null.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val size = drivesByDate.size
            out.writeInt(size)
            for ((key, value) in drivesByDate) {
                // Each Date key goes through Java serialization and is cast back to Date on read;
                // its value's fields follow immediately after it.
                out.writeSerializable(key)
                value.writeToParcel(out, flags)
            }
        }

        out.writeDouble(averageDistance)
    }

    override fun describeContents() = 0

    fun getDrivesCount(): Int = driveCount

    /** The drives per day, oldest day first (none when there are none). */
    fun getSummarizedSyleDorDrivesSet(): Set<Map.Entry<Date, SummarizedSyleDorDrives>> = drivesByDate?.entries ?: emptySet()

    companion object {
        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<SummarizedDrivesCategory> = object : Parcelable.Creator<SummarizedDrivesCategory> {
            override fun createFromParcel(`in`: Parcel): SummarizedDrivesCategory {

                val year = `in`.readInt()
                val month = `in`.readInt()
                val driveCount = `in`.readInt()
                val classifiedCount = `in`.readInt()
                val totalDistance = `in`.readDouble()
                val frequency = `in`.readInt()
                val totalDuration = `in`.readLong()

                // The flag is read first to decide whether a size and entries follow; any mismatch
                // with writeToParcel misaligns averageDistance.
                val drivesByDate =
                        if (`in`.readInt() == 0) {
                            null
                        } else {
                            val size = `in`.readInt()
                            // A TreeMap gives back the entries in ascending order by Date's
                            // natural ordering.
                            val mDrivesByDate = TreeMap<Date, SummarizedSyleDorDrives>()
                            // When size is 0 the range 0..-1 is empty and no entries are read.
                            for (i in 0..(size - 1)) {
                                mDrivesByDate.put(`in`.readSerializable() as Date,
                                        SummarizedSyleDorDrives.CREATOR.createFromParcel(`in`))
                            }
                            mDrivesByDate
                        }

                val averageDistance = `in`.readDouble()

                return SummarizedDrivesCategory(year, month, driveCount, classifiedCount, totalDistance, frequency,
                        totalDuration, drivesByDate, averageDistance)
            }

            override fun newArray(size: Int): Array<SummarizedDrivesCategory?> {
                return arrayOfNulls(size)
            }
        }

        const val MAX_CATEGORIES = 8
        // Compares only Calendar.DAY_OF_WEEK in the default time zone, where Sunday is 1 and
        // Saturday 7, so any two Mondays compare as equal.
        private val DAY_OF_WEEK_COMPARATOR = object : Comparator<Date> {
            override fun compare(date: Date, date2: Date): Int {
                return compareDayOfWeek(date, date2)
            }
        }
        // Compares only the day of the month: the 5th against the 2nd gives 3, and the 3rd of two
        // different months gives 0.
        private val DAY_OF_MONTH_COMPARATOR = object : Comparator<Date> {
            override fun compare(date: Date, date2: Date): Int {
                return compareDayOfMonth(date, date2)
            }
        }

        // Returns the raw difference of two day numbers of at most 31, so the result stays within
        // -30..30.
        private fun compareDayOfMonth(firstDate: Date, secondDate: Date): Int {
            val calendar1 = Calendar.getInstance()
            calendar1.time = firstDate
            val calendar2 = Calendar.getInstance()
            calendar2.time = secondDate
            return calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH)
        }

        private fun compareDayOfWeek(firstDate: Date, secondDate: Date): Int {
            val calendar1 = Calendar.getInstance()
            calendar1.time = firstDate
            val calendar2 = Calendar.getInstance()
            calendar2.time = secondDate
            return calendar1.get(Calendar.DAY_OF_WEEK) - calendar2.get(Calendar.DAY_OF_WEEK)
        }


    }
}
