/*
 * Shows the signed-in user's profile and sends taps on its rows to other screens. It reads the
 * auth token and user id from the stored user info. Each time it resumes or is pulled to refresh,
 * it asks ProfilePresenter for the user details and the FAQ link. The results come back through
 * the callback methods below, which fill the views and write the user's record to the Firebase
 * Realtime Database under users/<id>. Most navigation taps are gated by the shared
 * Utility.flaglist flag, which is cleared on a tap and set again in onResume. Logout and account
 * deletion each go through a confirmation dialog first.
 */
package com.milalio.activitymodule.profilemodule

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.alertLocation.AlertLocationActivity
import com.milalio.activitymodule.bookmarked.BookMarkedActivity
import com.milalio.activitymodule.connectSocialMedia.ConnectFacebook
import com.milalio.activitymodule.connectSocialMedia.ConnnectTwitter
import com.milalio.activitymodule.donation.DonationActivity
import com.milalio.activitymodule.editprofile.EditProfileActivity
import com.milalio.activitymodule.emailNotification.EmailNotificatioActivity
import com.milalio.activitymodule.following.FollowersActivity
import com.milalio.activitymodule.following.FollowingActivity
import com.milalio.activitymodule.loginSetting.LoginSettingActivity
import com.milalio.activitymodule.oterProfile.WebViewActivity
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.pushnotification.PushNotificationActivity
import com.milalio.activitymodule.recentlyViewd.RecentlyViewedActivity
import com.milalio.activitymodule.settings.SettingsActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndPrivecyPolicy
import com.milalio.activitymodule.trended.TrendedActivity
import com.milalio.activitymodule.yourReports.AllListActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.milalio.helper.Utility.Companion.flaglist
import com.milalio.helper.Utility.Companion.lastClick
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_profile.*

import org.json.JSONObject

