/*
 * Shows the recently viewed reports in a paged list backed by one shared ArrayList. inItView reads
 * the stored user info for the token and id, builds the adapter over that list, adds the scroll
 * and click listeners, and fires the first-page request through RecentReportsPresenter.
 * onSuccessGetRecentReports replaces the list contents and records the paging state (nextdataLink
 * and url). When the user scrolls to the last row, the scroll listener uses that state to request
 * the next page, and onNextRecentListSuccess appends the result. Swipe-to-refresh requests the
 * first page again.
 */
package com.milalio.activitymodule.recentlyViewd

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_your_reports.*

import org.json.JSONException
import org.json.JSONObject

class RecentlyViewedActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.GetRecentMarkReports {

    lateinit var token: String
    lateinit var list: ArrayList<RecentDataModel.Data.ViewReport>
    lateinit var userInfo1: RecentDataModel
    lateinit var reportsAdapter: RecentReportsAdapter
    /**
     * This flag is true only after a response reports more data. It is cleared as soon as a
     * next-page request starts, so later scroll events cannot send the same request twice before
     * the answer arrives.
     */
    private var nextdataLink = false
    /**
     * Holds the last row position the adapter reported through ListPosition, so that onResume can
     * rebind that row.
     */
    private var position:Int=0
    private var url: String = ""
    private var limit: String = "10"
    /**
     * The offset is fixed at "0", so every first-page request starts from the beginning. Later
     * pages come only through url.
     */
    private val offset: String = "0"
    lateinit var id:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_reports)

        inItView()
        rl_view.visibility=View.GONE
        hadderTitle.text=resources.getString(R.string.recently_viewed_reports)
        newPost.text=resources.getString(R.string.Recent_post)

    }

    /* Calling Api*/
    private fun apiCalling() {
            if (Utility.checkInternetConnection(this)) {
                RecentReportsPresenter(this, this).RecentReportsApi(token, limit, offset,id)
            } else {
                Utility.showInetnetAlert(this)
            }
        }

        private fun inItView() {
            val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
            token = userInfo.data.userDetails.authToken
             id = userInfo.data.userDetails.userID
            list = ArrayList<RecentDataModel.Data.ViewReport>()
            // The adapter is created before apiCalling, so reportsAdapter is initialised by the
            // time the asynchronous response calls notifyDataSetChanged.
            setAdapter(id)
            setOnStateChangeListner()
            setOnClicks(iv_back,newPost)
            apiCalling()

            swipeToRefresh.setColorSchemeResources(R.color.colorAccent)
            swipeToRefresh.setOnRefreshListener {
                // The swipe spinner is stopped at once because the presenter's loader shows
                // progress instead.
                swipeToRefresh.isRefreshing = false
                limit="10"
                RecentReportsPresenter(this,this).RecentReportsApi(token,limit,offset,id)
            }
        }
    private fun setOnStateChangeListner() {
        reportsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = reportsRecyclerView.layoutManager as LinearLayoutManager
                // The condition is met when the last visible row is the last list entry. For
                // example, with 10 items a last visible position of 9 equals 10 - 1, so the next
                // page is requested if nextdataLink is set.
                if ((layoutManager.findLastVisibleItemPosition() == list.size - 1) && nextdataLink) {
                   nextListApiCalling(url,token)
                    nextdataLink = false
                }
            }
        })
    }

     fun nextListApiCalling(url: String, token: String) {
        // A new presenter is created for every call, and each one reports back to this activity.
        RecentReportsPresenter(this, this).nextRecentReports(token,url)
    }
        private fun setAdapter(userId:String) {
            val mLayoutManager = LinearLayoutManager(this)
            reportsRecyclerView.layoutManager = mLayoutManager
             reportsAdapter = RecentReportsAdapter(this,list,userId,object : RecentReportsAdapter.ListPosition{
                override fun pos(pos: Int) {
                    this@RecentlyViewedActivity.position=pos
                }

            })

            reportsRecyclerView.adapter = reportsAdapter
        }
      override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_back-> onBackPressed()
            }
        }

        private fun setOnClicks(vararg views: View) {
            for (view: View in views) {
                view.setOnClickListener(this)
            }
        }
    override fun onResume() {
        super.onResume()
        Utility.flaglist = true
        // Rebinds only the row at the last position the adapter reported, not the whole list.
        reportsAdapter.notifyItemChanged(position)
    }
    @Throws(JSONException::class)
    override fun onSuccessGetRecentReports(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        // The value is discarded, but getString throws JSONException if "message" is missing. That
        // exception propagates to the presenter's catch, and the list is left untouched.
        jsonObject.getString("message")
        if (status.equals("success")) {
            // Every JSON null value becomes an empty string before Gson parses it. For
            // example, "next":null becomes "next":"", so url is never set to null.
            val res = Utility.replaceJsonNulls(response)
            userInfo1 = Gson().fromJson(res, RecentDataModel::class.java)
            nextdataLink = userInfo1.data.paging.nextData
            url = userInfo1.data.paging.next
            // When no data is found, the list view is hidden, but any items already in the list
            // stay there.
            if (userInfo1.data.dataFound == true) {
                notFound.visibility = View.GONE
                reportsRecyclerView.visibility=View.VISIBLE
                // Clearing before adding means a refresh replaces the rows instead of duplicating
                // them.
                list.clear()
                list.addAll(userInfo1.data.viewReports)
                reportsAdapter.notifyDataSetChanged()
            }
            else {
                reportsRecyclerView.visibility=View.GONE
                notFound.visibility = View.VISIBLE

            }
        }
    }

    @Throws(JSONException::class)
    override fun onNextRecentListSuccess(response: String) {
           val jsonObject = JSONObject(response)
           val status = jsonObject.getString("status")
           jsonObject.getString("message")
           if (status.equals("success")) {
               val res = Utility.replaceJsonNulls(response)
               // This local variable shadows the field, so userInfo1 keeps the first-page
               // response.
               val userInfo1 = Gson().fromJson(res, RecentDataModel::class.java)
               nextdataLink = userInfo1.data.paging.nextData
               url = userInfo1.data.paging.next
                   reportsRecyclerView.visibility=View.VISIBLE
                   notFound.visibility = View.GONE
                   // The new page is appended. For example, 10 rows plus a page of 10 gives 20,
                   // and the next scroll check then compares against position 19.
                   list.addAll(userInfo1.data.viewReports)
                   reportsAdapter.notifyDataSetChanged()

           }
    }

    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }
    /**
     * Shows the server's message as a long toast.
     */
    override fun onApiErrorResponse(s: String) {
        Toast.makeText(this,s,Toast.LENGTH_LONG).show()
    }
    }
