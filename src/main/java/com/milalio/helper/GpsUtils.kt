package com.milalio.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

/** Checks that location (GPS) is switched on, and asks the user to switch it on when it is off. */
class GpsUtils(private val context: Context) {
    companion object {
        const val GPS_REQUEST = 1001
    }

    interface onGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    /**
     * Reports true at once when GPS is on; otherwise opens the location settings, whose return
     * arrives in the activity's onActivityResult under GPS_REQUEST.
     */
    fun turnGPSOn(listener: onGpsListener?) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) listener?.gpsStatus(true)
        else (context as? Activity)?.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
    }
}
