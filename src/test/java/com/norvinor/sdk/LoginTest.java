package com.norvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Logging in through the SDK's dialogs. */
public class LoginTest extends GameTestBase {
    /**
     * Group 1 captures the AccountId, which tests pull out with replaceAll(SUCCESS, "$1"); the
     * Token may be any run of word characters.
     */
    private static final String SUCCESS = "login Success 200 \\{\"Code\":\"0\",\"Token\":\"\\w+\",\"AccountId\":\"(\\d+)\"}";

    /** Registers an account from the login dialog, passes the real-name prompt, chooses the sub-account. */
    @Test
    public void registerThenLoginReachesTheGameWithAToken() {
        // Position 1 is the first sub-account; position 0 is the list's add row.
        String success = choose(registerToSubAccounts(), 1);
        assertTrue(success, success.matches(SUCCESS));
    }

    /** Logs out from the sub-account list, then logs in again with account and password. */
    @Test
    public void accountAndPasswordLoginOfAnExistingAccount() {
        Dialog children = registerToSubAccounts();
        click(children, "log_out");
        click(dialogWith("rightButton"), "rightButton");
        // The dialog that holds findPassword_text is the login dialog reached after logging out.
        login(dialogWith("findPassword_text"), account, "secret01");
        assertTrue(choose(dialogWith("child_userList"), 1).matches(SUCCESS));
    }

    /** With the remembered account, Login counts down and logs in with the stored password, decrypted. */
    @Test
    public void autoLoginWithTheRememberedAccount() {
        choose(registerToSubAccounts(), 1);
        startLogin();
        Dialog countdown = dialogWith("autologin_Account");
        assertEquals(account, ((TextView) view(countdown, "autologin_Account")).getText().toString());
        // Four seconds of looper time run the countdown out, and the automatic login starts.
        pass(4);
        assertTrue(choose(dialogWith("child_userList"), 1).matches(SUCCESS));
    }

    /** Phone register: picture code, SMS code (a wrong one is refused), register, real name, login. */
    @Test
    public void phoneAndSmsCodeRegisterThenLogin() {
        String phone = phone();
        Dialog mobile = phoneRegister(phone);
        // Appending "0" makes the code one digit longer than the real one, so it is always wrong.
        type(mobile, "et_vcode", server.smsCode(phone) + "0");
        click(mobile, "btn_check");
        // A refused code reaches both the listener and a toast.
        assertEquals("login Failure 验证码错误或已过期", hear("login Failure"));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        type(mobile, "et_vcode", server.smsCode(phone));
        click(mobile, "btn_check");
        assertTrue(choose(realNameToSubAccounts(), 1).matches(SUCCESS));
    }

