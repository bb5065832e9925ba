/*
 * Each test starts with the stub server running, drives real screens with the Host helpers and
 * checks what the user would see (views, the latest toast, the latest dialog) together with the
 * user that SPUtil stores. A screen opened by a tap is reached with
 * Host.start(Host.nextStarted(screen)), and every wait is a Host.runUntil with a time limit.
 * Clearing the stored user and signing in again is how a test shows that the server kept a change,
 * not only the phone. The password change and the phone change each use an account that no other
 * test here signs in with.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belvaren.ui.activity.ChangeNickNameActivity;
import com.belvaren.ui.activity.ChangePhoneActivity;
import com.belvaren.ui.activity.CodeActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.SettingActivity;
import com.belvaren.utils.SPUtil;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * Registration with the server's SMS code, sign-in, password change, the sign in
 * settings and invite codes, through LoginActivity and, from the main screen's user centre,
 * SettingActivity and CodeActivity, against the stub server. The server prints each SMS code
 * and leaves it in the System property "stub.sms.<mobile>", where the user here reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Runs before each test, so every test can sign in, register and fetch SMS codes against the
     * stub server.
     */
    @Before
    public void setUp() {
        Host.startServer();
    }

    @Test
    public void registerSignOutAndSignInAgain() throws IOException {
        Activity centre = userCentre();
        TextView header = centre.findViewById(R.id.click_to_login_tv);
        // Registers with the password pass123 that register types, the one the sign-in below uses.
        register(centre, "newreader", "13900000011");

        // The user centre's quit cell signs out: the header falls back to its sign-in prompt and
        // SPUtil holds no user.
        click(centre, R.id.setting_quit);
        assertEquals("登录 / 注册", header.getText().toString());
        assertNull(SPUtil.getInstance().getUser());
        signIn("13900000011", "pass123");
        // The header of the user centre that is still open follows the new sign-in, within ten
        // seconds.
        assertTrue(Host.runUntil(() -> "newreader".equals(header.getText().toString()), 10000));
        assertEquals("13900000011", SPUtil.getInstance().getUser().getMobile());
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() {
        // 13800000001 exists on the server with another password; the server's refusal text
        // reaches the user as a toast.
        LoginActivity login = signIn("13800000001", "wrong99");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SPUtil.getInstance().getUser());
        // A refused sign-in keeps the page open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyCode() {
        // An intent with nothing extra opens the plain sign-in page.
        LoginActivity login = open(new Intent());
        click(login, R.id.login_register_with_phone_tv);
        // The form is filled in only once its phone field exists; the wait is not asserted, so a
        // slow form fails on the lines after it.
        Host.runUntil(() -> login.findViewById(R.id.lgr_et_phone_id) != null, 5000);
        type(login, R.id.lgr_et_name_id, "someone");
        // with no phone the page greys 获取验证码 out: a tap on it asks for no code
        TextView get = login.findViewById(R.id.lgr_bt_get);
        assertEquals(login.getResources().getColor(R.color.loginbu_gray), get.getCurrentTextColor());
        // Toasts are cleared here, so a null latest toast below means the tap made none.
        ShadowToast.reset();
        click(login, R.id.lgr_bt_get);
        // The condition never holds, so this only lets the main looper run for a full second, time
        // for any request the tap started to be answered.
        Host.runUntil(() -> false, 1000);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("获取验证码", get.getText().toString());
    }

    @Test
    public void changedPasswordWorksAndOldOneNoLonger() throws IOException {
        signIn("13800000004", "abc12345");
        SettingActivity setting = fromUserCentre(R.id.setting_click);
        click(setting, R.id.setting_changepwd);
        // The change-password cell starts LoginActivity; the intent it sent is started here by
        // hand.
        LoginActivity change = Host.start(Host.nextStarted(setting));
        type(change, R.id.findback_phone, "13800000004");
        click(change, R.id.fpb_bt_get);
        // The code for this phone appears in the System property once the stub server has served
        // the request.
        assertTrue(Host.runUntil(() -> System.getProperty("stub.sms.13800000004") != null, 10000));
        type(change, R.id.fpb_et_sms_id, System.getProperty("stub.sms.13800000004"));
        // The first password field takes the current password, the second the new one.
        type(change, R.id.fpb_et_pwd_id, "abc12345");
        type(change, R.id.fpb_et_pwd_id2, "newpass1");
        click(change, R.id.fpb_bt_submmit);
        assertTrue(Host.runUntil(() -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A successful change signs the user out, and the page falls back to its sign-in form,
        // whose login button appears.
        assertNull(SPUtil.getInstance().getUser());
        assertTrue(Host.runUntil(() -> change.findViewById(R.id.login_login_bt) != null, 5000));

        // The old password is refused with the server's text, and the new one signs in, which
        // finishes the page.
        signIn("13800000004", "abc12345");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn("13800000004", "newpass1").isFinishing());
    }

    @Test
    public void inviteCodeIsAcceptedOnceOnly() throws IOException {
        signIn("13800000003", "code1234");
        CodeActivity code = fromUserCentre(R.id.to_invite);
        TextView name = code.findViewById(R.id.tv_name);
        // Waits, without asserting, for the box to enter a code in, which this account shows
        // before accepting one.
        Host.runUntil(() -> code.findViewById(R.id.uninvite_ll).isShown(), 10000);
        type(code, R.id.et_code, "A1002");
        click(code, R.id.ok_code);
        // The inviter's line stays empty until the server has answered the code.
        assertTrue(Host.runUntil(() -> name.getText().length() > 0, 10000));
        assertEquals("已经接受街坊老陈的邀请", name.getText().toString());

        // accepted once: no box for another code, here or when the screen is opened again
        assertFalse(code.findViewById(R.id.uninvite_ll).isShown());
        // A fresh CodeActivity shows the accepted invite again, so the acceptance outlives the
        // screen that made it.
        CodeActivity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), CodeActivity.class));
        TextView shown = again.findViewById(R.id.tv_name);
        assertTrue(Host.runUntil(() -> "已经接受街坊老陈的邀请".equals(shown.getText().toString()), 10000));
        assertFalse(again.findViewById(R.id.uninvite_ll).isShown());
        // The account's own invite code is read from the first screen.
        TextView mine = code.findViewById(R.id.tv_my_code);
        assertEquals("A1003", mine.getText().toString());
    }

    @Test
    public void settingsChangeTheSignOnTheServer() throws IOException {
        signIn("13800000001", "123456");
        SettingActivity setting = fromUserCentre(R.id.setting_click);
        click(setting, R.id.setting_sign);
        // The sign cell opens a dialog with a text field, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.changname_edit)).setText("周末去爬山");
        Host.tap(dialog.findViewById(R.id.changename_confirm));
        assertTrue(Host.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("周末去爬山", ((TextView) setting.findViewById(R.id.setting_sign_tv)).getText().toString());
        // A settings screen opened afterwards shows the new sign as soon as it starts, with no
        // wait.
        SettingActivity reopened = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals("周末去爬山", ((TextView) reopened.findViewById(R.id.setting_sign_tv)).getText().toString());

        // The stored user is dropped, so the user stored after the next sign-in comes from that
        // sign-in alone.
        SPUtil.getInstance().setUser(null);
        signIn("13800000001", "123456");
        assertEquals("周末去爬山", SPUtil.getInstance().getUser().getDesc());
    }

    @Test
    public void signChangesRightAfterRegistering() throws IOException {
        // The same sign change as above, but on an account made in this test, with no fresh
        // sign-in before it.
        Activity centre = userCentre();
        register(centre, "newreader2", "13900000012");
        click(centre, R.id.setting_click);
        SettingActivity setting = Host.start(Host.nextStarted(centre));
        click(setting, R.id.setting_sign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.changname_edit)).setText("刚搬来的新读者");
        Host.tap(dialog.findViewById(R.id.changename_confirm));
        assertTrue(Host.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("刚搬来的新读者", ((TextView) setting.findViewById(R.id.setting_sign_tv)).getText().toString());
        // Changing the sign leaves the nickname stored at registration as it was.
        assertEquals("newreader2", SPUtil.getInstance().getUser().getNickname());
        Host.save(setting, "account-sign-after-register");
    }

    @Test
    public void changedPhoneSignsInAndOldOneNoLonger() throws IOException {
        signIn("13800000005", "abc12345");
        SettingActivity setting = fromUserCentre(R.id.setting_click);
        click(setting, R.id.phone_change);
        ChangePhoneActivity change = Host.start(Host.nextStarted(setting));
        // Opening the change-phone screen already asks for a code for the current phone, with no
        // tap.
        assertTrue(Host.runUntil(() -> System.getProperty("stub.sms.13800000005") != null, 10000));
        type(change, R.id.chenge_phone_et_sms_id, System.getProperty("stub.sms.13800000005"));
        // Submitting the old phone's code leads to the second step, where the field for the new
        // number appears.
        click(change, R.id.change_phone_bu);
        assertTrue(Host.runUntil(() -> change.findViewById(R.id.change_phone_num) != null, 10000));
        type(change, R.id.change_phone_num, "13900000015");
        // The new number needs its own code, requested here.
        click(change, R.id.change_phone_bt_get);
        assertTrue(Host.runUntil(() -> System.getProperty("stub.sms.13900000015") != null, 10000));
        type(change, R.id.chenge_phone_et_sms_id, System.getProperty("stub.sms.13900000015"));
        Host.save(change, "account-phone-change");
        // Submitting the second code changes the phone and closes the screen.
        click(change, R.id.change_phone_bu);
        assertTrue(Host.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(change.isFinishing());
        assertEquals("13900000015", SPUtil.getInstance().getUser().getMobile());

        SPUtil.getInstance().setUser(null);
        // The old number no longer names any user, while the new one signs in with the unchanged
        // password.
        signIn("13800000005", "abc12345");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn("13900000015", "abc12345").isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesTheJsonCacheAndShowsTheSmallerSize() throws IOException {
        signIn("13800000001", "123456");
        SettingActivity setting = fromUserCentre(R.id.setting_click);
        File json = new File(App.getInstance().getJsonFileCacheRootDir());
        // The JSON cache must hold files before the clearing, or the checks below would show
        // nothing.
        assertTrue(json.list().length > 0);
        TextView size = setting.findViewById(R.id.setting_cache_tv);
        String before = size.getText().toString();
        Host.save(setting, "settings-cache");
        click(setting, R.id.setting_cache);
        // The cache cell asks first; the yes button of its dialog does the clearing.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.clear_yes));
        // Once the size label has changed, no file is left in the JSON cache.
        assertTrue(Host.runUntil(() -> !before.equals(size.getText().toString()), 10000));
        assertEquals(0, json.list().length);
        // what is shown is smaller (a picture still on its way may be cached again after the clearing)
        assertTrue(before + " -> " + size.getText(), bytes(size.getText().toString()) < bytes(before));
        Host.save(setting, "settings-cache-cleared");
        // The common back button finishes the settings screen.
        click(setting, R.id.common_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changedNicknameIsKeptByTheServer() throws IOException {
        signIn("13800000003", "code1234");
        // The nickname screen is opened straight by intent, not from the user centre.
        ChangeNickNameActivity change = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeNickNameActivity.class));
        type(change, R.id.edit_nick, "山边的邻居");
        // Clears the sign-in's toast, so only a toast from the submit can match below.
        ShadowToast.reset();
        click(change, R.id.submit_button);
        assertTrue(Host.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A newly opened user centre shows the new nickname in its header.
        TextView header = userCentre().findViewById(R.id.click_to_login_tv);
        assertTrue(Host.runUntil(() -> "山边的邻居".equals(header.getText().toString()), 10000));

        SPUtil.getInstance().setUser(null);
        signIn("13800000003", "code1234");
        assertEquals("山边的邻居", SPUtil.getInstance().getUser().getNickname());
    }

    /** From the app's start: the top bar's 我的 opens the user centre. */
    private static Activity userCentre() throws IOException {
        Activity main = AppLauncher.launch("account-");
        Host.tap(main.findViewById(R.id.main_top_user));
        return Host.start(Host.nextStarted(main));
    }

    /** Registers on the sign-in page that the user centre's header opens, with the server's SMS code. */
    private static void register(Activity centre, String name, String phone) {
        // The header is taken before the tap, because success shows on it after the sign-in page
        // has finished.
        TextView header = centre.findViewById(R.id.click_to_login_tv);
        click(centre, R.id.click_to_login_tv);
        LoginActivity login = Host.start(Host.nextStarted(centre));
        click(login, R.id.login_register_with_phone_tv);
        Host.runUntil(() -> login.findViewById(R.id.lgr_et_phone_id) != null, 5000);
        type(login, R.id.lgr_et_name_id, name);
        type(login, R.id.lgr_et_phone_id, phone);
        // The phone is typed before this tap, as the code button stays grey without one (see
        // emptyPhoneIsRefusedBeforeAnyCode).
        click(login, R.id.lgr_bt_get);
        assertTrue(Host.runUntil(() -> System.getProperty("stub.sms." + phone) != null, 10000));
        type(login, R.id.lgr_et_sms_id, System.getProperty("stub.sms." + phone));
        // Every account registered here gets the password pass123.
        type(login, R.id.lgr_et_pwd_id, "pass123");
        click(login, R.id.lgr_bt_register);
        assertTrue(Host.runUntil(() -> name.equals(header.getText().toString()), 10000));
        // A finished registration both shows the name in the centre's header and finishes the
        // sign-in page.
        assertTrue(login.isFinishing());
    }

    /** The screen that a cell of the user centre opens, once the centre shows who is signed in. */
    private static <T extends Activity> T fromUserCentre(int cell) throws IOException {
        Activity centre = userCentre();
        TextView name = centre.findViewById(R.id.click_to_login_tv);
        // Waits until the header shows the stored user's nickname, so the cell is tapped on a
        // signed-in centre.
        assertTrue(Host.runUntil(() -> name.getText().toString().equals(SPUtil.getInstance().getUser().getNickname()), 10000));
        // A signed-in centre shows the quit cell and a zero on both counters.
        assertEquals(android.view.View.VISIBLE, centre.findViewById(R.id.setting_quit).getVisibility());
        assertEquals("0", ((TextView) centre.findViewById(R.id.dontainum_tv)).getText().toString());
        assertEquals("0", ((TextView) centre.findViewById(R.id.praisenum_tv)).getText().toString());
        click(centre, cell);
        return Host.start(Host.nextStarted(centre));
    }

    private static LoginActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity login = Host.start(intent);
        // Lets the main looper run for 200 ms, so the new page settles before its fields are typed
        // into.
        Host.runUntil(() -> false, 200);
        return login;
    }

    /** Signs in on the sign-in page; answers the screen once the server has answered. */
    private static LoginActivity signIn(String name, String password) {
        // Toasts are cleared first, so the wait below ends on this sign-in's answer.
        ShadowToast.reset();
        LoginActivity login = open(new Intent());
        type(login, R.id.login_uname_id, name);
        type(login, R.id.login_passwd_id, password);
        click(login, R.id.login_login_bt);
        // Waits up to ten seconds for any toast; the wait itself is not asserted, and callers
        // check the toast text or isFinishing.
        Host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        return login;
    }

    /** The bytes that a size as the settings screen shows it ("13.06K") stands for. */
    private static double bytes(String shown) {
        // The last character picks the power of 1024 (B 0, K 1, M 2, G 3); for example "13.06K"
        // gives 13.06 × 1024 = 13373.44 bytes.
        int unit = "BKMG".indexOf(shown.charAt(shown.length() - 1));
        return Double.parseDouble(shown.substring(0, shown.length() - 1)) * Math.pow(1024, unit);
    }

    /**
     * Sets the text straight on the view, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        Host.tap(a.findViewById(id));
    }
}
