// Stand-in for the Places SDK's Autocomplete: the search screen's intent and the reading of its result.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    internal const val NAME = "place_name"
    internal const val ADDRESS = "place_address"
    internal const val LAT = "place_lat"
    internal const val LNG = "place_lng"
    internal const val MESSAGE = "status_message"

    /** The place of an RESULT_OK result of [AutocompleteActivity]. */
    @JvmStatic fun getPlaceFromIntent(intent: Intent) = Place(
        intent.getStringExtra(NAME), intent.getStringExtra(ADDRESS),
        if (intent.hasExtra(LAT)) LatLng(intent.getDoubleExtra(LAT, 0.0), intent.getDoubleExtra(LNG, 0.0)) else null
    )

    /** The error of an RESULT_ERROR result of [AutocompleteActivity]. */
    @JvmStatic fun getStatusFromIntent(intent: Intent) = Status(CommonStatusCodes.ERROR, intent.getStringExtra(MESSAGE))

    /** Puts [place] into a result intent. */
    internal fun putPlace(intent: Intent, place: Place): Intent = intent.putExtra(NAME, place.name)
        .putExtra(ADDRESS, place.address).apply { place.latLng?.let { putExtra(LAT, it.latitude).putExtra(LNG, it.longitude) } }

    /** Builds the intent that opens [AutocompleteActivity]; mode and fields do not change the stand-in. */
    class IntentBuilder(mode: AutocompleteActivityMode?, fields: List<Place.Field>) {
        fun build(context: Context) = Intent(context, AutocompleteActivity::class.java)
    }
}
