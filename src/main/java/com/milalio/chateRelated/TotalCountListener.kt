package com.milalio.chateRelated

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class TotalCountListener(private val messageCount: Int,
                         private val chatActivity: ChatActivity) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val totslCount = dataSnapshot.child("chat_count").value.toString().toInt()
            Log.v("totslCount", "" + totslCount)
            if (totslCount != 0){
                if (messageCount!=0){
                    if (totslCount>messageCount){
                        val finalCount = totslCount-messageCount
                        Log.v("finalCount", "" + finalCount)
                        if (ChatActivity.isOnScreen =="1"){
                            chatActivity.setChatCount(finalCount)
                        }
                    }else if (totslCount==messageCount){
                        if (ChatActivity.isOnScreen =="1"){
                            chatActivity.setChatCount(0)
                        }
                    }

                }
            }

        } catch (e: Exception) {
            Log.v("exception", "" + e)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }

}
