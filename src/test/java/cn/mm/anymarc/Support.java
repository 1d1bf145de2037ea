package cn.mm.anymarc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import cn.mm.anymarc.network.LoginResponse;
import cn.mm.anymarc.network.UploadResponse;
import cn.mm.anymarc.network.VerifyCodeResponse;
import cn.mm.anymarc.network.WaterMarkResponse;
import cn.mm.anymarc.stub.StandInServer;
import cn.mm.anymarc.support.PrefUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import rx.functions.Action1;

/**
 * Starts the server's stand-in once, before RetrofitHelper reads its URL, and runs the app's
 * activities as the launcher does.
 */
public class Support {
    public static StandInServer server;
    public static final List<ActivityController<?>> started = new ArrayList<>();

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
            System.setProperty("anymarc.url", server.base);
        }
        // Each test has a new application and new preferences. A crash on the main thread, which
        // ends the app on a device, fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        PrefUtils.sp = null;
        App.option.loadOptions();
        return server;
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Takes steps while the stand-in is stopped, as when the server cannot be reached, then starts it again. */
    public static void offline(Steps steps) throws Exception {
        int port = server.server.getAddress().getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server = new StandInServer(port);
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (!condition.getAsBoolean());
    }

    /** A new PNG file of the given size and colour. */
    public static File image(int width, int height, int color) throws Exception {
        File file = File.createTempFile("image", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Uploads file as the logged-in user's work, as UploadFragment does. */
    public static void upload(File file) throws Exception {
        AnyMacPresenter presenter = new AnyMacPresenter();
        UploadResponse upload = call(r -> presenter.uploadImage(file.getPath(), r));
        Support.<WaterMarkResponse>call(r -> presenter.addWaterMark(upload.getFilePath(), r));
    }

    /** Runs one request and waits for what it hands its callback, null included. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Action1<T>> request) throws Exception {
        Object none = new Object();
        Object[] box = {none};
        request.accept(r -> box[0] = r);
        await(() -> box[0] != none);
        return (T) box[0];
    }

    /** The activity that the launcher starts. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(clz, intent);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> clz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clz, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Destroys the activities that the test started, so that none of their timers outlives it. */
    public static void destroyStarted() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Starts the activity that this one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> clz) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(clz.getName())) {
            throw new AssertionError("started " + intent);
        }
        return start(clz, intent).get();
    }

    /** Waits for the activity that from starts for a result with action, passing over others. */
    public static Intent startedForResult(Activity from, String action) throws Exception {
        Intent[] found = {null};
        await(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (action.equals(next.intent.getAction())) found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A content uri whose _data column holds path, as the gallery app hands back a picked image. */
    public static Uri picked(Activity activity, String path) {
        Uri uri = Uri.parse("content://picked/" + path.hashCode());
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return "_data".equals(column) ? 0 : -1; }
            public String getString(int index) { return path; }
            public void close() { }
        });
        return uri;
    }

    /** Answers the permission request that AndPermission started, as the system's dialog does. */
    public static void answerPermissionRequest(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent bridge = shadowOf(from).getNextStartedActivity();
        if (!bridge.getComponent().getClassName().equals("com.yanzhenjie.permission.bridge.BridgeActivity")) {
            throw new AssertionError("started " + bridge);
        }
        Class<? extends Activity> clz = Class.forName(bridge.getComponent().getClassName()).asSubclass(Activity.class);
        start(clz, bridge).get().onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    /** Signs a phone in at the stand-in and saves it as LoginFragment does. */
    public static void login(String phone) throws Exception {
        AnyMacPresenter presenter = new AnyMacPresenter();
        VerifyCodeResponse code = call(r -> presenter.sendSMS(phone, r));
        LoginResponse login = call(r -> presenter.request(presenter.api().login("login", phone, code.getCode()), r));
        App.option.setLogin(phone);
        App.option.setUserId(login.getUserInfo().getUserId());
        App.option.setUserInfo(JSON.toJSONString(login.getUserInfo()));
        App.option.saveOptions();
    }
}
