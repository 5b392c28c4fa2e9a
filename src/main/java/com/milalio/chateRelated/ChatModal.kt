package com.milalio.chateRelated

class ChatModal {
    var image = 0
    var message = ""
    var maxDuration: Int = 0
    var user_id = ""
    var timestamp: Any? = null
    var isAudioPlay: Boolean = false
    var progress: Int = 0
    var msg_read_tick = 0
    var unread_count = 0
    var image_url: String = ""
    var type: String = ""
    var file_name: String = ""
    var media_duration: String =""
}
