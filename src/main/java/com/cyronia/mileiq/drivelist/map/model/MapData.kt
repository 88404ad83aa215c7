/*
 * Carries one trip's endpoint names, info lines, coordinates and round-trip flag between Android
 * components as a Parcelable. writeToParcel and MapDataCreator must handle the fields in exactly
 * the same order, and the platform looks up the CREATOR field to rebuild instances.
 */
package com.cyronia.mileiq.drivelist.map.model

import android.os.Parcel
import android.os.Parcelable

data class MapData(
        val startLocationName: String,
        val endLocationName: String,
        val startedAtInfo: List<String>,
        val endedAtInfo: List<String>,
        val startLat: Double,
        val startLng: Double,
        val endLat: Double,
        val endLng: Double,
        val isRoundTrip: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format, so adding or reordering a field needs the same
     * change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startLocationName)
        parcel.writeString(endLocationName)
        parcel.writeStringList(startedAtInfo)
        parcel.writeStringList(endedAtInfo)
        parcel.writeDouble(startLat)
        parcel.writeDouble(startLng)
        parcel.writeDouble(endLat)
        parcel.writeDouble(endLng)
        // The flag travels as 1 or 0 and is read back as true for any non-zero int.
        parcel.writeInt(if (isRoundTrip) 1 else 0)
    }

    class MapDataCreator : Parcelable.Creator<MapData> {
        override fun createFromParcel(parcel: Parcel): MapData {
            // The !! assertions throw if a string or list was written as null.
            return MapData(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MapData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MapData> = MapDataCreator()
    }
}
