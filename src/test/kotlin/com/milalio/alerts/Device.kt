package com.milalio.alerts

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.milalio.R
import com.milalio.standin.StandInServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the alert-area tests do as a user or another device would: gestures, screens come back to, calls of other users. */

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A finger put down on [view] at [fromY], moved through [toY] and lifted. */
fun drag(view: View, fromY: Float, vararg toY: Float) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0))
    toY.forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, it, 0)) }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY.last(), 0))
    idleFor(2000)
}

/** Scrolls to the last row and swipes on up, as a user does at the end of a list. */
fun swipeAtEnd(list: RecyclerView) {
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    idleFor(100)
    drag(list, list.height * 0.8f, list.height * 0.5f, list.height * 0.2f)
}

/**
 * Pulls [view] (a SwipeRefreshLayout) down from its top. Robolectric runs the spinner's animation but never calls
 * View.onAnimationEnd, on which the layout starts the refresh; that is called as a device's drawing would.
 */
fun pullDown(view: ViewGroup) {
    drag(view, 10f, 60f, view.height * 0.9f)
    val spinner = (0 until view.childCount).map(view::getChildAt).first { it.javaClass.simpleName == "CircleImageView" }
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
}

/** The next screen [from] started, as a controller (so it can be paused and resumed), set up with its intent. */
fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
    check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
    return Robolectric.buildActivity(type, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
}

/** Leaving a screen and coming back to it. */
fun <T : Activity> ActivityController<T>.comeBack(): T = pause().stop().restart().start().resume().get()

/** Whether the switch image shows on. */
val ImageView.on get() = shadowOf(drawable).createdFromResId == R.drawable.switch_on

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** A request [user] makes from their own device; the JSON answer. */
fun StandInServer.call(user: StandInServer.User, method: String, path: String, form: Map<String, String> = emptyMap()): JsonObject {
    val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
    val request = Request.Builder().url(baseUrl() + path).method(method, if (method == "GET") null else body)
        .header("Authorization", "Bearer " + token(user)).header("Device-Id", "other").header("Device-Type", "2")
        .header("Timezone", "UTC").build()
    return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
}

/** Alert location [title] of [user] around a point, as their device adds it. */
fun StandInServer.addLocation(user: StandInServer.User, title: String, lat: String, lng: String) = call(user, "PUT", "api/v1/alert/location/",
    mapOf("title" to title, "address" to "$title address", "latitude" to lat, "longitude" to lng, "location_radius" to "5",
        "push_alert_status" to "1", "email_alert_status" to "1"))

/** The alert locations the server holds for [user]. */
fun StandInServer.locations(user: StandInServer.User) =
    call(user, "GET", "api/v1/alert/locations").getAsJsonObject("data").getAsJsonArray("alert_locations").map { it.asJsonObject }
