// Stand-in for Realm (a native Android library that can't run on the JVM host): the realm a
// migration gets, querying the stored objects by class name.
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmStore store) {
        super(store);
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(this, store, store.classNamed(className), null, true);
    }
}
