package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.milalio.activitymodule.alldetails.model.PhotoListModel
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoModel

/**
 * Pages of the full-screen image dialog: one image per entry of list, which holds the form's
 * picked photos (PhotoVideoModel) or a report's attachments (PhotoListModel).
 */
class ImageVideoListAdapter(val context: Context, val list: ArrayList<*>) : PagerAdapter() {

    override fun getCount() = list.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = when (val item = list[position]) {
            is PhotoVideoModel -> item.img
            is PhotoListModel -> item.attachment_url
            else -> null
        }
        val view = ImageView(context)
        Glide.with(context).load(image).into(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
