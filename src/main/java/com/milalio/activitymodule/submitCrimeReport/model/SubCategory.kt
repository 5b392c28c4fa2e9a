/*
 * Describes one category entry decoded by Gson, tied to its parent through parentCategoryId.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only isSubCategourySelcet is a var and it has no JSON key, so selection can change on an
 * instance while decoded fields stay fixed; Parcelize still writes it.
 */
@Parcelize
data class SubCategory(
    @SerializedName("categoryId")
    val categoryId: String = "",
    @SerializedName("category_name")
    val categoryName: String="",
    @SerializedName("field_name")
    val fieldName: String="",
    @SerializedName("field_type")
    val fieldType: String="",
    @SerializedName("parent_category_id")
    val parentCategoryId: String="",
    var isSubCategourySelcet:Boolean=false):Parcelable
