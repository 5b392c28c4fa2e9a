/*
 * Shows and changes whether email alerts are on for the signed-in user. initView reads the stored
 * profile JSON through dataManager to get the auth token, the address and the alert flag. It then
 * sets the toggle image and shows either the address or the red notice text. Tapping the toggle
 * flips the local flag and image at once, then asks UpdateAdditionalEmailPresenter to send the new
 * status. The presenter answers through the callback methods, which save the status or the email
 * list in dataManager or show the server's message, and leaving the screen returns the chosen
 * status to the caller.
 */
package com.milalio.activitymodule.emailNotification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.emailNotification.adapter.EmailAdapter
import com.milalio.activitymodule.emailNotification.emailModel.EmailModel
import com.milalio.activitymodule.emailNotification.presenter.UpdateAdditionalEmailPresenter
import com.milalio.activitymodule.loginSetting.LoginSettingActivity
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class EmailNotificatioActivity : BaseActivity(), View.OnClickListener, EmailAdapter.CancelLitner,
    ApiCallBackInterFace.UpdateAdditionalEmailCallBack {
    /**
     * Raw alert flag from the profile; an empty string or "0" is read as off, anything else as on.
     */
    private var emailAlert = ""
    private var email = ""
    /**
     * Mirrors the toggle image and is flipped as soon as the user taps, before any server response
     * arrives.
     */
    private var toggle1 = true
    private var activity1: TabActivity? = null
    /**
     * Auth token from the profile; statusApi force-unwraps it, so initView must have run before
     * any request is sent.
     */
    private var token: String? = null
    lateinit var list: ArrayList<EmailModel>
    lateinit var adapter: EmailAdapter
    lateinit var tempList: ArrayList<EmailModel>
    lateinit var validation: Validation
    var singleEmailVisible = false
    /**
     * Last status the user chose, "0" or "1"; it stays empty if the toggle was never tapped, and
     * the result extra is then empty too.
     */
    private var mailStatus: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_notificatio)
        initView()
    }

    override fun onBackPressed() {
        // Hands the chosen status back to the caller under the key "mailStatus" with result code
        // 102.
        val intent = Intent()
        intent.putExtra("mailStatus",mailStatus)
        setResult(102,intent)
        finish()
        super.onBackPressed()
    }

    private fun initView() {
        list = ArrayList()
        tempList = ArrayList()
        validation = Validation(this)
        setOnClicks(
            findViewById(R.id.iv_back), findViewById(R.id.iv_toggle1),
            findViewById(R.id.btn_cancel), findViewById<LinearLayout>(R.id.adEmailRlt),findViewById(R.id.btn_save)
        )
        // The chained field reads below assume the stored profile JSON contains data and
        // userDetails.
        val model = Gson().fromJson(
            dataManager.getUserProfileInfo(),
            ProfileModel::class.java
        )
        token = model.data.userDetails.authToken
        email = model.data.userDetails.email
        emailAlert = model.data.userDetails.emailAlert
        // For example, an emailAlert of "1" turns the switch on, while "" or "0" turn it off.
        if (emailAlert != "" && emailAlert != "0") {
            findViewById<TextView>(R.id.txt_mail).text = email
            toggle1 = true
            findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.switch_on))
        } else {
            toggle1 = false
            findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.switch_off))
        }
        // With no address, the red notice replaces the address line, and tapping the toggle opens
        // the login settings instead.
        if (email.isNotEmpty()) {
            findViewById<TextView>(R.id.txt_mail).text = email
            findViewById<TextView>(R.id.txt_mail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_red_text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txt_mail).visibility = View.GONE
            findViewById<TextView>(R.id.txt_red_text).visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel ->
                onBackPressed()
            R.id.iv_back ->
                onBackPressed()
            R.id.iv_toggle1 ->
                // Without a registered email the user is sent to the login settings first
                if (email.isEmpty()) {
                    startActivity(Intent(this, LoginSettingActivity::class.java))
                } else if (!Utility.checkInternetConnection(this)) {
                    Utility.showInetnetAlert(this)
                } else if (toggle1) {
                    toggle1 = false
                    mailStatus = "0"
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.switch_off)
                    )
                    statusApi("email", "0")

                } else {
                    mailStatus = "1"
                    toggle1 = true
                    findViewById<ImageView>(R.id.iv_toggle1).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.switch_on)
                    )
                    statusApi("email", "1")
                }
        }

    }

    lateinit var array: JSONArray

    /**
     * Sends one alert type with its on/off status; the reply comes back through
     * onStatusUpdateSuccess or onApiErrorResponse.
     */
    private fun statusApi(alert_type: String, status: String) {
        if (Utility.checkInternetConnection(this)) {
            val presenter = UpdateAdditionalEmailPresenter(this, this)
            presenter.statusUpdateApi(alert_type, status, token!!)
        } else {
            Utility.showInetnetAlert(this)
        }
    }

    private fun apiCalling(array: JSONArray) {
        Log.d("arrayIs ", array.toString())
        val presenter = UpdateAdditionalEmailPresenter(this, this)
        presenter.additionalEmailApi(array, token!!)
    }

    private fun setOnClicks(vararg views: View) {
        for (item in views) (item).setOnClickListener(this)
    }

    /**
     * Called by the adapter with the row index of the tapped cancel icon, so the index must be
     * valid for the shared list. The item is removed, all rows are redrawn, and when the last item
     * goes the list view is hidden.
     */
    override fun cancel(position: Int) {
        list.removeAt(position)
        adapter.notifyDataSetChanged()
        if (list.size == 0) {
            findViewById<RecyclerView>(R.id.emailList).visibility = View.GONE
            Toast.makeText(this@EmailNotificatioActivity,
                "All additional emails deleted successfully", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this@EmailNotificatioActivity,
                "Additional emails deleted successfully", Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Collects only the address of each model, in list order; for example, models holding "a" and
     * "b" give ["a","b"].
     */
    fun jsonArray(list: ArrayList<EmailModel>): JSONArray {
        val array = JSONArray()
        for (i in 0 until list.size) {
            array.put(list[i].email)
        }
        return array
    }

    /**
     * Only a "success" status stores the current list in dataManager, shows the server's message
     * and closes the screen; any other status does nothing here. getString throws if "status" or
     * "message" is missing.
     */
    override fun onUpdateSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {
            if(list.size>0) {
                dataManager.setEmailsList("")
                var emailList = ""
                for (i in list)
                {
                    if(list.size == 1)
                    {
                        emailList +=i.email
                    }else{
                        emailList += ","+i.email
                    }
                }
                dataManager.setEmailsList("$emailList")
                Log.d("listIs", "" + list)
            }else
            {
                // Assigns the lateinit array field from the empty list before reading it.
                array = jsonArray(list)
                // With an empty list this stores the text "[]".
                dataManager.setEmailsList("" + array.toString())
            }
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
            onBackPressed()
        }

    }
    /**
     * Only a "success" reply saves mailStatus as the stored email status; the message is read but
     * not shown.
     */
    override fun onStatusUpdateSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {
            dataManager.setEmailStatus(mailStatus)
        }
    }
    /**
     * Loader hooks the presenter calls, passed straight to the base activity's loader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * The presenter hands over the server's message itself, already taken out of the error body.
     */
    override fun onApiErrorResponse(s: String) {
        val message = s
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
    }

}
