package com.milalio.activitymodule.yourReports.model;

import com.google.gson.annotations.SerializedName;
import com.milalio.activity.Paging;
import com.milalio.activity.ReportCard;
import java.util.ArrayList;

/** Gson model of GET /api/v1/user/report: one page of my reports and their counts. */
public class MyReportsModel {
    public Data data = new Data();

    /** The page, whether any report exists, and the numbers shown as "N Reports/Views/Trended". */
    public static class Data {
        public Paging paging = new Paging();
        @SerializedName("data_found") public boolean dataFound;
        @SerializedName("total_reports") public int totalReports;
        public String views = "", trended = "";
        public ArrayList<Report> reports = new ArrayList<>();

        /** One report card of the list. */
        public static class Report extends ReportCard {
        }
    }
}
