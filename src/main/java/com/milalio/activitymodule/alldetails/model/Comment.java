/*
 * Holds one comment from the comment list, along with the per-row state that the comment adapters
 * change while showing it. Gson fills only the non-transient fields, and the device-side
 * constructor fills the same fields for a comment just sent. writeToParcel and CREATOR pass every
 * field, row state included, in one fixed order. A comment therefore keeps its upload, playing and
 * position state when it goes through an Intent or Bundle.
 */
package com.milalio.activitymodule.alldetails.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment of GET /api/v1/report/{id}/comment, plus the row state the comment
 * adapters keep (upload done, audio position and length, which row plays). Java, since the
 * screens use both property reads and Java-style setters.
 */
public class Comment implements Parcelable {
    /**
     * Strings start as "", so a key missing from the JSON leaves "" rather than null; a key sent
     * as JSON null still sets null.
     */
    private String comment = "", username = "", media_duration = "";
    @SerializedName("commented_by_id") private String commentedById = "";
    @SerializedName("created_at") private String createdAt = "";
    @SerializedName("mime_type") private String mimeType = "";
    @SerializedName("attachment_url") private String attachmentUrl = "";
    @SerializedName("video_thumb_url") private String videoThumbUrl = "";
    @SerializedName("profile_picture") private String profilePicture = "";
    /**
     * transient keeps these flags and counters out of Gson, so the server never sets them; only
     * the Parcel carries them.
     */
    private transient boolean progress_, audioPlay, forCheckPlay;
    private transient int progress, maxDuration;

    /**
     * Used by Gson and by CREATOR, which then assigns every field itself.
     */
    public Comment() {
    }

    /**
     * A comment built on the device, with the values in the order DetailActivity.sendComment
     * passes them; the ids, names and status it passes are not kept.
     */
    public Comment(String attachmentName, String attachmentUrl, String comment, String commentID, String commentedBy,
            String commentedById, String createdAt, String media_duration, String mimeType, String name,
            String profilePicture, String reportID, String status, String updatedAt, String userType, String username,
            String videoThumbName, String videoThumbUrl, boolean progress_, boolean audioPlay, String time) {
        // forCheckPlay, progress and maxDuration keep their defaults (false, 0, 0); only the nine
        // strings and the two flags below come from the arguments.
        this.attachmentUrl = attachmentUrl;
        this.comment = comment;
        this.commentedById = commentedById;
        this.createdAt = createdAt;
        this.media_duration = media_duration;
        this.mimeType = mimeType;
        this.profilePicture = profilePicture;
        this.username = username;
        this.videoThumbUrl = videoThumbUrl;
        this.progress_ = progress_;
        this.audioPlay = audioPlay;
    }

    public String getComment() { return comment; }
    public String getUsername() { return username; }
    public String getMedia_duration() { return media_duration; }
    public String getCommentedById() { return commentedById; }
    public String getCreatedAt() { return createdAt; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getAttachmentUrl() { return attachmentUrl; }
    public String getVideoThumbUrl() { return videoThumbUrl; }
    public String getProfilePicture() { return profilePicture; }
    /** True once the comment is on the server (its upload spinner hides). */
    public boolean getProgress_() { return progress_; }
    public void setProgress_(boolean progress_) { this.progress_ = progress_; }
    public boolean isAudioPlay() { return audioPlay; }
    public void setAudioPlay(boolean audioPlay) { this.audioPlay = audioPlay; }
    public void setForCheckPlay(boolean forCheckPlay) { this.forCheckPlay = forCheckPlay; }
    public int getProgress() { return progress; }
    public int getMaxDuration() { return maxDuration; }

    @Override
    public int describeContents() { return 0; }

    /** Writes every field; CREATOR reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings in the exact order CREATOR reads them; writeString accepts null, so a null
        // field comes back as null.
        for (String s : new String[] {comment, username, media_duration, commentedById, createdAt, mimeType,
                attachmentUrl, videoThumbUrl, profilePicture}) dest.writeString(s);
        // The three flags go as one array; CREATOR reads them into an array of the same length 3,
        // since readBooleanArray fails on a length mismatch.
        dest.writeBooleanArray(new boolean[] {progress_, audioPlay, forCheckPlay});
        // progress is written before maxDuration, and CREATOR reads them in that order.
        dest.writeInt(progress);
        dest.writeInt(maxDuration);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            // Starts from the empty comment, so every field below is overwritten from the parcel
            // in write order.
            Comment c = new Comment();
            c.comment = in.readString();
            c.username = in.readString();
            c.media_duration = in.readString();
            c.commentedById = in.readString();
            c.createdAt = in.readString();
            c.mimeType = in.readString();
            c.attachmentUrl = in.readString();
            c.videoThumbUrl = in.readString();
            c.profilePicture = in.readString();
            // b[0], b[1] and b[2] are progress_, audioPlay and forCheckPlay, as writeToParcel
            // packed them.
            boolean[] b = new boolean[3];
            in.readBooleanArray(b);
            c.progress_ = b[0];
            c.audioPlay = b[1];
            c.forCheckPlay = b[2];
            c.progress = in.readInt();
            c.maxDuration = in.readInt();
            return c;
        }

        @Override
        public Comment[] newArray(int size) { return new Comment[size]; }
    };
}
