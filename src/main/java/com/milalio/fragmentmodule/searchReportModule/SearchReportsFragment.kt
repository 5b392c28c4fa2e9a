/*
 * Runs a search screen in which a text box supplies the term and a panel of category checkboxes
 * sets eight boolean filter fields. searchDataFilterApi sends the term, the flags, the token,
 * limit and offset to SearchModaluePresenter, which answers through the SearchFilterModaule
 * callbacks. In those callbacks, onSuccessOfsearchData parses the JSON and rebuilds the result
 * adapter. inItView needs the inflated view and the stored user info, so it runs from
 * onViewCreated and must finish before any search. Searches start from the keyboard search action,
 * the search icon, the filter OK button, pull to refresh or scrolling to the bottom.
 */
package com.milalio.fragmentmodule.searchReportModule

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milalio.R
import com.milalio.activity.SearchFilterModal
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseFragment
import com.milalio.data.model.UserInfoBean
import com.milalio.fragmentmodule.searchReportModule.adapter.FilterListAdapter
import com.milalio.fragmentmodule.searchReportModule.adapter.SearchFilterAdapter
import com.milalio.fragmentmodule.searchReportModule.model.FilterModel
import com.milalio.fragmentmodule.searchReportModule.presenter.SearchModaluePresenter
import com.milalio.helper.CustomManageDialog
import com.milalio.helper.Utility
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_search.*

import org.json.JSONObject

class SearchReportsFragment: BaseFragment(), View.OnClickListener, FilterListAdapter.FilterClickListner, ApiCallBackInterFace.SearchFilterModaule {
    lateinit var filterModalList: ArrayList<FilterModel>
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Filled in inItView from the stored user info and sent with every request; both stay empty
     * until inItView has run.
     */
    private var token = ""
    private var user_Id=""
    lateinit var reportsAdapterFilter: FilterListAdapter
    /**
     * One flag per category sent to the presenter. All start true to match the rows that
     * setAdapterFilter adds already checked. hashtags has no row, so only forAllSelect and
     * forAllDeSelect change it.
     */
    private var creim_spotter = true
    private var suspicious_activity = true
    private var people_and_profiles = true
    private var hashtags = true
    private var your_report = true
    private var bookmark_report = true
    private var missing_persion = true
    private var wanted_persion = true
    lateinit var searchFilterAdapter: SearchFilterAdapter
    lateinit var searchList: ArrayList<SearchFilterModal.Data.Report>
    /**
     * Tracks whether the filter panel is shown; each tap on filterImg flips it along with the
     * panel's visibility.
     */
    private var isShowList = false
    private var nextdataLink = false
    /**
     * Starts as a single space, which trim() reduces to empty, so the scroll, OK-button and icon
     * checks all refuse to search until text is typed.
     */
    private var search_item = " "
    /**
     * limit grows by 10 at each bottom-of-scroll event, while offset is not changed here. A
     * load-more therefore asks for the first 20, then 30 results, and the success handler replaces
     * the whole list with them.
     */
    private var offset = 0
    private  var limit = 10

