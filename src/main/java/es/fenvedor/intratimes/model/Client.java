/*
 * Realm model of a client with name, company, address parts and coordinates, filled by Gson from
 * the CLIENT_* keys and reached through a Project's client field. It has no primary key and no
 * public getters or setters. Code reads the public fields or the realmGet$/realmSet$ accessors,
 * and for an object stored in a realm only the accessors, which Realm's proxy subclass overrides,
 * return the stored data.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_ClientRealmProxyInterface;

public class Client extends RealmObject
        implements es_fenvedor_intratimes_model_ClientRealmProxyInterface {
    @SerializedName("CLIENT_ADDRESS") public String address;
    @SerializedName("CLIENT_CITY") public String city;
    @SerializedName("CLIENT_COMPANY") public String company;
    @SerializedName("CLIENT_COORDINATES") public String coordinates;
    @SerializedName("CLIENT_COUNTRY") public String country;
    /**
     * Boxed Integer, so it is null when the JSON has no CLIENT_ID.
     */
    @SerializedName("CLIENT_ID") public Integer id;
    @SerializedName("CLIENT_NAME") public String name;
    @SerializedName("CLIENT_REGION") public String region;
    @SerializedName("CLIENT_CP") public String zipCode;

    /**
     * When this instance is Realm's proxy subclass, its context is injected before any field
     * access.
     */
    public Client(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Each accessor below just reads or writes its field on an unmanaged instance.
     */
    @Override
    public Integer realmGet$id() {
        return id;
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

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$zipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public String realmGet$zipCode() {
        return zipCode;
    }
}
