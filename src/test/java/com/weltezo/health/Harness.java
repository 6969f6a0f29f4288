package com.weltezo.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.os.Looper;

import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.service.BleQueueUtils;
import com.weltezo.ble.service.ConnState;
import com.weltezo.health.entity.UserRegist;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.enentbus.NetworkSubscribe;
import com.weltezo.health.utils.LoginAsyncTask;
import com.weltezo.health.utils.SignatureTool;
import com.weltezo.server.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the cloud server replacement (one per test JVM), a fresh app state per test, and
 * waiting for the app's background work.
 */
public final class Harness {
    private static CloudServer server;
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /** The screens this test started; AppRunner closes them after it. */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /** Singletons the app keeps in static fields; each test gets a new Application. */
    private static final String[] SINGLETONS = {"com.weltezo.health.http.OkHttpUtils",
            "com.weltezo.health.http.ServiceUrlsUtil", "com.weltezo.health.http.BraceletHelper",
            "com.weltezo.health.db.BraceletSql", "com.weltezo.health.utils.enentbus.NetworkSubscribe",
            "com.weltezo.health.utils.ble.BleSyncServiceNew", "com.weltezo.health.utils.ble.BleScanService",
            "com.weltezo.health.utils.ble.BleSyncService", "com.weltezo.health.utils.permission.PermissionUtil",
            "com.weltezo.health.utils.ActivityLifecycle", "com.weltezo.health.widget.SimpleToast",
            "org.greenrobot.eventbus.EventBus"};

    private Harness() {
    }

