// Stand-in for Firebase Storage's com.google.firebase.storage.StorageReference: an object path in
// the local bucket folder (see FirebaseStorage). The work is done at once and the served Task comes
// back already complete; each call fails when the object is absent.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(bucket, path);
    }

    private Exception notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    // Upload: the stream is copied into the object's file, then closed.
    public Task<StorageMetadata> putStream(InputStream stream) {
        File file = file();
        try (InputStream in = stream) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return getMetadata();
    }

    public Task<StorageMetadata> getMetadata() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(notFound());
        return Tasks.forResult(new StorageMetadata(file.lastModified(), file.length()));
    }

    // Download: the object's file is copied over the destination.
    public Task<Void> getFile(File destinationFile) {
        File file = file();
        if (!file.isFile()) return Tasks.forException(notFound());
        try {
            Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(notFound());
        if (!file.delete()) return Tasks.forException(new IOException("Could not delete " + path));
        return Tasks.forResult(null);
    }
}
