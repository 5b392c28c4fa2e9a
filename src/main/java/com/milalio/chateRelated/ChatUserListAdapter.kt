package com.milalio.chateRelated

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.base.BaseActivity

/**
 * The chat inbox rows: the other user's picture with an online dot, name, last message and my unread
 * count; a tap opens that conversation.
 */
class ChatUserListAdapter(val activity: BaseActivity, var list: ArrayList<ChatHistryModal>) :
    RecyclerView.Adapter<ChatUserListAdapter.Holder>() {
    /** Base address of pictures stored as a bare file name (profile_url other than "2"), as in ChatActivity. */
    private val imageBase =
        Gson().fromJson(MilaLio.dataManager.getUserProfileInfo(), ProfileModel::class.java).data.userDetails.image_url

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val pic: ImageView = v.findViewById(R.id.iv_chat_user)
        val dot: View = v.findViewById(R.id.iv_online_dot)
        val name: TextView = v.findViewById(R.id.tv_chat_user_name)
        val last: TextView = v.findViewById(R.id.tv_last_msg)
        val unread: TextView = v.findViewById(R.id.tv_unread_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.chat_user_list_item, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(h: Holder, position: Int) {
        val m = list[position]
        h.name.text = "@${m.name}"
        val pic = if (m.is_profile_url == "2" || m.image_url.isEmpty()) m.image_url else imageBase + m.image_url
        Glide.with(activity).load(pic).placeholder(R.drawable.ic_annonymus).into(h.pic)
        h.dot.visibility = if ("isOnline".equals(m.online, true)) View.VISIBLE else View.GONE
        // Media sent without a caption shows its type ("Audio", "Video", "Image").
        h.last.text = if (m.message.isEmpty()) m.type else m.message
        h.unread.text = m.unread_count.toString()
        h.unread.visibility = if (m.unread_count > 0) View.VISIBLE else View.GONE
        h.itemView.setOnClickListener {
            activity.startActivity(Intent(activity, ChatActivity::class.java).putExtra("otherUserId", m.user_id)
                .putExtra("otherUserName", m.name).putExtra("messageCount", m.unread_count))
        }
    }

    /** Shows the given rows (a search result) in place of the current ones. */
    fun setFilter(rows: ArrayList<ChatHistryModal>) {
        list = rows
        notifyDataSetChanged()
    }
}
