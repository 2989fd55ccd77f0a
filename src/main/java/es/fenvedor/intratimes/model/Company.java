/*
 * Realm model of a company keyed by id, holding contact and registration data, credentials, a plan
 * level, a comments setting and its list of users, all mapped from COMPANY_* JSON keys by Gson. A
 * stored object is refreshed in place through copyFrom, which overwrites scalar fields but keeps
 * id and users. hasMultiplePlans and isSingleComment turn the raw plan and comments numbers into
 * flags. Getters go through realmGet$ accessors so that they work on both unmanaged and stored
 * instances.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_CompanyRealmProxyInterface;

public class Company extends RealmObject
        implements es_fenvedor_intratimes_model_CompanyRealmProxyInterface {
    @SerializedName("COMPANY_ADDRESS") public String address;
    @SerializedName("COMPANY_CCC") public String ccc;
    @SerializedName("COMPANY_CIF") public String cif;
    /**
     * A primitive int, so when the key is missing it keeps 0, which isSingleComment reads as
     * false.
     */
    @SerializedName("COMPANY_API_COMMENTS") private int comments;
    @SerializedName("COMPANY_MAIL") public String companyMail;
    @SerializedName("COMPANY_PASSWORD") public String companyPassword;
    /**
     * Boxed and may be null; hasMultiplePlans treats null like a single plan.
     */
    @SerializedName("COMPANY_PRO") private Integer companyPlan;
    @SerializedName("COMPANIES_TOKEN") public String companyToken;
    @SerializedName("COMPANY_COORDINATES") public String coordinates;
    @SerializedName("COMPANY_COUNTRY") public String country;
    /**
     * Primary key; copyFrom never writes it, so the stored row keeps its identity.
     */
    @PrimaryKey
    @SerializedName("COMPANY_ID") public Integer id;
    @SerializedName("COMPANY_LOCATION") public String location;
    @SerializedName("COMPANY_NAME") public String name;
    @SerializedName("COMPANY_UNIQUE_ID") public String uniqueId;
    @SerializedName("COMPANY_CP") public String zipCode;
    /**
     * Starts as the empty list from the constructor and is replaced when the JSON carries a users
     * array.
     */
    @SerializedName("users") public RealmList<User> users;

    public Company(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Gives a fresh instance a non-null list, so getUsers can be used before any users are
        // added.
        setUsers(new RealmList<User>());
    }

    //region [Getter's]
    public String getAddress() {
        return realmGet$address();
    }

    public String getCcc() {
        return realmGet$ccc();
    }

    public String getCif() {
        return realmGet$cif();
    }

    public int getComments(){ return realmGet$comments(); }

    public String getCompanyMail() {
        return realmGet$companyMail();
    }

    public String getCompanyPassword() {
        return realmGet$companyPassword();
    }

    public Integer getCompanyPlan() {
        return realmGet$companyPlan();
    }

    public String getCompanyToken() {
        return realmGet$companyToken();
    }

    public String getCoordinates() {
        return realmGet$coordinates();
    }

    public String getCountry() {
        return realmGet$country();
    }

    public Integer getId() {
        return realmGet$id();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public String getName() {
        return realmGet$name();
    }

    public RealmList<User> getUsers(){
        return realmGet$users();
    }

    public String getZipCode() {
        return realmGet$zipCode();
    }
    //endregion

    public boolean hasMultiplePlans() {

        // Null and 1 give false, while 2 or more give true; for example, companyPlan 2 yields
        // true.
        return getCompanyPlan() != null && getCompanyPlan() > 1;
    }

    /**
     * Takes a raw RealmList, so the element type is not checked here.
     */
    public void setUsers(RealmList users) { realmSet$users(users); }

    /**
     * Only the exact value 1 counts; 0 or 2 give false.
     */
    public boolean isSingleComment() { return getComments() == 1; }

    /**
     * Copies every scalar field, including password and token, but not id or users, which keep
     * this object's values. companyFromApi must not be null.
     */
    public void copyFrom(Company companyFromApi){
        // On a stored object, these realmSet$ calls must run inside a Realm write transaction, or
        // Realm throws.
        realmSet$uniqueId(companyFromApi.realmGet$uniqueId());
        realmSet$name(companyFromApi.realmGet$name());
        realmSet$cif(companyFromApi.realmGet$cif());
        realmSet$ccc(companyFromApi.realmGet$ccc());
        realmSet$address(companyFromApi.realmGet$address());
        realmSet$country(companyFromApi.realmGet$country());
        realmSet$location(companyFromApi.realmGet$location());
        realmSet$zipCode(companyFromApi.realmGet$zipCode());
        realmSet$coordinates(companyFromApi.realmGet$coordinates());
        realmSet$companyMail(companyFromApi.realmGet$companyMail());
        realmSet$companyPassword(companyFromApi.realmGet$companyPassword());
        realmSet$companyToken(companyFromApi.realmGet$companyToken());
        realmSet$companyPlan(companyFromApi.realmGet$companyPlan());
        realmSet$comments(companyFromApi.realmGet$comments());
    }

    /**
     * Each accessor reads or writes its field directly on an unmanaged instance; Realm's proxy
     * subclass overrides them for stored objects.
     */
    @Override
    public RealmList realmGet$users() {
        return users;
    }

    @Override
    public void realmSet$companyMail(String companyMail) {
        this.companyMail = companyMail;
    }

    @Override
    public Integer realmGet$companyPlan() {
        return companyPlan;
    }

    @Override
    public void realmSet$companyToken(String companyToken) {
        this.companyToken = companyToken;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public String realmGet$companyPassword() {
        return companyPassword;
    }

    @Override
    public String realmGet$cif() {
        return cif;
    }

    @Override
    public String realmGet$ccc() {
        return ccc;
    }

    @Override
    public String realmGet$companyToken() {
        return companyToken;
    }
    @Override public int realmGet$comments() { return comments; }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$cif(String cif) {
        this.cif = cif;
    }

    @Override
    public String realmGet$coordinates() {
        return coordinates;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$coordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override public void realmSet$comments(int comments) {
        this.comments = comments;
    }
    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$uniqueId() {
        return uniqueId;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$zipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public void realmSet$companyPassword(String companyPassword) {
        this.companyPassword = companyPassword;
    }

    @Override
    public void realmSet$ccc(String ccc) {
        this.ccc = ccc;
    }

    @Override
    public String realmGet$companyMail() {
        return companyMail;
    }

    @Override
    public void realmSet$companyPlan(Integer companyPlan) {
        this.companyPlan = companyPlan;
    }

    @Override
    public String realmGet$zipCode() {
        return zipCode;
    }

    @Override
    public void realmSet$uniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public void realmSet$users(RealmList users) {
        this.users = users;
    }
}
