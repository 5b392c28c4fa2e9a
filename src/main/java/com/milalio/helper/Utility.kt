package com.milalio.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.milalio.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * App-wide helpers: device id, connectivity, keyboard, click guards, dates, text spans, toasts and
 * alerts, asset and media paths, and the place search.
 */
class Utility {
    companion object {
        const val AUTOCOMPLETE_REQUEST_CODE = 3
        const val REPORT_DETAIL_REQUEST_CODE = 101
        const val REQUEST_READ_PHONE_STATE = 102
        private const val LOCATION_REQUEST = 103

        /** Click guard of list screens: cleared when a tap opens a screen, set again on return. */
        var flaglist = true

        /** True while no photo (flagivReport) or video (flagvideoReport) upload of a report is pending. */
        var flagivReport = true
        var flagvideoReport = true
        var mLastClickTime: Long = 0

        /** The device's Android id, sent as the Device-Id header ("" when the device has none). */
        fun getDeviceIMEI(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** True when the device has a connected network. */
        fun checkInternetConnection(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

        /** Tells the user there is no internet connection. */
        fun showInetnetAlert(activity: Activity) = showAlert(activity, activity.getString(R.string.network_connection))

        fun hideKeyboardFrom(context: Context, view: View) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }

        /** Records the time of a click that comes at least 600 ms after the last recorded one. */
        fun lastClick() {
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 600) mLastClickTime = SystemClock.elapsedRealtime()
        }

        /** True when location access is granted; otherwise asks the user for it and answers false. */
        fun MyLocationPermitted(activity: Activity): Boolean {
            val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            if (perms.any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return true
            ActivityCompat.requestPermissions(activity, perms, LOCATION_REQUEST)
            return false
        }

        /** Opens the place search; its result comes back under AUTOCOMPLETE_REQUEST_CODE. */
        fun placePicker(activity: Activity?) {
            val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            activity?.startActivityForResult(
                Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(activity), AUTOCOMPLETE_REQUEST_CODE
            )
        }

        fun spanForRedBold(text: String): SpannableString = span(text, Color.RED, Typeface.BOLD)

        fun spanForBlackNormal(text: String): SpannableString = span(text, Color.BLACK, Typeface.NORMAL)

        private fun span(text: String, color: Int, style: Int) = SpannableString(text).apply {
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(style), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

        /** A message with an OK button. */
        fun showAlert(context: Context, message: String) {
            AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show()
        }

        /** Says why the user was logged out (account disabled or token expired). */
        fun InactiveDialog(activity: Activity, message: String) {
            AlertDialog.Builder(activity).setTitle(activity.getString(R.string.app_name)).setMessage(message)
                .setCancelable(false).setPositiveButton("OK", null).show()
        }

        /** "2024-03-05" becomes "05 Mar 2024"; text that is no such date is returned as is. */
        fun formattedDateFromString(date: String): String = reformat(date, "yyyy-MM-dd", "dd MMM yyyy", null)

        /** "2024-03-05" becomes "05 March 2024", as the terms screen shows it. */
        fun TermConDateFromString(date: String): String = reformat(date, "yyyy-MM-dd", "dd MMMM yyyy", null)

        /** A UTC "yyyy-MM-dd HH:mm:ss" time shown in the device's time zone, e.g. "05 Mar 2024 14:30". */
        fun dateUtcToLocal(date: String): String = reformat(date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm", TimeZone.getTimeZone("UTC"))

        private fun reformat(date: String, from: String, to: String, zone: TimeZone?): String = try {
            val parser = SimpleDateFormat(from, Locale.getDefault()).apply { zone?.let { timeZone = it } }
            SimpleDateFormat(to, Locale.getDefault()).format(parser.parse(date)!!)
        } catch (e: Exception) {
            date
        }

        /** The current time of day as "HH:mm". */
        fun getCurrentDate(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

        /** True for an "H:M" time with numeric parts other than 00:00, which stands for an unknown time. */
        fun isKnownTime(hour: String, minute: String): Boolean {
            val h = hour.toIntOrNull() ?: return false
            val m = minute.toIntOrNull() ?: return false
            return h >= 0 && m >= 0 && (h > 0 || m > 0)
        }

        /** [json] with each JSON null value made an empty string; text inside string values stays as it is. */
        fun replaceJsonNulls(json: String): String =
            Regex("\"(?:[^\"\\\\]|\\\\.)*\"|\\bnull\\b").replace(json) { if (it.value == "null") "\"\"" else it.value }

        /** A network failure as the code and login settings screens read an error: {"status":"error","message":...}. */
        fun networkErrorJson(context: Context): String =
            JSONObject().put("status", "error").put("message", context.getString(R.string.network_connection)).toString()

        /** Prepares [player] without blocking the caller; once ready it plays at half volume and [started] runs. */
        fun playWhenPrepared(player: MediaPlayer, started: () -> Unit) {
            player.setOnPreparedListener {
                it.setVolume(0.5f, 0.5f)
                it.start()
                started()
            }
            player.prepareAsync()
        }

        /** Keeps only the digits of [text]. */
        fun removeNonnumeric(text: String): String? = text.replace(Regex("[^0-9]"), "")

        /** The text of an asset file, or null when it cannot be read. */
        fun loadJSONFromAsset(context: Context, fileName: String): String? = try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }

        /** The file path behind a content Uri (the Uri's own path when the media store has none). */
        fun getRealPathFromURI(uri: Uri, context: Context): String? {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst() && it.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0)
                    it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))?.let { path -> return path }
            }
            return uri.path
        }
    }
}
