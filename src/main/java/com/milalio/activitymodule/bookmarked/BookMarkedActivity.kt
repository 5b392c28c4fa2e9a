/*
 * Shows the signed-in user's bookmarked reports in a paged RecyclerView, reusing the
 * activity_your_reports layout with its own title and button text. It reads the auth token and
 * user id from stored user info and asks BookMarkReportsPresenter for the first page. Results come
 * back through the GetBookMarkReports callbacks it implements. The first-page callback replaces
 * list and rebuilds the adapter, while the next-page callback appends to list. Scrolling to the
 * last item requests the next page only when the previous response reported more data, with
 * nextdataLink and url carrying that paging state between steps.
 */
package com.milalio.activitymodule.bookmarked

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
import kotlinx.android.synthetic.main.activity_your_reports.*
import org.json.JSONException
import org.json.JSONObject

class BookMarkedActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.GetBookMarkReports {

    lateinit var token: String
    lateinit var id: String
    /**
     * Set only by onSuccessGetBookReports, so reading it before the first successful response
     * throws.
     */
    lateinit var userInfo1: BookMarkDataModel
    /**
     * The same list instance is handed to each BookReportsAdapter, so clearing or appending here
     * changes what the adapter shows.
     */
    lateinit var list:ArrayList<BookMarkDataModel.Data.BookmarkReport>
    lateinit var reportsAdapter: BookReportsAdapter
    /**
     * True while the last response reported more pages. It is cleared when a next-page request is
     * sent, so later scroll events send no second request until a response sets it again.
     */
    private var nextdataLink =false
    private var url = ""
    /**
     * offset is never changed in this class, so every first-page request, refresh included, starts
     * at offset 0.
     */
    private var limit = "10"
    private var offset = "0"
    /**
     * Row index last reported by the adapter's pos callback; onResume redraws that row.
     */
    private var position:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_reports)

        inItView()
        rl_view.visibility = View.GONE
        hadderTitle.text = resources.getString(R.string.bookmarked_reports)
         newPost.text = resources.getString(R.string.book_post)
    }

    private fun apiCalling() {
        // Without a connection no request is made and only the alert is shown.
        if (Utility.checkInternetConnection(this)) {
            BookMarkReportsPresenter(this, this).bookReportsApi(token, limit, offset, id)
        }else{
            Utility.showInetnetAlert(this)
        }

    }

    private fun inItView() {
        // The stored user info is a JSON string. token and id must be set here before setAdapter
        // and apiCalling use them.
        val userInfo = dataManager.userInfo
        val userInfoBean: UserInfoBean =
            Gson().fromJson(userInfo, UserInfoBean::class.java)
        token = userInfoBean.data.userDetails.authToken
        id= userInfoBean.data.userDetails.userID
        list = ArrayList()
        setAdapter()
        setOnStateChangeListner()
        setOnClicks(iv_back,newPost)
        apiCalling()
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent)
        swipeToRefresh.setOnRefreshListener {
            // The swipe spinner stops at once, so progress shows only through the presenter's
            // loader.
            swipeToRefresh.isRefreshing = false
            limit = "10"
            BookMarkReportsPresenter(this,this).bookReportsApi(token, limit, offset, id)
        }
    }

    private fun setOnStateChangeListner() {
        reportsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = reportsRecyclerView.layoutManager as LinearLayoutManager
                // With 10 items the check passes whenever item 9 is the last visible one at a
                // scroll-state change, such as when scrolling stops.
                val size = list.size
                // Load the next page once the last item is visible
                if (manager.findLastVisibleItemPosition() ==size-1 ){
                    if (nextdataLink){
                        nextListApiCalling(url,token)
                        nextdataLink = false
                    }
                }

            }
        })
    }

    fun nextListApiCalling(url:String,token:String) {
        BookMarkReportsPresenter(this,this).nextBookReports(token,url)

    }

    private fun setAdapter() {
        val manager = LinearLayoutManager(this)
        reportsRecyclerView.layoutManager = manager
        reportsAdapter = BookReportsAdapter(this, list, id,object : BookReportsAdapter.ListPosition{
            override fun pos(pos: Int) {
                position = pos
            }

        })
        reportsRecyclerView.adapter = reportsAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    private fun setOnClicks(vararg view: View) {
        for (v in view) {
            v.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the shared Utility.flaglist flag on every resume before redrawing the recorded row.
        Utility.flaglist = true
        reportsAdapter.notifyItemChanged(position)
    }

    @Throws(JSONException::class)
    override fun onSuccessGetBookReports(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message=jsonObject.getString("message")
        if (status == "success"){
            // JSON nulls become empty strings before Gson parses, e.g. {"next":null} becomes
            // {"next":""}.
            val replace = Utility.replaceJsonNulls(response)
            userInfo1 = Gson().fromJson(replace, BookMarkDataModel::class.java)
            // nextData and next decide whether the scroll listener fetches more and from which
            // URL.
            nextdataLink=userInfo1.data.paging.nextData
            url=userInfo1.data.paging.next
            if (userInfo1.data.dataFound) {

                notFound.visibility = View.GONE
                reportsRecyclerView.visibility = View.VISIBLE
                // Clearing first makes a refresh replace the earlier first page instead of
                // duplicating it; setAdapter then builds a fresh adapter over list.
                list.clear()
                list.addAll(userInfo1.data.bookmarkReports)
                setAdapter()
            }
            else {

                // With no data, list keeps its earlier items but the view is hidden.
                reportsRecyclerView.visibility = View.GONE
                notFound.visibility = View.VISIBLE

            }

        }
    }

    @Throws(JSONException::class)
    override fun onNextBookListSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message=jsonObject.getString("message")
        if (status=="success"){
            val replace = Utility.replaceJsonNulls(response)
            val   userInfo: BookMarkDataModel = Gson().fromJson(replace, BookMarkDataModel::class.java)
            url=userInfo.data.paging.next
            nextdataLink=userInfo.data.paging.nextData
           reportsRecyclerView.visibility=View.VISIBLE
            notFound.visibility=View.GONE
            // Appending keeps earlier pages, and notifyDataSetChanged redraws the whole list.
            list.addAll(userInfo.data.bookmarkReports)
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
     * Every error path in the presenter ends here as a short toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this,Errorresponse,Toast.LENGTH_SHORT).show()
    }
}
