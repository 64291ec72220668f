package com.norvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.adapter.AiwuSdkChildManagerAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.model.ArticleEntity;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.GiftEntity;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.SmoothCheckBox;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The floating ball on the game's window and the user centre it opens. */
public class FloatBallTest extends GameTestBase {
    /**
     * The user centre opened by openMenu(). entry() opens it again when it is null or closed.
     */
    private Dialog menu;

    /**
     * Switches changed by a test are put back, so the next test has gifts and vouchers on and
     * articles off.
     */
    @After
    public void restoreSwitches() {
        server.setInit("Gift", true);
        server.setInit("Voucher", true);
        server.setInit("isRebate", false);
    }

    /** After login the ball is on the game's window; tapping it shows the account; a new nickname reaches the server. */
    @Test
    public void ballOpensTheAccountAndChangesTheNickname() {
        login();
        openMenu();
        TextView hint = view(menu, "float_menu_hint");
        assertTrue(hint.getText().toString(), hint.getText().toString().contains("昵称：" + account));
        click(menu, "float_account_nickname");
        Dialog nick = dialogWith("first_editview");
        type(nick, "first_editview", "小明");
        click(nick, "btn_check");
        // The dialog closes only after the server answers, so the account reload below sees the
        // new name.
        until("the dialog to close", () -> !nick.isShowing());
        click(menu, "float_menu_account");
        until("the new nickname from the server", () -> hint.getText().toString().contains("昵称：小明"));
    }

    /** Takes a gift code from the list: it is shown and copied; taking it again gives the same code. */
    @Test
    public void giftCodeIsShownCopiedAndTheSameWhenTakenAgain() {
        login();
        ListView list = entry("float_menu_gift", 2);
        View before = item(list, 0);
        assertEquals("领取", text(before, "gift_take"));
        before.findViewById(id("gift_take")).performClick();
        GiftEntity gift = (GiftEntity) list.getAdapter().getItem(0);
        until("the gift code", () -> !gift.getGiftCode().isEmpty());
        String code = gift.getGiftCode();
        View after = item(list, 0);
        assertTrue(text(after, "middle_content").contains(code));
        after.findViewById(id("gift_take")).performClick();
        assertEquals(code, clipboard());
        assertEquals("礼包码复制成功，祝您游戏愉快", ShadowToast.getTextOfLatestToast());
        // Counts adapter changes, so the wait below ends once the second answer is applied.
        AtomicInteger changes = observe(list.getAdapter());
        // The row view built before the first claim still has its take button, so tapping it
        // claims again.
        before.findViewById(id("gift_take")).performClick();
        until("the second answer", () -> changes.get() > 0);
        assertEquals(code, gift.getGiftCode());
    }

    /** A claim tapped before the server address is known (list, then detail) only says to wait; the claim after it goes through. */
    @Test
    public void giftClaimWithoutServerAddressDoesNotBlockTheNext() throws Exception {
        login();
        ListView list = entry("float_menu_gift", 2);
        // Claims are now tapped without a server address. They must only toast and must not block
        // the claim made after the address returns.
        forgetServerAddress();
        item(list, 0).findViewById(id("gift_take")).performClick();
        toast("获取服务器地址中，请稍等");
        item(list, 0).findViewById(id("ll_detail")).performClick();
        Dialog detail = dialogWith("btn_gift_take");
        click(detail, "btn_gift_take");
        ServerAddressPresenter.getInstance().requestServerAddress();
        until("the server address", () -> !ServerAddressPresenter.getInstance().getHomeCurrentAddress().isEmpty());
        // Same dialog and button as before. The earlier tap must not stop this claim.
        click(detail, "btn_gift_take");
        until("the gift code", () -> !((GiftEntity) list.getAdapter().getItem(0)).getGiftCode().isEmpty());
    }

    /** Claims a voucher; claiming it again is refused by the server. */
    @Test
    public void voucherIsClaimedOnce() {
        login();
        ListView list = entry("float_menu_voucher", 3);
        assertEquals("领取代金券\n充值时可直接抵扣", ((TextView) view(menu, "float_menu_hint")).getText().toString());
        View before = item(list, 0);
        before.findViewById(id("crl")).performClick();
        toast("领取成功");
        assertEquals("已领取", text(item(list, 0), "receive_view"));
        // The old row view claims again, and the server refuses.
        before.findViewById(id("crl")).performClick();
        toast("已领取");
    }

    /** Articles (shown when Init's isRebate is on): the list is filled and an article reads as plain text. */
    @Test
    public void articleReadsAsPlainText() {
        initWith("isRebate", true);
        login();
        ListView list = entry("float_menu_article", 2);
        list.performItemClick(null, 0, 0);
        AlertDialog article = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(article).getMessage().toString();
        assertTrue(text, text.startsWith("新版本已上线") && text.contains("新增跨服竞技场") && !text.contains("["));
    }

