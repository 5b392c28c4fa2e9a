package com.milalio.chateRelated

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class UpdateChatCountListener(private val count: Int) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val ref1 = dataSnapshot.ref
        ref1.child("chat_count").setValue(count)
        Log.v("chatCount123", "" + count)
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.d("User", databaseError.message) //Don't ignore errors!
    }


}
