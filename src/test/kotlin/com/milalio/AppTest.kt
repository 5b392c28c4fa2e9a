package com.milalio

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milalio.standin.StandInServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * What the job tests share: the backend stand-in (started once, emptied before each test), idling the main
 * looper until an answer is in, a signed-in session as the login screen stores it, and a device's geocoder.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [AppTest.DeviceGeocoder::class])
abstract class AppTest {
    companion object {
        val server: StandInServer by lazy { StandInServer.start(StandInServer.PORT) }
    }

    @Before
    fun emptyServer() = server.reset()

    /** Lets answers still on their way come in now: after the next reset they would find their session gone (and log out). */
    @After
    fun settle() = repeat(3) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

    /** Runs the main looper until [done] holds; Retrofit answers on OkHttp threads and posts back. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Signs [email] in against the server and stores the answer as LoginActivity does. */
    fun signIn(email: String, password: String = "secret12") {
        val body = FormBody.Builder().add("email", email).add("password", password).add("device_token", "test").build()
        val request = Request.Builder().url(server.baseUrl() + "api/v1/auth/login").post(body)
            .header("Device-Id", "test").header("Device-Type", "2").header("Timezone", "UTC").build()
        val answer = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        MilaLio.dataManager.userInfo = answer.replace("null", "\"\"")
        MilaLio.dataManager.setTermsAcceptedAt("1")
        MilaLio.dataManager.setLoggedIn()
    }

    /** A user on the server, signed in on the device. */
    fun signedInUser(name: String = "Ann Smith", email: String = "ann@example.com"): StandInServer.User =
        server.addUser(name, email, "secret12").also { signIn(email) }

    /** Starts [type] as the app would and lets it load. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The next screen of the app that [from] started (system permission prompts passed over), launched with its intent. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val started = generateSequence { shadowOf(from).nextStartedActivity }
        val intent = started.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        check(intent?.component?.className == type.name) { "started ${intent?.component?.className}, not ${type.name}" }
        return launch(type, intent)
    }

    /** The texts shown under [root], in order. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** A device's geocoder: a few known places (Robolectric's has no answers for the blocking calls). */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        private val places = mapOf("Sandton" to (-26.1076 to 28.0567), "Soweto" to (-26.2485 to 27.8540))

        private fun address(name: String, lat: Double, lng: Double) = Address(Locale.US).apply {
            latitude = lat; longitude = lng; locality = name; countryName = "South Africa"
            setAddressLine(0, "$name, Johannesburg, South Africa")
        }

        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
            places.filterKeys { name.contains(it, true) }.map { (k, v) -> address(k, v.first, v.second) }.take(max)

        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            places.minByOrNull { (_, v) -> Math.abs(v.first - lat) + Math.abs(v.second - lng) }!!
                .let { (k, _) -> listOf(address(k, lat, lng)) }
    }
}
