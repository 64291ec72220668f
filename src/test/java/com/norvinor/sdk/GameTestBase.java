package com.norvinor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.example.ExampleGame;
import com.norvinor.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The example game (which calls AiwuSDK.init in its onCreate) against the stand-in server, as a player runs it. Every test class of the game's flows
 * extends it, so that all run in one Robolectric sandbox (the native library loads once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The ID card number every real-name step fills in; the flows after real name depend on it
     * passing as an adult's.
     */
    protected static final String ADULT_ID = "11010119900307803X";
    /**
     * Static, so the server is started once and shared by every test in the JVM; any switch a test
     * changes on it stays changed until reset, which is why PayTest resets its switches after each
     * test.
     */
    protected static SdkServer server;
    protected ExampleGame game;
    /** The account that {@link #login()} registered last. */
    protected String account;
    /** What the game's listeners heard, in order: "login Success 200 {...}", "pay PayFailure ...", "logout Success 200 ...". */
    protected List<String> heard;

    @Before
    public void startGame() throws IOException {
        // Only the first test starts it; accounts registered by earlier tests remain on it.
        if (server == null) {
            server = SdkServer.start();
        }
        // The SDK reads these static URLs. They are set before the activity is built so that the
        // init in onCreate already talks to the test server.
        Constant.REQUEST_SERVER_ADDRESS_URL = server.url("SDKhandle.aspx");
        Constant.APP_UPDATE_URL = server.url("Ajax/AppUpdate.aspx");
        Constant.START_PAY_ALL_URL = server.url("Pay/StartPayAll.aspx");
        Constant.WEIXIN_CALLBACK_ALL_URL = server.url("Pay/WeiXinCallBackAll.aspx");
        game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // The listeners below write into the game's own log list, so the game's entries and the
        // listeners' entries share one order.
        heard = game.log;
        // A non-zero game app id is the sign that init has answered.
        until("the init answer", () -> ShareManager.getGameAppId(game) != 0);
        idle();
    }

    /** Dialogs left showing would hold the SDK's singletons (the sub-account list) in the next test. */
    @After
    public void closeDialogs() {
        // Works on a copy, newest first, so a dialog stacked on another is closed before the one
        // under it.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).dismiss();
        }
        idle();
    }

    /** Runs the main looper until the condition holds (background requests answer through it). */
    protected void until(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Requests answer on real background threads, so idling
        // the looper alone cannot bring the answer; the 20 ms sleep gives those threads time to
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message carries everything heard so far, which shows how far the flow got.
        fail("waited in vain for " + what + "; heard " + heard);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (countdowns, delayed messages). */
    protected void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until one of the listeners heard something that starts with the prefix, and returns it. */
    protected String hear(String prefix) {
        until("'" + prefix + "'", () -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        // Returns the first match, not the latest. A test that expects a second answer of the same
        // kind must clear heard first, as tap does.
        return heard.stream().filter(h -> h.startsWith(prefix)).findFirst().get();
    }

    /** The dialog shown last, once one is showing whose content holds the view with that id. */
    protected Dialog dialogWith(String idName) {
        int id = ResourceUtil.getId(game, idName);
        until("a dialog with " + idName, () -> {
            // Only the latest dialog counts; a matching dialog beneath a newer one is not found.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    protected <V extends View> V view(Dialog dialog, String idName) {
        V v = dialog.findViewById(ResourceUtil.getId(game, idName));
        assertNotNull(idName, v);
        return v;
    }

    protected void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    protected void click(Dialog dialog, String idName) {
        View v = view(dialog, idName);
        // performClick on a disabled view does nothing, so asserting here fails at the tap instead
        // of later in a wait.
        assertTrue(idName + " is enabled", v.isEnabled());
        v.performClick();
        // Runs the main-looper work that the click posted.
        idle();
    }

    /** Inits the game again with some switches of the stand-in's Init.aspx answer changed (key, value, ...). */
    protected void initWith(Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            server.setInit((String) keyValues[i], keyValues[i + 1]);
        }
        // Zero means "init not answered"; resetting it lets the wait below see the new answer
        // rather than the one left from before.
        ShareManager.setGameAppId(game, 0);
        AiwuSDK.init(game);
        until("the init switches", () -> ShareManager.getGameAppId(game) != 0);
    }

    protected int id(String name) {
        return ResourceUtil.getId(game, name);
    }

    /** The game's meta-data as the SDK reads it (aiwu.FloatBall, aiwu.LogoutForce, ...); a test may change it. */
    protected Bundle meta() {
        // Robolectric's mutable package info, so a change made here is what the SDK reads next.
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
    }

    /** A new start of the game: the SDK knows no server address yet. */
    protected static void forgetServerAddress() throws ReflectiveOperationException {
        // Nulls the static singleton, so the next getInstance builds the presenter anew with no
        // address.
        Field instance = ServerAddressPresenter.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Installs an app on the player's phone (Alipay, WeChat, the market app). */
    protected void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = 100;
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    /** Waits past NormalUtil.isFastClick's debounce, as a player's taps are apart. */
    protected void pause() {
        try {
            // 600 ms must exceed the debounce window between taps.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new account from the login dialog and logs it in (real name, first sub-account); returns its name. */
    protected String login() {
        passRealName(registerToRealName());
        return account;
    }

    /** AiwuSDK.Login, as a game calls it; a tap of the previous test may still be within its debounce. */
    protected void startLogin() {
        pause();
        AiwuSDK.Login(game, loginListener());
    }

    /** Registers a new account (its name in {@link #account}) from the login dialog, up to the real-name dialog. */
    protected Dialog registerToRealName() {
        startLogin();
        return register();
    }

    /** The player's part of a registration: from the login dialog, up to the real-name dialog. */
    protected Dialog register() {
        // For example, nanoTime 123456789012 % 100000000 = 56789012, giving "t56789012": always
        // "t" plus eight digits.
        account = String.format("t%08d", System.nanoTime() % 100000000);
        click(dialogWith("gotoRegister_area"), "gotoRegister_area");
        Dialog register = dialogWith("backLogin_area");
        ((SmoothCheckBox) view(register, "agreeCheck")).setChecked(true);
        type(register, "et_username", account);
        type(register, "et_password", "secret01");
        click(register, "btn_check");
        // The prompt shown after registering; its right button leads on to the real-name dialog.
        click(dialogWith("rightButton"), "rightButton");
        return dialogWith("first_editview");
    }

    /** Passes the real-name dialog with an adult's ID card and chooses the first sub-account. */
    protected void passRealName(Dialog realName) {
        realName(realName, "张三", ADULT_ID);
        chooseSubAccount();
        hear("login Success");
    }

    /** Fills in the real-name dialog and confirms it. */
    protected void realName(Dialog realName, String fullName, String idCard) {
        type(realName, "first_editview", fullName);
        type(realName, "second_editview", idCard);
        pause();
        click(realName, "btn_check");
    }

    /** Taps the first sub-account of the list once it has loaded. */
    protected void chooseSubAccount() {
        ListView list = view(dialogWith("child_userList"), "child_userList");
        // Position 0 of the list is not a sub-account (LoginTest taps its add button), so the list
        // must hold more than one entry before the first sub-account, at position 1, is there.
        until("the sub-accounts", () -> list.getAdapter().getCount() > 1);
        pause();
        list.performItemClick(null, 1, 1);
        idle();
    }

    /** The dialog shown last, once one is showing whose dialog_title reads title. */
    protected Dialog dialogTitled(String title) {
        int id = ResourceUtil.getId(game, "dialog_title");
        until("a dialog titled " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(id);
            // getText returns a CharSequence, which need not be a String; contentEquals compares
            // the characters either way.
            return t != null && title.contentEquals(t.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    protected LoginListener loginListener() {
        return new LoginListener() {
            // Every entry starts with the listener's kind and callback name, the prefix that hear
            // matches.
            @Override public void Success(int code, String data) { heard.add("login Success " + code + " " + data); }
            @Override public void Failure(String message) { heard.add("login Failure " + message); }
            @Override public void Error(Exception e) { heard.add("login Error " + e.getMessage()); }
        };
    }

    protected LogoutListener logoutListener() {
        return new LogoutListener() {
            @Override public void Success(int code, String data) { heard.add("logout Success " + code + " " + data); }
            @Override public void Failure(String message) { heard.add("logout Failure " + message); }
            @Override public void Error(Exception e) { heard.add("logout Error " + e.getMessage()); }
        };
    }

    protected PayListener payListener() {
        return new PayListener() {
            @Override public void PaySuccess(String data) { heard.add("pay PaySuccess " + data); }
            @Override public void PayFailure(String message) { heard.add("pay PayFailure " + message); }
            @Override public void PayWarning(String message) { heard.add("pay PayWarning " + message); }
        };
    }
}
