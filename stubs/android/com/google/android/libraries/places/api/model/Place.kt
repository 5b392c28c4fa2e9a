// Stand-in for the Places SDK's Place: a found place's name, address and position.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val address: String?, val latLng: LatLng?) {
    /** Fields a place request may ask for; the stand-in always gives all of them. */
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}
