package com.milalio.activitymodule.emailNotification.emailModel

/**
 * One additional e-mail address shown in a row of the e-mail notification list.
 */
data class EmailModel(var email: String = "")
