/*
 * Models a JSON server response of a status, a message and a list of map reports, which Gson fills
 * through the SerializedName keys. The same objects implement Parcelable so they can be passed
 * between Android components. Each level writes its own fields into one shared Parcel, and each
 * level's CREATOR must read them back in exactly the same order. Report is nested in Data, which
 * is nested in MapPointerModal, so one read call on the outer type rebuilds the whole tree.
 */
package com.gardelia.ui.bottom_tabbar.stream_tab

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MapPointerModal(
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
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR.createFromParcel reads in this same order: the Data block, message, status,
     * statusCode. Moving a write on one side only would shift every value that comes after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Data is written inline with no class header, so the reader must call
        // Data.createFromParcel at the same position rather than readParcelable.
        data.writeToParcel(parcel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)
    }

    data class Data(
        @SerializedName("data_found")
        val dataFound: Boolean = false,
        @SerializedName("reports")
        val reports: ArrayList<Report> = arrayListOf()
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Parcel has no plain boolean write here, so the flag is stored as 1 or 0 and read
            // back as != 0.
            parcel.writeInt(if (dataFound) 1 else 0)
            // The count tells the reader how many Report blocks follow. For two reports the parcel
            // holds 2 and then twenty strings.
            parcel.writeInt(reports.size)
            reports.forEach { it.writeToParcel(parcel, flags) }
        }

        data class Report(
            @SerializedName("crime_type")
            val crime_type: String = "",
            @SerializedName("category_name")
            val categoryName: String = "",
            @SerializedName("created_at")
            val createdAt: String = "",
            @SerializedName("crimeCategoryID")
            val crimeCategoryID: String = "",
            @SerializedName("latitude")
            val latitude: String = "",
            @SerializedName("longitude")
            val longitude: String = "",
            @SerializedName("date")
            val date: String = "",
            @SerializedName("distance")
            val distance: String = "",
            @SerializedName("reportID")
            val reportID: String = "",
            @SerializedName("time")
            val time: String = ""
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes ten strings in declaration order, which createFromParcel below reads back one
             * by one.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(crime_type)
                parcel.writeString(categoryName)
                parcel.writeString(createdAt)
                parcel.writeString(crimeCategoryID)
                parcel.writeString(latitude)
                parcel.writeString(longitude)
                parcel.writeString(date)
                parcel.writeString(distance)
                parcel.writeString(reportID)
                parcel.writeString(time)
            }

            companion object CREATOR : Parcelable.Creator<Report> {
                /**
                 * Each readString() result is forced non-null with !!, so a null string in the
                 * parcel throws NullPointerException here.
                 */
                override fun createFromParcel(parcel: Parcel): Report {
                    return Report(
                        crime_type = parcel.readString()!!,
                        categoryName = parcel.readString()!!,
                        createdAt = parcel.readString()!!,
                        crimeCategoryID = parcel.readString()!!,
                        latitude = parcel.readString()!!,
                        longitude = parcel.readString()!!,
                        date = parcel.readString()!!,
                        distance = parcel.readString()!!,
                        reportID = parcel.readString()!!,
                        time = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Report?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                val dataFound = parcel.readInt() != 0
                val size = parcel.readInt()
                // Using size as the initial capacity means the list needs no resizing while the
                // reports are added.
                val reportList = ArrayList<Report>(size)
                for (i in 0 until size) {
                    reportList.add(Report.createFromParcel(parcel))
                }

                return Data(dataFound, reportList)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }


    }

    companion object CREATOR : Parcelable.Creator<MapPointerModal> {
        /**
         * Argument order matches writeToParcel. Data consumes its flag, its count and all of its
         * reports before message is read.
         */
        override fun createFromParcel(parcel: Parcel): MapPointerModal {
            return MapPointerModal(
                Data.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MapPointerModal?> {
            return arrayOfNulls(size)
        }
    }
}
