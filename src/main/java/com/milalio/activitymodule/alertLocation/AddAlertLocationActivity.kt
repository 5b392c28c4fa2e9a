/*
 * Lets the user pick a place on a map for a crime alert, choose an alert radius and push and email
 * toggles, and submit the alert to the server. onCreate builds the camera-idle listener, then
 * initView sets up the seek bar, asks for the current location, loads the map asynchronously and
 * reads the auth token. Three sources write the chosen place into latitude1, longitude1, street,
 * suburb and the address field: reverse geocoding when the camera stops, the place autocomplete
 * result, and a fast current-location fix. The latest write wins. Save validates the form, rejects
 * a title already in loctitlelist and sends the data through AlertLocationPresenter. The
 * presenter's replies come back through the callback methods, which either finish with a result or
 * allow saving again.
 */
package com.milalio.activitymodule.alertLocation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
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
import com.google.android.gms.maps.model.CameraPosition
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
 * As OnMapReadyCallback it receives the map in onMapReady, as the click listener it handles every
 * view passed to setOnClicks, and as AlerLocationCallBack it receives the presenter's replies and
 * loader requests.
 */
class AddAlertLocationActivity : BaseActivity(), OnMapReadyCallback, View.OnClickListener, ApiCallBackInterFace.AlerLocationCallBack {

    lateinit var mMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    /**
     * Alert radius in whole kilometres, taken from the seek bar's left thumb and sent to the API
     * as a string.
     */
    var radious = 5
    /**
     * Built in configureCameraIdle and attached to the map in onMapReady, so it must exist before
     * the map becomes ready.
     */
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null
    private var latlang: LatLng?=null
    /**
     * Result of the duplicate-title check in aleartApiCall. True means the typed title is already
     * in loctitlelist.
     */
    private var boolname = false
    lateinit var samLocationRequestService: SamLocationRequestService
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Coordinates that get saved. They stay null until the camera-idle geocode, the autocomplete
     * result or a location fix sets them.
     */
    var latitude1: Double?=null
    var longitude1: Double?=null
    private var lat = ""
    private var lng = ""
    lateinit var validation: Validation
    private var userId = ""
    private var token = ""
    private var resutText: TextView? = null
    private var pushnoti = true
    private var emailnoti = true
    /**
     * String form of pushnoti ("1" on, "0" off) as the API expects it. emailnoti_Alert mirrors
     * emailnoti the same way.
     */
    private var pushnoti_Alert = "1"
    private var street = ""
    private var suburb = ""
    private var emailnoti_Alert = "1"
    lateinit var loctitlelist: ArrayList<String>
    private var name=""
    private var country = ""
    private var AUTOCOMPLETE_REQUEST_CODE = 3
    private var flagsave = true
    lateinit var parentView: ScrollView
    lateinit var mView: View
    /**
     * Last camera zoom truncated to an integer. It starts at -1 so the first camera change always
     * records a value.
     */
    private var currentZoom = -1   //flage for save current zoom



