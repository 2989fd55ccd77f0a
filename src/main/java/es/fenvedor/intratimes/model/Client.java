package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.p0;

/**
 * Client details attached to a Project; every field, including the Integer id, may be null.
 */
public class Client extends RealmObject implements p0 {
    @SerializedName("CLIENT_ADDRESS") public String address;
    @SerializedName("CLIENT_CITY") public String city;
    @SerializedName("CLIENT_COMPANY") public String company;
    @SerializedName("CLIENT_COORDINATES") public String coordinates;
    @SerializedName("CLIENT_COUNTRY") public String country;
    /**
     * id is boxed, so an absent id stays null instead of becoming 0.
     */
    @SerializedName("CLIENT_ID") public Integer id;
    @SerializedName("CLIENT_NAME") public String name;
    @SerializedName("CLIENT_REGION") public String region;
    @SerializedName("CLIENT_CP") public String zipCode;

    public Client(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * No named getters or setters exist, so callers use these single-field accessors or the public
     * fields.
     */
    @Override
    public Integer a() {
        return id;
    }

    @Override
    public String b() {
        return coordinates;
    }

    @Override
    public void c(String name) {
        this.name = name;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void e(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String f() {
        return address;
    }

    @Override
    public String g() {
        return country;
    }

    @Override
    public void h(String address) {
        this.address = address;
    }

    @Override
    public void i(Integer id) {
        this.id = id;
    }

    @Override
    public void j(String country) {
        this.country = country;
    }

    @Override
    public void l(String city) {
        this.city = city;
    }

    @Override
    public void m(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public String n() {
        return region;
    }

    @Override
    public String r() {
        return company;
    }

    @Override
    public void s(String region) {
        this.region = region;
    }

    @Override
    public String t() {
        return city;
    }

    @Override
    public void u(String company) {
        this.company = company;
    }

    @Override
    public String w() {
        return zipCode;
    }
}
