/*
 * Makes a frequent-drive pop-up entry passable between Android components through a Parcel.
 * writeToParcel writes the eleven fields in declaration order, and the CREATOR companion reads
 * them back in that same order, so the two lists must always change together.
 */
package com.cyronia.mileiq.drivelist.frequentdrives

import android.os.Parcel
import android.os.Parcelable

data class FrequentDrivesPopUpItem(
  val driveId: String,
  val routeID: String,
  val startLocationName: String,
  val endLocationName: String,
  val purposeOrCategoryDisplayName: String,
  val routeUnclassifiedDriveCount: Int,
  val isRoundTrip:Boolean,
  val startLocLat:Double,
  val startLocLon:Double,
  val endLocLat: Double,
  val endLocLon:Double
) :
  Parcelable {
  /**
   * The five strings are non-null properties, which is what lets createFromParcel apply !! to each
   * readString.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(driveId)
    out.writeString(routeID)
    out.writeString(startLocationName)
    out.writeString(endLocationName)
    out.writeString(purposeOrCategoryDisplayName)
    out.writeInt(routeUnclassifiedDriveCount)
    // The Boolean is stored as an Int, 1 for true and 0 for false; the reader treats any nonzero
    // value as true.
    out.writeInt(if (isRoundTrip) 1 else 0)
    out.writeDouble(startLocLat)
    out.writeDouble(startLocLon)
    out.writeDouble(endLocLat)
    out.writeDouble(endLocLon)
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FrequentDrivesPopUpItem> {
    override fun createFromParcel(parcel: Parcel): FrequentDrivesPopUpItem {
      return FrequentDrivesPopUpItem(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
      )
    }

    override fun newArray(size: Int): Array<FrequentDrivesPopUpItem?> {
      return arrayOfNulls(size)
    }
  }
}
