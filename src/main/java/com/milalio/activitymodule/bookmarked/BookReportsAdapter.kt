/*
 * Binds bookmarked report entries to timeline_item_design rows in a RecyclerView. onBindViewHolder
 * fills the counters, builds a styled one-line description from category, location, date and time
 * through the three span helpers, and chooses between an image, a video thumbnail or no media.
 * Taps on the row and on the avatar are gated by the shared Utility.flaglist flag, which is
 * cleared before navigating, and the row tap also reports its position to the ListPosition
 * callback. Tapping the image opens a full-screen zoom dialog held in zoomImageDialog, while
 * tapping the video hands the attachment URL to an external viewer.
 */
package com.milalio.activitymodule.bookmarked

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
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.helper.Utility

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * Holds the list by reference, so changes to it show only after the owner notifies the adapter;
 * userId is compared with each report's userID to decide where an avatar tap leads.
 */
class BookReportsAdapter(
    var context: Context,
    var list: ArrayList<BookMarkDataModel.Data.BookmarkReport>,
    var userId: String,
    var listPosition: ListPosition
) : RecyclerView.Adapter<BookReportsAdapter.MyViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row reuses these
     * references instead of searching the view tree again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc: TextView
        val userImg: CircleImageView
        val rl_postingImg: RelativeLayout
        val rl_postingviedo: RelativeLayout
        val postingImg: ImageView
        val postingviedo: ImageView
        val comment_count: TextView
        val view_count: TextView
        val bookmark_count: TextView
        val trend_count: TextView

        init {
            desc = itemView.findViewById(R.id.desc)
            userImg = itemView.findViewById(R.id.userImg)
            rl_postingImg = itemView.findViewById(R.id.rl_postingImg)
            rl_postingviedo = itemView.findViewById(R.id.rl_postingviedo)
            postingImg = itemView.findViewById(R.id.postingImg)
            postingviedo = itemView.findViewById(R.id.postingviedo)
            comment_count = itemView.findViewById(R.id.comment_count)
            view_count = itemView.findViewById(R.id.view_count)
            bookmark_count = itemView.findViewById(R.id.bookmark_count)
            trend_count = itemView.findViewById(R.id.trend_count)
        }
    }

    /**
     * Assigned only in openZoomImageDialog, so reading it before the first image tap throws
     * UninitializedPropertyAccessException; each tap replaces it with a new Dialog.
     */
    lateinit var zoomImageDialog: Dialog

    /**
     * Lets the host learn which adapter position was tapped; it is called just before the detail
     * screen opens from a row tap.
     */
    interface ListPosition {
        fun pos(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]

        holder.comment_count.text = data.commentCount
        holder.view_count.text = data.viewCount
        holder.bookmark_count.text = data.bookmarkCount
        holder.trend_count.text = data.trendCount
        // Rows are recycled and everything below appends, so the old description is cleared first;
        // without this a reused row would keep the previous report's text. When categoryName is
        // null, the location is appended to this empty text.
        holder.desc.text = ""

        val description = StringBuilder()

        // The category replaces the text in bold, then the location follows in normal weight, so
        // category "X" and location "Y" give "X - Y - ".
        if (data.categoryName != null) {
            description.append(data.categoryName).append(" - ")
            holder.desc.text = spanForBlackBold(description.toString())
            description.setLength(0)
        }
        description.append(data.location).append(" - ")
        holder.desc.append(spanForBlackNormal(description.toString()))
        description.setLength(0)

        // Without a date nothing follows the location, so the text ends with its trailing " - ".
        // With a date, the date and any time are coloured through spanForRedBold.
        if (data.date.isNotEmpty()) {
            description.append(data.date)
            holder.desc.append(spanForRedBold(description.toString()))

            // A present time is split on colons and only the first two parts are used, so
            // "14:30:00" shows "14:30"; a time without a colon shows "Unknown Time".
            if (data.time.isNotEmpty()) {
                description.setLength(0)
                description.append(" at ")

                holder.desc.append(spanForRedBold(description.toString()))
                description.setLength(0)
                if (data.time.contains(":")) {
                    val strTime = data.time.split(":")
                    val hour = strTime[0]
                    val minute = strTime[1]

                    // Only a fully zero time is unknown: "14:30", "14:00" or "00:30" show as is,
                    // while "00:00" shows "Unknown Time".
                    if (hour != "00" || minute != "00") {
                        description.append("$hour:$minute")
                        holder.desc.append(spanForRedBold(description.toString()))
                    } else {
                        description.append("Unknown Time")
                        holder.desc.append(spanForRedBold(description.toString()))
                    }
                    description.setLength(0)
                } else {
                    description.append("Unknown Time")
                    holder.desc.append(spanForRedBold(description.toString()))
                }

            } else {
                // An empty time still gets " at ", so the line reads as the date followed by " at
                // Unknown Time".
                description.setLength(0)
                description.append(" at ")
                holder.desc.append(spanForRedBold(description.toString()))
                description.setLength(0)
                description.append("Unknown Time")
                holder.desc.append(spanForRedBold(description.toString()))
            }
        }

        Glide.with(context).load(data.profilePicture).into(holder.userImg)

        // The click acts only while Utility.flaglist is true and clears it at once, so further
        // taps on this or any other row do nothing while it stays false. The position captured
        // here at bind time is sent to the host and used to pick the reportID.
        holder.itemView.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                listPosition.pos(position)
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("id", list[position].reportID)
                intent.putExtra("from", "timeline")
                context.startActivity(intent)
            }
        }

        holder.rl_postingImg.setOnClickListener {
            // Shows attachmentUrl, the same URL loaded into postingImg below.
            openZoomImageDialog(data.attachmentUrl)
        }

        // Leaves playback to whatever app handles video/mp4 for the attachment URL, with read
        // permission granted on the URI; startActivity throws ActivityNotFoundException if no such
        // app is installed.
        holder.rl_postingviedo.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse(data.attachmentUrl), "video/mp4").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }

        // A row counts as video when either thumbnail field is set, so a report with only
        // videoThumbUrl present shows the video frame loaded from that URL.
        if (data.videoThumbName.isEmpty() && data.videoThumbUrl.isEmpty()) {
            holder.rl_postingImg.visibility = View.VISIBLE
            holder.rl_postingviedo.visibility = View.GONE

            Glide.with(context)
                .load(data.attachmentUrl)
                .into(holder.postingImg)
        } else {
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.VISIBLE

            Glide.with(context)
                .load(data.videoThumbUrl)
                .into(holder.postingviedo)
        }

        // Opens the report itself when it belongs to the current user or reportedAs is "2", and
        // otherwise opens the author's profile by user_id. It shares the same one-shot flag as the
        // row tap.
        holder.userImg.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                if (data.userID == userId || data.reportedAs == "2") {
                    val intent1 = Intent(context, DetailActivity::class.java)
                    intent1.putExtra("id", list[position].reportID)
                    intent1.putExtra("from", "timeline")
                    context.startActivity(intent1)
                } else {
                    val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", data.userID)
                    context.startActivity(intent)
                }
            }
        }

        // Runs after the branch above so it overrides it: with all four media fields empty,
        // neither the image nor the video frame is shown.
        if (data.videoThumbName.isEmpty() && data.videoThumbUrl.isEmpty() && data.attachmentUrl.isEmpty() && data.attachmentThumb.isEmpty()) {
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.GONE
        }
    }

    /**
     * Colours the whole string with red_date and adds a Typeface.NORMAL style span, so the date
     * and time appear red in normal weight.
     */
    private fun spanForRedBold(string: String): Spannable {
        val spannableContent: Spannable = SpannableString(string)

        spannableContent.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableContent.setSpan(
            StyleSpan(Typeface.NORMAL), 0,
            string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableContent
    }

    /**
     * Used for the category: search_crime_txt_color plus a bold style over the full length.
     */
    private fun spanForBlackBold(string: String): Spannable {
        val spannableContent: Spannable = SpannableString(string)

        spannableContent.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableContent.setSpan(
            StyleSpan(Typeface.BOLD), 0,
            string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableContent
    }

    /**
     * Same colour as spanForBlackBold but with a normal style; used for the location.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val spannableContent: Spannable = SpannableString(string)

        spannableContent.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableContent.setSpan(
            StyleSpan(Typeface.NORMAL), 0,
            string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableContent
    }

    /**
     * Builds a fresh dialog on every call. Copying the current window attributes before setting
     * both sizes to MATCH_PARENT keeps the other window settings while making it full screen, and
     * the transparent background lets the layout fill it.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        val lWindowParams = WindowManager.LayoutParams()
        lWindowParams.copyFrom(zoomImageDialog.window?.attributes)
        lWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        lWindowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = lWindowParams

        // Enlarge image view
        val imgZoomImage: PhotoView = zoomImageDialog.findViewById(R.id.img_enlarge)
        val imgClose: ImageView = zoomImageDialog.findViewById(R.id.iv_back)

        Glide.with(context)
            .load(image)
            .into(imgZoomImage)

        // Dismissing only hides this dialog; the next image tap creates a new one.
        imgClose.setOnClickListener {
            zoomImageDialog.dismiss()
        }

        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }

}
