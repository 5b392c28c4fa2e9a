package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of the general list's ethnicity_list: its id (1..n, sent as the ethnicity filter) and
 * its display text. Written by hand, since Data reads it through Ethnicity.CREATOR.
 */
data class Ethnicity(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("value")
    val value: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Ethnicity> {
            override fun createFromParcel(parcel: Parcel) = Ethnicity(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Ethnicity>(size)
        }
    }
}
