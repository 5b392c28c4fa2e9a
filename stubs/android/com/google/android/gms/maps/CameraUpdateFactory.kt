// Stand-in for play-services-maps CameraUpdate and CameraUpdateFactory: camera moves worked out from the current camera.
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

/** A camera move: the new camera from the current one and the map view (for its size). */
class CameraUpdate internal constructor(private val move: (CameraPosition, View?) -> CameraPosition) {
    fun movedFrom(camera: CameraPosition, view: View?) = move(camera, view)
}

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng) = CameraUpdate { c, _ -> CameraPosition(latLng, c.zoom) }

    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { _, _ -> CameraPosition(latLng, zoom) }

    fun zoomTo(zoom: Float) = CameraUpdate { c, _ -> CameraPosition(c.target, zoom) }

    /**
     * Centres on [bounds] at the highest zoom at which they fit in the view less [padding] on each
     * side (a world of 256 px at zoom 0; a view not laid out yet counts as 256 px).
     */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { _, view ->
        fun room(size: Int) = (size - 2 * padding).takeIf { it > 0 } ?: 256
        val w = room(view?.width ?: 0) / (bounds.northeast.longitude - bounds.southwest.longitude)
        val h = room(view?.height ?: 0) / (bounds.northeast.latitude - bounds.southwest.latitude)
        CameraPosition(bounds.center, log2(min(w, h) * 360 / 256).toFloat().coerceAtMost(21f))
    }
}
