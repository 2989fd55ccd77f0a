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

        if (Build.VERSION.SDK_INT >= 26) {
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

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .u(R.drawable.ic_notification)
                .k(title)
                .j(message)
                .h(getResources().getColor(R.color.colorAccent))
                .f(true)
                .i(pendingIntent);

        if (nm != null) {
            nm.notify(0, notificationBuilder.b());
        }
    }

    private void sendDeviceToken(String token) {
        if (Realm.R0() != null) {
            if (Realm.R0().o() != IntratimeAPP.getRealmConfiguration().o()) {
                if (Realm.V0(Realm.R0()) == 0) {
                    Realm.Y0(IntratimeAPP.getRealmConfiguration());
                }
            }
        }

        Realm realm = Realm.S0();
        Device device = RealmUtils.createDeviceDao(realm).getDevice();
        String installId = InstallId.getInstallId(this);
        if (device != null && !TextUtils.isEmpty(device.getUsername()) && !TextUtils.isEmpty(device.getPassword()) &&
                !TextUtils.isEmpty(installId)) {
            FcmTokenRepository.getInstance().registerFcmToken(
                    device.getUsername(),
                    device.getPassword(),
                    installId,
                    token
            );
        }
        realm.close();
    }

    private void enqueueSyncLastAction(String userId) {
        SyncLastActionWorker.enqueue(getApplicationContext(), userId);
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

        if (remoteMessage.h().size() > 0) {
            title = remoteMessage.h().get("title");
            message = remoteMessage.h().get("message");
            isSync = Boolean.parseBoolean(remoteMessage.h().get("isSync"));
            userId = remoteMessage.h().get("userId");
        } else if (remoteMessage.i() != null) {
            title = remoteMessage.i().c();
            message = remoteMessage.i().a();
        }

        if (isSync) {
            syncLastAction(userId);
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            showNotification(title, message);
        }
    }

    @Override
    public void r(String token) {
        super.r(token);
        sendDeviceToken(token);
    }
}
