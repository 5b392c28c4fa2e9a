/*
 * Declares the callback contracts that hand network-call results back to screens, as nested
 * interfaces of one holder, each extending BaseInterface. Almost every method receives the raw
 * response body as a String and leaves parsing to the implementer. LogoutCallBack.onLogoutSuccess
 * and AcceptTermsBack.onAcceptTermSuccess instead receive an already parsed Gson JsonObject. The
 * @Throws annotations only add throws clauses for Java callers and implementers, since Kotlin has
 * no checked exceptions. Several groups pair a first-load method with an onNext… method of the
 * same String shape.
 */
package com.milalio.apiCallBack

import com.milalio.base.BaseInterface
import com.google.gson.JsonObject
import org.json.JSONException
import java.text.ParseException

/**
 * Holds only nested interfaces and declares no members of its own, so code refers to a group such
 * as ApiCallBackInterFace.DetailCallBack rather than implementing the holder.
 */
interface ApiCallBackInterFace {

    interface ProgressCallback : BaseInterface{
        @Throws(JSONException::class)
        fun onApiResponse(response: String)
    }

    interface LoginProcessInterface : BaseInterface{
        @Throws(JSONException::class)
        fun onApiResponse(response : String)

        /**
         * Receives five separate String fields rather than a raw body, so the caller must extract
         * them first. Because all five are String, passing them in the wrong order still compiles.
         */
        fun onSocialResponse(social_id:String, fullname:String, email:String, loginstatus:String, profile_picture: String)
    }

    interface ConfirmationCodeProcessInterface : BaseInterface
    {
        @Throws(JSONException::class)
        fun onApiResponse(response: String)
        @Throws(JSONException::class)
        fun sendVerificationApi(response: String)
        // Unlike its siblings, this method has no @Throws, so a Java implementer cannot throw the
        // checked JSONException from it; Kotlin implementers are unaffected.
        fun changeVerificationApi(response: String)
        @Throws(JSONException::class)
        fun sendVerificationLoginSettingApi(response: String)

    }


