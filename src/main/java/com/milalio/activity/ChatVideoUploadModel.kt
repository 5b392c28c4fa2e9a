/*
 * Holds the parsed server response to a chat video upload, with the status, message and status
 * code at the top level and the uploaded file's details nested in Data. All classes are
 * Parcelable, so a parsed response can be put into an Intent or Bundle. Each SerializedName gives
 * the JSON key that a property maps to.
 */
package com.milalio.activity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatVideoUploadModel(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
) : Parcelable {
    /**
     * Pairs the attachment details with attachmentUrl; both default when absent.
     */
    @Parcelize
    data class Data(
        @SerializedName("attachment_data")
        val attachmentData: AttachmentData = AttachmentData(),
        @SerializedName("attachment_url")
        val attachmentUrl: String = ""
    ) : Parcelable {
        /**
         * Every field is a String, including mediaDuration, so callers must parse the duration
         * themselves.
         */
        @Parcelize
        data class AttachmentData(
            @SerializedName("attachment_file")
            val attachmentFile: String = "",
            @SerializedName("file_extension")
            val fileExtension: String = "",
            @SerializedName("media_duration")
            val mediaDuration: String = "",
            @SerializedName("mime_type")
            val mimeType: String = "",
            @SerializedName("video_thumb")
            val videoThumb: String = ""
        ) : Parcelable
    }
}
