/*
 * Loads the signed-in user's profile into an edit form, lets the user change it, and sends the
 * changes back through UpdateProfilePresenter. initView reads the auth token from the stored user
 * JSON and starts the profile request. The presenter answers through the UpdateProfileCallBack
 * methods: onSuccessUserDetails fills the form, onCheckUserName shows whether a typed username is
 * free, and onUpdateSuccess closes the screen. A picked image is cropped with UCrop and uploaded
 * as soon as the crop returns. A picked place sets the coordinates and suburb that updateApi later
 * sends. Filling the form also writes the user's node to Firebase Realtime Database.
 */
package com.milalio.activitymodule.editprofile

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.editprofile.presenter.UpdateProfilePresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.AppConstants
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.IOException
import java.util.Locale

import org.json.JSONObject

/**
 * The presenter is built with this activity twice, as context and as the callback, so every
 * request answers into the override methods below.
 */
class EditProfileActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.UpdateProfileCallBack {
    /**
     * Holds "gallery" or "camera" for the image being cropped. It is set just before UCrop starts
     * and read again in handleCropResult.
     */
    private var mType = ""
    private var default_image: String = ""
    /**
     * Holds the username as loaded from the server. onCheckUserName compares the field against it,
     * so typing the current name back in hides the availability message.
     */
    private var username: String = ""
    private var videoThumbFile: File? = null
    /**
     * The suburb sent by updateApi. It comes from the loaded profile's suburb, or from the
     * geocoded locality after a place is picked.
     */
    private var subrub: String? = ""
    private var address: String? = ""
    private var city: String? = ""
    private var state: String? = ""
    private var zip: String? = ""
    private var country: String? = ""

    lateinit var imageFile: File
    lateinit var validation: Validation
    lateinit var userInfo: ProfileModel
    /**
     * Set to 1 when the location field is tapped. onActivityResult applies an autocomplete result
     * only while it is 1.
     */
    private var isclick = 0
    lateinit var latlang: LatLng
    /**
     * Both start at 0.0, so an update sent with no loaded and no picked location sends "0.0" for
     * each coordinate.
     */
    var latitude1: Double? = 0.0
    var longitude1: Double? = 0.0
    lateinit var finalVideoUri: Uri
    lateinit var et_twitter: EditText
    /**
     * Set to "profile" before the picker opens and passed on to getImagePickerDialog.
     */
    var imgFor = ""
    /**
     * Starts at 1. The first change to the username text shows the verify icon and sets this to 2,
     * and every later change hides the icon.
     */
    var firstTime = 1


    private var thumbUri: Uri? = null
    /**
     * Set once in initView. Every presenter call reads it, so a request made before initView would
     * throw an uninitialized-property error.
     */
    private lateinit var token: String
    /**
     * setContentView must run before initView, because initView looks up every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        initView()
        noCapitalET()

    }

    private fun initView() {
        validation = Validation(this)
        // Registers this activity as the click listener. The second setOnClicks call further down
        // registers some of the same views again. setOnClickListener replaces the old listener, so
        // each view still ends up with one listener.
        setOnClicks(
            findViewById(R.id.location),
            findViewById(R.id.web_address), findViewById(R.id.iv_back),
            findViewById(R.id.btn_cancel), findViewById(R.id.updateProfile)
        )

        // The stored user info is a JSON string, parsed here only to read the auth token.
        val userInfo: UserInfoBean =
            Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
        token = userInfo.data.userDetails.authToken

        // The token must be assigned before this line, since the request sends it.
        getUserInfoApiCalling()


        textWatcherOnEditText()

        setOnClicks(
            findViewById(R.id.location),
            findViewById(R.id.web_address), findViewById(R.id.iv_back),
            findViewById(R.id.btn_cancel),
            findViewById(R.id.iv_profile), findViewById(R.id.profileImg)
        )


        // Kept as a field because onClick and setProfileData also read the Twitter text.
        et_twitter = findViewById(R.id.et_twitter)
        et_twitter.imeOptions = EditorInfo.IME_ACTION_DONE
        val et_facebook = findViewById<EditText>(R.id.et_facebook)
        et_facebook.imeOptions = EditorInfo.IME_ACTION_DONE
        // && binds tighter than ||, so the keyboard hides on an Enter key event or on the Done
        // action. Returning false leaves the default editor-action handling in place.
        et_twitter.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE
            ) {
                Utility.hideKeyboardFrom(this, findViewById(R.id.ll_twit))
            }
            false
        }
        et_facebook.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE
            ) {
                Utility.hideKeyboardFrom(this, findViewById(R.id.et_facebook))
            }
            false
        }
    }

    /**
     * When a connection is reported, asks for the user's details and the reply arrives in
     * onSuccessUserDetails. Otherwise it shows the connectivity alert and sends nothing.
     */
    fun getUserInfoApiCalling() {
        if (Utility.checkInternetConnection(this)) {
            val presenter = UpdateProfilePresenter(this, this)
            presenter.getUserDetails(token)

        } else {
            Utility.showInetnetAlert(this)
        }
    }

