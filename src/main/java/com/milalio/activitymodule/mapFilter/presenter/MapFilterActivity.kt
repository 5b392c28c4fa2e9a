/*
 * Lets the user build a crime-map filter from a start and an end date and a category selection,
 * then saves it through dataManager. The dates are picked on two month calendars or through the
 * 30, 60 and 120 day preset buttons, and the categories come back from CategoryListFilterActivity.
 * inItView restores the saved FilterDataModal, builds the end calendar before the start one, then
 * replays the saved preset so the dates are set before a button is highlighted. The calendars' day
 * binders write into the shared date_from, date_to, duration, selectedDate and selectedDate1
 * fields when the selected day is bound, and getDiffrenceBetweenDate turns the two displayed dates
 * into the day count and preset highlight. Apply stores the fields and returns RESULT_OK with the
 * comma-joined category ids; cancel stores an empty model and also returns RESULT_OK, with an
 * empty id.
 */
package com.milalio.activitymodule.mapFilter.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.milalio.R
import com.milalio.activitymodule.mapFilter.CategoryListFilterActivity
import com.milalio.activitymodule.mapFilter.modal.FilterDataModal
import com.milalio.activitymodule.submitCrimeReport.model.SubCategory
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.milalio.helper.daysOfWeekFromLocale
import com.milalio.helper.makeInVisible
import com.milalio.helper.makeVisible
import com.milalio.helper.setTextColorRes
import com.google.gson.Gson
import com.jakewharton.threetenabp.AndroidThreeTen
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth

import kotlinx.android.synthetic.main.activity_map_filter.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.StringTokenizer

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle

/**
 * Receives the clicks of every view passed to setOnClicks in inItView through its own onClick.
 */
class MapFilterActivity : BaseActivity(), View.OnClickListener{

    /**
     * Number of categories shown in the label after a category result; it is only written in
     * onActivityResult.
     */
    private var listSizeCount:Int=0
    private var allCrimeSelect:String=""
    /**
     * Read from the launching intent in inItView and copied into the saved model on apply; stays
     * empty when no latitude extra is given.
     */
    private var latitude:String=""
    private var longitude:String=""
    /**
     * Preset length as text ("30", "60" or "120"), or empty once a day is picked by hand; inItView
     * replays the matching preset button from it.
     */
    private var duration:String="30"
    /**
     * Comma-joined category ids; set from the saved filter in inItView before any click can read
     * it, and rebuilt in onActivityResult.
     */
    private lateinit var categouryId:String
    /**
     * Start calendar: false until the selected start day is first bound, so that first bind leaves
     * the panel open and later binds of the selected day close it.
     */
    private var flagcalender=false
    /**
     * Same role as flagcalender for the end calendar; the preset buttons reset it to false.
     */
    var flagcalender1=false
    /**
     * Start date as yyyy-MM-dd, the value the end calendar checks its selected day against.
     */
    private var calenderdate=""
    /**
     * End date as yyyy-MM-dd, written when the end calendar accepts its selected day.
     */
    private var calenderdate1=""
    /**
     * True after a preset button, so the start calendar accepts selectedDate without the order
     * check; each current-month day bound by the end calendar sets it back to false.
     */
    var flagdiffstatus=false

    /**
     * Selected start day, compared with each bound day of the start calendar; selectedDate1 plays
     * the same role for the end calendar.
     */
    var selectedDate: LocalDate? = null
    var selectedDate1: LocalDate? = null
    /**
     * Today for each calendar's day binder, set when that calendar is built.
     */
    var today: LocalDate? = null
    var today1: LocalDate? = null

    /**
     * Toggle for the start calendar panel: true means the next tap on the start card opens it;
     * calenderClick1 does the same for the end panel.
     */
    private var calenderClick =true
    private var calenderClick1 =true

    /**
     * Range sent on apply, both as yyyy-MM-dd; empty means not set.
     */
    private  var date_to: String =""
    private var date_from: String =""

    /**
     * Month abbreviation used in the calendar headers.
     */
    private  val monthTitleFormatter= DateTimeFormatter.ofPattern("MMM")
    private  val monthTitleFormatter1 = DateTimeFormatter.ofPattern("MMM")


    /**
     * Selected categories, passed to the category screen and saved on apply.
     */
    private  lateinit var subCategouryList:  ArrayList<SubCategory>

    /**
     * Category selection status; starts as "AllSelected" in inItView and is replaced by the status
     * the category screen returns.
     */
    private var catStatus:String= ""

    /**
     * Auth token read from the stored user info in showMarkerPin.
     */
    private var token: String=""

