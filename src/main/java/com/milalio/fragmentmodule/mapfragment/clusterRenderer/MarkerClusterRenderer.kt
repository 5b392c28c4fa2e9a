/*
 * Draws crime-report pins and numbered cluster markers on a Google Map, and turns taps on them
 * into camera moves or detail Intents. The constructor wires the map's camera-idle, marker-click
 * and info-window callbacks to the ClusterManager and this renderer, so it replaces any listeners
 * of those kinds already on the map. Single items get a colored pin chosen by crime_type. After
 * rendering, each item is stored as its marker's tag, and the info-window adapter and the
 * info-window click handler read that tag back. Tapping a cluster zooms to fit its items, and
 * tapping an item's info window passes an Intent for DetailActivity to the
 * OnReportDetailOpenListener.
 */
package com.milalio.fragmentmodule.mapfragment.clusterRenderer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.fragmentmodule.mapfragment.OnReportDetailOpenListener
import com.milalio.fragmentmodule.mapfragment.model.ClusterDataItem
import com.milalio.helper.Utility
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class MarkerClusterRenderer(
    context: Context, private val googleMap: GoogleMap,
    clusterManager: ClusterManager<ClusterDataItem>,
    val onReportDetailOpenListener: OnReportDetailOpenListener
) : DefaultClusterRenderer<ClusterDataItem>(context, googleMap, clusterManager), ClusterManager.OnClusterClickListener<ClusterDataItem>, GoogleMap.OnInfoWindowClickListener {
    private val layoutInflater: LayoutInflater
    /**
     * One cluster-marker layout reused for every cluster icon; each cluster render rewrites its
     * count text and then snapshots it.
     */
    private val clusterItemView: View

    private var clusterIconGenerator: IconGenerator
    var context: Context = context

    init {
        this.context = context
        layoutInflater = LayoutInflater.from(context)
        clusterItemView = layoutInflater.inflate(
            R.layout.single_cluster_marker_view,
            null
        ) // R.layout.single_cluster_marker_view is the marker UI for cluster items
        clusterIconGenerator = IconGenerator(this.context)
        // functions of clusterIconGenerator set the UI for cluster marker (single_cluster_marker_view.xml)
        // clusterIconGenerator parameters for cluster marker
        clusterIconGenerator.setBackground(
            ContextCompat.getDrawable(
                this.context,
                android.R.color.transparent
            )
        ) //makes cluster marker background transparent
        // IconGenerator draws this view into a new bitmap on each makeIcon call, so a text change
        // made to clusterItemView shows up in the next icon it makes.
        clusterIconGenerator.setContentView(clusterItemView)
        // the layout for cluster marker
        clusterManager.setOnClusterClickListener(this)
        // Info-window requests go to the MarkerManager, which forwards them to the adapter of the
        // collection that owns the marker; the item collection's adapter is set a few lines below.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager() as GoogleMap.InfoWindowAdapter)
        googleMap.setOnInfoWindowClickListener(this)
        clusterManager
            .markerCollection
            .setOnInfoWindowAdapter(MyCustomClusterItemInfoView() as GoogleMap.InfoWindowAdapter)
        // Camera-idle and marker-click events must reach the ClusterManager so it reclusters after
        // the camera moves and routes cluster clicks to onClusterClick; each call replaces the
        // map's earlier listener of that kind.
        googleMap.setOnCameraIdleListener(clusterManager as GoogleMap.OnCameraIdleListener)
        googleMap.setOnMarkerClickListener(clusterManager as GoogleMap.OnMarkerClickListener)
    }

    override fun onBeforeClusterItemRendered(
        item: ClusterDataItem,
        markerOptions: MarkerOptions
    ) {
        // Maps crime_type codes to pin icons: codes 4 and 6 share the dark purple pin, codes 5 and
        // 7 share the green pin, and any other code leaves the default marker icon. Each match
        // rasterizes a fresh bitmap.
        if (item.crime_type
                .equals("1")
        ) {
            markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_blue_map_ico))
        } else if (item.crime_type.equals("2")) {
            markerOptions.icon(
                bitmapDescriptorFromVector(
                    context,
                    R.drawable.ic_orange_map_ico
                )
            )
        } else if (item.crime_type
                .equals("3")
        ) {
            markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_red_map_ico))
        } else if (item.crime_type.equals("8")) {
            markerOptions.icon(
                bitmapDescriptorFromVector(
                    context,
                    R.drawable.ic_gray_map_pin_ico
                )
            )
        } else if (item.crime_type.equals("4")) {
            markerOptions.icon(
                bitmapDescriptorFromVector(
                    context,
                    R.drawable.ic_darkpurple_map_pin_ico
                )
            )
        } else if (item.crime_type
                .equals("6")
        ) {
            markerOptions.icon(
                bitmapDescriptorFromVector(
                    context,
                    R.drawable.ic_darkpurple_map_pin_ico
                )
            )
        } else if (item.crime_type
                .equals("7")
        ) {
            markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_green_map_pin))
        } else if (item.crime_type
                .equals("5")
        ) {
            markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_green_map_pin))
        }
        //use this method to perform UI operations just before cluster item marker gets rendered
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<ClusterDataItem>,
        markerOptions: MarkerOptions
    ) {
        //use this method to perform UI operations just before cluster marker gets rendered
        val singleClusterMarkerSizeTextView =
            clusterItemView.findViewById<TextView>(R.id.singleClusterMarkerSizeTextView)
            // Counts above 50 are capped in the label: a cluster of 50 shows "50", and a cluster
            // of 51 shows "50+".
            val clustersize=if(cluster.size<=50) cluster.size.toString() else "50+"
        singleClusterMarkerSizeTextView.setText(clustersize)
            // makeIcon snapshots the shared view with the text just set, so the text must be set
            // before this call.
            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    clusterIconGenerator.makeIcon()
                )
            )

    }

    /**
     * The tag is the only link from a Marker back to its item; getInfoWindow and onInfoWindowClick
     * cast it back to ClusterDataItem.
     */
    override fun onClusterItemRendered(clusterItem: ClusterDataItem, marker: Marker) {
        //use this method to correspond marker with clusterItem
        marker.tag = clusterItem
    }

    override fun onClusterClick(cluster: Cluster<ClusterDataItem>): Boolean {
        // Every item position is included, so the bounds cover the whole cluster.
        val latLngBoundsBuilder = LatLngBounds.Builder()
        for (clusterItem in cluster.items) {
            latLngBoundsBuilder.include(clusterItem.getPosition())
        }
        val latLngBounds = latLngBoundsBuilder.build()
        // The camera fits the bounds with 100 pixels of padding; any exception from the animation
        // or from the background reset is printed and swallowed.
        try {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    latLngBounds,
                    100
                )
            )
            val clusterBackgroundTransparent =
                ContextCompat.getDrawable(context, android.R.color.transparent)
            clusterIconGenerator.setBackground(clusterBackgroundTransparent) // android.R.color.transparent
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning true marks the click as handled, so the map's default marker-click behavior
        // does not run for cluster markers.
        return true
    }

    /**
     * Supplies the whole info window for single items from one layout that is inflated once and
     * refilled on each call; getInfoContents returns null, so only getInfoWindow provides the
     * view.
     */
    private inner class MyCustomClusterItemInfoView : GoogleMap.InfoWindowAdapter {
        private val clusterItemView: View
        override fun getInfoWindow(marker: Marker): View? {
            // A marker with no tag gets the view as it was last filled.
            val clusterDataItem = marker.tag as ClusterDataItem?
            if (clusterDataItem == null) {
                return clusterItemView
            } else {
                val txt_heading = clusterItemView.findViewById<TextView>(R.id.h_txt_heading)
                val txt_location = clusterItemView.findViewById<TextView>(R.id.h_txt_location)
                txt_heading.setText(clusterDataItem.Crime_Name)
                txt_location.setText(clusterDataItem.Crime_Date)
                if (clusterDataItem.time.length > 0) {
                    // A time such as "21:05:00" splits into "21", "05" and "00"; only the hour and
                    // minute are used, giving " at 21:05" when Utility.isKnownTime accepts them.
                    // Because the text contains ':', the split yields at least two parts.
                    if (clusterDataItem.time.contains(":")) {
                        txt_location.append(" at ")
                        val datetime = clusterDataItem.time.split(":").toTypedArray()
                        val hour = datetime[0]
                        val min = datetime[1]
                        if (Utility.isKnownTime(hour, min)) {
                            txt_location.append("$hour:$min")
                        } else {
                            txt_location.append("UnKnown Time")
                        }
                    } else {
                        // An empty time, or a time with no ':', appends "UnKnown Time" directly
                        // after the date.
                        txt_location.append("UnKnown Time")
                    }
                } else {
                    txt_location.append("UnKnown Time")
                }
                return clusterItemView
            }
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        init {
            clusterItemView = layoutInflater.inflate(
                R.layout.custom_info_window,
                null
            )
            //InfoWindow UI(custom_info_window.xml) for cluster items
        }
    }

    /**
     * Builds a DetailActivity Intent that carries the item's Crimeid under the "id" extra and
     * hands it to the listener instead of starting it here; markers with no tag are ignored.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val ownClusterDataItem = marker.tag as ClusterDataItem?
        if (this@MarkerClusterRenderer.context != null && ownClusterDataItem != null) {
            val intent: Intent = Intent(this@MarkerClusterRenderer.context, DetailActivity::class.java)

            intent.putExtra("id", ownClusterDataItem.Crimeid)
            onReportDetailOpenListener.onReportDetailclicked(intent)
        }
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap for use as a
     * marker icon.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(
            context,
            vectorResId
        )
        // The !! throws if the resource cannot be loaded; setBounds makes draw fill the whole
        // bitmap.
        vectorDrawable!!.setBounds(
            0,
            0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )
        // createBitmap throws when the intrinsic width or height is not positive.
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}