/**
 * Serves as both the context and the callback target for every ProfilePresenter it creates, so
 * presenter results arrive in the override methods of this class.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.LogoutCallBack {

    /**
     * Set only in onCreate and never refreshed afterwards. Used for the FAQ request and for
     * locating the Firebase user node at logout.
     */
    private var userId: String = ""
    private var token: String = ""
    /**
     * Holds updatedAt from the last successful profile response. It is shown as the last-edit
     * label and passed to the terms screen, and stays empty until the first response arrives.
     */
    private var updateDate: String = ""
    /**
     * The null-replaced profile response, forwarded to the push-notification screen. It is an
     * empty string until onSuccessUserDetails runs.
     */
    private var responsedata: String = ""
    /**
     * Empty until profile details arrive. Its emptiness decides the Twitter row's label, and the
     * value is passed to the Twitter screen.
     */
    private var twitter_connect_username: String = ""
    /**
     * The FAQ URL from onFaqSuccess. A support tap made before that response arrives passes an
     * empty string.
     */
    private var content: String = ""

    /**
     * No request is made here. The first fetch happens in onResume, which the activity lifecycle
     * always runs after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_profile)
        val gson = Gson()
        val gsons = gson.fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = gsons.data.userDetails.authToken
        userId = gsons.data.userDetails.userID
        swipToRefresh.setColorSchemeResources(R.color.colorAccent)
        swipToRefresh.setOnRefreshListener {
            // The refresh spinner is cleared at once instead of after the response, so it never
            // stays visible while the requests run.
            swipToRefresh.isRefreshing = false
            getUserInfoApiCalling()
        }
        // Every view listed here sends its taps to onClick, which picks a branch by view id.
        setOnClicks(
            rl_delete_account_setting, iv_back, rl_logout, rl_edit_profile, rl_your_report,
            rl_your_report, rl_recently, rl_push, rl_email, rl_alerts, rl_twitter,
            rl_facebook, rl_term, rl_login_setting, rl_book, rl_trend, rl_backus, tv_following,
            tv_follower, rl_setting, rl_support
        )
    }

    /**
     * Re-reads the token from stored user info on every call, so a token that changed since
     * onCreate is used. The details and FAQ requests go through two separate presenter instances,
     * and their results may arrive in either order. When offline, only an alert is shown and no
     * request is made.
     */
    fun getUserInfoApiCalling() {
        val gson = Gson()
        val gsons = gson.fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = gsons.data.userDetails.authToken

        if (Utility.checkInternetConnection(this)) {
            ProfilePresenter(this, this).getUserDetails(token)
            ProfilePresenter(this, this).Faq(token, userId)
        } else {
            Utility.showInetnetAlert(this)
        }
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Copies one profile response into the views. It also overwrites the Firebase user record,
     * marking it "isOnline" with the device token from the response.
     */
    private fun setProfileData(userInfo: ProfileModel) {

        val profilePicture: String = userInfo.data.userDetails.profilePicture
        val profile_image: String = userInfo.data.userDetails.profile_image
        val deviceToken: String = userInfo.data.userDetails.deviceToken
        val userID: String = userInfo.data.userDetails.userID
        val isProfileUrl: String = userInfo.data.userDetails.is_profile_url
        val username: String = userInfo.data.userDetails.username
        val name: String = userInfo.data.userDetails.name
        val email: String = userInfo.data.userDetails.email
        val emailAlert: String = userInfo.data.userDetails.emailAlert
        val pushAlert: String = userInfo.data.userDetails.pushAlert
        updateDate = userInfo.data.userDetails.updatedAt
        // Fills the last-edit label as a side effect. It does not return the converted date.
        dateConvert(updateDate)

        addUserToFirebaseDatabase(
            name, profile_image, userID, deviceToken,
            "isOnline", username, "0",
            "0", isProfileUrl
        )

        Log.v("emailStatus", emailAlert.toString() + "")

        // Only the exact string "1" shows ON. Any other value, including the empty string that
        // replaces a JSON null, shows OFF.
        if (emailAlert.equals("1")) {
            tv_email_value.text = "ON"
        } else {
            tv_email_value.text = "OFF"
        }

        if (pushAlert.equals("1")) {
            tv_push_value.text = "ON"
        } else {
            tv_push_value.text = "OFF"
        }

        // A count and its label are joined with one space: for example, a followerCount of 12
        // becomes "12" plus a space plus the followers string resource.
        tv_follower.text =
            userInfo.data.userDetails.followerCount.toString() + " " + resources.getString(R.string.followers)
        tv_following.text =
            userInfo.data.userDetails.followingCount.toString() + " " + resources.getString(R.string.following)
        tv_book_value.text = userInfo.data.userDetails.bookmarkedCount.toString()
        tv_trend_value.text = userInfo.data.userDetails.trendedCount

        tv_alerts_value.text = userInfo.data.userDetails.alertlocation_count

        tv_recently_value.text = userInfo.data.userDetails.viewedCount
        tv_report_value.text = userInfo.data.userDetails.totalReports.toString()

        // Both branches load the same URL with the anonymous drawable as placeholder and error
        // image, so an empty or failing picture ends up showing that drawable.
        if (profilePicture.isNotEmpty()) {
            Glide.with(this).load(profilePicture)
                .placeholder(R.drawable.ic_annonymus)
                .error(R.drawable.ic_annonymus).into(iv_profile)
        } else {
            Glide.with(this).load(profilePicture)
                .placeholder(R.drawable.ic_annonymus)
                .error(R.drawable.ic_annonymus).into(iv_profile)
        }

        tv_useremail.text = "@" + username
        tv_name.text = name


    }

    /**
     * Refreshes the profile every time the screen returns to the foreground. Re-enabling flaglist
     * here means one navigation tap is accepted per visit to this screen.
     */
    override fun onResume() {
        super.onResume()
        getUserInfoApiCalling()
        flaglist = true
    }


    /**
     * Utility.dateUtcToLocal turns the UTC timestamp into local text, which is shown after "Last
     * Edit ".
     */
    private fun dateConvert(createdAt: String) {
        val timeStamp = Utility.dateUtcToLocal(createdAt)
        tv_edit_profile_value.text = "Last Edit $timeStamp"
    }

    /**
     * In each gated branch, checking and clearing flaglist first means a second quick tap does
     * nothing until onResume sets the flag again. Back, logout and delete are not gated. Gated
     * branches that do not open a screen would leave the flag cleared until the next resume.
     */
    override fun onClick(v: View) {

        when (v.id) {

            R.id.iv_back -> onBackPressed()
            R.id.rl_logout -> alertlogout()
            R.id.rl_delete_account_setting -> alertDeleteAccount()
            R.id.rl_edit_profile -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, EditProfileActivity::class.java))
            }
            R.id.rl_email -> if (flaglist) {
                flaglist = false
                lastClick()
                val emailIntent = Intent(this, EmailNotificatioActivity::class.java)
                // Request code 102 is the one onActivityResult checks for the mailStatus extra.
                startActivityForResult(emailIntent, 102)
            }
            R.id.rl_alerts -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, AlertLocationActivity::class.java))
            }

            R.id.rl_push -> if (flaglist) {
                flaglist = false
                lastClick()
                val intent = Intent(this, PushNotificationActivity::class.java)
                intent.putExtra("pushresponsedata", responsedata)
                startActivity(intent)
            }

            R.id.rl_recently -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, RecentlyViewedActivity::class.java))
            }
            R.id.rl_trend -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, TrendedActivity::class.java))
            }
            R.id.rl_backus -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, DonationActivity::class.java))
            }
            R.id.rl_book -> if (flaglist) {
                flaglist = false
                lastClick()

                startActivity(Intent(this, BookMarkedActivity::class.java))
            }

            // The terms, support and Facebook branches clear the flag but do not call lastClick.
            R.id.rl_term -> if (flaglist) {
                flaglist = false
                val intent = Intent(this, TermsAndPrivecyPolicy::class.java)
                intent.putExtra("updateDate", updateDate)
                startActivity(intent)
            }
            R.id.rl_support -> if (flaglist) {
                flaglist = false
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("content", content)
                startActivity(intent)
            }
            R.id.rl_setting -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            R.id.rl_login_setting -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, LoginSettingActivity::class.java))
            }

            R.id.rl_facebook -> if (flaglist) {
                flaglist = false
                startActivity(Intent(this, ConnectFacebook::class.java))
            }

            R.id.rl_twitter -> if (flaglist) {
                flaglist = false
                lastClick()
                val intent = Intent(this, ConnnectTwitter::class.java)
                intent.putExtra("twitter_connect_username", twitter_connect_username)
                startActivity(intent)
            }

            R.id.rl_your_report -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, AllListActivity::class.java))
            }

            R.id.tv_following -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, FollowingActivity::class.java))
            }

            R.id.tv_follower -> if (flaglist) {
                flaglist = false
                lastClick()
                startActivity(Intent(this, FollowersActivity::class.java))
            }
        }
    }

    /**
     * Opens a full-screen dialog with a transparent background that an outside touch does not
     * close. The view with id tvPopupYes is labelled "No" and only dismisses. The view with id
     * tvPopupNo is labelled "Yes" and starts the deletion.
     */
    private fun alertDeleteAccount() {
        val dialog = Dialog(this!!)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.other_custom_dialog_view)
        val tvMessages = dialog.findViewById(R.id.tvMessages) as TextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        tvMessages.text = getString(R.string.delete_account_msg)
        val tv_ok = dialog.findViewById(R.id.tvPopupYes) as TextView
        val tv_no = dialog.findViewById(R.id.tvPopupNo) as TextView
        tv_ok.text = "No"
        tv_no.text = "Yes"
        tv_ok.setOnClickListener { dialog.dismiss() }
        tv_no.setOnClickListener {
            // The request uses the token from the last refresh. The dialog closes right away
            // without waiting for the result.
            ProfilePresenter(this, this).DeleteAccount(token)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Uses the same dialog layout and the same swapped button roles as alertDeleteAccount. A
     * successful logout comes back through onLogoutSuccess.
     */
    private fun alertlogout() {
        val dialog = Dialog(this!!)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.other_custom_dialog_view)
        val tvMessages = dialog.findViewById(R.id.tvMessages) as TextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        tvMessages.text = "Are you sure you want to logout?"
        val tv_ok = dialog.findViewById(R.id.tvPopupYes) as TextView
        val tv_no = dialog.findViewById(R.id.tvPopupNo) as TextView
        tv_ok.text = "No"
        tv_no.text = "Yes"
        tv_ok.setOnClickListener { dialog.dismiss() }
        tv_no.setOnClickListener {
            ProfilePresenter(this, this).logOut(token)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Reads users/<userId> once, then blanks its firebase_token and sets online to "isOffline".
     * dataManager.logout is called right after the listener is registered, without waiting for
     * those writes. The "" argument differs from the "1" and "2" used for forced logouts in
     * onApiErrorResponse.
     */
    override fun onLogoutSuccess(response: JsonObject) {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        firebaseDatabase.reference.child("users").child(userId).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val userRef = dataSnapshot.ref
                userRef.child("firebase_token").setValue("")
                userRef.child("online").setValue("isOffline")
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("User", databaseError.message)
            }
        })
        dataManager.logout(this, "")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 10001 always triggers a refresh.
        if (requestCode == 10001) {
            getUserInfoApiCalling()
        }
        // A refresh after the email screen happens only when it returned a non-empty mailStatus
        // extra. A missing or empty extra leaves the screen as it is.
        if (requestCode == 102 && data != null && data.getStringExtra("mailStatus") != null) {
            val mailStatus = data.getStringExtra("mailStatus")
            if (mailStatus!!.isNotEmpty()) {
                getUserInfoApiCalling()
            }
        }

    }

    /**
     * getString on the JSONObject throws a JSONException if "status" or "message" is missing. Any
     * status other than "success" leaves the views and stored profile unchanged.
     */
    override fun onSuccessUserDetails(response: String) {
        val jsonObject = JSONObject(response)
        Log.e("response", response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        // Every JSON null value becomes an empty string, so Gson fills the model's String
        // fields with "" instead of null. The status and message checks read the unaltered
        // response, and the altered copy is the one stored and handed to the push-notification
        // screen.
        responsedata = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            val gson = Gson()
            val userDetails = gson.fromJson(responsedata, ProfileModel::class.java)
            // The stored profile is saved before the views are filled, from the same null-replaced
            // text.
            dataManager.setUserProfileInfo(responsedata)
            setProfileData(userDetails)
            twitter_connect_username = userDetails.data.userDetails.twitter_connect_username
            // The label shows "Connected" only when the username is non-empty. An empty or
            // null-replaced value shows the connect-now string.
            if (twitter_connect_username.isNotEmpty()) {
                tv_twitter_value.text = "Connected"
            } else {
                tv_twitter_value.text = resources.getString(R.string.connect_now)
            }
        }
    }

    /**
     * Reads the path data.content.faq_url. A missing object or key throws a JSONException from the
     * JSONObject getters.
     */
    override fun onFaqSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val dataObj = jsonObject.getJSONObject("data")
        val contentObj = dataObj.getJSONObject("content")
        content = contentObj.getString("faq_url")
        Log.e("faq_url", content)
    }

    /**
     * The error text is compared exactly: the inactive-user message logs out with "1", the
     * expired-token message with "2", and any other text is shown as a long toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        if ("User is inactive".equals(Errorresponse)) {
            dataManager.logout(this, "1")
        } else if ("Your token has been expired".equals(Errorresponse)) {

            dataManager.logout(this, "2")
        } else {
            Toast.makeText(this, Errorresponse, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Connects the presenter's loader callbacks to the loader in BaseActivity.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()

    }

    /**
     * Builds a FirebaseUserModel and replaces the whole users/<uid> node with it, so any child not
     * set here is removed by setValue. It also turns on Firebase Messaging auto-init before the
     * write.
     */
    private fun addUserToFirebaseDatabase(
        name: String,
        profilePic: String,
        uid: String,
        firebaseToken: String,
        isOnline: String,
        username: String,
        alert_count: String,
        chat_count: String,
        isProfileUrl: String
    ) {

        val user = FirebaseUserModel()
        FirebaseMessaging.getInstance().isAutoInitEnabled = true

        val mDbRef = FirebaseDatabase.getInstance().reference
        Log.v("database", mDbRef.toString() + "")

        user.name = name
        user.profile_pic = profilePic
        user.profile_url = isProfileUrl
        // ServerValue.TIMESTAMP is a placeholder that the database server turns into its own time
        // in milliseconds when the write is applied.
        user.timestamp = ServerValue.TIMESTAMP
        user.user_id = uid
        user.setOnline(isOnline)
        user.firebase_token = firebaseToken
        user.user_name = username
        // The chat and alert counts are taken from TabActivity's static fields as they are when
        // this write happens.
        user.chat_count = TabActivity.staticChatCount
        user.alert_count = TabActivity.staticAlertCount
        user.on_chat_userid = "0-0"

        // The write is not awaited, and the completion result does not change anything on screen.
        mDbRef.child("users").child(uid).setValue(user).addOnCompleteListener { task ->
            task.isSuccessful
        }
    }

}
