/*
 * Drives the app's screens under Robolectric against the local test server. Tests start
 * activities, type into fields and click views and dialogs. They then idle the main looper until a
 * toast, a finished screen or the server's state shows the expected result. Helpers at the top
 * hide the Robolectric plumbing, and serverLogin asks the server directly through DBUtil to check
 * what a flow changed. Each test first resets the shared Global fields and MainActivity statics,
 * because the screens read and write them.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.administrator.tsposappdtlm.TestServer.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Sign-in, registration, passwords, signature and products, through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * ZS has a company; NEW is the account with no openId and no company, used by the signature
     * and company tests.
     */
    private static final String ZS = "13800000001", NEW = "13800000002"; // 张三; the new user
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Without this reset, statics set by one test's screens would steer the next one.
        Global.UserPhone = Global.UserPwd = Global.openId = Global.CompanyInfo = Global.sUserName = "";
        Global.CurCompany = Global.CurCompanyType = Global.Agent = "";
        MainActivity.nNeedLogin = 0;
        MainActivity.mainActivity = null;
    }

    private static SharedPreferences prefs() {
        // The same preferences file the screens read, in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    private static void saveLogin(String phone, String pwd) {
        // commit writes synchronously, so a screen started on the next line already sees the saved
        // login.
        prefs().edit().putString("USER_NAME", phone).putString("PASSWORD", pwd).putBoolean("mRememberCheck", true).commit();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs the messages that come due, including
        // delayed ones.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static <T extends Activity> T start(Class<T> c) {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static Intent next(Activity from, Class<?> c) {
        // Takes the next started intent off the shadow's queue and checks its target class; a null
        // intent fails with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> c) {
        // Builds the target from the intent actually sent, so its extras reach the new screen.
        return Robolectric.buildActivity(c, next(from, c)).setup().get();
    }

    /** id, text, id, text... */
    private static void type(Activity a, Object... idText) {
        // Takes arguments in id and text pairs, e.g. type(a, R.id.editphone, "1", R.id.editpwd,
        // "2"); an odd count throws on the missing text.
        for (int i = 0; i < idText.length; i += 2) {
            ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void dialogClick(int id) {
        // Clicks inside the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static boolean toastIs(String text) {
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server's login map, or null when it refuses. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> serverLogin(String phone, String pwd) {
        final Message[] reply = new Message[1];
        // The handler runs on the main looper, so the reply only arrives while the test idles it.
        new DBUtil().findMemUserByNameAndPwd(phone, pwd, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original after handleMessage
                // returns.
                reply[0] = Message.obtain(msg);
            }
        });
        assertTrue(idleUntil(() -> reply[0] != null));
        // Code 549 returns the map; any other code returns null.
        return reply[0].what == 549 ? (Map<String, String>) reply[0].obj : null;
    }

    @Test
    public void logoSavedLoginOpensMainAndWrongSavedPasswordOpensLogin() {
        saveLogin(ZS, "123456");
        LogoActivity logo = start(LogoActivity.class);
        // Slightly more than 2 s, so the delayed step has surely run.
        idle(2100); // 2 s splash, then the first-run consent dialog
        dialogClick(R.id.enter);
        // Accepting the consent dialog stores mAgree.
        assertTrue(prefs().getBoolean("mAgree", false));
        idle(2100); // GO_HOME 2 s after the login reply
        assertTrue(Global.sUserName.equals("张三") && Global.CompanyInfo.contains("鑫联盟"));
        next(logo, MainActivity.class);

        // Same account, but the saved password is now wrong.
        saveLogin(ZS, "654321");
        logo = start(LogoActivity.class);
        idle(2500);
        assertTrue(toastIs("密码错误"));
        idle(2000); // GO_LOGIN 2 s after the refusal
        next(logo, LoginActivity.class);
    }

    @Test
    public void loginSavesRememberedLoginAndWrongPasswordStays() {
        LoginActivity login = start(LoginActivity.class);
        // A wrong password shows a toast and starts no screen.
        type(login, R.id.editphone, ZS, R.id.editpwd, "000000");
        click(login, R.id.btnlogin);
        assertTrue(toastIs("密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.editpwd, "123456");
        ((CheckBox) login.findViewById(R.id.checkremember)).setChecked(true);
        // The remember box is checked, so a successful login must save phone, password and flag.
        click(login, R.id.btnlogin);
        assertTrue(idleUntil(login::isFinishing));
        next(login, MainActivity.class);
        SharedPreferences sp = prefs();
        // Joining the three values checks them in one assertion.
        assertEquals("13800000001/123456/true", sp.getString("USER_NAME", "") + "/" + sp.getString("PASSWORD", "")
                + "/" + sp.getBoolean("mRememberCheck", false));
    }

    @Test
    public void registerChecksCodeAndAddsUser() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvregister);
        RegisterActivity reg = open(login, RegisterActivity.class);
        // Ten digits is one short, so the phone check fails before any request.
        type(reg, R.id.editphone, "1390000009");
        click(reg, R.id.btnreg);
        assertTrue(toastIs(reg.getString(R.string.account_error)));

        String phone = "13900000009";
        type(reg, R.id.editphone, phone);
        click(reg, R.id.getcode);
        assertTrue(toastIs("验证码已发送"));
        // Prefixing 0 makes a well-formed code that does not match the sent one, so verification
        // fails.
        type(reg, R.id.editsuperphone, ZS, R.id.editpwd, "abc123", R.id.editpwd2, "abc123",
                R.id.editcode, "0" + server.codeFor(phone));
        click(reg, R.id.btnreg);
        // Registration asks for confirmation in a dialog before it sends.
        dialogClick(R.id.enter);
        assertTrue(toastIs("验证码验证失败"));

        type(reg, R.id.editcode, server.codeFor(phone));
        click(reg, R.id.btnreg);
        dialogClick(R.id.enter);
        assertTrue(toastIs(reg.getString(R.string.register_success)));
        assertTrue(reg.isFinishing());
        next(reg, LoginActivity.class);
        // The new account really exists on the server with the chosen password.
        assertNotNull(serverLogin(phone, "abc123"));
    }

    @Test
    public void forgetPwdSetsNewPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvforget);
        ForgetPwdActivity fgt = open(login, ForgetPwdActivity.class);
        type(fgt, R.id.editphone, ZS);
        click(fgt, R.id.getcode);
        assertTrue(toastIs("验证码已发送"));
        // The two passwords differ, so the form stops before sending.
        type(fgt, R.id.editcode, server.codeFor(ZS), R.id.editpwd, "111111", R.id.editpwd2, "222222");
        click(fgt, R.id.btnreg);
        assertTrue(toastIs(fgt.getString(R.string.pwd_not_the_same)));

        type(fgt, R.id.editpwd2, "111111");
        click(fgt, R.id.btnreg);
        assertTrue(toastIs("密码修改成功！"));
        assertTrue(fgt.isFinishing());
        assertNotNull(serverLogin(ZS, "111111"));
        // The old password is refused after the change.
        assertNull(serverLogin(ZS, "123456"));
    }

    @Test
    public void resetPwdFromMineSetChangesPasswordAndSavedPassword() {
        Global.UserPhone = ZS;
        // Global.UserPwd and the saved password get the same value in one expression.
        saveLogin(ZS, Global.UserPwd = "123456");
        MineSetActivity set = start(MineSetActivity.class);
        click(set, R.id.layoutresetpwd);
        ResetpwdActivity rst = open(set, ResetpwdActivity.class);
        type(rst, R.id.editpwd, "654321", R.id.editpwd2, "654321");
        click(rst, R.id.butenter);
        assertTrue(toastIs(rst.getString(R.string.resetpwd_success)));
        assertTrue(rst.isFinishing());
        assertEquals("654321", prefs().getString("PASSWORD", ""));
        assertEquals("654321", Global.UserPwd);
        assertNotNull(serverLogin(ZS, "654321"));

        // With remember off, a second reset must leave the saved password empty.
        prefs().edit().putString("PASSWORD", "").putBoolean("mRememberCheck", false).commit(); // not remembered
        click(set, R.id.layoutresetpwd);
        rst = open(set, ResetpwdActivity.class);
        type(rst, R.id.editpwd, "777777", R.id.editpwd2, "777777");
        click(rst, R.id.butenter);
        assertTrue(toastIs(rst.getString(R.string.resetpwd_success)));
        assertEquals("", prefs().getString("PASSWORD", null));
        assertNotNull(serverLogin(ZS, "777777"));
    }

    @Test
    public void emptyOpenIdSignsAgreementAndUploadsSignature() {
        saveLogin(NEW, "123456");
        // mAgree already set, so the splash skips the consent dialog.
        prefs().edit().putBoolean("mAgree", true).commit();
        LogoActivity logo = start(LogoActivity.class);
        idle(2100); // splash, then the login reply sends GO_SIGN 2 s later
        idle(2100);
        // Back does not dismiss the sale agreement dialog.
        ShadowDialog.getLatestDialog().onBackPressed(); // only 同意 closes the sale agreement
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogClick(R.id.btnagree);
        SignatureActivity sig = open(logo, SignatureActivity.class);
        View pad = sig.findViewById(R.id.signature);
        // Down, move and up make one stroke; the move is what sets isSigned, so skipping it would
        // leave the pad unsigned.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 80, 50, 0));
        click(sig, R.id.btnnext);
        assertTrue(idleUntil(sig::isFinishing));
        // After upload, openId is the file's URL under the server's files path.
        assertTrue(Global.openId.startsWith(server.url() + "files/"));
        // The server stored the same openId, so a fresh login returns it.
        assertEquals(Global.openId, serverLogin(NEW, "123456").get("openId"));
        next(sig, MainActivity.class);
    }

    @Test
    public void noCompanyUserAddsCompaniesByTcodeAndAddCompany() {
        Global.UserPhone = NEW;
        // CompanyInfo comes from the login map's "product" entry.
        Global.CompanyInfo = serverLogin(NEW, Global.UserPwd = "123456").get("product");
        // For a user with no company, MainActivity starts TcodeActivity itself.
        TcodeActivity tc = open(start(MainActivity.class), TcodeActivity.class);
        type(tc, R.id.editcode, "999999");
        // Typing alone triggers the lookup; an unknown code only shows a toast.
        assertTrue(toastIs("推荐码不存在"));
        type(tc, R.id.editcode, "100001");
        // A valid code opens MainActivity after a short idle.
        idle(10);
        MainActivity main = open(tc, MainActivity.class);
        assertTrue(idleUntil(() -> main.findViewById(R.id.companychange) != null
                && "鑫联盟".equals(((TextView) main.findViewById(R.id.companychange)).getText().toString())));

        click(main, R.id.tabmine);
        idle(10);
        click(main, R.id.layoutproduct);
        ProductManageActivity pm = open(main, ProductManageActivity.class);
        click(pm, R.id.butadd);
        AddCompanyActivity add = open(pm, AddCompanyActivity.class);
        ListView list = (ListView) add.findViewById(R.id.listcompany);
        // Wait for the adapter and both company rows.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        // With an empty code the enter button sends nothing, so no progress dialog shows.
        click(add, R.id.enter); // no code: nothing is sent, no progress dialog
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
        list.getChildAt(1).performClick(); // 闪付通, not the preselected first row
        type(add, R.id.edittcode, "V000000");
        click(add, R.id.enter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second company arrives when the list of company info holds two entries.
        assertTrue(idleUntil(() -> Global.mapCompanyInfo.size() == 2));
        assertTrue(add.isFinishing());
        // Index 1 is the company just added.
        assertEquals("闪付通", Global.mapCompanyInfo.get(1).first);
    }
}
