/*
 * Shows a paged list of missing or wanted reports, with a filter panel for gender, an age range
 * and ethnicity. The fragment reads the auth token and the stored crime list, wires every control
 * to onClick, and then selects the missing tab, which loads the first list. Each request goes
 * through MisssingWantedPresenter, which calls back onSuccessMisssingWantedData or
 * onApiErrorResponse on this fragment. Those callbacks replace the list, rebuild the adapter and
 * rewrite the two report-count labels. Tab, filter-bar and panel visibility are all held in
 * boolean fields that onClick and the two reset methods keep in step.
 */
package com.milalio.fragmentmodule.missingwanted

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.submitCrimeReport.adapter.LoopEthnicityAdapter
import com.milalio.activitymodule.submitCrimeReport.model.CrimeCategoryListModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.fragment_missing_wanted.*
import org.json.JSONObject

class MissingWantedFragment : BaseFragment(), View.OnClickListener,
    ApiCallBackInterFace.MisssingWantedCallBack {
    /**
     * Assigned in setAdapter, so it exists after onViewCreated and is replaced after every
     * successful response.
     */
    lateinit var missingWantedAdapter: MissingWantedAdapter
    /**
     * Replaced, not appended to, by each successful response, so only the latest page is ever
     * shown.
     */
    lateinit var list: ArrayList<MissingWantedModelData.Data.Report>
    /**
     * Age bounds as whole-number strings, written only by the seek bar listener; they stay empty
     * until the user moves a thumb.
     */
    private var ageleft: String = ""
    private var ageright: String = ""
    /**
     * Empty means no gender filter, "1" is set by the male button and "2" by the female button.
     */
    private var gender: String = ""
    /**
     * Tells which top tab is selected, so the arrow handlers know whether to switch tabs first.
     */
    private var ll_missing_bool: Boolean = false
    private var ll_wanted_bool: Boolean = false
    /**
     * "1" requests the missing list and "2" the wanted list; the tab and arrow handlers set it
     * before any request.
     */
    private var type: String = "1"
    private var token: String = ""
    /**
     * Paging values sent with every request; they are only ever set to "10" and "0".
     */
    private var limit: String = "10"
    private var offset: String = "0"
    /**
     * Ethnicity id sent to the API; it is cleared before a filtered request unless flagethen is
     * set.
     */
    private var entheticIndex: String = ""
    /**
     * Set when the ethnicity selector is opened and cleared by both reset methods, so a selected
     * ethnicity is sent only after that.
     */
    private var flagethen: Boolean = false
    lateinit var listEthnicitydatalist: ArrayList<Ethnicity>
    lateinit var loopEthnicityAdapter: LoopEthnicityAdapter
    /**
     * True while the filter panel filterPerson is visible; it decides whether apply sends a
     * request or just opens the panel.
     */
    private var layoutfilter: Boolean = false
    /**
     * Filters-applied flags for the missing (swipbool) and wanted (swipbool1) tabs. They decide
     * whether a swipe refresh resends filters and whether the labels say FILTERS ON.
     */
    private var swipbool: Boolean = false
    private var swipbool1: Boolean = false
    /**
     * True while the missing (showfilter) or wanted (showfilter1) filter bar is expanded; the
     * arrow icons follow these flags.
     */
    private var showfilter: Boolean = false
    private var showfilter1: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_missing_wanted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parses the stored user JSON just to read the auth token that every request sends.
        var userInfoBean: UserInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfoBean.data.userDetails.authToken
        // Order matters: inItView creates the ethnicity list that getCrimeListData fills and
        // registers the click listeners. Without those listeners the callOnClick below would not
        // reach onClick.
        inItView()
        getCrimeListData()
        seekbar_age()
        // Runs the missing-tab branch of onClick, which resets the filters and requests the
        // unfiltered missing list. The check below then sends another request with the same empty
        // filters.
        view.findViewById<LinearLayout>(R.id.ll_missing_color).callOnClick()
        ll_missing_bool = true

        if (Utility.checkInternetConnection(mActivity!!))
            MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
                token!!,
                limit!!,
                offset!!, "", "", "", "", type
            )
    }

    override fun onResume() {
        super.onResume()
        // Resets shared flags in TabActivity and Utility whenever the fragment returns to the
        // foreground.
        TabActivity.click = 0
        Utility.flaglist = true
        // Rebinds the row whose position the adapter last reported through its ListPosition
        // callback. For example, if the user opened row 4 and came back, that row is redrawn.
        missingWantedAdapter.notifyItemChanged(position)
    }

    //MISSING WANTED LISTING API
    private fun missingwantedApi() {
        // Sends the current filter values for the active type. It is skipped silently when there
        // is no connection.
        if (Utility.checkInternetConnection(mActivity!!))
            MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
                token!!,
                limit!!,
                offset!!, gender!!, ageleft!!, ageright!!, entheticIndex!!, type
            )
    }

    //INITIALIZE FIELDS
    private fun inItView() {
        // Disables the filter panel at startup. It is shown or hidden later through visibility,
        // not through this flag.
        filterPerson.isEnabled = false
        filterPerson.isClickable = false
        listEthnicitydatalist = ArrayList()
        loop_enthetic.visibility = View.GONE
        list = ArrayList()
        setOnClicks(
            rlFiltermissing,
            rlFilterwanted,
            btn_clear,
            btn_applyfilter,
            tv_male,
            tv_female,
            iv_entheticleft,
            ll_missing_color,
            ll_wanted_color,
            iv_entheticright,
            rl_arrowmis,
            rl_arrowwant,
            filterPerson,
            rl_select_ethn
        )
        setAdapter()
        swipToRefresh.setColorSchemeResources(R.color.colorAccent)
        // The spinner is cleared at once, and loading is shown by the presenter's loader instead.
        swipToRefresh.setOnRefreshListener {
            swipToRefresh.isRefreshing = false
            limit = "10"
            offset = "0"
            // A refresh keeps filters only on a tab whose filters were applied. For example, after
            // apply on the wanted tab (type "2", swipbool1 true), a refresh resends gender, ages
            // and ethnicity; otherwise it sends empty filters.
            if ((type == "1" && swipbool) || (type == "2" && swipbool1)) {
                missingwantedApi()
            } else {
                MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
                    token!!,
                    limit!!,
                    offset!!, "", "", "", "", type
                )
            }
        }
    }

    //LOAD ETHNICITY LIST FROM STORED CRIME LIST DATA
    private fun getCrimeListData() {
        val crimeListData =
            Gson().fromJson(dataManager.getCrimeList(), CrimeCategoryListModel::class.java)
        // Replaces the existing list, and the !! throws if the stored crime list has no
        // ethnicityList.
        listEthnicitydatalist.clear()
        listEthnicitydatalist.addAll(crimeListData.data.ethnicityList!!)
        // Builds 1-based labels for the loop adapter; three ethnicities give [1, 2, 3].
        var ethniticlist: ArrayList<Int> = ArrayList()
        for (i in 0..(listEthnicitydatalist.size - 1)) {
            ethniticlist.add(i, i + 1)
        }
        loopEthnicityAdapter = LoopEthnicityAdapter(mActivity as Context,
            ethniticlist, true, listEthnicitydatalist,"1")
        loop_enthetic.setAdapter(loopEthnicityAdapter)
        // Defaults the selected ethnicity to the first entry, so the stored list must contain at
        // least one.
        entheticIndex = listEthnicitydatalist.get(0).id

    }

    /**
     * Last row position reported by the adapter, used by onResume.
     */
    private var position: Int = 0
    //MISSING WANTED LISTING RV ADAPTER
    private fun setAdapter() {
        val linearLayoutManager = LinearLayoutManager(mActivity)
        recyclerView.setLayoutManager(linearLayoutManager)
        missingWantedAdapter = MissingWantedAdapter(mActivity!!, list,
            object : MissingWantedAdapter.ListPosition {
                override fun pos(pos: Int) {
                    // Qualified so it writes the fragment's field and not a member of the
                    // anonymous callback.
                    this@MissingWantedFragment.position = pos
                }

            })
        recyclerView.setAdapter(missingWantedAdapter)
    }

    //HANDLE CLICK LISTENERS
    override fun onClick(v: View) {
        val downarrow = R.drawable.downarrow
        val uparrow = R.drawable.uparrow


        when (v.id) {
            //IF USER CLICK ON TICK BUTTON THAN FILTER DATA APPEAR AS PER API
            R.id.btn_applyfilter -> {

                // Both tab flags are set, so the labels show FILTERS ON and refreshes keep the
                // filters, whichever tab is active.
                swipbool = true
                swipbool1 = true

                // flagethen is true only after the user opened the ethnicity selector and is
                // cleared on a tab switch or Clear, so otherwise no ethnicity filter is sent.
                if (flagethen) {

                    // Subtracts one from the loop view's current item to index the ethnicity list;
                    // current item 3 picks entry 2.
                    entheticIndex =
                        listEthnicitydatalist.get(loop_enthetic.getCurrentItem() - 1).id

                } else {
                    entheticIndex = ""

                }
                // When the panel is open, apply closes it and sends the filtered request. When it
                // is closed, the tap only opens it and nothing is sent.
                if (layoutfilter) {
                    layoutfilter = false
                    missingwantedApi()
                    filterPerson.visibility = View.GONE
                } else {
                    layoutfilter = true
                    filterPerson.visibility = View.VISIBLE
                }

            }
            //IF USER CLICK ON CLEAR BUTTON THAN RESET ALL THE FILTER AND CALL LISTING API AGAIN
            R.id.btn_clear -> {

                // Clearing the flags makes the labels and any later refresh use the unfiltered
                // state; resetFilter then sends the unfiltered request.
                swipbool = false
                swipbool1 = false
                resetFilter()
                // Toggles the panel in the same way as apply, but the request has already been
                // sent by resetFilter.
                if (layoutfilter) {
                    layoutfilter = false
                    filterPerson.visibility = View.GONE
                } else {
                    layoutfilter = true
                    filterPerson.visibility = View.VISIBLE
                }
            }
            //IF USER CLICK ON MALE BUTTON THAN SELECT GENDER MALE
            R.id.tv_male -> {
                // Only the gender value and the button styles change; nothing is sent until apply.
                gender = "1"
                tv_male.setBackground(
                    ContextCompat.getDrawable(
                        mActivity as Context,
                        R.drawable.sharp_black_background
                    )
                )
                tv_female.setBackground(
                    ContextCompat.getDrawable(
                        mActivity as Context,
                        R.drawable.wt4_background
                    )
                )
                tv_male.setTextColor(resources.getColor(R.color.colorWhite))
                tv_female.setTextColor(resources.getColor(R.color.colorBlack))
            }
            //IF USER CLICK ON FEMALE BUTTON THAN SELECT GENDER FEMALE
            R.id.tv_female -> {
                gender = "2"
                tv_male.setBackground(
                    ContextCompat.getDrawable(
                        mActivity as Context,
                        R.drawable.wt4_background
                    )
                )
                tv_female.setBackground(
                    ContextCompat.getDrawable(
                        mActivity as Context,
                        R.drawable.sharp_black_background
                    )
                )
                tv_male.setTextColor(resources.getColor(R.color.colorBlack))
                tv_female.setTextColor(resources.getColor(R.color.colorWhite))
            }
            //IF USER CLICK ON LEFT ARROW THAN ONE ITEM LOOP BACK
            R.id.iv_entheticleft -> {
                // Moves back one item but never below 0. At item 0 the current item is simply set
                // again.
                var i = loop_enthetic.getCurrentItem()
                if (i > 0) {
                    --i
                    loop_enthetic.setCurrentItem(i)
                } else if (i == 0) {
                    i = loop_enthetic.getCurrentItem()
                    loop_enthetic.setCurrentItem(i)
                }
            }
            //IF USER CLICK ON RIGHT ARROW THAN ONE ITEM LOOP NEXT
            R.id.iv_entheticright -> {
                // Advances without an upper bound check; what happens past the last item depends
                // on the loop view.
                val i = loop_enthetic.getCurrentItem() + 1
                loop_enthetic.setCurrentItem(i)
            }
            //MISSING FILTER BAR CLICK EVENT
            //HIDE NOT FOUND TEXT AND SHOW OR HIDE THE FILTER PANEL
            R.id.rlFiltermissing -> {
                // Both filter bars hide the not-found text and toggle the same panel; they differ
                // only in which bar is visible.
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE

                if (layoutfilter) {
                    layoutfilter = false

                    filterPerson.visibility = View.GONE
                } else {
                    layoutfilter = true
                    filterPerson.visibility = View.VISIBLE
                }
            }
            //WANTED FILTER BAR CLICK EVENT
            //HIDE NOT FOUND TEXT AND SHOW OR HIDE THE FILTER PANEL
            R.id.rlFilterwanted -> {
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE

                if (layoutfilter) {
                    layoutfilter = false
                    filterPerson.visibility = View.GONE
                } else {
                    layoutfilter = true
                    filterPerson.visibility = View.VISIBLE
                }
            }
            //MISSING ARROW CLICK EVENT,
            //IF MISSING TAB IS NOT SELECTED IT IS SELECTED FIRST
            //IF USER CLICK ON ARROW THE MISSING FILTER BAR IS SHOWN OR HIDDEN
            R.id.rl_arrowmis -> {
                // Coming from the wanted tab, the click resets everything and loads the missing
                // list. It also sets showfilter to false, so this same tap then expands the
                // missing bar with the down arrow.
                if (!ll_missing_bool) {
                    requireView().findViewById<LinearLayout>(R.id.ll_missing_color).callOnClick()
                }
                type = "1"
                // Only one bar and no panel are shown after an arrow tap, so the wanted bar and
                // the panel are closed here.
                rlFilterwanted.visibility = View.GONE
                filterPerson.visibility = View.GONE
                layoutfilter = false
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE

                if (showfilter) {
                    showfilter = false
                    rlFiltermissing.visibility = View.GONE
                    Glide.with(mActivity!!).load(uparrow).into(iv_missing)
                } else {
                    showfilter = true
                    rlFiltermissing.visibility = View.VISIBLE
                    Glide.with(mActivity!!).load(downarrow).into(iv_missing)
                }

            }
            //WANTED ARROW CLICK EVENT,
            //IF WANTED TAB IS NOT SELECTED IT IS SELECTED FIRST
            //IF USER CLICK ON ARROW THE WANTED FILTER BAR IS SHOWN OR HIDDEN
            R.id.rl_arrowwant -> {
                // Same as the missing arrow, mirrored: it may switch to the wanted tab, then
                // toggles the wanted bar with showfilter1.
                if (!ll_wanted_bool) {
                    requireView().findViewById<LinearLayout>(R.id.ll_wanted_color).callOnClick()
                }
                type = "2"
                // Forces the missing arrow icon back to up, since the missing bar is hidden below.
                Glide.with(mActivity!!).load(uparrow).into(iv_missing)
                rlFiltermissing.visibility = View.GONE
                filterPerson.visibility = View.GONE
                layoutfilter = false
                requireView().findViewById<TextView>(R.id.notFound).visibility = View.GONE

                if (showfilter1) {
                    showfilter1 = false
                    rlFilterwanted.visibility = View.GONE
                    Glide.with(mActivity!!).load(uparrow).into(iv_wanted)
                } else {
                    showfilter1 = true
                    rlFilterwanted.visibility = View.VISIBLE
                    Glide.with(mActivity!!).load(downarrow).into(iv_wanted)

                }
            }
            // IF USER CLICK ON WANTED TAB FROM TOP MENU
            R.id.ll_wanted_color -> {

                // RESET FILTERS AND LOAD THE WANTED LIST
                wantmisresetFilter()

                // Only the wanted flag is cleared here; the missing flag is cleared when the
                // missing tab is selected.
                swipbool1 = false
                Glide.with(mActivity!!).load(uparrow).into(iv_missing)
                ll_wanted_bool = true
                ll_missing_bool = false
                layoutfilter = false
                rlFiltermissing.visibility = View.GONE
                filterPerson.visibility = View.GONE
                rlFilterwanted.visibility = View.GONE
                filterPerson.visibility = View.GONE
                showfilter = false
                showfilter1 = false
                // The selected tab is drawn in colorGray18 and the other in colorGray19.
                ll_missing_color.setBackgroundColor(
                    resources.getColor(R.color.colorGray19)
                )
                ll_wanted_color.setBackgroundColor(
                    resources.getColor(R.color.colorGray18)
                )
                type = "2"

                // The type is passed as a literal and the filters as empty strings, so a tab
                // switch always shows the unfiltered list.
                MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
                    token!!,
                    limit!!,
                    offset!!, "", "", "", "", "2"
                )
            }
            //IF USER CLICK ON MISSING TAB FROM TOP MENU
            R.id.ll_missing_color -> {

                // RESET FILTERS AND LOAD THE MISSING LIST

                wantmisresetFilter()
                // Mirror of the wanted tab branch: it clears the missing flag, marks this tab
                // selected and loads type "1" without filters.
                swipbool = false
                Glide.with(mActivity!!).load(uparrow).into(iv_wanted)
                ll_missing_bool = true
                ll_wanted_bool = false
                layoutfilter = false
                rlFiltermissing.visibility = View.GONE
                filterPerson.visibility = View.GONE
                rlFilterwanted.visibility = View.GONE
                filterPerson.visibility = View.GONE
                ll_missing_color.setBackgroundColor(
                    resources.getColor(R.color.colorGray18)
                )
                ll_wanted_color.setBackgroundColor(
                    resources.getColor(R.color.colorGray19)
                )
                showfilter = false
                showfilter1 = false
                type = "1"
                MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
                    token!!,
                    limit!!,
                    offset!!, "", "", "", "", "1"
                )
            }
            // SELECT CLICK SELECT ETHENTICITY AND SCROLLING FOR ETHENTICITY
            R.id.rl_select_ethn -> {
                // From now on apply sends the ethnicity shown in the loop view instead of an empty
                // value.
                flagethen = true
                rl_select_ethn.visibility = View.GONE
                loop_enthetic.visibility = View.VISIBLE

                // Rebuilds the loop adapter with the same 1-based labels as getCrimeListData, but
                // passes mContext and "" as the last argument.
                var ethniticlist: ArrayList<Int> = ArrayList()
                for (i in 0..(listEthnicitydatalist.size - 1))
                    ethniticlist.add(i, i + 1)
                loopEthnicityAdapter = LoopEthnicityAdapter(mContext as Context,
                    ethniticlist, true, listEthnicitydatalist,"")
                loop_enthetic.setAdapter(loopEthnicityAdapter)

                // Resets the selection to the first ethnicity each time the selector is opened.
                entheticIndex = listEthnicitydatalist.get(0).id
                entheticIndex = listEthnicitydatalist.get(0).id

            }
        }
    }

    // RESET ALL ROUND CIRCLE OF FILTER WHERE NEED TO APPLY
    private fun resetFilter() {
        // Clears the gender and ethnicity selections and restores the seek bar and ethnicity list,
        // then sends an unfiltered request for the current type.
        flagethen = false
        showfilter = false
        showfilter1 = false

        rl_select_ethn.visibility = View.VISIBLE
        loop_enthetic.visibility = View.GONE
        gender = ""
        tv_female.setBackground(
            ContextCompat.getDrawable(
                mActivity as Context,
                R.drawable.wt4_background
            )
        )
        tv_female.setTextColor(resources.getColor(R.color.colorBlack))
        tv_male.setBackground(
            ContextCompat.getDrawable(
                mActivity as Context,
                R.drawable.wt4_background
            )
        )
        tv_male.setTextColor(resources.getColor(R.color.colorBlack))
        seekbar_age()
        getCrimeListData()
        MisssingWantedPresenter(mActivity!!, this).missingWantedApi(
            token!!,
            limit!!,
            offset!!, "", "", "", "", type
        )
        // The labels show zero reports until onSuccessMisssingWantedData writes the real count.
        requireView().findViewById<TextView>(R.id.tv_misreport).setText(
            "FILTERS OFF - 0 REPORT"
        )
        requireView().findViewById<TextView>(R.id.tv_wantreport).setText(
            "FILTERS OFF - 0 REPORT"
        )
    }

    // RESET ALL ROUND CIRCLE OF FILTER WHERE NEED TO APPLY AND ALL FILTER
    private fun wantmisresetFilter() {
        // Does the same reset as resetFilter but sends no request, because the tab branches that
        // call it send their own.
        flagethen = false
        showfilter = false
        showfilter1 = false

        rl_select_ethn.visibility = View.VISIBLE
        loop_enthetic.visibility = View.GONE
        gender = ""
        tv_female.setBackground(
            ContextCompat.getDrawable(
                mActivity as Context,
                R.drawable.wt4_background
            )
        )
        tv_female.setTextColor(resources.getColor(R.color.colorBlack))
        tv_male.setBackground(
            ContextCompat.getDrawable(
                mActivity as Context,
                R.drawable.wt4_background
            )
        )
        tv_male.setTextColor(resources.getColor(R.color.colorBlack))
        seekbar_age()
        getCrimeListData()

        requireView().findViewById<TextView>(R.id.tv_misreport).setText(
            "FILTERS OFF - 0 REPORT"
        )
        requireView().findViewById<TextView>(R.id.tv_wantreport).setText(
            "FILTERS OFF - 0 REPORT"
        )
    }

    // REGISTER THIS FRAGMENT AS CLICK LISTENER OF ALL GIVEN VIEWS
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            // Routes every registered view to onClick, which dispatches on the view id.
            view.setOnClickListener(this)
        }
    }

    //INITIALIZE SEEKBAR CONTROL AND HANDLE EVENT
    private fun seekbar_age() {
        // The variable named left holds 99 and drives the right thumb, while right holds 0 and
        // drives the left thumb, so the range starts at 0 to 99.
        val left = "99".toFloat()
        val right = "0".toFloat()
        seekbar_age.getLeftSeekBar().setIndicatorText(right.toString())
        seekbar_age.getRightSeekBar().setIndicatorText(left.toString())
        seekbar_age.setValue(right, left)
        // The listener is set again on each call, so it replaces the previous one each time the
        // filters are reset.
        seekbar_age.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Truncates the float thumb values and shows them in the labels; a left value of
                // 34.7 becomes "34".
                ageleft = leftValue.toInt().toString()
                requireView().findViewById<TextView>(R.id.tv_age_range1).setText(ageleft)
                ageright = rightValue.toInt().toString()
                requireView().findViewById<TextView>(R.id.tv_age_range2).setText(ageright)
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }
        })
    }

    //RESULT OF MISSING WANTED API
    override fun onSuccessMisssingWantedData(response: String) {
        // getString throws if status or message is missing. Any status other than "success" leaves
        // the list and labels unchanged.
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status == "success") {
            // Every JSON null becomes an empty string before Gson parses it, so string fields
            // arrive as "" instead of null.
            var response = Utility.replaceJsonNulls(response)
            val responseb = Gson().fromJson(
                response,
                MissingWantedModelData::class.java
            )
            // Throws if reports is absent, even when the status is success.
            list = responseb.data.reports!!

            //IF DATA IS NOT FOUND THAN SHOW NOTFOUND TV
            if (!responseb.data.dataFound!!) {
                notFound.visibility = View.VISIBLE
            } else {
                notFound.visibility = View.GONE
            }
            // Both labels are set from the same response, whichever tab made the request. For
            // example, totalReports 5 with swipbool true gives "FILTERS ON - 5 REPORTS".
            if (swipbool) {
                // 0 and 1 use the singular word REPORT; any other count uses REPORTS.
                if (responseb.data.totalReports == 1 || responseb.data.totalReports == 0) {
                    tv_misreport.setText(
                        "FILTERS ON - " + responseb.data.totalReports + " REPORT"
                    )

                } else {
                    tv_misreport.setText(
                        "FILTERS ON - " + responseb.data.totalReports + " REPORTS"
                    )
                }
            } else {
                if (responseb.data.totalReports == 1 || responseb.data.totalReports == 0) {
                    tv_misreport.setText(
                        "FILTERS OFF - " + responseb.data.totalReports + " REPORT"
                    )

                } else {
                    tv_misreport.setText(
                        "FILTERS OFF - " + responseb.data.totalReports + " REPORTS"
                    )
                }
            }
            if (swipbool1) {
                if (responseb.data.totalReports == 1 || responseb.data.totalReports == 0) {
                    tv_wantreport.setText(
                        "FILTERS ON - " + responseb.data.totalReports + " REPORT"
                    )

                } else {
                    tv_wantreport.setText(
                        "FILTERS ON - " + responseb.data.totalReports + " REPORTS"
                    )
                }
            } else {
                if (responseb.data.totalReports == 1 || responseb.data.totalReports == 0) {
                    tv_wantreport.setText(
                        "FILTERS OFF - " + responseb.data.totalReports + " REPORT"
                    )

                } else {
                    tv_wantreport.setText(
                        "FILTERS OFF - " + responseb.data.totalReports + " REPORTS"
                    )
                }
            }
            // Rebuilds the adapter so the RecyclerView shows the list that was just replaced.
            setAdapter()
        }
    }

    /**
     * Presenter hooks that show or hide the activity's loader; they do nothing when mActivity is
     * null.
     */
    override fun showLoader1() {
        (mActivity)?.showLoader()
    }

    override fun hideLoader1() {
        (mActivity)?.hideLoader()
    }

    override fun onApiErrorResponse(Errorresponse: String) {
        // These two messages are matched exactly and log the user out with code "1" or "2". Any
        // other message is shown as a short toast.
        if ("User is inactive".equals(Errorresponse)) {
            dataManager.logout(mActivity!!,"1")
        } else if ("Your token has been expired".equals(Errorresponse)) {
            dataManager.logout(mActivity!!,"2")
        } else {
            Toast.makeText(
                mActivity as Context,
                Errorresponse,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
