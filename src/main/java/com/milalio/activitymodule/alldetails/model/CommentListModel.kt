/*
 * Carries a comment-list response, mapped by Gson from the data, message, status and status_code
 * keys, through an Android Parcel. The nested Data, and the Paging inside it, write inline into
 * the same Parcel, so every reader must take fields in exactly its writer's order.
 */
package com.milalio.activitymodule.alldetails.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CommentListModel(
    @SerializedName("data")
    private val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
): Parcelable
{
    /** The data object, read as getData() by DetailActivity. */
    fun getData() = data

    companion object CREATOR : Parcelable.Creator<CommentListModel> {
        override fun createFromParcel(parcel: Parcel): CommentListModel {
            // Reads in write order; the !! calls hold because writeToParcel only writes non-null
            // strings.
            return CommentListModel(
                Data.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CommentListModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.writeToParcel(dest, flags);
        dest.writeString(message);
        dest.writeString(status);
        dest.writeInt(statusCode);
    }
}
