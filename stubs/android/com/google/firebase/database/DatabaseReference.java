package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase Realtime Database's DatabaseReference: a path of the in-memory tree. */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    /** The reference at a path below this one ("a/b" allowed). */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    /** A child with a new unique key that sorts after the ones pushed before. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** Replaces the value here (beans and maps through Gson; null removes it). */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
