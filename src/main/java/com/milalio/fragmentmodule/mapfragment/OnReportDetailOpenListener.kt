/*
 * Callback that receives the detail-screen Intent built when a marker's info window is tapped.
 */
package com.milalio.fragmentmodule.mapfragment

import android.content.Intent

interface OnReportDetailOpenListener {
    fun onReportDetailclicked(intent: Intent)
}
