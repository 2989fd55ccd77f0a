// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Client, under Realm's names.
package io.realm;

public interface es_fenvedor_intratimes_model_ClientRealmProxyInterface {

    Integer realmGet$id();

    String realmGet$coordinates();

    void realmSet$name(String name);

    String realmGet$name();

    void realmSet$coordinates(String coordinates);

    String realmGet$address();

    String realmGet$country();

    void realmSet$address(String address);

    void realmSet$id(Integer id);

    void realmSet$country(String country);

    void realmSet$city(String city);

    void realmSet$zipCode(String zipCode);

    String realmGet$region();

    String realmGet$company();

    void realmSet$region(String region);

    String realmGet$city();

    void realmSet$company(String company);

    String realmGet$zipCode();
}
