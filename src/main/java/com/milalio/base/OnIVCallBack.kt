/*
 * Hands back a list of picked Uris with a media-type label.
 */
package com.milalio.base

import android.net.Uri
import java.util.ArrayList

interface OnIVCallBack{
    fun startActivityShowResult(it:ArrayList<Uri>?, videoorimg: String?)


}
