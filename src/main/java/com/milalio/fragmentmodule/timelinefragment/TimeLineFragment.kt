/*
 * Shows the user's timeline as a paged list with pull-to-refresh, plus a toggle that swaps in a
 * missing/wanted panel. onViewCreated wires the clicks, then inItView reads the stored user info
 * for the token and id, asks for profile details and the first page, and installs the adapter and
 * scroll listener. Paging state lives in url and nextdataLink, which every successful response
 * overwrites. The scroll listener reads that state to request the next page once, and
 * onNextTimeListSuccess appends the new rows to list. The fragment implements the presenter
 * callbacks itself, so results, loader calls and errors all come back here.
 */
package com.milalio.fragmentmodule.timelinefragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.alertLocation.AlertLocationActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.fragmentmodule.missingwanted.MissingWantedFragment
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import org.json.JSONObject

class TimeLineFragment : BaseFragment(), ApiCallBackInterFace.TimeLineData, View.OnClickListener, ApiCallBackInterFace.LogoutCallBack {


    /**
     * Backing list shared with the adapter. A first-page load replaces this reference and rebuilds
     * the adapter, while later pages are appended in place.
     */
    lateinit var list: ArrayList<TimeLineModel.Data.Timeline>
    /**
     * True when the latest response reported another page. It is cleared as soon as a next-page
     * request fires, so each scroll to the end sends one request.
     */
    private var nextdataLink = false
    /**
     * Last index the adapter passed to pos; onResume rebinds only that row.
     */
    private var position:Int = 0
    lateinit var timelineAdapter: TimelineAdapter
    lateinit var token:String
    private var profilePicture:String = ""
    private var userId:String = ""

    /**
     * Next page address taken from the paging block of the latest response.
     */
    private  var url:String = ""
    /**
     * Sent as strings with the first-page request. Refresh resets both values, and nothing here
     * advances offset, because later pages go through url.
     */
    private var limit:String = "10"
    private var offset:String = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_time_line, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClicks(requireView().findViewById<ImageView>(R.id.iv_timelineprofile),
                requireView().findViewById<CircleImageView>(R.id.iv_profile),
                requireView().findViewById<TextView>(R.id.notFound)
                )

