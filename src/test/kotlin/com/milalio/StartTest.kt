package com.milalio

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.milalio.activitymodule.introduction.IntroductionActivity
import com.milalio.activitymodule.tab.TabActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/** J01: the app starts from its launcher. */
class StartTest : AppTest() {

    private fun launcherIntent(): Intent =
        RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.milalio")!!

    @Test
    fun loggedOutStartShowsTheIntroduction() {
        val tab = launch(TabActivity::class.java, launcherIntent())
        waitUntil { tab.isFinishing }
        val intro = follow(tab, IntroductionActivity::class.java)
        assertTrue(texts(intro).toString(), texts(intro).containsAll(listOf("Log in", "Sign up")))
    }
}
