// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Device, under Realm's names.
package io.realm;

public interface es_fenvedor_intratimes_model_DeviceRealmProxyInterface {

    String realmGet$deviceId();

    int realmGet$id();

    void realmSet$id(int id);

    void realmSet$deviceId(String deviceId);

    void realmSet$password(String password);

    String realmGet$password();
}
