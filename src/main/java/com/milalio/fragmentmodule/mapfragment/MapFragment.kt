/*
 * Shows crime reports as clustered pins on a Google map, centred on the device location or on a
 * place picked from an autocomplete search. onCreateView requests the map asynchronously and
 * onMapReady stores it, while init wires up the connectivity monitor, the buttons and the
 * suggestion list. A location fix or a chosen place goes through showMarkerPin, which sends the
 * centre, token and filter values to MApPresenters. onSuccessOfMapApi parses the reply into
 * mapPinsList, multipleMarkers turns it into jittered ClusterDataItem objects, and
 * setUpClusterManager draws them. latitude1, longitude1 and the four filter fields are shared
 * state, reused by every later pin request, including those made after the filter screen or a
 * report deletion returns.
 */
package com.milalio.fragmentmodule.mapfragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidstudy.networkmanager.Monitor
import com.androidstudy.networkmanager.Tovuti
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.mapFilter.presenter.MApPresenters
import com.milalio.activitymodule.mapFilter.presenter.MapFilterActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.fragmentmodule.mapfragment.clusterRenderer.MarkerClusterRenderer
import com.milalio.fragmentmodule.mapfragment.model.ClusterDataItem
import com.milalio.helper.AppConstants
import com.milalio.helper.CustomManageDialog
import com.milalio.helper.GpsUtils
import com.milalio.helper.Utility
import com.milalio.searchprocess.PlacesAutoCompleteAdapter
import com.gardelia.ui.bottom_tabbar.stream_tab.MapPointerModal
import com.entire.sammalik.samlocationandgeocoding.SamLocationRequestService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as its own map callback, click handler, pin-request callback, place-suggestion listener
 * and report-detail listener, so every asynchronous result comes back into methods of this same
 * instance.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback, View.OnClickListener,
    ApiCallBackInterFace.ShowMapPins, PlacesAutoCompleteAdapter.ClickListener,
    OnReportDetailOpenListener {

    /**
     * Auth token read from the stored user info in showMarkerPin. Requests issued from
     * onActivityResult reuse it, so it stays empty until showMarkerPin has run at least once.
     */
    private var token = ""
    /**
     * True only until the first camera change, when the minimum zoom gets locked.
     */
    var changeInZoom = true
    var mAutoCompleteAdapter: PlacesAutoCompleteAdapter? = null
    lateinit var googleMap: GoogleMap
    lateinit var latLng: LatLng
    private var isShowSearchBar: Boolean = false
    /**
     * Source of the Gaussian jitter added to each pin position in createMarker.
     */
    private val r = Random()
    lateinit var samLocationRequestService: SamLocationRequestService
    /**
     * Centre used for pin requests and passed to the filter screen. It is set from a location fix,
     * a picked place or the geocoder result, and is 0.0 before any of these.
     */
    private var latitude1: Double = 0.0
    var longitude1: Double = 0.0
    /**
     * Rebuilt from scratch by every multipleMarkers call and then handed to the cluster manager.
     */
    lateinit var mapMarkerList: ArrayList<ClusterDataItem>
    private var zoomLevle = 12f
    var mapInitialized = false
    lateinit var clusterManager: ClusterManager<ClusterDataItem>
    lateinit var cRender: DefaultClusterRenderer<ClusterDataItem>
    /**
     * Cleared once the user picks a searched place, so a later reconnect no longer pulls the map
     * back to the device location.
     */
    private var flaglocation = true
    /**
     * Lets the "No crime found" dialog show once. It is set to true again whenever a new filter
     * comes back from the filter screen.
     */
    private var flagpop = true
    private var TP: MarkerOptions? = null
    /**
     * Filter values sent with each pin request. They are empty strings until the filter screen
     * returns, and are then copied from dataManager.getFilterData().
     */
    private var categouryId = ""
    private var date_from = ""
    private var date_to = ""
    private var duration = ""
    /**
     * Time stamp, in SystemClock.elapsedRealtime milliseconds, of the last accepted tap on the
     * filter button.
     */
    var mLastClickTime: Long = 0
    private lateinit var mapPinsList: ArrayList<MapPointerModal.Data.Report>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        // The map is a child fragment of this layout. getMapAsync calls onMapReady later, so
        // googleMap stays uninitialized until then.
        var fragmentMap = childFragmentManager.findFragmentById(R.id.fallasMap) as SupportMapFragment?
        fragmentMap?.getMapAsync(this)
        return view
    }

    override fun hideLoader1() {}


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init relies on requireView, so it runs here rather than in onCreateView, where getView
        // still returns null.
        init()
    }


    override fun onResume() {
        super.onResume()
    }

    private fun init() {
        // Fires on connectivity changes. With a connection it triggers a location check, unless a
        // searched place has replaced the device location; without a connection it shows the
        // no-internet alert.
        Tovuti.from(mActivity).monitor(object : Monitor.ConnectivityListener {
            override fun onConnectivityChanged(
                connectionType: Int, isConnected: Boolean, isFast: Boolean
            ) {
                if (isConnected) {
                    if (flaglocation) {
                        checkLocation()
                    }
                } else {
                    Utility.showInetnetAlert(mActivity!!)
                }
            }
        })
        mapPinsList = ArrayList()
        val Iv_search = requireView().findViewById<ImageView>(R.id.iv_search)
        val Iv_current = requireView().findViewById<ImageView>(R.id.iv_current)
        val Iv_Filter_image = requireView().findViewById<ImageView>(R.id.iv_mapFilter)
        val Iv_profile = requireView().findViewById<CircleImageView>(R.id.iv_profile)

        setOnClicks(
            Iv_search,
            Iv_current,
            Iv_Filter_image,
            Iv_profile
        )

        // Typing drives filterTextWatcher, which filters the place suggestions and shows or hides
        // the list below the field.
        requireView().findViewById<EditText>(R.id.place_search)
            .addTextChangedListener(filterTextWatcher)
        mAutoCompleteAdapter = mActivity?.let { PlacesAutoCompleteAdapter(it) }
        mAutoCompleteAdapter?.setClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(mAutoCompleteAdapter)
        mAutoCompleteAdapter?.notifyDataSetChanged()

        // The Done key only hides the keyboard. Choosing a place happens through the adapter's
        // click callback.
        requireView().findViewById<EditText>(R.id.place_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mActivity!!.hideKeyboard()
                        return true
                    }
                    return false
                }

            })

    }


    /**
     * Records the tap time unless the previous accepted tap was less than 600 ms ago. Example:
     * with taps at 1000 and 1400 ms the stored time stays 1000, and a tap at 1700 ms stores 1700.
     */
    fun lastClick() {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
            return
        } else mLastClickTime = SystemClock.elapsedRealtime()

    }


    override fun onClick(view: View) {
        when (view.id) {
            // Tapping this container hides the search bar.
            com.fxn.pix.R.id.container -> {
                requireView().findViewById<LinearLayout>(R.id.lnr_search_bar).visibility = View.GONE
            }
            R.id.iv_search -> {

                // isShowSearchBar mirrors the bar's visibility, so each tap on the search icon
                // toggles the bar.
                if (isShowSearchBar) {
                    isShowSearchBar = false
                    requireView().findViewById<LinearLayout>(R.id.lnr_search_bar).visibility =
                        View.GONE
                } else {
                    isShowSearchBar = true
                    requireView().findViewById<LinearLayout>(R.id.lnr_search_bar).visibility =
                        View.VISIBLE
                }
            }
            R.id.iv_current -> {
                // The button stays disabled until the location callback in fastCurrentLocation
                // re-enables it, which prevents overlapping location requests.
                if (requireView().findViewById<ImageView>(R.id.iv_current) != null) {
                    requireView().findViewById<ImageView>(R.id.iv_current).isEnabled = false
                }
                Utility.lastClick()
                fastCurrentLocation()
            }
            R.id.iv_mapFilter -> {

                // Returns when the last accepted tap was less than 600 ms ago. Otherwise lastClick
                // stores the new time before the filter screen opens.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) return
                lastClick()
                val intent = Intent(mActivity, MapFilterActivity::class.java)
                // The coordinates are sent as strings. The filter screen's result comes back to
                // onActivityResult under request code 100.
                intent.putExtra("latitude", "" + latitude1)
                intent.putExtra("longitude", "" + longitude1)
                startActivityForResult(intent, 100)
            }
            R.id.iv_profile -> {
                Utility.lastClick()
                startActivity(Intent(mActivity, ProfileActivity::class.java))
            }
        }
    }

    private fun setOnClicks(vararg views: View) {
        for (i in views)
            i.setOnClickListener(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Styles the map from the raw resource and turns off the built-in location button, zoom
        // controls, toolbar and compass, so only this layout's own buttons act on the map.
        this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style))
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false)
        this.googleMap.getUiSettings().setZoomControlsEnabled(false)
        this.googleMap.getUiSettings().setMapToolbarEnabled(false)
        this.googleMap.getUiSettings().setRotateGesturesEnabled(true)
        this.googleMap.getUiSettings().setMapToolbarEnabled(false)
        this.googleMap.getUiSettings().isTiltGesturesEnabled = true
        this.googleMap.getUiSettings().setCompassEnabled(false)
        this.googleMap.isBuildingsEnabled = true
        // Lets fastCurrentLocation know the map exists before it calls googleMap.clear.
        mapInitialized = true

        // The first camera change locks the minimum zoom; later changes relax it again
        this.googleMap.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
            // zoomLevle is never changed in this class, so the first camera change sets a minimum
            // zoom of 12 and every later change lowers it back to 2.
            override fun onCameraChange(arg0: CameraPosition?) {
                Log.v("zoomLevel", "" + zoomLevle)
                if (changeInZoom) {
                    Log.v("zoomLevel123", "" + zoomLevle)
                    googleMap.setMinZoomPreference(zoomLevle)
                    changeInZoom = false
                } else {
                    googleMap.setMinZoomPreference(2F)
                }

            }
        })
    }

    private fun showDefaultLocation(latLng: LatLng) {
        // Reapplies the raw map style. setMapStyle returns false when the style cannot be parsed,
        // and that case is only logged.
        val success = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                mActivity,
                R.raw.map_style
            )
        )
        if (!success) {
            Log.e("", "Style parsing failed.")
        }

    }

    fun showMarkerPin(latitude: Double, longitude: Double) {
        // Without either fine or coarse location permission, this returns before moving the camera
        // or requesting any pins.
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Turns on the map's my-location layer, which needs the permission checked above.
        // newLatLng below moves the camera without changing the zoom.
        this.googleMap.isMyLocationEnabled = true
        val mUpdateLatLng = LatLng(latitude, longitude)
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(mUpdateLatLng))


        // The profile is stored once the start's user-details call answers; until then (first start
        // after signing in) the avatar keeps its placeholder.
        if (dataManager.getUserProfileInfo().isNotEmpty()) {
            val loginModel =
                Gson().fromJson(dataManager.getUserProfileInfo(), ProfileModel::class.java)
            val profilePicture = loginModel.data!!.userDetails!!.profilePicture
            Glide.with(this)
                .load(profilePicture)
                .placeholder(R.drawable.ic_annonymus)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_profile))
        }
        // The token comes from a separate stored user-info JSON. The !! calls throw if that JSON
        // lacks data or userDetails.
        val userprofileInfo =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userprofileInfo.data!!.userDetails!!.authToken
        // Latitude and longitude are sent as strings, together with the current filter values. The
        // reply arrives in onSuccessOfMapApi or onApiErrorResponse.
        if (Utility.checkInternetConnection(mActivity!!)) {

            MApPresenters(mActivity!!, this).setPinsOnMap(
                token, "" + latitude,
                "" + longitude, duration, date_from, date_to, categouryId
            )
        } else {
            Utility.showInetnetAlert(mActivity!!)
        }

    }

    /**
     * JSONObject throws JSONException on a malformed body, and getString throws when status or
     * message is missing.
     */
    @Throws(JSONException::class)
    override fun onSuccessOfMapApi(response: String) {
        Log.v("response", "" + response)
        // Clearing the map and the list first means that a non-success status or an empty report
        // list leaves no old pins drawn.
        googleMap.clear()
        mapPinsList.clear()

        val jsowjg = JSONObject(response)
        val status = jsowjg.getString("status")
        val string = jsowjg.getString("message")
        // Every JSON null value in the body becomes an empty string before Gson
        // parsing, so nullable JSON fields reach MapPointerModal as "" instead of null. status and
        // message were already read from the unmodified response above.
        val res = Utility.replaceJsonNulls(response)


        // Any status other than exactly "success" stops here, leaving the cleared map empty.
        if (status.equals("success")) {
            val loginModel =
                Gson().fromJson(res, MapPointerModal::class.java)
            // With no reports, mapPinsList stays the empty list cleared above. multipleMarkers
            // still runs and builds an empty cluster set.
            if (loginModel.data!!.reports.size != 0) {
                mapPinsList = loginModel.data.reports
            } else {

                // flagpop makes the dialog appear for the first empty result only. Later empty
                // results stay silent until a new filter resets the flag.
                if (flagpop) {
                    flagpop = false
                    val showCustomDialog = CustomManageDialog()
                    showCustomDialog.ManageDialog(
                        context!!,
                        "No crime found",
                        object : CustomManageDialog.DialogButtonClicklistener {

                            override fun getButtonClick(yes: String) {

                            }
                        },
                        false
                    )
                }

            }
            multipleMarkers()
        }
    }


    private fun multipleMarkers() {
        mapMarkerList = ArrayList()
        // For an empty list the range is 0..-1, which has no elements, so no marker is created.
        for (i in 0..(mapPinsList.size - 1)) {

            val startValue = mapPinsList.get(i)
            val crimename = startValue.categoryName
            val latitude = startValue.latitude
            val longitude = startValue.longitude
            val crime_type = startValue.crime_type
            val crimedate = startValue.date
            val crimeid = startValue.reportID
            val time = startValue.time
            // The index i is passed through as adpo, so each cluster item keeps its position in
            // mapPinsList.
            createMarker(latitude, longitude, crimename, i, crime_type, crimedate, crimeid, time)
        }
        setUpClusterManager()

    }

    private fun createMarker(
        latitude: String,
        longitude: String,
        crimename: String?,
        adpo: Int,
        crime_type: String?,
        crimedate: String,
        crimeid: String,
        time: String
    ) {
        // Small random jitter so reports at the same spot don't overlap exactly
        val lat: Double = latitude.toDouble() + r.nextGaussian() * 0.00003
        // The jitter has a standard deviation of 0.00003 degrees, which is about 3.3 m in
        // latitude. Two reports at identical coordinates therefore end up a few metres apart.
        val lng: Double = longitude.toDouble() + r.nextGaussian() * 0.00003

        val startValue = LatLng(lat, lng)

        // crimename and crime_type must be non-null here, or the !! conversions throw.
        mapMarkerList.add(
            ClusterDataItem(
                startValue,
                crimename!!,
                R.drawable.ic_orange_map_ico,
                crimedate,
                time,
                crimeid,
                crime_type!!,
                adpo
            )
        )


    }

    private fun setUpClusterManager() {
        // A fresh ClusterManager is built for each pin reply, so items from the previous reply are
        // not carried over.
        clusterManager = ClusterManager(mActivity, googleMap)
        clusterManager.clearItems()
        // The renderer receives this fragment, which implements OnReportDetailOpenListener.
        // onReportDetailclicked then opens the detail screen for a result.
        val cRender: DefaultClusterRenderer<ClusterDataItem> =
            MarkerClusterRenderer(
                mActivity!!,
                googleMap,
                clusterManager,
                this
            )
        clusterManager.renderer = cRender
        clusterManager.addItems(mapMarkerList)
        // cluster() groups the added items and draws them through the renderer.
        clusterManager.cluster()
    }

    override fun onApiErrorResponse(Errorresponse: String) {
        // Only these two exact messages log the user out, each passing its own code to logout. Any
        // other error text is shown as a toast.
        if ("User is inactive".equals(Errorresponse)) {
            dataManager.logout(mActivity!!, "1")


        } else if ("Your token has been expired".equals(Errorresponse)) {
            dataManager.logout(mActivity!!, "2")
        } else {
            Toast.makeText(mActivity!!, Errorresponse, Toast.LENGTH_SHORT).show()
        }

    }

    override fun showLoader1() {}


    private fun fastCurrentLocation() {
        // googleMap is lateinit, so clear is only called once onMapReady has set it.
        if (mapInitialized) googleMap.clear()
        samLocationRequestService =
            SamLocationRequestService(
                mActivity!!,
                object : SamLocationRequestService.SamLocationListener {
                    override fun onLocationUpdate(location: Location, address: Address) {

                        try {
                            println("onLocationUpdate" + address.adminArea)
                            // Uses the coordinates of the returned Address rather than those of
                            // the raw Location.
                            latLng = LatLng(
                                address.latitude,
                                address.longitude
                            )
                            latitude1 = address.latitude
                            longitude1 = address.longitude
                            googleMap.clear()

                            // Stores the fix as strings in dataManager before the pins are
                            // requested.
                            dataManager.setLatlong(latitude1.toString(), longitude1.toString())
                            if (latitude1.toString().length != 0 && longitude1.toString().length != 0) {
                                // showMarkerPin moves the camera and requests pins for this
                                // centre. The newLatLngZoom call after it then sets zoom 12 on the
                                // same point.
                                showMarkerPin(latitude1, longitude1)
                                getCountry()
                                googleMap.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        latLng,
                                        12f
                                    )
                                )

                                showDefaultLocation(latLng)
                            }

                        } catch (e: Exception) {
                            // A failure anywhere above is logged, and the button is re-enabled so
                            // the user can try again.
                            Log.e("MapFragment", "Location update failed", e)

                            if (requireView().findViewById<ImageView>(R.id.iv_current) != null) {
                                requireView().findViewById<ImageView>(R.id.iv_current).isEnabled = true
                            }


                        }

                        // Runs after both success and failure, so the current-location button does
                        // not stay disabled once an update arrives.
                        if (requireView().findViewById<ImageView>(R.id.iv_current) != null) {
                            requireView().findViewById<ImageView>(R.id.iv_current).isEnabled = true
                        }
                    }

                },
                10
            )
    }


    private fun getCountry() {
        val geocoder = mActivity?.let { Geocoder(it) }
        val coder = geocoder!!
        // Copies the centre into locals, so the thread queries the coordinates as they were at
        // call time.
        val lat = latitude1
        val lng = longitude1
        // getFromLocation blocks during the lookup, so it runs on a new thread and its result is
        // posted back to the main looper.
        Thread {
            try {
                val p = coder.getFromLocation(
                    lat,
                    lng, 1
                )
                // At most one address is requested. A null or empty result leaves latitude1 and
                // longitude1 unchanged.
                if (p != null && p.size > 0) {
                    Handler(Looper.getMainLooper()).post {
                        // Skips the update if the fragment was removed while the lookup ran.
                        if (isAdded) {
                            latitude1 = p.get(0).latitude
                            longitude1 = p.get(0).longitude
                            showDefaultLocation(LatLng(latitude1, longitude1))
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from autocomplete or from the GPS prompt fetches the current location again,
        // if location permission is granted.
        if (requestCode == Utility.AUTOCOMPLETE_REQUEST_CODE || requestCode == GpsUtils.GPS_REQUEST) {
            if (Utility.MyLocationPermitted(mActivity!!)) {
                requireView().findViewById<ImageView>(R.id.iv_current).isEnabled = false
                fastCurrentLocation()
            }
        }

        // 100 is the request code used when opening MapFilterActivity in onClick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The categouryId extra only decides whether this branch runs. Its value is replaced
            // by the stored filter just below.
            if (data!!.getStringExtra("categouryId") != null) {
                categouryId = data.getStringExtra("categouryId")!!
                // A new filter lets the "No crime found" dialog show again.
                flagpop = true
                val filterDataModal = dataManager.getFilterData()
                Log.v("filterDataModal", "" + filterDataModal)
                categouryId = filterDataModal!!.categouryId.toString()
                date_to = filterDataModal.date_to.toString()
                date_from = filterDataModal.date_from.toString()
                duration = filterDataModal.duration.toString()
                // When the stored filter has neither a latitude nor a longitude, the current
                // location is checked. That check can trigger its own pin request through
                // showMarkerPin.
                if (filterDataModal.latitude.length == 0 && filterDataModal.longitude.length == 0) {
                    checkLocation()
                }
                // Requests pins right away, using the current centre and the new filter values.
                MApPresenters(mActivity!!, this).setPinsOnMap(
                    token, "" + latitude1,
                    "" + longitude1, duration, date_from, date_to, categouryId
                )


            }

        } else if (requestCode == Utility.REPORT_DETAIL_REQUEST_CODE && resultCode == AppConstants.RESULT_DELETE_REPORT) {
            // After a report is deleted in the detail screen, the pins are reloaded with the same
            // centre and filter.
            MApPresenters(mActivity!!, this).setPinsOnMap(
                token, "" + latitude1,
                "" + longitude1, duration, date_from, date_to, categouryId
            )

        }


    }

    private fun checkLocation() {
        // With GPS off, the user is prompted to turn it on. With GPS on but no location
        // permission, nothing happens. onActivityResult handles GpsUtils.GPS_REQUEST by fetching
        // the location if permitted.
        val manager =
            mActivity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (!manager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showAlertLocation()
        } else if (Utility.MyLocationPermitted(mActivity!!)) {
            if (requireView().findViewById<ImageView>(R.id.iv_current) != null) {
                requireView().findViewById<ImageView>(R.id.iv_current).isEnabled = false
            }
            fastCurrentLocation()
        }
    }

    private fun showAlertLocation() {
        val gpsUtils = GpsUtils(mActivity!!)
        // The status callback is empty, so nothing here follows from the user's answer.
        gpsUtils.turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {

            }

        })
    }

    private val filterTextWatcher: TextWatcher = object : TextWatcher {
        public override fun afterTextChanged(s: Editable) {
            // Non-empty text filters the suggestions and shows the list, and empty text hides it.
            // Visibility is only changed when it differs from the wanted state.
            if (!s.toString().equals("")) {
                mAutoCompleteAdapter?.getFilter()?.filter(s.toString())
                if (requireView().findViewById<RecyclerView>(R.id.recyclerView).getVisibility() == View.GONE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .setVisibility(View.VISIBLE)
                }
            } else {
                if (requireView().findViewById<RecyclerView>(R.id.recyclerView).getVisibility() == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .setVisibility(View.GONE)
                }
            }
        }

        public override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Called when a suggestion is chosen in the autocomplete list.
     */
    override fun click(place: Place) {
        Utility.hideKeyboardFrom(
            context as Activity,
            requireView().findViewById<ImageView>(R.id.iv_mapFilter)
        )
        // Stops the connectivity monitor from moving the map back to the device location.
        flaglocation = false
        Log.v("address", "" + place.address)
        // place.latLng must be present, or the !! throws.
        latitude1 = place.latLng!!.latitude
        longitude1 = place.latLng!!.longitude
        val mUpdateLatLng = LatLng(latitude1, longitude1)
        // Zooms to 14 on the chosen place. showMarkerPin below moves to the same point and
        // requests pins there.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUpdateLatLng, 14f))
        Log.v("longitude12", "" + latitude1)
        Log.v("longitude1", "" + longitude1)
        showMarkerPin(place.latLng!!.latitude, place.latLng!!.longitude)

        requireView().findViewById<LinearLayout>(R.id.lnr_search_bar).visibility = View.GONE


    }

    override fun onReportDetailclicked(intent: Intent) {
        // The result comes back to onActivityResult under REPORT_DETAIL_REQUEST_CODE, where a
        // deletion reloads the pins.
        startActivityForResult(intent, Utility.REPORT_DETAIL_REQUEST_CODE, null)
    }


}
