// Stand-in for Realm (a native Android library that can't run on the JVM host): the schema of a
// schemaless store, whose classes are the model classes themselves.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        // This is never null here, while Realm gives null for an unknown class name.
        return new RealmObjectSchema(store, className);
    }
}
