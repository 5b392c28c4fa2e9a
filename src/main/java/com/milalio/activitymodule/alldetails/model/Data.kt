/*
 * Holds the comments payload with its paging state and report total, and flattens it into a Parcel
 * as a length-prefixed run of Comment records, then the flag, the Paging fields and the total.
 */
package com.milalio.activitymodule.alldetails.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("comments")
    val comments: List<Comment> = listOf(),
    @SerializedName("data_found")
    val dataFound: Boolean = false,
    @SerializedName("paging")
    val paging: Paging = Paging(),
    @SerializedName("total_reports")
    val totalReports: Int = 0
): Parcelable {
    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            // The count comes first so the reader knows how many Comment records to consume; with
            // 2 comments the stream is 2, comment, comment, flag, paging, total.
            val commentsSize = parcel.readInt()
            val comments = ArrayList<Comment>(commentsSize)
            for (i in 0 until commentsSize) {
                comments.add(Comment.CREATOR.createFromParcel(parcel))
            }
            return Data(
                comments,
                parcel.readInt() != 0,
                Paging.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(comments.size)
        comments.forEach {
            it.writeToParcel(dest, flags)
        }
        // The flag goes out as 1 or 0 and is read back by testing != 0.
        dest.writeInt(if (dataFound) 1 else 0)
        paging.writeToParcel(dest, flags)
        dest.writeInt(totalReports)
    }
}
