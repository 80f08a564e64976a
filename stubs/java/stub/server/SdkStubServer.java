// Stand-in for the SDK's game server, which cannot be had here. It serves the endpoints that
// com.core.sdk.manager.mvp.TopSDKModule posts to, over HTTPS on 127.0.0.1, with plain in-memory
// state; other requests (the box download) get a plain page. JDK and Gson only, no app classes.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkStubServer {

    /** A player account. Public so that tests can read it or give it T-coins. */
    public static class User {
        public String openid, userid, username, password, phone, token;
        public int resetflag, isauth, age, tbSurplus;
        public int playMinutes;
        public LocalDate playDay;
        public final List<Map<String, Object>> vouchers = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> roles = new CopyOnWriteArrayList<>();
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final String AES_KEY = "yzfKhlQttZhrTye4";
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz";
    private static final String DIGITS = "0123456789";

    // Settings that tests may change. Init data shows no board and no update by default.
    public volatile Map<String, Object> notice = map("htmlUrl", "", "title", "公告", "canclose", 1);
    /** status 1 offers an update, 2/3 force it; downloadurl defaults to this server's /download/game.apk. */
    public volatile Map<String, Object> version = map("status", 0);
    public volatile int clientShowProtocolEvery = 0;
    /** topappconfig: 1-4 how the box login is offered; 1 opens the box download in the browser; openJump 1 shows the user centre's box row. */
    public volatile int authorizeShowStatus = 1, openBrowser = 0, openJump = 0;
    /** Game discount in 折 (9 = 10% off); 0 means none. */
    public volatile int gameDiscount = 0;
    /** pay/config isallowusevoucher; voucherList false answers with no isusevouchers list. */
    public volatile int allowVoucher = 1;
    public volatile boolean voucherList = true;
    /** The pay types that init offers. */
    public volatile List<Map<String, Object>> paylist = Arrays.asList(map("type", 103), map("type", 105), map("type", 118));
    /** auth[0] (login) and auth[1] (pay) status for users not yet verified: 0 none, 1 optional, 2 mandatory. */
    public volatile int loginAuthStatus = 1, payAuthStatus = 2;
    public volatile int minorDailyMinutes = 60;

    // State that tests may read; only test code marks an order paid (order "status" 1 or 2).
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private int nextUserId = 100001, nextVoucherId = 1, nextOrder = 1;

    public static SdkStubServer start(int port) throws Exception {
        SdkStubServer s = new SdkStubServer();
        // The keystore path comes from the stub.keystore system property and the password is
        // fixed, so the certificate is whatever local PKCS12 file the tests provide.
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The server listens on loopback only. Port 0 lets the system choose a free port, which
        // port() then reports.
        s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "https://localhost:" + port();
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) {
        // The method is synchronized, so requests run one at a time and the plain counters such as
        // nextOrder need no locking of their own.
        try {
            String path = ex.getRequestURI().getPath();
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            // Non-POST requests get a placeholder page that echoes the path. They still log an
            // empty map, so paths and requests stay index-aligned.
            if (!"POST".equals(ex.getRequestMethod())) {
                paths.add(path);
                requests.add(new LinkedHashMap<>());
                String query = ex.getRequestURI().getRawQuery();
                if ("/pay/page".equals(path) && query != null && query.endsWith("&paytype=103")) {
                    // WeChat pay page: sends the browser on to the WeChat app's pay link for the order.
                    ex.getResponseHeaders().set("Location", "weixin://wap/pay?" + query.substring(0, query.indexOf('&')));
                    send(ex, 302, "text/plain; charset=utf-8", "");
                    return;
                }
                send(ex, 200, "text/plain; charset=utf-8", path);
                return;
            }
            Map<String, Object> p = new LinkedHashMap<>();
            if (!body.isEmpty()) {
                // A body must be Base64 of AES/ECB ciphertext under the fixed key. Anything else
                // throws and ends in the 500 reply below.
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                String json = new String(c.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
                Map<String, Object> m = GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
                if (m != null) {
                    p.putAll(m);
                }
            }
            paths.add(path);
            requests.add(p);
            Map<String, Object> out;
            try {
                out = api(path, p);
            } catch (ApiError e) {
                out = map("code", e.code, "msg", e.getMessage(), "data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(map("code", 500, "msg", "服务器错误", "data", null)));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> api(String path, Map<String, Object> p) throws ApiError {
        switch (path) {
            case "/comm/init": {
                Map<String, Object> v = new LinkedHashMap<>(version);
                v.putIfAbsent("downloadurl", base() + "/download/game.apk");
                return ok(map("channelid", 1,
                        "paylist", paylist,
                        "notice", notice, "version", v,
                        "client_show_protocol_every", clientShowProtocolEvery,
                        "visitor_popup", "1",
                        "customerServiceUrl", base() + "/service",
                        "topappconfig", map("downloadurl", base() + "/download/box.apk", "isopenjump", openJump,
                                "authorizeshowstatus", authorizeShowStatus, "openbrowser", openBrowser),
                        "game", map("buoyLocation", "rightMid")));
            }
            case "/user/randomaccount": {
                String name;
                do {
                    name = randomText(LETTERS, 4) + randomText(DIGITS, 6);
                } while (findByName(name) != null);
                return ok(map("username", name, "password", randomText(LETTERS, 2) + randomText(DIGITS, 6)));
            }
            case "/user/register": {
                String name = s(p, "account"), pw = s(p, "password");
                check(name, "账号");
                check(pw, "密码");
                if (findByName(name) != null) {
                    throw new ApiError(10005, "该账号已被注册");
                }
                User u = newUser(name, pw);
                // A regtype of "3" sets resetflag to 1, which is the only state in which
                // /user/resetusername accepts a new name.
                u.resetflag = "3".equals(s(p, "regtype")) ? 1 : 0;
                return login(u);
            }
            case "/user/login": {
                User u = findByName(s(p, "account"));
                if (u == null || !u.password.equals(s(p, "password"))) {
                    throw new ApiError(10002, "账号或密码错误");
                }
                return login(u);
            }
            case "/user/loginvisitor": {
                String name;
                do {
                    name = randomText(LETTERS, 4) + randomText(DIGITS, 6);
                } while (findByName(name) != null);
                User u = newUser(name, randomText(LETTERS, 2) + randomText(DIGITS, 6));
                u.resetflag = 1;
                return login(u);
            }
            case "/user/logintoken":
                return ok(userData(byToken(p)));
            case "/user/changepassword": {
                User u = byToken(p);
                if (!u.password.equals(s(p, "password"))) {
                    throw new ApiError(10002, "原密码错误");
                }
                check(s(p, "newpassword"), "密码");
                u.password = s(p, "newpassword");
                return ok(null);
            }
            case "/user/resetpassword": {
                User u = findByPhone(s(p, "phone"));
                if (u == null) {
                    throw new ApiError(10010, "该手机号未绑定账号");
                }
                useCode(p);
                check(s(p, "password"), "密码");
                u.password = s(p, "password");
                return ok(null);
            }
            case "/user/resetusername": {
                User u = byToken(p);
                String name = s(p, "account"), pw = s(p, "password");
                if (u.resetflag != 1) {
                    throw new ApiError(10011, "该账号不能修改用户名");
                }
                check(name, "账号");
                check(pw, "密码");
                if (findByName(name) != null) {
                    throw new ApiError(10005, "该账号已被注册");
                }
                // The old entry is removed before the rename because users is keyed by username.
                users.remove(u.username);
                u.username = name;
                u.password = pw;
                u.resetflag = 0;
                users.put(name, u);
                return ok(userData(u));
            }
            case "/comm/validatecode": {
                String phone = s(p, "phone");
                checkPhone(phone);
                String code = randomText(DIGITS, 6);
                smsCodes.put(phone, code);
                // The code is printed instead of being texted to the phone; tests can read it from
                // smsCodes.
                System.out.println("[SdkStubServer] SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "/comm/checkcode": {
                String code = smsCodes.get(s(p, "phone"));
                // The check leaves the code in place; only useCode spends it.
                return ok(map("status", code != null && code.equals(s(p, "code")) ? 1 : 0));
            }
            case "/user/loginphone": {
                String phone = useCode(p);
                User u = findByPhone(phone);
                if (u == null) {
                    u = newUser(phone, randomText(LETTERS, 2) + randomText(DIGITS, 6));
                    u.phone = phone;
                }
                return login(u);
            }
            case "/user/bindphone":
            case "/user/resetbindphone": {
                User u = byToken(p);
                boolean rebind = path.equals("/user/resetbindphone");
                if (rebind && u.phone == null) {
                    throw new ApiError(10006, "该账号未绑定手机");
                }
                if (!rebind && u.phone != null) {
                    throw new ApiError(10006, "该账号已绑定手机");
                }
                User owner = findByPhone(s(p, "phone"));
                if (owner != null && owner != u) {
                    throw new ApiError(10006, "该手机号已被其他账号绑定");
                }
                u.phone = useCode(p);
                return ok(null);
            }
            case "/user/authentication":
                return authenticate(byToken(p), s(p, "realname").trim(), s(p, "cardid").trim().toUpperCase());
            case "/user/collinfo": {
                byOpenid(p).roles.add(p);
                return ok(null);
            }
            case "/user/heartBeat":
                return heartBeat(byOpenid(p));
            case "/user/ucurl":
                byToken(p);
                return ok(map("url", base() + "/usercenter"));
            case "/pay/config": {
                User u = byToken(p);
                return ok(map("tbRechargeUrl", base() + "/tb/recharge", "gamediscountstrength", gameDiscount,
                        "walletsurplus", u.tbSurplus, "isallowusevoucher", allowVoucher,
                        "ishasgamediscount", gameDiscount > 0 ? 1 : 0));
            }
            case "/game/voucherList": {
                User u = byToken(p);
                long money = fen(p);
                List<Map<String, Object>> usable = new ArrayList<>();
                for (Map<String, Object> v : u.vouchers) {
                    // minmoney is in yuan and money is in fen. For example, minmoney 6 needs money
                    // of at least 600.
                    if (money >= ((Number) v.get("minmoney")).longValue() * 100) {
                        usable.add(v);
                    }
                }
                return ok(voucherList ? map("isusevouchers", usable) : map());
            }
            case "/pay/calculation": {
                User u = byToken(p);
                long[] d = discounts(u, fen(p), "uservoucherid", s(p, "uservoucherid"));
                return ok(map("voucherdiscount", map("discountmoney", yuan(d[1])),
                        "gamediscount", map("discountmoney", yuan(d[0])),
                        "finalprice", yuan(d[2]), "discountmoney", yuan(d[0] + d[1])));
            }
            case "/pay/dopay":
            case "/pay/simulate":
                return order(p);
            case "/pay/orderstatus": {
                Map<String, Object> o = orders.get(s(p, "ordernum"));
                if (o == null) {
                    throw new ApiError(10008, "订单不存在");
                }
                return ok(map("status", Integer.parseInt(s(o, "status")),
                        "mediumPaybackType", 2, "mediumPaybackAmount", o.get("amount")));
            }
            default:
                throw new ApiError(404, "接口不存在: " + path);
        }
    }

    private Map<String, Object> authenticate(User u, String realname, String cardid) throws ApiError {
        if (u.isauth == 1) {
            throw new ApiError(10014, "该账号已实名认证");
        }
        if (realname.isEmpty() || !cardid.matches("\\d{17}[0-9X]")) {
            throw new ApiError(10007, "请输入正确的姓名和身份证号");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(cardid.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            throw new ApiError(10007, "身份证号码有误");
        }
        if (birth.isAfter(LocalDate.now())) {
            throw new ApiError(10007, "身份证号码有误");
        }
        u.age = Period.between(birth, LocalDate.now()).getYears();
        u.isauth = 1;
        return ok(userData(u));
    }

    // Heartbeat rule: verified adults get stop=1. Anyone else (minors, and users not yet verified)
    // adds 5 minutes of play per heartbeat to today's total; limitPreStatus=1 once the total
    // reaches minorDailyMinutes-10 (the last ten minutes), limitStatus=1 once it reaches
    // minorDailyMinutes.
    private Map<String, Object> heartBeat(User u) {
        if (u.isauth == 1 && u.age >= 18) {
            return ok(map("stop", 1, "limitPreStatus", 0, "limitStatus", 0, "tip", ""));
        }
        if (!LocalDate.now().equals(u.playDay)) {
            u.playDay = LocalDate.now();
            u.playMinutes = 0;
        }
        u.playMinutes += 5;
        int left = minorDailyMinutes - u.playMinutes;
        boolean over = left <= 0;
        boolean near = !over && left <= 10;
        String tip = over ? "您今日的游戏时间已用完，请注意休息"
                : near ? "您今日的游戏时间还剩" + left + "分钟，请合理安排游戏时间" : "";
        return ok(map("stop", 0, "limitPreStatus", near ? 1 : 0, "limitStatus", over ? 1 : 0, "tip", tip));
    }

    private Map<String, Object> order(Map<String, Object> p) throws ApiError {
        User u = tokens.get(s(p, "token"));
        if (u == null) {
            u = byOpenid(p);
        }
        if (u.isauth != 1) {
            throw new ApiError(10009, "请先实名认证");
        }
        // A missing type counts as 103. A non-numeric type throws NumberFormatException, which the
        // handler answers with a 500.
        int type = Integer.parseInt(s(p, "type").isEmpty() ? "103" : s(p, "type"));
        long price;
        try {
            price = Long.parseLong(s(p, "paybill"));
        } catch (NumberFormatException e) {
            throw new ApiError(10007, "订单金额错误");
        }
        String code = "1".equals(s(p, "isusevoucher")) ? s(p, "vouchercode") : "";
        long[] d = discounts(u, price, "vouchercode", code);
        // The T-coin balance is only compared here and is never reduced, since no order is settled
        // by this server.
        if (type == 118 && u.tbSurplus < d[2]) {
            throw new ApiError(10012, "T币余额不足");
        }
        String num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        Map<String, Object> o = new ConcurrentHashMap<>(p);
        o.put("ordernum", num);
        o.put("openid", u.openid);
        o.put("paytype", type);
        o.put("amount", d[2]);
        o.put("status", 0);
        orders.put(num, o);
        String url = base() + "/pay/page?ordernum=" + num + "&paytype=" + type;
        // Type 105 pages are loaded as HTML text linking to the Alipay app, the others as a URL.
        String params = type == 105 ? "<html><body><a href=\"alipays://platformapi/startapp?ordernum=" + num
                + "\">去支付</a></body></html>" : url;
        return ok(map("ordernum", num, "paytype", type,
                "params", URLEncoder.encode(params, StandardCharsets.UTF_8), "isplatformpay", 0,
                "mediumPaybackType", 2, "mediumPaybackAmount", d[2], "payHost", base()));
    }

    /**
     * Returns {game discount, voucher discount, final price} in fen for a price in fen. A voucher
     * is found by the given key; the server never spends it, since it never sees an order paid.
     */
    private long[] discounts(User u, long price, String key, String id) throws ApiError {
        // For example, a price of 1000 fen with gameDiscount 9 gives 1000 - 9000/10 = 100 fen off.
        long game = gameDiscount > 0 ? price - price * gameDiscount / 10 : 0;
        long voucher = 0;
        if (!id.isEmpty() && !"0".equals(id)) {
            Map<String, Object> v = null;
            for (Map<String, Object> each : u.vouchers) {
                // If several vouchers match, the last one wins.
                if (id.equals(each.get(key))) {
                    v = each;
                }
            }
            if (v == null || price < ((Number) v.get("minmoney")).longValue() * 100) {
                throw new ApiError(10013, "代金券不可用");
            }
            // The voucher is capped at what remains after the game discount. For example, a 5-yuan
            // voucher on 3000 fen with no game discount gives 500 off and a final price of 2500.
            voucher = Math.min(((Number) v.get("money")).longValue() * 100, price - game);
        }
        return new long[]{game, voucher, price - game - voucher};
    }

    // ---------------------------------------------------------------- users

    private User newUser(String name, String password) {
        User u = new User();
        // The openid is 128 random bits as 32 hex digits, with zeros padded on the left.
        u.openid = String.format("%032x", new BigInteger(128, random));
        u.userid = String.valueOf(nextUserId++);
        u.username = name;
        u.password = password;
        String end = LocalDate.now().plusDays(30).toString();
        // Each new account gets two vouchers: 1 yuan off from 6 yuan, and 5 yuan off from 30 yuan.
        // Both end 30 days after creation.
        u.vouchers.add(map("uservoucherid", String.valueOf(nextVoucherId++), "vouchercode", randomText("123456789", 8),
                "money", 1, "minmoney", 6, "name", "1元代金券", "endtime", end));
        u.vouchers.add(map("uservoucherid", String.valueOf(nextVoucherId++), "vouchercode", randomText("123456789", 8),
                "money", 5, "minmoney", 30, "name", "5元代金券", "endtime", end));
        users.put(name, u);
        return u;
    }

    private Map<String, Object> login(User u) {
        u.token = String.format("%032x", new BigInteger(128, random));
        tokens.put(u.token, u);
        return ok(userData(u));
    }

    private Map<String, Object> userData(User u) {
        long now = System.currentTimeMillis() / 1000;
        boolean verified = u.isauth == 1;
        // The sign is the MD5 of openid, token and the current Unix seconds joined as text.
        return map("openid", u.openid, "token", u.token, "userid", u.userid, "password", u.password,
                "sign", md5(u.openid + u.token + now), "username", u.username, "resetflag", u.resetflag,
                "isauth", u.isauth, "isbindphone", u.phone == null ? 0 : 1, "timestamp", now,
                "authtype", verified ? 1 : 0,
                "antiaddiction", map("status", !verified && loginAuthStatus == 2 ? 1 : 0),
                // A verified user's age comes from the id number; until then the user counts as 17.
                "age", verified ? u.age : 17,
                "auth", Arrays.asList(map("status", verified ? 0 : loginAuthStatus, "popupnum", 1),
                        map("status", verified ? 0 : payAuthStatus, "popupnum", 1)),
                "tbSurplus", u.tbSurplus, "tbRechargeUrl", base() + "/tb/recharge");
    }

    private User findByName(String name) {
        return name == null ? null : users.get(name);
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User byToken(Map<String, Object> p) throws ApiError {
        User u = tokens.get(s(p, "token"));
        if (u == null) {
            throw new ApiError(10004, "登录已失效,请重新登录");
        }
        return u;
    }

    private User byOpenid(Map<String, Object> p) throws ApiError {
        for (User u : users.values()) {
            if (u.openid.equals(s(p, "openid"))) {
                return u;
            }
        }
        throw new ApiError(10004, "用户不存在");
    }

    /** Checks and spends the SMS code sent to p.phone; returns the phone. */
    private String useCode(Map<String, Object> p) throws ApiError {
        String phone = s(p, "phone");
        checkPhone(phone);
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(s(p, "code"))) {
            throw new ApiError(10003, "验证码错误");
        }
        smsCodes.remove(phone);
        return phone;
    }

    private static void checkPhone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(10007, "请输入正确的手机号");
        }
    }

    /** Account names and passwords alike: 6 to 15 letters and digits. */
    private static void check(String value, String what) throws ApiError {
        if (!value.matches("[A-Za-z0-9]{6,15}")) {
            throw new ApiError(10001, what + "格式不正确，长度为6-15位英文和数字组合");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "msg", "成功", "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A parameter as text; whole numbers without ".0"; "" when absent. */
    private static String s(Map<String, Object> p, String key) {
        Object v = p.get(key);
        // Gson yields a Double for numbers such as 600.0, so the check turns that into "600" for
        // Long.parseLong.
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : String.valueOf(v);
    }

    /** The "money" parameter: a price in fen, sent as a number or as text. */
    private static long fen(Map<String, Object> p) throws ApiError {
        try {
            return Long.parseLong(s(p, "money"));
        } catch (NumberFormatException e) {
            throw new ApiError(10007, "金额错误");
        }
    }

    /** Fen as a yuan number: whole yuan as an integer, otherwise with decimals. */
    private static Number yuan(long fen) {
        // For example, 2500 fen gives the integer 25, and 2550 fen gives 25.5.
        return fen % 100 == 0 ? (Number) (fen / 100) : (Number) (fen / 100.0);
    }

    private String randomText(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
