/*
 * Shows the users being followed in a RecyclerView, one swipeable row per
 * FollowingDataModel.Data.Following in list. Rows reuse the activity_following layout and behave
 * like follower rows. Binding sets the Follow/Unfollow label, name, @handle and picture, and
 * routes picture, report and message taps to the profile or chat screens. Taps on the follow label
 * go through FollowUnFollowListener with the item and its current position. Follow state changes
 * only show after the caller updates list and notifies the adapter.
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
import com.milalio.activitymodule.following.model.FollowingDataModel
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.chateRelated.ChatActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import ru.rambler.libs.swipe_layout.SwipeLayout

class FollowingAdapter(
    var context: Context,
    var list: ArrayList<FollowingDataModel.Data.Following>,
    var followUnFollowListener: FollowUnFollowListener
) : RecyclerView.Adapter<FollowingAdapter.MyViewHolder>() {


    /**
     * Last holder to start a swipe, shared across all rows; it starts as null, so the first swipe
     * closes nothing.
     */
    var mHolder: MyViewHolder? = null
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

        // A value of "1" means the user is followed, so the button offers "Unfollow"; every other
        // value offers "Follow".
        if (model.is_follow().equals("1")) {
            holder.unfollow.setText("Unfollow")
        }else{
            holder.unfollow.setText("Follow")
        }
        holder.typicalUserName.setText("@"+model.getUsername())
        holder.userName.setText(model.getName())

        Glide.with(context)
            .load(model.getProfilePicture()).into(holder.iv_profile)

        // Rebinding a recycled holder replaces these listeners, so taps always use the model of
        // the current row.
        holder.iv_profile.setOnClickListener {
            val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
            intent.putExtra("user_id",model.getUserID())
            context.startActivity(intent)
        }

        // The chat screen receives both the user ID and the username as extras.
        holder.sendMsg.setOnClickListener {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("otherUserId",model.getUserID())
            intent.putExtra("otherUserName",model.getUsername())
            context.startActivity(intent)
        }

        holder.viewReports.setOnClickListener {
            val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
            intent.putExtra("user_id",model.getUserID())
            context.startActivity(intent)
        }


        // Only one row stays swiped open: a new swipe closes the previous one
        holder.swiping_layout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                // Resets the stored row only when a different holder begins swiping.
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
        val iv_profile = itemView.findViewById<CircleImageView>(R.id.iv_profile)
        /**
         * Lookups ending in !! throw while the holder is being created if the layout lacks that
         * ID.
         */
        val userName = itemView.findViewById<TextView>(R.id.userName)!!
        val typicalUserName = itemView.findViewById<TextView>(R.id.typicalUserName)
        val unfollow = itemView.findViewById<TextView>(R.id.unfollow)!!
        val swiping_layout = itemView.findViewById<SwipeLayout>(R.id.swiping_layout)!!
        val sendMsg = itemView.findViewById<ImageView>(R.id.sendMsg)!!
        val viewReports = itemView.findViewById<TextView>(R.id.viewReports)!!

        init {
            unfollow.setOnClickListener {
                // adapterPosition gives the row's position at tap time; NO_POSITION, returned when
                // the item was removed or layout is pending, makes the tap do nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val model = list.get(adapterPosition)

                // The item is read from list at the tapped position and passed along with that
                // position.
                followUnFollowListener.FollowMethod(model,adapterPosition)
            }

        }
    }
    /**
     * Callback through which the owning screen handles follow and unfollow taps.
     */
    interface FollowUnFollowListener{
        fun FollowMethod( following: FollowingDataModel.Data.Following,pos:Int)
    }
}
