// Stand-in for Realm (a native Android library that can't run on the JVM host).
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T t);
}
