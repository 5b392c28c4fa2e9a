/*
 * Shows when the signed-in user agreed to the terms, and opens the terms or privacy content
 * screen. On create, initView reads the stored profile JSON, converts the acceptance timestamp
 * from UTC to the device time zone and writes it to the date label. It then registers the activity
 * as click listener on the back icon and two rows. onClick dispatches by view id: back closes the
 * screen, and each row starts TermsAndConditionsActivity with its own extra key ("tc" or "pp").
 */
package com.milalio.activitymodule.termsAndConditions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.milalio.R
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.base.BaseActivity
import com.milalio.helper.Utility
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TermsAndPrivecyPolicy : BaseActivity(), View.OnClickListener {
    /**
     * date1 and updateDate are assigned only when user info exists; reading them otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var date1: String
    lateinit var time: String
    lateinit var updateDate: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_privecy_policy)
        initView()
    }

    private fun initView() {
        if (dataManager.userInfo != null) {
            val obj: ProfileModel = Gson().fromJson(dataManager.getUserProfileInfo(), ProfileModel::class.java)
            updateDate = obj.data.userDetails.userMeta.termsAcceptedAt
            // The acceptance time is stored in UTC; show it in the device's time zone
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(updateDate)
            // The same formatter is switched to the device zone so format renders local time, e.g.
            // 18:30:00 UTC becomes 00:00:00 of the next day on a UTC+05:30 device.
            sdf.timeZone = TimeZone.getDefault()

            val datePrint = sdf.format(date).toString()
            // Splitting on the space gives the date and time parts; only hours and minutes are
            // kept from the time, so seconds are dropped.
            val dateTime = datePrint.split(" ")
            val giveDate = dateTime[0]
            val giveTime = dateTime[1].split(":")
            val hours = giveTime[0]
            val min = giveTime[1]
            date1 = Utility.TermConDateFromString(giveDate.toString())
            findViewById<TextView>(R.id.tvdate).setText("Agreed On $date1 at $hours:$min")
        }
        val ivBack = findViewById<AppCompatImageView>(R.id.iv_back)
        val ll_Term = findViewById<LinearLayout>(R.id.ll_Term)
        val ll_Privacy = findViewById<LinearLayout>(R.id.ll_Privacy)
        setOnClicks(ivBack, ll_Term, ll_Privacy)
    }

    /**
     * Registers the activity as listener on each given view, so every click goes through onClick.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.ll_Privacy -> {
                intent = Intent(this, TermsAndConditionsActivity::class.java)
                intent.putExtra("pp", "2")
                startActivity(intent)
            }
            R.id.ll_Term -> {
                intent = Intent(this, TermsAndConditionsActivity::class.java)
                intent.putExtra("tc", "1")
                startActivity(intent)
            }

        }
    }
}