    /**
     * Only inflates the layout; the views are looked up later, once onViewCreated calls inItView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search,container,false)
    }

    private fun inItView(){
        // Expects dataManager.userInfo to hold JSON in the UserInfoBean shape; the token and user
        // id are read from its user details.
        val profileGson = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = profileGson.getData().getUserDetails().getAuthToken()
        user_Id = profileGson.getData().getUserDetails().getUserID()
        // Both lists must exist before setAdapterFilter fills filterModalList and before the
        // result adapter is built below, because they are lateinit.
        filterModalList = ArrayList()
        searchList = ArrayList()

        // Created before setAdapterFilter, which attaches it to the filter list.
        layoutManager = LinearLayoutManager(mActivity)
        setAdapterFilter()

        setOnClicks(filterImg,et_place_search,imgSearchIco,selectAll,selectNon,btn_searchFilters,rl_searchicon)

        //mScrollView lode more
        val mScrollView = requireView().findViewById<NestedScrollView>(R.id.mScrollView)
        // Load-more trigger based on the position of the scroll view's last child.
        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val childCount = mScrollView.getChildCount()
            val view = mScrollView.getChildAt(mScrollView.getChildCount() - 1)
            if (view != null) {
                // Zero means the last child's bottom lines up with the visible bottom. For
                // example, bottom 2000 with height 800 and scrollY 1200 gives 0, so limit goes
                // from 10 to 20 and the search repeats.
                val diff = view.bottom - (mScrollView.getHeight() + mScrollView.getScrollY())

                // if diff is zero, then the bottom has been reached
                if (search_item!!.trim().length != 0 && diff == 0) {
                    limit += 10
                    Log.v("limitlimit", "" + limit)
                    searchDataFilterApi(search_item)
                }
            }
        })

        //Search Edit text...........
        et_place_search.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, arg1: Int, arg2: Int,
                                           arg3: Int) {
            }

            // Only stores the term and updates the header; no request is sent from here. Non-blank
            // text is kept untrimmed, while blank text hides the results, shows the empty view and
            // clears the backing list.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().trim().length > 0) {
                    search_item = s.toString()
                    lnr_no_data_search.visibility = View.GONE
                    // The count shows 0 until a response sets the real total.
                    requireView().findViewById<TextView>(R.id.txt_count).text = "0"
                    requireView().findViewById<TextView>(R.id.result_for).text = "Result for"
                    requireView().findViewById<TextView>(R.id.txt_search_text).text = "\"$s\""

                } else {
                    search_item = ""
                    search_resultRlt.visibility = View.GONE
                    lnr_no_data_search.visibility = View.VISIBLE
                    searchList.clear()
                }
            }
        })

        // The box text decides whether to search, but the term sent is search_item as last set by
        // the watcher. Returning true consumes the action only for IME_ACTION_SEARCH.
        et_place_search.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Log.v("search_item", "" + search_item)
                if (et_place_search.getText().toString().trim().length > 0) {
                    searchDataFilterApi(search_item)
                } else {
                    Toast.makeText(
                        mActivity,
                        "Please enter what you want search",
                        Toast.LENGTH_LONG
                    ).show()
                }
                handled = true
            }
            handled
        }

        //swipToRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setOnRefreshListener {
            // Stops the refresh spinner at once rather than waiting for the response.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipToRefresh).setRefreshing(false)
            // The term is taken from the box before the check, so a refresh sends the typed text.
            // The box text also decides whether the refresh searches at all.
            search_item = et_place_search.getText().toString()
            if(et_place_search.getText().toString().trim().length > 0){
                requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.GONE
                searchDataFilterApi(search_item)
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.VISIBLE
            }
        }

        // Starts with the empty list; onSuccessOfsearchData replaces this adapter after every
        // successful search.
        searchFilterAdapter = SearchFilterAdapter(mContext!!,searchList, user_Id)
        requireView().findViewById<RecyclerView>(R.id.searchCrimeSpottrRv).adapter = searchFilterAdapter
    }

    //........GET  CRIME SPOTTER DATA ....
    fun searchDataFilterApi(searchItem: String) {
        // Without a connection only the alert is shown and no request is made. A new presenter is
        // built for each call, carrying the current flags, limit and offset.
        if (Utility.checkInternetConnection(mActivity!!)) {
            SearchModaluePresenter(activity!!,this@SearchReportsFragment).setFilterDataForSearch(
                token,
                creim_spotter,
                suspicious_activity,
                people_and_profiles,
                hashtags,
                your_report,
                bookmark_report,
                missing_persion,
                wanted_persion,
                searchItem, limit,offset
            )
        } else {
            Utility.showInetnetAlert(mActivity!!)
        }
    }

    //onclick
    private fun setOnClicks(vararg views: View) {
        // Every view passed in shares this fragment as listener, so onClick tells them apart by
        // id.
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inItView()
    }

    /**
     * Adds seven rows, all checked, with no HASHTAGS row. Each label must equal a string compared
     * in onOptionClick, or toggling that row changes no flag.
     */
    private fun setAdapterFilter(){
        filterModalList.add(FilterModel("CRIME REPORTS",true))
        filterModalList.add(FilterModel("SUSPICIOUS ACTIVITY",true))
        filterModalList.add(FilterModel("PEOPLE AND PROFILES",true))

        filterModalList.add(FilterModel("YOUR REPORTS",true))
        filterModalList.add(FilterModel("BOOKMAKED REPORTS",true))
        filterModalList.add(FilterModel("MISSING PERSONS",true))
        filterModalList.add(FilterModel("WANTED PERSONS",true))

        filterItemList.setLayoutManager(layoutManager)
        reportsAdapterFilter = FilterListAdapter(mContext!!, filterModalList,this@SearchReportsFragment)
        requireView().findViewById<RecyclerView>(R.id.filterItemList).adapter = reportsAdapterFilter
    }

