// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Client, under the names the model uses.
package io.realm;

public interface p0 {

    Integer a();

    String b();

    void c(String name);

    String d();

    void e(String coordinates);

    String f();

    String g();

    void h(String address);

    void i(Integer id);

    void j(String country);

    void l(String city);

    void m(String zipCode);

    String n();

    String r();

    void s(String region);

    String t();

    void u(String company);

    String w();
}
