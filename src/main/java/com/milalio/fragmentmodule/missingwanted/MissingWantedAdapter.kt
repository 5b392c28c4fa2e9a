/*
 * Binds missing-person reports into timeline rows. Each row shows either a full report card or,
 * for an entry whose report ID isn't numeric, only a following user's picture. onBindViewHolder
 * picks the layout for each row, builds a styled description from category, location, date and
 * time with the three span helpers, and loads images with Glide. It wires taps to the profile
 * screen, the detail screen, a full-screen zoom dialog or an outside video player. The signed-in
 * user's ID is read once, when the adapter is built, and is compared with each report's author on
 * avatar taps.
 */
package com.milalio.fragmentmodule.missingwanted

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
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import uk.co.senab.photoview.PhotoView

/**
 * Rows are read from list by position on every bind and click, so the owner must call a
 * RecyclerView notify method after changing the list. listPosition is told which row was tapped
 * before the detail screen opens.
 */
class MissingWantedAdapter(
    var context: Context,
    var list: ArrayList<MissingWantedModelData.Data.Report>,
    var listPosition: ListPosition
) :
    RecyclerView.Adapter<MissingWantedAdapter.MyViewHolder>() {

    /**
     * A new Dialog is assigned here on each call to openZoomImageDialog, so this field always
     * holds the most recently opened zoom dialog.
     */
    lateinit var zoomImageDialog: Dialog
    /**
     * Parsed once, at construction, from the stored user-info JSON; later changes to the stored
     * data are not seen by this adapter.
     */
    val userInfo: UserInfoBean = Gson().fromJson(
        MilaLio.dataManager.userInfo, UserInfoBean::class.java
    )
    /**
     * Compared with each report's userID on avatar taps to choose between the other-user profile
     * and the report detail screen.
     */
    val userID = userInfo!!.data.userDetails.userID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.timeline_item_design, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holders are recycled, so every branch sets the visibility of both the report layout and the
     * following layout, and resets the description text before appending to it.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model =list.get(position)
        try {
            // A non-numeric report ID marks a following entry instead of a report
            model.reportID!!.toInt()
            holder.item_rlt.visibility = View.VISIBLE
            holder.item_following.visibility = View.GONE

            holder.time.visibility = View.VISIBLE
            holder.time.setText("Missing " + model.sinceTime + " Days")

            holder.comment_count.setText(model.commentCount)
            holder.view_count.setText(model.viewCount)
            holder.bookmark_count.setText(model.bookmarkCount)
            holder.trend_count.setText(model.trendCount)

            // Clearing first is needed because the parts below are appended; without it, a
            // recycled row would add to the previous report's text.
            holder.desc.text = ""
            if (model.categoryName != null) {
                holder.desc.text = spanForBlackBold(model.categoryName + " - ")
            }

            // The description reads "Category - Location - " followed by the date part; when
            // category is null, it starts at the location.
            holder.desc.append(spanForBlackNormal("" + model.location + " - "))
                val strdate = model.date
                val mydate = strdate.length
                // When date is empty, nothing follows the location, and the time is not shown
                // either.
                if (mydate > 0) {
                    holder.desc.append(spanForRedBold(model.date))

                    val strtime = model.time
                    val mytime = strtime.length
                    // Example: date D with time "14:30" appends "D at 14:30"; time "1430" (no
                    // colon) appends "D at Unknown Time".
                    if (mytime > 0) {
                        holder.desc.append(spanForRedBold(" at "))
                        if (model.time.contains(":")) {
                            // Only the first two pieces are used, so "14:30:00" is shown as
                            // "14:30". A value such as "14:" splits into "14" and an empty string.
                            val strtime: List<String> = model.time.split(":")
                            val strFirst = strtime[0]
                            val strLast = strtime[1]
                            // "00:45" shows as is; "00:00" (unknown time) and non-numeric parts
                            // show "Unknown Time".
                            if (Utility.isKnownTime(strFirst, strLast)) {
                                holder.desc.append(spanForRedBold("$strFirst:$strLast"))
                            } else {
                                holder.desc.append(spanForRedBold("Unknown Time"))
                            }
                        } else {
                            holder.desc.append(spanForRedBold("Unknown Time"))
                        }
                    } else {
                        holder.desc.append(spanForRedBold(" at "))
                        holder!!.desc.append(spanForRedBold("Unknown Time"))
                    }
                }

            // The trend bar shows only when trended_by has text, e.g. "Alex" gives "Alex trended".
            if (model.trended_by.length > 0) {
                holder.ll_trend.visibility = View.VISIBLE
                holder.trend_name.setText(model.trended_by + " trended")
            } else {
                holder.ll_trend.visibility = View.GONE
            }

            Glide.with(context).load(model.profilePicture).into(holder.userImg)

            holder.userImg.setOnClickListener {
                val intent1 = Intent(context, OtherUserProfieDetailActivity::class.java)
                intent1.putExtra("user_id", model.userID)
                context.startActivity(intent1)
            }

            // position is captured when the row is bound, so it is both the value passed to pos()
            // and the index used to read the report ID.
            holder.item_rlt.setOnClickListener {
                listPosition!!.pos(position)
                val intent1 = Intent(context, DetailActivity::class.java)
                intent1.putExtra("id", list.get(position).reportID)
                intent1.putExtra("from", "timeline")
                context.startActivity(intent1)
            }

            // When both video-thumbnail fields are empty, the row is an image post loaded from
            // attachmentUrl; if either field has text, the video thumbnail is shown instead.
            if (model.videoThumbName.isEmpty() && model.videoThumbUrl.isEmpty()) {
                holder!!.rl_postingImg.visibility = View.VISIBLE
                holder!!.rl_postingviedo.visibility = View.GONE

                Glide.with(context).load(model.attachmentUrl).into(holder!!.postingImg)
            } else {
                holder!!.rl_postingImg.visibility = View.GONE
                holder!!.rl_postingviedo.visibility = View.VISIBLE

                Glide.with(context).load(model.videoThumbUrl).into(holder!!.postingviedo)
            }

            // Acts only while Utility.flaglist is true and sets it to false at once, so it runs at
            // most once until other code sets the flag again. The profile screen opens only for
            // another user's report whose reportedAs isn't "2"; every other case opens the detail
            // screen.
            holder.userImg.setOnClickListener {
                if (Utility.flaglist) {
                    Utility.flaglist = false
                    if (model.userID != userID && model.reportedAs != "2") {
                        val intent1 = Intent(context, OtherUserProfieDetailActivity::class.java)
                        intent1.putExtra("user_id", model.userID)
                        context.startActivity(intent1)
                    } else {
                        val intent1 = Intent(context, DetailActivity::class.java)
                        intent1.putExtra("id", list.get(position).reportID)
                        intent1.putExtra("from", "timeline")
                        context.startActivity(intent1)
                    }
                }
            }

            // The zoom dialog shows attachmentUrl, the same image loaded into the row.
            holder.rl_postingImg.setOnClickListener {
                openZoomImageDialog(model.attachmentUrl)
            }

            // Plays attachmentUrl, not the thumbnail URL, through any installed app that handles
            // ACTION_VIEW for "video/mp4".
            holder.rl_postingviedo.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    Uri.parse(model.attachmentUrl),
                    "video/mp4"
                ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(intent)
            }

            // The same intent is set on the thumbnail, because a clickable child view takes its
            // own taps and the container's listener would not get them.
            holder.postingviedo.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    Uri.parse(model.attachmentUrl),
                    "video/mp4"
                ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(intent)
            }

            // Must run after the image/video block above: it hides both media areas when a report
            // has no video thumbnail and no attachment, undoing the VISIBLE set there.
            if (model.videoThumbName.isEmpty() && model.videoThumbUrl.isEmpty()) {
                if (model.attachmentUrl.isEmpty() && model.attachmentThumb.isEmpty()) {
                    holder!!.rl_postingImg.visibility = View.GONE
                    holder!!.rl_postingviedo.visibility = View.GONE
                }
            }

        } catch (e: NumberFormatException) {
            // Following entries show only the profile picture; the report card and its listeners
            // are hidden.
            holder.item_rlt.visibility = View.GONE
            holder.item_following.visibility = View.VISIBLE

            Glide.with(context).load(list.get(position).profilePicture).into(holder.following_userImg)

        }

    }

    /**
     * Looks up each row's views once, when a row layout is inflated, so binds reuse the same
     * references.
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
        val item_rlt: RelativeLayout
        val time: TextView

        val item_following: RelativeLayout
        val following_userImg: CircleImageView

        val ll_trend: LinearLayout
        val trend_name: TextView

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
            item_rlt = itemView.findViewById(R.id.item_rlt)
            time = itemView.findViewById(R.id.time)

            item_following = itemView.findViewById(R.id.item_following)
            following_userImg = itemView.findViewById(R.id.following_userImg)

            ll_trend = itemView.findViewById(R.id.ll_trend)
            trend_name = itemView.findViewById(R.id.trend_name)
        }
    }

    /**
     * Called from a report row's tap with the adapter position, just before DetailActivity starts.
     */
    interface ListPosition {
        fun pos(pos: Int)
    }

    /**
     * Colors the whole string with R.color.red_date in normal style. EXCLUSIVE_EXCLUSIVE bounds
     * keep the styling to this piece when it is appended to desc.
     */
    private fun spanForRedBold(string: String): Spannable {
        val orangeSpan = SpannableString("" + string)
        orangeSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_date)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        orangeSpan.setSpan(
            StyleSpan(Typeface.NORMAL),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return orangeSpan
    }

    /**
     * Colors the whole string with R.color.search_crime_txt_color and makes it bold; used for the
     * category prefix.
     */
    private fun spanForBlackBold(string: String): Spannable {
        val orangeSpan = SpannableString("" + string)
        orangeSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        orangeSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return orangeSpan
    }

    /**
     * Same color as spanForBlackBold but normal style; used for the location part.
     */
    private fun spanForBlackNormal(string: String): Spannable {
        val orangeSpan = SpannableString("" + string)
        orangeSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.search_crime_txt_color)),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        orangeSpan.setSpan(
            StyleSpan(Typeface.NORMAL),
            0,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return orangeSpan
    }

    /**
     * Builds a new full-screen dialog with a transparent background on every call. The image goes
     * into a PhotoView, which gives pinch-to-zoom, and iv_back dismisses the dialog.
     */
    private fun openZoomImageDialog(image: String?) {
        zoomImageDialog = Dialog(context, R.style.MyAppTheme)
        zoomImageDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        zoomImageDialog.setContentView(R.layout.dialog_zoom_image_view)
        val lp = WindowManager.LayoutParams()
        // The window's current attributes are copied first so that only width and height change
        // when they are set back.
        lp.copyFrom(zoomImageDialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        zoomImageDialog.window?.setAttributes(lp)
        val img_enlarge = zoomImageDialog.findViewById(R.id.img_enlarge) as PhotoView
        val img_close = zoomImageDialog.findViewById(R.id.iv_back) as ImageView
        Glide.with(context)
            .load(image)
            .into(img_enlarge)
        img_close.setOnClickListener {

            zoomImageDialog.dismiss()
        }

        zoomImageDialog.window?.setGravity(Gravity.CENTER)
        zoomImageDialog.show()
    }
}
