package es.fenvedor.intratimes.model;

import com.google.gson.u.c_2;

import io.realm.e0;
import io.realm.internal.n;
import io.realm.p0;

/**
 * Client details attached to a Project; every field, including the Integer id, may be null.
 */
public class Client extends e0 implements p0 {
    @c_2("CLIENT_ADDRESS") public String address;
    @c_2("CLIENT_CITY") public String city;
    @c_2("CLIENT_COMPANY") public String company;
    @c_2("CLIENT_COORDINATES") public String coordinates;
    @c_2("CLIENT_COUNTRY") public String country;
    /**
     * id is boxed, so an absent id stays null instead of becoming 0.
     */
    @c_2("CLIENT_ID") public Integer id;
    @c_2("CLIENT_NAME") public String name;
    @c_2("CLIENT_REGION") public String region;
    @c_2("CLIENT_CP") public String zipCode;

    public Client(){
        if (this instanceof n) {
            ((n) this).T0();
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
