// Stand-in for Firebase's StorageReference: a file under FirebaseStorage's local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the local file here; the task fails when it can't be read. */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** The URI of the stored copy, which Glide and the app can open. */
    public Task<Uri> getDownloadUrl() {
        return file.exists() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.<Uri>forException(new FileNotFoundException(file.getPath()));
    }
}
