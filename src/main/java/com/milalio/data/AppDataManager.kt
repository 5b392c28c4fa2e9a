/*
 * Gives the app one DataManager object whose preference calls all pass straight to an
 * AppPreferencesHelper built from the given Context. The AppApiHelper taken from
 * AppApiHelper.appApiHelper is held, but no method here calls it. Each method is a one-line
 * pass-through that caches and changes nothing, so a getter returns whatever the helper reads from
 * storage at that moment. The helper reference is set once in init, so calls may come in any order
 * after construction.
 */
package com.milalio.data

import android.app.Activity
import android.content.Context

import com.milalio.activitymodule.mapFilter.modal.FilterDataModal
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.data.local.AppPreferencesHelper
import com.milalio.data.remote.AppApiHelper
import com.milalio.fcm.NotificationModal

import java.util.ArrayList

class AppDataManager(context: Context) : DataManager {
    companion object {
        /**
         * Holds the last instance built by getAppDataManager; nothing else in this class reads it.
         */
        private var instanceApp: AppDataManager? = null

        /**
         * Each call builds a fresh AppDataManager, and with it a fresh AppPreferencesHelper, then
         * overwrites instanceApp. Two calls therefore return two distinct objects. The !! cannot
         * throw because the field was assigned just before.
         */
        fun getAppDataManager(context: Context): AppDataManager {

            instanceApp = AppDataManager(context)
            return instanceApp!!
        }
    }

    private val instanceApi: AppApiHelper
    /**
     * Declared nullable but always given a non-null value in init, because getAppPreferencesHelper
     * returns a non-null type, so the !! and ?. uses below behave alike.
     */
    private val instancePref: AppPreferencesHelper?

    init {
        this.instanceApi = AppApiHelper.appApiHelper
        instancePref = AppPreferencesHelper.getAppPreferencesHelper(context)
    }

    /**
     * Never null in practice, because init always sets instancePref; the result is false until
     * setLoggedIn is called.
     */
    override fun isLoggedIn(): Boolean? {
        return instancePref?.isLoggedIn()
    }

    override fun setLoggedIn() {
        instancePref!!.setLoggedIn()
    }

    override fun logout(activity: Activity, log: String) {
        instancePref!!.logout(activity, log)
    }

    override fun setfilterData(filterModal: FilterDataModal) {
        instancePref!!.setfilterData(filterModal)
    }

    override fun getFilterData(): FilterDataModal {
        return instancePref!!.getFilterData()
    }

    override fun setNoticationData(notificationModal: NotificationModal) {
        instancePref!!.setNoticationData(notificationModal)
    }

    override fun getNotificationData(): NotificationModal {
        return instancePref!!.getNotificationData()
    }

    /**
     * Backed by a different stored key from setFirebaseData and getFireBaseDataStatus, so writing
     * one leaves the other unchanged.
     */
    override var fireBaseToken: String
        get() = instancePref!!.fireBaseToken
        set(firebaseToken) { instancePref!!.fireBaseToken = firebaseToken }

    override fun setFirebaseData(firebaseToken: String) {
        instancePref!!.setFirebaseData(firebaseToken)
    }

    override fun getFireBaseDataStatus(): String {
        return instancePref!!.getFireBaseDataStatus()
    }

    override fun setVehicleList(vehicleList: ArrayList<Vehicle>) {
        instancePref!!.setVehicleList(vehicleList)
    }

    override fun getVehicleList(): ArrayList<Vehicle> {
        return instancePref!!.getVehicleList()
    }

    override var userInfo: String
        get() = instancePref!!.userInfo
        set(userInfo) { instancePref?.userInfo = userInfo }

    override fun getUserProfileInfo(): String {
        return instancePref!!.getUserProfileInfo()
    }

    override fun setUserProfileInfo(userInfo: String) {
        instancePref?.setUserProfileInfo(userInfo)
    }

    override fun getTermsAcceptedAt(): String {
        return instancePref!!.getTermsAcceptedAt()
    }

    override fun setTermsAcceptedAt(userInfo: String) {
        instancePref?.setTermsAcceptedAt(userInfo)
    }

    override fun setEmailsList(list: String) {
        instancePref!!.setEmailsList(list)
    }

    override fun getEmailsList(): String {
        return instancePref!!.getEmailsList()
    }

    override fun setCrimeList(list: String) {
        instancePref!!.setCrimeList(list)
    }

    override fun getCrimeList(): String {
        return instancePref!!.getCrimeList()
    }

    override fun setEmailStatus(status: String) {
        instancePref!!.setEmailStatus(status)
    }

    override fun getEmailsStatus(): String {
        return instancePref!!.getEmailsStatus()
    }

    override fun setPushSttingStatus(status: String) {
        instancePref!!.setPushSttingStatus(status)
    }

    override fun getPushSttingStatus(): String {
        return instancePref!!.getPushSttingStatus()
    }

    override fun setAlertLocationData(status: String) {
        instancePref!!.setAlertLocationData(status)
    }

    override fun getAlertLocationData(): String {
        return instancePref!!.getAlertLocationData()
    }

    /**
     * Writes the same LATITUDE and LONGITUDE keys that setfilterData uses, so whichever runs last
     * decides what both getLatitude and getFilterData return.
     */
    override fun setLatlong(latitude: String, longitude: String) {
        instancePref!!.setLatlong(latitude, longitude)
    }

    override fun getLatitude(): String {
        return instancePref!!.getLatitude()
    }

    override fun getLongitude(): String {
        return instancePref!!.getLongitude()
    }
}
