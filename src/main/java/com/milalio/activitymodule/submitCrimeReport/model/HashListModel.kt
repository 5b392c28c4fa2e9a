package com.milalio.activitymodule.submitCrimeReport.model

/**
 * Reply of GET /api/v1/tag: the known #tags starting with the typed text.
 */
data class HashListModel(val data: Data = Data()) {
    data class Data(val tags: ArrayList<Tag> = ArrayList())
}
