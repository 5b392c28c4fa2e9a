/*
 * Handles a tag picked from the popup menu. Every Tag whose text equals the item title adds its ID
 * to tagIdList and is passed to setOnEditText. It returns false.
 */
package com.milalio.activitymodule.editMyReport

import android.view.MenuItem
import android.widget.PopupMenu
import com.milalio.activitymodule.submitCrimeReport.model.Tag

internal class TagMenuItemClickListener internal constructor(
    private val hsahList1: java.util.ArrayList<Tag>,
    private val activity: EditReportActivity
) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        for (mp in hsahList1) {
            // A null item title makes the !! throw.
            if (item.title?.equals(mp.tag)!!) {

                activity.tagIdList.add(mp.tagID)
                activity.setOnEditText(mp.tag)

            }
        }
        return false
    }
}
