/*
 * Hosts the SDK inside a plain Activity the way a game would: onCreate initialises AiwuSDK and
 * registers the logout listener, and each lifecycle callback and activity result is forwarded to
 * the matching AiwuSDK method. Each public method starts one SDK flow (splash images, login, role
 * report, payment, payment check, float ball, logout) and passes listeners whose callbacks only
 * hand a line of text to say. say appends that line to the public log and prints it, so log holds
 * the callback outcomes in arrival order for a caller to inspect.
 */
package com.norvinor.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The example game: the host's part only. It calls AiwuSDK as a game does and logs what each listener receives. */
public class ExampleGame extends Activity {
    /**
     * CopyOnWriteArrayList lets a reader iterate the log while listener callbacks keep appending,
     * without a ConcurrentModificationException.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes first, before the logout listener is set and before any other AiwuSDK call
        // this class makes.
        AiwuSDK.init(this);
        // Logout takes no per-call listener, so this one, set once here, receives the outcome of
        // every later logout().
        AiwuSDK.SetLogoutListener(new LogoutListener() {
            @Override public void Success(int type, String json) { say("logout Success " + type + " " + json); }
            @Override public void Failure(String msg) { say("logout Failure " + msg); }
            @Override public void Error(Exception e) { say("logout Error " + e.getMessage()); }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AiwuSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AiwuSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, while the Activity is still intact.
        AiwuSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started for a result come back to this Activity, so they are handed
        // on here.
        AiwuSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        AiwuSDK.Login(this, new LoginListener() {
            @Override public void Success(int type, String json) { say("login Success " + type + " " + json); }
            @Override public void Failure(String msg) { say("login Failure " + msg); }
            @Override public void Error(Exception e) { say("login Error " + e.getMessage()); }
        });
    }

    public void reportRole() {
        // The timestamp argument is in seconds: milliseconds divided by 1000.
        AiwuSDK.ReportRole(this, "s1", "一区", System.currentTimeMillis() / 1000, 12, "勇者", "r1001", "z1", "华东", "3", "龙门", "");
        say("role reported");
    }

    public void pay(double money, String orderNo) {
        RoleUserInfo role = new RoleUserInfo();
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("一区");
        // The amount is also concatenated into the description, so pay(6, ...) builds the text
        // 6.0元宝 because a double prints with one decimal.
        AiwuSDK.OrderPay(this, money, "元宝", money + "元宝", orderNo, "s1", "", role, new PayListener() {
            @Override public void PaySuccess(String msg) { say("pay PaySuccess " + msg); }
            @Override public void PayFailure(String msg) { say("pay PayFailure " + msg); }
            @Override public void PayWarning(String msg) { say("pay PayWarning " + msg); }
        });
    }

    public void checkPay(String orderNo) {
        // The lambda logs both values and returns paySn unchanged.
        AiwuSDK.CheckPayResult(orderNo, "", (currentId, paySn) -> {
            say("pay result " + currentId + " " + paySn);
            return paySn;
        });
    }

    public void floatBall() {
        AiwuSDK.FloatBall(this);
        say("float ball shown");
    }

    public void splash() {
        Drawable up = AiwuSDK.GetSplashImage(this);
        Drawable down = AiwuSDK.GetSplashImage(this, true);
        // Only whether each of the two images exists is logged, not the images themselves.
        say("splash images " + (up != null) + " " + (down != null));
    }

    public void logout() {
        AiwuSDK.Logout(this);
    }

    private void say(String line) {
        log.add(line);
        System.out.println("[game] " + line);
    }
}