    /** Intialization  of activity*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_alert_lcation)
        // This must run before initView, because initView requests the map and onMapReady attaches
        // the listener built here.
        configureCameraIdle()
        initView()

    }

    /** initialization of google map */
    private fun forMapSetup() {
        // The location request starts before the map exists. If a fix arrives first,
        // showDefaultLocation returns early, and onMapReady later replays the stored coordinates.
        checkLocation()
        mapFragment = supportFragmentManager.findFragmentById(R.id.fallasMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    /** initialization of UI components */
    private fun initView(){
        // The launching intent must carry this list of existing alert titles. The cast does not
        // accept a missing extra.
        loctitlelist =intent.getStringArrayListExtra("loctitlelist") as ArrayList<String>
        // A Scroller, horizontal scrolling and a scrolling movement method let a long address
        // scroll sideways in one line instead of wrapping.
        address.setScroller(Scroller(this))
        address.setHorizontallyScrolling(true)
        address.movementMethod = ScrollingMovementMethod()
        seekBarProcess()
        forMapSetup()
        val strData = dataManager.userInfo
        validation = Validation(this)
        val obj= Gson().fromJson(strData,UserInfoBean::class.java
        ) as UserInfoBean
        // The user info is stored as JSON. authToken must be present, because the non-null
        // assertion throws otherwise.
        token=obj.data.userDetails.authToken!!
        btn_cancel.visibility=View.VISIBLE
        tv_add_edit_location.text = "Add Alert Locations"
        description()
        // Every listed view routes taps to onClick. onClick has no branch for btn_delete, so its
        // taps match no case.
        setOnClicks(iv_back, iv_toggle1, iv_toggle2, btn_cancel, address, btn_save, btn_delete, iv_current)

    }

    /** set description */
    private fun description() {
        val builder = SpannableStringBuilder()
        val Desc1 = SpannableString("Receive push notifications of crimes around this location. Push notification  must be enabled in ")
        builder.append(Desc1)
        val Desc2 = SpannableString("Push Notifications.")
        // Only the second part is bold. The span covers it from index 0 to its full length before
        // it is appended to the builder.
        Desc2.setSpan(StyleSpan(Typeface.BOLD), 0, Desc2.length, 0)
        builder.append(Desc2)
        txt_short_description.text = builder

    }

    /** seekbar process for set crime radious */
    private fun seekBarProcess() {
        // The seek bar spans 5 to 10 km. radious starts at the 5 km floor, where the thumb starts.
        val floatmax: Float = "10".toFloat()!!
        val floatmin: Float = "5".toFloat()!!
        seekbar_distance.setValue(floatmin, floatmax)
        val format = NumberFormat.getNumberInstance(Locale.US)
        seekbar_distance.leftSeekBar.setIndicatorText(format.format(floatmin) + "km")
        // radious is still 5 here, so the first branch places the thumb at 5. A value below the
        // floor, for example 3, would put the thumb at 5 while radious stays 3 until the user
        // drags.
        val value: Float = radious.toString().toFloat()
        if (radious >= 5) {
            seekbar_distance.setValue(value, floatmax)
            seekbar_distance.leftSeekBar.setIndicatorText(format.format(value) + "km")
        } else {
            seekbar_distance.setValue(floatmin, floatmax)
            seekbar_distance.leftSeekBar.setIndicatorText(format.format(floatmin) + "km")

        }
        seekbar_distance.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // toInt truncates, so a thumb at 7.8 gives radious 7 and the indicator shows
                // "7km".
                radious = leftValue.toInt()
                view.leftSeekBar.setIndicatorText("$radious" + "km")
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }
        })
    }

    /** operation using click listener */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back,R.id.btn_cancel ->{
                onBackPressed()
            }
            R.id.address ->{
                // Utility.flaglist stops a second tap from opening the place picker twice. It is
                // cleared before launching, restored when there is no connection, and reset in
                // onResume after returning.
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    if (Utility.checkInternetConnection(AddAlertLocationActivity@this)) {
                        Utility.placePicker(AddAlertLocationActivity@ this)
                    } else {
                        Utility.flaglist = true
                        Utility.showInetnetAlert(AddAlertLocationActivity@ this)
                    }
                }
            }
            R.id.iv_current ->{//Current location
                fastCurrentLocation()
            }
            R.id.btn_save -> {
                // Without a connection the save is not attempted and the flagsave state is left
                // unchanged.
                if (Utility.checkInternetConnection(this)) {
                    // flagsave blocks a second submit while a request is in flight. It is cleared
                    // before the call, and set again on a duplicate name, a non-success reply or an
                    // API error.
                    if (flagsave){
                        aleartApiCall()
                    }

                    } else {
                        Utility.showInetnetAlert(this)
                    }
            }

            R.id.iv_toggle1 ->//Toogle push notification
            {
                // Each toggle flips its boolean, its "0"/"1" API string and its switch image
                // together, so the three always agree.
                if (pushnoti) {
                pushnoti = false
                pushnoti_Alert = "0"
                iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
            } else {
                pushnoti_Alert = "1"
                pushnoti = true
                iv_toggle1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))

            }

            }
            R.id.iv_toggle2 -> //Toogle Email notification
            {
                if (emailnoti) {
                    emailnoti = false
                    iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off))
                    emailnoti_Alert = "0"
                } else {
                    emailnoti = true
                    iv_toggle2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on))
                    emailnoti_Alert = "1"
                }

            }

        }
    }

    /** Add alert api call*/

    private fun aleartApiCall(){
        val strData = dataManager.userInfo
        val obj= Gson().fromJson(strData,UserInfoBean::class.java
        ) as UserInfoBean
        // The token is read again from stored user info on every save instead of reusing the value
        // from initView.
        token=obj.data.userDetails.authToken!!
        // Title is checked before address. If either check fails, nothing is sent and flagsave
        // keeps its value.
        if (validation.isTitleNameValid(titlename)){
            if (validation.isAddressValid(address)) {
                if (loctitlelist!=null && loctitlelist.size>0){
                for (i in 0..loctitlelist.size-1){
                    // The comparison is exact and case-sensitive, so "Home" does not match "home".
                    // The loop stops at the first match.
                    if (loctitlelist.get(i).equals(titlename.text.toString())){
                        boolname=true
                        break

                    }else{
                        boolname=false
                    }
                }}
                if (!boolname){
                    flagsave=false
                    // The order of arguments must match the presenter's parameters. Coordinates
                    // and radius go as strings, and userId is sent as held in the field.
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
                }else{
                    flagsave=true
                    Toast.makeText(this, "Location name already exist", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    private fun setOnClicks(vararg views: View) {
        views.forEach {
            it.setOnClickListener(this@AddAlertLocationActivity)
        }
    }


    override fun onSucessOfClearList(response: String) {

    }

    /** Parsing of api response */
    override fun onSuccesPushAlert(response: String) {
        // getString throws if "status" or "message" is missing, so the reply must be JSON with
        // both keys.
        val respObj = JSONObject(response)
        val status = respObj.getString("status")
        val message = respObj.getString("message")
        if (status=="success"){
            // The caller gets result code 10001. The intent only names AlertLocationActivity and
            // carries no extras.
            this.setResult(10001, Intent(this, AlertLocationActivity::class.java))
            finish()
        } else {
            flagsave = true
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onSuccesDeleteAlert(response: String) {
    }


    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onApiErrorResponse(errorData: String) {
        flagsave=true
        // The error body must be a JSON object with a "message" key.
        val respObj = JSONObject(errorData)
        val message = respObj.getString("message")
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // On success the place's address and coordinates are stored and the camera moves there.
        // When the camera then stops, the camera-idle listener replaces the address text with the
        // geocoder's line for the same point.
        if (requestCode == Utility.AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val selectedPlace = Autocomplete.getPlaceFromIntent(data!!)
                    Log.d("AddressIs",""+selectedPlace.address)
                    address.setText(selectedPlace.address)
                    this@AddAlertLocationActivity.latlang = selectedPlace.latLng
                    latitude1 = latlang!!.latitude
                    longitude1 = latlang!!.longitude
                    val latLong: LatLng? = selectedPlace.latLng
                    if (latLong != null) {
                        showDefaultLocation(latLong)
                    }
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    val status = Autocomplete.getStatusFromIntent(data!!)

                }

            }
        }

        // After the GPS-enable dialog from GpsUtils returns, the location fetch is retried, but
        // only if location permission is granted.
        if (requestCode==GpsUtils.GPS_REQUEST){
            if (Utility.MyLocationPermitted(this)) {

                fastCurrentLocation()
            }


        }



        // For this request code the returned extras are only logged.
        if(requestCode==105){
            if(data!=null){
                val extras: Bundle = data.extras!!
                Log.e("resultImg", "data" + extras.get("dataItem"))
                val extras_position: Bundle = data.extras!!
                Log.e("resultImg", "data" + extras_position.get("position"))

            }
        }


    }

    /* Manipulates the map once available.
  * This callback is triggered when the map is ready to be used.
  */

    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        mMap.setOnCameraIdleListener(onCameraIdleListener)

        // The map's built-in zoom buttons are hidden.
        mMap!!.getUiSettings().setZoomControlsEnabled(false)

        // The user cannot zoom out beyond level 4.
        googleMap.setMinZoomPreference(4f)
        mapScrollable()
        // This replays coordinates that were set before the map was ready, such as an early
        // location fix.
        if (latitude1 != null && longitude1 != null) showDefaultLocation(LatLng(latitude1!!, longitude1!!))
        googleMap.setOnCameraChangeListener(object: GoogleMap.OnCameraChangeListener{
            override fun onCameraChange(position: CameraPosition?) {
                // The float zoom is compared with the stored integer. At zoom 15.5 the stored
                // value becomes 15, and every later change at 15.5 differs from 15.0, so the
                // assignment and log repeat.
                if (position!!.zoom!=currentZoom.toFloat()){
                    currentZoom = position.zoom.toInt()
                    Log.v("currentZoom",""+currentZoom)
                }

            }

        })
    }

    /* Keeps the parent ScrollView from intercepting touches on the map overlay */
    private fun mapScrollable() {
        mView = findViewById(R.id.v_)
        parentView = findViewById(R.id.parentView)
        mView.setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Without this, the parent ScrollView would take vertical drags on the map overlay
                // and scroll the page instead of panning the map.
                parentView.requestDisallowInterceptTouchEvent(true)
                println("mView touch")
                // The touch is passed on to the overlay view's own handling. A null view counts as
                // consumed.
                return if (v != null) v.onTouchEvent(event) else true
            }
        })
    }

    /** For fetching current address name and set value to autocomplete */
    private fun configureCameraIdle() {
        onCameraIdleListener =object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                // The camera target is the point at the centre of the map, which is what gets
                // reverse geocoded.
                val latLng = mMap.getCameraPosition().target
                val geocoder = Geocoder(this@AddAlertLocationActivity)

                try {
                    // Geocoding runs synchronously on the main thread and asks for at most one
                    // result. IOException, for example with no network, is caught and only
                    // printed.
                    val addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                    if (addressList != null && addressList.size > 0) {

                        val fullAddress = addressList[0].getAddressLine(0)
                        // This local variable hides the country field, so this listener never
                        // updates the field.
                        val country:String
                        if (addressList!!.get(0).countryName != null){
                            country = addressList!!.get(0).countryName
                            // All three branches store the same values. They differ only in the
                            // order in which the address text is set.
                            if (fullAddress.length!=0 && country.length!=0){
                                address!!.setText(fullAddress)
                                if (addressList!!.get(0).subAdminArea != null){
                                    // suburb and street are only overwritten when the new address
                                    // has them. Otherwise they keep the previous place's values.
                                    suburb =  addressList!!.get(0).subAdminArea.toString()
                                }

                                if (addressList!!.get(0).subLocality != null){
                                    street = addressList!!.get(0).subLocality.toString()
                                }

                                // The saved coordinates come from the geocoded address, not the
                                // camera target, so they may differ slightly from the map centre.
                                latitude1 = addressList!!.get(0).latitude
                                longitude1 = addressList!!.get(0).longitude

                            }else {
                            if (addressList!!.get(0).subAdminArea != null){
                                suburb =  addressList!!.get(0).subAdminArea.toString()
                            }

                            if (addressList!!.get(0).subLocality != null){
                                street = addressList!!.get(0).subLocality.toString()
                            }

                            latitude1 = addressList!!.get(0).latitude
                            longitude1 = addressList!!.get(0).longitude
                            address!!.setText(fullAddress)

                        }
                        }
                        else{
                            if (addressList!!.get(0).subAdminArea != null){
                            suburb =  addressList!!.get(0).subAdminArea.toString()
                        }

                            if (addressList!!.get(0).subLocality != null){
                                street = addressList!!.get(0).subLocality.toString()
                            }

                            latitude1 = addressList!!.get(0).latitude
                            longitude1 = addressList!!.get(0).longitude
                            address!!.setText(fullAddress)
                        }

                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

    }

    /***
     * show default location for camera
     */
    private fun showDefaultLocation(location: LatLng) {


        // mMap is lateinit, so this guard ignores calls made before onMapReady.
        if (!::mMap.isInitialized) return
        // The camera jumps to zoom 14 and then animates to 15.5. The maximum zoom is also capped
        // at 15.5 from then on.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14f))


        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.5f ))
        mMap.setMaxZoomPreference(15.5f)

    }


    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    /* Fetching of fast current location*/


    private fun fastCurrentLocation() {
            // A new service and listener are created and stored in the field on every call.
            samLocationRequestService = SamLocationRequestService(this, object : SamLocationRequestService.SamLocationListener {
                override fun onLocationUpdate(location: Location, address: Address) {
                    try {
                        println("onLocationUpdate" + address.adminArea)
                        val loc = LatLng(address.latitude, address.longitude)

                        latitude1 = address.latitude
                        longitude1 = address.longitude
                        // getCountry geocodes the fix and moves the camera. The next line then
                        // moves it to the raw fix again.
                        getCountry()
                        showDefaultLocation(loc)
                    } catch (e: Exception) {
                        // Failures while handling a location update are ignored
                    }


                }

            }, 10)

    }

    /**
     * Reverse geocodes latitude1 and longitude1 to fill country, suburb, street and the address
     * text, then moves the camera there. Both coordinates must be non-null before it is called.
     */
    private fun getCountry(){
        val geocoder = Geocoder(this@AddAlertLocationActivity)

        try {
            val addressList = geocoder.getFromLocation(latitude1!!, longitude1!!, 1)
            if (addressList != null && addressList.size > 0) {

                val fullAddress = addressList[0].getAddressLine(0)
                if (addressList!!.get(0).countryName != null){
                    country = addressList!!.get(0).countryName
                }

                if (addressList!!.get(0).subAdminArea != null){
                    suburb =  addressList!!.get(0).subAdminArea.toString()
                }

                if (addressList!!.get(0).subLocality != null){
                    street = addressList!!.get(0).subLocality.toString()
                }

                latitude1 = addressList!!.get(0).latitude
                longitude1 = addressList!!.get(0).longitude
                // latlang is rebuilt from the geocoded coordinates so the camera centres on the
                // resolved address.
                latlang = LatLng(latitude1!!,longitude1!!)
                address.setText(fullAddress)

                showDefaultLocation(latlang!!)
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }
    }

    /* Check if location is permitted and enabled */
    private fun checkLocation() {
        val locationManager =  getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // When GPS is off, the enable dialog is shown. The retry happens in onActivityResult under
        // GpsUtils.GPS_REQUEST, not here.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showAlertLocation()
        }else{
            if (Utility.MyLocationPermitted(this)) {

                fastCurrentLocation()
            }

        }


    }

    /* Show alert for enabe location service */
    private fun showAlertLocation(){
        GpsUtils(this).turnGPSOn(object : GpsUtils.onGpsListener {

            // The status callback does nothing. Any follow-up depends on onActivityResult.
            override fun gpsStatus(isGPSEnable: Boolean) {


            }
        })
    }



    override fun onResume() {
        super.onResume()
        // This runs when returning from the place picker or on first start, so the address field
        // can open the picker again.
        Utility.flaglist=true
    }

}
