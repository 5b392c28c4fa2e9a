// Stand-in for Zhihu Matisse: picks media through the system picker (ACTION_GET_CONTENT) and reads the picked Uris.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zhihu.matisse.engine.impl.GlideEngine
import java.util.EnumSet

/** Media kinds that can be picked. */
enum class MimeType(val mime: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    companion object {
        /** All image kinds. */
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}

class Matisse private constructor(private val activity: Activity) {
    /** Starts a pick of [mimeTypes]. */
    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(activity, mimeTypes)

    /** Options of one pick; the system picker draws its own screen, so only the count limit is used. */
    class SelectionCreator(private val activity: Activity, private val types: Set<MimeType>) {
        private var max = 1
        fun countable(countable: Boolean) = this
        fun maxSelectable(maxSelectable: Int) = apply { max = maxSelectable }
        fun restrictOrientation(orientation: Int) = this
        fun thumbnailScale(scale: Float) = this
        fun imageEngine(engine: GlideEngine) = this
        fun theme(themeId: Int) = this
        fun showPreview(showPreview: Boolean) = this

        /** Opens the system picker; the result comes to the activity's onActivityResult under [requestCode]. */
        fun forResult(requestCode: Int) = activity.startActivityForResult(
            Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(if (types.all { it.mime.startsWith("image/") }) "image/*" else "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.mime }.toTypedArray())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1), requestCode)
    }

    companion object {
        fun from(activity: Activity) = Matisse(activity)

        /** The Uris picked: all items of the clip data when several were picked, else the data Uri. */
        fun obtainResult(data: Intent?): List<Uri> {
            val clip = data?.clipData ?: return listOfNotNull(data?.data)
            return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        }
    }
}
