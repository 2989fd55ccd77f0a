/*
 * Static factories that wrap a caller's Realm in a new DAO on each call. The DAOs keep the
 * instance but never close it, so the caller owns its lifetime and must use the DAO on the thread
 * that opened it.
 */
package es.fenvedor.intratimes.model.utils;

import es.fenvedor.intratimes.model.dao.ActionDao;
import es.fenvedor.intratimes.model.dao.CompanyDao;
import es.fenvedor.intratimes.model.dao.DeviceDao;
import es.fenvedor.intratimes.model.dao.ProjectDao;
import es.fenvedor.intratimes.model.dao.UserDao;

import io.realm.Realm;

/**
 * Utils to instantiate Dao objects given a Realm instance
 */
public class RealmUtils {

    public static ActionDao createActionDao(Realm realm) {
        return new ActionDao(realm);
    }

    public static CompanyDao createCompanyDao(Realm realm) {
        return new CompanyDao(realm);
    }

    public static DeviceDao createDeviceDao(Realm realm) {
        return new DeviceDao(realm);
    }

    public static ProjectDao createProjectDao(Realm realm) {
        return new ProjectDao(realm);
    }

    public static UserDao createUserDao(Realm realm) {
        return new UserDao(realm);
    }
}
