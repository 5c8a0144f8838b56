// Stand-in for Realm's io.realm.Realm: a small working object database kept in one file per
// configuration (see RealmStore for the file). Every Realm for one file shares one in-memory store,
// so objects, queries and live results see each other's changes at once; commitTransaction writes
// the file.
package io.realm;

import android.content.Context;

import java.io.File;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final RealmStore store;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Remembers the application context, whose files dir holds the data. As with Realm, only the
     * first call for an application resets the default configuration; later calls (every screen
     * makes one) keep the configuration set after it.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != applicationContext) {
            applicationContext = app;
            defaultConfiguration = null;
        }
    }

    static synchronized Context applicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Opens the default file. Its data is read on the first open, and read again when the file on
     * disk was replaced since the store last read or wrote it (a restored backup).
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        return new Realm(defaultConfiguration, RealmStore.open(defaultConfiguration));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz, null);
    }

    /**
     * Creates a managed object with the given primary key. Throws IllegalArgumentException when an
     * object of the class already has that key.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.createObject(clazz, primaryKeyValue);
    }

    public void beginTransaction() {
        store.beginTransaction();
    }

    public void commitTransaction() {
        store.commitTransaction();
    }

    /**
     * Runs the transaction at once on the calling thread, between begin and commit. If it throws,
     * the store goes back to the last committed file and the exception is passed on.
     */
    public void executeTransactionAsync(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            store.cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Removes every object of every class; the file changes on the next commit. */
    public void deleteAll() {
        store.deleteAll();
    }

    /** Writes the current data to destination, which must not exist yet (as with Realm). */
    public void writeCopyTo(File destination) {
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        store.write(destination);
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * Ends this instance's use. The store is shared with the other instances and live results of
     * the file and each commit has already written it, so nothing is held here to release.
     */
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
