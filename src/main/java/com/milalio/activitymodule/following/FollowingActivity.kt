/*
 * Shows a paged list of the users followed by the signed-in user, or by another user passed in the
 * intent, and lets the viewer follow or unfollow each entry. onCreate sets up the view and then
 * asks FollowPresenter for the first page. The presenter reports back through the FollowData
 * callbacks on this activity. Scrolling to the last row requests the next page through the link
 * kept in followinfo, while nextdataLink stops duplicate requests. A follow toggle stores the row
 * position in listpos, and the response handler uses it to remove or update that row.
 */
package com.milalio.activitymodule.following

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.following.adapter.FollowingAdapter
import com.milalio.activitymodule.following.model.FollowingDataModel
import com.milalio.activitymodule.following.model.FollowingDataModel.Data.Following
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_followers.*
import org.json.JSONObject

class FollowingActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.FollowData {

    lateinit var followingAdapter: FollowingAdapter
    lateinit var list: ArrayList<Following>
    private val limit = "10"
    private val offset = "0"
    /**
     * User whose following list is requested; compared with myid to decide whether a toggle
     * removes the row or only flips its state.
     */
    lateinit var id: String
    lateinit var myid: String
    private var url = ""
    /**
     * True while the last response reported more pages; cleared as soon as a next-page request
     * starts.
     */
    private var nextdataLink: Boolean = false
    /**
     * Adapter position of the row whose follow button was last tapped, read later by
     * onSuccessOfFollowAndUnFollow.
     */
    private var listpos = 0
    lateinit var token: String
    /**
     * Last parsed page; its paging.next link drives the next request and its total_following feeds
     * the header text.
     */
    lateinit var followinfo: FollowingDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        tv_hedder.text = resources.getString(R.string.following)
        inItView()
        // Must run after inItView, because the request reads id and token set there.
        apiCalling()
    }

    private fun apiCalling() {

        if (Utility.checkInternetConnection(this))
            FollowPresenter(
                this,
                this

            ).myFollowingApi(id, token, limit, offset)
        else {
            Utility.showInetnetAlert(this)
        }
    }

    private fun inItView() {
        val model: UserInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = model.data.userDetails.authToken

        // With a user_id extra the list belongs to that user; otherwise both ids are the signed-in
        // user, so myid equals id.
        if (intent.hasExtra("user_id")) {
            if (intent.getStringExtra("user_id") != null) {
                id = intent.getStringExtra("user_id")!!
                myid = model.data.userDetails.userID
            }
        } else {
            id = model.data.userDetails.userID
            myid = model.data.userDetails.userID
        }

        list = ArrayList<Following>()
        setAdapter()
        setOnStateChangeListner()
        setOnClicks(iv_back)
    }

    private fun followApi(userId: String) {
        FollowPresenter(this, this)
            .followUnFollow(userId, token)
    }

    private fun setOnStateChangeListner() {
        followerRecyclerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: LinearLayoutManager =
                    followerRecyclerList.layoutManager as LinearLayoutManager
                // Load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() == list.size - 1) {
                    // The flag is checked and cleared in the same pass, so another scroll-state
                    // change before the response arrives doesn't request the same page again.
                    if(nextdataLink){
                        url = followinfo.data.paging.next
                        nextListApiCalling(url,token)
                        nextdataLink = false
                    }
                }

            }
        })
    }

     /**
      * Requests the page at the given paging link; the result arrives in
      * onNextFollowingListSuccess.
      */
     fun nextListApiCalling(url : String , token: String) {

        FollowPresenter(
            this@FollowingActivity,
            this@FollowingActivity
        ).nextMyFollowing(token, url)

    }

    private fun setAdapter() {

        var layoutManager = LinearLayoutManager(this)
        followerRecyclerList.layoutManager = layoutManager

        // The callback records the tapped position for the follow response handler, which finds
        // the affected row through listpos.
        followingAdapter = FollowingAdapter(
            this, list,
            object : FollowingAdapter.FollowUnFollowListener {
                override fun FollowMethod(following: Following, pos: Int) {
                    followApi(following.userID)
                    listpos = pos
                }
            })

        followerRecyclerList.adapter = followingAdapter
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    private fun setOnClicks(vararg views: View) {

        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onSuccessGetFollower(response: String) {
        TODO("not implemented")
    }

    override fun onNextFollowerListSuccess(response: String) {
        TODO("not implemented")
    }

    override fun onSuccessGetFollowing(response: String) {

        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")

        if (status == "success") {

            // Blank out JSON nulls before parsing
            val s = Utility.replaceJsonNulls(response)
            val followingData =
                Gson().fromJson(s, FollowingDataModel::class.java)

            // Kept so that later pages can read paging.next and the header can reuse
            // total_following.
            followinfo = followingData
            nextdataLink = followinfo.data.paging.nextData
            if (followinfo.data.dataFound == true) {
                notFound.visibility = View.GONE

                tv_follow.text = (followinfo.data.total_following.toString()
                        + " " + resources.getString(
                    R.string._32_users_you_are_following))
                // The list field is then pointed at the parsed page rather than filled, so
                // setAdapter builds a new adapter around the new list object; the old adapter
                // would still hold the cleared list.
                list.clear()
                list = followinfo.data.following
                setAdapter()
            } else {
                notFound.visibility = View.VISIBLE
                tv_follow.text = ("0"
                        + " " + resources.getString(
                    R.string._32_users_you_are_following))
            }
        }
    }

    override fun onNextFollowingListSuccess(response: String) {

        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")

        if (status== "success") {

            val s = Utility.replaceJsonNulls(response)
            val followingData =
                Gson().fromJson(s, FollowingDataModel::class.java)

            val model: FollowingDataModel = followingData
            // The total comes from the first page's response; the next page only adds rows and its
            // paging.
            tv_follow.text = (followinfo.data.total_following.toString()
                    + " " + resources.getString(
                R.string._32_users_you_are_following))
            nextdataLink = model.data.paging.nextData
            // Only the paging is replaced, so the next scroll uses this page's next link while the
            // first page's total stays.
            followinfo.data.paging = model.data.paging

            // Appends to the list already shown, then tells the adapter about the new rows.
            val start = list.size
            list.addAll(model.data.following)
            followingAdapter.notifyItemRangeInserted(start, model.data.following.size)
        }
    }


    override fun onSuccessOfFollowAndUnFollow(response: String) {
        Log.v("response", "" + response)
        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")


        val s = Utility.replaceJsonNulls(response)

        if (status == "success") {


            // On one's own following list, an unfollow removes the row and the header shows the
            // remaining row count; for example, 10 loaded rows and one unfollow give 9.
            if (myid.equals(id)) {
                list.removeAt(listpos)
                followingAdapter.notifyItemRemoved(listpos)
                tv_follow.text = (list.size.toString()
                        + " " + resources.getString(
                    R.string._32_users_you_are_following))

            } else {

                // On another user's list the row stays and only its follow flag flips, chosen by
                // matching the response message text; any other success message is treated as a
                // follow.
                if ("Unfollowed successfully" == message) {
                    list[listpos].set_follow("0")//unfollow
                    followingAdapter.notifyItemChanged(listpos)
                    tv_follow.text = (followinfo.data.total_following.toString()
                            + " " + resources.getString(
                        R.string._32_users_you_are_following))

                } else {
                    list[listpos].set_follow("1")//follow
                    followingAdapter.notifyItemChanged(listpos)
                    tv_follow.text = (followinfo.data.total_following.toString()
                            + " " + resources.getString(
                        R.string._32_users_you_are_following))

                }

            }
        }
    }


    /**
     * Forwards the presenter's loader requests to the BaseActivity loader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Restores the paging flag that a next-page request cleared, so a later scroll can retry;
     * before the first page loads there is no paging to restore.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this, Errorresponse, Toast.LENGTH_SHORT).show()
        if (::followinfo.isInitialized) {
            nextdataLink = followinfo.data.paging.nextData
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


}
