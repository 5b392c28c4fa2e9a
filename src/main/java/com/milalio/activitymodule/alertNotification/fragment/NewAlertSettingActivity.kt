/*
 * Shows a user's push-alert settings as on/off switches and a distance seek bar, lets the user
 * change and save them, and lists saved alert locations with add, edit and clear actions. onCreate
 * first forces the switches on, then inItView asks for the user's profile and location list; a
 * successful profile reply in onSuccessUserDetails overwrites the switches and radius, and a list
 * reply in onSuccesPushAlert rebuilds the adapter. Each switch is held twice, as a Boolean for
 * toggling and a "1"/"0" string for sending, and the handlers update both together with its icon.
 * Saving passes the strings and radius to PushAlertPresenter; on a success reply the values are
 * cached in dataManager and the screen closes.
 */
package com.milalio.activitymodule.alertNotification.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.alertLocation.AddAlertLocationActivity
import com.milalio.activitymodule.alertLocation.AlertLocation
import com.milalio.activitymodule.alertLocation.AlertLocationAdapter
import com.milalio.activitymodule.alertLocation.AlertLocationListModel
import com.milalio.activitymodule.alertLocation.AlertLocationPresenter
import com.milalio.activitymodule.alertLocation.EditAlertLocationActivity
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.pushnotification.presenter.PushAlertPresenter
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Passes itself to each presenter as the callback, so every reply and error for profile, location
 * list, clear and save requests comes back through the overrides below.
 */
class NewAlertSettingActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.AlerLocationCallBack, AlertLocationAdapter.UpdateLocation,
    ApiCallBackInterFace.PushAlertCallBack, ApiCallBackInterFace.LogoutCallBack {
    /**
     * Boolean switch states; allpush is recomputed from nearBy, alertbool, newMsg and newFollowr
     * after each of those is toggled, while suspecious is not part of that check.
     */
    private var allpush = false
    private var nearBy = false
    private var alertbool = false
    private var newMsg = false
    private var newFollowr = false
    private var suspecious = false
    /**
     * Nearby-alert radius in whole kilometres, shown as "<n>km" on the seek bar's left thumb and
     * sent as a string on save.
     */
    var radious = 0
    /**
     * Set in inItView from the cached user JSON; its pushAlertSettingID is what the save request
     * sends.
     */
    lateinit var userInfo: UserInfoBean
    /**
     * Only assigned in getLocalData, so reading it before a successful profile reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileModel: ProfileModel
    private var token = ""
    /**
     * String forms of the switches, always "1" or "0", which are what aleartApiCall sends and what
     * the save reply caches.
     */
    private var suspecious_Alert = "0"
    private var alertloc_Alert = "0"
    private var allpush_Alert = "0"
    private var nearBy_Alert = "0"
    private var newMsg_Alert = "0"
    private var newFollower_Alert = "0"
    lateinit var alertLocationAdapter: AlertLocationAdapter
    /**
     * Holds the parsed alert locations; editLocation indexes into it by adapter position, so it
     * must match what the adapter shows.
     */
    lateinit var alertlist: ArrayList<AlertLocation>
    /**
     * Titles of alertlist in the same order, handed to the add and edit screens.
     */
    lateinit var loctitlelist: ArrayList<String>
    /**
     * Profile reply after null replacement, kept from the last successful user-details response.
     */
    private var responsedata = ""
    private var flagsave = true

    /**
     * intialProcess must run before inItView: it sets the default all-on state, and the profile
     * reply requested in inItView can then replace it with the stored values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_alert_setting)
        intialProcess()
        inItView()
    }

    /**
     * Order matters here: token must be set before any request, and setAdapter binds the adapter
     * to alertlist, which starts empty and is replaced when the list reply arrives.
     */
    private fun inItView() {
        alertlist = ArrayList()
        loctitlelist = ArrayList()
        userInfo =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken
        // The clear-list row is hidden only when the caller passes "size" as 0; without the extra
        // it stays visible.
        if (intent.hasExtra("size")) {
            if (intent.getIntExtra("size", 0) == 0) {
                findViewById<LinearLayout>(R.id.ll_clbtn).visibility = View.GONE
            }
        }
        // Asks for the user's profile so the switches and radius can reflect the stored settings.
        getUserInfoApiCalling()

        // btn_add_location is passed twice; registering the same listener again has no further
        // effect.
        setOnClicks(
            findViewById<ImageView>(R.id.iv_back),
            findViewById<ImageView>(R.id.allpushnoti),
            findViewById<ImageView>(R.id.iv_nearByCrime),
            findViewById<ImageView>(R.id.iv_suspious_activity_nearby),
            findViewById<ImageView>(R.id.iv_new_direct_message),
            findViewById<ImageView>(R.id.iv_new_follower),
            findViewById<AppCompatButton>(R.id.txt_cancel),
            findViewById<AppCompatButton>(R.id.txt_save),
            findViewById<AppCompatButton>(R.id.btn_add_location),
            findViewById<TextView>(R.id.btn_clear_list),
            findViewById<ImageView>(R.id.iv_alert_noti),
            findViewById<AppCompatButton>(R.id.btn_add_location)

        )
        setListData()
        setAdapter()
        // Runs after the profile request has been sent, so radious may still be 0 here and the bar
        // then starts at the 5 km default.
        seekBarProcess()
    }

    /**
     * Default state shown before the profile reply: five switches on with matching "1" strings.
     * suspecious and its icon are left untouched, so that switch stays at false and "0".
     */
    private fun intialProcess() {
        allpush = true
        newMsg = true
        newFollowr = true
        nearBy = true
        alertbool = true
        allpush_Alert = "1"
        nearBy_Alert = "1"
        newMsg_Alert = "1"
        alertloc_Alert = "1"
        newFollower_Alert = "1"
        findViewById<TextView>(R.id.main_noti).text =
            resources.getString(R.string.push_notifications_are_on)
        findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.switch_on
            )
        )
        findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.switch_on
            )
        )
        findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.switch_on
            )
        )
        findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(

            ContextCompat.getDrawable(
                this,
                R.drawable.switch_on
            )
        )
        findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(

            ContextCompat.getDrawable(
                this,
                R.drawable.switch_on
            )
        )
    }

    /**
     * Re-reads the cached user JSON to refresh token, then requests the profile only when a
     * connection is available; offline, an alert is shown and the switches keep their defaults.
     */
    fun getUserInfoApiCalling() {//GET SAVED USER INFO FROM SHARE PREFERENCES
        val userInfo =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken
        if (Utility.checkInternetConnection(this)) {
            val profilepresenter = ProfilePresenter(this, this)
            profilepresenter.getUserDetails(token)
        } else Utility.showInetnetAlert(this)
    }

    /**
     * Copies each stored setting onto a switch: exactly "1" means on, and any other value,
     * including "" or "0", turns that switch off. The !! chains throw NullPointerException if
     * data, userDetails or pushAlertSettings is absent.
     */
    private fun getLocalData(response: String) {
        profileModel =
            Gson().fromJson(response, ProfileModel::class.java)
        // The master switch follows the stored pushAlert value directly here rather than being
        // derived from the child switches.
        if (profileModel.data!!.userDetails!!.pushAlert == "1") {
            allpush_Alert = "1"
            allpush = true
            findViewById<TextView>(R.id.main_noti).text =
                resources.getString(R.string.push_notifications_are_on)
            findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            allpush_Alert = "0"
            allpush = false
            findViewById<TextView>(R.id.main_noti).text = resources.getString(
                R.string.push_notifications_are_off
            )
            findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }

        if (profileModel.data!!.userDetails!!.pushAlertSettings!!.nearCrimeAlert == "1") {
            nearBy_Alert = "1"
            nearBy = true
            findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            nearBy_Alert = "0"
            nearBy = false
            findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }
        if (profileModel.data!!.userDetails!!.pushAlertSettings!!.savedLocationAlert == "1") {
            alertloc_Alert = "1"
            alertbool = true
            findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            alertloc_Alert = "0"
            alertbool = false
            findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }
        if (profileModel.data!!.userDetails!!.pushAlertSettings!!.suspiciousActivityAlert == "1") {
            suspecious_Alert = "1"
            suspecious = true
            findViewById<ImageView>(R.id.iv_suspious_activity_nearby).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            suspecious = false
            suspecious_Alert = "0"
            findViewById<ImageView>(R.id.iv_suspious_activity_nearby).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }
        if (profileModel.data!!.userDetails!!.pushAlertSettings!!.newMessageAlert == "1") {
            newMsg_Alert = "1"
            newMsg = true
            findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            newMsg_Alert = "0"
            newMsg = false
            findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }
        if (profileModel.data!!.userDetails!!.pushAlertSettings!!.newFollowersAlert == "1") {
            newFollower_Alert = "1"
            newFollowr = true
            findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_on
                )
            )
        } else {
            newFollower_Alert = "0"
            newFollowr = false
            findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.switch_off
                )
            )
        }
        // nearAlertRadius must be an integer string: "7" gives 7, while "" or "7.5" makes toInt
        // throw NumberFormatException.
        radious =
            profileModel.data!!.userDetails!!.pushAlertSettings!!.nearAlertRadius!!.toInt()
        // Sets the bar from the stored radius, which can override the default position set in
        // seekBarProcess if this reply arrives later.
        findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.leftSeekBar.setIndicatorText(
            radious.toString() + "km"
        )
        findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.setValue(radious.toFloat())
    }

    /**
     * Sets the seek bar's starting position and listens for changes; only the left thumb's value
     * is ever read back into radious.
     */
    private fun seekBarProcess() {
        //initialize seek bar values
        var initialrightvalue = "10".toFloat()
        // Right thumb always starts at 10; left starts at 5 when no radius of at least 1 is known
        // yet.
        var initialleftvalue = "5".toFloat()
        //Indicator
        val formatter = NumberFormat
            .getNumberInstance(Locale.US)
        // Int to Float via a string round trip, e.g. 7 becomes 7.0f.
        val left_val = radious.toString().toFloat()
        // US number formatting drops the trailing ".0", so a radius of 7 shows as "7km" and the 5
        // km default shows as "5km".
        if (radious >= 1) {
            findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.setValue(
                left_val,
                initialrightvalue
            )
            findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.leftSeekBar.setIndicatorText(
                formatter.format(left_val) + "km"
            )
        } else {
            findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.setValue(
                initialleftvalue,
                initialrightvalue
            )
            findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.leftSeekBar.setIndicatorText(
                formatter.format(initialleftvalue) + "km"
            )
        }

        // The chosen radius lives only in radious until Save is pressed; leaving the screen
        // without saving discards it.
        findViewById<RangeSeekBar>(R.id.seekbar_distance)!!.setOnRangeChangedListener(object :
            OnRangeChangedListener {

            override fun onRangeChanged(
                view: RangeSeekBar,
                left: Float, right: Float,
                isFromUser: Boolean
            ) {
                // toInt truncates, so a left value of 6.8 gives 6; both the label and radious use
                // the truncated value.
                val distance = left.toInt()
                view.leftSeekBar.setIndicatorText("$distance" + "km")
                radious = distance
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }
        })

    }

    /**
     * Creates a fresh adapter over the current alertlist object each call; onSuccesPushAlert
     * relies on this after replacing the list.
     */
    private fun setAdapter() {
        val llm = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_location).layoutManager = llm
        alertLocationAdapter = AlertLocationAdapter(this, alertlist, this)
        findViewById<RecyclerView>(R.id.recyclerView_location).adapter = alertLocationAdapter
    }

    /**
     * Builds the token again from the cached user JSON and requests the alert-location list; the
     * reply is parsed in onSuccesPushAlert.
     */
    private fun setListData() {
        val userInfo =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        val token = userInfo.data.userDetails.authToken
        val presenter = AlertLocationPresenter(this, this)
        presenter.alertLocationListApi(token)
    }

    /**
     * Every view shares the single onClick below, which branches on view id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }


    /**
     * v!! throws if called with null. Each child toggle flips its Boolean and string together,
     * swaps its icon and then recomputes the master switch.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Sends the existing titles to the add screen; the list is refreshed by onResume when
            // this screen returns to the front.
            R.id.btn_add_location -> {
                val intent =
                    Intent(this, AddAlertLocationActivity::class.java).putStringArrayListExtra(
                        "loctitlelist",
                        loctitlelist
                    )
                startActivityForResult(intent, 10001)
            }
            // Clearing needs a connection; the result arrives in onSucessOfClearList.
            R.id.btn_clear_list -> {
                if (Utility.checkInternetConnection(this)) {
                    clearAlertList()
                } else {
                    Utility.showInetnetAlert(this)
                }

            }
            // Saved-location alerts switch; toggling changes only local state until Save is
            // pressed.
            R.id.iv_alert_noti -> {
                if (alertbool) {
                    alertbool = false
                    alertloc_Alert = "0"
                    findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    alertloc_Alert = "1"
                    alertbool = true
                    findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                }
                // Master stays on while any of the four child flags is on. Example: with only
                // alertbool on, turning it off makes all four false, so the master switch and its
                // text turn off.
                if (nearBy || alertbool || newMsg || newFollowr) {
                    allpush = true
                    allpush_Alert = "1"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_on
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                } else {

                    allpush = false
                    allpush_Alert = "0"
                    findViewById<TextView>(R.id.main_noti).text =
                        resources.getString(R.string.push_notifications_are_off)
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                }
            }

            // Turning nearby-crime off leaves the suspicious-activity switch as it is.
            R.id.iv_nearByCrime -> {
                if (nearBy) {
                    nearBy = false
                    nearBy_Alert = "0"
                    findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    nearBy_Alert = "1"
                    nearBy = true
                    findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                }

                // Same master recomputation as for the saved-location switch.
                if (nearBy || alertbool || newMsg || newFollowr) {
                    allpush = true
                    allpush_Alert = "1"
                    findViewById<TextView>(R.id.main_noti).text =
                        resources.getString(R.string.push_notifications_are_on)
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )

                } else {
                    allpush = false
                    allpush_Alert = "0"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_off
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )

                }
            }
            // Direct-message alerts switch, with the same toggle and master recomputation pattern.
            R.id.iv_new_direct_message -> {
                if (newMsg) {
                    newMsg = false
                    newMsg_Alert = "0"
                    findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    newMsg_Alert = "1"
                    newMsg = true
                    findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                }
                if (nearBy || alertbool || newMsg || newFollowr) {
                    allpush = true
                    allpush_Alert = "1"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_on
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                } else {
                    allpush = false
                    allpush_Alert = "0"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_off
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                }

            }
            // New-follower alerts switch, with the same toggle and master recomputation pattern.
            R.id.iv_new_follower -> {
                if (newFollowr) {
                    newFollowr = false
                    newFollower_Alert = "0"
                    findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    newFollower_Alert = "1"
                    newFollowr = true
                    findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                }
                if (nearBy || alertbool || newMsg || newFollowr) {
                    allpush = true
                    allpush_Alert = "1"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_on
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                } else {
                    allpush = false
                    allpush_Alert = "0"
                    findViewById<TextView>(R.id.main_noti).text = resources.getString(
                        R.string.push_notifications_are_off
                    )
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                }
            }
            // Sends the current string states and radius; the setting id comes from the cached
            // user info, not from profileModel.
            R.id.txt_save -> {
                if (Utility.checkInternetConnection(this)) {
                    aleartApiCall(
                        userInfo.data.userDetails.pushAlertSettings.pushAlertSettingID, nearBy_Alert,
                        suspecious_Alert,
                        newMsg_Alert,
                        newFollower_Alert,
                        radious.toString(),
                        token
                    )
                } else Utility.showInetnetAlert(this)
            }
            // Unlike the other child switches, this toggle never touches the master switch.
            R.id.iv_suspious_activity_nearby -> {

                if (suspecious) {
                    suspecious = false
                    suspecious_Alert = "0"
                    findViewById<ImageView>(R.id.iv_suspious_activity_nearby).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                } else {
                    // suspicious-activity alerts can only be switched on while nearby-crime alerts are on
                    if (nearBy) {
                        suspecious_Alert = "1"
                        suspecious = true
                        findViewById<ImageView>(R.id.iv_suspious_activity_nearby).setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.switch_on
                            )
                        )
                    }
                }
            }
            R.id.txt_cancel, R.id.iv_back -> {
                onBackPressed()
            }
            // Master off clears all six flags and strings, including suspicious; master on sets
            // five back to on but leaves suspecious unchanged, so after an off-then-on cycle it
            // stays off.
            R.id.allpushnoti -> {
                if (allpush) {
                    allpush = false
                    newMsg = false
                    newFollowr = false
                    nearBy = false
                    alertbool = false
                    suspecious = false
                    suspecious_Alert = "0"
                    alertloc_Alert = "0"
                    allpush_Alert = "0"
                    nearBy_Alert = "0"
                    newMsg_Alert = "0"
                    newFollower_Alert = "0"
                    findViewById<TextView>(R.id.main_noti).text =
                        resources.getString(R.string.push_notifications_are_off)
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                    findViewById<ImageView>(R.id.iv_suspious_activity_nearby).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                    findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                    findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                    findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )
                    findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_off
                        )
                    )

                } else {
                    allpush = true
                    newMsg = true
                    newFollowr = true
                    nearBy = true
                    alertbool = true
                    allpush_Alert = "1"
                    nearBy_Alert = "1"
                    newMsg_Alert = "1"
                    alertloc_Alert = "1"
                    newFollower_Alert = "1"
                    findViewById<TextView>(R.id.main_noti).text =
                        resources.getString(R.string.push_notifications_are_on)
                    findViewById<ImageView>(R.id.allpushnoti).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                    findViewById<ImageView>(R.id.iv_alert_noti).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                    findViewById<ImageView>(R.id.iv_nearByCrime).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                    findViewById<ImageView>(R.id.iv_new_direct_message).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )
                    findViewById<ImageView>(R.id.iv_new_follower).setImageDrawable(

                        ContextCompat.getDrawable(
                            this,
                            R.drawable.switch_on
                        )
                    )

                }
            }
        }
    }

    /**
     * Sends the clear request with the stored token; connectivity is checked by the caller in
     * onClick.
     */
    private fun clearAlertList() {
        val presenter = AlertLocationPresenter(this, this)
        presenter.deleAlertList(token)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Reloads the location list each time the screen comes to the front, including right after
     * onCreate, so the first launch sends two list requests.
     */
    override fun onResume() {
        super.onResume()
        setListData()
    }

    /**
     * The parameters shadow the fields of the same names, so nearBy_Alert, suspecious, newMsg,
     * radious and token inside refer to the arguments, while alertloc_Alert and allpush_Alert are
     * read from the fields.
     */
    fun aleartApiCall(
        id: String, nearBy_Alert: String, suspecious: String, newMsg: String, newFollower: String,
        radious: String, token: String
    ) {
        val profilepresenter = PushAlertPresenter(this, this)
        profilepresenter.pushAlertApiCalling(
            id,
            nearBy_Alert,
            suspecious,
            newMsg,
            newFollower,
            radious,
            alertloc_Alert,
            allpush_Alert,
            token
        )
    }

    /**
     * JSONObject and getString throw JSONException if the body is not JSON or lacks "status" or
     * "message". Only a "success" status updates the switches.
     */
    override fun onSuccessUserDetails(response: String) {
        val reader = JSONObject(response)
        val status = reader.getString("status")
        val message = reader.getString("message")
        // null values are turned into empty strings before parsing
        responsedata = Utility.replaceJsonNulls(response)
        if (status == "success") {
            getLocalData(responsedata)
        }
    }

    override fun onFaqSuccess(response: String) {
        TODO("not implemented")
    }

    /**
     * Save reply: on "success" the message is toasted, the settings are cached and the screen
     * closes; other statuses leave the screen open with no message.
     */
    override fun onSuccesPushAlertList(response: String) {
        val reader = JSONObject(response)
        val status = reader.getString("status")
        val message = reader.getString("message")
        if (status == "success") {
            Toast.makeText(
                this,
                "" + message,
                Toast.LENGTH_SHORT
            ).show()
            // Comma-joined cache string in fixed order nearby, suspicious, message, follower,
            // radius; e.g. "1","0","1","1" with radius 7 gives "1,0,1,1,7". The saved-location and
            // master values are not included.
            val newstatus =
                "${nearBy_Alert},${suspecious_Alert},${newMsg_Alert},${newFollower_Alert},${radious}"
            dataManager.setPushSttingStatus(newstatus)
            onBackPressed()
        }
    }

    /**
     * Location-list reply: the JSON is parsed as an AlertLocationListModel and the lists are
     * rebuilt only when status is "success".
     */
    override fun onSuccesPushAlert(response: String) {
        val reader = JSONObject(response)
        val status = reader.getString("status")
        val message = reader.getString("message")
        val responseData = Utility.replaceJsonNulls(response)
        if (status == "success") {
            alertlist.clear()
            loctitlelist.clear()
            val data1 = reader.getString("data")
            val userInfo = Gson().fromJson(
                responseData, AlertLocationListModel::class.java
            )
            // alertlist now refers to the parsed list rather than the object the current adapter
            // was built with, so setAdapter below binds a new adapter to it.
            alertlist = userInfo.data!!.alertLocations
            // Keeps loctitlelist in the same order as alertlist; for an empty list the range 0..-1
            // is empty and no titles are added.
            for (i in 0..(alertlist.size) - 1) {
                loctitlelist.add(alertlist[i].locationTitle.toString())

            }
            setAdapter()
        }
    }

    override fun onSuccesDeleteAlert(response: String) {
    }

    /**
     * Clear-list reply: on "success" the message is toasted and the screen closes; otherwise
     * nothing happens.
     */
    override fun onSucessOfClearList(response: String) {
        val reader = JSONObject(response)
        val status = reader.getString("status")
        val message = reader.getString("message")
        if (status == "success") {
            Toast.makeText(
                this, message,
                Toast.LENGTH_LONG
            ).show()
            onBackPressed()
        }

    }

    override fun onLogoutSuccess(response: JsonObject) {

    }


    /**
     * Forwards to the loader helpers from BaseActivity.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Matches the error text exactly: the two known messages log the user out with code "1" or
     * "2", and any other text is shown in a long toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        if ("User is inactive" == Errorresponse) {
            dataManager.logout(this, "1")

        } else if ("Your token has been expired" == Errorresponse) {
            dataManager.logout(this, "2")
        } else {
            Toast.makeText(
                this, Errorresponse,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Copies the selected location's fields into extras for the edit screen; position must be a
     * valid index into alertlist, and changes show up through the onResume reload.
     */
    override fun editLocation(position: Int) {
        val intent = Intent(this, EditAlertLocationActivity::class.java)
        intent.putExtra("userId", alertlist[position].alertLocationID)
        intent.putExtra("name", alertlist[position].locationTitle)
        intent.putExtra("addres", alertlist[position].address)
        intent.putExtra("pushAlert", alertlist[position].locationPushAlertStatus)
        intent.putExtra("radious", alertlist[position].locationRadius)
        intent.putExtra("emailAlert", alertlist[position].locationEmailAlertStatus)
        intent.putExtra("lat", alertlist[position].locationLatitude)
        intent.putExtra("lng", alertlist[position].locationLongitude)
        intent.putStringArrayListExtra(
            "loctitlelist",
            loctitlelist
        )
        startActivity(intent)
    }

}
