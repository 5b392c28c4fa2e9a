/*
 * Shows Vehicle values as rows and puts a check mark on the row whose id matches selectedVehicle.
 * A tap sends the vehicle's value and id to VehicleCallListner. The adapter never changes
 * selectedVehicle itself, so the mark moves only when the owner sets a new value and rebinds.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle

class VehicleAdapter(val context: Context, var list: ArrayList<Vehicle>, var vehicleCallListner: VehicleCallListner, var selectedVehicle: String) : RecyclerView.Adapter<VehicleAdapter.MyViewHolder>() {

    interface VehicleCallListner {
        fun vehicleData(yes: String, id: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.vehicle_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = list[position]
        holder.tv_name.text = model.value

        // selectedVehicle holds an id as a decimal string, and an empty string means nothing is
        // selected. For example, "3" shows the mark on the row with id 3. Every branch sets the
        // visibility, so a reused holder drops an old mark.
        if (!selectedVehicle.isEmpty()) {

            if (Integer.parseInt(selectedVehicle) == list[position].id)
                holder.iv_checked.visibility = View.VISIBLE
            else
                holder.iv_checked.visibility = View.INVISIBLE

        } else {

            holder.iv_checked.visibility = View.INVISIBLE
        }


    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val iv_checked = itemView.findViewById<ImageView>(R.id.image_view_checked)

        init {

            itemView.setOnClickListener {

                // adapterPosition is read when the tap happens, so it gives the holder's current
                // place in the list.
                val data = list[adapterPosition]

                vehicleCallListner.vehicleData(data.value, data.id)

            }
        }


    }
}
