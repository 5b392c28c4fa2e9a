/*
 * Shows the signed-in user's alerts as a paged list, with the profile picture and buttons for the
 * profile and alert settings. inItView reads the stored user info for the token and user id, asks
 * for profile details, and sets up clicks, the adapter, scroll paging and pull-to-refresh.
 * onResume asks for the first page. The presenters answer through onSuccessOfAlertlist, which
 * replaces the list, or onNextTimeListSuccess, which appends a page; both store nextdataLink and
 * url for the scroll listener. Each successful first-page load and each refresh sets the user's
 * alert_count in Firebase to 0.
 */
package com.milalio.activitymodule.alertNotification.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activity.AlertListModal
import com.milalio.activitymodule.alertNotification.fragment.adapter.AlertListAdapter
import com.milalio.activitymodule.alertNotification.fragment.presenter.AlertPresenter
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_alert.*
import org.json.JSONObject

class AlertFragment : BaseFragment(), View.OnClickListener, ApiCallBackInterFace.AlertListModule, ApiCallBackInterFace.LogoutCallBack {

    lateinit var alertAdapter: AlertListAdapter
    lateinit var list: ArrayList<AlertListModal.Data.Alerts>
    /**
     * Holds paging.nextData from the last page. The scroll listener loads more only while this is
     * true and clears it at once, so repeated scroll events start only one request until the next
     * response sets it again.
     */
    private var nextdataLink: Boolean = false
    /**
     * The row position most recently reported through the adapter's ListPosition callback;
     * onResume redraws that row.
     */
    private var position: Int = 0
    lateinit var token: String
    private var profilePicture: String = ""
    private var userId: String = ""

