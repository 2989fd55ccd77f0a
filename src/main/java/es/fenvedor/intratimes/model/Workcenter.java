/*
 * Stores one work centre that Gson parses from API JSON and Realm persists: its id, name, company,
 * address parts, coordinates and creation date, each a plain field behind realmGet$/realmSet$
 * accessors. Only the name has a public getter, which User.getWorkcentersNames reads to build its
 * comma-separated list.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_WorkcenterRealmProxyInterface;

public class Workcenter extends RealmObject
        implements es_fenvedor_intratimes_model_WorkcenterRealmProxyInterface {
    @SerializedName("WORKCENTER_ID")
    private Integer id;

    @SerializedName("WORKCENTER_NAME")
    private String name;

    @SerializedName("WORKCENTER_COMPANY")
    private String company;

    @SerializedName("WORKCENTER_ADDRESS")
    private String address;

    @SerializedName("WORKCENTER_CITY")
    private String city;

    @SerializedName("WORKCENTER_REGION")
    private String region;

    @SerializedName("WORKCENTER_CP")
    private String cp;

    @SerializedName("WORKCENTER_COUNTRY")
    private String country;

    /**
     * Stored as the raw string from JSON; nothing here parses it into numbers.
     */
    @SerializedName("WORKCENTER_COORDINATES")
    private String coordinates;

    /**
     * Also kept as the raw JSON string, with no date parsing in this class.
     */
    @SerializedName("WORKCENTER_CREATION_DATE")
    private String creationDate;

    /**
     * Unlike User, this constructor sets no defaults, so every field stays null until Gson or a
     * setter fills it.
     */
    public Workcenter() {
        // Realm proxies need their object context before any field is touched
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public String realmGet$cp() {
        return cp;
    }

    @Override
    public void realmSet$cp(String cp) {
        this.cp = cp;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public String realmGet$coordinates() {
        return coordinates;
    }

    @Override
    public void realmSet$coordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public void realmSet$creationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Reads through realmGet$name so that a managed proxy returns the stored value rather than the
     * plain field.
     */
    public String getName() {
        return realmGet$name();
    }
}
