package com.milalio.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.data.model.UserInfoBean
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the profile and people job tests share: other users, my profile screen kept running, swipes, toasts. */
abstract class ProfileJobTest : AppTest() {

    /** Another user on the server. */
    fun user(name: String, email: String) = server.addUser(name, email, "secret12")

    /** My profile screen (as an avatar opens it) once my details are shown; resumed when a screen it opened returns. */
    fun profile(intent: Intent? = null): ActivityController<ProfileActivity> = Robolectric.buildActivity(ProfileActivity::class.java,
        intent ?: Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)).setup()
        .also { c -> waitUntil { c.get().findViewById<TextView>(R.id.tv_name).text.isNotEmpty() } }

    /** Taps [row] of the profile and follows to the screen it opens; the profile goes to the background. */
    fun <T : Activity> open(profile: ActivityController<ProfileActivity>, row: Int, type: Class<T>): T {
        profile.get().findViewById<View>(row).performClick()
        return follow(profile.get(), type).also { profile.pause().stop() }
    }

    /** Back on the profile: it shows again. */
    fun back(profile: ActivityController<ProfileActivity>) = profile.restart().resume().get()

    /** The screen [from] starts once a server answer is in. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return follow(from, type)
    }

    /** Ends my session on the server, as logging out elsewhere does: the token the app keeps is refused from then on. */
    fun endSession() {
        val token = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java).data.userDetails.authToken
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/v1/auth/logout").header("Authorization", "Bearer $token")
            .build()).execute().close()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Row [i] of [list] as shown now. */
    fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    /** A finger drags [row] from its right edge to its left, as a user opens a swipe row's hidden actions. */
    fun swipeLeft(row: View) {
        val t = SystemClock.uptimeMillis()
        val y = row.height / 2f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to row.width - 5f, MotionEvent.ACTION_MOVE to row.width / 2f,
            MotionEvent.ACTION_MOVE to 5f, MotionEvent.ACTION_UP to 5f))
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
