package com.milalio.chateRelated

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ResetCountListener: ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val chatCount: Long
        if (dataSnapshot.exists()) {
            chatCount = dataSnapshot.value as Long
            if (chatCount > 0) {
                val ref = dataSnapshot.ref
                ref.setValue(0)
            }
        }
    }


    override fun onCancelled(databaseError: DatabaseError) {
    }
}
