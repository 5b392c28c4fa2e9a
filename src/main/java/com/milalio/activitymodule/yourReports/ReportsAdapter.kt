/*
 * Binds a list of report records to timeline rows in a RecyclerView. onBindViewHolder fills the
 * counters and builds a styled description line from category, location, date and time. It also
 * decides whether the row shows an image, a video thumbnail or neither, and wires the click
 * handlers. Row and avatar taps open DetailActivity with the report id, gated by the shared
 * Utility.flaglist switch; only the row tap reports its position through ListPosition. Image taps
 * open a full-screen zoom dialog, and video taps hand the attachment URL to an outside viewer.
 */
package com.milalio.activitymodule.yourReports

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
import com.milalio.activitymodule.yourReports.model.MyReportsModel
import com.milalio.helper.Utility
import de.hdodenhof.circleimageview.CircleImageView
import uk.co.senab.photoview.PhotoView

/**
 * The list is read live by getItemCount and onBindViewHolder, so changes to it appear only after
 * an adapter notify call.
 */
class ReportsAdapter(var context: Context, var list: ArrayList<MyReportsModel.Data.Report>,var listPosition:ListPosition
) :
    RecyclerView.Adapter<ReportsAdapter.MyViewHolder>() {
    /**
     * A new Dialog is assigned here on every image tap. It stays uninitialised until the first
     * tap, so reading it earlier throws.
     */
    lateinit var zoomImageDialog: Dialog

    /**
     * The host supplies this callback to learn which adapter position was tapped before the detail
     * screen opens.
     */
    interface ListPosition {
        fun pos(pos: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the item layout's layout params are applied.
        val view = LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val data = list[position]

        holder.comment_count.text = data.commentCount
        holder.view_count.text = data.viewCount
        holder.bookmark_count.text = data.bookmarkCount
        holder.trend_count.text = data.trendCount


        // The text is cleared first because views are recycled and the code below appends to it;
        // without this, an earlier row's text would pile up.
        holder.desc.text = ""
        // With no category the line starts at the location. For example, category Theft and
        // location Park give "Theft - Park - " before the date.
        if (data.categoryName != null) {
            holder.desc.text = spanForBlackBold(data.categoryName + " - ")
        }

        holder.desc.append(spanForBlackNormal(data.location + " - "))
        // An empty date ends the line after the location, so no time is shown even when a time
        // exists.
        if (data.date.length > 0) {
            holder.desc.append(spanForRedBold(data.date))

            if (data.time.length > 0) {

                holder.desc.append(spanForRedBold(" at "))
                // A colon means split returns at least two parts, so timer[1] is in range. For
                // "14:30", c is 14 and d is 30, and any parts after the second are dropped.
                if (data.time!!.contains(":")) {
                    // time is expected as "hours:minutes"
                    val timer: List<String> = data.time!!.split(":")
                    var c: String= timer[0]
                    var d: String= timer[1]

                    // "0:15" shows as is; "00:00" (unknown time) and non-numeric parts show
                    // "Unknown Time".
                    if (Utility.isKnownTime(c, d)) {
                        holder.desc.append(spanForRedBold("$c" + ":" + "$d"))
                    } else {
                        holder.desc.append(spanForRedBold("Unknown Time"))

                    }

                } else {
                    holder.desc.append(spanForRedBold("Unknown Time"))
                }

            } else {
                // A date with an empty time still prints " at Unknown Time" instead of ending at
                // the date.
                holder.desc.append(spanForRedBold(" at "))

                holder.desc.append(spanForRedBold("Unknown Time"))
            }
        }


        // The avatar is loaded on every bind so a recycled view is pointed at this row's picture.
        Glide.with(context).load(data.profilePicture).into(holder.userImg)

        // The flag is cleared before launching, so further taps are ignored until it is set true
        // again. The lambda uses the position captured at bind time.
        holder.itemView.setOnClickListener({
            if (Utility.flaglist) {
                Utility.flaglist=false
                listPosition.pos(position)
                val i = Intent(context, DetailActivity::class.java)
                i.putExtra("id", list[position].reportID)
                i.putExtra("from", "timeline")
                context.startActivity(i)
            }


        })


        // Listeners are set on both containers on every bind, but only the visible one can be
        // tapped.
        holder.rl_postingImg.setOnClickListener {
            openZoomImageDialog(data.attachmentUrl)
        }
        holder.rl_postingviedo.setOnClickListener {
            // ACTION_VIEW with an mp4 type lets the system pick an app for that type. setFlags
            // replaces any existing flags with the read-permission grant.
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse(data.attachmentUrl),
                "video/mp4"
            ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        // A video is assumed when either thumbnail field is non-empty. The image branch loads
        // attachmentUrl directly, not attachmentThumb.
        if (data.videoThumbName.length==0&&data.videoThumbUrl.length==0) {
            holder.rl_postingImg.visibility = View.VISIBLE
            holder.rl_postingviedo.visibility = View.GONE

            Glide.with(context).load(data.attachmentUrl).into(holder.postingImg)
        }
        else{
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.VISIBLE
            Glide.with(context).load(data.videoThumbUrl).into(holder.postingviedo)

        }
        // This is the same gated launch as the row tap, but it does not call the position
        // callback.
        holder.userImg.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                val i = Intent(context, DetailActivity::class.java)
                i.putExtra("id", list[position].reportID)
                i.putExtra("from", "timeline")
                context.startActivity(i)
            }
        }
        // no media at all: hide both the image and the video container
        if (data.videoThumbName.length==0&&data.videoThumbUrl.length==0&&data.attachmentUrl.length==0&&data.attachmentThumb.length==0) {
            // This check must stay after the branch above, because it overrides the container that
            // branch made visible.
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.GONE
        }
    }

    /**
     * Colours the whole string with red_date and applies a normal, not bold, style span; it is
     * used for the date and time parts.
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
            StyleSpan(Typeface.NORMAL), 0, string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Bold text in search_crime_txt_color, used only for the category prefix.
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
            StyleSpan(Typeface.BOLD), 0, string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * The same colour as the category but normal weight, used for the location part.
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
            StyleSpan(Typeface.NORMAL), 0, string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun openZoomImageDialog(image: String) {


        // A new dialog is built on each tap with the app theme and a transparent window
        // background, so only the layout's content shows.
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        // The window's current attributes are copied first so that only width and height change,
        // making the dialog fill the screen.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = lp

        // Both views come from the dialog layout, so setContentView must run before these lookups.
        // PhotoView lets the user pinch-zoom the loaded image.
        val img_enlarge = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)

        val iv_backimage = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)

        Glide.with(context).load(image).into(img_enlarge);

        iv_backimage.setOnClickListener {
            zoomImageDialog.dismiss()
        }


        zoomImageDialog.window?.setGravity(Gravity.CENTER)



        zoomImageDialog.show()
    }

    /**
     * Finds each child view once per inflated row, so binding does not repeat findViewById calls.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val desc: TextView
        val userImg: CircleImageView
        val postingviedo: ImageView
        val postingImg: ImageView
        val rl_postingImg: RelativeLayout
        val rl_postingviedo: RelativeLayout
        val comment_count: TextView
        val view_count: TextView
        val bookmark_count: TextView
        val trend_count: TextView

        init {

            desc = itemView.findViewById(R.id.desc)
            userImg = itemView.findViewById(R.id.userImg)
            postingviedo = itemView.findViewById(R.id.postingviedo)
            rl_postingImg = itemView.findViewById(R.id.rl_postingImg)
            rl_postingviedo = itemView.findViewById(R.id.rl_postingviedo)
            postingImg = itemView.findViewById(R.id.postingImg)
            comment_count = itemView.findViewById(R.id.comment_count)
            view_count = itemView.findViewById(R.id.view_count)
            bookmark_count = itemView.findViewById(R.id.bookmark_count)
            trend_count = itemView.findViewById(R.id.trend_count)
        }
    }
}
