/*
 * Loads one of my reports into the submit form's layout and sends the edited form back as an
 * update. onCreate sets up the lists, sliders, calendar, map and click handlers, and only then
 * asks for the report. onSuccesDetailData fills the form and puts each existing attachment id into
 * attachments; finished uploads add ids there, and deleted rows take theirs out. save reads the
 * fields and views, sending person fields only for field type "2" and vehicle fields only for "3".
 * settingText stops code-made text changes from starting tag lookups.
 */
package com.milalio.activitymodule.editMyReport

import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.entire.sammalik.samlocationandgeocoding.SamLocationRequestService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.Autocomplete
import com.google.gson.Gson
import com.jakewharton.threetenabp.AndroidThreeTen
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.milalio.R
import com.milalio.activitymodule.alldetails.presenter.DetailPresenter
import com.milalio.activitymodule.editMyReport.presenter.EditReportPresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.submitCrimeReport.CrimeListActivity
import com.milalio.activitymodule.submitCrimeReport.adapter.LoopEthnicityAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.LoopScrollInfiniteAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.PhotoVideoAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.VehicleAdapter
import com.milalio.activitymodule.submitCrimeReport.adapter.VideoUploadingAdapter
import com.milalio.activitymodule.submitCrimeReport.model.CrimeCategoryListModel
import com.milalio.activitymodule.submitCrimeReport.model.EntheticModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.activitymodule.submitCrimeReport.model.HashListModel
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoModel
import com.milalio.activitymodule.submitCrimeReport.model.PhotoVideoUploadResponse
import com.milalio.activitymodule.submitCrimeReport.model.Tag
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.activitymodule.submitCrimeReport.model.VideoUploadModel
import com.milalio.activitymodule.submitCrimeReport.presenter.SubmitCrimePresenter
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.base.ImagePickerDialog
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.AppConstants
import com.milalio.helper.CommonUtils
import com.milalio.helper.GpsUtils
import com.milalio.helper.PermissionAll
import com.milalio.helper.Utility
import com.milalio.helper.daysOfWeekFromLocale
import com.milalio.helper.makeInVisible
import com.milalio.helper.makeVisible
import com.milalio.helper.setTextColorRes
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_crime_submitting.*
import org.json.JSONArray
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Edits one of my reports (extra "id") on the submit form's layout: loads it, lets me change every
 * field the update call takes (media is uploaded and deleted as on the submit form), then saves it
 * (result 101 with "whenUpdate") or deletes it (result AppConstants.RESULT_DELETE_REPORT).
 */
class EditReportActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    ApiCallBackInterFace.EditMyReportCallBack, ApiCallBackInterFace.DetailCallBack,
    ApiCallBackInterFace.GetHashList, PhotoVideoAdapter.DeleteListner, VideoUploadingAdapter.DeleteVideoListner {
    /**
     * The day picked in the calendar, set from the loaded report; save falls back to today while
     * it is null.
     */
    var selectedDate: LocalDate? = null
    /**
     * Set in calenderView, which onCreate runs before the report request, so the date fallback in
     * onSuccesDetailData and save always has a value.
     */
    lateinit var today: LocalDate
    val tagIdList = ArrayList<String>()
    private lateinit var token: String
    private lateinit var reportID: String
    private var mgoogleMap: GoogleMap? = null
    /**
     * Photo rows for PhotoVideoAdapter; a row's index goes into its upload tag ("1:<index>") so
     * the upload answer can find the row again.
     */
    private val list = ArrayList<PhotoVideoModel>()
    /**
     * Video rows for VideoUploadingAdapter, found again through the tag "2:<index>".
     */
    private val videoList = ArrayList<VideoUploadModel>()
    /**
     * Every attachment id the update will send, from the loaded report and from finished uploads,
     * minus deleted ones; save sends it as a JSON array string.
     */
    private val attachments = ArrayList<String>()
    private var ethnicityList = ArrayList<Ethnicity>()
    private var vehicleList = ArrayList<Vehicle>()
    private var latLng: LatLng? = null
    /**
     * categoryId and fieldType come from the loaded report, and a category picked through request
     * 105 replaces them.
     */
    private var categoryId = ""
    private var fieldType = ""
    /**
     * city, state and country change only when setLocation's geocoder lookup finds an address;
     * otherwise they keep their last values.
     */
    private var city = ""
    private var state = ""
    private var country = ""
    /**
     * hour and mint are two-digit strings from the sliders, sent joined as "hour:mint", and both
     * start as "00".
     */
    private var hour = "00"
    private var mint = "00"
    private var gender = ""
    private var age = ""
    /**
     * Always "1" or "0": loading maps any is_found other than "1" to "0", and the isfond row
     * toggles between the two.
     */
    private var isFound = "0"
    /**
     * Holds the vehicle make's id, not its name, because the update takes the id.
     */
    private var make = ""
    /**
     * True while code sets etDetails' text, so doAfterTextChanged does not look up tags for text
     * the user didn't type.
     */
    private var settingText = false
    /**
     * Short weekday, two-digit day, short month and four-digit year, as tv_date shows the chosen
     * day.
     */
    private val dateFormat = DateTimeFormatter.ofPattern("EEE dd MMM yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_crime_submitting)
        reportID = intent.getStringExtra("id").toString()
        // The auth token from the stored user info, passed to every presenter call on this screen.
        token = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java).data.userDetails.authToken
        // The stored category list supplies the ethnicity and vehicle choices; with nothing
        // stored, Gson returns null and both lists stay empty.
        Gson().fromJson(dataManager.getCrimeList(), CrimeCategoryListModel::class.java)?.data?.let {
            ethnicityList = it.ethnicityList
            vehicleList = it.vehicleList
        }
        // The submit layout is reused here: the delete button is shown and the submit button
        // becomes Save.
        deleteReport.makeVisible()
        submitReport.text = "Save"
        etDetails.setPattern("#[\\u4e00-\\u9fa5\\w\\-]+")
        etDetails.setOnMentionInputListener(MentionInputListener())
        // Looks up the #tag being typed at the end of the text, as the submit form does.
        etDetails.doAfterTextChanged { s ->
            val word = s.toString().split(" ").last()
            // Only the last space-separated word is checked, so "stolen #car" looks up "car",
            // while a # earlier in the text starts no lookup.
            if (!settingText && word.startsWith("#")) SubmitCrimePresenter(this, this).hashList(token, word.replace("#", ""))
        }
        photoVideoRecycleView.layoutManager = GridLayoutManager(this, 4)
        photoVideoRecycleView.adapter = PhotoVideoAdapter(this, list, this)
        videoRecycleView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        videoRecycleView.adapter = VideoUploadingAdapter(this, videoList, this)
        val profile = Gson().fromJson(dataManager.getUserProfileInfo(), ProfileModel::class.java)?.data?.userDetails
        // The reporter pager has two pages: page 1 shows my name and picture, and page 2 shows
        // Anonymous; save picks reported_as from the page showing.
        val identities = arrayListOf(EntheticModel("1", profile?.name ?: "", profile?.profilePicture ?: ""), EntheticModel("2", "Anonymous", ""))
        subscriptionPlanList.adapter = LoopScrollInfiniteAdapter(this, arrayListOf(1, 2), true, identities)
        seekbar_Hour.setOnRangeChangedListener(seekListener { hour = it; hours_text.text = it; hours_text2.text = it })
        seekbar_Minute.setOnRangeChangedListener(seekListener { mint = it; minutes_text.text = it; minutes_text2.text = it })
        // age drops the leading zero the listener adds, so a value of 7.0 becomes "07" and then
        // "7".
        seekbar_age.setOnRangeChangedListener(seekListener { age = it.toInt().toString(); tv_age.text = age })
        calenderView()
        scroll.post(ScrollRunnable(scroll))
        listOf(iv_back, cancelSubmitReport, submitReport, deleteReport, report_a_bribe, rl_address, iv_current, rl_calender,
            iv_calclose, iv_left, iv_right, unknownTime, iv_close_cancel, tv_male, tv_female, rl_select_ethn,
            iv_entheticleft, iv_entheticright, isfond, vSelectRlt, addImageVideo, leftClick, rightClick)
            .forEach { it.setOnClickListener(this) }
        (supportFragmentManager.findFragmentById(R.id.fallasMap1) as SupportMapFragment).getMapAsync(this)
        // The report is requested last, once every view it fills is set up.
        DetailPresenter(this, this).detailReportCallApi(reportID, token)
    }

    /** A slider listener handing the left value, two digits, to [onValue]. */
    private fun seekListener(onValue: (String) -> Unit) = object : OnRangeChangedListener {
        // The left value is cut, not rounded, so 9.8 is passed as "09".
        override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) =
            onValue("%02d".format(leftValue.toInt()))

        override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
    }

    /** The date calendar, ten months either side of this one; its cells are editMyReport's DayViewContainer. */
    private fun calenderView() {
        // The time-zone data must be loaded before the first LocalDate.now(), as the submit form does.
        AndroidThreeTen.init(this)
        today = LocalDate.now()
        val daysOfWeek = daysOfWeekFromLocale()
        // Labels each legend cell with its weekday's short English name in capitals, in the order
        // daysOfWeekFromLocale returns.
        legendLayout.children.forEachIndexed { i, view ->
            (view as TextView).text = daysOfWeek[i].getDisplayName(TextStyle.SHORT, Locale.ENGLISH).uppercase(Locale.ENGLISH)
        }
        // Covers 21 months, ten back, this one and ten ahead, with the week starting on the
        // legend's first day.
        exOneCalendar.setup(YearMonth.now().minusMonths(10), YearMonth.now().plusMonths(10), daysOfWeek.first())
        exOneCalendar.scrollToMonth(YearMonth.now())
        exOneCalendar.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@EditReportActivity, view)

            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                textView.text = day.date.dayOfMonth.toString()
                // Days of neighbouring months are hidden so each grid shows only its own month.
                if (day.owner != DayOwner.THIS_MONTH) {
                    textView.makeInVisible()
                    return
                }
                textView.makeVisible()
                // The selected day wins over today when both are the same date, and binding the
                // selected cell also writes that day into tv_date.
                when (day.date) {
                    selectedDate -> {
                        textView.setTextColorRes(R.color.colorWhite)
                        textView.setBackgroundResource(R.drawable.example_1_selected_bg)
                        tv_date.text = dateFormat.format(day.date)
                    }
                    today -> {
                        textView.setTextColorRes(R.color.colorWhite)
                        textView.setBackgroundResource(R.drawable.example_1_today_bg)
                    }
                    else -> {
                        textView.setTextColorRes(R.color.calenderDefaultColor)
                        textView.background = null
                    }
                }
            }
        }
        // Keeps the year and month headers on the month scrolled to.
        exOneCalendar.monthScrollListener = { month ->
            exOneYearText.text = month.yearMonth.year.toString()
            exOneMonthText.text = DateTimeFormatter.ofPattern("MMM").format(month.yearMonth).uppercase(Locale.ENGLISH)
        }
    }

    /** Tells that a future date can't be picked and selects today again. */
    fun futueDateDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.alert_dialog_design)
        dialog.findViewById<TextView>(R.id.msg)?.text = "Date cannot be in the future"
        dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            // OK puts the selection back on today and redraws today's cell so it shows as
            // selected.
            selectedDate = LocalDate.now()
            exOneCalendar.notifyDateChanged(LocalDate.now())
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mgoogleMap = googleMap
        // The map and the report can arrive in either order: if the report's place is already
        // known the camera moves here, otherwise setLocation moves it once the place is set.
        latLng?.let { googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 16f)) }
    }

    /** Makes [point] the report's place: its city, state and country from the geocoder, the map on it. */
    private fun setLocation(point: LatLng, address: String?) {
        latLng = point
        // Geocoder.getFromLocation can throw IOException when the lookup service is unavailable;
        // then found is null and city, state and country keep their values.
        val found = try {
            Geocoder(this).getFromLocation(point.latitude, point.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        found?.let { city = it.locality ?: ""; state = it.adminArea ?: ""; country = it.countryName ?: "" }
        // The label takes the given address first, then the geocoder's first line, and otherwise
        // keeps its current text.
        tv_address.text = address ?: found?.getAddressLine(0) ?: tv_address.text
        // Does nothing before the map is ready; onMapReady then moves the camera to latLng.
        mgoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16f))
    }

    /** Shows the person, vehicle, time and media parts the report's field type has. */
    private fun updateUi() {
        // For example, field type "2" shows the person part and the found toggle, "3" shows the
        // vehicle part, "4" hides time and media, and "1" shows only time and media.
        crimeTypePerson.isVisible = fieldType == "2"
        isfond.isVisible = fieldType == "2"
        vehicleRlt.isVisible = fieldType == "3"
        time_and_date.isVisible = fieldType != "4"
        mediaListRlt.isVisible = fieldType != "4"
    }

    /** Marks the chosen gender ("1" male, "2" female). */
    private fun showGender() {
        tv_male.setBackgroundResource(if (gender == "1") R.drawable.sharp_background else R.drawable.wt4_background)
        tv_female.setBackgroundResource(if (gender == "2") R.drawable.sharp_background else R.drawable.wt4_background)
    }

    /** Shows the ethnicity pager on [id], or on the first ethnicity when [id] is not in the list. */
    private fun showEthnicity(id: String) {
        rl_select_ethn.visibility = View.GONE
        loop_enthetic.visibility = View.VISIBLE
        // The pages are numbered 1..n for n ethnicities, and page k shows ethnicityList[k - 1].
        loop_enthetic.adapter = LoopEthnicityAdapter(this, ArrayList((1..ethnicityList.size).toList()), true, ethnicityList, "")
        // An id at index 2 opens page 3; an unknown or empty id gives -1, which is coerced to 0
        // and opens page 1.
        loop_enthetic.setCurrentItem(ethnicityList.indexOfFirst { it.id == id }.coerceAtLeast(0) + 1, false)
    }

    /** Fills the form from the report of GET /api/v1/report/{id}. */
    override fun onSuccesDetailData(response: String) {
        // Without data.report the form stays unfilled.
        val r = JSONObject(response).getJSONObject("data").optJSONObject("report") ?: return
        categoryId = r.optString("crimeCategoryID")
        fieldType = r.optString("field_type")
        crimeHadder.text = r.optString("category_name")
        // The place is set only when the latitude parses; an unparsable longitude becomes 0.0.
        r.optString("latitude").toDoubleOrNull()?.let { lat ->
            setLocation(LatLng(lat, r.optString("longitude").toDoubleOrNull() ?: 0.0), r.optString("location"))
        }
        // The date is parsed as ISO yyyy-MM-dd; an empty or other format falls back to today.
        selectedDate = try { LocalDate.parse(r.optString("date")) } catch (e: Exception) { today }
        selectedDate?.let {
            tv_date.text = dateFormat.format(it)
            // Scrolls to the date's month and rebinds its cell so it shows as selected.
            exOneCalendar.scrollToMonth(YearMonth.from(it))
            exOneCalendar.notifyDateChanged(it)
        }
        // "14:30" splits into 14 and 30; an hour or minute that is missing or not a number sets
        // its slider to 0.
        val time = r.optString("time").split(":")
        seekbar_Hour.setValue(time[0].toFloatOrNull() ?: 0f)
        seekbar_Minute.setValue(time.getOrNull(1)?.toFloatOrNull() ?: 0f)
        // Guarded so that filling the details doesn't pop up tag suggestions.
        settingText = true
        etDetails.setText(r.optString("details"))
        settingText = false
        // Page 2 is Anonymous; any other reported_as value shows page 1.
        subscriptionPlanList.setCurrentItem(if (r.optString("reported_as") == "2") 2 else 1, false)
        r.optJSONObject("person_report")?.let {
            person_Name.setText(it.optString("full_name"))
            gender = it.optString("gender")
            showGender()
            seekbar_age.setValue(it.optString("age").toFloatOrNull() ?: 0f)
            // An ethnicity of "0", or a missing key, means none; the pager also opens only when
            // there is a list to show.
            if (it.optString("ethnicity", "0") != "0" && ethnicityList.isNotEmpty()) showEthnicity(it.optString("ethnicity"))
            isFound = if (it.optString("is_found") == "1") "1" else "0"
            iv_isfound.setImageResource(if (isFound == "1") R.drawable.ic_active_check_ico else R.drawable.ic_inactive_check_ico)
        }
        r.optJSONObject("vehicle_report")?.let {
            vRegistration.setText(it.optString("registration"))
            // The report gives the make's name; the update takes its id from the vehicle list.
            vehicleList.firstOrNull { v -> v.value == it.optString("vehicle_report_make") }?.let { v ->
                make = v.id.toString()
                selectVechile.text = v.value.uppercase()
            }
            etVModel.setText(it.optString("model"))
            vechileColor.setText(it.optString("color"))
        }
        // Each attachment id is kept for the update; an attachment with a video thumbnail becomes
        // a video row and the rest become photo rows. Loaded rows get true, as a row does once its
        // upload has finished.
        val media = r.optJSONArray("report_attachments") ?: JSONArray()
        for (i in 0 until media.length()) {
            val a = media.getJSONObject(i)
            val id = a.optString("attachmentID")
            attachments.add(id)
            if (a.optString("video_thumb_url").isEmpty()) list.add(PhotoVideoModel(a.optString("attachment_url"), id, true))
            else videoList.add(VideoUploadModel(a.optString("video_thumb_url"), null, Uri.parse(a.optString("attachment_url")), id, true))
        }
        // A list with no rows is hidden.
        photoVideoRecycleView.isVisible = list.isNotEmpty()
        videoRecycleView.isVisible = videoList.isNotEmpty()
        photoVideoRecycleView.adapter?.notifyDataSetChanged()
        videoRecycleView.adapter?.notifyDataSetChanged()
        // Runs last, once fieldType holds the report's type.
        updateUi()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back, R.id.cancelSubmitReport -> finish()
            R.id.submitReport -> save()
            // Deleting asks first; only the Delete button calls the API, whose success callback is
            // onSuccessDeleteReport.
            R.id.deleteReport -> AlertDialog.Builder(this).setMessage("Delete this report?")
                .setPositiveButton("Delete") { _, _ -> EditReportPresenter(this, this).delteReportApiCall(token, reportID) }
                .setNegativeButton("Cancel", null).show()
            // Request 105 picks another category; onActivityResult takes its id, field type and
            // lists.
            R.id.report_a_bribe -> startActivityForResult(Intent(this, CrimeListActivity::class.java), 105)
            R.id.rl_address -> Utility.placePicker(this)
            R.id.iv_current -> currentLocation()
            R.id.rl_calender -> rl_calenderlayout.isVisible = !rl_calenderlayout.isVisible
            R.id.iv_calclose -> rl_calenderlayout.visibility = View.GONE
            R.id.iv_left -> exOneCalendar.findFirstVisibleMonth()?.let { exOneCalendar.smoothScrollToMonth(it.yearMonth.previous) }
            R.id.iv_right -> exOneCalendar.findFirstVisibleMonth()?.let { exOneCalendar.smoothScrollToMonth(it.yearMonth.next) }
            R.id.unknownTime -> timeRlt.isVisible = !timeRlt.isVisible
            R.id.iv_close_cancel -> timeRlt.visibility = View.GONE
            R.id.tv_male, R.id.tv_female -> {
                gender = if (view.id == R.id.tv_male) "1" else "2"
                showGender()
            }
            // Opening the pager without an id starts it on the first ethnicity.
            R.id.rl_select_ethn -> if (ethnicityList.isNotEmpty()) showEthnicity("")
            R.id.iv_entheticleft -> loop_enthetic.currentItem = loop_enthetic.currentItem - 1
            R.id.iv_entheticright -> loop_enthetic.currentItem = loop_enthetic.currentItem + 1
            R.id.leftClick -> subscriptionPlanList.currentItem = subscriptionPlanList.currentItem - 1
            R.id.rightClick -> subscriptionPlanList.currentItem = subscriptionPlanList.currentItem + 1
            // Flips isFound between "1" and "0" and swaps the check icon to match.
            R.id.isfond -> {
                isFound = if (isFound == "1") "0" else "1"
                iv_isfound.setImageResource(if (isFound == "1") R.drawable.ic_active_check_ico else R.drawable.ic_inactive_check_ico)
            }
            R.id.vSelectRlt -> vehicleDialog()
            // The picker opens only when RequestMultiplePermission returns true; otherwise this
            // tap opens nothing.
            R.id.addImageVideo -> if (PermissionAll().RequestMultiplePermission(this))
                ImagePickerDialog.newInstance(this, "EditReport").show(supportFragmentManager)
        }
    }

    /** Takes the device's location as the report's place, asking to turn GPS on first when it is off. */
    private fun currentLocation() {
        // With GPS off, turnGPSOn asks to enable it, and onActivityResult tries again on
        // GpsUtils.GPS_REQUEST.
        if (!(getSystemService(LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GpsUtils(this).turnGPSOn(GpsStatusListener())
        } else {
            // The fix's address gives both the coordinates and the first address line for the
            // place.
            SamLocationRequestService(this, object : SamLocationRequestService.SamLocationListener {
                override fun onLocationUpdate(location: Location, address: Address) =
                    setLocation(LatLng(address.latitude, address.longitude), address.getAddressLine(0))
            }, 10)
        }
    }

    /** Picks the vehicle make from the general list's vehicles. */
    private fun vehicleDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.vehicle_category_dialog)
        val recycler = dialog.findViewById<RecyclerView>(R.id.vehicle_recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        // The current make id is passed to the adapter; a pick stores the new id, shows the name
        // in capitals and closes the dialog.
        recycler.adapter = VehicleAdapter(this, vehicleList, object : VehicleAdapter.VehicleCallListner {
            override fun vehicleData(yes: String, id: Int) {
                make = id.toString()
                selectVechile.text = yes.uppercase()
                dialog.dismiss()
            }
        }, make)
        dialog.findViewById<View>(R.id.clereg_logo).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Sends the form as PUT /api/v1/report/{id}; person and vehicle fields only for their field types. */
    private fun save() {
        val person = fieldType == "2"
        val vehicle = fieldType == "3"
        // The hashtags are the words containing #, sent below as a JSON array without the #: "car
        // #theft #night" gives ["theft","night"].
        val words = etDetails.text.toString().split(" ")
        // Ethnicity is sent only while the pager shows; page k maps to ethnicityList[k - 1],
        // coerced into range.
        val ethnicity = if (loop_enthetic.isVisible && ethnicityList.isNotEmpty())
            ethnicityList[(loop_enthetic.currentItem - 1).coerceIn(0, ethnicityList.size - 1)].id else ""
        // The date goes as ISO yyyy-MM-dd. reported_as is "1" only when the type is not "4" and
        // page 1 is showing; type "1" on page 2 sends "2". Person and vehicle fields not used by
        // this field type go as "".
        EditReportPresenter(this, this).editReportApiCalling(
            categoryId, tv_address.text.toString(), city, state, country,
            latLng?.latitude?.toString() ?: "", latLng?.longitude?.toString() ?: "", JSONArray(attachments).toString(),
            (selectedDate ?: today).toString(), "$hour:$mint", etDetails.text.toString().trim(),
            if (fieldType == "4" || subscriptionPlanList.currentItem != 1) "2" else "1", fieldType,
            if (person) person_Name.text.toString().trim() else "", if (person) gender else "", if (person) age else "",
            if (person) ethnicity else "", if (person) isFound else "", if (vehicle) vRegistration.text.toString() else "",
            if (vehicle) make else "", if (vehicle) etVModel.text.toString() else "", if (vehicle) vechileColor.text.toString() else "",
            token, reportID, JSONArray(words.filter { it.contains("#") }).toString().replace("#", "")
        )
    }

    /** Puts the tag picked from the suggestions in place of the #word being typed. */
    fun setOnEditText(tag: String) {
        // Only the last word is replaced: "stolen #th" with tag "theft" gives "stolen #theft", and
        // the cursor moves to the end.
        val words = etDetails.text.toString().split(" ").toMutableList()
        words[words.size - 1] = "#$tag"
        // The guard stops the new #word from starting another lookup.
        settingText = true
        etDetails.setText(words.joinToString(" "))
        etDetails.setSelection(etDetails.length())
        settingText = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The category result is taken whenever data comes back, before the RESULT_OK check below.
        if (requestCode == 105 && data != null) {
            categoryId = data.getStringExtra("categoryId").toString()
            fieldType = data.getStringExtra("field_type").toString()
            crimeHadder.text = data.getStringExtra("category_name")
            data.getParcelableArrayListExtra<Ethnicity>("listEthnicity")?.let { ethnicityList = it }
            data.getParcelableArrayListExtra<Vehicle>("vehicle_list")?.let { vehicleList = it }
            updateUi()
        }
        // After the GPS prompt, the location is fetched again only if permission is given and GPS
        // is now on.
        if (requestCode == GpsUtils.GPS_REQUEST && Utility.MyLocationPermitted(this) &&
            (getSystemService(LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) currentLocation()
        // The picker results below apply only when the result is RESULT_OK.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            Utility.AUTOCOMPLETE_REQUEST_CODE -> Autocomplete.getPlaceFromIntent(data!!).let { place ->
                place.latLng?.let { setLocation(it, place.address) }
            }
            // Each picked file whose real path resolves is listed and uploaded; any whose path
            // does not resolve is skipped.
            AppConstants.RESULT_LOAD -> Matisse.obtainResult(data).forEach { uri ->
                Utility.getRealPathFromURI(uri, this)?.let { addPhoto(uri.toString(), File(it)) }
            }
            // The camera photo is read from the file at mCurrentPhotoPath.
            AppConstants.REQUEST_CAMERA -> File(mCurrentPhotoPath).let { addPhoto(Uri.fromFile(it).toString(), it) }
            Constant.REQUEST_TAKE_GALLERY_VIDEO, Constant.REQUEST_VIDEO_CAPTURE -> {
                val uri = data?.data ?: return
                val path = CommonUtils.generatePath(uri, this) ?: return
                // A frame of the video is saved as an image, shown in the row and uploaded with
                // the video.
                val thumb = CommonUtils.persistImage(this, CommonUtils.getVidioThumbnail(path), "test")
                videoList.add(VideoUploadModel(thumb.toString(), thumb, uri, "", false))
                videoRecycleView.makeVisible()
                videoRecycleView.adapter?.notifyDataSetChanged()
                // The new row is the last one, so the tag is "2:<size - 1>", e.g. "2:0" for the
                // first video.
                SubmitCrimePresenter(this, this).uplaodImageVideo(token, "2", File(path), thumb, "2:${videoList.size - 1}")
            }
        }
    }

    /** Lists a picked photo and uploads it. */
    private fun addPhoto(image: String, file: File) {
        // The new row is last, so its index is size - 1, which goes into the tag "1:<index>".
        list.add(PhotoVideoModel(image, "", false))
        photoVideoRecycleView.makeVisible()
        photoVideoRecycleView.adapter?.notifyDataSetChanged()
        SubmitCrimePresenter(this, this).uplaodImageVideo(token, "1", file, null, "1:${list.size - 1}")
    }

    /** Keeps the id of an uploaded photo ("1:<row>") or video ("2:<row>") for the update. */
    override fun onSuccessofMediaUplaod(response: String, position: String) {
        val id = Gson().fromJson(response, PhotoVideoUploadResponse::class.java).data.attachment_id
        // Tag "1:3" updates list[3], and any other type updates videoList; a row no longer at that
        // index is skipped, but its id is still kept.
        val (type, row) = position.split(":")
        if (type == "1") list.getOrNull(row.toInt())?.apply { attachment_id = id; progressBar = true }
        else videoList.getOrNull(row.toInt())?.apply { attachMentId = id; progres = true }
        attachments.add(id)
        photoVideoRecycleView.adapter?.notifyDataSetChanged()
        videoRecycleView.adapter?.notifyDataSetChanged()
    }

    /**
     * Photo deletions take the same path as video deletions.
     */
    override fun deleteItem(attachmentId: String, position: Int) = deleteVideo(attachmentId, position)

    override fun deleteVideo(attachmentId: String, position: Int) {
        // The id leaves attachments at once, so save stops sending it whatever the delete call
        // answers.
        attachments.remove(attachmentId)
        SubmitCrimePresenter(this, this).deleteMediaApi(attachmentId, token)
    }

    /** Offers the known tags for the #word being typed. */
    override fun onSuccessHashList(response: String) {
        val tags: ArrayList<Tag> = Gson().fromJson(response, HashListModel::class.java).data.tags
        // With no known tags, no popup is shown.
        if (tags.isEmpty()) return
        val popupMenu = PopupMenu(this, etDetails)
        tags.forEach { popupMenu.menu.add(it.tag) }
        popupMenu.setOnMenuItemClickListener(TagMenuItemClickListener(tags, this))
        popupMenu.show()
    }

    override fun onSuccessEditMyReport(response: String) {
        // Result 101 with the "whenUpdate" extra tells the caller the report has changed.
        setResult(101, Intent().putExtra("whenUpdate", "whenUpdate"))
        finish()
    }

    override fun onSuccessDeleteReport(response: String) {
        setResult(AppConstants.RESULT_DELETE_REPORT)
        finish()
    }

    /**
     * These callbacks from the shared interfaces need no action on this screen.
     */
    override fun onDeleteMediaSuccess(response: String) {}
    override fun onSuccessCreate(response: String) {}
    override fun onSuccesComment(response: String) {}
    override fun onBookmarkedApi(response: String) {}
    override fun onFlagReportApiSuccess(response: String) {}
    override fun onTrendingReportApiSuccess(response: String) {}
    override fun onCommentListApi(response: String) {}
    override fun onNextCommentListApi(response: String) {}

    /**
     * The presenters' loader calls map onto the base activity's loader.
     */
    override fun showLoader1() = showLoader()

    override fun hideLoader1() = hideLoader()

    /** Inactive users and expired sessions are logged out; other messages are shown. */
    override fun onApiErrorResponse(errorResponse: String) {
        // The messages are matched on their exact text, so any other wording is only shown; logout
        // gets "1" for an inactive user and "2" for an expired token.
        when (errorResponse) {
            "User is inactive" -> dataManager.logout(this, "1")
            "Your token has been expired" -> dataManager.logout(this, "2")
            else -> Toast.makeText(this, errorResponse, Toast.LENGTH_LONG).show()
        }
    }
}