    override fun onClick(v: View) {
        when (v.id) {
            // top bar view and button
            R.id.filterImg -> {
                // With no term entered, opening or closing the panel also wipes any results still
                // listed and shows the empty view.
                if(search_item.trim().length == 0){
                    searchList.clear()
                    searchFilterAdapter.notifyDataSetChanged()
                    requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.VISIBLE
                }
                Utility.hideKeyboardFrom(activity!!, filterImg)
                // Opening the panel also hides the empty view; closing it leaves the current views
                // as they are.
                if (isShowList) {
                    isShowList = false
                    requireView().findViewById<LinearLayout>(R.id.filterList).visibility = View.GONE
                } else {
                    isShowList = true
                    requireView().findViewById<LinearLayout>(R.id.filterList).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.GONE

                }
            }

            // All Select
            R.id.selectAll -> {
                forAllSelect()
            }
            // ALl Deselect
            R.id.selectNon -> {
                forAllDeSelect()
            }
            // ok button
            R.id.btn_searchFilters -> {
                // SHOW DATA.......
                if(search_item.trim().length == 0){
                    Utility.showToast(context!!, "Please enter what you want search")
                }else{
                    searchDataFilterApi(search_item)
                    requireView().findViewById<LinearLayout>(R.id.filterList).visibility = View.GONE
                }
            }
            R.id.imgSearchIco->{
                if(search_item.trim().length == 0 || search_item == " "){
                    Utility.showToast(context!!, "Please enter what you want search")
                }else{
                    searchDataFilterApi(search_item)
                }
            }
        }
    }

    /**
     * Updates the row models and redraws them, then sets all eight flags, including hashtags,
     * which has no row.
     */
    fun forAllSelect(){
        for (index in 0 until filterModalList.size) {
            filterModalList[index].isSelect=true
        }
        reportsAdapterFilter.notifyDataSetChanged()
        setAllCrimeStatusTrueOrFalse(true)
    }

    private fun setAllCrimeStatusTrueOrFalse(isTrueOrFalse: Boolean) {
        creim_spotter = isTrueOrFalse
        suspicious_activity = isTrueOrFalse
        people_and_profiles = isTrueOrFalse
        hashtags = isTrueOrFalse
        your_report = isTrueOrFalse
        bookmark_report = isTrueOrFalse
        missing_persion = isTrueOrFalse
        wanted_persion = isTrueOrFalse
    }

    fun forAllDeSelect(){
        for (index in 0 until filterModalList.size) {
            filterModalList[index].isSelect=false
        }
        reportsAdapterFilter.notifyDataSetChanged()
        setAllCrimeStatusTrueOrFalse(false)
    }

