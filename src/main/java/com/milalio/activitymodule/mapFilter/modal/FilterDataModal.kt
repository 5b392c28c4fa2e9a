/*
 * Holds the map filter choices as mutable fields, with empty strings and an empty category list
 * until a caller fills them.
 */
package com.milalio.activitymodule.mapFilter.modal

import com.milalio.activitymodule.submitCrimeReport.model.SubCategory

import java.util.ArrayList

class FilterDataModal {

    var latitude: String=""
    var longitude: String=""
    var duration: String=""
    var date_from: String=""
    var date_to: String=""
    var categouryId: String=""
    var categouryList: ArrayList<SubCategory> = ArrayList()

}
