// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Company, under the names the model uses.
package io.realm;

public interface q0 {

    RealmList E0();

    void L0(String companyMail);

    Integer N();

    void Q0(String companyToken);

    String R();

    void R0(String location);

    String S();

    String U();

    String U0();

    String W();

    int W0();

    Integer a();

    void a0(String cif);

    String b();

    void c(String name);

    String d();

    void e(String coordinates);

    String f();

    void f0(int comments);

    String g();

    void h(String address);

    String i0();

    void j(String country);

    void m(String zipCode);

    void o0(String companyPassword);

    void p0(String ccc);

    String s0();

    void u0(Integer companyPlan);

    String w();

    void w0(String uniqueId);

    void y0(RealmList users);
}
