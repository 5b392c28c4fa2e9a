/*
 * Shows another user's profile. It reads the target id from the launching intent, then asks
 * OtherProfilePresenter for the profile and the first page of that user's reports. Each presenter
 * is given this activity, and the results are handled by the OtherProfileRelated callbacks below.
 * A Firebase listener on users/<id> colours an online dot green or red while the screen lives, and
 * onDestroy detaches it. A scroll listener reads the url and nextdataLink values left by the
 * latest report response and appends further pages to the shared list. Taps open chat, mail, the
 * dialer, a web page, social links or a full-screen photo, and a follow tap sends a request and
 * then reloads the profile.
 */
package com.milalio.activitymodule.oterProfile

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activity.OtherUserModal
import com.milalio.activity.OtherUserReportModal
import com.milalio.activitymodule.oterProfile.adapter.OtherTimeLineAdapter
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.chateRelated.ChatActivity
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.data.model.UserInfoBean
import com.milalio.fcm.NotificationModal
import com.milalio.helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import uk.co.senab.photoview.PhotoView

class OtherUserProfieDetailActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.OtherProfileRelated {
    /*view related*/
    private var isShowDetail: Boolean = false
    /**
     * Copied from followByYou only when that value is non-zero, so after a response with
     * followByYou 0 it keeps whatever it held before.
     */
    private var isFollow: Int = 0
    /**
     * Built in setAdapter on each first-page response. nextdataLink first becomes true in that
     * same callback, so the next-page callback that notifies this adapter always finds it
     * initialized.
     */
    lateinit var otherTimelineAdapter: OtherTimeLineAdapter
    /**
     * A new Dialog is assigned on every openZoomImageDialog call, so this always refers to the
     * most recent zoom window.
     */
    lateinit var zoomImageDialog: Dialog
    /**
     * Rows behind the report list: the first-page response replaces the list and each following
     * page is appended to it.
     */
    lateinit var list: ArrayList<OtherUserReportModal.Data.UserReport>

    /**
     * Assigned at the start of inItView, before gettUserOnlineStatus reads it to build the node
     * reference.
     */
    private lateinit var database: FirebaseDatabase
    /**
     * Kept together with onlineStatusListener so onDestroy can remove exactly the listener that
     * was added to this reference.
     */
    private var onlineStatusRef: DatabaseReference? = null
    private var onlineStatusListener: ValueEventListener? = null
    /*pagination Related*/
    private var nextdataLink: Boolean = false
    /**
     * Total report count from the first-page response, shown as for example "5 REPORTS".
     */
    private var total_report: Int = 0

    /* modal Related */
    private lateinit var userdata: OtherUserModal.Data.Userdetail

