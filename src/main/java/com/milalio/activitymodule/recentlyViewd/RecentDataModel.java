package com.milalio.activitymodule.recentlyViewd;

import com.google.gson.annotations.SerializedName;
import com.milalio.activity.ReportCard;
import java.util.ArrayList;

/**
 * Gson model of GET /api/v1/user/{id}/report/recently-viewed. Java getters, since the screens read it
 * both as getData().getPaging() and as data.paging.
 */
public class RecentDataModel {
    private Data data = new Data();

    public Data getData() { return data; }

    /** One page of recently viewed reports, with the user's "views" and "trended" counts. */
    public static class Data {
        private Paging paging = new Paging();
        @SerializedName("data_found") private boolean dataFound;
        private String views = "", trended = "";
        @SerializedName("view_reports") private ArrayList<ViewReport> viewReports = new ArrayList<>();

        public Paging getPaging() { return paging; }
        public boolean getDataFound() { return dataFound; }
        public String getViews() { return views; }
        public String getTrended() { return trended; }
        public ArrayList<ViewReport> getViewReports() { return viewReports; }

        /** Whether another page exists and the URL that fetches it. */
        public static class Paging {
            @SerializedName("next_data") private boolean nextData;
            private String next = "";

            public boolean getNextData() { return nextData; }
            public String getNext() { return next; }
        }

        /** One report card of the list. */
        public static class ViewReport extends ReportCard {
        }
    }
}
