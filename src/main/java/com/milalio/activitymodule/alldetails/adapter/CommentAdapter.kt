/*
 * Renders a comment thread in a RecyclerView, but fills in only the rows whose commentedById
 * matches the logged-in user's id and collapses all others. Each bind decides whether to show a
 * day header by comparing this comment's formatted day with the previous one's. It then picks an
 * image, video, audio or text layout from mimeType and the comment text. Image taps open a
 * full-screen zoom dialog and video taps hand the URL to an external viewer. Audio taps clear the
 * play flags on every comment, flag the tapped one, rebind the whole list and pass the comment and
 * its position to the AudioPlayerListner.
 */
package com.milalio.activitymodule.alldetails.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.model.Comment
import com.milalio.data.model.UserInfoBean
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import java.text.SimpleDateFormat
import java.util.Locale
import uk.co.senab.photoview.PhotoView

/**
 * The adapter works on the Comment objects in list directly, so play-flag changes made on a tap
 * are visible to anyone holding the same objects.
 */
class CommentAdapter(val context: Context, val list: ArrayList<Comment>, val paginationListner: AudioPlayerListner) : RecyclerView.Adapter<CommentAdapter.MyViewHolder>() {
    lateinit var zoomImageDialog: Dialog
    private var mp: MediaPlayer? = null
    var isPLAYING: Boolean = false
    private var flag = false
    var postingSeekBarTimer: CountDownTimer? = null
    var timing = 0


    init {
        setOnStateChangeListner()
    }

    /**
     * Called from the audio play tap only after every comment's flags are reset, the tapped one is
     * flagged and a full rebind is requested; position is the one captured when that row was
     * bound.
     */
    interface AudioPlayerListner {
        fun playAudioListener(commentModal: Comment, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.comment_design, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = list[position]

        // Headers are decided only for comments with a non-empty createdAt, and the first row
        // always shows one.
        if (item.createdAt.length > 0) {
            if (position == 0) {
                holder.dateRlt.visibility = View.VISIBLE
                holder.cmtDateApi.text = changeDateFormate(item.createdAt)
            } else {
                if (position > 0) {
                    // Days are compared as formatted strings, so two comments posted at different
                    // times on the same calendar day give equal text and the later row hides its
                    // header. The previous comment's createdAt must also parse, since
                    // changeDateFormate throws on an empty or malformed value.
                    val previousCommentDateFormate =
                        changeDateFormate(list.get(position - 1).createdAt)
                    val currentCommentDateFormate = changeDateFormate(item.createdAt)
                    if (previousCommentDateFormate.equals(currentCommentDateFormate)) {
                        holder.dateRlt.visibility = View.GONE
                    } else {
                        holder.dateRlt.visibility = View.VISIBLE
                        holder.cmtDateApi.text = changeDateFormate(item.createdAt)
                    }
                }
            }

        }

        // The current user's id is re-read from the stored JSON and parsed with Gson on every
        // bind.
        val userInfo: UserInfoBean =
            Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java)

        val myUserId = userInfo.data.userDetails.userID

