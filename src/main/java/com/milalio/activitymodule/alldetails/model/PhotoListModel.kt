/*
 * Carries one photo attachment's full URL and thumbnail URL across a Parcel as two strings.
 */
package com.milalio.activitymodule.alldetails.model

import android.os.Parcel
import android.os.Parcelable

class PhotoListModel(
    val attachment_url: String = "",
    val attachment_thumb: String = ""
) : Parcelable
{
    companion object CREATOR : Parcelable.Creator<PhotoListModel> {
        override fun createFromParcel(parcel: Parcel): PhotoListModel {
            // Reads the URL then the thumbnail, matching the write order; swapping them would
            // silently exchange the two fields rather than fail.
            return PhotoListModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PhotoListModel?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(attachment_url);
        dest.writeString(attachment_thumb);
    }
}
