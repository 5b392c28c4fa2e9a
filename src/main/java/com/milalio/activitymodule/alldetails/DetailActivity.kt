/*
 * Shows one report in full and lets the signed-in user comment on it with text, a cropped image, a
 * video or an audio clip. Each onResume runs inItView, which resets the lists, reads the stored
 * token and asks DetailPresenter for the report. The presenter's callbacks on this activity fill
 * the header, map marker, media grids and person or vehicle block, then load the first page of
 * comments, and older pages are prepended on demand. Attachments arrive through onActivityResult
 * or the record dialog and wait in shared fields (mType, imageOrVideo, videoThumb, path,
 * audioFilePath) until sendComment uploads them and onSuccesComment clears them. The icon field
 * decides whether the send button opens the recorder or sends.
 */
package com.milalio.activitymodule.alldetails

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ankushgrover.hourglass.Hourglass
import com.bumptech.glide.Glide
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.adapter.NewCommentAdapter
import com.milalio.activitymodule.alldetails.adapter.PhotoVideoDetailAdapter
import com.milalio.activitymodule.alldetails.adapter.VideoUploadingDetailAdapter
import com.milalio.activitymodule.alldetails.model.Comment
import com.milalio.activitymodule.alldetails.model.CommentListModel
import com.milalio.activitymodule.alldetails.model.DetailReportModel
import com.milalio.activitymodule.alldetails.model.PhotoListModel
import com.milalio.activitymodule.alldetails.model.VideoListModel
import com.milalio.activitymodule.alldetails.presenter.DetailPresenter
import com.milalio.activitymodule.editMyReport.EditReportActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.submitCrimeReport.model.CrimeCategoryListModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.base.ImagePickerDialog
import com.milalio.data.model.UserInfoBean
import com.milalio.fcm.NotificationModal
import com.milalio.helper.AppConstants
import com.milalio.helper.CommonUtils
import com.milalio.helper.DetailCustomManageDialog
import com.milalio.helper.PermissionAll
import com.milalio.helper.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import kotlinx.android.synthetic.main.activity_detail.*

import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import uk.co.senab.photoview.PhotoView

/**
 * Implements DetailCallBack so DetailPresenter can report API results back here,
 * OnMapReadyCallback for the report map, and Runnable so run() can drive the preview seek bar on
 * the worker thread started by the two play methods.
 */
class DetailActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.DetailCallBack, OnMapReadyCallback, Runnable {

    /**
     * Path or URI string of the attachment waiting to be sent. uploadMdiaAPiCall treats any
     * non-null, non-empty value as an attachment and wraps it in a File, so onSuccesComment resets
     * it to "" and the delete and cancel buttons set it to null.
     */
    var imageOrVideo: String? = null
    private var mType: String = ""
    /**
     * Thumbnail file made from a picked video; commentApi uploads it as the second file next to
     * the video itself.
     */
    var videoThumb: File? = null
    /**
     * Toggle state that both preview play methods share; playAudioFile describes how a tap moves
     * it.
     */
    var wasPlaying = false
    /**
     * Player for the local preview of a recorded or picked clip. sendComment also uses it only to
     * read a clip's duration. Every stop path releases it and sets it to null, so callers create a
     * new one when it is null.
     */
    private var mPlayer: MediaPlayer? = null
    private lateinit var userId: String
    private lateinit var token: String
    private var mediaPlayer1: MediaPlayer? = null
    var audioDuration: Int = 0
    var videoList: ArrayList<VideoListModel> = ArrayList()
    var photoList: ArrayList<PhotoListModel> = ArrayList()
    /**
     * Trimmed text of the input box, captured by sendComment and reset after a successful post.
     */
    private var comment= ""
    /**
     * Holds the delayed clearing that onPause posts; onResume removes every pending message on it.
     */
    private var handler = Handler()
    private var progressTracker: Runnable? = null
    var audiofile: File? = null
    lateinit var audioFile: Uri
    var mediaRecorder: MediaRecorder? = null
    var commentList: ArrayList<Comment> = ArrayList()
    /**
     * Duration text sent with the comment as media_duration. postingAuioRlt sets it as "m:ss", and
     * sendComment replaces it with convertTime's "HH:MM:SS" when it can prepare the clip.
     */
    private var audioTimeDuration= ""
    /**
     * Report id taken from the detail response, used for bookmarking and for the link that
     * createdeepLink builds.
     */
    private var reportid= ""
    /**
     * Filled later by createdeepLink's success listener. Until then it stays "", and both share
     * actions append whatever it holds at the moment of the tap.
     */
    private var shortLink= ""
    /**
     * "1" when the report is bookmarked; the bookmark button sends the opposite value.
     */
    private var is_bookmarked= ""
    /**
     * Full URL of the next page of older comments, as given by the paging block of the last list
     * response.
     */
    private var paginationUrl= ""
    /**
     * Clip to send as an audio comment: either the recorder's output file or the file path
     * resolved from a gallery pick.
     */
    private var path= ""
    /**
     * Non-empty only when the clip came from the gallery. It decides which source the play button
     * and sendComment read.
     */
    private var audioFilePath= ""
    private var make= ""
    /**
     * "record" makes the send button open the record dialog; "send" makes it post. The text
     * watcher, the pickers and the record dialog switch it.
     */
    private var icon= "record"
    private var from= ""
    private var ourDateertr = ""
    /**
     * Adapter for the report's video attachments, rebuilt by videoViewPager.
     */
    lateinit var mVideoUploadingAdapter: VideoUploadingDetailAdapter
    /**
     * Whole minutes shown in the record dialog; the timer raises it each time remaining passes 59.
     */
    var minute = 0
    var flag = false
    /**
     * Set when a recording starts; onResume resumes the paused timer only when this is true.
     */
    var flagtimer = false
    var timString = ""
    /**
     * Fixed output path under external storage, built in inItView. Each new recording overwrites
     * the previous file.
     */
    private var mFileName: String? = null
    /**
     * Parsed detail response. It is lateinit and set only in onSuccesDetailData, so the share,
     * profile and edit handlers depend on that response having arrived.
     */
    lateinit var detailReportModel: DetailReportModel
    lateinit var listEthnicity: ArrayList<Ethnicity>
    lateinit var commentListModel: CommentListModel
    lateinit var mapFragment: SupportMapFragment
    lateinit var mgoogleMap: GoogleMap
    /**
     * Time part of the share text: "H:M" from the report, or "Unknown Time".
     */
    private var shareTime= ""
    lateinit var commentAdapter: NewCommentAdapter
    lateinit var photoVideoDetailAdapter: PhotoVideoDetailAdapter
    lateinit var zoomImageDialog: Dialog
    lateinit var parentView: NestedScrollView
    lateinit var mView: View
    /**
     * Current record dialog. The timer writes its minute and second views only while this is
     * non-null.
     */
    private  var dialog: Dialog? = null

    private var isRecording = false
    /**
     * True while the last list response reported another page. The load-more tap clears it at
     * once, so a second tap before the reply sends no duplicate request.
     */
    private var nextdataLink = false
    /**
     * True between starting a recording and stopping or discarding it. The dialog's cancel icon
     * asks for confirmation only while it is true.
     */
    private var flagaudio = false
    private val LOG_TAG = "AudioRecording"
    /**
     * Seconds counter of the record dialog; it grows by one per timer tick and wraps to 0 after
     * 59.
     */
    var remaining = 0
    /**
     * Recorder used by the record dialog; the lifecycle and back handlers pause, resume or release
     * it.
     */
    private var mRecorder: MediaRecorder? = null
    /**
     * Request code for RequestPermissions; onRequestPermissionsResult matches it.
     */
    val REQUEST_AUDIO_PERMISSION_CODE = 1
    /**
     * Set by onSuccesComment so the next list load scrolls the page to its bottom once, showing
     * the new comment.
     */
    var isMoveToDownOrNot = false
    /**
     * True when the report belongs to another user; the top-right button then opens the flag
     * dialog instead of the editor.
     */
    private var ableToFlag = false
    /**
     * Report id from the launching intent or notification; every detail, comment, flag and trend
     * call uses it.
     */
    private var id_2: String = ""
    /**
     * Scratch list for one fetched page of older comments before they are prepended.
     */
    lateinit var commentListAfterPagi: ArrayList<Comment>
    /**
     * Player released in onDestroy by clearMediaPlayerOfAdapter.
     */
    private var mAdapterPlayer: MediaPlayer? = null
    /**
     * Page size for every fresh load of comments; together with offset "0" it always requests the
     * newest first page.
     */
    private val limit = "10"
    private val offset = "0"

    // Counts the recording time shown in the record dialog
    var timer: Hourglass = object : Hourglass(500000L, 1000L) {
        // Each tick adds one second. Worked example: remaining 59 becomes 60, which is over 59, so
        // minute goes from 0 to 1, the minute view shows "01" and the seconds view ":00". With
        // remaining 7 the seconds view shows ":07".
        override fun onTimerTick(timeRemaining: Long) {
            Log.e("timeradad", timeRemaining.toString())
            if (dialog != null) {
                remaining = remaining + 1
                if (remaining > 59) {
                    minute = minute + 1
                    if (minute < 10) {
                        dialog!!.findViewById<TextView>(R.id.minut_timer).text = "0$minute"
                        remaining = 0
                        dialog!!.findViewById<TextView>(R.id.seconds_timer).text = ":00"
                    } else {
                        dialog!!.findViewById<TextView>(R.id.minut_timer).text = "" + minute
                        remaining = 0
                        dialog!!.findViewById<TextView>(R.id.seconds_timer).text = ":00"
                    }
                    Log.v("minute", "" + minute)
                } else {
                    if (remaining < 10) {
                        dialog!!.findViewById<TextView>(R.id.seconds_timer).text = ":0$remaining"
                    } else {
                        dialog!!.findViewById<TextView>(R.id.seconds_timer).text = ":$remaining"
                    }
                    Log.v("minute222", "" + remaining)
                }
            }
        }

        override fun onTimerFinish() {
        }
    }


