package com.milalio.alerts

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.jaygoo.widget.RangeSeekBar
import com.milalio.AppTest
import com.milalio.R
import com.milalio.activitymodule.alertLocation.AddAlertLocationActivity
import com.milalio.activitymodule.alertLocation.AlertLocationActivity
import com.milalio.activitymodule.alertLocation.EditAlertLocationActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Alert locations from the profile: added with a place from the picker, edited, deleted; duplicate titles refused. */
class AlertLocationsTest : AppTest() {

    /** The alert-location list as the profile opens it, once loaded. */
    private fun locationList(): ActivityController<AlertLocationActivity> {
        // The list is returned as a controller and not as an activity, so the tests can bring it
        // back to the front after the add or edit screen finishes.
        val profile = launch(ProfileActivity::class.java)
        profile.findViewById<View>(R.id.rl_alerts).performClick()
        return next(profile, AlertLocationActivity::class.java)
    }

    private fun rows(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps the address field, searches [place] in the place picker, and hands its result back as the device does. */
    private fun pickPlace(screen: Activity, place: String) {
        // Tapping the address field starts the picker, which next builds and sets up from the
        // started intent.
        screen.findViewById<View>(R.id.address).performClick()
        val picker = next(screen, AutocompleteActivity::class.java).get()
        picker.findViewById<EditText>(android.R.id.edit).setText(place)
        picker.findViewById<Button>(android.R.id.button1).performClick()
        // The picker's result code and data go to the asking screen through receiveResult, matched
        // by the intent that started the picker; the idle then lets the screen show the picked
        // address.
        shadowOf(screen).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idleFor(500)
    }

    private fun add(list: Activity, title: String, place: String): AddAlertLocationActivity {
        list.findViewById<View>(R.id.btn_add).performClick()
        val add = next(list, AddAlertLocationActivity::class.java).get()
        add.findViewById<EditText>(R.id.titlename).setText(title)
        pickPlace(add, place)
        return add
    }

    private fun edit(list: Activity, row: Int): EditAlertLocationActivity {
        // A view holder exists only for a row that is laid out, so !! fails if the row has not
        // been drawn yet.
        rows(list).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        return next(list, EditAlertLocationActivity::class.java).get()
    }

    @Test
    fun alertLocationsAreAddedEditedAndDeleted() {
        val me = signedInUser()
        val ctrl = locationList()
        val add = add(ctrl.get(), "Home", "Sandton")
        // The picked place shows in the field as its full address.
        assertEquals("Sandton, Johannesburg, South Africa", add.findViewById<TextView>(R.id.address).text.toString())
        // After this tap the saved record below has push status 1 and email status 0, and radius 5
        // although no radius was set here.
        add.findViewById<View>(R.id.iv_toggle2).performClick()
        add.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { add.isFinishing }
        // single() also fails if the save produced more than one record.
        val saved = server.locations(me).single()
        // Every field comes back as a string, so the numbers compare as text.
        assertEquals(listOf("Home", "Sandton, Johannesburg, South Africa", "-26.1076", "28.0567", "5", "1", "0"),
            listOf("location_title", "address", "location_latitude", "location_longitude", "location_radius",
                "location_push_alert_status", "location_email_alert_status").map { saved[it].asString })

        // comeBack resumes the list so it reloads; each row's texts are the title and its push
        // state, here ON.
        val list = ctrl.comeBack()
        waitUntil { texts(rows(list)) == listOf("Home", "ON") }
        val edit = edit(list, 0)
        val title = edit.findViewById<EditText>(R.id.titlename)
        assertEquals("Home", title.text.toString())
        title.setText("House")
        // Together with the slider, this tap leads to push status 0 and radius 7 on the server, as
        // the check below shows.
        edit.findViewById<View>(R.id.iv_toggle1).performClick()
        edit.findViewById<RangeSeekBar>(R.id.seekbar_distance).setValue(7f)
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { edit.isFinishing }
        assertEquals("Alert location updated successfully", lastToast())
        assertEquals(listOf("House", "0", "7"), server.locations(me).single().let { l ->
            listOf("location_title", "location_push_alert_status", "location_radius").map { l[it].asString } })

        // list is the activity ctrl holds, so it can still be read after this comeBack.
        ctrl.comeBack()
        waitUntil { texts(rows(list)) == listOf("House", "OFF") }
        val delete = edit(list, 0)
        delete.findViewById<View>(R.id.btn_delete).performClick()
        // tvPopupNo is the dialog button that goes on with the deletion: the screen closes and the
        // server's list is empty.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPopupNo).performClick()
        waitUntil { delete.isFinishing }
        assertEquals("Alert location deleted successfully", lastToast())
        assertEquals(emptyList<Any>(), server.locations(me))
        ctrl.comeBack()
        waitUntil { rows(list).adapter!!.itemCount == 0 }
        // A deleted name is free again.
        val again = add(list, "Home", "Sandton")
        // With no other location left, the reused title passes and the screen closes.
        again.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { again.isFinishing }
    }

    @Test
    fun duplicateTitlesAreRefusedByTheScreenOrByTheServer() {
        val me = signedInUser()
        // Both locations are added through the user's own device calls before the list opens, so
        // the list loads with Home at row 0 and Work at row 1.
        server.addLocation(me, "Home", "-26.1076", "28.0567")
        server.addLocation(me, "Work", "-26.2485", "27.8540")
        val list = locationList().get()
        waitUntil { rows(list).adapter!!.itemCount == 2 }

        // An empty title is refused with a toast even though a place was picked.
        val add = add(list, "", "Soweto")
        add.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Please enter a location name", lastToast())
        add.findViewById<EditText>(R.id.titlename).setText("Work")
        add.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Location name already exist", lastToast())
        // The refused save leaves the add screen open.
        assertFalse(add.isFinishing)

        // Renaming Work to Home on the edit screen is refused the same way.
        val work = edit(list, 1)
        work.findViewById<EditText>(R.id.titlename).setText("Home")
        work.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Location name already exist", lastToast())

        val home = edit(list, 0)
        home.findViewById<EditText>(R.id.titlename).setText("Work")
        // This refusal's toast arrives only after a wait, so the toast count from before the tap
        // tells when a new one has been shown.
        val shown = ShadowToast.shownToastCount()
        home.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { ShadowToast.shownToastCount() > shown }
        assertEquals("Location name already exist", lastToast())
        assertFalse(home.isFinishing)
        // Neither title changed on the server.
        assertEquals(listOf("Home", "Work"), server.locations(me).map { it["location_title"].asString })
    }
}
