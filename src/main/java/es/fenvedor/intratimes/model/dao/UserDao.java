/*
 * Reads and writes User rows through one Realm instance. Most queries drop users flagged isDeleted
 * and sort by name ascending. The three list variants differ in the isSync and
 * isCreatedInIntratime flags they require, and findAllActiveAsync runs the findAllActive query in
 * the background.
 */
package es.fenvedor.intratimes.model.dao;

import android.text.TextUtils;

import es.fenvedor.intratimes.model.User;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class UserDao {

    private final Realm realm;

    public UserDao(Realm realm) {
        this.realm = realm;
    }

    /**
     * Insert-or-update on the primary key, inside a transaction the caller opens; null returns
     * null.
     */
    public User copyUser(User user) {
        return user != null ? realm.copyToRealmOrUpdate(user) : user;
    }

    public User findById(String id) {
        return realm.where(User.class)
                .equalTo("id", id)
                .findFirst();
    }

    public RealmResults<User> findAllLocallyCreated() {
        return realm.where(User.class)
                .equalTo("isCreatedInIntratime", true) // Was created from the user app (user requested an user creation)
                .equalTo("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .findAll();
    }

    public RealmResults<User> findAllUnsyncedLocallyCreated() {
        return realm.where(User.class)
                .equalTo("isSync", false) // Is not in sync
                .equalTo("isCreatedInIntratime", true) // Was created from the user app (user requested an user creation)
                .equalTo("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Requires not synced and not created from the app, the opposite origin to
     * findAllUnsyncedLocallyCreated.
     */
    public RealmResults<User> findAllLocalOnly() {
        return realm.where(User.class)
                .equalTo("isSync", false) // Is not in sync
                .equalTo("isCreatedInIntratime", false) // Was not created from the user app
                .equalTo("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .findAll();
    }

    public RealmResults<User> findAllActive() {
        return realm.where(User.class)
                .equalTo("isDeleted", false)
                .sort("name", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Results start empty and fill in once the background query finishes; this requires a Looper
     * thread.
     */
    public RealmResults<User> findAllActiveAsync() {
        return realm.where(User.class)
                .equalTo("isDeleted", false)
                .sort("name", Sort.ASCENDING)
                .findAllAsync();
    }

    public RealmResults<User> searchByName(String query) {
        // Trimming turns whitespace-only input into an empty string, which adds no name filter.
        // Lowercasing does not change the match because contains is case-insensitive. Example: "
        // ma " becomes "ma" and matches any name containing "ma" or "MA".
        query = query == null ? null : query.toLowerCase().trim();

        RealmQuery<User> values = realm.where(User.class)
                .equalTo("isDeleted", false)
                ;

        if (!TextUtils.isEmpty(query))
            values = values.contains("name", query, Case.INSENSITIVE);

        return values
                .sort("name", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Returns every row with that id, deleted or not, as a possibly empty result rather than null.
     */
    public RealmResults<User> findAllById(String id) {
        return realm.where(User.class)
                .equalTo("id", id)
                .findAll();
    }

    /**
     * The email match is exact and case-sensitive; returns null if no undeleted user has that
     * email.
     */
    public User findActiveByEmail(String email) {
        return realm.where(User.class)
                .equalTo("email", email)
                .equalTo("isDeleted", false)
                .findFirst();
    }
}
