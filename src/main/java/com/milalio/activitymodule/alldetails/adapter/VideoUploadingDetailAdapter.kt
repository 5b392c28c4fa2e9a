/*
 * Shows a list of VideoListModel entries as rows that each hold a thumbnail with a play button.
 * Tapping a row opens VideoPlayerActivity with that row's attachment_url and the id given to the
 * adapter. Every row passes the same id, so every video opened from one list gets the same report
 * title.
 */
package com.milalio.activitymodule.alldetails.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.alldetails.model.VideoListModel
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

class VideoUploadingDetailAdapter(
    var context: Context,
    var list: ArrayList<VideoListModel>,
    var id: String
):
    RecyclerView.Adapter<VideoUploadingDetailAdapter.MyViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.video_design_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holders are recycled, so each bind sets the progress bar, delete icon and play button again.
     * This stops a reused row from keeping an earlier row's state.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        // With a null video_thumb_url the thumbnail's image is cleared and its visibility is left
        // as the layout or an earlier binding set it.
        if (item.video_thumb_url!=null)
        {
            holder.videoThumb.visibility=View.VISIBLE
            Glide.with(context).load(item.video_thumb_url).into(holder.videoThumb)
        }
        else
        {
            // Clearing cancels any pending Glide load on this recycled view, so an earlier row's
            // thumbnail cannot arrive late and replace this one.
            Glide.with(context).clear(holder.videoThumb)
            holder.videoThumb.setImageDrawable(null)
        }
        holder.videoProgressBar.visibility = View.GONE
        holder.delete.visibility = View.GONE
        holder.playButton.visibility = View.VISIBLE
    }


    /**
     * The holder is declared inner so its click listener can read the adapter's list, context and
     * id.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val delete: ImageView =itemView.findViewById<ImageView>(R.id.delete)
        val videoProgressBar: ProgressBar =itemView.findViewById<ProgressBar>(R.id.videoProgressBar)
        val playButton: ImageView =itemView.findViewById<ImageView>(R.id.playButton)
        val videoThumb: RoundedImageView =itemView.findViewById<RoundedImageView>(R.id.videoThumb)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time rather than at bind time, so it follows
                // any later changes to the list.
                val view = list[adapterPosition]
                val intent =
                    Intent(context, VideoPlayerActivity::class.java)
                intent.putExtra("id",id)
                intent.putExtra("attachment_url", view.attachment_url )
                context.startActivity(intent)

            }
        }
    }

    /**
     * The callback identifies the video by its attachment ID and its row position.
     */
    interface DeleteVideoListner
    {
        fun  deleteVideo(attachmentID: String,position :Int)
    }
}
