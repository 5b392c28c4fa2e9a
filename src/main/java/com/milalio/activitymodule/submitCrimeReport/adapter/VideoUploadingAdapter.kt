/*
 * Shows uploaded videos in a RecyclerView, using the same item layout and progress rules as the
 * pager. Delete removes the item from the list right away, sets Utility.flagvideoReport and
 * refreshes all rows. It calls DeleteVideoListner only when the item has a non-empty attachMentId,
 * so items that were never attached are removed only from the local list. Play opens videoFile as
 * "video/mp4" and grants the receiving app read access to its URI.
 */
package com.milalio.activitymodule.submitCrimeReport.adapter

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
import com.milalio.activitymodule.submitCrimeReport.model.VideoUploadModel
import com.milalio.helper.Utility
import com.makeramen.roundedimageview.RoundedImageView

class VideoUploadingAdapter(var context: Context, var list: ArrayList<VideoUploadModel>, var listner: DeleteVideoListner) : RecyclerView.Adapter<VideoUploadingAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view: View = LayoutInflater.from(context).inflate(R.layout.video_design_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        val model = list[position]

        // model is captured before removeAt, so its attachMentId can still be read after the
        // removal. notifyDataSetChanged rebinds every row, which gives each row listeners for its
        // new position.
        holder.delete.setOnClickListener {
            list.removeAt(position)
            Utility.flagvideoReport = true
            notifyDataSetChanged()

            if(model.attachMentId.isNotEmpty())
            listner.deleteVideo(model.attachMentId,position)


        }




        // When progres is not true, only the progress bar and the play button are changed.
        if (model.progres == true) {

            holder.videoProgressBar.visibility = View.GONE
            holder.playButton.visibility = View.VISIBLE
            holder.delete.visibility = View.VISIBLE

        } else {
            holder.videoProgressBar.visibility = View.VISIBLE
            holder.playButton.visibility = View.GONE

        }

        // Only thumb is checked for null, but the picture that is loaded comes from videoimage.
        if (model.thumb != null) {

            holder.videoThumb.visibility = View.VISIBLE
            Glide.with(context).load(model.videoimage).into(holder.videoThumb)
        }

        holder.playButton.setOnClickListener {

            // FLAG_GRANT_READ_URI_PERMISSION lets the player app read a content URI that it could
            // not open on its own.
            context.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(model.videoFile, "video/mp4")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }


    }

    /**
     * It is a nested class, not an inner one, because it reads no adapter state.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val videoThumb = itemView.findViewById<RoundedImageView>(R.id.videoThumb)
        val videoProgressBar = itemView.findViewById<ProgressBar>(R.id.videoProgressBar)
        val playButton = itemView.findViewById<ImageView>(R.id.playButton)
        val delete = itemView.findViewById<ImageView>(R.id.delete)
    }

    interface DeleteVideoListner{


        fun deleteVideo(attachmentId:String, position:Int )


    }


}
