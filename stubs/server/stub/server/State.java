package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: its database. Accounts, sessions, contacts between users,
 * blocks and messages waiting for an offline receiver, all in memory. The HTTP API and the chat
 * socket server share one instance and lock on it.
 */
final class State {

    /**
     * One account; the fields are the JSON keys of the app's UserInfo (loation as spelt there).
     * Text the user has not filled in is answered as empty text.
     */
    static final class User {
        String id;
        String nickname;
        String headImgUrl;
        List<String> imgUrls = new ArrayList<>();
        String sex;
        String birthday;
        String email;
        boolean authEmail;
        int authStatus;
        boolean isVip;
        long vipExpiration;
        int addVipMonth;
        long activeTime;
        int car;
        String company = "";
        int education;
        int height;
        int weight;
        String hobby = "";
        String home = "";
        int house;
        String job = "";
        String jobCity = "";
        String loation = "";
        int love;
        String manifesto = "";
        int marryPlan;
        int salary;
        String trait = "";
        // Not part of any reply.
        transient String phone;
        transient String password;
    }

    /** The owner's side of a contact with another user. */
    static final class Link {
        long addDate;          // start of contact
        boolean friend;
        boolean applying;      // the owner applied and the other has not answered
        long applyTime;
        int applyStatus;       // 1 owner's apply pending, 2 an apply was settled, 0 none
    }

    /** A message kept for a receiver that was offline. */
    static final class Pending {
        final String senderId;
        final JsonObject msgData;

        Pending(String senderId, JsonObject msgData) {
            this.senderId = senderId;
            this.msgData = msgData;
        }
    }

    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern BIRTHDAY = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> userByPhone = new HashMap<>();
    final Map<String, String> userBySession = new HashMap<>();
    final Map<String, String> sessionByUser = new HashMap<>();
    private final Map<String, Map<String, Link>> links = new HashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, List<Pending>> pending = new HashMap<>();

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** "yyyy-M-d..." as a date, or null. */
    static LocalDate birthday(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = BIRTHDAY.matcher(text.trim());
        if (!m.find()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Full years since the birthday, or -1 when it is missing or not a date. */
    static int age(String birthdayText, LocalDate today) {
        LocalDate b = birthday(birthdayText);
        if (b == null || b.isAfter(today)) {
            return -1;
        }
        int age = today.getYear() - b.getYear();
        if (b.plusYears(age).isAfter(today)) {
            age--;
        }
        return age;
    }

    /** A new session for the user; an older session of the same user ends. */
    String openSession(String userId) {
        closeSession(userId);
        String key = newId();
        userBySession.put(key, userId);
        sessionByUser.put(userId, key);
        return key;
    }

    void closeSession(String userId) {
        String old = sessionByUser.remove(userId);
        if (old != null) {
            userBySession.remove(old);
        }
    }

    User userOfSession(String key) {
        String id = key == null ? null : userBySession.get(key);
        return id == null ? null : users.get(id);
    }

    Link link(String ownerId, String otherId) {
        Map<String, Link> m = links.get(ownerId);
        return m == null ? null : m.get(otherId);
    }

    Link linkOrNew(String ownerId, String otherId, long now) {
        Map<String, Link> m = links.get(ownerId);
        if (m == null) {
            m = new LinkedHashMap<>();
            links.put(ownerId, m);
        }
        Link l = m.get(otherId);
        if (l == null) {
            l = new Link();
            l.addDate = now;
            m.put(otherId, l);
        }
        return l;
    }

    Map<String, Link> linksOf(String ownerId) {
        Map<String, Link> m = links.get(ownerId);
        return m == null ? new LinkedHashMap<String, Link>() : m;
    }

    /** Ends the contact on both sides; true when there was one. */
    boolean unlink(String a, String b) {
        boolean had = false;
        Map<String, Link> ma = links.get(a);
        if (ma != null && ma.remove(b) != null) {
            had = true;
        }
        Map<String, Link> mb = links.get(b);
        if (mb != null && mb.remove(a) != null) {
            had = true;
        }
        return had;
    }

    void block(String by, String whom) {
        blocks.add(by + ">" + whom);
    }

    /** Either user blocked the other. */
    boolean blocked(String a, String b) {
        return blocks.contains(a + ">" + b) || blocks.contains(b + ">" + a);
    }

    void addPending(String receiverId, Pending p) {
        List<Pending> list = pending.get(receiverId);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(receiverId, list);
        }
        list.add(p);
    }

    /** The receiver's pending messages in arrival order; they are forgotten here. */
    List<Pending> takePending(String receiverId) {
        List<Pending> list = pending.remove(receiverId);
        return list == null ? new ArrayList<Pending>() : list;
    }

    /** The user's profile under the UserInfo keys. */
    JsonObject userInfo(User u) {
        return GSON.toJsonTree(u).getAsJsonObject();
    }

    /** The other user as a FriendBean, as the owner sees the contact. */
    JsonObject friendBean(String ownerId, User other, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("id", other.id);
        o.addProperty("nickname", other.nickname);
        o.addProperty("headImgUrl", other.headImgUrl);
        o.addProperty("sex", other.sex);
        o.addProperty("isVip", other.isVip);
        o.addProperty("authEmail", other.authEmail);
        o.addProperty("authStatus", other.authStatus);
        Link l = link(ownerId, other.id);
        o.addProperty("addDate", l == null ? now : l.addDate);
        o.addProperty("friendSate", l != null && l.friend);
        o.addProperty("applyStatus", l == null ? 0 : l.applyStatus);
        o.addProperty("applyTime", l == null ? 0 : l.applyTime);
        return o;
    }
}