    /**
     * Only inflates the layout, asks for the app's permissions and loads the banner ad. Views are
     * wired in onResume through inItView, so that setup reruns every time the screen returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        PermissionAll().RequestMultiplePermission(this@DetailActivity)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Shows map_pin with a drawable chosen by the type code. "4" and "6" share the dark purple pin
     * and "5" and "7" the green one. Any code outside "1" to "8" leaves the previous image in
     * place.
     */
    fun changeMapPin(type: String) {
        map_pin.visibility = View.VISIBLE
        if (type.equals("1")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_blue_map_ico).into(map_pin)
        } else if (type.equals("2")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_orange_map_ico).into(map_pin)
        } else if (type.equals("3")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_red_color_pin).into(map_pin)
        } else if (type.equals("4")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_darkpurple_map_pin_ico)
                .into(map_pin)
        } else if (type.equals("5")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_green_map_pin).into(map_pin)
        } else if (type.equals("6")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_darkpurple_map_pin_ico)
                .into(map_pin)
        } else if (type.equals("7")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_green_map_pin).into(map_pin)
        } else if (type.equals("8")) {
            Glide.with(this@DetailActivity).load(R.drawable.ic_gray_map_pin_ico).into(map_pin)
        }
    }

    /**
     * A notification extra sets the report id first; an "id" extra, when present, overrides it and
     * may also set "from". ApicallForDetail runs in every case, so with neither extra id_2 keeps
     * its earlier value.
     */
    private fun getIntentData() {
        val intent = intent
        if (intent.hasExtra("FromNotification") && intent.getSerializableExtra("FromNotification") != null) {
            val notification = intent.getSerializableExtra("FromNotification") as NotificationModal
            id_2 = notification.reference_id
        }
        if (intent.hasExtra("id") && intent.getStringExtra("id") != null) {
            id_2 = intent.getStringExtra("id")!!
            if (intent.getStringExtra("from") != null) {
                from = intent.getStringExtra("from")!!
            }

        }
        ApicallForDetail()
    }

    /**
     * Parses the category list cached by dataManager and keeps its ethnicity list, which
     * setdetailData indexes by ethnicity code minus one.
     */
    private fun getCrimeListData() {
        this.listEthnicity = Gson().fromJson<CrimeCategoryListModel>(
            dataManager.getCrimeList(),
            CrimeCategoryListModel::class.java!!
        ).data.ethnicityList
    }

    private var is_trend = ""
    /**
     * Reads the token and user id again from the stored user info and sends the wanted bookmark
     * state ("1" or "0") for reportid. onBookmarkedApi updates the button.
     */
    private fun callBookMarked(bookMarked: String) {
        val model = Gson().fromJson(
            dataManager.userInfo, UserInfoBean::class.java!!
        ) as UserInfoBean
        token = model.getData().getUserDetails().getAuthToken()
        userId = model.getData().getUserDetails().getUserID()
        DetailPresenter(this@DetailActivity as Activity, this@DetailActivity as ApiCallBackInterFace.DetailCallBack).detailBookMarkedApi(
            this@DetailActivity.reportid, token, bookMarked
        )
    }


    /**
     * Runs inItView on every resume, so returning from the editor or a picker reloads the report
     * and the first page of comments.
     */
    override fun onResume() {
        super.onResume()
        // Resumes the recording timer that onPause paused, but only once a recording has been
        // started in this activity.
        if (timer != null && flagtimer)
        {
            timer.resumeTimer()
        }
        // Cancels the delayed description clear posted by onPause if the screen comes back within
        // 3 seconds.
        handler.removeCallbacksAndMessages(null)
        // setdetailData appends the description word by word, so the view is emptied first;
        // otherwise each resume would add the text again.
        tv_des.setText("")
        inItView()
        Utility.flaglist = true

    }

    /**
     * Builds the screen state anew in this order: map request, fresh lists, ethnicity data, token,
     * input watcher, comment adapter, then the detail request. The adapter is built after the
     * lists are replaced, so it binds to the new commentList.
     */
    private fun inItView() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.fallasMap1) as SupportMapFragment
        // The map arrives later in onMapReady; showDefaultLocation waits for it if the report is
        // parsed first.
        mapFragment.getMapAsync(this)
        photoList = ArrayList()
        videoList = ArrayList()
        videoList.clear()
        photoList.clear()
        listEthnicity = ArrayList()
        commentList = ArrayList()
        commentListAfterPagi = ArrayList()
        getCrimeListData()
        // Every recording writes to this one AAC file, and playAudioFile and sendComment read it
        // back from there.
        mFileName = "${Environment.getExternalStorageDirectory().absolutePath}/AudioRecording.aac"
        mPlayer = MediaPlayer()
        val model = Gson().fromJson(
            dataManager.userInfo, UserInfoBean::class.java!!
        ) as UserInfoBean
        token = model.getData().getUserDetails().getAuthToken()
        userId = model.getData().getUserDetails().getUserID()
        textWatcherOnEditText()
        setCommentAdapter()
        // Runs last because it starts the network call, which needs the token read above.
        getIntentData()
        // Routes all these views to onClick, which tells them apart by id.
        setOnClicks( trendRlt, iv_gps1,iv_back,sendIcon,menuIcon, deleteImg,postingPlayButton,
            postingImg, post_audio_playBtn, cancel_audio,ll_bookmark,txt_share,tv_load_more,lnr_whatsappView,appLogoImg,tv_name,detail_iv_refresh)
        setAlertCount()
    }

    /**
     * Attaches a one-shot listener to the users child keyed by the current user id, so it fires
     * once instead of on each change.
     */
    private fun setAlertCount() {
        val database = FirebaseDatabase.getInstance()
        val myRef = database.getReference().child("users")
        val userCountVal = userId
        myRef.child(userCountVal).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }


    /**
     * Formats the current time as "yyyy-MM-dd hh:mm:ss" and returns only the part after the space.
     * hh is the 12-hour clock with no AM/PM marker, so 14:05:09 gives "02:05:09".
     */
    fun currentDateToSendingDate(): String {
        val currentTime = Calendar.getInstance().time
        println("Current time => $currentTime")
        val df = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val formattedDate = df.format(currentTime)
        val list = formattedDate.split(" ")
        val date = list[0]
        val md12HR = list[1]
        Log.v("separated", "$date------------------$md12HR")
        return list[1]
    }

    /**
     * Requests the report only when a connection is present; otherwise it shows the no-internet
     * alert and nothing is loaded until the next resume.
     */
    private fun ApicallForDetail() {
        if (Utility.checkInternetConnection(this@DetailActivity)) {
            val presenter =
                DetailPresenter(this@DetailActivity as Activity, this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
            presenter.detailReportCallApi(id_2, token)
        } else {
            Utility.showInetnetAlert(this)
        }
    }

    /**
     * Shows the loader, which onCommentListApi hides. The presenter answers through
     * onCommentListApi, which replaces the whole list.
     */
    fun getCommentList(id:String,toke:String,limit:String,offset:String){
        showLoader()
        val presenter =
            DetailPresenter(this@DetailActivity as Activity,this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
                presenter.detailCommentListApi(id,toke,limit,offset)
    }

    /**
     * Shows the loader and fetches the page at the given full URL. onNextCommentListApi prepends
     * the result to the list.
     */
    fun nextListApiCalling(paginationUrll:String,toke: String){
        showLoader()
        val presenter =
            DetailPresenter(this@DetailActivity as Activity,this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
        presenter.paginationCommentListApi(toke,paginationUrll)
    }

    /**
     * Passes a comment to the presenter. The two files are null for a text comment; media_duration
     * is sent in every case and is only filled for audio.
     */
    fun commentApi(
        type: String, report_id: String,
        auth: String, content: String,
        attchmentUrL: File?, name: File?, media_duration: String
    ) {
        val presenter =
            DetailPresenter(this@DetailActivity as Activity, this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
        presenter.commentOnPostApiCall(
            type,
            report_id,
            auth,
            content,
            attchmentUrL,
            name,
            media_duration
        )
    }


    /**
     * Colours the whole string with colorApp. The description uses it for words that contain "#".
     */
    private fun spanForREDNormal(getdata: String): Spannable {
        val spannable: Spannable = SpannableString(getdata)
        val foregroundSpanSmall =
            ForegroundColorSpan(resources.getColor(R.color.colorApp))
        spannable.setSpan(
            foregroundSpanSmall,
            0,
            getdata.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Colours the whole string with the notYet colour; used for the plain words of the
     * description.
     */
    private fun spanForDESNormal(getdata: String): Spannable {
        val spannable: Spannable = SpannableString(getdata)
        val foregroundSpanSmall =
            ForegroundColorSpan(resources.getColor(R.color.notYet))
        spannable.setSpan(
            foregroundSpanSmall,
            0,
            getdata.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Applies the search text colour and bold over the whole string; forShowNotYetComment uses it
     * for the first three words of the empty-comments message.
     */
    private fun spanForBlueNormal(getdata: String): Spannable {
        val spannable: Spannable = SpannableString(getdata)
        val foregroundSpanSmall = ForegroundColorSpan(resources.getColor(R.color.search_crime_txt_color))
        spannable.setSpan(foregroundSpanSmall, 0, getdata.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            getdata.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Same colour and bold span as spanForBlueNormal, applied to the "Comments" heading before the
     * count is appended.
     */
    private fun spanForComment(getdata:String): Spannable {
        val spannable: Spannable = SpannableString(getdata)
        val foregroundSpanSmall = ForegroundColorSpan(resources.getColor(R.color.search_crime_txt_color))
        spannable.setSpan(foregroundSpanSmall, 0, getdata.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            getdata.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Sets this activity as the click listener of each view passed in.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Stops the timer and then the mediaRecorder field. If that recorder is null or in a state
     * that cannot stop, the thrown exception is caught and the seconds counter is left as it was.
     */
    fun stopRecording() {
        timer.stopTimer()
        try {
            mediaRecorder!!.stop()
            mediaRecorder!!.release()
            Log.e("audioFilePath", " audiofile$audiofile")
            remaining = 0
        } catch (e: Exception) {
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        // All buttons wired in inItView arrive here and are told apart by view id.
        when (view.id) {
            // Hands the picked video to any app that can view "video/mp4", granting it read access
            // to the URI.
            R.id.postingPlayButton -> {
                startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(imageOrVideo),
                        "video/mp4"
                    ).setFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                )
            }

            R.id.postingImg -> {
                // A video preview opens in an external player; anything else is treated as an
                // image and shown in the zoom dialog. That path requires imageOrVideo to be set.
                if (mType.length != 0 && mType.equals("video")) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW).setDataAndType(
                            Uri.parse(imageOrVideo),
                            "video/mp4"
                        ).setFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    )

                } else {
                    openZoomImageDialog(imageOrVideo!!)
                }
            }


            R.id.iv_back -> onBackPressed()
            R.id.sendIcon -> {
                postingMediaRlt.visibility = View.GONE
                // In record mode the send button opens the record dialog after resetting the timer
                // counters and clearing any gallery clip, so the dialog starts at 00:00 and
                // playback falls back to the recorded file.
                if (icon.equals("record")) {
                   minute=0
                    remaining=0
                    audioFilePath=""
                    openRecordDialog()
                } else {
                    // A recording left over is cleared here: recordings go out from the record
                    // dialog's stop button. A clip picked from the gallery (audioFilePath) is sent.
                    if (mType.contains("audio") && audioFilePath.isEmpty()) {
                        mType = ""
                        imageOrVideo = null
                        videoThumb = null
                    }
                        if (commentList.size != 0) {
                        if (commentList.size == 0)
                            detail_iv_refresh.visibility = View.VISIBLE
                        else
                            detail_iv_refresh.visibility = View.VISIBLE
                    } else {
                        detail_iv_refresh.visibility = View.VISIBLE
                    }
                    sendComment()
                }
            }
            // Clears the image or video preview. icon becomes "send" even though the speaker image
            // is shown, so the next tap on the send button posts instead of opening the recorder.
            R.id.deleteImg -> {
                postingMediaRlt.visibility = View.GONE
                mType = ""
                sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                imageOrVideo = null
                videoThumb = null
                icon = "send"
            }
            // A gallery clip is played from its own path; otherwise the recorded file at mFileName
            // is played.
            R.id.post_audio_playBtn -> {
                if (audioFilePath.length != 0) {
                    playWhenSelectFromGellary()
                }else{
                    playAudioFile()
                }
            }
            // Drops the picked clip. With audioFilePath emptied, a later play falls back to the
            // recorded file.
            R.id.cancel_audio -> {
                audioFilePath=""
                audioRlt1.visibility= View.GONE
                sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                imageOrVideo = null
                videoThumb = null
                icon = "send"
            }

            // Flips the current state: a bookmarked report sends "0", any other state sends "1".
            R.id.ll_bookmark ->{
                if (is_bookmarked.equals("1")) {
                    callBookMarked("0")
                }else callBookMarked("1");
            }
            R.id.txt_share -> {
                // Builds a plain-text share with the category as subject and chooser title. The
                // body is category, location and "<date> at <shareTime>" on separate lines,
                // followed by shortLink, which is still "" if link creation has not finished.
                val sharingIntentCategory = Intent(Intent.ACTION_SEND)
                sharingIntentCategory.type = "text/plain"
                val CategoryName =
                    "Crime Category : " + detailReportModel.getData().getReport().getCategoryName()
                sharingIntentCategory.putExtra(Intent.EXTRA_SUBJECT, CategoryName)
                val shareBodytest: String =
                    detailReportModel.getData().getReport().getCategoryName()
                        .toString() + "\n" + detailReportModel.getData().getReport().getLocation()
                        .toString() + "\n" + detailReportModel.getData().getReport().getDate()
                        .toString() + " at " + shareTime.toString() + "\n"
                val sharegerbodytyoykkk = shareBodytest + shortLink
                sharingIntentCategory.putExtra(Intent.EXTRA_TEXT, sharegerbodytyoykkk)
                sharingIntentCategory.putExtra(Intent.EXTRA_TEXT, sharegerbodytyoykkk)
                startActivity(Intent.createChooser(sharingIntentCategory, CategoryName))
            }
            R.id.lnr_whatsappView -> {
                // Targets one package with a body like the general share, but with the category
                // wrapped in asterisks. The catch shows a toast when no activity with that package
                // can take the intent.
                val whatsappIntent = Intent(Intent.ACTION_SEND)
                whatsappIntent.type = "text/plain"
                whatsappIntent.setPackage("com.whatsapp")
                val er = "*" + detailReportModel.getData().getReport()
                    .getCategoryName().toString() + "* " + "\n" + detailReportModel.getData().getReport()
                    .getLocation().toString() + "\n" + detailReportModel.getData().getReport()
                    .getDate() + " at " + shareTime + "\n"
                val whatsbodybody = er + shortLink
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsbodybody)
                try {
                    startActivity(whatsappIntent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this@DetailActivity, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            R.id.appLogoImg -> {
                // Opens the reporter's profile only for someone else's report that was posted with
                // reportedAs "1", the case in which setdetailData shows the name and user name.
                if (!detailReportModel.getData().getReport().getReportedById().equals(userId) && detailReportModel.getData().getReport().getReportedAs().equals("1")){
                    val intent = Intent(this@DetailActivity, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", detailReportModel.getData().getReport().getReportedById())
                    startActivity(intent)
                }
            }

            R.id.menuIcon -> {
                imgMethod()
            }

            R.id.trendRlt -> {
                trendApiCall()
            }

            R.id.tv_load_more -> {
                // Acts only while another page is known. The flag and URL are cleared right after
                // the request, so repeated taps wait for onNextCommentListApi to set them again.
                if (nextdataLink) {
                    Log.v("paginationUrl2","" + paginationUrl)
                    nextListApiCalling(paginationUrl,token)
                    nextdataLink = false
                    paginationUrl = ""
                }

            }
            R.id.iv_gps1 -> {
                // Utility.flaglist blocks a second open while the flag dialog or the editor is in
                // use. Every way out of the flag dialog sets it back to true, and so does onResume
                // after the editor returns.
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    if (ableToFlag) {
                        flagReasonDialog()
                    } else {
                        val intent = Intent(this@DetailActivity, EditReportActivity::class.java)
                        intent.putExtra("id", detailReportModel.getData().getReport().getReportID())
                        // Request code 101 here pairs with the check of result code 101 in
                        // onActivityResult, which leaves this screen when the editor reports
                        // "whenUpdate".
                        startActivityForResult(intent, 101)
                    }
                }
            }
            R.id.detail_iv_refresh -> {
                // Reloads the newest page only, replacing any older pages that were loaded.
                getCommentList(id_2,token,limit,offset)
            }
        }
    }

    /**
     * Same toggle as playAudioFile, but it plays the clip picked from the gallery at
     * audioFilePath.
     */
    private fun playWhenSelectFromGellary() {
        if (mPlayer == null) mPlayer = MediaPlayer()
        try {
            if (mPlayer!!.isPlaying) {
                clearMediaPlayer()
                posting_play_seekBar.progress = 0
                wasPlaying = true
                post_audio_playBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@DetailActivity,
                        R.drawable.ic_play_button
                    )
                )
            }
            if (!wasPlaying) {
                wasPlaying = true
                Log.v("status", "" + !wasPlaying)
                if (mPlayer == null) mPlayer = MediaPlayer()
                post_audio_playBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@DetailActivity,
                        R.drawable.ic_pause
                    )
                )
                // The player is new or was just released, so its data source is set, then it is
                // prepared synchronously and started. The seek bar's maximum is the clip length in
                // milliseconds.
                mPlayer!!.setDataSource(audioFilePath)
                mPlayer!!.prepare()
                mPlayer!!.setVolume(0.5f, 0.5f)
                mPlayer!!.isLooping = false
                posting_play_seekBar.max = mPlayer!!.duration
                mPlayer!!.start()
                // Starts run() on a worker thread, which moves the seek bar while the clip plays.
                Thread(this).start()
            } else {
                wasPlaying = false
                Log.v("status1", "" + wasPlaying)
                post_audio_playBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@DetailActivity,
                        R.drawable.ic_play_button
                    )
                )
                posting_play_seekBar.progress = 0
                if (mPlayer != null) {
                    try {
                        mPlayer!!.stop()
                        mPlayer!!.release()
                        mPlayer = null
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun sendComment() {
        // Reads the typed text, works out the duration of an audio attachment when there is one,
        // then always calls uploadMdiaAPiCall and clears the input and the audio preview.
        comment = et_comment.text.toString().trim()
        if (mType.equals("image") || mType.equals("video")) {
            val mineType = if (mType.equals("image")) "image/jpg" else "video/mp4"
            val currentDate = currentDateToSendingDate()
            Comment(
                "",
                imageOrVideo.toString(),
                comment,
                "",
                "",
                userId,
                currentDate,
                "",
                mineType,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                videoThumb.toString(),
                false,
                false,
                ""
            )
        }


        // A non-empty audioFilePath means a gallery clip; otherwise an audio comment is taken from
        // the recorded file at mFileName.
        if (audioFilePath.length != 0) {
            if (mType.equals("audio/*")) {
                // Points the upload at the clip, because uploadMdiaAPiCall sends whatever
                // imageOrVideo holds as the file.
                imageOrVideo = path
                try {
                    if (mPlayer == null) {
                        mPlayer = MediaPlayer()
                    }
                    try {
                        // Stops any preview that is still playing before the player is loaded with
                        // the clip to measure.
                        if (mPlayer!!.isPlaying) {
                            mPlayer!!.pause()
                            mPlayer!!.stop()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (audioFilePath.length != 0) {
                        if (mPlayer != null) {
                            try {
                                mPlayer!!.setDataSource(audioFilePath)
                                mPlayer!!.prepare()
                                // Prepares the clip only to read its length. For 75000 ms
                                // convertTime gives "00:01:15", which replaces the "01:15" that
                                // postingAuioRlt stored. If prepare fails, the "m:ss" value is
                                // kept.
                                audioTimeDuration =
                                    convertTime(mPlayer!!.duration)
                                commentList[0].setMimeType("audio/*")
                                commentAdapter.notifyDataSetChanged()
                                // The player was needed only for the duration, so it is released
                                // right away and set to null.
                                clearMediaPlayer()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                wasPlaying = false
                                post_audio_playBtn.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@DetailActivity,
                                        R.drawable.ic_play_button
                                    )
                                )
                                posting_play_seekBar.progress = 0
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
                    }
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "prepare() failed")
                }
            }
        } else{
            if (mType.equals("audio/*")) {
                // Same duration step for the recorded clip; path was set to mFileName when
                // recording stopped.
                imageOrVideo = path
                try {
                    if (mPlayer == null) {
                        mPlayer = MediaPlayer()
                    }
                    try {
                        if (mPlayer!!.isPlaying) {
                            mPlayer!!.pause()
                            mPlayer!!.stop()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!mFileName.isNullOrEmpty()) {
                        if (mPlayer != null) {
                            try {
                                mPlayer!!.setDataSource(mFileName)
                                mPlayer!!.prepare()
                                audioTimeDuration =
                                    convertTime(mPlayer!!.duration)
                                commentList[0].setMimeType("audio/*")
                                commentAdapter.notifyDataSetChanged()
                                clearMediaPlayer()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                wasPlaying = false
                                Log.v("status1", "" + wasPlaying)
                                post_audio_playBtn.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@DetailActivity,
                                        R.drawable.ic_play_button
                                    )
                                )
                                posting_play_seekBar.progress = 0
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
                    }
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "prepare() failed")
                }
            }
        }
        // Runs in every case, so a blank text with no attachment reaches the "Please enter your
        // comments" dialog in uploadMdiaAPiCall.
        uploadMdiaAPiCall(comment,audioTimeDuration)
        et_comment.setText("".toEditable())
        audioRlt1.visibility= View.GONE
    }

    /**
     * Opens the picker only when PermissionAll reports the permissions as granted; otherwise it
     * asks for them and nothing opens.
     */
    fun imgMethod() {
        if (PermissionAll().RequestMultiplePermission(this@DetailActivity))
        {
            val newFragment = ImagePickerDialog.newInstance(this@DetailActivity, "comment")
            newFragment.show(supportFragmentManager)
        }
    }
    /**
     * Turns a String into an Editable so it can be handed to the comment box's setText.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
    /**
     * Reads status and data_found from the raw JSON first; org.json's getString and getJSONObject
     * throw if a key is missing. Gson then parses the copy with nulls replaced by
     * Utility.replaceJsonNulls.
     */
    override fun onSuccesDetailData(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val messgae = jsonObject.getString("message")
        val data = jsonObject.getJSONObject("data")
        val data_found = data.getBoolean("data_found")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            if (data_found) {
                rl_detaildesign.visibility=View.VISIBLE
                lnr_no_data_search.visibility = View.GONE
                detailReportModel =
                    Gson().fromJson(response1, DetailReportModel::class.java)
                // Both the toolbar title and the report header show "REPORT #" followed by the
                // report id.
                hadderTitle.text = "REPORT #" + detailReportModel.getData().getReport().getReportID().toString()
                tv_reportid.text = "REPORT #"+detailReportModel.getData().getReport().getReportID().toString()
                view_count_view.visibility = View.VISIBLE
                eye_id.text = detailReportModel.getData().getReport().getViewCount().toString()
                make = detailReportModel.getData().getReport().getVehicleReport().getVehicleReportMake()
                setdetailData()
                // Comments are requested only after the detail is shown, so the count and
                // empty-state views are already set up when the list arrives.
                getCommentList(id_2,token,limit,offset)
            } else {
                // No data found: hides the detail layout and the flag/edit button, and passes
                // REPORT_DETAIL_REQUEST_CODE back as this activity's result code.
                rl_detaildesign.visibility=View.GONE
                lnr_no_data_search.visibility = View.VISIBLE
                iv_gps1.visibility=View.GONE
                setResult(Utility.REPORT_DETAIL_REQUEST_CODE, getIntent())
            }

        }
    }

    /**
     * After a successful post it reloads the newest page and builds a new adapter over the same
     * commentList, then clears the attachment state so the next send starts from a text comment.
     */
    override fun onSuccesComment(response: String) {
        // Asks onCommentListApi to scroll the page to the bottom once the reloaded list is shown.
        isMoveToDownOrNot = true
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val messgae = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            getCurrentTime()
            if (mType.equals("image") || mType.equals("video") || mType.equals("audio/*")) {
             // For a media post, the first comment's progress flag is set before the reload, but
             // only when the list holds more than one comment.
             if (commentList.size > 1)  commentList[0].setProgress_(true)
                if (commentList.size != 1) {
                    commentRecyclerview.scrollToPosition(commentList.size - 1);
                }
            }
            getCommentList(id_2,token,limit,offset)
            setCommentAdapter()
            comment = ""
            mType = ""
            // "" rather than null, which is enough for uploadMdiaAPiCall to skip the attachment
            // branch.
            imageOrVideo = ""
            videoThumb = null
            if (commentList.size != 1) {
                commentRecyclerview.scrollToPosition(commentList.size - 1);
            }
        }
    }

    /**
     * Keeps the send button in step with the text: any text shows the send icon and sets icon
     * "send"; an empty box shows the speaker icon and sets icon "record".
     */
    private fun textWatcherOnEditText() {
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    sendIcon.setImageResource(R.drawable.circle_send_icon)
                    icon = "send"
                } else {
                    sendIcon.setImageResource(R.drawable.ic_loud_speaker_ico)
                    icon = "record"
                }
            }
        })
    }


    /**
     * Replaces the list with the newest page. It stores the paging state, sets each comment's
     * progress flag, reverses the order, refreshes the adapter and updates the "Comments (n)"
     * heading from totalReports.
     */
    override fun onCommentListApi(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val messgae = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
           commentListModel= Gson().fromJson(response1,CommentListModel::class.java)
            // The next-page flag and URL drive both the visibility of tv_load_more and the
            // load-more tap.
            nextdataLink = commentListModel.getData().paging.nextData
            paginationUrl = commentListModel.getData().paging.next
            Log.v("paginationUrl0","" + paginationUrl)
            if (nextdataLink) {
                tv_load_more.visibility = View.VISIBLE
            } else {
                tv_load_more.visibility = View.GONE
            }
            val commnetSize = commentListModel.getData().comments.size
            for (i in 0 until commnetSize) {
                commentListModel.getData().comments[i].setProgress_(true)
            }
            commentList.clear()
            commentList.addAll(commentListModel.getData().comments)
            // Flips the page as received, so what came first is shown last: [c3, c2, c1] is
            // displayed c1, c2, c3, with the last entry nearest the input.
            Collections.reverse(commentList)
            commentRecyclerview.scrollToPosition(commentList.size - 1);
            if (commentList.size != 0 && commentList.size > 0) {
                detail_iv_refresh.visibility = View.VISIBLE
                empty_commment_text.visibility = View.GONE
            }else{
                detail_iv_refresh.visibility = View.VISIBLE
                empty_commment_text.visibility = View.VISIBLE
                // An empty page shows the empty-comments message.
                forShowNotYetComment()
            }
            commentsCount.setText(spanForComment("Comments"))
            commentsCount.append(" (" + commentListModel.getData().totalReports + ")" )
            commentAdapter.notifyDataSetChanged()
            // One-shot scroll requested by onSuccesComment. It is posted so it runs after the list
            // has laid out its new rows.
            if (isMoveToDownOrNot) {
                isMoveToDownOrNot = false
                parentView.post(Runnable
                {
                    parentView.fullScroll(View.FOCUS_DOWN)
                })
            }
        }
        // Runs for every response, whatever its status, so the loader started by getCommentList
        // always closes.
        hideLoader()
    }

    /**
     * Picks the new state by the exact server message: only "Report bookmarked successfully"
     * counts as bookmarked, and any other success message counts as removed.
     */
    override fun onBookmarkedApi(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            if (message.equals("Report bookmarked successfully")) {
                is_bookmarked = "1"
                tv_bookmark.setText("BOOKMARKED")
                iv_bookmark.setColorFilter(resources.getColor(R.color.colorApp));

            }else{
                is_bookmarked = "0"
                tv_bookmark.setText("BOOKMARK")
                iv_bookmark.setColorFilter(resources.getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Fetches one page of older comments, reverses it the same way as the first page and inserts
     * it at index 0. Example: shown c4, c5 and a page of [c3, c2] give c2, c3, c4, c5.
     */
    override fun onNextCommentListApi(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val messgae = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        hideLoader()
        if (status.equals("success")) {
           val commentListModel = Gson().fromJson(response1, CommentListModel::class.java)
            paginationUrl = commentListModel.getData().paging.next
            nextdataLink = commentListModel.getData().paging.nextData

            Log.v("paginationUrl1","" + paginationUrl)
            if (nextdataLink) {
                tv_load_more.visibility = View.VISIBLE
            } else {
                tv_load_more.visibility = View.GONE
            }
            val commnetSize = commentListModel.getData().comments.size
            for (i in 0 until commnetSize) {
                commentListModel.getData().comments[i].setProgress_(true)
            }
            commentListAfterPagi.clear()
            commentListAfterPagi.addAll(commentListModel.getData().comments)
            Collections.reverse(commentListAfterPagi)
            // Prepending keeps the newer comments at the bottom, and the list then scrolls
            // smoothly to the top, where the new entries are.
            commentList.addAll(0, commentListAfterPagi)
            commentRecyclerview.smoothScrollToPosition(0)
            commentAdapter.notifyDataSetChanged()
            if (commentList.size != 0 && commentList.size > 0) {
                empty_commment_text.visibility = View.GONE
                detail_iv_refresh.visibility = View.VISIBLE
            }else{
                empty_commment_text.visibility = View.VISIBLE
                detail_iv_refresh.visibility = View.VISIBLE
                forShowNotYetComment()
            }
            commentsCount.setText(spanForComment("Comments"))
            // The total comes from the first page's model held in the field, because the local
            // commentListModel above shadows it.
            commentsCount.append(" (" + this.commentListModel.getData().totalReports + ")" )
        }
        hideLoader()
    }

    /**
     * Formats the current date and time in the default locale and only writes it to the log.
     */
    private fun getCurrentTime() {
        val dateFormat = DateFormat.getDateTimeInstance()
        val formatteddate: String = dateFormat.format(Date())
        Log.e("errors", "" + formatteddate)
    }

    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Matches the exact server text: an inactive user logs out with "1", an expired token with
     * "2", and any other message is shown as a long toast.
     */
    override fun onApiErrorResponse(errorResponse: String) {
        if ("User is inactive" == errorResponse) {
            dataManager.logout(this@DetailActivity, "1")
        } else if ("Your token has been expired" == errorResponse) {
            dataManager.logout(this@DetailActivity, "2")
        } else {
            Toast.makeText(this@DetailActivity, errorResponse, Toast.LENGTH_LONG).show()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun setdetailData() {
        val reportModel = detailReportModel.getData().getReport()
        val comment = detailReportModel.getData().getReport().getCommentCount()
        // The count is parsed with toInt, so it must be numeric when present. An empty or null
        // count leaves the empty-comments view as it was.
        if (comment != null && comment.isNotEmpty()){
            if (detailReportModel.getData().getReport().getCommentCount().toInt()!=0){
                empty_commment_text.visibility = View.GONE
            }else{
                empty_commment_text.visibility = View.VISIBLE
            }
            forShowNotYetComment()
        }
        reportid = detailReportModel.getData().getReport().getReportID().toString();
        is_bookmarked = detailReportModel.getData().getReport().is_bookmarked().toString();
        // Starts building the share link now, because reportid has just been set.
        createdeepLink()
        val userId1 = detailReportModel.getData().getReport().getReportedById().toString()
        // Anyone but the reporter gets the flag icon and ableToFlag; the reporter gets the edit
        // icon. Either way the same button is used.
        if (!userId1.equals(userId)) {
            ableToFlag = true
            Glide.with(this@DetailActivity).load(R.drawable.ic_flag_icon).into(iv_gps1)
        } else {
            Glide.with(this@DetailActivity).load(R.drawable.edit_icon).into(iv_gps1)
        }
        // "1" means trended; the label and tint match onTrendingReportApiSuccess.
        if(detailReportModel.getData().getReport().is_trended().equals("1")){
            tv_trend.setText("TRENDED")
            trend_img.setColorFilter(resources.getColor(R.color.colorApp));
        }else{
            tv_trend.setText("TREND")
            trend_img.setColorFilter(resources.getColor(R.color.colorBlack));
        }
        if (is_bookmarked.equals("1")) {
            tv_bookmark.setText("BOOKMARKED")
            iv_bookmark.setColorFilter(resources.getColor(R.color.colorApp));

        }else{
            tv_bookmark.setText("BOOKMARK")
            iv_bookmark.setColorFilter(resources.getColor(R.color.colorBlack));

        }
        tv_titlename.setText(detailReportModel.getData().getReport().getCategoryName())
        //date format
        if (detailReportModel.getData().getReport().getDate().length != 0) {
            // A non-empty date is formatted by Utility and shown in red bold; the time is appended
            // to the same view further down.
            val formattedDate =
                Utility.formattedDateFromString(detailReportModel.getData().getReport().getDate())
            tv_datetime.setText(Utility.spanForRedBold(formattedDate))
        } else {
            tv_datetime.setText(Utility.spanForRedBold("Unknown Date"))
        }


// reportedAs "1" shows the reporter's picture, name and "@" user name. Otherwise the picture falls
// back to the anonymous icon, "2" is labelled Anonymous, any other value Deleted User, and the
// identity line is withheld.
if (detailReportModel.getData().getReport().getReportedAs().equals("1")){
    subscriptionPlanListProcess()
}else{
   Glide.with(this)
       .load(detailReportModel.getData().getReport().getProfilePicture())
       .placeholder(R.drawable.ic_annonymus)
       .error(R.drawable.ic_annonymus)
       .into(appLogoImg)
    if ("2"== detailReportModel.getData().getReport().getReportedAs()){
        tv_name.setText("Anonymous")
    }else{
        tv_name.setText("Deleted User")
    }
    tv.setText("User Identity Witheld")
}
        // Field type "2" shows the person block and hides the vehicle block; "3" does the
        // opposite. For a person report, isFound "1" also shows the found badge.
        if (detailReportModel.getData().getReport().getFieldType().equals("2")){
            reportperson_detail.visibility = View.VISIBLE
            reportmain_detail.visibility = View.GONE
            if (detailReportModel.getData().getReport().getPersonReport().isFound().equals("1")){
                rl_found.visibility=View.VISIBLE
            }else{
                rl_found.visibility=View.GONE
            }
        }
        if (detailReportModel.getData().getReport().getFieldType().equals("3")){
            reportperson_detail.visibility = View.GONE
            reportmain_detail.visibility = View.VISIBLE
        }

        // Builds the time part of both tv_datetime and shareTime from the report's "H:M" string.
        val time =
            detailReportModel.getData().getReport().getTime()
        if (time.isNotEmpty()) {
            if (time.contains(":")) {
                // Only the first two parts are used, so "14:30:00" still shows "at 14:30". Each
                // part must parse as an Int.
                val list = time.split(":")
                val hoursIntime = list[0]
                val minIntime = list[1]
                // The time must be "H:M" with numeric parts. Only 00:00 counts as unknown, so
                // "00:15" shows "at 00:15" while "00:00" shows "at Unknown Time".
                if (hoursIntime.toInt() > 0 || minIntime.toInt() > 0) {
                    tv_datetime.append(Utility.spanForBlackNormal("at "))
                    tv_datetime.append(Utility.spanForRedBold("$hoursIntime:$minIntime"))
                    shareTime = "$hoursIntime:$minIntime"
                } else {
                    tv_datetime.append(Utility.spanForBlackNormal("at "))
                    tv_datetime.append(Utility.spanForRedBold("Unknown Time"))
                    shareTime = "Unknown Time"
                }
            } else {
                tv_datetime.append(Utility.spanForBlackNormal("at "))
                tv_datetime.append(Utility.spanForRedBold("Unknown Time"))
                shareTime = "Unknown Time"
            }
        } else {
            tv_datetime.append(Utility.spanForBlackNormal("at "))
            tv_datetime.append(Utility.spanForRedBold("Unknown Time"))
            shareTime = "Unknown Time"
        }

        // Latitude and longitude arrive as strings and must parse as doubles before the marker is
        // placed.
        val latLng1 =
            LatLng(detailReportModel.getData().getReport().getLatitude().toDouble(), detailReportModel.getData().getReport().getLongitude().toDouble())
        showDefaultLocation(
            latLng1,detailReportModel.getData().getReport().getCrimeType().toString()
        )
        tv_address.setText(detailReportModel.getData().getReport().getLocation())
        Log.v("address","" + detailReportModel.getData().getReport().getLocation())


        // Splits on single spaces and colours each word that contains "#". "Seen #theft here"
        // gives "#theft " in colorApp and the other words in the plain colour, each followed by a
        // space.
        val des =
            detailReportModel.getData().getReport().getDetails().split(" ")
        val desLength = des.size
        for (i in 0 until desLength) {

            if (des[i].contains("#")) {
                tv_des.append(spanForREDNormal(des[i] + " "))
            } else {
                tv_des.append(spanForDESNormal(des[i] + " "))
            }
        }
        // Fills the photo grid and video list from the report's attachments.
        getphotoOrVideoList()
        var gender =""

        val personReport = detailReportModel.getData().getReport().getPersonReport()
        // For a person report, the block is hidden when name, ethnicity, gender and age are all
        // empty or "0". Otherwise a detail line joins the parts present with " - ".
        if (reportModel.getFieldType().equals("2")){
            reportperson_detail.visibility = View.VISIBLE
            if (personReport.getFullName().length==0){
                tv_personusername.visibility=View.GONE
            }else{
                tv_personusername.visibility=View.VISIBLE
                tv_personusername.text = personReport.getFullName()
            }
            tv_personusername.text = personReport.getFullName()
            // Gender "1" maps to Male and "2" to Female; any other non-"0" value leaves gender ""
            // in the joined text.
            if (personReport.getGender().equals("1")){
                gender="Male"
            }
            if (personReport.getGender().equals("2")){
                gender = "Female"
            }
            if (personReport.getFullName().length == 0 &&   personReport.getEthnicity().equals("0") && personReport.getGender().equals("0") && personReport.getAge().equals("0")){
                reportperson_detail.visibility = View.GONE
            }
                if (!personReport.getEthnicity().equals("0") && !personReport.getGender().equals("0") && !personReport.getAge().equals("0")){
                    tv_personuserdetail.visibility=View.VISIBLE
                    // Ethnicity is a 1-based code into listEthnicity, so code "3" shows the value
                    // at index 2. Example: gender "2", age "30", ethnicity "3" give "Female - 30 -
                    // " followed by that value.
                    tv_personuserdetail.setText(gender + " - " +personReport.getAge()+ " - " +listEthnicity.get(Integer.parseInt(detailReportModel.getData().getReport().getPersonReport().getEthnicity())-1).value)
                }else if(!personReport.getEthnicity().equals("0") && personReport.getGender().equals("0") && !personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(personReport.getAge()+ " - " +listEthnicity.get(Integer.parseInt(detailReportModel.getData().getReport().getPersonReport().getEthnicity())-1).value)
                }else if(!personReport.getEthnicity().equals("0") && !personReport.getGender().equals("0") && personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(gender + " - " +listEthnicity.get(Integer.parseInt(detailReportModel.getData().getReport().getPersonReport().getEthnicity())-1).value)
                }else if(personReport.getEthnicity().equals("0") && !personReport.getGender().equals("0") && !personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(gender + " - " + personReport.getAge())
                }else if(personReport.getEthnicity().equals("0") && !personReport.getGender().equals("0") && personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(gender)
                }
                else if(personReport.getEthnicity().equals("0") && personReport.getGender().equals("0") && !personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(personReport.getAge())
                }
                else if(!personReport.getEthnicity().equals("0") && personReport.getGender().equals("0") && personReport.getAge().equals("0")){
                    tv_personuserdetail.setText(listEthnicity.get(Integer.parseInt(detailReportModel.getData().getReport().getPersonReport().getEthnicity())-1).value)
                }
                else{
                    tv_personuserdetail.visibility = View.GONE
                }
            }

        // For a vehicle report, the registration goes in the title line, and make, model and
        // colour are joined with " - " from whichever are non-empty. Make "Ford" with colour "Red"
        // gives "Ford - Red"; the block is hidden when all four fields are empty.
        val vehicleReportModel = detailReportModel.getData().getReport().getVehicleReport()
        if (reportModel.getFieldType().equals("3")){
            reportmain_detail.visibility = View.VISIBLE
            if (vehicleReportModel.getRegistration().length==0){
                tv_username.visibility=View.GONE
            }else{
                tv_username.visibility=View.VISIBLE
                tv_username.text = vehicleReportModel.getRegistration()
            }
            if (vehicleReportModel.getRegistration().length==0 && make.length==0 && vehicleReportModel.getModel().length==0 && vehicleReportModel.getColor().length==0){
                reportmain_detail.visibility = View.GONE
            }
            if (make.length>0 && vehicleReportModel.getModel().length >0 && vehicleReportModel.getColor().length >0){
                tv_userdetail.visibility=View.VISIBLE
                tv_userdetail.setText(make + " - " +vehicleReportModel.getModel()+ " - " +vehicleReportModel.getColor())
            }else if(make.length>0 && vehicleReportModel.getModel().length >0 && vehicleReportModel.getColor().length == 0){
                tv_userdetail.setText(make + " - " +vehicleReportModel.getModel())
            }else if(make.length>0 && vehicleReportModel.getModel().length ==0 && vehicleReportModel.getColor().length >0){
                tv_userdetail.setText(make+ " - " +vehicleReportModel.getColor())
            }else if(make.length==0 && vehicleReportModel.getModel().length >0 && vehicleReportModel.getColor().length >0){
                tv_userdetail.setText(vehicleReportModel.getModel()+ " - " +vehicleReportModel.getColor())
            }else if(make.length>0 && vehicleReportModel.getModel().length ==0 && vehicleReportModel.getColor().length ==0){
                tv_userdetail.setText(make)
            }else if(make.length==0 && vehicleReportModel.getModel().length >0 && vehicleReportModel.getColor().length ==0){
                tv_userdetail.setText(vehicleReportModel.getModel())
            }else if(make.length==0 && vehicleReportModel.getModel().length == 0 && vehicleReportModel.getColor().length >0){
                tv_userdetail.setText(vehicleReportModel.getColor())
            }
            else{
                tv_userdetail.visibility = View.GONE
            }

        }

        // Field types "1" and "4" show neither the vehicle block nor, since no branch above shows
        // it, the person block.
        if (detailReportModel.getData().getReport().getFieldType().equals("1") || detailReportModel.getData().getReport().getFieldType().equals("4")){
            reportmain_detail.visibility = View.GONE
        }

    }



    /**
     * Splits the empty-comments message on spaces and rebuilds it. Words 0 to 2 ("No", "Comments",
     * "yet.") are blue and bold, and the rest are appended plain with single spaces; the line
     * break stays inside its token.
     */
    private fun forShowNotYetComment() {
        val getNotYetComment =
            "No Comments yet. Did you see something? \nCan you offer infomation on this incident? ".split(
                " "
            )
        val getNotYetCommentLength = getNotYetComment.size
        for (j in 0 until getNotYetCommentLength) {
            if (j <= 2) {
                if (j == 0) {
                    empty_commment_text.setText(spanForBlueNormal(getNotYetComment[j]))
                } else {
                    empty_commment_text.append(" ")
                    empty_commment_text.append(spanForBlueNormal(getNotYetComment[j]))
                }
            } else {
                empty_commment_text.append(" ")
                empty_commment_text.append(getNotYetComment[j])
            }
        }
    }

    /**
     * Sorts attachments by their video thumbnail fields: when both the thumb name and the thumb
     * URL are empty the item is a photo, otherwise a video with its thumb and URL.
     */
    private fun getphotoOrVideoList() {
        photoList.clear()
        videoList.clear()
        val reportAttachmentLength = detailReportModel.getData().getReport().getReportAttachments().size
        for (i in 0 until reportAttachmentLength) {
            val photoOrVideoModel: VideoListModel
            if (detailReportModel.getData().getReport().getReportAttachments().get(
                    i
                ).getVideoThumbName().length == 0 &&
                detailReportModel.getData().getReport().getReportAttachments().get(i)
                    .getVideoThumbUrl().length == 0
            ) {
                val photoOrVideoModel1 = PhotoListModel(
                    detailReportModel.getData().getReport().getReportAttachments()
                        .get(i).getAttachmentUrl(),
                    detailReportModel.getData().getReport().getReportAttachments()
                        .get(i).getAttachmentThumb()
                )
                photoList.add(photoOrVideoModel1)
                // The grid adapter is rebuilt after each photo is added, so after the loop it
                // reflects the full photo list. Videos are handled the same way through
                // videoViewPager.
                setAdapter()
                continue
            } else {
                photoOrVideoModel = VideoListModel(
                    detailReportModel.getData().getReport().getReportAttachments()
                        .get(i).getVideoThumbUrl(),
                    detailReportModel.getData().getReport().getReportAttachments()
                        .get(i).getAttachmentUrl()
                )
            }
            videoList.add(photoOrVideoModel)
            videoViewPager()
        }
    }

    @SuppressLint("WrongConstant")
    private fun setAdapter() {
        // Four photos per row.
        val layoutManager = GridLayoutManager(this@DetailActivity, 4)
        photoVideoRecycleView.setLayoutManager(layoutManager)
        photoVideoRecycleView.setItemAnimator(DefaultItemAnimator())
        photoVideoDetailAdapter= PhotoVideoDetailAdapter(this@DetailActivity,photoList)
        photoVideoRecycleView.setAdapter(photoVideoDetailAdapter)
    }
    /**
     * Binds a new NewCommentAdapter to the shared commentList with the current user id. The
     * adapter's refresh callback reloads the newest page.
     */
    private fun setCommentAdapter(){
        val layoutManagerr = LinearLayoutManager(this@DetailActivity, LinearLayoutManager.VERTICAL, false)
        commentRecyclerview!!.layoutManager = layoutManagerr
        val model = Gson().fromJson(
            MilaLio.dataManager.userInfo, UserInfoBean::class.java!!
        ) as UserInfoBean
        val userId = model.getData().getUserDetails().getUserID()
        commentAdapter=NewCommentAdapter(this@DetailActivity,commentList,userId, object : NewCommentAdapter.Refresinterface {
            override fun refreshcall() {
                getCommentList(id_2,token,limit,offset)
            }
        })
        commentRecyclerview.adapter = commentAdapter
        commentRecyclerview.scrollToPosition(0);
    }

    /**
     * Sends the pending file, with the video thumbnail when there is one, if imageOrVideo is
     * non-empty. Otherwise it sends non-blank text alone or shows a dialog asking for a comment.
     */
    fun uploadMdiaAPiCall(comment:String,audioTimeDuration:String) {
        if (imageOrVideo != null && imageOrVideo.toString().length != 0
            ) {
            commentApi(mType,id_2,token,comment, File(imageOrVideo), videoThumb,audioTimeDuration);
        } else if (comment.trim().length > 0){
            commentApi(mType,id_2,token,comment, null, null,audioTimeDuration)
        }else{
            DetailCustomManageDialog().ManageDialog(
                this@DetailActivity, "Please enter your comments",
                object : DetailCustomManageDialog.DialogButtonClicklistener {
                    override fun getButtonClick(yes: String) {

                    }
                }, true
            )
        }
    }

    /**
     * Lists the videos vertically. The adapter also receives the report id.
     */
    fun videoViewPager() {
        var layoutManager= LinearLayoutManager(this@DetailActivity, LinearLayoutManager.VERTICAL, false)
        videoRecycleView.layoutManager = layoutManager
        mVideoUploadingAdapter= VideoUploadingDetailAdapter(this@DetailActivity,videoList,detailReportModel.getData().getReport().getReportID().toString())
        videoRecycleView.adapter = mVideoUploadingAdapter
    }

    /**
     * Stores the map and sets up the touch handling that lets the map take gestures inside the
     * scrolling page.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mgoogleMap = googleMap
        mapScrollable()
    }

    /**
     * mgoogleMap is lateinit and is set only in onMapReady. If the detail response arrives before
     * the map callback, this method waits for the map and then runs.
     */
    private fun showDefaultLocation(defaultLocation: LatLng, type: String) {
        if (!::mgoogleMap.isInitialized) {
            mapFragment.getMapAsync { googleMap ->
                onMapReady(googleMap)
                showDefaultLocation(defaultLocation, type)
            }
            return
        }
        // Adds one marker whose drawable depends on the crime type, anchored at its bottom centre
        // so the pin's tip sits on the point. An unknown type adds no marker, but the camera still
        // moves.
        if (type.equals("1")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_blue_map_ico))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("2")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_orange_map_ico))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("3")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_red_map_ico))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("4")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_darkpurple_map_pin_ico))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("5")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_green_map_pin))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("6")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_darkpurple_map_pin_ico))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("7")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_green_map_pin))
                    .anchor(0.5f, 1f)
            );
        } else if (type.equals("8")) {
            mgoogleMap.addMarker(
                MarkerOptions().position(defaultLocation)
                    .icon(bitmapDescriptorFromVector(R.drawable.ic_gray_map_pin_ico))
                    .anchor(0.5f, 1f)
            );
        }

        // Centres the camera on the report at zoom 16 without animation.
        mgoogleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                defaultLocation,
                16.0f
            )
        )

        // Scroll gestures are turned off, so the map stays on the report's location.
        mgoogleMap.uiSettings.isScrollGesturesEnabled = false

    }

     /**
      * Finds the overlay view and the page's scroll view. Touching the overlay tells the scroll
      * view not to intercept the touch, so gestures on the map area are not taken as page scrolls.
      */
     private fun mapScrollable(){
        mView = findViewById<View>(R.id.v_)
        parentView = findViewById<NestedScrollView>(R.id.parentView)

        mView.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                parentView!!.requestDisallowInterceptTouchEvent(true)
                println("mView touch")
                // Passes the event back to the view itself and returns its answer; a null view
                // counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }

        })

    }

    /**
     * Shows the public reporter: picture with the app icon as placeholder, name, and user name
     * prefixed with "@".
     */
    private fun subscriptionPlanListProcess() {
        Glide.with(this)
            .load(detailReportModel.getData().getReport().getProfilePicture())
            .placeholder(R.drawable.app_ico)
            .into(appLogoImg)
        tv_name.setText(detailReportModel.getData().getReport().getName())
        tv.setText("@"+detailReportModel.getData().getReport().getUserName())
    }
    @SuppressLint("WrongConstant")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == Constant.REQUEST_TAKE_GALLERY_VIDEO ||
                    requestCode == Constant.REQUEST_VIDEO_CAPTURE)
        ) {
            val selectVid: Uri? = data?.getData()
            // Resolves the video to a file path, grabs a thumbnail and saves it as a file, then
            // shows the preview with the play overlay and switches the button to send.
            val s = CommonUtils.generatePath(selectVid, this@DetailActivity)
            val vidioThumbnail = CommonUtils.getVidioThumbnail(s)
            val file = CommonUtils.persistImage(this@DetailActivity, vidioThumbnail, "test")
            Log.v("video_thumbfile", "" + file)
            mType = "video"
            imageOrVideo = s
            videoThumb = file
            postingMediaRlt.visibility = View.VISIBLE
            postingPlayButton.visibility = View.VISIBLE
            sendIcon.setImageResource(R.drawable.circle_send_icon)
            icon = "send"
            Glide.with(this@DetailActivity).load(file).into(postingImg)
        }
        // The editor returns result code 101 with "whenUpdate" to close this screen as well.
        if (resultCode == 101) {
            if (data!!.getStringExtra("whenUpdate") != null) {
                if ("whenUpdate".equals(data.getStringExtra("whenUpdate"))) {
                    onBackPressed()
                }
            }
        }

        Log.e("DetailtActivity", requestCode.toString())
        Log.e("DetailtActivity", resultCode.toString())
        // Passes the delete result on to the caller and leaves the screen.
        if (resultCode == AppConstants.RESULT_DELETE_REPORT) {
            setResult(resultCode)
            onBackPressed()
        }

        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == AppConstants.RESULT_LOAD) {
                val resultURI: Uri? = data?.getData()
                if (resultURI != null) {
                    mType = "gallery"
                    try {
                        // Each crop gets a new cache file named by the current time in
                        // milliseconds, so earlier crops are not overwritten.
                        val destinationUri =
                            Uri.fromFile(File(cacheDir, System.currentTimeMillis().toString() + "crime.jpg"))
                        val options = UCrop.Options()
                        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
                        options.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                        options.setToolbarColor(resources.getColor(R.color.colorApp))
                        options.setStatusBarColor(resources.getColor(R.color.colorApp))

                        if (null != resultURI && null != destinationUri) {
                            // Crops to a square of at most 600 by 600. The result comes back to
                            // this method with request code 69.
                            val uGrop = UCrop.of(resultURI, destinationUri)
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(600, 600)
                                .withOptions(options)
                                .start(this@DetailActivity)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this@DetailActivity, "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            } else if (requestCode == 69) {
                if (data != null) {
                    // Any result with request code 69 and data is read as a crop result.
                    handleCropResult(data)
                }
            } else {
                if (requestCode == AppConstants.REQUEST_CAMERA) {
                    // The camera wrote to mCurrentPhotoPath, so that file is cropped the same way
                    // as a gallery image.
                    val resultURI = Uri.fromFile(File(mCurrentPhotoPath))
                    if (resultURI != null) {
                        mType = "camera"
                        try {
                            val destinationUri = Uri.fromFile(
                                File(cacheDir, System.currentTimeMillis().toString() + "crime.jpg")
                            )
                            val options = UCrop.Options()
                            options.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                            options.setToolbarColor(resources.getColor(R.color.colorApp))
                            options.setStatusBarColor(resources.getColor(R.color.colorApp))
                            options.setAllowedGestures(
                                UCropActivity.SCALE,
                                UCropActivity.ROTATE,
                                UCropActivity.ALL
                            )

                            if (null != resultURI && null != destinationUri) {
                                val uGrop =
                                    UCrop.of(resultURI, destinationUri).withAspectRatio(1f, 1f)
                                        .withMaxResultSize(600, 600).withOptions(options)
                                        .start(this@DetailActivity)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(this@DetailActivity, "Something went wrong", Toast.LENGTH_SHORT)
                            .show()
                    }
                }else if (requestCode == AppConstants.REQUEST_TAKE_GALLERY_AUDIO) {
                    // Stops any running preview, then records the clip as the pending audio. Both
                    // path and audioFilePath point to the resolved file path, and the preview
                    // shows its length.
                    clearMediaPlayer()
                    val selectImg = data!!.data
                    if (selectImg != null) {
                        mType = "audio/*"
                        audioFile = selectImg
                        sendIcon.setImageResource(R.drawable.circle_send_icon)
                        icon = "send"
                        path = getRealPathFromURI(this@DetailActivity, selectImg)!!
                        audioFilePath = path
                        postingAuioRlt(path)
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    /**
     * Uses the cropped file's path as the attachment for camera and gallery images alike, shows it
     * without the play overlay, and sets mType to "image" for the upload.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            imageOrVideo = resultUri.toString()
            if (mType.equals("camera")) {
                imageOrVideo = resultUri!!.path
            }else{
                imageOrVideo = resultUri!!.path
            }
            postingMediaRlt.visibility = View.VISIBLE
            postingPlayButton.visibility = View.GONE
            sendIcon.setImageResource(R.drawable.circle_send_icon)
            mType = "image"
            icon = "send"
            Glide.with(this@DetailActivity).load(resultUri).into(postingImg)
        } else {
            Toast.makeText(activity, "cannot_retrieve_cropped_image", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Reads the clip length in milliseconds and shows it as "m:ss" with a zero-padded second.
     * 75000 ms gives minute 1 and second 15, shown as "01:15"; 5000 ms gives "0:05". The same
     * value becomes the seek bar's maximum.
     */
    private fun postingAuioRlt(path: String) {
        try {
            val metaRetriever = MediaMetadataRetriever()
            val FinalData = path
            metaRetriever.setDataSource(FinalData)
            val sampleTime = metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )!!
            metaRetriever.release()
            val duration_new = "${sampleTime}duration_new"
            println(duration_new)

            seekBarHint.visibility = View.VISIBLE
            audioDuration = sampleTime.toInt()
            val millis = sampleTime.toLong()
            val minute = TimeUnit.MILLISECONDS.toMinutes(millis)
            // seconds within the current minute
            val second = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
            val hour = minute / 60
            timString = ""
            if (hour.toInt() != 0) {
                timString = "0" + hour + ":" + minute + ":" + second
            } else {
                timString = hour.toString() + ":" + minute.toString() + ":" + second.toString()
            }
            if (minute.toInt() != 0) {
                if (minute < 10) {
                    if (second < 10) {
                        timString = "0$minute:0$second"
                    } else {
                        timString = "0$minute:$second"
                    }
                } else {
                    timString = "$minute:$second"
                }
            } else {
                if (second < 10) {
                    timString = "0:0$second"
                } else {
                    timString = "0:$second"
                }
            }
            seekBarHint.text = timString
            audioTimeDuration = seekBarHint.text.toString()
            posting_play_seekBar.max = sampleTime.toInt()
        } finally {
        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. The query and the column must both exist, or the !! and getColumnIndexOrThrow calls
     * throw.
     */
    fun getRealPathFromURI(inContext: Activity, contentUri: Uri?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor =
            inContext.contentResolver.query(contentUri!!, proj, null, null, null)!!
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index).also { cursor.close() }
    }

    /**
     * Takes the text after the last ":" of the URI path as the MediaStore id and looks up that
     * image's DATA column. "/document/image:42" gives id "42".
     */
    fun getImageFilePath(data: Uri): String {
        var imgPath: String? = null
        val wholeID: String = File(data.path).path
        val id = wholeID.split(":")
        val id_a = id.get(id.size - 1)
        val cursor: Cursor? = getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            "_id = ? ", arrayOf(id_a), null
        )
        if (cursor != null) {
            cursor.moveToFirst()
            imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            Log.e("img path", "" + imgPath!!)
            cursor.close()
        }
        return imgPath!!
    }

    /**
     * Opens the video in any app that can view "video/mp4", granting it read access.
     */
    fun playvideo(videoFile: Uri) {
        startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(videoFile, "video/mp4").setFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        )
    }

    /**
     * Opens the image full screen on a transparent dialog inside a PhotoView, which supports pinch
     * zoom; the back icon closes it.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(this@DetailActivity, R.style.MyAppTheme)
        zoomImageDialog.getWindow()
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        var lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.getWindow()?.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.getWindow()?.setAttributes(lp)
        val imageView = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val backImageView = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)
        Glide.with(this@DetailActivity).load(image)
            .into(imageView)
        backImageView.setOnClickListener { zoomImageDialog!!.dismiss() }
        zoomImageDialog.getWindow()
            ?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }

    /**
     * Pauses the recording timer and releases the preview player and the mediaRecorder field. The
     * description is cleared 3 seconds later unless onResume comes first and cancels it.
     */
    override fun onPause() {
        super.onPause()
        timer.pauseTimer()
        // A new Handler replaces the old one, so the clear posted here is the only message
        // onResume has to remove.
        handler = Handler()
        handler.postDelayed(Runnable {
            tv_des.setText("")
        }, 3000)
        if (mPlayer != null) {
            mPlayer!!.release()
        }

        if (mediaRecorder != null) {
            mediaRecorder!!.release()
        }
    }


    /**
     * Flags the report with the reason id chosen in flagReasonDialog; the answer arrives in
     * onFlagReportApiSuccess.
     */
    private fun reportFlagMethod(flag_id: String) {
        val presenter =
            DetailPresenter(this@DetailActivity as Activity, this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
        presenter.flagReportApi(id_2, token, flag_id)
    }

    /**
     * On success it shows the server's message in the flag success dialog.
     */
    override fun onFlagReportApiSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            flaguccessDialog(message)
        }
    }

    /**
     * Like the bookmark reply, the state follows the exact server message: only "Trended report
     * successfully" shows TRENDED.
     */
    override fun onTrendingReportApiSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        val response1 = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            if (message.equals("Trended report successfully")) {
                tv_trend.setText("TRENDED")
                trend_img.setColorFilter(resources.getColor(R.color.colorApp));
            }else
            {
                tv_trend.setText("TREND")
                trend_img.setColorFilter(resources.getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Sends a trend request for this report; the server's message decides the new label.
     */
    fun trendApiCall() {
        val presenter =
            DetailPresenter(this@DetailActivity as Activity, this@DetailActivity as ApiCallBackInterFace.DetailCallBack)
        presenter.trendApiCall(id_2,token)
    }

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute.
     * 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
     */
    private fun convertTime(duration: Int): String {
        val millis = duration.toLong()
        val hms = java.lang.String.format(
            "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millis)
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millis)
            )
        )
        println(hms)
        Log.v("hms", "" + hms)
        return hms

    }

    /**
     * Stops and releases mAdapterPlayer and sets it to null; errors, such as stopping a player
     * that was never started, are only printed.
     */
    private fun clearMediaPlayerOfAdapter() {
        try {
            if (mAdapterPlayer != null) {
                mAdapterPlayer!!.stop()
                mAdapterPlayer!!.release()
                mAdapterPlayer = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Stops and releases the preview player and sets it to null, so the next play or duration
     * check creates a fresh one.
     */
    private fun clearMediaPlayer() {
        try {
            if (mPlayer != null){
                mPlayer!!.stop()
                mPlayer!!.release()
                mPlayer = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * One tap while playing releases the player, and the else branch below then resets the button
     * to play. A tap while stopped with wasPlaying false starts the recorded clip. When a clip
     * ends on its own, wasPlaying stays true, so the next tap only resets the button and the tap
     * after that plays.
     */
    fun playAudioFile() {
        try {
            if (mPlayer!=null){
                if (mPlayer!!.isPlaying) {
                    clearMediaPlayer()
                    posting_play_seekBar.progress = 0
                    wasPlaying = true
                    post_audio_playBtn.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@DetailActivity,
                            R.drawable.ic_play_button
                        )
                    )
                }
            }


            if (!wasPlaying) {
                // Start playing
                wasPlaying = true
                Log.v("status", "" + !wasPlaying)
                if (mPlayer == null) mPlayer = MediaPlayer()
                post_audio_playBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@DetailActivity,
                        R.drawable.ic_pause
                    )
                )
                // Reads the recording from the fixed file that the record dialog writes.
                mPlayer!!.setDataSource(mFileName)
                mPlayer!!.prepare()
                mPlayer!!.setVolume(0.5f, 0.5f)
                mPlayer!!.isLooping = false
                posting_play_seekBar.max = mPlayer!!.duration
                mPlayer!!.start()
                Thread(this).start()
            } else {
                wasPlaying = false
                Log.v("status1", "" + wasPlaying)
                post_audio_playBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@DetailActivity,
                        R.drawable.ic_play_button
                    )
                )
                posting_play_seekBar.progress = 0
                if (mPlayer != null) {
                    try {
                        mPlayer!!.stop()
                        mPlayer!!.release()
                        mPlayer = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the worker thread started by a play method. Every 100 ms it copies the player's
     * position to the seek bar until the player is null, stopped or at its end. Any exception,
     * such as reading a released player, ends the loop.
     */
    override fun run() {
        var currentPosition = mPlayer!!.currentPosition
        val total = mPlayer!!.duration
        while (mPlayer != null && mPlayer!!.isPlaying && currentPosition < total) {
            try {
                Thread.sleep(100)
                currentPosition = mPlayer!!.currentPosition // Change currentPosition
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                return
            }
            posting_play_seekBar.progress = currentPosition // Change seekBar progress
        }
    }

    /**
     * Releases both players when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearMediaPlayer()
        clearMediaPlayerOfAdapter()
    }

    /**
     * Maps each reason row to a flag id by view: incorrectRlt sends "1", hateRlt "2", duplicateRlt
     * "3" and other_reason_rlt "4". The cancel row and icon only close the dialog. Every path
     * resets Utility.flaglist so the button works again.
     */
    fun flagReasonDialog(){
        val dialog = Dialog(this@DetailActivity, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.flag_reason_dialog)
        dialog.setCanceledOnTouchOutside(false)
        var flag_id = ""

       val cancell = dialog.findViewById<RelativeLayout>(R.id.cancel_icon)
        cancell.setOnClickListener {
            Utility.flaglist=true
            dialog.dismiss()
        }

        val rlt_one = dialog.findViewById<RelativeLayout>(R.id.incorrectRlt)
        val rlt_two = dialog.findViewById<RelativeLayout>(R.id.hateRlt)
        val rlt_three = dialog.findViewById<RelativeLayout>(R.id.duplicateRlt)
        val rlt_four = dialog.findViewById<RelativeLayout>(R.id.other_reason_rlt)
        val rlt_five = dialog.findViewById<RelativeLayout>(R.id.cancelRlt)


        rlt_one.setOnClickListener {
            Utility.flaglist=true
            flag_id = "1"
            dialog.dismiss()
            reportFlagMethod(flag_id)

        }

        rlt_two.setOnClickListener {
            Utility.flaglist=true
            flag_id = "2"
            dialog.dismiss()
            reportFlagMethod(flag_id)
        }

        rlt_three.setOnClickListener {
            Utility.flaglist=true
            flag_id = "3"
            dialog.dismiss()
            reportFlagMethod(flag_id)
        }
        rlt_four.setOnClickListener {
            Utility.flaglist=true
            flag_id = "4"
            dialog.dismiss()
            reportFlagMethod(flag_id)
        }

        rlt_five.setOnClickListener {
            Utility.flaglist=true
            dialog.dismiss()
        }
        // Also covers a dismissal by the back key, which no click handler sees.
        dialog.setOnDismissListener {
            Utility.flaglist=true
            dialog.dismiss() }
        dialog.show()
    }

    /**
     * Shows the server's flag message; both the close icon and the close row only dismiss.
     */
    fun flaguccessDialog(flag_message: String){
        val dialog = Dialog(this@DetailActivity, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.flag_success_dialog)
        dialog.setCanceledOnTouchOutside(false)
        val responseMsg = dialog.findViewById<TextView>(R.id.responseMsg)
        responseMsg.text = flag_message
        val cancell = dialog.findViewById<RelativeLayout>(R.id.cancel_icons)
        cancell.setOnClickListener {
            dialog.dismiss() }

        val btnColose = dialog.findViewById<RelativeLayout>(R.id.closeFRlt)
        btnColose.setOnClickListener {dialog.dismiss() }
        dialog.show()
    }

    /**
     * Asks Firebase Dynamic Links for a short link to this report id. The result is asynchronous,
     * so shortLink changes only in the success listener; a failure is only logged.
     */
    private fun createdeepLink(){
        val  reportedDeepLinkURl = "https://app.example/report?id=$reportid"
        val reportedDeepLinkFINAL = "short link - report id : $reportedDeepLinkURl";
        println(reportedDeepLinkFINAL);
        val shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(reportedDeepLinkURl))
            .setDomainUriPrefix("https://links.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder().build()
            )
            .setIosParameters(DynamicLink.IosParameters.Builder("com.milalio").build())
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle("Milalio").setDescription("").build()
            )

            .buildShortDynamicLink()
            .addOnSuccessListener(OnSuccessListener<ShortDynamicLink> { shortDynamicLink ->
                val mInvitationUrl = shortDynamicLink.shortLink.toString()
                shortLink = mInvitationUrl
                val repFINAL = "short link - " + shortDynamicLink.previewLink + "report id : $reportid"
                println(repFINAL)
                Log.e("short link - ", "" + shortLink)
            }).addOnFailureListener { e ->
                Log.e(
                    "short link - ",
                    e.message!!
                )
            }
    }


    /**
     * Map markers need a bitmap, so the vector is drawn at its intrinsic size onto a new ARGB_8888
     * bitmap, which is then wrapped as a marker icon.
     */
    private fun bitmapDescriptorFromVector(vectorResId: Int): BitmapDescriptor? {
        val vectorDrawable: Drawable = ContextCompat.getDrawable(this@DetailActivity, vectorResId)!!
        vectorDrawable.setBounds(
            0,
            0,
            vectorDrawable.getIntrinsicWidth(),
            vectorDrawable.getIntrinsicHeight()
        )
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.getIntrinsicWidth(),
            vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Pauses an active recording when the screen stops. MediaRecorder.pause exists from Android N
     * (API 24), so older versions keep recording.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (mRecorder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mRecorder?.pause()
                }
            }
        } catch (pause: IllegalStateException) {
            pause.printStackTrace()
        }
    }

    /**
     * Resumes the recording paused in onStop, with the same API 24 limit. A recorder that is not
     * paused throws IllegalStateException, which is only printed.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (mRecorder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mRecorder?.resume()
                }
            }
        } catch (resume: IllegalStateException) {
            resume.printStackTrace()
        }
    }

    /**
     * Leaves the screen, then stops the timer and discards any recording. When no recorder exists,
     * a new one is created only so the release and null steps below run the same way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        flagaudio = false
        timer.stopTimer()
        icon = "record"
        if (mRecorder == null) {
            mRecorder = MediaRecorder()
        } else {
            try {
                mRecorder?.stop()
            } catch (stope: RuntimeException) {

            }
        }
        mRecorder?.release()
        mRecorder = null
        remaining = 0
        minute=0
        isRecording = false
    }


    /**
     * Confirms discarding a recording that is in progress. The buttons are relabelled, so the view
     * labelled "No" (tvPopupYes) only closes this prompt and the one labelled "Yes" (tvPopupNo)
     * discards.
     */
    private fun cancelGigDialog() {
        val dialog = Dialog(this@DetailActivity)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(R.layout.other_custom_dialog_view)
        val tv_message =
            dialog.findViewById<View>(R.id.tvMessages) as TextView
        val tvTitle = dialog.findViewById<View>(R.id.tvTitle) as TextView
        tv_message.text = "Do you really want to cancel recording?"
        val btnYes = dialog.findViewById<View>(R.id.tvPopupYes) as TextView
        val btnNo = dialog.findViewById<View>(R.id.tvPopupNo) as TextView
        btnYes.text = "No"
        btnNo.text = "Yes"
        btnYes.setOnClickListener{
            dialog.dismiss()
        }
        // Discards the recording the same way as onBackPressed, then closes this prompt and the
        // record dialog; the recorded file is not sent.
        btnNo.setOnClickListener{
            flagaudio = false
            timer.stopTimer()
            icon = "record"
            if (mRecorder == null) {
                mRecorder = MediaRecorder()
            } else {
                try {
                    mRecorder?.stop()
                } catch (stope: RuntimeException) {

                }
            }
            mRecorder?.release()
            mRecorder = null
            remaining = 0
            minute=0
            isRecording = false
            dialog.dismiss()
            this@DetailActivity.dialog!!.dismiss()
        }
        dialog.show()

    }

    /**
     * Opens the record dialog. The button's own text, "Start Record" or "Stop Record", stores
     * whether a recording is running, and stopping sends the clip at once through sendComment.
     */
    private fun openRecordDialog() {
        dialog = Dialog(this@DetailActivity, R.style.DialogTheme)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setContentView(R.layout.audio_record_dialog)
        dialog!!.setCanceledOnTouchOutside(false)
        val cancelIcon = dialog!!.findViewById<ImageView>(R.id.cancel_iconbtn)
        cancelIcon.setOnClickListener {
            if (flagaudio) {
                cancelGigDialog()
            }else {
                flagaudio= false
                dialog!!.dismiss()
            }
        }
        val txtTitle = dialog!!.findViewById<TextView>(R.id.tv_title)
        val txDescription = dialog!!.findViewById<TextView>(R.id.tv_description)
        val Txtrecording = dialog!!.findViewById<TextView>(R.id.tv_recording)
        val TxtStartrecording = dialog!!.findViewById<TextView>(R.id.tv_start_recording)
        val startRecordingbtn = dialog!!.findViewById<RelativeLayout>(R.id.startRecording)
        dialog!!.setOnDismissListener{
            flagaudio = false
            dialog!!.dismiss()
        }
        startRecordingbtn.setOnClickListener {
            // Starts the on-screen timer and a MIC recorder that writes AAC in an ADTS stream to
            // mFileName. The source, format, encoder and output are set in the order MediaRecorder
            // requires before prepare.
            if (TxtStartrecording.text.toString().equals("Start Record")) {
                flagaudio = true
                flagtimer = true
                TxtStartrecording.setText("Stop Record")
                timer.startTimer()
                mRecorder = MediaRecorder()
                mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
                mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mRecorder!!.setOutputFile(mFileName)
                audioFile = Uri.parse(mFileName.toString())
                path = mFileName.toString()
                Log.v("mFileName", "" + mFileName)
                // If prepare fails, the recorder is released, the flags and timer are reset and
                // the button reads "Start Record" again, so a new attempt starts clean.
                try {
                    mRecorder!!.prepare()
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "prepare() failed")
                    mRecorder!!.release()
                    mRecorder = null
                    flagaudio = false
                    timer.stopTimer()
                    TxtStartrecording.setText("Start Record")
                    return@setOnClickListener
                }
                mRecorder!!.start()

            } else if (TxtStartrecording.text.toString().equals("Stop Record")) {
                TxtStartrecording.text = "Start Record"
                Txtrecording.text = "Recording..."
                timer.stopTimer()
                mRecorder!!.stop()
                mRecorder!!.reset()
                mRecorder!!.release()
                mRecorder = null
                sendIcon.setImageResource(R.drawable.circle_send_icon)
                mType = "audio/*"
                icon = "send"
                path = mFileName.toString()
                minute = 0
                remaining = 0
                dialog!!.dismiss()
                sendComment()
            }

        }
        dialog!!.show()
    }

    /**
     * True only when both storage writing and audio recording are granted.
     */
    fun CheckPermissions(): Boolean {
        val result_writeExter = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val result_record = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.RECORD_AUDIO
        )
        return result_writeExter == PackageManager.PERMISSION_GRANTED && result_record == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests microphone first and storage second; onRequestPermissionsResult reads the results
     * in that order.
     */
    private fun RequestPermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            REQUEST_AUDIO_PERMISSION_CODE
        )
    }

    /**
     * For the audio request, it shows "Permission Granted" only when both results are granted. Any
     * other request code is ignored here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_AUDIO_PERMISSION_CODE -> if (grantResults.size > 0) {
                val permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED
                // grantResults follows the request order, so index 0 is RECORD_AUDIO and index 1
                // is WRITE_EXTERNAL_STORAGE.
                val permissionToStore = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (permissionToRecord && permissionToStore) {
                    Toast.makeText(
                        applicationContext,
                        "Permission Granted",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Permission Denied",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

}
