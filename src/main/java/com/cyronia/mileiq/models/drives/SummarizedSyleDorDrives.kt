/*
 * Holds one summarized entry (start coordinates, a drive count, a category label, a flag and start
 * and end labels) and copies it through an Android Parcel, writing the fields in the same order
 * the CREATOR reads them.
 */
package com.cyronia.mileiq.models.drives

import android.os.Parcel
import android.os.Parcelable

/**
 * Class that encapsulates a summarized drive.
 *
 */
class SummarizedSyleDorDrives(private val latitude: Double = 0.toDouble(),
                                     private val longitude: Double = 0.toDouble(),
                                     val driveCount: Int = 0,
                                     private val category: String? = null,
                                     private val isSyleDor: Boolean = true,
                                     private val startLabel: String? = null,
                                     private val endLabel: String? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeInt(driveCount)
        // Null strings round-trip as null through writeString and readString, so a missing
        // category or label stays null.
        out.writeString(category)
        // isSyleDor is encoded as 1 or 0 and decoded as nonzero, so the constructor default
        // of true only applies when built directly, never from a parcel.
        out.writeInt(if (isSyleDor) 1 else 0)
        out.writeString(startLabel)
        out.writeString(endLabel)
    }

    override fun describeContents() = 0

    companion object {
        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<SummarizedSyleDorDrives> = object : Parcelable.Creator<SummarizedSyleDorDrives> {
            override fun createFromParcel(`in`: Parcel): SummarizedSyleDorDrives {
                // Kotlin evaluates arguments left to right, so reading straight into the
                // constructor call follows the write order.
                return SummarizedSyleDorDrives(
                        `in`.readDouble(),
                        `in`.readDouble(),
                        `in`.readInt(),
                        `in`.readString(),
                        `in`.readInt() != 0,
                        `in`.readString(),
                        `in`.readString())
            }

            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // requires for typed arrays.
            override fun newArray(size: Int): Array<SummarizedSyleDorDrives?> {
                return arrayOfNulls(size)
            }
        }
    }
}
