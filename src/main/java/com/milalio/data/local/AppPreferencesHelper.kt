/*
 * Stores the app's session flag, settings, filter, notification counts and cached lists in the
 * private SharedPreferences file named by APP_PREFERENCE. A second file, APP_REM_PREFERENCE, is
 * touched here only to clear it on logout. Scalar values are written under fixed keys and read
 * back as an empty string or false when absent. Lists, and the filter's category list, are turned
 * into JSON with Gson on write and parsed back on read. Every write uses apply, which changes the
 * in-memory value at once and queues the disk write.
 */
package com.milalio.data.local

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.mapFilter.modal.FilterDataModal
import com.milalio.activitymodule.submitCrimeReport.model.SubCategory
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.fcm.NotificationModal
import com.google.gson.Gson

import java.util.ArrayList

class AppPreferencesHelper(context: Context) :
    PreferencesHelper {

    companion object {
        private var instance: AppPreferencesHelper? = null
        /**
         * Builds a new helper on every call and stores it in instance. Because both files are
         * looked up by name, separate instances still read and write the same stored values.
         */
        fun getAppPreferencesHelper(context: Context): AppPreferencesHelper {
            instance = AppPreferencesHelper(context)
            return instance!!
        }

        private val APP_PREFERENCE = "AppPreference"
        private val APP_REM_PREFERENCE = "AppRemPreference"
        private val PREF_KEY_USER_LOGGED_IN_MODE = "PREF_KEY_USER_LOGGED_IN_MODE"
    }

    private val mPrefs: SharedPreferences
    private val mRemPrefs: SharedPreferences
    private val USER_EMAILS = "Emails"
    private val FIREBASE_TOKEN = "firebaseToken"
    private val ALERT_COUNT = "alertCount"
    private val CHAT_COUNT = "chatCount"
    private val FIREBASE_DATA = "firebasedata"
    private val VEHICLELIST = "vehicleList"
    private val USER_INFO = "USER_INFO"
    private val USERPROFILE_INFO = "USERPROFILE_INFO"
    private val TermsAcceptedAt = "TermsAcceptedAt"
    private val EmailStatus = "EmailStatus"
    private val CrimeList = "CrimeList"
    private val PUSH_STATUS = "push_status"
    private val checkGPS = "checkGPS"
    private val ALERT_LOCATION = "alert_location"
    private val CATEGOURTY_ID = "CATEGOURTY_ID"
    private val DATE_TO = "DATE_TO"
    private val DATE_FROM = "DATE_FROM"
    private val DURATION = "DURATION"
    private val LATITUDE = "LATITUDE"
    private val LONGITUDE = "LONGITUDE"
    private val CATEGOURY_LIST = "CATEGOURY_LIST"
    /**
     * Both files are opened in MODE_PRIVATE, so only this app can read them.
     */
    init {
        mPrefs = context.getSharedPreferences(
            APP_PREFERENCE,
            Context.MODE_PRIVATE
        )
        mRemPrefs = context.getSharedPreferences(
            APP_REM_PREFERENCE,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Returns false when the key is missing, including right after logout clears the file; it
     * never returns null.
     */
    override fun isLoggedIn(): Boolean? {
        return mPrefs.getBoolean(
            PREF_KEY_USER_LOGGED_IN_MODE,
            false
        )
    }

    override fun setLoggedIn() {
        mPrefs.edit().putBoolean(PREF_KEY_USER_LOGGED_IN_MODE, true).apply()

    }

    override var userInfo: String
        get() = mPrefs.getString(USER_INFO, "")!!
        set(userInfo) = this.mPrefs.edit().putString(USER_INFO, userInfo).apply()

    override fun getUserProfileInfo(): String {
        return mPrefs.getString(USERPROFILE_INFO, "")!!
    }

    override fun setUserProfileInfo(userInfo: String) {
        this.mPrefs.edit().putString(USERPROFILE_INFO, userInfo).apply()
    }

    override fun setTermsAcceptedAt(userInfo: String) {
        this.mPrefs.edit().putString(TermsAcceptedAt, userInfo).apply()
    }

    override fun getTermsAcceptedAt(): String {
        return mPrefs.getString(TermsAcceptedAt, "")!!
    }

    /**
     * Writing false and then clearing leaves the key absent, which isLoggedIn reads as false.
     * finishAffinity finishes this activity and those below it in the task that share its
     * affinity. LoginActivity then starts in a new, cleared task and receives log as the extra
     * named "log".
     */
    override fun logout(activity: Activity, log: String) {

        mPrefs.edit().putBoolean(PREF_KEY_USER_LOGGED_IN_MODE, false).apply()
        mPrefs.edit().clear().apply()
        mRemPrefs.edit().clear().apply()
        activity.finishAffinity()
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("log", log)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Each field is written by its own apply. The category list is stored as a single JSON array
     * string, so two SubCategory items become a two-element array under CATEGOURY_LIST. LATITUDE
     * and LONGITUDE are the same keys that setLatlong writes.
     */
    override fun setfilterData(filterModal: FilterDataModal) {
        mPrefs.edit().putString(CATEGOURTY_ID,filterModal.categouryId).apply()
        mPrefs.edit().putString(DATE_FROM,filterModal.date_from).apply()
        mPrefs.edit().putString(DATE_TO,filterModal.date_to).apply()
        mPrefs.edit().putString(DURATION,filterModal.duration).apply()
        mPrefs.edit().putString(LATITUDE,filterModal.latitude).apply()
        mPrefs.edit().putString(LONGITUDE,filterModal.longitude).apply()
        val gson = Gson()
        val json = gson.toJson(filterModal.categouryList)
        mPrefs.edit().putString(CATEGOURY_LIST,json).apply()
    }

    /**
     * Missing scalar keys come back as empty strings. The category list is parsed only when the
     * stored JSON is non-empty, and its items are appended to the list the new FilterDataModal
     * already holds.
     */
    override fun getFilterData(): FilterDataModal {
        val filterModal = FilterDataModal()
        filterModal.categouryId = mPrefs.getString(CATEGOURTY_ID, "")!!
        filterModal.date_from = mPrefs.getString(DATE_FROM, "")!!
        filterModal.date_to = mPrefs.getString(DATE_TO, "")!!
        filterModal.duration = mPrefs.getString(DURATION, "")!!
        filterModal.latitude = mPrefs.getString(LATITUDE, "")!!
        filterModal.longitude = mPrefs.getString(LONGITUDE, "")!!
        val gson = Gson()
        val json = mPrefs.getString(CATEGOURY_LIST, "")!!
        if(!json.isNullOrEmpty()) {
            val obj = gson.fromJson(json, Array<SubCategory>::class.java)
            filterModal.categouryList.addAll(obj.toMutableList())
        }
        return filterModal
    }

    override fun setNoticationData(notifcationModal: NotificationModal) {
        mPrefs.edit().putString(ALERT_COUNT,notifcationModal.alert_count).apply()
        mPrefs.edit().putString(CHAT_COUNT,notifcationModal.chat_count).apply()
    }

    /**
     * Counts come back as strings, empty when they were never set.
     */
    override fun getNotificationData(): NotificationModal {
       val modal = NotificationModal()
        modal.alert_count= mPrefs.getString(ALERT_COUNT,"")!!
        modal.chat_count= mPrefs.getString(CHAT_COUNT,"")!!
        return modal

    }

    /**
     * Uses FIREBASE_TOKEN, which is a separate key from the FIREBASE_DATA value handled by
     * setFirebaseData.
     */
    override var fireBaseToken: String
        get() = mPrefs.getString(FIREBASE_TOKEN, "")!!
        set(firebaseToken) = this.mPrefs.edit().putString(FIREBASE_TOKEN, firebaseToken).apply()

    override fun setFirebaseData(firebaseToken: String) {
        this.mPrefs.edit().putString(FIREBASE_DATA,firebaseToken).apply()
    }

    override fun getFireBaseDataStatus(): String {
        return mPrefs.getString(FIREBASE_DATA, "")!!
    }

    override fun setVehicleList(vehicleList: ArrayList<Vehicle>) {
        val gson = Gson()
        val json = gson.toJson(vehicleList)
        mPrefs.edit().putString(VEHICLELIST,json).apply()
    }

    /**
     * Always returns a new list. It is empty when nothing is stored, and also when an empty list
     * was saved, because that is stored as "[]" and parses to a zero-length array.
     */
    override fun getVehicleList(): ArrayList<Vehicle> {
        val list=ArrayList<Vehicle>()
        val gson = Gson()
        val json = mPrefs.getString(VEHICLELIST, "")!!
        if (!json.isNullOrEmpty()) {
            val obj = gson.fromJson(json, Array<Vehicle>::class.java)
            list.addAll(obj.toMutableList())
        }

        return list
    }

    override fun setEmailsList(list: String) {
        this.mPrefs.edit().putString(USER_EMAILS, list).apply()
    }
    override fun getEmailsList(): String {
        return mPrefs.getString(USER_EMAILS, "")!!
    }
    override fun setEmailStatus(status: String) {
        this.mPrefs.edit().putString(EmailStatus, status).apply()
    }
    override fun getEmailsStatus(): String {
        return mPrefs.getString(EmailStatus, "")!!
    }

    override fun setCrimeList(status: String) {
        this.mPrefs.edit().putString(CrimeList, status).apply()
    }

    override fun getCrimeList(): String {
        return mPrefs.getString(CrimeList, "")!!
    }

    override fun setPushSttingStatus(status: String) {
        this.mPrefs.edit().putString(PUSH_STATUS, status).apply()
    }

    override fun getPushSttingStatus(): String {
        return mPrefs.getString(PUSH_STATUS, "")!!
    }

    override fun setAlertLocationData(status: String) {
        this.mPrefs.edit().putString(ALERT_LOCATION, status).apply()
    }

    override fun getAlertLocationData(): String {
        return mPrefs.getString(ALERT_LOCATION, "")!!
    }

    /**
     * Overwrites the keys that setfilterData uses for the filter's latitude and longitude, so
     * getFilterData then returns these coordinates.
     */
    override fun setLatlong(latitude: String, longitude: String) {
        this.mPrefs.edit().putString(LATITUDE, latitude).apply()
        this.mPrefs.edit().putString(LONGITUDE, longitude).apply()
    }

    override fun getLatitude(): String {
        return mPrefs.getString(LATITUDE, "")!!
    }

    override fun getLongitude(): String {
        return mPrefs.getString(LONGITUDE, "")!!
    }
}
