// Stand-in for Realm (a native Android library that can't run on the JVM host): the base of the
// models. A managed object is the very instance the in-memory store holds.
package io.realm;

public abstract class RealmObject {

    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /** False once the object was deleted from the store; an unmanaged object is always valid. */
    public final boolean isValid() {
        // A closed realm does not make the object invalid here, unlike Realm.
        return !realmDeleted;
    }
}
