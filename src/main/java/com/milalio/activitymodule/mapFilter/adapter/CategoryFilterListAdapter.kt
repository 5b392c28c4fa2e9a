/*
 * Shows crime categories, each with a pin icon picked by crime type, a split name, a description
 * and a nested list of subcategories. Selection state is kept on the Category and SubCategory
 * objects themselves. A child row click flips one subcategory and recomputes its category. A
 * header tap selects every subcategory of that category and rebinds all rows. Each subcategory
 * toggle is passed on to parentListner.
 */
package com.milalio.activitymodule.mapFilter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Category
import com.milalio.activitymodule.submitCrimeReport.model.SubCategory
import java.util.StringTokenizer

class CategoryFilterListAdapter(
    val context: Context,
    var seletcedStatus :String,
    var list: ArrayList<Category>,
    var listner: IsCheckClickListner,
    var parentListner: ParentListner,
    tempSeletcedCategouryList: ArrayList<SubCategory>
) : RecyclerView.Adapter<CategoryFilterListAdapter.MyViewHolder>() {



    /**
     * The first pass marks every subcategory whose categoryId matches a preselected one, and marks
     * its category too. The second pass clears a category if any of its subcategories is still
     * unselected. Example: subcategories A (matched) and B (not) set the category, then the second
     * pass clears it. With an empty tempSeletcedCategouryList neither pass changes anything, and
     * flags already set on the objects are never cleared.
     */
    init {
        //This is helful for selector
      for (list1 in list){
         for (item in list1.subCategory){
            for (subcategroy in tempSeletcedCategouryList ){
               if (item.categoryId == subcategroy.categoryId){
                   item.isSubCategourySelcet = true
                   list1.isCategourySelcet =true
                }
            }
          }
      }

        //This is helpful for unselector
        for (list1 in list){
            for (item in list1.subCategory){
                for (subcategroy in tempSeletcedCategouryList ){
                    if (!item.isSubCategourySelcet){
                        list1.isCategourySelcet =false
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.parent_item_view, parent, false)
            return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val modal = list.get(position)

        val categoryName = modal.categoryName
        val crimeType = modal.crimeType

        if (modal.isCategourySelcet) {
            holder.iv_circlecheck.visibility = View.VISIBLE
        } else {
            holder.iv_circlecheck.visibility = View.INVISIBLE
        }




        // Types 4 and 6 share an icon, as do types 5 and 7; any other value loads no icon.
        if (crimeType == "1") {
            Glide.with(context).load(R.drawable.ic_blue_map_ico).into(holder.icon)
        } else if (crimeType == "2") {
            Glide.with(context).load(R.drawable.ic_orange_map_ico).into(holder.icon)
        } else if (crimeType == "3") {
            Glide.with(context).load(R.drawable.ic_red_color_pin).into(holder.icon)
        } else if (crimeType == "4") {
            Glide.with(context).load(R.drawable.ic_darkpurple_map_pin_ico).into(holder.icon)
        } else if (crimeType == "5") {
            Glide.with(context).load(R.drawable.ic_green_map_pin).into(holder.icon)
        } else if (crimeType == "6") {
            Glide.with(context).load(R.drawable.ic_darkpurple_map_pin_ico).into(holder.icon)
        } else if (crimeType == "7") {
            Glide.with(context).load(R.drawable.ic_green_map_pin).into(holder.icon)
        } else if (crimeType == "8") {
            Glide.with(context).load(R.drawable.ic_gray_map_pin_ico).into(holder.icon)
        }


        /** Show 6 & 7 crime type */

        val st = StringTokenizer(categoryName, " ")

        // The name is split on spaces. The first word goes to crimeName1, and the second word
        // (plus a third for types 6 and 7) goes to crimeName2. Example: "W1 W2 W3" of type 6 shows
        // "W1" and "W2 W3", while other types show "W2 " with a trailing space. Names with too few
        // words make nextToken throw.
        val s2 = st.nextToken()
        val st3 = st.nextToken()
        var str4 = ""


        if (crimeType == "6" || crimeType == "7") {
            str4 = st.nextToken()
        }

        holder.crimeName1.setText(s2)
        holder.crimeName2.setText("$st3 $str4")
        holder.tv_des.setText(modal.description)

        /** Show SubItem Category Adapter */

        val linearLayoutManager = LinearLayoutManager(context)
        // A new layout manager and child adapter are built on every bind, sharing
        // modal.subCategory, so flag changes in the child land directly in modal.
        holder.subCat_rv.layoutManager = linearLayoutManager

        val chiledAdapter = SubFilterCategoryAdapter(context, modal.subCategory,
            object : SubFilterCategoryAdapter.ChildSubcatgouryListner {
                override fun childSubcategouryListner(subCatCheckedItem: SubCategory) {

                    /** Set Parent Categoury Selector  & UnSelctor*/

                        var flag = true

                        // The category counts as selected only when every subcategory is. The loop
                        // stops at the first unselected one, and an empty list leaves flag true.
                        for (x in 0..modal.subCategory.size - 1) {

                            val modalx = modal.subCategory[x]

                            if (modalx.isSubCategourySelcet) {
                                flag = true
                            } else {
                                flag = false
                                break
                            }
                        }

                        if (flag) {
                            modal.isCategourySelcet = true
                        } else {
                            modal.isCategourySelcet = false
                        }

                    parentListner.parentCategouryListData(subCatCheckedItem)

                }

            })


        holder.subCat_rv.adapter = chiledAdapter




        /** Top Category Check Event */

        holder.top_view.setOnClickListener {

            // A header tap only ever selects, never clears, and it does not call parentListner.
            // With no subcategories the loop body never runs, so the category flag stays as it
            // was. notifyDataSetChanged then rebinds every row, rebuilding the child adapters so
            // they show the new check marks.
            for (x in 0..modal.subCategory.size-1){
                modal.isCategourySelcet = true
                modal.subCategory[x].isSubCategourySelcet = true
            }

            this.notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val subCat_rv: RecyclerView = v.findViewById(R.id.subCat_rv)
        val icon: ImageView = v.findViewById(R.id.icon)
        val crimeName1: TextView = v.findViewById(R.id.crimeName1)
        val crimeName2: TextView = v.findViewById(R.id.crimeName2)
        val tv_des: TextView = v.findViewById(R.id.tv_des)
        val top_view: RelativeLayout = v.findViewById(R.id.top_view)
        val iv_circlecheck: ImageView = v.findViewById(R.id.iv_circlecheck)

    }

    interface IsCheckClickListner {
        fun isChecked(position: Int)
    }

    interface ParentListner {
        fun parentCategouryListData(itemData: SubCategory)
    }

}