    /* Data Related */
    private var profilePicture: String=""
    /**
     * Id of the profile being viewed, taken from the "user_id" extra or from a notification's
     * reference_id. It is used for the profile requests, the reload after following, and the
     * online-status node.
     */
    private var user_id: String = ""
    /**
     * Auth token parsed from the stored user info in inItView and sent with the profile, report
     * and next-page requests.
     */
    private var token: String = ""
    /**
     * userID from the profile response, distinct from user_id. The follow button does nothing
     * while this is still empty, that is, before a profile has loaded.
     */
    private var userId: String = ""
    /**
     * Next-page link from paging.next, passed unchanged to nextTimeLine when the list is scrolled
     * to its end.
     */
    private var url: String = ""
    private var twitterProfileLink: String = ""
    /**
     * offset and limit are only sent with the first-page request, so it asks for offset 0 with 10
     * rows; later pages go through url instead.
     */
    private var offset: String = "0"
    private var limit: String = "10"
    /**
     * Set from the profile response together with twitterProfileLink. Each icon opens its link
     * only when the link is non-empty.
     */
    private var faceBookProfileLink: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_profie_detail)
        // The layout must be set before inItView, because every findViewById there and in the
        // click handlers depends on it.
        inItView()
    }

    private fun inItView() {
        database = FirebaseDatabase.getInstance()

        // Every view here gets this activity as its click listener, and onClick tells them apart
        // by view id.
        var onclickListener = arrayOf<View>(
            findViewById<TextView>(R.id.btn_send_request),
            findViewById<ImageView>(R.id.iv_back), findViewById<CircleImageView>(R.id.iv_other_profile),
            findViewById<LinearLayout>(R.id.lnr_reportDetail_view),
            findViewById<TextView>(R.id.btn_follow),
            findViewById<RelativeLayout>(R.id.rlt_profile), findViewById<CircleImageView>(R.id.iv_other_profile),
            findViewById<TextView>(R.id.tv_following),
            findViewById<TextView>(R.id.tv_follower),
            findViewById<ImageView>(R.id.iv_facebook),
            findViewById<ImageView>(R.id.iv_twitter),
            findViewById<TextView>(R.id.tv_mail),
            findViewById<TextView>(R.id.tv_contect_no),
            findViewById<TextView>(R.id.tv_link_url)
        )
        setOnClicks(*onclickListener)
        list = ArrayList()

        // The signed-in user's info is stored as JSON by dataManager. Its authToken becomes the
        // token for the presenter calls.
        val json =
            Gson().fromJson<UserInfoBean>(dataManager!!.userInfo, UserInfoBean::class.java!!)
        token = json!!.data.userDetails.authToken

        // "user_id" is checked first, so an intent carrying both extras uses it. The profile load
        // and the paging listener are set up only when one of the extras gives an id.
        if (intent.hasExtra("user_id")) {
            if (intent.getStringExtra("user_id") != null) {

                user_id = intent.getStringExtra("user_id")!!
                getOtherUserDetailApi(user_id)
                setOnStateChangeListner()
            }
        } else if (intent.hasExtra("FromNotification")) {
            if (intent.getSerializableExtra("FromNotification") != null) {
                // When the screen is opened from a notification, the viewed user's id is the
                // notification's reference_id.
                val notificationModal = intent.getSerializableExtra("FromNotification") as NotificationModal
                user_id = notificationModal.reference_id
                getOtherUserDetailApi(user_id)
                setOnStateChangeListner()
            }
        }

        // Runs after the branch above, so it subscribes with whichever id that branch chose.
        gettUserOnlineStatus(user_id)

    }


    /**
     * addValueEventListener delivers the node's current value once and then again on every change,
     * until onDestroy removes the listener.
     */
    private fun gettUserOnlineStatus(oterUserMetaId: String) {
        onlineStatusRef = database.reference.child("users").child(oterUserMetaId)
        onlineStatusListener = onlineStatusRef!!
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // A missing node or one that cannot be mapped yields null, which leaves the
                    // dot as it was.
                    if (dataSnapshot.getValue(FirebaseUserModel::class.java) != null) {
                        val user = dataSnapshot.getValue(FirebaseUserModel::class.java)

                        // Only the text "isOnline", compared ignoring case, counts as online. Any
                        // other value gives the red dot, so "ISONLINE" shows green while "online"
                        // shows red.
                        if ("isOnline".equals(user!!.isOnline, ignoreCase = true)) {
                            // Glide.with rejects a destroyed activity, so the dot is only loaded
                            // while the activity is still alive.
                            if (!isDestroyed)
                                Glide.with(this@OtherUserProfieDetailActivity).load(R.drawable.green_circle)
                                    .into(findViewById<ImageView>(R.id.iv_onLineDot))
                        } else {
                            if (!isDestroyed)
                                Glide.with(this@OtherUserProfieDetailActivity).load(R.drawable.red_circle)
                                    .into(findViewById<ImageView>(R.id.iv_onLineDot))
                        }
                    }

                }

                // Errors are ignored, so the dot keeps its last colour.
                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }

    /**
     * Creates a new layout manager and adapter on each call, so every first-page response redraws
     * the list from the top. The adapter gets both the viewed user's id and the signed-in user's
     * userID read from stored info.
     */
    private fun setAdapter(list1: ArrayList<OtherUserReportModal.Data.UserReport>, userId: String) {
        val mLayoutManager = LinearLayoutManager(this@OtherUserProfieDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerView_other_report).layoutManager = mLayoutManager
        val json =
            Gson().fromJson<UserInfoBean>(dataManager!!.userInfo, UserInfoBean::class.java!!)
        val userID = json!!.data.userDetails.userID

        otherTimelineAdapter = OtherTimeLineAdapter(this@OtherUserProfieDetailActivity, list1, userId, userID)
        findViewById<RecyclerView>(R.id.recyclerView_other_report).adapter = otherTimelineAdapter
    }


    /**
     * Registers this activity on each given view so one onClick can dispatch by id.
     */
    private fun setOnClicks(vararg views: View) {
        for (v in views)
            v.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The listener is only registered on real views, so v is never null here.
        when (v!!.id) {

            // The picture and its container both open the zoom dialog, and only once a profile
            // response has filled profilePicture.
            R.id.iv_other_profile -> {
                if (profilePicture.isNotEmpty()) {
                    openZoomImageDialog(profilePicture)
                }

            }

            R.id.rlt_profile -> {
                if (profilePicture.isNotEmpty()) {
                    openZoomImageDialog(profilePicture)

                }
            }


            R.id.iv_back -> onBackPressed()
            // isShowDetail starts false, so the first tap hides lnr_detail and shows ic_path. The
            // next tap shows it again with ic_up_path, and the state keeps alternating.
            R.id.lnr_reportDetail_view -> {

                if (isShowDetail) {
                    isShowDetail = false
                    findViewById<LinearLayout>(R.id.lnr_detail).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_downArrow).setImageResource(R.drawable.ic_up_path)

                } else {
                    isShowDetail = true
                    findViewById<LinearLayout>(R.id.lnr_detail).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_downArrow).setImageResource(R.drawable.ic_path)

                }
            }

            R.id.btn_follow -> {

                Utility.lastClick()
                // Nothing is sent until a profile has loaded. Both values of isFollow send the
                // same followApi request, and the button label is set later from the response
                // message.
                if (userId.isNotEmpty())
                    if (isFollow == 1) {
                        followApi(userId)
                    } else {
                        followApi(userId)
                    }
            }

            R.id.btn_send_request -> {
                // userdata is lateinit and set only by a successful profile response. Taps on
                // chat, link, mail and phone return early until then instead of throwing.
                if (!::userdata.isInitialized) return
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("otherUserId", userdata.userID)
                intent.putExtra("otherUserName", userdata.username)
                startActivity(intent)
            }

            R.id.tv_link_url -> {

                if (!::userdata.isInitialized) return
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("verificationUrl", userdata.websiteAddress)
                startActivity(intent)


            }

            R.id.tv_mail -> {
                if (!::userdata.isInitialized) return
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email,
                // addressed to profileEmail with a fixed subject.
                val uri = Uri.fromParts("mailto", userdata.profileEmail, null)
                val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Crime Spotter")
                startActivity(Intent.createChooser(emailIntent, null))
            }

            R.id.tv_contect_no -> {
                if (!::userdata.isInitialized) return
                // The dial code and number are joined with no separator, so "+1" and "5550100"
                // give tel:+15550100. ACTION_DIAL only opens the dialer with the number filled in
                // and places no call.
                val phoneCall = Uri.fromParts("tel", userdata.phoneDialCode + "" + userdata.phoneNumber, null)
                startActivity(Intent(Intent.ACTION_DIAL, phoneCall))
            }

            R.id.iv_facebook -> {
                // The stored link is parsed as given, and whichever app handles ACTION_VIEW for it
                // opens it.
                if (faceBookProfileLink.isNotEmpty()) {
                    val uri = Uri.parse(faceBookProfileLink)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }

            }

            R.id.iv_twitter -> {
                if (twitterProfileLink.isNotEmpty()) {
                    val uri = Uri.parse(twitterProfileLink)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }


            }

        }
    }

    private fun setOnStateChangeListner() {

        // Requests the next page on any scroll state change while the last row is visible. For
        // example, with 10 rows, a last visible position of 9 triggers it if nextdataLink is set.
        findViewById<RecyclerView>(R.id.recyclerView_other_report).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val mLinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (mLinearLayoutManager.findLastVisibleItemPosition() == list.size - 1 && nextdataLink) {
                    nextListApiCalling(url, token)
                    // Cleared right after the request so further scroll events cannot send the
                    // same page again. The next-page response sets it again from paging.nextData.
                    nextdataLink = false
                }
            }
        })

    }

    /**
     * Sends the stored next-page link with the token. A fresh presenter is created for each call,
     * again with this activity as its callback.
     */
    fun nextListApiCalling(url: String, token: String) {
        OtherProfilePresenter(this, this).nextTimeLine(token, url)

    }


    /**
     * Sends two requests, one for the profile and one for the first report page using offset and
     * limit. Without a connection it shows the alert and sends neither, and a null id sends
     * nothing.
     */
    fun getOtherUserDetailApi(userId: String?) {
        if (Utility.checkInternetConnection(this)) {
            if (userId != null) {
                OtherProfilePresenter(this, this).setotherProfile(userId, token)
                OtherProfilePresenter(this, this).showotherReportList(offset, limit, userId, token)
            }
        } else {
            Utility.showInetnetAlert(this)
        }

    }

    /**
     * Reads the token again from the stored user info instead of the field, which holds the same
     * value parsed in inItView.
     */
    private fun followApi(userId: String?) {
        val json =
            Gson().fromJson<UserInfoBean>(dataManager!!.userInfo, UserInfoBean::class.java!!)
        val token = json!!.data.userDetails.authToken
        if (Utility.checkInternetConnection(this)) {
            if (userId != null) {
                OtherProfilePresenter(this, this).followUnFollow(userId, token!!)
            }
        } else {
            Utility.showInetnetAlert(this)
        }


    }

    /**
     * getString throws if "status" or "message" is missing. Only a "success" status updates the
     * screen; any other status leaves it unchanged.
     */
    override fun onSuccessOfOtherUserProfile(response: String) {
        val json = JSONObject(response)
        val status = json.getString("status")
        val message = json.getString("message")
        // Every JSON null value becomes "", so Gson fills String fields with "" instead of
        // null; the isNotEmpty checks on the social links below depend on this.
        var resposeJson = Utility.replaceJsonNulls(response)

        if (status == "success") {
            // Only the first entry of userdetails is shown. Its userID fills userId, which unlocks
            // the follow button.
            userdata = Gson().fromJson(resposeJson, OtherUserModal::class.java!!).data.userdetails.get(0)
            userId = userdata.userID
            Log.v("userIduserIduserId", "" + userId)
            findViewById<TextView>(R.id.tv_other_name).setText(userdata.name)
            findViewById<TextView>(R.id.tv_other_useremail).setText("@" + userdata.username)
            // Description, website, contact number and email each follow one rule: shown with text
            // when non-empty, hidden when empty or null. A reload after one of them is cleared
            // therefore hides it again.
            if (userdata.profileDescription != null) {
                if (userdata.profileDescription.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_discription).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_discription).setText(userdata.profileDescription)
                } else {
                    findViewById<TextView>(R.id.tv_discription).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_discription).visibility = View.GONE
            }
            if (userdata.websiteAddress != null) {
                if (userdata.websiteAddress.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_link_url).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_link_url).setText(userdata.websiteAddress)
                } else {
                    findViewById<TextView>(R.id.tv_link_url).visibility = View.GONE
                }

            } else {
                findViewById<TextView>(R.id.tv_link_url).visibility = View.GONE
            }

            if (userdata.profileContactNumber != null) {
                if (userdata.profileContactNumber.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_contect_no).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_contect_no).setText(userdata.profileContactNumber)
                } else {
                    findViewById<TextView>(R.id.tv_contect_no).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_contect_no).visibility = View.GONE
            }


            if (userdata.profileEmail != null) {
                if (userdata.profileEmail.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_mail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_mail).setText(userdata.profileEmail)
                } else {
                    findViewById<TextView>(R.id.tv_mail).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_mail).visibility = View.GONE
            }



            // Any non-zero followByYou counts as following and shows "UNFOLLOW" on a black
            // background, while 0 shows "FOLLOW" with the default button background.
            if (userdata.followByYou != 0) {
                findViewById<TextView>(R.id.btn_follow).text = "UNFOLLOW"
                findViewById<TextView>(R.id.btn_follow).background = ContextCompat.getDrawable(this, R.drawable.black_bg)
                isFollow = userdata.followByYou
            } else {
                findViewById<TextView>(R.id.btn_follow).text = "FOLLOW"
                findViewById<TextView>(R.id.btn_follow).background = ContextCompat.getDrawable(this, R.drawable.button_sharp_background)
            }
            /*Follower Related*/

            findViewById<TextView>(R.id.tv_follower).setText(userdata.follower.toString() + " FOLLOWERS");
            // Counts get a fixed suffix: a follower count of 12 shows "12 FOLLOWERS", and a
            // following count of 3 shows "3 FOLLOWING".
            findViewById<TextView>(R.id.tv_following).setText(userdata.following.toString() + " FOLLOWING");

            // The shared lnr_fb_twitter row is visible when either link is non-empty and hidden
            // only when both are empty. The Twitter check runs second, so it can only keep or
            // re-show the row that the Facebook check set.
            faceBookProfileLink = userdata.facebookProfileLink
            twitterProfileLink = userdata.twitterProfileLink
            if (faceBookProfileLink.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_facebook).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lnr_fb_twitter).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_facebook).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnr_fb_twitter).visibility = View.GONE
            }
            if (twitterProfileLink.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_twitter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lnr_fb_twitter).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_twitter).visibility = View.GONE
                // keep the container visible while the Facebook icon is shown
                if (faceBookProfileLink.isEmpty()) {
                    findViewById<LinearLayout>(R.id.lnr_fb_twitter).visibility = View.GONE
                }
            }

            // Stored so both picture taps can open the zoom dialog with this address.
            profilePicture=userdata.profilePicture

            Glide.with(this).load(userdata.profilePicture).into(findViewById<CircleImageView>(R.id.iv_other_profile))

        }

    }

    /**
     * On success, the exact message "Unfollowed successfully" sets "FOLLOW" and any other message
     * sets "UNFOLLOW". The profile is then reloaded, and that response sets the label and
     * background again from followByYou.
     */
    override fun onSuccessOfFollowAndUnFollow(response: String) {
        Log.v("response", "" + response)
        val json = JSONObject(response)
        val status = json.getString("status")
        val message = json.getString("message")
        var resposeJson = Utility.replaceJsonNulls(response)

        if (status == "success") {

            if ("Unfollowed successfully" == message) {
                findViewById<TextView>(R.id.btn_follow).text = "FOLLOW"
            } else {
                findViewById<TextView>(R.id.btn_follow).text = "UNFOLLOW"

            }
            // Reloads with user_id, the id from the intent, rather than the userID from the
            // response.
            getOtherUserDetailApi(user_id)
        }
    }

    /**
     * First-page handler: sets the report count, the next link and the nextData flag, replaces the
     * rows, and rebuilds the adapter through setAdapter.
     */
    override fun onSuccessOtherReport(response: String) {
        val json = JSONObject(response)
        val status = json.getString("status")
        val message = json.getString("message")
        var resposeJson = Utility.replaceJsonNulls(response)

        if (status == "success") {
            total_report = Gson().fromJson(resposeJson, OtherUserReportModal::class.java).data.totalReports
            findViewById<TextView>(R.id.txt_report_count).setText(total_report.toString() + " REPORTS")
            url = Gson().fromJson<OtherUserReportModal>(resposeJson, OtherUserReportModal::class.java).data.paging.next
            nextdataLink = Gson().fromJson(resposeJson, OtherUserReportModal::class.java).data.paging.nextData
            list.clear()
            list = Gson().fromJson(resposeJson, OtherUserReportModal::class.java).data.userReports

            setAdapter(list, userId)

        }

    }

    /**
     * Next-page handler: appends the rows and redraws the adapter. It also updates url and
     * nextdataLink, so reaching the new end can request another page. A non-success response
     * leaves nextdataLink false, which stops paging.
     */
    override fun onSuccessOtherTimeLineData(response: String) {
        val json = JSONObject(response)
        val status = json.getString("status")
        val message = json.getString("message")

        if (status == "success") {
            var resposeJson = Utility.replaceJsonNulls(response)
            url = Gson().fromJson<OtherUserReportModal>(resposeJson, OtherUserReportModal::class.java).data.paging.next
            nextdataLink = Gson().fromJson(resposeJson, OtherUserReportModal::class.java).data.paging.nextData
            list.addAll(Gson().fromJson(resposeJson, OtherUserReportModal::class.java).data.userReports)
            otherTimelineAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Forwards the presenter's loader requests to BaseActivity's showLoader, and hideLoader1 below
     * does the same for hideLoader.
     */
    override fun showLoader1() {

        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()

    }

    /**
     * Two exact error messages sign the user out, with code "1" for an inactive user and "2" for
     * an expired token. Any other message is shown as a long toast.
     */
    override fun onApiErrorResponse(s: String) {
        if ("User is inactive".equals(s)) {
            dataManager!!.logout(this, "1")
        } else if ("Your token has been expired".equals(s)) {
            dataManager!!.logout(this, "2")
        } else {
            Toast.makeText(this, s, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens a full-screen dialog with a transparent background and loads the image into a
     * PhotoView, which can be pinch-zoomed. The dialog's own iv_back dismisses it.
     */
    private fun openZoomImageDialog(image: String) {

        zoomImageDialog = Dialog(this, R.style.MyAppTheme)

        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)

        val layoutParams = WindowManager.LayoutParams()

        // copyFrom keeps the dialog window's other attributes, so only the width and height are
        // changed to MATCH_PARENT.
        layoutParams.copyFrom(zoomImageDialog.window?.getAttributes())// default window size
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.setAttributes(layoutParams)

        val imgEnlarge = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val imgClose = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)

        Glide.with(this).load(image).into(imgEnlarge)
        imgClose.setOnClickListener { zoomImageDialog.dismiss() }

        zoomImageDialog.window?.setGravity(Gravity.CENTER)

        zoomImageDialog.show()

    }

    override fun onResume() {
        super.onResume()
        Utility.flaglist = true;

    }

    override fun onDestroy() {
        // Removed before super.onDestroy so Firebase stops calling onDataChange on this activity.
        // The safe calls skip the removal when no listener was ever added.
        onlineStatusListener?.let { onlineStatusRef?.removeEventListener(it) }
        super.onDestroy()
    }
}
