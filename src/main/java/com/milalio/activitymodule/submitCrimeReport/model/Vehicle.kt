/*
 * Pairs a numeric id with a display value decoded from JSON.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Missing keys leave id at 0 and value as an empty string.
 */
@Parcelize
data class Vehicle(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("value")
    val value: String = ""
):Parcelable
