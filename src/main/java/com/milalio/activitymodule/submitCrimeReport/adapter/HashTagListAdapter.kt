/*
 * Shows Tag items in a RecyclerView, one tag_item_design row per entry, with each entry's tag text
 * in the row's tagName view.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Tag

class HashTagListAdapter(
    val context: Context,
    var list: ArrayList<Tag>
) : RecyclerView.Adapter<HashTagListAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashTagListAdapter.MyViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.tag_item_design, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The count reads the list property on each call, so after list is changed or replaced, the
     * owner must notify the adapter for the rows to match.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: HashTagListAdapter.MyViewHolder, position: Int) {
        val contactDetailData = list!![position]
        // Rows are reused, so the text is set again on every bind rather than once in the holder.
        holder.tagName.text=contactDetailData.tag
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // define view of separate layout file
        var tagName: TextView = itemView.findViewById(R.id.tagName)


    }
}
