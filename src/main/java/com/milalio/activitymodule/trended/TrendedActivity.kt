/*
 * Shows the signed-in user's trend reports as a paged list with swipe-to-refresh. Setup reads the
 * auth token and user id from cached user info, attaches the adapter and scroll listener, then
 * asks TrendReportsPresenter for the first page. Results return through the GetTrendReports
 * callbacks: a first-page success replaces the list, and a next-page success appends to it. The
 * paging fields nextdataLink and url carry state from each response to the scroll listener, which
 * fetches the next URL once the last row is visible.
 */
package com.milalio.activitymodule.trended

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import org.json.JSONObject

class TrendedActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.GetTrendReports {

    /**
     * The adapter holds this same list, and the callbacks change it in place before notifying.
     * Reassigning it after setAdapter would leave the adapter showing a stale list.
     */
    lateinit var list: ArrayList<TrendDataModel.Data.TrendReport>
    lateinit var userInfo1: TrendDataModel
    /**
     * This is true only while the last response reported more data. The scroll listener clears it
     * when it requests a page, and only a later response sets it again.
     */
    private var nextdataLink = false
    lateinit var reportsAdapter: TrendReportsAdapter
    lateinit var token: String
    lateinit var id: String
    /**
     * Row index last reported by the adapter's ListPosition callback. It defaults to 0 until a row
     * reports, and onResume redraws only this row.
     */
    private var position = 0
    /**
     * Next-page URL taken from the last successful response's paging block. It stays empty until
     * the first success.
     */
    private var url = ""
    private var limit = "10"
    private val offset = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_reports)
        inItView()
        findViewById<RelativeLayout>(R.id.rl_view).visibility = View.GONE
        findViewById<TextView>(R.id.hadderTitle).text = resources.getString(R.string.trended_up_reports)
        findViewById<TextView>(R.id.newPost).text = resources.getString(R.string.Trend_post)
    }


    /**
     * When there is no connection, this shows an alert and sends no request. The first page always
     * uses the fixed offset "0".
     */
    private fun apiCalling() {
        if (Utility.checkInternetConnection(this)) {
            val presenter = TrendReportsPresenter(this, this)
            presenter.TrendReportsApi(token, limit, offset, id)
        } else {
            Utility.showInetnetAlert(this)
        }

    }

    private fun inItView() {

        // token and id are lateinit and must be set here before setAdapter and apiCalling read
        // them.
        val userInfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken
        id = userInfo.data.userDetails.userID
        list = ArrayList()
        // The adapter is attached before the first request, so the success callback has an adapter
        // to notify.
        setAdapter()
        setOnStateChangeListner()
        setOnClicks(findViewById<ImageView>(R.id.iv_back), findViewById<TextView>(R.id.newPost))

        apiCalling()
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(R.color.colorAccent)

        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {

            // The spinner is hidden at once instead of on response. Refresh reloads the first
            // page, which replaces the list in onSuccessGetTrendReports.
            findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            limit = "10"
            val presenter = TrendReportsPresenter(this, this)
            presenter.TrendReportsApi(token, limit, offset, id)
        }
    }

    private fun setOnStateChangeListner() {


        findViewById<RecyclerView>(R.id.reportsRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // For example, with 10 rows a last visible position of 9 equals size - 1, so the
                // next page loads if nextdataLink is set.
                val manager = findViewById<RecyclerView>(R.id.reportsRecyclerView).layoutManager as LinearLayoutManager
                // Load the next page once the last item is visible
                if (manager.findLastVisibleItemPosition() == list.size - 1 && nextdataLink) {
                    nextListApiCalling(url, token)
                    // Clearing the flag here stops repeated scroll events on the same last row
                    // from firing duplicate requests before a response arrives.
                    nextdataLink = false

                }
            }
        })

    }

    /**
     * Pages after the first follow the server-supplied URL rather than limit and offset.
     */
    fun nextListApiCalling(url: String, token: String) {

        val presenter = TrendReportsPresenter(this, this)
        presenter.nextTrendReports(token, url)
    }

    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.reportsRecyclerView).layoutManager = LinearLayoutManager(this)
        reportsAdapter = TrendReportsAdapter(this@TrendedActivity, list, id, object : TrendReportsAdapter.ListPosition {
            override fun pos(pos: Int) {
                position = pos
            }
        })
        findViewById<RecyclerView>(R.id.reportsRecyclerView).adapter = reportsAdapter
    }


    override fun onClick(v: View) {

        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }


    private fun setOnClicks(vararg views: View?) {
        for (view in views) view?.setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // Sets the shared Utility.flaglist flag on every resume, before redrawing the tracked row.
        Utility.flaglist = true
        reportsAdapter.notifyItemChanged(this.position)
    }

    override fun onSuccessGetTrendReports(response: String) {

        val jsonObject = JSONObject(response)
        // getString throws JSONException if "status" is missing.
        val status = jsonObject.getString("status")

        jsonObject.getString("message")

        // Any status other than "success" leaves the list, the views and the paging state
        // unchanged.
        if (status.equals("success")) {

            // Every JSON null value becomes an empty string literal before Gson
            // parses, so those fields come back as "" instead of null.
            val response = Utility.replaceJsonNulls(response)
            val model = Gson().fromJson(response, TrendDataModel::class.java)
            userInfo1 = model

            // Paging state is updated before the dataFound check, so an empty result also resets
            // nextdataLink and url.
            nextdataLink = model.data.paging.nextData
            url = model.data.paging.next
            if (model.data.dataFound) {

                findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
                findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.VISIBLE
                // Clearing before addAll makes a refresh replace the rows instead of duplicating
                // them.
                list.clear()
                list.addAll(model.data.trendReports)
                reportsAdapter.notifyDataSetChanged()
            } else {

                // The not-found layout replaces the list view, but earlier rows stay in the list.
                findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.notFound).visibility = View.VISIBLE
            }

        }
    }


    /**
     * Appends the next page with no not-found branch, so 10 existing rows plus 10 new ones give
     * 20.
     */
    override fun onNextTrendListSuccess(response: String) {

        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")

        jsonObject.getString("message")

        if (status.equals("success")) {

            val response = Utility.replaceJsonNulls(response)
            val model = Gson().fromJson(response, TrendDataModel::class.java)

            nextdataLink = model.data.paging.nextData
            url = model.data.paging.next
            findViewById<RecyclerView>(R.id.reportsRecyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.notFound).visibility = View.GONE
            list.addAll(model.data.trendReports)
            reportsAdapter.notifyDataSetChanged()

        }

    }


    /**
     * Forwards the presenter's loader requests to BaseActivity's showLoader.
     */
    override fun showLoader1() {
        showLoader()


    }

    override fun hideLoader1() {
        hideLoader()

    }

    /**
     * The error text is shown as a short toast. After a failed next-page request nextdataLink
     * stays false, so scrolling fetches no more pages until a refresh succeeds.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this,Errorresponse,Toast.LENGTH_SHORT).show()
    }


}
