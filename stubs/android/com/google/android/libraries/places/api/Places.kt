// Stand-in for the Places SDK's Places: keeps the API key; place look-ups go to android.location.Geocoder.
package com.google.android.libraries.places.api

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

object Places {
    private var apiKey: String? = null

    @JvmStatic fun initialize(context: Context, apiKey: String) { this.apiKey = apiKey }

    @JvmStatic fun isInitialized() = apiKey != null

    /**
     * Up to [max] places the device geocoder finds for [query] (a name or an address), through its
     * blocking getFromLocationName as the app's other look-ups do; throws IOException when it fails.
     */
    @Suppress("DEPRECATION")
    @JvmStatic @JvmOverloads
    fun findPlaces(context: Context, query: String, max: Int = 5): List<Place> =
        Geocoder(context).getFromLocationName(query, max).orEmpty().map {
            Place(it.featureName, it.getAddressLine(0) ?: it.featureName,
                if (it.hasLatitude() && it.hasLongitude()) LatLng(it.latitude, it.longitude) else null)
        }
}
