/*
 * Drives LoginActivity, its LoginFragment and logout from the Me tab under Robolectric against the
 * server from Support.server(). The server's codes and users maps let tests read the sent code and
 * the stored user. Dialogs are found by fragment tag: alert for messages, content for the
 * code-sent notice and confirm for logout.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mm.anymarc.login.LoginFragment;
import cn.mm.anymarc.me.MeFragment;
import cn.mm.anymarc.stub.StandInServer;
import cn.mm.anymarc.support.constraint.Constraint;
import cn.mm.anymarc.support.constraint.ConstraintFactory;
import cn.mm.anymarc.support.constraint.MobileConstraint;
import cn.mm.anymarc.support.constraint.NotEmptyConstraint;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so tests can read the code the server sent and the user it created.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.server();
    }

    @After
    public void tearDown() {
        Support.destroyStarted();
        // Undoes the computation scheduler hook set by verifyCodeCountsDown, which would otherwise
        // freeze timers in later tests.
        RxJavaHooks.reset();
    }

    LoginFragment loginScreen(Activity activity) {
        return (LoginFragment) ((LoginActivity) activity).getCurrent();
    }

    /**
     * Reads the R.id.content text of the dialog fragment with this tag; throws if that dialog is
     * not showing.
     */
    String dialogText(Activity activity, String tag) {
        return ((TextView) activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void startFillsTheSavedLoginAndOpensIndexForASavedUser() throws Exception {
        // The saved login and password are filled into the fields on start.
        App.option.setLogin("13800000001");
        App.option.setPassword("123456");
        App.option.saveOptions();
        LoginFragment screen = loginScreen(Support.launch().get());
        assertEquals("13800000001", screen.tvLogin.getText().toString());
        assertEquals("123456", screen.tvPassword.getText().toString());

        // With a nonzero user id saved, the launcher finishes at once and forwards to
        // IndexActivity.
        App.option.setUserId(7);
        App.option.saveOptions();
        Activity activity = Support.launch().get();
        assertTrue(activity.isFinishing());
        Support.next(activity, IndexActivity.class);
    }

    @Test
    public void logInWithTheSentCode() throws Exception {
        Activity activity = Support.launch().get();
        LoginFragment screen = loginScreen(activity);
        screen.tvLogin.setText("13800000002");
        // The code button sends the SMS. The test waits until the server has recorded a code for
        // this number, types it in and submits from the keyboard's done action.
        screen.btnVerifyCode.performClick();
        Support.await(() -> server.codes.containsKey("13800000002"));
        screen.tvPassword.setText(server.codes.get("13800000002"));
        screen.tvPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Support.await(activity::isFinishing);
        // A successful login stores the phone, turns on auto login, saves the server's user id and
        // token, and logs nothing under the HTTP tag.
        assertEquals("13800000002", App.option.getLogin());
        assertTrue(App.option.isAutoLogin());
        assertEquals(((Number) server.users.get("13800000002").get("userId")).longValue(), App.option.getUserId());
        assertEquals(server.users.get("13800000002").get("token"), App.getToken());
        Support.next(activity, IndexActivity.class);
        assertTrue(ShadowLog.getLogsForTag("HTTP").isEmpty());
    }

    @Test
    public void loginErrors() throws Exception {
        Activity activity = Support.launch().get();
        LoginFragment screen = loginScreen(activity);
        // Submitting empty fields sets an error on each field instead of calling the server.
        screen.btnSubmit.performClick();
        Support.await(() -> true);
        assertEquals(activity.getString(R.string.login_name_empty), screen.tvLogin.getError().toString());
        assertEquals(activity.getString(R.string.login_password_empty), screen.tvPassword.getError().toString());

        screen.tvLogin.setText("13800000003");
        // A code typed without first requesting one is refused. The server's message shows in the
        // alert dialog until its submit button closes it.
        screen.tvPassword.setText("000000");
        screen.tvPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Support.await(() -> activity.getFragmentManager().findFragmentByTag("alert") != null);
        assertEquals("请先获取验证码", dialogText(activity, "alert"));
        activity.getFragmentManager().findFragmentByTag("alert").getView().findViewById(R.id.submit).performClick();
        Support.await(() -> activity.getFragmentManager().findFragmentByTag("alert") == null);

        // With the network down the code request fails, so no content dialog appears. The login
        // attempt then shows login_fail in the alert, and the screen stays open.
        Support.offline(() -> {
            screen.btnVerifyCode.performClick();
            screen.tvPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
            Support.await(() -> activity.getFragmentManager().findFragmentByTag("alert") != null);
            assertEquals(activity.getString(R.string.login_fail), dialogText(activity, "alert"));
            Thread.sleep(300);
            Support.await(() -> true);
            assertNull(activity.getFragmentManager().findFragmentByTag("content"));
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifyCodeCountsDown() throws Exception {
        // The TestScheduler replaces the computation scheduler, so the countdown moves only when
        // time is advanced by hand.
        TestScheduler scheduler = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        Activity activity = Support.launch().get();
        LoginFragment screen = loginScreen(activity);
        screen.tvLogin.setText("13800000004");
        screen.btnVerifyCode.performClick();
        Support.await(() -> {
            scheduler.triggerActions();
            return activity.getFragmentManager().findFragmentByTag("content") != null;
        });
        assertEquals(activity.getString(R.string.login_dialog_verifycode), dialogText(activity, "content"));
        // After 59 of 60 seconds the button is still disabled and its label shows 1 second left;
        // one more second re-enables it.
        for (int i = 0; i < 59; i++) {
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            Support.await(() -> true);
        }
        assertFalse(screen.btnVerifyCode.isEnabled());
        assertEquals("1秒后重发", screen.btnVerifyCode.getText().toString());
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        Support.await(() -> screen.btnVerifyCode.isEnabled());

        // An empty number fails validation before any request, so no countdown starts and the
        // button stays enabled.
        screen.tvLogin.setText("");
        screen.btnVerifyCode.performClick();
        assertEquals(activity.getString(R.string.login_name_empty), screen.tvLogin.getError().toString());
        assertTrue(screen.btnVerifyCode.isEnabled());
    }

    @Test
    public void logOutFromMe() throws Exception {
        Support.login("13800000005");
        IndexActivity index = Support.next(Support.launch().get(), IndexActivity.class);
        index.findViewById(R.id.tab_me).performClick();
        Support.await(() -> index.getCurrent().isVisible());
        RecyclerView menu = ((MeFragment) index.getCurrent()).recycleView;
        // The Me menu has four rows; the fourth, index 3, opens the logout confirm dialog.
        Support.await(() -> menu.getChildCount() == 4);
        menu.getChildAt(3).performClick();
        Support.await(() -> index.getFragmentManager().findFragmentByTag("confirm") != null);
        index.getFragmentManager().findFragmentByTag("confirm").getView().findViewById(R.id.submit).performClick();
        Support.await(index::isFinishing);
        // Confirming resets the user id to 0 and returns to LoginActivity; a fresh server and
        // launch then stay on the login screen.
        assertEquals(0, App.option.getUserId());
        Support.next(index, LoginActivity.class);
        Support.server();
        assertFalse(Support.launch().get().isFinishing());
    }

    @Test
    public void constraints() {
        // The factory maps the base Constraint class to NotEmptyConstraint. MobileConstraint
        // returns null for the valid 11-digit number, and its message when the first digit is 2 or
        // only 10 digits are given.
        assertTrue(ConstraintFactory.createConstraint(Constraint.class) instanceof NotEmptyConstraint);
        MobileConstraint mobile = new MobileConstraint();
        assertNull(mobile.check("13800000000"));
        assertEquals("请输入11位的有效的手机号码", mobile.check("23800000000"));
        assertEquals("请输入11位的有效的手机号码", mobile.check("1380000000"));
    }
}
