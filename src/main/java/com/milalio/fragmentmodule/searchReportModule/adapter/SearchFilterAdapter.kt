/*
 * Binds search results into rows that use one of two layouts, chosen per item by whether its
 * report id parses as an integer. Numeric ids get a report card with counts, a styled category,
 * location and date line, a photo or video preview, and tap targets that open the report, a
 * profile or the media. Other items get a compact follow entry. The three span helpers style the
 * pieces of the description line, and openZoomImageDialog shows a full-screen zoomable view of a
 * report image. Several tap handlers check and clear the shared Utility.flaglist before starting a
 * screen, so later taps do nothing until it is set true again.
 */
package com.milalio.fragmentmodule.searchReportModule.adapter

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
import com.milalio.activity.SearchFilterModal
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.helper.Utility

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * userId is compared with each report's userID to choose between the viewer's own profile screen
 * and another user's profile screen.
 */
class SearchFilterAdapter(
    var context: Context,
    var list: ArrayList<SearchFilterModal.Data.Report>,
    var userId: String
) : RecyclerView.Adapter<SearchFilterAdapter.MyViewHolder>() {
    /**
     * Holds the dialog built by the most recent openZoomImageDialog call, which assigns it before
     * any use.
     */
    lateinit var zoomImageDialog: Dialog


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.search_list_view, parent, false)

        return MyViewHolder(view)
    }

    /**
     * Both branches set the visibility of both layouts, because a recycled holder may last have
     * shown the other kind of row.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val reports: SearchFilterModal.Data.Report = list[position]
        // The whole report branch is inside this try. Any NumberFormatException raised later in
        // it also switches the row to the follow layout.
        try {
            // Throws for non-numeric report ids, which are shown as follow entries
            reports.reportID.toInt()
            holder.item_rlt.setVisibility(View.VISIBLE)
            holder.item_following.setVisibility(View.GONE)
            holder.comment_count.setText(reports.commentCount)
            holder.view_count.setText(reports.viewCount)
            holder.bookmark_count.setText(reports.bookmarkCount)
            holder.trend_count.setText(reports.trendCount)
            // Clears the text first because every later step only appends; without this, a
            // recycled row would keep the previous item's description in front of the new one.
            holder.desc.setText("")
            // A null category skips the bold prefix, so the line starts with the location, for
            // example "Park Road - ".
            if (reports.categoryName != null) {
                holder.desc.setText(spanForBlackBold(reports.categoryName + " - "))
            }
            holder.desc.append(spanForBlackNormal(reports.location + " - "))

            // The time part is only shown when a date is present. For example, date "12/03" with
            // time "14:30" appends "12/03 at 14:30". A time without ":", or "00:00" (unknown time),
            // appends "12/03 at Unknown Time".
            if (reports.date.isNotEmpty()) {
                holder.desc.append(spanForRedBold(reports.date))
                if (reports.time.isNotEmpty()) {
                    holder.desc.append(spanForRedBold(" at "))
                    if (reports.time.contains(":")) {
                        // Only the first two pieces are used, so "14:30:00" becomes hour "14" and
                        // minute "30" and shows as "14:30" when Utility.isKnownTime accepts it.
                        val spit = reports.time.split(":")
                        val hour = spit[0]
                        val minute = spit[1]
                        if (Utility.isKnownTime(hour, minute)) {
                            holder.desc.append(spanForRedBold("$hour:$minute"))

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
            Glide.with(context).load(reports.profilePicture).into(holder.userImg)

            // The tap does nothing while Utility.flaglist is false. The flag is cleared before
            // DetailActivity starts, so repeated taps are ignored until other code sets it back to
            // true.
            holder.item_rlt.setOnClickListener {
                if (Utility.flaglist) {

                    Utility.flaglist = false
                    val intent =
                        Intent(context, DetailActivity::class.java)
                    intent.putExtra("id", list[position].reportID)
                    intent.putExtra("from", "timeline")
                    context.startActivity(intent)
                }
            }
            // A report with neither a video thumbnail name nor a video thumbnail URL is treated as
            // a photo and previews attachmentUrl. Any other report previews videoThumbUrl in the
            // video container.
            if (reports.videoThumbName.isEmpty() && reports.videoThumbUrl.isEmpty()) {
                holder.rl_postingImg.setVisibility(View.VISIBLE)
                holder.rl_postingviedo.setVisibility(View.GONE)
                Glide.with(context).load(reports.attachmentUrl).into(holder.postingImg)
            } else {
                holder.rl_postingImg.setVisibility(View.GONE)
                holder.rl_postingviedo.setVisibility(View.VISIBLE)
                Glide.with(context).load(reports.videoThumbUrl).into(holder.postingviedo)
            }

            // Reports whose reportedAs is "2" open the report detail instead of a profile.
            // Otherwise the viewer's own report opens ProfileActivity with the report id as "id",
            // and anyone else's report opens the other-user profile with "user_id".
            holder.userImg.setOnClickListener({
                Utility.lastClick()
                if (Utility.flaglist) {

                    Utility.flaglist = false
                    if (reports.reportedAs != "2") {

                        if (reports.userID == userId) {
                            val intent =
                                Intent(context, ProfileActivity::class.java)
                            intent.putExtra("id", list[position].reportID)
                            context.startActivity(intent)
                        } else {
                            val intent =
                                Intent(
                                    context,
                                    OtherUserProfieDetailActivity::class.java
                                )
                            intent.putExtra("user_id", reports.userID)
                            context.startActivity(intent)
                        }
                    } else {
                        val intent =
                            Intent(context, DetailActivity::class.java)
                        intent.putExtra("id", list[position].reportID)
                        intent.putExtra("from", "timeline")
                        context.startActivity(intent)
                    }
                }
            })
            // Images open in the in-app zoom dialog. Both the video container and its thumbnail
            // pass attachmentUrl, not the thumbnail, to an external viewer as video/mp4, and
            // neither checks flaglist.
            holder.rl_postingImg.setOnClickListener({
                openZoomImageDialog(reports.attachmentUrl)
            })
            holder.rl_postingviedo.setOnClickListener({
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(
                            reports.attachmentUrl
                        ), "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            })
            holder.postingviedo.setOnClickListener({
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.parse(
                            reports.attachmentUrl
                        ), "video/mp4"
                    ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            })
            // Runs after the photo or video choice above and overrides it: when all four media
            // fields are empty, neither preview is shown.
            if (reports.videoThumbName.isEmpty() && reports.videoThumbUrl.isEmpty() && reports.attachmentUrl.isEmpty() && reports.attachmentThumb.isEmpty()) {
                holder.rl_postingImg.setVisibility(View.GONE)
                holder.rl_postingviedo.setVisibility(View.GONE)

            }
        } catch (ex: NumberFormatException) {
            // An empty id shows the name above "@username". Any other non-numeric id shows
            // "@username" above "Followed you!".
            holder.item_rlt.setVisibility(View.GONE)
            holder.item_following.setVisibility(View.VISIBLE)
            if (reports.reportID.isEmpty()) {
                holder.txt_follow_user_name.setText(reports.name)
                holder.txt_following.setText("@" + reports.username)
            } else {
                holder.txt_follow_user_name.setText("@" + reports.username)
                holder.txt_following.setText("Followed you!")
            }
            Glide.with(context).load(reports.profilePicture).into(holder.following_userImg)

        }
        // Set for every row, outside the try, although this icon sits in the follow layout.
        // Another user's entry that is not reported as "2" opens that user's profile. The viewer's
        // own entry, or any "2" entry, opens ProfileActivity with no extras.
        holder.following_userImg.setOnClickListener({

            Utility.lastClick()
            if (Utility.flaglist) {

                Utility.flaglist = false
                if (reports.userID != userId && reports.reportedAs != "2") {
                    val intent =
                        Intent(context, OtherUserProfieDetailActivity::class.java)
                    intent.putExtra("user_id", reports.userID)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, ProfileActivity::class.java)
                    context.startActivity(intent)

                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up every view once when the holder is created, so onBindViewHolder only sets content
     * and listeners.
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
        val item_rlt: RelativeLayout = itemView.findViewById(R.id.item_rlt)
        val item_following: RelativeLayout = itemView.findViewById(R.id.item_following)
        val following_userImg: CircleImageView = itemView.findViewById(R.id.following_userImg)
        val txt_follow_user_name: TextView = itemView.findViewById(R.id.txt_follow_user_name)
        val txt_following: TextView = itemView.findViewById(R.id.txt_following)

    }

    /**
     * The style span here is Typeface.NORMAL, so date text is colored with R.color.red_date but
     * not made bold. Both spans cover the whole string and are EXCLUSIVE_EXCLUSIVE, so text
     * appended after it keeps its own styling.
     */
    private fun spanForRedBold(string: String): Spannable {
        val spannable: Spannable = SpannableString(string)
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
     * Used only for the category prefix: R.color.search_crime_txt_color in bold.
     */
    private fun spanForBlackBold(string: String): Spannable {
        val spannable: Spannable = SpannableString(string)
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
     * Uses the same color as spanForBlackBold with a normal style and is applied to the location
     * part.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val spannable: Spannable = SpannableString(string)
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
     * Builds a new dialog on every call and stores it in zoomImageDialog, which the close button
     * later dismisses.
     */
    private fun openZoomImageDialog(image: String) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        if (zoomImageDialog.getWindow() != null) zoomImageDialog.getWindow()!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The content view must be set before the lookups below, because findViewById on the
        // dialog searches this layout.
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)

        // Copies the window's current attributes and then overrides only width and height, so the
        // dialog fills the screen and keeps its other window settings.
        val wmlp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        wmlp.copyFrom(zoomImageDialog.getWindow()?.getAttributes())
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT

        if (zoomImageDialog.getWindow() != null) zoomImageDialog.getWindow()!!.setAttributes(wmlp)
        val imgEnLarge: PhotoView = zoomImageDialog.findViewById<PhotoView>(R.id.img_enlarge)
        val btnCloseEnLarge: ImageView = zoomImageDialog.findViewById<ImageView>(R.id.iv_back)

        Glide.with(context).load(image).into(imgEnLarge)

        btnCloseEnLarge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                zoomImageDialog.dismiss()
            }
        })

        if (zoomImageDialog.getWindow() != null) zoomImageDialog.getWindow()!!
            .setGravity(Gravity.CENTER)

        zoomImageDialog.show()

    }


}
