/*
 * Stand-in for firebase-messaging's FirebaseMessaging (the rest of firebase-messaging 22.0.0 stays
 * real: FirebaseMessagingService, RemoteMessage). The served class needs FirebaseApp set up from
 * Google's project config, and its token comes from Google's backend through the Play services app,
 * neither of which exists here, so getToken() would never complete. Only the members
 * UsersActionActivity calls; the token is made once per process on this host, handed back at
 * once through play-services-tasks (real).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final String TOKEN = java.util.UUID.randomUUID().toString();

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
