/*
 * Implements the dialog's button listener but does nothing with any click.
 */
package com.milalio.activitymodule.alldetails

import com.milalio.helper.DetailCustomManageDialog

class UploadMediaDialogListener:DetailCustomManageDialog.DialogButtonClicklistener {
    override fun getButtonClick(yes: String) {
    }
}
