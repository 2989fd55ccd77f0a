/*
 * Saves a Device by insert-or-update on its primary key and reads back the first stored one, or
 * null if there is none; saving needs an open transaction.
 */
package es.fenvedor.intratimes.model.dao;

import es.fenvedor.intratimes.model.Device;

import io.realm.Realm;

public class DeviceDao {

    private final Realm realm;

    public DeviceDao(Realm realm) {
        this.realm = realm;
    }

    public Device copyDevice(Device device) {
        return device != null ? realm.copyToRealmOrUpdate(device) : device;
    }

    public Device findFirst() {
        return realm.where(Device.class).findFirst();
    }
}
