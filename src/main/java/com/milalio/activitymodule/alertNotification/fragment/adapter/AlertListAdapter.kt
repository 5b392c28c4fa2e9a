/*
 * Binds alert records to rows of the timeline item layout, where each row shows either a report
 * card or a follower card depending on whether the alert's report id parses as an integer. For
 * report cards, onBindViewHolder builds a styled description from the three span helpers, loads
 * the sender picture and either an image or a video thumbnail with Glide, and wires taps to the
 * detail screen, a profile screen, a zoom dialog or an external video viewer. Taps that open a
 * screen share the static Utility.flaglist gate. Row taps also report the position through
 * ListPosition before the detail screen starts.
 */
package com.milalio.activitymodule.alertNotification.fragment.adapter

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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activity.AlertListModal
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.helper.Utility

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * context is used for inflating, Glide, colours and starting activities; userId is compared with
 * each alert's sender to decide whether a picture tap opens the report or the sender's profile;
 * listPosition receives the position of a tapped report row.
 */
class AlertListAdapter(
    var context: Context,
    var list: ArrayList<AlertListModal.Data.Alerts>,
    var userId: String,
    var listPosition: ListPosition
) : RecyclerView.Adapter<AlertListAdapter.MyViewHolder>() {

    /**
     * Only openZoomImageDialog assigns this, so it must not be read before an image has been
     * tapped.
     */
    lateinit var zoomImageDialog: Dialog

    /**
     * pos receives the adapter position of a tapped report row just before DetailActivity starts.
     */
    interface ListPosition {
        abstract fun pos(pos: Int)
    }

    /**
     * Holds both card layouts of timeline_item_design, the report card under item_rlt and the
     * follower card under item_following. One holder type therefore serves both kinds of alert,
     * and onBindViewHolder chooses which card is visible.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc: TextView = itemView.findViewById<TextView>(R.id.desc)
        val userImg: CircleImageView = itemView.findViewById<CircleImageView>(R.id.userImg)
        val rl_postingImg: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_postingImg)
        val rl_postingviedo: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_postingviedo)
        val postingImg: ImageView = itemView.findViewById<ImageView>(R.id.postingImg)
        val postingviedo: ImageView = itemView.findViewById<ImageView>(R.id.postingviedo)
        val comment_count: TextView = itemView.findViewById<TextView>(R.id.comment_count)
        val view_count: TextView = itemView.findViewById<TextView>(R.id.view_count)
        val bookmark_count: TextView = itemView.findViewById<TextView>(R.id.bookmark_count)
        val trend_count: TextView = itemView.findViewById<TextView>(R.id.trend_count)
        val item_rlt: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.item_rlt)
        val item_following: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.item_following)
        val following_userImg: CircleImageView = itemView.findViewById<CircleImageView>(R.id.following_userImg)
        val txt_follow_user_name: TextView = itemView.findViewById<TextView>(R.id.txt_follow_user_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Recycled holders keep visibility and text from earlier rows, so each branch sets both card
     * visibilities explicitly.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val alerts = list.get(position)


        // Any NumberFormatException thrown anywhere in this block, not only by the id check,
        // switches the row to the follower layout; other exceptions are not caught here.
        try {
            // A non-numeric report id marks a follower alert, handled in the catch block
            alerts.reportData.reportID.toInt()

            holder.item_rlt.visibility = View.VISIBLE
            holder.item_following.visibility = View.GONE

            holder.comment_count.text = alerts.reportData.commentCount
            holder.view_count.text = alerts.reportData.viewCount
            holder.bookmark_count.text = alerts.reportData.bookmarkCount
            holder.trend_count.text = alerts.reportData.trendCount

            // Cleared first because the following lines only append, and a recycled holder would
            // otherwise keep the previous row's description.
            holder.desc.text = ""

            // A null categoryName starts the line with the location. Example: category "Theft",
            // location "Park", date "Jan 5" and time "14:05" give "Theft - " in bold, "Park - " in
            // normal weight, then "Jan 5", " at " and "14:05", each styled by spanForRedBold.
            if (alerts.reportData.categoryName != null) {
                holder.desc.text = spanForBlackBold(alerts.reportData.categoryName + " - ")
            }
            holder.desc.append(spanForBlackNormal(alerts.reportData.location + " - "))

            val length = alerts.reportData.date.length

            // An empty date leaves the text ending in " - ". A date with an empty time still gets
            // " at Unknown Time".
            if (length > 0) {
                holder.desc.append(spanForRedBold(alerts.reportData.date))
                if (alerts.reportData.time.length > 0) {
                    holder.desc.append(spanForRedBold(" at "))
                    // A time without a colon, such as "1405", is shown as Unknown Time.
                    if (alerts.reportData.time.contains(":")) {
                        val split = alerts.reportData.time.split(":")
                        // Because the time contains a colon, split returns at least two parts, so
                        // index 1 always exists.
                        val hour = split[0]
                        val min = split[1]
                        // "14:05" and "00:30" show as is; "00:00" (unknown time) and a time such as
                        // "12:", which splits into "12" and "", show "Unknown Time".
                        if (Utility.isKnownTime(hour, min)) {
                            holder.desc.append(spanForRedBold(hour + ":" + min))
                        } else {
                            holder.desc.append(spanForRedBold("Unknown Time"))
                        }
                    } else {
                        holder.desc.append(spanForRedBold("Unknown Time"))
                    }
                } else {
                    holder.desc.append(spanForRedBold(" at "))
                    holder.desc.append(spanForRedBold("Unknown Time"))
                }
            }

            Glide.with(context).load(alerts.senderProfilePicture).into(holder.userImg)

            // A tap does nothing while Utility.flaglist is false. Each tap that passes clears the
            // flag, so repeated taps do not open several detail screens until the flag is set true
            // again.
            holder.item_rlt.setOnClickListener {
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    listPosition.pos(position)
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list.get(position).reportData.reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                }
            }


            // No video thumbnail name and no thumbnail URL means an image post, and the image
            // frame shows attachmentUrl. Otherwise the video frame shows videoThumbUrl, and
            // tapping it hands attachmentUrl to an external player.
            if (alerts.reportData.videoThumbName.isEmpty() && alerts.reportData.videoThumbUrl.isEmpty()) {
                holder.rl_postingImg.visibility = View.VISIBLE
                holder.rl_postingviedo.visibility = View.GONE
                Glide.with(context).load(alerts.reportData.attachmentUrl).into(holder.postingImg)
            } else {
                holder.rl_postingImg.visibility = View.GONE
                holder.rl_postingviedo.visibility = View.VISIBLE
                Glide.with(context).load(alerts.reportData.videoThumbUrl).into(holder.postingviedo)
            }


            holder.userImg.setOnClickListener {
                if (com.milalio.helper.Utility.flaglist) {
                    com.milalio.helper.Utility.flaglist=false
                    // The viewer's own alert, or a report whose reportedAs is "2", opens the
                    // report itself instead of the sender's profile.
                    if (alerts.senderUserId.equals(userId) || alerts.reportData.reportedAs.equals("2")) {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("id", list.get(position).reportData.reportID)
                        intent.putExtra("from", "timeline")
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
                        intent.putExtra("user_id", alerts.senderUserId)
                        context.startActivity(intent)
                    }
                }
            }
            holder.rl_postingImg.setOnClickListener {
                openZoomImageDialog(alerts.reportData.attachmentUrl)
            }

            // The frame and the thumbnail inside it get the same listener. A tap on either opens
            // attachmentUrl through ACTION_VIEW with type video/mp4 and read permission granted on
            // the URI.
            holder.rl_postingviedo.setOnClickListener {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(alerts.reportData.attachmentUrl),
                        "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }
            holder.postingviedo.setOnClickListener {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(alerts.reportData.attachmentUrl),
                        "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }


            // Runs after the media choice above. With no video thumbnail and also no attachment
            // URL or attachment thumbnail, both media frames are hidden, so a text-only report
            // shows no empty media area.
            if (alerts.reportData.videoThumbName.isEmpty() && alerts.reportData.videoThumbUrl.isEmpty()) {
                if (alerts.reportData.attachmentUrl.isEmpty() && alerts.reportData.attachmentThumb.isEmpty()) {
                    holder.rl_postingImg.visibility = View.GONE
                    holder.rl_postingviedo.visibility = View.GONE
                }
            }



        } catch (e: NumberFormatException) {
            holder.item_rlt.visibility = View.GONE
            holder.item_following.visibility = View.VISIBLE


            // The username is written only for "new_follower" alerts. For other types the text is
            // cleared.
            if ("new_follower".equals(alerts.type)) {
                holder.txt_follow_user_name.text = "@"+alerts.senderUsername
            } else {
                holder.txt_follow_user_name.text = ""
            }

            Glide.with(context).load(alerts.senderProfilePicture).into(holder.following_userImg)

        }


        // Set for every row outside the try, so report rows get it too, although their follower
        // card is hidden. It applies the same sender and reportedAs "2" rule as the userImg tap,
        // and Utility.lastClick() runs on every tap before the flag check.
        holder.following_userImg.setOnClickListener {
            Utility.lastClick()
            if (com.milalio.helper.Utility.flaglist){
                com.milalio.helper.Utility.flaglist=false
                if (alerts.senderUserId.equals(userId)||alerts.reportData.reportedAs.equals("2")){

                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list.get(position).reportData.reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                }else {
                    val intent =
                        Intent(context, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", alerts.senderUserId)
                    context.startActivity(intent)
                }
            }
        }

    }

    /**
     * Each span helper covers the whole string with a colour span and a style span using
     * SPAN_EXCLUSIVE_EXCLUSIVE, so text appended to the TextView afterwards does not take on these
     * styles. This helper uses the red_date colour with Typeface.NORMAL and styles the date and
     * time part.
     */
    private fun spanForRedBold(str: String): Spannable {
        val spannnable: Spannable
        spannnable = SpannableString(str)

        spannnable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannnable.setSpan(StyleSpan(Typeface.NORMAL), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannnable
    }


    /**
     * Uses search_crime_txt_color in bold and styles the category prefix.
     */
    private fun spanForBlackBold(str: String): Spannable {
        val spannnable: Spannable
        spannnable = SpannableString(str)

        spannnable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannnable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannnable
    }

    /**
     * Uses the same colour as spanForBlackBold in normal weight and styles the location part.
     */
    private fun spanForBlackNormal(str: String): Spannable {
        val spannnable: Spannable
        spannnable = SpannableString(str)

        spannnable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannnable.setSpan(StyleSpan(Typeface.NORMAL), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannnable
    }

    /**
     * Builds a new dialog on every call and replaces the one held in zoomImageDialog.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        val window = zoomImageDialog.window
        // With the transparent window background, only the dialog layout's own views are drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        val layoutParams = WindowManager.LayoutParams()
        // copyFrom keeps the window's other attributes while width and height are set to
        // MATCH_PARENT, so the dialog fills the screen.
        layoutParams.copyFrom(zoomImageDialog.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = layoutParams
        val photoImageView = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val iv_back = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)



        // The full attachment URL is loaded into the PhotoView from the dialog layout, and the
        // back icon only dismisses the dialog.
        Glide.with(context).load(image).into(photoImageView)
        iv_back.setOnClickListener {
            zoomImageDialog.dismiss()
        }
        window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }
}
