package com.norvinor.example;

import com.norvinor.sdk.GameTestBase;
import com.norvinor.sdk.util.resource.ResourceUtil;

import org.junit.Test;

/**
 * Runs the example game under Robolectric against the stand-in server (README's start command): this class plays
 * the player's taps; the game prints what each of its listeners receives.
 */
public class PlayExample extends GameTestBase {

    @Test
    public void play() {
        game.splash();
        pause();
        game.login();
        passRealName(register()); // the player registers, gives a real name and chooses the sub-account
        game.reportRole();
        until("the role report", () -> "r1001".equals(server.lastReport().get("RoleId")));
        System.out.println("[server] role " + server.lastReport().get("RoleName") + " level " + server.lastReport().get("RoleLevel"));
        install("com.eg.android.AlipayGphone");
        pause();
        game.pay(6, "cp1001");
        click(dialogWith("alipay_area"), "alipay_area"); // the player pays by Alipay, which is not paid here
        hear("pay ");
        game.checkPay("cp1001");
        hear("pay result");
        game.floatBall();
        System.out.println("[player] the float ball is on the game's window: " + (game.findViewById(ResourceUtil.getId(game, "float_ball")) != null));
        game.logout();
        click(dialogTitled("退出游戏"), "rightButton"); // the player confirms
        hear("logout Success");
    }
}
