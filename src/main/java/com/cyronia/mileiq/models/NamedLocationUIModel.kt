/*
 * Carries a named location (name, id, coordinate model, address model and address text) through an
 * Android Parcel. writeToParcel and the CREATOR handle the five fields in one fixed order, because
 * a parcel is read back sequentially with no field names; reordering either side shifts every
 * later read.
 */
package com.cyronia.mileiq.models

import android.os.Parcel
import android.os.Parcelable

/**
 * UI model of a named location.
 *
 */
data class NamedLocationUIModel(val name: String,
                                val objectId: String,
                                val locationModel: LocationModel,
                                val addressModel: AddressModel,
                                val address: String)

    : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(objectId)
        // Written inline with no class header or null marker, so the CREATOR must read it with
        // LocationModel.CREATOR at exactly this position.
        locationModel.writeToParcel(out, flags)
        out.writeParcelable(addressModel, flags)
        out.writeString(address)

    }

    override fun describeContents() = 0

    companion object {

        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<NamedLocationUIModel> = object : Parcelable.Creator<NamedLocationUIModel> {
            override fun createFromParcel(`in`: Parcel): NamedLocationUIModel =
                    NamedLocationUIModel(`in`.readString(),
                            `in`.readString(),
                            LocationModel.CREATOR.createFromParcel(`in`),
                            `in`.readParcelable(NamedLocationUIModel::class.java.classLoader),
                            `in`.readString())

            override fun newArray(size: Int): Array<NamedLocationUIModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
