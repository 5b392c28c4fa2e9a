/*
 * Declares the backend HTTP endpoints as a Retrofit service: Retrofit.create builds an
 * implementation whose methods each turn their annotations and arguments into a request and return
 * an unexecuted Call, which the caller runs with execute or enqueue. Every method sends the
 * Device-Id, Device-Type and Timezone headers. The methods with no Authorization parameter are
 * signup-verify-code, send-verification-code, reset-password, login, social-user-signup and the
 * two app-launch calls; the others pass auth unchanged as the Authorization header, so any scheme
 * prefix must already be in it. Responses decode into a Gson JsonObject, so the Retrofit instance
 * needs a converter that produces one.
 */
package com.milalio.retrofitmodule

import com.google.gson.JsonObject

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface Retrointerface {

    @FormUrlEncoded
    @POST("/api/v1/auth/signup-verify-code")
    fun signupVerifyCode(@Header("Device-Id") devieId: String, @Header("Device-Type") devieType: String, @Header("Timezone") timezone: String, @FieldMap map: HashMap<String, String>): Call<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth/send-verification-code")
    fun sendVerificationCode(@Header("Device-Id") devieId: String, @Header("Device-Type") devieType: String, @Header("Timezone") timezone: String, @FieldMap map: HashMap<String, String>): Call<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth/reset-password")
    fun reSetPassword(@Header("Device-Id") devieId: String, @Header("Device-Type") devieType: String, @Header("Timezone") timezone: String, @FieldMap map: HashMap<String, String>): Call<JsonObject>

    /**
     * Credentials travel only in the form map; this call carries no Authorization header.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth/login")
    fun login(@Header("Device-Id") devieId: String, @Header("Device-Type") devieType: String, @Header("Timezone") timezone: String, @FieldMap map: HashMap<String, String>): Call<JsonObject>

    /**
     * Logout is a GET with no body; only the four headers reach the server.
     */
    @GET("/api/v1/auth/logout")
    fun logOut(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>

    @GET()
    fun myReporListWithLink(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Url url: String
    ): Call<JsonObject>

    /**
     * Same dynamic-URL form as myReporListWithLink, so any query string must already be inside
     * url; no limit or offset is added here.
     */
    @GET()
    fun getNextCommentListApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Url url: String
    ): Call<JsonObject>


    @GET("/api/v1/user/details")
    fun getUserDetails(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>


    @GET("/api/v1/user/username-available")
    fun checkUserName(@Query(value = "term") username: String,
                      @Header("Device-Id") devieId: String,
                      @Header("Device-Type") devieType: String,
                      @Header("Timezone") timezone: String,
                      @Header("Authorization") auth: String
    ): Call<JsonObject>

    @GET("/api/v1/general/content")
    fun content(@Query(value = "type") content: String,
                @Header("Device-Id") devieId: String,
                @Header("Device-Type") devieType: String,
                @Header("Timezone") timezone: String,
                @Header("Authorization") auth: String
    ): Call<JsonObject>


    @FormUrlEncoded
    @PATCH("/api/v1/user/current-location")
    fun current_location(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field(value = "current_location") current_location: String,
        @Field(value = "current_latitude") current_latitude: String,
        @Field(value = "current_longitude") current_longitude: String
    ): Call<JsonObject>

    @GET("/api/v1/report/{id}")
    fun detailReport(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>


    @FormUrlEncoded
    @POST("/api/v1/social/twitter-connect")
    fun twitterconnect(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>

    /**
     * DELETE with no body; only the headers identify the request.
     */
    @DELETE("/api/v1/social/twitter-disconnect")
    fun deleteTwiAcco(@Header("Device-Id") devieId: String,
                      @Header("Device-Type") devieType: String,
                      @Header("Timezone") timezone: String,
                      @Header("Authorization") auth: String
    ): Call<JsonObject>


    @GET("/api/v1/social/twitter-authorize-url")
    fun authorize(@Header("Device-Id") devieId: String,
                  @Header("Device-Type") devieType: String,
                  @Header("Timezone") timezone: String,
                  @Header("Authorization") auth: String
    ): Call<JsonObject>


    /**
     * The id goes into the path and action is the only form field, so id "7" posts to
     * /api/v1/report/7/bookmark.
     */
    @FormUrlEncoded
    @POST("/api/v1/report/{id}/bookmark")
    fun bookMarked(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field(value = "action") action: String,
    ): Call<JsonObject>


    /**
     * One PUT mixes a query parameter and a form body: type goes into the URL and the map entries
     * go into the body.
     */
    @FormUrlEncoded
    @PUT("/api/v1/user/login-settings")
    fun loginSettings(
        @Query(value = "type") type: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>

    ): Call<JsonObject>


    @GET("/api/v1/alerts")
    fun alertListApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @QueryMap map: HashMap<String, String>
    ): Call<JsonObject>

    /**
     * Offset paging: limit "20" with offset "40" requests /api/v1/timeline?limit=20&offset=40.
     */
    @GET("/api/v1/timeline")
    fun timeLineList(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>


    /**
     * All seven filters are non-null Strings, so every one is appended in declaration order on
     * each call, and this method cannot leave a filter out.
     */
    @GET("/api/v1/report/person")
    fun missingwanted(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String,
        @Query(value = "gender") gender: String,
        @Query(value = "age_from") age_from: String,
        @Query(value = "age_to") age_to: String,
        @Query(value = "ethnicity") ethnicity: String,
        @Query(value = "type") type: String,
    ): Call<JsonObject>


    @FormUrlEncoded
    @PUT("/api/v1/alert/push-setting/{id}")
    fun pushAlertApi(
        @Path("id") alertId: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>,
        @Field(value = "push_alert_radius") push_alert_radius: Int
    ): Call<JsonObject>

    /**
     * alertId fills {id} in the report path, and search_text is the only body field.
     */
    @FormUrlEncoded
    @POST("/api/v1/report/{id}/trend")
    fun trendingApi(
        @Path("id") alertId: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field(value = "search_text") value: String
    ): Call<JsonObject>


    @GET("/api/v1/general/list")
    fun getCrimeListApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String

    ): Call<JsonObject>


    @Multipart
    @POST("/api/v1/report/{id}/comment")
    fun commentApiCall(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Part("comment") comment: RequestBody,
        @Part attachment: MultipartBody.Part,
        @Part attachment_thumb: MultipartBody.Part,
        @Part("media_duration") media_duration: RequestBody
    ): Call<JsonObject>

    /**
     * Both file parts are nullable, and Retrofit skips a null MultipartBody.Part, so the request
     * can go out with only media_duration. The declared JsonObject? body type makes callers handle
     * a null body.
     */
    @Multipart
    @POST("/api/v1/message/attachment-upload")
    fun uploadAudioAndVideo(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Part attachment: MultipartBody.Part?,
        @Part attachment_thumb: MultipartBody.Part?,
        @Part("media_duration") media_duration: RequestBody
    ): Call<JsonObject?>

    /**
     * The part has no name in the annotation, so the field name the server reads comes from how
     * profile_picture was built.
     */
    @Multipart
    @POST("/api/v1/user/update-avatar")
    fun UpdateProfilePic(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Part profile_picture: MultipartBody.Part
    ): Call<JsonObject>


    /**
     * No Authorization header; user_id is the only query parameter.
     */
    @GET("/api/v1/general/app-launch")
    fun launchApi(
        @Query("user_id") user_id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String
    ): Call<JsonObject>


    /**
     * PATCH with no body parameter, so Retrofit sends an empty request body.
     */
    @PATCH("/api/v1/user/terms-accept")
    fun terms_accept(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String

    ): Call<JsonObject>
    @FormUrlEncoded
    @POST("/api/v1/auth/social-user-signup")
    fun SocialLogin(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>



    /**
     * Content-Type is passed in by the caller and sent as a plain header, even though this GET has
     * no body.
     */
    @GET(" /api/v1/user/{id}/reports")
    fun showOtherUserReport(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Content-Type") content_type: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>



    @GET("/api/v1/user/public-profile?user_id=")
    fun showOtherProfile(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Content-Type") Content_Type: String,
        @Header("Authorization") auth: String,
        @Query("user_id") user_id: String

    ): Call<JsonObject>



    /**
     * amount is a string form field, so "10.50" is posted as amount=10.50 and is not checked as a
     * number here.
     */
    @POST("/api/v1/payment/donate")
    @FormUrlEncoded
    fun donationApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field("amount") amount: String
    ): Call<JsonObject>


    /**
     * The two query maps are appended in parameter order: each Boolean entry is converted to
     * "true" or "false", so key=true for a true value, and the filter entries follow.
     */
    @GET("/api/v1/report/search")
    fun searchFilterApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @QueryMap categoriesQueryData: HashMap<String, Boolean>,
        @QueryMap filterQueryData: HashMap<String, String>
    ): Call<JsonObject>



    /**
     * Each argument becomes one query parameter, including categories as a single string; joining
     * several categories inside it is left to the caller.
     */
    @GET("/api/v1/report/map/search")
    fun showMapPins(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "latitude") latitude: String,
        @Query(value = "longitude") longitude: String,
        @Query(value = "duration") duration: String,
        @Query(value = "date_from") date_from: String,
        @Query(value = "date_to") date_to: String,
        @Query(value = "categories") categories: String
    ): Call<JsonObject>

    @GET("/api/v1/tag")
    fun hashTagListApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "tag") hashText: String
    ): Call<JsonObject>


    /**
     * An id of "42" sends DELETE /api/v1/report/42 with no request body.
     */
    @DELETE("/api/v1/report/{id}")
    fun deleteReportApi(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
    ): Call<JsonObject>



    /**
     * Same limit/offset paging as timeLineList, scoped to the user id in the path.
     */
    @GET("/api/v1/user/{id}/report/trend-up")
    fun trendReportsList(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>



    /**
     * No parameter narrows this DELETE, so the four headers are the only inputs the server gets.
     */
    @DELETE("/api/v1/alert/clear")
    fun clear_alert_list(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String): Call<JsonObject>




    /**
     * PUT with a form body holding only the map entries, so a field left out of the map is not
     * sent at all.
     */
    @FormUrlEncoded
    @PUT("/api/v1/report/{id}")
    fun editReport(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>


    @FormUrlEncoded
    @POST("/api/v1/report")
    fun createReport(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>

    /**
     * Updates the alert location named by {id}, with the map entries as form fields.
     */
    @FormUrlEncoded
    @PUT("/api/v1/alert/location/{id}")
    fun AlertLocation(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>


    @FormUrlEncoded
    @PUT("/api/v1/alert/additional-emails")
    fun updateAdditionalEmail(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>


    @FormUrlEncoded
    @PUT("/api/v1/user/profile")
    fun updateProfileApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>


    /**
     * Pages a report's comments by limit and offset; getNextCommentListApi instead takes a
     * complete URL.
     */
    @GET("/api/v1/report/{id}/comment")
    fun getCommentList(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>


    /**
     * type is a named RequestBody part sent beside two self-named file parts; unlike
     * uploadAudioAndVideo, both file parts here are non-null and always sent.
     */
    @Multipart
    @POST("/api/v1/report/attachment")
    fun uplaodMediaApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Part("type") type: RequestBody,
        @Part attachment: MultipartBody.Part,
        @Part attachment_thumb: MultipartBody.Part
    ): Call<JsonObject>


    @DELETE("/api/v1/report/attachment/{id}")
    fun deleteAttach(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
    ): Call<JsonObject>


    @GET("/api/v1/alert/locations")
    fun locationList(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/report/{id}/flag")
    fun reportFlag(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field(value = "reason") reason: String
    ): Call<JsonObject>


    /**
     * The form names come from the annotations, so idsList is sent as alert_type and status as
     * status, and together they form the whole body.
     */
    @PATCH("/api/v1/alert/status")
    @FormUrlEncoded
    fun statusApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Field("alert_type") idsList: String,
        @Field("status") status: String
    ): Call<JsonObject>

    /**
     * The path matches the initial value of RetrofitApiUrl.myReportList, and this method adds
     * limit and offset itself, unlike myReporListWithLink.
     */
    @GET("/api/v1/user/report")
    fun myReportsList(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>

    /**
     * Same limit/offset paging as trendReportsList, for recently viewed reports.
     */
    @GET("/api/v1/user/{id}/report/recently-viewed")
    fun recentlyReportsList(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>

    /**
     * Same limit/offset paging as trendReportsList, for bookmarked reports.
     */
    @GET("/api/v1/user/{id}/report/bookmark")
    fun bookReportsList(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>


    @DELETE("/api/v1/alert/location/{id}")
    fun deleteLocation(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>


    @POST("/api/v1/user/change-verify-code")
    @FormUrlEncoded
    fun changeVerifyApi(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @FieldMap map: HashMap<String, String>
    ): Call<JsonObject>



    /**
     * Pages one user's followers by path id, with limit and offset as query parameters.
     */
    @GET("/api/v1/user/{id}/followers")
    fun followers(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
        , @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>

    @GET("/api/v1/user/{id}/following")
    fun following(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String,
        @Query(value = "limit") limit: String,
        @Query(value = "offset") offset: String
    ): Call<JsonObject>

    /**
     * PUT with no body on the same path that following reads with GET; Retrofit sends an empty
     * request body.
     */
    @PUT("/api/v1/user/{id}/following")
    fun followAndUnfollow(
        @Path("id") id: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path: with a
     * base path of /x/ it becomes /x/api/v1/user/delete, while the slash-prefixed paths here drop
     * /x/.
     */
    @DELETE("api/v1/user/delete")
    fun deleteUser(
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String,
        @Header("Authorization") auth: String
    ): Call<JsonObject>


    /**
     * Sends the same GET to /api/v1/general/app-launch as launchApi, with the same query parameter
     * and headers.
     */
    @GET("/api/v1/general/app-launch")
    fun Faq(
        @Query(value = "user_id") userid: String,
        @Header("Device-Id") devieId: String,
        @Header("Device-Type") devieType: String,
        @Header("Timezone") timezone: String
    ): Call<JsonObject>

}
