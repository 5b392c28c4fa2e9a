/*
 * Sets up app-wide services when the process starts and tracks whether the logged-in user is
 * online in Firebase Realtime Database. onCreate stores the instance and data manager in companion
 * state, initializes Places, ads and foreground tracking, and starts an asynchronous token request
 * whose result is saved in the data manager. For logged-in users it writes "isOnline" under
 * users/<id>/online and registers the shared foregroundListener, which writes "isOnline" or
 * "isOffline" to that node on each foreground or background switch. startFirebaseOnlineStatus
 * repeats that login setup. Every path reads dataManager, so onCreate must assign it first.
 */
package com.milalio

import android.app.Application
import android.util.Log
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.data.AppDataManager
import com.milalio.data.model.UserInfoBean
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import net.khirr.library.foreground.Foreground

open class MilaLio : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // dataManager1 is lateinit, so this must run before anything reads dataManager, including
        // the token callback started on the next lines; otherwise the getter throws
        // UninitializedPropertyAccessException.
        dataManager1 = AppDataManager.getAppDataManager(this)
        // Initialize Places.
        Places.initialize(this, getString(R.string.google_maps_key))
        // Returns at once; the token arrives later in a completion listener, so fireBaseToken may
        // still hold an older value during the rest of onCreate.
        getFirebaseTocan()

        MobileAds.initialize(this) {
            Log.d("TAG", "onCreate: Ads Initialization")
        }

        Foreground.init(this)

        val isLoggedIn = dataManager.isLoggedIn()
        // The !! makes a null result from isLoggedIn() throw NullPointerException instead of being
        // treated as logged out.
        if (isLoggedIn!!) {
            FirebaseApp.initializeApp(this)
            // The user id is taken from the saved user-info JSON, not from Firebase, so it
            // reflects whatever was stored at the last login.
            val loginResponse :UserInfoBean= Gson().fromJson(
                    dataManager.userInfo, UserInfoBean::class.java)
            user_id = loginResponse.data.userDetails.userID
            Log.v("userID", user_id)
            if (user_id.isNotEmpty()) {
                val database = FirebaseDatabase.getInstance()
                val myRef = database.reference
                // A single-value listener reads the node once and removes itself; the "online"
                // write happens only inside onDataChange, after that read completes.
                myRef.child("users").child(user_id)
                        .addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                dataSnapshot.ref.child("online").setValue("isOnline")
                            }
                            override fun onCancelled(databaseError: DatabaseError) {
                                Log.d("User", databaseError.message)
                            }
                        })
                // Registered only when the id is non-empty, so users without an id get no
                // background/foreground status updates.
                Foreground.addListener(foregroundListener)
            }
        }

    }


    /**
     * Does not check isLoggedIn, so the stored user info must already hold a parsable user for the
     * id lookup to succeed.
     */
    fun startFirebaseOnlineStatus(context: TabActivity) {
        FirebaseApp.initializeApp(this)
        val loginResponse: UserInfoBean = Gson().fromJson(
                dataManager.userInfo, UserInfoBean::class.java)
        user_id = loginResponse.data.userDetails.userID
        if (user_id.isNotEmpty()) {
            Log.v("userIDstartOnlineStatus", user_id)
            val database = FirebaseDatabase.getInstance()
            val myRef = database.reference
            myRef.child("users").child(user_id)
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            dataSnapshot.ref.child("online").setValue("isOnline")
                        }
                        override fun onCancelled(databaseError: DatabaseError) {
                            Log.d("User", databaseError.message)
                        }
                    })
            Foreground.addListener(foregroundListener)
            Log.e("Foreground", "added method")
        }
    }

    companion object {
        /**
         * Backing field for dataManager; the public getter exposes it without a null check.
         */
        private lateinit var dataManager1: AppDataManager
        val dataManager: AppDataManager
            get() = dataManager1
        var instance: MilaLio? = null
        /**
         * Stays "" until a token request succeeds.
         */
        private var Firebasetoken = ""
        /**
         * A single shared listener that parses the stored user info on every callback, so it
         * writes to the node of the user saved at that moment, not the one from startup.
         */
        val foregroundListener = object : Foreground.Listener {
            override fun foreground() {
                val loginResponse: UserInfoBean = Gson().fromJson(
                        dataManager.userInfo, UserInfoBean::class.java)
                user_id = loginResponse.data.userDetails.userID
                if (user_id.isNotEmpty()) {
                    val database = FirebaseDatabase.getInstance()
                    val myRef = database.reference
                    myRef.child("users").child(user_id)
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    dataSnapshot.ref.child("online").setValue("isOnline")
                                }
                                override fun onCancelled(databaseError: DatabaseError) {
                                    Log.d("User", databaseError.message)
                                }
                            })
                }
            }
            // Mirrors foreground() but writes "isOffline"; with an empty id nothing is written.
            override fun background() {
                val loginResponse: UserInfoBean = Gson().fromJson(
                        dataManager.userInfo, UserInfoBean::class.java)
                user_id = loginResponse.data.userDetails.userID

                if (user_id.isNotEmpty()) {
                    Log.v("userIDbackground", user_id)
                    val database = FirebaseDatabase.getInstance()
                    val myRef = database.reference
                    myRef.child("users").child(user_id)
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    dataSnapshot.ref.child("online").setValue("isOffline")
                                }
                                override fun onCancelled(databaseError: DatabaseError) {
                                    Log.d("User", databaseError.message)
                                }
                            })
                }
            }
        }

        /**
         * Shared by every path above; each call overwrites it before use.
         */
        private var user_id = ""

        private fun getFirebaseTocan() {

            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener (OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.w("crimeSpoter", "getInstanceId failed", task.exception)
                            // On failure a fixed placeholder is stored, so fireBaseToken is never
                            // left at its previous value after a failed request.
                            dataManager.fireBaseToken = "DeviceTokenNotGenerateFromFirebase"
                            return@OnCompleteListener

                        }

                        // A null result or token falls back to "", which is then also saved to the
                        // data manager.
                        Firebasetoken = task.result?.token ?: ""
                        dataManager.fireBaseToken = Firebasetoken
                        Log.d("tocan", Firebasetoken)
                        Log.d("firebaseToken", dataManager.fireBaseToken)

                    })
        }
    }
}
