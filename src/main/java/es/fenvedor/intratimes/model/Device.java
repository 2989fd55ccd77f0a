package es.fenvedor.intratimes.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.r0;

/**
 * A device id and password, plus an int id that defaults to 0.
 */
public class Device extends RealmObject implements r0 {

    public String deviceId;
    public String password;
    @PrimaryKey public int id;

    public Device(){

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeviceId(){
        return H();
    }

    public String getPassword(){
        return q();
    }

    public void setDeviceId(String deviceId){
        c0(deviceId);
    }

    /**
     * setIdValue only forwards here.
     */
    public void setId(int id){
        b(id);
    }

    public void setIdValue(int id){
        setId(id);
    }

    public void setPassword(String password){
        o(password);
    }

    @Override
    public String H() {
        return deviceId;
    }

    @Override
    public int a() {
        return id;
    }

    @Override
    public void b(int id) {
        this.id = id;
    }

    @Override
    public void c0(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void o(String password) {
        this.password = password;
    }

    @Override
    public String q() {
        return password;
    }
}
