/*
 * Push payload fields default to empty strings; the class is Serializable so it fits in intent
 * extras.
 */
package com.milalio.fcm

import java.io.Serializable

class NotificationModal : Serializable {
    var type = ""
    var body = ""
    var title = ""
    var reference_id = ""
    var alert_count = ""
    var chat_count = ""
}
