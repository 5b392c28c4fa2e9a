/*
 * Gson-mapped, parcelable shape of the donation response, with status, message, status_code and
 * data at the top, and paypal_data under data holding an id, a status and links that each have an
 * href, a method and a rel. Every property has a default: an empty string, zero, an empty list or
 * a default nested object. @Keep retains these classes and members during code shrinking.
 */
package com.milalio.activitymodule.donation

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DonationModel(
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
) : Parcelable {

    @Keep
    @Parcelize
    data class Data(
        @SerializedName("paypal_data")
        val paypalData: PaypalData = PaypalData()
    ) : Parcelable {
        @Keep
        @Parcelize
        data class PaypalData(
            @SerializedName("id")
            val id: String = "",
            @SerializedName("links")
            val links: List<Link> = listOf(),
            @SerializedName("status")
            val status: String = ""
        ) : Parcelable {
            @Keep
            @Parcelize
            data class Link(
                @SerializedName("href")
                val href: String = "",
                @SerializedName("method")
                val method: String = "",
                @SerializedName("rel")
                val rel: String = ""
            ) : Parcelable
        }
    }
}
