/*
 * Binds one user's list of reports into timeline cards in a RecyclerView. Each card shows counts,
 * a styled category/location/date line, an optional trend row and either an image or a video
 * thumbnail. onBindViewHolder reads the item at the bound position, fills the holder's views and
 * attaches click handlers. Those handlers open the detail screen, another user's profile, an
 * external video player or a full-screen zoom dialog. Navigation from a card or avatar tap happens
 * only while the shared Utility.flaglist is true, and each such tap sets it to false; this adapter
 * never sets it back to true.
 */
package com.milalio.activitymodule.oterProfile.adapter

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
import com.milalio.activity.OtherUserReportModal
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.helper.Utility

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * userId and myuserId are only used in the avatar click, where each is compared with the report's
 * userID to choose between the detail screen and the other-profile screen.
 */
class OtherTimeLineAdapter(
    var context: Context,
    var list: ArrayList<OtherUserReportModal.Data.UserReport>,
    var userId: String,
    val myuserId: String
) :
    RecyclerView.Adapter<OtherTimeLineAdapter.MyViewHolder>() {

    /**
     * Replaced by a new Dialog on every openZoomImageDialog call; reading it before the first call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var zoomImageDialog: Dialog

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc: TextView = itemView.findViewById(R.id.desc)
        val userImg: CircleImageView = itemView.findViewById(R.id.userImg)
        val rl_postingImg: RelativeLayout = itemView.findViewById(R.id.rl_postingImg)
        val rl_postingviedo: RelativeLayout = itemView.findViewById(R.id.rl_postingviedo)
        val postingImg: ImageView = itemView.findViewById(R.id.postingImg)
        val postingviedo: ImageView = itemView.findViewById(R.id.postingviedo)
        val comment_count: TextView = itemView.findViewById(R.id.comment_count)
        val view_count: TextView = itemView.findViewById(R.id.view_count)
        val bookmark_count: TextView = itemView.findViewById(R.id.bookmark_count)
        val trend_count: TextView = itemView.findViewById(R.id.trend_count)
        val ll_trend: LinearLayout = itemView.findViewById(R.id.ll_trend)
        val trend_name: TextView = itemView.findViewById(R.id.trend_name)

        /**
         * These listeners look up the item by adapterPosition when clicked, but onBindViewHolder
         * later calls setOnClickListener on the same two containers, which replaces them, so the
         * bind-time handlers are the ones that run.
         */
        init {
            rl_postingviedo.setOnClickListener {
                val obj = list[adapterPosition]
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW
                    ).setDataAndType(Uri.parse(obj.attachmentUrl), "video/mp4")
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }
            rl_postingImg.setOnClickListener {
                val obj = list[adapterPosition]
                openZoomImageDialog(obj.attachmentUrl)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.other_timeline_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = list[position]
        holder.comment_count.text = obj.commentCount
        holder.view_count.text = obj.viewCount
        holder.bookmark_count.text = obj.bookmarkCount
        holder.trend_count.text = obj.trendCount
        // Cleared first because the rest of the method only appends, and a recycled holder would
        // otherwise keep the previous item's text.
        holder.desc.text = ""
        // With a null category the line starts directly with the location; with category "A",
        // location "B" and no date it reads "A - B - ".
        if (obj.categoryName != null)
            holder.desc.text = spanForBlackBold(obj.categoryName + " - ")
        holder.desc.append(spanForBlackNormal(obj.location + " - "))
        // Shows the row only for a non-empty trended_by, e.g. "Sam" becomes "Sam trended"; GONE
        // otherwise so a recycled row does not show an old name.
        if (obj.trended_by.length > 0) {
            holder.ll_trend.visibility = View.VISIBLE
            holder.trend_name.text = obj.trended_by + " trended"
        } else {
            holder.ll_trend.visibility = View.GONE
        }
        // An empty date skips the whole date and time part, leaving the trailing " - " from the
        // location.
        if (obj.date.length > 0) {
            holder.desc.append(spanForRedBold(obj.date))
            if (obj.time.length > 0) {
                holder.desc.append(spanForRedBold(" at "))

                // Only the first two fields are kept: "14:30:00" splits into ["14","30","00"] and
                // shows "14:30", while "00:00" or a time with no colon shows "Unknown Time".
                if (obj.time.contains(":")) {
                    val timeArr = obj.time.split(":")
                    val hrs = timeArr[0]
                    val min = timeArr[1]
                    // "00:00" stands for an unknown time
                    if (hrs != "00" || min != "00") {
                        holder.desc.append(spanForRedBold(hrs + ":" + min))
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

        Glide.with(context).load(obj.profilePicture)
            .into(holder.userImg)

        // Captures the bind position; the tap only navigates while Utility.flaglist is true and
        // clears the flag so later taps do nothing.
        holder.itemView.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("id", list[position].reportID)
                intent.putExtra("from", "timeline")
                context.startActivity(intent)
            }
        }
        // A report counts as an image post only when both video fields are empty; otherwise the
        // video thumbnail is loaded and the image container hidden.
        if (obj.videoThumbName.isEmpty() && obj.videoThumbUrl.isEmpty()) {
            holder.rl_postingImg.visibility = View.VISIBLE
            holder.rl_postingviedo.visibility = View.GONE
            Glide.with(context).load(obj.attachmentUrl).into(holder.postingImg)
        } else {
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.VISIBLE
            Glide.with(context).load(obj.videoThumbUrl).into(holder.postingviedo)
        }
        holder.userImg.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                // Author equal to userId, or reportedAs "2", opens the detail screen. An author
                // equal to myuserId also opens details. The profile screen opens only for an
                // author matching neither id and reportedAs not "2".
                if (obj.userID == userId || obj.reportedAs == "2") {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list[position].reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                } else {
                    if (obj.userID != myuserId) {
                        val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
                        intent.putExtra("user_id", obj.userID)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("id", list[position].reportID)
                        intent.putExtra("from", "timeline")
                        context.startActivity(intent)
                    }
                }
            }
        }
        // Overrides the holder's init listener and uses the item captured at this bind, handing
        // attachmentUrl to any app that handles "video/mp4" with read permission granted.
        holder.rl_postingviedo.setOnClickListener {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW
                ).setDataAndType(Uri.parse(obj.attachmentUrl), "video/mp4")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
        holder.postingviedo.setOnClickListener {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW
                ).setDataAndType(Uri.parse(obj.attachmentUrl), "video/mp4")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
        holder.rl_postingImg.setOnClickListener {
            openZoomImageDialog(obj.attachmentUrl)
        }
        // Runs after the image/video choice and overrides it, hiding both containers when all four
        // media fields are empty.
        if (obj.videoThumbName.isEmpty() &&
            obj.videoThumbUrl.isEmpty() &&
            obj.attachmentUrl.isEmpty() &&
            obj.attachmentThumb.isEmpty()
        ) {
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.GONE
        }
    }

    /**
     * Applies the red_date colour and Typeface.NORMAL across the whole string; the result is
     * appended to the description line.
     */
    private fun spanForRedBold(string: String): Spannable {
        val str = SpannableString(string)
        str.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    /**
     * Colours the string with search_crime_txt_color and makes it bold across its full length;
     * used for the category prefix.
     */
    private fun spanForBlackBold(string: String): Spannable {
        val str = SpannableString(string)
        str.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    /**
     * Same colour as the category but with a normal style; used for the location part.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val str = SpannableString(string)
        str.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    /**
     * Builds a fresh dialog on each call and loads the given URL into a PhotoView, which allows
     * pinch zoom; the back icon dismisses it.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        val window1 = zoomImageDialog.getWindow()
        if (window1 != null) {
            // A transparent window background lets only the dialog layout show, with no default
            // frame.
            window1.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        val lp = WindowManager.LayoutParams()
        // Attributes are copied from the window after setContentView, so only width and height
        // change, giving a full-screen dialog.
        lp.copyFrom(zoomImageDialog.getWindow()?.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.getWindow()?.setAttributes(lp)

        val iv_back: ImageView = zoomImageDialog.findViewById(R.id.iv_back)
        val img_enlarge: PhotoView = zoomImageDialog.findViewById(R.id.img_enlarge)

        Glide.with(context).load(image).into(img_enlarge)

        iv_back.setOnClickListener {
            zoomImageDialog.dismiss()
        }
        val window = zoomImageDialog.getWindow()
        // Centers the window before show().
        window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }
}
