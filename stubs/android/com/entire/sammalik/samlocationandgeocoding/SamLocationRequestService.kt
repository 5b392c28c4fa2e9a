// Stand-in for SamLocationRequestService (com.entire.sammalik.samlocationandgeocoding), written from the app's calls.
package com.entire.sammalik.samlocationandgeocoding

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import java.util.Locale

/**
 * Takes one location fix (the newest last-known one, else a single update from the best enabled provider),
 * geocodes it and hands both to [listener]. Without a location permission it asks for one with [requestCode].
 */
class SamLocationRequestService(private val activity: Activity, private val listener: SamLocationListener, requestCode: Int) {
    /** Gets the fix and its address (the fix's coordinates when the Geocoder finds none). */
    interface SamLocationListener {
        fun onLocationUpdate(location: Location, address: Address)
    }

    init {
        val perms = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        if (perms.none { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            activity.requestPermissions(perms, requestCode)
        } else {
            val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val last = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) deliver(last)
            else lm.getBestProvider(Criteria(), true)?.let {
                lm.requestSingleUpdate(it, LocationListener { l -> deliver(l) }, Looper.getMainLooper())
            }
        }
    }

    /** Geocodes [l] and reports it. */
    private fun deliver(l: Location) {
        val a = try {
            Geocoder(activity, Locale.getDefault()).getFromLocation(l.latitude, l.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: Address(Locale.getDefault())
        if (!a.hasLatitude()) a.latitude = l.latitude
        if (!a.hasLongitude()) a.longitude = l.longitude
        listener.onLocationUpdate(l, a)
    }
}
