package com.milalio.chateRelated

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class SetCurrentUserChatListener(private val currentUserchat: String?) : ValueEventListener{
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val ref2 = dataSnapshot.ref
        ref2.child("on_chat_userid").setValue(currentUserchat)
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.d("User", databaseError.message) //Don't ignore errors!
    }
}
