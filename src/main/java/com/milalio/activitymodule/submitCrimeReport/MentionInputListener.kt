package com.milalio.activitymodule.submitCrimeReport

import io.github.luckyandyzhang.mentionedittext.MentionEditText

/**
 * Answers MentionEditText's mention-character callback with no action, so typing that character
 * triggers nothing here.
 */
internal class MentionInputListener :
    MentionEditText.OnMentionInputListener {
    override fun onMentionCharacterInput() {

    }
}
