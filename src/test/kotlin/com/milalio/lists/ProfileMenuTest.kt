package com.milalio.lists

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.standin.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Before

/** What the profile-menu job tests share: a signed-in user, their loaded profile screen and its rows. */
abstract class ProfileMenuTest : AppTest() {
    lateinit var me: StandInServer.User

    @Before
    fun signedIn() {
        me = signedInUser()
    }

    /** The profile screen, once the user's details are shown. */
    fun profile(): ProfileActivity = launch(ProfileActivity::class.java)
        .also { p -> waitUntil { p.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() } }

    /** Taps [row] of [profile] and follows to the screen it starts. */
    fun <T : Activity> open(profile: ProfileActivity, row: Int, type: Class<T>): T {
        profile.findViewById<View>(row).performClick()
        return follow(profile, type)
    }

    /** A report by [by] at [place], as if posted from the app. */
    fun report(by: StandInServer.User, place: String, category: String = "1"): StandInServer.Report = server.addReport(by,
        mapOf("crime_category_id" to category, "location" to place, "details" to "Seen near $place", "date" to "2024-05-01", "time" to "14:30"))

    /** The session token stored on the device. */
    fun token(): String = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java).data.userDetails.authToken

    /** The HTTP status of a GET of [path] on the server with [token], as another device of the user would send it. */
    fun get(path: String, token: String): Int = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .header("Authorization", "Bearer $token").build()).execute().use { it.code }
}
