/*
 * Sets the alert_count child to 0 under the reference of each snapshot it receives, and only logs
 * the message when the listen is cancelled.
 */
package com.milalio.activitymodule.alldetails

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class AlertCountValueListener:ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        dataSnapshot.getRef().child("alert_count").setValue(0)
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.d("User",databaseError.message)
    }
}
