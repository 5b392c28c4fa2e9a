/*
 * Shows a read-only strip of photo and video attachments, loading each thumbnail with Glide from
 * attachment_url and hiding the delete and progress controls. Each holder's click listener opens a
 * full-screen dialog whose LoopingViewPager is driven by an ImageVideoListAdapter over the same
 * list, opened at the tapped item.
 */
package com.milalio.activitymodule.alldetails.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.asksira.loopingviewpager.LoopingViewPager
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.alldetails.model.PhotoListModel
import com.milalio.activitymodule.submitCrimeReport.adapter.ImageVideoListAdapter
import com.makeramen.roundedimageview.RoundedImageView

class PhotoVideoDetailAdapter(var context: Context, var list: ArrayList<PhotoListModel>) :
    RecyclerView.Adapter<PhotoVideoDetailAdapter.MyViewHolder>() {

    /**
     * Reassigned on every tap, so it holds only the most recently opened dialog.
     */
    lateinit var zoomImageDialog: Dialog


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.photo_video_item_design, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val modal = list[position]

        if (holder.selectedImg != null) {
            Glide.with(context).load(modal.attachment_url).into(holder.selectedImg)
        }

        // Both controls are hidden on every bind, so the delete icon and spinner never show in
        // this list.
        holder.delete.visibility = View.GONE
        holder.my_progress.visibility = View.GONE


    }


    /**
     * The pager shares this adapter's list instance, so its pages line up with the thumbnail
     * positions. setCurrentItem with false jumps straight to the tapped item without a scroll
     * animation.
     */
    private fun openZoomImageDialog(position: Int) {

        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_image_view_pager)

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.window?.attributes)

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT

        zoomImageDialog.window?.attributes = lp

        val adapter = ImageVideoListAdapter(
            context,
            list = list
        )

        val imageView = zoomImageDialog.findViewById<LoopingViewPager>(R.id.imagesList)
        imageView.adapter = adapter
        imageView.setCurrentItem(position, false)


        val imgClose = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)
        imgClose.setOnClickListener {
            zoomImageDialog.dismiss()
        }

        /*Always at END OF THIS CODE*/
        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()

    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val delete: ImageView
        val selectedImg: RoundedImageView
        val my_progress: ProgressBar

        /**
         * Views are looked up and the click listener attached once per holder, not on each bind.
         */
        init {

            delete = itemView.findViewById(R.id.delete)
            selectedImg = itemView.findViewById(R.id.selectedImg)
            my_progress = itemView.findViewById(R.id.my_progress)

            // adapterPosition is read at tap time, so a recycled holder opens the item it
            // currently shows.
            itemView.setOnClickListener {
                openZoomImageDialog(adapterPosition)
            }


        }


    }

}
