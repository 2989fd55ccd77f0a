// Stand-in for Realm (a native Android library that can't run on the JVM host): thrown by
// copyToRealm when an object with the same primary key is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
