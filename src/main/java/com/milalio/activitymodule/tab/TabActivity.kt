/*
 * Hosts the app's five bottom tabs as fragments kept alive in one frame container, and runs the
 * startup work that follows login. onCreate builds the fragments and opens the map tab. Each time
 * the connectivity monitor reports a connection, it checks login and loads the stored user info.
 * It then writes the Firebase users node once, starts the status, user-details and location
 * requests, routes any notification payload and attaches the badge listener. The
 * ApiCallBackInterFace methods store successful JSON responses in dataManager, or log the user out
 * on two exact error messages.
 */
package com.milalio.activitymodule.tab

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.androidstudy.networkmanager.Tovuti
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alertNotification.fragment.AlertFragment
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.activitymodule.introduction.IntroductionActivity
import com.milalio.activitymodule.mapFilter.presenter.CrimeListPresenter
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.submitCrimeReport.SubmitCrimeReportActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.chateRelated.ChatActivity
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.data.model.UserInfoBean
import com.milalio.fcm.NotificationModal
import com.milalio.fragmentmodule.ChatListFragment
import com.milalio.fragmentmodule.mapfragment.MapFragment
import com.milalio.fragmentmodule.searchReportModule.SearchReportsFragment
import com.milalio.fragmentmodule.timelinefragment.TimeLineFragment
import com.milalio.helper.Utility
import com.entire.sammalik.samlocationandgeocoding.SamLocationRequestService
import com.google.android.libraries.places.api.model.Place
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.IOException

import org.json.JSONObject

/**
 * Serves as the click listener for every tab view and the fab, and as the target of the crime
 * list, current location, logout and map pin callbacks; each presenter built here is given this
 * activity for both constructor arguments.
 */
class TabActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.GetCrimeList, ApiCallBackInterFace.CurrentLoc,
    ApiCallBackInterFace.LogoutCallBack, ApiCallBackInterFace.ShowMapPins {

    /**
     * Created in fastCurrentLocation; its listener fills latitude and longitude.
     */
    lateinit var samLocationRequestService: SamLocationRequestService
    internal var runnable: Runnable? = null
    /**
     * Auth token read from the stored user info in the connectivity callback and passed to every
     * presenter request; empty until then.
     */
    var token = ""
    /**
     * Coordinates are kept as strings, written by the location listener from the geocoded address
     * and parsed back to Double in getCountry.
     */
    var latitude = ""
    var longitude = ""
    lateinit var userInfo: UserInfoBean
    /**
     * Signed-in user id, used as the key under users and chat_count in Firebase; onDestroy must
     * see the same value the count listener was added with.
     */
    private var myId = ""
    /**
     * Non-null once getCountOnTab has attached its listener; it also guards against attaching a
     * second one.
     */
    private var countListener: ValueEventListener? = null
    /**
     * Written only by handleNotificationRedirection from the stored user info.
     */
    private var user_id = ""
    var placedata: Place? = null
    /**
     * The five tab fragments are built once by allFragmentsInitilize and afterwards only hidden or
     * shown, so each keeps its view state across tab switches.
     */
    lateinit var mapFragment: MapFragment
    lateinit var timeLineFragment: TimeLineFragment
    lateinit var alertFragment: AlertFragment
    lateinit var chatListFragment: ChatListFragment
    lateinit var searchReportsFragment: SearchReportsFragment

    /**
     * setIntent must run before deepLinkFirebase, which reads the activity's intent, so a link
     * delivered to a running activity is resolved from the new intent rather than the one that
     * started it.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        deepLinkFirebase()
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before allFragmentsInitilize and tabsetup. tabsetup clicks the
        // map tab, which calls showFragment(mapFragment), so the fragments must already exist.
        setContentView(R.layout.activity_tab)
        allFragmentsInitilize()
        tabsetup()

        // The callback runs on every connectivity change Tovuti reports, not just once. Steps that
        // must happen a single time are guarded by the stored Firebase flag and the countListener
        // check.
        Tovuti.from(this).monitor { connectionType, isConnected, isFast ->
            if (isConnected) {

                database = FirebaseDatabase.getInstance()
                fabBtn1 = findViewById(R.id.fabBtn)
                // isLoggedIn returns a nullable Boolean. When it is false, the activity hands over
                // to the introduction screen and returns from the lambda, so none of the setup
                // below runs.
                val loggedIn = dataManager.isLoggedIn()!!
                if (!loggedIn) {
                    startActivity(Intent(this, IntroductionActivity::class.java))
                    finish()
                    return@monitor
                }
                // Runs on each connected callback as well as in onNewIntent, so a link that
                // launched the activity is handled once login has been confirmed.
                deepLinkFirebase()
                // The user info is stored as JSON text and parsed into UserInfoBean; token and
                // myId come from its user details.
                if (dataManager.userInfo != null) {
                    userInfo =
                        Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
                    token = userInfo.data.userDetails.authToken
                    myId = userInfo.data.userDetails.userID
                }
                MilaLio().startFirebaseOnlineStatus(this)
                val profileUrl = userInfo.data.userDetails.isProfileUrl()
                val image = userInfo.data.userDetails.profileImage
                val deviceToken = userInfo.data.userDetails.deviceToken
                val chat_count = userInfo.data.userDetails.chatCount
                val alert_count = userInfo.data.userDetails.alertCount
                val uid = userInfo.data.userDetails.userID
                val userName = userInfo.data.userDetails.username
                val name = userInfo.data.userDetails.name
                // The stored status acts as a one-time flag. An empty value leads to
                // addUserToFirebaseDatabase, and the marker "SetFirebaseData" is then stored, so
                // later connected callbacks skip the write.
                val firebaseDataStatus = dataManager.getFireBaseDataStatus()
                Log.v("firebaseDataStatus", "" + firebaseDataStatus)

                if (firebaseDataStatus.isEmpty()) {
                    addUserToFirebaseDatabase(
                        name, image, uid, deviceToken, "isOnline", userName,
                        alert_count, chat_count, profileUrl
                    )
                    dataManager.setFirebaseData("SetFirebaseData")
                }
                // Requests go out only when Utility also reports a connection: the status update,
                // the user details, then the location lookup that ends in the current-location
                // request.
                if (Utility.checkInternetConnection(this)) {
                    apiCall(token)
                    getUserInfoApiCalling(token)
                    fastCurrentLocation()
                }
                // Notification routing reads the activity's current intent and runs on every
                // connected callback.
                handleNotificationRedirection()
                // Returns at once after the first call, because countListener is then set.
                getCountOnTab()
            }
        }
        // This runs right after the monitor is registered, before its callback sets myId, so
        // the signed-in user's id is read here for the launch data.
        if (dataManager.isLoggedIn() == true) myId = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java).data.userDetails.userID
        // When the user is not logged in, myId is still empty and the launch call is made with
        // that empty id.
        TabPresenter(this, this).appLaunch(myId)
    }

    override fun onDestroy() {
        // Removes the badge listener from the same users/<myId> path it was added on; a Firebase
        // listener stays attached until it is removed.
        countListener?.let { FirebaseDatabase.getInstance().reference.child("users").child(myId).removeEventListener(it) }
        super.onDestroy()
    }

    override fun onStop() {
        // Stops the connectivity monitor registered in onCreate, which ends its callbacks.
        Tovuti.from(this).stop()
        super.onStop()

    }


    private fun getCountOnTab() {
        // This is a persistent listener on users/<myId>. It keeps firing on every change to that
        // node and refreshes both badges and the shared static counts. It is added on the first
        // connection only and removed at destroy.
        if (countListener != null) return
        countListener = FirebaseDatabase.getInstance().reference.child("users").child(myId).addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    try {
                        // The snapshot is mapped to FirebaseUserModel; a missing node gives null,
                        // and the badges are left unchanged.
                        val firebaseUserModel = dataSnapshot.getValue(FirebaseUserModel::class.java)
                        Log.v("firebaseUserModel", "" + firebaseUserModel)
                        if (firebaseUserModel != null) {
                            val chatCount = firebaseUserModel.chat_count
                            val alertCount = firebaseUserModel.alert_count
                            // The companion counts are updated before the badges, so they hold the
                            // latest values whatever happens in the view updates below.
                            staticAlertCount=alertCount
                            staticChatCount=chatCount

                            // A zero count hides a badge; any other value is shown as text. For
                            // example, chat_count 3 shows "3" on the message badge.
                            if (chatCount != 0) {
                                findViewById<TextView>(R.id.iv_message_count).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.iv_message_count).text =
                                    "" + chatCount
                            } else {
                                findViewById<TextView>(R.id.iv_message_count).visibility =
                                    View.GONE
                            }

                            if (alertCount != 0) {
                                findViewById<TextView>(R.id.iv_alert_count).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.iv_alert_count).text = "" + alertCount
                            } else {
                                findViewById<TextView>(R.id.iv_alert_count).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }


    /**
     * Accepts two payload shapes: a serialized NotificationModal under the extra key
     * "NotificatonModal", or, when that is absent, flat string extras read by handleNotification.
     * The type picks the target: new_follower switches to the alert tab and opens the other user's
     * profile. crime_alert switches to the timeline tab and opens the detail screen. chat opens
     * ChatActivity. Any other type does nothing.
     */
    private fun handleNotificationRedirection() {
        if (intent.getSerializableExtra("NotificatonModal") != null) {
            var notificationModal: NotificationModal? = null
            val notificatonModal = intent.getSerializableExtra("NotificatonModal")
            notificationModal = notificatonModal as NotificationModal
            Log.v("notificationModal", "" + notificationModal)
            // user_id is taken from the stored info only when that info is non-empty.
            if (dataManager.userInfo.isNotEmpty()) {
                val storedUserInfo =
                    Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
                user_id = storedUserInfo.data.userDetails.userID
            }
            if (notificationModal.type == "new_follower") {
                // callOnClick goes through onClick, so the tab switch and icon update happen
                // before the new activity opens on top.
                findViewById<RelativeLayout>(R.id.rtlv_three).callOnClick()
                val intent = Intent(this, OtherUserProfieDetailActivity::class.java)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            } else if (notificationModal.type == "crime_alert") {
                findViewById<RelativeLayout>(R.id.rtlv_two).callOnClick()
                val intent = Intent(this, DetailActivity::class.java)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            } else if (notificationModal.type == "chat") {
                intent = Intent(this, ChatActivity::class.java)
                // reference_id is passed as the other user's id and the notification title as
                // their name.
                intent.putExtra("otherUserId", notificationModal.reference_id)
                intent.putExtra("otherUserName", notificationModal.title)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            }
        } else {
            val intent = intent
            handleNotification(intent)
        }
    }

    /**
     * Builds a NotificationModal from getIntent() extras, not from the parameter, and applies the
     * same type routing; it runs only when a type extra is present.
     */
    private fun handleNotification(intent: Intent) {
        val bundle = getIntent().extras
        Log.v("bundle", "" + bundle)
        if (bundle != null && bundle.getString("type") != null) {
            val notificationModal = NotificationModal()
            // toString on a missing value gives the text "null", so an absent body, title or
            // reference_id reaches the next screen as "null".
            notificationModal.type = bundle.getString("type").toString()
            notificationModal.body = bundle.getString("body").toString()
            notificationModal.title = bundle.getString("title").toString()
            notificationModal.reference_id = bundle.getString("reference_id").toString()

            if (notificationModal.type == "new_follower") {
                findViewById<RelativeLayout>(R.id.rtlv_three).callOnClick()
                val intent = Intent(this, OtherUserProfieDetailActivity::class.java)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            } else if (notificationModal.type == "crime_alert") {
                findViewById<RelativeLayout>(R.id.rtlv_two).callOnClick()
                val intent = Intent(this, DetailActivity::class.java)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            } else if (notificationModal.type == "chat") {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("otherUserId", notificationModal.reference_id)
                intent.putExtra("otherUserName", notificationModal.title)
                intent.putExtra("FromNotification", notificationModal)
                startActivity(intent)
            }
        }
    }

    fun apiCall(token: String) {
        val crimeListPresenter = CrimeListPresenter(this, this)
        crimeListPresenter.statusUpdateApi(token)
    }

    fun getUserInfoApiCalling(token: String) {
        ProfilePresenter(this, this).getUserDetails(token)
    }


    /**
     * Wires the five tab views and the fab to onClick, then clicks rtlv_one so the map fragment is
     * the first tab shown. lastClick is still 0 at that point, so the click passes the repeat
     * guard.
     */
    private fun tabsetup() {
        val mapView = findViewById<RelativeLayout>(R.id.rtlv_one)
        val timeLineView = findViewById<RelativeLayout>(R.id.rtlv_two)
        val alertView = findViewById<RelativeLayout>(R.id.rtlv_three)
        val chatView = findViewById<RelativeLayout>(R.id.rtlv_four)
        val searchReportView = findViewById<RelativeLayout>(R.id.rtlv_five)
        val fabBTn = findViewById<ImageView>(R.id.fabBtn)

        setOnClicks(mapView, timeLineView, alertView, chatView, searchReportView, fabBTn)
        findViewById<View>(R.id.rtlv_one).callOnClick()
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Id of the last handled tab or profile view. A tap on the view already recorded is ignored,
     * so the visible tab is not shown again.
     */
    private var lastClick = 0

    /**
     * Each tab branch records lastClick, sets fab visibility, keeps linermain visible, shows its
     * fragment and passes updateTabView a key that only picks the icon set. The fab is hidden on
     * the rtlv_four and rtlv_five tabs and shown on the other three.
     */
    override fun onClick(v: View) {
        when (v.id) {
            (com.milalio.R.id.rtlv_five) -> if (lastClick != com.milalio.R.id.rtlv_five) {
                lastClick = com.milalio.R.id.rtlv_five;
                findViewById<ImageView>(R.id.fabBtn).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linermain).visibility = View.VISIBLE
                showFragment(searchReportsFragment)
                // The key decides which icon is lit: llayout_florida lights img_five, the search
                // icon.
                updateTabView(com.milalio.R.id.llayout_florida)
            }
            (com.milalio.R.id.rtlv_four) -> if (lastClick != com.milalio.R.id.rtlv_four) {
                lastClick = com.milalio.R.id.rtlv_four;
                findViewById<ImageView>(R.id.fabBtn).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linermain).visibility = View.VISIBLE
                showFragment(chatListFragment)
                // llayout_searchReport lights img_four, the message icon, for the chat list tab.
                updateTabView(com.milalio.R.id.llayout_searchReport)
            }
            (com.milalio.R.id.rtlv_one) -> if (lastClick != com.milalio.R.id.rtlv_one) {
                lastClick = com.milalio.R.id.rtlv_one;
                findViewById<ImageView>(R.id.fabBtn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linermain).visibility = View.VISIBLE
                showFragment(mapFragment)
                updateTabView(com.milalio.R.id.llayout_map)
            }
            (com.milalio.R.id.rtlv_three) -> if (lastClick != com.milalio.R.id.rtlv_three) {
                lastClick = com.milalio.R.id.rtlv_three;
                findViewById<ImageView>(R.id.fabBtn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linermain).visibility = View.VISIBLE
                showFragment(alertFragment)
                updateTabView(com.milalio.R.id.llayout_alert)
            }
            (com.milalio.R.id.rtlv_two) -> if (lastClick != com.milalio.R.id.rtlv_two) {
                lastClick = com.milalio.R.id.rtlv_two;
                findViewById<ImageView>(R.id.fabBtn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linermain).visibility = View.VISIBLE
                showFragment(timeLineFragment)
                // llayout_chat_detail_imglay lights img_two for the timeline tab.
                updateTabView(com.milalio.R.id.llayout_chat_detail_imglay)
            }
            (com.milalio.R.id.fabBtn) -> if (click != com.milalio.R.id.fabBtn) {
                click = com.milalio.R.id.fabBtn;
                val i = Intent(this@TabActivity, SubmitCrimeReportActivity::class.java)
                startActivity(i)
            }
            (com.milalio.R.id.profileLayout) -> if (lastClick != com.milalio.R.id.profileLayout) {
                lastClick = com.milalio.R.id.profileLayout;
                startActivity(Intent(this, ProfileActivity::class.java))
            }
        }
    }

    /**
     * Set by the first back press with an empty back stack, and cleared two seconds later by a
     * posted callback.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * Assigned in the connectivity callback; getTotalCount dereferences it with !!, so it needs at
     * least one connected callback first.
     */
    private var database: FirebaseDatabase? = null

    /**
     * Reads users/<myId> once and uses the snapshot's reference to set alert_count to 0; the
     * snapshot content itself is not inspected.
     */
    private fun setAlertCount() {
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference

        myRef.child("users").child(myId)
            .addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(snapshot: DataSnapshot) {
                    snapshot.ref.child("alert_count").setValue(0)
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.d("User", error.message)
                }
            })


    }


    /**
     * Shared across instances. staticAlertCount and staticChatCount mirror the latest counts from
     * the badge listener, and click guards the fab. fabBtn1 is lateinit and is assigned only in
     * the connectivity callback, so reading it earlier throws.
     */
    companion object {
        var staticAlertCount=0
        var staticChatCount=0
        var click = 0
        lateinit var fabBtn1: ImageView
    }

    /* LOCATION for Current Map Status */
    private fun fastCurrentLocation() {
        // The listener takes coordinates from the geocoded Address, not from the Location, stores
        // them as strings and runs getCountry. Any exception there, including non-IO ones from
        // getCountry, is swallowed, so a failed update is dropped.
        samLocationRequestService =
            SamLocationRequestService(this,
                object : SamLocationRequestService.SamLocationListener {
                    override fun onLocationUpdate(location: Location, address: Address) {
                        try {
                            println("onLocationUpdate" + address.adminArea)
                            latitude = address.latitude.toString()
                            longitude = address.longitude.toString()
                            getCountry()

                        } catch (e: Exception) {
                        }

                    }
                }, 10);
    }

    /**
     * Reverse-geocodes the stored coordinates, asking for at most one result, and sends that
     * result's first address line with the coordinates to TabPresenter.currentLoc. For example,
     * "28.5" and "-81.4" are parsed to 28.5 and -81.4 for the lookup. With no result nothing is
     * sent, and an IOException is only printed.
     */
    private fun getCountry() {
        var countrName = ""
        val geocoder = Geocoder(this)
        try {
            val addresses = geocoder.getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
            if (addresses != null && addresses.size > 0) {
                val address = addresses!![0].getAddressLine(0)
                if (address != null)
                    countrName = address
                else
                    countrName = ""

                TabPresenter(this, this).currentLoc(
                    token,
                    countrName, latitude,
                    longitude
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
/* LOCATION for Current Map Status */


    override fun onSuccessGetList(response: String) {
        // status and message are read from the raw JSON; getString throws if either key is
        // missing, and nothing here catches it.
        val responseObject = JSONObject(response)
        val status = responseObject.getString("status")
        val message = responseObject.getString("message")
        // Every JSON null value becomes an empty string, e.g. {"a":null} becomes {"a":""}; text
        // inside string values stays. Status is read from the unmodified response.
        var responce = Utility.replaceJsonNulls(response)

        // Only a "success" status stores the null-cleaned response as the crime list; any other
        // status leaves the stored list as it was.
        if (status == "success") {
            val dataObject = responseObject.getString("data")
            dataManager.setCrimeList(responce)
        }
    }

    override fun onCurrentLocSuccess(response: String) {}


    /**
     * Shows the terms dialog when data.is_terms_accepted is 0; any other value does nothing, and a
     * missing data object or field throws.
     */
    override fun onLaunchApiSuccess(response: String) {

        val json_response1 = JSONObject(response)
        val jsonObject = json_response1.getJSONObject("data")
        if (jsonObject.getInt("is_terms_accepted") == 0) {
            showCustomAlert()
        }
    }

    /**
     * Follows the pattern of onSuccessGetList: on "success" the whole response, with JSON nulls
     * turned into empty strings, is stored as the profile info.
     */
    override fun onSuccessUserDetails(response: String) {
        val responseObject = JSONObject(response)
        val status = responseObject.getString("status")
        val message = responseObject.getString("message")
        val responce = Utility.replaceJsonNulls(response)

        if (status == "success") {
            dataManager.setUserProfileInfo(responce)
        }
    }

    override fun onFaqSuccess(response: String) {
        TODO("not implemented")
    }

    /**
     * The error text must match exactly: "User is inactive" logs out with "1" and "Your token has
     * been expired" with "2". Any other message, even one differing only in case or spacing, is
     * ignored.
     */
    override fun onApiErrorResponse(Errorresponse: String) {


        if ("User is inactive".equals(Errorresponse)) {

            dataManager.logout(this, "1")

        } else if ("Your token has been expired".equals(Errorresponse)) {

            dataManager.logout(this, "2")
        }
    }

    override fun showLoader1() {}
    override fun hideLoader1() {}

    override fun onSuccessOfMapApi(response: String) {}

    override fun onLogoutSuccess(response: JsonObject) {}

    /**
     * Each branch sets all five icons, so the previous tab's highlight is cleared and one icon
     * uses an active or red drawable. The ids in the when are only keys, not the views being
     * changed, and an unknown id leaves the icons as they are.
     */
    private fun updateTabView(layoutId: Int) {
        when (layoutId) {
            (R.id.llayout_map) -> {
                findViewById<AppCompatImageView>(R.id.img_one).setImageResource(R.drawable.ic_active_map_ico)
                findViewById<AppCompatImageView>(R.id.img_two).setImageResource(R.drawable.ic_threelinemenu)
                findViewById<AppCompatImageView>(R.id.img_three).setImageResource(R.drawable.ic_bell)
                findViewById<AppCompatImageView>(R.id.img_four).setImageResource(R.drawable.ic_inactive_message_ico)
                findViewById<AppCompatImageView>(R.id.img_five).setImageResource(R.drawable.ic_inactive_search_ico)
            }
            (R.id.llayout_searchReport) -> {
                findViewById<AppCompatImageView>(R.id.img_one).setImageResource(R.drawable.ic_inactive_map_ico)
                findViewById<AppCompatImageView>(R.id.img_two).setImageResource(R.drawable.ic_threelinemenu)
                findViewById<AppCompatImageView>(R.id.img_three).setImageResource(R.drawable.ic_bell)
                findViewById<AppCompatImageView>(R.id.img_four).setImageResource(R.drawable.ic_active_message_ico)
                findViewById<AppCompatImageView>(R.id.img_five).setImageResource(R.drawable.ic_inactive_search_ico)
            }
            (R.id.llayout_florida) -> {
                findViewById<AppCompatImageView>(R.id.img_one).setImageResource(R.drawable.ic_inactive_map_ico)
                findViewById<AppCompatImageView>(R.id.img_two).setImageResource(R.drawable.ic_threelinemenu)
                findViewById<AppCompatImageView>(R.id.img_three).setImageResource(R.drawable.ic_bell)
                findViewById<AppCompatImageView>(R.id.img_four).setImageResource(R.drawable.ic_inactive_message_ico)
                findViewById<AppCompatImageView>(R.id.img_five).setImageResource(R.drawable.ic_active_search_ico)
            }
            (R.id.llayout_alert) -> {
                findViewById<AppCompatImageView>(R.id.img_one).setImageResource(R.drawable.ic_inactive_map_ico)
                findViewById<AppCompatImageView>(R.id.img_two).setImageResource(R.drawable.ic_threelinemenu)
                findViewById<AppCompatImageView>(R.id.img_three).setImageResource(R.drawable.red_bell)
                findViewById<AppCompatImageView>(R.id.img_four).setImageResource(R.drawable.ic_inactive_message_ico)
                findViewById<AppCompatImageView>(R.id.img_five).setImageResource(R.drawable.ic_inactive_search_ico)
            }
            (R.id.llayout_chat_detail_imglay) -> {
                findViewById<AppCompatImageView>(R.id.img_one).setImageResource(R.drawable.ic_inactive_map_ico)
                findViewById<AppCompatImageView>(R.id.img_two).setImageResource(R.drawable.red_threeline)
                findViewById<AppCompatImageView>(R.id.img_three).setImageResource(R.drawable.ic_bell)
                findViewById<AppCompatImageView>(R.id.img_four).setImageResource(R.drawable.ic_inactive_message_ico)
                findViewById<AppCompatImageView>(R.id.img_five).setImageResource(R.drawable.ic_inactive_search_ico)
            }
        }

    }


    /*Set Fragments*/
    fun displaySelectedFragment(fragment: Fragment) {
        // Unlike showFragment, replace removes the fragments already added to the frame container
        // before adding this one, so their state is not kept.
        val adt = supportFragmentManager
        val trans = adt.beginTransaction()
        trans.replace(R.id.frame, fragment)
        trans.commit()
    }

    /**
     * Pops the back stack first. Otherwise two presses within 2000 ms finish this activity and
     * those below it in the task. For example, a press at 0 ms shows the toast and a press at 1500
     * ms exits. A press at 2500 ms only shows the toast again, because the flag was reset at 2000
     * ms.
     */
    override fun onBackPressed() {
        val handler = Handler()
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else if (doubleBackToExitPressedOnce) {
            runnable?.let { handler.removeCallbacks(it) }
            finishAffinity()

        } else {
            this.doubleBackToExitPressedOnce = true

            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show()

            handler.postDelayed({ doubleBackToExitPressedOnce = false }, (2 * 1000).toLong())
        }
    }

    /**
     * Writes the full user record to users/<uid> with setValue, which replaces any existing node
     * there. The timestamp is ServerValue.TIMESTAMP, so the server fills in the time, and
     * on_chat_userid starts at "0-0". FCM auto-init is enabled first. Any exception is swallowed,
     * and the completion result is not used.
     */
    private fun addUserToFirebaseDatabase(
        name: String,
        profilePic: String,
        uid: String,
        fireBaseToken: String,
        isOnline: String,
        userName: String,
        alert_count: Int,
        chat_count: Int,
        profile_url: String
    ) {
        try {
            val firebaseModel = FirebaseUserModel()
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
            val databaseReference = FirebaseDatabase.getInstance().reference
            Log.v("database", "" + databaseReference)
            firebaseModel.name = name
            firebaseModel.profile_pic = profilePic
            firebaseModel.timestamp = ServerValue.TIMESTAMP
            firebaseModel.user_id = uid
            firebaseModel.setOnline(isOnline)
            firebaseModel.firebase_token = fireBaseToken
            firebaseModel.user_name = userName
            firebaseModel.alert_count = alert_count
            firebaseModel.chat_count = chat_count
            firebaseModel.on_chat_userid = "0-0"
            firebaseModel.profile_url = profile_url
            databaseReference.child("users").child(uid).setValue(firebaseModel)
                .addOnCompleteListener { task ->
                    val isSuccessful = task.isSuccessful
                }

        } catch (e: Exception) {

        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Attaches a persistent listener on chat_count/<myId> that parses the value as an Int and only
     * logs it; a non-numeric value throws NumberFormatException inside the callback.
     */
    private fun getTotalCount() {
        database!!.reference.child("chat_count").child(myId).addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(p0: DataSnapshot) {
                    if (p0.value != null) {
                        val chatCount = Integer.parseInt(p0.value.toString())
                        Log.v("rtrfgfdgsdf", "" + chatCount)
                    }
                }

                override fun onCancelled(p0: DatabaseError) {}
            })
    }

    /**
     * Shows a full-screen dialog with a transparent background and the terms message. OK opens
     * ConfirmedActivity and then dismisses the dialog. Because the dialog is cancelable, back
     * dismisses it without opening that screen.
     */
    fun showCustomAlert() {

        val dialog = Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dilog)

        val tv_messages = dialog.findViewById<TextView>(R.id.tvMessages)
        tv_messages.text = "We have updated our terms and conditions. You will be required to login again and accept the terms to continue using the application."
        val btnOk = dialog.findViewById<TextView>(R.id.tvPopupOk)
        btnOk.setOnClickListener {
            startActivity(Intent(this, ConfirmedActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Resolves a Firebase Dynamic Link from the current intent. When the link's id query parameter
     * is non-empty, for example id=42, DetailActivity opens with the extra "id" set to "42".
     * Without pending link data, it only logs.
     */
    private fun deepLinkFirebase(){
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    val id = pendingDynamicLinkData.link?.getQueryParameter("id")!!
                    if (id.length>0)
                    {
                        val intent=Intent(this,DetailActivity::class.java)
                        intent.putExtra("id",id)
                        startActivity(intent)
                    }

                }
                if (deepLink == null) {
                    Log.d(TAG, "getDynamicLink: no link found")
                }
            }
            .addOnFailureListener(this) { e -> Log.w(TAG, "getDynamicLink:onFailure", e) }
    }

    /**
     * Creates fresh fragment instances; none is attached to the frame until showFragment first
     * adds it.
     */
    private fun allFragmentsInitilize() {

        mapFragment = MapFragment()
        timeLineFragment = TimeLineFragment()
        alertFragment = AlertFragment()
        chatListFragment= ChatListFragment()
        searchReportsFragment= SearchReportsFragment()
    }

    /**
     * Hides every visible fragment, each in its own commit, then shows the target in one more
     * transaction, adding it to the frame first if it is not yet added. For example, going from
     * map to timeline the first time hides the map fragment and adds the timeline one; switching
     * back shows the map fragment that was only hidden.
     */
    private fun showFragment(mFragment: Fragment) {
        if (null != supportFragmentManager) {
            var fragments = supportFragmentManager.fragments
            for (fragment: Fragment in fragments) {
                if (!fragment.isHidden())
                    supportFragmentManager.beginTransaction().hide(fragment).commit();
            }

            val transaction = supportFragmentManager.beginTransaction()

            if (mFragment.isAdded) { // if the fragment is already in
                // container
                transaction.show(mFragment)
            } else { // fragment needs to be added to frame container
                transaction.add(R.id.frame, mFragment)
                transaction.show(mFragment)
            }
            transaction.commit()
        }
    }

    override fun onActivityResult(requestCode :Int, resultCode : Int, data :Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }




}//end class
