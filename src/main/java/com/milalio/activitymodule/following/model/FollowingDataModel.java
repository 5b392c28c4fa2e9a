package com.milalio.activitymodule.following.model;

import com.google.gson.annotations.SerializedName;
import com.milalio.activity.Paging;
import java.util.ArrayList;

/** Gson model of GET /api/v1/user/{id}/following: one page of the people a user follows. */
public class FollowingDataModel {
    public Data data = new Data();

    /** The page, whether anyone was found, the total and the rows. */
    public static class Data {
        public Paging paging = new Paging();
        @SerializedName("data_found") public boolean dataFound;
        public int total_following;
        public ArrayList<Following> following = new ArrayList<>();

        /** One person row, with the same keys as a follower row. */
        public static class Following extends FollowerDataModel.Data.Follower {
        }
    }
}
