/*
 * Lets the user pick crime subcategories as a map filter and returns the chosen ones to the
 * calling screen. Start-up reads any preselected subcategories and status from the intent, takes
 * the auth token from stored user info and asks CrimeListPresenter for the category list.
 * onSuccessGetList parses that list, drops a trailing "ANONYMOUS TIP-OFF" category and hands the
 * list plus the preselection to CategoryFilterListAdapter. Select-all and select-none flip flags
 * on that same list in place and refresh the adapter. Done gathers every checked subcategory and
 * returns them with a status string through setResult.
 */
package com.milalio.activitymodule.mapFilter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.mapFilter.adapter.CategoryFilterListAdapter
import com.milalio.activitymodule.mapFilter.adapter.CrimeListAdapter
import com.milalio.activitymodule.mapFilter.presenter.CrimeListPresenter
import com.milalio.activitymodule.submitCrimeReport.model.Category
import com.milalio.activitymodule.submitCrimeReport.model.CrimeCategoryListModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.activitymodule.submitCrimeReport.model.SubCategory
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import org.json.JSONObject

class CategoryListFilterActivity : BaseActivity(), CrimeListAdapter.IsCheckClickListner, ApiCallBackInterFace.GetCrimeList,
    CategoryFilterListAdapter.IsCheckClickListner, CategoryFilterListAdapter.ParentListner, View.OnClickListener {
    lateinit var reportsAdapter: CategoryFilterListAdapter
    lateinit var list: ArrayList<Category>
    lateinit var listEthnicity: ArrayList<Ethnicity>
    lateinit var vehicle_list: ArrayList<Vehicle>
    lateinit var item: Category
    /**
     * Subcategories chosen earlier and passed in by the caller. It is empty when none were passed,
     * and it decides whether the loaded list starts fully selected.
     */
    private lateinit var tempSeletcedCategouryList: ArrayList<SubCategory>
    /**
     * Filled only when Done is pressed, with every subcategory whose flag is set.
     */
    private lateinit var tempList: ArrayList<SubCategory>
    private lateinit var selectAllList: ArrayList<SubCategory>
    private var whenClickonListItem: Boolean = false
    /**
     * Set to "AllSelected" or "" by the buttons, and passed to the adapter when it is built.
     */
    private var seletcedStatus = "adada"
    private var whenComeFromFilter = ""
    private var token: String? = null
    private var listSize: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.categoryfilter_list)
        inItView()
    }

    private fun inItView() {

        // When a preselection is present, the incoming status is stored but not copied into
        // seletcedStatus. Only the else branch turns "AllSelected" into the starting status.
        if (intent.hasExtra("seclectedCategoury")) {
            if (intent.getSerializableExtra("seclectedCategoury") != null) {
                val mPlayList: ArrayList<SubCategory> =
                    intent.getSerializableExtra("seclectedCategoury") as ArrayList<SubCategory>
                tempSeletcedCategouryList = mPlayList
            }
            if (intent.getStringExtra("seletcedStatus") != null) {
                whenComeFromFilter = intent.getStringExtra("seletcedStatus").toString()
            }
        } else {
            tempSeletcedCategouryList =
                ArrayList<SubCategory>()
            if (intent.getStringExtra("seletcedStatus") != null) {
                whenComeFromFilter = intent.getStringExtra("seletcedStatus").toString()
                if (whenComeFromFilter.equals("AllSelected")) {
                    seletcedStatus = "AllSelected"
                }
            }
        }
        tempList = ArrayList()
        selectAllList = ArrayList()
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_done).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_all_selected).setOnClickListener(this)
        findViewById<TextView>(R.id.selectAll).setOnClickListener(this)
        findViewById<TextView>(R.id.selectNon).setOnClickListener(this)
        // The stored user info is JSON, and the token read from it is required: apiCall is given
        // token!!.
        val userBean: UserInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userBean.getData().getUserDetails().getAuthToken()
        list = ArrayList()
        apiCall(token!!)
    }

    override fun isChecked(position: Int) {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_done -> {
                // The list is empty until the server responds, so Done before loading collects
                // nothing and shows the toast.
                for (i in 0..list.size - 1) {
                    if (list.get(i).subCategory.size != 0) {
                        for (j in 0..list.get(i).subCategory.size - 1) {
                            if (list.get(i).subCategory.get(j)!!.isSubCategourySelcet) {
                                tempList!!.add(list.get(i).subCategory.get(j)!!) //keep server selected Item in temp list
                            }
                        }
                    }
                }
                if (tempList!!.size != 0) {
                    // Status becomes "AllSelected" only when every subcategory is checked;
                    // any other non-zero count sends an empty status.
                    if (list.sumOf { it.subCategory.size } == tempList!!.size) {
                        // Example: categories with 2, 3 and 0 subcategories give a sum of 5. With
                        // 5 checked the status is "AllSelected"; with 4 checked it is "".
                        seletcedStatus = "AllSelected"
                    } else {
                        seletcedStatus = ""
                    }
                    val returnIntent = Intent()
                    // The caller reads these two keys: the checked subcategories and the status.
                    returnIntent.putExtra("CrimecaterguryList", tempList!!)
                    returnIntent.putExtra("seletcedStatus", seletcedStatus)
                    setResult(RESULT_OK, returnIntent)
                    finish()
                } else {
                    // With nothing checked the screen stays open and nothing is returned.
                    Utility.showToast(this, "You need to select at least one filter option")
                }
            }
            R.id.selectAll -> {
                seletcedStatus = "AllSelected"
                // The parent flag is set only for categories that have at least one subcategory.
                // Empty categories keep their current flag.
                for (i in 0..list.size - 1) {
                    if (list.get(i).subCategory.size != 0) {
                        for (j in 0..list.get(i).subCategory.size - 1) {
                            list.get(i).subCategory.get(j).isSubCategourySelcet = true
                            list.get(i).isCategourySelcet = true
                        }
                    }
                }
                // reportsAdapter is assigned only in setAdapter, so this refresh relies on the
                // list having loaded.
                reportsAdapter!!.notifyDataSetChanged()
            }
            R.id.selectNon -> {
                seletcedStatus = ""
                for (i in 0..list.size - 1) {
                    if (list.get(i).subCategory.size != 0) {
                        for (j in 0..list.get(i).subCategory.size - 1) {
                            list.get(i).subCategory.get(j).isSubCategourySelcet = false
                            list.get(i).isCategourySelcet = false
                        }
                    }
                }
                reportsAdapter!!.notifyDataSetChanged()
            }
            R.id.back -> onBackPressed()
        }
    }


    /**
     * A new adapter is built on each successful load. It gets the current status, the shared list
     * and the incoming preselection.
     */
    private fun setAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.crimeList).layoutManager = linearLayoutManager
        reportsAdapter =
            CategoryFilterListAdapter(
                this,
                seletcedStatus, list, this, this, tempSeletcedCategouryList
            )
        findViewById<RecyclerView>(R.id.crimeList).adapter = reportsAdapter
    }

    fun apiCall(token: String) {
        // When offline, only the alert is shown and no request is made.
        if (Utility.checkInternetConnection(this)) {
            val presenter = CrimeListPresenter(this, this)
            presenter.statusUpdateApi(token)

        } else {
            Utility.showInetnetAlert(this)
        }
    }

    override fun onSuccessGetList(response: String) {
        val jsonResponse = JSONObject(response)
        val status = jsonResponse.getString("status")
        val errmsg = jsonResponse.getString("message")
        // Every JSON null value becomes an empty string, so Gson reads "" where null was.
        // Status and message come from the unchanged response.
        val res = Utility.replaceJsonNulls(response)
        if (status.equals("success")) {
            findViewById<TextView>(R.id.btn_done).visibility = View.VISIBLE
            jsonResponse.getString("data")
            val model: CrimeCategoryListModel =
                Gson().fromJson(res, CrimeCategoryListModel::class.java)
            list = model.data.categories
            // Only the last entry is checked by name. An entry with that name at any other
            // position stays in the list.
            if (list.get(list.size - 1).categoryName.equals("ANONYMOUS TIP-OFF")) {
                list.removeAt(list.size - 1)
            }
            if (tempSeletcedCategouryList.size == 0) { // Nothing preselected: select everything
                for (i in 0..list.size - 1) {
                    if (list.get(i).subCategory.size != 0) {
                        for (j in 0..list.get(i).subCategory.size - 1) {
                            list.get(i).subCategory.get(j).isSubCategourySelcet = true
                            list.get(i).isCategourySelcet = true
                        }
                    }
                }
            }
            // Kept after the anonymous entry is removed, so it counts only the categories shown.
            listSize = list.size
            listEthnicity = (model.data.ethnicityList)
            vehicle_list = (model.data.vehicleList)
            setAdapter()
        }

    }

    /**
     * Marks a subcategory selected when its categoryId equals that of any preselected subcategory.
     * Flags are only ever set to true here, never cleared. With nothing preselected it returns at
     * once.
     */
    private fun updateApiForGroupRole(seletcedCategouryList: ArrayList<Category>) {
        if (tempSeletcedCategouryList.size == 0) {
            return
        } else {
            for (parent in seletcedCategouryList) {
                var rag2 = parent.subCategory.size
                for (child in 0..rag2 - 1) {
                    for (selected in tempSeletcedCategouryList) {
                        if (selected.categoryId.equals(parent.subCategory.get(child).categoryId)) {
                            parent.subCategory.get(child).isSubCategourySelcet = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Both loader callbacks delegate to the BaseActivity loader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onApiErrorResponse(Errorresponse: String) {
        // Hiding Done means nothing can be returned until a later success shows it again.
        findViewById<TextView>(R.id.btn_done).visibility = View.GONE
        Toast.makeText(this, "" + Errorresponse, Toast.LENGTH_SHORT).show()
    }

    /**
     * A change to a parent's selection redraws the whole list rather than one row.
     */
    override fun parentCategouryListData(itemData: SubCategory) {
        reportsAdapter!!.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
