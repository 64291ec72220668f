package com.norvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvinor.sdk.activity.WebViewActivity;
import com.norvinor.sdk.adapter.AiwuSdkVoucherAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.PayResultCheckLister;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.model.VoucherEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Paying an order through the SDK's cashier (vouchers, Alipay, WeChat, love points), and asking for a pay result. */
public class PayTest extends GameTestBase {
    /**
     * Each test instance gets its own RoleId, so a role report found on the shared server belongs
     * to this test.
     */
    private final RoleUserInfo role = role();

    @After
    public void unpaidAgain() {
        // PayTask's status and the server's switches are static and outlive the test; they go back
        // to unpaid, not pending, no love-point row and full price.
        PayTask.setResultStatus(null);
        server.setWeixinPaid(false);
        server.setWeixinPending(false);
        server.setInit("canDiscount", false);
        server.setInit("DiscountPercent", 100);
    }

    /** The cashier counts the claimed vouchers, takes the best one, and choosing another in the list changes the price. */
    @Test
    public void cashierOffersTheClaimedVouchers() {
        login();
        claimVouchers(1, 2);
        // A ¥10 order with the ¥1 and ¥2 vouchers claimed. The cashier takes the larger one: 10 -
        // 2 = 8.00.
        Dialog cashier = orderPay(10, order());
        assertEquals("2张可用", text(cashier, "tv_voucher_hint"));
        assertEquals("-￥2", text(cashier, "tv_voucher_money"));
        assertEquals("￥8.00", text(cashier, "tv_all_money"));
        click(cashier, "rl_voucher_parent");
        ListView list = view(dialogWith("lv_voucher"), "lv_voucher");
        // The two claimed vouchers plus one more row.
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the ¥1 voucher: 10 - 1 = 9.00.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("￥1", text(cashier, "tv_voucher_money"));
        assertEquals("￥9.00", text(cashier, "tv_all_money"));
    }

    /** Alipay row: order check, StartPay, PayTask; unpaid (the player cancels, 6001) fails, 9000 succeeds and reports the role. */
    @Test
    public void alipayRowPaysThroughPayTask() {
        install("com.eg.android.AlipayGphone");
        login();
        // With no status set, PayTask answers as if the player cancelled.
        click(orderPay(6, order()), "alipay_area");
        assertEquals("pay PayFailure 用户取消支付", hear("pay PayFailure"));
        PayTask.setResultStatus("9000");
        click(orderPay(6, order()), "alipay_area");
        assertEquals("pay PaySuccess 支付成功", hear("pay PaySuccess"));
        // After a successful payment the SDK reports the role, and the server keeps the last
        // report.
        until("the role report", () -> role.getRoleId().equals(server.lastReport().get("RoleId")));
    }

    /** ¥19.99 goes to the order as 1999 fen, not one less. */
    @Test
    public void alipayOrderKeepsEveryFen() {
        install("com.eg.android.AlipayGphone");
        login();
        String cpOrderId = order();
        // In double, 19.99 * 100 is 1998.9999999999998, which truncates to 1998. The order must
        // carry 1999.
        click(orderPay(19.99, cpOrderId), "alipay_area");
        hear("pay PayFailure");
        assertTrue(checkPayResult("", cpOrderId).contains("\"Money\":1999"));
    }

    /** WeChat row: the pay page in WebViewActivity; its result query fails while unpaid and succeeds once paid. */
    @Test
    public void wechatRowPaysOnThePayPage() throws IOException {
        install("com.tencent.mm");
        login();
        // The first round pays nothing, and the second is paid.
        assertEquals("pay PayFailure 未支付", payOnWeixinPage("pay PayFailure"));
        server.setWeixinPaid(true);
        assertEquals("pay PaySuccess 支付成功", payOnWeixinPage("pay PaySuccess"));
        until("the role report", () -> role.getRoleId().equals(server.lastReport().get("RoleId")));
    }

