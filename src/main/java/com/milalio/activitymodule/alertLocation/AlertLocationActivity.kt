/*
 * Shows the user's alert locations in a list and opens screens to add or edit them. The list is
 * fetched through AlertLocationPresenter with the auth token read from the stored user info. The
 * presenter answers through the AlerLocationCallBack methods, where onSuccesPushAlert rebuilds
 * both lists and the adapter. alertlist holds the models the adapter shows, loctitlelist mirrors
 * their titles for the add and edit screens, and the list is requested again on each onResume.
 */
package com.milalio.activitymodule.alertLocation

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_alert_location.*

import org.json.JSONObject

class AlertLocationActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.AlerLocationCallBack, AlertLocationAdapter.UpdateLocation {

    /**
     * Set in initView before any request, so callbacks and clicks can use it. It is replaced, not
     * just refilled, when a list response arrives.
     */
    lateinit var alertlist:ArrayList<AlertLocation>
    lateinit var loctitlelist:ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_location)

        initView()

    }


    private fun initView() {
        alertlist= ArrayList()
        loctitlelist=ArrayList()
        setListData()
        setAdapter()


        setOnClicks(iv_back,btn_add)

    }

    lateinit var alertLocationAdapter: AlertLocationAdapter
    private  fun setAdapter(){
        val linearLayoutManager1 = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager1
        alertLocationAdapter = AlertLocationAdapter(this!!,alertlist,this)
        recyclerView.adapter = alertLocationAdapter

    }


    /**
     * Parses the stored user info JSON into UserInfoBean to get the auth token. With no connection
     * it only shows an alert and leaves the current list as it is.
     */
    private fun setListData() {
        val obj = dataManager.userInfo
        val gson = Gson()
        var jobj = gson.fromJson(obj, UserInfoBean::class.java)
        val AuthToken = jobj.data.userDetails.authToken
        if (Utility.checkInternetConnection(this@AlertLocationActivity)) {
            AlertLocationPresenter(this@AlertLocationActivity, this@AlertLocationActivity).alertLocationListApi(AuthToken)
        } else {
            Utility.showInetnetAlert(this@AlertLocationActivity)
        }
    }


    override fun onClick(v: View) {
        when (v.id) {

            R.id.iv_back -> {
                onBackPressed()
            }

            // Sends the current titles along. The list reloads through onResume when this screen
            // comes back into view.
            R.id.btn_add -> {
                val intent=Intent(this,AddAlertLocationActivity::class.java)
                intent.putStringArrayListExtra("loctitlelist",loctitlelist)
                startActivityForResult(intent,10001)
            }

        }
    }

    private fun setOnClicks(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }



    override fun onSuccesPushAlert(response: String) {
        val jobj =JSONObject(response)
        val status=jobj.getString("status")
        val message=jobj.getString("message")

        // Null values become empty strings so they fit the non-null model fields
        val obj=Utility.replaceJsonNulls(response)
        // Only a "success" status changes the list; any other status leaves the screen as it was.
        // getString above throws JSONException when status or message is missing.
        if(status.equals("success")){
            alertlist.clear()
            loctitlelist.clear()

            val gson = Gson()
            val data=jobj.getString("data")
            val list=gson.fromJson(obj, AlertLocationListModel::class.java)
            // alertlist now points to a new list, while the adapter still holds the old,
            // just-cleared one. This is why setAdapter runs below to build a fresh adapter.
            alertlist=list.data.alertLocations

            // Rebuilds the titles in the same order as alertlist, so three locations give three
            // titles at indices 0 to 2.
            for (i in 0..alertlist.size-1){

                loctitlelist.add(alertlist.get(i).locationTitle)

            }

            setAdapter()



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


    override fun onSucessOfClearList(response: String) {
    }

    override fun onApiErrorResponse(errorResponse: String) {
        // Only this exact error text logs the user out; other errors are ignored here.
        if ("User is inactive" == errorResponse) {
            dataManager.logout(this@AlertLocationActivity, "1")
        }

    }

    override fun onResume() {
        super.onResume()
        setListData()
    }

    /**
     * position comes from the adapter's row click and indexes alertlist. Each field goes as a
     * separate string extra, not as the Parcelable model.
     */
    override fun editLocation(position: Int) {
        val intent=Intent(this,EditAlertLocationActivity::class.java)
        intent.putExtra("userId",alertlist.get(position).alertLocationID)
        intent.putExtra("name",alertlist.get(position).locationTitle)
        intent.putExtra("addres",alertlist.get(position).address)
        intent.putExtra("pushAlert",alertlist.get(position).locationPushAlertStatus)
        intent.putExtra("radious",alertlist.get(position).locationRadius)
        intent.putExtra("emailAlert",alertlist.get(position).locationEmailAlertStatus)
        intent.putExtra("lat",alertlist.get(position).locationLatitude)
        intent.putExtra("lng",alertlist.get(position).locationLongitude)
        intent.putStringArrayListExtra("loctitlelist",loctitlelist)
        startActivity(intent)
    }


}
