/*
 * Builds the whole info window for a tapped map marker, using the marker's tag as an index into
 * the report list. Google Maps falls back to getInfoContents only when getInfoWindow returns null,
 * and getInfoWindow always returns a view here.
 */
package com.milalio.activitymodule.mapFilter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.milalio.R
import com.gardelia.ui.bottom_tabbar.stream_tab.MapPointerModal
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class InfoWndowAdapter(
    var context: Context,
    var item: ArrayList<MapPointerModal.Data.Report>
) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.custom_info_window, null)


        val heading = view.findViewById<TextView>(R.id.h_txt_heading)
        val location = view.findViewById<TextView>(R.id.h_txt_location)

        // The tag must be an Int index into item; a missing or non-Int tag fails this cast.
        val index = marker.tag as Int

        heading.text =item[index].categoryName

        if (item[index].time !=null){
            location.text = "${item[index].date ?: "Unknown Date"} at ${item[index].time}"
        }else{
            location.text = "${item[index].date ?: "Unknown Date"} at Unknown Time"
        }

        return view
    }
}
