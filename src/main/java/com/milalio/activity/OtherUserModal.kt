/*
 * Gson model of another user's public profile. It holds data.userdetails with that user's contact
 * details, social links, picture and follow counts. Each field has an empty or zero default, and
 * those defaults stay when the JSON leaves the key out.
 */
package com.milalio.activity

import com.google.gson.annotations.SerializedName

/** GET /api/v1/user/public-profile: another user's public profile, as a one-row list. */
class OtherUserModal(val data: Data = Data()) {
    class Data(val userdetails: ArrayList<Userdetail> = arrayListOf()) {
        class Userdetail(
            val userID: String = "",
            val name: String = "",
            val username: String = "",
            @SerializedName("profile_description") val profileDescription: String = "",
            @SerializedName("website_address") val websiteAddress: String = "",
            @SerializedName("profile_contact_number") val profileContactNumber: String = "",
            @SerializedName("profile_email") val profileEmail: String = "",
            @SerializedName("phone_dial_code") val phoneDialCode: String = "",
            @SerializedName("phone_number") val phoneNumber: String = "",
            @SerializedName("facebook_profile_link") val facebookProfileLink: String = "",
            @SerializedName("twitter_profile_link") val twitterProfileLink: String = "",
            @SerializedName("profile_picture") val profilePicture: String = "",
            /** Not 0 when I follow this user. */
            @SerializedName("follow_by_you") val followByYou: Int = 0,
            val follower: Int = 0,
            val following: Int = 0
        )
    }
}
