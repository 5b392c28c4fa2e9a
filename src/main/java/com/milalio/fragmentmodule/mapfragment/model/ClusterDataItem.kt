/*
 * Holds one crime report's map data as a cluster item: its location, name, date, time, id, type
 * code and two Int values, each returned by a ClusterItem override.
 */
package com.milalio.fragmentmodule.mapfragment.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class ClusterDataItem(
    var latLng: LatLng, var Crime_Name: String, var profilePhoto: Int
    , var Crime_Date: String, var time: String, var Crimeid: String, var crime_type: String,
    // the JVM getter is renamed so it does not clash with ClusterItem.getPosition()
    @get:JvmName("getPosition_2") var position: Int
) :
    ClusterItem {

    /**
     * The clusterer places and groups the item by this LatLng.
     */
    override fun getPosition(): LatLng {
        return latLng
    }



   override fun getCrimeType(): String {
        return crime_type

    }
    override fun getCrimeName(): String {
        return Crime_Name

    }

    override fun getCrimeDate(): String {
        return Crime_Date;
    }

    override fun getResourceId(): Int {
        return profilePhoto
    }

    /**
     * Returns the position constructor value, which JVM callers otherwise reach only through
     * getPosition_2.
     */
    override fun positionIcon(): Int {
        return position
    }

    override fun getCrimeTime(): String {
        return time
    }

    override fun getCrimeID(): String {
        return Crimeid
    }


}
