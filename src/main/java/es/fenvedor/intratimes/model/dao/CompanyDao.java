/*
 * Stores, deletes and reads Company rows through one Realm instance; the write methods need a
 * transaction opened by the caller.
 */
package es.fenvedor.intratimes.model.dao;

import es.fenvedor.intratimes.model.Company;

import io.realm.Realm;

public class CompanyDao {

    private final Realm realm;

    public CompanyDao(Realm realm) {
        this.realm = realm;

    }

    public Company copyCompany(Company company) {
        return company != null ? realm.copyToRealmOrUpdate(company) : company;
    }

    /**
     * Deletes every row with that id; with no match the database is left unchanged.
     */
    public void deleteById(int id) {
        realm.where(Company.class)
                .equalTo("id", id)
                .findAll()
                .deleteAllFromRealm();
    }

    public Company findFirst() {
        return realm.where(Company.class).findFirst();
    }
}
