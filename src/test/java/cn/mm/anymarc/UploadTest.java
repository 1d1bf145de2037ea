/*
 * Robolectric tests for the upload tab of IndexActivity. open logs a phone number in through
 * Support, optionally grants read-storage permission and verifies identity through
 * AnyMacPresenter, then launches the app and switches to the upload tab. The tests then tap the
 * fragment's image view, answer the gallery picker with files through pick, and check the
 * fragment's list, title, toasts, dialogs and popups. open must run first, because tap, pick,
 * picker and title all read the activity and upload fields it sets.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mm.anymarc.index.IndexFragment;
import cn.mm.anymarc.me.IdentifyFragment;
import cn.mm.anymarc.network.WaterMarkResponse;
import cn.mm.anymarc.support.FileUtil;
import cn.mm.anymarc.support.ProgressDialog;
import cn.mm.anymarc.upload.UploadFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Both are set by open and stay null until a test calls it.
     */
    IndexActivity activity;
    UploadFragment upload;

    @Before
    public void setUp() throws Exception {
        Support.server();
    }

    @After
    public void tearDown() {
        // uploadingWithWatermarks also calls this itself partway through, to check that destroying
        // the started activities removes the home bus observers. This call then runs again after
        // it.
        Support.destroyStarted();
    }

    void open(String phone, boolean verified) throws Exception {
        Support.login(phone);
        // With verified set, permission and identity are settled before launch, so the first tap
        // can go straight to the picker.
        if (verified) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            AnyMacPresenter presenter = new AnyMacPresenter();
            Support.<WaterMarkResponse>call(r -> presenter.verifyIdentify("张三", "110101199001011234", null, r));
        }
        activity = Support.next(Support.launch().get(), IndexActivity.class);
        activity.findViewById(R.id.tab_upload).performClick();
        // The cast below assumes that the visible current fragment is the upload one, so it waits
        // for the tab switch to finish first.
        Support.await(() -> activity.getCurrent().isVisible());
        upload = (UploadFragment) activity.getCurrent();
    }

    void tap() throws Exception {
        Thread.sleep(250);
        upload.imageView.performClick();
        Support.await(() -> true);
    }

    /** Answers the picker that the fragment opened with the file at path, as the gallery does. */
    void pick(String path) throws Exception {
        Uri uri = Support.picked(activity, path);
        Intent request = picker();
        // With no pick request queued, the result goes straight to the fragment under request code
        // 1. Otherwise it goes through the shadow, which matches the request the fragment made.
        // Because picker() consumes queued requests, calling it before pick leaves pick on the
        // direct path.
        if (request == null) {
            upload.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        } else {
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        }
        Support.await(() -> true);
    }

    /** The image picker that the app opened last, if any. */
    Intent picker() {
        ShadowActivity.IntentForResult next;
        // getNextStartedActivityForResult removes each entry it returns. Each call therefore drops
        // any non-pick requests ahead of the oldest pick request, and that pick request itself.
        // Once the queue is empty it returns null.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(next.intent.getAction())) return next.intent;
        }
        return null;
    }

    String title() {
        return upload.titleView.getText().toString();
    }

    @Test
    public void identityGate() throws Exception {
        open("13600000001", false);
        tap();
        Support.await(() -> activity.getFragmentManager().findFragmentByTag("alert") != null);
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("alert");
        // An unverified user's tap shows the "alert" dialog instead of a picker, and its submit
        // button opens the identify screen.
        assertEquals(activity.getString(R.string.upload_need_identify),
                ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString());
        dialog.getView().findViewById(R.id.submit).performClick();
        Intent feature = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdentifyFragment.class.getName(), feature.getStringExtra("fragment"));

        // Identity is verified only after the gate has shown. The next tap must rediscover it,
        // which sets hasVerified.
        AnyMacPresenter presenter = new AnyMacPresenter();
        Support.<WaterMarkResponse>call(r -> presenter.verifyIdentify("张三", "110101199001011234", null, r));
        tap();
        Support.await(() -> upload.hasVerified);
        // Storage permission has not been granted yet, so no picker has started. It opens only
        // after the permissions are granted and the pending request is answered.
        assertEquals(null, picker());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Support.answerPermissionRequest(activity);
        Support.startedForResult(activity, Intent.ACTION_PICK);
        // The server's record is reset to unverified, yet the tap still opens the picker, because
        // the fragment keeps its cached hasVerified.
        Support.server.users.get("13600000001").put("identification", 0);
        tap();
        Support.startedForResult(activity, Intent.ACTION_PICK);

        // Clearing the cache while offline forces a fresh check that cannot succeed, so no picker
        // is started.
        upload.hasVerified = false;
        Support.offline(() -> {
            tap();
            Thread.sleep(300);
            Support.await(() -> true);
        });
        assertEquals(null, picker());
    }

    @Test
    public void addingAndRemoving() throws Exception {
        open("13600000002", true);
        File image = Support.image(30, 20, 0xFF3366CC);
        tap();
        pick(image.getPath());
        assertEquals(1, upload.list.size());
        // The title counts the selected works and states the limits of 20 works and 10M each.
        assertTrue(title(), title().startsWith("已选择1 个作品,最多20个,每个不超过10M"));
        Support.await(() -> upload.recycleView.getChildCount() == 1
                && ((TextView) upload.recycleView.getChildAt(0).findViewById(R.id.description)).getText().length() > 0);
        String description = ((TextView) upload.recycleView.getChildAt(0).findViewById(R.id.description)).getText().toString();
        // The dimensions come from the picked bitmap: 30 wide by 20 high.
        assertEquals("日期: " + FileUtil.getFileLastModifiedTime(image) + "\n大小: " + FileUtil.formatFileSize(image)
                + "\n尺寸: 30 x 20", description);

        Uri cloud = Uri.parse("content://cloud/1");
        // This cursor has no first row and no columns, so the content URI cannot be resolved to a
        // file, and the list stays at one entry.
        shadowOf(activity.getContentResolver()).setCursor(cloud, new BaseCursor() {
            public boolean moveToFirst() { return false; }
            public int getColumnIndex(String column) { return -1; }
            public void close() { }
        });
        upload.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(1, upload.list.size());

        pick(image.getPath());
        assertEquals(activity.getString(R.string.upload_exist), ShadowToast.getTextOfLatestToast());
        File big = File.createTempFile("big", ".png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // The file is 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over 10 MiB, so it is
            // refused with the size-limit toast.
            file.setLength(10 * 1024 * 1024 + 1);
        }
        pick(big.getPath());
        assertEquals(activity.getString(R.string.upload_size_limit), ShadowToast.getTextOfLatestToast());
        // Colours 1 to 19 give 19 distinct images, so none is refused as a duplicate, and the list
        // reaches the limit of 20.
        for (int i = 1; i < 20; i++) pick(Support.image(2, 2, i).getPath());
        assertEquals(20, upload.list.size());
        tap();
        assertEquals("最多只能选择20个作品", ShadowToast.getTextOfLatestToast());

        Support.await(() -> upload.recycleView.getChildCount() > 0);
        upload.recycleView.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(19, upload.list.size());
        assertTrue(title().startsWith("已选择19 个作品"));
    }

    @Test
    public void uploadingWithWatermarks() throws Exception {
        open("13600000003", true);
        // The file has a .jpg name but text content. It is picked second of three, so the batch
        // holds two real images and one that cannot be read as an image.
        File text = new File(Files.createTempDirectory("up").toFile(), "note.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        pick(Support.image(6, 6, 0xFFFF0000).getPath());
        pick(text.getPath());
        pick(Support.image(6, 6, 0xFF00FF00).getPath());
        upload.btn.performClick();
        // Right after the click, the progress dialog counts from the first of the three works.
        assertEquals("正在上传1/3作品,请稍候", ((TextView) ProgressDialog.dialog.findViewById(R.id.message)).getText().toString());
        Support.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("成功上传2个作品", ((TextView) popup.getContentView().findViewById(R.id.succeed)).getText().toString());
        assertEquals("失败1个作品", ((TextView) popup.getContentView().findViewById(R.id.fail)).getText().toString());
        // Only the failed work stays selected, and the title count drops to match.
        assertEquals(1, upload.list.size());
        assertEquals(text.getPath(), upload.list.get(0).getFilename());
        assertTrue(title().startsWith("已选择1 "));
        IndexFragment home = (IndexFragment) activity.fragmentList.get(0);
        Support.await(() -> home.galleryAdapter.getData().size() == 2);
        // Uploading offline must still produce a new result popup, and the remaining work stays in
        // the list.
        Support.offline(() -> {
            upload.btn.performClick();
            Support.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        });
        assertEquals(1, upload.list.size());
        PublishSubject<Object> bus = (PublishSubject<Object>) home.presenter.observable;
        Support.destroyStarted();
        assertFalse(bus.hasObservers());
    }

    @Test
    public void fileSizeFormatting() throws Exception {
        File file = File.createTempFile("size", ".bin");
        assertEquals("0B", FileUtil.formatFileSize(file));
        // Sizes are shown with two decimals in steps of 1024. For example, 1536 / 1024 = 1.5 gives
        // "1.50KB", and 2 × 1024 × 1024 gives "2.00MB". The empty file above gives "0B" with no
        // decimals.
        String[] expected = {"512.00B", "1.50KB", "2.00MB"};
        long[] sizes = {512, 1536, 2 * 1024 * 1024};
        for (int i = 0; i < sizes.length; i++) {
            // Each pass reopens the same file and sets its length to the next size.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(sizes[i]);
            }
            assertEquals(expected[i], FileUtil.formatFileSize(file));
        }
    }
}
