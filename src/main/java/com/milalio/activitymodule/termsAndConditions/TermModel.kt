/*
 * Holds the terms response for Gson to deserialize and for passing as a `Parcelable`.
 * `data.content` carries the terms and privacy text beside `message`, `status` and `statusCode`.
 */
package com.milalio.activitymodule.termsAndConditions

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, so keys missing from the JSON keep those defaults. An explicit JSON
 * null would still overwrite them.
 */
@Keep
@Parcelize
data class TermModel(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
) : Parcelable {

    @Keep
    @Parcelize
    data class Data(
        @SerializedName("content")
        val content: Content = Content()
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Content(
            @SerializedName("terms")
            val terms: String = "",
            @SerializedName("privacy")
            val privacy: String = ""
        ) : Parcelable
    }
}
