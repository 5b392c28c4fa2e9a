package com.milalio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.milalio.activitymodule.tab.TabActivity
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartApp`; left out of the test run): starts the backend
 * stand-in, launches the manifest's launcher under Robolectric, follows the screens it hands over to, then
 * prints the screen that shows with its visible texts and saves it as target/start.png.
 * With -Dstart.user=<e-mail> that user is made on the server and signed in first, so the app starts logged in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        System.getProperty("start.user")?.takeIf { it.isNotBlank() }?.let { signedInUser("Start User", it) }
        val app = RuntimeEnvironment.getApplication()
        var screen: Activity = launch(TabActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        settle(screen)
        while (screen.isFinishing) {
            val next = generateSequence { shadowOf(screen).nextStartedActivity }
                .first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
            screen = launch(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            settle(screen)
        }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${screen.javaClass.name}")
        texts(screen).forEach { println("  $it") }
        println("Saved ${png.absolutePath}")
    }

    /** Lets [screen] load its data for up to three seconds, or until it hands over to another screen. */
    private fun settle(screen: Activity) = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        if (screen.isFinishing) return
        Thread.sleep(100)
    }
}