    /**
     * The layout must be set before inItView, which reads the synthetic view properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_filter)
        inItView()
    }

    /**
     * Restores the saved filter into fields and views, builds both calendars and wires the clicks.
     * AndroidThreeTen.init has to run before any LocalDate or YearMonth call below, and date_to is
     * settled before date_from so the day count can be read from both labels.
     */
    private fun inItView() {
        AndroidThreeTen.init(this)
        subCategouryList=ArrayList()
        // Longitude is read only when a latitude extra exists, and the !! then requires it to be
        // present too.
        if(intent.getStringExtra("latitude")!= null) {
            latitude = intent.getStringExtra("latitude")!!
            longitude= intent.getStringExtra("longitude")!!
        }
        catStatus= "AllSelected"

        // Reads the auth token; throws when the stored user info lacks data or userDetails.
        showMarkerPin()

        val filterData = dataManager.getFilterData()

        Log.v("filterDataModal",""+filterData)
        subCategouryList =filterData.categouryList

        // The label is set only for a non-empty list whose size is not 58; otherwise the layout's
        // own text stays.
        if(subCategouryList.size!=0){

            if(subCategouryList.size!=58){
                if(subCategouryList.size==1){
                    txt_show_selected.text=""+subCategouryList.size+ " Crime"
                }else{
                    txt_show_selected.text=""+subCategouryList.size+ " Crimes"
                }
            }
        }

        categouryId=filterData.categouryId

        date_to=filterData.date_to
        date_from= filterData.date_from
        duration=filterData.duration

        // Called with the saved strings; when date_to is non-empty it also parses date_from into
        // calenderdate.
        endcalenderView(date_to,date_from )

        // With no saved end date the end becomes today; setCurrentDate also writes date_to, so
        // date_to is non-empty from here on.
        if(date_to.length==0){

            selectedDate1 = LocalDate.now()

            setCurrentDate(LocalDate.now())
        }else
        {
            selectedDate1 = LocalDate.parse(date_to)

            txt_end_date.text = getConvertDate(date_to)

            daysTextView2.text= getConvertweek(date_to)
        }

        // A saved start date fills the start labels and selectedDate, then the day count is
        // computed from the two labels.
        if(date_from.length != 0){
            var outputDateStr: String = getConvertDate(date_from)
            txt_start_date.text = outputDateStr

            daysTextView1.text= getConvertweek(date_from)
            selectedDate = LocalDate.parse(date_from)
            getDiffrenceBetweenDate(txt_start_date.text.toString(),txt_end_date.text.toString())
            Log.v("outputDateStr1",""+outputDateStr)
        }

        // Built after the end calendar and after selectedDate is known.
        startcalenderView()

        setOnClicks(btn_60_days, btn_30_days,btn_120_days,crd_startDate,crd_endDate,txt_select_crime_categoury,cancel,
            btn_applyFilters,all_selection,iv_left,iv_right,iv_left1,iv_right1, iv_back,iv_calclose1,iv_calclose)

        // date_to is non-empty in both branches above, so this block always runs. A saved preset
        // re-runs its button, which moves the end to today and the start to today minus the
        // preset, so a 60 day filter reopens as the 60 days ending today. An empty duration with
        // no start runs the 30 day preset and then getpastDate(30) again; an empty duration with a
        // saved start keeps the custom range, and any other text leaves the restored dates.
        if(date_to.length > 0) {
            if (duration.length != 0) {
                if (duration == "30") {
                    btn_30_days.callOnClick()
                } else if (duration == "60") {
                    btn_60_days.callOnClick()
                } else if (duration == "120") {
                    btn_120_days.callOnClick()
                }
            } else {
                if (date_from.length == 0) {
                    btn_30_days.callOnClick()
                    getpastDate(30)
                }
            }
        }
    }

    /**
     * Converts yyyy-MM-dd into the dd MMM yyyy form shown in the labels, which
     * getDiffrenceBetweenDate later parses back with the same pattern; both use the default
     * locale. Input in another form throws ParseException.
     */
    fun getConvertDate(deliveryDate: String): String {


        val parseFormat = SimpleDateFormat("yyyy-MM-dd")
        val displayFormat = SimpleDateFormat("dd MMM yyyy")

        val date = parseFormat.parse(deliveryDate)

        val dt1 = displayFormat.format(date)
        return dt1
    }
    /**
     * Returns the full weekday name of a yyyy-MM-dd date, in the default locale.
     */
    fun getConvertweek(deliveryDate: String): String {


        val parseFormat = SimpleDateFormat("yyyy-MM-dd")
        val displayFormat = SimpleDateFormat("EEEE")

        val date = parseFormat.parse(deliveryDate)

        val dt1 = displayFormat.format(date)
        return dt1
    }


    /**
     * Shows currentDate as the end date and stores it in date_to. The weekday label comes from the
     * current clock rather than from currentDate; the only caller passes today, so the two agree.
     */
    private fun setCurrentDate(currentDate: LocalDate) {

        val dayname = SimpleDateFormat("EEEE").format(Date())

        daysTextView2.text=dayname


        val firstApiFormat = SimpleDateFormat("yyyy-MM-dd")
        val displayFormat = SimpleDateFormat("dd MMM yyyy")

        // LocalDate.toString gives the ISO yyyy-MM-dd form that firstApiFormat parses.
        val inputFormat = currentDate.toString()

        Log.v("inputFormat",""+inputFormat)

        date_to = inputFormat
        val date = firstApiFormat.parse(inputFormat)

        val dt1 = displayFormat.format(date)

        txt_end_date.text= dt1

    }



    /**
     * Routes the clicks of every given view to onClick.
     */
    private fun setOnClicks(vararg views: View) {
        views.forEach {
            it.setOnClickListener(this)
        }
    }


