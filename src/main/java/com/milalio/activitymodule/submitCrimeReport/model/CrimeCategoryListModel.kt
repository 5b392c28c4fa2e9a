/*
 * Wraps the category-list response: the Data payload plus a message, a status and a numeric status
 * code. Gson fills it from JSON keys, and it can be written to a Parcel and rebuilt from one.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CrimeCategoryListModel(
    @SerializedName("data")
    val data: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
) : Parcelable {
    /**
     * Data is read inline through its own CREATOR with no null marker. It must stay first here
     * because writeToParcel writes data before the two strings and the int.
     */
    constructor(parcel: Parcel) : this(
        Data.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // data.writeToParcel stores no class name, unlike writeParcelable. That is why the
        // constructor can call Data.CREATOR directly without a class loader.
        data.writeToParcel(parcel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CrimeCategoryListModel> {
        override fun createFromParcel(parcel: Parcel): CrimeCategoryListModel {
            return CrimeCategoryListModel(parcel)
        }

        override fun newArray(size: Int): Array<CrimeCategoryListModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CrimeCategoryListModel> = Creator()
    }
}
