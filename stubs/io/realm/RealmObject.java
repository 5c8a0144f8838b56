// Stand-in for Realm's io.realm.RealmObject: the base class of stored objects. An object created by
// Realm.createObject or read from the file is "managed": the store holds this very instance, so its
// setters change the stored data and the next commitTransaction writes them.
package io.realm;

public abstract class RealmObject {
    // The store holding this object; null while unmanaged. Transient, so it is never persisted.
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }
}
