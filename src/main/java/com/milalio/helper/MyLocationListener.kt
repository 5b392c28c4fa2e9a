/*
 * Adapts Android's LocationListener to the app's callback: each fix keeps only its latitude and
 * longitude, wrapped in a Maps LatLng, while accuracy, altitude and time are dropped.
 */
package com.milalio.helper

import android.location.Location
import android.location.LocationListener
import com.google.android.gms.maps.model.LatLng

/** Hands each location fix on to [callback] as a LatLng. */
class MyLocationListener(private val callback: showCurrentLocationInterface) : LocationListener {
    interface showCurrentLocationInterface {
        fun currentLocationinterface(latLng: LatLng)
    }

    override fun onLocationChanged(location: Location) {
        callback.currentLocationinterface(LatLng(location.latitude, location.longitude))
    }
}
