/*
 * Maps the signed-in user's record out of the login or sign-up JSON through Gson: status and
 * message at the top, the profile under data.user_details, and its push settings one level deeper.
 * Each level is reached only through getData() and getUserDetails(), and there are no setters, so
 * values change only when a new answer is parsed.
 */
package com.milalio.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The login / sign-up answer kept as USER_INFO: data.user_details of the signed-in user. A Java bean,
 * so callers may read it as data.userDetails.authToken or as getData().getUserDetails().getAuthToken().
 */
public class UserInfoBean {
    /**
     * Keys missing from the JSON keep these defaults, because Gson builds each class through its
     * no-argument constructor and the field initializers run. An explicit JSON null would still
     * overwrite them, which is why the test's signIn passes the answer through
     * Utility.replaceJsonNulls before storing it.
     */
    private String status = "", message = "";
    private Data data = new Data();

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        /**
         * The JSON key is user_details, so without the annotation Gson would find nothing and the
         * empty default would stay.
         */
        @SerializedName("user_details") private UserDetails userDetails = new UserDetails();

        public UserDetails getUserDetails() { return userDetails; }
    }

    public static class UserDetails {
        private String userID = "", name = "", username = "", email = "";
        @SerializedName("auth_token") private String authToken = "";
        @SerializedName("profile_image") private String profileImage = "";
        @SerializedName("default_image") private String defaultImage = "";
        @SerializedName("is_profile_url") private String isProfileUrl = "";
        @SerializedName("device_token") private String deviceToken = "";
        @SerializedName("email_alert") private String emailAlert = "";
        /**
         * A missing or null count stays 0, since Gson leaves primitive fields untouched when the
         * JSON value is null.
         */
        @SerializedName("alert_count") private int alertCount;
        @SerializedName("chat_count") private int chatCount;
        @SerializedName("is_terms_accepted") private int isTermsAccepted;
        @SerializedName("push_alert_settings") private PushAlertSettings pushAlertSettings = new PushAlertSettings();

        public String getUserID() { return userID; }
        public String getName() { return name; }
        public String getUsername() { return username; }
        public String getEmail() { return email; }
        public String getAuthToken() { return authToken; }
        public String getProfileImage() { return profileImage; }
        public String getDefaultImage() { return defaultImage; }
        /** "1" when profileImage is a full URL (a social-login picture). */
        public String isProfileUrl() { return isProfileUrl; }
        public String getDeviceToken() { return deviceToken; }
        /** "1" when e-mail alerts are on. */
        public String getEmailAlert() { return emailAlert; }
        public int getAlertCount() { return alertCount; }
        public int getChatCount() { return chatCount; }
        /** 0 until the user has accepted the current terms. */
        public int isTermsAccepted() { return isTermsAccepted; }
        public PushAlertSettings getPushAlertSettings() { return pushAlertSettings; }
    }

    public static class PushAlertSettings {
        private String pushAlertSettingID = "";

        public String getPushAlertSettingID() { return pushAlertSettingID; }
    }
}
