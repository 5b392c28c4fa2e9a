package com.milalio.activity

import com.google.gson.annotations.SerializedName

/** GET /api/v1/alerts: the user's alerts, newest first. */
class AlertListModal(val data: Data = Data()) {
    class Data(val paging: Paging = Paging(), @SerializedName("alerts_list") val alertsList: ArrayList<Alerts> = arrayListOf()) {
        /** An alert: [type] "new_follower" for a follower, otherwise a report in [reportData]. */
        class Alerts(
            val type: String = "",
            @SerializedName("sender_user_id") val senderUserId: String = "",
            @SerializedName("sender_username") val senderUsername: String = "",
            @SerializedName("sender_profile_picture") val senderProfilePicture: String = "",
            @SerializedName("report_data") val reportData: ReportCard = ReportCard()
        )
    }
}
