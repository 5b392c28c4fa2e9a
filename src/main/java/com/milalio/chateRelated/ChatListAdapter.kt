/*
 * Renders a chat conversation in a RecyclerView. Rows whose user_id matches myMetId get the
 * right-hand layout and all others get the left-hand layout, and each row binds text, image,
 * video-thumbnail or audio content. Video taps and some file taps go to the host through
 * AudioPlayerListner, while image taps open a full-screen zoom dialog built here. Audio uses two
 * separate MediaPlayer slots, one per side, and pressing play on one side first releases the other
 * side's player. While a slot plays, its Handler re-posts itself every 100 ms to copy the player
 * position into that row's seek bar, until a pause, completion or recycle removes the pending
 * message.
 */
package com.milalio.chateRelated

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.format.DateFormat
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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import uk.co.senab.photoview.PhotoView

/**
* it is use for describe adapter which shows chat and if attachment
* so those are image Chat and Video play here
*
 */
class ChatListAdapter(
    val context: Context,
    val chatList: ArrayList<ChatModal>,
    val myMetId: String,
    val paginationListner: AudioPlayerListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Player for audio sent by other users; it is null whenever nothing from that side is loaded.
     * It is created in the play-button handler or in otherstartMediaPlayer, and cleared in
     * otherreleaseMediaPlayer.
     */
    var othermediaPlayer: MediaPlayer? = null
    /**
     * Player for audio sent by the current user, with the same lifecycle as othermediaPlayer:
     * created on play, and set back to null by releaseMediaPlayer on completion, on stop, or when
     * preparation fails.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_TYPE_ME inflates the other-user layout.
     */
    private val VIEW_TYPE_ME = 1
    private val VIEW_TYPE_OTHER = 2
    /**
     * Handler message codes; the two are distinct so that each handler reposts and removes only
     * its own seek-bar tick.
     */
    private val MSG_UPDATE_SEEK_BAR = 1845
    private val OTH_MSG_UPDATE_SEEK_BAR = 1846
    private var mp: MediaPlayer? = null
    var postingSeekBarTimer: CountDownTimer? = null

    /**
     * Assigned each time openZoomImageDialog runs, so it always refers to the most recently opened
     * zoom dialog.
     */
    lateinit var zoomImageDialog: Dialog
     /**
      * The row currently bound to the playing or preparing audio on each side. Player callbacks
      * and the handlers write to these, so they are cleared when that row is recycled.
      */
     private var playingHolder: MyViewHolder? = null
     private var playingOtherHolder: OtherViewHolder? = null
    /**
     * Parsed once, at construction, from the JSON string held by MilaLio.dataManager.userInfo,
     * using Gson.
     */
    val userInfo: UserInfoBean = (Gson().fromJson<UserInfoBean>(
        MilaLio.dataManager.userInfo,
        UserInfoBean::class.java
    ))
    /**
     * Adapter position of the row whose audio is loaded on each side, or -1 when none is; compared
     * with adapterPosition to tell a pause/resume click from a new selection.
     */
    private var playingPosition = -1
    private var otherplayingPosition = -1
    /**
     * True between setDataSource and the prepared callback, so clicks in that window neither start
     * the player nor read its duration.
     */
    private var mediaPreparing = false
    private var otherPreparing = false
    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so ticks run on that
     * thread. Each tick sets the seek bar to the current position in milliseconds and schedules
     * the next one 100 ms later. This loop continues until updatePlayingView or
     * updateNonPlayingView removes the message.
     */
    private var uiUpdateHandler: Handler? = object : Handler() {

        override fun handleMessage(msg: Message) {
            // Only the code this handler's owner posts is acted on; any other message is ignored
            // and stops the loop.
            if (msg.what == MSG_UPDATE_SEEK_BAR) {
                playingHolder!!.mplay_seekBar.progress = mediaPlayer!!.currentPosition

                sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
            }
        }
    }
    /**
     * Same 100 ms seek-bar loop as uiUpdateHandler, but it reads othermediaPlayer and writes to
     * playingOtherHolder.
     */
    private var otheruiUpdateHandler: Handler? = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == OTH_MSG_UPDATE_SEEK_BAR) {
                playingOtherHolder!!.other_play_seekBar.progress = othermediaPlayer!!.currentPosition

                sendEmptyMessageDelayed(OTH_MSG_UPDATE_SEEK_BAR, 100)
            }
        }
    }

    /**
     * the description is used to create view func according to array index wise
     * apply column for different type of view me and other
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        index: Int
    ): RecyclerView.ViewHolder {
        // The index argument is the value returned by getItemViewType, not a list position.
        if (index == VIEW_TYPE_ME) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.my_chat, viewGroup, false)
            return MyViewHolder(view)

        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.other_chat, viewGroup, false)
            return OtherViewHolder(view)
        }
    }

    /**
     * Scratch values shared by every bound row; myBindData overwrites them on each bind, so they
     * hold only the most recent row's date text and timestamp string.
     */
    private var topDate = ""
    private var timeString = ""

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        holdPosition: Int
    ) {
        // The item is read at the real position first. The position later handed to bind and to
        // the video listener is one less, except that row 0 stays 0. For example, holdPosition 3
        // gives 2, while holdPosition 0 becomes -1 and is raised back to 0.
        var position = holdPosition
        val chatModal = chatList[position]
        position -= 1
        if (position == -1)
            position += 1
        // The holder cast uses the same user_id test as getItemViewType, so the holder type
        // created for this row matches the cast.
        if (TextUtils.equals(chatModal.user_id, myMetId)) {
            (holder as MyViewHolder).myBindData(chatModal, position)

        } else {

            (holder as OtherViewHolder).otherBindData(chatModal, position)
        }
    }

    /**
     * A recycled holder may be reused for another message, so if it was the playing row its seek
     * bar and icon are reset, and the reference is dropped so later callbacks skip it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // The "me" slot is checked first. A holder is reset on the "other" side only when its
        // position does not match the "me" slot's playingPosition.
        if (playingPosition == holder.adapterPosition) {
            if (playingHolder != null)
                updateNonPlayingView(playingHolder!!)
            playingHolder = null

        } else if (otherplayingPosition == holder.adapterPosition) {

            if (playingOtherHolder != null)
                otherupdateNonPlayingView(playingOtherHolder!!)
            playingOtherHolder = null
        }
    }

    /**
     * Compares with TextUtils.equals, which treats two nulls as equal, so a null user_id matches a
     * null myMetId.
     */
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.equals(chatList[position].user_id, myMetId)) {
            VIEW_TYPE_ME
        } else
            VIEW_TYPE_OTHER
    }

    override fun getItemCount(): Int {
        return chatList.size
    }

    /**
     * Holds the views of a message sent by the current user; the seek-bar and play-button fields
     * are read by the adapter's playback methods through playingHolder.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val my_progress: ProgressBar = itemView.findViewById(R.id.my_progress)
        val iv_my_side_img: RoundedImageView = itemView.findViewById(R.id.iv_my_side_img)
        val iv_msg_tick: ImageView = itemView.findViewById(R.id.iv_msg_tick)
        val ly_my_image_view: RelativeLayout = itemView.findViewById(R.id.ly_my_image_view)
        val my_date_time_: TextView = itemView.findViewById(R.id.my_date_time_)

        val txt_my_msg: TextView = itemView.findViewById(R.id.txt_my_msg)
        val my_playBtn: ImageView = itemView.findViewById(R.id.my_playBtn)
        val mAudioRlt: RelativeLayout = itemView.findViewById(R.id.mAudioRlt)
        /**
         * Its max and progress are in milliseconds once updatePlayingView has run, because they
         * are set from the player's duration and currentPosition.
         */
        val mplay_seekBar: SeekBar = itemView.findViewById(R.id.mplay_seekBar) as SeekBar
        val mAudio_playButton: ImageView = itemView.findViewById(R.id.mAudio_playButton)
        val dateRlt: RelativeLayout = itemView.findViewById(R.id.dateRlt)
        val cmtDateApi: TextView = itemView.findViewById(R.id.cmtDateApi)
        val lnr_sending_time: LinearLayout = itemView.findViewById(R.id.lnr_sending_time)

        val comment_time_audio: TextView = itemView.findViewById(R.id.comment_time_audio)
        val iv_msg_tick_audio: ImageView = itemView.findViewById(R.id.iv_msg_tick_audio)
        val mAudio_time: TextView = itemView.findViewById(R.id.mAudio_time)



        /**
         * Binds a message sent by the current user.
         */

         internal fun myBindData(commentModal: ChatModal, position: Int) {
            //Date
            if (commentModal.timestamp.toString().isNotEmpty()) {
                // The date header appears above row 0 and above any row whose calendar day differs
                // from the previous row's. Days are compared as formatted strings, so two
                // timestamps on the same local day produce identical text and the header stays
                // hidden.
                if (adapterPosition == 0) {
                    Log.v("position", "" + adapterPosition)
                    dateRlt.visibility = View.VISIBLE
                    timeString = "" + commentModal.timestamp
                    if (timeString.length != 0) {
                        topDate = getDateFromTimeStamp(timeString.toLong())
                        cmtDateApi.text = topDate
                    }
                } else if (adapterPosition > 0) {
                    // The header is hidden first and shown again only when the previous row falls
                    // on a different day.
                    dateRlt.visibility = View.GONE
                    // Reads the neighbour straight from chatList by adapter position, so the
                    // comparison follows list order, not the position argument.
                    val preposition = adapterPosition - 1
                    val previousTime = chatList[preposition].timestamp.toString()
                    if (previousTime.length != 0) {
                        val previousDate = getDateFromTimeStamp(previousTime.toLong())
                        timeString = "" + commentModal.timestamp
                        if (timeString.length != 0) {
                            val currentDate = getDateFromTimeStamp(timeString.toLong())

                            // Example: a timestamp at 09:00 and one at 23:59 on the same day both
                            // format to the same "EEEE dd MMM yyyy" string, so no header appears
                            // between them.
                            if (previousDate == currentDate) {
                                dateRlt.visibility = View.GONE
                            } else {
                                dateRlt.visibility = View.VISIBLE
                                if (timeString.length != 0) {
                                    cmtDateApi.text = getDateFromTimeStamp(timeString.toLong())
                                }
                            }
                        }
                    }
                }
            }


            val messageModal = commentModal

            // The type string picks one of three layouts: "Audio" shows the player bar, "Video"
            // shows a thumbnail with a play overlay, and anything else is treated as text with an
            // optional image.
            if ("Audio" == messageModal.type){

                ly_my_image_view.visibility = View.GONE



                // media_duration is split on ":" and three parts are read, so the value is
                // expected as hh:mm:ss.
                if (commentModal.media_duration?.length != 0) {
                    val timeformate = commentModal.media_duration?.split(":")?.toTypedArray()
                    Log.v(
                        "timeformate",
                        "${timeformate?.get(0)}" + ":" + "${timeformate?.get(1)}" + "${timeformate?.get(2)}"
                    )

                    // The hour part is dropped when it is "00". For example, "00:03:15" displays
                    // as "03:15", while "01:03:15" displays in full.
                    if (timeformate?.get(0) != null && timeformate[0] != "00") {
                        mAudio_time.setText(
                            "${timeformate?.get(0)}" + ":" + "${timeformate?.get(1)}" + ":" + "${timeformate?.get(
                                2
                            )}"
                        )
                    } else {
                        mAudio_time.setText(
                            "${timeformate?.get(1)}" + ":" + "${timeformate?.get(
                                2
                            )}"
                        )
                    }
                }

                mAudioRlt.visibility = View.VISIBLE
                lnr_sending_time.visibility = View.GONE
                txt_my_msg.visibility = View.GONE
            }
            else if("Video"==messageModal.type){

                // The thumbnail path is built from the message's image_url appended to a fixed
                // video-thumbnail base URL. The spinner shows until Glide reports success or
                // failure.
                ly_my_image_view.visibility = View.VISIBLE
                mAudioRlt.visibility = View.GONE
                my_playBtn.visibility = View.VISIBLE
                my_progress.visibility = View.VISIBLE
                lnr_sending_time.visibility = View.VISIBLE


                val finalurl =
                    "https://cdn.example/uploads/message_attachment/video_thumb/" + messageModal.image_url
                Log.v("finalurl", finalurl)


                // Both listener callbacks return false, so Glide still applies the loaded image or
                // failure state to the target; the listener only hides the spinner.
                Glide.with(context)
                    .load(finalurl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            my_progress.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            my_progress.visibility = View.GONE
                            return false
                        }
                    })
                    .apply(RequestOptions().placeholder(R.drawable.app_ico))
                    .into(iv_my_side_img)

                // An empty caption hides the text view; both inner branches assign the same text.
                if (messageModal.message.length != 0) {
                    txt_my_msg.visibility = View.VISIBLE
                    if (messageModal.message.length < 5) {
                        txt_my_msg.text = messageModal.message.toString()
                    } else {
                        txt_my_msg.text = messageModal.message
                    }
                } else {
                    txt_my_msg.visibility = View.GONE
                }

            }
            else {

                // Default layout: text only, with the image container shown again below when
                // image_url is non-empty.
                ly_my_image_view.visibility = View.GONE
                mAudioRlt.visibility = View.GONE
                my_playBtn.visibility = View.GONE
                my_progress.visibility = View.GONE
                lnr_sending_time.visibility = View.VISIBLE
                if (messageModal.message.length != 0) {
                    txt_my_msg.visibility = View.VISIBLE
                    if (messageModal.message.length < 5) {
                        txt_my_msg.text = messageModal.message.toString()
                    } else {
                        txt_my_msg.text = messageModal.message
                    }
                } else {
                    txt_my_msg.visibility = View.GONE
                }



                // Here image_url is loaded as given, with no base URL prepended, unlike the video
                // thumbnail path.
                if (messageModal.image_url.length != 0) {
                    ly_my_image_view.visibility = View.VISIBLE
                    my_progress.visibility = View.VISIBLE
                    Glide.with(context)
                        .load(messageModal.image_url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                my_progress.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                my_progress.visibility = View.GONE
                                return false
                            }
                        })
                        .apply(RequestOptions().placeholder(R.drawable.app_ico))
                        .into(iv_my_side_img)
                }
            }

                // msg_read_tick picks the tick icon: 1 gives a double tick, 2 the read tick, and
                // any other value a single tick. Both the text-row and audio-row tick views are
                // set so that whichever one is visible is current.
                if (messageModal.msg_read_tick == 1) {
                    iv_msg_tick.setImageResource(R.drawable.ic_doubletiknew)
                    iv_msg_tick_audio.setImageResource(R.drawable.ic_doubletiknew)

                } else if (messageModal.msg_read_tick == 2) {
                    iv_msg_tick.setImageResource(R.drawable.readtik)
                    iv_msg_tick_audio.setImageResource(R.drawable.readtik)

                } else {
                    iv_msg_tick.setImageResource(R.drawable.ic_singlictik)
                    iv_msg_tick_audio.setImageResource(R.drawable.ic_singlictik)

                }

                // Shows the message time as 24-hour HH:mm in the device time zone. If the cast to
                // Long or the formatting throws, the exception is printed and both time views keep
                // their previous text.
                val newAlgo = SimpleDateFormat("HH:mm", Locale.US)
                try {
                    val chatMsgTime = messageModal.timestamp
                    val timeStr = newAlgo.format(Date(chatMsgTime as Long))
                    my_date_time_.text = timeStr
                    comment_time_audio.text = timeStr

                } catch (e: Exception) {
                    e.printStackTrace()
                }


            // Restores the saved seek state from the model. It is set again below alongside the
            // play/pause icon.
            mplay_seekBar?.max = messageModal.maxDuration
            mplay_seekBar?.progress = messageModal.progress

            // Tap routing: "Video" goes to the host listener. A non-"Chat" message with no
            // image_url but a file_name also goes to the host. Everything else opens the zoom
            // dialog with image_url.
            ly_my_image_view.setOnClickListener {

                    if (messageModal.type == "Video") {
                        paginationListner.videoPlayListener(messageModal, position)
                    } else {
                        if (messageModal.image_url.isEmpty() && messageModal.type != "Chat") {
                            if (messageModal.file_name.length != 0) {
                                paginationListner.videoPlayListener(messageModal, position)
                            }

                        } else {

                            openZoomImageDialog(messageModal.image_url)
                        }
                    }

            }


            mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_play_button)
            )
            mplay_seekBar?.max = messageModal.maxDuration
            mplay_seekBar?.progress = messageModal.progress
            // If the saved progress equals the saved maximum, the row shows play and a zeroed bar,
            // and otherwise it shows pause. For example, a fresh model with both values 0 shows
            // the play icon.
            if (messageModal.maxDuration == messageModal.progress) {
                mAudio_playButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_play_button)
                )
                mplay_seekBar.progress = 0
            } else {
                mAudio_playButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_pause)
                )
            }

            // Clicking play here releases any other-user audio first, so only one side plays at a
            // time.
            mAudio_playButton.setOnClickListener {
                otherstopPlayer()

                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()

                }
                // Same row as the loaded audio: this toggles between pause and resume. Resume is
                // skipped while the player is still preparing, since start() needs a prepared
                // player.
                if (adapterPosition == playingPosition) {
                    // same audio is clicked
                    playingHolder = this
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                    } else if (!mediaPreparing) {
                        mediaPlayer!!.start()
                    }
                } else {
                    // Because mediaPlayer was made non-null just above, this branch always runs on
                    // a new selection. It resets the previous row and releases the old player
                    // before startMediaPlayer replaces it.
                    playingPosition = adapterPosition // current playing position
                    if (mediaPlayer != null) {
                        // new audio clicked
                        if (playingHolder != null) {
                            // reset previous audio time to 0
                            updateNonPlayingView(playingHolder!!)
                        }
                        mediaPlayer!!.release()
                    }
                    playingHolder = this

                    // The audio URL is a fixed attachment base path followed by the message's
                    // file_name.
                    startMediaPlayer("https://cdn.example/uploads/message_attachment/" + messageModal.file_name)
                }
                // While preparing, the view update is left to the prepared callback in
                // startMediaPlayer, because the player's duration is not yet available.
                if (mediaPlayer != null && !mediaPreparing) updatePlayingView()
            }
            //change progress of seekBar
            mplay_seekBar?.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {

                // Only logs; the player is moved in onStopTrackingTouch, so dragging does not seek
                // on every step.
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    Log.i("Seek_Res", "{$progress}%")
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Seeks to the bar's value in milliseconds once the drag ends; this needs
                // mediaPlayer to be non-null at that moment.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mediaPlayer!!.seekTo(seekBar!!.progress)
                }
            })
        }
    }


    /**
     * Always creates a fresh player, replacing whatever mediaPlayer held. The prepared callback
     * clears mediaPreparing and refreshes the row if playingHolder is still set. The completion
     * listener is attached only after setDataSource succeeds.
     */
    private fun startMediaPlayer(audioRes: String) {
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(audioRes)
            // prepareAsync() returns at once, and the prepared listener starts playback when the
            // remote file is ready. On IOException the player is released and no row counts as
            // playing.
            mediaPreparing = true
            Utility.playWhenPrepared(mediaPlayer!!) {
                mediaPreparing = false
                if (playingHolder != null) updatePlayingView()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            releaseMediaPlayer()
            return
        }

        // When playback finishes, the player is released and playingPosition returns to -1. The
        // next tap on the same row is therefore treated as a new selection and restarts from the
        // beginning.
        mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                releaseMediaPlayer()
            }
        })
    }

    /**
     * Resets the playing row's view, then frees the player and clears the slot's position and
     * preparing flag. It dereferences mediaPlayer, so callers must check it for null first, as
     * stopPlayer does.
     */
    private fun releaseMediaPlayer() {
        if (playingHolder != null)
            updateNonPlayingView(playingHolder!!)
        mediaPlayer!!.release()
        mediaPlayer = null
        playingPosition = -1
        mediaPreparing = false

    }

    /**
     * Shapes the seek bar to the loaded track, with max equal to the duration in milliseconds and
     * progress equal to the current position. It then starts the 100 ms tick loop if the player is
     * running, or stops it and shows the play icon if the player is paused.
     */
    private fun updatePlayingView() {
        playingHolder!!.mplay_seekBar.max = mediaPlayer!!.duration
        playingHolder!!.mplay_seekBar.progress = mediaPlayer!!.currentPosition
        playingHolder!!.mplay_seekBar.isEnabled = true
        if (mediaPlayer!!.isPlaying) {
            uiUpdateHandler!!.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
            playingHolder!!.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_pause)
            )
        } else {
            uiUpdateHandler!!.removeMessages(MSG_UPDATE_SEEK_BAR)
            playingHolder!!.mAudio_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_play_button)
            )

        }

    }

    /**
     * Stops the tick loop only when the given holder is the current playing one, so that resetting
     * an older row does not stop updates for the active row. It then disables the row's bar and
     * sets it to zero.
     */
    private fun updateNonPlayingView(holder: MyViewHolder) {
        if (holder === playingHolder) {
            uiUpdateHandler!!.removeMessages(MSG_UPDATE_SEEK_BAR)
        }
        holder.mplay_seekBar.isEnabled = false
        holder.mplay_seekBar.progress = 0
        playingHolder!!.mAudio_playButton.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_play_button)
        )

    }

    /**
     * Public stop for the "me" slot, and a no-op when nothing is loaded. The other-user play
     * button calls it before starting its own audio.
     */
    fun stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer()
        }
    }

    // Playback for messages from other users

    private fun otherstartMediaPlayer(audioRes: String) {
        // This mirrors startMediaPlayer for the other-user player.
        othermediaPlayer = MediaPlayer()
        // setDataSource can throw IOException. In that case the slot is released and returns to no
        // playing row, and no completion listener is attached.
        try {
            othermediaPlayer!!.setDataSource(audioRes)
            otherPreparing = true
            Utility.playWhenPrepared(othermediaPlayer!!) {
                otherPreparing = false
                if (playingOtherHolder != null) otherupdatePlayingView()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            otherreleaseMediaPlayer()
            return
        }

        // On completion the slot is released and otherplayingPosition is reset, so the next tap
        // restarts the audio.
        othermediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                otherreleaseMediaPlayer()
            }
        })
    }

    /**
     * Mirror of releaseMediaPlayer for the other-user slot; it dereferences othermediaPlayer, so
     * callers check it for null first.
     */
    private fun otherreleaseMediaPlayer() {
        if (playingOtherHolder != null)
            otherupdateNonPlayingView(playingOtherHolder!!)
        othermediaPlayer!!.release()
        othermediaPlayer = null
        otherplayingPosition = -1
        otherPreparing = false

    }

    /**
     * Mirror of updatePlayingView: it sizes other_play_seekBar to the track and starts or stops
     * the OTH_MSG_UPDATE_SEEK_BAR loop.
     */
    private fun otherupdatePlayingView() {
        playingOtherHolder!!.other_play_seekBar.max = othermediaPlayer!!.duration
        playingOtherHolder!!.other_play_seekBar.progress = othermediaPlayer!!.currentPosition
        playingOtherHolder!!.other_play_seekBar.isEnabled = true
        if (othermediaPlayer!!.isPlaying) {
            otheruiUpdateHandler!!.sendEmptyMessageDelayed(OTH_MSG_UPDATE_SEEK_BAR, 100)
            playingOtherHolder!!.other_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_pause)
            )
        } else {
            otheruiUpdateHandler!!.removeMessages(OTH_MSG_UPDATE_SEEK_BAR)
            playingOtherHolder!!.other_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_play_button)
            )
        }
    }


    /**
     * Stops the other-user tick loop only when this holder is the current one, then disables and
     * zeroes its bar.
     */
    private fun otherupdateNonPlayingView(holder: OtherViewHolder) {
        if (holder === playingOtherHolder) {
            otheruiUpdateHandler!!.removeMessages(OTH_MSG_UPDATE_SEEK_BAR)
        }
        holder.other_play_seekBar.isEnabled = false
        holder.other_play_seekBar.progress = 0
        playingOtherHolder!!.other_playButton.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_play_button)
        )
    }

    /**
     * Public stop for the other-user slot, called by the "me" play button before it starts.
     */
    fun otherstopPlayer() {
        if (othermediaPlayer != null) otherreleaseMediaPlayer()
    }

    /**
     * Holds the views of a message from another user. Its seek bar and play button are driven
     * through playingOtherHolder by the other-user playback methods.
     */
    inner class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val other_progress: ProgressBar = itemView.findViewById(R.id.other_progress)
        val iv_other_side_img: RoundedImageView = itemView.findViewById(R.id.iv_other_side_img)
        val rltv_container: RelativeLayout = itemView.findViewById(R.id.rltv_container)
        val txt_other_user_msg_time: TextView = itemView.findViewById(R.id.txt_other_user_msg_time)
        val txt_other_user_msg: TextView = itemView.findViewById(R.id.txt_other_user_msg)
        val other_playBtn: ImageView = itemView.findViewById(R.id.other_playBtn)
        val other_playButton: ImageView = itemView.findViewById(R.id.other_playButton)
        val other_play_seekBar: SeekBar =
            itemView.findViewById(R.id.other_play_seekBar) as SeekBar
        val otherAudioRlt: RelativeLayout = itemView.findViewById(R.id.otherAudioRlt)
        val other_mAudio_time: TextView = itemView.findViewById<TextView>(R.id.other_mAudio_time)
        val oth_dateRlt: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.oth_dateRlt)
        val oth_cmtDateApi: TextView = itemView.findViewById<TextView>(R.id.oth_cmtDateApi)


        /**
         * Binds one other-user message: the layout chosen by type, the sent time, tap routing, and
         * audio controls wired to the othermediaPlayer slot.
         */
        internal fun otherBindData(chatModal: ChatModal, position: Int) {

            // The audio branch hides the text and media container and formats media_duration the
            // same way as the sender's side, dropping a "00" hour part.
            if ("Audio" == chatModal.type) {

                txt_other_user_msg.visibility = View.GONE
                otherAudioRlt.visibility = View.VISIBLE
                rltv_container.visibility = View.GONE

                if (chatModal.media_duration?.length != 0) {
                    val timeformate = chatModal.media_duration?.split(":")?.toTypedArray()
                    Log.v(
                        "timeformate",
                        "${timeformate?.get(0)}" + ":" + "${timeformate?.get(1)}" + "${timeformate?.get(2)}"
                    )
                    if (timeformate?.get(0) != null && timeformate[0] != "00") {
                        other_mAudio_time.setText(
                            "${timeformate?.get(0)}" + ":" + "${timeformate?.get(1)}" + ":" + "${timeformate?.get(
                                2
                            )}"
                        )
                    } else {
                        other_mAudio_time.setText(
                            "${timeformate?.get(1)}" + ":" + "${timeformate?.get(
                                2
                            )}"
                        )
                    }
                }

            } else if ("Video" == chatModal.type) {

                // A video with no image_url gets no thumbnail or caption, and Glide.clear removes
                // any image left from a previous binding of this recycled view.
                rltv_container.visibility = View.VISIBLE
                other_playBtn.visibility = View.VISIBLE
                otherAudioRlt.visibility = View.GONE
                if (chatModal.image_url.length != 0) {
                    val finalurl =
                        "https://cdn.example/uploads/message_attachment/video_thumb/" + chatModal.image_url

                    Glide.with(context)
                        .load(finalurl)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                other_progress.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                other_progress.visibility = View.GONE
                                return false
                            }
                        })
                        .apply(
                            RequestOptions().placeholder(R.drawable.ic_annonymus)
                        )
                        .into(iv_other_side_img)
                    if (chatModal.message.length != 0) {
                        txt_other_user_msg.visibility = View.VISIBLE
                        if (chatModal.message.length < 5) {
                            txt_other_user_msg.text = chatModal.message.toString()
                        } else {
                            txt_other_user_msg.text = chatModal.message
                        }
                    } else {
                        txt_other_user_msg.visibility = View.GONE
                    }
                } else {
                    // Glide.clear cancels any pending load into this view and resets it, so a
                    // reused row does not show another message's thumbnail.
                    txt_other_user_msg.visibility = View.GONE
                    Glide.with(context).clear(iv_other_side_img)
                }

            } else {

                // Default branch: text first, then the image container is shown only if image_url
                // is non-empty, loaded as given with the anonymous placeholder.
                other_playBtn.visibility = View.GONE
                otherAudioRlt.visibility = View.GONE
                rltv_container.visibility = View.GONE
                other_progress.visibility = View.GONE

                if (chatModal.message.length != 0) {
                    txt_other_user_msg.visibility = View.VISIBLE
                    if (chatModal.message.length < 5) {
                        txt_other_user_msg.text = chatModal.message.toString()
                    } else {
                        txt_other_user_msg.text = chatModal.message.toString()
                    }
                } else {
                    txt_other_user_msg.visibility = View.GONE
                }



                if (chatModal.image_url.length != 0) {
                    rltv_container.visibility = View.VISIBLE
                    other_progress.visibility = View.VISIBLE

                    Glide.with(context)
                        .load(chatModal.image_url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                other_progress.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                other_progress.visibility = View.GONE
                                return false
                            }
                        })
                        .apply(RequestOptions().placeholder(R.drawable.ic_annonymus))
                        .into(iv_other_side_img)
                }

            }


            // Same HH:mm formatting as the sender side; if the cast or formatting throws, it is
            // printed and the time view keeps its previous text.
            val newAlgo = SimpleDateFormat("HH:mm", Locale.US)
            try {
                val chatMsgTime = chatModal.timestamp
                val timeStr = newAlgo.format(Date(chatMsgTime as Long))
                txt_other_user_msg_time.text = timeStr

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The same tap routing as the sender's image container: video goes to the host, and
            // file-only non-"Chat" messages go to the host; otherwise the zoom dialog opens.
            rltv_container.setOnClickListener {
                if (chatModal.type == "Video") {
                    paginationListner.videoPlayListener(chatModal, position)
                } else {

                    if (chatModal.image_url.isEmpty() && chatModal.type != "Chat") {
                        if (chatModal.file_name.length != 0) {
                            paginationListner.videoPlayListener(chatModal, position)
                        }
                    } else {
                        openZoomImageDialog(chatModal.image_url)
                    }
                }
            }
            // The icon and bar are restored from the model's saved maxDuration and progress. Equal
            // values mean a finished or unstarted track, which shows play with the bar at zero.
            other_playButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_play_button)
            )
            other_play_seekBar.max = chatModal.maxDuration
            other_play_seekBar.progress = chatModal.progress
            if (chatModal.maxDuration == chatModal.progress) {
                other_playButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_play_button)
                )
                other_play_seekBar.progress = 0
            } else {
                other_playButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_pause)
                )
            }

            other_playButton.setOnClickListener {
                // Releases any audio from the current user so only one side plays at a time.
                stopPlayer()
                if (othermediaPlayer == null) {
                    othermediaPlayer = MediaPlayer()
                }
                // A repeat tap on the loaded row pauses or resumes, and resume waits until
                // preparation has finished.
                if (adapterPosition == otherplayingPosition) {
                    // same audio is clicked
                    playingOtherHolder = this
                    if (othermediaPlayer!!.isPlaying) {
                        othermediaPlayer!!.pause()
                    } else if (!otherPreparing) {
                        othermediaPlayer!!.start()
                    }
                } else {
                    // A new row becomes the loaded one. The previous row is reset and the old
                    // player released before otherstartMediaPlayer builds a new one from the
                    // attachment base URL and file_name.
                    otherplayingPosition = adapterPosition // current playing position
                    if (othermediaPlayer != null) {
                        // new audio clicked
                        if (playingOtherHolder != null) {
                            // reset previous audio time to 0
                            otherupdateNonPlayingView(playingOtherHolder!!)
                        }
                        othermediaPlayer!!.release()
                    }
                    playingOtherHolder = this

                    otherstartMediaPlayer("https://cdn.example/uploads/message_attachment/" + chatModal.file_name)
                }
                // Skipped while preparing; in that case the prepared callback in
                // otherstartMediaPlayer refreshes the row instead.
                if (othermediaPlayer != null && !otherPreparing) otherupdatePlayingView()
            }
            //change progress of seekBar
            other_play_seekBar?.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    Log.i("Seek_Res", "{$progress}%")
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Seeks othermediaPlayer to the bar's millisecond value when the drag ends; the
                // player must exist at that point.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    othermediaPlayer!!.seekTo(seekBar!!.progress)
                }
            })

        }


    }

    /**
     * Turns epoch milliseconds into a day label in the device time zone, using the pattern "EEEE
     * dd MMM yyyy": full weekday name, two-digit day, short month and four-digit year. Equal
     * labels are how myBindData decides two messages share a day.
     */
    private fun getDateFromTimeStamp(time: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = time
        return DateFormat.format("EEEE dd MMM yyyy", cal).toString()
    }


    /**
     * Implemented by the host to play a video or open a file attachment. It receives the message
     * and the position computed in onBindViewHolder, which is the adapter position minus one
     * except at row 0.
     */
    interface AudioPlayerListner {
        fun videoPlayListener(commentModal: ChatModal, position: Int)
    }


    /**
     * Opens a full-screen dialog showing the given image.
     */
    private fun openZoomImageDialog(image: String?) {
        // A new Dialog is built on every call and stored in zoomImageDialog. Its transparent
        // window background and MATCH_PARENT layout params make the layout fill the screen.
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        // Copies the window's current attributes first so that only width and height change before
        // they are written back.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = lp
        // PhotoView provides pinch and double-tap zoom over the image Glide loads; the back icon
        // dismisses the dialog.
        val imgZoom = zoomImageDialog.findViewById(R.id.img_enlarge) as PhotoView
        val cancel_profle_id: ImageView = zoomImageDialog.findViewById(R.id.iv_back)
        // set image
        Glide.with(context).load(image).into(imgZoom)
        cancel_profle_id.setOnClickListener {
            zoomImageDialog.dismiss()
        }
        zoomImageDialog.getWindow()?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }


}
