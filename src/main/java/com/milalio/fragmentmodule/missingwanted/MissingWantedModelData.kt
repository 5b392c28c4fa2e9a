/*
 * Gson maps a JSON response onto these classes through the SerializedName keys: a wrapper holding
 * Data, which holds one Paging and a list of Report entries. Each class also implements Parcelable
 * by hand. writeToParcel appends its fields to the parcel in a fixed order, and the companion
 * CREATOR reads them back positionally in that same order. Nested objects are written inline into
 * the same parcel stream rather than as tagged parcelables, so each level's CREATOR calls the
 * child CREATOR at the exact point where the child's data sits.
 */
package com.milalio.fragmentmodule.missingwanted

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Top-level wrapper whose parcel layout is the Data block followed by message, status and
 * statusCode.
 */
data class MissingWantedModelData(

	@field:SerializedName("data")
	val data: Data = Data(),

	@field:SerializedName("message")
	val message: String = "",

	@field:SerializedName("status")
	val status: String = "",

	@field:SerializedName("status_code")
	val statusCode: Int = 0
) : Parcelable {

	/**
	 * Zero means none of these objects carry file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Data is written inline with no class marker, so createFromParcel must call Data.CREATOR
	 * first to consume this block before reading message.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		data.writeToParcel(parcel, flags)
		parcel.writeString(message)
		parcel.writeString(status)
		parcel.writeInt(statusCode)
	}

	data class Data(

		@field:SerializedName("data_found")
		val dataFound: Boolean = false,

		@field:SerializedName("paging")
		val paging: Paging = Paging(),

		@field:SerializedName("reports")
		val reports: ArrayList<Report> = ArrayList(),

		@field:SerializedName("total_reports")
		val totalReports: Int = 0
	) : Parcelable {
		override fun describeContents(): Int {
			return 0
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {

			// Parcel has no boolean write here, so the flag is stored as 1 or 0 and restored with
			// != 0 in createFromParcel.
			parcel.writeInt(if (dataFound) 1 else 0)
			paging.writeToParcel(parcel, flags)
			// The list is length-prefixed: with two reports this writes 2, then two blocks of 27
			// strings each, which lets createFromParcel know how many Report blocks to read.
			parcel.writeInt(reports.size)
			reports.forEach { it.writeToParcel(parcel, flags) }
			// totalReports comes from the JSON field and is written separately from reports.size,
			// so the two values can differ.
			parcel.writeInt(totalReports)
		}

		data class Paging(

			@field:SerializedName("limit")
			val limit: String = "",

			@field:SerializedName("next_data")
			val nextData: Boolean = false,

			@field:SerializedName("offset")
			val offset: String = ""
		) : Parcelable {
			/**
			 * Zero means no file descriptors are written.
			 */
			override fun describeContents(): Int {
				return 0
			}

			override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeString(limit)
				parcel.writeInt(if (nextData) 1 else 0)
				parcel.writeString(offset)
			}

			companion object CREATOR : Parcelable.Creator<Paging> {
				override fun createFromParcel(parcel: Parcel): Paging {
					// Kotlin evaluates arguments left to right, so the reads follow limit,
					// nextData, offset as written; !! throws if a null string sits in either
					// string slot.
					return Paging(parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!)
				}

				/**
				 * The framework fills this array itself; every element starts as null.
				 */
				override fun newArray(size: Int): Array<Paging?> {
					return arrayOfNulls(size)
				}
			}
		}


		data class Report(
			@field:SerializedName("age")
			val age: String = "",

			@field:SerializedName("attachment_name")
			val attachmentName: String = "",

			@field:SerializedName("attachment_thumb")
			val attachmentThumb: String = "",

			@field:SerializedName("attachment_url")
			val attachmentUrl: String = "",

			@field:SerializedName("bookmark_count")
			val bookmarkCount: String = "",

			@field:SerializedName("category_name")
			val categoryName: String = "",

			@field:SerializedName("comment_count")
			val commentCount: String = "",

			@field:SerializedName("created_at")
			val createdAt: String = "",

			@field:SerializedName("date")
			val date: String = "",

			@field:SerializedName("ethnicity")
			val ethnicity: String = "",

			@field:SerializedName("full_name")
			val fullName: String = "",

			@field:SerializedName("gender")
			val gender: String = "",

			@field:SerializedName("is_found")
			val isFound: String = "",

			@field:SerializedName("location")
			val location: String = "",

			@field:SerializedName("mime_type")
			val mimeType: String = "",

			@field:SerializedName("profile_picture")
			val profilePicture: String = "",

			@field:SerializedName("reportID")
			val reportID: String = "",

			@field:SerializedName("reported_as")
			val reportedAs: String = "",

			@field:SerializedName("since_time")
			val sinceTime: String = "",

			@field:SerializedName("time")
			val time: String = "",

			@field:SerializedName("trend_count")
			val trendCount: String = "",

			@field:SerializedName("userID")
			val userID: String = "",

			@field:SerializedName("username")
			val username: String = "",

			@field:SerializedName("video_thumb_name")
			val videoThumbName: String = "",

			@field:SerializedName("video_thumb_url")
			val videoThumbUrl: String = "",

			@field:SerializedName("trended_by")
			val trended_by: String = "",

			@field:SerializedName("view_count")
			val viewCount: String = ""
		) : Parcelable {
			override fun describeContents(): Int {
				return 0
			}

			// All 27 fields are written in constructor-parameter order, because createFromParcel
			// passes its reads to the constructor by position with no names.
			override fun writeToParcel(parcel: Parcel, flags: Int) {

				parcel.writeString(age)
				parcel.writeString(attachmentName)
				parcel.writeString(attachmentThumb)
				parcel.writeString(attachmentUrl)
				parcel.writeString(bookmarkCount)
				parcel.writeString(categoryName)
				parcel.writeString(commentCount)
				parcel.writeString(createdAt)
				parcel.writeString(date)
				parcel.writeString(ethnicity)
				parcel.writeString(fullName)
				parcel.writeString(gender)
				parcel.writeString(isFound)
				parcel.writeString(location)
				parcel.writeString(mimeType)
				parcel.writeString(profilePicture)
				parcel.writeString(reportID)
				parcel.writeString(reportedAs)
				parcel.writeString(sinceTime)
				parcel.writeString(time)
				parcel.writeString(trendCount)
				parcel.writeString(userID)
				parcel.writeString(username)
				parcel.writeString(videoThumbName)
				parcel.writeString(videoThumbUrl)
				parcel.writeString(trended_by)
				parcel.writeString(viewCount)
			}

			companion object CREATOR : Parcelable.Creator<Report> {
				override fun createFromParcel(parcel: Parcel): Report {
					// Each read fills the next constructor parameter in order, so a field added to
					// Report must be added at the same position here, in writeToParcel and in the
					// constructor, or every later value shifts. Any null string in the parcel
					// makes !! throw.
					return Report(parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!,
						parcel.readString()!!)

				}

				/**
				 * Returns a null-filled array sized for the caller.
				 */
				override fun newArray(size: Int): Array<Report?> {
					return arrayOfNulls(size)
				}
			}
		}

		companion object CREATOR : Parcelable.Creator<Data> {
			override fun createFromParcel(parcel: Parcel): Data {

				val dataFound = parcel.readInt() != 0
				// Paging's creator consumes its three values straight from this shared stream,
				// leaving the parcel positioned at the list size.
				val paging = Paging.CREATOR.createFromParcel(parcel)
				val size = parcel.readInt()
				// Preallocating with the read count avoids regrowth, and a count of zero yields an
				// empty list without reading any Report block.
				val reports = ArrayList<Report>(size)
				repeat(size) { reports.add(Report.CREATOR.createFromParcel(parcel)) }
				// This must be read only after every Report block has been consumed, matching the
				// write order.
				val totalReports = parcel.readInt()
				return Data(dataFound, paging, reports, totalReports)
			}

			/**
			 * Returns a null-filled array sized for the caller.
			 */
			override fun newArray(size: Int): Array<Data?> {
				return arrayOfNulls(size)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<MissingWantedModelData> {
		override fun createFromParcel(parcel: Parcel): MissingWantedModelData {
			// The constructor arguments are evaluated left to right: the Data block is consumed
			// first, then message, status and statusCode, mirroring writeToParcel.
			return MissingWantedModelData(
				Data.CREATOR.createFromParcel(parcel),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt()
			)
		}

		/**
		 * Returns a null-filled array sized for the caller.
		 */
		override fun newArray(size: Int): Array<MissingWantedModelData?> {
			return arrayOfNulls(size)
		}
	}
}
