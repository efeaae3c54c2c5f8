package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP API server and its object store. API calls are
 * {@code /user/<method>} (GET without a body, POST with a JSON body) and answer HTTP 200 with the
 * envelope {"code","msg","data"}: 200 success, 401 session unknown, 400 any business error with
 * its message. The caller is the user of the {@code session_key} header; before login the image
 * captcha is kept per {@code device_id} header. The SMS and mail gateways' stand-ins print each
 * code on standard output. Files: PUT /files/&lt;key&gt; with a {@code security_token} header from
 * getUploadTokenByCall, GET /files/&lt;key&gt;?token=..&amp;expires=.. (403 token unknown or expired,
 * 404 no such file).
 */
final class Api implements HttpHandler {
    static final int OK = 200;
    static final int FAIL = 400;
    static final int SESSION_INVALID = 401;

    private static final long MINUTE = 60 * 1000L;
    private static final long CAPTCHA_TTL = 10 * MINUTE;
    private static final long SMS_TTL = 10 * MINUTE;
    private static final long MAIL_TTL = 30 * MINUTE;
    private static final long APPLY_TTL = 10 * MINUTE;      // as FriendBean.isApplyOverTime
    private static final long TOKEN_TTL = 60 * MINUTE;
    private static final int GREET_DAILY_QUOTA = 5;
    private static final int SEARCH_LIMIT = 50;
    private static final String CURRENT_VERSION = "1.0.0";  // the manifest's versionName

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern MAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private static final Set<String> GET = new HashSet<>(Arrays.asList(
            "getUploadTokenByCall", "getUserInfo", "getVipList", "getChatStatus", "getUnreadMsg",
            "hobbiesAndIns", "getAllArea", "getPngImg", "logout", "getFriends", "checkVersion"));
    private static final Set<String> POST = new HashSet<>(Arrays.asList(
            "register", "login", "uploadImg", "updatePwd", "updateUserInfo", "sendSms", "findPwd",
            "search", "sendAuthEmail", "deleteImg", "share", "useVipCode", "authMail", "deleteFriend",
            "blacklist", "applyFriend", "greet", "agreeApply", "getUserData", "report", "payVip",
            "checkImgCode"));
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "register", "login", "getPngImg", "checkImgCode", "sendSms", "findPwd", "getAllArea",
            "hobbiesAndIns", "checkVersion"));

    private static final List<String> HOBBIES = Arrays.asList(
            "旅行", "摄影", "美食", "电影", "音乐", "阅读", "健身", "跑步", "游泳", "瑜伽",
            "篮球", "足球", "羽毛球", "徒步", "绘画", "书法", "烹饪", "宠物", "游戏", "唱歌");

    // province, city, district, administrative code
    private static final String[][] AREAS = {
            {"北京市", "北京市", "东城区", "110101"}, {"北京市", "北京市", "西城区", "110102"},
            {"北京市", "北京市", "朝阳区", "110105"}, {"北京市", "北京市", "海淀区", "110108"},
            {"上海市", "上海市", "黄浦区", "310101"}, {"上海市", "上海市", "徐汇区", "310104"},
            {"上海市", "上海市", "浦东新区", "310115"},
            {"广东省", "广州市", "越秀区", "440104"}, {"广东省", "广州市", "天河区", "440106"},
            {"广东省", "深圳市", "福田区", "440304"}, {"广东省", "深圳市", "南山区", "440305"},
            {"浙江省", "杭州市", "上城区", "330102"}, {"浙江省", "杭州市", "西湖区", "330106"},
            {"浙江省", "宁波市", "海曙区", "330203"},
            {"江苏省", "南京市", "玄武区", "320102"}, {"江苏省", "苏州市", "姑苏区", "320508"},
            {"四川省", "成都市", "锦江区", "510104"}, {"四川省", "成都市", "武侯区", "510107"},
    };

    // id, months, price in fen, colour type (1 purple, 2 light green), name
    private static final Object[][] VIP_PACKAGES = {
            {"vip1", 1, 3000, 1, "1个月会员"},
            {"vip3", 3, 8000, 2, "3个月会员"},
            {"vip12", 12, 24800, 1, "12个月会员"},
    };

    /** A code sent out (captcha, SMS, mail) and when it stops being valid. */
    private static final class Code {
        final String code;
        final String address;
        final long expires;
        boolean checked;

        Code(String code, String address, long expires) {
            this.code = code;
            this.address = address;
            this.expires = expires;
        }
    }

    private static final class Token {
        final String userId;
        final long expiration;

        Token(String userId, long expiration) {
            this.userId = userId;
            this.expiration = expiration;
        }
    }

    /** A business error: answered in the envelope with this code and message. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(FAIL, msg);
        }
    }

    private final State state;
    private final ChatSocket chat;
    private final Map<String, Code> captchas = new HashMap<>();     // by device_id
    private final Map<String, Code> smsCodes = new HashMap<>();     // by phone
    private final Map<String, Code> mailCodes = new HashMap<>();    // by user id
    private final Map<String, Token> tokens = new HashMap<>();      // by securityToken
    private final Map<String, byte[]> files = new HashMap<>();      // by object key
    private final Map<String, int[]> greets = new HashMap<>();      // user id -> {epoch day, count}

    Api(State state, ChatSocket chat) {
        this.state = state;
        this.chat = chat;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                files(ex, path.substring("/files/".length()));
                return;
            }
            String name = path.startsWith("/user/") ? path.substring("/user/".length()) : "";
            boolean get = GET.contains(name);
            if (!get && !POST.contains(name)) {
                text(ex, 404, "no such call: " + path);
                return;
            }
            if (!ex.getRequestMethod().equals(get ? "GET" : "POST")) {
                text(ex, 405, (get ? "GET " : "POST ") + path);
                return;
            }
            JsonObject body = new JsonObject();
            if (!get) {
                String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                try {
                    JsonElement e = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
                    if (!e.isJsonObject()) {
                        throw new IllegalArgumentException("not an object");
                    }
                    body = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    json(ex, 200, envelope(FAIL, "请求格式错误", null));
                    return;
                }
            }
            JsonObject reply;
            synchronized (state) {
                reply = call(name, body, ex.getRequestHeaders());
            }
            json(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, envelope(500, "服务器错误", null));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String name, JsonObject body, Headers headers) {
        long now = System.currentTimeMillis();
        String deviceId = headers.getFirst("device_id");
        State.User me = state.userOfSession(headers.getFirst("session_key"));
        if (me == null && !PUBLIC.contains(name)) {
            return envelope(SESSION_INVALID, "登录已失效，请重新登录", null);
        }
        if (me != null) {
            me.activeTime = now;
        }
        try {
            return envelope(OK, "success", dispatch(name, body, me, deviceId, now));
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private JsonElement dispatch(String name, JsonObject b, State.User me, String deviceId, long now) {
        switch (name) {
            case "register": return register(b, deviceId, now);
            case "login": return login(b, now);
            case "getPngImg": return getPngImg(deviceId, now);
            case "checkImgCode": return checkImgCode(b, deviceId, now);
            case "sendSms": return sendSms(b, deviceId, now);
            case "findPwd": return findPwd(b, now);
            case "updatePwd": return updatePwd(b, me);
            case "logout": state.closeSession(me.id); return empty();
            case "getChatStatus": return getChatStatus(me, now);
            case "getUserInfo": return state.userInfo(me);
            case "updateUserInfo": return updateUserInfo(b, me);
            case "uploadImg": return uploadImg(b, me);
            case "deleteImg": return deleteImg(b, me);
            case "search": return search(b, me);
            case "getUserData": return state.userInfo(otherUser(b, "userId", me, false));
            case "greet": return greet(b, me, now);
            case "applyFriend": return applyFriend(b, me, now);
            case "agreeApply": return agreeApply(b, me, now);
            case "deleteFriend": return deleteFriend(b, me, now);
            case "blacklist": return blacklist(b, me, now);
            case "getFriends": return getFriends(me, now);
            case "getUnreadMsg": return getUnreadMsg(me, now);
            case "hobbiesAndIns": return hobbiesAndIns();
            case "getAllArea": return getAllArea();
            case "getVipList": return getVipList();
            case "payVip": return payVip(b, now);
            case "useVipCode": return useVipCode(b, deviceId, now);
            case "report": return report(b, me, now);
            case "share": return share();
            case "checkVersion": return checkVersion();
            case "sendAuthEmail": return sendAuthEmail(b, me, deviceId, now);
            case "authMail": return authMail(b, me, now);
            case "getUploadTokenByCall": return uploadToken(me, now);
            default: throw new Fail("no such call");
        }
    }

    // ---- accounts ----

    private JsonElement register(JsonObject b, String deviceId, long now) {
        String phone = str(b, "phoneNum");
        requirePhone(phone);
        if (state.userByPhone.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        String nickname = str(b, "nickname");
        if (blank(nickname)) {
            throw new Fail("请填写昵称");
        }
        String sex = str(b, "sex");
        if (!"男".equals(sex) && !"女".equals(sex)) {
            throw new Fail("请选择性别");
        }
        String birthday = str(b, "birthday");
        LocalDate born = State.birthday(birthday);
        if (born == null || born.isAfter(LocalDate.now())) {
            throw new Fail("生日格式不正确");
        }
        String password = str(b, "password");
        requirePassword(password);
        takeSmsCode(phone, str(b, "smsCode"), now);

        State.User u = new State.User();
        u.id = State.newId();
        u.phone = phone;
        u.nickname = nickname.trim();
        u.sex = sex;
        u.birthday = birthday;
        u.activeTime = now;
        u.password = password;
        state.users.put(u.id, u);
        state.userByPhone.put(phone, u.id);
        return empty();
    }

    private JsonElement login(JsonObject b, long now) {
        String id = state.userByPhone.get(str(b, "phoneNum"));
        State.User u = id == null ? null : state.users.get(id);
        if (u == null || !u.password.equals(str(b, "password"))) {
            throw new Fail("手机号或密码错误");
        }
        u.activeTime = now;
        JsonObject data = new JsonObject();
        data.addProperty("sessionKey", state.openSession(u.id));
        data.add("userData", state.userInfo(u));
        return data;
    }

    private JsonElement findPwd(JsonObject b, long now) {
        String phone = str(b, "phoneNum");
        requirePhone(phone);
        String id = state.userByPhone.get(phone);
        if (id == null) {
            throw new Fail("该手机号未注册");
        }
        String newPwd = str(b, "newPwd");
        requirePassword(newPwd);
        takeSmsCode(phone, str(b, "smsCode"), now);
        State.User u = state.users.get(id);
        u.password = newPwd;
        // A new password ends the session that was open.
        state.closeSession(u.id);
        return empty();
    }

    private JsonElement updatePwd(JsonObject b, State.User me) {
        if (!me.password.equals(str(b, "oldPwd"))) {
            throw new Fail("原密码错误");
        }
        String newPwd = str(b, "newPwd");
        requirePassword(newPwd);
        me.password = newPwd;
        return empty();
    }

    private static void requirePhone(String phone) {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new Fail("手机号格式不正确");
        }
    }

    private static void requirePassword(String password) {
        if (password == null || password.length() < 8) {
            throw new Fail("密码至少8位");
        }
    }

    // ---- captcha, SMS, mail ----

    private JsonElement getPngImg(String deviceId, long now) {
        requireDevice(deviceId);
        String code = Captcha.newCode();
        captchas.put(deviceId, new Code(code, null, now + CAPTCHA_TTL));
        System.out.println("Captcha for device " + deviceId + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("pngStr", Captcha.pngBase64(code));
        return data;
    }

    private JsonElement checkImgCode(JsonObject b, String deviceId, long now) {
        requireDevice(deviceId);
        captcha(deviceId, str(b, "imgCode"), now).checked = true;
        return empty();
    }

    /** The device's current captcha when imgCode matches it. */
    private Code captcha(String deviceId, String imgCode, long now) {
        Code c = deviceId == null ? null : captchas.get(deviceId);
        if (c == null || c.expires < now) {
            throw new Fail("图形验证码已过期，请刷新");
        }
        if (imgCode == null || !c.code.equalsIgnoreCase(imgCode.trim())) {
            throw new Fail("图形验证码错误");
        }
        return c;
    }

    private JsonElement sendSms(JsonObject b, String deviceId, long now) {
        String phone = str(b, "phoneNum");
        requirePhone(phone);
        requireDevice(deviceId);
        if (!captcha(deviceId, str(b, "imgCode"), now).checked) {
            throw new Fail("请先校验图形验证码");
        }
        String code = State.digits(4);
        smsCodes.put(phone, new Code(code, phone, now + SMS_TTL));
        System.out.println("SMS to " + phone + ": code " + code);
        return empty();
    }

    /** Checks the SMS code sent to the phone; a matching code is used up. */
    private void takeSmsCode(String phone, String smsCode, long now) {
        Code c = smsCodes.get(phone);
        if (c == null || c.expires < now || smsCode == null || !c.code.equals(smsCode.trim())) {
            throw new Fail("短信验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    private JsonElement sendAuthEmail(JsonObject b, State.User me, String deviceId, long now) {
        captcha(deviceId, str(b, "code"), now);
        String address = str(b, "address");
        if (address == null || !MAIL.matcher(address.trim()).matches()) {
            throw new Fail("邮箱格式不正确");
        }
        address = address.trim();
        String code = State.digits(4);
        mailCodes.put(me.id, new Code(code, address, now + MAIL_TTL));
        System.out.println("Mail to " + address + ": code " + code);
        return empty();
    }

    private JsonElement authMail(JsonObject b, State.User me, long now) {
        Code c = mailCodes.get(me.id);
        String address = str(b, "address");
        String code = str(b, "code");
        if (c == null || c.expires < now || address == null || !c.address.equals(address.trim())
                || code == null || !c.code.equals(code.trim())) {
            throw new Fail("邮箱验证码错误或已过期");
        }
        mailCodes.remove(me.id);
        me.email = c.address;
        me.authEmail = true;
        return empty();
    }

    private static void requireDevice(String deviceId) {
        if (blank(deviceId)) {
            throw new Fail("缺少设备标识");
        }
    }

    // ---- profile ----

    private JsonElement getChatStatus(State.User me, long now) {
        JsonObject s = new JsonObject();
        s.addProperty("countdown", 3 * 24 * 3600);   // seconds a contact lasts before friendship
        s.addProperty("isOpen", true);
        s.addProperty("matchNum", GREET_DAILY_QUOTA - greetsToday(me, now)[1]);
        s.addProperty("openAuthMail", true);
        s.addProperty("openSearch", true);
        s.addProperty("openShare", true);
        s.addProperty("openVipCode", true);
        s.addProperty("openVisitor", false);
        return s;
    }

    private JsonElement updateUserInfo(JsonObject b, State.User me) {
        String nickname = str(b, "nickname");
        if (b.has("nickname") && blank(nickname)) {
            throw new Fail("昵称不能为空");
        }
        String birthday = str(b, "birthday");
        if (!blank(birthday) && State.birthday(birthday) == null) {
            throw new Fail("生日格式不正确");
        }
        int education = num(b, "education", me.education);
        if (education < 0 || education > 5) {
            throw new Fail("学历不正确");
        }
        if (!blank(str(b, "headImg"))) {
            me.headImgUrl = str(b, "headImg");
        }
        if (nickname != null) {
            me.nickname = nickname.trim();
        }
        if (!blank(birthday)) {
            me.birthday = birthday;
        }
        me.education = education;
        me.car = num(b, "car", me.car);
        me.house = num(b, "house", me.house);
        me.height = num(b, "height", me.height);
        me.weight = num(b, "weight", me.weight);
        me.love = num(b, "love", me.love);
        me.marryPlan = num(b, "marryPlan", me.marryPlan);
        me.salary = num(b, "salary", me.salary);
        me.company = b.has("company") ? str(b, "company") : me.company;
        me.hobby = b.has("hobby") ? str(b, "hobby") : me.hobby;
        me.home = b.has("home") ? str(b, "home") : me.home;
        me.job = b.has("job") ? str(b, "job") : me.job;
        me.jobCity = b.has("jobCity") ? str(b, "jobCity") : me.jobCity;
        me.loation = b.has("location") ? str(b, "location") : me.loation;
        me.trait = b.has("trait") ? str(b, "trait") : me.trait;
        me.manifesto = b.has("manifesto") ? str(b, "manifesto") : me.manifesto;
        return empty();
    }

    /** imgKeys is the whole album in order; the first picture is the head. */
    private JsonElement uploadImg(JsonObject b, State.User me) {
        List<String> keys = strings(b, "imgKeys");
        if (keys == null) {
            throw new Fail("缺少图片");
        }
        List<String> album = new ArrayList<>();
        for (String k : keys) {
            if (!blank(k) && !album.contains(k)) {
                album.add(k);
            }
        }
        me.imgUrls = album;
        if (!album.isEmpty()) {
            me.headImgUrl = album.get(0);
        }
        return empty();
    }

    private JsonElement deleteImg(JsonObject b, State.User me) {
        List<String> keys = strings(b, "imgKeys");
        if (keys == null || keys.isEmpty()) {
            throw new Fail("缺少图片");
        }
        for (String k : keys) {
            if (me.imgUrls.remove(k)) {
                files.remove(k);
            }
        }
        if (me.headImgUrl != null && keys.contains(me.headImgUrl)) {
            me.headImgUrl = me.imgUrls.isEmpty() ? null : me.imgUrls.get(0);
        }
        return empty();
    }

    // ---- discovery ----

    /**
     * Everyone but the caller and users blocked either way, most recently active first. Each bound
     * left out or 0 is not applied; a user whose field is unknown fails a bound that is set. Age
     * comes from the birthday, city is the user's location (loation).
     */
    private JsonElement search(JsonObject b, State.User me) {
        String city = str(b, "city");
        int minAge = num(b, "minAge", 0), maxAge = num(b, "maxAge", 0);
        int minHeight = num(b, "minHeight", 0), maxHeight = num(b, "maxHeight", 0);
        int minEdu = num(b, "minEducation", 0), maxEdu = num(b, "maxEducation", 0);
        int minSalary = num(b, "minSalary", 0), maxSalary = num(b, "maxSalary", 0);
        LocalDate today = LocalDate.now();
        List<State.User> all = new ArrayList<>(state.users.values());
        Collections.sort(all, new Comparator<State.User>() {
            @Override
            public int compare(State.User x, State.User y) {
                return Long.compare(y.activeTime, x.activeTime);
            }
        });
        JsonArray out = new JsonArray();
        for (State.User u : all) {
            if (u == me || state.blocked(me.id, u.id)) {
                continue;
            }
            if ((minAge > 0 || maxAge > 0) && !within(State.age(u.birthday, today), minAge, maxAge)) {
                continue;
            }
            if (!within(u.height, minHeight, maxHeight) || !within(u.education, minEdu, maxEdu)
                    || !within(u.salary, minSalary, maxSalary)) {
                continue;
            }
            if (!blank(city) && !city.equals(u.loation)) {
                continue;
            }
            out.add(state.userInfo(u));
            if (out.size() >= SEARCH_LIMIT) {
                break;
            }
        }
        return out;
    }

    private static boolean within(int value, int min, int max) {
        if (min <= 0 && max <= 0) {
            return true;
        }
        return value > 0 && (min <= 0 || value >= min) && (max <= 0 || value <= max);
    }

    private State.User otherUser(JsonObject b, String key, State.User me, boolean notSelf) {
        String id = str(b, key);
        State.User u = id == null ? null : state.users.get(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (notSelf && u == me) {
            throw new Fail("不能对自己操作");
        }
        return u;
    }

    /** {epoch day, greets that day} for the user, reset when the day changes. */
    private int[] greetsToday(State.User me, long now) {
        int day = (int) Instant.ofEpochMilli(now).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
        int[] g = greets.get(me.id);
        if (g == null || g[0] != day) {
            g = new int[]{day, 0};
            greets.put(me.id, g);
        }
        return g;
    }

    /** Opens a contact with someone; each greet takes one of the day's quota. */
    private JsonElement greet(JsonObject b, State.User me, long now) {
        State.User other = otherUser(b, "friendId", me, true);
        if (state.blocked(me.id, other.id)) {
            throw new Fail("对方暂时无法接收消息");
        }
        int[] g = greetsToday(me, now);
        if (g[1] >= GREET_DAILY_QUOTA) {
            throw new Fail("今日打招呼名额使用完毕，明天再来吧");
        }
        g[1]++;
        state.linkOrNew(me.id, other.id, now);
        return empty();
    }

    // ---- friends ----

    private JsonElement applyFriend(JsonObject b, State.User me, long now) {
        State.User other = otherUser(b, "friendId", me, true);
        if (state.blocked(me.id, other.id)) {
            throw new Fail("对方暂时无法接收消息");
        }
        State.Link mine = state.linkOrNew(me.id, other.id, now);
        if (mine.friend) {
            throw new Fail("你们已经是好友了");
        }
        mine.applying = true;
        mine.applyTime = now;
        mine.applyStatus = 1;
        State.Link theirs = state.linkOrNew(other.id, me.id, now);
        theirs.applyTime = now;
        theirs.applyStatus = 2;
        notice(other.id, me.id, 3, now);
        return empty();
    }

    /** operate 0 agrees, 1 ignores; the applicant hears of it either way. */
    private JsonElement agreeApply(JsonObject b, State.User me, long now) {
        State.User applicant = otherUser(b, "applyUserId", me, true);
        int operate = num(b, "operate", -1);
        if (operate != 0 && operate != 1) {
            throw new Fail("操作类型不正确");
        }
        State.Link theirs = state.link(applicant.id, me.id);
        if (theirs == null || !theirs.applying) {
            throw new Fail("好友申请不存在");
        }
        theirs.applying = false;
        theirs.applyStatus = 2;
        if (theirs.applyTime + APPLY_TTL < now) {
            throw new Fail("好友申请已过期");
        }
        if (operate == 0) {
            State.Link mine = state.linkOrNew(me.id, applicant.id, now);
            theirs.friend = true;
            mine.friend = true;
            mine.applyStatus = 2;
            notice(applicant.id, me.id, 4, now);
        } else {
            notice(applicant.id, me.id, 5, now);
        }
        return empty();
    }

    private JsonElement deleteFriend(JsonObject b, State.User me, long now) {
        State.User other = otherUser(b, "friendId", me, true);
        if (state.unlink(me.id, other.id)) {
            notice(other.id, me.id, 6, now);
        }
        return empty();
    }

    /** Ends the contact and keeps the two apart: no messages, greets, applies or search hits. */
    private JsonElement blacklist(JsonObject b, State.User me, long now) {
        State.User other = otherUser(b, "friendId", me, true);
        state.block(me.id, other.id);
        if (state.unlink(me.id, other.id)) {
            notice(other.id, me.id, 6, now);
        }
        return empty();
    }

    /** A friend notice (msgType 3 apply, 4 agreed, 5 ignored, 6 deleted) over the chat socket. */
    private void notice(String receiverId, String senderId, int msgType, long now) {
        chat.deliver(receiverId, senderId, ChatSocket.msgData(msgType, "", null, now));
    }

    private JsonElement getFriends(State.User me, long now) {
        JsonArray out = new JsonArray();
        for (String otherId : state.linksOf(me.id).keySet()) {
            out.add(state.friendBean(me.id, state.users.get(otherId), now));
        }
        return out;
    }

    /** Messages kept while the caller was offline, one entry per sender; then forgotten. */
    private JsonElement getUnreadMsg(State.User me, long now) {
        Map<String, JsonArray> bySender = new LinkedHashMap<>();
        for (State.Pending p : state.takePending(me.id)) {
            JsonArray list = bySender.get(p.senderId);
            if (list == null) {
                list = new JsonArray();
                bySender.put(p.senderId, list);
            }
            list.add(p.msgData);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : bySender.entrySet()) {
            JsonObject o = new JsonObject();
            o.add("msgData", e.getValue());
            o.add("userInfo", state.friendBean(me.id, state.users.get(e.getKey()), now));
            out.add(o);
        }
        return out;
    }

    // ---- lists ----

    private static JsonElement hobbiesAndIns() {
        JsonArray list = new JsonArray();
        for (String h : HOBBIES) {
            list.add(h);
        }
        JsonObject o = new JsonObject();
        o.add("hobbiesAndins", list);
        return o;
    }

    private static JsonElement getAllArea() {
        JsonArray out = new JsonArray();
        for (String[] a : AREAS) {
            JsonObject o = new JsonObject();
            o.addProperty("province", a[0]);
            o.addProperty("city", a[1]);
            o.addProperty("area", a[2]);
            o.addProperty("code", a[3]);
            out.add(o);
        }
        return out;
    }

    // ---- VIP, report, share, version ----

    private static JsonElement getVipList() {
        JsonArray out = new JsonArray();
        for (Object[] p : VIP_PACKAGES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (String) p[0]);
            o.addProperty("month", (Integer) p[1]);
            o.addProperty("price", (Integer) p[2]);
            o.addProperty("vipColor", (Integer) p[3]);
            o.addProperty("vipName", (String) p[4]);
            out.add(o);
        }
        return out;
    }

    /**
     * Answers, for a known package, the data the pay client needs, unsigned: no pay service is
     * behind it. Payment never comes back here, so nobody becomes VIP.
     */
    private JsonElement payVip(JsonObject b, long now) {
        String id = str(b, "id");
        boolean known = false;
        for (Object[] p : VIP_PACKAGES) {
            known |= p[0].equals(id);
        }
        if (!known) {
            throw new Fail("会员套餐不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("appid", "wx0000000000000000");
        data.addProperty("partnerid", "1000000000");
        data.addProperty("prepayId", "wx" + State.newId());
        data.addProperty("packageStr", "Sign=WXPay");
        data.addProperty("noncestr", State.newId());
        data.addProperty("timestamp", String.valueOf(now / 1000));
        JsonObject reply = new JsonObject();
        reply.add("wxPayData", data);
        return reply;
    }

    /** No redeem code was ever issued, so none is valid. */
    private JsonElement useVipCode(JsonObject b, String deviceId, long now) {
        captcha(deviceId, str(b, "imgCode"), now);
        if (blank(str(b, "vipCode"))) {
            throw new Fail("请输入兑换码");
        }
        throw new Fail("兑换码无效");
    }

    private JsonElement report(JsonObject b, State.User me, long now) {
        State.User other = otherUser(b, "reportUserId", me, true);
        JsonObject r = new JsonObject();
        r.addProperty("from", me.id);
        r.addProperty("about", other.id);
        r.addProperty("type", num(b, "type", 0));
        r.addProperty("address", str(b, "address"));
        r.addProperty("content", str(b, "content"));
        r.add("imgUrls", b.has("imgUrls") ? b.get("imgUrls") : new JsonArray());
        r.addProperty("time", now);
        System.out.println("Report from " + me.id + " about " + other.id + ": " + r);
        return empty();
    }

    /** Answered; a share brings no reward. */
    private JsonElement share() {
        return empty();
    }

    /** This build is the newest: the app shows an update only for a version answer, so none is given. */
    private static JsonElement checkVersion() {
        throw new Fail("已是最新版本 " + CURRENT_VERSION);
    }

    // ---- object store ----

    private JsonElement uploadToken(State.User me, long now) {
        String token = State.newId();
        long expiration = now + TOKEN_TTL;
        tokens.put(token, new Token(me.id, expiration));
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", "STS." + me.id);
        o.addProperty("accessKeySecret", State.newId());
        o.addProperty("securityToken", token);
        o.addProperty("expiration", expiration);
        o.addProperty("stsExpiration", Instant.ofEpochMilli(expiration).toString());
        o.addProperty("headPath", "head");
        o.addProperty("imgPath", "img");
        o.addProperty("voicePath", "voice");
        o.addProperty("reportPath", "report");
        return o;
    }

    private void files(HttpExchange ex, String key) throws IOException {
        if (key.isEmpty()) {
            text(ex, 404, "no file");
            return;
        }
        long now = System.currentTimeMillis();
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] bytes = readAll(ex.getRequestBody());
            synchronized (state) {
                Token t = tokens.get(ex.getRequestHeaders().getFirst("security_token"));
                if (t == null || t.expiration < now) {
                    json(ex, 403, envelope(403, "上传凭证无效或已过期", null));
                    return;
                }
                files.put(key, bytes);
            }
            json(ex, 200, envelope(OK, "success", empty()));
        } else if ("GET".equals(method)) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] bytes;
            synchronized (state) {
                Token t = tokens.get(q.get("token"));
                if (t == null || t.expiration < now || !String.valueOf(t.expiration).equals(q.get("expires"))) {
                    text(ex, 403, "token unknown or expired");
                    return;
                }
                bytes = files.get(key);
            }
            if (bytes == null) {
                text(ex, 404, "no file " + key);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType(key));
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } else {
            text(ex, 405, "PUT or GET");
        }
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".m4a") || k.endsWith(".mp4")) {
            return "audio/mp4";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    // a malformed pair is left out
                }
            }
        }
        return q;
    }

    // ---- helpers ----

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject empty() {
        return new JsonObject();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Fail("参数格式错误: " + key);
        }
        return e.getAsString();
    }

    /** A number sent as a number or as a string; missing or empty gives the default. */
    private static int num(JsonObject o, String key, int dflt) {
        String s = str(o, key);
        if (blank(s)) {
            return dflt;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数格式错误: " + key);
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonArray()) {
            throw new Fail("参数格式错误: " + key);
        }
        List<String> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            out.add(x.isJsonNull() ? null : x.getAsString());
        }
        return out;
    }


    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = State.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void text(HttpExchange ex, int status, String msg) throws IOException {
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
