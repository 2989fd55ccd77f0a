/*
 * Realm model of a device with an int primary key, a device id and a password, read and written
 * through getters and setters that call the realmGet$/realmSet$ accessors. Unlike the other
 * models, its fields carry no Gson names, so any JSON mapping uses the field names as they stand.
 */
package es.fenvedor.intratimes.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.es_fenvedor_intratimes_model_DeviceRealmProxyInterface;

public class Device extends RealmObject
        implements es_fenvedor_intratimes_model_DeviceRealmProxyInterface {

    public String deviceId;
    public String password;
    /**
     * A primitive int, so an unset id is 0, and two unsaved devices both start at 0.
     */
    @PrimaryKey public int id;

    public Device(){

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeviceId(){
        return realmGet$deviceId();
    }

    public String getPassword(){
        return realmGet$password();
    }

    public void setDeviceId(String deviceId){
        realmSet$deviceId(deviceId);
    }

    /**
     * setIdValue only forwards here.
     */
    public void setId(int id){
        // On a device already stored in a realm, Realm refuses to change this primary key.
        realmSet$id(id);
    }

    public void setIdValue(int id){
        setId(id);
    }

    public void setPassword(String password){
        realmSet$password(password);
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public String realmGet$password() {
        return password;
    }
}
