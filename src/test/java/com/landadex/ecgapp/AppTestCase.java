package com.landadex.ecgapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.BluetoothLeService;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.FirstPageActivity;
import com.landadex.ui.MainActivity;
import com.landadex.ui.SplashActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import sensor.EcgSensor;
import webapi.WebApiServer;

/**
 * Base of the tests: every test starts from a new process as far as the app's singletons go, with
 * the web API stand-in running on an empty store, and drives the app through its activities as the
 * app itself starts them. The host's part (permissions granted, the bound service created, the
 * external storage mounted) is done here, as Android would.
 */
@RunWith(EcgTestRunner.class)
public abstract class AppTestCase {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /** Where the app's files folder really lies, the same for every test of this JVM. */
    private static final File FILES = new File(System.getProperty("java.io.tmpdir"), "ecgapp-files-" + UUID.randomUUID());
    protected WebApiServer server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        controllers.clear();
        restartProcess();
        keepFilesFolder();
        server = WebApiServer.start();
        if (System.getenv("LOGCAT") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        EcgSensor.switchAllOff();
    }

    /** The app's singletons as a new process finds them; its files, database and settings stay. */
    protected void restartProcess() throws Exception {
        setStatic(SharedPreferencesManager.class, "sharedPreferences", null);
        setStatic(RegUserManager.class, "manager", null);
        setStatic(RegUserManager.class, "db", null);
        setStatic(RecordItemManager.class, "manager", null);
        setStatic(RecordItemManager.class, "db", null);
        setStatic(CommonUtils.class, "isAlert", false);
        setStatic(CommonUtils.class, "isLoading", false);
        setStatic(CommonUtils.class, "lastClickTime", 0L);
        YNOApplication.ECG_MOD = 1;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        Robolectric.setupContentProvider(MediaScannerStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * On a phone the app's files folder keeps its path from one start to the next, and ImageUtils
     * and HomeAdapter take it once per process; Robolectric gives each test a new one. Each test's
     * folder is made a link to one empty folder, so the path they took stays right.
     */
    private void keepFilesFolder() throws Exception {
        File files = app.getFilesDir();
        deleteTree(FILES);
        FILES.mkdirs();
        deleteTree(files);
        Files.createSymbolicLink(files.toPath(), FILES.toPath());
    }

    private static void deleteTree(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper's due work, then lets the given time pass on it. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds: work from worker threads lands there, and its
     * clock follows the real one, for the delayed work.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 20000);
    }

    protected static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + millis / 1000 + " s");
            }
            // the main looper's clock goes on with the real one
            Thread.sleep(20);
            idleFor(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for with the intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The activity comes back to the front, as when the screen it opened is closed. */
    protected static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system destroys an activity that has finished. */
    protected static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of the type, and starts it. */
    protected static <T extends Activity> T launchNext(final Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = nextStartedActivity();
                return next[0] != null && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().equals(type.getName());
            }
        });
        return launch(next[0]);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every text the window shows, the app's alert banners included. */
    protected static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    protected static List<String> shownTexts(View window) {
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        return texts;
    }

    /** The screen in the main screen's content area. */
    protected static Fragment shown(MainActivity main) {
        idleFor(0);
        return main.getFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Plays the other app: writes a picture where the intent asks for it and answers RESULT_OK. */
    protected static void answerWithPicture(Activity activity, String outputExtra, Bitmap.CompressFormat format)
            throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(outputExtra);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(format, 90, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A record as a measurement leaves it: its data file (a sine, each sample twice), its zip and
     * its row, stored through RecordItemManager.
     */
    protected RecordItem storeRecord(String userId, long timeStamp, int hr, int seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "YNO/" + userId);
        dir.mkdirs();
        File data = new File(dir, "rec" + timeStamp + ".txt");
        try (FileWriter out = new FileWriter(data)) {
            for (int i = 0; i < seconds * 615; i++) {
                int value = (int) (8000 * Math.sin(i / 40.0));
                out.write(value + "\n" + value + "\n");
            }
        }
        ZipUtils.zipFile(data, new File(dir, "rec" + timeStamp + ".zip"));
        RecordItem item = new RecordItem();
        item.setUserId(userId);
        item.setTimeStamp(String.valueOf(timeStamp));
        item.setHr(hr);
        item.setLocation(1);
        item.setMeasureTimeLength(30);
        item.setComment("");
        item.setDataPath(data.getPath());
        RecordItemManager.getInstance(app).addRecordItem(item);
        return RecordItemManager.getInstance(app).getRecordItemByTimeStamp(String.valueOf(timeStamp));
    }

    // ---- the app's start and sign-in ----

    /** From the launcher: the splash runs out and the first page opens. */
    protected FirstPageActivity startApp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3000);
        return launchNext(FirstPageActivity.class);
    }

    /** Registers a user on the web API as a client would, and gives back the server's reply. */
    protected static String registerOnServer(String phone, String password, String name, String contactPhone)
            throws Exception {
        return post("https://www.ecg-service.example/WebApi/User/register",
                "phoneNumber", phone, "password", password, "rePassword", password, "realName", name,
                "gender", "0", "birthday", "1980-05-06", "height", "170.0", "weight", "65.0",
                "importantContact", "", "importantPhone", contactPhone, "hospital", "1", "medicalIdCard", "",
                "face", "", "platform", "4");
    }

    protected static String post(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * With the sensor on and bound in an earlier session (its address saved), a registered user
     * signs in and the main screen connects to the sensor.
     */
    protected MainActivity signInWithSensor(EcgSensor sensor, String phone, String password) throws Exception {
        sensor.switchOn();
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        registerOnServer(phone, password, "测量者", "13900009999");
        startApp();
        SharedPreferencesManager.getInstance().edit().putString("device_address", sensor.getAddress()).commit();
        final MainActivity main = signIn(phone, password);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isConnected;
            }
        });
        return main;
    }

    /** The next start: the splash signs the remembered user in again, then opens the main screen. */
    protected MainActivity restartSignedIn() throws Exception {
        restartProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Field signedIn = SplashActivity.class.getDeclaredField("isAutoLogin");
        signedIn.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return signedIn.getBoolean(splash);
            }
        });
        idleFor(3000);
        return launchNext(MainActivity.class);
    }

    /** A registered user signs in on the first page (consent given first) and the main screen opens. */
    protected MainActivity signIn(String phone, String password) throws Exception {
        FirstPageActivity firstPage = startApp();
        ((CheckBox) firstPage.findViewById(R.id.text_firstpage_checkbox)).setChecked(true);
        click(firstPage, R.id.firstpage_btn_ok);
        type(firstPage, R.id.mobile_number, phone);
        type(firstPage, R.id.password, password);
        click(firstPage, R.id.btn_login);
        return launchNext(MainActivity.class);
    }
}
