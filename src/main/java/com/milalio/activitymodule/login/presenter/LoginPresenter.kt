/*
 * Runs the login screen's sign-in flows. Email or phone logins go to the backend through Retrofit.
 * Facebook and Google sign-ins build a profile of id, name, email, type code and picture URL,
 * which is handed back through callback.onSocialResponse so that socialLoginApiCalling can then
 * send it to the backend. Each backend call shows loader 1 first and hides it on any response or
 * failure. It then reports either the raw JSON body through onApiResponse or a message through
 * onApiErrorResponse. All three backend calls pass the device id, "2" and the default time-zone id
 * as leading arguments, and put the Firebase token from MilaLio.dataManager in the body map.
 */
package com.milalio.activitymodule.login.presenter

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.milalio.MilaLio
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.JsonObject
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import java.util.Arrays
import java.util.HashMap
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used for toasts, string resources, the device id and the Google client, and the
 * callback receives every loader toggle, result and error this class produces.
 */
class LoginPresenter(var activity: Activity, val callback: ApiCallBackInterFace.LoginProcessInterface) {

    /**
     * The callbackManager must be the one the activity forwards its activity results to, because
     * the Facebook result arrives through that result and not as a return value. Without a
     * connection, only a toast is shown and no loader is started.
     */
    fun facebookLoginApi(callbackManager: CallbackManager) {
        if (Utility.checkInternetConnection(activity)) {
            callback.showLoader1()
            // Only public_profile and email are requested, and the user may withhold email, which
            // is why the email field is checked before it is read.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"))

            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // The loader is hidden before the Graph profile request starts, so that fetch
                    // runs with no loader on screen.
                    callback.hideLoader1()
                    val accessToken = loginResult.accessToken
                    // The profile arrives asynchronously in this lambda. A missing id or name
                    // throws JSONException, which is only printed, so onSocialResponse is then
                    // never called.
                    val request = GraphRequest.newMeRequest(
                            accessToken
                    ) { jsonObject, _ ->
                        try {
                            val token = AccessToken.getCurrentAccessToken()
                            val id = jsonObject["id"].toString()
                            val tokenString = token.toString()
                            val name = jsonObject["name"].toString()
                            // When the user did not grant email, an empty string is passed on
                            // instead.
                            val email = if (jsonObject.has("email"))
                                jsonObject["email"].toString()
                            else ""
                            val image = "https://graph.facebook.com/$id/picture?type=large"
                            // "2" is the type code sent from this Facebook path, while
                            // handleSignInResult sends "1" for Google.
                            callback.onSocialResponse(id,name,email,"2",image)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The fields parameter lists what the Graph response should contain, but only
                    // id, name and email are read above.
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,first_name,last_name,email,gender,birthday")
                    request.parameters = parameters
                    request.executeAsync()
                }
                override fun onCancel() {
                    callback.hideLoader1()
                }
                // An authorization error with a token still present logs the user out of Facebook,
                // so the next attempt does not reuse that session. The error text is shown only
                // when it is non-null.
                override fun onError(error: FacebookException) {
                    callback.hideLoader1()
                    if (error is FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut()
                        }
                    }
                    val msg = error.message
                    if (msg != null) {
                        Utility.showToast(activity, msg)
                    }
                }
            })
        } else {
            Toast.makeText(activity, activity.getString(R.string.network_connection), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only a successful result is processed. A null display name or id becomes an empty string,
     * and the photo stays empty unless the account has a photo URL.
     */
    fun handleSignInResult(gso: GoogleSignInOptions, result: GoogleSignInResult,googleApiClient : GoogleApiClient) {
       Log.v("googlerejghfje",result.isSuccess.toString())
        if (result.isSuccess) {
            val account =result.signInAccount!!
            var personName =account.displayName
            if(personName==null){
                personName=""
            }
            var personId =account.id
            if(personId==null){
                personId=""
            }
            var personPhoto ="";
            if(account.photoUrl!=null){
                val personPhotoUrl = account!!.photoUrl!!
                 personPhoto =personPhotoUrl.toString()
            }
            val personEmail =account.email
            Log.e("data", "$personName $personId $personEmail")

            // The Google client is signed out right after the account data is read, which clears
            // the cached account so the next Google sign-in starts anew.
            val googleSignInClient = GoogleSignIn.getClient(activity, gso)
            googleSignInClient.signOut()
            // The Google path reports type code "1", with the same argument order as the Facebook
            // path: id, name, email, type, picture.
            callback.onSocialResponse(personId!!,personName,personEmail!!,"1",personPhoto)
        }
    }

    /**
     * Sends an email and password login. The map becomes the request body, and the device id, "2"
     * and zone id go as separate arguments to api.login.
     */
    fun loginApiCalling(email: String, password: String) {
        callback.showLoader1()
        val device_id = Utility.getDeviceIMEI(activity)
        val device_token = MilaLio.dataManager.fireBaseToken
        val logininput = HashMap<String, String>()
        logininput["email"] = email
        logininput["password"] = password
        logininput["device_token"] = device_token

        val api = RetrofitClient.getInstance().api
        // This is the IANA id of the device's default zone, such as "Asia/Kolkata".
        val zoneId = TimeZone.getDefault().id
        api.login(device_id!!, "2",zoneId, logininput).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // hideLoader1 runs first inside the try, so the loader is hidden even when
                    // parsing below throws.
                    callback.hideLoader1()
                    Log.d("TAG", "onResponse: $response")
                    // Only 200, 400, 500 and 401 are matched, and any other status code reaches no
                    // callback.
                    when (response.code()) {
                        200 -> {
                            val responce: JsonObject = response.body()!!
                            Log.d("response", responce.toString())
                            callback.onApiResponse(responce.toString())
                        }
                        // A 400 body is parsed as JSON and its "message" is shown. A non-JSON body
                        // throws, and the outer catch reports the generic text instead.
                        400 -> {
                            val errorStringResponse = response.errorBody()!!.string()
                            Log.d("response400", errorStringResponse)
                            val mainJsonObject = JSONObject(errorStringResponse)
                            val message = mainJsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // In this email path, a 500 passes the raw error text through unparsed.
                        500 -> {
                            val message = response.errorBody()!!.string()
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                val message = response.errorBody()!!
                                Log.d("ResponseInvalid", message.toString())

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // onFailure covers transport failures like no connection or a timeout, which are
            // reported with the network_connection string.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * This makes the same api.login call as loginApiCalling, but the map carries dial_code and
     * phone in place of email.
     */
    fun loginApiCallingForPhone(dial_code:String,phone :String, password: String ) {
        callback.showLoader1()
        val device_id = Utility.getDeviceIMEI(activity)
        val device_token = MilaLio.dataManager.fireBaseToken
        Log.v("firebase","$device_token")
        val logininput = HashMap<String, String>()
        logininput["dial_code"] = dial_code
        logininput["phone"] = phone
        logininput["password"] = password
        logininput["device_token"] = device_token

        val api = RetrofitClient.getInstance().api
        val zoneId = TimeZone.getDefault().id
        api.login(device_id!!, "2",zoneId, logininput).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    Log.d("TAG", "onResponse: $response")
                    when (response.code()) {
                        200 -> {
                            val responce: JsonObject = response.body()!!
                            Log.d("response200", responce.toString())
                            Log.d("response", responce.toString())
                            callback.onApiResponse(responce.toString())
                        }
                        400 -> {
                            val errorStringResponse = response.errorBody()!!.string()
                            Log.d("response400", errorStringResponse)
                            val mainJsonObject = JSONObject(errorStringResponse)
                            val message = mainJsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // Unlike the email path, a 500 here is parsed as JSON and its "message" is
                        // shown, while a non-JSON body falls to the generic message.
                        500 -> {
                            val errorStringResponse = response.errorBody()!!.string()
                            Log.d("response500", errorStringResponse)
                            val mainJsonObject = JSONObject(errorStringResponse.toString())
                            val message = mainJsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                val message = response.errorBody()!!
                                Log.d("ResponseInvalid", message.toString())

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.v("dasd","${e.localizedMessage}")
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * Registers or logs in a social account. dial_code, password and confirmpass are sent as empty
     * strings, and social_type carries the code from the sign-in path, for example "2" from
     * Facebook or "1" from Google.
     */
    fun socialLoginApiCalling(
            email: String,
            name: String,
            country_code: String,
            social_id: String,
            social_type: String,
            phone: String,
            profile_picture: String
    ) {
        callback.showLoader1()
        val device_id = Utility.getDeviceIMEI(activity)
        val device_token = MilaLio.dataManager.fireBaseToken
        val socialinput = HashMap<String, String>()
        socialinput["name"] = name
        socialinput["email"] = email
        socialinput["dial_code"] = ""
        socialinput["country_code"] = country_code
        socialinput["phone"] = phone
        socialinput["password"] = ""
        socialinput["confirmpass"] = ""
        socialinput["social_id"] = social_id
        socialinput["social_type"] = social_type
        socialinput["device_token"] = device_token
        socialinput["profile_picture"] = profile_picture
        val api = RetrofitClient.getInstance().api
        val zoneId = TimeZone.getDefault().id
        // This uses api.SocialLogin with the same device id, "2" and zone id arguments as the
        // password logins.
        api.SocialLogin(device_id!!, "2",zoneId, socialinput).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()

                    // Status handling matches loginApiCallingForPhone: 400 and 500 bodies are
                    // parsed for "message", and parse failures fall to the generic message.
                    when (response.code()) {
                        200 -> {
                            val responce: JsonObject = response.body()!!
                            Log.d("response", responce.toString())
                            callback.onApiResponse(responce.toString())
                        }
                        400 -> {
                            val errorStringResponse = response.errorBody()!!.string()
                            Log.d("response400", errorStringResponse)
                            val mainJsonObject = JSONObject(errorStringResponse)
                            val message = mainJsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        500 -> {
                            val errorStringResponse = response.errorBody()!!.string()
                            val mainJsonObject = JSONObject(errorStringResponse.toString())
                            val message = mainJsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                val message = response.errorBody()!!
                                Log.d("ResponseInvalid", message.toString())

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    fun twitterLogin(twitterAuthClient:TwitterAuthClient){

    }
}
