// Stand-in for android-maps-utils IconGenerator: draws a background and a content view into a bitmap.
package com.google.maps.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

class IconGenerator(private val context: Context) {
    private var background: Drawable? = null
    private var content: View? = null

    fun setBackground(background: Drawable?) { this.background = background }

    /** Takes the view to draw; one without layout params gets wrap-content ones, as inside a container. */
    fun setContentView(view: View?) {
        content = view?.apply { layoutParams = layoutParams ?: ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) }
    }

    /** Lays the content view out at its own size and draws the background and the view into a new bitmap. */
    fun makeIcon(): Bitmap {
        val view = content ?: View(context)
        val any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(any, any)
        val w = view.measuredWidth.coerceAtLeast(1)
        val h = view.measuredHeight.coerceAtLeast(1)
        view.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        background?.run { setBounds(0, 0, w, h); draw(canvas) }
        view.draw(canvas)
        return bitmap
    }
}
