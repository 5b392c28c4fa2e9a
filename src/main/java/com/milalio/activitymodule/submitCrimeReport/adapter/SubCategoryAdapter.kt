/*
 * Shows subcategories as child_item_view rows with alternating white and child_view_color
 * backgrounds, each labelled with its categoryName. The check icon is hidden on every bind.
 * Tapping a row passes its position and that entry's parentCategoryId, converted to text, to the
 * ChildListner supplied by the owner.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.SubCategory

class SubCategoryAdapter(
    val context: Context,
    var list: ArrayList<SubCategory>,
    val listner: ChildListner
) : RecyclerView.Adapter<SubCategoryAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryAdapter.MyViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.child_item_view, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: SubCategoryAdapter.MyViewHolder, position: Int) {
        val contactDetailData = list[position]
        holder.iv_circlecheck.visibility =View.GONE
        // Even positions are white and odd ones shaded, so rows 0, 1 and 2 come out white, shaded,
        // white. Both branches set a colour, so a reused row never keeps the colour of its
        // previous position.
        if (position % 2 == 0) {
            holder.childItemView.setBackgroundResource(R.color.colorWhite)
        } else {
            holder.childItemView.setBackgroundResource(R.color.child_view_color)
        }
        holder!!.subCatName.text=contactDetailData.categoryName

        holder.itemView.setOnClickListener {
            // The entry is read from list when the click happens rather than at bind time.
            // toString turns parentCategoryId into the String that the listener takes.
            listner.childListner(position,list!![position].parentCategoryId.toString())

        }


    }
    /**
     * Lets the owner react to a subcategory tap. parentId is the tapped entry's parentCategoryId
     * as text, and position is the row that was bound.
     */
    interface ChildListner {
        fun childListner(position:Int,parentId: String)

    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // define view of separate layout file
        val subCatName: TextView = itemView.findViewById(R.id.subCatName)
        val childItemView: RelativeLayout = itemView.findViewById(R.id.childItemView)
        val  iv_circlecheck: ImageView = itemView.findViewById(R.id.iv_circlecheck)

    }
}
