package es.fenvedor.intratimes.model.dao;

import android.text.TextUtils;

import es.fenvedor.intratimes.model.User;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Data access for User records; the list queries, except findAllById, skip users flagged isDeleted
 * and sort by name ascending.
 */
public class UserDao {

    private final Realm realm;

    public UserDao(Realm realm) {
        this.realm = realm;
    }

    public User copyUser(User user) {
        return user != null ? realm.I0(user) : user;
    }

    /**
     * Deleted users are not filtered out here, unlike findActiveByEmail.
     */
    public User findById(String id) {
        return realm.where(User.class)
                .m("id", id)
                .t();
    }

    public RealmResults<User> findAllLocallyCreated() {
        return realm.where(User.class)
                .k("isCreatedInIntratime", true) // Was created from the user app (user requested an user creation)
                .k("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .r();
    }

    public RealmResults<User> findAllUnsyncedLocallyCreated() {
        return realm.where(User.class)
                .k("isSync", false) // Is not in sync
                .k("isCreatedInIntratime", true) // Was created from the user app (user requested an user creation)
                .k("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .r();
    }

    public RealmResults<User> findAllLocalOnly() {
        return realm.where(User.class)
                .k("isSync", false) // Is not in sync
                .k("isCreatedInIntratime", false) // Was not created from the user app
                .k("isDeleted", false) // Is not deleted
                .sort("name", Sort.ASCENDING)
                .r();
    }

    public RealmResults<User> findAllActive() {
        return realm.where(User.class)
                .k("isDeleted", false)
                .sort("name", Sort.ASCENDING)
                .r();
    }

    public RealmResults<User> findAllActiveAsync() {
        return realm.where(User.class)
                .k("isDeleted", false)
                .sort("name", Sort.ASCENDING)
                .s();
    }

    /**
     * A null, empty or whitespace-only query adds no name condition, so every non-deleted user is
     * returned.
     */
    public RealmResults<User> searchByName(String query) {
        query = query == null ? null : query.toLowerCase().trim();

        RealmQuery<User> values = realm.where(User.class)
                .k("isDeleted", false)
                ;

        // Trimming runs before this check, so a query of "   " counts as empty.
        if (!TextUtils.isEmpty(query))
            values = values.d("name", query, Case.INSENSITIVE);

        return values
                .sort("name", Sort.ASCENDING)
                .r();
    }

    /**
     * Returns every user with this id, including deleted ones, and in no set order.
     */
    public RealmResults<User> findAllById(String id) {
        return realm.where(User.class)
                .m("id", id)
                .r();
    }

    public User findActiveByEmail(String email) {
        return realm.where(User.class)
                .m("email", email)
                .k("isDeleted", false)
                .t();
    }
}
