/*
 * Maps a JSON reply's data, message, status and status_code keys onto a Parcelable data class in
 * which every property has a default value.
 */
package com.milalio.activitymodule.alertLocation

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class AlertLocationListModel(
    @SerializedName("data")
    val `data`: Data= Data(),
    @SerializedName("message")
    val message: String="",
    @SerializedName("status")
    val status: String="",
    @SerializedName("status_code")
    val statusCode: Int=0
) : Parcelable
