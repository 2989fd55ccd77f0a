// Stand-in for Realm (a native Android library that can't run on the JVM host): the accessor
// interface Realm's annotation processor generates for Company, under Realm's names.
package io.realm;

/**
 * Getter and setter pairs, under Realm's realmGet$/realmSet$ names, for the Company model's
 * fields; id has only a getter, and users is a raw RealmList.
 */
public interface es_fenvedor_intratimes_model_CompanyRealmProxyInterface {

    RealmList realmGet$users();

    void realmSet$companyMail(String companyMail);

    Integer realmGet$companyPlan();

    void realmSet$companyToken(String companyToken);

    String realmGet$location();

    void realmSet$location(String location);

    String realmGet$companyPassword();

    String realmGet$cif();

    String realmGet$ccc();

    String realmGet$companyToken();

    int realmGet$comments();

    Integer realmGet$id();

    void realmSet$cif(String cif);

    String realmGet$coordinates();

    void realmSet$name(String name);

    String realmGet$name();

    void realmSet$coordinates(String coordinates);

    String realmGet$address();

    void realmSet$comments(int comments);

    String realmGet$country();

    void realmSet$address(String address);

    String realmGet$uniqueId();

    void realmSet$country(String country);

    void realmSet$zipCode(String zipCode);

    void realmSet$companyPassword(String companyPassword);

    void realmSet$ccc(String ccc);

    String realmGet$companyMail();

    void realmSet$companyPlan(Integer companyPlan);

    String realmGet$zipCode();

    void realmSet$uniqueId(String uniqueId);

    void realmSet$users(RealmList users);
}
