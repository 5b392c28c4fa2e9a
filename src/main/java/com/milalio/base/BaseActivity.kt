/*
 * Base activity that screens extend for a shared loading dialog, fragment navigation, keyboard
 * hiding and an image-picking flow. onCreate builds the ProgressDialog and starts an asynchronous
 * fetch of the Firebase instance token into the shared AppDataManager, so the loader calls have
 * nothing to act on before onCreate. Picking starts at getImagePickerDialog, which passes this
 * activity as the ImagePickerCallBack whose textOnClick routes the choice. Camera goes to
 * dispatchTakePictureIntent, which writes into a temp file recorded in mCurrentPhotoPath. Gallery
 * goes through callIntent, which either requests storage permission or launches a single- or
 * multi-image picker. Results return through onActivityResult under the AppConstants request codes
 * used here.
 */
package com.milalio.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.milalio.MilaLio
import com.milalio.R
import com.milalio.data.AppDataManager
import com.milalio.helper.AppConstants
import com.milalio.helper.ProgressDialog
import com.google.firebase.iid.FirebaseInstanceId
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Silences lint's warning that this activity class has no manifest entry of its own.
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), ImagePickerDialog.ImagePickerCallBack {

    val TAG: String = BaseActivity::class.java.name
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the SystemClock.elapsedRealtime value in milliseconds of the last click that
     * firstClick accepted; it starts at 0.
     */
    private var mLastClickTime: Long = 0
    /**
     * Refers to this activity itself, typed as a nullable Activity; it is never null here.
     */
    val activity: Activity? = this
    /**
     * Absolute path of the last temp image file created for a camera capture. It stays empty until
     * the first capture and is overwritten by each later one.
     */
    var mCurrentPhotoPath: String = ""
    var tmpUri: Uri? = null
    private var onIVCallBack: OnIVCallBack? = null
    private var onRemoveCallBack: OnRemoveCallBack? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog(this)
        // The token request is issued on every onCreate, so each new activity overwrites
        // fireBaseToken when the task completes.
        getFirebaseTocan()

    }



    private fun getFirebaseTocan(){
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("crimeSpoter", "getInstanceId failed", task.exception)
                // On failure a fixed text is stored, so fireBaseToken is set either way; readers
                // can detect the failure only by comparing against that text.
                MilaLio.dataManager.fireBaseToken = "DeviceTokenNotGenerateFromFirebase"
                return@addOnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result.token
            MilaLio.dataManager.fireBaseToken = token
        }

    }


    /**
     * setLoading(false) calls hide while hideLoader calls dismiss, both on the ProgressDialog
     * instance built in onCreate; the ?. makes both do nothing before onCreate.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) progressDialog?.show() else progressDialog?.hide()
    }

    fun hideLoader() {
        progressDialog?.dismiss()
    }

    fun showLoader() {
        // Shows the loader only when the activity is not finishing and the dialog is not already
        // showing, so repeated calls do not re-show it.
        if (!isFinishing && !(progressDialog?.isShowing!!)) progressDialog?.show()
    }

    val dataManager: AppDataManager
        get() = MilaLio.dataManager

    fun replaceFragment(fragmentHolder: Fragment, layoutId: Int?) {
        try {
            val fragmentManager = supportFragmentManager
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry.
            // Example: with A and B stacked, replaceFragment(C) leaves only C on the back stack.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val backStackName = fragmentHolder.javaClass.name
            val fragmentTransaction = fragmentManager.beginTransaction()
            // A null layoutId throws at !!, which the catch below absorbs, so nothing is shown.
            // The tag is the class name, so findFragmentByTag with that name finds the fragment.
            fragmentTransaction.replace(layoutId!!, fragmentHolder, backStackName)
            fragmentTransaction.addToBackStack(backStackName)
            fragmentTransaction.commit()
            hideKeyboard()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addFragment(fragment: Fragment, layoutId: Int, addToBackStack: Boolean) {
        try {
            val backStackName = fragment.javaClass.name
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Window.enterTransition exists only from Lollipop, hence the version check.
                window.enterTransition = null
            }
            fragmentTransaction.add(layoutId, fragment, backStackName)
            // When addToBackStack is false, the back button does not remove this fragment.
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(backStackName)
            }
            fragmentTransaction.commit()
            hideKeyboard()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun hideKeyboard() {
        // Hiding needs a focused view's window token; with no focus there is nothing to hide, and
        // the currentFocus!! below would throw.
        if (currentFocus == null) return
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    fun firstClick() {
        // The time is recorded only when at least 3000 ms have passed since the last recorded
        // click. Example: after a click recorded at 10000, a call at 12000 changes nothing, while
        // one at 13500 records 13500.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return

        }
        mLastClickTime = SystemClock.elapsedRealtime()
    }



    override fun onBackPressed() {
        super.onBackPressed()
    }

    /* Bottom sheet for pick image*/

    fun getImagePickerDialog(imgfor:String) {
        // Returns early when an ImagePickerDialog is already added, so repeated taps do not stack
        // dialogs.
        if (supportFragmentManager.fragments.any { it is ImagePickerDialog && it.isAdded }) {
            return
        }
        // Passes this activity, which implements ImagePickerCallBack, together with imgfor.
        val imagePickerDialog = ImagePickerDialog.newInstance(this,imgfor)
        val fragmentManager = supportFragmentManager
        imagePickerDialog.show(fragmentManager)
    }

     override fun textOnClick(type: String?,imgFor:String?,videoorimg: String?) {
        // Matches exact strings; any other type, including null, does nothing.
        if (type == "Camera") {
            dispatchTakePictureIntent()
        } else if (type == "Gallery") {
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23+, storage read permission is checked at run time. If it is missing,
                // the permission is requested instead of opening the gallery.
                if (activity!!.checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    callIntent(
                        AppConstants.MY_PERMISSIONS_REQUEST_EXTERNAL,imgFor
                    )

                } else {

                    callIntent(AppConstants.RESULT_LOAD,imgFor)

                }
            } else {
                // Below API 23 permissions are granted at install, so the gallery opens directly.
                callIntent(
                    AppConstants.RESULT_LOAD,imgFor
                )
            }
        }
    }



    fun callIntent(caseId: Int,imgFor:String?) {
        // Launches capture without EXTRA_OUTPUT, so the camera app returns only a small thumbnail
        // in the result data and mCurrentPhotoPath is not updated.
        if (caseId == AppConstants.INTENT_CAMERA) {
            try {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), AppConstants.REQUEST_CAMERA)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (caseId == AppConstants.RESULT_LOAD) {
            // String?.equals is null-safe, so a null imgFor matches neither value and falls
            // through to the multi-image picker. Example: "profile" opens the single ACTION_PICK,
            // and any other value opens the picker below.
            if (imgFor.equals("profile") || imgFor.equals("comment")) {
                val galleryIntent = Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(galleryIntent, AppConstants.RESULT_LOAD)

            }
            else {
                //for multiple media
                Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(8)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .theme(R.style.MatisCustom)
                    .showPreview(false)
                    .forResult(AppConstants.RESULT_LOAD)
            }


        } else if (caseId == AppConstants.REQUEST_CAMERA) {
            // This branch only requests the storage-write and camera permissions under
            // MY_PERMISSIONS_REQUEST_CAMERA; below API 23 it does nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), AppConstants.MY_PERMISSIONS_REQUEST_CAMERA
                )
            }
        } else if (caseId == AppConstants.MY_PERMISSIONS_REQUEST_EXTERNAL) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    AppConstants.MY_PERMISSIONS_REQUEST_EXTERNAL
                )
            }
        }
    }


    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // If the file cannot be created, photoFile stays null and no camera is launched;
                // a short message is shown instead.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                Toast.makeText(this, "Unable to create image file", Toast.LENGTH_SHORT).show()
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this file's directory; otherwise getUriForFile throws
                // IllegalArgumentException.
                val photoURI: Uri = FileProvider.getUriForFile(
                    this,
                    "com.milalio.fileprovider",
                    photoFile!!
                )

                // With EXTRA_OUTPUT the camera app writes the full image into the file, so the
                // result intent may carry no data; the image is read back from mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, AppConstants.REQUEST_CAMERA)
            }
        }
    }



    @Throws(IOException::class)
    private fun createImageFile(): File {

        // The timestamp only goes down to seconds, but createTempFile adds its own unique part, so
        // two captures in the same second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        // Uses the app's own pictures directory. If getExternalFilesDir returns null,
        // createTempFile falls back to the default temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )

        mCurrentPhotoPath = image.absolutePath
        return image
    }

     private fun startActivityShowResult(uris: ArrayList<Uri>) {
    }


     private fun startMediaPicker(fileType: Int, allowMultiple: Boolean,videoorimg:String) {


    }




}
