/*
 * Holds a tag label and its ID as Gson decodes them.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key tagID keeps its capitalisation; both fields default to empty strings.
 */
@Parcelize
data class Tag(
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("tagID")
    val tagID: String = ""):Parcelable
