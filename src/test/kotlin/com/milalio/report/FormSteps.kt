package com.milalio.report

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.tab.TabActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** What the report form tests do on the screens: taps, screens started for a result and their answers. */
abstract class FormSteps : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()

    /** Every permission the app asks for (PermissionAll), as the user would allow them. */
    fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE)

    fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        waitUntil { true }
    }

    /** Taps the shown text [text] under [root]: the nearest clickable view holding it. */
    fun tapText(root: View, text: String) {
        val found = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        generateSequence(found) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitUntil { true }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The texts of the dialog shown last. */
    fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** The next screen [from] started for a result, permission prompts passed over. */
    fun asked(from: Activity): ShadowActivity.IntentForResult =
        generateSequence { shadowOf(from).nextStartedActivityForResult }
            .first { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /** Hands the result [screen] finished with back to [from], which started it with [request]. */
    fun answer(from: Activity, request: Intent, screen: Activity) {
        shadowOf(from).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        waitUntil { true }
    }

    /** The tab shell, once it has stored the profile and crime list that the form and the detail read. */
    fun openTab(): TabActivity {
        TabActivity.click = 0 // as in a new process: an earlier test's form left open keeps the + button's guard set
        return launch(TabActivity::class.java).also {
            waitUntil { MilaLio.dataManager.getUserProfileInfo().isNotEmpty() && MilaLio.dataManager.getCrimeList().isNotEmpty() }
        }
    }

    /** Looks [place] up on the place search screen the address row opens and takes the place found. */
    fun pickPlace(form: Activity, place: String) {
        tap(form, R.id.rl_address)
        val request = asked(form).intent
        val search = launch(AutocompleteActivity::class.java, request)
        search.findViewById<EditText>(android.R.id.edit).setText(place)
        search.findViewById<View>(android.R.id.button1).performClick()
        answer(form, request, search)
    }
}
