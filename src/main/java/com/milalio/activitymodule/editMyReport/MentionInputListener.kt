/*
 * Receives MentionEditText's mention-character callback and does nothing with it.
 */
package com.milalio.activitymodule.editMyReport

import io.github.luckyandyzhang.mentionedittext.MentionEditText

internal class MentionInputListener : MentionEditText.OnMentionInputListener {
    override fun onMentionCharacterInput() {
    }
}
