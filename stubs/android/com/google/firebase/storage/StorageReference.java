package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for Firebase Storage's StorageReference: a file at a path below the app's files folder. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = ("/" + path).replaceAll("/+", "/").replaceAll("(.)/$", "$1");
    }

    public StorageReference child(String path) {
        return new StorageReference(storage, this.path + "/" + path);
    }

    /** The last segment of the path. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path from the bucket's root, starting with "/". */
    public String getPath() {
        return path;
    }

    /** Copies the content at the Uri to this path; the task fails if it cannot be read or written. */
    public UploadTask putFile(Uri uri) {
        File file = file();
        try (InputStream in = storage.context.getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (Exception e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /** The file:// Uri of the stored file. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.fromFile(file()));
    }

    private File file() {
        return new File(storage.context.getFilesDir(), path);
    }
}
