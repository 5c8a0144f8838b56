// Stand-in for Firebase Storage's com.google.firebase.storage.FirebaseStorage. No cloud bucket here:
// the bucket is a local folder, named by the Java system property "pocketmoney.storage.dir", else
// the environment variable POCKETMONEY_STORAGE_DIR, else "storage-bucket" under java.io.tmpdir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    // The setting is read on every call, so a changed setting takes effect at the next use.
    public static FirebaseStorage getInstance() {
        String dir = System.getProperty("pocketmoney.storage.dir");
        if (dir == null || dir.isEmpty()) dir = System.getenv("POCKETMONEY_STORAGE_DIR");
        if (dir == null || dir.isEmpty()) dir = new File(System.getProperty("java.io.tmpdir"), "storage-bucket").getPath();
        return new FirebaseStorage(new File(dir));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
