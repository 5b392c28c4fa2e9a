/*
 * Shows a donation screen whose back icon and donate button both go through one click handler, and
 * also receives the donation API callbacks. The donate button opens a fixed donation web page in
 * an outside app if the device is online, and shows a connectivity alert if it is not.
 * callDontionApi reads the auth token from the stored user-info JSON and passes it, with the typed
 * amount, to a DonationPresenter that uses this activity as its callback. The presenter then calls
 * showLoader1 and hideLoader1 around the request, and calls onDonationSuccess with the response
 * text.
 */
package com.milalio.activitymodule.donation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_donation.*

import org.json.JSONException
import org.json.JSONObject

class DonationActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.DontionCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donation)

        inItView();

    }

    /**
     * Sets this activity as the listener on each view, so every registered click reaches onClick,
     * which branches on the view id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    private fun inItView() {
        setOnClicks(

            iv_back,
            btn_makedonation
        )


    }
    private fun callDontionApi() {
        val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        val authtoken = userInfo.data.userDetails.authToken
        // The activity is passed both as the Activity and as the callback, so results come back to
        // onDonationSuccess and the loader overrides below.
        DonationPresenter(this,this).donationApi(et_money.text.toString(),authtoken)

    }



    override fun onClick(v: View?) {
        // The `!!` throws if the view is null; an id other than the two registered in inItView
        // matches no branch and does nothing.
        when (v!!.id) {

            R.id.btn_makedonation -> {
                if (Utility.checkInternetConnection(this@DonationActivity)) {
                    try {
                        val paypalUrl:String = "https://donations.example/donate"
                        // ACTION_VIEW on an http URI lets the system choose an app to show the
                        // page; if there is none, startActivity throws ActivityNotFoundException,
                        // which the catch below turns into a toast.
                        val easyAsPie = Intent (
                            Intent.ACTION_VIEW,
                            Uri.parse(paypalUrl)
                        )
                        startActivity(easyAsPie)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            this@DonationActivity,
                            "No application can handle this request."
                                    + " Please install a webbrowser",
                            Toast.LENGTH_LONG
                        ).show()
                        e.printStackTrace()
                    }
                } else {
                    Utility.showInetnetAlert(this@DonationActivity)
                }
            }
            R.id.iv_back -> {
                onBackPressed()

            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onApiErrorResponse(Errorresponse: String) {
    }

    /**
     * getString throws JSONException when "status" or "message" is absent; only an exact "success"
     * status clears the amount field.
     */
    @Throws(JSONException::class)
    override fun onDonationSuccess(response: String) {
        val obj = JSONObject(response)
        val isSuccess = obj.getString("status")
        val message = obj.getString("message")
        if (isSuccess == "success")
        {
            // The response is parsed as received, so null JSON values stay null.
            val donationModel =
                Gson().fromJson(response, DonationModel::class.java)
            et_money.text.clear()

        }
    }

    /**
     * These bridge the callback interface to the loader from BaseActivity, so the presenter can
     * show and hide it.
     */
    override fun showLoader1() {
        showLoader()

    }

    override fun hideLoader1() {
        hideLoader()

    }


}
