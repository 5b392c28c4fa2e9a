/*
 * Feeds a looping view pager with ethnicity labels. itemList supplies the pages and their view
 * types, and ethnicitylist supplies the text for the same position. Every page inflates
 * loopethnicitylayout. A non-empty check moves the label from tventhetic into tvmisss.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity

class LoopEthnicityAdapter(
    context: Context,
    itemList: ArrayList<Int>,
    isInfinite: Boolean,
    var ethnicitylist: ArrayList<Ethnicity>,
    val check: String

) :
    LoopingPagerAdapter<Int>(context, itemList, isInfinite) {

    /**
     * Each itemList value is also its page's view type, so pages with different values count as
     * different types.
     */
    override fun getItemViewType(listPosition: Int): Int {
        return itemList[listPosition]
    }

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.loopethnicitylayout, container, false)
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int
    ) {

        // ethnicitylist is indexed by the same position as itemList, so it needs at least as many
        // entries as itemList.
        val item = ethnicitylist[listPosition]


        val tvenhetic: TextView = convertView.findViewById(R.id.tventhetic)

        tvenhetic.text = item?.value

        // Any non-empty check switches the page to tvmisss, whatever its content. An empty one
        // keeps tventhetic.
        if (check.length>0)
        {
            val tvvMisss: TextView = convertView.findViewById(R.id.tvmisss)
            tvvMisss.text = item?.value
            tvvMisss.visibility=View.VISIBLE
            tvenhetic.visibility=View.GONE
        }
    }
}