        inItView()

    }
    override fun onResume() {
        super.onResume()


        TabActivity.click = 0

        Utility.flaglist = true

        timelineAdapter!!.notifyItemChanged(position)


    }

    /**
     * Requests the first page only when a connection is available, otherwise shows the connection
     * alert; the reply comes back through this fragment's callbacks.
     */
    private fun TimeLinecallApi() {

        if(Utility.checkInternetConnection(mActivity!!)){

            TimeLinePresenter(mActivity as Activity, this).timelineListApi(token,limit,offset)

        }else{
            Utility.showInetnetAlert(mActivity as Activity)
        }


    }

    /**
     * Builds a new layout manager and adapter around whatever list currently is. It runs at
     * start-up and again after each first-page load, because that load replaces the list object.
     */
    private fun setAdapter(userId:String) {
        val mLayoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        timelineAdapter = TimelineAdapter(mActivity!!, list,userId,
                object : TimelineAdapter.ListPosition {
                    override fun pos(pos: Int) {
                        position = pos
                    }

                })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = timelineAdapter
    }

    private fun setOnStateChangeListner() {


        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisibleItemPos = linearLayoutManager!!.findLastVisibleItemPosition()
                // Fires only when scrolling settles with the final row visible; with 10 rows, the
                // last visible index must be 9. The flag is cleared right after the request and is
                // set again only by the next response.
                if (lastVisibleItemPos == list!!.size - 1) {
                    if (nextdataLink) {
                        nextListApiCalling(url, token)
                        nextdataLink = false
                    }

                }
            }
        })
    }

    fun nextListApiCalling(url:String,token:String) {
        TimeLinePresenter(mActivity as Activity,this).nextTimeLine(token, url)
    }
    private fun inItView() {

        // The token and user id must be read before any request below, since every call passes the
        // token.
        val userInfoBean: UserInfoBean = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfoBean.data.userDetails.authToken
        userId = userInfoBean.data.userDetails.userID


        getUserInfoApiCalling()

        // The list is created before setAdapter, which hands it to the adapter.
        list = ArrayList()

        TimeLinecallApi()


        setAdapter(userId)


        setOnStateChangeListner()


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setColorSchemeResources(R.color.colorAccent)
        // Refresh hides the swipe spinner at once, resets paging to limit 10 and offset 0, and
        // reloads page one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setRefreshing(false)
            limit = "10"
            offset = "0"
            TimeLinecallApi()

        }
    }


    fun getUserInfoApiCalling() {
        // The profile details come back in onSuccessUserDetails, which loads the picture into
        // iv_profile.
        ProfilePresenter(mContext as Activity,this).getUserDetails(token)
    }

    override fun onClick(v: View) {


        when (v.id) {

            R.id.iv_profile -> {

                Utility.lastClick()
                val intent = Intent(mActivity, ProfileActivity::class.java)

                startActivity(intent)

            }

            R.id.notFound ->{
                Utility.lastClick()
                val intent = Intent(mActivity, AlertLocationActivity::class.java)

                startActivity(intent)

            }

            R.id.iv_timelineprofile ->{


                Utility.lastClick()
                // Opening timeLine_frame switches to the menu icon and missing/wanted title and
                // hides notFound and the floating button. Closing it restores the timeline title,
                // the icon and the button.
                if (requireView().findViewById<FrameLayout>(R.id.timeLine_frame).visibility == View.GONE) {
                    requireView().findViewById<FrameLayout>(R.id.timeLine_frame).visibility = View.VISIBLE
                    Glide.with(mActivity!!).load(R.drawable.ic_menu).into(requireView().findViewById<ImageView>(R.id.iv_timelineprofile))

                    requireView().findViewById<TextView>(R.id.tv_profile).text = resources.getString(R.string.missing_wan)

                    requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE
                    TabActivity.fabBtn1.setVisibility(View.GONE)
                } else if (requireView().findViewById<FrameLayout>(R.id.timeLine_frame).visibility == View.VISIBLE) {
                    requireView().findViewById<FrameLayout>(R.id.timeLine_frame).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_profile).text = resources.getString(R.string.timeline)

                    TabActivity.fabBtn1.setVisibility(View.VISIBLE)
                    Glide.with(mActivity!!).load(R.drawable.ic_profile_timeline_icon).into(requireView().findViewById<ImageView>(R.id.iv_timelineprofile))

                }
                // A new MissingWantedFragment replaces the child fragment on every toggle, whether
                // the panel opens or closes.
                displaySelectedFragment(MissingWantedFragment())

            }
        }

    }

    /**
     * Registers this fragment as the listener for each view passed; onClick tells them apart by
     * id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }



    override fun onSuccessTimeLineData(response: String) {


        // Old rows are cleared and the adapter notified before parsing, so on a non-success status
        // the list stays empty.
        list.clear()
        timelineAdapter.notifyDataSetChanged()
        var jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")

        if (status.equals("success")) {
            // nulls are turned into empty strings before parsing
            val replace = Utility.replaceJsonNulls(response)

            var timelineModel: TimeLineModel = Gson().fromJson(replace, TimeLineModel::class.java)

            // notFound is shown only when the response says no data was found.
            if (!timelineModel.data.dataFound){
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE
            }
            url = timelineModel.data.paging.next
            nextdataLink = timelineModel.data.paging.nextData
            // Swapping in the parsed list leaves the old adapter holding the old reference, which
            // is why setAdapter builds a new one.
            list = timelineModel.data.timeline

            setAdapter(userId)
        }


    }

    override fun onNextTimeListSuccess(response: String) {
        var jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")

        if (status.equals("success")) {

            val replace = Utility.replaceJsonNulls(response)

            var timelineModel: TimeLineModel = Gson().fromJson(replace, TimeLineModel::class.java)
            // url and nextdataLink are updated first, so the next scroll to the end requests the
            // page after this one.
            url = timelineModel.data.paging.next
            nextdataLink = timelineModel.data.paging.nextData
            // Rows are appended to the same list object the adapter holds, so one
            // notifyDataSetChanged shows them.
            list!!.addAll(timelineModel.data.timeline!!)
            timelineAdapter!!.notifyDataSetChanged()

        }
    }

/**
 * On success, loads the profile picture with a placeholder and stores the JSON, with nulls
 * replaced, through dataManager.
 */
override fun onSuccessUserDetails(response: String) {
    val jsonObject = JSONObject(response)
    val status = jsonObject.getString("status")
    val message = jsonObject.getString("message")
    val replace = Utility.replaceJsonNulls(response)
    if (status.equals("success")) {

        val profileModel = Gson().fromJson(
                replace,
                ProfileModel::class.java
        )

        profilePicture = profileModel.data.userDetails.profilePicture
        Glide.with(this).load(profilePicture)
                .placeholder(R.drawable.ic_annonymus)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_profile))
        dataManager.setUserProfileInfo(replace)

    }
}

    override fun onFaqSuccess(response: String) {
        TODO("not implemented")
    }

    override fun onLogoutSuccess(response: JsonObject) {
    }

    override fun showLoader1() {
        if (mActivity != null)
            mActivity!!.showLoader()
    }

    override fun hideLoader1() {
        if (mActivity != null)
            mActivity!!.hideLoader()
    }

    override fun onApiErrorResponse(Errorresponse: String) {

        // Two exact server messages end the session through dataManager.logout: "1" for an
        // inactive user and "2" for an expired token. Any other text is shown as a short toast.
        if ("User is inactive" == Errorresponse) {
            dataManager.logout(mActivity as Activity, "1")
        } else if ("Your token has been expired" == Errorresponse) {
            dataManager.logout(mActivity as Activity, "2")
        } else {
            Toast.makeText(mActivity, Errorresponse, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Uses the child fragment manager, so the replaced fragment lives inside this fragment's own
     * view.
     */
    fun displaySelectedFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.timeline_frame, fragment)
        transaction.commit()
    }



}
