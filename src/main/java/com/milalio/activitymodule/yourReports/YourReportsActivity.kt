/*
 * Shows the signed-in user's own reports as a paged list, with counters for reports, views and
 * trended, and tabs that swap child fragments into a frame over the list. When the view is
 * created, inItView reads the auth token and wires up the adapter, scroll listener, click handlers
 * and swipe-to-refresh; apiCalling then asks MyReportsPresenter for the first page. The presenter
 * answers through the GetMyReports callbacks: onSuccessGetReports replaces the list and rebuilds
 * the adapter, and onNextListSuccess appends the next page. list, url, nextdataLink and token are
 * shared between the scroll listener and those callbacks.
 */
package com.milalio.activitymodule.yourReports

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.SubmitCrimeReportActivity
import com.milalio.activitymodule.yourReports.model.MyReportsModel
import com.milalio.activitymodule.yourReports.presenter.MyReportsPresenter
import com.milalio.activitymodule.yourReports.yourfragmet.TrendFragment
import com.milalio.activitymodule.yourReports.yourfragmet.ViewFragment
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class YourReportsActivity() : BaseFragment(), View.OnClickListener,
        ApiCallBackInterFace.GetMyReports {
    lateinit var token: String
    lateinit var userInfo1: MyReportsModel
    /**
     * Holds the next-page link from paging.next of the latest response; the scroll listener passes
     * it to nextMyReports with !!, so it must be set before nextdataLink turns true.
     */
    private var url: String? = ""
    /**
     * limit and offset are sent as strings only for the first-page request; the shown code reads
     * offset but never changes it.
     */
    private var limit: String = "10"
    private var offset: String = "0"
    /**
     * Gates paging: set from paging.nextData on every response, and cleared right after a
     * next-page request so further scroll-state events add no duplicate request until that
     * response arrives.
     */
    private var nextdataLink: Boolean = false
    /**
     * Shared with the adapter by reference: onSuccessGetReports points it at a new list, so
     * setAdapter must run again, while onNextListSuccess appends in place, so notifyDataSetChanged
     * is enough.
     */
    lateinit var list: java.util.ArrayList<MyReportsModel.Data.Report>
    /**
     * Last row position reported by the adapter's callback; onResume refreshes only that row.
     */
    private var position: Int = 0
    lateinit var reportsAdapter: ReportsAdapter


    /**
     * Static references to the Views and Trended tabs, set in onViewCreated and set to null in
     * onDestroyView so they do not outlive the fragment's view.
     */
    companion object {
        var views1: TextView? = null
        var trended1: TextView? = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RelativeLayout>(R.id.actionBar).visibility = View.GONE
        views1 = view.findViewById<TextView>(R.id.views)
        trended1 = view.findViewById<TextView>(R.id.trended)
        // Starts with the Reports tab marked as selected: black for Reports, the follower colour
        // for the other two, the same as the totalReports branch of onClick.
        view.findViewById<TextView>(R.id.totalReports).setTextColor(resources.getColor(R.color.colorBlack))
        view.findViewById<TextView>(R.id.trended).setTextColor(resources.getColor(R.color.color_follower))
        view.findViewById<TextView>(R.id.views).setTextColor(resources.getColor(R.color.color_follower))
        view.findViewById<RelativeLayout>(R.id.rl_view).visibility = View.VISIBLE
        // inItView must run first because it sets the lateinit token that apiCalling reads.
        inItView()
        apiCalling()


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_your_reports, container, false)
    }

    override fun onDestroyView() {
        views1 = null
        trended1 = null
        super.onDestroyView()
    }


    private fun apiCalling() {
        // Connectivity is checked only for this first load; refresh and paging call the presenter
        // directly.
        if (Utility.checkInternetConnection(mActivity!!)) {
            MyReportsPresenter(mActivity!!, this).myReportsApi(token, limit, offset)
        } else {
            Utility.showInetnetAlert(mActivity!!)
        }
    }

    private fun inItView() {
        // Stored user info is JSON; a missing data, userDetails or authToken throws on the !!
        // chain.
        val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo!!.data!!.userDetails!!.authToken!!
        list = java.util.ArrayList()
        setAdapter()
        setOnStateChangeListner()
        setOnClicks(getView()!!.findViewById<ImageView>(R.id.iv_back), getView()!!.findViewById<TextView>(R.id.newPost),
                getView()!!.findViewById<TextView>(R.id.totalReports), getView()!!.findViewById<TextView>(R.id.views),
                getView()!!.findViewById<TextView>(R.id.trended))

        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(R.color.colorAccent)
        // Stops the spinner at once and requests the first page again with the same offset;
        // onSuccessGetReports then clears and replaces the list.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            limit = "10"

            MyReportsPresenter(mActivity!!, this).myReportsApi(token, limit, offset)

        }


    }

    private fun setOnStateChangeListner() {
        getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when scrolling changes state, not on every scroll step. Example: with
                // 10 rows, the last visible position 9 equals list.size - 1, so the next page
                // loads if nextdataLink is true.
                if ((recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findLastVisibleItemPosition() == (list.size - 1) && nextdataLink) {

                    nextListApiCalling(url!!, token)
                    nextdataLink = false
                }
            }

        })

    }


    fun nextListApiCalling(url: String, token: String) {
        MyReportsPresenter(mActivity!!, this).nextMyReports(token, url)
    }

    private fun setAdapter() {

        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mActivity!!)
        getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).layoutManager = layoutManager
        // The adapter receives the current list object, which is why a reassigned list needs a new
        // adapter.
        reportsAdapter = ReportsAdapter(mActivity!!, list, object : ReportsAdapter.ListPosition {
            override fun pos(pos: Int) {
                position = pos
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter = reportsAdapter
    }

    /**
     * Reports hides the frame so the list shows through; Trended and Views show the frame and put
     * a new child fragment into it; the black text marks the chosen tab.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.newPost -> {
                startActivity(Intent(mActivity, SubmitCrimeReportActivity::class.java))
            }

            R.id.totalReports -> {
                getView()!!.findViewById<FrameLayout>(R.id.yourFrame_frame).visibility = View.GONE
                getView()!!.findViewById<TextView>(R.id.totalReports).setTextColor(resources.getColor(R.color.colorBlack))
                getView()!!.findViewById<TextView>(R.id.trended).setTextColor(resources.getColor(R.color.color_follower))
                getView()!!.findViewById<TextView>(R.id.views).setTextColor(resources.getColor(R.color.color_follower))
            }

            R.id.trended -> {
                getView()!!.findViewById<FrameLayout>(R.id.yourFrame_frame).visibility = View.VISIBLE
                displaySelectedFragment(TrendFragment())
                getView()!!.findViewById<TextView>(R.id.totalReports).setTextColor(resources.getColor(R.color.color_follower))
                getView()!!.findViewById<TextView>(R.id.trended).setTextColor(resources.getColor(R.color.colorBlack))
                getView()!!.findViewById<TextView>(R.id.views).setTextColor(resources.getColor(R.color.color_follower))
            }

            R.id.views -> {
                getView()!!.findViewById<FrameLayout>(R.id.yourFrame_frame).visibility = View.VISIBLE
                displaySelectedFragment(ViewFragment())
                getView()!!.findViewById<TextView>(R.id.totalReports).setTextColor(resources.getColor(R.color.color_follower))
                getView()!!.findViewById<TextView>(R.id.trended).setTextColor(resources.getColor(R.color.color_follower))
                getView()!!.findViewById<TextView>(R.id.views).setTextColor(resources.getColor(R.color.colorBlack))
            }

            else -> {
            }
        }
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * reportsAdapter is initialised in onViewCreated, which always runs before onResume, so it is
     * set here.
     */
    override fun onResume() {
        super.onResume()
        Utility.flaglist = true
        reportsAdapter.notifyItemChanged(position)

    }

    @Throws(JSONException::class)
    override fun onSuccessGetReports(response: String) {
        // The response can arrive after the view is destroyed; every getView()!! below depends on
        // this check.
        if (getView() == null) return
        // Cleared before the status is checked, so a non-success response also empties the list.
        list.clear()
        val obj = JSONObject(response)
        val status = obj.getString("status")
        // The value is discarded, but getString still throws JSONException when "message" is
        // missing.
        obj.getString("message")
        if (status == "success") {
            // Every JSON null value becomes an empty string before Gson
            // parsing. Fields that were JSON null arrive as "".
            val responce = Utility.replaceJsonNulls(response)
            userInfo1 = Gson().fromJson<MyReportsModel>(responce, MyReportsModel::class.java)
            // paging.nextData is read before dataFound is checked, so a missing paging object
            // throws even for an empty result.
            nextdataLink = userInfo1.data!!.paging!!.nextData!!
            if (userInfo1.data!!.dataFound!!) {
                getView()!!.findViewById<TextView>(R.id.totalReports).text = userInfo1.data!!.totalReports.toString() + " Reports"
                getView()!!.findViewById<TextView>(R.id.views).text = userInfo1.data!!.views.toString() + " Views"
                getView()!!.findViewById<TextView>(R.id.trended).text = userInfo1.data!!.trended.toString() + " Trended"
                getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.VISIBLE
                getView()!!.findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
                url = userInfo1.data!!.paging!!.next
                // The list is replaced with the parsed reports, so the adapter built earlier would
                // still hold the old list; setAdapter attaches a fresh one.
                list = userInfo1.data!!.reports!!
                setAdapter()

            } else {
                // No data: the list is hidden and the notFound layout shown; url and the counters
                // keep their previous values.
                getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.notFound).visibility = View.VISIBLE
            }

        }

    }

    @Throws(JSONException::class)
    override fun onNextListSuccess(response: String) {
        // The same view guard as the first-page callback, since paging responses are asynchronous
        // too.
        if (getView() == null) return
        val obj = JSONObject(response)
        val status = obj.getString("status")
        obj.getString("message")
        if (status == "success") {
            val responce = Utility.replaceJsonNulls(response)
            val nextListModel = Gson().fromJson<MyReportsModel>(responce, MyReportsModel::class.java)
            // A false nextData stops further paging until a refresh brings a response that sets it
            // again.
            nextdataLink = nextListModel.data!!.paging!!.nextData!!
            getView()!!.findViewById<TextView>(R.id.totalReports).text = nextListModel.data!!.totalReports.toString() + " Reports"
            getView()!!.findViewById<TextView>(R.id.views).text = nextListModel.data!!.views.toString() + " Views"
            getView()!!.findViewById<TextView>(R.id.trended).text = nextListModel.data!!.trended.toString() + " Trended"
            // Moves the next-page link forward; the scroll listener will use it for the page after
            // this one.
            url = nextListModel.data!!.paging!!.next
            getView()!!.findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
            // Appends to the list the adapter already holds, so the rows already shown keep their
            // positions.
            list.addAll(nextListModel.data!!.reports!!)
            reportsAdapter.notifyDataSetChanged()


        }
    }

    override fun showLoader1() {
        mActivity!!.showLoader()
    }

    override fun hideLoader1() {
        mActivity!!.hideLoader()

    }

    /**
     * Two exact server messages end the session, with code "1" for an inactive user and "2" for an
     * expired token; any other message is shown as a short toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        if ("User is inactive" == Errorresponse) {
            dataManager.logout(mActivity!!, "1")
        } else if ("Your token has been expired" == Errorresponse) {
            dataManager.logout(mActivity!!, "2")
        } else {
            Toast.makeText(mActivity!!, Errorresponse, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Uses the child fragment manager, so each tab switch replaces whatever fragment is inside
     * yourFrame_frame; commit is applied asynchronously.
     */
    fun displaySelectedFragment(fragment: Fragment) {
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.yourFrame_frame, fragment)
        ft.commit()
    }
}
