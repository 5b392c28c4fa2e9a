/*
 * Implements GpsUtils' GPS status callback but ignores the reported status.
 */
package com.milalio.activitymodule.editMyReport

import com.milalio.helper.GpsUtils

/**
 * Gps status Listener
 */
internal class GpsStatusListener internal constructor() :
    GpsUtils.onGpsListener {
    override fun gpsStatus(isGPSEnable: Boolean) {
    }
}
