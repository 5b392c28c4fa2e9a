// Stand-in for Foreground (net.khirr.library.foreground), written from the app's calls.
package net.khirr.library.foreground

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts started activities and tells listeners when the app comes to the foreground or goes to the background. */
object Foreground : Application.ActivityLifecycleCallbacks {
    /** Hears the app's foreground/background switches. */
    interface Listener {
        fun foreground()
        fun background()
    }

    private val listeners = LinkedHashSet<Listener>()
    private var started = 0

    /** Starts watching the activities of [application]. */
    @JvmStatic
    fun init(application: Application) = application.registerActivityLifecycleCallbacks(this)

    /** Adds [listener]. */
    @JvmStatic
    fun addListener(listener: Listener) {
        listeners += listener
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listeners.toList().forEach { it.foreground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.toList().forEach { it.background() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
