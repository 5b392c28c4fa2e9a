/*
 * Holds shared values: request codes for permissions and activity results, base URLs for media,
 * and key names for chat data nodes and fields.
 */
package com.milalio.helper

object AppConstants {


    val MY_PERMISSIONS_REQUEST_CAMERA = 99

    val MY_PERMISSIONS_REQUEST_EXTERNAL = 100

    val REQUEST_CAMERA = 478

    val INTENT_CAMERA = 789

    val RESULT_LOAD: Int = 100

    val REQUEST_VIDEO_CAPTURE = 300

    val REQUEST_TAKE_GALLERY_VIDEO = 500

    val REQUEST_TAKE_GALLERY_AUDIO = 600

    val RESULT_DELETE_REPORT: Int = -100



    const val BASE_URL_FOR_MEDIA =
        "https://media.example/uploads/message_attachment/"

    const val BASE_URL_FOR_IMAGE = "https://media.example/uploads/profile/thumb/"
    const val ONLINE = "isOnline"
    const val OFFLINE = "isOffline"
    const val CHAT_CURRENT_TIME = "timestampExchange"
    const val CHAT_ROOMS: String = "chat_rooms"
    const val CHAT_USER_TABLE: String = "users"
    const val BlockUsers: String = "block_users"
    const val BLOCKEDBY: String = "blockedBy"
    const val on_user_chat_node: String = "0-0"
    const val CHATCFOUNT: String = "chat_count"
    /**
     * Unlike the other members this is a mutable var, so any caller can change it at runtime and
     * every reader sees the same process-wide value.
     */
    var IS_ONCHAT_SCREEN: Boolean = false
    const val CHAT_HISTORY: String = "chat_history"


}
