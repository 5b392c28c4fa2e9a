/*
 * A bottom sheet that lets the user pick a media source: camera, gallery, video camera, video
 * gallery or audio gallery, or cancel. newInstance binds the host activity as the
 * ImagePickerCallBack, and onCreate takes it again from the activity after recreation. The imgfor
 * value decides in onViewCreated whether the video row shows, and it is passed back with each
 * camera or gallery choice. Camera and gallery clicks only notify the callback. Video and audio
 * clicks start intents from the host activity with request codes from Constant, so their results
 * arrive at that activity.
 */
package com.milalio.base

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.milalio.R

class ImagePickerDialog : BaseBottomSheetDialog(), View.OnClickListener {
    /**
     * Used as the fragment tag in show.
     */
    val TAG = ImagePickerDialog::class.java.name
    var callBack: ImagePickerCallBack? = null
    /**
     * "comment", "SubmitCrime" and "EditReport" show the video row; any other value, including
     * this empty default, hides it.
     */
    var imgfor: String = ""

    companion object {
        @JvmStatic
        fun newInstance(baseActivity: BaseActivity, isRemove: String): ImagePickerDialog {
            // The arguments bundle keeps imgfor; callBack is taken again from the host activity.
            val imagePickerDialog = ImagePickerDialog()
            val args = Bundle()
            args.putString("imgfor", isRemove)
            imagePickerDialog.setOnTextListener(baseActivity)
            imagePickerDialog.imgfor = isRemove
            // Back presses and outside touches do not close the sheet; only the rows and cancel
            // dismiss it.
            imagePickerDialog.isCancelable = false
            imagePickerDialog.arguments = args
            return imagePickerDialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current field value when there are no arguments or the key is absent.
        imgfor = arguments?.getString("imgfor") ?: imgfor
        // After recreation newInstance has not run, so callBack is null here; as? gives null when
        // the activity lacks the interface, and camera and gallery clicks then report nothing.
        if (callBack == null) callBack = activity as? ImagePickerCallBack
        // setStyle only takes effect before the dialog is built, which is why it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_image_picker, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The audio row is hidden in every branch.
        when (imgfor) {
            "comment" -> {
                requireView().findViewById<LinearLayout>(R.id.videoRlt)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.audioRlt)?.visibility = View.GONE
            }
            "SubmitCrime", "EditReport" -> {
                requireView().findViewById<LinearLayout>(R.id.videoRlt)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.audioRlt)?.visibility = View.GONE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.videoRlt)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.audioRlt)?.visibility = View.GONE
            }
        }
        // All six views share the single onClick below through setOnClicks.
        setOnClicks(
            requireView().findViewById<TextView>(R.id.tv_camera),
            requireView().findViewById<TextView>(R.id.tv_gallery),
            requireView().findViewById<TextView>(R.id.tv_videoCamera),
            requireView().findViewById<TextView>(R.id.tv_videoGallery),
            requireView().findViewById(R.id.cancel),
            requireView().findViewById(R.id.tv_audioGallery)
        )
    }


    private fun setOnClicks(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, TAG)
    }

    private fun setOnTextListener(callBack: BaseActivity?) {
        // The hard cast throws if the activity is null or does not implement ImagePickerCallBack.
        this.callBack = callBack as ImagePickerCallBack
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_camera -> {
                // The third argument is "" for camera and "img" for gallery, so the receiver can
                // tell the two apart.
                callBack?.textOnClick("Camera", imgfor, "")
                dismiss()
            }
            R.id.tv_gallery -> {
                callBack?.textOnClick("Gallery", imgfor, "img")
                dismiss()
            }
            R.id.tv_videoCamera -> {
                var takeVideoIntent =
                    Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                // If no app handles video capture, nothing starts and the dialog stays open.
                if (takeVideoIntent.resolveActivity(activity!!.packageManager) != null) {
                    // Started from the activity, so the result reaches the activity's
                    // onActivityResult under REQUEST_VIDEO_CAPTURE; activity!! throws if the
                    // fragment is detached.
                    activity!!.startActivityForResult(takeVideoIntent, Constant.REQUEST_VIDEO_CAPTURE)
                    dismiss()
                }
            }
            R.id.tv_videoGallery -> {
                getVideoFromGallary()
                dismiss()
            }
            R.id.tv_audioGallery -> {
                getAudioFromGellary()
                dismiss()
            }
            R.id.cancel -> dismiss()
        }
    }

    private fun getAudioFromGellary(){
        var intent1 = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply{
            type="audio/*"
            action=Intent.ACTION_GET_CONTENT
        }
        activity!!.startActivityForResult(
            intent1, Constant.REQUEST_TAKE_GALLERY_AUDIO
        )
        dismiss()
    }

    fun getVideoFromGallary() {
        var intent1 = Intent().apply {

            type = "video/*"
            action = Intent.EXTRA_AUTO_LAUNCH_SINGLE_CHOICE
            action = Intent.ACTION_PICK
        }
        activity!!.startActivityForResult(
            intent1, Constant.REQUEST_TAKE_GALLERY_VIDEO
        )
        dismiss()
    }

    /**
     * type is "Camera" or "Gallery", and imgfor echoes the dialog's imgfor.
     */
    interface ImagePickerCallBack {
        fun textOnClick(type: String?, imgfor: String?, videoorimg: String?)
    }

}
