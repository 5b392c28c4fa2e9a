/*
 * Renders a chat-style comment thread in a RecyclerView, with one layout for comments whose
 * commentedById matches myMetId and another for everyone else. Each holder's bind method shows a
 * day header when the day string changes from the previous row, then switches on mimeType to show
 * an image, a video thumbnail, an audio bar or plain text, with a local time stamp from getDate.
 * Audio runs through two separate MediaPlayer channels, one for own rows and one for other rows,
 * and tapping play on one side first releases the other side's player. Each channel keeps the
 * playing row's position and holder, a preparing flag, and a Handler loop that moves the seek bar
 * every 100 ms while playing; its release path resets all of them.
 */
package com.milalio.activitymodule.alldetails.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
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
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.model.Comment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import uk.co.senab.photoview.PhotoView

/**
 * list is read by position on every bind and by some click handlers at tap time, so the owner must
 * notify the adapter after changing it. myMetId decides which layout each row gets.
 */
class NewCommentAdapter(val context: Context, val list: ArrayList<Comment>, val myMetId: String, var refresinterface: Refresinterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private  var flag=false
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; any value other than
     * VIEW_TYPE_ME inflates the other-user layout.
     */
    private val VIEW_TYPE_ME = 1
    private val VIEW_TYPE_OTHER = 2
    /**
     * Replaced by a new Dialog on every image tap and only read inside openZoomImageDialog, after
     * the assignment there.
     */
    lateinit var zoomImageDialog: Dialog
    /**
     * The two codes differ, so each Handler reacts only to its own tick message and removeMessages
     * on one never clears the other.
     */
    private val MSG_UPDATE_SEEK_BAR = 1845
    private val OTH_MSG_UPDATE_SEEK_BAR = 1846

    var postingSeekBarTimer: CountDownTimer? = null
    /**
     * Player for own-comment audio; null means no track is loaded. playingPosition and
     * playingHolder name the row it belongs to.
     */
    var mediaPlayer: MediaPlayer? = null
    private var mp: MediaPlayer? = null
    /**
     * Player for other users' audio, with its own position, holder and preparing flag, so the two
     * channels never share playback state.
     */
    var othermediaPlayer: MediaPlayer? = null
    /**
     * -1 means no own row owns the player. releaseMediaPlayer resets it to -1, so the next tap on
     * any row takes the start branch of the click handler.
     */
    private var playingPosition = -1
    private var playingHolder: MyViewHolder? = null
    private var otherplayingPosition = -1
    private var playingOtherHolder: OtherViewHolder? = null
    /**
     * True from setDataSource until the prepared callback runs; the click handlers check it so
     * they neither start nor refresh views for an unprepared player.
     */
    private var mediaPreparing = false
    private var otherPreparing = false

    /**
     * Self-repeating tick: each MSG_UPDATE_SEEK_BAR copies the player's current position into the
     * playing row's seek bar and queues the next message 100 ms later. The loop runs until
     * removeMessages is called. updatePlayingView calls it when the player is paused, and
     * updateNonPlayingView calls it when the playing row is reset, which happens before
     * mediaPlayer is set to null.
     */
    private var uiUpdateHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_SEEK_BAR) {
                playingHolder!!.mplay_seekBar.setProgress(mediaPlayer!!.currentPosition)
                sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
            }
        }
    }
    /**
     * Same 100 ms tick as uiUpdateHandler, driving the other-user row's seek bar from
     * othermediaPlayer.
     */
    private var otheruiUpdateHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == OTH_MSG_UPDATE_SEEK_BAR) {
                playingOtherHolder!!.other_play_seekBar.setProgress(othermediaPlayer!!.currentPosition)
                sendEmptyMessageDelayed(OTH_MSG_UPDATE_SEEK_BAR, 100)
            }
        }
    }

    /**
     * Holds the two halves of the last string formatted by getDate; it is assigned inside that
     * method's try block before its final read.
     */
    private lateinit var separated: List<String>

    /**
     * Inflates by view type only. onBindViewHolder later casts the holder by re-testing
     * commentedById, so both tests have to agree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder?=null
        holder = if (viewType == VIEW_TYPE_ME) {
            MyViewHolder(LayoutInflater.from(context).inflate(R.layout.my_comment_design, parent, false))
        } else {
            OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.other_comment_design, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = list[position]
        // tempPos is position minus one, clamped to 0 for the first row; position 0 gives 0 and
        // position 4 gives 3.
        var tempPos = position - 1
        if(tempPos==-1)
        {
            tempPos=tempPos+1
        }
        // Repeats getItemViewType's test. If the two ever disagreed for a row, the cast below
        // would throw ClassCastException.
        if (TextUtils.equals(comment.commentedById, myMetId)) {
            val holder1 = holder as MyViewHolder
            holder1.myBindData(comment, tempPos)
            // Only the row at playingPosition becomes playingHolder when it is bound.
            if (position == playingPosition) playingHolder = holder1
        } else {
            val holder1 = holder as OtherViewHolder
            holder1.otherBindData(comment, tempPos)
            // Same rebinding for the other-user channel, so later view updates for the playing
            // track write into this row.
            if (position == otherplayingPosition) playingOtherHolder = holder1
        }
    }

    override fun getItemViewType(position: Int): Int {
        val comment = list[position]
        // TextUtils.equals is null-aware. A null commentedById never matches the non-null myMetId
        // and gives VIEW_TYPE_OTHER.
        return if (TextUtils.equals(comment.commentedById, myMetId)) {
            VIEW_TYPE_ME
        } else {
            VIEW_TYPE_OTHER
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * When the recycled row is the one holding a player, its seek bar is disabled and zeroed and
     * the holder reference is cleared. The tick loop and later view updates then stop writing into
     * a view about to show another comment. The player itself keeps running, and onBindViewHolder
     * reattaches the holder if that position is bound again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (playingPosition == holder.adapterPosition) {
            if (playingHolder != null) updateNonPlayingView(playingHolder!!)
                playingHolder = null
            }else if (otherplayingPosition == holder.adapterPosition) {
                if (playingOtherHolder != null) otherupdateNonPlayingView(playingOtherHolder!!)
            playingOtherHolder = null
        }
    }

    /**
     * Callback the owner passes in as refresinterface; refreshcall takes no arguments and returns
     * nothing.
     */
    interface Refresinterface {
        fun refreshcall()
    }

    /**
     * Looks up the own-comment layout's views once per holder. Each as cast throws if the layout
     * lacks that id or uses a different view class.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateRlt = itemView.findViewById(R.id.dateRlt) as RelativeLayout
        val cmtDateApi = itemView.findViewById(R.id.cmtDateApi) as TextView
        val mtv_comment = itemView.findViewById(R.id.mtv_comment) as TextView
        val my_progress = itemView.findViewById(R.id.my_progress) as ProgressBar
        val my_playBtn = itemView.findViewById(R.id.my_playBtn) as ImageView
        val myImg = itemView.findViewById(R.id.myImg) as RoundedImageView
        val myComment = itemView.findViewById(R.id.myComment) as LinearLayout
        val comment_time = itemView.findViewById(R.id.comment_time) as TextView
        val mImgRlt = itemView.findViewById(R.id.mImgRlt) as RelativeLayout
        val mAudioRlt = itemView.findViewById(R.id.mAudioRlt) as RelativeLayout
        val commentRlt = itemView.findViewById(R.id.commentRlt) as LinearLayout
        val mAudio_playButton = itemView.findViewById(R.id.mAudio_playButton) as ImageView
        val mAudio_time = itemView.findViewById(R.id.mAudio_time) as TextView
        val mplay_seekBar = itemView.findViewById(R.id.mplay_seekBar) as SeekBar
        val comment_time_audio = itemView.findViewById(R.id.comment_time_audio) as TextView
        val my_iv_refresh = itemView.findViewById(R.id.my_iv_refresh) as ImageView

        /**
         * Binds one own comment: day header, media section chosen by mimeType, time stamps, audio
         * button state and listeners. Views are reused across rows, so each branch sets visibility
         * for every section it touches instead of relying on layout defaults.
         */
        internal fun myBindData(model: Comment, tempPos: Int) {
            Log.v("myMetId", myMetId)
            // The header shows for the first row and whenever changeDateFormate gives a different
            // day string than the previous row, so comments on the same day share one header above
            // the earliest. An unparsable createdAt makes changeDateFormate throw.
            if (model.createdAt.length > 0) {
                if (adapterPosition == 0) {
                    dateRlt.setVisibility(View.VISIBLE)
                    cmtDateApi.setText(changeDateFormate(model.createdAt))
                } else if (adapterPosition > 0) {
                    if (changeDateFormate(list[adapterPosition - 1].createdAt).equals(changeDateFormate(model.createdAt))) {
                        dateRlt.setVisibility(View.GONE)
                    } else {
                        dateRlt.setVisibility(View.VISIBLE)
                        cmtDateApi.setText(changeDateFormate(model.createdAt))
                    }
                }
            }

            // The logged-in user's ID comes from the stored user-info JSON, decoded on every bind.
            // The content block below runs only when the comment's author matches it.
            val gson = Gson()
            val usrString = MilaLio.dataManager.userInfo
            val data = gson.fromJson(usrString, UserInfoBean::class.java)
            val userId = data.data.userDetails.userID


            if (model.commentedById == userId) {
                myComment.setVisibility(View.VISIBLE)
                commentRlt.setVisibility(View.VISIBLE)
                // Clears any zoom listener left from an earlier image row bound to this holder;
                // only the image branch sets a new one.
                itemView.setOnClickListener(null)
                // Two image MIME strings are accepted. Tapping the row opens the full-screen zoom
                // dialog on attachmentUrl.
                if (model.mimeType == "image/*" || model.mimeType == "image/jpg") {
                    mImgRlt.setVisibility(View.VISIBLE)
                    my_playBtn.setVisibility(View.GONE)
                    mAudioRlt.setVisibility(View.GONE)
                    comment_time.setVisibility(View.VISIBLE)
                    if (model.comment.length != 0) {
                        mtv_comment.setVisibility(View.VISIBLE)
                        mtv_comment.setText(model.comment)
                    } else {
                        mtv_comment.setVisibility(View.GONE)
                    }
                    // progress_ true hides the spinner; false keeps it visible over the image.
                    if (model.progress_) {
                        my_progress.setVisibility(View.GONE)
                    } else {
                        my_progress.setVisibility(View.VISIBLE)
                    }
                    Glide.with(context).load(model.attachmentUrl).into(myImg)
                    itemView.setOnClickListener {
                        openZoomImageDialog(model.attachmentUrl!!)
                    }
                } else if (model.mimeType == "video/mp4") {
                    mImgRlt.setVisibility(View.VISIBLE)
                    mAudioRlt.setVisibility(View.GONE)
                    comment_time.setVisibility(View.VISIBLE)
                    // Video rows load the thumbnail URL, not the video itself; my_playBtn hands
                    // the file to an external player.
                    Glide.with(context).load(model.videoThumbUrl).into(myImg)

                    if (model.comment.length != 0) {
                        mtv_comment.setVisibility(View.VISIBLE)
                        mtv_comment.setText(model.comment)
                    } else {
                        mtv_comment.setVisibility(View.GONE)
                    }
                    // For video, the spinner and play button swap: progress_ true shows only the
                    // button, false shows only the spinner.
                    if (model.progress_) {
                        my_progress.setVisibility(View.GONE)
                        my_playBtn.setVisibility(View.VISIBLE)
                    } else {
                        my_progress.setVisibility(View.VISIBLE)
                        my_playBtn.setVisibility(View.GONE)
                    }
                } else if (model.mimeType == "audio/*") {
                    mtv_comment.setVisibility(View.GONE)
                    comment_time.setVisibility(View.GONE)
                    Log.v("duration123","" + model.media_duration)
                    // media_duration is split on ':' and needs three parts, otherwise times[2]
                    // throws. A "00" hour is dropped: "00:03:15" shows "03:15", while "01:02:03"
                    // shows all three parts.
                    if (model.media_duration.length != 0) {
                        var times = model.media_duration.split(":").toTypedArray()
                        val H = times[0]
                        val M = times[1]
                        val S = times[2]

                        Log.v("timeformate",times[0]+":"+times[1]+times[2])
                        if(times[0] != "00"){
                            mAudio_time.setText(times[0]+":"+times[1]+":"+times[2])
                        }else{
                            mAudio_time.setText(times[1]+":"+times[2])
                        }
                    }
                    mAudioRlt.setVisibility(View.VISIBLE)
                    comment_time.setVisibility(View.GONE)
                    mImgRlt.setVisibility(View.GONE)
                } else {
                    if (model.comment.length > 0) {
                        mtv_comment.setVisibility(View.VISIBLE)
                        mtv_comment.setText(model.comment)
                        mAudioRlt.setVisibility(View.GONE)
                        comment_time.setVisibility(View.VISIBLE)
                        mImgRlt.setVisibility(View.GONE)
                    } else {
                        mAudioRlt.setVisibility(View.GONE)
                        comment_time.setVisibility(View.VISIBLE)
                        mImgRlt.setVisibility(View.GONE)
                        mtv_comment.setVisibility(View.GONE)
                    }
                }
                // Audio rows hide comment_time and use comment_time_audio, which is filled for
                // every row that has a createdAt. getDate returns an empty string for a timestamp
                // it cannot parse.
                if (model.createdAt.length > 0 && model.mimeType != "audio/*"){
                    comment_time.setText(getDate(model.createdAt))
                    comment_time.setVisibility(View.VISIBLE)

                    }else {
                    comment_time.setVisibility(View.GONE)
                    }
                    if (model.createdAt.length > 0) {
                        comment_time_audio.setText(getDate(model.createdAt))
                        comment_time_audio.setVisibility(View.VISIBLE)
                    } else {
                        comment_time_audio.setVisibility(View.GONE)
                    }

                    // Reads the list at tap time using the current adapterPosition. It asks any
                    // installed app to view that attachmentUrl as video/mp4, granting read
                    // permission.
                    my_playBtn.setOnClickListener({
                        val commentModel = list[adapterPosition]
                        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(commentModel.attachmentUrl), "video/mp4").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    })
                }
            mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                    R.drawable.ic_play_button))

            // The seek bar starts from the model's stored maxDuration and progress. Equal values,
            // such as both 0, count as finished: the row shows the play icon and rewinds the bar
            // to 0. Any other pair shows the pause icon.
            mplay_seekBar.max = model.maxDuration
            mplay_seekBar.progress = model.progress

            if (model.maxDuration == model.progress)
            {

                mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                        R.drawable.ic_play_button))
                mplay_seekBar.progress = 0
            }else{
                mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                        R.drawable.ic_pause))
            }



            // Tap logic for own audio. The other channel is released first, so two players never
            // sound together. A tap on the row that owns the player toggles pause and start,
            // ignoring start while preparing. A tap on another row resets the old row's view,
            // releases the old player and starts the new URL; while preparing, the prepared
            // callback updates the view instead. Example: nothing is playing and row 3 is tapped.
            // playingPosition is -1, so row 3 becomes the holder and preparation begins.
            mAudio_playButton.setOnClickListener {
                otherstopPlayer()
                // Gives the same-row branch a player to query. In the new-row branch this instance
                // is released straight away.
                if (mediaPlayer == null) mediaPlayer = MediaPlayer()
                if (adapterPosition == playingPosition) {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                    } else if (!mediaPreparing) {
                        mediaPlayer!!.start()
                    }
                } else {
                    playingPosition = adapterPosition
                    if (mediaPlayer != null) {
                        if (playingHolder != null) updateNonPlayingView(playingHolder!!)
                        mediaPlayer!!.release()
                    }
                    playingHolder = this
                    startMediaPlayer(model.attachmentUrl)
                }
                if (mediaPlayer != null && !mediaPreparing) updatePlayingView()
            }

            if (mplay_seekBar != null){
            // Only user drags seek. Progress set by the tick loop arrives with fromUser false, so
            // it never feeds back into seekTo. With no player, the ?. call skips the seek.
            mplay_seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        System.out.println("in fromuser");
                        mediaPlayer?.seekTo(progress);
                    } else {
                        System.out.println("else fromuser");
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
                }
        }
    }

    /**
     * Looks up the other-user layout's views, which add the author's name and avatar; the same
     * cast rules apply as in MyViewHolder.
     */
    inner class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val other_tv_comment = itemView.findViewById(R.id.other_tv_comment) as TextView
        val cmtDateApi = itemView.findViewById(R.id.cmtDateApi_other) as TextView
        val otherAudioRlt = itemView.findViewById(R.id.otherAudioRlt) as RelativeLayout
        val dateRlt_other = itemView.findViewById(R.id.dateRltOther) as RelativeLayout
        val otherUserInfoRlt = itemView.findViewById(R.id.otherUserInfoRlt) as LinearLayout
        val other_comment_time = itemView.findViewById(R.id.other_comment_time) as TextView
        val otherCommentLnr = itemView.findViewById(R.id.otherCommentLnr) as LinearLayout
        val otherImgRlt = itemView.findViewById(R.id.otherImgRlt) as RelativeLayout
        val other_playBtn = itemView.findViewById(R.id.other_playBtn) as ImageView
        val other_progress = itemView.findViewById(R.id.other_progress) as ProgressBar
        val otherImg = itemView.findViewById(R.id.otherImg) as RoundedImageView
        val other_mAudio_time = itemView.findViewById(R.id.other_mAudio_time) as TextView
        val other_playButton = itemView.findViewById(R.id.other_playButton) as ImageView
        val other_play_seekBar = itemView.findViewById(R.id.other_play_seekBar) as SeekBar
        val otherUserName = itemView.findViewById(R.id.otherUserName) as TextView
        val otherUserInfo = itemView.findViewById(R.id.otherUserInfo) as CircleImageView
        val other_iv_refresh = itemView.findViewById(R.id.other_iv_refresh) as ImageView

        /**
         * Binds one comment by another user. Unlike myBindData, it does not check the stored user
         * ID, and the day-header test runs after the media section.
         */
        internal fun otherBindData(oterUserModal: Comment, tempPos: Int) {
            otherCommentLnr.setVisibility(View.VISIBLE)
            itemView.setOnClickListener(null)
            // The avatar shows ic_annonymus while profilePicture loads.
            Glide.with(context).load(oterUserModal.profilePicture).placeholder(R.drawable.ic_annonymus).into(otherUserInfo)

            if (oterUserModal.mimeType == "image/*" || oterUserModal.mimeType == "image/jpg") {
                otherImgRlt.setVisibility(View.VISIBLE)
                other_playBtn.setVisibility(View.GONE)
                otherAudioRlt.setVisibility(View.GONE)
                otherImg.setVisibility(View.VISIBLE)
                if (oterUserModal.comment.length != 0) {
                    other_tv_comment.setVisibility(View.VISIBLE)
                    other_tv_comment.setText(oterUserModal.comment)
                } else {
                    other_tv_comment.setVisibility(View.GONE)
                }

                if (oterUserModal.progress_) {
                    other_progress.setVisibility(View.GONE)
                } else {
                    other_progress.setVisibility(View.VISIBLE)
                }
                Glide.with(context).load(oterUserModal.attachmentUrl).into(otherImg)
                itemView.setOnClickListener {
                    openZoomImageDialog(oterUserModal.attachmentUrl!!)
                }
            } else if (oterUserModal.mimeType == "video/mp4") {
                otherImgRlt.setVisibility(View.VISIBLE)
                // Shows the play button at once; the progress_ check below may hide it again.
                other_playBtn.setVisibility(View.VISIBLE)
                otherAudioRlt.setVisibility(View.GONE)
                Glide.with(context).load(oterUserModal.videoThumbUrl).into(otherImg)
                if (oterUserModal.comment.length != 0) {
                    other_tv_comment.setVisibility(View.VISIBLE)
                    other_tv_comment.setText(oterUserModal.comment)
                } else {
                    other_tv_comment.setVisibility(View.GONE)
                }

                if (oterUserModal.progress_) {
                    other_progress.setVisibility(View.GONE)
                    other_playBtn.setVisibility(View.VISIBLE)
                } else {
                    other_progress.setVisibility(View.VISIBLE)
                    other_playBtn.setVisibility(View.GONE)
                }

            } else if (oterUserModal.mimeType == "audio/*") {
                // The raw duration is set first, so an empty media_duration leaves the label
                // empty. A non-empty one is reformatted below with the same three-part rule as own
                // rows.
                other_mAudio_time.setText(oterUserModal.media_duration)
                other_tv_comment.setVisibility(View.GONE)
                if (oterUserModal.media_duration.length != 0) {
                    var times = oterUserModal.media_duration.split(":").toTypedArray()
                    val H = times[0]
                    val M = times[1]
                    val S = times[2]

                    Log.v("timeformate",times[0]+":"+times[1]+times[2])
                    if(times[0] != "00"){
                        other_mAudio_time.setText(times[0]+":"+times[1]+":"+times[2])
                    }else{
                        other_mAudio_time.setText(times[1]+":"+times[2])
                    }
                }
                otherAudioRlt.setVisibility(View.VISIBLE)
                otherImgRlt.setVisibility(View.GONE)
            } else {
                if (oterUserModal.comment.length != 0) {
                    other_tv_comment.setVisibility(View.VISIBLE)
                    other_tv_comment.setText(oterUserModal.comment)
                    otherAudioRlt.setVisibility(View.GONE)
                    otherImgRlt.setVisibility(View.GONE)
                } else {
                    other_tv_comment.setVisibility(View.GONE)
                    otherAudioRlt.setVisibility(View.GONE)
                    otherImgRlt.setVisibility(View.GONE)
                }
            }
            // Other-user rows have one time label for every media type; an empty createdAt hides
            // it.
            if (oterUserModal.createdAt.length > 0) {
                other_comment_time.setText(getDate(oterUserModal.createdAt))
                other_comment_time.setVisibility(View.VISIBLE)
            } else {
                other_comment_time.setVisibility(View.GONE)
            }

            // Same day-header rule as own rows, compared against the previous list entry whoever
            // wrote it.
            if (oterUserModal.createdAt.length > 0)
            {
                if (adapterPosition == 0) {
                    dateRlt_other.setVisibility(View.VISIBLE)
                    cmtDateApi.setText(changeDateFormate(oterUserModal.createdAt))
                } else if (adapterPosition > 0) {
                    if (changeDateFormate(list[adapterPosition - 1].createdAt).equals(changeDateFormate(oterUserModal.createdAt))) {
                        dateRlt_other.setVisibility(View.GONE)
                    } else {
                        dateRlt_other.setVisibility(View.VISIBLE)
                        cmtDateApi.setText(changeDateFormate(oterUserModal.createdAt))
                    }
                }
            }

            otherUserName.setText("@"+oterUserModal.username)

            // Opens the attachmentUrl captured at bind time in an external video player.
            other_playBtn.setOnClickListener({
                val commentModel = list[adapterPosition]
                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(oterUserModal.attachmentUrl), "video/mp4").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            })

            other_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                    R.drawable.ic_play_button))
            other_play_seekBar.max = oterUserModal.maxDuration
            other_play_seekBar.progress = oterUserModal.progress
            if (oterUserModal.maxDuration == oterUserModal.progress) {
                other_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                        R.drawable.ic_play_button))
                other_play_seekBar.progress = 0
            }else{
                other_playButton.setImageDrawable(ContextCompat.getDrawable(this@NewCommentAdapter.context,
                        R.drawable.ic_pause))
            }
            // Mirror of the own-row tap logic on othermediaPlayer; it releases the own-comment
            // player first.
            other_playButton.setOnClickListener({
                stopPlayer()
                if (othermediaPlayer == null) othermediaPlayer = MediaPlayer()
                if (adapterPosition == otherplayingPosition) {
                    if (othermediaPlayer!!.isPlaying) {
                        othermediaPlayer!!.pause()
                    } else if (!otherPreparing) {
                        othermediaPlayer!!.start()
                    }
                } else {
                    otherplayingPosition = adapterPosition
                    if (othermediaPlayer != null) {
                        if (playingOtherHolder != null) otherupdateNonPlayingView(playingOtherHolder!!)
                        othermediaPlayer!!.release()
                    }
                    playingOtherHolder = this
                    otherstartMediaPlayer(oterUserModal.attachmentUrl)
                }
                if (othermediaPlayer != null && !otherPreparing) otherupdatePlayingView()
            })

            if (other_play_seekBar != null){
                // Drag-only seeking, as on own rows, applied to othermediaPlayer.
                other_play_seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser) {
                            System.out.println("in fromuser");
                            othermediaPlayer?.seekTo(progress);
                        } else {
                            System.out.println("else fromuser");
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {

                    }
                })
            }
        }
    }





    /**
     * prepareAsync() returns at once, and the prepared listener starts playback when the remote
     * file is ready. An IOException is printed and shown to the user, and the player is released.
     */
    private fun startMediaPlayer(audioRes: String?) {
        // Replaces the reference with a fresh player. The tap handler has already released the
        // previous one before calling here.
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(audioRes)
            // Set before preparation so taps during loading neither start the player nor refresh
            // the view. The callback clears it and refreshes the row if a holder is still
            // attached.
            mediaPreparing = true
            Utility.playWhenPrepared(mediaPlayer!!) {
                mediaPreparing = false
                if (playingHolder != null) updatePlayingView()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "Unable to play audio", Toast.LENGTH_SHORT).show()
            releaseMediaPlayer()
            return
        }
        // Registered only after setDataSource succeeds. At the end of the track the player is
        // released, which puts the row back to the play icon and sets playingPosition to -1.
        mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                releaseMediaPlayer()
            }
        })
    }

    /**
     * Shared end state for completion, errors and stopPlayer. The row view is reset first, while
     * playingHolder still matches, so tick messages are removed before mediaPlayer becomes null
     * and the handler could no longer read it.
     */
    private fun releaseMediaPlayer() {
        if (playingHolder != null) updateNonPlayingView(playingHolder!!)
        mediaPlayer!!.release()
        mediaPlayer = null
        playingPosition = -1
        mediaPreparing = false
    }

    /**
     * Called after a tap or from the prepared callback, and needs both playingHolder and
     * mediaPlayer set. It sizes the seek bar to the duration in milliseconds, the unit the tick
     * loop and seekTo also use. It then starts the tick loop with the pause icon if playing, or
     * stops it with the play icon if paused.
     */
    private fun updatePlayingView() {
        playingHolder!!.mplay_seekBar.max = mediaPlayer!!.duration
        playingHolder!!.mplay_seekBar.progress = mediaPlayer!!.currentPosition
        playingHolder!!.mplay_seekBar.isEnabled = true

        if (mediaPlayer!!.isPlaying) {
            uiUpdateHandler!!.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
            playingHolder!!.mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause))
        }
        else {
            uiUpdateHandler!!.removeMessages(MSG_UPDATE_SEEK_BAR)
            playingHolder!!.mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_button))
        }
    }

    /**
     * Disables and zeroes a row's seek bar. The tick loop is stopped only when this holder is the
     * current playingHolder.
     */
    private fun updateNonPlayingView(holder: MyViewHolder) {
        if (holder === playingHolder) uiUpdateHandler!!.removeMessages(MSG_UPDATE_SEEK_BAR)
        holder.mplay_seekBar.isEnabled = false
        holder.mplay_seekBar.progress = 0
        playingHolder!!.mAudio_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_button))
    }

    /**
     * Called by the other channel's tap handler; releases the own-comment player if one exists and
     * does nothing when idle.
     */
    fun stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer()
        }
    }
    /**
     * Same asynchronous prepare and IOException handling as startMediaPlayer, but for the
     * other-user player.
     */
    private fun otherstartMediaPlayer(audioRes: String?) {
        othermediaPlayer = MediaPlayer()
        try {
            othermediaPlayer!!.setDataSource(audioRes)
            // As for the own player, this flag blocks toggling until the prepared callback clears
            // it.
            otherPreparing = true
            Utility.playWhenPrepared(othermediaPlayer!!) {
                otherPreparing = false
                if (playingOtherHolder != null) otherupdatePlayingView()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "Unable to play audio", Toast.LENGTH_SHORT).show()
            otherreleaseMediaPlayer()
            return
        }
        // At the end of the track the other player is released and its row reset.
        othermediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                otherreleaseMediaPlayer()
            }
        })
    }

    /**
     * Resets the other-user row, releases the player, and clears its position and preparing flag,
     * in the same order as releaseMediaPlayer.
     */
    private fun otherreleaseMediaPlayer() {
        if (playingOtherHolder != null) otherupdateNonPlayingView(playingOtherHolder!!)
        othermediaPlayer!!.release()
        othermediaPlayer = null
        otherplayingPosition = -1
        otherPreparing = false
    }

    /**
     * Same seek-bar sizing and tick start or stop as updatePlayingView, for the other-user row.
     */
    private fun otherupdatePlayingView() {
        playingOtherHolder!!.other_play_seekBar.max = othermediaPlayer!!.duration
        playingOtherHolder!!.other_play_seekBar.progress = othermediaPlayer!!.currentPosition
        playingOtherHolder!!.other_play_seekBar.isEnabled = true

        if (othermediaPlayer!!.isPlaying) {
            otheruiUpdateHandler!!.sendEmptyMessageDelayed(OTH_MSG_UPDATE_SEEK_BAR, 100)
            playingOtherHolder!!.other_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause))
        }
        else {
            otheruiUpdateHandler!!.removeMessages(OTH_MSG_UPDATE_SEEK_BAR)
            playingOtherHolder!!.other_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_button))
        }
    }

    /**
     * Other-channel counterpart of updateNonPlayingView; it removes only OTH_MSG_UPDATE_SEEK_BAR
     * messages.
     */
    private fun otherupdateNonPlayingView(holder: OtherViewHolder) {
        if (holder === playingOtherHolder) otheruiUpdateHandler!!.removeMessages(OTH_MSG_UPDATE_SEEK_BAR)
        holder.other_play_seekBar.isEnabled = false
        holder.other_play_seekBar.progress = 0
        playingOtherHolder!!.other_playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_button))
    }

    /**
     * Called by the own-comment tap handler before it starts or toggles its own player.
     */
    fun otherstopPlayer() {
        if (othermediaPlayer != null) {
            otherreleaseMediaPlayer()
        }
    }


    /**
     * Each call builds a new full-screen Dialog with a transparent background and loads the image
     * URL into a PhotoView, which handles pinch zoom. The back icon dismisses the dialog.
     */
    private fun openZoomImageDialog(image:String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        val window = zoomImageDialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }

        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        // Copies the dialog window's current attributes and overrides only width and height with
        // MATCH_PARENT, so the other attributes are kept.
        val WMLP = WindowManager.LayoutParams()
        WMLP.copyFrom(zoomImageDialog.getWindow()?.getAttributes())
        WMLP.width = ViewGroup.LayoutParams.MATCH_PARENT
        WMLP.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (window != null) {
            window.setAttributes(WMLP)
        }

        val img_enlarge = zoomImageDialog.findViewById<View>(R.id.img_enlarge) as PhotoView
        val iv_back = zoomImageDialog.findViewById<View>(R.id.iv_back) as ImageView
        Glide.with(context).load(image).into(img_enlarge)

        iv_back.setOnClickListener {
            zoomImageDialog.dismiss()
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        zoomImageDialog.show()

    }

    /**
     * Turns a "yyyy-MM-dd hh:mm:ss" timestamp into a day label (full weekday name, two-digit day,
     * short month, year), used both to compare neighbouring rows and to fill the header. Output
     * uses the default locale and time zone. Nothing here catches ParseException, so an unparsable
     * string throws to the caller.
     */
    fun changeDateFormate(date1: String): String {
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
        @SuppressLint("SimpleDateFormat")
        val output = SimpleDateFormat("EEEE dd MMM yyyy")
        val d = sdf.parse(date1)!!
        val formattedTime = output.format(d)
        return formattedTime
    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns the 24-hour
     * "HH:mm" time.
     */
    @Throws(ParseException::class)
    fun getTimeFromDate(date1: String): String {
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        @SuppressLint("SimpleDateFormat")
        val output = SimpleDateFormat("HH:mm")
        val d = sdf.parse(date1)!!
        val formattedTime = output.format(d)
        return formattedTime
    }

    /**
     * Parses ourDate as UTC "yyyy-MM-dd HH:mm:ss", formats it in the device time zone as
     * "MM-dd-yyyy HH:mm", and returns only the part after the space. For example "… 14:05:00"
     * becomes "19:35" on a UTC+5:30 device. Any exception is swallowed, so a bad input returns an
     * empty string. separated is only read after a successful parse.
     */
    fun getDate(ourDate: String): String {
        try {
            @SuppressLint("SimpleDateFormat") val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val value = formatter.parse(ourDate)

            @SuppressLint("SimpleDateFormat") val dateFormatter = SimpleDateFormat("MM-dd-yyyy HH:mm") //this format changeable
            dateFormatter.timeZone = TimeZone.getDefault()
            val dt = dateFormatter.format(value)
            // The output pattern has exactly one space, so the split gives two parts: the date,
            // then the time.
            separated = dt.split(" ")
            val amPM = separated[0] + separated[1]
            Log.v("separated", "" + separated[0] + "------------------" + separated[1])
        } catch (e: Exception) {
            return ""
        }

        return separated[1]
    }
}