    /**
     * Sends the current username text with the token, and the reply arrives in onCheckUserName.
     * Unlike the other request methods it does not check connectivity first.
     */
    fun checkUserNameApiCalling() {

        var presenter = UpdateProfilePresenter(this, this)
        presenter.checkUserName(token, findViewById<EditText>(R.id.enterUserName).text.toString())


    }

    /**
     * Uploads imageFile, which is assigned only in handleCropResult, so this must run after a crop
     * result. The reply goes to onUpdatePicSuccess.
     */
    fun profilePicApiCalling() {
        if (Utility.checkInternetConnection(this)) {
            var presenter = UpdateProfilePresenter(this, this)
            presenter.updateProfilePicPostApiCall(token, imageFile)

        } else {
            Utility.showInetnetAlert(this)
        }
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }


    /**
     * Only afterTextChanged does any work. It toggles the verify icon and decides whether to ask
     * the server about the new username.
     */
    private fun textWatcherOnEditText() {
        findViewById<EditText>(R.id.enterUserName).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (firstTime == 1)
                {
                    findViewById<ImageView>(R.id.iv_verify_username).visibility = View.VISIBLE
                    firstTime = 2
                }
                else{
                    findViewById<ImageView>(R.id.iv_verify_username).visibility = View.GONE
                }
                // Requires more than three characters: "abc" only hides the error text, while
                // "abcd" sends an availability request. The isNotEmpty and non-zero checks are
                // already covered by the length test.
                if (s.isNotEmpty() && s.length > 3 && s.length != 0) {
                    checkUserNameApiCalling()

                } else {
                    findViewById<TextView>(R.id.username_error).visibility = View.GONE
                }

            }
        })
    }

    /**
     * Takes the text after the last ':' of the URI as a MediaStore _id, so ".../image:42" looks up
     * id "42", and returns that row's DATA column. It uses the first row of the query and throws
     * on the !! when the query returns no cursor.
     */
    fun getImageFilePath(uri: Uri): String {
        val file = File(uri.toString())
        val filePath = file.path
        val split = filePath.split(":")
        val lastValue = split[split.size - 1]
        var imagePath: String? = null
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            "_id = ? ",
            arrayOf(lastValue),
            null
        )
        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            imagePath = cursor.getString(columnIndex)
            Log.e("img path", imagePath)
            cursor.close()
        }
        return imagePath!!
    }


    /**
     * Routes results by request code. A place-autocomplete result is applied first when it is OK.
     * Cancelled results then stop. Gallery, crop and camera results follow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == Utility.AUTOCOMPLETE_REQUEST_CODE) {
                // getPlaceFromIntent needs the result intent, and latLng!! throws if the place
                // comes back without coordinates.
                val place = Autocomplete.getPlaceFromIntent(data!!)

                Log.d("AddressIs", "" + place.address)
                if (isclick == 1) {
                    findViewById<EditText>(R.id.location).setText(place.address)
                    latlang = place.latLng!!
                    latitude1 = latlang!!.latitude
                    longitude1 = latlang!!.longitude
                    // Geocoding the picked point overwrites the suburb, so updateApi sends the
                    // picked place's locality.
                    getFulladdress(latlang.latitude, latlang.longitude)
                }
            }

            if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data!!)
            }
        }

        // A cancelled pick or crop stops here, so the branches below see only results that were
        // not cancelled.
        if (resultCode == Activity.RESULT_CANCELED) return

        // Gallery pick: crops to a 1:1 square of at most 600 by 600 pixels. The output file goes
        // into cacheDir, named with the current milliseconds followed by "crime.jpg", so each crop
        // gets a new name.
        if (requestCode == AppConstants.RESULT_LOAD) {
            val selectedImageUri = data?.data
            if (selectedImageUri != null) {
                mType = "gallery"
                try {
                    val options = UCrop.Options()
                    val s = java.lang.System.currentTimeMillis().toString() + "crime.jpg"
                    options.setAllowedGestures(
                        UCropActivity.SCALE, UCropActivity.ROTATE,
                        UCropActivity.ALL
                    )
                    options.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                    options.setToolbarColor(resources.getColor(R.color.colorApp))
                    options.setStatusBarColor(resources.getColor(R.color.colorApp))
                    UCrop.of(selectedImageUri, Uri.fromFile(File(cacheDir, s)))
                        .withAspectRatio(1F, 1F)
                        .withMaxResultSize(600, 600)
                        .withOptions(options)
                        .start(this@EditProfileActivity)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                handleCropResult(data)
            }
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            val filePath = mCurrentPhotoPath
            val profileImageUri = Uri.fromFile(File(filePath))

            if (profileImageUri != null) {
                mType = "camera"
                try {
                    val options = UCrop.Options()
                    val s = java.lang.System.currentTimeMillis().toString() + "crime.jpg"
                    options.setToolbarWidgetColor(resources.getColor(R.color.colorWhite))
                    options.setToolbarColor(resources.getColor(R.color.colorApp))
                    options.setStatusBarColor(resources.getColor(R.color.colorApp))
                    options.setAllowedGestures(
                        UCropActivity.SCALE, UCropActivity.ROTATE,
                        UCropActivity.ALL
                    )
                    UCrop.of(profileImageUri, Uri.fromFile(File(cacheDir, s)))
                        .withAspectRatio(1F, 1F)
                        .withMaxResultSize(600, 600)
                        .withOptions(options)
                        .start(this@EditProfileActivity)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Request codes not handled above are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reads UCrop's output Uri and builds imageFile from its path. It shows the cropped image in
     * the profile view and uploads it at once, separate from pressing update. It then shows the
     * afterImageUpdate layout. A null output only shows a toast, and imageFile keeps its previous
     * value.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {

            var str = resultUri.toString()
            imageFile = File(str)
            if(mType.equals("camera"))
            {
                imageFile = File(resultUri.path)
            }
            else{
                imageFile = File(resultUri.path)
            }

            val myBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
            Glide.with(activity!!).load(resultUri)
                .into(findViewById<CircleImageView>(R.id.profileImg))
            profilePicApiCalling();

            findViewById<RelativeLayout>(R.id.afterImageUpdate).visibility = View.VISIBLE
        } else {
            Toast.makeText(activity!!, "cannot_retrieve_cropped_image", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Reverse-geocodes the point on the calling thread, asking for at most one result. An
     * IOException or an empty list leaves every address field unchanged.
     */
    private fun getFulladdress(latitude: Double, longitude: Double) {
        val geocoder = Geocoder(this, Locale.getDefault())
        val addresses = try {
            geocoder.getFromLocation(
                latitude,
                longitude,
                1
            ) // 1 is the maximum number of results returned
        } catch (e: IOException) {
            null
        }

        if (null != addresses && addresses.size > 0) {
            address = addresses[0].getAddressLine(
                0
            )
            city = addresses[0].locality
            state = addresses[0].adminArea
            zip = addresses[0].postalCode
            country = addresses[0].countryName
          // The suburb takes the locality, so a result without a locality sets it to null.
          subrub = city;

        }
    }

    /**
     * Back and Cancel both just close the screen. The image views open the picker, location opens
     * place autocomplete, and update validates and sends the form.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.profileImg, R.id.iv_profile -> {
                imgFor = "profile";
                uploadImageDialogOpen()
            }
            R.id.btn_cancel -> {
                onBackPressed()
            }

            R.id.location -> {
                // Marks the coming autocomplete result as meant for the location field.
                isclick = 1

                Utility.placePicker(this) /*using google place api*/

            }

            // Name, username and description are trimmed. The other fields are sent exactly as
            // typed.
            R.id.updateProfile -> {
                val nameET = findViewById<EditText>(R.id.name).text.toString().trim()
                val usernameET = findViewById<EditText>(R.id.enterUserName).text.toString().trim()
                val descriptionET = findViewById<EditText>(R.id.description).text.toString().trim()
                val locationET = findViewById<EditText>(R.id.location).text.toString()
                val webAddressET = findViewById<EditText>(R.id.web_address).text.toString()
                val contactET = findViewById<EditText>(R.id.contact).text.toString()
                val emailAddressET = findViewById<EditText>(R.id.emailAddress).text.toString()

                val twitterstr = et_twitter.text.toString()
                val facebookstr = findViewById<EditText>(R.id.et_facebook).text.toString()

                if (validations(
                        nameET, usernameET,
                        descriptionET, locationET
                    )
                ) {
                    updateApi(
                        nameET, usernameET,
                        descriptionET, locationET, webAddressET, contactET,
                        emailAddressET, twitterstr, facebookstr
                    )
                }
            }


        }
    }

    /**
     * Checks run in order and the first failure shows its message and returns false. "A" fails the
     * two-character name rule. "bo" fails the three-character username rule. "_bob" and "bob_"
     * trip the underscore alert. "Al" with "bob" passes. The length checks run first, so indexing
     * the first and last characters is always inside the string.
     */
    fun validations(
        name: String, userName: String,
        description: String, location: String
    ): Boolean {

        if (name.isEmpty()) {
            Toast.makeText(this, "please enter name", Toast.LENGTH_SHORT).show()
            return false
        }
        if (name.length < 2) {
            Toast.makeText(this, "Name must be atleast 2 characters", Toast.LENGTH_SHORT).show()
            return false
        }
        if (userName.isEmpty()) {
            Toast.makeText(this, "please enter username", Toast.LENGTH_SHORT).show()
            return false
        }
        if (userName.length < 3) {
            Toast.makeText(this, "Username must be atleast 3 characters allowed", Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (userName[0].toString().equals("_")) {
            showCustomAlert(getString(R.string.username_wrong_info))
            return false
        } else if (userName[userName.length-1].toString().equals("_")) {
            showCustomAlert(getString(R.string.username_wrong_info))
            return false

        }


        return true
    }

    /**
     * Coordinates are sent as strings via toString, for example 0.0 becomes "0.0". Facebook is
     * passed before Twitter in the presenter's argument order.
     */
    private fun updateApi(
        nameET: String, usernameET: String,
        descriptionET: String, locationET: String, webAddressET: String, contactET: String,
        emailAddressET: String, twitterstr: String, facebookstr: String
    ) {
        var presenter = UpdateProfilePresenter(this, this)
        presenter.updateProfile(
            nameET, usernameET,
            descriptionET, locationET, subrub.toString(), latitude1.toString(),
            longitude1.toString(), webAddressET, contactET, emailAddressET, facebookstr,
            twitterstr, token
        )

    }

    /**
     * getString throws a JSONException if "status" or "message" is missing. Only a "success"
     * status shows the message and closes the screen. Any other status does nothing here.
     */
    override fun onUpdateSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status.equals("success")) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            this.onBackPressed()
        }

    }

    override fun onUpdatePicSuccess(response: String) {

    }

    /**
     * The raw response is logged and parsed for status and message. Only a "success" status goes
     * on to fill the form.
     */
    override fun onSuccessUserDetails(response: String) {
        val jsonObject = JSONObject(response)
        Log.e("respones", response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        if (status.equals("success")) {
            // Every null value in the raw response becomes an empty string before parsing, so the
            // profile fields arrive as "" and the length checks in setProfileData see an empty
            // value instead of null.
            val lStrUserInformation = Utility.replaceJsonNulls(response)
            val userInfo: ProfileModel = Gson().fromJson(lStrUserInformation, ProfileModel::class.java)

            setProfileData(userInfo)
        }
    }

    /**
     * Reads "status" and "is_available" with getString, so a reply missing either key throws. An
     * is_available of "1" shows the green available message, and any other value shows the taken
     * message. Both only show when the field differs from the loaded username.
     */
    override fun onCheckUserName(response: String) {

        val jsonObject = JSONObject(response)

        val status = jsonObject.getString("status")
        val isAvailable = jsonObject.getString("is_available")

        if (username != findViewById<EditText>(R.id.enterUserName).text.toString()) {

            if (isAvailable == "1") {
                findViewById<TextView>(R.id.username_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.username_error).text =
                    getString(R.string.username_is_available)
                findViewById<TextView>(R.id.username_error).setTextColor(getColor(R.color.colorGreenUserAvailable))
            } else {
                findViewById<TextView>(R.id.username_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.username_error).text =
                    getString(R.string.username_is_taken)
                findViewById<TextView>(R.id.username_error).setTextColor(getColor(R.color.colorApp4))
            }
        } else {
            findViewById<TextView>(R.id.username_error).visibility = View.GONE
        }
    }


    /**
     * Fills the form from the parsed profile and records username, suburb and coordinates for
     * later checks and updates, then mirrors the user into Firebase.
     */
    private fun setProfileData(userInfo: ProfileModel) {

        username = userInfo.data.userDetails.username
        var userId = userInfo.data.userDetails.userID
        val firebaseToken = userInfo.data.userDetails.deviceToken
        var profile_name = userInfo.data.userDetails.name
        findViewById<EditText>(R.id.name).setText(profile_name)
        // Puts the cursor at the end of the loaded name. An empty name skips the call.
        if (userInfo.data.userDetails.name.length > 0)
            findViewById<EditText>(R.id.name).setSelection(userInfo.data.userDetails.name.length)
        findViewById<EditText>(R.id.enterUserName).setText(userInfo.data.userDetails.username)
        findViewById<EditText>(R.id.contact)
            .setText(userInfo.data.userDetails.userMeta.profileContactNumber)
        // Falls back to the account email only when the profile email is empty and the account
        // email is not. Otherwise the profile email is shown, even when both are empty.
        if (userInfo.data.userDetails.userMeta.profileEmail.length == 0 && userInfo.data.userDetails.email.length > 0) {
            findViewById<EditText>(R.id.emailAddress).setText(userInfo.data.userDetails.email)
        } else {
            findViewById<EditText>(R.id.emailAddress)
                .setText(userInfo.data.userDetails.userMeta.profileEmail)
        }
        findViewById<EditText>(R.id.description).setText(
            userInfo.data.userDetails.userMeta.profileDescription
        )

        findViewById<EditText>(R.id.location)
            .setText(userInfo.data.userDetails.userMeta.profileLocation)

        findViewById<EditText>(R.id.web_address)
            .setText(userInfo.data.userDetails.userMeta.websiteAddress)
        findViewById<EditText>(R.id.contact)
            .setText(userInfo.data.userDetails.userMeta.profileContactNumber)


        subrub = userInfo.data.userDetails.userMeta.profileSuburb
        if (userInfo.data.userDetails.userMeta.profileLatitude.length > 0) {
            latitude1 = userInfo.data.userDetails.userMeta.profileLatitude.toDouble()
            longitude1 = userInfo.data.userDetails.userMeta.profileLongitude.toDouble()
        }

        et_twitter.setText(userInfo.data.userDetails.userMeta.twitter_profile_username)
        findViewById<EditText>(R.id.et_facebook).setText(userInfo.data.userDetails.userMeta.facebook_profile_username)

        var profileImage = userInfo.data.userDetails.profile_image
        Log.e("default_image", userInfo.data.userDetails.default_image)
        var is_profile_url = userInfo.data.userDetails.is_profile_url
        // default_image takes the is_profile_url value, not the default_image value logged above,
        // and it is the image loaded when there is no profile picture.
        default_image = userInfo.data.userDetails.is_profile_url
        // A non-empty profilePicture is shown and reveals afterImageUpdate. Otherwise
        // default_image is loaded and the layout is hidden.
        if (userInfo.data.userDetails.profilePicture.length > 0) {
            Glide.with(this).load(userInfo.data.userDetails.profilePicture)
                .into(findViewById<CircleImageView>(R.id.profileImg))
            findViewById<RelativeLayout>(R.id.afterImageUpdate).visibility = View.VISIBLE
        } else {
            Glide.with(this).load(default_image).into(findViewById<CircleImageView>(R.id.profileImg))
            findViewById<RelativeLayout>(R.id.afterImageUpdate).visibility = View.GONE
        }
        // setValue replaces the whole users/<id> node, so each time this screen loads the presence
        // is written as "isOnline", the counters as TabActivity holds them and on_chat_userid as "0-0".
        addUserToFirebaseDatabase(
            profile_name,
            profileImage,
            userId,
            firebaseToken,
            "isOnline",
            username,"0","0",
            is_profile_url
        )

    }

    /**
     * Forwards the presenter's loader calls to the base class's loader.
     */
    override fun showLoader1() {
        showLoader()

    }


    override fun hideLoader1() {
        hideLoader()

    }


    /**
     * Shows the presenter's error text as a long toast, with no other state change.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this, Errorresponse, Toast.LENGTH_LONG)
            .show()
    }

    /**
     * From API 23 on, only the camera permission is checked. When it is missing, camera and
     * write-storage permissions are requested and this method does not open the picker. Older
     * versions open it straight away.
     */
    fun uploadImageDialogOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    Constant.MY_PERMISSIONS_REQUEST_CAMERA
                )
            } else {
                getImagePickerDialog(imgFor)
            }
        } else {
            getImagePickerDialog(imgFor)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Builds a FirebaseUserModel and writes it under users/<user_id>. The timestamp is
     * ServerValue.TIMESTAMP, so the database server fills in the time. The alert_count and
     * chat_count parameters are not read, and the model takes TabActivity's static counts.
     * isOffline is passed to setOnline. The completion result is read but not acted on.
     */
    private fun addUserToFirebaseDatabase(
        name: String,
        profile_pic: String,
        user_id: String,
        firebase_token: String,
        isOffline: String,
        userName: String,
        alert_count: String,
        chat_count: String,
        is_profile_url: String
    ) {
        var mUserModel = FirebaseUserModel()
        // Turns on automatic Firebase Messaging token generation each time the user node is
        // written.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = firebaseDatabase.getReference()

        Log.v("database", "" + mUserModel.profile_url)
        mUserModel.name = name
        mUserModel.profile_pic = profile_pic
        mUserModel.timestamp = ServerValue.TIMESTAMP
        mUserModel.user_id = user_id
        mUserModel.setOnline(isOffline)
        mUserModel.firebase_token = firebase_token
        mUserModel.user_name = userName
        mUserModel.alert_count = TabActivity.staticAlertCount
        mUserModel.chat_count = TabActivity.staticChatCount
        mUserModel.on_chat_userid = "0-0"
        mUserModel.profile_url = is_profile_url


        ref.child("users")
            .child(user_id)
            .setValue(mUserModel).addOnCompleteListener { task ->
                task.isSuccessful
            }

    }

    /**
     * Shows a full-screen dialog with a transparent background and no title. It cannot be
     * cancelled with Back or by tapping outside and closes only through its OK view.
     */
    fun showCustomAlert(message:String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dilog)

        val tv_messages= dialog.findViewById<TextView>(R.id.tvMessages)
        tv_messages.setText(message)
        val tv_share = dialog.findViewById<TextView>(R.id.tvPopupOk)
        tv_share.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun noCapitalET() {
    }


}
