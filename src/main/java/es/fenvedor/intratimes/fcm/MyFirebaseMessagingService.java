/*
 * Handles push messaging: an incoming message either triggers an immediate sync of a user's last
 * action or is shown as a notification. Each new messaging token is sent on together with the
 * stored device credentials and the install ID. A data payload takes precedence over a
 * notification payload. Token registration reads the device from Realm, so it first brings the
 * default Realm configuration in line with the app's current schema version.
 */
package es.fenvedor.intratimes.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.data.FcmTokenRepository;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.app.InstallId;
import es.fenvedor.intratimes.app.IntratimeAPP;
import es.fenvedor.intratimes.features.splash.SplashActivity;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import es.fenvedor.intratimes.worker.SyncLastActionWorker;

import io.realm.Realm;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String title, String message) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8.0 on. Creating a channel that already exists does not
        // reset its lights or vibration, so those settings apply only when the channel is first
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.notifications_channel_general_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.nots_general_channel_description));
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the intent fire only once. Request code 0 means every notification
        // shares the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (nm != null) {
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            nm.notify(0, notificationBuilder.build());
        }
    }

    private void sendDeviceToken(String token) {
        // When the default configuration's schema version differs from the app's current one, it
        // is replaced, but only while no Realm instance is open on it.
        if (Realm.getDefaultConfiguration() != null) {
            if (Realm.getDefaultConfiguration().getSchemaVersion() != IntratimeAPP.getRealmConfiguration().getSchemaVersion()) {
                if (Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()) == 0) {
                    Realm.setDefaultConfiguration(IntratimeAPP.getRealmConfiguration());
                }
            }
        }

        Realm realm = Realm.getDefaultInstance();
        Device device = RealmUtils.createDeviceDao(realm).findFirst();
        String installId = InstallId.getInstallId(this);
        // Registration needs a stored device with a non-empty id and password, plus an install ID.
        // Without them the token is dropped and nothing here retries it.
        if (device != null && !TextUtils.isEmpty(device.getDeviceId()) && !TextUtils.isEmpty(device.getPassword()) &&
                !TextUtils.isEmpty(installId)) {
            FcmTokenRepository.getInstance().registerFcmToken(
                    device.getDeviceId(),
                    device.getPassword(),
                    installId,
                    token
            );
        }
        // Closes the instance opened by getDefaultInstance above.
        realm.close();
    }

    private void enqueueSyncLastAction(String userId) {
        SyncLastActionWorker.scheduleNowForUser(getApplicationContext(), userId);
    }

    private void syncLastAction(String userId) {
        enqueueSyncLastAction(userId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String message = "";
        boolean isSync = false;
        String userId = "";

        // A non-empty data map wins, and title, message, isSync and userId come from it. A missing
        // key gives null, and parseBoolean(null) is false. The notification's title and body are
        // used only when there is no data.
        if (remoteMessage.getData().size() > 0) {
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            isSync = Boolean.parseBoolean(remoteMessage.getData().get("isSync"));
            userId = remoteMessage.getData().get("userId");
        } else if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }

        // A sync message never shows a notification, even if it has a title and message, and
        // userId may be null here. Otherwise both title and message must be non-empty, e.g. a data
        // message with only a title is ignored.
        if (isSync) {
            syncLastAction(userId);
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            showNotification(title, message);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is forwarded straight away, so a token that arrives before a device is stored
        // is not registered by this call.
        super.onNewToken(token);
        sendDeviceToken(token);
    }
}
