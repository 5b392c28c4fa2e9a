package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data of an attachment upload reply: the id the report later lists in its attachments.
 */
@Parcelize
data class Data2(val attachment_id: String = "") : Parcelable
