package com.milalio.chateRelated;

/**
 * One message as written to chat_rooms/<a>/<b>/<push key> and, as the last message, to chat_history/<a>/<b>.
 * A Java bean, since senders use both the property and the setter form.
 */
public class SendMsgChatModal {
    private String image_url = "", file_name = "", message = "", media_duration = "", type = "", user_id = "";
    /** ServerValue.TIMESTAMP when written. */
    private Object timestamp;
    /** image: 1 when image_url carries a picture or video thumbnail; msg_read_tick: 0 sent, 1 delivered, 2 read. */
    private int image, unread_count, msg_read_tick;

    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getFile_name() { return file_name; }
    public void setFile_name(String file_name) { this.file_name = file_name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
    public String getMedia_duration() { return media_duration; }
    public void setMedia_duration(String media_duration) { this.media_duration = media_duration; }
    public Object getTimestamp() { return timestamp; }
    public void setTimestamp(Object timestamp) { this.timestamp = timestamp; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public int getUnread_count() { return unread_count; }
    public void setUnread_count(int unread_count) { this.unread_count = unread_count; }
    public int getMsg_read_tick() { return msg_read_tick; }
    public void setMsg_read_tick(int msg_read_tick) { this.msg_read_tick = msg_read_tick; }
}
