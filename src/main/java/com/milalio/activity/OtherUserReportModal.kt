/*
 * Gson model of another user's paged report list: data holds the paging block, a total count and
 * UserReport rows, which take every field from ReportCard.
 */
package com.milalio.activity

import com.google.gson.annotations.SerializedName

/** GET /api/v1/user/{id}/reports: another user's reports, paged. */
class OtherUserReportModal(val data: Data = Data()) {
    class Data(
        val paging: Paging = Paging(),
        @SerializedName("total_reports") val totalReports: Int = 0,
        @SerializedName("user_reports") val userReports: ArrayList<UserReport> = arrayListOf()
    ) {
        class UserReport : ReportCard()
    }
}
