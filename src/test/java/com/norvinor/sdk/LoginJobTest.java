package com.norvinor.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.view.SmoothCheckBox;

import org.junit.Test;

/** Job 2: logging in through the SDK's dialogs. */
public class LoginJobTest extends GameTestBase {

    /** Registers an account from the login dialog, passes the real-name prompt, chooses the sub-account. */
    @Test
    public void registerThenLoginReachesTheGameWithAToken() {
        AiwuSDK.Login(game, loginListener());
        Dialog login = dialogWith("gotoRegister_area");
        click(login, "gotoRegister_area");
        Dialog register = dialogWith("backLogin_area");
        ((SmoothCheckBox) view(register, "agreeCheck")).setChecked(true);
        type(register, "et_username", "player01");
        type(register, "et_password", "secret01");
        click(register, "btn_check");
        Dialog tip = dialogWith("rightButton");
        click(tip, "rightButton");
        Dialog realName = dialogWith("first_editview");
        type(realName, "first_editview", "张三");
        type(realName, "second_editview", "11010119900307803X");
        click(realName, "btn_check");
        Dialog children = dialogWith("child_userList");
        ListView list = view(children, "child_userList");
        until("the sub-accounts", () -> list.getAdapter().getCount() > 1);
        pause();
        list.performItemClick(null, 1, 1);
        String success = hear("login ");
        assertTrue(success, success.matches("login Success 200 \\{\"Code\":\"0\",\"Token\":\"\\w+\",\"AccountId\":\"\\d+\"}"));
    }
}
