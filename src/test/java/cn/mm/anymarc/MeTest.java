/*
 * Robolectric tests that drive the app's "me" tab and its feature pages end to end against
 * StandInServer. Each test logs a phone in through Support, launches the launcher activity,
 * follows it to IndexActivity and opens the me tab. It then clicks views and waits with
 * Support.await, which idles the main looper until a condition holds. The tests cover the me
 * screen's menu and verified state, the identity-verification flow with camera and album pictures,
 * the settings, sign and web pages, and the app's dialog and popup helpers.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mm.anymarc.me.IdentifyFragment;
import cn.mm.anymarc.me.MeFragment;
import cn.mm.anymarc.me.SettingFragment;
import cn.mm.anymarc.me.SignFragment;
import cn.mm.anymarc.base.BaseFragmentDialog;
import cn.mm.anymarc.network.WaterMarkResponse;
import cn.mm.anymarc.support.AlertDialog;
import cn.mm.anymarc.support.ConfirmDialog;
import cn.mm.anymarc.support.ContentDialog;
import cn.mm.anymarc.support.PopupUtil;
import cn.mm.anymarc.support.ProgressDialog;
import cn.mm.anymarc.support.WaterDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Support.server() starts StandInServer only on its first call and sets the URL property then.
     * On every call it resets PrefUtils.sp and reloads App.option, so a login saved by an earlier
     * test does not carry over. It also makes an uncaught exception on this thread fail the test.
     */
    @Before
    public void setUp() throws Exception {
        Support.server();
    }

    /**
     * Destroys every activity controller this test started through Support, so timers from one
     * test cannot fire into the next.
     */
    @After
    public void tearDown() {
        Support.destroyStarted();
    }

    /**
     * The login is saved before the launcher activity starts. Support.next throws an
     * AssertionError unless the launcher's next started activity is IndexActivity, and the me
     * tab's fragment must be visible before callers read its views.
     */
    IndexActivity me(String phone) throws Exception {
        Support.login(phone);
        IndexActivity activity = Support.next(Support.launch().get(), IndexActivity.class);
        activity.findViewById(R.id.tab_me).performClick();
        Support.await(() -> activity.getCurrent().isVisible());
        return activity;
    }

    /**
     * Clicking before the four menu rows are laid out would make getChildAt return null, hence the
     * wait. Support.await idles the main looper before it tests its condition, so await(() ->
     * true) runs exactly one idle pass plus a 5 ms sleep, which lets the click's posted work run.
     */
    void tapMenu(IndexActivity activity, int position) throws Exception {
        RecyclerView menu = ((MeFragment) activity.getCurrent()).recycleView;
        Support.await(() -> menu.getChildCount() == 4);
        menu.getChildAt(position).performClick();
        Support.await(() -> true);
    }

    /**
     * Returns the last popup shown anywhere in the application, so after a click that shows none
     * it still returns the earlier popup.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void meScreenAndMenu() throws Exception {
        // Used further down to verify the identity directly, without going through the UI.
        AnyMacPresenter presenter = new AnyMacPresenter();
        // The login must come before the upload because Support.upload sends the work as the
        // logged-in user; me() then logs the same phone in again.
        Support.login("13500000001");
        Support.upload(Support.image(4, 4, 0xFF123456));
        IndexActivity activity = me("13500000001");
        MeFragment me = (MeFragment) activity.getCurrent();
        assertEquals("13500000001", text(me.nameView));
        // The work count arrives from the server asynchronously, so it is polled; the single
        // upload above makes it "1".
        Support.await(() -> "1".equals(text(me.numberView)));
        assertEquals(activity.getString(R.string.id_not_verified), text(me.signView));
        Support.await(() -> me.avatar.getDrawable() != null);
        // Row 0 starts FeatureActivity and passes the fragment class name and the title as extras,
        // rather than opening a fragment in place.
        tapMenu(activity, 0);
        Support.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent identify = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdentifyFragment.class.getName(), identify.getStringExtra("fragment"));
        assertEquals(activity.getString(R.string.me_identify), identify.getStringExtra("title"));
        // For rows 1 and 2 the started intents are read right after tapMenu's idle pass, with no
        // further wait.
        tapMenu(activity, 1);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.me_about), about.getStringExtra("title"));
        assertEquals("https://static.app.example/android/about-us.html", about.getStringExtra("url"));
        tapMenu(activity, 2);
        assertEquals(activity.getString(R.string.me_privacy), shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // Verifies the identity through the presenter and waits for its callback, so the fresh me
        // screen opened next shows the verified state.
        Support.<WaterMarkResponse>call(r -> presenter.verifyIdentify("李四", "110101199001011234", null, r));
        IndexActivity again = me("13500000001");
        assertEquals(again.getString(R.string.id_verified), text(((MeFragment) again.getCurrent()).signView));
        tapMenu(again, 0);
        // Once the identity is verified, tapping row 0 toasts id_fail_desc followed by the
        // verified name.
        Support.await(() -> (again.getString(R.string.id_fail_desc) + "李四").equals(ShadowToast.getTextOfLatestToast()));

        // Support.offline stops the server for these steps and restarts it on the same port
        // afterwards, even when a step fails. The login saved above is still in the options, so no
        // new login is made.
        Support.offline(() -> {
            IndexActivity offline = Support.next(Support.launch().get(), IndexActivity.class);
            offline.findViewById(R.id.tab_me).performClick();
            Support.await(() -> offline.getCurrent().isVisible());
            tapMenu(offline, 0);
            // The sleep gives the failed request time to end before one more idle pass. With the
            // server unreachable, tapping row 0 must start no activity.
            Thread.sleep(300);
            Support.await(() -> true);
            assertEquals(null, shadowOf(offline).peekNextStartedActivity());
        });
    }

    /**
     * Opens clz in a FeatureActivity launched from from, which must be the next activity from
     * started. It then waits until the fragment is visible and checks that the title extra reached
     * the title view.
     */
    FeatureActivity feature(Activity from, Class<? extends androidx.fragment.app.Fragment> clz) throws Exception {
        FeatureActivity.startFeature(from, "功能", clz);
        FeatureActivity activity = Support.next(from, FeatureActivity.class);
        Support.await(() -> activity.getCurrent().isVisible());
        assertEquals("功能", text(activity.title));
        return activity;
    }

    /** Picks side's image through the popup menu's album entry; the card's fields follow the image's bytes. */
    void pickFromAlbum(FeatureActivity activity, View capture, String fields) throws Exception {
        // A 12 by 8 grey PNG in a temp file.
        File image = Support.image(12, 8, 0xFF808080);
        // The key=value lines are appended after a newline at the end of the PNG bytes, encoded as
        // UTF-8 so that non-ASCII values arrive intact.
        Files.write(image.toPath(), ("\n" + fields).getBytes("UTF-8"), StandardOpenOption.APPEND);
        Thread.sleep(250);
        capture.performClick();
        // Taps the album entry of the popup that the capture view shows. Support.startedForResult
        // then skips other started-for-result intents until the ACTION_PICK one appears.
        popup().getContentView().findViewById(R.id.btn_pop_album).performClick();
        Intent pick = Support.startedForResult(activity, Intent.ACTION_PICK);
        // Hands back a content uri whose _data column resolves to the file's path, as a gallery
        // pick would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Support.picked(activity, image.getPath())));
    }

    @Test
    public void identityVerification() throws Exception {
        IndexActivity index = me("13500000002");
        FeatureActivity activity = feature(index, IdentifyFragment.class);
        IdentifyFragment identify = (IdentifyFragment) activity.getCurrent();

        identify.captureEmblem.performClick();
        PopupWindow menu = popup();
        menu.getContentView().findViewById(R.id.btn_pop_camera).performClick();
        // The permissions are granted on the application's shadow before
        // Support.answerPermissionRequest replies to the AndPermission bridge activity that the
        // camera tap started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Support.answerPermissionRequest(activity);
        Intent camera = Support.startedForResult(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries a 4 by 4 bitmap in the "data" extra, the thumbnail form of an
        // ACTION_IMAGE_CAPTURE result.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Support.await(() -> identify.imageEmblem.getDrawable() != null);

        Thread.sleep(250);
        identify.captureFace.performClick();
        PopupWindow cancel = popup();
        // Cancel in the face popup only dismisses it and sets no image.
        cancel.getContentView().findViewById(R.id.btn_pop_cancel).performClick();
        assertFalse(cancel.isShowing());

        // With the face side still empty, submitting shows an alert dialog tagged "alert" whose
        // content is id_fail.
        identify.btn.performClick();
        Support.await(() -> activity.getFragmentManager().findFragmentByTag("alert") != null);
        assertEquals(activity.getString(R.string.id_fail), text(activity.getFragmentManager().findFragmentByTag("alert").getView().findViewById(R.id.content)));

        // A face image carrying a name and a three-digit number fills nameView. The emblem image
        // then fills the issuing authority and the validity dates.
        pickFromAlbum(activity, identify.captureFace, "name=王五\nnum=123\n");
        Support.await(() -> "王五".equals(text(identify.nameView)) && identify.imageFace.getDrawable() != null);
        pickFromAlbum(activity, identify.captureEmblem, "issue=某市公安局\nfromDate=2020.01.01\nendDate=2040.01.01\n");
        Support.await(() -> "2040.01.01".equals(text(identify.vdateView)));
        Thread.sleep(250);
        // With an id number of 123, the submit ends in the toast text checked here.
        identify.btn.performClick();
        Support.await(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));

        // The same face fields with an 18-digit number replace the code shown.
        pickFromAlbum(activity, identify.captureFace, "name=王五\nnum=110101199001011234\n");
        Support.await(() -> "110101199001011234".equals(text(identify.codeView)));
        Thread.sleep(250);
        identify.btn.performClick();
        // Success shows a popup without the album entry, which tells it apart from the picture
        // menu; its close button finishes the activity.
        Support.await(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.btn_pop_album) == null);
        popup().getContentView().findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSignAndWebPages() throws Exception {
        IndexActivity index = me("13500000003");
        FeatureActivity settings = feature(index, SettingFragment.class);
        RecyclerView list = ((SettingFragment) settings.getCurrent()).recycleView;
        // The settings list is polled until its three rows exist. Row 0's title and description
        // and row 2's title are then checked, and a SignFragment page opened from the same
        // IndexActivity must show its edit field.
        Support.await(() -> list.getChildCount() == 3);
        assertEquals(settings.getString(R.string.me_account), text(list.getChildAt(0).findViewById(R.id.title)));
        assertEquals(settings.getString(R.string.me_account_des), text(list.getChildAt(0).findViewById(R.id.description)));
        assertEquals(settings.getString(R.string.me_privacy), text(list.getChildAt(2).findViewById(R.id.title)));
        assertTrue(((SignFragment) feature(index, SignFragment.class).getCurrent()).editView.isShown());

        // WebActivity.view starts the activity with a title and a url. The WebView's shadow
        // records the url that was loaded, and the back icon finishes the page.
        WebActivity.view(index, "关于", "https://static.app.example/android/about-us.html");
        WebActivity web = Support.next(index, WebActivity.class);
        assertEquals("关于", text(web.title));
        assertEquals("https://static.app.example/android/about-us.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        web.findViewById(R.id.backIcon).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void dialogs() throws Exception {
        Activity activity = Support.launch().get();
        // answer is what each dialog's func returns and calls counts how often it ran; one-element
        // arrays let the lambda change them.
        boolean[] answer = {false};
        int[] calls = {0};
        for (BaseFragmentDialog dialog : new BaseFragmentDialog[] {AlertDialog.newInstance("提示"),
                ConfirmDialog.newInstance("确认"), ContentDialog.newInstance("内容")}) {
            // The ++calls[0] > 0 test is always true, so the func counts each call and returns
            // answer[0].
            dialog.setFunc(() -> ++calls[0] > 0 && answer[0]).show(activity.getFragmentManager(), "d");
            Support.await(() -> dialog.getView() != null);
            assertEquals(dialog.getArguments().getString("content"), text(dialog.getView().findViewById(R.id.content)));
            // A func returning false keeps the dialog open after submit, and returning true lets
            // it dismiss. Two submits on each of three dialogs give the 6 calls asserted below.
            answer[0] = false;
            dialog.getView().findViewById(R.id.submit).performClick();
            Support.await(() -> true);
            assertTrue(dialog.getDialog().isShowing());
            answer[0] = true;
            Thread.sleep(250);
            dialog.getView().findViewById(R.id.submit).performClick();
            Support.await(() -> !dialog.isAdded());
        }
        assertEquals(6, calls[0]);
        ConfirmDialog confirm = ConfirmDialog.newInstance("取消");
        confirm.show(activity.getFragmentManager(), "c");
        Support.await(() -> confirm.getView() != null);
        // Cancel on a ConfirmDialog dismisses it as well.
        confirm.getView().findViewById(R.id.cancel).performClick();
        Support.await(() -> !confirm.isAdded());

        Object[] water = new Object[3];
        // The callback records the text, the position id and the font id, in that order.
        WaterDialog dialog = WaterDialog.newInstance().setFunc3((text, position, font) -> {
            water[0] = text;
            water[1] = position;
            water[2] = font;
            return true;
        });
        dialog.show(activity.getFragmentManager(), "w");
        // Polled until layout gives the view a width, which must be at least 280 dp; at density
        // 2.0 that is 560 pixels.
        Support.await(() -> dialog.getView() != null && dialog.getView().getWidth() > 0);
        assertTrue(dialog.getView().getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
        ((TextView) dialog.getView().findViewById(R.id.content)).setText("水印");
        // Only the position is chosen, so font_1 in the result is the font the dialog reports when
        // none is picked.
        dialog.getView().findViewById(R.id.position_2).performClick();
        dialog.getView().findViewById(R.id.submit).performClick();
        assertArrayEquals(new Object[] {"水印", R.id.position_2, R.id.font_1}, water);
        Support.await(() -> !dialog.isAdded());

        // ProgressDialog keeps the shown dialog in its static dialog field. updateMessage changes
        // that same instance's text, and close hides it.
        ProgressDialog.show(activity, "一");
        ProgressDialog shown = ProgressDialog.dialog;
        assertEquals("一", text(shown.findViewById(R.id.message)));
        ProgressDialog.updateMessage("二");
        assertEquals("二", text(shown.findViewById(R.id.message)));
        ProgressDialog.close();
        assertFalse(shown.isShowing());

        boolean[] closed = {false};
        // While the popup shows, the activity window's alpha is 0.5. The close button in
        // layout_dialog dismisses the popup, runs the dismiss callback and sets alpha back to 1.
        PopupUtil.showPopupWindow(activity, R.layout.layout_dialog, (window, view) -> { }, () -> closed[0] = true);
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        popup().getContentView().findViewById(R.id.close).performClick();
        assertTrue(closed[0]);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }
}