        // Comments by anyone else hide both containers; only the user's own comments get media,
        // text and time filled in.
        if (item.commentedById == myUserId) {
            holder.myComment.visibility = View.VISIBLE
            holder.commentRlt.visibility = View.VISIBLE


            if (item.mimeType == "image/jpg") {
                holder.mImgRlt.visibility = View.VISIBLE
                holder.mAudioRlt.visibility = View.GONE
                holder.my_playBtn.visibility = View.GONE
                // The spinner shows while progress_ is false and disappears once it is true.
                if (item.progress_) {
                    holder.my_progress.visibility = View.GONE
                } else {
                    holder.my_progress.visibility = View.VISIBLE;
                }


                Glide.with(context).load(item.attachmentUrl).into(holder.myImg)
                // The whole row opens the zoom view; attachmentUrl is force-unwrapped when tapped,
                // so a null URL throws at that moment.
                holder.itemView.setOnClickListener {
                    openZoomImageDialog(item.attachmentUrl!!)
                }

            } else if (item.mimeType == "video/mp4") {
                holder.mImgRlt.visibility = View.VISIBLE
                holder.mAudioRlt.visibility = View.GONE
                Glide.with(context).load(item.videoThumbUrl).into(holder.myImg)
                // For video the spinner and play button are exclusive: the play button appears
                // only once progress_ is true.
                if (item.progress_) {
                    holder.my_progress.visibility = View.GONE
                    holder.my_playBtn.visibility = View.VISIBLE
                } else {
                    holder.my_progress.visibility = View.VISIBLE;
                    holder.my_playBtn.visibility = View.GONE
                }
            } else if (item.mimeType == "audio/*") {

                holder.mAudio_time.text = item.media_duration
                holder.mAudioRlt.visibility = View.VISIBLE
                holder.mImgRlt.visibility = View.GONE


            } else {
                holder.mAudioRlt.visibility = View.GONE
                holder.mImgRlt.visibility = View.GONE
            }

            // Text takes precedence: a non-empty comment hides both media containers even if a
            // media branch above just showed one.
            if (item.comment.length > 0) {
                holder.mtv_comment.visibility = View.VISIBLE
                holder.mtv_comment.text = item.comment
                holder.mAudioRlt.visibility = View.GONE
                holder.mImgRlt.visibility = View.GONE

            } else {
                holder.mtv_comment.visibility = View.GONE
            }

            if (item.createdAt.length > 0) {
                holder.comment_time.visibility = View.VISIBLE
                val changeDateFormate = getTimeFromDate(item.createdAt)
                holder.comment_time.text = changeDateFormate
            } else {
                holder.comment_time.visibility = View.GONE
            }


            // The external player gets attachmentUrl with a fixed video/mp4 type; if no installed
            // app handles that intent, startActivity throws ActivityNotFoundException.
            holder.my_playBtn.setOnClickListener {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(item.attachmentUrl),
                        "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }
        } else {
            holder.myComment.visibility = View.GONE
            holder.commentRlt.visibility = View.GONE
        }


        // The icon set here is set again by the max/progress check below.
        if (item.isAudioPlay) {
            holder.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_pause
                )
            )
        } else {
            holder.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_play_button
                )
            )
        }

        // The bar's max and position come from the comment's own stored values, so a rebind
        // restores each row's playback position.
        holder.mplay_seekBar.max = item.getMaxDuration()
        holder.mplay_seekBar.progress = item.getProgress()

        // A finished clip shows the play icon and rewinds the bar to 0. An unplayed clip with max
        // 0 and progress 0 also counts as finished unless it is playing. Otherwise the icon
        // follows the play flag.
        if (item.getMaxDuration() == item.getProgress()) {
            holder.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (item.isAudioPlay && item.getMaxDuration() == 0) R.drawable.ic_pause else R.drawable.ic_play_button
                )
            )
            holder.mplay_seekBar.progress = 0
        } else {
            holder.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (item.isAudioPlay) R.drawable.ic_pause else R.drawable.ic_play_button
                )
            )
        }


        Log.v("audiotime", "${item.progress}---${item.maxDuration}")


        holder.mAudio_playButton.setOnClickListener {
            // Only one comment plays audio at a time
            for (i in 0 until list.size) {
                list.get(i).setAudioPlay(false)
                list.get(i).setForCheckPlay(false)

            }


            // Flags are set after the reset loop so exactly one comment ends up flagged, and
            // notifyDataSetChanged recomputes every row's icon from the new flags before the
            // listener is told.
            item.setAudioPlay(true)
            item.setForCheckPlay(true)

            notifyDataSetChanged()

            paginationListner.playAudioListener(item, position)
        }

    }

    /**
     * Builds a fresh dialog on every call and keeps the latest one in zoomImageDialog; the image
     * loads into a PhotoView inside it.
     */
    private fun openZoomImageDialog(image: String?) {

        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)

        val lp = WindowManager.LayoutParams()
        // Copying the window's current attributes first means only width and height change, so the
        // dialog fills the screen.
        lp.copyFrom(zoomImageDialog.window?.attributes)

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT

        zoomImageDialog.window?.attributes = lp


        val imageView = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val imgClose = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)

        Glide.with(context).load(image).into(imageView)


        imgClose.setOnClickListener {
            zoomImageDialog.dismiss()
        }

        /*Always at END OF THIS CODE*/
        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()

    }


    /**
     * Looks up every child view once per holder, so each bind only sets values.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val dateRlt: RelativeLayout = itemView.findViewById(R.id.dateRlt)
        val cmtDateApi: TextView = itemView.findViewById(R.id.cmtDateApi)
        val mtv_comment: TextView = itemView.findViewById(R.id.mtv_comment)
        val my_progress: ProgressBar = itemView.findViewById(R.id.my_progress)
        val my_playBtn: ImageView = itemView.findViewById(R.id.my_playBtn)
        val myImg: RoundedImageView = itemView.findViewById(R.id.myImg)
        val myComment: LinearLayout = itemView.findViewById(R.id.myComment)
        val comment_time: TextView = itemView.findViewById(R.id.comment_time)
        val mImgRlt: RelativeLayout = itemView.findViewById(R.id.mImgRlt)
        val mAudioRlt: RelativeLayout = itemView.findViewById(R.id.mAudioRlt)
        val commentRlt: LinearLayout = itemView.findViewById(R.id.commentRlt)
        val mAudio_playButton: ImageView = itemView.findViewById(R.id.mAudio_playButton)
        val mAudio_time: TextView = itemView.findViewById(R.id.mAudio_time)
        val mplay_seekBar: SeekBar = itemView.findViewById(R.id.mplay_seekBar)

    }


    /**
     * Turns a createdAt value into a label of weekday, day, short month and year. The output
     * formatter uses the device's default locale, so weekday and month names follow it. The result
     * is also the key for deciding whether consecutive comments share a day header. parse throws
     * ParseException on text that does not match the input pattern.
     */
    public fun changeDateFormate(date1: String): String {
        val inputPattern = "yyyy-MM-dd hh:mm:ss"
        val outputPattern = "EEEE dd MMM yyyy"
        val inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
        val outputFormat = SimpleDateFormat(outputPattern)

        val date = inputFormat.parse(date1)
        return outputFormat.format(date!!)

    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns a 24-hour "HH:mm" time.
     */
    public fun getTimeFromDate(date1: String): String {
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "HH:mm"
        val inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
        // Both formatters use the default time zone, so the clock time comes back unchanged: an
        // input ending in 09:30:00 gives 09:30.
        val outputFormat = SimpleDateFormat(outputPattern)

        val date = inputFormat.parse(date1)
        return outputFormat.format(date!!)

    }


    private fun setOnStateChangeListner() {
    }
}
