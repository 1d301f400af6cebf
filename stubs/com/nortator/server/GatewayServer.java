/*
 * Stand-in for the maker's SDK gateway (account, Xiaomi login, push reports) and update server, which
 * are not here.
 * It speaks the wire format that core/network/HttpRequest and HttpUtils write and read, under
 * <server URL>/__enc/...: with the header SDK-KEY-ID a POST body is ROT47 of "k=v&..." and a GET
 * carries "?k=" + URL-safe Base64 of it (plain requests are sent as they are); the request header
 * DECRYPT-FILED-LIST names the fields that are AES/CTR encrypted as core/utils/AESUtils does it, with
 * the app config's key dl_sdk_aes_secret_key; answers are JSON (ROT47 for encoded requests) whose
 * fields named in the response header DECRYPT-FILED-LIST (exact case) are encrypted the same way.
 * Everything is computed from the requests and the accounts kept in memory. It also serves the
 * account-cancel and feedback pages and the avatar images whose URLs it hands out, and answers the
 * game's update check (GET /update/check, plain JSON) with the APK published through publishUpdate.
 * A plain socket is used instead of com.sun.net.httpserver, whose Headers rewrite every response
 * header name to "Decrypt-filed-list", which the client does not accept.
 * Tests: new GatewayServer(key).start(), then store baseUrl() as the server URL. Requests are
 * answered one at a time, each under the server object's lock.
 * Alone: java stubs/com/nortator/server/GatewayServer.java [port] <aes key>
 */
