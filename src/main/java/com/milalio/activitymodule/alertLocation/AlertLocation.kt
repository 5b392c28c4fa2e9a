/*
 * Holds one saved alert location as Gson maps it from JSON keys, and flattens it into a Parcel so
 * it can pass between Android components. Every field is a String that defaults to empty,
 * including the coordinates, radius and alert flags. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order, because the parcel stores values by position only.
 */
package com.milalio.activitymodule.alertLocation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlertLocation(
        @SerializedName("address") val address: String = "",
        @SerializedName("alertLocationID") val alertLocationID: String = "",
        @SerializedName("created_at") val createdAt: String = "",
        @SerializedName("location_email_alert_status") val locationEmailAlertStatus: String = "",
        @SerializedName("location_latitude") val locationLatitude: String = "",
        @SerializedName("location_longitude") val locationLongitude: String = "",
        @SerializedName("location_push_alert_status") val locationPushAlertStatus: String = "",
        @SerializedName("location_radius") val locationRadius: String = "",
        @SerializedName("location_title") val locationTitle: String = "",
        @SerializedName("updated_at") val updatedAt: String = "",
        @SerializedName("user_id") val userId: String = ""
) : Parcelable {

    /**
     * Writes the eleven strings in constructor order. Adding, removing or reordering a field here
     * needs the same change in createFromParcel, or values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(alertLocationID)
        parcel.writeString(createdAt)
        parcel.writeString(locationEmailAlertStatus)
        parcel.writeString(locationLatitude)
        parcel.writeString(locationLongitude)
        parcel.writeString(locationPushAlertStatus)
        parcel.writeString(locationRadius)
        parcel.writeString(locationTitle)
        parcel.writeString(updatedAt)
        parcel.writeString(userId)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlertLocation> {
        /**
         * Reads the values back in the order they were written. readString() returns a nullable
         * value, and !! throws if a null was stored, which writeToParcel never does since every
         * field is non-null.
         */
        override fun createFromParcel(parcel: Parcel): AlertLocation {
            return AlertLocation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AlertLocation?> {
            return arrayOfNulls(size)
        }
    }
}