    /**
     * The next page address from paging.next, passed to nextTimeLine.
     */
    private var url: String = ""
    /**
     * Sent to getAlertList. Refresh resets these to "10" and "0" and nothing else here changes
     * them, so a first-page request always asks for 10 items from offset 0.
     */
    private var limit: String = "10"
    private var offset: String = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inItView()
    }

    private fun inItView() {

        // The token and user id read here are used by every later request and by the Firebase
        // path, so this must run before any API call.
        val model: UserInfoBean = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)

        token = model.data.userDetails.authToken
        userId = model.data.userDetails.userID

        getUserInfoApiCalling()

        setOnClicks(iv_setting_icon, iv_profile)
        // The list must exist before setAdapter, because the adapter gets this same instance.
        // Later clear and addAll calls followed by notifyDataSetChanged are how the rows update.
        list = ArrayList()
        setAdapter(userId)
        setOnStateChangeListner()

        swipToRefresh_alert.setColorSchemeResources(R.color.colorAccent)
        swipToRefresh_alert.setOnRefreshListener {
            // The swipe spinner is hidden at once, not when the response arrives.
            swipToRefresh_alert.isRefreshing = false
            limit = "10"
            offset = "0"
            setAlertCount()
            AlertListApi()

        }
    }

    private fun setAlertCount() {

        val firebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
        // Reads users/<userId> once only to get its reference, then writes 0 to its alert_count
        // child. Failures are only logged.
        firebaseDatabase.reference.child("users").child(userId)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        dataSnapshot.ref.child("alert_count").setValue(0)
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.d("User", databaseError.message)
                    }

                })

    }

    fun getUserInfoApiCalling() {
        if (Utility.checkInternetConnection(mActivity!!)) {
            ProfilePresenter(mContext as Activity, this).getUserDetails(token)

        } else {
            Utility.showInetnetAlert(mActivity!!)
        }
    }

    /*  This method use for set click listener in view*/
    private fun setOnClicks(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    /*  Fetches the alert list page  */

    private fun AlertListApi() {
        if (Utility.checkInternetConnection(mActivity!!)) {
            AlertPresenter(mActivity!!, this).getAlertList(token, limit, offset)

        } else {
            Utility.showInetnetAlert(mActivity!!)
        }
    }

    private fun setAdapter(userId: String) {
        val manager = LinearLayoutManager(mActivity)
        recyclerView_alert_notification.layoutManager = manager
        alertAdapter = AlertListAdapter(mActivity!!, list, userId, object : AlertListAdapter.ListPosition {
            override fun pos(pos: Int) {
                position = pos
            }

        })
        recyclerView_alert_notification.adapter = alertAdapter

    }

    // Scroll  Listener//
    private fun setOnStateChangeListner() {
        recyclerView_alert_notification.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on each scroll state change. With 10 rows, a last visible index of 9 equals
                // 10 - 1, so the next page loads if nextdataLink is set.
                if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == list.size - 1) {
                    if (nextdataLink) {
                        nextListApiCalling(url, token)
                        nextdataLink = false
                    }
                }
            }
        })

    }

    fun nextListApiCalling(url: String, token: String) {
        AlertPresenter(mActivity!!, this).nextTimeLine(token, url)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_profile -> {
                Utility.lastClick()
                startActivity(Intent(mActivity, ProfileActivity::class.java))
            }

            R.id.iv_setting_icon -> {
                Utility.lastClick()
                val intent = Intent(mActivity, NewAlertSettingActivity::class.java)
                // Passes the number of alerts currently loaded to the settings screen.
                intent.putExtra("size", list.size)
                startActivity(intent)
            }

        }
    }

    /*  Success of Alert List   */

    override fun onSuccessOfAlertlist(response: String) {

        val json = JSONObject(response)
        val status: String = json.getString("status")
        val message: String = json.getString("message")

        // On success the list is cleared and refilled, so a refresh or onResume shows page one
        // again instead of adding to it. Any other status leaves the list and paging state
        // unchanged.
        if (status == "success") {
            list.clear()
            setAlertCount()
            val result = Utility.replaceJsonNulls(response)
            val modal: AlertListModal = Gson().fromJson(result, AlertListModal::class.java)
            nextdataLink = modal.data.paging.nextData
            url = modal.data.paging.next
            list.addAll(modal.data.alertsList)

            // An empty result shows the no-data panel. The settings icon stays visible in both
            // branches here.
            if (list.size == 0) {
                iv_setting_icon.visibility = View.VISIBLE
                lnr_no_data_search.visibility = View.VISIBLE

            } else {
                lnr_no_data_search.visibility = View.GONE
                iv_setting_icon.visibility = View.VISIBLE
            }

            alertAdapter.notifyDataSetChanged()
        }

    }


    /*  Success of Next Time Api Calling*/

    override fun onNextTimeListSuccess(response: String) {
        val json = JSONObject(response)
        val status: String = json.getString("status")
        val message: String = json.getString("message")
        if (status == "success") {

            val result = Utility.replaceJsonNulls(response)
            val modal: AlertListModal = Gson().fromJson(result, AlertListModal::class.java)
            nextdataLink = modal.data.paging.nextData
            url = modal.data.paging.next
            // Appends instead of replacing, so rows already shown keep their positions. For
            // example, 10 rows plus a page of 10 gives 20, and the next load triggers when index
            // 19 is visible.
            list.addAll(modal.data.alertsList)

            // When the combined list is empty, the settings icon is hidden and the no-data panel
            // is shown.
            if (list.size == 0) {
                iv_setting_icon.visibility = View.GONE
                lnr_no_data_search.visibility = View.VISIBLE
            } else {
                lnr_no_data_search.visibility = View.GONE
                iv_setting_icon.visibility = View.VISIBLE
            }
            alertAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccessUserDetails(response: String) {
        val json = JSONObject(response)
        val status: String = json.getString("status")
        val message: String = json.getString("message")

        val result = Utility.replaceJsonNulls(response)
        // The profile is parsed only on success. The same processed JSON is saved through
        // setUserProfileInfo, so the stored profile matches the picture shown.
        if (status == "success") {
            val modal: ProfileModel = Gson().fromJson(result, ProfileModel::class.java)
            profilePicture = modal.data.userDetails.profilePicture
            // Glide shows ic_annonymus while loading and ties the request to this fragment's
            // lifecycle.
            Glide.with(this).load(profilePicture).placeholder(R.drawable.ic_annonymus).into(iv_profile)
            dataManager.setUserProfileInfo(result)
        }

    }

    override fun onFaqSuccess(response: String) {
        TODO("not implemented")

    }

    override fun showLoader1() {
        mActivity!!.showLoader()
    }

    override fun hideLoader1() {
        mActivity!!.hideLoader()
    }

    override fun onApiErrorResponse(Errorresponse: String) {
        // Only this exact message logs the user out, with "1". Every other error message is
        // ignored here.
        if ("User is inactive" == Errorresponse) {
            dataManager.logout(mActivity!!, "1")
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after the first onViewCreated, so this is where the first page is
        // requested each time the fragment is shown. Afterwards Utility.flaglist is set, and the
        // row the adapter last reported is redrawn.
        AlertListApi()
        Utility.flaglist = true
        alertAdapter.notifyItemChanged(position)
    }

    override fun onLogoutSuccess(response: JsonObject){}
}
