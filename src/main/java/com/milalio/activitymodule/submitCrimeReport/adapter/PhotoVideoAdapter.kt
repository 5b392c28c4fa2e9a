/*
 * Lists attached photos and videos as thumbnails, each with either a spinner or a delete button
 * depending on its model's progressBar flag. Tapping a thumbnail opens a full-screen looping pager
 * over the same list object. Deleting removes the entry from that shared list, sets
 * Utility.flagivReport and refreshes the whole adapter. For entries that have a non-empty
 * attachment_id, it also reports the id and position to the DeleteListner.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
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
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoModel
import com.milalio.helper.Utility
import com.makeramen.roundedimageview.RoundedImageView

class PhotoVideoAdapter(

    var context: Context, var list: ArrayList<PhotoVideoModel>,var listner: DeleteListner
) : RecyclerView.Adapter<PhotoVideoAdapter.MyViewHolder>() {
    /**
     * Built again on every thumbnail tap in openZoomImageDialog. It stays uninitialized until the
     * first tap.
     */
    lateinit var zoomImageDialog: Dialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoVideoAdapter.MyViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.photo_video_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: PhotoVideoAdapter.MyViewHolder, position: Int) {
        val photoVideoModel = list[position]


        // A true progressBar means loading has finished, so the spinner is hidden and delete
        // becomes visible. While it is false, the spinner is shown and delete is hidden.
        if(photoVideoModel.progressBar )
        {
            holder.my_progress!!.visibility =View.GONE
            holder.delete!!.visibility =View.VISIBLE
        }
        else
        {
            holder.my_progress!!.visibility =View.VISIBLE
            holder.delete!!.visibility =View.GONE
        }



        if (holder.selectedImg != null) {
            Glide
                .with(context)
                .load(photoVideoModel.img)
                .into(holder.selectedImg)
        }

        // The handler captures the position from this bind. notifyDataSetChanged rebinds every
        // row, so after a removal each remaining row gets a handler with its new position.
        holder.delete.setOnClickListener {
            val id=photoVideoModel.attachment_id
            list.removeAt(position)
            Utility.flagivReport = true
            notifyDataSetChanged()
            // Entries with an empty attachment_id are only removed locally. For example, id "42"
            // removed at position 3 calls deleteItem("42", 3) after the entry has already left
            // list.
            if (id.length >0)
               listner.deleteItem(id,position)
        }
        // A tap anywhere on the row opens the viewer at that row's position.
        holder.itemView.setOnClickListener {
            openZoomImageDialog(position)
        }
    }


    /**
     * Creates a new MyAppTheme dialog each time and gives it a transparent, full-screen window. It
     * then shows ImageVideoListAdapter over this adapter's own list, so the pager pages through
     * exactly the items listed here.
     */
    private fun openZoomImageDialog(position: Int) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        val wmlp: WindowManager.LayoutParams
        if (zoomImageDialog.window != null) {
            zoomImageDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        zoomImageDialog.setContentView(R.layout.dialog_image_view_pager)
        wmlp = WindowManager.LayoutParams()
        // Copying first keeps the window's other attributes. Only the width and height are
        // overridden below.
        wmlp.copyFrom(zoomImageDialog.window?.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = wmlp
        val ivzoomout = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)
        val imagesList = zoomImageDialog.findViewById<LoopingViewPager>(R.id.imagesList)
       val adapterViewPager = ImageVideoListAdapter(context, list)
        imagesList.adapter = adapterViewPager
        // Passing false jumps straight to the tapped item instead of animating through the earlier
        // pages.
        imagesList.setCurrentItem(position, false)
        ivzoomout.setOnClickListener { zoomImageDialog.dismiss() }
        if (zoomImageDialog.window != null) {
            zoomImageDialog.window!!.setGravity(Gravity.CENTER)
        }
        zoomImageDialog.show()
    }


    /**
     * Implemented by the owner to delete an attachment it knows by id. It is called only after the
     * entry has been removed from list, so position is where the entry used to be.
     */
    interface DeleteListner {
        fun deleteItem(attachmentId:String,position: Int)
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // define view of separate layout file
        val selectedImg: RoundedImageView = itemView.findViewById(R.id.selectedImg)
        val delete: ImageView = itemView.findViewById(R.id.delete)
        val my_progress: ProgressBar = itemView.findViewById(R.id.my_progress)



    }
}
