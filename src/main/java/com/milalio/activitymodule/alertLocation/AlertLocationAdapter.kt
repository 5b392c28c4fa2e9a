/*
 * Binds each AlertLocation to a row showing its title and an ON/OFF status. Row taps go to the
 * UpdateLocation listener with the row position, which the activity uses to index its own list.
 */
package com.milalio.activitymodule.alertLocation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R

class AlertLocationAdapter( val context: Context, var alertlist: ArrayList<AlertLocation>, val listner:AlertLocationAdapter.UpdateLocation): RecyclerView.Adapter<AlertLocationAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val icategoryView = LayoutInflater.from(parent.context).inflate(R.layout.layout_alertlocation, parent, false)
        return MyViewHolder(icategoryView)

    }
    /**
     * Every row uses one layout, so there is a single view type, 0.
     */
    override fun getItemViewType(position: Int): Int {


        return 0
    }
    override fun onBindViewHolder(holder:MyViewHolder, position: Int) {

        val contactss= alertlist!!.get(position)
        holder.titlename.text=contactss.locationTitle
        holder.status.text=contactss.locationTitle
        // Shows OFF only when both email and push status are "0". For example, email "1" with push
        // "0" shows ON.
        if (contactss.locationEmailAlertStatus=="0" && contactss.locationPushAlertStatus=="0")
        {
            holder.status.text="OFF"
        }
        else
        {
            holder.status.text="ON"
        }

        // The lambda keeps the position from bind time. The activity builds a new adapter whenever
        // the data changes.
        holder.itemView.setOnClickListener {

            listner!!.editLocation(position)

        }
    }



    override fun getItemCount(): Int {
        return alertlist!!.size
    }

    public interface UpdateLocation {

        fun editLocation(posi : Int)
    }

    inner class MyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val titlename :TextView =itemView.findViewById(R.id.titlename)
        val status :TextView =itemView.findViewById(R.id.status)

    }


}
