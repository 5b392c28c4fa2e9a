/*
 * Runs under Robolectric so that a real Parcel is available off the device. A Gson-built model
 * goes through writeToParcel and createFromParcel and must come back equal.
 */
package com.gardelia.ui.bottom_tabbar.stream_tab

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map's pins survive a Parcel round trip in the field order the comments fix. */
@RunWith(RobolectricTestRunner::class)
class MapPointerModalTest {

    @Test
    fun parcelRoundTripKeepsEveryPinField() {
        // The first report fills every key and the second only three, so both filled and defaulted
        // fields are written and read back.
        val json = """{"status":"success","status_code":200,"message":"ok","data":{"data_found":true,"reports":[
            {"crime_type":"1","category_name":"Theft","created_at":"2026-01-02","crimeCategoryID":"4","latitude":"-26.2",
             "longitude":"28.0","date":"2026-01-01","distance":"1.5","reportID":"7","time":"10:00"},
            {"crime_type":"2","category_name":"Assault","reportID":"8"}]}}"""
        val modal = Gson().fromJson(json, MapPointerModal::class.java)
        val parcel = Parcel.obtain()
        modal.writeToParcel(parcel, 0)
        // After writing, the position sits at the end, so without this rewind createFromParcel
        // would read nothing.
        parcel.setDataPosition(0)
        val back = MapPointerModal.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(modal, back)
        assertEquals("Theft", back.data.reports[0].categoryName)
        // The second report has no time key, so this holds only if that field comes back as ""
        // rather than null.
        assertEquals("", back.data.reports[1].time)
    }
}
