/*
 * Shows a paged list of recently viewed reports, reusing the your-reports layout with its action
 * bar and view row hidden. On view creation it reads the auth token and user ID from the stored
 * user info JSON, builds the adapter over a shared list, and asks RecentReportsPresenter for the
 * first page with limit 10 and offset 0. The presenter answers through the GetRecentMarkReports
 * callbacks: a first-page success replaces the list, while a next-page success appends to it.
 * Scrolling to the last row asks for the next page only while nextdataLink is true. Both success
 * paths also write the view and trended counts into YourReportsActivity's static text views when
 * those are set.
 */
package com.milalio.activitymodule.yourReports.yourfragmet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.recentlyViewd.RecentDataModel
import com.milalio.activitymodule.recentlyViewd.RecentReportsAdapter
import com.milalio.activitymodule.recentlyViewd.RecentReportsPresenter
import com.milalio.activitymodule.yourReports.YourReportsActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_your_reports.*

import org.json.JSONObject

class ViewFragment : BaseFragment(), View.OnClickListener, ApiCallBackInterFace.GetRecentMarkReports {
    /**
     * Row index last reported by the adapter's ListPosition callback; onResume redraws this row,
     * which is row 0 until the adapter reports one.
     */
    private var position: Int = 0
    lateinit var token: String
    lateinit var reportsAdapter: RecentReportsAdapter
    /**
     * Next-page URL from the latest response's paging block; empty until the first success.
     */
    private var url: String = ""
    lateinit var userInfo1: RecentDataModel
    /**
     * Gates the scroll listener so each next page is requested once; set from the response's
     * paging flag and cleared as soon as a request is sent.
     */
    private var nextdataLink: Boolean = false
    private var limit: String = "10"
    private val offset: String = "0"
    @set:JvmName("setId")
    lateinit var id_2: String
    /**
     * Shared with the adapter and changed in place, so notifying the adapter is enough to show new
     * rows.
     */
    lateinit var list: ArrayList<RecentDataModel.Data.ViewReport>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inItView()
        actionBar.visibility=View.GONE
        rl_view.visibility=View.GONE
        hadderTitle.text=resources.getString(R.string.recently_viewed_reports)
        newPost.text=resources.getString(R.string.Recent_post)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_your_reports, container, false)
    }
    private fun apiCalling() {
        if (Utility.checkInternetConnection(mActivity!!)) {
            RecentReportsPresenter(mActivity!!, this).RecentReportsApi(token, limit, offset, id_2)
        } else {
            Utility.showInetnetAlert(mActivity!!)
        }


    }

    private fun inItView() {
        // The !! throws if the stored user info parses to null.
        val userInfo = Gson().fromJson<UserInfoBean>(dataManager.userInfo, UserInfoBean::class.java)!!
        token = userInfo.getData().getUserDetails().getAuthToken()
        id_2 = userInfo.getData().getUserDetails().getUserID()
        list = ArrayList()

        // setAdapter must run before apiCalling, because the success callbacks write into the list
        // and notify reportsAdapter.
        setAdapter(id_2)
        setOnStateChangeListner()
        setOnClicks(iv_back, newPost)
        apiCalling()
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent)

        swipeToRefresh.setOnRefreshListener {
            // The spinner is cleared at once, and the first page is fetched again, here without
            // the connectivity check that apiCalling makes.
            swipeToRefresh.isRefreshing = false
            limit = "10"
            RecentReportsPresenter(mActivity!!, this).RecentReportsApi(token, limit, offset, id_2)
        }

    }

    private fun setOnStateChangeListner() {
        reportsRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = reportsRecyclerView.getLayoutManager() as LinearLayoutManager?
                if (layoutManager!!.findLastVisibleItemPosition() == list.size - 1) {
                    if (nextdataLink) {

                        nextListApiCalling(url, token)
                        // The flag stays false until a success response sets it again from its
                        // paging data.
                        nextdataLink = false
                    }
                }
            }
        })

    }

    fun nextListApiCalling(url: String, token: String) {

        RecentReportsPresenter(mActivity!!, this).nextRecentReports(token, url)

    }

    private fun setAdapter(userId: String) {
        val linearLayoutManager = LinearLayoutManager(mActivity!!)

        reportsRecyclerView!!.setLayoutManager(linearLayoutManager)
        reportsAdapter = RecentReportsAdapter(mActivity!!, list, userId, object : RecentReportsAdapter.ListPosition {
            override fun pos(pos: Int) {
                position = pos;
            }
        })
        reportsRecyclerView!!.setAdapter(reportsAdapter)
    }



    override fun onClick(v: View) {
        when (v.getId()) {

        }
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        Utility.flaglist = true
        // Redraws only the row the adapter last reported.
        reportsAdapter.notifyItemChanged(position);
    }


    override fun onSuccessGetRecentReports(response: String) {
        // Returns once the fragment's view is gone, since the synthetic view references below
        // would not resolve.
        if (getView() == null) return

        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        // getString throws a JSONException if "message" is absent, so a response without it fails
        // here before the status check.
        jsonObject.getString("message")

        if (status == "success") {

            // Every JSON null value becomes an empty string before parsing, so the getters
            // below return "" and the length checks work.
            val replaceResponce = Utility.replaceJsonNulls(response);
            userInfo1 = Gson().fromJson(replaceResponce, RecentDataModel::class.java)
            // Paging data is stored before the list changes, so the scroll listener uses the
            // newest next-page link.
            nextdataLink = userInfo1.getData().getPaging().getNextData()
            url = userInfo1.getData().getPaging().getNext()
            if (userInfo1.getData().getViews().length > 0) {
                if (YourReportsActivity.views1 != null)
                    YourReportsActivity.views1!!.text = userInfo1.getData().getViews() + " Views"
            }
            if (userInfo1.getData().getTrended().length > 0) {
                if (YourReportsActivity.trended1 != null)
                    YourReportsActivity.trended1!!.text = userInfo1.getData().getTrended() + " Trended"
            }
            // A false dataFound hides the list and shows the empty state, and the old rows stay in
            // the list.
            if (userInfo1.getData().getDataFound()) {
                notFound.visibility = View.GONE
                reportsRecyclerView!!.visibility = View.VISIBLE
                // A first-page load replaces all rows, so a swipe refresh does not duplicate
                // entries.
                list.clear()
                list.addAll(userInfo1.getData().getViewReports());
                reportsAdapter.notifyDataSetChanged();
            } else {
                reportsRecyclerView.visibility = View.GONE;
                notFound.visibility = View.VISIBLE;
            }
        }
    }

    override fun onNextRecentListSuccess(response: String) {
        if (getView() == null) return
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        jsonObject.getString("message")

        if (status == "success") {

            val replaceResponce = Utility.replaceJsonNulls(response);
            // This local shadows the field, so the userInfo1 field keeps the first page's model.
            var userInfo1 = Gson().fromJson(replaceResponce, RecentDataModel::class.java)
            if (userInfo1.getData().getViews().length > 0) {
                if (YourReportsActivity.views1 != null)
                    YourReportsActivity.views1!!.text = userInfo1.getData().getViews() + " Views"
            }
            if (userInfo1.getData().getTrended().length > 0) {
                if (YourReportsActivity.trended1 != null) {
                    YourReportsActivity.trended1!!.text = userInfo1.getData().getTrended() + " Trended"
                }
            }
            nextdataLink = userInfo1.getData().getPaging().getNextData()
            url = userInfo1.getData().getPaging().getNext()
            reportsRecyclerView!!.visibility = View.VISIBLE
            notFound.visibility = View.GONE
            // Appends rows: 10 loaded plus 10 new gives 20, so the next request waits until row 19
            // is visible.
            list.addAll(userInfo1.getData().getViewReports())
            reportsAdapter.notifyDataSetChanged();
        }
    }

    override fun showLoader1() {
        mActivity!!.showLoader()
    }

    override fun hideLoader1() {
        mActivity!!.hideLoader()
    }

    /**
     * Shows the presenter's error text as a short toast. The list and the paging flag are left as
     * they were.
     */
    override fun onApiErrorResponse(errorResponse: String) {
        Toast.makeText(mActivity!!, errorResponse, Toast.LENGTH_SHORT).show()
    }

}
