/*
 * Models an upload reply that Gson fills from JSON, mapping the status_code key onto statusCode.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, so keys missing from the JSON leave empty strings, zero or a fresh
 * Data2 instead of null.
 */
@Parcelize
data class PhotoVideoUploadResponse(
    @SerializedName("data")
    val `data`: Data2 = Data2(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
):Parcelable
