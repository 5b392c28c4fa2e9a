/*
 * Declares the app's stored state: login flag, profile text, push token, coordinates, terms
 * acceptance, cached vehicles, crime and alert data, filter and notification objects, and push and
 * email settings. Most values are plain strings, so callers parse any structured content
 * themselves. Several getters return nullable types, so callers must handle a value that was never
 * saved.
 */
package com.milalio.data.local

import android.app.Activity

import com.milalio.activitymodule.mapFilter.modal.FilterDataModal
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.fcm.NotificationModal

import java.util.ArrayList

interface PreferencesHelper {
     var fireBaseToken: String

     fun setFirebaseData(firebaseToken: String)

     fun getFireBaseDataStatus(): String

     fun setUserProfileInfo(userInfo: String)

     fun getUserProfileInfo(): String

     fun setLoggedIn()

     /**
      * Nullable, so callers must treat null apart from false.
      */
     fun isLoggedIn(): Boolean?

     fun logout(activity: Activity, log: String)

     fun getNotificationData(): NotificationModal?

     fun setNoticationData(notificationData: NotificationModal)

     fun getFilterData(): FilterDataModal?

     fun setfilterData(filterModal: FilterDataModal)

     var userInfo: String

     /**
      * Both coordinates are kept as strings and read back one at a time through getLatitude and
      * getLongitude, each of which may return null.
      */
     fun setLatlong(latitude: String, longitude: String)

     fun setTermsAcceptedAt(userInfo: String)

     fun getTermsAcceptedAt(): String?

     fun getLatitude(): String?


     fun getLongitude(): String?

     fun setVehicleList(vehicleList: ArrayList<Vehicle>)

     /**
      * Null is allowed on get, so callers must handle a missing list as well as an empty one.
      */
     fun getVehicleList(): ArrayList<Vehicle>?

     fun setCrimeList(data: String)

     fun getCrimeList(): String?

     fun setAlertLocationData(data: String)

     fun getAlertLocationData(): String?

     fun getPushSttingStatus(): String

     fun setPushSttingStatus(data: String)

     fun getEmailsStatus(): String

     fun setEmailStatus(data: String)

     fun setEmailsList(data: String)

     fun getEmailsList(): String?
 }