    /** A game that passes no extension fields still gets to the WeChat pay page. */
    @Test
    public void wechatRowWithoutExtensionFields() {
        install("com.tencent.mm");
        login();
        pause();
        // No server id and no extension field.
        AiwuSDK.OrderPay(game, 6, "元宝", "p1", order(), null, null, role, payListener());
        click(dialogWith("alipay_area"), "wxpay_area");
        assertEquals(WebViewActivity.class.getName(), payPageStarted().getComponent().getClassName());
    }

    /** A result query answered pending (neither paid nor failed) reports nothing and tells the player, for an order and a card. */
    @Test
    public void payPagePendingIsNoOutcome() {
        server.setWeixinPending(true);
        // Pay type 0 is the order cashier, 1 the monthly card.
        for (int payType = 0; payType < 2; payType++) {
            ActivityController<WebViewActivity> page = payPage(server.url("Pay/StartPay.aspx"), payType);
            navigate(page.get().findViewById(id("webview")), server.url("Pay/paid?OrderId=1"));
            // Counted before resuming, so the wait sees the toast that the resume brings.
            int toasts = ShadowToast.shownToastCount();
            // Coming back to the page (pause, then resume) makes it query the result.
            page.pause().resume();
            until("the toast", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("支付处理中", ShadowToast.getTextOfLatestToast());
        }
        // A pending answer reaches no pay listener.
        assertEquals("[]", heard.toString());
    }

    /** With no app for the WeChat link, the pay page tells so instead of crashing. */
    @Test
    public void payPageWithoutWechat() {
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // as on a phone without WeChat.
        shadowOf(game.getApplication()).checkActivities(true);
        payPage("weixin://wap/pay?prepayid=wx1", 0);
        assertEquals("您的手机未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** A web host whose name starts with "wap" loads in the pay page; only the weixin:// link leaves it. */
    @Test
    public void payPageKeepsWapHosts() {
        ActivityController<WebViewActivity> page = payPage(server.url("Pay/StartPay.aspx"), 0);
        // false means the WebView loads the URL itself.
        assertFalse(navigate(page.get().findViewById(id("webview")), "https://wapshop.example/pay"));
    }

    /** Love-point row (canDiscount): a short balance only tells so; with enough, the confirm dialog pays and the order is paid. */
    @Test
    public void lovePointRowPaysFromTheBalance() {
        // canDiscount shows the love-point row; @After switches it off again.
        initWith("canDiscount", true);
        String account = login();
        String cpOrderId = order();
        Dialog cashier = orderPay(6, cpOrderId);
        assertEquals(View.VISIBLE, view(cashier, "aiwupay_area").getVisibility());
        click(cashier, "aiwupay_area");
        // A new account starts with no love points.
        until("the toast", () -> "您的爱心不足，请选择支付宝或者微信支付".equals(ShadowToast.getTextOfLatestToast()));
        server.setLoveBalance(account, 1000);
        click(cashier, "aiwupay_area");
        Dialog confirm = dialogWith("noticeTip");
        // ¥6 costs 600 love points, i.e. 100 per yuan.
        assertEquals("您还有1000个爱心，当前需要支付600个爱心，确定支付吗？", text(confirm, "noticeTip"));
        click(confirm, "btn_check");
        assertEquals("pay PaySuccess 支付成功", hear("pay PaySuccess"));
        assertTrue(checkPayResult("", cpOrderId).contains("\"Status\":1"));
    }

    /** The login ended elsewhere while the cashier was open: the love-point row tells the player, and the game hears the logout. */
    @Test
    public void lovePointRowAfterTheLoginEnded() throws Exception {
        initWith("canDiscount", true);
        AiwuSDK.SetLogoutListener(logoutListener());
        String account = login();
        Dialog cashier = orderPay(6, order());
        // Logs the same account in again directly over HTTP, as from another device; that new
        // login ends the SDK's session.
        JSONObject elsewhere = new JSONObject(http(server.url("v1/Login.aspx"), "GameId=1001&PassWord=secret01&Account=" + account));
        http(server.url("v1/LoginAccount.aspx"), "GameId=1001&TokenTemp=" + elsewhere.getString("TokenTemp")
                + "&AccountId=" + elsewhere.getJSONArray("Accounts").getJSONObject(0).getLong("AccountId"));
        click(cashier, "aiwupay_area");
        assertEquals("logout Success 201 退出成功", hear("logout"));
        until("the toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** CheckPayResult asks Pay/PayCallBack.aspx and hands its answer on; with no order number it answers -1 at once. */
    @Test
    public void checkPayResultHandsOnTheServersAnswer() {
        login();
        String answer = checkPayResult("", order());
        // The lister's id, 1, comes before the server's JSON answer.
        assertTrue(answer, answer.startsWith("1 {") && answer.contains("订单可支付"));
        // With neither order number given, the answer is -1 at once.
        assertEquals("-1 请至少传入orderId或者cpOrderId中的一个", checkPayResult("", ""));
    }

    /** No role info and no login refuse the order; after a new init the real-name gate stands before the cashier. */
    @Test
    public void payStopsBeforeTheCashier() {
        pause();
        // No role info.
        AiwuSDK.OrderPay(game, 6, "元宝", "p1", order(), "s1", "e", null, payListener());
        assertEquals("pay PayFailure 请上传用户角色资料", heard.get(0));
        pause();
        AiwuSDK.OrderPay(game, 6, "元宝", "p1", order(), "s1", "e", role, payListener());
        // The longer prefix skips the role-info failure that heard already holds, since hear
        // returns the first match.
        assertEquals("pay PayFailure 未登录", hear("pay PayFailure 未"));
        login();
        // A new init after login puts the real-name gate before the cashier.
        AiwuSDK.init(game);
        pause();
        AiwuSDK.OrderPay(game, 6, "元宝", "p1", order(), "s1", "e", role, payListener());
        Dialog gate = dialogWith("mobile_bind_area");
        assertEquals("实名认证", text(gate, "dialog_title"));
        click(gate, "btn_cancel");
        assertEquals("pay PayFailure 取消实名认证", hear("pay PayFailure 取消"));
    }

    /** Voucher choice by minimum and face value, the discount percent, and the cashier's back button cancelling. */
    @Test
    public void cashierPriceFollowsVouchersAndDiscount() {
        // At 80%, a ¥10 order with the ¥2 voucher costs 8.00 × 0.8 = 6.40. A ¥5 order has only the
        // ¥1 voucher usable: 4.00 × 0.8 = 3.20.
        initWith("DiscountPercent", 80);
        login();
        claimVouchers(1, 2, 3);
        Dialog cashier = orderPay(10, order());
        // Three vouchers are claimed, but only two count as usable for ¥10.
        assertEquals("2张可用", text(cashier, "tv_voucher_hint"));
        assertEquals("-￥2", text(cashier, "tv_voucher_money"));
        assertEquals("￥8.00", text(cashier, "tv_original_price"));
        assertEquals("￥6.40", text(cashier, "tv_all_money"));
        click(cashier, "btn_back");
        assertEquals("pay PayFailure 用户取消支付", hear("pay PayFailure"));
        cashier = orderPay(5, order());
        assertEquals("1张可用", text(cashier, "tv_voucher_hint"));
        assertEquals("-￥1", text(cashier, "tv_voucher_money"));
        assertEquals("￥3.20", text(cashier, "tv_all_money"));
    }


    private Dialog orderPay(double money, String orderNo) {
        pause();
        AiwuSDK.OrderPay(game, money, "元宝", "p1", orderNo, "s1", "e", role, payListener());
        return dialogWith("alipay_area");
    }

    private String checkPayResult(String orderId, String cpOrderId) {
        // The lister may be called on a background thread while until reads the list.
        List<String> answers = new CopyOnWriteArrayList<>();
        PayResultCheckLister lister = (id, answer) -> {
            answers.add(id + " " + answer);
            return answer;
        };
        AiwuSDK.CheckPayResult(orderId, cpOrderId, lister);
        until("the pay result", () -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Claims vouchers of the stand-in's data with the user centre's voucher list ("领取"). */
    private void claimVouchers(int... ids) {
        // Claims through the adapter's button, as the user centre's list does.
        AiwuSdkVoucherAdapter adapter = new AiwuSdkVoucherAdapter(game);
        List<VoucherEntity> list = new ArrayList<>();
        for (int id : ids) {
            VoucherEntity v = new VoucherEntity();
            v.setId(id);
            v.setGameId(1001);
            v.setOpen(true);
            list.add(v);
        }
        adapter.setVoucherList(list);
        for (VoucherEntity v : list) {
            View item = adapter.getView(list.indexOf(v), null, new FrameLayout(game));
            item.findViewById(id("crl")).performClick();
            // A voucher's code is set once its claim has answered.
            until("voucher " + v.getId() + " claimed", () -> v.getCode() != null && !v.getCode().isEmpty());
        }
    }

    /** Taps the WeChat row and plays the pay page's WebView: the post, the page's redirect with the OrderId, the WeChat link, the return. */
    private String payOnWeixinPage(String outcome) throws IOException {
        click(orderPay(6, order()), "wxpay_area");
        Intent started = payPageStarted();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebView webView = page.get().findViewById(id("webview"));
        // In a form body '+' reads as a space, so it is escaped to %2B to reach the server
        // unchanged.
        String html = http(started.getStringExtra("extra_weixin_url"), started.getStringExtra("extra_post_param").replace("+", "%2B"));
        // The page answers with a location.href redirect that carries the OrderId.
        String paidPage = between(html, "location.href='", "'");
        navigate(webView, paidPage);
        navigate(webView, between(http(paidPage, null), "href=\"", "\""));
        assertEquals("weixin", shadowOf(page.get()).getNextStartedActivity().getData().getScheme());
        // Returning from WeChat (pause, then resume) makes the page query the result.
        page.pause().resume();
        return hear(outcome);
    }

    /** The pay page that the WeChat row started (the permission request that init made may come before it). */
    private Intent payPageStarted() {
        Intent[] started = new Intent[1];
        // Takes started intents one by one until the WebViewActivity one; others, such as init's
        // permission request, are passed over.
        until("the pay page", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(WebViewActivity.class.getName()));
        return started[0];
    }

    /** The pay page as the cashier (pay type 0) or the monthly card (1) opens it. */
    private ActivityController<WebViewActivity> payPage(String url, int payType) {
        SdkManager.getInstance().setPayListener(payListener());
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(game, WebViewActivity.class).putExtra("extra_weixin_url", url)
                .putExtra("extra_post_param", "").putExtra("EXTRA_PAY_TYPE", payType)).setup();
    }

    private static boolean navigate(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        // shouldOverrideUrlLoading needs a WebResourceRequest. It returns true when the client
        // handles the URL itself and false when the WebView loads it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static String http(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            // Writing a body makes HttpURLConnection send a POST; with no form it stays a GET.
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String between(String text, String before, String after) {
        int start = text.indexOf(before);
        assertTrue(text, start >= 0);
        start += before.length();
        return text.substring(start, text.indexOf(after, start));
    }

    private String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    private static String order() {
        // nanoTime differs between calls, so every order number is new to the server.
        return "cp" + System.nanoTime();
    }

    private static RoleUserInfo role() {
        RoleUserInfo info = new RoleUserInfo();
        info.setRoleId("r" + System.nanoTime());
        info.setRoleName("剑客");
        info.setRoleLevel("10");
        info.setServerId("s1");
        info.setServerName("一区");
        info.setVipLevel("1");
        return info;
    }
}
