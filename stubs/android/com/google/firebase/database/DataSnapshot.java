package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's DataSnapshot: the value at a path when an event fired. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /** The value as Map, List, String, Long, Double or Boolean; null if nothing is here. */
    public Object getValue() {
        return FirebaseDatabase.out(node);
    }

    /** The value mapped onto a class through Gson; null if nothing is here. */
    public <T> T getValue(Class<T> type) {
        Object value = getValue();
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), type);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(node, FirebaseDatabase.join("", path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean exists() {
        return node != null;
    }
}
