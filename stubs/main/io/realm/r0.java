// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Device, under the names the model uses.
package io.realm;

public interface r0 {

    String H();

    int a();

    void b(int id);

    void c0(String deviceId);

    void o(String password);

    String q();
}
