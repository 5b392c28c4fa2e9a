/*
 * Shows a push notification settings screen with one master switch, five per-alert switches and a
 * distance slider, and saves the choices through a presenter. On creation every switch is first
 * set on, then overwritten from the profile JSON passed in the intent, and the slider is placed
 * from the stored radius. Each switch keeps a Boolean flag and a matching "1"/"0" string; clicks
 * flip both and redraw the switch image, and the strings are what get sent on save. The presenter
 * reports back through the callbacks at the bottom, which store the saved values locally and close
 * the screen, or log out or toast on error.
 */
package com.milalio.activitymodule.pushnotification

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.milalio.R
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.pushnotification.presenter.PushAlertPresenter
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_push_notification.*

import org.json.JSONException
import org.json.JSONObject

class PushNotificationActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.PushAlertCallBack {

    /**
     * Filled in getLocalData from the intent extra; only its user details and alert settings are
     * read here.
     */
    lateinit var profileModel: ProfileModel
    /**
     * Each Boolean below drives the switch image and click logic, while its paired string field
     * holds the same state as "1" or "0" for the request. Every handler updates both together so
     * they stay in step.
     */
    private var nearBy = false
    private var alertbool = false
    private var newMsg = false
    private var newFollowr = false
    private var allpush = false
    private var suspecious = false
    /**
     * Saved-location alert value sent on save; it is passed to the presenter straight from this
     * field rather than as an argument of aleartApiCall.
     */
    private var alertloc_Alert = "0"
    private var allpush_Alert = "0"
    private var nearBy_Alert = "0"
    private var newMsg_Alert = "0"
    private var newFollower_Alert = "0"
    private var suspecious_Alert = "0"
    /**
     * Auth token read from the stored user info in initView and passed with the save request.
     */
    lateinit var token: String
    lateinit var userInfo: UserInfoBean
    /**
     * Alert radius in whole kilometres, set from the profile, then overwritten by the slider
     * listener each time the left thumb moves.
     */
    var radious:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification)
        intialProcess()
        initView()
    }

    /**
     * Sets five flags and switches to on as a starting state; getLocalData runs right after in
     * initView and overwrites every one of them from the profile. The suspicious-activity flag is
     * not touched here and stays off until then.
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

        allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
        iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
        nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
        newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
        newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
    }

    //seek bar method
    private fun seekBarProcess() {
        // The slider is given a fixed right value of 10 and a fallback left value of 5, both
        // parsed to Float below.
        var maxValue = "10"
        var minvalue = "5"
        // US number formatting prints a whole Float without decimals, so 5.0 shows as "5km".
        val numberFormat = NumberFormat.getNumberInstance(Locale.US)
        var value = radious.toString()
        var number: Number = value.toFloat()
        var maxnumber: Number = maxValue.toFloat()
        var minunber: Number = minvalue.toFloat()

        // A stored radius of 1 or more places the left thumb at that value, for example 3 gives 3
        // with label "3km"; 0 or less falls back to 5 with label "5km". In the fallback case
        // radious itself stays unchanged until the user moves the thumb. This label replaces the
        // one set at the end of getLocalData.
        if (radious >= 1){
            seekbar_distance!!.setValue(number.toFloat(), maxnumber.toFloat())
            seekbar_distance!!.leftSeekBar.setIndicatorText("${numberFormat.format(number)}km")
        }else{
            seekbar_distance!!.setValue(minunber.toFloat(), maxnumber.toFloat())
            seekbar_distance!!.leftSeekBar.setIndicatorText("${numberFormat.format(minunber)}km")
        }
        seekbar_distance!!.setOnRangeChangedListener(object : OnRangeChangedListener {
            // The left value is truncated to an Int, so a thumb at 7.8 is stored and shown as 7.
            // The right value and the isFromUser flag are ignored.
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                var value = leftValue.toInt()
                view.leftSeekBar.setIndicatorText("${value}km")
                radious = value

            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
        })
    }

    /**
     * Order matters: getLocalData must run before seekBarProcess because the slider position is
     * taken from the radius it reads. Listeners are attached last, so no click can arrive while
     * the state is still being loaded.
     */
    private fun initView() {
        getLocalData()
        seekBarProcess()
        val gson = Gson()
        // The user info used for the token and the settings ID on save comes from the locally
        // stored JSON, not from the profile passed in the intent.
        userInfo = gson.fromJson(dataManager!!.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken
        setOnClicks(iv_back, nearByCrime, suspeciousAlert, newMessage, newFollowrs, btn_cancel, save, allpushnoti, iv_alert_noti)

    }

    /**
     * Reads the "pushresponsedata" extra as a ProfileModel and sets each flag, string and switch
     * image from it. A setting counts as on only when its value is exactly "1"; any other value,
     * including an empty one, shows as off.
     */
    private fun getLocalData() {
        val jsonStr = intent.getStringExtra("pushresponsedata")
        val gson = Gson()
        profileModel = gson.fromJson(jsonStr, ProfileModel::class.java)
        // The master switch follows the stored pushAlert value here, not the child settings, so it
        // can start off while some child switches are on.
        if (profileModel.data.userDetails.pushAlert.equals("1")) {
            allpush_Alert = "1"
            allpush = true
            main_noti.text = resources.getString(R.string.push_notifications_are_on)
            allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
        }else{
            allpush_Alert = "0"
            allpush = false
            main_noti.text = resources.getString(R.string.push_notifications_are_off)
            allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
        }
        if (profileModel.data.userDetails.pushAlertSettings.nearCrimeAlert.equals("1")) {
            nearBy_Alert = "1"
            nearBy = true
            nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

        }else{
            nearBy_Alert = "0"
            nearBy = false
            nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

        }
        if (profileModel.data.userDetails.pushAlertSettings.savedLocationAlert.equals("1")) {
            alertloc_Alert = "1"
            alertbool = true
            iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

        }else{
            alertloc_Alert = "0"
            alertbool = false
            iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

        }
        if (profileModel.data.userDetails.pushAlertSettings.suspiciousActivityAlert.equals("1")) {
            suspecious_Alert = "1"
            suspecious = true
            suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

        }else{
            suspecious = false
            suspecious_Alert = "0"
            suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

        }
        if (profileModel.data.userDetails.pushAlertSettings.newMessageAlert.equals("1")) {
            newMsg_Alert = "1"
            newMsg = true
            newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

        }else{
            newMsg_Alert = "0"
            newMsg = false
            newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

        }
        if (profileModel.data.userDetails.pushAlertSettings.newFollowersAlert.equals("1")) {
            newFollower_Alert = "1"
            newFollowr = true
            newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

        }else{
            newFollower_Alert = "0"
            newFollowr = false
            newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

        }

        // Converts the stored radius to Int for the slider; seekBarProcess then positions the
        // thumb from it.
        radious = profileModel.data.userDetails.pushAlertSettings.nearAlertRadius.toInt()
        seekbar_distance!!.leftSeekBar.setIndicatorText("${radious}km")
    }

    /**
     * Every child switch handler ends by recomputing the master switch: it is on when any of
     * near-by crime, saved location, new message or new follower is on. Suspicious activity is
     * left out of that check.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            // Turning the master off clears all six flags and switches. Turning it on sets only
            // five; suspicious activity stays off and has to be switched on separately.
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

                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))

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

                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }


            }


            // Suspicious activity can only be switched on while near-by crime is on; with near-by
            // off, a click on the off switch changes nothing.
            R.id.suspeciousAlert -> {
                if (suspecious) {
                    suspecious = false
                    suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    suspecious_Alert = "0"

                } else {

                    if (nearBy) {
                        suspecious = true
                        suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                        suspecious_Alert = "1"

                    }
                }

                if (!nearBy && !alertbool && !newMsg && !newFollowr) {
                    allpush = false
                    allpush_Alert = "0"
                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    allpush = true
                    allpush_Alert = "1"
                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }
            }
            // Switching near-by crime off also switches suspicious activity off, which keeps the
            // rule that suspicious needs near-by. Switching near-by back on leaves suspicious off.
            R.id.nearByCrime -> {
                if (nearBy) {
                    nearBy = false
                    nearBy_Alert = "0"
                    nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    suspecious = false
                    suspeciousAlert!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    suspecious_Alert = "0"
                } else {
                    nearBy_Alert = "1"
                    nearBy = true
                    nearByCrime!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }

                if (!nearBy && !alertbool && !newMsg && !newFollowr) {
                    allpush = false
                    allpush_Alert = "0"
                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    allpush = true
                    allpush_Alert = "1"
                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }
            }

            R.id.iv_alert_noti -> {
                if (alertbool) {
                    alertbool = false
                    iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    alertloc_Alert = "0"
                } else {
                    alertbool = true
                    iv_alert_noti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    alertloc_Alert = "1"
                }

                if (!nearBy && !alertbool && !newMsg && !newFollowr) {
                    allpush = false
                    allpush_Alert = "0"
                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    allpush = true
                    allpush_Alert = "1"
                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }
            }


            R.id.newMessage -> {
                if (newMsg) {
                    newMsg = false
                    newMsg_Alert = "0"
                    newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    newMsg = true
                    newMessage!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                    newMsg_Alert = "1"
                }

                if (!nearBy && !alertbool && !newMsg && !newFollowr) {
                    allpush = false
                    allpush_Alert = "0"
                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    allpush = true
                    allpush_Alert = "1"
                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }

            }
            R.id.newFollowrs -> {
                if (newFollowr) {
                    newFollowr = false
                    newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                    newFollower_Alert = "0"

                } else {
                    newFollower_Alert = "1"
                    newFollowr = true
                    newFollowrs!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))

                }

                if (!nearBy && !alertbool && !newMsg && !newFollowr) {
                    allpush = false
                    allpush_Alert = "0"
                    main_noti.text = resources.getString(R.string.push_notifications_are_off)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_off))
                } else {
                    allpush = true
                    allpush_Alert = "1"
                    main_noti.text = resources.getString(R.string.push_notifications_are_on)
                    allpushnoti!!.setImageDrawable(ContextCompat.getDrawable(this@PushNotificationActivity, R.drawable.switch_on))
                }

            }

            R.id.btn_cancel -> {
                onBackPressed()

            }
            // The settings ID comes from the locally stored user info. Without a connection only
            // an alert is shown and nothing is sent.
            R.id.save -> {
                if (Utility.checkInternetConnection(this)){
                    aleartApiCall(userInfo.data.userDetails.pushAlertSettings.pushAlertSettingID, nearBy_Alert, suspecious_Alert, newMsg_Alert,
                            newFollower_Alert, radious.toString(), token)

                }else{
                    Utility.showInetnetAlert(this)
                }

            }

        }
    }

    /**
     * Registers this activity as the click listener of each view given, so every click is routed
     * to onClick.
     */
    private fun setOnClicks(vararg views: View) {
        for (v in views) v.setOnClickListener(this@PushNotificationActivity)
    }

    /**
     * The parameters shadow the fields of the same name, so the values sent are the ones passed
     * in, except alertloc_Alert and allpush_Alert, which are read from the fields. A new presenter
     * is built on every save, with this activity for both constructor arguments.
     */
    fun aleartApiCall(id: String, nearBy_Alert: String, suspecious: String, newMsg: String,
                      newFollower: String, radious: String, token: String) {
        val pushAlertPresenter = PushAlertPresenter(this, this)
        pushAlertPresenter.pushAlertApiCalling(id, nearBy_Alert, suspecious, newMsg,
                newFollower, radious,alertloc_Alert,allpush_Alert, token)
    }

    /**
     * Reads status and message from the response; a missing key makes getString throw
     * JSONException. Only a status of exactly "success" stores the values and closes the screen;
     * any other status is ignored and the screen stays open.
     */
    @Throws(JSONException::class)
    override fun onSuccesPushAlertList(response: String) {
        val jSon = JSONObject(response)
        val status = jSon.getString("status")
        val message = jSon.getString("message")

        if (status.equals("success")) {
            Toast.makeText(this@PushNotificationActivity, "" + message, Toast.LENGTH_SHORT).show()

            // Stored as five comma-separated values in this order: near-by, suspicious, new
            // message, new follower, radius, for example "1,0,1,1,5". The saved-location and
            // master values are not included.
            val setStating:String = "${nearBy_Alert},${suspecious_Alert},${newMsg_Alert},${newFollower_Alert},${radious}"
            dataManager!!.setPushSttingStatus(setStating)

            this@PushNotificationActivity.onBackPressed()

        }
    }

    /**
     * Bridges the callback's loader hooks to the loader shown and hidden by BaseActivity.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Two exact message texts lead to logout, with "1" for an inactive user and "2" for an expired
     * token. Any other text is shown as a long toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        if ("User is inactive" == (Errorresponse)) {

            dataManager!!.logout(this, "1")
        } else if ("Your token has been expired" == (Errorresponse)) {

            dataManager!!.logout(this, "2")

        } else {
            Toast.makeText(this@PushNotificationActivity, Errorresponse, Toast.LENGTH_LONG).show()
        }

    }
    /**
     * Only delegates to the default back handling, which the cancel button, the back icon and a
     * successful save all reuse.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
