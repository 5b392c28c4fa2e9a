/*
 * Carries one video attachment's thumbnail URL and file URL across a Parcel as two strings.
 */
package com.milalio.activitymodule.alldetails.model

import android.os.Parcel
import android.os.Parcelable

class VideoListModel(
    val video_thumb_url: String = "",
    val attachment_url: String = ""
) : Parcelable
{
    companion object CREATOR : Parcelable.Creator<VideoListModel> {
        override fun createFromParcel(parcel: Parcel): VideoListModel {
            // The thumbnail is read first, unlike PhotoListModel, which puts the attachment URL
            // first, so each class's read and write order must match its own constructor.
            return VideoListModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VideoListModel?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(video_thumb_url)
        parcel.writeString(attachment_url)
    }
}
