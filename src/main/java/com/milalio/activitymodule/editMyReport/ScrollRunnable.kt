/*
 * A Runnable that scrolls its HorizontalScrollView fully to the right edge each time it runs.
 */
package com.milalio.activitymodule.editMyReport

import android.view.View
import android.widget.HorizontalScrollView

internal class ScrollRunnable internal constructor(private val scrollView: HorizontalScrollView) :
    Runnable {
    override fun run() {
        scrollView.fullScroll(View.FOCUS_RIGHT)
    }
}
