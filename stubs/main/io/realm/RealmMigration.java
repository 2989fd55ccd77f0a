// Stand-in for Realm (a native Android library that can't run on the JVM host): run by the store
// when a configuration with a higher schema version opens it.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
