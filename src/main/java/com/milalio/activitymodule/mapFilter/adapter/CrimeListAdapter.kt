/*
 * Inflates rows for a category list that supports two layouts. Because getItemViewType returns
 * VIEW_TYPE_OTHER for every position, each row is child_item_view held in an OtherViewHolder.
 * onBindViewHolder sets nothing, so rows show only what their layout itself contains.
 */
package com.milalio.activitymodule.mapFilter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Category

class CrimeListAdapter(
    val context: Context, var list: ArrayList<Category>,
    var listner: IsCheckClickListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val VIEW_TYPE_ME = 1
    val VIEW_TYPE_OTHER = 2
    private var flag = false

    /**
     * VIEW_TYPE_ME maps to parent_item_view and VIEW_TYPE_OTHER maps to child_item_view. Any other
     * viewType leaves viewHolder null, and the !! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == VIEW_TYPE_ME) {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.parent_item_view, parent, false)
            viewHolder = MyViewHolder(v)
        } else if (viewType == VIEW_TYPE_OTHER) {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.child_item_view, parent, false)
            viewHolder = OtherViewHolder(v)
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun parentViewHolder() {
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_OTHER
    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun myBindData(position: Int) {
        }
    }

    inner class OtherViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var checkIcon: ImageView?

        fun otherBindData(position: Int) {
            // A click on the row reports to listner the position given to otherBindData, which is
            // fixed at that call.
            itemView.setOnClickListener { view ->
                listner.isChecked(position)
            }
        }

        /**
         * checkIcon is looked up once per holder, when the holder is created.
         */
        init {
            checkIcon = v.findViewById(R.id.checkIcon)
        }
    }

    interface IsCheckClickListner {
        fun isChecked(position: Int)
    }
}