    /**
     * view!! throws for a null view.
     */
    override fun onClick(view: View?) {
        when(view!!.id) {

            // Each preset resets the end to today, rebuilds the end calendar in the current month,
            // highlights its own button, closes both panels and lets getpastDate set the start N
            // days back.
            R.id.btn_30_days ->{
                selectedDate1 = LocalDate.parse(LocalDate.now().toString())

                txt_end_date.text=getConvertDate(LocalDate.now().toString())

                daysTextView2.text= getConvertweek(LocalDate.now().toString())

                val s = LocalDate.now().toString()
                val list = s.split("-")

                // Splitting yyyy-MM-dd on '-' gives year and month, so this is the current
                // year-month.
                val month = YearMonth.parse(list[0]+"-"+list[1])

                this.exOneCalendar1.scrollToMonth(YearMonth.parse(month.toString()))
                // An empty dateTo keeps endcalenderView from parsing date_to and date_from.
                this.endcalenderView("","")


                // Lets the next bind of the selected end day keep the end panel open.
                flagcalender1=false

                this.setInActiveTextBackGround()
                btn_30_days.background= resources.getDrawable(R.drawable.dark_color_bg)

                btn_30_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                // Tells the start day binder to accept the new start without the order check.
                flagdiffstatus=true

                rl_startDate_calender.visibility = View.GONE
                // Both toggles go back to true so the next card tap opens its panel.
                calenderClick=true

                rl_endDate_map.visibility = View.GONE
                calenderClick1 =true

                getpastDate(30)


            }

            // Same steps as the 30 day preset, with 60 days.
            R.id.btn_60_days -> {

                selectedDate1 = LocalDate.parse(LocalDate.now().toString())

                txt_end_date.text=getConvertDate(LocalDate.now().toString())

                daysTextView2.text= getConvertweek(LocalDate.now().toString())

                val s = LocalDate.now().toString()
                val list = s.split("-")

                val month = YearMonth.parse(list[0]+"-"+list[1])

                this.exOneCalendar1.scrollToMonth(YearMonth.parse(month.toString()))
                this.endcalenderView("","")


                flagcalender1=false
                this.setInActiveTextBackGround()

                btn_60_days.background= resources.getDrawable(R.drawable.dark_color_bg)

                btn_60_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                flagdiffstatus=true

                rl_startDate_calender.visibility = View.GONE
                calenderClick=true

                rl_endDate_map.visibility = View.GONE
                calenderClick1 =true

                getpastDate(60)
            }

            // Same steps as the 30 day preset, with 120 days.
            R.id.btn_120_days -> {

                selectedDate1 = LocalDate.parse(LocalDate.now().toString())

                txt_end_date.text=getConvertDate(LocalDate.now().toString())

                daysTextView2.text= getConvertweek(LocalDate.now().toString())

                val s = LocalDate.now().toString()
                val list = s.split("-")

                val month = YearMonth.parse(list[0]+"-"+list[1])

                this.exOneCalendar1.scrollToMonth(YearMonth.parse(month.toString()))
                this.endcalenderView("","")


                flagcalender1=false
                this.setInActiveTextBackGround()
                btn_120_days.background= resources.getDrawable(R.drawable.dark_color_bg)

                btn_120_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                flagdiffstatus=true

                rl_startDate_calender.visibility = View.GONE
                calenderClick=true

                rl_endDate_map.visibility = View.GONE
                calenderClick1 =true
                getpastDate(120)
            }


            // Opening one panel closes the other; each tap flips the end panel and its toggle.
            R.id.crd_endDate-> {

                rl_startDate_calender.visibility = View.GONE
                Utility.hideKeyboardFrom(this,rl_endDate_map)

                if (calenderClick1){
                    rl_endDate_map.visibility = View.VISIBLE
                    calenderClick1=false
                }else{
                    rl_endDate_map.visibility = View.GONE
                    calenderClick1=true
                }

            }

            // Closes the start panel and resets its toggle so the next card tap reopens it.
            R.id.iv_calclose ->{rl_startDate_calender.visibility = View.GONE
                calenderClick=true}

            // Mirror of the end card: hides the end panel and flips the start panel and its
            // toggle.
            R.id.crd_startDate -> {
                rl_endDate_map.visibility = View.GONE
                Utility.hideKeyboardFrom(this,rl_startDate_calender)

                if (calenderClick){
                    rl_startDate_calender.visibility = View.VISIBLE
                    calenderClick=false
                }else{
                    rl_startDate_calender.visibility = View.GONE
                    calenderClick=true
                }
            }

            R.id.iv_calclose1 -> {rl_endDate_map.visibility = View.GONE
                calenderClick1 =true
            }

            // Request code 101 is matched in onActivityResult. The current list is passed only
            // when non-empty; the status is passed in both cases.
            R.id.txt_select_crime_categoury -> {

                if (subCategouryList.size == 0) {
                    val intent =
                        Intent(this, CategoryListFilterActivity::class.java)
                    intent.putExtra("seletcedStatus",catStatus)
                    startActivityForResult(intent, 101)
                } else {
                    val intent =
                        Intent(this, CategoryListFilterActivity::class.java)
                    intent.putExtra("seclectedCategoury", subCategouryList as Serializable)
                    intent.putExtra("seletcedStatus",catStatus)
                    startActivityForResult(intent, 101)
                }
            }


            // Stores an empty filter, so the next launch starts with the end at today and the 30
            // day preset, and still returns RESULT_OK, with an empty categouryId.
            R.id.cancel -> {

                var filterDataModal=FilterDataModal()
                filterDataModal.categouryList = ArrayList()
                filterDataModal.categouryId = ""
                filterDataModal.date_from = ""
                filterDataModal.date_to = ""
                filterDataModal.duration = ""
                filterDataModal.latitude = ""
                filterDataModal.longitude = ""

                dataManager.setfilterData(filterDataModal)

                val intent = Intent()
                intent.putExtra("categouryId","")
                setResult(Activity.RESULT_OK, intent)
                finish() }

            // Steps the start calendar one month back from its first visible month; nothing
            // happens when no month is visible.
            R.id.iv_left -> {
                val firstMonth = exOneCalendar.findFirstVisibleMonth()
                firstMonth?.let { calendarMonth ->
                    exOneCalendar.smoothScrollToMonth(calendarMonth.yearMonth.previous)
                }
            }


            // Same one-month step back for the end calendar.
            R.id.iv_left1 -> {
                val firstMonth = exOneCalendar1.findFirstVisibleMonth()
                firstMonth?.let { calendarMonth ->
                    exOneCalendar1.smoothScrollToMonth(calendarMonth.yearMonth.previous)
                }
            }
            // Steps the start calendar one month forward; iv_right1 does the same for the end
            // calendar.
            R.id.iv_right-> {
                val firstMonth = exOneCalendar.findFirstVisibleMonth()
                firstMonth?.let { calendarMonth ->
                    (exOneCalendar.smoothScrollToMonth(calendarMonth.yearMonth.next))
                }
            }

            R.id.iv_right1-> {
                val firstMonth = exOneCalendar1.findFirstVisibleMonth()
                firstMonth?.let { calendarMonth ->
                    (exOneCalendar1.smoothScrollToMonth(calendarMonth.yearMonth.next))
                }
            }

            // Persists the current fields as the new saved filter and returns the comma-joined
            // ids; the dates are whatever date_from and date_to hold, in yyyy-MM-dd.
            R.id.btn_applyFilters -> {

                var filterDataModal=FilterDataModal()
                filterDataModal.categouryList = subCategouryList
                filterDataModal.categouryId = categouryId

                filterDataModal.date_from = date_from
                filterDataModal.date_to = date_to
                filterDataModal.duration = duration

                filterDataModal.latitude = latitude
                filterDataModal.longitude = longitude

                dataManager.setfilterData(filterDataModal)
                val intent = Intent()
                intent.putExtra("categouryId",categouryId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

           R.id.iv_back -> {onBackPressed()}
        }
    }

    /**
     * Sets the start date leftDays before now and records the preset in duration and the range
     * label. Example: with leftDays 30 and the end label at today, getDiffrenceBetweenDate finds
     * 30 and highlights the 30 day button.
     */
    fun getpastDate(leftDays: Int) {
        txt_days_range.text = "$leftDays days selected"
        var x = leftDays
        duration=""+leftDays

        val cal = GregorianCalendar.getInstance()
        // The time of day is kept; only the date part is used below.
        cal.add(Calendar.DAY_OF_YEAR, -x)
        val pastDate = cal.time

        // Date.toString() always uses English day and month names
        val parseFormatDate = SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US)
        // The Date text is parsed back so the date can be reformatted as yyyy-MM-dd.
        var ChangeparseFormat= parseFormatDate.parse(pastDate.toString())

       var formattedDate = SimpleDateFormat("yyyy-MM-dd").format(ChangeparseFormat)

        // The end calendar checks its selected day against this start.
        calenderdate=formattedDate

        Log.v("formattedDate",""+formattedDate)

        val firstApiFormat = SimpleDateFormat("yyyy-MM-dd")

        val inputFormat = formattedDate
        date_from=formattedDate
        Log.e("date_from",date_from)
        val date = firstApiFormat.parse(inputFormat)

        val displayFormat = SimpleDateFormat("dd MMM yyyy")

        val dt1 = displayFormat.format(date)

        val sdf = SimpleDateFormat("EEEE")
        val d = date
        val dayOfTheWeek = sdf.format(d)

        daysTextView1.text=dayOfTheWeek
        txt_start_date.text= dt1

        // Keeps the start calendar's selected day equal to date_from, so its binder sees no hand
        // pick.
        selectedDate =LocalDate.parse(date_from)
        // Overwrites the range label set at the top with the count from the two labels.
        getDiffrenceBetweenDate(txt_start_date.text.toString(),txt_end_date.text.toString())

        Log.v("outputDateStr2",""+dt1)

    }

    /**
     * Parses the two displayed "dd MMM yyyy" strings and counts whole days between them. For
     * example, 30 days is 2,592,000,000 ms / 86,400,000 = 30. The quotient is rounded to the
     * nearest whole day. Exactly 30, 60 or 120 highlights the matching preset and rebuilds the start calendar;
     * any other count only updates the label. An empty string does nothing, and a parse failure is
     * logged with the label left as it was.
     */
    fun getDiffrenceBetweenDate(startData:String, endDate:String){

    try {

        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")

        if(endDate.length != 0 && startData.length !=0 ) {
            var fistdate = simpleDateFormat.parse(startData)
            var seconddate = simpleDateFormat.parse(endDate)

            // abs makes the order of the two arguments irrelevant.
            val diff = Math.abs(fistdate!!.time - seconddate!!.time)
            // Across a daylight-saving change a 30 day span can measure 29 days 23 hours,
            // 2,588,400,000 ms, which is 29.96 days and rounds to 30.
            val diffDays = Math.round(diff / (24.0 * 60 * 60 * 1000))
            val diffDays1 = Math.abs(diffDays)

            if (diffDays1.toInt() == 30) {
                var actual_days = java.lang.Long.toString(diffDays1)

                txt_days_range.text = "$actual_days days selected"
                this.setInActiveTextBackGround()
                btn_30_days.background = resources.getDrawable(R.drawable.dark_color_bg)
                btn_30_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                Log.e("HERE", "HERE: " + actual_days)
                // Rebuilds the start calendar and then scrolls it to date_from's month, so
                // date_from must be in yyyy-MM-dd form here.
                this.startcalenderView()

                val s = date_from
                val list = s.split("-")

                val month = YearMonth.parse(list[0] + "-" + list[1])

                this.exOneCalendar.scrollToMonth(YearMonth.parse(month.toString()))
            } else if (diffDays1.toInt() == 60) {
                var actual_days = java.lang.Long.toString(diffDays1)

                txt_days_range.text = "$actual_days days selected"
                this.setInActiveTextBackGround()
                btn_60_days.background = resources.getDrawable(R.drawable.dark_color_bg)
                btn_60_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                this.startcalenderView()

                val s = date_from
                val list = s.split("-")

                val month = YearMonth.parse(list[0] + "-" + list[1])

                this.exOneCalendar.scrollToMonth(YearMonth.parse(month.toString()))

                Log.e("HERE", "HERE: " + actual_days)
            } else if (diffDays1.toInt() == 120) {
                var actual_days = java.lang.Long.toString(diffDays1)

                txt_days_range.text = "$actual_days days selected"
                Log.e("HERE", "HERE: " + actual_days)

                this.setInActiveTextBackGround()
                btn_120_days.background = resources.getDrawable(R.drawable.dark_color_bg)
                btn_120_days.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                this.startcalenderView()

                val s = date_from
                val list = s.split("-")

                val month = YearMonth.parse(list[0] + "-" + list[1])

                this.exOneCalendar.scrollToMonth(YearMonth.parse(month.toString()))
            } else {
                var actual_days = java.lang.Long.toString(diffDays1)

                txt_days_range.text = "$actual_days days selected"
                Log.e("HERE", "HERE: " + actual_days)
            }
        }
    }
        catch (exception: Exception) {
             Log.e("DIDN'T WORK", "exception " + exception)

    }

}

    /**
     * Returns all three preset buttons to white with black text; callers then highlight one.
     */
    private fun setInActiveTextBackGround() {
        btn_30_days.background= resources.getDrawable(R.drawable.white_background)
        btn_60_days.background= resources.getDrawable(R.drawable.white_background)
        btn_120_days.background= resources.getDrawable(R.drawable.white_background)

        btn_30_days.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        btn_60_days.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        btn_120_days.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))

    }

    /**
     * Parses the stored user info JSON with Gson and keeps its auth token; the !! calls throw when
     * data or userDetails is missing.
     */
    fun showMarkerPin() {
        val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token=userInfo.data!!.userDetails!!.authToken
    }

    /**
     * Only request 101 with RESULT_OK and a category list replaces the selection. Any other result
     * keeps the previous list and id, and resets the label to "All Crimes" only when no list is held.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==101 && resultCode== Activity.RESULT_OK){

            // data!! throws if a RESULT_OK result carries no Intent; without the list extra the
            // old selection stays.
            if (data!!.getSerializableExtra("CrimecaterguryList") != null) {
                // Cleared first because the id string is rebuilt by appending below.
                categouryId=""
                subCategouryList.clear()

                subCategouryList =
                    data!!.getSerializableExtra("CrimecaterguryList") as ArrayList<SubCategory>
                // The !! requires the status extra whenever a list is returned.
                catStatus =data.getStringExtra("seletcedStatus")!!

                // "AllSelected" shows "All Crimes" whatever the list size.
                if(catStatus.length!=0 && catStatus=="AllSelected") {
                    txt_show_selected.text = "All Crimes"
                }
                else {
                    listSizeCount = subCategouryList.size

                    if (listSizeCount == 1) {
                        txt_show_selected.text = "" + listSizeCount + " Crime"
                    } else {
                        txt_show_selected.text = "" + listSizeCount + " Crimes"
                    }
                }

                // Appends each id with a trailing comma, then the last comma is dropped. Example:
                // ids 3 and 7 give "3,7," and then "3,7".
                for (i in 0.. subCategouryList.size-1){

                    categouryId= categouryId+subCategouryList.get(i).categoryId+","

                }

                categouryId=categouryId.substring(0, categouryId.length - 1)
            }
        }else if (subCategouryList.size == 0){
            txt_show_selected.text="All Crimes"
        }
    }

    /**
     * Builds the start calendar: fills the weekday legend, sets a 21 month range from ten months
     * before to ten after the current month, scrolls to date_from's month or the current one, and
     * installs the day binder and header listener. A date outside that range cannot be shown.
     */
    private fun startcalenderView() {
        today = LocalDate.now()
        val daysOfWeek = daysOfWeekFromLocale()
        run {
            // Each legend child is cast to TextView and takes the weekday at its index; the end
            // calendar writes the same legend.
            legendLayout.children.forEachIndexed { index, view ->
                (view as TextView).apply {
                    text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH)

                    setTextColorRes(R.color.sun_mon)
                }
            }
        }

        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)
        exOneCalendar.setup(firstMonth, lastMonth, daysOfWeek.first())
        if (date_from.length > 0){
            var s= date_from

            val list = s.split("-")

            val month = YearMonth.parse(list[0]+"-"+list[1])
            exOneCalendar.scrollToMonth(YearMonth.parse(month.toString()))
        }else{
            exOneCalendar.scrollToMonth(currentMonth)
        }


        // A container can be reused for another day, so each bind sets the text, colour and
        // background it needs.
        this.exOneCalendar.dayBinder = object : DayBinder<StartCalenderDayViewContainer> {
            override fun create(view: View) = StartCalenderDayViewContainer(this@MapFilterActivity,view)

            override fun bind(container: StartCalenderDayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                textView.text = day.date.dayOfMonth.toString()
                // Only days of the shown month are drawn; leading and trailing days of the
                // neighbouring months are hidden.
                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.makeVisible()

                    // Branches are tested in order, so when the selected day is today the selected
                    // branch wins.
                    when (day.date) {

                        selectedDate -> {
                            // After a preset the start is taken as is. pickedByHand is false when
                            // the day already equals date_from, as after getpastDate, so the
                            // preset highlight and duration stay; any other day clears them and
                            // recomputes the day count.
                            if(flagdiffstatus){

                                val pickedByHand = selectedDate.toString() != date_from
                                calenderdate= selectedDate.toString()
                                date_from= calenderdate
                                Log.e("date_from",date_from)
                                textView.setTextColorRes(R.color.colorWhite)
                                textView.setBackgroundResource(R.drawable.example_1_selected_bg)
                                val dtf = DateTimeFormatter.ofPattern("dd MMM yyyy")
                                val dataout: String = dtf.format(selectedDate)
                                val dtdays = DateTimeFormatter.ofPattern("EEEE")
                                val dataouts: String = dtdays.format(selectedDate)
                                daysTextView1.text=dataouts

                                if (pickedByHand) {
                                    this@MapFilterActivity.setInActiveTextBackGround()
                                    duration= ""
                                }
                                txt_start_date.text=dataout
                                if (pickedByHand) {
                                    this@MapFilterActivity.getDiffrenceBetweenDate(txt_start_date.text.toString(),txt_end_date.text.toString())
                                }
                                Log.v("outputDateStr3",""+dataout)

                                Log.v("startdate",""+dataout)

                                // The first bind leaves the panel open; later binds of the
                                // selected day close it.
                                if (flagcalender) {
                                    rl_startDate_calender.visibility = View.GONE
                                }
                                flagcalender=true
                                calenderClick=true


                            }else
                            {
                                // Without a preset the start must not lie after selectedDate1;
                                // both are split into year, month and day from their ISO strings.
                                if (selectedDate1.toString().length > 0 ) {
                                    var s= selectedDate.toString()
                                    val st = StringTokenizer(s, "-")
                                    val year = st.nextToken()
                                    val mm = st.nextToken()
                                    val dd = st.nextToken()

                                    var s1= selectedDate1.toString()
                                    val st1 = StringTokenizer(s1, "-")
                                    val year1 = st1.nextToken()
                                    val mm1 = st1.nextToken()
                                    val dd1 = st1.nextToken()

                                    // the start date must not lie after the end date
                                    var dateValidate= (mm.toInt() < mm1.toInt() && year.toInt() < year1.toInt() ||
                                            (mm1.toInt()==mm.toInt() && year1.toInt()==mm.toInt() && dd.toInt() <= dd1.toInt()) || (year.toInt() < year1.toInt() || mm.toInt() < mm1.toInt() && year.toInt() <= year1.toInt() ||
                                            ( year.toInt() <= year1.toInt() && mm.toInt() <= mm1.toInt() && dd.toInt() <= dd1.toInt() )))

                                    // Example: a start in an earlier year passes through the year
                                    // < year1 term whatever its month and day, and a start equal
                                    // to the end passes through the last term.
                                    if (dateValidate) {
                                        val pickedByHand = selectedDate.toString() != date_from
                                        calenderdate = selectedDate.toString()
                                        date_from = calenderdate
                                        Log.e("date_from",date_from)

                                        textView.setTextColorRes(R.color.colorWhite)

                                        textView.setBackgroundResource(R.drawable.example_1_selected_bg)
                                        val dtf = DateTimeFormatter.ofPattern("dd MMM yyyy")
                                        val dataout: String = dtf.format(selectedDate)

                                        val dtdays = DateTimeFormatter.ofPattern("EEEE")
                                        val dataouts: String = dtdays.format(selectedDate)
                                        daysTextView1.text = dataouts
                                        if (pickedByHand) {
                                            this@MapFilterActivity.setInActiveTextBackGround()

                                           duration=""
                                        }


                                        txt_start_date.text = dataout
                                        if(pickedByHand) {
                                            this@MapFilterActivity.getDiffrenceBetweenDate(
                                                txt_start_date.text.toString(),
                                                txt_end_date.text.toString()
                                            )
                                        }

                                        Log.v("outputDateStr3",""+dataout)

                                        Log.v("startdate",""+dataout)

                                        if (flagcalender) {
                                            rl_startDate_calender.visibility = View.GONE
                                        }
                                        flagcalender=true
                                        calenderClick=true
                                    } else {
                                        // A rejected start leaves date_from and the start labels
                                        // unchanged and only shows the toast.
                                        Toast.makeText(
                                            this@MapFilterActivity,
                                            "End date must be greater than start date",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                }

                            }


                        }
                        // Today gets its own background when it is not the selected day.
                        today -> {
                            Log.e("date_from",date_from)

                            textView.setTextColorRes(R.color.colorWhite)
                            textView.setBackgroundResource(R.drawable.example_1_today_bg)

                            val dtdays = DateTimeFormatter.ofPattern("EEEE")
                            val dataouts: String = dtdays.format(today)

                            val dtf = DateTimeFormatter.ofPattern("dd MMM yyyy")
                            val dataout: String = dtf.format(today)

                        }
                        else -> {
                            Log.e("date_from",date_from)

                            // Clearing the background removes a highlight left by a reused
                            // container.
                            textView.setTextColorRes(R.color.calenderDefaultColor)
                            textView.background = null
                        }

                    }
                } else {
                    textView.makeInVisible()
                }
            }
        }

        // With six rows the calendar shows whole months, so the header names that month; otherwise
        // it spans the first to last visible date and can name two months or two years.
        this.exOneCalendar.monthScrollListener = { it ->
            if (this.exOneCalendar.maxRowCount == 6) {
                exOneYearText.text =   it.yearMonth.year.toString()
                exOneMonthText.text = monthTitleFormatter.format(it.yearMonth).toUpperCase(Locale.ENGLISH)
            } else {
                val firstDate =  it.weekDays.first().first().date
                val lastDate =    it.weekDays.last().last().date
                if (firstDate.yearMonth == lastDate.yearMonth) {
                    exOneYearText.text = firstDate.yearMonth.year.toString()
                    exOneMonthText.text = monthTitleFormatter.format(firstDate).toUpperCase(Locale.ENGLISH)
                } else {
                    exOneMonthText.text =  "${monthTitleFormatter.format(firstDate)} - ${monthTitleFormatter.format(lastDate).toUpperCase(Locale.ENGLISH)}"
                    if (firstDate.year == lastDate.year) {
                        exOneYearText.text = firstDate.yearMonth.year.toString()
                    } else {
                        exOneYearText.text = "${firstDate.yearMonth.year} - ${lastDate.yearMonth.year}"
                    }
                }
            }
        }


    }

    /**
     * Builds the end calendar like startcalenderView, around date_to. Only the emptiness of dateTo
     * is checked; the values parsed come from the date_to and date_from fields, so with a
     * non-empty dateTo, date_from must hold a yyyy-MM-dd date or LocalDate.parse throws.
     */
    private fun endcalenderView(dateTo:String,dateFrom:String) {

        if(dateTo==""){
            today1 = LocalDate.now()

        }else{
            today1 = LocalDate.now()

            selectedDate1 = LocalDate.parse(date_to)
            // Seeds the start date that the end binder checks against.
            calenderdate= LocalDate.parse(date_from).toString()
        }

        val daysOfWeek = daysOfWeekFromLocale()
        run {
            legendLayout.children.forEachIndexed { index, view ->
                (view as TextView).apply {
                    text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH)

                    setTextColorRes(R.color.sun_mon)
                }
            }
        }

        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)
        exOneCalendar1.setup(firstMonth, lastMonth, daysOfWeek.first())
        if (date_to.length > 0){
            var s= date_to

            val list = s.split("-")

            val month = YearMonth.parse(list[0]+"-"+list[1])
            exOneCalendar1.scrollToMonth(YearMonth.parse(month.toString()))
        }else{
            exOneCalendar1.scrollToMonth(currentMonth)
        }

        this.exOneCalendar1.dayBinder = object : DayBinder<EndCalenderDayViewContainer> {
            override fun create(view: View) = EndCalenderDayViewContainer(this@MapFilterActivity,view)

            override fun bind(container: EndCalenderDayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                textView.text = day.date.dayOfMonth.toString()
                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.makeVisible()
                    // Binding any current-month end day turns off the preset pass, so later start
                    // binds go through the order check.
                    flagdiffstatus=false

                    when (day.date) {
                        selectedDate1 -> {

                            // With no start date known the end day is neither checked nor
                            // highlighted.
                            if (this@MapFilterActivity.calenderdate.length > 0) {
                                var s= calenderdate.toString()
                                val st = StringTokenizer(s, "-")
                                val year = st.nextToken()
                                val mm = st.nextToken()
                                val dd = st.nextToken()

                                var s1= selectedDate1.toString()
                                val st1 = StringTokenizer(s1, "-")
                                val year1 = st1.nextToken()
                                val mm1 = st1.nextToken()
                                val dd1 = st1.nextToken()

                                // the start date must not lie after the end date
                                var dateValidate= (mm.toInt() < mm1.toInt() && year.toInt() < year1.toInt() ||
                                        (mm1.toInt()==mm.toInt() && year1.toInt()==mm.toInt() && dd.toInt() <= dd1.toInt()) || (year.toInt() < year1.toInt() || mm.toInt() < mm1.toInt() && year.toInt() <= year1.toInt() ||
                                        ( year.toInt() <= year1.toInt() && mm.toInt() <= mm1.toInt() && dd.toInt() <= dd1.toInt() )))

                                // Same order rule as the start calendar, here with the known start
                                // calenderdate against the selected end.
                                if (dateValidate) {
                                    // pickedByHand is false when the day already equals date_to,
                                    // as after setCurrentDate or a preset, so those keep the
                                    // preset highlight and duration.
                                    val pickedByHand = selectedDate1.toString() != date_to
                                    calenderdate1 = selectedDate1.toString()
                                    date_to = calenderdate1

                                    textView.setTextColorRes(R.color.colorWhite)
                                    textView.setBackgroundResource(R.drawable.example_1_selected_bg)
                                    val dtf = DateTimeFormatter.ofPattern("dd MMM yyyy")
                                    val dataout: String = dtf.format(selectedDate1)

                                    val dtdays = DateTimeFormatter.ofPattern("EEEE")
                                    val dataouts: String = dtdays.format(selectedDate1)
                                    daysTextView2.text=dataouts

                                    if (pickedByHand) {
                                        setInActiveTextBackGround()
                                        duration=""
                                    }
                                    txt_end_date.text = dataout

                                    if (pickedByHand) getDiffrenceBetweenDate(
                                        txt_start_date.text.toString(),
                                        txt_end_date.text.toString()
                                    )

                                    // As on the start side, the first bind leaves the end panel
                                    // open and later binds close it.
                                    if (flagcalender1) {
                                        rl_endDate_map.visibility = View.GONE
                                    }
                                    flagcalender1=true
                                    calenderClick1 =true


                                } else {
                                    // A rejected end leaves date_to and the end labels unchanged.
                                    Toast.makeText(
                                        this@MapFilterActivity,
                                        "End date must be greater than start date",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        // Today gets its own background when it is not the selected end day.
                        today1 -> {

                            textView.setTextColorRes(R.color.colorWhite)
                            textView.setBackgroundResource(R.drawable.example_1_today_bg)
                            val dtdays = DateTimeFormatter.ofPattern("dd MMM yyyy")
                            val dataouts: String = dtdays.format(today1)

                            val dtf = DateTimeFormatter.ofPattern("EEEE")
                            val dataout: String = dtf.format(today1)


                        }
                        else -> {
                            textView.setTextColorRes(R.color.calenderDefaultColor)
                            textView.background = null
                        }
                    }
                } else {
                    textView.makeInVisible()
                }
            }
        }

        // Same header rule as the start calendar, written to the end calendar's month and year
        // texts.
        this.exOneCalendar1.monthScrollListener = { it ->
             if (this.exOneCalendar1.maxRowCount == 6) {
                exOneYearText1.text =   it.yearMonth.year.toString()
                exOneMonthText1.text = monthTitleFormatter1.format(it.yearMonth).toUpperCase(Locale.ENGLISH)
            } else {
                val firstDate =  it.weekDays.first().first().date
                val lastDate =    it.weekDays.last().last().date
                if (firstDate.yearMonth == lastDate.yearMonth) {
                    exOneYearText1.text = firstDate.yearMonth.year.toString()
                    exOneMonthText1.text = monthTitleFormatter1.format(firstDate).toUpperCase(Locale.ENGLISH)
                } else {
                    exOneMonthText1.text =  "${monthTitleFormatter1.format(firstDate)} - ${monthTitleFormatter1.format(lastDate).toUpperCase(Locale.ENGLISH)}"
                    if (firstDate.year == lastDate.year) {
                        exOneYearText1.text = firstDate.yearMonth.year.toString()
                    } else {
                        exOneYearText1.text = "${firstDate.yearMonth.year} - ${lastDate.yearMonth.year}"
                    }
                }
            }
        }
    }

    /**
     * Shows a modal message that touches outside do not close; OK sets the start selection back to
     * today and asks the start calendar to rebind that date, which runs the selected-day branch of
     * its binder.
     */
    fun futueDateDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)
        dialog.findViewById<TextView>(R.id.msg).text = "Date cannot be in the future"
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.ok).setOnClickListener {
            this.selectedDate=LocalDate.now()
            this.exOneCalendar.notifyDateChanged(LocalDate.now())

            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Same dialog for the end calendar: OK sets selectedDate1 to today and rebinds that date in
     * the end calendar.
     */
    fun futueDateDialog1() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)
        dialog.findViewById<TextView>(R.id.msg).text = "Date cannot be in the future"
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.ok).setOnClickListener {

            this.selectedDate1=LocalDate.now()

            this.exOneCalendar1.notifyDateChanged(LocalDate.now())
            dialog.dismiss()
        }
        dialog.show()
    }

}
