package com.google.firebase.storage;

import android.content.Context;
import com.google.firebase.FirebaseApp;

/** Stand-in for Firebase Storage's FirebaseStorage: the bucket is the app's files folder. */
public class FirebaseStorage {
    final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return new FirebaseStorage(app.getApplicationContext());
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, path);
    }
}
