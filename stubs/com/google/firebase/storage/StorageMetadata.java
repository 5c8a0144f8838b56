// Stand-in for Firebase Storage's com.google.firebase.storage.StorageMetadata: an object's last
// update time and size, read from its file in the local bucket folder.
package com.google.firebase.storage;

public class StorageMetadata {

    private final long updatedTimeMillis;
    private final long sizeBytes;

    StorageMetadata(long updatedTimeMillis, long sizeBytes) {
        this.updatedTimeMillis = updatedTimeMillis;
        this.sizeBytes = sizeBytes;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
