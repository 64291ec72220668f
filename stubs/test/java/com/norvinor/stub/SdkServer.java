/*
 * Stand-in for the Aiwu SDK's backend server (SDKhandle.aspx, the /v1/ API, the /Pay/ pages and
 * /Ajax/AppUpdate.aspx). The real server cannot be had here; this one is a stand-in for runs and tests:
 * a JDK HttpServer on 127.0.0.1 and a free port that keeps accounts, sub-accounts, tokens, SMS codes,
 * orders and balances in memory and takes its content (gifts, vouchers, articles, notices, money records,
 * monthly cards, the Init notice) from data.json beside it. Answers are plain JSON (never encrypted, the
 * Sign field is ignored), except the captcha and image PNGs and the WeChat pay pages (HTML).
 */
package com.norvinor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class SdkServer {

    private static final int PAGE_SIZE = 10;
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final String MSG_EXPIRED = "登录已失效，请重新登录";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String root;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();

    // 内存中的状态（所有访问都在 this 上同步）
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokenTemps = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, User> quickBySerial = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Integer> giftSurplus = new HashMap<>();
    private final Map<String, Object> initOverrides = new LinkedHashMap<>();
    private Map<String, String> lastReport = Collections.emptyMap();
    private boolean weixinPaid, weixinPending;
    private long nextUserId = 1001, nextSubId = 10001, nextOrder = 1;

    private static final class User {
        long id;
        String account, password, nickName, phone = "", fullName = "", idCard = "";
        boolean realName;
        int love;
        long vipEnd;
        String playDay = "";
        int playSeconds;
        final List<Sub> subs = new ArrayList<>();
        final Map<Integer, String> giftCodes = new HashMap<>();
        final Map<Integer, String> voucherCodes = new HashMap<>();
        final Set<Integer> usedVouchers = new HashSet<>();
        final Set<Integer> seenNotices = new HashSet<>();
    }

    private static final class Sub {
        long id;
        String name, gameId, createTime;
    }

    private static final class Session {
        User user;
        Sub sub;
        long lastPulse;
    }

    private static final class Sms {
        String code;
        long sentAt;
        boolean used;
    }

    private static final class Order {
        String id, cpOrderId = "", productName = "", payType, kind; // kind: "game" (StartPay) or "card" (StartPayAll)
        User user;
        Sub sub;
        int money, originalMoney, voucherId, cardId;
        boolean paid;
        long time;
    }

    private static final class Req {
        String path, host;
        final Map<String, String> params = new LinkedHashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = loadData(root);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** 在 127.0.0.1 的空闲端口上启动（守护线程） */
    public static SdkServer start() throws IOException {
        SdkServer s = new SdkServer();
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/" + path */
    public String url(String path) {
        return root + path;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** 最近一次发给该手机号的短信验证码（没有则为 ""） */
    public synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? "" : s.code;
    }

    /** 设置账号的爱心余额（分） */
    public synchronized void setLoveBalance(String account, int fen) {
        User u = userByAccount(account);
        if (u == null) throw new IllegalArgumentException("no such account: " + account);
        u.love = fen;
    }

    /** 微信订单是否报告已支付（默认 false = 未支付） */
    public synchronized void setWeixinPaid(boolean paid) {
        weixinPaid = paid;
    }

    /** 微信支付结果查询是否一律答复支付中（Code 1，默认 false） */
    public synchronized void setWeixinPending(boolean pending) {
        weixinPending = pending;
    }

    /** 覆盖 Init.aspx 答复中的一个字段；null 去掉该字段。UpdateVersionCode / UpdateVersionName / UpdateInfo 供 AppUpdate.aspx 用 */
    public synchronized void setInit(String key, Object value) {
        initOverrides.put(key, value);
    }

    /** 最近一次 Report.aspx 上报的角色信息（不含 Sign） */
    public synchronized Map<String, String> lastReport() {
        return lastReport;
    }

    // ------------------------------------------------------------------ transport

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = handle(read(ex));
        } catch (Exception e) {
            reply = json(500, obj("Code", 500, "Message", "服务器错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getRawPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), r.params);
        }
        r.params.remove("Sign");
        return r;
    }

    /** 宽松解析：WebViewActivity 发送的是未编码的原始值（只有 + 被写成 %2B） */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private synchronized Reply handle(Req r) throws Exception {
        String path = r.path.toLowerCase(Locale.ROOT);
        switch (path) {
            case "/sdkhandle.aspx": return json(obj("Code", 0, "Data", new JSONArray().put(obj("Server", root))));
            case "/v1/login.aspx": return login(r);
            case "/v1/register.aspx": return register(r);
            case "/v1/loginaccount.aspx": return loginAccount(r);
            case "/v1/post.aspx": return post(r);
            case "/v1/get.aspx": return get(r);
            case "/v1/verifyimage.aspx": return png(4);
            case "/v1/pulse.aspx": return pulse(r);
            case "/v1/report.aspx": return report(r);
            case "/v1/init.aspx": return json(init());
            case "/ajax/appupdate.aspx": return appUpdate();
            case "/pay/startpay.aspx": return startPay(r);
            case "/pay/startpayall.aspx": return startPayAll(r);
            case "/pay/paycallback.aspx": return payCallBack(r);
            case "/pay/weixincallback.aspx": return weixinCallBack(r, "game");
            case "/pay/weixincallbackall.aspx": return weixinCallBack(r, "card");
            case "/pay/paid": return paidPage(r);
            default:
                if (path.startsWith("/img/")) return png(path.length());
                return json(404, obj("Code", 404, "Message", "未找到：" + r.path));
        }
    }

    private Reply post(Req r) throws JSONException {
        switch (r.get("Action")) {
            case "SendSmsCode": return sendSmsCode(r);
            case "ForgetPassword": return forgetPassword(r);
            case "EditPhoneNumber": return editPhoneNumber(r);
            case "EditAccount": return editAccount(r);
            case "EditNickName": return editNickName(r);
            case "EditPassWord": return editPassWord(r);
            case "FullNameVerify": return fullNameVerify(r);
            case "getVoucherCode": return getVoucherCode(r);
            case "AlipayCallBack": return alipayCallBack(r);
            case "AddSonAccount": return addSonAccount(r);
            case "EditSonAccount": return editSonAccount(r);
            default: return fail(1, "未知的操作：" + r.get("Action"));
        }
    }

    private Reply get(Req r) throws JSONException {
        if ("FastAccount".equals(r.get("Action"))) return fastAccount(r);
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        switch (r.get("Action")) {
            case "getGiftCode": return getGiftCode(r, s.user);
            case "Money": return json(obj("Code", 0, "Money", s.user.love));
            case "UserInfo": return userInfo(s.user);
            case "GiftList": return giftList(r, s.user);
            case "VoucherList": return voucherList(r, s.user, -1);
            case "MyVoucher": return voucherList(r, s.user, toInt(r.get("Money"), 0));
            case "ArticleList": return page(r, articles(r));
            case "NoticeList": return noticeList(r, s.user);
            case "MoneyLog": return page(r, moneyLog(s.user));
            case "AccountList": return accountList(r, s.user);
            case "MonthlyCard": return monthlyCard(s.user);
            default: return fail(1, "未知的操作：" + r.get("Action"));
        }
    }

    // ------------------------------------------------------------------ accounts

    private Reply register(Req r) throws JSONException {
        String rtype = r.get("RType"), phone = r.get("PhoneNumber");
        String account = r.get("Account"), password = r.get("PassWord");
        boolean byPhone = rtype.isEmpty() && !phone.isEmpty();
        if (byPhone) {
            if (!isPhone(phone)) return fail(1, "手机号格式不正确");
            if (userByPhone(phone) != null) return fail(1, "该手机号已被注册");
            account = phone;
        } else if (!"0".equals(rtype) && !"1".equals(rtype)) {
            return fail(1, "注册类型不正确");
        }
        String bad = checkAccountName(account);
        if (bad != null) return fail(1, bad);
        if (password.length() < 6) return fail(1, "密码不得少于6位");
        if (byPhone && !takeSms(phone, r.get("VerifyCode"))) return fail(1, "验证码错误或已过期");
        User u = new User();
        u.id = nextUserId++;
        u.account = account;
        u.password = password;
        u.nickName = account;
        if (byPhone) u.phone = phone;
        users.put(u.id, u);
        subsOf(u, gameId(r));
        if ("1".equals(rtype) && !r.get("Serial").isEmpty()) quickBySerial.put(r.get("Serial"), u);
        return json(obj("Code", 0, "Message", "注册成功", "UserId", String.valueOf(u.id)));
    }

    private Reply login(Req r) throws JSONException {
        String account = r.get("Account");
        User u = userByAccount(account);
        if (u == null && isPhone(account)) u = userByPhone(account);
        if (u == null) return fail(1, "账号不存在");
        if (!u.password.equals(r.get("PassWord"))) return fail(2, "密码错误");
        return json(loginAnswer(u, gameId(r)));
    }

    /** Login.aspx 成功答复 */
    private JSONObject loginAnswer(User u, String gameId) throws JSONException {
        tokenTemps.values().removeIf(x -> x == u);
        String tokenTemp = newToken();
        tokenTemps.put(tokenTemp, u);
        JSONArray accounts = new JSONArray();
        for (Sub s : subsOf(u, gameId)) accounts.put(obj("AccountId", s.id, "AccountName", s.name));
        JSONObject o = obj("Code", 0, "Message", "登录成功", "TokenTemp", tokenTemp, "UserId", String.valueOf(u.id), "Account", u.account,
                "isRealName", u.realName, "PhoneNumber", u.phone, "Accounts", accounts);
        if (u.realName) o.put("IdCard", u.idCard);
        return o;
    }

    private Reply fastAccount(Req r) throws JSONException {
        User known = quickBySerial.get(r.get("Serial"));
        if (known != null && users.containsKey(known.id)) {
            if (!"12345678".equals(known.password)) return json(obj("Code", 1, "Account", known.account)); // 需输入密码登录
            JSONObject o = loginAnswer(known, gameId(r));
            o.put("Code", 1);
            o.put("isDefaultPassWord", true);
            return json(o);
        }
        String name;
        do {
            name = "aw" + (10000000 + random.nextInt(90000000));
        } while (userByAccount(name) != null);
        return json(obj("Code", 0, "Account", name));
    }

    private Reply loginAccount(Req r) throws JSONException {
        User u = tokenTemps.get(r.get("TokenTemp"));
        if (u == null) return fail(110, MSG_EXPIRED);
        Sub sub = subById(u, r.get("AccountId"));
        if (sub == null) return fail(1, "小号不存在");
        if (!u.realName && init().optBoolean("NeedRealName", true)) return fail(181, "请先完成实名认证");
        tokens.values().removeIf(x -> x.user == u);
        Session s = new Session();
        s.user = u;
        s.sub = sub;
        String token = newToken();
        tokens.put(token, s);
        return json(obj("Code", 0, "Token", token, "AccountId", String.valueOf(sub.id), "NoticeCount", unreadNotices(u)));
    }

    private Reply addSonAccount(Req r) throws JSONException {
        User u = tokenTemps.get(r.get("TokenTemp"));
        if (u == null) return fail(110, MSG_EXPIRED);
        String name = r.get("AccountName");
        if (name.isEmpty()) return fail(1, "小号名称不能为空");
        if (name.length() > 20) return fail(1, "小号名称不能超过20个字");
        List<Sub> subs = subsOf(u, gameId(r));
        if (subs.size() >= 10) return fail(1, "小号数量已达上限");
        Sub s = newSub(u, gameId(r), name);
        return json(obj("Code", 0, "AccountId", s.id, "Message", "添加成功"));
    }

    private Reply editSonAccount(Req r) throws JSONException {
        User u = tokenTemps.get(r.get("TokenTemp"));
        if (u == null) {
            Session s = tokens.get(r.get("Token"));
            if (s == null) return fail(110, MSG_EXPIRED);
            u = s.user;
        }
        Sub sub = subById(u, r.get("AccountId"));
        if (sub == null) return fail(1, "小号不存在");
        String name = r.get("AccountName");
        if (name.isEmpty()) return fail(1, "小号名称不能为空");
        if (name.length() > 20) return fail(1, "小号名称不能超过20个字");
        sub.name = name;
        return ok("修改成功");
    }

    private Reply sendSmsCode(Req r) throws JSONException {
        String phone = r.get("PhoneNumber");
        if (!isPhone(phone)) return fail(1, "手机号格式不正确");
        if (r.get("ImageVerifyCode").isEmpty()) return fail(1, "请输入图片验证码");
        boolean exists = userByPhone(phone) != null;
        if ("1".equals(r.get("CheckExists")) && exists) return fail(1, "该手机号已被使用");
        if ("0".equals(r.get("CheckExists")) && !exists) return fail(1, "该手机号未绑定账号");
        Sms s = new Sms();
        s.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        s.sentAt = System.currentTimeMillis();
        sms.put(phone, s);
        return ok("发送成功");
    }

    private Reply forgetPassword(Req r) throws JSONException {
        String phone = r.get("PhoneNumber");
        User u = userByPhone(phone);
        if (u == null) return fail(1, "该手机号未绑定账号");
        if (r.get("PassWord").length() < 6) return fail(1, "密码不得少于6位");
        if (!takeSms(phone, r.get("VerifyCode"))) return fail(1, "验证码错误或已过期");
        u.password = r.get("PassWord");
        return ok("密码修改成功");
    }

    private Reply editPhoneNumber(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        String phone = r.get("PhoneNumber");
        if (!r.get("PhoneNumber1").isEmpty()) { // 绑定
            if (!isPhone(phone)) return fail(1, "手机号格式不正确");
            User other = userByPhone(phone);
            if (other != null && other != s.user) return fail(1, "该手机号已被使用");
            if (!takeSms(phone, r.get("VerifyCode"))) return fail(1, "验证码错误或已过期");
            s.user.phone = phone;
            return ok("绑定成功");
        }
        if (s.user.phone.isEmpty() || !s.user.phone.equals(phone)) return fail(1, "与已绑定的手机号不一致");
        if (!takeSms(phone, r.get("VerifyCode"))) return fail(1, "验证码错误或已过期");
        s.user.phone = "";
        return ok("解绑成功");
    }

    private Reply editAccount(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        String account = r.get("Account");
        String bad = checkAccountName(account);
        if (bad != null) return fail(1, bad);
        s.user.account = account;
        return ok("修改成功");
    }

    private Reply editNickName(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        String nick = r.get("NickName");
        if (nick.isEmpty() || nick.length() > 20) return fail(1, "昵称需为1到20个字");
        s.user.nickName = nick;
        return ok("修改成功");
    }

    private Reply editPassWord(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        if (!s.user.password.equals(r.get("OldPassWord"))) return fail(1, "原密码错误");
        if (r.get("PassWord").length() < 6) return fail(1, "密码不得少于6位");
        s.user.password = r.get("PassWord");
        return ok("密码修改成功");
    }

    private Reply fullNameVerify(Req r) throws JSONException {
        User u = tokenTemps.get(r.get("TokenTemp"));
        if (u == null) {
            Session s = tokens.get(r.get("Token"));
            if (s == null) return fail(110, MSG_EXPIRED);
            u = s.user;
        }
        if (u.realName) return fail(1, "您已完成实名认证");
        String name = r.get("FullName"), id = r.get("IdCard").toUpperCase(Locale.ROOT);
        if (name.length() < 2 || name.length() > 20) return fail(1, "请输入真实姓名");
        if (!validIdCard(id)) return fail(1, "身份证号码不正确");
        u.realName = true;
        u.fullName = name;
        u.idCard = id;
        return ok("实名认证成功");
    }

    private Reply pulse(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        long now = System.currentTimeMillis();
        String today = LocalDate.now().toString();
        if (!today.equals(s.user.playDay)) {
            s.user.playDay = today;
            s.user.playSeconds = 0;
        }
        if (s.lastPulse > 0) {
            long seconds = (now - s.lastPulse) / 1000;
            int cap = toInt(r.get("PulseTime"), 0);
            s.user.playSeconds += (int) (cap > 0 ? Math.min(seconds, cap) : seconds);
        }
        s.lastPulse = now;
        return json(obj("Code", 0, "Message", s.user.playSeconds));
    }

    private Reply report(Req r) throws JSONException {
        if (!tokens.containsKey(r.get("Token"))) return fail(110, MSG_EXPIRED);
        lastReport = Collections.unmodifiableMap(new LinkedHashMap<>(r.params));
        return ok("上报成功");
    }

    // ------------------------------------------------------------------ switches and update

    private JSONObject init() throws JSONException {
        JSONObject o = obj("Gift", true, "Voucher", true, "VoucherData", "领取代金券|充值时可直接抵扣",
                "isRebate", false, "FloatBall", true, "SpeedUp", false, "SpeedUpType", 0,
                "canDiscount", false, "DiscountPercent", 100, "NeedRealName", true, "AppId", 1,
                "PulseTime", 60, "canNoPassLogin", false, "isUpdate", false, "isForceUpdate", false,
                "Holiday", false, "isCeil", true,
                "Notice", new JSONArray().put(data.getJSONObject("initNotice")));
        for (Map.Entry<String, Object> e : initOverrides.entrySet()) {
            if (e.getKey().startsWith("Update")) continue; // AppUpdate.aspx 的字段
            if (e.getValue() == null) o.remove(e.getKey());
            else o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    /** SDK 不解析 JSON，按 , 和 : 切分：紧凑、无空格、值里没有 , 或 : */
    private Reply appUpdate() throws JSONException {
        Object code = initOverrides.get("UpdateVersionCode"), name = initOverrides.get("UpdateVersionName");
        Object info = initOverrides.get("UpdateInfo");
        String text = "{\"Code\":0,\"AppId\":" + init().optLong("AppId", 0)
                + ",\"VersionCode\":" + (code == null ? 0 : toInt(code.toString(), 0))
                + ",\"VersionName\":\"" + (name == null ? "1.0" : plain(name)) + "\""
                + ",\"UpdateInfo\":\"" + (info == null ? "修复了一些问题" : plain(info)) + "\"}";
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String plain(Object v) {
        return v.toString().replaceAll("[,:\"{}\\s]", "");
    }

    // ------------------------------------------------------------------ content

    private Reply userInfo(User u) throws JSONException {
        return json(obj("Code", 0, "UserId", String.valueOf(u.id), "Account", u.account, "NickName", u.nickName,
                "Avatar", root + "img/avatar.png", "Money", u.love, "PhoneNum", u.phone, "isRealName", u.realName,
                "FullName", u.fullName, "IdCard", u.idCard, "noticeCount", unreadNotices(u),
                "articleCount", data.getJSONArray("articles").length(), "SurplusDate", vipDays(u),
                "qqStatus", false, "weixinStatus", false));
    }

    private Reply giftList(Req r, User u) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = new JSONObject(gifts.getJSONObject(i).toString());
            int id = g.getInt("GiftId");
            g.put("GameId", toInt(gameId(r), 0));
            g.put("Surplus", surplus(g));
            g.put("GiftCode", u.giftCodes.containsKey(id) ? u.giftCodes.get(id) : "");
            out.put(g);
        }
        return json(obj("Code", 0, "Data", out));
    }

    /** 同一用户再领同一礼包，答复同一个码（与 GiftList 的 GiftCode 一致） */
    private Reply getGiftCode(Req r, User u) throws JSONException {
        JSONObject g = byId(data.getJSONArray("gifts"), "GiftId", r.get("GiftId"));
        if (g == null) return fail(1, "礼包不存在");
        int id = g.getInt("GiftId");
        if (u.giftCodes.containsKey(id)) return ok(u.giftCodes.get(id));
        if (surplus(g) <= 0) return fail(1, "礼包已领完");
        int need = g.optInt("NeedMoney");
        if (need > 0) {
            long from = parseTime(g.optString("PayStartDate")), to = parseTime(g.optString("PayEndDate"));
            int paid = 0;
            for (Order o : orders.values()) {
                if (o.user == u && o.paid && o.time >= from && (to == 0 || o.time <= to)) paid += o.money;
            }
            if (paid < need) return fail(1, "活动期间累计充值满" + (need / 100) + "元才能领取");
        }
        String code = "AW" + randomCode(10);
        u.giftCodes.put(id, code);
        giftSurplus.put(id, surplus(g) - 1);
        return ok(code);
    }

    /** money < 0：全部代金券（VoucherList）；否则该用户已领、未用、MinPay <= 金额的代金券（MyVoucher） */
    private Reply voucherList(Req r, User u, int money) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray vouchers = data.getJSONArray("vouchers");
        for (int i = 0; i < vouchers.length(); i++) {
            JSONObject v = new JSONObject(vouchers.getJSONObject(i).toString());
            int id = v.getInt("Id");
            String code = u.voucherCodes.containsKey(id) ? u.voucherCodes.get(id) : "";
            if (money >= 0 && (code.isEmpty() || u.usedVouchers.contains(id) || v.getInt("MinPay") > money
                    || !inWindow(v))) continue;
            v.put("GameId", toInt(gameId(r), 0));
            v.put("Code", code);
            out.put(v);
        }
        return json(obj("Code", 0, "Data", out));
    }

    private Reply getVoucherCode(Req r) throws JSONException {
        Session s = tokens.get(r.get("Token"));
        if (s == null) return fail(110, MSG_EXPIRED);
        JSONObject v = byId(data.getJSONArray("vouchers"), "Id", r.get("VoucherId"));
        if (v == null) return fail(1, "代金券不存在");
        int id = v.getInt("Id");
        if (s.user.voucherCodes.containsKey(id)) return fail(1, "已领取");
        if (!v.optBoolean("isOpen", true)) return fail(1, "此代金券需联系客服领取");
        if (!inWindow(v)) return fail(1, "代金券不在有效期内");
        s.user.voucherCodes.put(id, "V" + randomCode(10));
        return ok("领取成功");
    }

    private JSONArray articles(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = data.getJSONArray("articles");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = new JSONObject(list.getJSONObject(i).toString());
            a.put("GameIds", gameId(r));
            out.put(a);
        }
        return out;
    }

    private Reply noticeList(Req r, User u) throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray list = data.getJSONArray("notices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = new JSONObject(list.getJSONObject(i).toString());
            n.put("UserId", String.valueOf(u.id));
            all.put(n);
        }
        Reply reply = page(r, all);
        int from = (Math.max(1, toInt(r.get("Page"), 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(all.length(), from + PAGE_SIZE); i++) {
            u.seenNotices.add(all.getJSONObject(i).getInt("NoticeId"));
        }
        return reply;
    }

    private JSONArray moneyLog(User u) throws JSONException {
        JSONArray out = new JSONArray();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u && o.paid) mine.add(0, o);
        for (Order o : mine) {
            String type = "aiwu".equals(o.payType) ? "爱心" : "alipay".equals(o.payType) ? "支付宝" : "微信";
            out.put(obj("RecordName", o.productName, "TimeText", formatTime(o.time), "Amount", o.money / 100.0,
                    "PayType", type));
        }
        JSONArray seed = data.getJSONArray("moneyLog");
        for (int i = 0; i < seed.length(); i++) out.put(seed.getJSONObject(i));
        return out;
    }

    private Reply accountList(Req r, User u) throws JSONException {
        JSONArray out = new JSONArray();
        for (Sub s : subsOf(u, gameId(r))) {
            int total = 0;
            for (Order o : orders.values()) if (o.sub == s && o.paid) total += o.money;
            out.put(obj("AccountId", s.id, "AccountName", s.name, "AccountTotalPay", total, "CreateTime", s.createTime,
                    "GameStatus", 0, "MinSaleMoney", 0, "NoticeCount", 0, "Recovery", 0, "RecoveryMoney", 0,
                    "RedeemMoney", 0, "Status", 0));
        }
        return json(obj("Code", 0, "Data", out));
    }

    private Reply monthlyCard(User u) throws JSONException {
        JSONObject card = data.getJSONObject("monthlyCard");
        return json(obj("Code", 0, "BackImg", card.optString("BackImg"), "Icon", card.optString("Icon"),
                "Icon2", card.optString("Icon2"), "Explain", card.optString("Explain"), "SurplusDate", vipDays(u),
                "EndVipDate", u.vipEnd > System.currentTimeMillis()
                        ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(u.vipEnd)) : "",
                "MinMoney", card.optInt("MinMoney"), "VoucherMoney", card.optInt("VoucherMoney"),
                "Data", card.getJSONArray("cards")));
    }

    private Reply page(Req r, JSONArray all) throws JSONException {
        int from = (Math.max(1, toInt(r.get("Page"), 1)) - 1) * PAGE_SIZE;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + PAGE_SIZE); i++) out.put(all.get(i));
        return json(obj("Code", 0, "Data", out));
    }

    // ------------------------------------------------------------------ pay

    private Reply startPay(Req r) throws Exception {
        String payType = r.get("PayType");
        boolean page = "weixin".equals(payType);
        Session s = tokens.get(r.get("Token"));
        if (s == null) return page ? htmlError(MSG_EXPIRED) : fail(110, MSG_EXPIRED);
        String problem = null;
        int money = toInt(r.get("Money"), -1), original = toInt(r.get("OriginalMoney"), money);
        int voucherId = toInt(r.get("VoucherCodeId"), 0);
        if (!"aiwu".equals(payType) && !"alipay".equals(payType) && !page) problem = "不支持的支付方式";
        else if (money <= 0 || original < money) problem = "支付金额不正确";
        else if (paidOrder(r.get("CpOrderId")) != null) problem = "该订单已支付";
        else if (voucherId > 0 && !usableVoucher(s.user, voucherId, original)) problem = "代金券不可用";
        else if ("aiwu".equals(payType) && s.user.love < money) problem = "余额不足";
        if (problem != null) return page ? htmlError(problem) : fail(1, problem);

        Order o = newOrder(s.user, s.sub, payType, "game", money);
        o.originalMoney = original;
        o.cpOrderId = r.get("CpOrderId");
        o.productName = r.get("ProductName").isEmpty() ? "游戏充值" : r.get("ProductName");
        o.voucherId = voucherId;
        if ("aiwu".equals(payType)) {
            s.user.love -= money;
            markPaid(o);
            return json(obj("Code", 0, "Message", "支付成功", "OrderId", o.id));
        }
        if ("alipay".equals(payType)) return json(obj("Code", 0, "AlipayParameter", alipayOrder(o), "OrderId", o.id));
        return weixinPage(r, o);
    }

    /** 固定地址的充值（月卡，Type=4，ExId = 月卡档位 Id） */
    private Reply startPayAll(Req r) throws Exception {
        String payType = r.get("PayType");
        boolean page = "weixin".equals(payType);
        Session s = tokens.get(r.get("Token").isEmpty() ? r.get("UserId") : r.get("Token"));
        if (s == null) return page ? htmlError(MSG_EXPIRED) : fail(110, MSG_EXPIRED);
        JSONObject card = byId(data.getJSONObject("monthlyCard").getJSONArray("cards"), "Id", r.get("ExId"));
        String problem = null;
        if (!"alipay".equals(payType) && !page) problem = "不支持的支付方式";
        else if (!"4".equals(r.get("Type"))) problem = "不支持的充值类型";
        else if (card == null) problem = "月卡档位不存在";
        else if (toInt(r.get("Money"), -1) != card.getInt("Money")) problem = "支付金额不正确";
        if (problem != null) return page ? htmlError(problem) : fail(1, problem);

        Order o = newOrder(s.user, null, payType, "card", card.getInt("Money"));
        o.originalMoney = o.money;
        o.cardId = card.getInt("Id");
        o.productName = card.getInt("Time") + "天月卡";
        if (!page) return json(obj("Code", 0, "AlipayParameter", alipayOrder(o), "OrderId", o.id));
        return weixinPage(r, o);
    }

    /** 只有 CpOrderId：支付前校验（不答 "Success"/""，支付才会继续）；有 OrderId：订单状态 */
    private Reply payCallBack(Req r) throws JSONException {
        Order o = null;
        if (!r.get("OrderId").isEmpty()) {
            o = orders.get(r.get("OrderId"));
            if (o == null) return fail(1, "订单不存在");
        } else if (!r.get("CpOrderId").isEmpty()) {
            o = paidOrder(r.get("CpOrderId"));
            if (o == null) { // 最近一笔未支付的
                for (Order x : orders.values()) if (x.cpOrderId.equals(r.get("CpOrderId"))) o = x;
            }
            if (o == null) return json(obj("Code", 0, "CpOrderId", r.get("CpOrderId"), "Status", -1, "Message", "订单可支付"));
        } else {
            return fail(1, "缺少订单号");
        }
        return json(obj("Code", 0, "OrderId", o.id, "CpOrderId", o.cpOrderId, "Money", o.money, "PayType", o.payType,
                "Status", o.paid ? 1 : 0, "Message", o.paid ? "已支付" : "未支付"));
    }

    private Reply weixinCallBack(Req r, String kind) throws JSONException {
        Order o = orders.get(r.get("OrderId"));
        if (weixinPending) return fail(1, "支付处理中");
        if (o == null || !"weixin".equals(o.payType) || !kind.equals(o.kind)) return fail(502, "订单不存在");
        if (!o.paid && weixinPaid) markPaid(o);
        return o.paid ? ok("支付成功") : fail(500, "未支付");
    }

    private Reply alipayCallBack(Req r) throws JSONException {
        Order o = orders.get(r.get("OrderId"));
        if (o == null || !"alipay".equals(o.payType)) return fail(1, "订单不存在");
        if ("9000".equals(r.get("Status")) && !o.paid) markPaid(o);
        return ok("已收到");
    }

    private Reply weixinPage(Req r, Order o) {
        String host = r.host == null || r.host.isEmpty() ? root : "http://" + r.host + "/";
        String target = host + "Pay/paid?OrderId=" + o.id;
        return html("微信支付", "<p>订单 " + o.id + " 已创建，正在跳转…</p>",
                "location.href='" + target + "';");
    }

    private Reply paidPage(Req r) {
        Order o = orders.get(r.get("OrderId"));
        if (o == null) return htmlError("订单不存在");
        return html("微信支付", "<p>请在微信中完成支付（" + escape(o.productName) + "，￥" + (o.money / 100.0) + "）</p>"
                + "<p><a href=\"weixin://wap/pay?prepayid=wx" + o.id + "\">打开微信支付</a></p>"
                + "<p>支付完成后返回游戏查看结果</p>", "");
    }

    private Reply htmlError(String message) {
        return html("支付失败", "<p>" + escape(message) + "</p>",
                "if(window.sdkcall){sdkcall.showToast('" + message.replace("'", "") + "');}");
    }

    private String alipayOrder(Order o) throws Exception {
        String biz = obj("out_trade_no", o.id, "total_amount", String.format(Locale.ROOT, "%.2f", o.money / 100.0),
                "subject", o.productName, "product_code", "QUICK_MSECURITY_PAY").toString();
        // The fields follow the layout of an Alipay app-pay order string: app_id, biz_content,
        // method alipay.trade.app.pay and sign_type RSA2, with keys in alphabetical order.
        String unsigned = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(formatTime(o.time)) + "&version=1.0";
        // The sign is a Base64 SHA-256 digest of the unsigned text. Alipay's RSA2 sign type calls
        // for a SHA256withRSA signature made with the merchant's private key, which the Alipay
        // gateway checks. The PayTask in these stubs does not read the order string beyond echoing
        // it back on status 9000.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(unsigned.getBytes(StandardCharsets.UTF_8));
        return unsigned + "&sign=" + enc(Base64.getEncoder().encodeToString(digest));
    }

    private Order newOrder(User u, Sub sub, String payType, String kind, int money) {
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", nextOrder++);
        o.user = u;
        o.sub = sub;
        o.payType = payType;
        o.kind = kind;
        o.money = money;
        o.time = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    private void markPaid(Order o) throws JSONException {
        o.paid = true;
        o.time = System.currentTimeMillis();
        if (o.voucherId > 0) o.user.usedVouchers.add(o.voucherId);
        if (o.cardId > 0) {
            JSONObject card = byId(data.getJSONObject("monthlyCard").getJSONArray("cards"), "Id", String.valueOf(o.cardId));
            long start = Math.max(o.user.vipEnd, System.currentTimeMillis());
            o.user.vipEnd = start + card.getInt("Time") * 86400000L;
            o.user.love += card.optInt("Give");
        }
    }

    private Order paidOrder(String cpOrderId) {
        if (cpOrderId.isEmpty()) return null;
        for (Order o : orders.values()) if (o.paid && o.cpOrderId.equals(cpOrderId)) return o;
        return null;
    }

    private boolean usableVoucher(User u, int id, int originalMoney) throws JSONException {
        JSONObject v = byId(data.getJSONArray("vouchers"), "Id", String.valueOf(id));
        return v != null && u.voucherCodes.containsKey(id) && !u.usedVouchers.contains(id)
                && v.getInt("MinPay") <= originalMoney && inWindow(v);
    }

    // ------------------------------------------------------------------ helpers

    private User userByAccount(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    private User userByPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** 该用户在这个游戏下的小号；还没有则建一个默认小号 */
    private List<Sub> subsOf(User u, String gameId) {
        List<Sub> list = new ArrayList<>();
        for (Sub s : u.subs) if (s.gameId.equals(gameId)) list.add(s);
        if (list.isEmpty()) list.add(newSub(u, gameId, "小号1"));
        return list;
    }

    private Sub newSub(User u, String gameId, String name) {
        Sub s = new Sub();
        s.id = nextSubId++;
        s.name = name;
        s.gameId = gameId;
        s.createTime = formatTime(System.currentTimeMillis());
        u.subs.add(s);
        return s;
    }

    private static Sub subById(User u, String id) {
        for (Sub s : u.subs) if (String.valueOf(s.id).equals(id)) return s;
        return null;
    }

    private String checkAccountName(String account) {
        if (account.length() < 6 || account.length() > 20) return "账号需为6到20位";
        if (!account.matches("[A-Za-z0-9_@.]+")) return "账号只能包含字母、数字和下划线";
        if (userByAccount(account) != null) return "该账号已存在";
        return null;
    }

    /** 校验并用掉短信验证码 */
    private boolean takeSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.used || code.isEmpty() || !s.code.equals(code)
                || System.currentTimeMillis() - s.sentAt > SMS_VALID_MS) return false;
        s.used = true;
        return true;
    }

    private int unreadNotices(User u) throws JSONException {
        int n = 0;
        JSONArray list = data.getJSONArray("notices");
        for (int i = 0; i < list.length(); i++) if (!u.seenNotices.contains(list.getJSONObject(i).getInt("NoticeId"))) n++;
        return n;
    }

    private static int vipDays(User u) {
        long left = u.vipEnd - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 86399999L) / 86400000L);
    }

    private int surplus(JSONObject gift) throws JSONException {
        Integer left = giftSurplus.get(gift.getInt("GiftId"));
        return left != null ? left : gift.optInt("Surplus");
    }

    private static boolean inWindow(JSONObject v) {
        long now = System.currentTimeMillis(), from = parseTime(v.optString("StartDate")), to = parseTime(v.optString("EndDate"));
        return now >= from && (to == 0 || now <= to);
    }

    private static JSONObject byId(JSONArray list, String key, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).optInt(key)).equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.getYear() >= 1900 && !birth.isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static String gameId(Req r) {
        return r.get("GameId").isEmpty() ? "0" : r.get("GameId");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseTime(String s) {
        if (s == null || s.isEmpty()) return 0;
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.ROOT).parse(s).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private String newToken() {
        return randomCode(32).toLowerCase(Locale.ROOT);
    }

    private String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static Reply ok(String message) {
        return json(obj("Code", 0, "Message", message));
    }

    private static Reply fail(int code, String message) {
        return json(obj("Code", code, "Message", message));
    }

    private static Reply json(JSONObject o) {
        return json(200, o);
    }

    private static Reply json(int status, JSONObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body, String script) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body
                + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** 小图：验证码和图片地址（封面、头像）共用，花纹随 seed 变化 */
    private static Reply png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, ((x / 8 + y / 6 + seed) % 2 == 0) ? 0x1872E6 : 0xF2F6FC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static JSONObject loadData(String root) throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("data.json not found beside SdkServer");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{ROOT}", root));
        } catch (JSONException e) {
            throw new IOException("data.json: " + e.getMessage(), e);
        }
    }
}
