/*
 * Holds a trend report listing as delivered in a JSON response, with Gson filling each property
 * from the key named in its SerializedName annotation, and lets the whole tree travel between
 * Android components as a Parcelable. The tree nests three levels deep: TrendDataModel wraps Data,
 * and Data holds one Paging and a list of TrendReport. Each level's writeToParcel writes its
 * fields in a fixed order and writes child objects inline by calling their writeToParcel directly.
 * Each CREATOR reads the same fields back in exactly that order and calls the child CREATOR at the
 * matching point, so the write and read sequences must always change together.
 */
package com.milalio.activitymodule.trended

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor on
 * the JVM; when Gson builds the object through it, keys missing from the JSON keep these defaults.
 */
data class TrendDataModel(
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
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: the Data block, then message, status and statusCode; createFromParcel below consumes
     * them in this same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Data is written inline with no class name or null marker in front of it, so the reader
        // must call Data.CREATOR directly instead of reading a generic Parcelable.
        `data`.writeToParcel(parcel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendDataModel> = object : Parcelable.Creator<TrendDataModel> {
            override fun createFromParcel(parcel: Parcel): TrendDataModel {
                // Constructor arguments are evaluated left to right, which matches the write
                // order. writeToParcel always writes non-null strings, so the !! assertions hold
                // for parcels it produced.
                return TrendDataModel(
                    Data.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            // Used by the framework when unparcelling arrays; the slots start as null and are
            // filled later.
            override fun newArray(size: Int): Array<TrendDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the listing body: a found flag, paging details, total, views and trended counts kept
     * as text, and the reports themselves.
     */
    data class Data(
        @SerializedName("data_found")
        val dataFound: Boolean = false,
        @SerializedName("paging")
        val paging: Paging = Paging(),
        @SerializedName("total_trendReports")
        val totalTrendReports: String = "",
        @SerializedName("views")
        val views: String = "",
        @SerializedName("trended")
        val trended: String = "",
        @SerializedName("trendReports")
        val trendReports: List<TrendReport> = listOf()
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The Boolean is stored as an int, 1 or 0; the reader treats any nonzero value as
            // true.
            parcel.writeInt(if (dataFound) 1 else 0)
            paging.writeToParcel(parcel, flags)
            parcel.writeString(totalTrendReports)
            parcel.writeString(views)
            parcel.writeString(trended)
            // Writing the size first tells the reader how many TrendReport blocks follow; an empty
            // list writes only 0.
            parcel.writeInt(trendReports.size)
            trendReports.forEach { it.writeToParcel(parcel, flags) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data {
                    val dataFound = parcel.readInt() != 0
                    // Paging was written right after the flag, so it has to be read at this point
                    // before the strings.
                    val paging = Paging.CREATOR.createFromParcel(parcel)
                    val totalTrendReports = parcel.readString()!!
                    val views = parcel.readString()!!
                    val trended = parcel.readString()!!
                    // Report count precedes the reports themselves
                    val count = parcel.readInt()
                    // Capacity is preset to count. For example, count 3 runs the loop with i = 0,
                    // 1 and 2 and reads three reports. A negative count makes the ArrayList
                    // constructor throw IllegalArgumentException.
                    val trendReports = ArrayList<TrendReport>(count)
                    var i = 0
                    while (i != count) {
                        trendReports.add(TrendReport.CREATOR.createFromParcel(parcel))
                        i++
                    }
                    // Arguments are passed in constructor order, and trendReports goes in as the
                    // ArrayList built above.
                    return Data(dataFound, paging, totalTrendReports, views, trended, trendReports)
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Paging details; limit, offset and next stay as text exactly as they came in the JSON,
         * and nextData is the only Boolean.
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
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(limit)
                // Same 1/0 encoding as dataFound; the reader reverses it with != 0.
                parcel.writeInt(if (nextData) 1 else 0)
                parcel.writeString(offset)
                parcel.writeString(next)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Paging> = object : Parcelable.Creator<Paging> {
                    override fun createFromParcel(parcel: Parcel): Paging {
                        // Reads limit, nextData, offset and next, matching the four writes above.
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

        /**
         * Every one of the 21 fields is a String, counts included, so callers must parse numbers
         * such as viewCount or bookmarkCount themselves; the defaults are empty strings.
         */
        data class TrendReport(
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

            // Writes all 21 fields in declaration order. The CREATOR rebuilds the object
            // positionally, so this order is what links each value to its field.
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

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<TrendReport> = object : Parcelable.Creator<TrendReport> {
                    override fun createFromParcel(parcel: Parcel): TrendReport {
                        // The 21 reads are matched to constructor parameters by position only. To
                        // add or reorder a field, change the constructor, writeToParcel and this
                        // list at the same position; otherwise values shift silently into the
                        // wrong properties.
                        return TrendReport(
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

                    // Creates the array the framework fills when a TrendReport array is
                    // unparcelled.
                    override fun newArray(size: Int): Array<TrendReport?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
