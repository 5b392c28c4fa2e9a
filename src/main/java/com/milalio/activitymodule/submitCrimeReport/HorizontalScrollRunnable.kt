package com.milalio.activitymodule.submitCrimeReport

import android.view.View
import android.widget.HorizontalScrollView

/**
 * When run, scrolls the held HorizontalScrollView all the way to its right end through fullScroll
 * with FOCUS_RIGHT.
 */
internal class HorizontalScrollRunnable(private val scrollView: HorizontalScrollView) :
    Runnable {
    override fun run() {
        scrollView.fullScroll(View.FOCUS_RIGHT)
    }
}
