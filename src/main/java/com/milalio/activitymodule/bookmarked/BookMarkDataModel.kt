/*
 * Holds a bookmarked-reports response that Gson fills through the @SerializedName keys, and lets
 * it be passed between Android components as a Parcelable. The top-level model wraps a Data
 * payload, which holds a list of BookmarkReport and one Paging. Each level writes its fields to
 * the Parcel in a fixed order, and its CREATOR reads them back in that same order. Nested objects
 * are written inline by calling the child's writeToParcel and read back by the child's CREATOR, so
 * no type markers are stored. Every constructor parameter has a default, so a no-argument call
 * gives an empty model.
 */
package com.milalio.activitymodule.bookmarked

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Carries the response's message, status and numeric statusCode next to the payload, so callers
 * can check the outcome before reading data.
 */
data class BookMarkDataModel(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
) : Parcelable {

    /**
     * Data goes first, with no size or marker, so createFromParcel must call Data.CREATOR before
     * reading the strings. Reordering one side only would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        `data`.writeToParcel(parcel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)
    }

    /**
     * Zero means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Android framework looks up a static field with
     * that name when it rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BookMarkDataModel> {
        override fun createFromParcel(parcel: Parcel): BookMarkDataModel {
            // The !! assumes the strings are non-null, which writeToParcel ensures because message
            // and status are non-null Strings. A parcel holding a null there would throw
            // NullPointerException.
            return BookMarkDataModel(
                Data.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        /**
         * Returns an array whose slots are all null until the framework fills them.
         */
        override fun newArray(size: Int): Array<BookMarkDataModel?> {
            return arrayOfNulls(size)
        }
    }

    data class Data(
        @SerializedName("bookmarkReports")
        val bookmarkReports: ArrayList<BookmarkReport> = arrayListOf(),
        @SerializedName("data_found")
        val dataFound: Boolean = false,
        @SerializedName("paging")
        val paging: Paging = Paging(),
        @SerializedName("total_bookmarkReports")
        val totalBookmarkReports: Int = 0
    ):Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count is written before the reports so the reader knows how many blocks to read.
            // For example, three reports are written as the int 3 followed by three report blocks
            // back to back.
            parcel.writeInt(bookmarkReports.size)
            for (bookmarkReport in bookmarkReports) {
                bookmarkReport.writeToParcel(parcel, flags)
            }
            // Parcel is written with an int here, 1 or 0, and createFromParcel turns it back into
            // a Boolean with != 0.
            parcel.writeInt(if (dataFound) 1 else 0)
            paging.writeToParcel(parcel, flags)
            parcel.writeInt(totalBookmarkReports)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                val bookmarkReportsSize = parcel.readInt()
                // Uses the count read first as the initial capacity. A negative count from a
                // malformed parcel would make the ArrayList constructor throw
                // IllegalArgumentException.
                val bookmarkReports = ArrayList<BookmarkReport>(bookmarkReportsSize)
                for (i in 0 until bookmarkReportsSize) {
                    val bookmarkReport = BookmarkReport.CREATOR.createFromParcel(parcel)
                    bookmarkReports.add(bookmarkReport)
                }
                // Any nonzero int reads as true, not only 1.
                val dataFound = parcel.readInt() != 0
                val paging = Paging.CREATOR.createFromParcel(parcel)
                // totalBookmarkReports comes from the server field and is kept separate from
                // bookmarkReports.size, so the two can differ.
                val totalBookmarkReports = parcel.readInt()
                return Data(bookmarkReports, dataFound, paging, totalBookmarkReports)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Even counts such as bookmarkCount and viewCount are Strings, so numbers stay as text and
         * callers must parse them.
         */
        data class BookmarkReport(
            @SerializedName("attachment_name")
            val attachmentName: String = "",
            @SerializedName("attachment_thumb")
            val attachmentThumb: String = "",
            @SerializedName("attachment_url")
            val attachmentUrl: String = "",
            @SerializedName("bookmark_count")
            val bookmarkCount: String = "",
            @SerializedName("category_name")
            val categoryName: String = "",
            @SerializedName("comment_count")
            val commentCount: String = "",
            @SerializedName("created_at")
            val createdAt: String = "",
            @SerializedName("date")
            val date: String = "",
            @SerializedName("location")
            val location: String = "",
            @SerializedName("mime_type")
            val mimeType: String = "",
            @SerializedName("name")
            val name: String = "",
            @SerializedName("profile_picture")
            val profilePicture: String = "",
            @SerializedName("reportID")
            val reportID: String = "",
            @SerializedName("reported_as")
            val reportedAs: String = "",
            @SerializedName("time")
            val time: String = "",
            @SerializedName("trend_count")
            val trendCount: String = "",
            @SerializedName("userID")
            val userID: String = "",
            @SerializedName("username")
            val username: String = "",
            @SerializedName("video_thumb_name")
            val videoThumbName: String = "",
            @SerializedName("video_thumb_url")
            val videoThumbUrl: String = "",
            @SerializedName("view_count")
            val viewCount: String = ""
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            // Writes all 21 fields as strings in constructor order. createFromParcel reads them by
            // position, so a new field must be added at the same position on both sides.
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(attachmentName)
                parcel.writeString(attachmentThumb)
                parcel.writeString(attachmentUrl)
                parcel.writeString(bookmarkCount)
                parcel.writeString(categoryName)
                parcel.writeString(commentCount)
                parcel.writeString(createdAt)
                parcel.writeString(date)
                parcel.writeString(location)
                parcel.writeString(mimeType)
                parcel.writeString(name)
                parcel.writeString(profilePicture)
                parcel.writeString(reportID)
                parcel.writeString(reportedAs)
                parcel.writeString(time)
                parcel.writeString(trendCount)
                parcel.writeString(userID)
                parcel.writeString(username)
                parcel.writeString(videoThumbName)
                parcel.writeString(videoThumbUrl)
                parcel.writeString(viewCount)
            }

            companion object CREATOR : Parcelable.Creator<BookmarkReport> {
                override fun createFromParcel(parcel: Parcel): BookmarkReport {
                    // The arguments are positional, so the n-th readString fills the n-th
                    // constructor parameter, matching the n-th writeString above.
                    return BookmarkReport(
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
                        parcel.readString()!!
                    )
                }


                /**
                 * Needed to satisfy Parcelable.Creator for arrays of reports; the slots start out
                 * null.
                 */
                override fun newArray(size: Int): Array<BookmarkReport?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Holds paging state. limit and offset are text, while nextData is a Boolean flag.
         */
        data class Paging(
            @SerializedName("limit")
            val limit: String = "",
            @SerializedName("next_data")
            val nextData: Boolean = false,
            @SerializedName("offset")
            val offset: String = "",
            @SerializedName("next")
            val next: String = ""
        ):Parcelable{

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(limit)
                // Parcel is written with an int here, 1 or 0, for the Boolean, which is read back
                // with != 0.
                parcel.writeInt(if (nextData) 1 else 0)
                parcel.writeString(offset)
                parcel.writeString(next)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Paging> {
                override fun createFromParcel(parcel: Parcel): Paging {
                    // Reads limit, nextData, offset and next in the order writeToParcel wrote
                    // them. Each !! throws if a string slot holds null.
                    return Paging(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Paging?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
