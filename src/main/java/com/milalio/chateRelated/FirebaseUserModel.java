/*
 * One user's realtime database node is held as private fields, each with a getter and a setter.
 * The implicit no-argument constructor lets an empty instance be created before the setters fill
 * it. The same pairs let the object be written back field by field.
 */
package com.milalio.chateRelated;

/** A user's node users/<user_id> in the realtime database (online state, push token, unread counters). */
public class FirebaseUserModel {
    /**
     * These have no initializers, so any key missing from the node stays null after a read, unlike
     * the "" defaults of SendMsgChatModal.
     */
    private String name, profile_pic, profile_url, user_id, online, firebase_token, user_name, on_chat_userid;
    /** ServerValue.TIMESTAMP when written, the server's time in milliseconds when read. */
    private Object timestamp;
    /**
     * Counters missing from the node stay 0.
     */
    private int alert_count, chat_count;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProfile_pic() { return profile_pic; }
    public void setProfile_pic(String profile_pic) { this.profile_pic = profile_pic; }
    public String getProfile_url() { return profile_url; }
    public void setProfile_url(String profile_url) { this.profile_url = profile_url; }
    public Object getTimestamp() { return timestamp; }
    public void setTimestamp(Object timestamp) { this.timestamp = timestamp; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    /** "isOnline" or "isOffline". */
    public String isOnline() { return online; }
    /**
     * The same strings that isOnline returns are stored here, and ChatUserListAdapter compares
     * "isOnline" case-insensitively.
     */
    public void setOnline(String online) { this.online = online; }
    public String getFirebase_token() { return firebase_token; }
    public void setFirebase_token(String firebase_token) { this.firebase_token = firebase_token; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public int getAlert_count() { return alert_count; }
    public void setAlert_count(int alert_count) { this.alert_count = alert_count; }
    public int getChat_count() { return chat_count; }
    public void setChat_count(int chat_count) { this.chat_count = chat_count; }
    /** "<me>-<other>" while the user has that chat open, "0-0" otherwise. */
    public String getOn_chat_userid() { return on_chat_userid; }
    public void setOn_chat_userid(String on_chat_userid) { this.on_chat_userid = on_chat_userid; }
}
