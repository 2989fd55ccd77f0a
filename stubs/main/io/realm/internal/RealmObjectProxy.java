// Stand-in for Realm (a native Android library that can't run on the JVM host): the interface of
// the generated proxies. The stand-in stores the model instances themselves, so none implements it.
package io.realm.internal;

/**
 * Realm's RealmObjectProxy also declares realmGet$proxyState(), which this stub leaves out.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
