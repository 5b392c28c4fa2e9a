/*
 * Shows a list of FilterModel entries, each with its category text and a checked or unchecked icon
 * taken from its isSelect flag. Tapping a row flips that flag on the list's own object, passes the
 * model to the FilterClickListner given to the constructor, and then redraws all rows so every
 * icon matches its flag.
 */
package com.milalio.fragmentmodule.searchReportModule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.fragmentmodule.searchReportModule.model.FilterModel

class FilterListAdapter(
    var context: Context,
    var list: ArrayList<FilterModel>,
    listner: FilterClickListner
) : RecyclerView.Adapter<FilterListAdapter.MyViewHolder>() {
    private val listner: FilterClickListner
    private var flag = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.reports_filter_item_design, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Both branches set the icon because a recycled holder still shows the icon of the row it last
     * displayed.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val filterModel: FilterModel = list[position]
        holder.itemName.setText(filterModel.getCategoury())
        if (filterModel.isSelect) {
            holder.selectiveIcon.setImageResource(R.drawable.ic_active_check_ico)
        } else {
            holder.selectiveIcon.setImageResource(R.drawable.ic_inactive_check_ico)
        }
        // The flag is changed before the callback runs, so the listener receives the model already
        // in its new state.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(filterModel.isSelect){
                    filterModel.isSelect = false
                }
                else{
                    filterModel.isSelect = true
                }
                listner.onOptionClick(filterModel)
                // Rebinds every row, not only the tapped one; this rebind is what updates the
                // tapped row's icon.
                notifyDataSetChanged()

            }
        })
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    interface FilterClickListner {
        fun onOptionClick(filterData: FilterModel)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectiveIcon: ImageView
        val itemName: TextView

        init {
            selectiveIcon = itemView.findViewById(R.id.selectiveIcon)
            itemName = itemView.findViewById(R.id.itemName)
        }
    }

    init {
        this.listner = listner
    }
}
