/*
 * Handles tag picks from a popup menu by matching the item's title against each tag's text; each
 * match adds its tagID to the activity's tagIdList and passes the text to setOnEditText.
 */
package com.milalio.activitymodule.submitCrimeReport

import android.view.MenuItem
import android.widget.PopupMenu

import com.milalio.activitymodule.submitCrimeReport.model.Tag

internal class TagMenuClickListener(
    private val tags: java.util.ArrayList<Tag>,
    private val activity: SubmitCrimeReportActivity
) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        var id: String
        for (tag in tags) {
            id = tag.tag
            // Duplicate tag texts each match, adding one ID apiece.
            if (item.title!! == id) {
                activity.tagIdList.add(tag.tagID)
                activity.setOnEditText(tag.tag)
            }
        }
        // False tells PopupMenu the click was not consumed.
        return false
    }
}
