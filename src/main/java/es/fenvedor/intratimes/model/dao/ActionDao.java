/*
 * Wraps one Realm instance and reads and writes Action objects through it. Writes copy a detached
 * object into the database and return the managed copy. Reads filter on the user link, creation
 * date, action type, sync flag or local id, mostly newest first. Writes must run inside a
 * transaction the caller opens on the Realm's own thread.
 */
package es.fenvedor.intratimes.model.dao;

import android.location.Location;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class ActionDao {

    private final Realm realm;

    public ActionDao(Realm realm) {
        this.realm = realm;
    }

    /**
     * Inserts the object, or overwrites the stored one with the same primary key, and returns the
     * managed copy; a null argument comes back as null.
     */
    public Action copyAction(Action action) {
        return action != null ? realm.copyToRealmOrUpdate(action) : action;
    }

    /**
     * Builds a detached Action from the arguments and inserts it with copyToRealm, which, unlike
     * copyToRealmOrUpdate, fails if an object with the same primary key is already stored.
     */
    public Action createAction(int actionType, User user, Project project, String picTaken, String comment, Location location) {
        Action action = new Action();

        action.setAction(actionType);
        action.setUser(user);

        action.setProject(project);

        action.setPicTaken(picTaken);
        action.setComment(comment);

        // Coordinates are kept as one "latitude,longitude" string, e.g. 40.4 and -3.7 give
        // "40.4,-3.7"; with no location the field is not set.
        if (location != null)
            action.setCoordinates(location.getLatitude() + "," + location.getLongitude());

        return realm.copyToRealm(action);
    }

    public RealmResults<Action> findAllByDateDesc() {
        return realm.where(Action.class)
                .sort("createDate", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Same filter and newest-first order as findAllByDateDesc, but ending in findAllAsync().
     */
    public RealmResults<Action> findAllAsyncByDateDesc() {
        // The returned results stay empty until the background query finishes, so callers watch
        // isLoaded() or a change listener; this needs a thread with a Looper.
        return realm.where(Action.class)
                .sort("createDate", Sort.DESCENDING)
                .findAllAsync();
    }

    public RealmResults<Action> findAllByUserId(String userId) {
        return realm.where(Action.class)
                .equalTo("user.id", userId)
                .sort("createDate", Sort.DESCENDING)
                .findAll();
    }

    /**
     * between is inclusive, so actions created exactly at minDate or maxDate are included.
     */
    public RealmResults<Action> findAllByUserAndDateRange(String userId, Date minDate, Date maxDate, Sort sort) {
        return realm.where(Action.class)
                .equalTo("user.id", userId)
                .between("createDate", minDate, maxDate)
                .sort("createDate", sort)
                .findAll();
    }

    public RealmResults<Action> findAllByUserDateRangeAndTypes(String userId, Date minDate, Date maxDate, int[] actions, Sort sort) {
        // An empty actions array adds no type filter, so every type in the range matches;
        // otherwise the group built below is ANDed with the user and date conditions.
        RealmQuery<Action> query = realm.where(Action.class)
                .equalTo("user.id", userId)
                .between("createDate", minDate, maxDate);

        // Support querying by type. Allow to query on single type or multiple types
        if (actions.length > 0) {
            // Convert to OR condition where only one action type can match
            RealmQuery<Action> reduceQuery = query.beginGroup();
            for (int i = 0; i < actions.length; ++i) {
                // or() goes only between terms, never before the first, so types {1, 4} give
                // equalTo("action", 1), or(), equalTo("action", 4).
                if (i > 0) {
                    reduceQuery = reduceQuery.or();
                }
                reduceQuery = reduceQuery.equalTo("action", actions[i]);
            }
            query = reduceQuery.endGroup();
        }

        return query.sort("createDate", sort).findAll();
    }

    /**
     * All three must hold: the owning user is flagged isSync and isCreatedInIntratime, and the
     * action itself is not yet synced.
     */
    public RealmResults<Action> findAllUnsynced() {
        return realm.where(Action.class)
                .equalTo("user.isSync", true)
                .equalTo("user.isCreatedInIntratime", true)
                .equalTo("isSync", false)
                .findAll();
    }

    /**
     * lessThan is strict, so an action created exactly at date is kept.
     */
    public RealmResults<Action> findAllSyncedBefore(Date date) {
        return realm.where(Action.class)
                .lessThan("createDate", date) // Older than the given date
                .equalTo("isSync", true) // Is already synced
                .findAll();
    }

    /**
     * Returns null when no action has that localId.
     */
    public Action findByLocalId(String localId) {
        return realm.where(Action.class)
                .equalTo("localId", localId)
                .findFirst();
    }
}
