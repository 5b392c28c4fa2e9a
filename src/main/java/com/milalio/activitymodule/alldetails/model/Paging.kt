/*
 * Holds the paging cursor, with limit, next and offset kept as strings, and writes it into the
 * Parcel its parent is filling, so its four fields sit inline in the parent's stream.
 */
package com.milalio.activitymodule.alldetails.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Paging(
    @SerializedName("limit")
    val limit: String = "",
    @SerializedName("next")
    val next: String = "",
    @SerializedName("next_data")
    val nextData: Boolean = false,
    @SerializedName("offset")
    val offset: String = ""
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<Paging> {
        override fun createFromParcel(parcel: Parcel): Paging {
            return Paging(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Paging?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(limit);
        dest.writeString(next);
        dest.writeInt(if (nextData) 1 else 0);
        dest.writeString(offset);
    }
}
