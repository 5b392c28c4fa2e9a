package com.milalio.activitymodule.following.model;

import com.google.gson.annotations.SerializedName;
import com.milalio.activity.Paging;
import java.util.ArrayList;

/** Gson model of GET /api/v1/user/{id}/followers: one page of the people following a user. */
public class FollowerDataModel {
    public Data data = new Data();

    /** The page, whether anyone was found, the total and the rows. */
    public static class Data {
        public Paging paging = new Paging();
        @SerializedName("data_found") public boolean dataFound;
        @SerializedName("total_followers") public int totalFollowers;
        public ArrayList<Follower> followers = new ArrayList<>();

        /** One person row; is_follow "1" means I follow them. Java getters, as the adapters call them. */
        public static class Follower {
            private String userID = "", username = "", name = "", is_follow = "";
            @SerializedName("profile_picture") private String profilePicture = "";

            public String getUserID() { return userID; }
            public String getUsername() { return username; }
            public String getName() { return name; }
            public String getProfilePicture() { return profilePicture; }
            public String is_follow() { return is_follow; }
            public void set_follow(String follow) { is_follow = follow; }
        }
    }
}
