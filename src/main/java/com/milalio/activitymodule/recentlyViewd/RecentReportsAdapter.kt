/*
 * Binds recently viewed reports into timeline rows, where each row shows counts, a styled
 * description, an avatar and either an image or a video thumbnail. The description is built in a
 * fixed order: category in bold, then location, then the date and time in red. Taps open report
 * details, a user profile, a full-screen zoom dialog or an external video player. Both navigation
 * taps share the static Utility.flaglist gate: a tap proceeds only while it is true, and the tap
 * sets it to false.
 */
package com.milalio.activitymodule.recentlyViewd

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

class RecentReportsAdapter(var context: Context, var list: ArrayList<RecentDataModel.Data.ViewReport>,
                           var userId:String,var listPosition: ListPosition) :
    RecyclerView.Adapter<RecentReportsAdapter.MyViewHolder>() {


    /**
     * Assigned anew on each image tap, so reading it before the first tap throws.
     */
    lateinit var zoomImageDialog: Dialog


    interface ListPosition{
         fun pos(pos:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        var view: View = LayoutInflater.from(context)
            .inflate(R.layout.timeline_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var model: RecentDataModel.Data.ViewReport =list[position]

        holder.comment_count.setText(model.commentCount)
        holder.view_count.setText(model.viewCount)
        holder.bookmark_count.setText(model.bookmarkCount)
        holder.trend_count.setText(model.trendCount)

        // Holders are recycled, so the text must be cleared or the appends below would pile onto a
        // previous row's text.
        holder.desc.setText("")

        if (model.categoryName != null) {
            holder.desc.setText(spanForBlackBold(model.categoryName + " - "))
        }
        // The location is always appended; with a category the line reads "Theft - Main St - "
        // before the date.
        holder.desc.append(spanForBlackNormal(model.location + " - "))

        // Time appears only when a date exists. "14:05", "0:30" and "00:30" show as is, while
        // "00:00" (unknown time), "1405" (no colon) and non-numeric parts show "Unknown Time".
        val dateLength = model.date.length
        if (dateLength > 0) {
            holder.desc.append(spanForRedBold(model.date))
            if (model.time.length<=0) {
                holder.desc.append(spanForRedBold(" at "))
                holder.desc.append(spanForRedBold("Unknown Time"))
            } else {
                holder.desc.append(spanForRedBold(" at "))

                if (model.time.contains(":")) {
                    // Only the first two parts are used, so "14:05:30" shows as "14:05".
                    val parts = model.time.split(":")
                    val hour = parts[0]
                    val min = parts[1]
                    if (Utility.isKnownTime(hour, min)) {
                        holder.desc.append(spanForRedBold("$hour:$min"))
                    }
                    else{
                        holder.desc.append(spanForRedBold("Unknown Time"))

                    }
                }
                else{
                    holder.desc.append(spanForRedBold("Unknown Time"))

                }
            }
        }


            Glide.with(context).load(model.profilePicture).into(holder.userImg)

        // The flag is cleared before starting the activity, so further taps do nothing until it is
        // set true again elsewhere.
        holder.itemView.setOnClickListener {
            if (Utility.flaglist) {
                Utility.flaglist = false
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("id", list[position].reportID)
                intent.putExtra("from", "timeline")
                context.startActivity(intent)
            }
        }
            // With no video thumbnail fields, the image container shows attachmentUrl; otherwise
            // the video container shows videoThumbUrl.
            if (model.videoThumbName.length==0 && model.videoThumbUrl.length==0 ){
                holder.rl_postingImg.setVisibility(View.VISIBLE)
                holder.rl_postingviedo.setVisibility(View.GONE)
                Glide.with(context).load(model.attachmentUrl).into(holder.postingImg)

            }
            else{
                holder.rl_postingImg.setVisibility(View.GONE)
                holder.rl_postingviedo.setVisibility(View.VISIBLE)

                Glide.with(context).load(model.videoThumbUrl).into(holder.postingviedo)
            }



        holder.userImg.setOnClickListener {
            Utility.lastClick()
            if (Utility.flaglist) {
                Utility.flaglist = false
                // The viewer's own reports and those with reportedAs "2" open the report detail
                // instead of the author's profile.
                if (model.userID == userId || model.reportedAs == "2") {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list[position].reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", model.userID)
                    context.startActivity(intent)
                }
            }
        }
        // This must follow the image/video choice above, because that branch would otherwise leave
        // the image container visible for a report with no media at all.
        if (model.videoThumbName.length == 0 &&
            model.videoThumbUrl.length == 0 &&
            model.attachmentUrl.length == 0 &&
            model.attachmentThumb.length == 0) {
            holder.rl_postingImg.setVisibility(View.GONE)
            holder.rl_postingviedo.setVisibility(View.GONE)
        }


            holder.rl_postingImg.setOnClickListener {
                openZoomImageDialog(model.attachmentUrl)



            }



            holder.rl_postingviedo.setOnClickListener {


                val intent = Intent(Intent.ACTION_VIEW)
                // The thumbnail comes from videoThumbUrl, but playback hands attachmentUrl to
                // whichever app handles "video/mp4".
                intent.setDataAndType(Uri.parse(model.attachmentUrl), "video/mp4").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent)

            }







    }

    /**
     * View lookups run once per inflated row and are reused on every rebind.
     */
    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val desc = itemView.findViewById<TextView>(R.id.desc)
        val userImg = itemView.findViewById<CircleImageView>(R.id.userImg)
        val rl_postingImg = itemView.findViewById<RelativeLayout>(R.id.rl_postingImg)
        val rl_postingviedo = itemView.findViewById<RelativeLayout>(R.id.rl_postingviedo)
        val postingImg = itemView.findViewById<ImageView>(R.id.postingImg)
        val postingviedo = itemView.findViewById<ImageView>(R.id.postingviedo)
        val comment_count = itemView.findViewById<TextView>(R.id.comment_count)
        val view_count = itemView.findViewById<TextView>(R.id.view_count)
        val bookmark_count = itemView.findViewById<TextView>(R.id.bookmark_count)
        val trend_count = itemView.findViewById<TextView>(R.id.trend_count)
    }

    /**
     * Despite the name, the style is Typeface.NORMAL, so only the red_date color sets this text
     * apart.
     */
    private fun spanForRedBold(date: String): Spannable {

        val returnSpan: Spannable = SpannableString(date)
        // Spans cover the whole string and are exclusive at both ends, so text appended afterwards
        // does not inherit them.
        returnSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0,
            date.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        returnSpan.setSpan(
            StyleSpan(Typeface.NORMAL), 0, date.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return returnSpan
    }

    /**
     * Same whole-string span as the other helpers, but bold in search_crime_txt_color; used only
     * for the category.
     */
    private fun spanForBlackBold(date: String): Spannable {

        val returnSpan: Spannable = SpannableString(date)
        returnSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            date.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        returnSpan.setSpan(
            StyleSpan(Typeface.BOLD), 0, date.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return returnSpan
    }

    /**
     * Normal style in the same color as the category; used for the location.
     */
    private fun spanForBlackNormal(date: String): Spannable {

        val returnSpan: Spannable = SpannableString(date)
        returnSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            date.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        returnSpan.setSpan(
            StyleSpan(Typeface.NORMAL), 0, date.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return returnSpan
    }


    /**
     * Builds a fresh dialog on every call and replaces the field's previous value.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)


        val window = zoomImageDialog.getWindow()
        // A transparent background keeps the theme's window background from showing around the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)


        // The window's existing attributes are copied first, so only width and height change, both
        // to MATCH_PARENT to fill the screen.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(zoomImageDialog.getWindow()?.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.getWindow()?.setAttributes(lp)
        // These lookups rely on setContentView having run above; before it they would return null.
        val imgEnlarge = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val iv_back = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)


        // PhotoView provides pinch zoom on the loaded image; the back button only dismisses the
        // dialog.
        Glide.with(context).load(image).into(imgEnlarge)
        iv_back.setOnClickListener {
            zoomImageDialog.dismiss()
        }

        zoomImageDialog.getWindow()?.setGravity(Gravity.CENTER);
        zoomImageDialog.show()
    }
}
