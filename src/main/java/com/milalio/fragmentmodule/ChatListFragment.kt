/*
 * Shows the signed-in user's chat partners as a sorted, searchable list. On view creation it reads
 * the stored profile JSON to get the user's ID and attaches a child listener on chat_history/<id>.
 * Each history entry starts a lasting listener on users/<partner key> that copies the partner's
 * name, picture and online state onto the entry, stores it in mapList and rebuilds the shown list
 * from that map, sorted newest first. Both kinds of listener are kept in fields, so re-attaching
 * replaces the old one rather than adding another, and onDestroyView detaches them.
 */
package com.milalio.fragmentmodule

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.base.BaseFragment
import com.milalio.chateRelated.ChatHistryModal
import com.milalio.chateRelated.ChatUserListAdapter
import com.milalio.chateRelated.FirebaseUserModel
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Collections

class ChatListFragment : BaseFragment(), View.OnClickListener {
    /**
     * Empty until inItView reads the profile; it names the chat_history node both when the
     * listener is attached and when onDestroyView detaches it.
     */
    var myMetId: String = ""
    lateinit var userList: ArrayList<FirebaseUserModel>
    lateinit var chatUserListAdapter: ChatUserListAdapter
    lateinit var chatHistryUserList: ArrayList<ChatHistryModal>
    /**
     * One entry per partner, keyed by user_id; chatHistryUserList is rebuilt from its values on
     * each user update, so a partner updated twice still shows once.
     */
    lateinit var mapList: MutableMap<kotlin.String, ChatHistryModal>
    private var isShowSearchBar: Boolean = false
    /**
     * Kept so a refresh can detach the previous child listener first; a second live listener would
     * deliver every child again and start duplicate user lookups.
     */
    private var historyListener: ChildEventListener? = null
    /**
     * One persistent users/<key> listener per partner key, so it can be replaced on changes and
     * removed in onDestroyView.
     */
    private val userListeners = HashMap<String, ValueEventListener>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inItView()
    }

    private fun inItView() {
        setOnClicks(iv_search, iv_profile)
        // Hidden later by the first child or user callback, or by the empty-history check in
        // getHistoryList.
        mActivity!!.showLoader()
        chatHistryUserList = ArrayList()
        mapList = HashMap()

        val mLayoutManager = LinearLayoutManager(context)
        chatUserList_recycler_view.setLayoutManager(mLayoutManager)
        chatUserList_recycler_view.setItemAnimator(DefaultItemAnimator())
        chatUserList_recycler_view.setHasFixedSize(true)

        chatUserListAdapter = ChatUserListAdapter(mActivity!!, chatHistryUserList)
        chatUserList_recycler_view.setAdapter(chatUserListAdapter)

        /* =============get profile data ================================*/
        val response: ProfileModel = Gson().fromJson(MilaLio.dataManager.getUserProfileInfo(), ProfileModel::class.java)
        // The profile JSON from dataManager must already be stored; its user ID keys the whole
        // chat history lookup.
        myMetId = response.data.userDetails.userID
        val imagePath = response.data.userDetails.profilePicture
        Glide.with(this).load(imagePath)
                .placeholder(R.drawable.ic_annonymus)
                .into(iv_profile)

        /* =============Get Chat History =============================*/
        getHistoryList(myMetId)

        /* =============Used to Search Chat Users ===============*/
        textwatcherMethod()

        /*==============refersh===================================*/
        swipToRefresh.setColorSchemeResources(R.color.colorAccent)
        // Clears only the shown list, not mapList, so the next user update refills it with every
        // partner already known plus any re-delivered ones.
        swipToRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            swipToRefresh.setRefreshing(false)
            chatHistryUserList.clear()
            getHistoryList(myMetId)
        })
    }

    private fun textwatcherMethod() {
        place_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Names are lowercased in filter too, so matching ignores case.
                filter(editable.toString().toLowerCase())
            }
        })

    }

    /**
     * Substring match on names: typing "an" keeps "Anna" and "Dan" but not "Bob". The no-data view
     * appears when nothing matches, including when the history is empty.
     */
    private fun filter(text: String) {
        val filterList = java.util.ArrayList<ChatHistryModal>()
        for (list in chatHistryUserList) {
            val searchName = list.name.toLowerCase()
            if (searchName.contains(text)) {
                filterList.add(list)
                lnr_no_data_chat.visibility = View.GONE

            }
            chatUserListAdapter.setFilter(filterList)
        }
        if (filterList.size == 0) {
            lnr_no_data_chat.visibility = View.VISIBLE

        }
    }

    /**
     * The one-time read only detects an empty history node and shows the no-data view; all entries
     * arrive through the child listener below.
     */
    private fun getHistoryList(myMetId: String) {
        Log.v("myMetId", "" + myMetId)
        FirebaseDatabase.getInstance().getReference().child("chat_history").child(myMetId)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            mActivity!!.hideLoader()
                            lnr_no_data_chat.visibility = View.VISIBLE
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                    }
                })
        historyListener?.let { FirebaseDatabase.getInstance().getReference().child("chat_history").child(myMetId).removeEventListener(it) }
        historyListener = FirebaseDatabase.getInstance().getReference().child("chat_history").child(myMetId).addChildEventListener(object : ChildEventListener {
            // Called once for each existing child right after attaching, then for each new one;
            // the child key is the partner's user ID.
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                try {
                    mActivity!!.hideLoader()
                    if (dataSnapshot.getValue(ChatHistryModal::class.java) != null) {
                        lnr_no_data_chat.visibility = View.GONE
                        val chatHistryModal = dataSnapshot.getValue(ChatHistryModal::class.java)
                        Log.v("chatHistryModal", "" + chatHistryModal)
                        gettingDataFromUserTable(dataSnapshot.key!!, chatHistryModal!!)
                    } else {
                        mActivity!!.hideLoader()
                        lnr_no_data_chat.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A changed entry, such as a newer timestamp, is sent through the same user lookup,
            // which swaps its listener and overwrites the map entry with this fresh copy.
            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                if (dataSnapshot.getValue(ChatHistryModal::class.java) != null) {
                    val chatHistryModal = dataSnapshot.getValue(ChatHistryModal::class.java)
                    gettingDataFromUserTable(dataSnapshot.key!!, chatHistryModal!!)
                }
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun gettingDataFromUserTable(key: String, chatHistryModal: ChatHistryModal) {
        // Detaches any earlier listener for this partner before adding a new one, so each key has
        // at most one.
        userListeners.remove(key)?.let { FirebaseDatabase.getInstance().getReference().child("users").child(key).removeEventListener(it) }
        // A value listener fires at once with current data and again on every change to that user
        // node, such as an online flag flip, each time re-sorting the list.
        userListeners[key] = FirebaseDatabase.getInstance().getReference().child("users").child(key).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.getValue(FirebaseUserModel::class.java) != null) {
                    val firebaseUserModel = dataSnapshot.getValue(FirebaseUserModel::class.java)
                    try {
                        mActivity!!.hideLoader()
                        chatHistryModal.image_url = firebaseUserModel!!.getProfile_pic()
                        chatHistryModal.name = firebaseUserModel.getUser_name()
                        chatHistryModal.is_profile_url = firebaseUserModel.getProfile_url()
                        chatHistryModal.online = firebaseUserModel.isOnline()
                        // Setting user_id from the key makes the map key below match the partner,
                        // so repeated updates overwrite rather than add.
                        chatHistryModal.user_id = key
                        mapList[chatHistryModal.user_id] = chatHistryModal
                        // HashMap values come back in no set order, which is why the list is
                        // sorted afterwards.
                        chatHistryUserList.clear()
                        chatHistryUserList.addAll(mapList.values)
                        if (chatHistryUserList.size != 0) {
                            lnr_no_data_chat.visibility = View.GONE
                        } else {
                            lnr_no_data_chat.visibility = View.VISIBLE
                        }
                        shortList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /** Sorts the chat history newest first by timestamp. */
    private fun shortList() {
        // Newest first: timestamps are compared by their numeric string value in descending order,
        // so 200 sorts before 100. Entries with a null timestamp sort after all others.
        Collections.sort(chatHistryUserList, Comparator<ChatHistryModal> { a1, a2 ->
            if (a1.timestamp != null && a2.timestamp != null) {
                // A timestamp that is not a whole number throws NumberFormatException here; it
                // leaves shortList and is caught in the user listener, skipping
                // notifyDataSetChanged for that update.
                val ch1 = a1.timestamp.toString().toLong()
                val ch2 = a2.timestamp.toString().toLong()
                return@Comparator ch2.compareTo(ch1)
            } else if (a1.timestamp == null && a2.timestamp == null) return@Comparator 0
            else if (a1.timestamp == null) return@Comparator 1
            else return@Comparator -1
        })
        // Needed because the list was cleared, refilled and reordered in place.
        chatUserListAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Uses the same path built from myMetId as when attaching; detaching before super keeps
        // callbacks from touching views after they are gone.
        historyListener?.let { FirebaseDatabase.getInstance().getReference().child("chat_history").child(myMetId).removeEventListener(it) }
        historyListener = null
        for ((key, listener) in userListeners) FirebaseDatabase.getInstance().getReference().child("users").child(key).removeEventListener(listener)
        userListeners.clear()
        super.onDestroyView()
    }

    private fun setOnClicks(vararg views: View) {
        for (v in views) v.setOnClickListener(this)
    }

    /**
     * Profile icon opens ProfileActivity; search icon toggles the search bar.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_profile ->
                startActivity(Intent(mActivity, ProfileActivity::class.java))
            R.id.iv_search -> {
                if (isShowSearchBar) {
                    isShowSearchBar = false
                    status_bar.visibility = View.GONE
                } else {
                    isShowSearchBar = true
                    // Clearing the text fires afterTextChanged with "", which every name contains,
                    // so opening the bar shows the full list again.
                    place_search.setText("")
                    status_bar.visibility = View.VISIBLE
                }
            }
        }
    }

}
