package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is written as the current time in ms. */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = new HashMap<>(Map.of(".sv", "timestamp"));
}
