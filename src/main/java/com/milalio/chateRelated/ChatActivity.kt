/*
 * Runs a one-to-one chat screen backed by Firebase Realtime Database. On open it reads the
 * signed-in user's profile from stored JSON and builds a shared conversation key from both numeric
 * ids. It then listens to the chat_rooms, chat_history, users, block_users and timestampExchange
 * nodes. Typed text goes straight to sendMessageToUSer; recorded audio and picked video are first
 * sent through an upload call whose success callback fills uploadVideoAudioUrl before the message
 * goes to sendMessageToUSer or sendVideomessage, and a cropped image is handed to a storage
 * upload. Both send paths push the same record into both users' room copies and overwrite both
 * chat_history summaries. The string fields mType and icon decide what the send button does,
 * blockedId gates sending, and the user's on_chat_userid entry is rewritten on each visibility
 * change so the other side can tell whether this chat is open.
 */
package com.milalio.chateRelated

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ankushgrover.hourglass.Hourglass
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milalio.R
import com.milalio.activity.ChatVideoUploadModel
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.ImagePickerDialog
import com.milalio.fcm.FcmNotificationBuilder
import com.milalio.helper.AppConstants
import com.milalio.helper.CommonUtils
import com.milalio.helper.PermissionAll
import com.milalio.helper.TwoButtonCustomDialog
import com.milalio.helper.Utility
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import kotlinx.android.synthetic.main.activity_chat.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * The activity is its own click handler, its own audio-player callback for ChatListAdapter and its
 * own upload callback for ChatPresenter, so the adapter and the presenter are both handed this
 * same instance.
 */
