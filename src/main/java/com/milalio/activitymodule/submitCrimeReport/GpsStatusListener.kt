package com.milalio.activitymodule.submitCrimeReport

import com.milalio.helper.GpsUtils

/**
 * Accepts GpsUtils GPS on/off callbacks and takes no action on either value.
 */
internal class GpsStatusListener : GpsUtils.onGpsListener {
    override fun gpsStatus(isGPSEnable: Boolean) {
    }
}
