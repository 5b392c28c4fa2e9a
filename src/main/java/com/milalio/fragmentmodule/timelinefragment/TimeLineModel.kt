/*
 * Holds a timeline response whose JSON keys are mapped through Gson's SerializedName annotations,
 * and makes it Parcelable by hand so it can travel through an Android Parcel. The outer model
 * writes its nested Data first. Data writes its Paging, then a count-prefixed list of Timeline
 * entries, then a total. Each CREATOR reads the values back in exactly that sequence. A Parcel
 * carries no field names, so each class's writeToParcel and createFromParcel must stay in
 * lockstep: reordering, adding or dropping a value on one side shifts every later read.
 */
package com.milalio.fragmentmodule.timelinefragment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Top-level response that wraps the nested Data payload together with the message, status text and
 * numeric status code.
 */
data class TimeLineModel(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
): Parcelable {
    /**
     * Returns 0 because the written values are only strings and ints, none of them file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Data is written inline rather than through writeParcelable, so no class name or null
        // marker precedes its bytes; the reader must call Data.createFromParcel at this same
        // position.
        data.writeToParcel(parcel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)

    }
    companion object CREATOR : Parcelable.Creator<TimeLineModel> {
        /**
         * Reads Data, then message, status and statusCode, mirroring the write order. The non-null
         * String properties are always written as real strings, so a round trip never triggers the
         * `!!` checks.
         */
        override fun createFromParcel(parcel: Parcel): TimeLineModel {
            return TimeLineModel(
                data = Data.createFromParcel(parcel),
                message = parcel.readString()!!,
                status = parcel.readString()!!,
                statusCode = parcel.readInt()
            )
        }

        /**
         * Gives the Parcelable framework a correctly typed array, filled with nulls, for
         * deserializing arrays of this model.
         */
        override fun newArray(size: Int): Array<TimeLineModel?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Payload of the response, holding a found flag, paging details, the timeline entries and a
     * total count.
     */
    data class Data(
        @SerializedName("data_found")
        val dataFound: Boolean = false,
        @SerializedName("paging")
        val paging: Paging = Paging(),
        @SerializedName("timeline")
        val timeline: ArrayList<Timeline> = arrayListOf(),
        @SerializedName("total_timelines")
        val totalTimelines: Int = 0
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            // The Boolean is encoded as 1 or 0, and createFromParcel maps any nonzero int back to
            // true.
            parcel.writeInt(if(dataFound) 1 else 0)
                paging.writeToParcel(parcel, flags)

            // The count prefix tells the reader how many Timeline records follow. For example, two
            // entries write 2 followed by two blocks of 23 strings each.
            parcel.writeInt(timeline.count())
            timeline.forEach {
             it.writeToParcel(parcel, flags)
            }
            // totalTimelines comes after the list, so it is read only once every entry has been
            // consumed.
            parcel.writeInt(totalTimelines)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Kotlin evaluates named arguments in the order they appear, so the reads happen
                // as flag, paging, list, total, which matches writeToParcel.
                return Data(
                    dataFound = if(parcel.readInt() == 0) false else true,
                    paging = Paging.createFromParcel(parcel),
                    timeline = ArrayList<Timeline>().apply {
                      // An empty list was written as 0, so the loop runs zero times and the next
                      // int read becomes totalTimelines.
                      val  total = parcel.readInt()
                        for(i in 0 until total)
                            add(Timeline.createFromParcel(parcel))
                    }  ,
                    totalTimelines =  parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Paging details for the timeline list. limit and offset are kept as strings, and nextData
         * is a flag.
         */
        data class Paging(
            @SerializedName("limit")
            val limit: String = "",
            @SerializedName("next")
            val next: String = "",
            @SerializedName("next_data")
            val nextData: Boolean = false,
            @SerializedName("offset")
            val offset: String = ""
        ): Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(limit)
                parcel.writeString(next)
                // nextData uses the same 1/0 int encoding as dataFound. The reader accepts any
                // nonzero value as true.
                parcel.writeInt(if (nextData) 1 else 0)
                parcel.writeString(offset)
            }
            companion object CREATOR : Parcelable.Creator<Paging> {
                override fun createFromParcel(parcel: Parcel): Paging {
                    // Reads limit, next, nextData and offset in the order writeToParcel emitted
                    // them.
                    return Paging(
                        limit = parcel.readString()!!,
                        next = parcel.readString()!!,
                        nextData = parcel.readInt() !=0,
                        offset = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Paging?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * One timeline entry. Every field is a String, including the counts and the id values, so
         * both parcel directions use only writeString and readString.
         */
        data class Timeline(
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
            @SerializedName("in_location")
            val inLocation: String = "",
            @SerializedName("is_found")
            val isFound: String = "",
            @SerializedName("location")
            val location: String = "",
            @SerializedName("mime_type")
            val mimeType: String = "",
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
            val viewCount: String = "",
            @SerializedName("trended_by")
            val trended_by: String = ""
        ): Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Writes the 23 strings in a fixed order. createFromParcel below reads them back
                // in that same sequence, one readString per field.
                parcel.writeString(attachmentName)
                parcel.writeString(attachmentThumb)
                parcel.writeString(attachmentUrl)
                parcel.writeString(bookmarkCount)
                parcel.writeString(categoryName)
                parcel.writeString(commentCount)
                parcel.writeString(createdAt)
                parcel.writeString(date)
                parcel.writeString(inLocation)
                parcel.writeString(isFound)
                parcel.writeString(location)
                parcel.writeString(mimeType)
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
                parcel.writeString(trended_by)
            }
            companion object CREATOR : Parcelable.Creator<Timeline> {
                override fun createFromParcel(parcel: Parcel): Timeline {
                    // Each readString call consumes the value written by the matching writeString
                    // above. Inserting a field in only one of the two lists would shift every
                    // later value into the wrong property. The trailing comma after trended_by is
                    // legal Kotlin syntax.
                    return Timeline(
                        attachmentName = parcel.readString()!!,
                        attachmentThumb = parcel.readString()!!,
                        attachmentUrl = parcel.readString()!!,
                        bookmarkCount= parcel.readString()!!,
                        categoryName= parcel.readString()!!,
                        commentCount= parcel.readString()!!,
                        createdAt= parcel.readString()!!,
                        date= parcel.readString()!!,
                        inLocation= parcel.readString()!!,
                        isFound= parcel.readString()!!,
                        location= parcel.readString()!!,
                        mimeType= parcel.readString()!!,
                        profilePicture= parcel.readString()!!,
                        reportID= parcel.readString()!!,
                        reportedAs= parcel.readString()!!,
                        time= parcel.readString()!!,
                        trendCount= parcel.readString()!!,
                        userID= parcel.readString()!!,
                        username= parcel.readString()!!,
                        videoThumbName= parcel.readString()!!,
                        videoThumbUrl= parcel.readString()!!,
                        viewCount= parcel.readString()!!,
                        trended_by= parcel.readString()!!,

                    )
                }

                /**
                 * Supplies the typed, null-filled array the framework requests when it unparcels
                 * an array of Timeline entries.
                 */
                override fun newArray(size: Int): Array<Timeline?> {
                    return  arrayOfNulls(size)
                }

            }
        }
    }
}
