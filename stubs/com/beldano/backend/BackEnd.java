/*
 * Serves form-encoded POST calls on a single HTTP context. handle parses the body, route picks a
 * handler by path, and each handler either returns the reply data or throws Answer, which handle
 * turns into the code and message of the JSON reply. Unknown paths get 404, and any call other
 * than a POST or a GET for an /h5/ page gets 405. route, the test helpers and the methods the
 * socket service calls all synchronize on the instance, so the account, token, SMS-code and order
 * maps change under one lock. If the socket port cannot be bound, start stops the HTTP side again
 * before rethrowing the error.
 */
package com.beldano.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in back end: stands for the SDK's own sign-in and billing service (the HTTP API of
 * com.beldano.sdk.net.Api and the game-data socket of com.beldano.sdk.net.SocketClient), which is
 * not rebuilt. It binds 127.0.0.1 only, keeps all state in memory and computes each answer from
 * the request. Answers are {"code":200,"msg":"...","data":...}; other codes are the SDK's error
 * types (401 token expired/unknown, 406 WeChat login needs a phone, 407 real name needed, 410
 * banned, 411 token revoked by a password change).
 * <p>
 * Billing answers unpaid: every order it creates stays unpaid, and platform-coin payment is
 * refused; only code among the tests (com.beldano.backend.PaidOrders) marks an order paid.
 * <p>
 * Settings, notices, banners, rolling messages, coupons and exchange codes come from
 * backend-data.json beside this class (class path first, then the file under stubs/, or the path
 * in system property backend.data).
 */
public class BackEnd {
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_SOCKET_PORT = 18081;

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JSONObject data;
    private final String base;
    private HttpServer http;
    private ExecutorService httpThreads;
    private SocketService socket;

    // ---- state, guarded by this ----
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCode = new HashMap<>();
    private final Map<String, String> pendingWeChat = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> gameConfigs = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private int nextAccountId = 100001;
    private int nextOrderSeq = 1;
    private String lastOrderNo;

    // ---- records ----

    static final class Account {
        final int id;
        final String account;
        String pwdMd5;
        String phone;
        String alias;
        String type;
        String wxOpenId;
        String channelKey;
        boolean banned;
        String banTime;
        final long regTime = System.currentTimeMillis() / 1000;
        final Set<String> devices = new HashSet<>();
        String lastLogin;
        String realName;
        IdCard idCard;
        int coins;
        final List<Coupon> coupons = new ArrayList<>();
        final Set<String> redeemed = new HashSet<>();
        String userGameData;
        LocalDate onlineDay = LocalDate.now();
        long onlineSeconds;
        long runningSince;

        Account(int id, String account) {
            this.id = id;
            this.account = account;
        }
    }

    private static final class Token {
        final String value;
        final int accountId;
        final long expiresAt;
        boolean expired;
        boolean revoked;

        Token(String value, int accountId, long expiresAt) {
            this.value = value;
            this.accountId = accountId;
            this.expiresAt = expiresAt;
        }
    }

    private static final class SmsCode {
        final String code;
        final String scene;
        final String account;
        final long expiresAt;