    /** A row reused for an article whose cover fails keeps the placeholder when the first article's cover arrives late. */
    @Test
    public void reusedArticleRowIgnoresTheLateCover() {
        initWith("isRebate", true);
        login();
        ListView list = entry("float_menu_article", 2);
        ((ArticleEntity) list.getAdapter().getItem(1)).setCover("http://127.0.0.1:1/gone.png");
        ImageView cover;
        synchronized (server) { // the server answers nothing meanwhile: the first cover is late
            // This row starts loading article 0's cover, then is reused for article 1 before that
            // cover arrives.
            View row = item(list, 0);
            cover = row.findViewById(id("iv_img"));
            list.getAdapter().getView(1, row, list);
            // The wait runs inside the lock, so the first cover cannot arrive before the row shows
            // article 1's placeholder.
            until("the placeholder", () -> cover.getDrawable() != null);
        }
        // A fresh row for article 0 shows the first cover did arrive once the lock was released.
        ImageView fresh = item(list, 0).findViewById(id("iv_img"));
        until("the first cover", () -> fresh.getDrawable() instanceof BitmapDrawable);
        // Gives the late cover time to reach the reused row before the check.
        pause();
        // The reused row must still hold the placeholder, not article 0's bitmap.
        assertFalse(cover.getDrawable() instanceof BitmapDrawable);
    }

    /** Unread notices put a badge on the ball and the menu; reading the list takes it away. */
    @Test
    public void noticesClearTheBadge() {
        login();
        // Login leaves unread notices, so the ball carries the badge.
        assertEquals(View.VISIBLE, ball().findViewById(id("float_ball_badge")).getVisibility());
        openMenu();
        assertEquals(View.VISIBLE, view(menu, "float_menu_notice_badge").getVisibility());
        ListView list = entry("float_menu_notice", 2);
        assertEquals("欢迎来到游戏！完成实名认证即可畅玩。", text(item(list, 0), "tv_noticeContent"));
        // Opening the notice list clears both badges.
        assertEquals(View.GONE, view(menu, "float_menu_notice_badge").getVisibility());
        assertEquals(View.GONE, ball().findViewById(id("float_ball_badge")).getVisibility());
    }

