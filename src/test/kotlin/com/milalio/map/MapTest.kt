package com.milalio.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.milalio.AppTest
import com.milalio.R
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.fragmentmodule.mapfragment.MapFragment
import com.milalio.fragmentmodule.mapfragment.model.ClusterDataItem
import com.milalio.standin.StandInServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.util.TimeZone

/** What the map and search job tests share: places, seeded reports, a location fix, pins shown, screens for a result. */
abstract class MapTest : AppTest() {
    val sandton = LatLng(-26.1076, 28.0567)
    val soweto = LatLng(-26.2485, 27.8540)
    val cbd = LatLng(-26.2041, 28.0473)

    private val zone = TimeZone.getDefault()

    /** The device's clock runs in Johannesburg (no daylight saving), so day counts never lose an hour. */
    @Before
    fun southAfrica() = TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    fun ago(days: Long): LocalDate = LocalDate.now().minusDays(days)

    /** A report by [u] of sub-category [cat] at [at], made [on] at 14:30 (more form fields in [more]). */
    fun report(u: StandInServer.User, cat: Int, at: LatLng, on: LocalDate = ago(3), details: String = "Seen here", more: Map<String, String> = mapOf()) =
        server.addReport(u, mapOf("crime_category_id" to "$cat", "location" to "Main Road", "latitude" to "${at.latitude}",
            "longitude" to "${at.longitude}", "details" to details, "date" to "$on", "time" to "14:30") + more)

    /** The device's location permission and last fix at [at]. */
    fun fixAt(at: LatLng) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = at.latitude; longitude = at.longitude; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    /** The report ids under each pin of the map: one set per pin (a cluster's items, or a single report). */
    fun pins(map: MapFragment): Set<Set<Int>> = map.googleMap.markers.map { m ->
        ((m.tag as? ClusterDataItem)?.let { listOf(it) } ?: map.clusterManager.renderer.getCluster(m)!!.items).map { it.Crimeid.toInt() }.toSet()
    }.toSet()

    /** All report ids shown on the map. */
    fun shown(map: MapFragment) = pins(map).flatten().toSet()

    /** The first view under [root] showing [text] (laid out or not; not one made invisible). */
    fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.visibility == View.VISIBLE -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the map's filter button once the 600 ms in which it ignores another tap are over. */
    fun tapFilter(tab: TabActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tab.findViewById<View>(R.id.iv_mapFilter).performClick()
    }

    /** The next screen [from] started for a result: its request intent and the launched screen. */
    fun <T : Activity> openFor(from: Activity, type: Class<T>): Pair<Intent, T> {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
        return intent to launch(type, intent)
    }

    /** Hands the result [screen] finished with back to [to], which started it with [request]. */
    fun back(to: Activity, request: Intent, screen: Activity) {
        check(screen.isFinishing) { "${screen.javaClass.simpleName} still open" }
        shadowOf(to).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }
}
