package com.milalio.helper

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Media helpers of the photo / video pickers. */
object CommonUtils {
    /** A readable file path for a picked media Uri ("" for none); content that has no path is copied into the cache. */
    fun generatePath(uri: Uri?, context: Context): String {
        if (uri == null || uri.scheme == null || uri.scheme == "file") return uri?.path ?: ""
        Utility.getRealPathFromURI(uri, context)?.takeIf { File(it).exists() }?.let { return it }
        val file = File(context.cacheDir, "media_" + System.currentTimeMillis())
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    /** A frame of the video at [path], or null when none can be read. */
    @Suppress("DEPRECATION")
    fun getVidioThumbnail(path: String?): Bitmap? =
        path?.let { ThumbnailUtils.createVideoThumbnail(it, MediaStore.Images.Thumbnails.MINI_KIND) }

    /** Writes [bitmap] as <name>.jpg into the app's files folder and returns that file. */
    fun persistImage(context: Context, bitmap: Bitmap?, name: String): File {
        val file = File(context.filesDir, "$name.jpg")
        file.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }
}
