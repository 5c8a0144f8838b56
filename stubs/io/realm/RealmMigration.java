// Stand-in for Realm's io.realm.RealmMigration: called when a file of an older schema version is
// opened, before any object is read through it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
