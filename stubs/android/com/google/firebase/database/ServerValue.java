package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is written as the current time in ms,
 * increment(delta) as the number already there (0 when none) plus delta.
 */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = new HashMap<>(Map.of(".sv", "timestamp"));

    public static Object increment(long delta) {
        return new HashMap<>(Map.of(".sv", Map.of("increment", delta)));
    }
}
