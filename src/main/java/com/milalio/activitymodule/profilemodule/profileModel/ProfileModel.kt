/*
 * Models a profile response as a tree of immutable Gson-mapped classes: ProfileModel holds Data,
 * Data holds UserDetails, and UserDetails holds AlertLocations, PushAlertSettings and UserMeta.
 * Gson matches JSON keys to fields through @SerializedName, and every constructor parameter has a
 * default, so an instance built with no arguments holds only empty strings and zeros. Each level
 * also implements Parcelable by hand. Its writeToParcel appends its own fields and calls each
 * child's writeToParcel inline, and its Creator reads the same sequence back by calling each
 * child's CREATOR at the same positions. No lengths or markers are written, so the parcel is a
 * flat stream of 64 entries whose order is the only contract between writer and reader.
 */
package com.milalio.activitymodule.profilemodule.profileModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper. Its parcel layout is the 61 entries of data followed by message, status and
 * statusCode, 64 entries in all.
 */
data class ProfileModel(
    @SerializedName("data") val `data`: Data = Data(),
    @SerializedName("message") val message: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("status_code") val statusCode: Int = 0
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor, so no special-content flag applies.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes data first because the reader calls Data.CREATOR before reading message. Example:
     * with message "ok", status "done" and statusCode 200, the parcel holds the 61 user entries,
     * then "ok", "done", 200. Moving the data call after the strings would make Data's reader
     * start on "ok". The p1 flags are passed down unchanged.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        data.writeToParcel(parcel, p1)
        parcel.writeString(message)
        parcel.writeString(status)
        parcel.writeInt(statusCode)
    }

    /**
     * Rebuilds a ProfileModel by reading entries in exactly the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<ProfileModel> {
        /**
         * Arguments are positional, so their order must match both the constructor's parameter
         * order and the write order. Each readString()!! throws if the parcel holds null at that
         * slot instead of a string.
         */
        override fun createFromParcel(parcel: Parcel): ProfileModel {
            return ProfileModel(
                Data.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
            )
        }

        /**
         * Returns an array of the requested length filled with nulls for the caller to populate;
         * for example, size 3 gives three null slots.
         */
        override fun newArray(size: Int): Array<ProfileModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileModel> = Creator()
    }

    /**
     * Holds only userDetails, so it adds no entries of its own and its parcel layout is exactly
     * the 61-entry UserDetails layout.
     */
    data class Data(
        @SerializedName("user_details") val userDetails: UserDetails = UserDetails()
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Delegates straight to userDetails. Data.Creator relies on this by reading nothing before
         * calling UserDetails.CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            userDetails.writeToParcel(parcel, p1)
        }

        /**
         * Mirrors writeToParcel: one nested read and nothing else.
         */
        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(UserDetails.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            /**
             * Each nested class needs its own static CREATOR, because the field is looked up on
             * the class being read.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = Creator()
        }

        /**
         * The largest level has 37 fields: 3 nested Parcelables, 2 Ints and 32 Strings. Its parcel
         * block is 34 direct entries plus 6, 7 and 14 entries from the three children, 61 in
         * total. Most counts are Strings, but bookmarkedCount and totalReports are Ints, so the
         * parcel code must use writeInt and readInt for exactly those two.
         */
        data class UserDetails(
            @SerializedName("alert_locations") val alertLocations: AlertLocations = AlertLocations(),
            @SerializedName("auth_token") val authToken: String = "",
            @SerializedName("bookmarked_count") val bookmarkedCount: Int = 0,
            @SerializedName("country_code") val countryCode: String = "",
            @SerializedName("created_at") val createdAt: String = "",
            @SerializedName("device_id") val deviceId: String = "",
            @SerializedName("device_timezone") val deviceTimezone: String = "",
            @SerializedName("device_token") val deviceToken: String = "",
            @SerializedName("device_type") val deviceType: String = "",
            @SerializedName("twitter_connect_username") val twitter_connect_username: String = "",
            @SerializedName("email") val email: String = "",
            @SerializedName("email_alert") val emailAlert: String = "",
            @SerializedName("flag_count") val flagCount: String = "",
            @SerializedName("follower_count") val followerCount: String = "",
            @SerializedName("following_count") val followingCount: String = "",
            @SerializedName("name") val name: String = "",
            @SerializedName("phone_dial_code") val phoneDialCode: String = "",
            @SerializedName("phone_number") val phoneNumber: String = "",
            @SerializedName("profile_picture") val profilePicture: String = "",
            @SerializedName("profile_timezone") val profileTimezone: String = "",
            @SerializedName("push_alert") val pushAlert: String = "",
            @SerializedName("push_alert_settings") val pushAlertSettings: PushAlertSettings = PushAlertSettings(),
            @SerializedName("social_id") val socialId: String = "",
            @SerializedName("social_type") val socialType: String = "",
            @SerializedName("status") val status: String = "",
            @SerializedName("total_reports") val totalReports: Int = 0,
            @SerializedName("trended_count") val trendedCount: String = "",
            @SerializedName("updated_at") val updatedAt: String = "",
            @SerializedName("userID") val userID: String = "",
            @SerializedName("user_meta") val userMeta: UserMeta = UserMeta(),
            @SerializedName("username") val username: String = "",
            @SerializedName("viewed_count") val viewedCount: String = "",
            @SerializedName("alertlocation_count") val alertlocation_count: String = "",
            @SerializedName("is_profile_url") val is_profile_url: String = "",
            @SerializedName("default_image") val default_image: String = "",
            @SerializedName("image_url") val image_url: String = "",
            @SerializedName("profile_image") val profile_image: String = ""
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            // Writes fields in constructor order, with each child object written inline where it
            // sits in the constructor. This lets Creator pass its reads straight through as
            // positional arguments.
            override fun writeToParcel(parcel: Parcel, p1: Int) {
                // Entries 1 to 6 of the block come from AlertLocations.
                alertLocations.writeToParcel(parcel, p1)
                parcel.writeString(authToken)
                // Entry 8 is an Int, so it uses writeInt, and the reader uses readInt at the same
                // slot. Mixing a string and an int call here would shift every later entry.
                parcel.writeInt(bookmarkedCount)
                parcel.writeString(countryCode)
                parcel.writeString(createdAt)
                parcel.writeString(deviceId)
                parcel.writeString(deviceTimezone)
                parcel.writeString(deviceToken)
                parcel.writeString(deviceType)
                parcel.writeString(twitter_connect_username)
                parcel.writeString(email)
                parcel.writeString(emailAlert)
                parcel.writeString(flagCount)
                parcel.writeString(followerCount)
                parcel.writeString(followingCount)
                parcel.writeString(name)
                parcel.writeString(phoneDialCode)
                parcel.writeString(phoneNumber)
                parcel.writeString(profilePicture)
                parcel.writeString(profileTimezone)
                parcel.writeString(pushAlert)
                // Inline block of 7 PushAlertSettings entries, filling slots 27 to 33, between
                // pushAlert and socialId.
                pushAlertSettings.writeToParcel(parcel, p1)
                parcel.writeString(socialId)
                parcel.writeString(socialType)
                parcel.writeString(status)
                // Slot 37 is the second and last Int in this block.
                parcel.writeInt(totalReports)
                parcel.writeString(trendedCount)
                parcel.writeString(updatedAt)
                parcel.writeString(userID)
                // Inline block of 14 UserMeta entries, filling slots 41 to 54, between userID and
                // username.
                userMeta.writeToParcel(parcel, p1)
                parcel.writeString(username)
                parcel.writeString(viewedCount)
                parcel.writeString(alertlocation_count)
                parcel.writeString(is_profile_url)
                parcel.writeString(default_image)
                parcel.writeString(image_url)
                // Slot 61 is the last entry of the block. In a ProfileModel parcel it is followed
                // directly by message.
                parcel.writeString(profile_image)
            }

            class Creator : Parcelable.Creator<UserDetails> {
                /**
                 * Reads the 37 arguments in write order: AlertLocations, authToken, the readInt
                 * for bookmarkedCount, then 18 readString calls covering countryCode through
                 * pushAlert before PushAlertSettings is read. A field added to UserDetails must be
                 * added at the same position in the constructor, in writeToParcel and here.
                 * Otherwise every later value lands in the wrong field.
                 */
                override fun createFromParcel(parcel: Parcel): UserDetails {
                    return UserDetails(
                        AlertLocations.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        PushAlertSettings.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        UserMeta.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                    )
                }

                /**
                 * Same contract as the other newArray methods: a null-filled array of the given
                 * length.
                 */
                override fun newArray(size: Int): Array<UserDetails?> {
                    return arrayOfNulls(size)
                }

            }

            companion object {
                /**
                 * Exposed statically for the same reason as the outer CREATOR. UserDetails.Creator
                 * is reached through Data.Creator.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<UserDetails> = Creator()
            }

            // Holds one set of six location strings, not a list, so its block is exactly 6 entries
            // and starts every UserDetails block.
            data class AlertLocations(
                @SerializedName("address") val address: String = "",
                @SerializedName("alertLocationID") val alertLocationID: String = "",
                @SerializedName("location_email_alert_status") val locationEmailAlertStatus: String = "",
                @SerializedName("location_latitude") val locationLatitude: String = "",
                @SerializedName("location_push_alert_status") val locationPushAlertStatus: String = "",
                @SerializedName("location_title") val locationTitle: String = ""
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * This write order defines slots 1 to 6 of the UserDetails block. Reordering these
                 * calls also requires the same reordering in Creator below.
                 */
                override fun writeToParcel(parcel: Parcel, p1: Int) {
                    parcel.writeString(address)
                    parcel.writeString(alertLocationID)
                    parcel.writeString(locationEmailAlertStatus)
                    parcel.writeString(locationLatitude)
                    parcel.writeString(locationPushAlertStatus)
                    parcel.writeString(locationTitle)
                }

                class Creator : Parcelable.Creator<AlertLocations> {
                    /**
                     * Reads the six strings back positionally. Each !! throws if that slot holds
                     * null.
                     */
                    override fun createFromParcel(parcel: Parcel): AlertLocations {
                        return AlertLocations(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<AlertLocations?> {
                        return arrayOfNulls(size)
                    }

                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<AlertLocations> = Creator()
                }
            }

            // Seven settings, all kept as Strings. Any numeric or on/off meaning is left to the
            // code that reads them, and the parcel code treats them only as text.
            data class PushAlertSettings(
                @SerializedName("near_alert_radius") val nearAlertRadius: String = "",
                @SerializedName("near_crime_alert") val nearCrimeAlert: String = "",
                @SerializedName("new_followers_alert") val newFollowersAlert: String = "",
                @SerializedName("new_message_alert") val newMessageAlert: String = "",
                @SerializedName("pushAlertSettingID") val pushAlertSettingID: String = "",
                @SerializedName("saved_location_alert") val savedLocationAlert: String = "",
                @SerializedName("suspicious_activity_alert") val suspiciousActivityAlert: String = ""
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Writes the 7 entries that UserDetails places at slots 27 to 33.
                 */
                override fun writeToParcel(parcel: Parcel, p1: Int) {
                    parcel.writeString(nearAlertRadius)
                    parcel.writeString(nearCrimeAlert)
                    parcel.writeString(newFollowersAlert)
                    parcel.writeString(newMessageAlert)
                    parcel.writeString(pushAlertSettingID)
                    parcel.writeString(savedLocationAlert)
                    parcel.writeString(suspiciousActivityAlert)
                }

                class Creator : Parcelable.Creator<PushAlertSettings> {
                    /**
                     * Reads the seven strings in the order written above. A swap in either place
                     * would silently exchange two settings, since all seven entries are the same
                     * type.
                     */
                    override fun createFromParcel(parcel: Parcel): PushAlertSettings {
                        return PushAlertSettings(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<PushAlertSettings?> {
                        return arrayOfNulls(size)
                    }

                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<PushAlertSettings> = Creator()
                }
            }

            // Fourteen strings, the largest child block, written and read as slots 41 to 54 of the
            // UserDetails block.
            data class UserMeta(
                @SerializedName("facebook_profile_link") val facebookProfileLink: String = "",
                @SerializedName("profile_contact_number") val profileContactNumber: String = "",
                @SerializedName("profile_description") val profileDescription: String = "",
                @SerializedName("profile_email") val profileEmail: String = "",
                @SerializedName("profile_latitude") val profileLatitude: String = "",
                @SerializedName("profile_location") val profileLocation: String = "",
                @SerializedName("profile_longitude") val profileLongitude: String = "",
                @SerializedName("profile_suburb") val profileSuburb: String = "",
                @SerializedName("terms_accepted_at") val termsAcceptedAt: String = "",
                @SerializedName("twitter_profile_link") val twitterProfileLink: String = "",
                @SerializedName("userMetaID") val userMetaID: String = "",
                @SerializedName("facebook_profile_username") val  facebook_profile_username: String = "",
                @SerializedName("twitter_profile_username") val  twitter_profile_username: String = "",
                @SerializedName("website_address") val websiteAddress: String = ""
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * This write order must match the constructor and Creator one to one. Since every
                 * entry is a string, a mismatch does not fail; it only moves values into the wrong
                 * fields.
                 */
                override fun writeToParcel(parcel: Parcel, p1: Int) {
                    parcel.writeString(facebookProfileLink)
                    parcel.writeString(profileContactNumber)
                    parcel.writeString(profileDescription)
                    parcel.writeString(profileEmail)
                    parcel.writeString(profileLatitude)
                    parcel.writeString(profileLocation)
                    parcel.writeString(profileLongitude)
                    parcel.writeString(profileSuburb)
                    parcel.writeString(termsAcceptedAt)
                    parcel.writeString(twitterProfileLink)
                    parcel.writeString(userMetaID)
                    parcel.writeString(facebook_profile_username)
                    parcel.writeString(twitter_profile_username)
                    parcel.writeString(websiteAddress)
                }

                class Creator : Parcelable.Creator<UserMeta> {
                    /**
                     * Reads the fourteen strings back positionally. Each !! throws if that slot
                     * holds null.
                     */
                    override fun createFromParcel(parcel: Parcel): UserMeta {
                        return UserMeta(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    /**
                     * Returns a null-filled array of the given length, like the other levels.
                     */
                    override fun newArray(size: Int): Array<UserMeta?> {
                        return arrayOfNulls(size)
                    }

                }

                companion object {
                    /**
                     * Static CREATOR used by UserDetails.Creator to read the 14-entry block at
                     * slot 41.
                     */
                    @JvmField
                    val CREATOR: Parcelable.Creator<UserMeta> = Creator()
                }
            }
        }
    }
}
