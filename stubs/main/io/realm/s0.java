// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Project, under the names the model uses.
package io.realm;

import es.fenvedor.intratimes.model.Client;

public interface s0 {

    String B();

    void G(Client client);

    void M(String projectCompany);

    Integer a();

    void i(Integer id);

    String p();

    Client t0();

    void x(String projectName);
}
