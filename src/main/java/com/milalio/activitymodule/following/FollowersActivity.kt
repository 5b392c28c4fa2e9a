/*
 * Shows a paged list of one user's followers and lets the viewer follow or unfollow each of them.
 * onCreate reads the signed-in user's token from stored user info and picks whose followers to
 * load, then requests the first page through FollowPresenter. Results come back through the
 * FollowData callbacks. The first page replaces the list and rebuilds the adapter. Later pages are
 * appended when the last row is reached and nextdataLink allows it. A follow response flips the
 * flag of the row saved in listpos.
 */
package com.milalio.activitymodule.following

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.following.adapter.FollowerAdapter
import com.milalio.activitymodule.following.model.FollowerDataModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_followers.*

import org.json.JSONObject

class FollowersActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.FollowData {

    /**
     * Shared with FollowerAdapter. The first page swaps in a new list object, so the adapter has
     * to be rebuilt to see it.
     */
    lateinit var list: ArrayList<FollowerDataModel.Data.Follower>
    private val limit = "10"
    /**
     * Stays "0" because later pages are fetched through the server's paging.next URL, not by
     * moving this offset.
     */
    private val offset = "0"
    lateinit var followerAdapter: FollowerAdapter
    /**
     * True only while the server reports more pages and no next-page request is pending. Sending a
     * request clears it; the response or an error sets it again.
     */
    private var nextdataLink = false
    /**
     * Holds the first page. Its paging is overwritten by each later page, so paging.next always
     * points at the page still to load.
     */
    lateinit var followinfo: FollowerDataModel
    private var url = ""
    lateinit var token: String
    lateinit var id: String
    /**
     * Only the most recent tap is kept, so two taps before a response arrives both resolve to the
     * second row.
     */
    private var listpos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        // Must run before apiCalling, because it sets id and token.
        inItView()
        apiCalling()
    }

    private fun apiCalling() {
        if (Utility.checkInternetConnection(this))
            FollowPresenter(this, this).myFollowerApi(id,token, limit, offset)
        else
            Utility.showInetnetAlert(this)
    }

    private fun inItView() {

        val userInfoBean =
            Gson().fromJson<UserInfoBean>(dataManager.userInfo, UserInfoBean::class.java)
        token =userInfoBean.data.userDetails.authToken
        // With a user_id extra the screen shows that user's followers; without it, the signed-in
        // user's own.
        if (intent.hasExtra("user_id")){
            if (intent.getStringExtra("user_id")!=null){
                id =  intent.getStringExtra("user_id")!!
            }

        }
        else{
            id= userInfoBean.data.userDetails.userID
        }
        this.list = ArrayList()
        setAdapter()
        setOnStateChangeListner()
        setOnClicks(iv_back)
    }

    private fun followApi(userId: String) {
        FollowPresenter(this@FollowersActivity, this@FollowersActivity).followUnFollow(
            userId,
            token
        )
    }

    private fun setOnStateChangeListner() {

        followerRecyclerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager =
                    followerRecyclerList.layoutManager as LinearLayoutManager?
                if (layoutManager!!.findLastVisibleItemPosition() == this@FollowersActivity.list.size - 1) {
                    if (nextdataLink) {
                        url = followinfo.data.paging.next
                        nextListApiCalling(url, token)
                        // Cleared so further scroll events don't resend the same next URL before
                        // its response arrives.
                        nextdataLink = false
                    }
                }
            }
        })

    }

    fun nextListApiCalling(url: String, token: String) {
        FollowPresenter(this@FollowersActivity, this@FollowersActivity).nextMyFollower(
            token,
            url
        )
    }

    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(this)
        followerRecyclerList.layoutManager = layoutManager
        followerAdapter = FollowerAdapter(this@FollowersActivity, list, object :
            FollowerAdapter.FollowUnFollowListener {
            override fun FollowMethod(follower: FollowerDataModel.Data.Follower, pos: Int) {
                followApi(follower.userID)
                // The request is already sent, but the response callback reads this index later to
                // update the row.
                listpos = pos
            }
        })
        followerAdapter = FollowerAdapter(this@FollowersActivity,list,object : FollowerAdapter.FollowUnFollowListener {
            override fun FollowMethod(follower: FollowerDataModel.Data.Follower, pos: Int) {
             followApi(follower.userID)
                listpos=pos
            }
        })
        followerRecyclerList.adapter = followerAdapter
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

    override fun onSuccessGetFollowing(response: String) {

    }

    override fun onSuccessGetFollower(response: String) {
        val j = JSONObject(response)
        val status = j.getString("status")
        val message = j.getString("message")
        // Any other status is ignored, leaving the screen unchanged.
        if (status == "success") {
            // Every JSON null in the body becomes an empty string, so Gson fills those fields
            // with "" rather than null.
            val test = Utility.replaceJsonNulls(response)
            followinfo = Gson().fromJson(test, FollowerDataModel::class.java)
            nextdataLink = followinfo.data.paging.nextData
            if (followinfo.data.dataFound) {
                notFound.visibility = View.GONE
                tv_follow.text = followinfo.data.totalFollowers.toString()+" " + resources.getString(R.string.users_following_you)
                // The old list is emptied, the parsed followers become the list, and setAdapter
                // points a new adapter at that object.
                list.clear()
                list = followinfo.data.followers
                setAdapter()
            }else{
                notFound.visibility = View.VISIBLE
                tv_follow.text = "0 " + resources.getString(R.string.users_following_you)
            }
        }
    }

    override fun onNextFollowingListSuccess(response: String) {

    }

    override fun onNextFollowerListSuccess(response: String) {
        val j = JSONObject(response)
        val status = j.getString("status")
        val message = j.getString("message")
        if (status == "success") {
            val test = Utility.replaceJsonNulls(response)
            val nextfollowinfo = Gson().fromJson(test, FollowerDataModel::class.java)

            // Uses the total from the first page; later pages don't change the count shown.
            tv_follow.text = followinfo.data.totalFollowers.toString()+" " + resources.getString(R.string.users_following_you)
            nextdataLink = nextfollowinfo.data.paging.nextData
            // Copying the new paging makes the next scroll to the bottom request the page after
            // this one.
            followinfo.data.paging = nextfollowinfo.data.paging
            // Appending to the same list object keeps the current adapter valid, so a full refresh
            // is enough.
            list.addAll(nextfollowinfo.data.followers)


            followerAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccessOfFollowAndUnFollow(response: String) {
        Log.v("response", "" + response)
        val j = JSONObject(response)
        val status = j.getString("status")
        val message = j.getString("message")
        val test = Utility.replaceJsonNulls(response)
        if (status == "success") {
            // The exact message text sets the direction: "Unfollowed successfully" stores "0", and
            // any other success message stores "1".
            if ("Unfollowed successfully" == message) {
                list[listpos].set_follow("0")
                followerAdapter.notifyItemChanged(listpos)
            } else {
                list[listpos].set_follow("1")
                followerAdapter.notifyItemChanged(listpos)
            }


        }
    }

    /**
     * Passes through to the loader in BaseActivity.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onApiErrorResponse(s: String) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show()
        // The guard covers errors that arrive before the first page is parsed. Restoring the flag
        // after a failed next-page call lets a later scroll retry.
        if (::followinfo.isInitialized) {
            nextdataLink = followinfo.data.paging.nextData
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
}
