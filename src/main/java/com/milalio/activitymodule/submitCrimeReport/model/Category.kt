/*
 * Holds one crime category that Gson fills from the @SerializedName JSON keys, plus two selection
 * flags that have no JSON key, and writes it to an Android Parcel so it can travel inside Data.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them, or
 * every later value is misread.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class Category(
    var Allsubcategory_select: Boolean = false,
    @SerializedName("category_name")
    val categoryName: String = "",
    @SerializedName("crime_type")
    val crimeType: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("parentCategoryId")
    val parentCategoryId: String = "",
    @SerializedName("sub_category")
    val subCategory: ArrayList<SubCategory> = ArrayList(),
    var isCategourySelcet: Boolean = false
) : Parcelable {
    /**
     * Reads the layout that writeToParcel produces. For two sub-categories that is an int flag,
     * four strings, the int 2, two sub-category bodies, then the final int flag. The !! calls
     * depend on the writer only ever storing non-null strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        // Sub-categories are stored as a count followed by each entry, without null markers
        parcel.readInt().let { size ->
            ArrayList<SubCategory>(size).apply {
                for (i in 0 until size) {
                    // parcelableCreator finds SubCategory's CREATOR at run time, and it reads the
                    // bare entry that it.writeToParcel wrote on the other side.
                    add(parcelableCreator<SubCategory>().createFromParcel(parcel))
                }
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each boolean is written as 1 or 0, and any non-zero int is read back as true.
        parcel.writeInt(if (Allsubcategory_select) 1 else 0)
        parcel.writeString(categoryName)
        parcel.writeString(crimeType)
        parcel.writeString(description)
        parcel.writeString(parentCategoryId)
        parcel.writeInt(subCategory.size)
        subCategory.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isCategourySelcet) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }
}
