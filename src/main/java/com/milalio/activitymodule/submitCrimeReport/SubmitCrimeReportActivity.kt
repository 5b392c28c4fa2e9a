package com.milalio.activitymodule.submitCrimeReport

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidstudy.networkmanager.Tovuti
import com.asksira.loopingviewpager.LoopingViewPager
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.submitCrimeReport.adapter.EthenticAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.HashTagListAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.LoopEthnicityAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.LoopScrollInfiniteAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.PhotoVideoAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.VehicleAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.VideoUploadingAdapter
import com.milalio.activitymodule.submitCrimeReport.model.EntheticModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.activitymodule.submitCrimeReport.model.HashListModel
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoModel
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoUploadResponse
import com.milalio.activitymodule.submitCrimeReport.model.Tag
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.activitymodule.submitCrimeReport.model.VideoUploadModel
import com.milalio.activitymodule.submitCrimeReport.presenter.SubmitCrimePresenter
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.base.ImagePickerDialog
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.AppConstants
import com.milalio.helper.CommonUtils
import com.milalio.helper.GpsUtils
import com.milalio.helper.MyLocationListener
import com.milalio.helper.PermissionAll
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.milalio.helper.daysOfWeekFromLocale
import com.milalio.helper.makeInVisible
import com.milalio.helper.makeVisible
import com.milalio.helper.setTextColorRes
import com.entire.sammalik.samlocationandgeocoding.SamLocationRequestService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.jakewharton.threetenabp.AndroidThreeTen
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.zhihu.matisse.Matisse

import io.github.luckyandyzhang.mentionedittext.MentionEditText

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle

/**
 * Implements the click, map-ready and API callback interfaces itself, so SubmitCrimePresenter and
 * the two media adapters receive this activity as their listener. The fields below are shared by
 * those callbacks and by onClick, so a value set when a request starts is still read when its
 * reply arrives.
 */
class SubmitCrimeReportActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    ApiCallBackInterFace.GetHashList, PhotoVideoAdapter.DeleteListner, VideoUploadingAdapter.DeleteVideoListner {
    lateinit var photoUploadingAdapter: PhotoVideoAdapter
    lateinit var samLocationRequestService: SamLocationRequestService
    lateinit var mgoogleMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    /**
     * Photo rows in display order. A row's index is the position string sent with its upload, and
     * the eight-photo cap is checked against this list's size.
     */
    lateinit var list: ArrayList<PhotoVideoModel>
    lateinit var entheicAdapter: DiscreteScrollView
    /**
     * Reporter identities shown in subscriptionPlanList: normally the signed-in user as id "1" and
     * Anonymous as id "2", or only Anonymous for field_type "4".
     */
    lateinit var ethenticlist: ArrayList<EntheticModel>
    /**
     * Date highlighted in the calendar. It starts as today, and a day tap never moves it past
     * today, because later days open futueDateDialog instead.
     */
    var selectedDate: LocalDate? = null
    lateinit var entheicAdapter1: EthenticAdapter
    lateinit var vehicleAdapter: VehicleAdapter
    lateinit var hashTagAdapter: HashTagListAdapter
    lateinit var mView: View
    /**
     * Set on creation and again at the start of every onActivityResult. While it is set, the age
     * seekbar listener treats the next value as the first one and hides the age label if that
     * value is 0.
     */
    private var whenFirstTime = true

    lateinit var parentView: ScrollView
    private var latlang: LatLng? = null
    lateinit var validation: Validation

    /**
     * Vehicle makes received from the category screen and listed by vehicleStatus.
     */
    lateinit var vehicle_list: ArrayList<Vehicle>
    lateinit var mVideoUploadingAdapter: VideoUploadingAdapter
    lateinit var loopAdapter: LoopScrollInfiniteAdapter
    lateinit var loopEthnicityAdapter: LoopEthnicityAdapter
    lateinit var etDetails: MentionEditText
    /**
     * Attachment ids returned by successful uploads, in arrival order. onDeleteMediaSuccess
     * removes ids from it, and its JSON text is sent as the report's attachment field.
     */
    lateinit var mjsonArray: JsonArray
    private var mCurrentPosition: Int = 0
    lateinit var tagIdList: ArrayList<String>

    lateinit var popupMenu: PopupMenu
    /**
     * Alternates on each buttonPopupMenu_onClick call; when it is set, the previous popupMenu is
     * dismissed before a new one is built.
     */
    private var flag1 = false

    lateinit var hsahList: ArrayList<Tag>
    /**
     * Ethnicity options returned by the category screen. In missingPerson, pager item n maps to
     * entry n - 1.
     */
    lateinit var listEthnicitydatalist: ArrayList<Ethnicity>
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var uploadedUri: String
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private lateinit var permission: PermissionAll
    lateinit var today: LocalDate
    lateinit var token: String
    /**
     * Reverse-geocoding results for the report.
     */
    private var radious: Int = 0
    private var listPositionForMultiImg: Int? = null
    private var imageAttachment: File? = null
    private var videoThumbAttachment: File? = null
    /**
     * Gate for onBackPressed. While false, back shows the cancel confirmation. The dialogs set it
     * to true right before calling onBackPressed, so that call really closes the activity.
     */
    private var flagback: Boolean = false
    private var justselectedDate: LocalDate? = null
    lateinit var videoList: ArrayList<VideoUploadModel>
    /**
     * Today's date as yyyy-MM-dd. It is compared with calenderdate to decide whether the
     * future-time checks apply at all.
     */
    private var currentdate: String = ""
    /**
     * Empty until a gender button is tapped; "1" after tv_male and "2" after tv_female.
     * missingDataClear sets it back to empty.
     */
    private var gender = ""
    /**
     * Id of the chosen vehicle make as text, empty until one is picked in vehicleStatus;
     * vehicleType sends it as the make field.
     */
    private var vehiclecategorylist = ""
    private var lastText = ""
    private var searchText = ""
    private var categoryId: String = ""
    private var age = ""
    /**
     * Form type of the chosen category, empty until the category screen returns. "0" to "4" select
     * the visible sections in updateUi, the checks in onClick and the request builder in
     * SubmitConfirmDialog.
     */
    private var field_type = ""
    /**
     * city, state, locality and country are filled by getCountry, and city and state also by the
     * camera idle listener. They are sent as they stand, so they stay empty until a location has
     * been geocoded.
     */
    private var city: String = ""
    private var state: String = ""
    private var locality: String = ""
    private var country: String = ""
    /**
     * Shared by uploads and deletions: "1" for photos and "2" for videos. The reply handlers read
     * it when a reply arrives, so it must still hold the type of the request being answered.
     */
    private lateinit var uploadType: String
    /**
     * Date sent with the report, in yyyy-MM-dd form. currentDateAndTime sets it, and so does the
     * calendar's bind for the selected day through LocalDate.toString.
     */
    private var calenderdate: String = ""
    /**
     * At submit it is replaced by the hours_text and minutes_text labels joined with a colon, for
     * example "09:05".
     */
    private var time: String = ""
    private var category_name: String = ""
    /**
     * Found flag sent for missing persons: "1" while the isfond box is checked, otherwise "0".
     */
    private var isfounddata: String = "0"
    lateinit var itemlist: ArrayList<Int>
    /**
     * Id of the chosen ethnicity, or empty while the ethnicity pager is hidden.
     */
    private var entheticIndex: String = ""
    private var imgFor: String = ""
    /**
     * True while the found box is unchecked. It flips together with isfounddata.
     */
    private var isfondcheck: Boolean = true
    /**
     * calenderClick and timeClick are true while their panel is hidden; a tap on the matching row
     * opens the panel and flips the flag.
     */
    private var calenderClick: Boolean = true
    private var timeClick: Boolean = true
    /**
     * Reporter identity sent with the report. It is "1" when subscriptionPlanList shows item 1 and
     * "2" for any other item. tipOff sets it to "2" for field_type "4".
     */
    var reportedAs: String = "1"
    /**
     * Id of the attachment whose deletion is pending. deleteItem and deleteVideo set it, and a
     * successful delete reply clears it after removing the id from mjsonArray.
     */
    private lateinit var videoAtachmentId: String
    /**
     * Position of the video row being deleted. Only deleteVideo sets it, and only the video branch
     * of onDeleteMediaSuccess reads it.
     */
    private lateinit var videoAdapterPosition: String
    private val monthTitleFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM")
    /**
     * True while the unknown-time toggle is on, whether the user tapped it or both seekbars
     * reached 0.
     */
    private var timeunknown: Boolean = false
    private var time_Alert = "0"
    /**
     * hour and mint are the zero-padded values chosen on the seekbars, such as "07" and "05"; the
     * future-time checks parse them with toInt.
     */
    private var hour = "0"
    private var mint = "0"
    private var hashstring: ArrayList<String>? = null
    /**
     * JSON array text of the hash tags with every '#' removed. It is lateinit, so hashString must
     * set it before createCallingapi reads it; the submit button calls hashString first.
     */
    private lateinit var hashstringdata: String
    /**
     * leftHour and leftMins hold the last seekbar values. They start at 1, so unknown time only
     * switches on once both thumbs have reported 0.
     */
    private var leftHour = 1
    private var leftMins = 1
    /**
     * Set while setOnEditText rewrites etDetails, so the TextWatcher skips the hash search for
     * those edits.
     */
    private var flag2 = false
    /**
     * latitude1 and longitude1 are null until a location comes from the device, the place picker
     * or the map camera. getCountry dereferences both with !!, so it needs them set first.
     */
    private var latitude1: Double? = null
    var longitude1: Double? = null
    /**
     * Clock hour and minute captured once in onCreate. The future-time checks compare against this
     * moment, not against the time the submit button is pressed.
     */
    private var currenthour = 0
    private var currentmint = 0

