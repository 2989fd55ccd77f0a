// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Project, under Realm's names.
package io.realm;

import es.fenvedor.intratimes.model.Client;

public interface es_fenvedor_intratimes_model_ProjectRealmProxyInterface {

    String realmGet$projectCompany();

    void realmSet$client(Client client);

    void realmSet$projectCompany(String projectCompany);

    Integer realmGet$id();

    void realmSet$id(Integer id);

    String realmGet$projectName();

    Client realmGet$client();

    void realmSet$projectName(String projectName);
}