package com.nortator.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {

    private static final String ENC = "/__enc";
    /** Response fields sent encrypted, at any depth (HttpUtils.DecryptJson walks every level). */
    private static final List<String> ENCRYPTED = Arrays.asList("id", "name", "mobilenum", "mobile");
    /** Error codes the client knows (account/code/LoginError), and this server's own positive ones. */
    private static final int TOKEN_PAST_DUE = -124, FROZEN = -130, FORMAT_ERROR = 130001,
            PASSWORD_FORMAT_ERROR = 130002, EXISTS = 130003, NOT_EXIST = 130004, PASSWORD_ERROR = 130005,
            CODE_ERROR = 130006, SAFETY_ERROR = 130007, REAL_NAME_ERROR = 130008, STATE_ERROR = 130009;
    private static final long DAY = 24 * 3600 * 1000L, TOKEN_LIFE = 30 * DAY, NICK_LOCK = 30 * DAY;
    private static final int START_COINS = 200, NICK_COST = 100;
    private static final String NICK_WORDS = "快乐开心飞翔勇敢聪明安静阳光微笑";
    private static final String NICK_NAMES = "棋手将军车马炮兵卒相士帅";

    private final String aesKey;
    private final SecureRandom random = new SecureRandom();
    private ServerSocket serverSocket;
    private boolean log;
    private int realNameLevel = 2;
    /** The newest APK the update server offers, if one was published. */
    private int updateVersionCode;
    private String updateVersionName;
    private byte[] updateApk;
    private int minorSecondsPerDay = 3600;
    private int nextId = 100001;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final List<Map<String, String>> pushTokens = new ArrayList<>();
    private final List<Map<String, String>> pushClicks = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    private static class Account {
        int id;
        String miUid, nick, avatar = "1", refId = "", mobile = "", password = "", createTime;
        String realName = "", idNumber = "", realNameTime = "", sdkToken = "", violation;
        int idType, gender, coin = START_COINS, avatarVersion, realNameTimes;
        long tokenExpires, nickChangedAt, playStart, frozenUntil;
        LocalDate playDay;
        byte[] avatarData;
    }

    /** An authcode (register, guest upgrade) or a verify/safety token of the account-safety flow. */
    private static class Ticket {
        Account account;
        int action;
        String mobile, password;
        boolean verified;
    }

    private static class Reply {
        int status = 200;
        String type = "text/html; charset=utf-8", header;
        byte[] body;
    }

    public GatewayServer(String aesKey) {
        this.aesKey = aesKey;
    }

    /** Starts on a free loopback port. */
    public GatewayServer start() throws IOException {
        return start(0);
    }

    public GatewayServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "gateway-stand-in");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** What the app stores as its server URL (the client appends /__enc). */
    public String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The last SMS code sent to a mobile number and not yet used, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Parameters of each push token upload, in order. */
    public synchronized List<Map<String, String>> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    /** Parameters of each push click report, in order. */
    public synchronized List<Map<String, String>> pushClicks() {
        return new ArrayList<>(pushClicks);
    }

    /** Feedback sent through the feedback page: uid and text. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Ends the lifetime of an sdk token, as the passing of time would. */
    public synchronized void expireToken(String sdkToken) {
        for (Account a : accounts) {
            if (a.sdkToken.equals(sdkToken)) a.tokenExpires = 0;
        }
    }

    /** Freezes an account for some days: its logins and requests get the freeze error. */
    public synchronized void freeze(String userId, String violation, int days) {
        Account a = byId(userId);
        if (a != null) {
            a.violation = violation;
            a.frozenUntil = System.currentTimeMillis() + days * DAY;
        }
    }

    /** The gateway's real-name level for accounts not yet verified (0/1 none, 2/3 optional, 4 required). */
    public synchronized void setRealNameLevel(int level) {
        realNameLevel = level;
    }

    /** Publishes a newer APK: update checks from a lower version code are offered it. */
    public synchronized void publishUpdate(int versionCode, String versionName, byte[] apk) {
        updateVersionCode = versionCode;
        updateVersionName = versionName;
        updateApk = apk;
    }

    /** Daily play time of a verified minor, counted from the first login of the day. */
    public synchronized void setMinorSecondsPerDay(int seconds) {
        minorSecondsPerDay = seconds;
    }

    /************************************ 接口 ************************************/

    private Map<String, Object> api(String path, Map<String, String> p) {
        Account a = null;
        if (path.startsWith("/sdk/") && !path.equals("/sdk/xiaomi/login") && !path.startsWith("/sdk/register/")
                && !path.equals("/sdk/mobile/findpwd/verifycode")) {
            a = byToken(p.get("sdktoken"));
            if (a == null) return error(TOKEN_PAST_DUE, "登录已失效，请重新登录");
            if (a.frozenUntil > System.currentTimeMillis()) return frozen(a);
        }
        String mobile = p.containsKey("mobilenum") ? p.get("mobilenum") : p.get("mobile");
        String error;
        Ticket t;
        switch (path) {
            case "/sdk/xiaomi/login":
                if (empty(p.get("miuid")) || empty(p.get("misession"))) return error(NOT_EXIST, "小米账号信息为空");
                for (Account each : accounts) {
                    if (p.get("miuid").equals(each.miUid)) a = each;
                }
                if (a == null) {
                    a = create(4);
                    a.miUid = p.get("miuid");
                }
                if (a.frozenUntil > System.currentTimeMillis()) return frozen(a);
                a.sdkToken = token();
                // fall through: the new token is used as an auto-login would use it
            case "/sdk/autologin":
                a.tokenExpires = System.currentTimeMillis() + TOKEN_LIFE;
                return loginResult(a);
            case "/sdk/antiindulgence/info":
                return put(ok(), antiAddiction(a));
            case "/sdk/realname/auth":
                if (a.idNumber.length() > 0) return error(STATE_ERROR, "该账号已完成实名认证");
                error = realNameError(p.get("name"), p.get("id"));
                if (error != null) return error(REAL_NAME_ERROR, error);
                setRealName(a, p.get("name"), p.get("id"));
                return put(ok("antiindulgenceinfo", antiAddiction(a)), realNameInfo(a));
            case "/sdk/register/user/verifycode":
            case "/sdk/guestupgrade/verifycode":
                if (a != null && a.mobile.length() > 0) return error(STATE_ERROR, "该账号已绑定手机号");
                if (!isMobile(mobile)) return error(FORMAT_ERROR, "手机号格式不正确");
                if (byMobile(mobile) != null) return error(EXISTS, "该手机号已注册");
                return sendSms(mobile);
            case "/sdk/mobile/findpwd/verifycode":
                if (byMobile(mobile) == null) return error(NOT_EXIST, "该手机号未注册");
                return sendSms(mobile);
            case "/sdk/register/user/verify":
            case "/sdk/guestupgrade/verify":
                if (!isPassword(p.get("password"))) return error(PASSWORD_FORMAT_ERROR, "密码长度为6-16位");
                if (!checkSms(mobile, p.get("verifycode"))) return error(CODE_ERROR, "验证码错误");
                t = new Ticket();
                t.account = a;
                t.mobile = mobile;
                t.password = p.get("password");
                String authCode = token();
                tickets.put(authCode, t);
                return ok("authcode", authCode);
            case "/sdk/register/user/commit":
            case "/sdk/guestupgrade/commit":
                t = tickets.get(p.get("authcode"));
                if (t == null || t.account != a || !t.mobile.equals(mobile)) return error(CODE_ERROR, "验证已失效，请重新获取验证码");
                if (byMobile(mobile) != null) return error(EXISTS, "该手机号已注册");
                error = realNameError(p.get("name"), p.get("id"));
                if (error != null) return error(REAL_NAME_ERROR, error);
                tickets.remove(p.get("authcode"));
                // 注册得到新账号和令牌; 游客升级的账号保留登录中的令牌
                if (a == null) {
                    a = create(1);
                    a.sdkToken = token();
                    a.tokenExpires = System.currentTimeMillis() + TOKEN_LIFE;
                }
                a.idType = 1;
                a.mobile = mobile;
                a.refId = mobile;
                a.password = t.password;
                setRealName(a, p.get("name"), p.get("id"));
                return loginResult(a);
            case "/sdk/account/safety/precheck":
                return safetyPreCheck(a, p.get("action"));
            case "/sdk/account/safety/verifycode":
                t = tickets.get(p.get("verifytoken"));
                if (t == null || t.account != a || t.verified) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                return sendSms(a.mobile);
            case "/sdk/account/safety/verify":
                t = tickets.get(p.get("verifytoken"));
                if (t == null || t.account != a || t.verified) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                if (!checkSms(a.mobile, p.get("verifycode"))) return error(CODE_ERROR, "验证码错误");
                tickets.remove(p.get("verifytoken"));
                t.verified = true;
                String safetyToken = token();
                tickets.put(safetyToken, t);
                return ok("safetytoken", safetyToken, "action", t.action);
            case "/sdk/account/mobile/bind/verifycode":
                t = safety(a, p.get("safetytoken"), 1, 2);
                if (t == null) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                if (!isMobile(mobile)) return error(FORMAT_ERROR, "手机号格式不正确");
                if (byMobile(mobile) != null) return error(EXISTS, "该手机号已被绑定");
                t.mobile = mobile;
                return sendSms(mobile);
            case "/sdk/account/mobile/bind":
                t = safety(a, p.get("safetytoken"), 1, 2);
                if (t == null || t.mobile == null) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                if (!checkSms(t.mobile, p.get("verifycode"))) return error(CODE_ERROR, "验证码错误");
                tickets.remove(p.get("safetytoken"));
                // 登录名是手机号时跟随新手机号
                if (a.refId.equals(a.mobile)) a.refId = t.mobile;
                a.mobile = t.mobile;
                return ok("mobile", a.mobile);
            case "/sdk/account/password/modify":
                t = safety(a, p.get("safetytoken"), 5);
                if (t == null) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                if (!isPassword(p.get("password"))) return error(PASSWORD_FORMAT_ERROR, "密码长度为6-16位");
                tickets.remove(p.get("safetytoken"));
                a.password = p.get("password");
                return ok();
            case "/sdk/account/refid/setup":
                t = safety(a, p.get("safetytoken"), 6);
                if (t == null) return error(SAFETY_ERROR, "安全验证已失效，请重新验证");
                if (!a.password.equals(p.get("password"))) return error(PASSWORD_ERROR, "密码错误");
                String refId = p.get("refid");
                if (refId == null || !refId.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}")) {
                    return error(FORMAT_ERROR, "用户名须以字母开头，由4-16位字母、数字或下划线组成");
                }
                for (Account each : accounts) {
                    if (refId.equalsIgnoreCase(each.refId)) return error(EXISTS, "该用户名已被使用");
                }
                tickets.remove(p.get("safetytoken"));
                a.refId = refId;
                return ok();
            case "/sdk/random/nick":
                return ok("nick", nick());
            case "/sdk/modify/info":
                return modifyInfo(a, p.get("nick"), p.get("gender"));
            case "/sdk/modify/avatar/internal":
                if (p.get("avatar") == null || !p.get("avatar").matches("[1-9][0-9]*")) return error(FORMAT_ERROR, "头像不存在");
                return setAvatar(a, p.get("avatar"), null);
            case "/sdk/modify/avatar/custom":
                byte[] image = decodeBase64(p.get("avatardata"));
                if (image == null || imageType(image) == null) return error(FORMAT_ERROR, "头像图片无法识别");
                return setAvatar(a, "0", image);
            case "/sdk/account/cancel":
                return ok("url", baseUrl() + "/page/cancel?t=" + a.sdkToken);
            case "/sdk/feedback/info":
                return ok("url", baseUrl() + "/page/feedback?uid=" + a.id);
            case "/sdkop/report/pushtoken":
                if (empty(p.get("pushtoken"))) return error(FORMAT_ERROR, "pushtoken为空");
                pushTokens.add(p);
                return ok();
            case "/sdkop/report/pushclick":
                pushClicks.add(p);
                return ok();
            default:
                return null;
        }
    }

    private Map<String, Object> loginResult(Account a) {
        LocalDate today = LocalDate.now();
        if (!today.equals(a.playDay)) {
            a.playDay = today;
            a.playStart = System.currentTimeMillis();
        }
        Map<String, Object> userInfo = map("id", a.id, "nick", a.nick, "avatarurl", avatarUrl(a), "idtype", a.idType,
                "refid", a.refId, "gender", a.gender, "avatar", a.avatar, "coin", a.coin, "createtime", a.createTime,
                "userinfotime", nickWait(a), "userinfocost", nickWait(a) > 0 ? NICK_COST : 0, "userinfopunishstatus", 0);
        Map<String, Object> bindInfo = map("mobile", map("mobilenum", a.mobile, "mobiletime", 0),
                "realname", map("realnamelevel", a.idNumber.length() > 0 ? 1 : realNameLevel, "realnameinfo", realNameInfo(a)));
        return ok("verifytoken", token(), "sdktoken", a.sdkToken,
                "userinfo", userInfo, "bindinfo", bindInfo, "antiindulgenceinfo", antiAddiction(a));
    }

    private Map<String, Object> realNameInfo(Account a) {
        boolean done = a.idNumber.length() > 0;
        return map("id", a.idNumber, "name", a.realName, "freshtime", a.realNameTime, "status", done ? 1 : 0,
                "desc", done ? "认证成功" : "未实名认证", "times", a.realNameTimes, "adult", done && isAdult(a.idNumber));
    }

    /** 未成年人每日可玩 minorSecondsPerDay 秒, 从当天第一次登录算起; 成年或未实名不限制. */
    private Map<String, Object> antiAddiction(Account a) {
        if (a.idNumber.length() == 0 || isAdult(a.idNumber)) {
            return map("status", 0, "interval", 0, "lefttime", 0, "desc", "");
        }
        long played = LocalDate.now().equals(a.playDay) ? (System.currentTimeMillis() - a.playStart) / 1000 : 0;
        long left = Math.max(0, minorSecondsPerDay - played);
        return map("status", 1, "interval", Math.min(left, 300), "lefttime", left,
                "desc", left > 0 ? "" : "您已被认证为未成年玩家，每日可游戏" + minorSecondsPerDay / 60 + "分钟，今日游戏时长已用完。");
    }

    /** safetytype 1: the bound mobile must confirm an SMS code first; 0: the safety token is given at once. */
    private Map<String, Object> safetyPreCheck(Account a, String action) {
        if (!Arrays.asList("1", "2", "5", "6").contains(action)) return error(FORMAT_ERROR, "操作类型错误");
        if (action.equals("1") && a.mobile.length() > 0) return error(STATE_ERROR, "该账号已绑定手机号");
        if (action.equals("2") && a.mobile.length() == 0) return error(STATE_ERROR, "该账号未绑定手机号");
        if (action.equals("6") && a.password.length() == 0) return error(STATE_ERROR, "请先设置密码");
        Ticket t = new Ticket();
        t.account = a;
        t.action = Integer.parseInt(action);
        t.verified = a.mobile.length() == 0;
        String token = token();
        tickets.put(token, t);
        return ok("safetytype", t.verified ? 0 : 1,
                "safetytoken", t.verified ? token : "", "verifytoken", t.verified ? "" : token, "action", t.action);
    }

    private Ticket safety(Account a, String safetyToken, int... actions) {
        Ticket t = tickets.get(safetyToken);
        if (t == null || t.account != a || !t.verified) return null;
        for (int action : actions) {
            if (action == t.action) return t;
        }
        return null;
    }

    /** 改昵称: 上次改后 30 天内收费 NICK_COST 多乐币; 改性别免费. */
    private Map<String, Object> modifyInfo(Account a, String nick, String gender) {
        if (gender == null || !gender.matches("[0-2]")) return error(FORMAT_ERROR, "性别错误");
        if (nick == null || !nick.matches("^[a-zA-Z\\u4E00-\\u9FA5][a-zA-Z0-9\\u4E00-\\u9FA5]{0,11}$")) {
            return error(FORMAT_ERROR, "昵称不能包含特殊字符");
        }
        if (!nick.equals(a.nick)) {
            int cost = nickWait(a) > 0 ? NICK_COST : 0;
            if (a.coin < cost) return error(STATE_ERROR, "多乐币不足");
            a.coin -= cost;
            a.nick = nick;
            a.nickChangedAt = System.currentTimeMillis();
        }
        a.gender = Integer.parseInt(gender);
        return ok("gender", a.gender, "nick", a.nick, "time", nickWait(a),
                "cost", nickWait(a) > 0 ? NICK_COST : 0, "balance", a.coin);
    }

    /** Seconds until the nickname may be changed for free again. */
    private long nickWait(Account a) {
        return a.nickChangedAt == 0 ? 0 : Math.max(0, a.nickChangedAt + NICK_LOCK - System.currentTimeMillis()) / 1000;
    }

    private Map<String, Object> setAvatar(Account a, String avatar, byte[] image) {
        a.avatar = avatar;
        a.avatarData = image;
        a.avatarVersion++;
        return ok("avatar", a.avatar, "avatarurl", avatarUrl(a));
    }

    private String avatarUrl(Account a) {
        return baseUrl() + "/avatar/" + a.id + "_" + a.avatarVersion;
    }

    private Map<String, Object> frozen(Account a) {
        String until = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(a.frozenUntil));
        return map("code", FROZEN, "message", "您的账号已被冻结", "extrainfo", map("userid", "" + a.id,
                "violation", a.violation, "description", "冻结至" + until, "contacturl", baseUrl() + "/page/feedback?uid=" + a.id));
    }

    /************************************ 账号 ************************************/

    private Account create(int idType) {
        Account a = new Account();
        a.id = nextId++;
        a.idType = idType;
        a.nick = nick();
        a.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        accounts.add(a);
        return a;
    }

    private Account byToken(String sdkToken) {
        for (Account a : accounts) {
            if (!empty(sdkToken) && a.sdkToken.equals(sdkToken) && a.tokenExpires > System.currentTimeMillis()) return a;
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    private Account byId(String id) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    private String nick() {
        int w = random.nextInt(NICK_WORDS.length() / 2) * 2;
        return NICK_WORDS.substring(w, w + 2) + NICK_NAMES.charAt(random.nextInt(NICK_NAMES.length())) + (10 + random.nextInt(90));
    }

    private Map<String, Object> sendSms(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        if (log) System.out.println("SMS " + mobile + ": " + code);
        return ok();
    }

    /** A code is good once. */
    private boolean checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private void setRealName(Account a, String name, String idNumber) {
        a.realName = name;
        a.idNumber = idNumber.toUpperCase(Locale.ROOT);
        a.realNameTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        a.realNameTimes++;
    }

    /** 姓名为汉字; 身份证号 18 位, 出生日期有效, 校验码按 GB 11643 计算. */
    private static String realNameError(String name, String idNumber) {
        if (name == null || !name.matches("[\\u4E00-\\u9FA5·]{2,20}")) return "请输入正确的姓名";
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]") || birthDate(idNumber) == null
                || birthDate(idNumber).isAfter(LocalDate.now())) {
            return "请输入正确的身份证号";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17)) ? null : "请输入正确的身份证号";
    }

    private static LocalDate birthDate(String idNumber) {
        try {
            return LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAdult(String idNumber) {
        return !birthDate(idNumber).plusYears(18).isAfter(LocalDate.now());
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /************************************ 页面 ************************************/

    private Reply page(String method, String path, Map<String, String> p) throws IOException {
        Reply reply = new Reply();
        String body;
        if (path.equals("/update/check")) {
            // 版本更新: 低于已发布版本号的客户端得到新版本及其下载地址
            boolean update = updateApk != null && Integer.parseInt(p.get("version_code")) < updateVersionCode;
            reply.type = "application/json; charset=utf-8";
            reply.body = json(update ? map("code", 0, "update", true, "version_code", updateVersionCode,
                    "version_name", updateVersionName, "apk_url", baseUrl() + "/update/apk") : map("code", 0, "update", false))
                    .getBytes(StandardCharsets.UTF_8);
            return reply;
        } else if (path.equals("/update/apk") && updateApk != null) {
            reply.type = "application/vnd.android.package-archive";
            reply.body = updateApk;
            return reply;
        } else if (path.equals("/page/cancel")) {
            Account a = byToken(p.get("t"));
            if (a == null) {
                body = "<p>登录已失效，请重新登录后再注销。</p>";
            } else if (method.equals("POST")) {
                accounts.remove(a);
                body = "<p>多乐号 " + a.id + " 已注销。</p>";
            } else {
                body = "<p>多乐号：" + a.id + "<br>昵称：" + a.nick + "</p><p>注销后账号的全部数据将被删除且无法恢复。</p>"
                        + "<form method='post' action='/page/cancel?t=" + a.sdkToken + "'><button>确认注销</button></form>";
            }
        } else if (path.equals("/page/feedback")) {
            if (method.equals("POST")) {
                feedbacks.add(map("uid", p.get("uid"), "text", p.get("text")));
                body = "<p>感谢您的反馈。</p>";
            } else {
                body = "<form method='post' action='/page/feedback?uid=" + p.get("uid") + "'><textarea name='text' rows='6'></textarea>"
                        + "<br><button>提交</button></form>";
            }
        } else if (path.startsWith("/avatar/")) {
            Account a = byId(path.substring(8).split("_")[0]);
            if (a == null) return null;
            reply.body = a.avatarData != null ? a.avatarData : png(Integer.parseInt(a.avatar) * 0x3A5F17);
            reply.type = imageType(reply.body);
            return reply;
        } else {
            return null;
        }
        reply.body = ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    /** A solid square PNG in the given colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + size * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(idat)) {
            out.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        ByteBuffer chunk = ByteBuffer.allocate(12 + data.length).putInt(data.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
        png.write(chunk.array(), 0, chunk.capacity());
    }

    private static String imageType(byte[] image) {
        if (image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) return "image/jpeg";
        if (image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P') return "image/png";
        return null;
    }

    /************************************ 协议 ************************************/

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String length = headers.get("content-length");
            String body = new String(in.readNBytes(length == null ? 0 : Integer.parseInt(length)), StandardCharsets.UTF_8);
            Reply reply;
            try {
                reply = handle(request[0], request[1], body, headers);
            } catch (Exception e) {
                reply = new Reply();
                reply.status = 400;
                reply.body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (reply == null) {
                reply = new Reply();
                reply.status = 404;
                reply.body = new byte[0];
            }
            if (log) System.out.println(request[0] + " " + request[1] + " -> " + reply.status);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n"
                    + (reply.header == null ? "" : reply.header + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    private synchronized Reply handle(String method, String target, String body, Map<String, String> headers) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        if (!path.startsWith(ENC + "/")) {
            Map<String, String> p = form(query);
            p.putAll(form(body));
            return page(method, path, p);
        }
        // 加密协议: POST 整体 ROT47, GET 为 ?k=Base64(URL_SAFE, 无填充)
        boolean encoded = headers.containsKey("sdk-key-id");
        String params = method.equals("GET") ? query : body;
        if (encoded) {
            params = method.equals("GET")
                    ? new String(Base64.getUrlDecoder().decode(query.substring(query.indexOf('=') + 1)), StandardCharsets.UTF_8)
                    : rot47(params);
        }
        Map<String, String> p = form(params);
        String fields = headers.get("decrypt-filed-list");
        if (fields != null) {
            for (String field : fields.split(",")) {
                if (p.containsKey(field)) p.put(field, decrypt(p.get(field)));
            }
        }
        Map<String, Object> result = api(path.substring(ENC.length()), p);
        if (result == null) return null;
        Set<String> encrypted = new TreeSet<>();
        encrypt(result, encrypted);
        String json = json(result);
        Reply reply = new Reply();
        reply.type = "application/json; charset=utf-8";
        reply.body = (encoded ? rot47(json) : json).getBytes(StandardCharsets.UTF_8);
        if (!encrypted.isEmpty()) reply.header = "DECRYPT-FILED-LIST: " + String.join(",", encrypted);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private void encrypt(Map<String, Object> json, Set<String> encrypted) throws Exception {
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() instanceof Map) {
                encrypt((Map<String, Object>) e.getValue(), encrypted);
            } else if (ENCRYPTED.contains(e.getKey())) {
                e.setValue(Base64.getUrlEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE,
                        String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8))));
                encrypted.add(e.getKey());
            }
        }
    }

    /** A value that does not decrypt to text (e.g. the client's "__UNKNOWN__" device id) is kept as sent. */
    private String decrypt(String value) {
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, decodeBase64(value));
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            return value;
        }
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    /** Android's Base64.URL_SAFE output: padded and wrapped with newlines. */
    private static byte[] decodeBase64(String value) {
        try {
            return Base64.getUrlDecoder().decode(value.replaceAll("\\s", ""));
        } catch (Exception e) {
            return null;
        }
    }

    private static String rot47(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 33 && chars[i] <= 126) chars[i] = (char) ((chars[i] + 14) % 94 + 33);
        }
        return new String(chars);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static String json(Object value) {
        StringBuilder b = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else b.append(c);
        }
        return "\"" + b + "\"";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keyValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], (V) keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> put(Map<String, Object> map, Map<String, Object> more) {
        map.putAll(more);
        return map;
    }

    private static Map<String, Object> ok(Object... more) {
        return put(map("code", 0, "message", "成功"), GatewayServer.<Object>map(more));
    }

    private static Map<String, Object> error(int code, String message) {
        return map("code", code, "message", message);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte each : bytes) b.append(String.format(Locale.ROOT, "%02x", each));
        return b.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: GatewayServer [port] <dl_sdk_aes_secret_key of the app config>");
            return;
        }
        GatewayServer server = new GatewayServer(args[args.length - 1]);
        server.log = true;
        server.start(args.length > 1 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Gateway stand-in: store " + server.baseUrl() + " as the server URL (adb reverse tcp:"
                + server.serverSocket.getLocalPort() + " tcp:" + server.serverSocket.getLocalPort() + " for a device)");
        Thread.currentThread().join();
    }
}