    /**
     * Builds the screen in order: the mention field, then inItView for all widgets and adapters,
     * then today's date and time. currentDateAndTime comes after inItView because it moves the
     * seekbars whose listeners inItView installs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_crime_submitting)
        etDetails = findViewById(R.id.etDetails)
        etDetails.setMentionTextColor(-0x10000)
        etDetails.setPattern("#[\\u4e00-\\u9fa5\\w\\-]+")
        // The mention callback does nothing; the tag search is driven by the TextWatcher in
        // listnerOnEditText.
        etDetails.setOnMentionInputListener(
            object : MentionEditText.OnMentionInputListener {
                override fun onMentionCharacterInput(tag: String) {
                }
            }
        )

        inItView()

        currentDateAndTime()
        currrenttimeprocess()
    }

    /**
     * Runs once getMapAsync in forMapSetup delivers the map. showDefaultLocation and the camera
     * idle listener both use mgoogleMap, so they work only after this has stored it. The idle
     * listener attached here was already built by configureCameraIdle.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mgoogleMap = googleMap
        mgoogleMap.setOnCameraIdleListener(onCameraIdleListener)
        mapScrollable()
    }

    /**
     * Touches on the v_ overlay ask the parent ScrollView not to intercept the gesture, so
     * dragging over the map pans the map instead of scrolling the form. The event is then passed
     * on to the view's own onTouchEvent.
     */
    private fun mapScrollable() {
        mView = findViewById(R.id.v_)
        parentView = findViewById(R.id.parentView)
        mView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                parentView.requestDisallowInterceptTouchEvent(true)
                println("mView touch")
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    /**
     * Builds the terms line: a plain prefix in the spanForBlackNormal style, then "Terms and
     * Conditions" made bold, red and clickable, with its underline removed in updateDrawState. A
     * tap only shows a toast.
     */
    fun initilization() {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(spanForBlackNormal("T&Cs: By posting this report you indicate acceptance of our "))
        val boldSpan = SpannableString("Terms and Conditions")
        boldSpan.setSpan(StyleSpan(Typeface.BOLD), 0, boldSpan.length, 0)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                Log.e("mindiiiiiii", "mindiiiiiii")
                Toast.makeText(this@SubmitCrimeReportActivity, "Under Development", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.setUnderlineText(false)
            }
        }

        boldSpan.setSpan(ForegroundColorSpan(Color.RED), 0, boldSpan.length, 0)
        boldSpan.setSpan(clickableSpan, 0, boldSpan.length, 0)
        spannableStringBuilder.append(boldSpan)
        findViewById<TextView>(R.id.TandCText).setText(spannableStringBuilder)
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the span is
        // styled but inert.
        findViewById<TextView>(R.id.TandCText).setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Starts a SamLocationRequestService. Each update stores the coordinates, reverse geocodes
     * them in getCountry and centers the map on them. Any exception thrown inside the update is
     * caught and ignored, including one raised because the map is not ready yet.
     */
    private fun fastCurrentLocation() {
        samLocationRequestService = SamLocationRequestService(this,
            object : SamLocationRequestService.SamLocationListener {
                override fun onLocationUpdate(location: Location, address: Address) {
                    try {
                        println("onLocationUpdate" + address.adminArea)
                        val lng = LatLng(address.latitude, address.longitude)
                        latitude1 = address.latitude
                        longitude1 = address.longitude
                        getCountry()
                        showDefaultLocation(lng)
                    } catch (e: Exception) {
                    }
                }

            }

            , 10
        )
    }

    /**
     * Sets the date and time fields to now. currentdate and calenderdate both get today as
     * yyyy-MM-dd, so the future-time checks apply until another day is picked. The string from
     * Utility.getCurrentDate is split on ':', and its first two parts become hour and mint, which
     * also set the seekbar values.
     */
    private fun currentDateAndTime() {
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        Log.e("date", currentDate)
        currentdate = currentDate
           val ct = Utility.getCurrentDate()
        calenderdate = currentDate
        time = ct
        val splitTime = ct.split(":")
        hour = splitTime[0]
        mint = splitTime[1]
        time = hour + ":" + mint
        findViewById<RangeSeekBar>(R.id.seekbar_Hour).setValue(hour.toFloat())
        findViewById<RangeSeekBar>(R.id.seekbar_Minute).setValue(mint.toFloat())

        // The date label uses Utility's formatting here, while the calendar's bind uses the EEE dd
        // MMM yyyy pattern.
        findViewById<TextView>(R.id.tv_date).text =
            Utility.formattedDateFromString(currentDate)
    }

    /**
     * Order matters. AndroidThreeTen must be initialised before LocalDate.now, the lists must
     * exist before adapters are built on them, and the auth token parsed from the stored user info
     * is passed to every later SubmitCrimePresenter call.
     */
    private fun inItView() {
        AndroidThreeTen.init(this);
        selectedDate = LocalDate.now()
        permission = PermissionAll()
        forMapSetup()
        mjsonArray = JsonArray()
        val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken
        list = ArrayList()
        ethenticlist = ArrayList()
        listEthnicitydatalist = ArrayList()
        vehicle_list = ArrayList()
        hsahList = ArrayList()
        tagIdList = ArrayList()
        videoList = ArrayList()
        findViewById<RelativeLayout>(R.id.rl_select_ethn).visibility = View.VISIBLE
        findViewById<LoopingViewPager>(R.id.loop_enthetic).visibility = View.GONE
        val scroll: HorizontalScrollView = (findViewById(R.id.scroll))
        // Waits 100 ms so the row has been laid out before it is scrolled fully to the right.
        scroll.postDelayed({ scroll.fullScroll(View.FOCUS_RIGHT) }, 100)

        // Any touch on this row closes the calendar and time panels and opens the place picker
        // once. Utility.flaglist then blocks further opens until onResume sets it back to true.
        scroll.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideCalenderAndTimeer()
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    Utility.placePicker(activity)
                }
                return v?.onTouchEvent(event) ?: true
            }

        })
        subscriptionPlanListProcess()
        initilization()
        setAdapter()
        setEnthaticAdapter()
        listnerOnEditText()
        seekbarHourProcess()
        videoViewPager()
        seekbarMinuteProcess()
        calenderView()
        missingPersonProcess()

        // Every listed view routes its taps to onClick, which dispatches on the view id.
        setOnClicks(
            findViewById(R.id.unknownTime),
            findViewById(R.id.rl_address),
            findViewById(R.id.addImageVideo),
            findViewById(R.id.report_a_bribe), findViewById(R.id.rl_calender),
            findViewById(R.id.iv_toggle1), findViewById(R.id.tv_male), findViewById(R.id.tv_female),
            findViewById(R.id.iv_entheticleft), findViewById(R.id.iv_entheticright), findViewById(R.id.submitReport),
            findViewById(R.id.cancelSubmitReport), findViewById<View>(R.id.vSelectRlt),
            findViewById<View>(R.id.isfond),
            findViewById<View>(R.id.iv_current),
            findViewById<View>(R.id.iv_left),
            findViewById<View>(R.id.iv_right),
            findViewById<View>(R.id.iv_back), findViewById<View>(R.id.leftClick),
            findViewById<View>(R.id.rightClick),    findViewById<View>(R.id.iv_calclose),    findViewById<View>(R.id.iv_close_cancel),
            findViewById<View>(R.id.rl_select_ethn),
            findViewById<View>(R.id.container),
            etDetails)

    }

    /**
     * Captures the clock hour and minute as integers for the future-time checks. It runs once,
     * right after currentDateAndTime, and parts 0 and 1 of the split string must be numeric.
     */
    private fun currrenttimeprocess() {
        val ct = Utility.getCurrentDate()
        time = ct
        val splitTime = ct.split(":")

        currenthour = splitTime[0].toInt()
        currentmint = splitTime[1].toInt()
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }


    private fun missingPersonProcess() {
        seekbarAgeProcess()
    }


    /**
     * Shows hsahList in a four-column grid.
     */
    private fun tagSetAdapter() {
        var gridLayoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.tagRecycList).layoutManager = gridLayoutManager
        hashTagAdapter = HashTagListAdapter(
            this,
            hsahList
        )
        findViewById<RecyclerView>(R.id.tagRecycList).adapter = hashTagAdapter
    }

    /**
     * Watches connectivity with Tovuti: each connected report runs checkLocation, and each
     * disconnected one shows the internet alert. The camera idle listener is built right after
     * getMapAsync, so it already exists when onMapReady attaches it.
     */
    private fun forMapSetup() {
        Tovuti.from(this).monitor { connectionType, isConnected, isFast ->
            if (isConnected) {
                checkLocation()
            } else {
                Utility.showInetnetAlert(this)
            }
        }
        mapFragment =
            supportFragmentManager.findFragmentById(R.id.fallasMap1) as SupportMapFragment
        mapFragment.getMapAsync(this)
        configureCameraIdle()
    }

    private fun listnerOnEditText() {
        etDetails?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Skipped while flag2 is set, so setOnEditText's own rewrite does not start
                // another search.
                if (!flag2) {
                    // Only the last space-separated word is inspected. Typing "stolen #bi"
                    // searches for "bi", while "stolen #bi car" searches nothing. Every '#' in the
                    // word is removed, so a bare "#" searches with an empty string.
                    val arr = s.split(" ").toTypedArray()
                    val searchText = arr[arr.size - 1]
                    if (searchText.startsWith("#")) {
                        val replace = searchText.replace("#", "")
                        hashApiCall(replace)
                    }

                }

            }
        })
    }

    /**
     * Puts a chosen tag into the text. A word starting with '#' is replaced by '#' plus the tag
     * when it is a bare "#", or when its first letter after the '#' is the tag's first letter.
     * With tag "robbery", "car #ro #red" becomes "car #robbery #robbery". The words are then
     * rebuilt with hash words in colorApp and the rest in colorApp20, joined by single spaces.
     */
    fun setOnEditText(tag: String) {
        flag2 = true
        val arr = etDetails.text.toString().split(" ").toTypedArray()
        if(arr.size>=1) {
            for (i in arr.indices) {
                val spanedtext = arr[i]
                if (spanedtext.startsWith('#')) {
                    if(spanedtext.length>1) {
                        if (tag.startsWith(spanedtext[1])) {
                            arr[i] = arr[i].replace(spanedtext, "#"+tag)
                        }
                    }else {
                        arr[i] = arr[i].replace(spanedtext, "#"+tag)
                    }
                }
            }
            // clear, setText and each append below all fire the TextWatcher, and flag2 keeps those
            // edits from searching until the rebuild ends.
            etDetails.text!!.clear()
            etDetails.setText("".toEditable())
            Log.e("haslis", arr.toString())
            for (i in arr.indices) {

                if (arr[i].startsWith("#")) {
                    if (i == 0) etDetails.append(spanForBlueNormal(arr[i])) else etDetails.append(
                        spanForBlueNormal(" " + arr[i])
                    )
                } else {
                    if (i == 0) etDetails.append(spanForBlackNormal(arr[i])) else etDetails.append(
                        spanForBlackNormal(" " + arr[i])
                    )
                }
            }
        }
        flag2 = false

    }

    /**
     * Wraps a hash word in a colorApp foreground span with normal style.
     */
    private fun spanForBlueNormal(string: String): Spannable {
        val s: Spannable = SpannableString(string)
        s.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorApp)),
            0,
            s.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(StyleSpan(Typeface.NORMAL), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return s
    }

    fun String.toEditable(): Editable {
        val newBuffer = Editable.Factory.getInstance().newEditable(this)
        return newBuffer
    }

    /**
     * A new presenter is created for each search, with this activity as both of its arguments.
     */
    fun hashApiCall(text: String) {
        val submitCrimePresenter = SubmitCrimePresenter(this, this)
        submitCrimePresenter.hashList(token, text)
    }

    /**
     * Adds the two reporter identities when a profile is stored: the user's name and picture as id
     * "1", and Anonymous as id "2". itemlist is set to [1, 2] whether or not the profile was
     * found.
     */
    private fun subscriptionPlanListProcess() {
        if (dataManager.getUserProfileInfo() != null) {
            val profileModel = Gson().fromJson(
                dataManager.getUserProfileInfo(),
                ProfileModel::class.java
            )
            var profilePic = profileModel.data.userDetails.profilePicture
            val name = profileModel.data.userDetails.name
            val privatePersonModel = EntheticModel("1", name, profilePic)
            ethenticlist.add(privatePersonModel)
            val model = EntheticModel("2", "Anonymous", "")
            ethenticlist.add(model)
        }
        itemlist = ArrayList()
        itemlist.add(0, 1)
        itemlist.add(1, 2)
        setEnthaticAdapter()
    }

    /**
     * Binds subscriptionPlanList in looping mode over itemlist and ethenticlist, so both must be
     * filled before this runs.
     */
    private fun setEnthaticAdapter() {
        loopAdapter = LoopScrollInfiniteAdapter(this, itemlist, true, ethenticlist)
        findViewById<LoopingViewPager>(R.id.subscriptionPlanList).adapter = loopAdapter
    }


    /**
     * Photo rows show in a four-column grid with the default add and remove animations.
     */
    private fun setAdapter() {
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.photoVideoRecycleView).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.photoVideoRecycleView).itemAnimator = DefaultItemAnimator()
        photoUploadingAdapter = PhotoVideoAdapter(this, list, this)
        findViewById<RecyclerView>(R.id.photoVideoRecycleView).adapter = photoUploadingAdapter

    }

    /**
     * Video rows show in a single horizontal list.
     */
    fun videoViewPager() {
        // Manage VideoRecyclerview
        val llmh = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.videoRecycleView).layoutManager = llmh

        mVideoUploadingAdapter = VideoUploadingAdapter(this, videoList, this)
        findViewById<RecyclerView>(R.id.videoRecycleView).adapter = mVideoUploadingAdapter
    }


    /**
     * Sets up the calendar from ten months before to ten months after the current month, with
     * short English day names in the legend, and binds each day cell. Day taps and binding share
     * selectedDate, today and calenderdate.
     */
    private fun calenderView() {
        today = LocalDate.now()
        val daysOfWeek = daysOfWeekFromLocale()

        val legendLayout = findViewById<View>(R.id.legendLayout) as ViewGroup
        // Each legend child must be a TextView; child i gets day name i from daysOfWeekFromLocale,
        // uppercased.
        legendLayout.children.forEachIndexed { index, view ->
            (view as TextView).apply {

                text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                    .toUpperCase(Locale.ENGLISH)
                setTextColorRes(R.color.sun_mon)
            }

        }

        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)
        findViewById<CalendarView>(R.id.exOneCalendar).setup(
            firstMonth,
            lastMonth,
            daysOfWeek.first()
        )
        findViewById<CalendarView>(R.id.exOneCalendar).scrollToMonth(currentMonth)

        // Holds one day cell. bind sets day before the cell is shown, so the click handler can
        // read it.
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay
            val textView: TextView = view.findViewById(R.id.exOneDayText)

            init {
                view.setOnClickListener {
                    // Only days of the shown month react to taps. A day after today opens the
                    // future-date dialog. Any other day becomes selectedDate, and both the new and
                    // the old date are re-bound, which moves the highlight.
                    if (day.owner == DayOwner.THIS_MONTH) {
                        if (day.date.isAfter(today)) {
                            futueDateDialog()
                        } else {
                            val oldDate = selectedDate
                            selectedDate = day.date
                            val calendar = findViewById<CalendarView>(R.id.exOneCalendar)
                            calendar.notifyDateChanged(day.date)
                            oldDate?.let { calendar.notifyDateChanged(it) }
                        }
                    }
                }
            }
        }

        findViewById<CalendarView>(R.id.exOneCalendar).dayBinder =
            object : DayBinder<DayViewContainer> {
                // Called only when a new container is needed.
                override fun create(view: View): DayViewContainer {
                    return DayViewContainer(view)
                }

                // Called every time we need to reuse a container.
                override fun bind(container: DayViewContainer, day: CalendarDay) {
                    container.day = day
                    val textView = container.textView


                    textView.text = day.date.dayOfMonth.toString()
                    // selectedDate is matched before today, so a selected today gets the selected
                    // style. The selected branch copies the date into calenderdate and the date
                    // label, so re-binding after a tap is what updates them.
                    if (day.owner == DayOwner.THIS_MONTH) {
                        textView.makeVisible()
                        when (day.date) {
                            selectedDate -> {
                                justselectedDate = selectedDate
                                calenderdate = selectedDate.toString()
                                textView.setTextColorRes(R.color.colorWhite)
                                textView.setBackgroundResource(R.drawable.example_1_selected_bg)
                                val setdateis =
                                    DateTimeFormatter.ofPattern("EEE dd MMM yyyy")
                                        .format(selectedDate)
                                findViewById<TextView>(R.id.tv_date).text =
                                    setdateis
                            }
                            today -> {
                                textView.setTextColorRes(R.color.colorWhite)
                                textView.setBackgroundResource(R.drawable.example_1_today_bg)
                                val currentdate =
                                    DateTimeFormatter.ofPattern("EEE dd MMM yyyy")
                                        .format(today)
                            }

                            else -> {
                                calenderdate = today.toString()
                                Log.v("calenderdate", calenderdate + "")
                                textView.setTextColorRes(R.color.calenderDefaultColor)
                                textView.background = null

                            }
                        }
                    } else {
                        // Days from neighbouring months keep their place in the grid but are
                        // hidden.
                        textView.makeInVisible()
                    }
                }
            }


        // With six rows, the calendar shows whole months and titles them by month and year.
        // Otherwise the title comes from the first and last visible dates. A single month gives
        // one name, and a span over two months gives "first - SECOND", with only the second name
        // uppercased. A span across a year end shows both years.
        findViewById<CalendarView>(R.id.exOneCalendar).monthScrollListener = { month ->
            if (findViewById<CalendarView>(R.id.exOneCalendar).maxRowCount == 6) {
                findViewById<TextView>(R.id.exOneYearText).text = month.yearMonth.year.toString()
                findViewById<TextView>(R.id.exOneMonthText).text =
                    monthTitleFormatter.format(month.yearMonth).toUpperCase(Locale.ENGLISH)
            } else {
                val firstDate = month.weekDays.first().first().date
                val lastDate = month.weekDays.last().last().date
                if (firstDate.yearMonth == lastDate.yearMonth) {
                    findViewById<TextView>(R.id.exOneYearText).text =
                        firstDate.yearMonth.year.toString()
                    findViewById<TextView>(R.id.exOneMonthText).text =
                        monthTitleFormatter.format(firstDate).toUpperCase(Locale.ENGLISH)
                } else {
                    findViewById<TextView>(R.id.exOneMonthText).text =
                        "${monthTitleFormatter.format(firstDate)} - ${monthTitleFormatter.format(
                            lastDate
                        ).toUpperCase(Locale.ENGLISH)}"
                    if (firstDate.year == lastDate.year) {
                        findViewById<TextView>(R.id.exOneYearText).text =
                            firstDate.yearMonth.year.toString()
                    } else {
                        findViewById<TextView>(R.id.exOneYearText).text =
                            "${firstDate.yearMonth.year} - ${lastDate.yearMonth.year}"


                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {

            // The back arrow and cancel both ask for confirmation; the screen closes only if the
            // dialog's continue button is tapped.
            R.id.iv_back -> {
                hideCalenderAndTimeer()
                cancelConfirmDialog()
            }
            R.id.cancelSubmitReport -> {
                hideCalenderAndTimeer()
                cancelConfirmDialog()
            }
            R.id.iv_close_cancel -> {
                findViewById<RelativeLayout>(R.id.timeRlt).visibility = View.GONE
                timeClick = true
            }

            // The picker dialog opens only when RequestMultiplePermission returns true. imgFor
            // tells the dialog which screen asked.
            R.id.addImageVideo -> {
                hideCalenderAndTimeer()
                Utility.hideKeyboardFrom(this, findViewById<CardView>(R.id.addImageVideo))

                imgFor = "SubmitCrime"
                val permissionAll = PermissionAll()
                if (permissionAll.RequestMultiplePermission(this)) {
                    val imagePickerDialog = ImagePickerDialog.newInstance(this, imgFor)
                    imagePickerDialog.show(supportFragmentManager)
                }

            }
            // The gender buttons act as a pair: the tapped one gets the filled background and
            // white text, the other gets the outline and black text.
            R.id.tv_female -> {
                gender = "2"
                val drawable = ContextCompat.getDrawable(this, R.drawable.wt4_background)
                findViewById<TextView>(R.id.tv_male).background = drawable

                findViewById<TextView>(R.id.tv_female).background = ContextCompat.getDrawable(
                    this,
                    R.drawable.sharp_background
                )

                findViewById<TextView>(R.id.tv_male).setTextColor(resources.getColor(R.color.colorBlack))
                findViewById<TextView>(R.id.tv_female).setTextColor(resources.getColor(R.color.colorWhite))
            }
            R.id.tv_male -> {
                gender = "1"
                val drawable = ContextCompat.getDrawable(this, R.drawable.sharp_background)
                findViewById<TextView>(R.id.tv_male).background = drawable

                findViewById<TextView>(R.id.tv_female).background =
                    ContextCompat.getDrawable(this, R.drawable.wt4_background)

                findViewById<TextView>(R.id.tv_male).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<TextView>(R.id.tv_female).setTextColor(resources.getColor(R.color.colorBlack))

            }
            R.id.iv_current -> {
                hideCalenderAndTimeer()
                fastCurrentLocation()
            }

            // Opening the calendar first closes the time panel; tapping the row again hides the
            // calendar.
            R.id.rl_calender -> {
                val v = findViewById<RelativeLayout>(R.id.rl_calender)
                Utility.hideKeyboardFrom(this, v)
                if (!timeClick) {
                    findViewById<RelativeLayout>(R.id.timeRlt)?.visibility = View.GONE
                    timeClick = true
                }
                if (calenderClick) {
                    findViewById<RelativeLayout>(R.id.rl_calenderlayout).visibility =
                        View.VISIBLE
                    calenderClick = false
                } else {
                    findViewById<RelativeLayout>(R.id.rl_calenderlayout).visibility =
                        View.GONE
                    calenderClick = true
                }
            }

            // Opens the place picker at most once until onResume re-arms Utility.flaglist.
            R.id.rl_address -> {
                hideCalenderAndTimeer()
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    Utility.placePicker(this)
                }
            }

            // Mirrors the calendar row: it closes the calendar and toggles the time panel.
            R.id.unknownTime -> {
                val v = findViewById<RelativeLayout>(R.id.unknownTime)
                Utility.hideKeyboardFrom(this, v)
                if (!calenderClick) {
                    findViewById<RelativeLayout>(R.id.rl_calenderlayout)?.visibility = View.GONE
                    calenderClick = true
                }
                if (timeClick) {
                    findViewById<RelativeLayout>(R.id.timeRlt)?.visibility = View.VISIBLE
                    timeClick = false
                } else {
                    findViewById<RelativeLayout>(R.id.timeRlt)?.visibility = View.GONE
                    timeClick = true
                }
            }

            // Submit first collects hash tags into hashstringdata, which createCallingapi needs,
            // and copies the shown hour and minute labels into time. Each field_type then runs its
            // own checks. Types "0" to "3" also require both media flags, which stay false while
            // any photo or video upload is pending.
            R.id.submitReport -> {
                hashString()
                Log.v("selectVechileData", "" + findViewById<TextView>(R.id.selectVechile).text.toString())
                time =
                    findViewById<TextView>(R.id.hours_text).text.toString() + ":" + findViewById<TextView>(
                        R.id.minutes_text
                    ).text
                hideCalenderAndTimeer()
                if (Utility.checkInternetConnection(this)) {

                    // With no category chosen, this dialog's OK only dismisses, because
                    // blockChatDialog closes the screen only when field_type is non-empty.
                    if (field_type == "") {
                        blockChatDialog("Please select crime")

                    } else if (field_type == "3") {
                        // The future-time tests run only when the picked date equals currentdate.
                        // With now at 14:30, 15:10 fails the second test (14 < 15 and 30 >= 10),
                        // 14:45 fails the third (same hour and 30 < 45), and 13:50 passes all
                        // three.
                        if (calenderdate.isEmpty()) {
                            Toast.makeText(this, "Please enter date", Toast.LENGTH_SHORT)
                                .show()
                        } else if (currenthour < hour.toInt() && currentmint <= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour < hour.toInt() && currentmint >= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour == hour.toInt() && currentmint < mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (field_type == "") {
                            blockChatDialog("Please select crime")
                        } else if (!(etDetails.text?.trim().toString() == "")) {
                            if (etDetails.text?.trim().toString().length < 30) {
                                Toast.makeText(
                                    this,
                                    "Desciption too short. Please add more incident details",
                                    Toast.LENGTH_SHORT).show()
                            } else {
                            if (Utility.flagivReport && Utility.flagvideoReport) {
                                SubmitConfirmDialog()
                            } else {
                                blockChatDialog1("Media upload in progress. Please wait for upload to complete.")
                            }
                            }


                        } else {
                            Toast.makeText(
                                this,
                                "Please add description of incident",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    } else if (field_type == "2") {
                        // Uses the same date and time tests as type "3" and also needs a non-blank
                        // person name. When the name is missing, focus moves to the name field.
                        if (calenderdate.isEmpty()) {
                            Toast.makeText(this, "Please enter date", Toast.LENGTH_SHORT)
                                .show()
                        } else if (currenthour < hour.toInt() && currentmint <= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour < hour.toInt() && currentmint >= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour == hour.toInt() && currentmint < mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        }
                        else if (findViewById<EditText>(R.id.person_Name).text?.toString()
                                ?.trim()?.isEmpty()!!
                        ) {
                            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT)
                                .show()
                            findViewById<EditText>(R.id.person_Name).requestFocus()
                        } else if (field_type == "") {
                            blockChatDialog("Please select crime")

                        } else if (!(etDetails.text?.trim().toString() == "")) {
                            if (etDetails.text?.trim().toString().length < 30) {
                                Toast.makeText(
                                    this,
                                    "Desciption too short. Please add more incident details",
                                    Toast.LENGTH_SHORT).show()
                            } else { if (Utility.flagivReport && Utility.flagvideoReport) {
                                SubmitConfirmDialog()
                            } else {
                                blockChatDialog1("Media upload in progress. Please wait for upload to complete.")
                            }}



                        } else {
                            Toast.makeText(
                                this,
                                "Please add description of incident",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                    else if (field_type == "4") {

                        // Tip-offs skip the date, time and media checks, so only the description
                        // rules apply before the confirmation.
                        if (field_type == "") {
                            blockChatDialog("Please select crime")

                        }
                         else if (!(etDetails.text?.trim().toString() == "")) {

                            if (etDetails.text?.trim().toString().length < 30) {
                                Toast.makeText(
                                    this,
                                    "Desciption too short. Please add more incident details",
                                    Toast.LENGTH_SHORT).show()
                            } else { SubmitConfirmDialog()}



                        } else {
                            Toast.makeText(
                                this,
                                "Please add description of incident",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                    else if (field_type == "1" || field_type == "0") {


                        // Types "0" and "1" share the date, time, description and media checks.
                        if (calenderdate.isEmpty()) {
                            Toast.makeText(this, "Please enter date", Toast.LENGTH_SHORT)
                                .show()
                        } else if (currenthour < hour.toInt() && currentmint <= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour < hour.toInt() && currentmint >= mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        } else if (currenthour == hour.toInt() && currentmint < mint.toInt() && (currentdate == calenderdate)) {
                            blockChatDialog1("Time cannot be in the future")
                        }

                        else if (field_type == "") {
                            blockChatDialog("Please select crime")

                        } else if (!(etDetails.text?.trim().toString() == "")) {
                            if (etDetails.text?.trim().toString().length < 30) {
                                Toast.makeText(
                                    this,
                                    "Desciption too short. Please add more incident details",
                                    Toast.LENGTH_SHORT).show()
                            } else {
                                if (Utility.flagivReport && Utility.flagvideoReport) {
                                    SubmitConfirmDialog()
                                } else {
                                    blockChatDialog1("Media upload in progress. Please wait for upload to complete.")
                                }}



                        } else {
                            Toast.makeText(
                                this,
                                "Please add description of incident",
                                Toast.LENGTH_SHORT
                            ).show()
                        }


                    }
                }else {
                    Utility.showInetnetAlert(this)
                }
            }
            R.id.iv_calclose -> {
                findViewById<RelativeLayout>(R.id.rl_calenderlayout).visibility = View.GONE
                calenderClick = true
            }
            // Turning unknown time on moves both seekbars to 0. Turning it off only changes the
            // icon, so the seekbars stay where they are until moved. Both branches show tv_mint
            // and hide ll_ht; the seekbar listeners switch those back once a non-zero time is
            // chosen.
            R.id.iv_toggle1 -> {
                if (timeunknown) {
                    timeunknown = false
                    findViewById<TextView>(R.id.tv_mint).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    timeunknown = true
                    findViewById<TextView>(R.id.tv_mint).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.GONE
                    findViewById<RangeSeekBar>(R.id.seekbar_Hour).setClickable(false)
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                    findViewById<RangeSeekBar>(R.id.seekbar_Hour).setValue(0f)
                    findViewById<RangeSeekBar>(R.id.seekbar_Minute).setValue(0f)
                }

            }

            // Opens the category list with request code 105; the result branch in onActivityResult
            // resets the form and applies the returned category.
            R.id.report_a_bribe -> {
                hideCalenderAndTimeer()
                startActivityForResult(Intent(this, CrimeListActivity::class.java), 105)
                findViewById<RelativeLayout>(R.id.timeRlt).visibility = View.GONE
                hideCalenderAndTimeer()
                timeClick = true
            }

            // Swaps the prompt for the ethnicity pager, numbers its items 1 to n over
            // listEthnicitydatalist, and preselects the first ethnicity's id.
            R.id.rl_select_ethn -> {
                findViewById<RelativeLayout>(R.id.rl_select_ethn).visibility = View.GONE
                findViewById<LoopingViewPager>(R.id.loop_enthetic).visibility = View.VISIBLE
                val listEnthicity = ArrayList<Int>()
                for (i in listEthnicitydatalist.indices) {
                    listEnthicity.add(i, i + 1)
                }
                loopEthnicityAdapter = LoopEthnicityAdapter(
                    this,
                    listEnthicity,
                    true,
                    listEthnicitydatalist,
                    ""
                )
                findViewById<LoopingViewPager>(R.id.loop_enthetic).adapter = loopEthnicityAdapter
                entheticIndex = listEthnicitydatalist[0].id
                entheticIndex = listEthnicitydatalist[0].id
            }

            R.id.vSelectRlt -> {
                hideCalenderAndTimeer()
                vehicleStatus()
            }

            // Steps the ethnicity pager back by one; at item 0 it stays where it is.
            R.id.iv_entheticleft -> {
                var item =
                    findViewById<LoopingViewPager>(R.id.loop_enthetic).getCurrentItem()
                if (item > 0) {
                    findViewById<LoopingViewPager>(R.id.loop_enthetic).setCurrentItem(item - 1)
                } else if (item == 0) {
                    findViewById<LoopingViewPager>(R.id.loop_enthetic).setCurrentItem(item)
                }
            }
            // Steps forward one item; no upper bound is checked here.
            R.id.iv_entheticright -> {


                val item =
                    findViewById<LoopingViewPager>(R.id.loop_enthetic).getCurrentItem() + 1
                findViewById<LoopingViewPager>(R.id.loop_enthetic).setCurrentItem(item)
            }
            // The month arrows scroll one month from the first visible month, and do nothing when
            // no month is visible.
            R.id.iv_left -> {
                findViewById<CalendarView>(R.id.exOneCalendar).findFirstVisibleMonth()?.let {
                    findViewById<CalendarView>(R.id.exOneCalendar).smoothScrollToMonth(it.yearMonth.previous)
                }
            }
            R.id.iv_right -> {
                findViewById<CalendarView>(R.id.exOneCalendar).findFirstVisibleMonth()?.let {
                    findViewById<CalendarView>(R.id.exOneCalendar).smoothScrollToMonth(it.yearMonth.next)
                }
            }
            R.id.leftClick -> {
                // Steps the identity pager back by one and stays put at item 0; rightClick below
                // steps forward with no bound checked.
                val item = findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem()
                if (item > 0) {
                    findViewById<LoopingViewPager>(R.id.subscriptionPlanList).setCurrentItem(item - 1)
                } else if (item == 0) {
                    findViewById<LoopingViewPager>(R.id.subscriptionPlanList).setCurrentItem(item)
                }
            }
            R.id.rightClick -> {
                val item = findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() + 1
                findViewById<LoopingViewPager>(R.id.subscriptionPlanList).setCurrentItem(item)
            }
            // Toggles the found box, keeping isfondcheck and isfounddata in step with its icon.
            R.id.isfond -> {
                hideCalenderAndTimeer()
                if (isfondcheck) {
                    isfondcheck = false
                    isfounddata = "1"
                    findViewById<ImageView>(R.id.iv_isfound).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_active_check_ico
                        )
                    )

                } else {
                    isfounddata = "0"
                    isfondcheck = true
                    findViewById<ImageView>(R.id.iv_isfound).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_inactive_check_ico
                        )
                    )
                }
            }
            R.id.container -> {
                findViewById<RelativeLayout>(R.id.rl_calenderlayout).visibility = View.GONE
            }

            R.id.etDetails -> {
                hideCalenderAndTimeer()
            }

        }
    }

    /**
     * Clears the vehicle fields and the chosen make, so a newly chosen category starts empty.
     */
    private fun vehicleresetData() {
        findViewById<EditText>(R.id.vRegistration).text.clear()
        findViewById<TextView>(R.id.selectVechile).text = "Select Vehicle Make"
        vehiclecategorylist=""
        findViewById<EditText>(R.id.etVModel).text.clear()
        findViewById<EditText>(R.id.vechileColor).text.clear()
    }

    /**
     * Clears the missing-person fields: the name, the gender selection (both buttons back to
     * outline), the found flag, and the age, which goes to 0 on both the seekbar and its label.
     */
    private fun missingDataClear() {
        findViewById<EditText>(R.id.person_Name).text?.clear()
        gender = ""
        findViewById<TextView>(R.id.tv_female).background =
            ContextCompat.getDrawable(this, R.drawable.wt4_background)
        findViewById<TextView>(R.id.tv_female).setTextColor(resources.getColor(R.color.colorBlack))
        findViewById<TextView>(R.id.tv_male).background =
            ContextCompat.getDrawable(this, R.drawable.wt4_background)

        findViewById<TextView>(R.id.tv_male).setTextColor(
            resources.getColor(
                R.color.colorBlack
            )
        )
        isfounddata = "0"
        isfondcheck = true
        findViewById<ImageView>(R.id.iv_isfound).setImageDrawable(
            resources.getDrawable(
                R.drawable.ic_inactive_check_ico
            )
        )

        findViewById<TextView>(R.id.tv_age).text = "0"
        findViewById<RangeSeekBar>(R.id.seekbar_age).setValue(0F)
        findViewById<RangeSeekBar>(R.id.seekbar_age).getLeftSeekBar()
            .setIndicatorText("0")

    }

    /**
     * Several separate blocks each test the request code, so one result can pass through more than
     * one of them. The blocks cover the place picker, the Matisse gallery, the category list
     * (105), the video picker or recorder, the GPS prompt, the crop result and the camera.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reset so the age listener treats the next age it reports as a first value; the 105
        // branch below sets the age to 0 through missingDataClear.
        whenFirstTime = true
        if (requestCode == Utility.AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    // Reads the chosen place; data must not be null for RESULT_ERROR, which uses
                    // !!.
                    val place = data?.let { Autocomplete.getPlaceFromIntent(it) }
                    Log.d("AddressIs", "" + place?.address)
                    findViewById<TextView>(R.id.tv_address).text = place?.address.toString()
                    latlang = place?.latLng
                    latitude1 = latlang?.latitude
                    longitude1 = latlang?.longitude
                    getCountry()
                    // Stores the place's coordinates, reverse geocodes them through getCountry and
                    // centers the map; tv_address keeps the place's own address text.
                    place?.latLng?.let { showDefaultLocation(it) }
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    Autocomplete.getStatusFromIntent(data!!)
                }

            }

        }

        if (resultCode == RESULT_OK) {

            if (requestCode == AppConstants.RESULT_LOAD) {
                // Photos are appended until the list holds eight. With six already listed and four
                // picked, the first two are added at positions 6 and 7, then the limit dialog
                // shows and the rest are dropped. Each added row clears flagivReport and uploads
                // with its own index as position.
                val mSelected: List<Uri> = Matisse.obtainResult(data)
                for (i in mSelected.indices) {
                    println(mSelected.toString())
                    if (list.size >= 8) {
                        blockChatDialog1("You can't upload more then eight image")
                        break
                    } else {
                        Utility.flagivReport = false
                        list.add(PhotoVideoModel(mSelected[i].toString(),"",false))
                        findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility =
                            View.VISIBLE
                        photoUploadingAdapter.notifyDataSetChanged()
                        // The upload starts only when Utility.getRealPathFromURI returns a path;
                        // otherwise the row is listed but not uploaded.
                        val image_uri = Uri.parse(mSelected[i].toString())
                        // CALL THIS METHOD TO GET THE ACTUAL PATH
                        Utility.getRealPathFromURI(image_uri, this)?.let {
                            uploadMdiaAPiCall(
                                it, (list.size - 1).toString()
                            )
                        }
                    }

                }
            }
        }
        // Category result. It clears the vehicle and person fields, hides the ethnicity pager, and
        // stores the category ids, names and field_type from the extras, plus the ethnicity and
        // vehicle lists, which must be present because of !!.
        if (requestCode == 105) {
            data?.let {
                vehicleresetData()
                missingDataClear()
                findViewById<RelativeLayout>(R.id.rl_select_ethn).visibility = View.VISIBLE
                findViewById<LoopingViewPager>(R.id.loop_enthetic).visibility = View.GONE
                categoryId = data.extras?.get("categoryId").toString()
                category_name = data.extras?.get("category_name").toString()
                val field_name = data.extras?.get("field_name")
                field_type = data.extras?.get("field_type").toString()
                val parentCategoryId = data.extras?.get("parentCategoryId")
                val PcategoryName = data.extras?.get("PcategoryName")
                listEthnicitydatalist = data.extras?.getParcelableArrayList("listEthnicity")!!
                val listEnthicity = ArrayList<Int>()
                for (i in listEthnicitydatalist.indices) {
                    listEnthicity.add(i, i + 1)
                }
                // The pager was hidden a few lines above, so this test is false here and
                // entheticIndex becomes empty; the pager is only rebuilt when the user taps
                // rl_select_ethn.
                if (findViewById<LoopingViewPager>(R.id.loop_enthetic).visibility == View.VISIBLE) {
                    loopEthnicityAdapter = LoopEthnicityAdapter(
                        this,
                        listEnthicity,
                        true,
                        listEthnicitydatalist,
                        ""
                    )
                    findViewById<LoopingViewPager>(R.id.loop_enthetic).adapter = loopEthnicityAdapter
                    entheticIndex = listEthnicitydatalist[0].id
                } else {
                    entheticIndex = ""
                }

                vehicle_list = data.extras?.getParcelableArrayList("vehicle_list")!!

                // Tip-offs get a single Anonymous identity, no arrows and a non-looping adapter.
                // Other types show the arrows and add the two identities again through
                // subscriptionPlanListProcess.
                if (field_type == "4") {
                    findViewById<ImageView>(R.id.leftClick).visibility = View.GONE
                    findViewById<ImageView>(R.id.rightClick).visibility = View.GONE
                    ethenticlist.clear()
                    itemlist = ArrayList()
                    val revealName = EntheticModel("1", "Anonymous", "")
                    ethenticlist.add(revealName)

                    itemlist = ArrayList()
                    itemlist.add(0, 1)
                    loopAdapter =
                        LoopScrollInfiniteAdapter(this, itemlist, false, ethenticlist)
                    findViewById<LoopingViewPager>(R.id.subscriptionPlanList).adapter = loopAdapter
                } else {
                    findViewById<ImageView>(R.id.leftClick).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.rightClick).visibility = View.VISIBLE
                    subscriptionPlanListProcess()
                }
                updateUi(
                    parentCategoryId.toString(),
                    PcategoryName.toString(),
                    category_name,
                    categoryId,
                    field_name.toString(),
                    field_type
                )
            }
        }

        //for videos picker
        when (resultCode) {
            RESULT_OK -> {
                // Video result. It resolves the file path and makes a thumbnail file, then accepts
                // the video only when the path contains ".mp4" or ".3gp" and fewer than three
                // videos are listed. The new row clears flagvideoReport until its upload succeeds.
                if (requestCode == Constant.REQUEST_TAKE_GALLERY_VIDEO || requestCode == Constant.REQUEST_VIDEO_CAPTURE) {
                    val uri = data?.data
                    val finalFilePath = CommonUtils.generatePath(uri, this)
                    val file=File(finalFilePath)
                    Log.v("file", "" + finalFilePath)
                    val bitmap = CommonUtils.getVidioThumbnail(finalFilePath)
                    var videoThumbFormat = CommonUtils.persistImage(this, bitmap, "test")
                    Log.v("video_thumbfile", videoThumbFormat.toString() + "")
                    uploadType = "2"

                    if (finalFilePath!!.contains(".mp4") || finalFilePath.contains(".3gp")) {
                        if (videoList.size < 3) {
                            Utility.flagvideoReport = false
                            findViewById<RecyclerView>(R.id.videoRecycleView).visibility =
                                View.VISIBLE
                            videoList.add(
                                VideoUploadModel(
                                    videoThumbFormat.toString(),
                                    videoThumbFormat,
                                    uri!!,
                                    "",
                                    false
                                )
                            )
                            mVideoUploadingAdapter.notifyDataSetChanged()
                            // Passes the thumbnail as uri and the video as videoFile; uplaodMedia
                            // puts them into the attachment and thumbnail slots. The position is
                            // the new size, but the video branch of onSuccessofMediaUplaod marks
                            // the last row.
                            uplaodMedia(
                                uploadType,
                                videoThumbFormat,
                                file,
                                (videoList.size).toString()
                            )
                        } else {
                            blockChatDialog1("You can't upload more then three video")
                        }
                    } else {
                        blockChatDialog1("Sorry, only mp4 or 3gp video format is supported. Please select a video of supported format.")
                    }
                }
            }
            // This branch runs for any request code whose result is RESULT_ERROR.
            AutocompleteActivity.RESULT_ERROR -> {
                Autocomplete.getStatusFromIntent(data!!)
            }
        }


        // After the GPS prompt returns, the location is fetched only if permission is held.
        if (requestCode == GpsUtils.GPS_REQUEST) {
            if (Utility.MyLocationPermitted(this))
                fastCurrentLocation()
        }

        // Crop and camera results are handled only when resultCode is not 0, which is
        // RESULT_CANCELED. Other request codes with a non-zero result are passed on to the
        // superclass.
        if (resultCode != 0) {
            if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    handleCropResult(data)
                }
            } else if (requestCode == AppConstants.REQUEST_CAMERA) {

                try {
                    // The camera photo goes to UCrop, which saves a square crop in the cache
                    // directory under a name built from the current time and "crime.jpg". The
                    // eight-photo limit is checked before cropping, and the crop result is handled
                    // in handleCropResult.
                    val mfileurl = File(mCurrentPhotoPath!!)
                    val photourl = Uri.fromFile(mfileurl)


                    if (list.size < 8) {
                        Utility.flagivReport = false

                        var destinationUri = System.currentTimeMillis().toString() + "crime.jpg"
                        val options: UCrop.Options = UCrop.Options()
                        options.setAllowedGestures(
                            UCropActivity.SCALE,
                            UCropActivity.ROTATE,
                            UCropActivity.ALL
                        )
                        options.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                        options.setToolbarColor(resources.getColor(R.color.colorApp))
                        options.setStatusBarColor(resources.getColor(R.color.colorApp))
                        UCrop.of(
                            photourl, Uri.fromFile(File(cacheDir, destinationUri))
                        ).withAspectRatio(1.00f, 1.00f).withOptions(
                            options
                        ).start(this)
                    } else {
                        blockChatDialog1("You can't upload more then eight image")
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    /**
     * Adds the cropped image as a new photo row and uploads it with an empty position, which
     * onSuccessofMediaUplaod reads as the last row. A missing output URI only shows a toast.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility = View.VISIBLE
            uploadedUri = resultUri.toString()
            list.add(PhotoVideoModel(resultUri.toString(),"",false))
            photoUploadingAdapter.notifyDataSetChanged()
            uploadType = "1"
            val attachmentfile = File(resultUri.path!!)
            uplaodMedia(uploadType, attachmentfile, null, "")
        } else {
            Toast.makeText(activity, "cannot_retrieve_cropped_image", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Sets the header and toggles the sections by field_type. "0" and "1" show date, time and
     * media; "2" adds the missing-person block and found box; "3" adds the vehicle block. "4"
     * hides everything except the description, and any other value leaves the layout unchanged.
     */
    private fun updateUi(
        parentCategoryId: String,
        s: String,
        category_name: String,
        categoryId: String,
        field_name: String,
        field_type: String
    ) {
        findViewById<TextView>(R.id.crimeHadder).text = category_name
        Log.v("field_type", field_type + "")

        if (field_type == "0") {
            findViewById<LinearLayout>(R.id.crimeTypePerson).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vehicleRlt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.time_and_date).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mediaListRlt).visibility = View.VISIBLE
            findViewById<CardView>(R.id.addImageVideo).visibility = View.VISIBLE
            findViewById<CardView>(R.id.isfond).visibility = View.GONE

        }
        else if (field_type == "1") {
            findViewById<LinearLayout>(R.id.time_and_date).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.crimeTypePerson).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vehicleRlt).visibility = View.GONE
            findViewById<CardView>(R.id.isfond).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mediaListRlt).visibility = View.VISIBLE
            findViewById<CardView>(R.id.addImageVideo).visibility = View.VISIBLE
        } else if (field_type == "2") {
            findViewById<LinearLayout>(R.id.crimeTypePerson).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.vehicleRlt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.time_and_date).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mediaListRlt).visibility = View.VISIBLE
            findViewById<CardView>(R.id.isfond).visibility = View.VISIBLE
            findViewById<CardView>(R.id.addImageVideo).visibility = View.VISIBLE
        } else if (field_type == "3") {
            findViewById<LinearLayout>(R.id.crimeTypePerson).visibility = View.GONE
            findViewById<LinearLayout>(R.id.time_and_date).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.vehicleRlt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mediaListRlt).visibility = View.VISIBLE
            findViewById<CardView>(R.id.addImageVideo).visibility = View.VISIBLE
            findViewById<CardView>(R.id.isfond).visibility = View.GONE
        }
        else if (field_type == "4") {
            findViewById<LinearLayout>(R.id.crimeTypePerson).visibility = View.GONE
            findViewById<LinearLayout>(R.id.time_and_date).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vehicleRlt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mediaListRlt).visibility = View.GONE
            findViewById<CardView>(R.id.isfond).visibility = View.GONE
            findViewById<CardView>(R.id.addImageVideo).visibility = View.GONE
        }
    }


    /**
     * Uploads a gallery photo: it sets uploadType to "1" and passes the row position on to the
     * request.
     */
    fun uploadMdiaAPiCall(uri: String, position: String) {
        uploadType = "1"
        val attachmentfile = File(uri)
        uplaodMedia(uploadType, attachmentfile, null, position)
    }



    /**
     * Shows the fetched tags under etDetails when there are any, and picking one passes its text
     * to setOnEditText. Items are read from hsahList and matched in hsahList1, which are the same
     * list when called from onSuccessHashList.
     */
    fun popup(hsahList1: ArrayList<Tag>) {
        popupMenu = PopupMenu(this, etDetails)
        if (hsahList1.size >= 1) {
            Log.e("listIs", hsahList1.toString())
            for (i in hsahList.indices) {
                popupMenu.menu.add(hsahList[i].tag)
            }
            popupMenu.setOnMenuItemClickListener { item ->
                for (tag in hsahList1) {
                    if (tag.tag == item.title.toString()) {
                        setOnEditText(tag.tag)
                    }
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * flag1 alternates on each call, so the open popup is dismissed before a new one is shown only
     * on every second call.
     */
    private fun buttonPopupMenu_onClick(hsahList: ArrayList<Tag>) {


        if (flag1) {
            popupMenu?.dismiss()
            flag1 = false
            popup(hsahList)
        } else {
            popup(hsahList)
            flag1 = true


        }
    }

    /**
     * Red, bold span.
     */
    private fun spanForRedBold(string: String): Spannable {
        val s: Spannable = SpannableString(string)
        s.setSpan(
            ForegroundColorSpan(Color.RED), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(StyleSpan(Typeface.BOLD), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return s
    }

    /**
     * Uses colorApp20 with normal style despite the name; it styles plain words and the terms
     * prefix.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val s: Spannable = SpannableString(string)
        s.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorApp20)),
            0,
            s.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(StyleSpan(Typeface.NORMAL), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return s
    }



    /**
     * Photo deletion. uploadType "1" routes the reply to the photo branch, and the attachment id
     * is kept in videoAtachmentId so it can be removed from mjsonArray. The grid is shown or
     * hidden from list's size at the moment of the call.
     */
    override fun deleteItem(attachmentId: String, position: Int) {
        uploadType = "1"
        videoAtachmentId = attachmentId
        val submitCrimePresneter = SubmitCrimePresenter(this, this)
        submitCrimePresneter.deleteMediaApi(attachmentId, token)

        if(list.size>0){
            findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility = View.VISIBLE
        }
        else{
            findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility = View.GONE
        }
    }

    /**
     * Shows only the right arrow at item 0 and only the left arrow at item 1; any other item
     * leaves both as they are.
     */
    private fun changeClicks() {
        if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 0) {
            findViewById<ImageView>(R.id.rightClick).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.leftClick).visibility = View.GONE
        }
        if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 1) {
            findViewById<ImageView>(R.id.rightClick).visibility = View.GONE
            findViewById<ImageView>(R.id.leftClick).visibility = View.VISIBLE
        }
    }


    /**
     * status and message are read with getString, which throws if either key is missing. With
     * "success" and at least one tag, hsahList is replaced and the tag popup shown; an empty
     * result keeps the old list and shows nothing.
     */
    override fun onSuccessHashList(response: String) {
        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {
            val hashListModel = Gson().fromJson(response, HashListModel::class.java)
            if (hashListModel.data.tags.size >= 1) {
                hsahList.clear()
                hsahList.addAll(hashListModel.data.tags)
                buttonPopupMenu_onClick(hsahList)
            }
        }
    }

    /**
     * On "success" it reads the new attachment id and picks the branch by uploadType as it stands
     * when the reply arrives. For videos the last row is marked and flagvideoReport is set. In
     * both branches the id is appended to mjsonArray.
     */
    override fun onSuccessofMediaUplaod(response: String, position: String) {

        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {

            val photoUploadResponse = Gson().fromJson(response, PhotoVideoUploadResponse::class.java)
            val attachmentId = photoUploadResponse.data.attachment_id
            if (uploadType == "1") {

                // A position of "3" marks list[3] as uploaded and stores its id; an empty position
                // marks the last row.
                if(position.length>0) {
                    list.get(position.toInt()).setProgressBar(true)
                    list.get(position.toInt()).setAttachment_id(attachmentId.toString())
                }else{
                    list.get(list.size - 1).setProgressBar(true)
                    list.get(list.size - 1).setAttachment_id(attachmentId.toString())
                }
                // flagivReport says whether every photo row has finished uploading; uploads
                // picked together answer in any order.
                Utility.flagivReport = list.all { it.progressBar }

                photoUploadingAdapter.notifyDataSetChanged()

            } else {
                videoList.get(videoList.size - 1).attachMentId = attachmentId.toString()
                videoList.get(videoList.size - 1).progres = true
                Utility.flagvideoReport = true
                mVideoUploadingAdapter.notifyDataSetChanged()

            }
            mjsonArray.add(attachmentId.toString())

        }

    }

    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Shows the presenter's error text as a short toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this, "" + Errorresponse, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hour listener. Both values start at 0 and 23, and only the left value is read. An hour of 0
     * while the last minute is also 0 turns unknown time on and sets time_Alert to "1"; any other
     * hour turns it off. Hours under 10 are padded, so 7 becomes "07" in both hour labels and in
     * hour.
     */
    private fun seekbarHourProcess() {
        val maximumValue = 23.toString()
        val minValue = 0.toString()
        val maxACP: Float = maximumValue.toFloat()
        val minACP: Float = minValue.toFloat()
        findViewById<RangeSeekBar>(R.id.seekbar_Hour).setValue(minACP, maxACP)
        findViewById<RangeSeekBar>(R.id.seekbar_Hour).setOnRangeChangedListener(object :
            OnRangeChangedListener {

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {


                val leftSideValue: Int = leftValue.toInt()
                if (leftSideValue <= 0 && leftMins <= 0) {
                    time_Alert = "1"
                    timeunknown = true
                    findViewById<TextView>(R.id.tv_mint).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitCrimeReportActivity,
                            R.drawable.switch_on
                        )
                    )
                } else {
                    timeunknown = false
                    time_Alert = "0"
                    findViewById<TextView>(R.id.tv_mint).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitCrimeReportActivity,
                            R.drawable.switch_off
                        )
                    )
                }
                leftHour = leftSideValue
                if (leftHour < 10) {
                    hour = "0" + leftHour
                    findViewById<TextView>(R.id.hours_text).text = hour
                    findViewById<TextView>(R.id.hours_text2).text = hour

                }
                else {
                    findViewById<TextView>(R.id.hours_text).text = leftHour.toString()
                    hour = leftHour.toString()
                    findViewById<TextView>(R.id.hours_text2).text = hour
                }
            }
        })
    }

    /**
     * Minute listener, values 0 to 59, mirroring the hour listener. A minute of 0 with the last
     * hour at 0 turns unknown time on, and 5 becomes "05". Unlike the hour listener, it leaves
     * time_Alert unchanged.
     */
    private fun seekbarMinuteProcess() {
        val maximumValue = 59.toString()
        val minValue = 0.toString()
        val maxACP: Float = maximumValue.toFloat()
        val minACP: Float = minValue.toFloat()
        findViewById<RangeSeekBar>(R.id.seekbar_Minute).setValue(minACP, maxACP)
        findViewById<RangeSeekBar>(R.id.seekbar_Minute).setOnRangeChangedListener(object :
            OnRangeChangedListener {

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {


                val leftSideValue: Int = leftValue.toInt()
                if (leftSideValue <= 0 && leftHour <= 0) {
                    timeunknown = true
                    findViewById<TextView>(R.id.tv_mint).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitCrimeReportActivity,
                            R.drawable.switch_on
                        )
                    )
                } else {
                    timeunknown = false
                    findViewById<TextView>(R.id.tv_mint).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_ht).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitCrimeReportActivity,
                            R.drawable.switch_off
                        )
                    )
                }
                leftMins = leftSideValue
                if (leftMins < 10) {
                    mint = "0" + leftMins
                    findViewById<TextView>(R.id.minutes_text).text = mint
                    findViewById<TextView>(R.id.minutes_text2).text = mint

                }
                else {
                    findViewById<TextView>(R.id.minutes_text).text = leftMins.toString()
                    mint = leftMins.toString()
                    findViewById<TextView>(R.id.minutes_text2).text = mint.toString()
                }
            }
        })
    }


    /**
     * For type "1", uri is the image and is sent as the attachment. For any other type, videoFile
     * is sent as the attachment and uri as its thumbnail. Both are stored in fields before
     * mediaUplaodApiCall sends them.
     */
    fun uplaodMedia(
        type: String,
        uri: File,
        videoFile: File?,
        position: String
    ) {
        if (type == "1") {
            imageAttachment = uri
        } else {
            imageAttachment = videoFile
            videoThumbAttachment = uri
        }
        mediaUplaodApiCall(
            type,
            imageAttachment,
            videoThumbAttachment,
            position)

    }

    /**
     * Creates a new presenter for each upload; the position string and auth token go with the
     * request.
     */
    fun mediaUplaodApiCall(
        type: String,
        attachment: File?,
        attachment_thumb: File?,
        position: String
    ) {

        val submitCrimePresneter = SubmitCrimePresenter(this, this)
        submitCrimePresneter.uplaodImageVideo(
            token,
            type,
            attachment,
            attachment_thumb,
            position)

    }


    /**
     * Age from 0 to 99, read from the left thumb. While whenFirstTime is set, the first value
     * clears the flag and, if it is 0, hides the label; later values always show it. age always
     * takes the value as text.
     */
    private fun seekbarAgeProcess() {
        val maximumValue = 99.toString()
        val minValue = 0.toString()
        val maxACP: Float = maximumValue.toFloat()
        val minACP: Float = minValue.toFloat()
        findViewById<RangeSeekBar>(R.id.seekbar_age).setValue(minACP, maxACP)
        findViewById<RangeSeekBar>(R.id.seekbar_age).setOnRangeChangedListener(object :
            OnRangeChangedListener {

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {


                val leftSideValue: Int = leftValue.toInt()
                if (whenFirstTime) {
                    whenFirstTime = false
                    if (leftSideValue == 0)
                        findViewById<TextView>(R.id.tv_age).visibility = View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_age).visibility = View.VISIBLE
                }
                age = leftSideValue.toString()
                findViewById<TextView>(R.id.tv_age).text = age
            }
        })
    }

    /**
     * With GPS off, GpsUtils prompts the user, and onActivityResult's GPS_REQUEST branch fetches
     * the location afterwards. With GPS on, the location is fetched only if permission is held.
     */
    private fun checkLocation() {
        val locationManager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showAlertLocation()
        } else {
            if (Utility.MyLocationPermitted(this)) {
                fastCurrentLocation()
            }
        }
    }


    /**
     * The GPS status callback ignores the result.
     */
    private fun showAlertLocation() {
        GpsUtils(this).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
            }
        })
    }

    /**
     * Re-arms Utility.flaglist so the place picker can open once more after the user returns to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        Utility.flaglist = true

    }

    /**
     * Requests GPS updates at most every 50000 ms and after 10 m of movement. Each fix is stored,
     * geocoded and shown on the map.
     */
    private fun getLocationUpdates() {
        val mylocationListener: LocationListener = MyLocationListener(object :
            MyLocationListener.showCurrentLocationInterface {
            override fun currentLocationinterface(latLng: LatLng) {
                latitude1=latLng.latitude
                longitude1=latLng.longitude
                getCountry()
                showDefaultLocation(latLng)
            }
        })
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            50000L,
            10f,
            mylocationListener
        )
    }



    /**
     * When the camera stops, reverse geocodes its center to one address. The address line goes to
     * tv_address, and city and state are updated when present; both branches do the same.
     * latitude1 and longitude1 take the address's coordinates, which may differ from the camera
     * center, and country is not updated here.
     */
    private fun configureCameraIdle() {
        onCameraIdleListener = OnCameraIdleListener {
            val latLng = mgoogleMap.cameraPosition.target
            val geocoder = Geocoder(this)

            try {
                val addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                if (addressList != null && addressList.size > 0) {
                    val locality = addressList[0].getAddressLine(0)
                    val country = addressList[0].countryName
                    if (country != null && !locality.isEmpty() && !country.isEmpty()) {
                        findViewById<TextView>(R.id.tv_address).text = locality
                        if (addressList[0].locality != null) {
                            city = addressList[0].locality.toString()
                        }
                        if (addressList[0].adminArea != null) {
                            state = addressList[0].adminArea.toString()
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_address).text = locality
                        if (addressList[0].locality != null) {
                            city = addressList[0].locality.toString()
                        }
                        if (addressList[0].adminArea != null) {
                            state = addressList[0].adminArea.toString()
                        }
                    }
                    latitude1=addressList[0].latitude
                    longitude1=addressList[0].longitude
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reverse geocodes latitude1 and longitude1, which must both be non-null. It fills locality,
     * country, city and state from the first address when present, snaps the coordinates to that
     * address and recenters the map. No address leaves everything unchanged, and an IOException is
     * printed and ignored.
     */
    private fun getCountry() {
        val geocoder = Geocoder(this)

        try {
            val addressList = geocoder.getFromLocation(latitude1!!, longitude1!!, 1)
            if (addressList != null && addressList.size > 0) {
                if (addressList[0].getAddressLine(0) != null) {
                    locality = addressList[0].getAddressLine(0).toString()
                }

                if (addressList[0].countryName != null) {
                    country = addressList[0].countryName.toString()
                }

                if (addressList[0].locality != null) {
                    city = addressList[0].locality.toString()
                }

                if (addressList[0].adminArea != null) {
                    state = addressList[0].adminArea.toString()
                }
                latitude1=addressList[0].latitude
                longitude1=addressList[0].longitude
                latlang=LatLng(latitude1!!, longitude1!!)
                showDefaultLocation(latlang!!)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Jumps to latlng at zoom 16 and then animates a zoom to 16; mgoogleMap must already have been
     * set by onMapReady.
     */
    private fun showDefaultLocation(latlng: LatLng) {
    val cu=    CameraUpdateFactory.newLatLngZoom(latlng, 16F)
    mgoogleMap.moveCamera(cu)
       mgoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16F))
    }
    /**
     * Builds a field type "2" report. With the ethnicity pager visible, item n selects
     * listEthnicitydatalist[n - 1], so item 3 sends the third entry's id. Name, gender, age and
     * the found flag come from the form; the vehicle fields are sent empty.
     */
    fun missingPerson() {
        if (findViewById<LoopingViewPager>(R.id.loop_enthetic).getVisibility() == View.VISIBLE) {
            this.entheticIndex =
                listEthnicitydatalist[findViewById<LoopingViewPager>(R.id.loop_enthetic).getCurrentItem() - 1].id
        } else {
            this.entheticIndex = ""
        }
        val name: String = findViewById<EditText>(R.id.person_Name).text?.trim().toString()
        // Item 1 of subscriptionPlanList reports as "1", any other item as "2".
        if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 1) {
            this.reportedAs = "1"
        } else {
            this.reportedAs = "2"
        }

        // The tv_address text is sent as both address and location. This local locality hides the
        // field of the same name, which is not sent.
        val locality: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val mapaddress: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val latitude=latitude1.toString()
        val longitude=longitude1.toString()
        // Attachment ids go out as JSON array text, such as ["12","15"], or [] when nothing was
        // uploaded.
        val attachment = mjsonArray.toString()
        createCallingapi(
            categoryId,
            mapaddress,
            locality,
            city,
            state,
            country,
            latitude,
            longitude,
            attachment,
            calenderdate,
            time,
            etDetails?.text?.trim().toString(),
            reportedAs,
            "2",
            name,
            gender, age, entheticIndex, isfounddata,"","","","")
    }

    /**
     * Builds a field type "3" report with the registration, the chosen make id, the model and the
     * color; the person fields are sent empty.
     */
    fun vehicleType() {
        val vRegistration: String = findViewById<EditText>(R.id.vRegistration).text.toString()
        val vModel: String = findViewById<EditText>(R.id.etVModel).text.toString()
        val colorDate: String = findViewById<EditText>(R.id.vechileColor).text.toString()
        if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 1) {
            this.reportedAs = "1"
        } else {
            this.reportedAs = "2"
        }

        val locality: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val mapaddress: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val latitude=latitude1.toString()
        val longitude=longitude1.toString()
        val attachment = mjsonArray.toString()
        createCallingapi(
            categoryId,
            mapaddress,
            locality,
            city,
            state,
            country,
            latitude,
            longitude,
            attachment,
            calenderdate,
            time,
            etDetails?.text?.trim().toString(),
            reportedAs,
            "3",
            "",
            "",
            "",
            "",
            "",
            vRegistration, vehiclecategorylist, vModel, colorDate)

    }


    /**
     * Builds a field type "1" report with only the common fields.
     */
    private fun genral() {

        if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 1) {
            this.reportedAs = "1"
        } else {
            this.reportedAs = "2"
        }
        val locality: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val mapaddress: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val latitude=latitude1.toString()
        val longitude=longitude1.toString()
        val attachment = mjsonArray.toString()
        createCallingapi(
            categoryId,
            mapaddress,
            locality,
            city,
            state,
            country,
            latitude,
            longitude,
            attachment,
            calenderdate,
            time, etDetails?.text?.trim().toString(),
            reportedAs, "1", "",
            "",
            "",
            "",
            "","","","","")
    }



    /**
     * Builds a field type "4" report; tip-offs always report as "2", whatever the identity pager
     * shows.
     */
    fun tipOff() {
        if (field_type == "4") {
            reportedAs = "2"
        } else {
            if (findViewById<LoopingViewPager>(R.id.subscriptionPlanList).getCurrentItem() == 1) {
                this.reportedAs = "1"
            } else {
                this.reportedAs = "2"
            }
        }

        val locality: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val mapaddress: String = findViewById<TextView>(R.id.tv_address).text.toString()
        val latitude=latitude1.toString()
        val longitude=longitude1.toString()
        val attachment = mjsonArray.toString()
        createCallingapi(
            categoryId,
            mapaddress,
            locality,
            city,
            state,
            country,
            latitude,
            longitude,
            attachment,
            calenderdate,
            time, etDetails?.text?.trim().toString(),
            reportedAs, "4", "",
            "",
            "",
            "",
            "", "", "","","")
    }


    /**
     * Sends the report only when Validation accepts address; address is used for that check alone,
     * and location is what is sent. hashstringdata and the token are added here, so hashString
     * must have run first.
     */
    private fun createCallingapi(
        categoryId: String,
        address: String,
        location: String,
        city: String,
        state: String,
        country: String,
        latitude: String,
        longitude: String,
        attachment: String,
        date: String,
        time: String,
        details: String,
        reportedAs: String,
        fieldType: String,
        fullName: String,
        gender: String,
        age: String,
        ethencity: String,
        isFound: String,
        registration: String,
        make: String,
        model: String,
        colorDate: String
    ) {
        if (Validation(this).isaddressValid(address)) {
            val submitCrimePresneter = SubmitCrimePresenter(this, this)
            submitCrimePresneter.createReportApiCalling(
                categoryId,
                location,
                city,
                state,
                country,
                latitude,
                longitude,
                attachment,
                date,
                time,
                details,
                reportedAs,
                fieldType,
                fullName,
                gender,
                age,
                ethencity,
                isFound,
                registration,
                make,
                model,
                colorDate, token,hashstringdata
            )

        }

    }

    /**
     * reportID is read from data.report before status is checked, so a reply without it throws
     * JSONException here. On success, tip-offs get the tip-off dialog and other types get the
     * created dialog with the server message and report id.
     */
    override fun onSuccessCreate(response: String) {

        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        val jsonObject1 =
            jsonObject.getJSONObject("data").getJSONObject("report").getString("reportID")
        if (status == "success") {
            if (field_type == "4") {

                TipoffReportDialog(jsonObject1.toString())
            } else {
                ReportCreatedDialog(message, jsonObject1.toString())

            }


        }
    }

    /**
     * On success it picks the branch by the uploadType set by deleteItem or deleteVideo, removes
     * the matching id from mjsonArray, refreshes that adapter and shows or hides its list by size.
     * It then clears videoAtachmentId.
     */
    override fun onDeleteMediaSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {

            if (uploadType == "1") {
                run {
                    // The adapter has removed the row, the last one too; drops its attachment id
                    // from mjsonArray, so the deleted file is not submitted.
                    photoUploadingAdapter.notifyDataSetChanged()
                    val messageSenderResponse = mjsonArray
                    if (messageSenderResponse.size() - 1 >= 0) {
                        // Breaking right after remove keeps the loop from reading past the shrunk
                        // array, so only the first equal id is removed.
                        for (i in 0..messageSenderResponse.size() - 1) {
                            val message_images = messageSenderResponse.get(i).asString
                            if (message_images.equals(videoAtachmentId)) {
                                mjsonArray.remove(i)
                                break
                            }
                        }
                    }
                }
                // Recomputed from the remaining rows, so deleting the last unfinished photo allows
                // submitting again; an empty list gives true.
                Utility.flagivReport = list.all { it.progressBar }
                if(list.size>0) {
                    findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility = View.VISIBLE
                }else{
                    findViewById<RecyclerView>(R.id.photoVideoRecycleView).visibility = View.GONE
                }
            } else {
                run {
                    mVideoUploadingAdapter.notifyDataSetChanged()
                    val messageSenderResponse = mjsonArray
                    if (messageSenderResponse.size() - 1 >= 0) {
                        for (i in 0..messageSenderResponse.size() - 1) {
                            val message_images = messageSenderResponse.get(i).asString
                            if (message_images.equals(videoAtachmentId)) {
                                mjsonArray.remove(i)
                                break
                            }
                        }
                    }
                }
                if (videoAdapterPosition.toInt() == videoList.size - 1) {
                    Utility.flagivReport = true
                }
                if(videoList.size>0) {
                    findViewById<RecyclerView>(R.id.videoRecycleView).visibility = View.VISIBLE
                }else{
                    findViewById<RecyclerView>(R.id.videoRecycleView).visibility = View.GONE
                }
            }
            videoAtachmentId = ""
        }

    }
    /**
     * Message dialog whose OK only dismisses it.
     */
    private fun blockChatDialog1(msg: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)

        dialog.findViewById<TextView>(R.id.msg)?.text = msg

        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * OK closes the whole screen through onBackPressed when field_type is set and the message is
     * not the mp4 text; otherwise it only dismisses. Either way flagback becomes true, so a later
     * back press closes without confirmation.
     */
    fun blockChatDialog(msg: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)

        dialog.findViewById<TextView>(R.id.msg)?.text = msg

        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            if (field_type.length > 0 && !msg.equals("Only mp4 video supported")) {
                dialog.dismiss()
                flagback = true
                onBackPressed()
            } else {
                flagback = true
                dialog.dismiss()
            }

        }
        dialog.show()
    }


    /**
     * Resets TabActivity.click when shown. OK opens DetailActivity with the report id as the "id"
     * extra and finishes this screen.
     */
    fun ReportCreatedDialog(msg: String, reportID: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)

        dialog.findViewById<TextView>(R.id.msg)?.text = msg
        dialog.setCanceledOnTouchOutside(false)
        TabActivity.click = 0
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            val intent = Intent(this, DetailActivity::class.java)
            intent.putExtra("id", reportID)
            startActivity(intent)
            finish()

        }
        dialog.show()
    }


    /**
     * OK sets flagback and leaves through onBackPressed, so no cancel confirmation appears.
     */
    fun TipoffReportDialog( reportID: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.tipoff_dialog)
        dialog.setCanceledOnTouchOutside(false)
        TabActivity.click = 0
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            flagback = true
            onBackPressed()
        }
        dialog.show()
    }

    /**
     * Lists vehicle_list in a dialog. Picking one stores its id in vehiclecategorylist, shows its
     * name uppercased and closes the dialog; the current choice is passed to the adapter, and the
     * clereg_logo area also closes the dialog.
     */
    fun vehicleStatus() {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.vehicle_category_dialog)

        val layoutmanager1 = LinearLayoutManager(this)
        dialog.findViewById<RecyclerView>(R.id.vehicle_recycler_view)?.layoutManager = layoutmanager1

        vehicleAdapter = VehicleAdapter(
            this,
            vehicle_list,
            object : VehicleAdapter.VehicleCallListner {
                override fun vehicleData(yes: String,id:Int) {
                    Log.v("id",id.toString()+"")
                    vehiclecategorylist =  id.toString()
                    findViewById<TextView>(R.id.selectVechile).text = yes.toUpperCase()
                    dialog.dismiss()
                }
            }, vehiclecategorylist)


        dialog.findViewById<RecyclerView>(R.id.vehicle_recycler_view)?.adapter = vehicleAdapter
        dialog.findViewById<RelativeLayout>(R.id.clereg_logo).setOnClickListener {

            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Video deletion: uploadType "2" routes the reply to the video branch, and the row position
     * and attachment id are kept for that branch.
     */
    override fun deleteVideo(attachmentId: String, position: Int) {
         uploadType = "2"
        videoAdapterPosition = position.toString()
       videoAtachmentId = attachmentId
        val messageSenderResponse = mjsonArray
        val submitCrimePresneter = SubmitCrimePresenter(this, this)
        submitCrimePresneter.deleteMediaApi(attachmentId, token)
    }


    /**
     * The close icon and the cancel text only dismiss. Continue resets TabActivity.click, sets
     * flagback and calls onBackPressed, which then finishes the screen.
     */
    fun cancelConfirmDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.cencel_confirm_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<RelativeLayout>(R.id.cancel_icon).setOnClickListener {

            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.cancel_dialog).setOnClickListener {

            dialog.dismiss()
        }
        dialog.findViewById<RelativeLayout>(R.id.continue_btn).setOnClickListener {
            dialog.dismiss()
            TabActivity.click=0
            flagback = true
            onBackPressed()

        }
        dialog.show()
    }

    /**
     * The first back press shows the confirmation; the default back action runs only once flagback
     * is true.
     */
    override fun onBackPressed() {
        if (!flagback) {
            cancelConfirmDialog()
            TabActivity.click = 0
        } else {
            TabActivity.click = 0
            super.onBackPressed()
        }
    }

    /**
     * Continue starts the request for the current field_type: "3" vehicle, "2" missing person, "4"
     * tip-off and "1" general. The dialog closes after the request has been started.
     */
    fun SubmitConfirmDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.submit_confirm_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<RelativeLayout>(R.id.cancel_icon).setOnClickListener {

            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.cancel_dialog).setOnClickListener {

            dialog.dismiss()
        }
        dialog.findViewById<RelativeLayout>(R.id.continue_btn).setOnClickListener {
            if (field_type == "3") {
                vehicleType()
            } else if (field_type == "2") {
                missingPerson()
            } else if (field_type == "4") {
                tipOff()
            } else if (field_type == "1") {
                genral()
            }
            dialog.dismiss()

        }
        dialog.show()

    }

    /**
     * Hides both panels; calenderClick and timeClick are left unchanged.
     */
    fun hideCalenderAndTimeer(){
        findViewById<RelativeLayout>(R.id.rl_calenderlayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.timeRlt).visibility = View.GONE
    }
    /**
     * Collects every space-separated word containing '#' into a JSON array and strips every '#'
     * from its text, so "car #theft at #night" gives ["theft","night"]. With no tags the result is
     * [].
     */
    private fun hashString() {
        val jsonArray = JSONArray()
        hashstring=ArrayList()
        val arr = etDetails.text.toString().split(" ").toTypedArray()
        for (i in arr) {
            if(i.contains("#")) {
               jsonArray.put(i)
           }
        }
        val string: String = jsonArray.toString()
        val replace = string.replace("#", "")
        hashstringdata=replace

        Log.e("hashstring",hashstringdata)

    }
    /**
     * OK resets selectedDate to today and re-binds today's cell so the highlight shows there.
     */
    fun futueDateDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)

        dialog.findViewById<TextView>(R.id.msg)?.text = "Date cannot be in the future"

        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {

            selectedDate = LocalDate.now()
            findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(LocalDate.now())
            dialog.dismiss()
        }
        dialog.show()
    }


}