    /** A row reused for a notice without details (the first, type -1) opens nothing when tapped. */
    @Test
    public void reusedNoticeRowWithoutDetailsOpensNothing() {
        login();
        ListView list = entry("float_menu_notice", 2);
        View row = item(list, 1);
        // Row 1 is rebound to notice 0, so its click handling must follow the new item.
        list.getAdapter().getView(0, row, list);
        row.performClick();
        idle();
        // No new dialog was opened, so the menu is still the latest one.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }

    @Test
    public void moneyRecordsAreListed() {
        login();
        ListView list = entry("float_menu_money", 2);
        assertEquals("签到奖励", text(item(list, 0), "recordName"));
    }

    /** The sub-account manager lists the sub-accounts; a rename reaches the server. */
    @Test
    public void subAccountIsRenamed() {
        login();
        ListView list = entry("float_menu_child", 1);
        assertTrue(list.getAdapter() instanceof AiwuSdkChildManagerAdapter);
        assertEquals("小号1", text(item(list, 0), "child_title"));
        item(list, 0).findViewById(id("left_area")).performClick();
        Dialog rename = dialogWith("first_editview");
        type(rename, "first_editview", "大号");
        click(rename, "btn_check");
        toast("修改成功");
        ListView again = entry("float_menu_child", 1);
        assertEquals("大号", ((ChildEntity) again.getAdapter().getItem(0)).getAccountName());
    }

    /** Monthly card: the price table; a top-up by Alipay goes to the server and PayTask, which is unpaid. */
    @Test
    public void monthlyCardTopUpByAlipayReportsUnpaid() {
        login();
        ListView list = entry("float_menu_card", 2);
        assertEquals("30天", text(item(list, 0), "tv_vipLevel"));
        assertEquals("30元（赠送300天）", text(item(list, 0), "tv_vipPrice"));
        list.performItemClick(null, 0, 0);
        // Picks the first way in the payment chooser.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The unpaid result is shown as the cancel toast.
        toast("用户取消支付");
    }

    /** Logout from the user centre: the game hears Success(201), the ball is gone, and the remembered account logs in again. */
    @Test
    public void logoutTakesTheBallAway() {
        AiwuSDK.SetLogoutListener(logoutListener());
        login();
        openMenu();
        click(menu, "float_menu_logout");
        assertTrue(hear("logout ").startsWith("logout Success 201"));
        assertNull(ball());
        assertFalse(menu.isShowing());
        // Logout clears the stored token.
        assertEquals("", ShareManager.getToken(game));
        // The auto-login dialog offers the remembered account.
        assertEquals(account, ((TextView) view(dialogWith("autologin_Account"), "autologin_Account")).getText().toString());
        pass(4);
        assertNotNull(dialogWith("child_userList"));
    }

    /** AiwuSDK.FloatBall puts the ball back after FloatBallDestory; onDestroy takes ball and menu down. */
    @Test
    public void floatBallCallsAndOnDestroy() {
        login();
        AiwuSDK.FloatBallDestory();
        assertNull(ball());
        AiwuSDK.FloatBall(game);
        openMenu();
        AiwuSDK.onDestroy(game);
        assertNull(ball());
        assertFalse(menu.isShowing());
    }

    /** The game's meta-data aiwu.FloatBall 0 keeps the ball off the window after login. */
    @Test
    public void noBallWhenTheGameTurnsItOff() {
        // The meta-data is shared by all tests, so finally puts the ball back on.
        meta().putInt("aiwu.FloatBall", 0);
        try {
            login();
            assertNull(ball());
        } finally {
            meta().putInt("aiwu.FloatBall", 1);
        }
    }

    /** Init's switches hide the gift and voucher entries (the article entry is off by default). */
    @Test
    public void initSwitchesHideEntries() {
        initWith("Gift", false, "Voucher", false);
        login();
        openMenu();
        // The article entry is off because isRebate is off by default.
        for (String name : new String[]{"gift", "voucher", "article"}) {
            assertEquals(name, View.GONE, view(menu, "float_menu_" + name).getVisibility());
        }
        for (String name : new String[]{"account", "notice", "money", "child", "card", "logout"}) {
            assertEquals(name, View.VISIBLE, view(menu, "float_menu_" + name).getVisibility());
        }
    }

    /** A wrong ID card is refused at real name; a gift code taken shows as code to copy; an unbound phone offers bind. */
    @Test
    public void refusalsAndStates() {
        Dialog realName = registerToRealName();
        type(realName, "first_editview", "张三");
        // An ID number the real-name check refuses.
        type(realName, "second_editview", "110101199003078030");
        click(realName, "btn_check");
        pass(1);
        // After refusal the dialog stays open and the game hears nothing.
        assertTrue(realName.isShowing());
        assertTrue(heard.isEmpty());
        pause();
        passRealName(realName);

        ListView list = entry("float_menu_gift", 2);
        item(list, 0).findViewById(id("gift_take")).performClick();
        until("the gift code", () -> !((GiftEntity) list.getAdapter().getItem(0)).getGiftCode().isEmpty());
        String code = ((GiftEntity) list.getAdapter().getItem(0)).getGiftCode();
        // Opening the list again shows the taken gift as a code to copy.
        ListView again = entry("float_menu_gift", 2);
        View item = item(again, 0);
        assertEquals("复制", text(item, "gift_take"));
        item.findViewById(id("ll_detail")).performClick();
        Dialog detail = dialogWith("btn_gift_take");
        assertEquals("复制礼包码", ((TextView) view(detail, "btn_gift_take")).getText().toString());
        click(detail, "btn_gift_take");
        assertEquals(code, clipboard());

        click(menu, "float_menu_account");
        until("the account", () -> view(menu, "float_account_area").getVisibility() == View.VISIBLE);
        assertEquals("绑定手机", ((TextView) view(menu, "float_account_phone")).getText().toString());
        // The real-name entry is hidden once real name has passed.
        assertEquals(View.GONE, view(menu, "float_account_realname").getVisibility());
        click(menu, "float_account_phone");
        assertNotNull(dialogWith("et_mobile"));
    }

    // ---------------------------------------------------------------- helpers


    private View ball() {
        // Null once the ball is off the window.
        return game.findViewById(id("float_ball"));
    }

    /** Taps the ball: the user centre opens on the account. */
    private void openMenu() {
        assertNotNull("the ball", ball());
        ball().performClick();
        idle();
        menu = dialogWith("float_menu_list");
        // The menu is ready only when the hint names the logged-in account.
        until("the account", () -> ((TextView) view(menu, "float_menu_hint")).getText().toString().contains(account));
    }

    /** Opens an entry of the user centre and waits for its list. */
    private ListView entry(String name, int count) {
        if (menu == null || !menu.isShowing()) {
            openMenu();
        }
        click(menu, name);
        ListView list = view(menu, "float_menu_list");
        // Waits for the exact count, so a list left from the previous entry does not pass.
        until(name + "'s list", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private View item(ListView list, int position) {
        // A new row without convertView, so it shows the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View parent, String idName) {
        return ((TextView) parent.findViewById(id(idName))).getText().toString();
    }

    private void toast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String clipboard() {
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private AtomicInteger observe(Adapter adapter) {
        AtomicInteger changes = new AtomicInteger();
        // Counts notifyDataSetChanged calls on the adapter.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }
}
