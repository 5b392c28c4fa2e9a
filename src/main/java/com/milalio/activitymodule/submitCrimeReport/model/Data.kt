/*
 * Holds the payload of the category-list response: the categories, a found flag, and lookup lists
 * for ethnicity, field type, gender and vehicle. Each list goes into the Parcel as an int count
 * followed by that many entries, each written by the element's own writeToParcel. The Parcel
 * constructor reads the six fields back in the same order. Adding or moving a field therefore
 * means changing both methods together.
 */
package com.milalio.activitymodule.submitCrimeReport.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class Data(
    @SerializedName("categories")
    val categories: ArrayList<Category> = arrayListOf<Category>(),
    @SerializedName("data_found")
    val dataFound: Boolean = false,
    @SerializedName("ethnicity_list")
    val ethnicityList: ArrayList<Ethnicity> = arrayListOf<Ethnicity>(),
    @SerializedName("field_type")
    val fieldType: ArrayList<FieldType> = arrayListOf<FieldType>(),
    @SerializedName("gender_list")
    val genderList: ArrayList<Gender> = arrayListOf<Gender>(),
    @SerializedName("vehicle_list")
    val vehicleList: ArrayList<Vehicle> = arrayListOf<Vehicle>()
) : Parcelable {
    /**
     * Each let block turns the count it just read into a pre-sized ArrayList and calls the element
     * creator that many times. A count of 0 gives an empty list and reads nothing more for that
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<Category>(size).apply {
                for (i in 0 until size) {
                    // Category and Ethnicity are read through their CREATOR fields, while
                    // FieldType, Gender and Vehicle go through parcelableCreator, which finds the
                    // CREATOR at run time. Both paths expect the bare entry that writeToParcel
                    // produced.
                    add(Category.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt() != 0,
        parcel.readInt().let { size ->
            ArrayList<Ethnicity>(size).apply {
                for (i in 0 until size) {
                    add(Ethnicity.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().let { size ->
            ArrayList<FieldType>(size).apply {
                for (i in 0 until size) {
                    add(parcelableCreator<FieldType>().createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().let { size ->
            ArrayList<Gender>(size).apply {
                for (i in 0 until size) {
                    add(parcelableCreator<Gender>().createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().let { size ->
            ArrayList<Vehicle>(size).apply {
                for (i in 0 until size) {
                    add(parcelableCreator<Vehicle>().createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, three categories and an empty vehicle list write 3 and three category
        // bodies, then the remaining fields, and finally 0 with nothing after it.
        parcel.writeInt(categories.size)
        categories.forEach {
            it.writeToParcel(parcel, flags)
        }
        // dataFound sits between the categories and the ethnicity list on both sides. Dropping or
        // moving this int would shift every later read.
        parcel.writeInt(if (dataFound) 1 else 0)
        parcel.writeInt(ethnicityList.size)
        ethnicityList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(fieldType.size)
        fieldType.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(genderList.size)
        genderList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(vehicleList.size)
        vehicleList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which Parcel uses when reading
         * typed arrays.
         */
        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = Creator()
    }
}
