// Stand-in for Realm's io.realm.RealmConfiguration: the file (default.realm under the files dir of
// the context given to Realm.init), its schema version and the migration for older files.
package io.realm;

import android.content.Context;

import java.io.File;

/**
 * Immutable holder of a file path, a schema version (0 unless set) and a migration. build reads
 * the context Realm.init stored, and the path is fixed from then on.
 */
public class RealmConfiguration {
    private final String path;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(String path, long schemaVersion, RealmMigration migration) {
        this.path = path;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    String getPath() {
        return path;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            Context context = Realm.applicationContext();
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            File file = new File(context.getFilesDir(), "default.realm");
            return new RealmConfiguration(file.getAbsolutePath(), schemaVersion, migration);
        }
    }
}
