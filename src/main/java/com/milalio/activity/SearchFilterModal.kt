package com.milalio.activity

import com.google.gson.annotations.SerializedName

/** GET /api/v1/report/search: matching reports and people (people rows have a non-numeric reportID). */
class SearchFilterModal(val data: Data = Data()) {
    class Data(
        val paging: Paging = Paging(),
        @SerializedName("total_reports") val totalReports: Int = 0,
        val reports: ArrayList<Report> = arrayListOf()
    ) {
        class Report : ReportCard()
    }
}