    /** Find password by SMS code: the old password is refused afterwards, the new one logs in. */
    @Test
    public void findPasswordBySmsCode() {
        String phone = phone();
        Dialog mobile = phoneRegister(phone);
        type(mobile, "et_vcode", server.smsCode(phone));
        click(mobile, "btn_check");
        click(realNameToSubAccounts(), "log_out");
        click(dialogWith("rightButton"), "rightButton");
        click(dialogWith("findPassword_text"), "findPassword_text");
        Dialog find = dialogWith("et_new_password");
        type(find, "et_username", phone);
        sendSmsCode(find, phone);
        type(find, "et_vcode", server.smsCode(phone));
        type(find, "et_new_password", "newpass02");
        type(find, "et_check_password", "newpass02");
        click(find, "btn_check");
        // The toast is the only sign that the reset finished.
        until("the login dialog", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Dialog login = dialogWith("findPassword_text");
        // The old password must now be refused.
        login(login, phone, "secret01");
        assertEquals("login Failure 密码错误", hear("login Failure"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login(login, phone, "newpass02");
        assertTrue(choose(dialogWith("child_userList"), 1).matches(SUCCESS));
    }

    /** One-tap trial play on a new device: quick register, real name; the same device's next trial play logs straight in. */
    @Test
    public void oneTapTrialPlay() {
        // A fresh device id, so trial play cannot find an account that an earlier test left for
        // this device.
        newDevice();
        startLogin();
        Dialog quick = trialPlay(dialogWith("findPassword_text"));
        String account = ((TextView) view(quick, "et_username")).getText().toString();
        // Quick register fills in this default password.
        assertEquals("12345678", ((TextView) view(quick, "et_password")).getText().toString());
        click(quick, "btn_beginplay");
        click(realNameToSubAccounts(), "log_out");
        click(dialogWith("rightButton"), "rightButton");
        Dialog login = dialogWith("findPassword_text");
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(true);
        click(login, "noReg_play");
        Dialog countdown = dialogWith("autologin_Account");
        // contains rather than equals, since the countdown text may hold more than the name.
        assertTrue(((TextView) view(countdown, "autologin_Account")).getText().toString().contains(account));
        pass(4);
        assertTrue(choose(dialogWith("child_userList"), 1).matches(SUCCESS));
    }

    /** Trial play: the server's refusal of a name is shown; with the player's own password, the device's next trial play asks for it and logs in, with no Failure. */
    @Test
    public void trialPlayRefusalShownAndOwnPasswordLogin() {
        newDevice();
        startLogin();
        Dialog quick = trialPlay(dialogWith("findPassword_text"));
        // The space makes the server refuse the name.
        type(quick, "et_username", "my name");
        click(quick, "btn_beginplay");
        until("the refusal", () -> ShadowToast.showedToast("账号只能包含字母、数字和下划线"));
        // For example, nanoTime/1000 % 90000000 lies between 0 and 89999999; adding 10000000
        // always gives eight digits, "q10000000" to "q99999999".
        String account = unique("q");
        type(quick, "et_username", account);
        type(quick, "et_password", "secret01");
        // The previous tap on btn_beginplay may still fall within the debounce.
        pause();
        click(quick, "btn_beginplay");
        click(realNameToSubAccounts(), "log_out");
        click(dialogWith("rightButton"), "rightButton");
        Dialog again = trialPlay(dialogWith("findPassword_text"));
        assertEquals(account, ((TextView) view(again, "et_username")).getText().toString());
        type(again, "et_password", "secret01");
        click(again, "btn_beginplay");
        Dialog children = dialogWith("child_userList");
        // Nothing reached the login listener in this test, neither for the refused name nor for
        // the password prompt.
        assertTrue(heard.toString(), heard.isEmpty());
        assertTrue(choose(children, 1).matches(SUCCESS));
    }

    /** A remembered-account file that holds no account and password: Login shows the login dialog. */
    @Test
    public void unusableAutoLoginFileGivesTheLoginDialog() {
        // Writing and reading the remembered-account file needs the storage permissions.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AutoDataStore.writeData(game, "no account here");
        try {
            assertTrue(AutoDataStore.dataExists());
            startLogin();
            assertTrue(dialogWith("findPassword_text").isShowing());
        } finally {
            // Deleted in finally, so later tests' Login never finds this file.
            AutoDataStore.deleteData();
        }
    }

    /** The login list adds a sub-account and renames one; choosing the new one logs in with its AccountId. */
    @Test
    public void addAndRenameSubAccountsInTheLoginList() {
        Dialog children = registerToSubAccounts();
        ListView list = view(children, "child_userList");
        // The add row plus the one sub-account made at registration.
        until("the sub-accounts", () -> list.getCount() == 2);
        // Position 0 holds the add button.
        list.getAdapter().getView(0, null, list).findViewById(id("addNewChild")).performClick();
        Dialog add = dialogWith("first_editview");
        type(add, "first_editview", "新号");
        click(add, "btn_check");
        until("the new sub-account", () -> list.getCount() == 3);
        // The new sub-account is listed at position 1, which pushes the first one to position 2;
        // that one is renamed.
        list.getAdapter().getView(2, null, list).findViewById(id("left_area")).performClick();
        Dialog rename = dialogWith("first_editview");
        type(rename, "first_editview", "主号");
        click(rename, "btn_check");
        until("the new name", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新号", name(list, 1));
        assertEquals("主号", name(list, 2));
        long id = ((ChildEntity) list.getItemAtPosition(1)).getAccountId();
        // The AccountId in the success answer must be that of the entry at position 1.
        assertEquals(String.valueOf(id), choose(children, 1).replaceAll(SUCCESS, "$1"));
    }

    /** The market app's login result (onActivityResult 25/20) opens the sub-account list and logs in. */
    @Test
    public void marketAppLoginResult() {
        String accountId = choose(registerToSubAccounts(), 1).replaceAll(SUCCESS, "$1");
        // Carries the TokenTemp the SDK already holds, so the login it continues is the current
        // one.
        Intent result = new Intent().putExtra("Code", 0).putExtra("Token", "market")
                .putExtra("TokenTemp", ShareManager.getTokenTemp(game)).putExtra("isRealName", true)
                .putExtra("PhoneNumber", "").putExtra("IdCard", ADULT_ID)
                .putExtra("Accounts", "[{\"AccountId\":" + accountId + ",\"AccountName\":\"小号1\"}]");
        AiwuSDK.onActivityResult(Constant.BT_MARKET_REQUEST_CODE, 20, result);
        assertEquals(accountId, choose(dialogWith("child_userList"), 1).replaceAll(SUCCESS, "$1"));
    }

    /** A game calls Login right after init: the login dialog stays when the address and Init answer; empty fields keep it from logging in. */
    @Test
    public void loginDialogRightAfterInitAndItsEmptyFields() {
        // Resetting the id lets the test call Login before init has answered, as a game may do.
        ShareManager.setGameAppId(game, 0);
        AiwuSDK.init(game);
        startLogin();
        Dialog login = dialogWith("findPassword_text");
        until("the Init switches", () -> ShareManager.getGameAppId(game) != 0);
        assertTrue("the login dialog stays", login.isShowing());
        View button = view(login, "btn_check");
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(true);
        type(login, "et_password", "secret01");
        // With the agreement ticked and a password set, the button stays disabled while there is
        // no account.
        assertFalse("no account", button.isEnabled());
        type(login, "et_username", "player01");
        type(login, "et_password", "");
        assertFalse("no password", button.isEnabled());
        type(login, "et_password", "secret01");
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(false);
        assertFalse("no agreement", button.isEnabled());
    }

    /** An unreachable server ends the login in Error; an expired session (Code 110 on LoginAccount) logs out. */
    @Test
    public void unreachableServerAndExpiredSession() throws IOException {
        SdkServer gone = SdkServer.start(); // the SDK learns its address, then it stops: no server is left to fail over to
        try {
            initAgainst(gone);
            // Stopped only after the SDK has learned this server's address.
            gone.stop();
            startLogin();
            login(dialogWith("findPassword_text"), "player01", "secret01");
            assertEquals("login Error 网络异常，请稍后再试", hear("login Error"));
        } finally {
            // In finally, so later tests run against the shared server again.
            initAgainst(server);
        }

        AiwuSDK.SetLogoutListener(logoutListener());
        Dialog children = registerToSubAccounts();
        ShareManager.setTokenTemp(game, "expired"); // the server no longer knows the session
        // tap, not choose: the expected answer is a logout, not a login line.
        tap(children, 1);
        assertEquals("logout Success 201 退出成功", hear("logout "));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ steps the tests share

    private static String unique(String prefix) {
        return prefix + (10000000 + System.nanoTime() / 1000 % 90000000);
    }

    private static String phone() {
        // "139" plus eight digits gives an eleven-digit number, e.g. 13912345678.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Login, register an account from the login dialog, pass the real-name prompt: the sub-account list. */
    private Dialog registerToSubAccounts() {
        realName(registerToRealName(), "张三", ADULT_ID);
        return dialogWith("child_userList");
    }

    /** The real-name prompt, then the real-name dialog with an adult's id card: the sub-account list. */
    private Dialog realNameToSubAccounts() {
        click(dialogWith("rightButton"), "rightButton");
        realName(dialogWith("first_editview"), "张三", ADULT_ID);
        return dialogWith("child_userList");
    }

    /** Account and password in the login dialog, then the login button. */
    private void login(Dialog login, String account, String password) {
        type(login, "et_username", account);
        type(login, "et_password", password);
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(true);
        click(login, "btn_check");
    }

    /** Login, the register dialog, the phone register dialog; sends the SMS code and lets its countdown run out. */
    private Dialog phoneRegister(String phone) {
        startLogin();
        click(dialogWith("gotoRegister_area"), "gotoRegister_area");
        // loginState_area in the register dialog switches to registering by phone.
        click(dialogWith("backLogin_area"), "loginState_area");
        Dialog mobile = dialogWith("btn_send_vcode");
        type(mobile, "et_username", phone);
        type(mobile, "et_password", "secret01");
        ((SmoothCheckBox) view(mobile, "agreeCheck")).setChecked(true);
        sendSmsCode(mobile, phone);
        return mobile;
    }

    /** The send-code button: the picture-code dialog, SendSmsCode, the 60 s countdown on the button. */
    private void sendSmsCode(Dialog dialog, String phone) {
        click(dialog, "btn_send_vcode");
        Dialog captcha = dialogWith("img_vcode");
        until("the picture code", () -> view(captcha, "img_vcode").getVisibility() == View.VISIBLE);
        type(captcha, "et_vcode", "7K3P");
        click(captcha, "btn_check");
        // The server's SMS code stays empty until a code has been sent to that phone.
        until("the SMS code", () -> !server.smsCode(phone).isEmpty());
        until("the countdown", () -> !view(dialog, "btn_send_vcode").isEnabled());
        // Sixty seconds of looper time run the button's countdown out, and it becomes enabled
        // again.
        pass(60);
        assertTrue(view(dialog, "btn_send_vcode").isEnabled());
    }

    /** Agrees to the terms and taps one-tap trial play in the login dialog: the quick register / login dialog, agreed. */
    private Dialog trialPlay(Dialog login) {
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(true);
        click(login, "noReg_play");
        Dialog quick = dialogWith("btn_beginplay");
        ((SmoothCheckBox) view(quick, "agreeCheck")).setChecked(true);
        return quick;
    }

    /** Chooses the sub-account at that list position; returns what the login listener heard. */
    private String choose(Dialog children, int position) {
        tap(children, position);
        return hear("login ");
    }

    private void tap(Dialog children, int position) {
        ListView list = view(children, "child_userList");
        until("the sub-accounts", () -> list.getCount() > position);
        pause();
        // Cleared, so that hear returns this tap's answer and not an earlier one.
        heard.clear();
        list.performItemClick(null, position, position);
    }

    private String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id("child_title"))).getText().toString();
    }

    /** AiwuSDK.init with that stand-in as the address server; waits for its address and its Init answer. */
    private void initAgainst(SdkServer stand) {
        Constant.REQUEST_SERVER_ADDRESS_URL = stand.url("SDKhandle.aspx");
        ShareManager.setGameAppId(game, 0);
        AiwuSDK.init(game);
        // Waits for both: the address pointing at the given server and a fresh init answer.
        until("the Init switches", () -> ServerAddressPresenter.getInstance().getHomeCurrentAddress().startsWith(stand.url(""))
                && ShareManager.getGameAppId(game) != 0);
    }

    /** Another device: the SDK's device id (the Serial of every request) is made anew. */
    private void newDevice() {
        // Reset before the new ANDROID_ID is set, so initId builds the id from the new value.
        DeviceId.getInstance(game).reset();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, unique("d"));
        DeviceId.getInstance(game).initId(game);
    }
}
