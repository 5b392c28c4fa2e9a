/*
 * Each EntheticModel is bound to a row inflated from enthetic_item_view, and only its name is set.
 * The holder looks up the TextView once per created row, so rebinding a recycled row only replaces
 * its text.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.EntheticModel

/**
 * Rows of the identities a report can be posted as, each showing its name.
 */
class EthenticAdapter(val context: Context, var list: ArrayList<EntheticModel>) :
    RecyclerView.Adapter<EthenticAdapter.MyViewHolder>() {

    /**
     * Passing parent with attachToRoot false gives the row the RecyclerView's layout params and
     * leaves adding the row to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.enthetic_item_view, parent, false))

    /**
     * The count is read from list on each call, so a replaced or edited list needs a notify call
     * for the rows to match.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvName.text = list[position].name
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }
}
