package com.norvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.AliPayPresenter;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.stub.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** Init, logout, role report, splash images, lifecycle and debug, web pages, and the session rules of login (real name, minors, pulse, notice, bind-phone prompt). */
public class SessionTest extends GameTestBase {

    /** init loads the Init switches and, with NeedUpdate 1, offers a newer version of the game. */
    @Test
    public void initLoadsTheSwitchesAndOffersTheUpdate() throws Exception {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.versionCode = 3; // the game's own version (the example manifest names none)
        // Waits for the first init to store AppUpdate, so a late answer cannot store it again
        // after the removal below.
        until("the update check of the first init", () -> ShareManager.getAppUpdate(game) > 0);
        // With AppUpdate gone, the next init runs the update check again.
        game.getSharedPreferences(Constant.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove("AppUpdate").commit(); // a day later
        // 4 is above the versionCode 3 set above, so the check sees a newer version.
        server.setInit("UpdateVersionCode", 4);
        server.setInit("UpdateVersionName", "2.0");
        server.setInit("AppId", 77);
        try {
            AiwuSDK.init(game);
            Dialog update = dialogTitled("发现新版本：2.0");
            assertEquals("修复了一些问题", ((TextView) view(update, "dialog_content")).getText().toString());
            until("the Init switches", () -> ShareManager.getGameAppId(game) == 77);
        } finally {
            server.setInit("UpdateVersionCode", 0);
            server.setInit("UpdateVersionName", "1.0");
            server.setInit("AppId", 1);
        }
    }

    /** A storage permission the player denied once is asked for again at init, with the reason shown. */
    @Test
    public void initAsksAgainForADeniedPermission() {
        // Every permission is granted except WRITE_EXTERNAL_STORAGE, so that one alone is the
        // denied one.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // A true rationale is how Android marks a permission the player refused once.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AiwuSDK.init(game);
        assertEquals("请开通相关权限，否则无法正常使用本应用！", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(game).getLastRequestedPermission());
    }

    /** Init's VoucherData with one hint only still lets the switches after it load. */
    @Test
    public void initWithOneVoucherHintLoadsTheRest() {
        try {
            // VoucherData normally holds two hints split by '|'. With one, the AppId that comes
            // after it must still load.
            initWith("VoucherData", "领取代金券", "AppId", 78);
            assertEquals(78, ShareManager.getGameAppId(game));
        } finally {
            server.setInit("VoucherData", "领取代金券|充值时可直接抵扣");
            server.setInit("AppId", 1);
        }
    }

    /** Real-name prompt: a wrong ID card is refused before it is sent, the server's refusal is shown, a right one goes on. */
    @Test
    public void realNameRefusesAWrongIdCard() {
        Dialog realName = registerToRealName();
        // Refused on the device, so no server answer can set NoticeIsRealName.
        realName(realName, "张三", "110101199003078031");
        assertTrue(realName.isShowing());
        assertFalse(ShareManager.getNoticeIsRealName(game));
        // A one-character name gets past the local check, and the refusal comes from the server.
        realName(realName, "张", ADULT_ID);
        until("the server's refusal", () -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
        realName(realName, "张三", ADULT_ID);
        assertNotNull(dialogWith("child_userList"));
        assertTrue(ShareManager.getNoticeIsRealName(game));
    }

    /** Real-name prompt: cancelling the form brings the prompt back; once the real name is given, no prompt is left over the game. */
    @Test
    public void cancelledRealNameLeavesNoPromptBehind() {
        click(registerToRealName(), "btn_cancel");
        click(dialogTitled("实名认证提醒"), "rightButton");
        passRealName(dialogWith("first_editview"));
        // getShownDialogs keeps dismissed dialogs too, hence the isShowing filter.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && titled(d, "实名认证提醒")));
    }

    /** Minors: the sub-account opens only on Fri-Sun (or a holiday) 20:00-21:00, as checkInSpecialTime computes now. */
    @Test
    public void aMinorEntersOnlyInTheAllowedHour() {
        Dialog realName = registerToRealName();
        // Ten years old, a minor on any date.
        realName(realName, "李四", idCard(LocalDate.now().minusYears(10)));
        // The day is taken in GMT+8. Calendar counts SUNDAY as 1 and MONDAY as 2, so day < MONDAY
        // is Sunday and day > THURSDAY is Friday or Saturday.
        int day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK);
        boolean allowed = (ShareManager.getIsHoliday(game) || day < Calendar.MONDAY || day > Calendar.THURSDAY)
                && DateUtil.isInTimeWindow(20, 0, 21, 0);
        chooseSubAccount();
        if (allowed) {
            assertTrue(hear("login ").startsWith("login Success 200"));
        } else {
            assertNotNull(dialogTitled("健康系统温馨提示"));
            // Outside the hour the listener is never called, neither with success nor with
            // failure.
            assertTrue(heard.toString(), heard.isEmpty());
        }
    }

    /** Pulse: after login Pulse.aspx goes out every PulseTime (60 s from Init) and the server reports the played seconds. */
    @Test
    public void thePulseReportsPlayedSeconds() throws Exception {
        // pulses() reads the request debug log, so debug model must be on before the login starts
        // the pulse.
        AiwuSDK.setDebugModel(true);
        try {
            login();
            until("the first pulse", () -> pulses().size() == 1);
            assertTrue(pulses().get(0), pulses().get(0).contains("PulseTime=60"));
            // Lets at least one real second pass between the pulses, so the played seconds
            // reported by the server come out above zero. pass(60) then brings on the next
            // PulseTime.
            Thread.sleep(1100);
            pass(60);
            until("the second pulse", () -> pulses().size() == 2);
            // The answer must end in "Message": followed by a positive whole number with no
            // leading zero, so a report of 0 seconds fails.
            assertTrue(pulses().get(1), pulses().get(1).matches("(?s).*\"Message\":[1-9]\\d*}$"));
        } finally {
            AiwuSDK.setDebugModel(false);
        }
    }

    /** A user without a phone is asked to bind one; "不再提醒" stores NextNotice, so the next login goes on to the Init notice. */
    @Test
    public void bindPhonePromptThenNoticeAfterLogin() {
        login();
        // btn_check is the "不再提醒" button of this prompt.
        click(dialogTitled("绑定手机号"), "btn_check");
        assertTrue(ShareManager.getNextNotice(game));
        heard.clear();
        pause();
        AiwuSDK.Login(game, loginListener()); // the remembered account logs in after the countdown
        // Covers the countdown before the remembered account logs in.
        pass(4);
        chooseSubAccount();
        assertTrue(hear("login ").startsWith("login Success 200"));
        assertNotNull(dialogTitled("开服公告"));
        // Counted over both logins: stored NextNotice keeps the prompt from coming back.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> titled(d, "绑定手机号")).count());
    }

    /** After an older notice was shown, a newer one meant to show once is shown after login. */
    @Test
    public void aNewerNoticeMeantOnceIsShown() throws Exception {
        JSONObject older = new JSONObject(new String(SdkServer.class.getResourceAsStream("data.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONObject("initNotice");
        // Built on a copy so older stays intact for the finally block. postTime is later than the
        // NoticeAlertTime stored below.
        JSONObject newer = new JSONObject(older.toString()).put("Title", "新公告").put("postTime", "2025/06/01 10:00:00").put("displaySum", 1);
        // Stored state of an older notice already shown once. NextNotice set keeps the bind prompt
        // from coming first.
        ShareManager.setNoticeAlertTime(game, "2025-03-01 10:00:00");
        ShareManager.setNoticeAlertNum(game, 1);
        ShareManager.setNextNotice(game, true);
        try {
            initWith("Notice", new JSONArray().put(newer));
            login();
            assertNotNull(dialogTitled("新公告"));
        } finally {
            server.setInit("Notice", new JSONArray().put(older));
        }
    }

    /** Logout asks first (LogoutForce 0), confirming clears the token and tells the LogoutListener; LogoutForce 1 logs out at once. */
    @Test
    public void logoutAsksUnlessForced() throws Exception {
        login();
        AiwuSDK.SetLogoutListener(logoutListener());
        AiwuSDK.Logout(game);
        Dialog confirm = dialogTitled("退出游戏");
        // The token stays until the player confirms.
        assertFalse(ShareManager.getToken(game).isEmpty());
        click(confirm, "rightButton");
        assertEquals("logout Success 200 退出成功", hear("logout "));
        assertEquals("", ShareManager.getToken(game));
        // LogoutForce is read from this Bundle at each Logout, so the change holds without a new
        // init.
        Bundle meta = meta();
        meta.putInt("aiwu.LogoutForce", 1);
        try {
            heard.clear();
            // An unchanged dialog count after Logout shows no confirm dialog opened.
            int dialogs = ShadowDialog.getShownDialogs().size();
            AiwuSDK.Logout(game);
            assertEquals(List.of("logout Success 200 退出成功"), heard);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        } finally {
            meta.putInt("aiwu.LogoutForce", 0);
        }
    }

    /** ReportRole sends each value in its own field. */
    @Test
    public void reportRoleSendsEachValueInItsField() {
        login();
        // Every parameter gets a distinct value, so two swapped fields cannot both pass.
        AiwuSDK.ReportRole(game, "s7", "七区", 1700000000000L, 42, "勇者", "r99", "z1", "一区", "5", "帮会", "");
        // Waits for this role's report; lastReport may still hold an earlier one.
        until("the report", () -> "r99".equals(server.lastReport().get("RoleId")));
        Map<String, String> report = server.lastReport();
        assertEquals("勇者", report.get("RoleName"));
        assertEquals("s7", report.get("ServerId"));
        assertEquals("七区", report.get("ServerName"));
        assertEquals("42", report.get("RoleLevel"));
        assertEquals("5", report.get("VipLevel"));
    }

    /** Debug model marks requests; onResume ends a pay left open, onPause moves the SDK's dialogs, onDestroy logs out. */
    @Test
    public void lifecycleAndDebug() throws Exception {
        login();
        AiwuSDK.setDebugModel(true);
        try {
            assertTrue(AiwuSDK.getDebugModel());
            AiwuSDK.ReportRole(game, "s1", "一区", 0, 1, "r", "debugRole", "", "", "", "", "");
            until("a report marked isDebug", () -> "true".equals(server.lastReport().get("isDebug")));
        } finally {
            AiwuSDK.setDebugModel(false);
        }
        // isPaying is private, so it is set by reflection to act as a return from the pay app.
        Field paying = AliPayPresenter.class.getDeclaredField("isPaying");
        paying.setAccessible(true);
        paying.set(AliPayPresenter.getInstance(), true); // the player left for the pay app
        AiwuSDK.onResume(game);
        assertFalse((Boolean) paying.get(AliPayPresenter.getInstance()));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // After onPause on another activity, later SDK dialogs belong to that activity.
        AiwuSDK.onPause(next);
        // With a null activity the dialog can only take its owner from onPause.
        AiwuSDK.Logout(null);
        Context owner = dialogTitled("退出游戏").getContext();
        // The dialog's context may wrap the activity, possibly more than once, so the chain is
        // unwrapped down to it.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(next, owner);
        // The floating ball is there after login; onDestroy must take it off.
        int ball = ResourceUtil.getId(game, "float_ball");
        assertNotNull(game.findViewById(ball));
        AiwuSDK.onDestroy(game);
        assertEquals("", ShareManager.getToken(game));
        assertNull(game.findViewById(ball));
    }

    /** GetSplashImage: the two splash placeholders. */
    @Test
    public void splashImages() {
        // getCreatedFromResId tells which drawable each call loaded.
        assertEquals(ResourceUtil.getDrawableId(game, "splash_up"), shadowOf(AiwuSDK.GetSplashImage(game)).getCreatedFromResId());
        assertEquals(ResourceUtil.getDrawableId(game, "splash_down"),
                shadowOf(AiwuSDK.GetSplashImage(game, true)).getCreatedFromResId());
    }

    /** Web pages: user agreement page, customer-service page, the pay page's appGoBack. */
    @Test
    public void webPages() {
        pause();
        AiwuSDK.Login(game, loginListener());
        Dialog login = dialogWith("UserAgreement");
        click(login, "UserAgreement");
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(TextContentActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(2, agreement.getIntExtra("extra_texttype", 0));
        Activity text = Robolectric.buildActivity(TextContentActivity.class, agreement).setup().get();
        assertTrue(((TextView) text.findViewById(ResourceUtil.getId(game, "tv_content"))).getText().toString()
                .startsWith("欢迎使用本游戏平台服务"));
        click(login, "findPassword_text");
        // The path through find-password leads to the customer-service page.
        click(dialogWith("btn_unbind"), "btn_unbind");
        click(dialogTitled("温馨提示"), "rightButton");
        Intent service = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("extra_url").startsWith("https://"));
        Activity payPage = Robolectric.buildActivity(Activity.class).setup().get();
        // appGoBack must finish the page with RESULT_OK.
        new PayFunction(payPage).appGoBack();
        assertTrue(payPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payPage).getResultCode());
    }

    /**
     * Error path: with no server address yet (a new start, server unreachable) a login only says to wait; once the
     * game's next init finds the address, the same login dialog goes on.
     */
    @Test
    public void withoutServerAddressLoginWaitsForTheNextInit() throws Exception {
        forgetServerAddress(); // a new start of the game
        // Nothing answers on port 1, so this init gets no server address.
        Constant.REQUEST_SERVER_ADDRESS_URL = "http://127.0.0.1:1/SDKhandle.aspx";
        AiwuSDK.init(game);
        pause();
        AiwuSDK.Login(game, loginListener());
        Dialog login = dialogWith("gotoRegister_area");
        ((SmoothCheckBox) view(login, "agreeCheck")).setChecked(true);
        type(login, "et_username", "nobody01");
        type(login, "et_password", "secret01");
        click(login, "btn_check");
        until("the toast", () -> "获取服务器地址中，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        // While waiting for the address, the login listener is not called.
        assertTrue(heard.toString(), heard.isEmpty());
        // The working address is restored for this test and the ones after it.
        Constant.REQUEST_SERVER_ADDRESS_URL = server.url("SDKhandle.aspx");
        AiwuSDK.init(game); // the game's next start
        until("the server address", () -> !ServerAddressPresenter.getInstance().getHomeCurrentAddress().isEmpty());
        // The same login dialog, still open, now reaches the server, which does not know this
        // account.
        click(login, "btn_check");
        assertEquals("login Failure 账号不存在", hear("login "));
        assertTrue(login.isShowing());
    }

    /** Error path: Code 110 (the session is no longer valid) logs out: LogoutListener.Success(201). */
    @Test
    public void code110LogsOut() {
        AiwuSDK.SetLogoutListener(logoutListener());
        realName(registerToRealName(), "张三", ADULT_ID);
        // The server does not know this token and answers the sub-account choice with Code 110.
        ShareManager.setTokenTemp(game, "expired");
        chooseSubAccount();
        assertEquals("logout Success 201 退出成功", hear("logout "));
        until("the toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean titled(Dialog dialog, String title) {
        TextView t = dialog.findViewById(ResourceUtil.getId(game, "dialog_title"));
        // No dialog_title view means the dialog is not titled. contentEquals also matches styled
        // text.
        return t != null && title.contentEquals(t.getText());
    }

    /** The debug log of the Pulse.aspx requests (url, body and answer). */
    private static List<String> pulses() {
        // Copied first, as an HTTP thread may still add lines while the stream reads them.
        return new ArrayList<>(ShadowLog.getLogsForTag(HttpClient.LOG_TAG)).stream().map(l -> l.msg)
                .filter(m -> m.contains("Pulse.aspx")).collect(Collectors.toList());
    }

    /** A valid ID card number (Beijing) for that birthday. */
    private static String idCard(LocalDate birth) {
        // Six area digits, eight birthday digits, and three sequence digits make the 17 digits the
        // check digit is computed over.
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // Check character is this table at sum % 11. A remainder of 2, for example, gives 'X'.
        return id + "10X98765432".charAt(sum % 11);
    }
}
