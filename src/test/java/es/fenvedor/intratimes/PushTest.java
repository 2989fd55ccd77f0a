/*
 * Feeds messages and a token straight into the Firebase messaging service that Robolectric
 * creates, and checks what each one causes. A sync message queues work that fetches the last
 * clocking of the named user, a title and text post a notification, and a new token is registered
 * with the fake server. message builds a RemoteMessage from alternating keys and values. Tests
 * that reach the server first store a device, and the sync test also runs one upload so that user
 * 102 exists locally before the message names it.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;

import app.data.Result;
import app.data.SyncManager;
import es.fenvedor.intratimes.fcm.MyFirebaseMessagingService;
import es.fenvedor.intratimes.features.splash.SplashActivity;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestCase {

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Arguments are read in pairs, key then value, so the count must be even.
     */
    private static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        return builder.build();
    }

    @Test
    public void aSyncMessageFetchesTheLastActionOfThatUserOnly() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        assertEquals(Result.SuccessResult.class, await(cb -> SyncManager.getInstance().uploadAsync(app, cb)).getClass());
        // goOnline is called before the message, so the work it queues runs with the network
        // available.
        goOnline();
        service().onMessageReceived(message("isSync", "true", "userId", "102"));
        // The work is found by the unique name SyncLastActionForUsers-NOW through SyncTest's
        // helper and must end SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, SyncTest.awaitWork("SyncLastActionForUsers-NOW").getState());
        // Counting the GET user/clockings calls shows the message caused exactly one fetch.
        assertEquals(1, api.calls().stream().filter("GET user/clockings"::equals).count());
        // User 102's last action now carries the id the server returned for it.
        assertEquals("9002", RealmUtils.createUserDao(realm).findById("102").getLastAction().getId());
    }

    @Test
    public void aMessageWithTitleAndTextPostsANotificationThatOpensTheSplash() {
        service().onMessageReceived(message("title", "Meeting", "message", "At ten"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The first posted notification must use the default channel, which must also exist on the
        // manager, and its content intent must open SplashActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String channel = app.getString(R.string.default_notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        assertEquals("Meeting", shadowOf(notification).getContentTitle());
        assertEquals("At ten", shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsRegisteredWithTheStoredDevicesCredentials() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        service().onNewToken("fcm-token-1");
        // The registration reaches the server later than the call returns, so the loop waits up to
        // about five seconds for a token to be recorded.
        for (int i = 0; i < 500 && api.fcmTokens().isEmpty(); i++) Thread.sleep(10);
        JsonObject token = api.fcmTokens().get(0);
        assertEquals("fcm-token-1", token.get("DEVICE_TOKEN").getAsString());
        assertEquals("android", token.get("DEVICE_TYPE").getAsString());
        // The registration carries the stored device's code, tying the token to the device stored
        // before the call.
        assertEquals("TABLET1", token.get("code").getAsString());
    }
}
