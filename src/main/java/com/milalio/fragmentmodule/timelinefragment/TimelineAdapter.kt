/*
 * Binds a list of timeline entries into rows of a RecyclerView that all use one layout holding two
 * cards: a report card and a compact follow card. onBindViewHolder checks whether the entry's
 * reportID parses as an Int. If it does, it fills the report card with counts, a styled
 * description line, and an image or video preview. If it does not, it fills the follow card
 * instead. Taps open the detail screen, another user's profile, a zoom dialog or an external video
 * player. A one-shot Utility.flaglist check stops repeated taps from starting several screens, and
 * the ListPosition callback tells the owner which row was opened.
 */
package com.milalio.fragmentmodule.timelinefragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.helper.Utility

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * The list is read at bind time and again when a click happens. listPosition receives the index of
 * a report row just before its detail screen is opened.
 */
class TimelineAdapter(
    var context: Context,
    var list: ArrayList<TimeLineModel.Data.Timeline>,
    var userId: String,
    var listPosition: ListPosition
) :
    RecyclerView.Adapter<TimelineAdapter.MyViewHolder>() {

    /**
     * Assigned on each call to openZoomImageDialog. The back button's listener dismisses whatever
     * dialog this field holds when it is tapped.
     */
    lateinit var zoomImageDialog: Dialog

    /**
     * Holds the views of both cards from one inflated layout. onBindViewHolder shows one card and
     * hides the other for each row.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc: TextView = itemView.findViewById(R.id.desc)
        val userImg: de.hdodenhof.circleimageview.CircleImageView = itemView.findViewById(R.id.userImg)
        val rl_postingImg: RelativeLayout = itemView.findViewById(R.id.rl_postingImg)
        val rl_postingviedo: RelativeLayout = itemView.findViewById(R.id.rl_postingviedo)
        val postingImg: ImageView = itemView.findViewById(R.id.postingImg)
        val postingviedo: ImageView = itemView.findViewById(R.id.postingviedo)
        val comment_count: TextView = itemView.findViewById(R.id.comment_count)
        val view_count: TextView = itemView.findViewById(R.id.view_count)
        val bookmark_count: TextView = itemView.findViewById(R.id.bookmark_count)
        val trend_count: TextView = itemView.findViewById(R.id.trend_count)
        val item_rlt: RelativeLayout = itemView.findViewById(R.id.item_rlt)
        val item_following: RelativeLayout = itemView.findViewById(R.id.item_following)
        val following_userImg: CircleImageView = itemView.findViewById(R.id.following_userImg)
        val txt_follow_user_name: TextView = itemView.findViewById(R.id.txt_follow_user_name)
        val ll_trend: LinearLayout = itemView.findViewById(R.id.ll_trend)
        val trend_name: TextView = itemView.findViewById(R.id.trend_name)
    }

    /**
     * viewType is ignored, so every row inflates the same combined layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The try block decides the row kind. A NumberFormatException from parsing reportID jumps
        // to the catch block, which shows the follow card.
        val timeline = list[position]
        try {
            // The parsed value is thrown away; the call only checks whether reportID is numeric.
            timeline.reportID!!.toInt()
            holder.item_rlt.visibility = View.VISIBLE
            holder.item_following.visibility = View.GONE
            holder.comment_count.text = timeline.commentCount
            holder.view_count.text = timeline.viewCount
            holder.bookmark_count.text = timeline.bookmarkCount
            holder.trend_count.text = timeline.trendCount
            // Holders are recycled and the lines below use append, so the text is cleared first.
            // Otherwise a previous row's description would stay, above all when categoryName is
            // null and setText is skipped.
            holder.desc.text = ""
            if (timeline.categoryName != null)
                holder.desc.setText(spanForBlackBold(timeline.categoryName + " - "))
            holder.desc.append(spanForBlackNormal(timeline.location + " - "))


            // With an empty date, nothing follows "location - " and the time is ignored. With a
            // date and no time, the line ends in " at Unknown Time".
            if (timeline.date.isNotEmpty()) {
                holder.desc.append(spanForRedBold(timeline.date))
                if (timeline.time.isNotEmpty()) {
                    holder.desc.append(spanForRedBold(" at "))

                    // The time is split on ":" and only the first two parts are shown. For
                    // example, "14:30:00" shows "14:30" and "00:15" shows "00:15". "00:00" (unknown
                    // time) or non-numeric parts show "Unknown Time" instead.
                    if (timeline.time.contains(":")) {
                        val time = timeline.time.split(":")
                        val hour = time[0]
                        // Only the first two parts are read, so any seconds or further parts are
                        // dropped.
                        val sec = time[1]

                        if (Utility.isKnownTime(hour, sec))
                            holder.desc.append(spanForRedBold(hour + ":" + sec))
                        else
                            holder.desc.append(spanForRedBold("Unknown Time"))

                    } else {
                        holder.desc.append(spanForRedBold("Unknown Time"))
                    }

                } else {
                    holder.desc.append(spanForRedBold(" at "))
                    holder.desc.append(spanForRedBold("Unknown Time"))
                }
            }
            Glide.with(context).load(timeline.profilePicture).into(holder.userImg)
            // The flag is cleared before the screen starts, so later taps do nothing until other
            // code sets it again. position is the value captured when this row was bound.
            holder.item_rlt.setOnClickListener {
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    listPosition.pos(position)
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list[position].reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                }
            }

            //empty video thumb name & url means it's an image, else it's a video
            if (timeline.videoThumbName!!.isEmpty() && timeline.videoThumbUrl!!.isEmpty()) {
                holder.rl_postingImg.visibility = View.VISIBLE
                holder.rl_postingviedo.visibility = View.GONE
                Glide.with(context).load(timeline.attachmentUrl).into(holder.postingImg)
            } else {
                holder.rl_postingImg.visibility = View.GONE
                holder.rl_postingviedo.visibility = View.VISIBLE
                Glide.with(context).load(timeline.videoThumbUrl).into(holder.postingviedo)
            }
            holder.userImg.setOnClickListener {
                // Utility.lastClick() is called before the flag is checked, on every tap.
                Utility.lastClick()
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    // The profile screen opens only when the poster is not the current user and
                    // reportedAs is not "2". Otherwise the avatar tap opens the same detail screen
                    // as a tap on the row.
                    if (timeline.userID != userId && timeline.reportedAs != "2") {
                        var i = Intent(context, OtherUserProfieDetailActivity::class.java)
                        i.putExtra("user_id", timeline.userID)
                        context.startActivity(i)
                    } else {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("id", list[position].reportID)
                        intent.putExtra("from", "timeline")
                        context.startActivity(intent)
                    }
                }
            }
            holder.rl_postingImg.setOnClickListener {
                openZoomImageDialog(timeline.attachmentUrl)
            }
            // A tap on the video container outside the thumbnail starts the player without first
            // checking that any app can handle it.
            holder.rl_postingviedo.setOnClickListener {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(timeline.attachmentUrl),
                        "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }

            // The thumbnail has its own click listener, so a tap on it is handled here rather than
            // by the container. This path checks resolveActivity and shows an alert when no video
            // player is installed.
            holder.postingviedo.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(timeline.attachmentUrl), "video/mp4")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    if (context != null)
                        Utility.showAlert(context, "No apps found to play video.")
                }
            }

            // When all four media fields are empty, both preview containers are hidden, which
            // overrides the image or video choice made above.
            if (timeline.videoThumbName!!.isEmpty() && timeline.videoThumbUrl!!.isEmpty() && timeline.attachmentUrl.isEmpty() && timeline.attachmentThumb.isEmpty()) {
                holder.rl_postingImg.visibility = View.GONE
                holder.rl_postingviedo.visibility = View.GONE
            }

        } catch (e: NumberFormatException) {

            holder.item_rlt.visibility = View.GONE
            holder.item_following.visibility = View.VISIBLE
            // For example, username "sam" shows as "@sam".
            holder.txt_follow_user_name.text = "@" + timeline.username
            Glide.with(context).load(timeline.profilePicture).into(holder.following_userImg)
        }
        // This runs after the try/catch, so the "trended" banner can appear on either card.
        // trended_by must not be null.
        if (timeline.trended_by!!.isNotEmpty()) {
            holder.ll_trend.visibility = View.VISIBLE
            holder.trend_name.text = timeline.trended_by + " trended"
        } else {
            holder.ll_trend.visibility = View.GONE
        }
        // This listener is set on every row, even when the follow card is hidden. It uses the same
        // rules as the avatar listener, but opens the detail screen only when reportID is not
        // empty.
        holder.following_userImg.setOnClickListener {
            Utility.lastClick()
            if (Utility.flaglist) {
                Utility.flaglist = false

                if (timeline.userID != userId && timeline.reportedAs != "2") {
                    var i = Intent(context, OtherUserProfieDetailActivity::class.java)
                    i.putExtra("user_id", timeline.userID)
                    context.startActivity(i)

                } else {
                    if (timeline.reportID!!.isNotEmpty()) {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("id", list[position].reportID)
                        intent.putExtra("from", "timeline")
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Colours the whole string with R.color.red_date but applies the NORMAL style, so the date and
     * time text is red and not bold.
     */
    private fun spanForRedBold(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.NORMAL),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Applies the search_crime_txt_color colour and bold style over the whole string. It is used
     * for the leading "category - " part.
     */
    private fun spanForBlackBold(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Same colour as spanForBlackBold, but with normal weight. It is used for the "location - "
     * part.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.NORMAL),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }


    /**
     * Implemented by the owner of the adapter. pos gets the adapter position of a report row just
     * before its detail screen is opened.
     */
    interface ListPosition {
        fun pos(pos: Int)
    }

    /**
     * Builds a new full-screen dialog on each call rather than reusing the previous one. The
     * layout params are copied from the window and then widened to MATCH_PARENT in both
     * directions, and the transparent background lets the layout's own background show.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = lp
        // PhotoView adds pinch and double-tap zoom to the loaded image. iv_back dismisses the
        // dialog through the shared field.
        val imgEnlarge = zoomImageDialog.findViewById(R.id.img_enlarge) as PhotoView
        val ivBack = zoomImageDialog.findViewById<View>(R.id.iv_back) as ImageView
        Glide.with(context).load(image).into(imgEnlarge)
        ivBack.setOnClickListener { zoomImageDialog.dismiss() }
        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }
}
