/*
 * Tracks one video by its Uri, optional thumbnail File and attachment ID.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.net.Uri
import java.io.File

/**
 * All fields are var, and thumb may be null.
 */
class VideoUploadModel(
    var videoimage: String,
    var thumb: File?,
    var videoFile: Uri,
    var attachMentId: String,
    var progres: Boolean
)
