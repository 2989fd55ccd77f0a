// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Workcenter, under Realm's names.
package io.realm;

import java.util.Date;

public interface es_fenvedor_intratimes_model_WorkcenterRealmProxyInterface {

    Integer realmGet$id();

    void realmSet$id(Integer id);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$company();

    void realmSet$company(String company);

    String realmGet$address();

    void realmSet$address(String address);

    String realmGet$city();

    void realmSet$city(String city);

    String realmGet$region();

    void realmSet$region(String region);

    String realmGet$cp();

    void realmSet$cp(String cp);

    String realmGet$country();

    void realmSet$country(String country);

    String realmGet$coordinates();

    void realmSet$coordinates(String coordinates);

    String realmGet$creationDate();

    void realmSet$creationDate(String creationDate);
}
