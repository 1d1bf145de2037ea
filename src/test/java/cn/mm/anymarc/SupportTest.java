/*
 * Robolectric tests of the app's helper classes: JSON, text and number helpers in Fusion, time
 * formatting, files, distances, unzipping, images, preferences, toasts, permission checks, Rx
 * click and timer helpers, and the tag-based event bus. Before each test the server is made ready
 * through Support and the launcher activity is started as the context; after it, every started
 * activity is destroyed. Most checks are synchronous. The Rx tests wait with Support.await, which
 * idles the main looper so callbacks posted there run. A local assertArrayEquals compares int
 * arrays by their string form.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import cn.mm.anymarc.base.RxPresenter;
import cn.mm.anymarc.network.entity.User;
import cn.mm.anymarc.rx.RxBus;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.support.AppOption;
import cn.mm.anymarc.support.FileUtil;
import cn.mm.anymarc.support.Fusion;
import cn.mm.anymarc.support.ImageUtil;
import cn.mm.anymarc.support.LocationUtil;
import cn.mm.anymarc.support.PermissionUtil;
import cn.mm.anymarc.support.PrefUtils;
import cn.mm.anymarc.support.Resource;
import cn.mm.anymarc.support.TimeUtil;
import cn.mm.anymarc.support.ToastUtil;

import com.yanzhenjie.permission.runtime.Permission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * The launcher activity from setUp, used as the Context and start point for the helpers under
     * test.
     */
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Support.server();
        activity = Support.launch().get();
    }

    @After
    public void tearDown() {
        Support.destroyStarted();
    }

    @Test
    public void fusionJsonAndText() {
        // Empty or malformed JSON yields null rather than an exception.
        assertNull(Fusion.getObject("", User.class));
        assertNull(Fusion.getObject("{bad", User.class));
        assertEquals(7, Fusion.getObject("{\"userId\":7}", User.class).getUserId());
        assertEquals(2, Fusion.getList("[{\"userId\":1},{\"userId\":2}]", User.class).get(1).getUserId());
        assertNull(Fusion.getList(null, User.class));
        // Each inner JSON array becomes an int[], so index 1 of [[1,2],[3]] is {3}; truncated JSON
        // gives an empty list.
        assertArrayEquals(new int[] {3}, Fusion.formatJsonToIntArrays("[[1,2],[3]]").get(1));
        assertTrue(Fusion.formatJsonToIntArrays("[[1,").isEmpty());
        assertEquals(12, Fusion.parseInteger("12"));
        // "1x" is not a whole number, so parseInteger falls back to 0.
        assertEquals(0, Fusion.parseInteger("1x"));
        assertTrue(Fusion.isEmpty((Object) null) && Fusion.isEmpty("") && Fusion.isEmpty(new HashSet<>())
                && Fusion.isEmpty(new HashMap<>()) && Fusion.isEmpty(new String[0]));
        // A single space, a one-element list and the number 0 all count as non-empty.
        assertFalse(Fusion.isEmpty(" ") || Fusion.isEmpty(Arrays.asList(1)) || Fusion.isEmpty(0));
        assertTrue(Fusion.isNum("-1.5") && Fusion.isNum(".5"));
        // A trailing dot and exponent notation are rejected, while a leading sign and a leading
        // dot are accepted.
        assertFalse(Fusion.isNum("1.") || Fusion.isNum("1e3"));
        assertTrue(Fusion.isChinese("中文"));
        assertFalse(Fusion.isChinese("中a") || Fusion.isChinese(""));
        // Two lower-case hex digits per byte: 10 gives "0a" and -1 gives "ff".
        assertEquals("0aff", Fusion.outputBytes(new byte[] {10, -1}));
        assertTrue(Fusion.isNumOrEn("ab12"));
        assertFalse(Fusion.isNumOrEn("a_1") || Fusion.isNumOrEn(""));
        // 0 gives "0" with no unit. 1023 stays in bytes with a grouping comma, 1536 / 1024 = 1.5
        // KB, and 1048576 gives a whole "1 MB".
        assertEquals("0", Fusion.readableFileSize(0));
        assertEquals("1,023 B", Fusion.readableFileSize(1023));
        assertEquals("1.5 KB", Fusion.readableFileSize(1536));
        assertEquals("1 MB", Fusion.readableFileSize(1024 * 1024));
        // A key mapped to null takes the value as is (2), while a present value is added to (3 + 4
        // = 7).
        Map<Object, Integer> map = new HashMap<>();
        map.put("n", null);
        Fusion.mapAppend(map, "n", 2);
        Fusion.mapAppend(map, "a", 3);
        Fusion.mapAppend(map, "a", 4);
        assertEquals(Integer.valueOf(2), map.get("n"));
        assertEquals(Integer.valueOf(7), map.get("a"));
        // Both bounds are inclusive.
        assertTrue(Fusion.between(1, 1, 3) && Fusion.between(3, 1, 3));
        assertFalse(Fusion.between(4, 1, 3));
        // 0.256 is 25.6%, rounded to "26%" or kept to two decimals as "25.60%".
        assertEquals("26%", Fusion.getPercent(0.256f));
        assertEquals("25.60%", Fusion.getPercentWithTwoDecimals(0.256f));
    }

    @Test
    public void fusionPackageAndIntents() {
        assertEquals("1.0", Fusion.getLocalVersionName(activity));
        assertEquals(1, Fusion.getLocalVersionCode(activity));
        // Drains the intent the launcher started, so the next intent read is the one the restart
        // starts.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(Fusion.restartApplication(activity));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // The restart opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Fusion.intentDial(activity);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
    }

    @Test
    public void timeUtil() {
        // A zero time formats to an empty string.
        assertEquals("", TimeUtil.formatData("yyyy", 0));
        // 3723000 ms is 3723 s, that is 1 hour, 2 minutes and 3 seconds; 0 ms still prints the
        // seconds part.
        assertEquals("1时2分3秒", TimeUtil.getFriendTimeOffer(3723000));
        assertEquals("0秒", TimeUtil.getFriendTimeOffer(0));
        assertEquals("小于1分钟", TimeUtil.getFriendTimeOfferNoSecond(30000));
        // 30 s gives the under-a-minute text. 3630000 ms is 1 h 0 min 30 s, and with seconds
        // dropped and zero minutes left out only the hour remains.
        assertEquals("1时", TimeUtil.getFriendTimeOfferNoSecond(3630000));
        // getFriendlyDuration takes seconds: 3725 is 1 h 2 min 5 s. For 3600 the zero minutes are
        // left out but "0" seconds are kept.
        assertEquals("1小时2分5秒", TimeUtil.getFriendlyDuration(3725));
        assertEquals("1小时0秒", TimeUtil.getFriendlyDuration(3600));
        assertEquals("-未知-", TimeUtil.getFriendlyTime(null));
        assertTrue(TimeUtil.getFriendlyTime(new Date()).startsWith("今天"));
        long now = System.currentTimeMillis();
        long sinceUtcMidnight = now % TimeUtil.ONE_DAY_MILLISECONDS;
        TimeZone zone = TimeZone.getDefault();
        // Local midnight falls between the date and now, UTC midnight does not.
        TimeZone.setDefault(new SimpleTimeZone((int) (-3 * sinceUtcMidnight / 4), "West"));
        try {
            assertTrue(TimeUtil.getFriendlyTime(new Date(now - sinceUtcMidnight / 2)).startsWith("昨天"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 36 hours ago counts as 1 whole day.
        assertEquals(1, TimeUtil.getDaysTo(new Date(now - 36 * TimeUtil.ONE_HOUR_MILLISECONDS)));
        // 90 minutes ahead gives 1 hour, the partial hour dropped; a time already past gives 0.
        assertEquals(1, TimeUtil.getExpiredHour(now + 90 * TimeUtil.ONE_MIN_MILLISECONDS));
        assertEquals(0, TimeUtil.getExpiredHour(now - 1000));
        // An unparsable string gives null.
        assertNull(TimeUtil.getDateByFormat("bad", "yyyy-MM-dd"));
        // Last time of day minus first is exactly one day, and hour 24 of today equals the last
        // time.
        assertEquals(TimeUtil.ONE_DAY_MILLISECONDS, TimeUtil.getLastTimeOfDay() - TimeUtil.getFirstTimeOfDay());
        assertEquals(TimeUtil.getLastTimeOfDay(), TimeUtil.getTodayTimeBy(24));
        assertEquals("2020-01-31", TimeUtil.getStringByFormat(TimeUtil.getDateByFormat("2020-01-31 13:05:00",
                TimeUtil.dateFormatYMDHMS), TimeUtil.dateFormatYMD));
    }

    @Test
    public void filesAndLocations() throws Exception {
        File missing = new File(activity.getCacheDir(), "missing");
        // A missing file reports size 0.
        assertEquals(0, FileUtil.getFileSize(missing));
        File file = File.createTempFile("file", ".txt");
        // The modification time is set through TimeUtil.dateFormat and read back to the minute in
        // the same format.
        file.setLastModified(TimeUtil.getDateByFormat("2021-02-03 04:05", TimeUtil.dateFormat).getTime());
        assertEquals("2021-02-03 04:05", FileUtil.getFileLastModifiedTime(file));
        assertEquals(0, LocationUtil.getDistance(116.4, 39.9, 116.4, 39.9), 0);
        // One degree of latitude along a meridian gives 111319.49 m, within 0.01 m.
        assertEquals(111319.49, LocationUtil.getDistance(116.4, 39, 116.4, 40), 0.01);
    }

    @Test
    public void unzip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // One plain file, a directory entry, a nested file and an entry whose name climbs out
            // with "../"; directory entries get no content.
            for (String name : new String[] {"a.txt", "dir/sub/", "dir/b.txt", "../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) zip.write(("new " + name).getBytes());
            }
        }
        File root = Files.createTempDirectory("zip").toFile();
        File target = new File(root, "out");
        target.mkdir();
        // An existing a.txt written before unzipping shows whether entries overwrite files already
        // present.
        Files.write(new File(target, "a.txt").toPath(), "old".getBytes());
        // With false, the existing a.txt keeps its old content, while new files and the directory
        // entry are created. The "../" entry is not written beside target in root.
        Resource.unzip(target.getPath(), new ByteArrayInputStream(bytes.toByteArray()), false);
        assertEquals("old", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
        assertEquals("new dir/b.txt", new String(Files.readAllBytes(new File(target, "dir/b.txt").toPath())));
        assertTrue(new File(target, "dir/sub").isDirectory());
        assertFalse(new File(root, "evil.txt").exists());
        File zipFile = new File(root, "z.zip");
        Files.write(zipFile.toPath(), bytes.toByteArray());
        // unZip from a file overwrites a.txt and deletes the zip file afterwards.
        Resource.unZip(target.getPath(), zipFile);
        assertEquals("new a.txt", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
        assertFalse(zipFile.exists());
    }

    @Test
    public void imagesPreferencesAndToasts() throws Exception {
        String saved = ImageUtil.saveBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The bitmap is saved as image/image.jpg under the app's files directory, and the file is
        // not empty.
        assertEquals(new File(activity.getFilesDir(), "image/image.jpg").getPath(), saved);
        assertTrue(new File(saved).length() > 0);
        ImageUtil.pickFromGallery(activity);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());

        // A missing key gives "" for strings and the given default for ints.
        assertEquals("", PrefUtils.getString("none"));
        assertEquals(5, PrefUtils.getInt("none", 5));
        App.option.setLogin("13400000001");
        App.option.setUserId(9);
        App.option.setAutoLogin(false);
        App.option.setUserInfo("{\"userId\":9,\"token\":\"t\"}");
        App.option.saveOptions();
        AppOption loaded = new AppOption();
        loaded.loadOptions();
        // A fresh AppOption loaded from the saved preferences must equal App.option, and its user
        // info JSON parses back to a token.
        assertEquals(App.option, loaded);
        assertEquals("t", loaded.getUserInfo().getToken());
        // Setting user info to null makes getUserInfo return null.
        loaded.setUserInfo(null);
        assertNull(loaded.getUserInfo());

        // An empty error message shows no toast at all.
        ToastUtil.showError("");
        assertNull(ShadowToast.getLatestToast());
        ToastUtil.showError("错");
        ToastUtil.showOk("好");
        // Only the latest toast is visible, so the ok toast after the error one is what is read.
        assertEquals("好", ShadowToast.getTextOfLatestToast());
        ToastUtil.show(activity, R.string.login_fail, 0);
        assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionChecks() throws Exception {
        // Clears the cached manifest permissions so the manifest is read again.
        PermissionUtil.manifestPermissions = null;
        // A group not declared in the manifest throws IllegalStateException, and an empty
        // permission array throws IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> PermissionUtil.grantPermission(activity, Permission.Group.CALENDAR, () -> { }));
        assertThrows(IllegalArgumentException.class, () -> PermissionUtil.grantPermission(activity, new String[0], () -> { }));
        PermissionUtil.manifestPermissions = null;
        // With no requested permissions in the package info, the check fails with the message
        // below and leaves the cache null.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        IllegalStateException none = assertThrows(IllegalStateException.class,
                () -> PermissionUtil.grantPermission(activity, Permission.Group.STORAGE, () -> { }));
        assertEquals("You did not register any permissions in the manifest.xml.", none.getMessage());
        assertNull(PermissionUtil.manifestPermissions);

        // An empty denied list shows no toast; a non-empty one toasts permission_not_grant.
        PermissionUtil.toastIfNotGranted(activity, Collections.emptyList());
        assertNull(ShadowToast.getLatestToast());
        PermissionUtil.toastIfNotGranted(activity, Arrays.asList(Permission.Group.STORAGE));
        assertEquals(activity.getString(R.string.permission_not_grant), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presenterAndClicks() throws Exception {
        RxPresenter<LoginActivity> presenter = new RxPresenter<>();
        View view = new View(activity);
        view.setTag("skip");
        List<Object> clicks = new ArrayList<>();
        // Three clicks on the first view, the first while its tag is "skip" and then two in quick
        // succession 1.1 s later, add exactly one entry.
        presenter.clicks(view, "skip"::equals, clicks::add);
        view.performClick();
        view.setTag("go");
        Thread.sleep(1100);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks.size());
        View other = new View(activity);
        // Two quick clicks on an untagged view add one more entry.
        Rxv.clicks(other, tag -> tag != null, clicks::add);
        other.performClick();
        other.performClick();
        assertEquals(2, clicks.size());

        List<Long> ticks = new ArrayList<>();
        List<Long> counted = new ArrayList<>();
        // The first timer keeps ticking every 10 ms. The counted one emits 0, 1 and 2, then stops,
        // which the extra 100 ms wait checks.
        presenter.interval(0, 10, ticks::add);
        presenter.interval(0, 10, 3, counted::add);
        Support.await(() -> ticks.size() > 5);
        Thread.sleep(100);
        Support.await(() -> true);
        assertEquals(Arrays.asList(0L, 1L, 2L), counted);

        List<Integer> items = new ArrayList<>();
        boolean[] done = {false};
        // runOnThread hands the five items to the callback in order, then runs the completion
        // callback that sets done.
        presenter.<Integer>runOnThread(s -> {
            for (int i = 0; i < 5; i++) s.onNext(i);
            s.onCompleted();
        }, items::add, () -> done[0] = true);
        Support.await(() -> done[0]);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), items);
        // detachView unsubscribes the presenter's composite subscription.
        presenter.detachView();
        assertTrue(presenter.mCompositeSubscription.isUnsubscribed());
    }

    @Test
    public void busDelaysAndUnregistersByTag() throws Exception {
        List<Object> seen = new ArrayList<>();
        // register gives the observable for the tag, and onEvent subscribes seen to it.
        Observable<Object> observable = RxBus.getInstance().register("delayed");
        RxBus.getInstance().onEvent(observable, seen::add);
        // After 300 ms the event posted with a 1500 ms delay has not arrived. It then arrives
        // within await's 10 s limit.
        RxBus.getInstance().postDelayed("delayed", "late", 1500);
        Thread.sleep(300);
        Support.await(() -> true);
        assertTrue(seen.isEmpty());
        Support.await(() -> seen.size() == 1);
        // After unregister, a post to the same tag reaches nobody, so seen stays at one.
        RxBus.getInstance().unregister("delayed");
        RxBus.getInstance().post("delayed", "gone");
        Thread.sleep(200);
        Support.await(() -> true);
        assertEquals(1, seen.size());
    }

    /**
     * Compares int arrays through Arrays.toString; it is this local method that handles the int[]
     * check in fusionJsonAndText.
     */
    static void assertArrayEquals(int[] expected, int[] actual) {
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }
}
