// Stand-in for Realm (a native Android library that can't run on the JVM host): the list type
// RealmResults and RealmList share, as adapters take it.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    boolean isValid();
}
