/*
 * Feeds a looping view pager with person cards. Each page's data comes from the EntheticModel at
 * the same position as its itemList entry. Every page inflates enthetic_item_view, loads the
 * picture with Glide and sets the name. It shows tv_word only when the name is exactly Anonymous.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.EntheticModel

import de.hdodenhof.circleimageview.CircleImageView

class LoopScrollInfiniteAdapter(
    context: Context,
    itemList: ArrayList<Int>,
    isInfinite: Boolean,
    var entheticList: ArrayList<EntheticModel>
) :
    LoopingPagerAdapter<Int>(context, itemList, isInfinite) {

    /**
     * Each itemList value is also used as its page's view type.
     */
    override fun getItemViewType(listPosition: Int): Int {
        return itemList[listPosition]
    }

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.enthetic_item_view, container, false)
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {

        // entheticList needs an entry for every position itemList produces, or this lookup throws
        // IndexOutOfBoundsException.
        val item = entheticList[listPosition]
        val iv: ImageView = convertView.findViewById(R.id.iv)
        val tvWord: TextView = convertView.findViewById(R.id.tv_word)
        val tvname: TextView = convertView.findViewById(R.id.tv_name)


        // An empty image string loads the bundled ic_annonymus drawable into the appLogoImg view.
        // Any other value is passed to Glide and shown in iv.
        if(item.image.length==0)
            Glide
                .with(context)
                .load(
                    context.resources.getDrawable(R.drawable.ic_annonymus)
                )
                .into(convertView.findViewById<CircleImageView>(R.id.appLogoImg))
        else
            Glide.with(context).load(item.image).into(iv)

      tvname.text = item.name

        // The comparison is exact and case-sensitive, so a name such as anonymous hides tv_word.
        // Both branches set the visibility, so a reused view always gets the right state for the
        // current card.
        if (item.name.equals("Anonymous"))
        {
            tvWord.visibility=View.VISIBLE
        }
        else
        {
            tvWord.visibility=View.GONE
        }
    }
}
