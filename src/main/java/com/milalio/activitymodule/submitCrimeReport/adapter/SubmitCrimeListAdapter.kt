/*
 * Shows a list of Category rows, each with a pin icon picked by crimeType, its name split over two
 * text views, its description, and a nested SubCategoryAdapter list built from its subCategory. A
 * tap on a row sends the row's position to IsCheckClickListner. A tap inside a nested list comes
 * back through this adapter's childListner override and goes on, unchanged, to
 * ChildListner.positionOfChild. Rows read the list by position at bind time, so the owner must
 * call a notify method after it changes the list.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Category

import java.util.StringTokenizer

class SubmitCrimeListAdapter(
        val context: Context,
        var list: ArrayList<Category>,
        var listner: IsCheckClickListner,
        var childListner: ChildListner
) : RecyclerView.Adapter<SubmitCrimeListAdapter.MyViewHolder>(), SubCategoryAdapter.ChildListner {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.parent_item_view, parent, false)
        return MyViewHolder(view)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]

        val crimeName = model.categoryName
        val crimeColor = model.crimeType

        // crimeType values "1" to "8" each load a drawable. Types 4 and 6 share the dark purple
        // pin, and 5 and 7 share the green one. Any other value loads nothing and leaves the icon
        // as it was.
        if (crimeColor.equals("1")) {

            Glide.with(context).load(R.drawable.ic_blue_map_ico).into(holder.icon)

        } else if (crimeColor.equals("2")) {
            Glide.with(context).load(R.drawable.ic_orange_map_ico).into(holder.icon)
        } else if (crimeColor.equals("3")) {
            Glide.with(context).load(R.drawable.ic_red_color_pin).into(holder.icon)
        } else if (crimeColor.equals("4")) {
            Glide.with(context).load(R.drawable.ic_darkpurple_map_pin_ico).into(holder.icon)
        } else if (crimeColor.equals("5")) {
            Glide.with(context).load(R.drawable.ic_green_map_pin).into(holder.icon)
        } else if (crimeColor.equals("6")) {
            Glide.with(context).load(R.drawable.ic_darkpurple_map_pin_ico).into(holder.icon)
        } else if (crimeColor.equals("7")) {
            Glide.with(context).load(R.drawable.ic_green_map_pin).into(holder.icon)
        } else if (crimeColor.equals("8")) {
            Glide.with(context).load(R.drawable.ic_gray_map_pin_ico).into(holder.icon)
        }

        // categoryName is split on spaces into two words, or three for types 6 and 7;
        // any word that is missing is left empty.
        var st = StringTokenizer(crimeName, " ")

        val first = if (st.hasMoreTokens()) st.nextToken() else ""
        val second = if (st.hasMoreTokens()) st.nextToken() else ""
        var third = ""

        // Only types 6 and 7 take a third word. For example, "Car Theft Attempt" with type 6 gives
        // "Car", "Theft" and "Attempt". With type 1 the same name gives "Car" and "Theft", and
        // "Attempt" is not shown.
        if (crimeColor.equals("6") || crimeColor.equals("7")) {
            third = if (st.hasMoreTokens()) st.nextToken() else ""
        }


        holder.crimeName1.setText("" + first + "")
        // When third is empty, this text ends in a space, as in "Theft ".
        holder.crimeName2.setText(second + " " + third)

        holder.tv_des.setText(model.description)


        // A new layout manager and a new child adapter are made on each bind because the holder
        // may be reused for another category. Passing this as the listener sends child taps
        // through childListner below.
        val layoutManager = LinearLayoutManager(context)
        holder.subCatt.layoutManager = layoutManager


        val miniAdapter = SubCategoryAdapter(context, model.subCategory, this)

        holder.subCatt.adapter = miniAdapter
        miniAdapter.notifyDataSetChanged()

        // The lambda captures position as it was at bind time, so a tap reports that index.
        holder.itemView.setOnClickListener {

            listner.isChecked(position)


        }

    }


    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Passes the child position and parentId to the outer listener exactly as SubCategoryAdapter
     * supplied them.
     */
    override fun childListner(position: Int,parentId:String) {
        childListner.positionOfChild(position, parentId)
    }


    /**
     * Looks up the views once for each inflated parent_item_view, so onBindViewHolder can reuse
     * them.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subCatt = itemView.findViewById<RecyclerView>(R.id.subCat_rv)
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val crimeName1 = itemView.findViewById<TextView>(R.id.crimeName1)
        val crimeName2 = itemView.findViewById<TextView>(R.id.crimeName2)
        val tv_des = itemView.findViewById<TextView>(R.id.tv_des)
        val view = itemView.findViewById<View>(R.id.view)
    }


    interface IsCheckClickListner {
        fun isChecked(position: Int)
    }

    interface ChildListner {
        fun positionOfChild(position: Int,parent_category_id:String)
    }
}
