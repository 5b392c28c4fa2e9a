/*
 * Builds ViewPager pages for a list of VideoUploadModel. instantiateItem inflates each page, adds
 * it to the container and returns the view itself as the page key, so isViewFromObject compares
 * the view with that key and destroyItem removes the same view. A page shows a progress bar until
 * progres is true, and then shows play and delete buttons. Play opens videoFile with an
 * ACTION_VIEW intent, and delete sends the page position to deleteVideoListner.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.model.VideoUploadModel

class VideoListViewPager(
        var context: Context,
        var list: ArrayList<VideoUploadModel>, var listner: deleteVideoListner) : PagerAdapter() {

    interface deleteVideoListner {

        fun deleteVideo(position: Int)

    }

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {

        return (view == `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.video_design_item, container, false)

        val model = list[position]

        val play = view.findViewById<ImageView>(R.id.playButton)
        val delete = view.findViewById<ImageView>(R.id.delete)
        val mProgressBar = view.findViewById<ProgressBar>(R.id.videoProgressBar)
        val thumb = view.findViewById<ImageView>(R.id.videoThumb)



        Log.d("mProgressBar1", "value" + model.progres)

        // Any progres value other than true shows the spinner and hides play and delete.
        if (model.progres == true) {
            Log.d("mProgressBar2", "value" + model.progres)
            mProgressBar.visibility = View.GONE
            play.visibility = View.VISIBLE
            delete.visibility = View.VISIBLE
        } else {
            Log.d("mProgressBar3", "value" + model.progres)
            mProgressBar.visibility = View.VISIBLE
            play.visibility = View.GONE
            delete.visibility = View.GONE

        }

        // When thumb is null, the progress bar is forced visible even if progres is true, so the
        // spinner can appear next to the play and delete buttons.
        if (model.thumb != null) {
            thumb.visibility = View.VISIBLE
            Glide.with(context).load(model.thumb).into(thumb)
        } else {
            thumb.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        }


        play.setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.setDataAndType(model.videoFile, "video/*")
            context.startActivity(i)

        }

        delete.setOnClickListener {

            // The position is fixed when the page is built, and a PagerAdapter does not rebind its
            // pages.
            listner.deleteVideo(position)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the inflated View as the key.
        container.removeView(`object` as View)
    }
}
