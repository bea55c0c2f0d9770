/*
 * Tests the Mine tab and the screens it opens: profile texts, the red point, copying the referral
 * code, and rows that follow Global.proveType. It also covers avatar upload and reload, the card
 * and card-info pages, messages, the agreement, about and web pages, and logout. host logs in
 * through MainActivity's own login, waits for Mine's data, switches to the tab and drains
 * already-started activities, so next reports only what a later click starts. next cuts a started
 * component to a short name such as MineInfo, the form the expected arrays use.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The Mine tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Logs in by MainActivity's own login() (nNeedLogin) and opens the Mine tab. */
    private static MainActivity host(String phone) {
        Global.UserPhone = phone;
        Global.UserPwd = "123456";
        // Blank company and agent let the login choose its defaults.
        Global.CurCompany = Global.Agent = "";
        // Cleared so the wait below sees the fragment this login creates.
        MineFragment.minefragment = null;
        MainActivity.nNeedLogin = 1;
        MainActivity main = open(MainActivity.class, null);
        // The level text leaving 等级 V0 is taken as the sign that the login's data has reached
        // Mine.
        waitFor(() -> MineFragment.minefragment != null && !text(mine(R.id.textlevel)).equals("等级 V0"));
        main.findViewById(R.id.tabmine).performClick();
        // Each call consumes one started intent, so looping until null empties the queue.
        while (next(main) != null) {
            // drop what started before
        }
        return main;
    }

    private static View mine(int id) {
        return MineFragment.minefragment.getView().findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // For app classes getShortClassName gives ".XActivity"; dropping the dot and Activity
        // leaves X.
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "").replace("Activity", "");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue(TestServer.idleUntil(condition));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mineShowsProfileRedPointAndCopiesCode() {
        MainActivity main = host("13800000001");
        // Waits for the home fragment's message list before Mine's red point is checked.
        waitFor(() -> "系统升级通知".equals(HomeFragment.homefragment.messageText.get(0).get("title")));
        assertEquals("张三 V100001 等级 V3", text(mine(R.id.name)) + " " + text(mine(R.id.tcode)) + " " + text(mine(R.id.textlevel)));
        assertEquals(View.VISIBLE, mine(R.id.tvnew).getVisibility());
        ImageView pic = MineFragment.minefragment.mIvUserPic;
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64); // head.png, not the 60px placeholder
        mine(R.id.tcodecopy).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip must hold the referral code shown on the tab.
        assertEquals("V100001", clip.getPrimaryClip().getItemAt(0).getText());

        // proveType 3 blocks both the code copy and the avatar change with toasts, and starts
        // nothing.
        Global.proveType = "3";
        mine(R.id.tcodecopy).performClick();
        assertEquals("没有推荐码，请先进行实名认证", toast());
        pic.performClick();
        assertEquals("请先进行实名认证", toast());
        assertNull(next(main));
    }

    @Test
    public void rowsOpenTheirScreensAndFollowProveType() {
        MainActivity main = host("13800000001");
        int[] rows = {R.id.mineedit, R.id.layoutset, R.id.layoutaddress, R.id.layoutproduct, R.id.layoutrule,
                R.id.layoutpaper, R.id.layoutabout, R.id.layoutchat, R.id.layoutmessage, R.id.layoutchangebank};
        String[] screens = {"MineInfo", "MineSet", "Address", "ProductManage", "WebView", "Agreement", "About", "Chat",
                "Message", "CardInfo"};
        // nType 9 is set so the check below proves the address row resets it to 0.
        AddressActivity.nType = 9;
        for (int i = 0; i < rows.length; i++) {
            mine(rows[i]).performClick();
            assertEquals(screens[i], next(main));
        }
        // The address row leaves AddressActivity.nType at 0 and the rule row leaves
        // WebViewActivity.nType at 1.
        assertEquals("0 1", AddressActivity.nType + " " + WebViewActivity.nType);
        mine(R.id.layoutprove).performClick();
        // In the proved state left by the login, the proof row only toasts.
        assertEquals("实名认证已完成！", toast());

        // For each state both rows are clicked: 0 toasts under review, 3 opens the real-name
        // dialog, and only 2 and 4 start CardActivity.
        for (String prove : new String[]{"0", "2", "4", "3"}) {
            Global.proveType = prove;
            for (int row : new int[]{R.id.layoutprove, R.id.layoutchangebank}) {
                mine(row).performClick();
                if (prove.equals("0")) {
                    assertEquals("实名信息审核中！", toast());
                } else if (prove.equals("3")) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    assertTrue(dialog.isShowing() && dialog.findViewById(R.id.etcardid) != null);
                    // The dialog is dismissed so the next click's getLatestDialog is not confused
                    // with it.
                    dialog.dismiss();
                }
                assertEquals(prove.equals("2") || prove.equals("4") ? "Card" : null, next(main));
            }
        }
    }

    @Test
    public void avatarPickUploadsAndShowsStoredPicture() throws Exception {
        MainActivity main = host("13800000003");
        ImageView pic = MineFragment.minefragment.mIvUserPic;
        pic.performClick();
        ImagePickActivity pick = open(ImagePickActivity.class, shadowOf(main).getNextStartedActivity());
        pick.findViewById(R.id.butpick).performClick();
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        File photo = new File(pick.getCacheDir(), "photo.png");
        // A blank 480 by 320 PNG is written to the cache directory and returned as the picker's
        // result URI.
        ImageIO.write(new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        waitFor(pick::isFinishing);
        String url = Global.userHeaderImage;
        // The new header URL must lie under the server's files/ path.
        assertTrue(url, url.startsWith(Global.sServerUrl + "files/"));
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable // the upload, fetched back off the main thread
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight() == 160);
        // The shown bitmap is 240 by 160, half each side of the written 480 by 320 image.
        assertEquals(240, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        Global.userHeaderImage = "";
        // With the URL cleared, a fresh login must bring back the same URL, so it was stored on
        // the server.
        main.login();
        waitFor(() -> url.equals(Global.userHeaderImage));
    }

    @Test
    public void cardActivityProvesNameAndNewLoginUpdatesMine() {
        host("13800000005");
        // This account is unproved, so Mine shows no name or code yet.
        assertEquals("未实名认证 请进行实名认证！", text(mine(R.id.name)) + " " + text(mine(R.id.tcode)));
        CardActivity card = open(CardActivity.class, null);
        View enter = card.findViewById(R.id.enter);
        TextView id = card.findViewById(R.id.etcardid);
        ((TextView) card.findViewById(R.id.etname)).setText("赵六");
        id.setText("11010119950505123");
        // 17 characters leave enter unclickable; 18 make it clickable.
        assertFalse(enter.isClickable());
        id.setText("110101199505051234");
        assertTrue(enter.isClickable());
        enter.performClick();
        waitFor(() -> text(mine(R.id.name)).equals("赵六"));
        assertTrue(card.isFinishing());
        // After submitting, proveType becomes 1 and Mine shows the new referral code.
        assertEquals("1 V100005", Global.proveType + " " + text(mine(R.id.tcode)));
    }

    @Test
    public void cardInfoShowsProveInfoAndOpensBank() {
        Global.UserPhone = "13800000001";
        // The page is opened without an intent after Global.UserPhone is set.
        CardInfoActivity info = open(CardInfoActivity.class, null);
        TextView name = info.findViewById(R.id.name);
        waitFor(() -> text(name).equals("张三"));
        assertEquals("110101199003071234 6222021234567890123",
                text(info.findViewById(R.id.cardid)) + " " + text(info.findViewById(R.id.bankid)));
        info.findViewById(R.id.modify).performClick();
        assertEquals("Bank", next(info));
    }

    @Test
    public void messagesListBothTypesAndTapShowsDetail() {
        Global.UserPhone = "13800000001";
        MessageActivity act = open(MessageActivity.class, null);
        ListView left = act.findViewById(R.id.listleft);
        ListView right = act.findViewById(R.id.listright);
        // Both the left and the right list must load two messages.
        waitFor(() -> left.getAdapter().getCount() == 2 && right.getAdapter().getCount() == 2);
        act.findViewById(R.id.tvright).performClick();
        // After switching to the right list, its first row opens the detail with that message's
        // title and content.
        right.performItemClick(right.getAdapter().getView(0, null, right), 0, 0);
        MessageInfoActivity info = open(MessageInfoActivity.class, shadowOf(act).getNextStartedActivity());
        assertEquals("分润到账提醒", text(info.findViewById(R.id.textmsgtitle)));
        assertEquals("您昨日的服务费分润12.80元已到账。", text(info.findViewById(R.id.textmsgcontent)));
    }

    @Test
    public void agreementAboutAndWebViewPages() {
        String d = "http://docs.payment.example/docs/dt-", w = "http://web.partner.example/doc/";
        String sale = "https://docs.payment.example/docs/dt-sale.htm"; // it is handed the user's openId
        String[] urls = {sale, null, w + "PrivacyGreement.html", w + "privacy.htm", d + "user.htm",
                d + "privacy.htm", sale};
        for (int n = 2; n <= 8; n++) {
            WebViewActivity.nType = n;
            WebViewActivity web = open(WebViewActivity.class, null);
            assertEquals(urls[n - 2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(n == 3 ? View.VISIBLE : View.INVISIBLE, web.findViewById(R.id.picview).getVisibility());
        }

        AgreementActivity agr = open(AgreementActivity.class, null);
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("V1.0", text(about.findViewById(R.id.version)));
        TextView links = about.findViewById(R.id.sevicepaper);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        int[] rows = {R.id.layoutserver, R.id.layoutpersonal, R.id.layoutsale};
        for (int i = 0; i < 5; i++) { // the three agreement rows, then 《服务协议》 and 《隐私协议》 of About
            if (i < 3) {
                agr.findViewById(rows[i]).performClick();
            } else {
                spans[i - 3].onClick(links);
            }
            // The agreement rows set nType 6, 7 and 8, the About links 6 and 7: 6 + i for i < 3,
            // else 3 + i.
            assertEquals(i < 3 ? 6 + i : 3 + i, WebViewActivity.nType);
            assertEquals("WebView", next(i < 3 ? agr : about));
        }
    }

    @Test
    public void logoutClearsSavedLoginAndNextStartGoesToLogin() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        sp.edit().putBoolean("mAgree", true).putString("USER_NAME", "13800000001").putString("PASSWORD", "123456")
                .putBoolean("mRememberCheck", true).commit();
        MineSetActivity set = open(MineSetActivity.class, null);
        set.findViewById(R.id.layoutlogout).performClick();
        // Logout blanks the saved password, unticks remember and starts LoginActivity.
        assertEquals("", sp.getString("PASSWORD", null));
        assertFalse(sp.getBoolean("mRememberCheck", true));
        assertEquals("Login", next(set));

        LogoActivity logo = open(LogoActivity.class, null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // a remembered login would have opened MainActivity
        // With nothing remembered, the splash leads to the login screen.
        assertEquals("Login", next(logo));
    }
}
