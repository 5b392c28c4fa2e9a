/*
 * Carries the reply's alert_locations list and data_found flag as a Parcelable, defaulting to an
 * empty list and false.
 */
package com.milalio.activitymodule.alertLocation

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    @SerializedName("alert_locations")
    val alertLocations: ArrayList<AlertLocation> = arrayListOf(),
    @SerializedName("data_found")
    val dataFound: Boolean=false
):Parcelable
