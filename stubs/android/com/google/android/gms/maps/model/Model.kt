// Stand-in for play-services-maps model classes: LatLng, LatLngBounds, CameraPosition, BitmapDescriptor(Factory),
// MapStyleOptions, MarkerOptions and Marker, as plain values kept by the in-memory GoogleMap.
package com.google.android.gms.maps.model

import android.content.Context
import android.graphics.Bitmap

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

/** The box from [southwest] to [northeast]. */
class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {
    val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    /** Grows a box around the points included. */
    class Builder {
        private val points = ArrayList<LatLng>()
        fun include(point: LatLng) = apply { points += point }
        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }
}

/** Where the camera looks and how far it is zoomed in. */
class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

/** A pin's picture. */
class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}

/** A map style as its JSON text. */
class MapStyleOptions(val json: String) {
    companion object {
        /** Reads the style JSON from a raw resource. */
        @JvmStatic fun loadRawResourceStyle(context: Context?, resourceId: Int) =
            MapStyleOptions(context!!.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

/** The settings of a pin to add. */
class MarkerOptions {
    var latLng: LatLng? = null; private set
    var iconDescriptor: BitmapDescriptor? = null; private set
    fun position(latLng: LatLng) = apply { this.latLng = latLng }
    fun icon(icon: BitmapDescriptor?) = apply { iconDescriptor = icon }
    /** The anchor only matters when drawing, which the stand-in does not do. */
    fun anchor(u: Float, v: Float) = this
}

/** A pin on the map; [remove] takes it off the map's list. */
class Marker(options: MarkerOptions, private val map: MutableList<Marker>) {
    var position: LatLng = requireNotNull(options.latLng) { "no position" }
    var icon: BitmapDescriptor? = options.iconDescriptor
    var tag: Any? = null
    fun remove() { map.remove(this) }
}