    /**
     * The list is cleared and the results area is shown before the status is checked. A status
     * other than "success" leaves both in that state. getString throws if "status" or "message" is
     * missing.
     */
    override fun onSuccessOfsearchData(response: String) {
        Log.v("searchRsponse", response)
        searchList.clear()
        requireView().findViewById<LinearLayout>(R.id.search_resultRlt).visibility = View.VISIBLE
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")

        val message = jsonObject.getString("message")
        if (status == "success") {
            // Every JSON null in the raw response is replaced by an empty JSON string before Gson
            // parses it, so model fields receive "" where the server sent null.
            val response = Utility.replaceJsonNulls(response)
            val modal = Gson().fromJson(response, SearchFilterModal::class.java)
            Log.v("message", "" + message)
            // A "No data found" message shows a dialog whose button reveals the empty view. The
            // count and list below are still taken from the parsed model.
            if (message == "No data found") {
                CustomManageDialog().ManageDialog(context!!,"No data found",
                    object : CustomManageDialog.DialogButtonClicklistener {
                        override fun getButtonClick(yes: String) {
                            requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.VISIBLE
                        }
                    }, false)
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnr_no_data_search).visibility = View.GONE
                lnr_searchFilter.visibility = View.VISIBLE
            }

            // searchList is reassigned to the parsed list, so the old adapter would still hold the
            // previous list; a new adapter is built and attached instead.
            nextdataLink = modal.data.paging.nextData
            searchList = modal.data.reports
            val count = modal.data.totalReports
            requireView().findViewById<TextView>(R.id.txt_count).text = count.toString()
            // Picks singular wording for 0 or 1 and plural otherwise, so a total of 5 reads
            // "Results for".
            if (count == 0 || count == 1) {
                requireView().findViewById<TextView>(R.id.result_for).text = "Result for"
            } else {
                requireView().findViewById<TextView>(R.id.result_for).text = "Results for"
            }
            searchFilterAdapter = SearchFilterAdapter(mContext!!,searchList, user_Id)
            requireView().findViewById<RecyclerView>(R.id.searchCrimeSpottrRv).adapter = searchFilterAdapter
        }
    }

    override fun showLoader1() {
        mActivity!!.showLoader()
    }

    override fun hideLoader1() {
        mActivity!!.hideLoader()
    }

    /**
     * Only these two exact messages trigger a logout, with codes "1" and "2"; any other error text
     * is ignored here.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        if ("User is inactive" == Errorresponse) {
            dataManager.logout(mActivity!!, "1")
        } else if ("Your token has been expired" == Errorresponse) {
            dataManager.logout(mActivity!!, "2")
        }
    }

    /**
     * Called when a row is toggled. It copies that row's isSelect into the matching flag by exact
     * label, and the new flags take effect at the next search.
     */
    override fun onOptionClick(filterData: FilterModel) {
        if ("CRIME REPORTS" == filterData.getCategoury()) {
            if (filterData.isSelect)
                creim_spotter = true
            else
                creim_spotter = false
        } else if ("SUSPICIOUS ACTIVITY" == filterData.getCategoury()) {
            if (filterData.isSelect)
                suspicious_activity = true
            else
                suspicious_activity = false
        } else if ("PEOPLE AND PROFILES" == filterData.getCategoury()) {
            if (filterData.isSelect)
                people_and_profiles = true
            else
                people_and_profiles = false
        } else if ("HASHTAGS" == filterData.getCategoury()) {
            if (filterData.isSelect)
                hashtags = true
            else
                hashtags = false
        }else if("YOUR REPORTS" == filterData.getCategoury()){
            if (filterData.isSelect)
                your_report = true
            else
                your_report = false
        } else if("BOOKMAKED REPORTS" == filterData.getCategoury()){
            if (filterData.isSelect)
                bookmark_report = true
            else
                bookmark_report = false
        }else if("MISSING PERSONS" == filterData.getCategoury()){
            if (filterData.isSelect)
                missing_persion = true
            else
                missing_persion = false
        }else if("WANTED PERSONS" == filterData.getCategoury()){
            if (filterData.isSelect)
                wanted_persion = true
            else
                wanted_persion = false
        }
    }
    override fun onResume() {
        super.onResume()
        // Sets the shared Utility.flaglist to true each time this screen resumes.
        Utility.flaglist = true
    }
}
