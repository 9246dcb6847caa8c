// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account state: the members keyed by phone ({@code member_code}) and by session key, and the
 * devices that announced themselves through appStart. Built from the "members" array of the
 * data files; get it with {@link AccountModule#accounts(Store)}.
 */
public final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Member> byPhone = new LinkedHashMap<>();
    private final Map<String, Member> byKey = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> appStarts = new ArrayList<>();

    static Accounts load(Store store) {
        Accounts a = new Accounts();
        for (Member m : store.listOrEmpty("members", Member.class)) {
            a.add(m);
        }
        return a;
    }

    /** Adds a member (e.g. one who registered); its phone must be new. */
    public void add(Member m) {
        if (m.member_code == null || m.member_code.isEmpty()) {
            throw new IllegalArgumentException("a member needs a member_code");
        }
        if (byPhone.containsKey(m.member_code)) {
            throw new IllegalStateException("member " + m.member_code + " exists already");
        }
        m.fillDefaults();
        byPhone.put(m.member_code, m);
        if (m.key != null) {
            byKey.put(m.key, m);
        }
    }

    public Member byPhone(String phone) {
        return phone == null ? null : byPhone.get(phone.trim());
    }

    /** The member whose current session has this key, or null. */
    public Member byKey(String key) {
        return key == null ? null : byKey.get(key);
    }

    public Collection<Member> all() {
        return Collections.unmodifiableCollection(byPhone.values());
    }

    /** Starts a new session: a fresh random key replaces the member's old one, which stops working. */
    public String startSession(Member m) {
        endSession(m);
        String key = newKey();
        m.key = key;
        byKey.put(key, m);
        return key;
    }

    /** Starts a session for a phone without a login request (tests: a member already logged in). */
    public String startSession(String phone) {
        Member m = byPhone(phone);
        if (m == null) {
            throw new IllegalArgumentException("no member " + phone);
        }
        return startSession(m);
    }

    /** Ends the member's session; its key stops working. */
    public void endSession(Member m) {
        if (m.key != null) {
            byKey.remove(m.key);
            m.key = null;
        }
    }

    /** Records an appStart (device info); the latest info per phoneImei is kept. */
    public void recordAppStart(Map<String, String> fields) {
        Map<String, String> entry = new LinkedHashMap<>(fields);
        entry.put("time", now());
        appStarts.add(entry);
        String imei = fields.get("phoneImei");
        devices.put(imei == null || imei.isEmpty() ? "(no imei)" : imei, entry);
    }

    /** The latest appStart info of a device (by phoneImei), or null. */
    public Map<String, String> device(String imei) {
        return devices.get(imei);
    }

    /** Every appStart so far, oldest first. */
    public List<Map<String, String>> appStarts() {
        return Collections.unmodifiableList(appStarts);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newKey() {
        String key;
        do {
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            key = sb.toString();
        } while (byKey.containsKey(key));
        return key;
    }
}
