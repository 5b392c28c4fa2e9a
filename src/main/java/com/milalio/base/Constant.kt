package com.milalio.base

import com.milalio.helper.AppConstants

/** Request codes of the pickers and the country screen; the media ones equal AppConstants', which screens compare against. */
object Constant {
    const val SECOND_ACTIVITY_REQUEST_CODE = 2
    val REQUEST_VIDEO_CAPTURE = AppConstants.REQUEST_VIDEO_CAPTURE
    val REQUEST_TAKE_GALLERY_VIDEO = AppConstants.REQUEST_TAKE_GALLERY_VIDEO
    val REQUEST_TAKE_GALLERY_AUDIO = AppConstants.REQUEST_TAKE_GALLERY_AUDIO
    val MY_PERMISSIONS_REQUEST_CAMERA = AppConstants.MY_PERMISSIONS_REQUEST_CAMERA
}