class ChatActivity : BaseActivity(), View.OnClickListener, ChatListAdapter.AudioPlayerListner,
    ApiCallBackInterFace.ChatCommentCallBack {
    /**
     * Keyed by the push key of each chat_rooms child. Re-adding a key replaces its entry, so a
     * message changed through onChildChanged does not appear twice. chatMsgList is rebuilt from
     * these values on every change.
     */
    private lateinit var map: MutableMap<String, ChatModal>
    var database: FirebaseDatabase? = null
    /**
     * Backing list shared with ChatListAdapter. It is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same list object.
     */
    lateinit var chatMsgList: ArrayList<ChatModal>
    lateinit var chatListAdapter: ChatListAdapter
    private lateinit var dialog: Dialog
    /**
     * Points at chat_rooms/myId/otherUserId. otherRef points at the mirrored path. Every sent
     * message is pushed to both, so each user holds their own copy, and deleteChatDialog removes
     * only this side.
     */
    lateinit var myRef: DatabaseReference
    lateinit var otherRef: DatabaseReference
    /**
     * Set to the cropped image's Uri by handleCropResult. While it is non-null, the send methods
     * build an image record with image set to 1, and the push notification text becomes the type
     * instead of the message.
     */
    var image_FirebaseURL: Uri? = null
    /**
     * Holds either the crop output or, after a video is picked, the thumbnail's Uri. sendImage
     * uploads whatever this holds.
     */
    private var resultUri: Uri? = null
    /**
     * True only between a successful tap on Start Record and the dialog closing. The close button
     * uses it to ask for confirmation before discarding a running recording.
     */
    private var flagaudio = false
    private var videoFile: File? = null
    private var video_thumbfile: File? = null
    private var isRecording = false
    /**
     * Filesystem path of the picked or captured video, as resolved by CommonUtils.generatePath.
     * The preview's play button opens this path.
     */
    private var imageOrVideo = ""
    var mediaRecorder: MediaRecorder? = null
    /**
     * Mirrors the record button's label, "Start Record" or "Stop Record", and is reset to "Start
     * Record" whenever the dialog is opened or a start fails.
     */
    private var checkAudioStatus = ""
    /**
     * Holds "<myId>-<otherUserId>" while the screen is shown and "0-0" otherwise. The same value
     * is written to users/myId through setCurrentUSerChat.
     */
    private var on_chat_userid = ""
    private var default_image = ""
    /**
     * userDateStatus is the other user's last-seen time and currentDate is the server's current
     * time, both formatted as dd MMM yyyy. When the two strings are equal, the status reads "last
     * seen today".
     */
    private var userDateStatus = ""
    private var currentDate = ""
    private var ampm = ""
    /**
     * Listener on the other user's copy of the room. onResume attaches it, and onPause, onStop and
     * onDestroy detach it, so read ticks are written only while the screen is in front.
     */
    private var eventListener: ChildEventListener? = null
    /**
     * Listener on my own copy of the room that fills map and the list. getChatList registers it
     * once and onDestroy removes it.
     */
    private var roomListener: ChildEventListener? = null
    private var userRef: DatabaseReference? = null
    private var userListener: ValueEventListener? = null
    private var historyRef: DatabaseReference? = null
    private var historyListener: ValueEventListener? = null
    private var blockRef: DatabaseReference? = null
    private var blockListener: ValueEventListener? = null
    /**
     * Holds mType as it was before a gallery or camera crop began. It is restored when the crop is
     * cancelled, so a staged video or typed-text state survives an abandoned image pick.
     */
    private var typeBeforeCrop = "Audio"
    private var timeListener: ValueEventListener? = null
    /**
     * Filled from the other user's users node and used as the receiver token for push
     * notifications. It stays empty until that first read arrives.
     */
    private var otherUserFirebaseToken = ""
    var myFirebaseToken = ""
    var username = ""
    /**
     * Formatted as HH:MM:SS. For audio it is measured with MediaPlayer after the upload; for video
     * it is taken from the upload response.
     */
    var media_duration = "00:00:00"
    /**
     * Both values come from the upload response in onSuccesUplaodData. Both send methods clear
     * them after writing, so a stale attachment is not carried into the next text message.
     */
    var videoThumbUrl = ""
    var uploadVideoAudioUrl = ""
    var token = ""
    private var timeDuration = ""
    /**
     * Decides what the send button does. "Audio" opens the recorder, "Video" uploads videoFile,
     * "Image" uploads resultUri and "Chat" sends text. "gallery" and "camera" mark a crop in
     * progress.
     */
    var mType = "Audio"
    private var mRecorder: MediaRecorder? = null
    /**
     * Fixed path at the root of external storage, so each new recording overwrites the previous
     * file.
     */
    private var mFileName: String = ""
    var audiofile: File? = null
    lateinit var audioFile: Uri
    /**
     * remaining and minute are the seconds and minutes shown in the record dialog. Count mirrors
     * the other user's unread_count for this chat and is increased on each send unless isSameUser
     * is set.
     */
    var remaining = 0
    var minute = 0
    var Count = 0
    var message = ""
    /**
     * Decides the initial read tick of a sent message (1 when online, 0 otherwise). It also
     * decides whether children of the other user's room copy are marked with tick 2.
     */
    var isOtherUserOnline = false
    var myId = ""
    var otherUserId = ""
    /**
     * Conversation key shared by both users, with the smaller numeric id first. For example, ids
     * 42 and 7 give "7-42". It addresses the block_users entry.
     */
    private var chatNode = ""
    private var blockedId = ""
    private var otherUserName = ""
    private var otherUserChatCount = 0
    var flagtimer = false
    private var image_url = ""
    /**
     * Assigned only when the users read returns data. blockedUserName checks isInitialized before
     * reading it.
     */
    private lateinit var otherUserInfoModal: FirebaseUserModel
    var icon = "Video"
    /**
     * True when the other user's on_chat_userid names me as their partner, meaning they have this
     * chat open. In that case sent messages carry unread_count 0 and chat_count is not raised.
     */
    var isSameUser = false
    private var currentServerTime: Long? = null
    private var audioFilePath = ""
    private var path = ""
    private var chat_countget_from_userdb: Int = 0


    val REQUEST_AUDIO_PERMISSION_CODE = 1

    private val handler = Handler()
    private var progressTracker: Runnable? = null

    /*declaring object of timer class to use timer functionality.*/
    var timer = object : Hourglass(500000, 1000) {
        // Hourglass counts down from 500000 ms in 1000 ms ticks. Only the number of ticks is used,
        // to show elapsed time as MM:SS. Because it writes to dialog, it must not tick before
        // openRecordDialog has assigned that field. Each tick adds one second; at 60 the seconds
        // go back to 0 and minute rises. For example, after 65 ticks minute is 1 and remaining is
        // 5, shown as "01" and ":05".
        override fun onTimerTick(timeRemaining: Long) {
            Log.e("timeradad", timeRemaining.toString())
            remaining++

            if (remaining > 59) {
                minute++

                if (minute < 10) {
                    dialog.findViewById<TextView>(R.id.minut_timer).text = "0" + minute
                    remaining = 0
                    dialog.findViewById<TextView>(R.id.seconds_timer).text = ":" + "00"
                } else {
                    dialog.findViewById<TextView>(R.id.minut_timer).text = "" + minute
                    remaining = 0
                    dialog.findViewById<TextView>(R.id.seconds_timer).text = ":" + "00"
                }
                Log.v("minute", "" + minute)
            } else {

                // Pads single-digit seconds, so 7 shows as ":07".
                if (remaining < 10) {
                    dialog.findViewById<TextView>(R.id.seconds_timer).text = ":0$remaining"

                } else {
                    dialog.findViewById<TextView>(R.id.seconds_timer).text = ":" + remaining
                }
                Log.v("minute222", "" + remaining)
            }
        }

        override fun onTimerFinish() {
        }
    }

    /**
     * PermissionAll only starts the permission request. inItView runs straight after without
     * waiting for the user's answer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        PermissionAll().RequestMultiplePermission(this)
        inItView()
    }

    /**
     * Wires the whole screen in a fixed order. Profile data supplies myId, the intent supplies the
     * other user, and only then are the room references and listeners built from those two ids.
     */
    @SuppressLint("SetTextI18n")
    private fun inItView() {
        // Companion flag other classes can read to know the chat screen is showing.
        isOnScreen = "1"
        database = FirebaseDatabase.getInstance()
        mPlayer = MediaPlayer()
        // The timestampExchange listener is attached before the server timestamp is written, so it
        // receives the fresh server time that the write produces.
        setTimeStamOnFirebase()
        getTimestamFromFirebase()
        // Recordings are written to the root of the external storage
        mFileName = Environment.getExternalStorageDirectory().absolutePath
        mFileName += "/AudioRecording.aac"
        // The profile is a JSON string held by dataManager. Gson maps it to ProfileModel for the
        // auth token, device token, image base URL, username, user id and default avatar.
        val modal: ProfileModel = Gson().fromJson(
            dataManager.getUserProfileInfo(),
            ProfileModel::class.java
        )
        token = modal.data.userDetails.authToken
        myFirebaseToken = modal.data.userDetails.deviceToken
        image_url = modal.data.userDetails.image_url
        username = modal.data.userDetails.username
        myId = modal.data.userDetails.userID
        default_image = modal.data.userDetails.default_image

        setOnClick(
            iv_back_icon, sendIcon, iv_setting, ly_Clear_chat, rltv_container,
            rlt_block_user, menuIcon, deleteImg, container, ly_Report_user, iv_userImg,
            postingPlayButton
        )
        map = HashMap()
        chatMsgList = ArrayList()

        // The conversation partner comes only from intent extras. When otherUserId is present,
        // otherUserName must also be present, because the !! throws otherwise.
        if (intent.hasExtra("otherUserId") && intent.getStringExtra("otherUserId") != null) {
            isOnScreen = "1" //open
            otherUserId = intent.getStringExtra("otherUserId")!!
            otherUserName = intent.getStringExtra("otherUserName")!!
            chatNode = gettingNotes(myId, otherUserId)
            // Same "<me>-<other>" form that gettingDataFromUserTable splits on the other side to
            // decide isSameUser.
            on_chat_userid = myId + "-" + otherUserId
            setCurrentUSerChat(on_chat_userid)

            // The users/myId read happens only when the caller passed messageCount;
            // TotalCountListener receives that count together with this activity.
            if (intent.hasExtra("messageCount")) {
                val messageCount: Int = intent.getIntExtra("messageCount", 0)
                Log.v("messageCount", "" + messageCount)
                getTotalCount(messageCount)
            }
            gettingDataFromUserTable(otherUserId)
            txt_userName.text = "@${otherUserName}"
        }

        chatNode = gettingNotes(myId, otherUserId)
        // The adapter gets the shared list, myId and this activity as its AudioPlayerListner.
        chatListAdapter = ChatListAdapter(this, chatMsgList, myId, this)
        chatMsg_recycler_view.adapter = chatListAdapter
        myRef = database!!.reference.child("chat_rooms").child(myId)
            .child(otherUserId)
        otherRef = database!!.reference.child("chat_rooms").child(otherUserId)
            .child(myId)
        // A single read on open. ResetCountListener sets my own unread count for this
        // conversation back to 0.
        database!!.reference.child("chat_history").child(myId).child(otherUserId)
            .child("unread_count").addListenerForSingleValueEvent(
                ResetCountListener()
            )

        // This is the other user's summary of the chat. Its unread_count is mirrored into Count so
        // the next send continues from the stored value. For example, stored 3 means the next
        // message is written with 4.
        historyRef = database!!.reference.child("chat_history").child(otherUserId).child(myId)
        historyListener = historyRef!!
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.getValue(ChatModal::class.java) != null) {
                        val chatModal = dataSnapshot.getValue(ChatModal::class.java)
                        if (chatModal != null) {
                            Count = chatModal.unread_count
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
        // getChatList must run here, in onCreate, because onResume and onPause dereference
        // eventListener with !!.
        getBlockUserData()
        getChatList()
        textWatcherOnEditText()
    }

    /**
     * Keeps currentServerTime and currentDate in step with timestampExchange. After each write by
     * getTimestamFromFirebase the value holds the server clock, so currentDate is the server's
     * date rather than the device's.
     */
    private fun setTimeStamOnFirebase() {
        timeListener = FirebaseDatabase.getInstance().reference.child("timestampExchange")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val td = dataSnapshot.value as Map<String, Any>?
                    if (td != null) {
                        // The stored value arrives as a Long in milliseconds once the server has
                        // resolved the timestamp placeholder.
                        currentServerTime = td["currentTime"] as Long?
                        Log.v("fesds", "" + currentServerTime)
                        currentDate = getCurrentSatus(currentServerTime!!)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }

    /**
     * Hands the value to SetCurrentUserChatListener through a one-time read of users/myId. It is
     * called with "<me>-<other>" when the chat becomes visible and with "0-0" when it is left.
     */
    private fun setCurrentUSerChat(currentUserchat: String) {
        database!!.reference.child("users").child(myId).addListenerForSingleValueEvent(
            SetCurrentUserChatListener(currentUserchat)
        )
    }

    /**
     * One-time read of users/myId, passed to SetChatCountListener together with the given count.
     */
    fun setChatCount(chatCount: Int) {
        Log.v("chatCount12345","chatCount"+chatCount)
        database!!.reference.child("users").child(myId).addListenerForSingleValueEvent(
            SetChatCountListener(chatCount)
        )
    }

    /**
     * One-time read of users/myId, passed to TotalCountListener together with the count from the
     * intent and this activity.
     */
    private fun getTotalCount(messageCount: Int) {
        FirebaseDatabase.getInstance().reference.child("users").child(myId)
            .addListenerForSingleValueEvent(
                TotalCountListener(
                    messageCount,
                    this
                )
            )
    }


    /**
     * Reads the other user's chat_count once and, unless they have this chat open, writes it back
     * one higher through updateUserTableForChatCount. For example, 4 becomes 5. A missing or
     * non-numeric value makes toInt throw NumberFormatException, which is caught here, so no write
     * happens.
     */
    fun forUpdateMessageCountInUserDb() {

        FirebaseDatabase.getInstance().reference.child("users").child(otherUserId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    try {
                        var otherUserChatCountInInt =
                            dataSnapshot.child("chat_count").value.toString().toInt()

                        if (!isSameUser) {
                            otherUserChatCountInInt += 1
                            updateUserTableForChatCount(otherUserChatCountInInt)
                        }
                    } catch (e: Exception) {
                        Log.v("exception", "" + e)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }

    /**
     * ServerValue.TIMESTAMP is a placeholder that the server replaces with its own millisecond
     * clock on write. The listener set in setTimeStamOnFirebase then sees the resolved number.
     */
    private fun getTimestamFromFirebase() {
        val map: HashMap<String, Any> = HashMap()
        val time: Any = ServerValue.TIMESTAMP
        map["currentTime"] = time
        FirebaseDatabase.getInstance().reference.child("timestampExchange")
            .setValue(map)
    }

    /**
     * Registers this activity as the click handler for every view passed in, and onClick
     * dispatches on the view id.
     */
    private fun setOnClick(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }


    /**
     * Any typed text switches the button to send mode. A staged Video or Image keeps its type so
     * the attachment is sent with the text; otherwise the type becomes Chat. Emptying the field
     * switches back to Audio even when an attachment preview is still showing.
     */
    private fun textWatcherOnEditText() {
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    sendIcon.setImageResource(R.drawable.circle_send_icon)
                    if (mType == "Video") {
                        mType = "Video"
                    } else if (mType == "Image") {
                        mType = "Image"
                    } else {
                        mType = "Chat"
                    }
                    icon = "send"
                } else {
                    sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                    icon = "Audio"
                    mType = "Audio"
                }
            }
        })
    }

    /**
     * Single dispatcher for all views registered in inItView, selected by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.postingPlayButton -> {

                // Does nothing when no video has been staged, because imageOrVideo is then empty.
                if (imageOrVideo.isNotEmpty()) {
                    val uri = Uri.parse(imageOrVideo)
                    playvideo(uri)
                }
            }

            R.id.iv_back_icon -> {
                hideKeyboard()
                onBackPressed()
            }
            // Passes the other user's name to ReportActivity and closes the popup menu.
            R.id.ly_Report_user -> {
                val intent = Intent(this@ChatActivity, ReportActivity::class.java)
                intent.putExtra("reportUser", otherUserName)
                startActivityForResult(intent, 2)
                ly_popup_menu.visibility = View.GONE
            }

            // Toggles the popup menu. The clear-chat entry and its divider are hidden while the
            // list is empty, because there is nothing to delete.
            R.id.iv_setting -> {

                if (ly_popup_menu.visibility != View.VISIBLE) {
                    ly_popup_menu.visibility = View.VISIBLE
                    if (chatMsgList.size == 0) {
                        ly_Clear_chat.visibility = View.GONE
                        view1.visibility = View.GONE
                    } else {
                        ly_Clear_chat.visibility = View.VISIBLE
                        view1.visibility = View.VISIBLE
                    }
                } else {
                    ly_popup_menu.visibility = View.GONE
                }
            }

            R.id.container -> {
                ly_popup_menu.visibility = View.GONE
            }

            // Discards the staged attachment preview and resets the type to Audio, so the next tap
            // on send opens the recorder.
            R.id.deleteImg -> {
                postingMediaRlt.visibility = View.GONE
                sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                image_FirebaseURL = null
                icon = "Audio"
                mType = "Audio"
            }

            // When a block exists in any direction, the tap only clears the input. Otherwise mType
            // picks the path, and the Audio path zeroes the dialog counters first so a new
            // recording starts at 00:00.
            R.id.sendIcon -> {

                ly_popup_menu.visibility = View.GONE
                if (blockedId.equals(myId) || blockedId.equals(otherUserId) || blockedId.equals(
                        "Both"
                    )
                ) {
                    et_comment.setText("")
                } else {
                    txt_when_block.visibility = View.GONE
                    postingMediaRlt.visibility = View.GONE
                    if (mType == "Audio") {
                        minute = 0
                        remaining = 0
                        audioFilePath = ""
                        checkAudioStatus = "Start Record"
                        openRecordDialog()
                    } else if (mType == "Video") {
                        sendVideo(mType)
                    } else if (mType == "Image") {
                        sendImage()
                    } else if (mType == "Chat") {
                        sendMessageToUSer(mType)
                    }
                }
            }

            // Same block rule as the send button: while blocked, the attachment picker does not
            // open.
            R.id.menuIcon -> {

                ly_popup_menu.visibility = View.GONE
                if (blockedId.equals(myId) || blockedId.equals(otherUserId) || blockedId.equals(
                        "Both"
                    )
                ) {
                    et_comment.setText("")

                } else {
                    imgMethod()
                }

            }
            R.id.ly_Clear_chat -> {
                deleteChatDialog()
                ly_popup_menu.visibility = View.GONE
            }
            // The message shown is chosen from blockedId. blockUserDialog works out the new stored
            // value from blockedId again, and the message only labels the prompt.
            R.id.rlt_block_user -> {
                if (blockedId == "") {
                    blockUserDialog(
                        otherUserName,
                        "Are you sure you want to block? "
                    )
                } else if (blockedId == myId) {
                    blockUserDialog(
                        otherUserName,
                        "Are you sure you want to unblock? "
                    )

                } else if (blockedId == otherUserId) {
                    blockUserDialog(
                        otherUserName,
                        "Are you sure you want to block? "
                    )
                } else if (blockedId == "Both") {
                    blockUserDialog(
                        otherUserName,
                        "Are you sure you want to unblock? "
                    )
                }
                ly_popup_menu.visibility = View.GONE
            }
            R.id.rltv_container -> {
                ly_popup_menu.visibility = View.GONE
            }
            // Opens the other user's profile by id.
            R.id.iv_userImg -> {
                val intent = Intent(this@ChatActivity, OtherUserProfieDetailActivity::class.java)
                intent.putExtra("user_id", otherUserId)
                startActivity(intent)
            }
        }
    }


    /**
     * Opens the staged video in an external player and grants it read permission on the Uri. It
     * uses imageOrVideo, the value onClick parsed.
     */
    fun playvideo(videoFile: Uri) {

        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(imageOrVideo), "video/mp4")
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    /**
     * Only starts the storage upload. What is done with the resulting download URL is left to
     * UploadImageSuccessListener.
     */
    private fun sendImage() {
        if (resultUri != null) {
            storage_UploadImage(resultUri!!)
        }
    }

    /**
     * Builds a new dialog on each call and stores it in the dialog field, which the timer writes
     * to. The record button toggles on its own label text, switching between "Start Record" and
     * "Stop Record".
     */
    @SuppressLint("SetTextI18n")
    private fun openRecordDialog() {

        dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.audio_record_dialog)
        dialog.setCanceledOnTouchOutside(false)
        // While a recording is running, closing asks for confirmation through cancelGigDialog;
        // otherwise the dialog simply closes.
        dialog.findViewById<ImageView>(R.id.iv_close_btn).setOnClickListener {

            if (flagaudio == true) {
                cancelGigDialog()
            } else {
                flagaudio = false
                dialog.dismiss()
            }
        }
        // Runs on every dismissal, including the one after a normal stop. A stop on a recorder
        // that is not recording throws RuntimeException, which is swallowed here. After a normal
        // stop mRecorder is already null, so only an idle recorder is created.
        dialog.setOnDismissListener {
            flagaudio = false
            timer.stopTimer()
            icon = "Audio"
            if (mRecorder != null) {
                try {
                    mRecorder!!.stop()
                } catch (rexep: RuntimeException) {
                }
            } else {
                mRecorder = MediaRecorder()
            }
            remaining = 0
            minute = 0
            isRecording = false
            dialog.dismiss()
        }

        val time_Seconds = dialog.findViewById<TextView>(R.id.seconds_timer)
        val time_Minuts = dialog.findViewById<TextView>(R.id.minut_timer)
        val tv_recording = dialog.findViewById<TextView>(R.id.tv_recording)
        val tv_start_recording = dialog.findViewById<TextView>(R.id.tv_start_recording)

        // Any previous recorder is released, then a new one is set up in the order MediaRecorder
        // requires: source, output format, encoder and file, then prepare and start. The output is
        // AAC in an ADTS stream at mFileName.
        dialog.findViewById<RelativeLayout>(R.id.startRecording).setOnClickListener {

            if (tv_start_recording.text.toString() == "Start Record") {
                flagaudio = true
                flagtimer = true
                tv_start_recording.text = "Stop Record"
                checkAudioStatus = "Stop Record"
                timer.startTimer()
                mRecorder?.release()
                mRecorder = MediaRecorder()
                mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
                mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mRecorder!!.setOutputFile(mFileName)
                audioFile = Uri.parse(mFileName)
                path = mFileName
                Log.v("mFileName", "" + mFileName)
                Log.v("timer", "" + timer)
                try {
                    mRecorder!!.prepare()
                    mRecorder!!.start()
                } catch (e: IOException) {
                    recordStartFailed(tv_start_recording)

                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    recordStartFailed(tv_start_recording)
                }
                sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                mType = "Audio"
                icon = "Audio"
            } else if (tv_start_recording.text.toString() == "Stop Record") {

                tv_start_recording.text = "Start Record"
                checkAudioStatus = "Start Record"
                tv_recording.text = "Recording..."
                timer.stopTimer()
                val stopped = try {
                    mRecorder!!.stop()
                    true
                } catch (e: RuntimeException) {
                    false
                }
                // reset then release frees the native recorder, and the null marks that no
                // recording is active for the dismiss listener and the lifecycle methods.
                mRecorder!!.reset()
                mRecorder!!.release()
                mRecorder = null
                sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                mType = "Audio"
                icon = "Audio"
                // Holds the local path only until the upload response replaces it with the
                // server's file name.
                uploadVideoAudioUrl = mFileName.toString()
                minute = 0
                remaining = 0
                // Dismissing here triggers the dismiss listener, which stops the timer and zeroes
                // the counters again.
                dialog.dismiss()
                if (!stopped) {
                    uploadVideoAudioUrl = ""
                    return@setOnClickListener
                }
                // Uploads the recording. onSuccesUplaodData later measures its length and sends
                // the message.
                commentApi(
                    mType,
                    token,
                    File(mFileName),
                    video_thumbfile,
                    media_duration
                )
            }
        }

        dialog.show()
    }

    /**
     * Undoes the start branch so the next tap starts cleanly: no recorder, timer stopped, flags
     * cleared, counters at zero and the label back to Start Record.
     */
    private fun recordStartFailed(label: TextView) {
        mRecorder?.release()
        mRecorder = null
        timer.stopTimer()
        flagaudio = false
        flagtimer = false
        remaining = 0
        minute = 0
        label.text = "Start Record"
        checkAudioStatus = "Start Record"
        Toast.makeText(this, "Could not start recording", Toast.LENGTH_SHORT).show()
    }

    /**
     * Falls back to the name from the intent until the users node has been read at least once.
     */
    private fun blockedUserName(): String =
        if (::otherUserInfoModal.isInitialized) otherUserInfoModal.getUser_name() else otherUserName

    private fun RequestPermissions() {

        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            REQUEST_AUDIO_PERMISSION_CODE
        )
    }

    fun stopRecording() {
        try {
            mediaRecorder!!.stop()
            mediaRecorder!!.release()
            Log.e("audioFilePath", " audiofile" + audiofile)
            remaining = 0
        } catch (e: Exception) {

        }
    }

    /**
     * Returns true only if both external-storage write and microphone permission are granted.
     */
    fun CheckPermissions(): Boolean {

        var result =
            ContextCompat.checkSelfPermission(
                applicationContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        var result1 =
            ContextCompat.checkSelfPermission(
                applicationContext,
                android.Manifest.permission.RECORD_AUDIO
            )
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Opens the picker only when PermissionAll reports the permissions as granted. The picked
     * media comes back through onActivityResult request codes.
     */
    fun imgMethod() {
        if (PermissionAll().RequestMultiplePermission(this)) {

            val dialog = ImagePickerDialog.newInstance(this, "comment")
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * On "yes", the stored value changes as follows: none becomes myId, otherUserId becomes Both,
     * myId is removed (set to null), and Both becomes otherUserId. Local state is not changed
     * here; blockListener picks up the new value and updates blockedId and the banner.
     */
    private fun blockUserDialog(otherUserName: String, message: String) {
        TwoButtonCustomDialog().ManageDialog(
            this,
            message,
            object : TwoButtonCustomDialog.TwoBtnDialogClicklistener {
                override fun getButtonClick(yes: String) {
                    if ("yes" == yes) {
                        if (blockedId == "Both") {
                            database!!.reference.child("block_users")
                                .child(chatNode)
                                .child("blockedBy").setValue(otherUserId)
                        } else if (blockedId == "") {
                            database!!.reference.child("block_users")
                                .child(chatNode)
                                .child("blockedBy").setValue(myId)
                        } else if (blockedId == otherUserId) {
                            database!!.reference.child("block_users")
                                .child(chatNode)
                                .child("blockedBy").setValue("Both")
                        } else if (blockedId == myId) {
                            database!!.reference.child("block_users")
                                .child(chatNode)
                                .child("blockedBy").setValue(null)
                        }
                    }
                }

            }, false)

    }

    /**
     * Clears only my side. The last message and type in my chat_history entry are blanked and my
     * copy of the room is removed, while the other user's room and history stay. The local map and
     * list are emptied right away, because roomListener ignores removals.
     */
    private fun deleteChatDialog() {
        TwoButtonCustomDialog().ManageDialog(
            this,
            "Are you sure you want to delete all conversation?",
            object : TwoButtonCustomDialog.TwoBtnDialogClicklistener {
                override fun getButtonClick(yes: String) {
                    if ("yes" == yes) {
                        database!!.reference.child("chat_history")
                            .child(myId)
                            .child(otherUserId)
                            .child("message")
                            .setValue("")
                        database!!.reference.child("chat_history")
                            .child(myId)
                            .child(otherUserId)
                            .child("type")
                            .setValue("")
                        database!!.reference.child("chat_rooms")
                            .child(myId)
                            .child(otherUserId)
                            .setValue(null)
                        map.clear()
                        chatMsgList.clear()
                        if (chatMsgList.size == 0) {
                            txt_no_review.visibility = View.VISIBLE
                        }
                        chatListAdapter.notifyDataSetChanged()
                    }
                }

            }, false)
    }

    /**
     * Uploads the staged video file with its thumbnail. onSuccesUplaodData then sends the message
     * through sendVideomessage.
     */
    private fun sendVideo(mtypeVideo: String) {

        if (mType == "Video") {
            commentApi(
                mtypeVideo,
                token,
                videoFile,
                video_thumbfile,
                media_duration
            )
        }
    }

    /**
     * Builds two records. sendingMessage is pushed into both room copies and stored as the other
     * user's history entry. sendingMessage1 is stored as my history entry, with unread_count 0 and
     * user_id set to the other user.
     */
    private fun sendMessageToUSer(type: String) {
        postingMediaRlt.visibility = View.GONE
        postingImg.visibility = View.GONE
        message = et_comment.text.toString().trim()
        // Empty text with no image and no uploaded file is refused with a toast, and nothing is
        // written.
        if (message.equals("") && image_FirebaseURL == null && uploadVideoAudioUrl.isEmpty()) {
            if (message.isEmpty()) {
                Toast.makeText(this, "Please enter your comments", Toast.LENGTH_SHORT).show()
            }
            return
        }
        val sendingMessage = SendMsgChatModal()
        // For an image, file_name is left empty in the room record and image is set to 1.
        // Otherwise file_name carries any uploaded audio or video name.
        if (image_FirebaseURL != null) {
            sendingMessage.setImage_url(image_FirebaseURL.toString())
            sendingMessage.setFile_name("")
            sendingMessage.setMessage(message)
            sendingMessage.setImage(1)
        } else {
            sendingMessage.setImage_url("")
            sendingMessage.setMessage(message)
            sendingMessage.setFile_name(uploadVideoAudioUrl)
            sendingMessage.setImage(0)
        }

        sendingMessage.setMedia_duration(media_duration)
        // Placeholder resolved by the server on write. Before the server confirms, local listeners
        // see an estimated Long, which shortList sorts on.
        sendingMessage.setTimestamp(ServerValue.TIMESTAMP)
        sendingMessage.setType(type)
        sendingMessage.setUser_id(myId)
        // For example, Count 3 means the message is written with 4. When the other user has this
        // chat open, 0 is written and Count is left unchanged.
        if (!isSameUser)
            sendingMessage.setUnread_count(++Count)
        else
            sendingMessage.setUnread_count(0)

        // Only 0 and 1 are set here. Tick 2 is written later by tickAllOtherStatus2.
        if (isOtherUserOnline)
            sendingMessage.setMsg_read_tick(1)    //it was seen or not
        else
            sendingMessage.setMsg_read_tick(0)    //it was seen or not
        //have to create object for others
        val sendingMessage1 = SendMsgChatModal()
        if (image_FirebaseURL != null) {
            sendingMessage1.setFile_name(uploadVideoAudioUrl)
            sendingMessage1.setImage_url(image_FirebaseURL.toString())
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(1)
        } else if (uploadVideoAudioUrl.isNotEmpty()) {
            sendingMessage1.setFile_name(uploadVideoAudioUrl)
            sendingMessage1.setImage_url("")
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(0)
        } else {
            sendingMessage1.setImage_url("")
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(0)
        }
        sendingMessage1.setTimestamp(ServerValue.TIMESTAMP)
        sendingMessage1.setType(type)
        sendingMessage1.setUser_id(otherUserId)
        sendingMessage1.setUnread_count(0)
        myRef.push().setValue(sendingMessage)
        otherRef.push().setValue(sendingMessage)
        database!!.reference.child("chat_history").child(myId).child(otherUserId)
            .setValue(sendingMessage1)     //sent message to my chat list
        database!!.reference.child("chat_history").child(otherUserId).child(myId)
            .setValue(sendingMessage)     //sent message to other user chat list
        // Runs after the writes are queued; chat_count is raised only when the other user is not
        // on this chat.
        forUpdateMessageCountInUserDb()
        // For an image there may be no text, so the type name is sent as the notification body.
        if (image_FirebaseURL != null) {
            sendPushNotificationToReceiver(username, mType, myId, myFirebaseToken)
        } else {
            sendPushNotificationToReceiver(username, message, myId, myFirebaseToken)
        }
        // Resets the composer so the next tap on send opens the recorder again.
        et_comment.setText("")
        image_FirebaseURL = null
        videoThumbUrl = ""
        uploadVideoAudioUrl = ""
        sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
        icon = "Audio"
    }

    /**
     * One-time read of the other user's node, passed to UpdateChatCountListener with the new
     * count.
     */
    fun updateUserTableForChatCount(
        count: Int
    ) {
        FirebaseDatabase.getInstance().reference.child("users").child(otherUserId)
            .addListenerForSingleValueEvent(
                UpdateChatCountListener(
                    count
                )
            )
    }

    /**
     * Hides the progress bar, then sends through FcmNotificationBuilder with my name, the text, my
     * id, my own token and the other user's token, passing otherUserName as userType.
     */
    fun sendPushNotificationToReceiver(
        name: String,
        message: String,
        myMetId: String,
        firebaseTocan: String
    ) {
        progressbar.visibility = View.GONE
        FcmNotificationBuilder.initialize()
            .title(name)
            .message(message)
            .referenceid(myMetId)
            .userType(otherUserName)
            .firebaseToken(firebaseTocan)
            .receiverFirebaseToken(otherUserFirebaseToken)
            .send()
    }

    private var hideDeleteChat = false
    /**
     * Registers two listeners. My copy of the room fills the list, and the other user's copy is
     * used only to mark read ticks. orderByKey sorts push keys by creation time, so existing
     * children arrive oldest first.
     */
    private fun getChatList() {
        roomListener = database!!.reference.child("chat_rooms").child(myId)
            .child(otherUserId)
            .orderByKey().addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                    val chatModal = dataSnapshot.getValue(
                        ChatModal::class.java
                    )
                    // Both added and changed children go through the same upsert, keyed by push
                    // key.
                    getChatDataInmap(dataSnapshot.key!!, chatModal)
                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                    val chatModal = dataSnapshot.getValue(
                        ChatModal::class.java
                    )
                    getChatDataInmap(dataSnapshot.key!!, chatModal)

                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
                override fun onCancelled(databaseError: DatabaseError) {}
            })

        eventListener = database!!.reference.child("chat_rooms").child(otherUserId)
            .child(myId)
            .orderByKey().addChildEventListener(object : ChildEventListener {
                // Every child the other user's copy reports, on open or later, is marked read if
                // they are online.
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    if (dataSnapshot.exists()) {
                        tickAllOtherStatus2(dataSnapshot.key!!)
                    }
                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    if (dataSnapshot.exists()) {
                        tickAllOtherStatus2(dataSnapshot.key!!)
                    }
                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    /**
     * Upserts one message and rebuilds the list from the map's values, whose order is not by time.
     * A null model skips the update but still re-sorts. The scroll targets the last index, so it
     * lands on the newest message once the list is sorted.
     */
    private fun getChatDataInmap(chatKey: String, chatModel: ChatModal?) {
        if (chatModel != null) {
            map[chatKey] = chatModel
            chatMsgList.clear()
            chatMsgList.addAll(map.values)
            if (chatMsgList.size == 0) {
                progressbar.visibility = View.GONE
                txt_no_review.visibility = View.VISIBLE
            } else {
                txt_no_review.visibility = View.GONE
                progressbar.visibility = View.GONE
            }
            chatMsg_recycler_view.scrollToPosition(map.size - 1)
        }
        shortList()
    }

    /**
     * Sorts in place by timestamp ascending so the oldest message is at the top, then tells the
     * adapter to redraw everything.
     */
    private fun shortList() {
        Collections.sort(chatMsgList) { chatModal, t1 ->
            (chatModal.timestamp as Long).compareTo(t1.timestamp as Long)
        }
        chatListAdapter.notifyDataSetChanged()
    }

    /**
     * Sets msg_read_tick to 2 on the other user's copy of one message, and only while
     * isOtherUserOnline is true.
     */
    private fun tickAllOtherStatus2(key: String) {
        if (isOtherUserOnline) {
            database!!.reference.child("chat_rooms").child(otherUserId)
                .child(myId)
                .child(key)
                .child("msg_read_tick").setValue(2)
        }
    }

    /**
     * Live listener on the other user's node. Each change refreshes their name, avatar, token,
     * unread counter, online text and isSameUser.
     */
    private fun gettingDataFromUserTable(oterUserMetaId: String) {
        userRef = database!!.reference.child("users").child(oterUserMetaId)
        userListener = userRef!!
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.getValue(FirebaseUserModel::class.java) != null) {
                        otherUserInfoModal =
                            dataSnapshot.getValue(FirebaseUserModel::class.java)!!
                        otherUserName = otherUserInfoModal.getName()
                        txt_userName.text = "@" + otherUserInfoModal.getUser_name()
                        otherUserId = otherUserInfoModal.getUser_id()
                        val state = otherUserInfoModal.isOnline()
                        val timeDuration1 = otherUserInfoModal.getTimestamp()
                        otherUserFirebaseToken = otherUserInfoModal.getFirebase_token()
                        otherUserChatCount = otherUserInfoModal.getChat_count()
                        val onChatScreen = otherUserInfoModal.getOn_chat_userid()
                        Log.v("otherUserChatCount","" + otherUserChatCount)

                        val defaultImage = otherUserInfoModal.getProfile_url()
                        val profile_image = otherUserInfoModal.getProfile_pic()
                        Log.v("otherUserChatCount","" + otherUserChatCount)
                        Log.v("otherUserChatCount","" + otherUserChatCount)
                        // When getProfile_url returns "2", profile_pic is loaded as it stands;
                        // otherwise it is appended to the image_url base. In both cases an empty
                        // profile_pic falls back to default_image.
                        if (defaultImage.equals("2")) {
                            if (profile_image.equals("")) {
                                // This is an asynchronous callback that can arrive after the
                                // activity started finishing, so the image load is skipped then.
                                if (applicationContext != null && !isFinishing) {
                                    Glide.with(this@ChatActivity)
                                        .load(default_image)
                                        .apply(RequestOptions().placeholder(R.drawable.ic_annonymus))
                                        .into(iv_userImg)
                                }
                            } else {
                                if (applicationContext != null && !isFinishing) {
                                    Glide.with(this@ChatActivity)
                                        .load(profile_image)
                                        .apply(RequestOptions().placeholder(R.drawable.ic_annonymus))
                                        .into(iv_userImg)
                                }
                            }
                        } else {
                            if (profile_image.equals("")) {
                                if (applicationContext != null && !isFinishing) {
                                    Glide.with(this@ChatActivity)
                                        .load(default_image)
                                        .apply(RequestOptions().placeholder(R.drawable.ic_annonymus))
                                        .into(iv_userImg)
                                }
                            } else {
                                val profilepic = image_url + profile_image
                                if (applicationContext != null && !isFinishing) {
                                    Glide.with(this@ChatActivity)
                                        .load(profilepic)
                                        .apply(RequestOptions().placeholder(R.drawable.ic_annonymus))
                                        .into(iv_userImg)
                                }
                            }
                        }

                        // on_chat_userid has the form "<owner>-<partner>". For example, "7-42"
                        // read while myId is 42 sets isSameUser to true, and "0-0" sets it to
                        // false.
                        if (onChatScreen.isNotEmpty()) {
                            val stringData =
                                onChatScreen.split("-").toTypedArray()
                            Log.v("stringData1", "" + stringData[0])
                            Log.v("stringData", "" + stringData[1])

                            if (stringData[1].equals(myId)) {
                                isSameUser = true

                            } else {
                                isSameUser = false
                            }
                        }
                        // Converts the last-seen timestamp to a 12-hour hh:mm string without an
                        // am/pm marker.
                        if (timeDuration1.toString().isNotEmpty())
                            timeDuration = getDateFromTimeStamp(timeDuration1.toString().toLong())
                        // Formatted with the default locale. Some locales render "a.m." or "p.m.",
                        // which are rewritten to "am" or "pm" so the status text stays uniform.
                        var onlineStatus: String =
                            SimpleDateFormat("hh:mm a").format(timeDuration1)
                        var time = onlineStatus.toString()

                        if (time.contains("p.m.") || time.contains("a.m.")) {

                            if (time.contains("p.m.")) {
                                onlineStatus = onlineStatus.replace("p.m.", "pm")
                            } else {
                                onlineStatus = onlineStatus.replace("a.m.", "am")
                            }
                        }

                        var hours = timeDuration.split(":").toTypedArray()
                        val numbers1 = hours[0]
                        if (!numbers1.isEmpty() && numbers1.toInt() < 12) {
                            ampm = " am"
                        } else {
                            ampm = " pm"
                        }

                        // The same dd MMM yyyy format as currentDate, so that a plain string
                        // comparison can tell whether the last-seen time falls on the server's
                        // current date.
                        if (timeDuration1.toString().isNotEmpty())
                            userDateStatus =
                                getCurrentSatus(timeDuration1.toString().toLong())

                        // state is compared with "isOnline" ignoring case. Otherwise, when the
                        // dates match, the text shows the time, as in "Last seen today at 03:15
                        // pm", and when they differ it shows the dd MMM yyyy date.
                        if ("isOnline".equals(state, true)) {
                            isOtherUserOnline = true
                            txt_online.text = "Online"
                        } else {

                            if (currentDate == userDateStatus) {
                                isOtherUserOnline = false
                                txt_online.text = "Last seen today at $onlineStatus"
                            } else {
                                isOtherUserOnline = false
                                txt_online.text = "Last seen online $userDateStatus"
                            }
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }

    /**
     * Formats in the device's default time zone. Both the server time and the last-seen time pass
     * through here, so they compare on the same calendar.
     */
    private fun getCurrentSatus(currentTime: Long): String {
        val calendar = Calendar.getInstance(Locale.US)
        calendar.timeInMillis = currentTime
        return DateFormat.format("dd MMM yyyy", calendar).toString()
    }

    private fun getOnLineStatus(oponantOnLineStatus: String, timeDuration: String) {
        var hours = timeDuration.split(":").toTypedArray()
        val numbers1 = hours[0]
        val lastDigit1 = numbers1.toInt()
        if (lastDigit1 <= 12) {
            ampm = "am"
        } else {
            ampm = "pm"
        }
        if (oponantOnLineStatus == "isOnline") {
            isOtherUserOnline = true
            txt_online.text = "Online"
        } else {
            isOtherUserOnline = false
            txt_online.text = ""
            txt_online.text = "Last seen today at $timeDuration$ampm"
        }
    }

    /**
     * 12-hour clock with two-digit hours and minutes; the am/pm marker is not included.
     */
    private fun getDateFromTimeStamp(currentTime: Long): String {
        val calendar = Calendar.getInstance(Locale.US)
        calendar.timeInMillis = currentTime
        return DateFormat.format("hh:mm", calendar).toString()
    }

    /**
     * Live listener on blockedBy. It updates blockedId and swaps the online label for a banner.
     * When the node is missing it is treated as no block, and blockedId is reset to empty.
     */
    private fun getBlockUserData() {
        blockRef = database!!.reference.child("block_users").child(chatNode)
            .child("blockedBy")
        blockListener = blockRef!!.addValueEventListener(object :
                ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The menu entry reads "Unblock" when my own block is in place (myId or Both)
                    // and "Block" otherwise.
                    if (dataSnapshot.getValue(String::class.java) != null) {
                        blockedId = dataSnapshot.getValue(String::class.java)!!
                        var  isBlock  =  blockedId.equals("Both")
                        if (isBlock) {
                            tv_block_msg.text =
                                "Unblock"
                            txt_online.visibility = View.GONE
                            txt_online.visibility = View.INVISIBLE
                            txt_when_block.visibility = View.VISIBLE
                            txt_when_block.text =
                                "You have blocked @" + blockedUserName() + ". Can't send \nany message."
                        } else if (blockedId == "") {
                            tv_block_msg.text =
                                "Block"
                            txt_online.visibility = View.VISIBLE
                            txt_when_block.visibility = View.GONE

                        } else if (blockedId == otherUserId) {
                            tv_block_msg.text =
                                "Block"
                            txt_online.visibility = View.GONE
                            txt_online.visibility = View.INVISIBLE
                            txt_when_block.visibility = View.VISIBLE
                            txt_when_block.text =
                                "You are blocked by @" + blockedUserName() + ". Can't send \nany message."


                        } else if (blockedId == myId) {
                            tv_block_msg.text =
                                "Unblock"
                            txt_online.visibility = View.GONE
                            txt_online.visibility = View.INVISIBLE
                            txt_when_block.visibility = View.VISIBLE
                            txt_when_block.text = "You have blocked @" + blockedUserName() + ". Can't send any message."

                        }
                    } else {
                        blockedId = ""
                        tv_block_msg.text =  "Block"
                        txt_online.visibility = View.VISIBLE
                        txt_when_block.visibility = View.GONE
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    /**
     * Stores the file under chat_photos_milaLio/, named by the Uri's last path segment. Crop
     * outputs include currentTimeMillis in their names, so separate picks do not collide. Upload
     * failure is only logged.
     */
    private fun storage_UploadImage(selectedImageUri: Uri) {
        showLoader()
        val firebaseStorage: FirebaseStorage =
            FirebaseStorage.getInstance(FirebaseApp.getInstance())
        Log.v("storage_", "" + firebaseStorage)
        val storageRef: StorageReference =
            firebaseStorage.getReference("chat_photos_milaLio/")
        Log.e("storage_", "" + storageRef)

        val photoRef: StorageReference =
            storageRef.child(selectedImageUri.lastPathSegment!!)
        Log.v("photoRef", photoRef.name + "------" + photoRef.path)
        val uploadTask: UploadTask =
            photoRef.putFile(selectedImageUri)
        // The download URL is requested only after the upload succeeds, and is handed to
        // UploadImageSuccessListener.
        uploadTask.addOnSuccessListener { taskSnapshot ->
            taskSnapshot.storage.downloadUrl
                .addOnSuccessListener(UploadImageSuccessListener(this@ChatActivity))
        }.addOnFailureListener { e -> Log.d("sasa", "" + e) }
    }

    /**
     * Sets my unread count for this chat to 0, but only if the history entry exists, so no empty
     * entry is created. Then every listener is detached, the recorder is released, and
     * on_chat_userid is published as "0-0".
     */
    override fun onDestroy() {
        super.onDestroy()
        AppConstants.IS_ONCHAT_SCREEN = false
        database!!.reference.child("chat_history").child(myId).addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.hasChild(otherUserId)) {
                    database!!.reference.child("chat_history").child(myId)
                        .child(otherUserId)
                        .child("unread_count").setValue(0)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })

        database!!.reference.child("chat_rooms").child(otherUserId)
            .child(myId)
            .removeEventListener(eventListener!!)
        roomListener?.let {
            database!!.reference.child("chat_rooms").child(myId).child(otherUserId)
                .removeEventListener(it)
        }
        userListener?.let { userRef?.removeEventListener(it) }
        historyListener?.let { historyRef?.removeEventListener(it) }
        blockListener?.let { blockRef?.removeEventListener(it) }
        timeListener?.let { database!!.reference.child("timestampExchange").removeEventListener(it) }
        mRecorder?.release()
        mRecorder = null
        isOnScreen = "0"
        on_chat_userid = "0-0"
        setCurrentUSerChat("0-0")
    }

    /**
     * Re-attaches eventListener, which onPause removed, so read ticks resume while the screen is
     * visible. It also republishes "<me>-<other>" unless either id is "0", in which case "0-0" is
     * published instead.
     */
    override fun onResume() {
        super.onResume()
        // Resumes the record timer only if a recording was started before the screen was left.
        if (flagtimer)
            timer.resumeTimer()

        database!!.reference.child("chat_rooms").child(otherUserId).child(myId)
            .addChildEventListener(eventListener!!)

        AppConstants.IS_ONCHAT_SCREEN = true
        if (!otherUserId.equals("0") && !myId.equals("0")) {
            on_chat_userid = myId + "-" + otherUserId
            setCurrentUSerChat(on_chat_userid)
        } else {
            on_chat_userid = "0-0"
            setCurrentUSerChat("0-0")
        }
    }

    /**
     * MediaRecorder.pause exists from API level 24 (N) on. Calling it on a recorder that is not
     * recording throws IllegalStateException, which is caught here.
     */
    public override fun onStop() {
        try {
            if (mRecorder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mRecorder!!.pause()
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // Detached before super.onStop, mirroring onPause, so leaving the screen stops the
        // read-tick writes.
        database!!.reference.child("chat_rooms").child(otherUserId)
            .child(myId)
            .removeEventListener(eventListener!!)
        super.onStop()
        AppConstants.IS_ONCHAT_SCREEN = false
        isOnScreen = "0"
        on_chat_userid = "0-0"
        setCurrentUSerChat("0-0")
    }

    /**
     * Resumes a recorder paused in onStop, on API level 24 and up only. The catch covers a
     * recorder that was never started.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (mRecorder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mRecorder!!.resume()
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Publishes "0-0" so the other user stops seeing this chat as open, then stops any running
     * recording and resets the dialog counters.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        on_chat_userid = "0-0"
        setCurrentUSerChat("0-0")
        flagaudio = false
        timer.stopTimer()
        icon = "record"
        if (mRecorder == null) {
            mRecorder = MediaRecorder()
        } else
            try {
                mRecorder!!.stop()
            } catch (rexep: RuntimeException) {
            }
        remaining = 0
        minute = 0
        isRecording = false
    }

    /**
     * Both ids must parse as Int. The smaller one goes first, so both users derive the same key;
     * for example, 42 and 7 give "7-42". As a side effect it also assigns the chatNode field.
     */
    private fun gettingNotes(myMetId: String, oterUserMetaId: String): String {
        if (myMetId.toInt() > oterUserMetaId.toInt()) {
            chatNode = oterUserMetaId + "-" + myMetId
        } else {
            chatNode = myMetId + "-" + oterUserMetaId
        }
        return chatNode
    }

    private var mAdapterPlayer: MediaPlayer? = null
    private var mPlayer: MediaPlayer? = null

    /**
     * Dispatches on the request code for gallery video, camera video, gallery image, camera image
     * and crop results. Any other code goes to the base class.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A cancelled crop restores the type that was saved when the crop started, so the composer
        // returns to its earlier mode.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == UCrop.REQUEST_CROP && (mType == "gallery" || mType == "camera")) {
            mType = typeBeforeCrop
        }
        // Apart from the type restored above, a cancelled result is ignored entirely, including
        // the super call.
        if (resultCode != Activity.RESULT_CANCELED) {
            // A picked video is staged rather than sent. The file path, a thumbnail saved by
            // CommonUtils and the preview are set up, and mType becomes Video, so the next tap on
            // send uploads it.
            if (requestCode == AppConstants.REQUEST_TAKE_GALLERY_VIDEO) {
                var selectedImageUri: Uri? = null
                selectedImageUri = data?.data
                mType = "Video"
                imageOrVideo = CommonUtils.generatePath(selectedImageUri, this@ChatActivity)
                videoFile = File(imageOrVideo)
                Log.v("file", "" + imageOrVideo)
                this.video_thumbfile = CommonUtils.persistImage(
                    this@ChatActivity, CommonUtils.getVidioThumbnail(
                        imageOrVideo
                    ), "test"
                )
                Log.v("video_thumbfile", "" + video_thumbfile)
                // From API level 24 on, the thumbnail Uri is built with Uri.fromFile; below that,
                // the raw path is parsed as a Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoThumbUrl = Uri.fromFile(video_thumbfile).toString()
                    Log.v("videoThumbUrl", "" + videoThumbUrl)
                    resultUri = Uri.parse(videoThumbUrl)
                } else {
                    videoThumbUrl = Uri.parse(video_thumbfile!!.path).toString()
                    Log.v("videoThumbUrl", "" + videoThumbUrl)
                    resultUri = Uri.parse(videoThumbUrl)

                }
                Log.v("videoThumbUrl", "" + videoThumbUrl)
                postingMediaRlt.visibility = View.VISIBLE
                postingPlayButton.visibility = View.VISIBLE
                sendIcon.setImageResource(R.drawable.circle_send_icon)
                Glide.with(this)
                    .load(video_thumbfile)
                    .into(postingImg)
            } else if (requestCode == AppConstants.REQUEST_VIDEO_CAPTURE) {
                // Captured video is staged exactly like a picked one, and the icon is also
                // switched to send mode.
                var selectedImageUri: Uri? = null
                selectedImageUri = data?.data
                imageOrVideo = CommonUtils.generatePath(selectedImageUri, this@ChatActivity)
                video_thumbfile = CommonUtils.persistImage(
                    this@ChatActivity, CommonUtils.getVidioThumbnail(
                        imageOrVideo
                    ), "test"
                )
                Log.v("video_thumbfile", "" + video_thumbfile)
                mType = "Video"
                videoFile = File(imageOrVideo)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoThumbUrl = Uri.fromFile(video_thumbfile).toString()
                    Log.v("videoThumbUrl", "" + videoThumbUrl)
                    resultUri = Uri.parse(videoThumbUrl)
                } else {
                    videoThumbUrl = Uri.parse(video_thumbfile!!.path).toString()
                    Log.v("videoThumbUrl", "" + videoThumbUrl)
                    resultUri = Uri.parse(videoThumbUrl)

                }
                postingMediaRlt.visibility = View.VISIBLE
                postingPlayButton.visibility = View.VISIBLE
                sendIcon.setImageResource(R.drawable.circle_send_icon)
                icon = "send"
                Glide.with(this)
                    .load(video_thumbfile)
                    .into(postingImg)
            } else if (requestCode == AppConstants.RESULT_LOAD) {
                // The picked image is cropped to a square of at most 600 x 600 into cacheDir
                // before staging. mType is set to "gallery" so that a cancelled crop can restore
                // the previous type.
                val selectedImage = if (data != null) data.data else null
                if (selectedImage != null) {
                    typeBeforeCrop = mType
                    mType = "gallery"
                    try {
                        val uC: UCrop.Options
                        val imageName = System.currentTimeMillis().toString() + "crime.jpg"

                        uC = UCrop.Options()
                        uC.setAllowedGestures(
                            UCropActivity.SCALE,
                            UCropActivity.ROTATE,
                            UCropActivity.ALL
                        )
                        uC.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                        uC.setToolbarColor(resources.getColor(R.color.colorApp))
                        uC.setStatusBarColor(resources.getColor(R.color.colorApp))

                        UCrop.of(
                            selectedImage,
                            Uri.fromFile(File(cacheDir, imageName))
                        )
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(
                                600,
                                600
                            )
                            .withOptions(uC)
                            .start(this)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            } else if (requestCode == AppConstants.REQUEST_CAMERA) {
                // The camera photo is read from mCurrentPhotoPath and cropped with the same square
                // 600 x 600 settings as a gallery image.
                val selectedImageUri = Uri.fromFile(File(mCurrentPhotoPath))
                if (selectedImageUri != null) {
                    typeBeforeCrop = mType
                    mType = "camera"
                    try {
                        val uC: UCrop.Options
                        val imageName = System.currentTimeMillis().toString() + "milaLio.jpg"
                        uC = UCrop.Options()
                        uC.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                        uC.setToolbarColor(resources.getColor(R.color.colorApp))
                        uC.setStatusBarColor(resources.getColor(R.color.colorApp))
                        uC.setAllowedGestures(
                            UCropActivity.SCALE,
                            UCropActivity.ROTATE,
                            UCropActivity.ALL
                        )
                        UCrop.of(
                            selectedImageUri,
                            Uri.fromFile(File(cacheDir, imageName))
                        )
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(
                                600,
                                600
                            )
                            .withOptions(uC)
                            .start(this)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop result is handled only when the result intent is present.
                if (data != null) {
                    handleCropResult(data)
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Stages the cropped image: image_FirebaseURL and resultUri both point at the output, and
     * mType becomes Image so the next tap on send uploads it. A missing output only shows a toast.
     */
    private fun handleCropResult(result: Intent) {
        resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            image_FirebaseURL = resultUri
            postingMediaRlt.visibility = View.VISIBLE
            postingImg.visibility = View.VISIBLE
            Glide.with(this)
                .load(resultUri)
                .into(postingImg)
            mType = "Image"
            sendIcon.setImageResource(R.drawable.circle_send_icon)
            icon = "send"

        } else {
            Toast.makeText(this, "cannot_retrieve_cropped_image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates a new ChatPresenter on every call. Its results arrive through onSuccesUplaodData,
     * onApiErrorResponse and the loader callbacks on this activity.
     */
    fun commentApi(
        mType: String,
        token: String,
        imageOrVideo: File?,
        videoThumb: File?,
        media_duration: String
    ) {
        ChatPresenter(this, this).chatUploadAudioAbdVideotApiCall(
            mType,
            token,
            imageOrVideo,
            videoThumb,
            media_duration
        )
    }

    /**
     * Pauses the record timer, frees the duration-probing player and detaches eventListener.
     * onResume re-attaches the listener, and onResume resumes the timer only when flagtimer is
     * set.
     */
    override fun onPause() {
        super.onPause()
        timer.pauseTimer()
        mPlayer?.release()
        mPlayer = null
        mediaRecorder?.release()
        isOnScreen = "0"
        database!!.reference.child("chat_rooms").child(otherUserId)
            .child(myId)
            .removeEventListener(eventListener!!)
    }

    /**
     * This method use for clear MediaPlayer
     */
    private fun clearMediaPlayerOfAdapter() {
        try {
            mAdapterPlayer!!.stop()
            mAdapterPlayer!!.release()
            mAdapterPlayer = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the remote address from a fixed prefix plus the message's file_name and hands it to
     * an external video player.
     */
    override fun videoPlayListener(commentModal: ChatModal, position: Int) {
        val intent = Intent(Intent.ACTION_VIEW)

        intent
            .setDataAndType(
                Uri.parse(
                    "https://media.example/uploads/message_attachment/" + commentModal.file_name
                ), "video/mp4"
            )
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onSuccesUplaodData(response: String) {
        Log.v("response", "" + response)
        var objectJson = JSONObject(response)
        val status = objectJson.getString("status")
        val msg = objectJson.getString("message")
        val res = Utility.replaceJsonNulls(response);
        if (status.equals("success")) {
            val model = Gson().fromJson(res, ChatVideoUploadModel::class.java)
            uploadVideoAudioUrl = model.data.attachmentData.attachmentFile
            videoThumbUrl = model.data.attachmentData.videoThumb
            if ("audio/*".equals(model.data.attachmentData.mimeType)) {
                mType = "Audio"
                if (uploadVideoAudioUrl.isNotEmpty()) {
                    try {
                        if (mPlayer == null) {
                            mPlayer = MediaPlayer()
                        }
                        try {
                            if (mPlayer!!.isPlaying) {
                                mPlayer!!.pause()
                                mPlayer!!.stop()
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        if (mPlayer != null) {
                            try {
                                // prepare reads the remote file until its length is known;
                                // duration is in milliseconds and convertTime turns it into
                                // HH:MM:SS.
                                mPlayer!!.setDataSource("https://media.example/uploads/message_attachment/" + uploadVideoAudioUrl)
                                mPlayer!!.prepare()
                                media_duration = convertTime(mPlayer!!.duration)
                                // The message is sent only after the duration is known. If
                                // preparation fails, the catch below frees the player and nothing
                                // is sent.
                                sendMessageToUSer(mType)
                                Log.v("media_duration", "" + media_duration)
                                clearMediaPlayer()


                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                if (mPlayer != null) {
                                    try {
                                        mPlayer!!.stop()
                                        mPlayer!!.release()
                                        mPlayer = null
                                    } catch (e1: java.lang.Exception) {
                                        e1.printStackTrace()

                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                media_duration = model.data.attachmentData.mediaDuration
                sendVideomessage(videoThumbUrl)
            }
        }
    }

    /**
     * Works like sendMessageToUSer, but the type is always "Video", image is 1 and image_url
     * carries the thumbnail URL from the upload. Empty input returns without a toast, and
     * afterwards mType goes back to Audio.
     */
    private fun sendVideomessage(uploadVideoThumbUrl: String) {
        postingMediaRlt.visibility = View.GONE
        postingImg.visibility = View.GONE
        message = et_comment.text.toString().trim()
        if (message.equals("") && image_FirebaseURL == null && uploadVideoAudioUrl.isEmpty()) {
            return
        }
        val sendingMessage = SendMsgChatModal()
        sendingMessage.setImage_url(uploadVideoThumbUrl)
        sendingMessage.setFile_name(uploadVideoAudioUrl)
        sendingMessage.setMessage(message)
        sendingMessage.setImage(1)
        sendingMessage.setMedia_duration(media_duration)

        sendingMessage.setTimestamp(ServerValue.TIMESTAMP)
        sendingMessage.setType("Video")
        sendingMessage.setUser_id(myId)
        if (!isSameUser)
            sendingMessage.setUnread_count(++Count)
        else
            sendingMessage.setUnread_count(0)

        if (isOtherUserOnline)
            sendingMessage.setMsg_read_tick(1)    //it was seen or not
        else
            sendingMessage.setMsg_read_tick(0)    //it was seen or not
        //have to create object for others
        val sendingMessage1 = SendMsgChatModal()
        if (image_FirebaseURL != null) {
            sendingMessage1.setFile_name(uploadVideoAudioUrl)
            sendingMessage1.setImage_url(image_FirebaseURL.toString())
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(1)
        } else if (uploadVideoAudioUrl.isNotEmpty()) {

            sendingMessage1.setFile_name(uploadVideoAudioUrl)
            sendingMessage1.setImage_url(uploadVideoThumbUrl)
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(1)
        } else {

            sendingMessage1.setImage_url("")
            sendingMessage1.setMessage(message)
            sendingMessage1.setImage(0)
        }
        sendingMessage1.setTimestamp(ServerValue.TIMESTAMP)
        sendingMessage1.setType("Video")
        sendingMessage1.setUser_id(otherUserId)
        sendingMessage1.setUnread_count(0)
        myRef.push().setValue(sendingMessage)
        otherRef.push().setValue(sendingMessage)
        database!!.reference.child("chat_history").child(myId).child(otherUserId)
            .setValue(sendingMessage1)     //sent message to my chat list
        database!!.reference.child("chat_history").child(otherUserId).child(myId)
            .setValue(sendingMessage)     //sent message to other user chat list
        forUpdateMessageCountInUserDb()
        if (image_FirebaseURL != null) {
            sendPushNotificationToReceiver(username, mType, myId, myFirebaseToken)
        } else {
            sendPushNotificationToReceiver(username, message, myId, myFirebaseToken)
        }
        et_comment.setText("")
        image_FirebaseURL = null
        videoThumbUrl = ""
        uploadVideoAudioUrl = ""
        sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
        icon = "Audio"
        mType = "Audio"

    }

    /**
     * Stops and frees the duration-probing player. Failures are only printed.
     */
    private fun clearMediaPlayer() {
        try {
            mPlayer!!.stop()
            mPlayer!!.release()
            mPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Loader callbacks from ChatPresenter are passed on to the base activity's loader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onApiErrorResponse(errorResponse: String) {
        Toast.makeText(this, errorResponse, Toast.LENGTH_SHORT).show()
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds. For example, 3725000
     * ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, formatted as "01:02:05".
     */
    private fun convertTime(duration: Int): String {
        val hms = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(duration.toLong()),
            TimeUnit.MILLISECONDS.toMinutes(duration.toLong()) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    duration.toLong()
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    duration.toLong()
                )
            )
        )
        System.out.println(hms)
        Log.v("hms", "" + hms)
        return hms
    }

    /**
     * Shared by all instances and readable from other classes. It is "1" while the chat is visible
     * and "0" after onPause, onStop or onDestroy.
     */
    companion object {
        var isOnScreen: String = "0"
    }

    /**
     * Confirmation shown when closing the record dialog during a recording. The view with id
     * tvPopupYes carries the "No" label and tvPopupNo the "Yes" label; "Yes" stops the recorder
     * without uploading and closes both dialogs.
     */
    private fun cancelGigDialog() {

        val myDialog = Dialog(this@ChatActivity)
        myDialog.setCanceledOnTouchOutside(false)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        myDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        myDialog.setContentView(R.layout.other_custom_dialog_view)
        val tvMessages = myDialog.findViewById(R.id.tvMessages) as TextView
        val tvTitle = myDialog.findViewById(R.id.tvTitle) as TextView
        tvMessages.setText("Do you really want to cancel recording?")
        val tvNo = myDialog.findViewById(R.id.tvPopupYes) as TextView
        val tvYes = myDialog.findViewById(R.id.tvPopupNo) as TextView
        tvNo.setText("No")
        tvYes.setText("Yes")

        tvNo.setOnClickListener {
            myDialog.dismiss()
        }

        tvYes.setOnClickListener {
            flagaudio = false
            timer.stopTimer()
            icon = "Audio"
            if (mRecorder != null) {
                try {
                    mRecorder!!.stop()
                } catch (rexep: RuntimeException) {
                }
            } else {
                mRecorder = MediaRecorder()
            }
            remaining = 0
            minute = 0
            isRecording = false
            myDialog.dismiss()
            // Dismissing the record dialog also runs its dismiss listener, which resets the
            // counters and flags a second time.
            dialog.dismiss()
        }
        myDialog.show()


    }
}
