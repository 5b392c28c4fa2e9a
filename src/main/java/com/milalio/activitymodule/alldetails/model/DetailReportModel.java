/*
 * Gson model of the report detail answer: getData().getReport() gives the report, and its person,
 * vehicle and attachment parts are nested objects. Every level starts with an empty default, so an
 * answer missing data, report or a part still yields objects whose values read "". The getters
 * only return the fields. Flags such as bookmark, trend and found stay strings as sent, not
 * booleans.
 */
package com.milalio.activitymodule.alldetails.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Gson model of GET /api/v1/report/{id}: data.report with its person, vehicle and attachment parts.
 * Java-style getters, as DetailActivity reads them; missing values stay "".
 */
public class DetailReportModel {
    /**
     * Starts as an empty Data, so getData().getReport() returns an empty report when the answer
     * has no data object; a JSON null for data still replaces it with null.
     */
    private Data data = new Data();

    public Data getData() { return data; }

    /** The data object of the response. */
    public static class Data {
        /**
         * An empty default report means a missing report key gives "" values rather than a null
         * report.
         */
        private Report report = new Report();

        public Report getReport() { return report; }
    }

    /** One report as the detail screen shows it. */
    public static class Report {
        private String reportID = "", date = "", time = "", location = "", latitude = "", longitude = "", details = "",
                name = "", username = "";
        @SerializedName("category_name") private String categoryName = "";
        @SerializedName("crime_type") private String crimeType = "";
        @SerializedName("field_type") private String fieldType = "";
        @SerializedName("view_count") private String viewCount = "";
        @SerializedName("comment_count") private String commentCount = "";
        /**
         * Kept as the server's string, so callers compare it to a value instead of testing a
         * boolean.
         */
        @SerializedName("is_bookmarked") private String isBookmarked = "";
        @SerializedName("is_trended") private String isTrended = "";
        @SerializedName("reported_by_id") private String reportedById = "";
        @SerializedName("reported_as") private String reportedAs = "";
        @SerializedName("profile_picture") private String profilePicture = "";
        /**
         * Both parts always exist with "" defaults; only the field type tells whether the person
         * or vehicle part applies.
         */
        @SerializedName("person_report") private PersonReport personReport = new PersonReport();
        @SerializedName("vehicle_report") private VehicleReport vehicleReport = new VehicleReport();
        /**
         * Keeps the server's order; without the key it stays an empty list, so a loop over it runs
         * zero times.
         */
        @SerializedName("report_attachments") private ArrayList<ReportAttachment> reportAttachments = new ArrayList<>();

        public String getReportID() { return reportID; }
        public String getCategoryName() { return categoryName; }
        public String getCrimeType() { return crimeType; }
        public String getFieldType() { return fieldType; }
        public String getDate() { return date; }
        public String getTime() { return time; }
        public String getLocation() { return location; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getDetails() { return details; }
        public String getViewCount() { return viewCount; }
        public String getCommentCount() { return commentCount; }
        /**
         * Named after the JSON flag rather than as a getter; it returns the string as sent, not a
         * boolean.
         */
        public String is_bookmarked() { return isBookmarked; }
        public String is_trended() { return isTrended; }
        public String getReportedById() { return reportedById; }
        public String getReportedAs() { return reportedAs; }
        public String getName() { return name; }
        /**
         * Reads the lowercase username key even though the getter is spelled getUserName.
         */
        public String getUserName() { return username; }
        public String getProfilePicture() { return profilePicture; }
        public PersonReport getPersonReport() { return personReport; }
        public VehicleReport getVehicleReport() { return vehicleReport; }
        public ArrayList<ReportAttachment> getReportAttachments() { return reportAttachments; }
    }

    /** The missing or wanted person of a field type "2" report. */
    public static class PersonReport {
        /**
         * age stays a string, so callers parse it when they need a number.
         */
        private String gender = "", age = "", ethnicity = "";
        @SerializedName("full_name") private String fullName = "";
        @SerializedName("is_found") private String isFound = "";

        public String getFullName() { return fullName; }
        public String getGender() { return gender; }
        public String getAge() { return age; }
        public String getEthnicity() { return ethnicity; }
        /**
         * Returns the is_found string as sent, "" when the key is missing.
         */
        public String isFound() { return isFound; }
    }

    /** The vehicle of a field type "3" report. */
    public static class VehicleReport {
        private String model = "", color = "", registration = "";
        @SerializedName("vehicle_report_make") private String vehicleReportMake = "";

        public String getVehicleReportMake() { return vehicleReportMake; }
        public String getModel() { return model; }
        public String getColor() { return color; }
        public String getRegistration() { return registration; }
    }

    /** A photo, or a video when it has a thumbnail. */
    public static class ReportAttachment {
        /**
         * attachmentUrl points at the media itself, and the thumbnail fields give the preview for
         * it.
         */
        @SerializedName("attachment_url") private String attachmentUrl = "";
        @SerializedName("attachment_thumb") private String attachmentThumb = "";
        @SerializedName("video_thumb_name") private String videoThumbName = "";
        @SerializedName("video_thumb_url") private String videoThumbUrl = "";

        public String getAttachmentUrl() { return attachmentUrl; }
        public String getAttachmentThumb() { return attachmentThumb; }
        public String getVideoThumbName() { return videoThumbName; }
        public String getVideoThumbUrl() { return videoThumbUrl; }
    }
}
