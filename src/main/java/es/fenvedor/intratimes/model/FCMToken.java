/*
 * Carries a device token and a device type under the DEVICE_TOKEN and DEVICE_TYPE JSON keys.
 */
package es.fenvedor.intratimes.model;

import com.google.gson.annotations.SerializedName;

public class FCMToken {

    @SerializedName("DEVICE_TOKEN") private String token;
    @SerializedName("DEVICE_TYPE") private String deviceType;
}
