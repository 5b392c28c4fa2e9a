/*
 * Drives one report of the signed-in user from its map pin through the detail screen and the edit
 * form, checking the server's stored fields after each step. The pin opens DetailActivity, whose
 * edit button starts EditReportActivity for a result, launched here from that request's intent.
 * Each result is handed back with answer to the screen that started it, edit to detail and then
 * detail to tab. That order matters: the detail closes only once it gets the edit's result, and
 * the map reloads its pins only once the tab gets the detail's result.
 */
package com.milalio.report

import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.editMyReport.EditReportActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.fragmentmodule.mapfragment.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** My own report, opened from its map pin, edited (saved and shown back) and deleted (the map asks again). */
class EditReportTest : FormSteps() {

    /** Taps the only pin's info window on the map and returns the detail it opens, loaded. */
    private fun openPin(tab: TabActivity, map: GoogleMap, id: Int): DetailActivity {
        // single() fails the test unless exactly one pin is on the map; the marker is clicked
        // before its info window, as a user would.
        map.markers.single().let { map.clickMarker(it); map.clickInfoWindow(it) }
        // The detail counts as loaded once its texts hold the report's number, e.g. "REPORT #7"
        // for id 7.
        return follow(tab, DetailActivity::class.java).also { d -> waitUntil { texts(d).contains("REPORT #$id") } }
    }

    /** The detail's edit button: the edit form, once it shows the report. */
    private fun openEdit(detail: DetailActivity, details: String): EditReportActivity {
        tap(detail, R.id.iv_gps1)
        // The form started for a result is launched from that request's intent, so it gets the
        // same extras the detail put in.
        return launch(EditReportActivity::class.java, asked(detail).intent).also { e ->
            waitUntil { e.findViewById<EditText>(R.id.etDetails).text.toString() == details }
        }
    }

    @Test
    fun myReportIsEditedThenDeleted() {
        grantAll()
        // The device's last known GPS fix is placed at the report's own coordinates, stamped with
        // the current time.
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = -26.1076; longitude = 28.0567; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps)
        val me = signedInUser()
        // Category 9 is what the edit form later heads as "Residential Burglary"; reported_as 1 is
        // a report under the user's name and must read 2 after the edit.
        val report = server.addReport(me, mapOf("crime_category_id" to "9", "location" to "Sandton, Johannesburg, South Africa",
            "latitude" to "-26.1076", "longitude" to "28.0567", "details" to "Window forced open at the back #burglary",
            "date" to LocalDate.now().toString(), "time" to "21:15", "reported_as" to "1"))
        val tab = openTab()
        // The test needs exactly one MapFragment; the map is handed on only after its first marker
        // appears.
        val map = tab.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().let { f ->
            waitUntil { f.googleMap.markers.isNotEmpty() }
            f.googleMap
        }

        // Edit: the form shows the report; new details, place and identity are saved and shown back.
        var detail = openPin(tab, map, report.id)
        var edit = openEdit(detail, "Window forced open at the back #burglary")
        assertEquals(listOf("Residential Burglary", "Sandton, Johannesburg, South Africa"),
            listOf(R.id.crimeHadder, R.id.tv_address).map { edit.findViewById<TextView>(it).text.toString() })
        edit.findViewById<EditText>(R.id.etDetails).setText("Window forced open, two men ran to a white car #burglary")
        pickPlace(edit, "Soweto")
        // rightClick turns the report anonymous, so reported_as goes from 1 to 2 and the detail
        // then shows "Anonymous".
        tap(edit, R.id.rightClick)
        tap(edit, R.id.submitReport)
        waitUntil { edit.isFinishing }
        // The edit's result goes to the detail that started it; the next assert shows the detail
        // closes on receiving it.
        answer(detail, edit.intent, edit)
        assertTrue(detail.isFinishing)
        // The server's copy is changed in place: new text and place, reported_as 2, and the
        // sub-category still 9.
        assertEquals(listOf("Window forced open, two men ran to a white car #burglary", "Soweto, Johannesburg, South Africa", "2", "9"),
            listOf(report.f["details"], report.f["location"], report.f["reported_as"], report.sub.id()))
        // The closed detail cannot be reused, so the pin is opened again to see what the server
        // now returns.
        detail = openPin(tab, map, report.id)
        val seen = texts(detail).map { it.trim() }
        assertTrue(seen.toString(), seen.containsAll(listOf("Window forced open, two men ran to a white car #burglary",
            "Soweto, Johannesburg, South Africa", "Anonymous")))

        // Delete, confirmed: the report is gone, the detail closes and the map asks for its pins again.
        edit = openEdit(detail, "Window forced open, two men ran to a white car #burglary")
        tap(edit, R.id.deleteReport)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { edit.isFinishing }
        assertTrue(server.reports().isEmpty())
        answer(detail, edit.intent, edit)
        // The detail has closed, yet the map still holds its one pin: the deletion alone does not
        // refresh it.
        assertTrue(detail.isFinishing && map.markers.size == 1)
        answer(tab, detail.intent, detail)
        // Once the tab gets the detail's result the map asks for pins again; with none left it
        // empties and the "No crime found" dialog appears.
        waitUntil { map.markers.isEmpty() }
        assertTrue(dialogTexts().contains("No crime found"))
    }
}