        SmsCode(String code, String scene, String account, long expiresAt) {
            this.code = code;
            this.scene = scene;
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    static final class Coupon {
        String id;
        String cdkey;
        String full;
        String reduce;
        String expire;
        String type;
        boolean used;
    }

    static final class Order {
        String orderNo;
        String gameOrderNum;
        int accountId;
        String payType;
        String amount;
        String couponCdkey;
        boolean coin;
        boolean paid;
    }

    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        Answer(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    // ---- start and stop ----

    private BackEnd(JSONObject data, int httpPort) {
        this.data = data;
        this.base = "http://127.0.0.1:" + httpPort;
    }

    /**
     * Starts the HTTP API on 127.0.0.1:httpPort and the socket service on 127.0.0.1:socketPort.
     * The SDK reaches them through manifest meta-data AW_BASE_URL = http://127.0.0.1:httpPort/ and
     * AW_SOCKET_ADDRESS = 127.0.0.1:socketPort.
     */
    public static BackEnd start(int httpPort, int socketPort) throws IOException {
        BackEnd backEnd = new BackEnd(loadData(), httpPort);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        backEnd.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        backEnd.http.createContext("/", backEnd::handle);
        backEnd.httpThreads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        backEnd.http.setExecutor(backEnd.httpThreads);
        backEnd.http.start();
        try {
            backEnd.socket = new SocketService(backEnd, loopback, socketPort);
        } catch (IOException e) {
            backEnd.stop();
            throw e;
        }
        return backEnd;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (httpThreads != null) {
            httpThreads.shutdownNow();
            httpThreads = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Runs the stand-in on its own: {@code BackEnd [httpPort] [socketPort]}.
     */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT;
        BackEnd backEnd = start(httpPort, socketPort);
        System.out.println("back end stand-in: http " + backEnd.base + "/  socket 127.0.0.1:" + socketPort);
        Runtime.getRuntime().addShutdownHook(new Thread(backEnd::stop));
        Thread.currentThread().join();
    }

    private static JSONObject loadData() throws IOException {
        String path = System.getProperty("backend.data");
        if (path != null) {
            return JSON.parseObject(Files.readString(Paths.get(path)));
        }
        try (InputStream in = BackEnd.class.getResourceAsStream("backend-data.json")) {
            if (in != null) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Path file = Paths.get("stubs", "com", "beldano", "backend", "backend-data.json");
        if (!Files.exists(file)) {
            throw new IOException("backend-data.json not found on the class path nor at " + file.toAbsolutePath());
        }
        return JSON.parseObject(Files.readString(file));
    }

    // ---- test-only methods ----

    /**
     * For tests: the last SMS code "sent" to this phone, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCode.get(phone);
    }

    /**
     * For tests: the SDK order number of the last order created, or null.
     */
    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    /**
     * For tests: whether the order (SDK or game order number) is paid.
     */
    public synchronized boolean isOrderPaid(String orderNum) {
        Order order = findOrder(orderNum, orderNum);
        return order != null && order.paid;
    }

    /**
     * For tests: bans (banTime not null, e.g. "2099-12-31 00:00:00") or unbans (null) an account.
     */
    public synchronized boolean setBanned(String account, String banTime) {
        Account a = accountByName(account);
        if (a == null) {
            return false;
        }
        a.banned = banTime != null;
        a.banTime = banTime;
        return true;
    }

    /**
     * For tests: lets a token expire at once (the next call with it gets 401).
     */
    public synchronized boolean expireToken(String token) {
        Token t = tokens.get(token);
        if (t == null) {
            return false;
        }
        t.expired = true;
        return true;
    }

    /**
     * For tests: sends a kick message (cmd KICK_USER_OFF) to every socket session of the account.
     *
     * @return the number of sessions told
     */
    public int kick(String account, String message) {
        Account a;
        synchronized (this) {
            a = accountByName(account);
        }
        return a == null || socket == null ? 0 : socket.kick(a.id, message);
    }

    /**
     * For tests: an 18-digit ID number made of these 17 digits and their check digit.
     */
    public static String idNumberWithCheckDigit(String first17) {
        return IdCard.withCheckDigit(first17);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/h5/")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(path)
                        + "</title></head><body><p>stand-in page " + escape(path) + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            Map<String, String> p = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(true);
            try {
                Object result = route(path.startsWith("/") ? path.substring(1) : path, p);
                if (result == NOT_FOUND) {
                    send(exchange, 404, "text/plain; charset=utf-8", "no such call: " + path);
                    return;
                }
                answer.put("code", 200);
                answer.put("msg", "success");
                answer.put("data", result);
            } catch (Answer a) {
                answer.put("code", a.code);
                answer.put("msg", a.getMessage());
                answer.put("data", a.data);
            }
            send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer));
        }
    }

    private static final Object NOT_FOUND = new Object();

    private synchronized Object route(String path, Map<String, String> p) {
        switch (path) {
            case "user/login": return login(p);
            case "user/register": return register(p);
            case "user/token_login": return tokenLogin(p);
            case "user/bind_phone_login": return bindPhoneLogin(p);
            case "user/channel_login": return channelLogin(p);
            case "user/send_code": return sendCode(p);
            case "user/find_account_phone": return findAccountPhone(p);
            case "user/find_account_device": return findAccountDevice(p);
            case "user/forget_pwd": return forgetPwd(p);
            case "user/reset_pwd": return resetPwd(p);
            case "user/alter_pwd": return alterPwd(p);
            case "user/set_alias": return setAlias(p);
            case "user/bind_phone": return bindPhone(p);
            case "user/bind_wx": return bindWx(p);
            case "user/info": return userInfo(p);
            case "user/certification": return certification(p);
            case "sdk/config": return withBase(data.getJSONObject("sdk_config"));
            case "sdk/version": return version(p);
            case "sdk/red_white_config": return withBase(data.getJSONObject("red_white_config"));
            case "sdk/wx_config": return wxConfig();
            case "sdk/notice": return withBase(data.getJSONArray("notices"));
            case "sdk/ranking": return withBase(data.getJSONArray("ranking"));
            case "sdk/roll_msg": return rollMsg();
            case "sdk/event": return event(p);
            case "pay/config": return payConfig(p, true);
            case "pay/pc_gears": return payConfig(p, false);
            case "pay/pc_balance": return pcBalance(p);
            case "pay/coupon": return coupons(p);
            case "pay/order": return createOrder(p);
            case "pay/check": return checkOrder(p);
            case "pay/status": return orderStatus(p);
            default: return NOT_FOUND;
        }
    }

    // ---- logins ----

    private JSONObject login(Map<String, String> p) {
        String type = p.getOrDefault("login_type", "");
        Account a;
        switch (type) {
            case "LOGIN_USER": {
                a = accountByName(require(p, "account", "请输入账号"));
                checkPassword(a, require(p, "password", "请输入密码"));
                break;
            }
            case "LOGIN_PHONE_PWD": {
                a = accountByPhone(require(p, "phone", "请输入手机号"));
                checkPassword(a, require(p, "password", "请输入密码"));
                break;
            }
            case "LOGIN_PHONE": {
                String phone = requirePhone(p.get("phone"));
                useCode(phone, "login", p.get("captcha"));
                a = accountByPhone(phone);
                if (a == null) {
                    a = newAccount(generatedName("p"), randomPassword(), "LOGIN_PHONE");
                    a.phone = phone;
                }
                break;
            }
            case "LOGIN_WEIXIN": {
                String openId = require(p, "captcha", "微信授权失败");
                a = accountByWeChat(openId);
                if (a == null) {
                    String wxToken = randomHex(16);
                    pendingWeChat.put(wxToken, openId);
                    JSONObject err = new JSONObject();
                    err.put("wx", wxToken);
                    throw new Answer(406, "请绑定手机号", err);
                }
                break;
            }
            case "LOGIN_ONEKEY":
                throw new Answer(400, "一键登录凭证无效，请使用其他方式登录", null);
            default:
                throw new Answer(400, "不支持的登录方式: " + type, null);
        }
        return loginAnswer(a, p, type);
    }

    private JSONObject register(Map<String, String> p) {
        String type = p.getOrDefault("login_type", "");
        Account a;
        if ("LOGIN_VISITOR".equals(type)) {
            a = visitorOf(p);
            if (a == null) {
                a = newAccount(generatedName("v"), randomPassword(), "LOGIN_VISITOR");
            }
        } else if ("LOGIN_USER".equals(type)) {
            String name = require(p, "account", "请输入账号");
            if (!name.matches("[A-Za-z0-9_]{6,20}")) {
                throw new Answer(400, "账号为6-20位字母、数字或下划线", null);
            }
            if (accountByName(name) != null) {
                throw new Answer(400, "账号已存在", null);
            }
            String pwd = require(p, "password", "请输入密码");
            a = newAccount(name, pwd, "LOGIN_USER");
        } else {
            throw new Answer(400, "不支持的注册方式: " + type, null);
        }
        return loginAnswer(a, p, type);
    }

    private JSONObject tokenLogin(Map<String, String> p) {
        Account a = accountOfToken(p.get("captcha"));
        return loginAnswer(a, p, "LOGIN_TOKEN", p.get("captcha"));
    }

    private JSONObject bindPhoneLogin(Map<String, String> p) {
        String openId = pendingWeChat.get(p.getOrDefault("wx_token", ""));
        if (openId == null) {
            throw new Answer(400, "微信授权已失效，请重新登录", null);
        }
        String phone = requirePhone(p.get("phone"));
        useCode(phone, "bindPhoneLogin", p.get("captcha"));
        Account a = accountByPhone(phone);
        if (a == null) {
            a = newAccount(generatedName("w"), randomPassword(), "LOGIN_WEIXIN");
            a.phone = phone;
        } else if (a.wxOpenId != null && !a.wxOpenId.equals(openId)) {
            throw new Answer(400, "该手机号已绑定其他微信", null);
        }
        a.wxOpenId = openId;
        pendingWeChat.remove(p.get("wx_token"));
        return loginAnswer(a, p, "LOGIN_WEIXIN");
    }

    private JSONObject channelLogin(Map<String, String> p) {
        String channel = require(p, "login_type", "渠道类型为空");
        String sid = require(p, "captcha", "渠道登录凭证为空");
        String key = channel + ":" + sid;
        Account a = null;
        for (Account x : accounts.values()) {
            if (key.equals(x.channelKey)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount(generatedName("c"), randomPassword(), channel);
            a.channelKey = key;
        }
        return loginAnswer(a, p, channel);
    }

    private JSONObject loginAnswer(Account a, Map<String, String> p, String type) {
        return loginAnswer(a, p, type, null);
    }

    /**
     * Checks the ban, records the device and gives the login data (a new token unless one is kept).
     */
    private JSONObject loginAnswer(Account a, Map<String, String> p, String type, String keepToken) {
        checkBan(a);
        for (String key : new String[]{"imei", "oaid"}) {
            String id = p.get(key);
            if (id != null && !id.isEmpty()) {
                a.devices.add(key + ":" + id);
            }
        }
        a.lastLogin = LocalDateTime.now().format(DATE_TIME);
        String token = keepToken != null ? keepToken : newToken(a);
        JSONObject d = userData(a);
        d.put("token", token);
        d.put("type", type);
        return d;
    }

    private JSONObject userData(Account a) {
        JSONObject d = new JSONObject(true);
        d.put("account", a.account);
        d.put("show_account", a.alias != null ? a.alias : a.account);
        d.put("pwd", a.pwdMd5);
        d.put("type", a.type);
        d.put("mobile", a.phone == null ? "" : a.phone);
        d.put("is_bind_mobile", a.phone == null ? 0 : 1);
        d.put("new_game_user_regtime", a.regTime);
        d.put("online_time", onlineSeconds(a));
        putRealName(d, a);
        d.put("is_cert", a.idCard == null ? "0" : "1");
        return d;
    }

    private void putRealName(JSONObject d, Account a) {
        LocalDate today = LocalDate.now();
        if (a.idCard == null) {
            d.put("is_cert", 0);
            d.put("is_adult", 0);
            d.put("sex", 0);
            d.put("age", 0);
            d.put("birth_date", "");
            d.put("left_play_time", 0);
            d.put("msg", "");
            return;
        }
        boolean adult = a.idCard.isAdult(today);
        d.put("is_cert", 1);
        d.put("is_adult", adult ? 1 : 0);
        d.put("sex", a.idCard.sex);
        d.put("age", a.idCard.age(today));
        d.put("birth_date", a.idCard.birthDate());
        if (adult) {
            d.put("left_play_time", 0);
            d.put("msg", "");
        } else {
            JSONObject cfg = data.getJSONObject("sdk_config");
            int limit = cfg.getIntValue("is_holiday") == 1 ? cfg.getIntValue("holiday_limit") : cfg.getIntValue("workday_limit");
            int left = (int) Math.max(0, limit - onlineSeconds(a));
            d.put("left_play_time", left);
            d.put("msg", left / 60 > 0 ? "您是未成年用户，今日剩余游戏时长" + (left / 60) + "分钟" : "您是未成年用户，今日游戏时长已用完");
        }
    }

    // ---- account tools ----

    private Object sendCode(Map<String, String> p) {
        String scene = p.getOrDefault("scene", "");
        String phone = p.get("phone");
        String account = null;
        switch (scene) {
            case "login":
            case "bindPhoneLogin":
                requirePhone(phone);
                break;
            case "forgetAccount":
                requirePhone(phone);
                if (accountByPhone(phone) == null) {
                    throw new Answer(400, "该手机号未绑定账号", null);
                }
                break;
            case "forgetPwd": {
                Account a = accountOfToken(p.get("token"));
                if ("1".equals(p.get("is_bind_phone"))) {
                    if (a.phone == null) {
                        throw new Answer(400, "账号未绑定手机号", null);
                    }
                    phone = a.phone;
                } else {
                    requirePhone(phone);
                }
                account = a.account;
                break;
            }
            case "bindPhone": {
                Account a = accountOfToken(p.get("token"));
                requirePhone(phone);
                Account other = accountByPhone(phone);
                if (other != null && other != a) {
                    throw new Answer(400, "该手机号已绑定其他账号", null);
                }
                account = a.account;
                break;
            }
            case "resetPwd": {
                Account a = accountByName(require(p, "account", "请输入账号"));
                if (a == null) {
                    throw new Answer(400, "账号不存在", null);
                }
                requirePhone(phone);
                if (!phone.equals(a.phone)) {
                    throw new Answer(400, "手机号与账号绑定的手机号不一致", null);
                }
                account = a.account;
                break;
            }
            default:
                throw new Answer(400, "未知的验证码场景: " + scene, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long ttl = data.getIntValue("sms_code_minutes") * 60_000L;
        smsCodes.put(phone + "|" + scene, new SmsCode(code, scene, account, System.currentTimeMillis() + ttl));
        lastSmsCode.put(phone, code);
        System.out.println("[back end stand-in] SMS to " + phone + " (" + scene + "): " + code);
        return null;
    }

    private JSONObject findAccountPhone(Map<String, String> p) {
        String phone = requirePhone(p.get("phone"));
        useCode(phone, "forgetAccount", p.get("code"));
        Account a = accountByPhone(phone);
        if (a == null) {
            throw new Answer(400, "该手机号未绑定账号", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("bind_phone", phone);
        d.put("account", a.account);
        return d;
    }

    private JSONArray findAccountDevice(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (Account a : accounts.values()) {
            boolean same = false;
            for (String key : new String[]{"imei", "oaid"}) {
                String id = p.get(key);
                same |= id != null && !id.isEmpty() && a.devices.contains(key + ":" + id);
            }
            if (same) {
                JSONObject d = new JSONObject(true);
                d.put("account", a.account);
                d.put("last_login", a.lastLogin);
                list.add(d);
            }
        }
        if (list.isEmpty()) {
            throw new Answer(400, "该设备没有登录过的账号", null);
        }
        return list;
    }

    private JSONObject forgetPwd(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        String phone = "1".equals(p.get("is_bind_phone")) ? a.phone : requirePhone(p.get("phone"));
        if (phone == null) {
            throw new Answer(400, "账号未绑定手机号", null);
        }
        String newPwd = requirePlainPassword(p.get("new_pwd"));
        SmsCode code = useCode(phone, "forgetPwd", p.get("code"));
        if (!a.account.equals(code.account)) {
            throw new Answer(400, "验证码错误", null);
        }
        return changePassword(a, newPwd, p);
    }

    private Object resetPwd(Map<String, String> p) {
        String phone = requirePhone(p.get("phone"));
        String newPwd = requirePlainPassword(p.get("new_pwd"));
        if (!newPwd.equals(p.get("again_pwd"))) {
            throw new Answer(400, "两次输入的密码不一致", null);
        }
        SmsCode code = useCode(phone, "resetPwd", p.get("code"));
        Account a = accountByName(code.account);
        if (a == null) {
            throw new Answer(400, "账号不存在", null);
        }
        changePassword(a, newPwd, p);
        return null;
    }

    private JSONObject alterPwd(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        if (!md5(p.getOrDefault("old_pwd", "")).equalsIgnoreCase(a.pwdMd5)) {
            throw new Answer(400, "原密码错误", null);
        }
        String newPwd = requirePlainPassword(p.get("new_pwd"));
        if (!newPwd.equals(p.get("again_pwd"))) {
            throw new Answer(400, "两次输入的密码不一致", null);
        }
        return changePassword(a, newPwd, p);
    }

    /**
     * Sets the password, revokes every token of the account (411 afterwards) and logs in anew.
     */
    private JSONObject changePassword(Account a, String plainPwd, Map<String, String> p) {
        a.pwdMd5 = md5(plainPwd);
        for (Token t : tokens.values()) {
            if (t.accountId == a.id) {
                t.revoked = true;
            }
        }
        return loginAnswer(a, p, a.type);
    }

    private Object setAlias(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        String alias = p.getOrDefault("alias", "").trim();
        if (alias.isEmpty() || alias.length() > 20) {
            throw new Answer(400, "账号别名为1-20个字符", null);
        }
        a.alias = alias;
        return null;
    }

    private Object bindPhone(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        String phone = requirePhone(p.get("phone"));
        Account other = accountByPhone(phone);
        if (other != null && other != a) {
            throw new Answer(400, "该手机号已绑定其他账号", null);
        }
        useCode(phone, "bindPhone", p.get("code"));
        a.phone = phone;
        return null;
    }

    private JSONObject bindWx(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        String openId = require(p, "code", "微信授权失败");
        Account other = accountByWeChat(openId);
        if (other != null && other != a) {
            throw new Answer(400, "该微信已绑定其他账号", null);
        }
        a.wxOpenId = openId;
        JSONObject info = new JSONObject(true);
        info.put("openid", openId);
        info.put("account", a.account);
        JSONObject d = new JSONObject();
        d.put("weixin_info", info.toJSONString());
        return d;
    }

    private JSONObject userInfo(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        JSONObject d = new JSONObject(true);
        putRealName(d, a);
        d.put("is_bind_mobile", a.phone == null ? 0 : 1);
        return d;
    }

    private JSONObject certification(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        if (a.idCard != null) {
            throw new Answer(400, "账号已实名认证", null);
        }
        String name = p.getOrDefault("name", "").trim();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            throw new Answer(400, "请输入正确的姓名", null);
        }
        IdCard id = IdCard.parse(p.get("id_card"), LocalDate.now());
        if (id == null) {
            throw new Answer(400, "请输入正确的身份证号", null);
        }
        a.realName = name;
        a.idCard = id;
        JSONObject d = new JSONObject(true);
        putRealName(d, a);
        d.remove("is_cert");
        return d;
    }

    // ---- config and content ----

    private JSONObject version(Map<String, String> p) {
        JSONObject latest = data.getJSONObject("latest_version");
        int client;
        try {
            client = Integer.parseInt(p.getOrDefault("version_code", "0"));
        } catch (NumberFormatException e) {
            throw new Answer(400, "version_code 不是数字", null);
        }
        if (latest == null || latest.getIntValue("version_code") <= client) {
            return null;
        }
        return (JSONObject) withBase(latest);
    }

    private JSONObject wxConfig() {
        JSONObject d = new JSONObject();
        d.put("weixin_appid", data.getJSONObject("weixin").getString("appid"));
        return d;
    }

    private JSONObject rollMsg() {
        JSONObject d = new JSONObject();
        d.put("list", data.getJSONArray("roll_msg"));
        return d;
    }

    private Object event(Map<String, String> p) {
        String json = require(p, "events", "事件为空");
        JSONObject e = new JSONObject(true);
        e.put("app_id", p.get("app_id"));
        try {
            e.put("events", JSON.parse(json));
        } catch (RuntimeException ex) {
            throw new Answer(400, "事件不是 json", null);
        }
        events.add(e);
        return null;
    }

    // ---- billing ----

    private JSONObject payConfig(Map<String, String> p, boolean withPayTypes) {
        Account a = accountOfToken(p.get("token"));
        JSONObject cfg = (JSONObject) withBase(data.getJSONObject("pay_config"));
        JSONObject platform = cfg.getJSONObject("platform");
        platform.put("balance", a.coins);
        JSONObject d = new JSONObject(true);
        d.put("platform", platform);
        d.put("coupon", cfg.getJSONObject("coupon"));
        if (withPayTypes) {
            d.put("h5_pay", cfg.getString("h5_pay"));
            d.put("pay_type", cfg.getJSONArray("pay_type"));
        }
        return d;
    }

    private JSONObject pcBalance(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        JSONObject d = new JSONObject(true);
        d.put("platform_balance", a.coins);
        d.put("need_coin", coinsFor(requireAmount(p.get("amount")).toPlainString()));
        return d;
    }

    private JSONArray coupons(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        BigDecimal amount = requireAmount(p.get("amount"));
        String today = LocalDate.now().toString();
        JSONArray list = new JSONArray();
        for (Coupon c : a.coupons) {
            if (c.used) {
                continue;
            }
            boolean usable = amount.compareTo(new BigDecimal(c.full)) >= 0 && c.expire.compareTo(today) >= 0;
            JSONObject d = new JSONObject(true);
            d.put("id", c.id);
            d.put("cdkey", c.cdkey);
            d.put("full", c.full);
            d.put("reduce", c.reduce);
            d.put("expire", c.expire);
            d.put("type", c.type);
            d.put("is_enable", usable ? "1" : "0");
            list.add(d);
        }
        return list;
    }

    private JSONObject createOrder(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        String payType = require(p, "pay_type", "支付方式为空");
        JSONObject payData = parsePayData(p.get("pay_data"));
        BigDecimal amount = requireAmount(payData.getString("amount"));
        String cdkey = null;
        JSONObject coupon = payData.getJSONObject("coupon");
        if (coupon != null && coupon.getString("cdkey") != null && !coupon.getString("cdkey").isEmpty()) {
            cdkey = coupon.getString("cdkey");
            Coupon c = null;
            for (Coupon x : a.coupons) {
                if (x.cdkey.equals(cdkey) && !x.used) {
                    c = x;
                }
            }
            BigDecimal original = payData.getString("original_amount") == null ? amount.add(c == null ? BigDecimal.ZERO : new BigDecimal(c.reduce))
                    : requireAmount(payData.getString("original_amount"));
            if (c == null || original.compareTo(new BigDecimal(c.full)) < 0 || c.expire.compareTo(LocalDate.now().toString()) < 0) {
                throw new Answer(400, "代金券不可用", null);
            }
        }
        Order order = new Order();
        order.orderNo = "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%05d", nextOrderSeq++);
        order.gameOrderNum = payData.getString("orderNum");
        order.accountId = a.id;
        order.payType = payType;
        order.amount = amount.toPlainString();
        order.couponCdkey = cdkey;
        order.coin = payData.getBooleanValue("coin");
        orders.put(order.orderNo, order);
        lastOrderNo = order.orderNo;

        JSONObject d = new JSONObject(true);
        d.put("ORDER_NO", order.orderNo);
        String subject = payData.getString("goodsName") == null ? "" : payData.getString("goodsName");
        if (payType.contains("ALIPAY")) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.orderNo);
            biz.put("total_amount", order.amount);
            biz.put("subject", subject);
            d.put("response", "app_id=" + p.getOrDefault("app_id", "") + "&method=stand_in.trade.app.pay"
                    + "&biz_content=" + biz.toJSONString() + "&stand_in=unpaid");
        } else if (payType.contains("WEIXIN")) {
            JSONObject wx = data.getJSONObject("weixin");
            d.put("appid", wx.getString("appid"));
            d.put("partnerid", wx.getString("partnerid"));
            d.put("prepayid", "stand_in_prepay_" + order.orderNo);
            d.put("package_str", "Sign=WXPay");
            d.put("noncestr", randomHex(16));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("sign", md5(d.getString("appid") + d.getString("partnerid") + d.getString("prepayid")
                    + d.getString("noncestr") + d.getString("timestamp")).toUpperCase());
        } else if ("PAY_PC".equals(payType)) {
            int need = coinsFor(order.amount);
            throw new Answer(400, a.coins < need ? "平台币余额不足" : "平台币扣款未完成，订单 " + order.orderNo + " 未支付", null);
        } else if (!payType.startsWith("PAY_H5")) {
            // a channel's own pay (e.g. the hard-core channel): the fields it reads, made from the order
            d.put("amount", order.amount);
            d.put("notifyUrl", payData.getString("notify_url") != null ? payData.getString("notify_url")
                    : base + "/h5/notify");
            d.put("accountId", a.channelKey != null ? a.channelKey.substring(a.channelKey.indexOf(':') + 1) : a.account);
            d.put("signType", "MD5");
            d.put("sign", md5(order.orderNo + order.amount + d.getString("accountId")));
        }
        return d;
    }

    private Object checkOrder(Map<String, String> p) {
        Account a = accountOfToken(p.get("token"));
        parsePayData(p.get("pay_data"));
        if (a.idCard == null) {
            throw new Answer(407, "根据国家规定，支付前请先完成实名认证", null);
        }
        return null;
    }

    private JSONObject orderStatus(Map<String, String> p) {
        accountOfToken(p.get("token"));
        Order order = findOrder(p.get("sdk_order_num"), p.get("order_num"));
        if (order == null) {
            throw new Answer(404, "订单不存在", null);
        }
        JSONObject d = new JSONObject();
        d.put("status", order.paid ? 1 : 0);
        return d;
    }

    Order findOrder(String orderNo, String gameOrderNum) {
        if (orderNo != null && orders.containsKey(orderNo)) {
            return orders.get(orderNo);
        }
        Order found = null;
        for (Order o : orders.values()) {
            if (gameOrderNum != null && gameOrderNum.equals(o.gameOrderNum)) {
                found = o;
            }
        }
        return found;
    }

    private JSONObject parsePayData(String json) {
        if (json == null || json.isEmpty()) {
            throw new Answer(400, "订单数据为空", null);
        }
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            throw new Answer(400, "订单数据不是 json", null);
        }
    }

    int coinsFor(String amount) {
        return new BigDecimal(amount).multiply(BigDecimal.valueOf(data.getIntValue("coin_per_yuan")))
                .setScale(0, RoundingMode.CEILING).intValue();
    }

    // ---- used by the socket service ----

    synchronized Account socketLogin(String body) {
        String token = body == null ? "" : body.trim();
        if (token.startsWith("{")) {
            try {
                token = JSON.parseObject(token).getString("token");
            } catch (RuntimeException e) {
                token = "";
            }
        }
        Account a = accountOfToken(token);
        checkBan(a);
        return a;
    }

    synchronized void setOnline(Account a, boolean running) {
        onlineSeconds(a);
        long now = System.currentTimeMillis() / 1000;
        if (running && a.runningSince == 0) {
            a.runningSince = now;
        } else if (!running && a.runningSince != 0) {
            a.onlineSeconds += now - a.runningSince;
            a.runningSince = 0;
        }
    }

    synchronized void saveUserGameData(Account a, String content) {
        a.userGameData = content;
    }

    synchronized String userGameData(Account a) {
        return a.userGameData == null ? "" : a.userGameData;
    }

    synchronized String saveGameConfig(String content) {
        JSONObject kv;
        try {
            kv = JSON.parseObject(content);
        } catch (RuntimeException e) {
            kv = null;
        }
        if (kv == null || kv.getString("key") == null) {
            return result(400, "配置须为 {\"key\":…,\"value\":…}", null);
        }
        gameConfigs.put(kv.getString("key"), kv.getString("value"));
        return result(200, "success", null);
    }

    synchronized String gameConfig(String key) {
        String value = gameConfigs.get(key);
        return value == null ? "" : value;
    }

    synchronized String exchange(Account a, String code) {
        String cdkey = code == null ? "" : code.trim();
        JSONObject entry = data.getJSONObject("exchange_codes").getJSONObject(cdkey);
        if (entry == null) {
            return result(400, "兑换码无效", null);
        }
        if (!a.redeemed.add(cdkey)) {
            return result(400, "兑换码已使用", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("cdkey", cdkey);
        d.put("props", entry.getJSONArray("props"));
        return result(200, "兑换成功", d);
    }

    synchronized void report(Account a, int cmd, int msgId, String content) {
        JSONObject e = new JSONObject(true);
        e.put("account", a.account);
        e.put("cmd", cmd);
        e.put("id", msgId);
        e.put("content", content);
        events.add(e);
    }

    static String result(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r.toJSONString();
    }

    // ---- helpers ----

    private Account newAccount(String name, String pwdMd5, String type) {
        Account a = new Account(nextAccountId++, name);
        a.pwdMd5 = pwdMd5;
        a.type = type;
        LocalDate today = LocalDate.now();
        JSONArray templates = data.getJSONArray("coupons");
        for (int i = 0; templates != null && i < templates.size(); i++) {
            JSONObject t = templates.getJSONObject(i);
            Coupon c = new Coupon();
            c.id = t.getString("id");
            c.cdkey = t.getString("cdkey") + "-" + a.id;
            c.full = t.getString("full");
            c.reduce = t.getString("reduce");
            c.type = t.getString("type");
            c.expire = today.plusDays(t.getIntValue("expire_days")).toString();
            a.coupons.add(c);
        }
        accounts.put(a.id, a);
        return a;
    }

    private Account visitorOf(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (!"LOGIN_VISITOR".equals(a.type)) {
                continue;
            }
            for (String key : new String[]{"imei", "oaid"}) {
                String id = p.get(key);
                if (id != null && !id.isEmpty() && a.devices.contains(key + ":" + id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private String newToken(Account a) {
        String value = randomHex(16);
        long days = data.getIntValue("token_days");
        tokens.put(value, new Token(value, a.id, System.currentTimeMillis() + days * 86_400_000L));
        return value;
    }

    private Account accountOfToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expired || t.expiresAt < System.currentTimeMillis()) {
            throw new Answer(401, "登录已失效，请重新登录", null);
        }
        if (t.revoked) {
            throw new Answer(411, "密码已修改，请重新登录", null);
        }
        return accounts.get(t.accountId);
    }

    private void checkBan(Account a) {
        if (a.banned) {
            JSONObject err = new JSONObject();
            err.put("ban_time", a.banTime);
            err.put("account", a.account);
            throw new Answer(410, "账号已被封禁", err);
        }
    }

    private void checkPassword(Account a, String pwdMd5) {
        if (a == null) {
            throw new Answer(400, "账号不存在", null);
        }
        if (!a.pwdMd5.equalsIgnoreCase(pwdMd5)) {
            throw new Answer(400, "密码错误", null);
        }
    }

    private SmsCode useCode(String phone, String scene, String code) {
        SmsCode sent = smsCodes.get(phone + "|" + scene);
        if (sent == null || sent.expiresAt < System.currentTimeMillis()) {
            throw new Answer(400, "验证码已失效，请重新获取", null);
        }
        if (!sent.code.equals(code)) {
            throw new Answer(400, "验证码错误", null);
        }
        smsCodes.remove(phone + "|" + scene);
        return sent;
    }

    private Account accountByName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account accountByWeChat(String openId) {
        for (Account a : accounts.values()) {
            if (openId.equals(a.wxOpenId)) {
                return a;
            }
        }
        return null;
    }

    private long onlineSeconds(Account a) {
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis() / 1000;
        if (!today.equals(a.onlineDay)) {
            a.onlineDay = today;
            a.onlineSeconds = 0;
            if (a.runningSince != 0) {
                a.runningSince = now;
            }
        }
        return a.onlineSeconds + (a.runningSince == 0 ? 0 : now - a.runningSince);
    }

    private String generatedName(String prefix) {
        String name;
        do {
            name = prefix + (10_000_000 + RANDOM.nextInt(90_000_000));
        } while (accountByName(name) != null);
        return name;
    }

    private static String randomPassword() {
        return md5(randomHex(8));
    }

    private static String require(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Answer(400, msg, null);
        }
        return v;
    }

    private static String requirePhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Answer(400, "请输入正确的手机号", null);
        }
        return phone;
    }

    private static String requirePlainPassword(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            throw new Answer(400, "密码长度为6-20位", null);
        }
        return pwd;
    }

    private static BigDecimal requireAmount(String amount) {
        try {
            BigDecimal a = new BigDecimal(amount);
            if (a.signum() > 0) {
                return a;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new Answer(400, "金额不正确", null);
    }

    /**
     * A copy of the data with {BASE} replaced by this stand-in's address.
     */
    private Object withBase(Object json) {
        return json == null ? null : JSON.parse(JSON.toJSONString(json).replace("{BASE}", base));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
