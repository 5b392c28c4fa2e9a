/*
 * Adds or edits one alert location through a form with a title, an address, a radius slider, push
 * and email toggles and a map. An intent with a "name" extra puts the screen in edit mode and
 * loads the stored values; without it the screen is in add mode. The address and the coordinates
 * can come from three sources: a Places autocomplete result, reverse geocoding of the map centre
 * when the camera stops, or a current-location fix. All three write the same fields (latitude1,
 * longitude1, street, suburb and the address text), so the last one to run wins. Saving checks the
 * title for duplicates and sends the data through AlertLocationPresenter. The presenter's
 * callbacks then either finish the screen with a result or let the user save again.
 */
package com.milalio.activitymodule.alertLocation

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Scroller
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.GpsUtils
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.entire.sammalik.samlocationandgeocoding.SamLocationRequestService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.gson.Gson
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import java.io.IOException
import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_edit_alert_lcation.*

import org.json.JSONObject

/**
 * Acts as the map-ready callback, the click handler for the form's views, and the
 * AlerLocationCallBack that AlertLocationPresenter reports to, since the presenter receives this
 * activity as both context and callback.
 */
class EditAlertLocationActivity : BaseActivity(), OnMapReadyCallback, View.OnClickListener,
    ApiCallBackInterFace.AlerLocationCallBack {

    private var fusedLocationClient: FusedLocationProviderClient? = null

    lateinit var mView: View
    lateinit var parentView: ScrollView
    /**
     * Titles of the user's existing locations, read from the "loctitlelist" extra in both modes
     * and used only for the duplicate-name check in aleartApiCall.
     */
    lateinit var loctitlelist: ArrayList<String>
    /**
     * Radius in km sent on save; taken from the intent in edit mode, then set by seekBarProcess
     * and by every later slider change.
     */
    var radious = 0
    private var lat = ""
    private var lng = ""
    /**
     * Filled from the intent only in edit mode, so in add mode the save and delete calls send the
     * empty string.
     */
    private var userId = ""
    private var token = ""
    private var boolname = false
    /**
     * True means add mode (no "name" extra). It picks the header text and decides whether a GPS
     * result triggers a current-location lookup.
     */
    private var checkedit = false
    /**
     * Built by configureCameraIdle and attached to the map in onMapReady, so it must be assigned
     * before the map is ready.
     */
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null
    /**
     * latitude1 and longitude1 are the coordinates sent on save; they stay null until the intent,
     * a place pick, a camera stop or a location fix sets them.
     */
    var latitude1: Double? = null
    var longitude1: Double? = null
    private var pushnoti: Boolean = true
    private var emailnoti: Boolean = true
    /**
     * String form of pushnoti that the API receives ("1" on, "0" off); the toggle handler and
     * updateUi change both together, and emailnoti_Alert mirrors emailnoti the same way.
     */
    private var pushnoti_Alert: String = "1"
    /**
     * street comes from the geocoded subLocality and suburb from subAdminArea; each keeps its
     * previous value when the geocoder returns null for it.
     */
    private var street = ""
    private var suburb = ""
    private var latlang: LatLng? = null
    private var resutText: TextView? = null
    private var emailnoti_Alert: String = "1"
    /**
     * Original title in edit mode and empty in add mode; a title that matches a list entry is only
     * accepted when it equals this value.
     */
    private var name: String = ""
    lateinit var mMap: GoogleMap
    private var country: String = ""
    lateinit var mapFragment: SupportMapFragment
    private var AUTOCOMPLETE_REQUEST_CODE = 3
    lateinit var validation: Validation
    lateinit var samLocationRequestService: SamLocationRequestService
    /**
     * Starts true, so the first Save tap is sent.
     */
    private var flagsave = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before forMapSetup, because the synthetic view references used
        // later resolve against it.
        setContentView(R.layout.activity_edit_alert_lcation)
        forMapSetup()
    }

    /**
     * Creates the camera-idle listener right after requesting the map, so onMapReady finds
     * onCameraIdleListener set when it attaches it, and then fills the form.
     */
    private fun forMapSetup() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.fallasMap) as SupportMapFragment
        mapFragment.getMapAsync(this)
        configureCameraIdle()
        initView()
    }

    /**
     * Edit mode copies the extras into fields and the form. Add mode only sets checkedit. Both
     * modes then set up the slider, the validator, the token and the click handlers.
     */
    private fun initView() {
        if (intent.getStringExtra("name") != null) {
            name = intent.getStringExtra("name") as String
            val addres = intent.getStringExtra("addres")
            val pushAlert = intent.getStringExtra("pushAlert")
            val radious1 = intent.getStringExtra("radious")
            // The radius arrives as a string; "8" becomes 8 here and is applied again to the
            // slider by seekBarProcess below.
            radious = radious1!!.toInt()
            val emailAlert = intent.getStringExtra("emailAlert")
            lat = intent.getStringExtra("lat")!!
            lng = intent.getStringExtra("lng")!!
            userId = intent.getStringExtra("userId")!!
            checkedit = false

            // Runs before seekBarProcess, which resets the slider, so the slider's final position
            // comes from the radious field and not from updateUi.
            updateUi(name, addres, pushAlert, radious.toString(), emailAlert, lat, lng)
        } else {
            checkedit = true
        }


        tv_add_edit_location.setText(if (checkedit) "Add Alert Locations" else "Edit Alert Locations")
        loctitlelist = intent.getStringArrayListExtra("loctitlelist") as ArrayList<String>
        address.setScroller(Scroller(this))
        address.setHorizontallyScrolling(true)
        address.setMovementMethod(ScrollingMovementMethod())
        seekBarProcess()
        validation = Validation(this)
        val userInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        // The auth token is parsed from the stored user-info JSON here and parsed again on each
        // save.
        token = userInfoBean.data.userDetails.authToken
        description()
        // Every listed view sends its taps to onClick, which switches on the view id.
        setOnClicks(
            iv_back,
            iv_toggle1,
            iv_toggle2,
            btn_cancel,
            address,
            btn_save,
            btn_delete,
            iv_current
        )
    }

    /**
     * Builds the hint text with only the closing "Push Notifications." made bold.
     */
    private fun description() {
        val spanTxt = SpannableStringBuilder()
        spanTxt.append(
            SpannableString("Receive push notifications of crimes around this location. Push notification  must be enabled in ")
        )
        val boldTxt = SpannableString("Push Notifications.")
        boldTxt.setSpan(StyleSpan(Typeface.BOLD), 0, boldTxt.length, 0)
        spanTxt.append(boldTxt)
        txt_short_description.text = spanTxt
    }


    /*Set seekbar with custome range between*/
    private fun seekBarProcess() {
        // The slider's range runs from 5 to 10 km; setValue(min, max) puts the left thumb at 5 and
        // the right thumb at 10.
        val minValue = "5".toFloat()
        val maxValue = "10".toFloat()


        seekbar_distance.setValue(minValue, maxValue)
        val nf = NumberFormat.getNumberInstance(Locale.US)
        seekbar_distance.leftSeekBar.setIndicatorText(nf.format(minValue) + "km")
        // If radious is 7, the left thumb goes to 7 and the indicator reads "7km". Below 1, the
        // thumb shows 5 km and radious is set to 5.
        val raduis = radious.toString().toFloat()

        if (radious >= 1) {
            seekbar_distance.setValue(raduis, maxValue)
            seekbar_distance.leftSeekBar.setIndicatorText(nf.format(raduis) + "km")
            radious = raduis.toInt()
        } else {
            seekbar_distance.setValue(minValue, maxValue)
            seekbar_distance.leftSeekBar.setIndicatorText(nf.format(minValue) + "km")
            radious = minValue.toInt()
        }

        seekbar_distance.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // toInt truncates, so a left value of 6.7 gives radious 6 and the label "6km".
                // isFromUser is not checked, so changes made in code also update radious.
                val progress = leftValue.toInt()
                val leftSeekBar = view.leftSeekBar
                leftSeekBar.setIndicatorText(progress.toString() + "km")
                radious = progress
            }

            override fun onStartTrackingTouch(
                view: RangeSeekBar,
                isLeft: Boolean
            ) {
            }

            override fun onStopTrackingTouch(
                view: RangeSeekBar,
                isLeft: Boolean
            ) {
            }
        })

    }


    override fun onClick(v: View) {

        when (v.id) {
            // Utility.flaglist is cleared before the picker opens and set true again in onResume,
            // so a second tap before the user returns does not open another picker.
            R.id.address -> if (Utility.flaglist) {
                Utility.flaglist = false
                Utility.placePicker(this@EditAlertLocationActivity)
            }

            R.id.btn_save -> {
                if (Utility.checkInternetConnection(this)) {
                    // flagsave is cleared while a save request is pending, so repeated taps send
                    // one request. It is set true again on an API error, a non-success status
                    // or a duplicate name.
                    if (flagsave)
                        aleartApiCall()


                } else {
                    Utility.showInetnetAlert(this)
                }

            }
            R.id.btn_cancel -> onBackPressed()

            R.id.iv_back -> onBackPressed()

            // Each toggle flips its boolean, its "1"/"0" string and its switch image together; for
            // example, a push toggle that is on becomes false, "0" and switch_off.
            R.id.iv_toggle1 -> if (pushnoti) {
                pushnoti = false
                pushnoti_Alert = "0"
                iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
            } else {
                pushnoti_Alert = "1"
                pushnoti = true
                iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))
            }

            R.id.iv_toggle2 -> if (emailnoti) {
                emailnoti = false
                iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
                emailnoti_Alert = "0"
            } else {
                emailnoti = true
                iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))
                emailnoti_Alert = "1"
            }

            // Deletion only happens after the user confirms in the dialog.
            R.id.btn_delete -> cancelGigDialog()

            R.id.iv_current -> {
                fastCurrentLocation()
            }
        }
    }

    /**
     * Sends the request only when the title and address pass validation and the title is not taken
     * by another location.
     */
    private fun aleartApiCall() {
        val userInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfoBean.data.userDetails.authToken
        if (validation.isTitleNameValid(titlename) &&
            validation.isAddressValid(address)
        ) {

            // Every title in loctitlelist is compared. A match is rejected unless it
            // equals this location's own original name. With list ["Home"], saving "Home" while
            // editing "Home" is allowed. Renaming "Work" to "Home" is refused.
            boolname = false
            for (loctitle in loctitlelist) {
                if (loctitle == titlename.text.toString()) {
                    if (loctitle != name) {
                        boolname = true
                    }
                }
            }
            if (!boolname) {
                flagsave=false
                // Add and edit both use this call; flagsave stays false until a callback resets it
                // or the screen finishes.
                AlertLocationPresenter(this, this).AddAlertLocationApiCalling(
                    userId,
                    titlename.text.toString(),
                    address.text.toString(),
                    street,
                    suburb,
                    latitude1.toString(),
                    longitude1.toString(),
                    pushnoti_Alert,
                    emailnoti_Alert,
                    radious.toString(),
                    token
                )
            } else {
                flagsave=true
                Toast.makeText(this, "Location name already exist", Toast.LENGTH_LONG).show()

            }

        }

    }

    //Initialize all click listeners
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }


    /**
     * getString throws JSONException if "status" or "message" is missing. On "success" the screen
     * finishes with result code 10001; any other status shows the message and allows another save.
     */
    override fun onSuccesPushAlert(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")


        if (status == "success") {
            val returnIntent = Intent(this, AlertLocationActivity::class.java)
            setResult(10001, returnIntent)
            finish()
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
        } else {
            flagsave = true
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The status is read but not checked: the message is shown and the screen finishes with result
     * 10001 whatever the server returned.
     */
    override fun onSuccesDeleteAlert(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")


        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        val returnIntent = Intent(this, AlertLocationActivity::class.java)
        setResult(10001, returnIntent)
        finish()
    }

    /**
     * showLoader1 and hideLoader1 pass the presenter's loader calls on to BaseActivity's
     * showLoader and hideLoader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Any API error shows the server's message and allows another save.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        val jsonObject = JSONObject(Errorresponse)
        val message = jsonObject.getString("message")
        flagsave=true
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The three request codes are checked one after another, not with else, so each block runs
     * only for its own code.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Utility.AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                // The place's address and coordinates are stored first; moving the camera
                // afterwards fires the camera-idle listener, which may replace them with the
                // geocoder's first result.
                Activity.RESULT_OK -> {
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    Log.d("AddressIs", "" + place.address)
                    address.setText(place.address)
                    latlang = place.latLng
                    this.latitude1 = latlang!!.latitude
                    this.longitude1 = latlang!!.longitude

                    val mlocation = place.latLng
                    if (mlocation != null) {
                        showDefaultLocation(mlocation)
                    }
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    val status = Autocomplete.getStatusFromIntent(data!!)
                }
                RESULT_CANCELED -> {

                }
            }

        }

        // After the GPS dialog returns, add mode fetches the current location if location
        // permission is granted.
        if (requestCode == GpsUtils.GPS_REQUEST && Utility.MyLocationPermitted(this)) {
            if (checkedit) {
                fastCurrentLocation()
            }

        }

        // For request code 105 the extras are only logged.
        if (requestCode == 105) {
            if (data != null) {
                Log.e("resultImg", "data" + data.extras!!.get("dataItem"))
                Log.e("resultImg", "data" + data.extras!!.get("position"))
            }
        }

    }

    /**
     * getCountry needs coordinates; in edit mode they come from the intent, in add mode they are
     * still null and it returns at once.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.setOnCameraIdleListener(onCameraIdleListener)
        getCountry()
        mapScrollable()
    }

    //This Method will help to scroll map area from other view.
    private fun mapScrollable() {
        // Touches on this view go to the view's own onTouchEvent; if v is null, true is returned.
        mView = findViewById(R.id.v_)
        parentView = findViewById<View>(R.id.parentView) as ScrollView
        mView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(
                v: View?,
                event: MotionEvent?
            ): Boolean {
                configureCameraIdle()
                //Disallow ScrollView to intercept touch events.
                parentView.requestDisallowInterceptTouchEvent(true);
                println("mView touch")
                return v?.onTouchEvent(event) ?: true;
            }

        })
    }

    /**
     * The listener reverse-geocodes the camera target to one address and stores that address's
     * coordinates, not the target's. Both branches store the same fields; the early return only
     * keeps the second block from repeating them. An IOException from the geocoder is printed and
     * leaves every field unchanged.
     */
    private fun configureCameraIdle() {
        onCameraIdleListener = GoogleMap.OnCameraIdleListener {
            val latLng = mMap.cameraPosition.target
            val geocoder = Geocoder(this)
            try {
                val addressList: List<Address>? =
                    geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                if (addressList != null && addressList.size > 0) {
                    val locality = addressList[0].getAddressLine(0)
                    val country = addressList[0].countryName
                    if (country != null) {
                        if (!locality.isEmpty() && !country.isEmpty()) {
                            address.setText(locality)
                            latitude1 = addressList[0].latitude
                            longitude1 = addressList[0].longitude

                            if (addressList[0].subAdminArea != null) {
                                suburb = addressList[0].subAdminArea
                            }
                            if (addressList[0].subLocality != null) {
                                street = addressList[0].subLocality
                            }
                            return@OnCameraIdleListener
                        }
                    }
                    address.setText(locality)
                    latitude1= addressList[0].latitude
                    longitude1= addressList[0].longitude

                    if (addressList[0].subAdminArea != null) {
                        suburb = addressList[0].subAdminArea
                    }
                    if (addressList[0].subLocality != null) {
                        street = addressList[0].subLocality
                    }
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }


        }
    }

    /**
     * Jumps to zoom 14 and then animates to 15.5, and keeps later zoom between 5 and 15.5. The
     * move also ends in a camera-idle event, so the address is geocoded again.
     */
    private fun showDefaultLocation(location: LatLng) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14.0f))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.5f))
        mMap.setMinZoomPreference(5.0f)
        mMap.setMaxZoomPreference(15.5f)
    }

    private fun updateUi(
        name: String?,
        addres: String?,
        pushAlert: String?,
        radious: String?,
        emailAlert: String?,
        lat: String?,
        lng: String?
    ) {
        latitude1 = lat!!.toDouble()
        longitude1 = lng!!.toDouble()
        btn_delete.visibility = View.VISIBLE
        btn_cancel.visibility = View.GONE
        hadder.setText("EDIT ALERT LOCATION")
        titlename.setText(name!!.toEditable())
        address.setText(addres!!.toEditable())

        if (pushAlert == "1") {
            pushnoti_Alert = "1"
            pushnoti = true
            iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))
        } else {
            pushnoti_Alert = "0"
            pushnoti = false
            iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
        }
        if (emailAlert == "1") {
            emailnoti = true
            iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))
            emailnoti_Alert = "1"
        } else {
            emailnoti = false
            iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
            emailnoti_Alert = "0"
        }
        // Sets the label from the raw radius string and gives the slider a single value;
        // seekBarProcess later sets both thumbs.
        seekbar_distance.leftSeekBar.setIndicatorText(radious + "km")
        val rad = radious!!.toFloat()
        seekbar_distance.setValue(rad)
    }

    // This extension function helps to convert String to Editable
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    /**
     * Each call builds a new SamLocationRequestService. On an update the coordinates are stored,
     * getCountry geocodes them and moves the camera, and any exception is swallowed.
     */
    private fun fastCurrentLocation() {
        samLocationRequestService =
            SamLocationRequestService(this, object : SamLocationRequestService.SamLocationListener {
                override fun onLocationUpdate(location: Location, address: Address) {
                    try {
                        println("onLocationUpdate" + address.adminArea)
                        val currentLatLng = LatLng(address.latitude, address.longitude)
                        latitude1 = address.latitude
                        longitude1 = address.longitude
                        getCountry()
                        showDefaultLocation(currentLatLng)
                    } catch (e: Exception) {
                    }
                }
            }, 10)
    }

    /**
     * Returns early while either coordinate is null. Otherwise it reverse-geocodes them to one
     * address, replaces the coordinates with that address's own, stores the country, suburb and
     * street, sets the address text and moves the camera there.
     */
    private fun getCountry() {
        if (latitude1 == null || longitude1 == null) return
        val gcd = Geocoder(this)
        try {
            val addresses = gcd.getFromLocation(latitude1!!, longitude1!!, 1)
            if (addresses != null && addresses.size >0) {
                val cityName = addresses[0].getAddressLine(0)
                country = addresses[0].countryName
                latitude1=addresses[0].latitude
                longitude1=addresses[0].longitude
                if (addresses[0].subAdminArea != null) {
                    suburb = addresses[0].subAdminArea
                }
                if (addresses[0].subLocality != null) {
                    street = addresses[0].subLocality
                }
                latitude1=addresses[0].latitude
                longitude1=addresses[0].longitude
                latlang = LatLng(latitude1!!, longitude1!!)
                address.setText(cityName)
                showDefaultLocation(latlang!!)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * If the GPS provider is off, this asks the user to enable it. If GPS is on, location
     * permission is granted and the screen is in add mode, it fetches the current location.
     */
    private fun checkLocation() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showAlertLocation()
        } else if (Utility.MyLocationPermitted(this)) {
            if (checkedit) {
                fastCurrentLocation()
            }

        }
    }

    /**
     * The listener body is empty; the screen acts on the outcome in onActivityResult when
     * requestCode is GpsUtils.GPS_REQUEST.
     */
    private fun showAlertLocation() {
        val gpsUtils = GpsUtils(this)
        gpsUtils.turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
            }
        })
    }


    /* Open delete confirmation dialog*/
    private fun cancelGigDialog() {
        // The dialog fills the screen with a transparent background and is not dismissed by
        // touches outside it.
        val dialog = Dialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(R.layout.other_custom_dialog_view)
        val mMessageTxt = dialog.findViewById<View>(R.id.tvMessages) as TextView
        val mTitle = dialog.findViewById<View>(R.id.tvTitle) as TextView
        mMessageTxt.text = "Are you sure you want to delete this location?"
        val mBtnOk = dialog.findViewById<View>(R.id.tvPopupYes) as TextView
        val mBtnCancel = dialog.findViewById<View>(R.id.tvPopupNo) as TextView
        // The labels are crossed: tvPopupYes shows "Cancel" and only dismisses, while tvPopupNo
        // shows "Yes" and sends the delete request.
        mBtnOk.text = "Cancel"
        mBtnCancel.text = "Yes"
        mBtnOk.setOnClickListener { dialog.dismiss() }
        mBtnCancel.setOnClickListener {
            AlertLocationPresenter(this, this).DeleteAlertLocationApiCalling(userId, token)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Allows the address field to open the place picker again after the user returns from it.
     */
    override fun onResume() {
        super.onResume()
        Utility.flaglist = true

    }

    /**
     * The clear-list callback does nothing on this screen.
     */
    override fun onSucessOfClearList(response: String) {
    }
}
