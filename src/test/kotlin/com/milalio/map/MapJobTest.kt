package com.milalio.map

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.mapFilter.presenter.MapFilterActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.fragmentmodule.mapfragment.model.ClusterDataItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The map tab shows the reports as pins around the location fix, clusters them, finds a place and opens a pin's report. */
class MapJobTest : MapTest() {

    @Test
    fun mapShowsClusteredPinsSearchesAPlaceAndOpensAReport() {
        val me = signedInUser()
        val assault = report(me, 3, sandton)
        val burglary = report(me, 9, sandton.copy(latitude = -26.1080))
        val far = report(me, 3, soweto)
        fixAt(sandton)
        val tab = launch(TabActivity::class.java)
        val map = tab.mapFragment
        waitUntil { map.googleMap.markers.size == 2 }
        assertEquals(sandton, map.googleMap.cameraPosition.target)
        assertEquals(12f, map.googleMap.cameraPosition.zoom)
        assertEquals(setOf(setOf(assault.id, burglary.id), setOf(far.id)), pins(map))

        // A tap on the cluster zooms in on its reports, which then show one pin each.
        map.googleMap.clickMarker(map.googleMap.markers.first { it.tag == null })
        waitUntil { map.googleMap.markers.size == 3 }
        assertEquals(setOf(setOf(assault.id), setOf(burglary.id), setOf(far.id)), pins(map))

        // The place search moves the map to the place picked and loads the pins around it.
        tab.findViewById<View>(R.id.iv_search).performClick()
        tab.findViewById<EditText>(R.id.place_search).setText("Soweto")
        val places = tab.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { places.childCount == 1 }
        assertEquals(listOf("Soweto, Johannesburg, South Africa"), texts(places))
        val before = map.clusterManager
        places.getChildAt(0).performClick()
        assertEquals(soweto, map.googleMap.cameraPosition.target)
        assertEquals(14f, map.googleMap.cameraPosition.zoom)
        waitUntil { map.clusterManager !== before && map.googleMap.markers.size == 2 }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.lnr_search_bar).visibility)

        // A pin shows what and when; its info window opens the report.
        val pin = map.googleMap.markers.first { (it.tag as? ClusterDataItem)?.Crimeid == "${far.id}" }
        map.googleMap.clickMarker(pin)
        val window = map.googleMap.infoWindow!!
        assertEquals("Assault", window.findViewById<TextView>(R.id.h_txt_heading).text.toString())
        assertEquals("${far.f["date"]} at 14:30", window.findViewById<TextView>(R.id.h_txt_location).text.toString())
        map.googleMap.clickInfoWindow(pin)
        val detail = follow(tab, DetailActivity::class.java)
        waitUntil { texts(detail).contains("REPORT #${far.id}") }
    }

    /** Rule: an empty map says "No crime found" once, and again only after a new filter. */
    @Test
    fun emptyMapSaysNoCrimeFoundOncePerFilter() {
        signedInUser()
        fixAt(sandton)
        val tab = launch(TabActivity::class.java)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("MilaLio", "No crime found", "OK"), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.lnr_ok).performClick()

        // Asking again for the current location finds nothing again, but says nothing more.
        ShadowDialog.reset()
        val before = tab.mapFragment.clusterManager
        tab.findViewById<View>(R.id.iv_current).performClick()
        waitUntil { tab.mapFragment.clusterManager !== before }
        assertNull(ShadowDialog.getLatestDialog())

        // A filter applied says it again.
        tapFilter(tab)
        val (request, filter) = openFor(tab, MapFilterActivity::class.java)
        filter.findViewById<View>(R.id.btn_applyFilters).performClick()
        back(tab, request, filter)
        waitUntil { ShadowDialog.getLatestDialog()?.let { "No crime found" in texts(it.window!!.decorView) } == true }
    }
}
