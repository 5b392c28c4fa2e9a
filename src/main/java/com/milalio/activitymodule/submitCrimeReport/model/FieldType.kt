package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry of the general list's field_type list: a report form kind ("1" general, "2" person,
 * "3" vehicle, "4" tip-off) and its name.
 */
@Parcelize
data class FieldType(val id: String = "", val value: String = "") : Parcelable
