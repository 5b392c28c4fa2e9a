package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's Query: listening at a path of the in-memory tree. */
public class Query {
    final FirebaseDatabase db;
    final String path;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /** Children are always kept in key order, so this is the same query. */
    public Query orderByKey() {
        return new Query(db, path);
    }

    /** Gives the current value once, on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, true);
    }

    /** Gives the current value now and again after every change below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, false);
        return listener;
    }

    /** Gives every child now as added, then each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
