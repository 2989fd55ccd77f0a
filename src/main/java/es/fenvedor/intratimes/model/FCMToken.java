package es.fenvedor.intratimes.model;

import com.google.gson.u.c_2;

/**
 * Holds a device token and its type; no getters or setters are declared.
 */
public class FCMToken {

    @c_2("DEVICE_TOKEN") private String token;
    @c_2("DEVICE_TYPE") private String deviceType;
}
