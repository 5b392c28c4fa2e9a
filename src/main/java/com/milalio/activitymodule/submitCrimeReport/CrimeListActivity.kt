/*
 * Lists crime categories from the server and hands the picked subcategory back to the calling
 * screen. onCreate takes the auth token from the stored user info JSON, and apiCall passes it to
 * CrimeListPresenter, which answers through onSuccessGetList, the loader callbacks and
 * onApiErrorResponse. A successful answer fills the category, ethnicity and vehicle fields and
 * builds the adapter. A tapped child row then comes back through positionOfChild, which packs the
 * matching category, the subcategory and both lists into an Intent and finishes with result code
 * 105.
 */
package com.milalio.activitymodule.submitCrimeReport

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.mapFilter.adapter.CrimeListAdapter
import com.milalio.activitymodule.mapFilter.presenter.CrimeListPresenter
import com.milalio.activitymodule.submitCrimeReport.adapter.SubmitCrimeListAdapter
import com.milalio.activitymodule.submitCrimeReport.model.Category
import com.milalio.activitymodule.submitCrimeReport.model.CrimeCategoryListModel
import com.milalio.activitymodule.submitCrimeReport.model.Ethnicity
import com.milalio.activitymodule.submitCrimeReport.model.Vehicle
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson

import org.json.JSONObject

class CrimeListActivity : BaseActivity(), CrimeListAdapter.IsCheckClickListner, ApiCallBackInterFace.GetCrimeList,
    SubmitCrimeListAdapter.IsCheckClickListner,SubmitCrimeListAdapter.ChildListner{

    /**
     * Stays null when no user info is stored.
     */
    private var token: String? = null
    lateinit var list: ArrayList<Category>
    lateinit var listEthnicity: ArrayList<Ethnicity>
    lateinit var vehicle_list: ArrayList<Vehicle>
    lateinit var item:Category
    lateinit var reportsAdapter: SubmitCrimeListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crime_list)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        if (dataManager.userInfo != null) {
            val userInfo =
                Gson().fromJson(
                    dataManager.userInfo,
                    UserInfoBean::class.java
                )
            token = userInfo.data.userDetails.authToken
        }

        // Gives list an empty value before the request; onSuccessGetList replaces it with the
        // server's categories.
        list = ArrayList()
        apiCall(token!!)

    }

    /**
     * Runs again on each successful load and creates a new SubmitCrimeListAdapter, with this
     * activity as both its check listener and its child listener.
     */
    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.crimeList).layoutManager = layoutManager
        reportsAdapter = SubmitCrimeListAdapter(
            this,
            list, this, this
        )
        findViewById<RecyclerView>(R.id.crimeList).adapter = reportsAdapter
    }

    override fun isChecked(position: Int) {

    }

    /**
     * Without a connection only the alert is shown and no presenter callback follows, so the list
     * fields keep their earlier values.
     */
    fun apiCall(token:String) {
        if (Utility.checkInternetConnection(this)) {
            CrimeListPresenter(this, this).statusUpdateApi(token)
        } else {
            Utility.showInetnetAlert(this)
        }
    }

    override fun onSuccessGetList(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        var responseData = response
        // Every JSON null value becomes an empty string before Gson parses it, so model
        // string fields come out as "" instead of null. Status and message above are read from the
        // unchanged text.
        responseData = Utility.replaceJsonNulls(responseData)
        // Any status other than "success" leaves the fields and the screen unchanged.
        if (status == "success") {
            val data = jsonObject.getString("data")
            val listModel =
                Gson().fromJson(responseData, CrimeCategoryListModel::class.java)
            list = listModel.data.categories
            listEthnicity = listModel.data.ethnicityList
            vehicle_list = listModel.data.vehicleList
            // The vehicle list is also kept in dataManager, where it outlives this screen.
            dataManager.setVehicleList(vehicle_list)
            setAdapter()
        }
    }

    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onApiErrorResponse(errorResponse: String) {
        // Two exact server texts log the user out, with "1" for an inactive user and "2" for an
        // expired token; any other text is shown as a long toast.
        if ("User is inactive" == errorResponse) {
            dataManager.logout(this!!, "1")
        } else if ("Your token has been expired" == errorResponse) {
            dataManager.logout(this!!, "2")
        } else {
            Toast.makeText(this, errorResponse , Toast.LENGTH_LONG).show()
        }
    }

    override fun positionOfChild(position: Int, parent_category_id: String) {
        // Scans every category and copies the last one whose parentCategoryId matches; for
        // example, with matches at indexes 1 and 4, item ends as a copy of index 4.
        var i=0
        while (i<list.size){
            if (list[i].parentCategoryId ==parent_category_id){
                item= Category(list[i].Allsubcategory_select,list[i].categoryName,list[i].crimeType,list[i].description,list[i].parentCategoryId,list[i].subCategory)
            }
            i++
        }

        var report = Intent(
            this,
            SubmitCrimeReportActivity::class.java
        )
        report.putExtra("parentCategoryId", item.parentCategoryId)
        report.putExtra("PcategoryName", item.categoryName)

        report.putParcelableArrayListExtra(
            "listEthnicity",
            listEthnicity
        )
        report.putParcelableArrayListExtra(
            "vehicle_list",
            vehicle_list
        )

        // position indexes into the matched category's subCategory list, not into list itself.
        report.putExtra("categoryId", item.subCategory[position].categoryId)
        report.putExtra("category_name", item.subCategory[position].categoryName)
        report.putExtra("field_name", item.subCategory[position].fieldName)
        report.putExtra("field_type", item.subCategory[position].fieldType)
        // Result code 105 carries all these extras back to the caller, and finish closes this
        // screen.
        setResult(105, report)
        finish()
    }
}