    interface LoginSettingsCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onLoginSettingSuccess(response: String)
    }

    interface ResetPassword : BaseInterface {
        @Throws(JSONException::class)
        fun onResetPasswordSuccess(response: String)
    }
    interface CurrentLoc : BaseInterface {
        fun onCurrentLocSuccess(response: String)
        @Throws(JSONException::class)
        fun onLaunchApiSuccess(response: String)

    }
    interface Twiface : BaseInterface {
        fun onTwiUrlApiResponse(response: String)
        fun onTwiconnectApiResponse(response: String)
        fun onTwDeleteApiResponse(response: String)

    }


    interface LogoutCallBack : BaseInterface {
        /**
         * The body arrives as a Gson JsonObject, so implementers read it through Gson accessors,
         * while the String methods of this group carry org.json's JSONException clause.
         */
        fun onLogoutSuccess(response: JsonObject)
        /**
         * Also declares ParseException. A Java class implementing both this group and
         * UpdateProfileCallBack writes one onSuccessUserDetails override, and Java rules let that
         * override declare only JSONException, the exception both declarations allow.
         */
        @Throws(ParseException::class, JSONException::class)
        fun onSuccessUserDetails(response: String)
        @Throws(JSONException::class)
        fun onFaqSuccess(response: String)
    }

    interface AcceptTermsBack : BaseInterface {
        /**
         * Takes a parsed JsonObject, while onAcceptTermDataSuccess in the same group takes a raw
         * String.
         */
        fun onAcceptTermSuccess(response: JsonObject)
        fun onAcceptTermDataSuccess(response: String)

    }

    interface PushAlertCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccesPushAlertList(response: String)
    }

    interface DetailCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccesDetailData(response: String)
        @Throws(JSONException::class)
        fun onSuccesComment(response: String)
        @Throws(JSONException::class)
        fun onBookmarkedApi(response: String)
        @Throws(JSONException::class)
        fun onFlagReportApiSuccess(response: String)
        @Throws(JSONException::class)
        fun onTrendingReportApiSuccess(response: String)
        @Throws(JSONException::class)
        fun onCommentListApi(response: String)
        @Throws(JSONException::class)
        fun onNextCommentListApi(response: String)
    }

    interface ChatCommentCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccesUplaodData(response: String)
    }

    interface AlerLocationCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccesPushAlert(response: String)
        @Throws(JSONException::class)
        fun onSuccesDeleteAlert(response: String)
        @Throws(JSONException::class)
        fun onSucessOfClearList(response: String)

    }

    interface UpdateProfileCallBack : BaseInterface {
        /**
         * The same signature appears in UpdateAdditionalEmailCallBack. A class implementing both
         * groups has one override that serves both callers and cannot tell them apart by its
         * arguments.
         */
        @Throws(JSONException::class)
        fun onUpdateSuccess(response: String)
        fun onUpdatePicSuccess(response: String)
        @Throws(JSONException::class)
        fun onSuccessUserDetails(response: String)
        @Throws(JSONException::class)
        fun onCheckUserName(response: String)

    }

    interface DontionCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onDonationSuccess(response: String)
    }

    interface UpdateAdditionalEmailCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onStatusUpdateSuccess(response: String)
        @Throws(JSONException::class)
        fun onUpdateSuccess(response: String)
    }
    interface GetCrimeList : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetList(response: String)
    }


    interface GetHashList : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessHashList(response: String)
        @Throws(JSONException::class)
        fun onDeleteMediaSuccess(response: String)
        /**
         * The extra position arrives as a String, so an implementer that needs an index must
         * convert it, and a non-numeric value fails at that conversion.
         */
        @Throws(JSONException::class)
        fun onSuccessofMediaUplaod(response: String, position: String)
        @Throws(JSONException::class)
        fun onSuccessCreate(response: String)
    }


    interface GetMyReports : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetReports(response: String)
        @Throws(JSONException::class)
        fun onNextListSuccess(response: String)
    }


    interface FollowData : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetFollower(response: String)
        @Throws(JSONException::class)
        fun onNextFollowerListSuccess(response: String)
        @Throws(JSONException::class)
        fun onSuccessGetFollowing(response: String)
        @Throws(JSONException::class)
        fun onNextFollowingListSuccess(response: String)
        /**
         * OtherProfileRelated declares the same signature. One class implementing both groups gets
         * a single override reached from both call paths.
         */
        @Throws(JSONException::class)
        fun onSuccessOfFollowAndUnFollow(response: String)
    }

    interface GetBookMarkReports : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetBookReports(response: String)
        @Throws(JSONException::class)
        fun onNextBookListSuccess(response: String)
    }

    interface GetRecentMarkReports : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetRecentReports(response: String)
        @Throws(JSONException::class)
        fun onNextRecentListSuccess(response: String)
    }
    interface GetTrendReports : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessGetTrendReports(response: String)
        @Throws(JSONException::class)
        fun onNextTrendListSuccess(response: String)
    }

    interface TimeLineData : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessTimeLineData(response: String)
        /**
         * AlertListModule declares the same signature, so a class implementing both groups handles
         * both through one override.
         */
        @Throws(JSONException::class)
        fun onNextTimeListSuccess(response: String)
    }
    interface MisssingWantedCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessMisssingWantedData(response: String)
    }
    interface EditMyReportCallBack : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessEditMyReport(response: String)
        @Throws(JSONException::class)
        fun onSuccessDeleteReport(response: String)
    }
    interface ShowMapPins : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessOfMapApi(response: String)

    }

    interface OtherProfileRelated : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessOfFollowAndUnFollow(response: String)
        @Throws(JSONException::class)
        fun onSuccessOfOtherUserProfile(response: String)
        @Throws(JSONException::class)
        fun onSuccessOtherReport(response: String)
        @Throws(JSONException::class)
        fun onSuccessOtherTimeLineData(response: String)

    }

    interface SearchFilterModaule : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessOfsearchData(response: String)

    }

    interface AlertListModule : BaseInterface {
        @Throws(JSONException::class)
        fun onSuccessOfAlertlist(response: String)
        @Throws(JSONException::class)
        fun onNextTimeListSuccess(response: String)
    }


}
