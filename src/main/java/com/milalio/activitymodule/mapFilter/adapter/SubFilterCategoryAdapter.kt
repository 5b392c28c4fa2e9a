/*
 * Lists one category's subcategories with alternating row colours and a check mark on each
 * selected item. Selection lives in the SubCategory objects: tapping a row toggles
 * isSubCategourySelcet and hands the item to childSubcatgouryListner, whose owner then updates the
 * parent category's state.
 */
package com.milalio.activitymodule.mapFilter.adapter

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

class SubFilterCategoryAdapter(
    val context: Context,
    var list: ArrayList<SubCategory>,
    val childSubcatgouryListner: ChildSubcatgouryListner
) : RecyclerView.Adapter<SubFilterCategoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.subcategoury_item, parent, false)
        return MyViewHolder(v);
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val modal = list.get(position)

        // Rows alternate by position: positions 0, 2 and 4 get colorWhite, and positions 1, 3 and
        // 5 get child_view_color.
        if (position % 2 == 0) {
            holder.childItemView.setBackgroundResource(R.color.colorWhite)
        } else {
            holder.childItemView.setBackgroundResource(R.color.child_view_color)
        }

        if (modal.isSubCategourySelcet) {
            holder.iv_circlecheck.visibility = View.VISIBLE
        } else {
            holder.iv_circlecheck.visibility = View.INVISIBLE
        }

        holder.subCatName.setText(modal.categoryName)


        /** Child Category Selector & UnSelector */
        holder.childItemView.setOnClickListener {
            // Both branches flip the flag before calling the listener, so the callback always sees
            // the new value. The check mark itself is redrawn from the flag in onBindViewHolder.
            if (modal.isSubCategourySelcet) {
                modal.isSubCategourySelcet = false
                childSubcatgouryListner.childSubcategouryListner(modal)
            } else {
                modal.isSubCategourySelcet = true
                childSubcatgouryListner.childSubcategouryListner(modal)
            }

        }

    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val subCatName: TextView = v.findViewById(R.id.subCatName)
        val childItemView: RelativeLayout = v.findViewById(R.id.childItemView)
        val iv_circlecheck: ImageView = v.findViewById(R.id.iv_circlecheck)

    }

    /**
     * Receives the same SubCategory object that was just toggled, not a copy.
     */
    interface ChildSubcatgouryListner {
        fun childSubcategouryListner(item: SubCategory)
    }
}
