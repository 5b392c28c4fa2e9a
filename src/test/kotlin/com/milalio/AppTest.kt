package com.milalio

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.milalio.base.ImagePickerDialog
import com.milalio.helper.Utility
import com.milalio.standin.StandInServer
import com.yalantis.ucrop.UCrop
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import java.util.function.IntConsumer
import javax.imageio.ImageIO

/**
 * What the job tests share: the backend stand-in (started once, emptied before each test), idling the main
 * looper until an answer is in, a signed-in session as the login screen stores it, and a device's geocoder.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [AppTest.DeviceGeocoder::class])
abstract class AppTest {
    companion object {
        /**
         * Each alert the server adds raises users/<id>/alert_count in the Firebase database stand-in, as the backend does, where
         * the user's node is: one who has not opened the app gets his count from the log-in answer.
         */
        val server: StandInServer by lazy { StandInServer.start(StandInServer.PORT).apply { onAlert = IntConsumer { raiseAlertCount(it) } } }

        private fun raiseAlertCount(id: Int) =
            FirebaseDatabase.getInstance().getReference("users/$id").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(user: DataSnapshot) { if (user.exists()) user.ref.child("alert_count").setValue(ServerValue.increment(1)) }
                override fun onCancelled(error: DatabaseError) {}
            })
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
        MilaLio.dataManager.userInfo = Utility.replaceJsonNulls(answer)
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

    /** [file] holding a small JPEG, as a camera or gallery would give. */
    fun photo(file: File) = file.also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }

    /**
     * Picks a photo in [screen]'s open picker sheet as the device answers it: the gallery's pick, then the crop
     * screen's output (a device interaction). Returns the cropped photo's Uri.
     */
    fun pickPhoto(screen: FragmentActivity, name: String = "picked.jpg"): Uri {
        val picker = screen.supportFragmentManager.findFragmentByTag(ImagePickerDialog::class.java.name) as ImagePickerDialog
        picker.requireView().findViewById<View>(R.id.tv_gallery).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo(File(screen.cacheDir, name)))))
        val crop = shadowOf(screen).nextStartedActivityForResult
        val cropped = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!.also { photo(File(it.path!!)) }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        return cropped
    }

    /** The value at [path] of the Firebase database stand-in, as a listener of the app reads it. */
    fun database(path: String): Any? {
        var value: Any? = null
        var done = false
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        waitUntil { done }
        return value
    }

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
