/*
 * Snapshot of nine Company text fields taken once at construction and held in final fields, so
 * they can be read later without going back to the Realm object. Only name, cif, ccc and location
 * have getters.
 */
package es.fenvedor.intratimes.model;

public class CompanyProxy {

    private final String name;
    private final String cif;
    private final String ccc;
    private final String address;
    private final String country;
    private final String location;
    private final String zipCode;
    private final String coordinates;
    private final String companyMail;

    /**
     * company must not be null; later changes to it are not reflected here.
     */
    public CompanyProxy(Company company){
        this.name = company.getName();
        this.cif = company.getCif();
        this.ccc = company.getCcc();
        this.address = company.getAddress();
        this.country = company.getCountry();
        this.location = company.getLocation();
        this.zipCode = company.getZipCode();
        this.coordinates = company.getCoordinates();
        this.companyMail = company.getCompanyMail();
    }

    public String getCcc() {
        return ccc;
    }

    public String getCif() {
        return cif;
    }

    public String getLocation(){
        return this.location;
    }

    public String getName(){
        return this.name;
    }
}