    /**
     * Starts the server replacement once, points the app at it and grants the app's permissions.
     * Call from each test's setUp (after the Application exists).
     */
    public static synchronized CloudServer setUp() throws Exception {
        if (server == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (LOG) {
                        LOG.write(b);
                    }
                }
            }, true));
            server = new CloudServer(0);
            System.setProperty("weltezo.server.url", "http://localhost:" + server.start() + "/");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        // As on a phone, startActivity refuses a screen the manifest doesn't declare; the phone's gallery,
        // package installer and settings take the system screens the app opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] system = {{"gallery", Intent.ACTION_PICK, "image/*"},
                {"packageinstaller", Intent.ACTION_VIEW, "application/vnd.android.package-archive"},
                {"settings", Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, null}};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : system) {
            ComponentName c = new ComponentName("com.android." + app[0], "com.android." + app[0] + ".Main");
            IntentFilter filter = new IntentFilter(app[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (app[2] != null) filter.addDataType(app[2]);
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, filter);
        }
        return server;
    }

    /**
     * Clears the app's static singletons and caches so the test starts as a new install.
     */
    public static void reset() throws Exception {
        // BraceletApp registered the instance it found: drop it, or each lifecycle event counts twice.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Class<?> account = Class.forName("com.weltezo.health.utils.account.AccountManagerUtil");
        set(account, "ACCOUNT_ID", 0L);
        set(account, "DEVICE_ID", 0L);
        set(account, "DEVICE_TYPE", 3);
        // isFastDoubleClick keeps the last tap's wall-clock time: a previous test's tap would swallow the first one.
        set(Class.forName("com.weltezo.health.utils.CommonMethod"), "lastClickTime", 0L);
        // UploadManager's holder keeps the Application it was built with: each test builds its own.
        Constructor<?> upload = Class.forName("com.weltezo.health.utils.upload.UploadManager").getDeclaredConstructor();
        upload.setAccessible(true);
        set(Class.forName("com.weltezo.health.utils.upload.UploadManager$NestClass"), "instance", upload.newInstance());
        // The BLE library keeps its link state and parsers in statics too.
        for (String c : new String[]{"bracelet.ARDataBraceletUtil", "airPurifier.ARDataAirPurifierUtil",
                "watch.ARDataWatchUtil", "tools.TimerManager"}) {
            Class<?> k = Class.forName("com.weltezo.ble." + c);
            for (Field f : k.getDeclaredFields()) {
                if (f.getType() == k) set(k, f.getName(), null);
            }
        }
        Class<?> s = Class.forName("com.weltezo.ble.service.BLEService");
        Object[] fields = {"CONNECTION_STATE", ConnState.STATE_DISCONNECTED, "mGatt", null, "mDevice", null,
                "mAddress", null, "mCharacteristic", null, "mScanDevicesCallback", null, "mDeviceType", 0,
                "mDestoryFlag", false, "isScanning", false, "isBindRequest", false, "isActiveDisconnection", false,
                "isSendHeartBeat", false, "isAlreadyCallback", true, "CURRENT_RECONNECT_TIMES", 0,
                "CURRENT_SEND_COMMAND_TIMES", 1, "goUpgrade", false, "isUpgrading", false};
        for (int i = 0; i < fields.length; i += 2) set(s, (String) fields[i], fields[i + 1]);
        set(Class.forName("com.weltezo.ble.service.SendCommUtil"), "currentState", 0x10);
        BleQueueUtils.clear();
        EventBus.clearCaches();
        Field paths = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // The Application registered these before the reset: join the new ones to it again.
        ActivityLifecycle.getInstance().init(RuntimeEnvironment.getApplication());
        NetworkSubscribe.getInstance().registerNetworkErrorSubscribe();
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs the main looper, 100 ms of its clock a step, until cond holds, letting background threads
     * work; fails after 10 s.
     */
    public static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            if (cond.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Lets time pass on the main looper (timers, animations, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Binds the app to a real BLEService, as Android would deliver the bind that BraceletApp asked
     * for, and grants the Bluetooth permission its broadcasts need. Install a FakeBand for it to find.
     */
    public static BLEService bindBle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(Looper.getMainLooper()).idle();
        BLEService service = Robolectric.setupService(BLEService.class);
        IBinder binder = service.onBind(new Intent(app, BLEService.class));
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, BLEService.class), binder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    public static <T extends Activity> T start(Class<T> c, Intent intent) {
        return build(c, intent).get();
    }

    /** Starts a screen up to resumed and keeps it for closeScreens. */
    public static <T extends Activity> ActivityController<T> build(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        SCREENS.add(screen);
        return screen;
    }

    /** Takes each screen the test started through to destroyed, as leaving it would. */
    public static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            screen.close();
        }
        SCREENS.clear();
    }

    /** The next activity the given one started, after its queued work ran. */
    public static Intent next(Activity from) {
        idleFor(5000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The last verification code the server logged for a phone number or e-mail. */
    public static String codeFor(String regInfo) {
        Matcher m;
        synchronized (LOG) {
            m = Pattern.compile("verification code for " + Pattern.quote(regInfo) + ": (\\d+)").matcher(LOG.toString());
        }
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Registers an account on the server through the app's own requests (code, check, register).
     */
    public static void register(String phone, String password) throws Exception {
        BraceletHelper helper = BraceletHelper.getInstance();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        VerifyCode code = new VerifyCode(phone, 1);
        helper.requestVerifyCode(ctx, code);
        code.verifyCode = codeFor(phone);
        helper.validVerifyCode(ctx, code);
        UserRegist user = new UserRegist();
        user.userName = phone;
        user.password = SignatureTool.signByMD5(password);
        user.nickName = "Tester";
        user.birthday = "1990-01-01";
        user.height = 170;
        user.weight = 65;
        user.sex = 1;
        helper.registerUser(ctx, user);
    }

    /**
     * Registers (if new) and logs in through the app's LoginAsyncTask, as the log-in screen does.
     */
    public static void logIn(String phone, String password) throws Exception {
        if (codeFor(phone) == null) {
            register(phone, password);
        }
        final int[] result = {Integer.MIN_VALUE};
        new LoginAsyncTask(RuntimeEnvironment.getApplication(), 0, phone, password,
                new LoginAsyncTask.LoginCompleteCallback() {
                    @Override
                    public void onPreLogin() {
                    }

                    @Override
                    public void onPostLogin(int r) {
                        result[0] = r;
                    }
                }).execute();
        await(() -> result[0] != Integer.MIN_VALUE);
        assertEquals(0, result[0]);
    }
}
