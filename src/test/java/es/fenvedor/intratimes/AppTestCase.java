/*
 * Common Robolectric base for every test. setUpApp resets the ApiStub and clears the cached
 * ApiClient. It records and then cancels the works the app enqueued on start, swaps in a
 * WorkManager whose executors run inline, opens a Realm, and prepares FileProvider and Picasso.
 * tearDownApp undoes the Realm and WorkManager state. Results from network threads are posted to
 * the main looper and run only when it is idled, so the helpers (idle, until,
 * awaitStartedActivity, await) all pump the looper while background threads finish.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.api.ApiClient;
import app.data.Result;
import app.data.ResultCallback;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.squareup.picasso.PicassoProvider;

import stubs.api.ApiStub;

/**
 * Runs each test on the app as the manifest starts it, with the API stand-in reset to its seed and
 * WorkManager running enqueued work at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Reassigned in every setUpApp. Subclasses read its recorded calls and arm failures through
     * it.
     */
    protected ApiStub api;
    protected Application app;
    /**
     * Opened on the default configuration per test and closed in tearDownApp. Tests that compare
     * global Realm instance counts include this one in their baseline.
     */
    protected Realm realm;
    /** The unique works the app's start enqueued, by name. */
    protected final Map<String, List<WorkInfo>> startupWork = new HashMap<>();

    @Before
    public void setUpApp() throws Exception {
        api = ApiStub.start();
        api.reset();
        setStatic(ApiClient.class, "instance", null); // built once per JVM: point it at this run's stand-in
        app = RuntimeEnvironment.getApplication();
        // These must match the unique-work names the app enqueues. They are captured here because
        // cancelAllWork on the next line would turn them CANCELLED.
        for (String name : new String[]{"SyncJobService-tag", "SyncLastActionForUsers", "CleanActionsWorker"}) {
            startupWork.put(name, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get());
        }
        WorkManager.getInstance(app).cancelAllWork().getResult().get(); // the app's first runs must not race the test
        // Runnable::run executes work and WorkManager's internal tasks synchronously on the
        // enqueuing thread. This is why enqueue(...).getResult().get() in a test returns only
        // after the worker has run.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance return this inline instance until tearDownApp
        // clears it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        realm = Realm.getDefaultInstance();
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear(); // roots cached per JVM, files dir per test
        Robolectric.setupContentProvider(PicassoProvider.class); // Android starts the manifest's providers, Robolectric doesn't
    }

    @After
    public void tearDownApp() throws Exception {
        realm.close();
        WorkManagerImpl.setDelegate(null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null); // the next test's app starts its own
    }

    /**
     * Reflective access to private fields of library classes. It throws NoSuchFieldException if
     * the class declares no field of that name.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** WorkManager's network constraint (the upload's) is met only by a connected, validated network. */
    protected void goOnline() {
        // Builds capabilities with INTERNET and VALIDATED, makes a connected Wi-Fi NetworkInfo the
        // active network, and attaches the capabilities to it. Setting shadow state alone notifies
        // no one, so each registered NetworkCallback is then called directly so listeners that are
        // already registered see the change.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), online);
        }
    }

    /** Stores the seeded tablet, as device setup does. */
    protected void storeDevice(String code, String password) {
        Device device = new Device();
        // The device is always stored with id 1. The write runs in a transaction because Realm
        // rejects writes outside one.
        device.setId(1);
        device.setDeviceId(code);
        device.setPassword(password);
        realm.executeTransaction(r -> RealmUtils.createDeviceDao(r).copyDevice(device));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network calls post their results there). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times, sleeping 10 ms after each idle, so the wait is bounded at
        // roughly 10 seconds plus looper time. The final assert turns a timeout into a failure
        // instead of a silent return.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition never held", condition.getAsBoolean());
    }

    /** Lets background work and the main looper run until an activity is started, and returns its intent. */
    protected Intent awaitStartedActivity() throws InterruptedException {
        // 500 tries of 10 ms bound the wait at about 5 seconds. getNextStartedActivity consumes
        // the intent it returns, so a later call sees only later starts.
        for (int i = 0; i < 500; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    /** Runs a repository call to its end and returns the result it delivers on the main thread. */
    protected static Result<Object> await(java.util.function.Function<ResultCallback<Object>, Future<?>> call) throws Exception {
        AtomicReference<Result<Object>> result = new AtomicReference<>();
        // The call must return the Future of its background task. get waits at most 20 seconds and
        // throws TimeoutException after that. The callback runs on the main thread only once idle
        // pumps the looper, and the result stays null if nothing was delivered.
        call.apply(result::set).get(20, TimeUnit.SECONDS);
        idle();
        return result.get();
    }
}
