/*
 * Shows a paged list of trended reports inside the reports screen, reusing the your-reports layout
 * with its header hidden. On view creation it reads the token and user ID from the stored user
 * info, wires the RecyclerView and adapter, and asks TrendReportsPresenter for the first page; the
 * results come back through the GetTrendReports callbacks. A first-page success replaces the list
 * and a next-page success appends to it. Both store the paging link and flag, which the scroll
 * listener uses to request the next page once the last item is visible. Both also write the views
 * and trended counts into text views held by YourReportsActivity.
 */
package com.milalio.activitymodule.yourReports.yourfragmet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milalio.R
import com.milalio.activitymodule.trended.TrendDataModel
import com.milalio.activitymodule.trended.TrendReportsAdapter
import com.milalio.activitymodule.trended.TrendReportsPresenter
import com.milalio.activitymodule.yourReports.YourReportsActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import org.json.JSONObject

class TrendFragment : BaseFragment(), View.OnClickListener,
    ApiCallBackInterFace.GetTrendReports {
    /**
     * The next-page link from the latest response's paging data; it is used only while
     * nextdataLink is true.
     */
    private var url = ""
    /**
     * The row index reported through the adapter's pos callback, which onResume redraws.
     */
    private var position: Int = 0
    /**
     * Set from paging.nextData on each success and cleared as soon as a next-page request goes
     * out, so repeated scroll events at the bottom send one request per page.
     */
    private var nextdataLink = false

    lateinit var token: String
    lateinit var id: String
    /**
     * Page size and start for first-page requests; offset is never changed in this class, so a
     * refresh always asks from "0".
     */
    private var limit = "10"
    private var offset:String = "0"

    lateinit var list: ArrayList<TrendDataModel.Data.TrendReport>
    lateinit var reportsAdapter: TrendReportsAdapter
    /**
     * The latest first-page model, assigned only in onSuccessGetTrendReports.
     */
    lateinit var userInfo1: TrendDataModel




    /**
     * inItView calls requireView, so it must run here, after the view exists, and not in
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inItView()
        requireView().findViewById<RelativeLayout>(R.id.actionBar).visibility= View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_view).visibility= View.GONE
        requireView().findViewById<TextView>(R.id.hadderTitle).text = this.resources.getString(R.string.trended_up_reports)
        requireView().findViewById<TextView>(R.id.newPost).text = this.resources.getString(R.string.Trend_post)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates the shared your-reports layout; onViewCreated then hides the header parts that
        // do not apply here.
        return inflater.inflate(R.layout.activity_your_reports, container, false)
    }

    /**
     * Requests the first page only when a connection is available; otherwise it shows the offline
     * alert and sends nothing.
     */
    private fun apiCalling() {
        if (Utility.checkInternetConnection(mActivity!!)) {
            TrendReportsPresenter(mActivity!! as Activity, this).TrendReportsApi(
                token,
                limit,
                offset,
                id
            )
        } else {
            Utility.showInetnetAlert(mActivity!! as Activity)
        }
    }

    private fun inItView() {
        // token and id are set before setAdapter and apiCalling, because both read them.
        val model: UserInfoBean = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = model.data.userDetails.authToken
        id = model.data.userDetails.userID
        // The list is created before setAdapter so that the adapter and this fragment share one
        // instance; later updates change it in place and then notify the adapter.
        list = ArrayList()
        setAdapter()
        setOnStateChangeListner()

        val iv_back: ImageView = requireView().findViewById(R.id.iv_back)
        val newPost: TextView = requireView().findViewById(R.id.newPost)
        setOnClicks(iv_back, newPost)
        apiCalling()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            .setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh stops the spinner at once and relies on the loader, then requests the
        // first page again without the connectivity check that apiCalling makes.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener({
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            limit = "10"
            TrendReportsPresenter(mActivity!! as Activity, this)
                .TrendReportsApi(token, limit, offset, id)
        })

    }

    private fun setOnStateChangeListner() {
        requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val linearLayoutManager: LinearLayoutManager? =
                        requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView).layoutManager as LinearLayoutManager?
                    if (linearLayoutManager!!.findLastVisibleItemPosition() == (list.size) - 1) {
                        if (nextdataLink) {
                            nextListApiCalling(url, token)
                            nextdataLink = false
                        }
                    }
                }
            })
    }
    /**
     * Requests the page at url; the result arrives in onNextTrendListSuccess.
     */
    fun nextListApiCalling(url:String, token: String) {

        TrendReportsPresenter(mActivity!! as Activity, this).nextTrendReports(token,url)


    }
    private fun setAdapter() {

        val linearLayoutManager = LinearLayoutManager(mActivity!!)
        requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView).layoutManager = linearLayoutManager
        reportsAdapter = TrendReportsAdapter(mActivity!!, list,id, object :
            TrendReportsAdapter.ListPosition {
            // The adapter reports a row position here, and onResume uses it.
            override fun pos(pos: Int) {
                position = pos
            }
        })
        requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter =  reportsAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {

        }

    }


    /**
     * Routes clicks from every given view to onClick.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        Utility.flaglist = true
        // Redraws only the row last reported through the adapter callback, or row 0 if none was
        // reported.
        reportsAdapter.notifyItemChanged(position)
    }

    override fun onSuccessGetTrendReports(response: String) {
        // A response can arrive after the view is destroyed; returning early keeps requireView
        // below from throwing.
        if (getView() == null) return

        val jsonObj = JSONObject(response)
        // getString throws JSONException if either key is missing; a status other than "success"
        // leaves the screen unchanged.
        val status = jsonObj.getString("status")
        val message = jsonObj.getString("message")
        if (status == "success") {
            val newresponse = Utility.replaceJsonNulls(response)

            userInfo1 = Gson().fromJson(
                newresponse,
                TrendDataModel::class.java
            )

            // Paging state is stored before the list changes, so the scroll listener sees the new
            // link and flag; a nextData of false stops further page requests.
            nextdataLink = userInfo1.data.paging.nextData
            url = userInfo1.data.paging.next

            // A counter is written only when its value is non-empty and the activity's static view
            // is a TextView; for example, "12" is shown as "12 Views".
            if (userInfo1.data.views.length > 0) {
                var yourReportsview1 =  YourReportsActivity.views1 as? TextView
                if (yourReportsview1 != null)
                {
                    yourReportsview1.text = userInfo1.data.views + " Views"
                }
            }
            if (userInfo1.data.trended.length > 0) {
                var trended1 = YourReportsActivity.trended1 as? TextView
                if (trended1 != null)
                {
                    trended1.text = userInfo1.data.trended + " Trended"
                }
            }

            // A first page replaces the whole list; when dataFound is false, the list is hidden
            // and the notFound layout is shown instead.
            if (userInfo1.data.dataFound) {
                requireView().findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView)
                    .visibility = View.VISIBLE
                list.clear()
                list.addAll(userInfo1.data.trendReports)
                reportsAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView)
                    .visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.notFound).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Works like onSuccessGetTrendReports but appends rather than replaces, and does not check
     * dataFound, so an empty next page leaves the list visible.
     */
    override fun onNextTrendListSuccess(response: String) {
        if (getView() == null) return

        val jsonObj = JSONObject(response)
        val status = jsonObj.getString("status")
        val message = jsonObj.getString("message")
        if (status == "success") {
            val newresponse = Utility.replaceJsonNulls(response)

            // This model is local, so the userInfo1 field keeps the first-page data.
            val userInfo1: TrendDataModel = Gson().fromJson(
                newresponse,
                TrendDataModel::class.java
            )

            if (userInfo1.data.views.length > 0) {
                var yourReportsview1 =  YourReportsActivity.views1 as? TextView
                if (yourReportsview1 != null)
                {
                    yourReportsview1.text = userInfo1.data.views + " Views"
                }
            }
            if (userInfo1.data.trended.length > 0) {
                var trended1 = YourReportsActivity.trended1 as? TextView
                if (trended1 != null)
                {
                    trended1.text = userInfo1.data.trended + " Trended"
                }
            }

            url = userInfo1.data.paging.next
            nextdataLink = userInfo1.data.paging.nextData

            requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
            list.addAll(userInfo1.data.trendReports)
            reportsAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Loader requests are forwarded to the host activity.
     */
    override fun showLoader1() {
        mActivity!!.showLoader()
    }
    override fun hideLoader1() {
        mActivity!!.hideLoader()
    }

    /**
     * Shows the server's error message as a short toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(mActivity!!, Errorresponse, Toast.LENGTH_SHORT).show()
    }

}
