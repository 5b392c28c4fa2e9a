/*
 * Binds trend report models to timeline rows in a RecyclerView: it builds a styled one-line
 * summary, picks an image or video preview, and sets up tap handling. Row taps first report the
 * tapped position through ListPosition and then start DetailActivity. Avatar taps open either that
 * screen or OtherUserProfieDetailActivity. Both kinds of tap pass through the shared
 * Utility.flaglist gate. Image previews open in a full-screen zoom dialog that is built again on
 * every tap, and video previews are handed to an outside viewer.
 */
package com.milalio.activitymodule.trended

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

class TrendReportsAdapter(var context: Context, var list: ArrayList<TrendDataModel.Data.TrendReport>,var userId: String, var listPosition: ListPosition) :
    RecyclerView.Adapter<TrendReportsAdapter.MyViewHolder>() {

    /**
     * Each openZoomImageDialog call assigns this again, so it only points at the latest dialog;
     * reading it before the first image tap throws UninitializedPropertyAccessException.
     */
    lateinit var zoomImageDialog: Dialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        return MyViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holders are recycled, so each bind sets the text, both preview visibilities and all
     * listeners again, replacing whatever an earlier row left behind.
     */
    override fun onBindViewHolder(holder: TrendReportsAdapter.MyViewHolder, position: Int) {

        val model = list[position]

        holder.comment_count.text = model.commentCount
        holder.view_count.text = model.viewCount
        holder.bookmark_count.text = model.bookmarkCount
        holder.trend_count.text = model.trendCount

        // This reset must come before the appends below, or a recycled row would keep the previous
        // report's summary text in front of the new one.
        holder.desc.text = ""

        // Example: category "Fire", location "Main St", date D and time "14:05:00" give "Fire -
        // Main St - D at 14:05". A null category drops the first part, and an empty date ends the
        // text after the location dash.
        if (model.categoryName != null) {
            holder.desc.text = spanForBlackBold(model.categoryName + " - ")
        }
        holder.desc.append(spanForBlackNormal(model.location + " - "))
        if (model.date.isNotEmpty()) {
            holder.desc.append(spanForRedBold(model.date))

            if (model.time.isNotEmpty()) {
                holder.desc.append(spanForRedBold(" at "))
                // Only the first two parts are used, e.g. "14:05:00" shows "14:05" and "00:30"
                // shows "00:30". "00:00" (unknown time) or non-numeric parts show "Unknown Time".
                if (model.time.contains(":")) {
                    // The contains(":") check above guarantees at least two parts, so time[1]
                    // cannot go out of range.
                    val time = model.time.split(":")
                    val hrs = time[0]
                    val mins = time[1]
                    if (Utility.isKnownTime(hrs, mins)) {
                        holder.desc.append(spanForRedBold("$hrs:$mins"))
                    } else {
                        holder.desc.append(spanForRedBold("Unknown Time"))
                    }
                } else {
                    holder.desc.append(spanForRedBold("Unknown Time"))
                }
            } else {
                // An empty time still gets the " at " joiner, so the text reads "D at Unknown
                // Time".
                holder.desc.append(spanForRedBold(" at "))
                holder.desc.append(spanForRedBold("Unknown Time"))
            }
        }

        Glide.with(context).load(model.profilePicture).into(holder.userImg!!)


        // The click uses the position captured at bind time, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener {
            // Utility.flaglist is a shared one-shot gate: a tap only acts while it is true and
            // clears it at once, so repeated taps start at most one screen until it is set true
            // again.
            if (Utility.flaglist) {
                Utility.flaglist = false
                // The host learns which row was opened before the detail screen starts.
                listPosition.pos(position)
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("id", list[position]?.reportID)
                intent.putExtra("from", "timeline")
                context.startActivity(intent)
            }

        }


        holder.rl_postingImg.setOnClickListener {
            // The full attachmentUrl is shown zoomed, not a thumbnail.
            openZoomImageDialog(model.attachmentUrl)
        }

        holder.rl_postingviedo.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // Any installed app that handles video/mp4 may play it, with read access granted to
            // the URI; if no app matches, startActivity throws ActivityNotFoundException.
            intent.setDataAndType(Uri.parse(model.attachmentUrl), "video/mp4").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }

        // A report counts as a video when it has either a thumb name or a thumb URL; otherwise the
        // attachment itself is loaded as an image.
        if (model.videoThumbName.isEmpty() && model.videoThumbUrl.isEmpty()) {
            holder.rl_postingImg.visibility = View.VISIBLE
            holder.rl_postingviedo.visibility = View.GONE
            Glide.with(context).load(model.attachmentUrl).into(holder.postingImg!!)
        } else {
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.VISIBLE
            Glide.with(context).load(model.videoThumbUrl).into(holder.postingviedo!!)

        }

        //open user profile
        holder.userImg.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                // Only someone else's report that is not reportedAs "2" opens that user's profile;
                // your own report, or a "2" report, opens the same detail screen as a row tap.
                if (model.userID != userId &&  model.reportedAs != "2") {
                    val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", model.userID)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list[position]?.reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                }
            }
        }

        //Hide Attachments sections
        if (model.videoThumbName.isEmpty() && model.videoThumbUrl.isEmpty() && model.attachmentUrl.isEmpty() && model.attachmentThumb.isEmpty()){
            // This check runs after the image/video choice so that it overrides it: with all four
            // attachment fields empty, neither preview layout is shown.
            holder.rl_postingImg.visibility = View.GONE
            holder.rl_postingviedo.visibility = View.GONE
        }

    }

    /**
     * The host implements this and receives the tapped row's index from each row tap.
     */
    interface ListPosition {
        fun pos(pos: Int)
    }

    /**
     * Views are looked up once when the holder is created and then reused on every bind.
     */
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


    }

    /**
     * Each helper wraps its text in a fresh SpannableString with spans over the whole length;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to it from taking on its colour or style.
     */
    private fun spanForRedBold(string: String): Spannable {
        val spanText: Spannable = SpannableString(string)
        spanText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.red_date)), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText
    }


    private fun spanForBlackBold(string: String): Spannable {
        val spanText: Spannable = SpannableString(string)
        spanText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spanText
    }

    private fun spanForBlackNormal(string: String): Spannable {
        val spanText: Spannable = SpannableString(string)
        spanText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spanText
    }

    private fun openZoomImageDialog(image: String) {
        // A new full-screen dialog is created on every tap; its transparent window background lets
        // the layout supply the backdrop.
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        // The current window attributes are copied, widened to MATCH_PARENT in both directions,
        // and applied after setContentView.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.attributes = lp

        val imageZoom: PhotoView = zoomImageDialog.findViewById(R.id.img_enlarge)
        val iVback: ImageView = zoomImageDialog.findViewById(R.id.iv_back)
        Glide.with(context).load(image).into(imageZoom)
        // The back icon is the only exit this code provides; it dismisses the dialog.
        iVback.setOnClickListener {
            zoomImageDialog.dismiss()
        }

        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()

    }


}
