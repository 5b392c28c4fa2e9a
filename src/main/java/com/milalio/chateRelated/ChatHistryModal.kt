package com.milalio.chateRelated

import java.io.Serializable

class ChatHistryModal : Serializable {
    var timestamp: Any? = null
    var is_profile_url: String = ""
    var unread_count = 0
    var image = 0
    var message = ""
    var user_id = ""
    var name = ""
    var online = ""
    var image_url=""
    var type = ""
}
