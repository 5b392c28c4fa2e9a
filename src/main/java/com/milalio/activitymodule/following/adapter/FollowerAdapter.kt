/*
 * Shows followers in a RecyclerView, one swipeable row per FollowerDataModel.Data.Follower in
 * list, with a follow-state label, name, @handle, profile picture and buttons that open a profile
 * or a chat. onBindViewHolder fills each row and rewires its click and swipe listeners. The follow
 * button is wired once per holder and passes the tapped item and its position to
 * FollowUnFollowListener. The adapter-wide mHolder is shared by every row's swipe listener. The
 * adapter never edits list itself, so a caller that changes follow state must update list and
 * notify the adapter before the label changes.
 */
package com.milalio.activitymodule.following.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.following.model.FollowerDataModel
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.chateRelated.ChatActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import ru.rambler.libs.swipe_layout.SwipeLayout

class FollowerAdapter(
    var context: Context,
    var list: ArrayList<FollowerDataModel.Data.Follower>,
    var followUnFollowListener: FollowUnFollowListener
) : RecyclerView.Adapter<FollowerAdapter.MyViewHolder>() {


    /**
     * Holder whose row most recently began a swipe; null until the first swipe in this adapter.
     */
    var mHolder: FollowerAdapter.MyViewHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.activity_following, parent, false)
        return MyViewHolder(v)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = list.get(position)

        // Only the exact value "1" shows "Unfollow"; any other value, such as "0", shows "Follow".
        if (model.is_follow().equals("1")){
            holder.unfollow.text = "Unfollow"
        }else{
            holder.unfollow.text = "Follow"
        }
        holder.typicalUserName.setText("@"+model.getUsername())
        holder.userName.setText(model.getName())


        Glide.with(context)
            .load(model.getProfilePicture()).into(holder.iv_profile)


        // Listeners are set again on every bind because holders are recycled, so each lambda
        // captures the model of the row now shown rather than an earlier one.
        holder.iv_profile.setOnClickListener {
            val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
            intent.putExtra("user_id",model.getUserID())
            context.startActivity(intent)
        }

holder.sendMsg.setOnClickListener {
    val intent = Intent(context, ChatActivity::class.java)
    intent.putExtra("otherUserId",model.getUserID())
    intent.putExtra("otherUserName",model.getUsername())
    context.startActivity(intent)
}

        // Opens the same profile screen as tapping the picture, with the same user_id extra.
        holder.viewReports.setOnClickListener {
            val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
            intent.putExtra("user_id",model.getUserID())
            context.startActivity(intent)
        }


        // Only one row stays swiped open: a new swipe closes the previous one
        holder.swiping_layout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                // Identity check: swiping the row already stored resets nothing and only stores it
                // again.
                if (mHolder !== holder && mHolder != null)
                    mHolder!!.itemView.findViewById<SwipeLayout>(R.id.swiping_layout)
                        ?.animateReset()
                mHolder = holder
            }

            override fun onSwipeClampReached(
                swipeLayout: SwipeLayout,
                moveToRight: Boolean
            ) {
            }

            override fun onLeftStickyEdge(
                swipeLayout: SwipeLayout,
                moveToRight: Boolean
            ) {
            }

            override fun onRightStickyEdge(
                swipeLayout: SwipeLayout,
                moveToRight: Boolean
            ) {
            }
        })

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw at once if the inflated layout lacks any of these
         * IDs.
         */
        val iv_profile = itemView.findViewById<CircleImageView>(R.id.iv_profile)!!
        val userName = itemView.findViewById<TextView>(R.id.userName)!!
        val typicalUserName = itemView.findViewById<TextView>(R.id.typicalUserName)!!
        val unfollow = itemView.findViewById<TextView>(R.id.unfollow)!!
        val sendMsg = itemView.findViewById<ImageView>(R.id.sendMsg)!!
        val viewReports = itemView.findViewById<TextView>(R.id.viewReports)!!
        val swiping_layout = itemView.findViewById<SwipeLayout>(R.id.swiping_layout)!!


        init {
            unfollow.setOnClickListener {
                // adapterPosition is read at tap time, not bind time, so it follows the row after
                // inserts or removals; NO_POSITION, for a removed row or a pending layout, makes
                // the tap do nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val model = list.get(adapterPosition)

            // pos matches the index in list, so a listener can, for example, change list[pos] and
            // call notifyItemChanged(pos) to refresh the label.
            followUnFollowListener.FollowMethod(model,adapterPosition)
            }

        }

    }
    /**
     * Implemented by the screen that owns this adapter to act on follow-button taps.
     */
    interface FollowUnFollowListener{
        fun FollowMethod( following: FollowerDataModel.Data.Follower,pos:Int)
    }
}
