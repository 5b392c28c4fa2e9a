/*
 * Writes the current user's presence into the Firebase Realtime Database under users, then the
 * user id, then online. Each method reads that user node once and, in the callback, sets the
 * online child from a companion field: "Online" for going online and an empty string for going
 * offline. The user id is taken once, on first use of the companion, by parsing the stored profile
 * JSON, so the profile must already be saved by then.
 */
package com.milalio.fcm

import android.content.Context
import android.util.Log

import com.milalio.MilaLio
import com.milalio.data.model.UserInfoBean
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

class OnlineStatus {

    companion object {
        private var userStatusForOffLine: Any? = null
        private var userStatusForOnline: Any? = null
        val userInfo: UserInfoBean = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java)
        val userId: String = userInfo.getData().getUserDetails().getUserID()
        fun goToOnlineStatus(context: Context?, online: String) {
             // Only "isOnline" sets the field. Other arguments keep the previous value, which is
             // null before the first such call, and writing null removes the child.
             if (online == "isOnline") {
                 userStatusForOnline = "Online"
             }
             val database = FirebaseDatabase.getInstance()
             val myRef = database.reference.child("users").child(userId)
             myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                 override fun onDataChange(dataSnapshot: DataSnapshot) {
                     dataSnapshot.ref.child("online").setValue(userStatusForOnline)
                 }
                 override fun onCancelled(databaseError: DatabaseError) {
                     Log.d("User", databaseError.message)
                 }
             })
         }
         fun goToOffLineStatus(context: Context?, online: String) {
             // Any argument other than "isOnline" sets the empty string. "isOnline" keeps the
             // prior value, which is null at first.
             if (online != "isOnline")
                 userStatusForOffLine = ""
             val database = FirebaseDatabase.getInstance()
             val myRef = database.reference.child("users").child(userId)
             myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                 override fun onDataChange(dataSnapshot: DataSnapshot) {
                     dataSnapshot.ref.child("online").setValue(userStatusForOffLine)
                 }
                 override fun onCancelled(databaseError: DatabaseError) {
                     Log.d("User", databaseError.message)
                 }
             })
         }
    }
}
