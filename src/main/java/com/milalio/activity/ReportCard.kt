package com.milalio.activity

import com.google.gson.annotations.SerializedName

/** One report row as the alert, search and other-user lists show it (endpoints.md, "Report card"). */
open class ReportCard {
    val reportID: String = ""
    @SerializedName("category_name") val categoryName: String = ""
    val location: String = ""
    val date: String = ""
    val time: String = ""
    @SerializedName("comment_count") val commentCount: String = ""
    @SerializedName("view_count") val viewCount: String = ""
    @SerializedName("bookmark_count") val bookmarkCount: String = ""
    @SerializedName("trend_count") val trendCount: String = ""
    val userID: String = ""
    val username: String = ""
    val name: String = ""
    @SerializedName("profile_picture") val profilePicture: String = ""
    @SerializedName("reported_as") val reportedAs: String = ""
    @SerializedName("attachment_url") val attachmentUrl: String = ""
    @SerializedName("attachment_thumb") val attachmentThumb: String = ""
    @SerializedName("video_thumb_name") val videoThumbName: String = ""
    @SerializedName("video_thumb_url") val videoThumbUrl: String = ""
    val trended_by: String = ""
}

/** The paging block of a list answer; [next] is the URL of the next page. */
class Paging(val next: String = "", @SerializedName("next_data") val nextData: Boolean = false)
