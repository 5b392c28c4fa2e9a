package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry of the general list's gender_list: its id ("1" male, "2" female) and its name.
 */
@Parcelize
data class Gender(val id: String = "", val value: String = "") : Parcelable
