// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start path: appStart (device info), loginAuthen (device check), login, appCancel (logout).
 * Members come from the "members" array of {@code data/account.json}; see {@link Accounts}.
 * Other modules find the caller with {@link #requireMember(Request)}.
 */
public class AccountModule implements Module {
    /** The answer to a missing or ended key. The app logs out on a msg containing "过期". */
    public static final String EXPIRED_MSG = "登录过期，请重新登录";
    public static final int EXPIRED_CODE = 1;
    /** loginAuthen's code when the member last logged in from another device (Login → AccountChangeTip). */
    public static final int OTHER_DEVICE_CODE = 2;

    /** The account state of a store. */
    public static Accounts accounts(Store store) {
        return store.state(Accounts.class, Accounts::load);
    }

    /**
     * The member whose session key the request carries in its {@code key} field; a missing or
     * unknown key refuses the request with code 1 "登录过期，请重新登录".
     */
    public static Member requireMember(Request req) {
        String key = req.field("key");
        Member m = key == null || key.isEmpty() ? null : accounts(req.store()).byKey(key);
        if (m == null) {
            throw new ApiException(EXPIRED_CODE, EXPIRED_MSG);
        }
        return m;
    }

    /** The member whose key the request carries, or null (for paths that work logged out too). */
    public static Member optionalMember(Request req) {
        return accounts(req.store()).byKey(req.field("key"));
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/login/appStart", this::appStart);
        s.post("/mobile/login/loginAuthen", this::loginAuthen);
        s.post("/mobile/login", this::login);
        s.post("/mobile/login/appCancel", this::appCancel);
    }

    /** Welcome2: the device's info ({@code +dev} fields), fire and forget. */
    private Object appStart(Request req) {
        accounts(req.store()).recordAppStart(req.fields());
        return Reply.ok();
    }

    /**
     * Login step 1, the device check: {member_code, pwd, +dev}; 2 when the member last logged in
     * from another device, else 200 (the login step checks the account and password).
     */
    private Object loginAuthen(Request req) {
        Member m = accounts(req.store()).byPhone(req.field("member_code", ""));
        String device = req.field("phoneImei", null);
        if (m != null && m.device != null && !m.device.isEmpty() && device != null && !device.equals(m.device)) {
            return Reply.fail(OTHER_DEVICE_CODE, "该账号已在其他设备登录，请验证手机号");
        }
        return Reply.ok("验证通过");
    }

    /** Login step 2: {member_code, pwd, appgrade, client, appLat, appLng, appProvince, appCity, +dev} → LoginMode. */
    private Object login(Request req) {
        Member m = checkPassword(req);
        boolean before = m.login_count > 0;
        accounts(req.store()).startSession(m);
        m.login_count++;
        m.last_login = Accounts.now();
        Map<String, String> info = new LinkedHashMap<>(req.fields());
        info.remove("pwd");
        info.remove("member_code");
        m.last_login_info = info;
        String device = req.field("phoneImei", null);
        if (device != null) {
            m.device = device;
        }
        return Reply.ok("登录成功").with("datas", m.loginDatas(before));
    }

    /** Logout: {key, +dev}; ends the key. */
    private Object appCancel(Request req) {
        Member m = requireMember(req);
        accounts(req.store()).endSession(m);
        return Reply.ok("退出成功");
    }

    private static Member checkPassword(Request req) {
        String phone = req.field("member_code", "").trim();
        String pwd = req.field("pwd", "");
        if (phone.isEmpty()) {
            throw new ApiException("请输入手机号");
        }
        Member m = accounts(req.store()).byPhone(phone);
        if (m == null) {
            throw new ApiException("账号不存在");
        }
        if (pwd.isEmpty()) {
            throw new ApiException("请输入密码");
        }
        if (!pwd.equals(m.password)) {
            throw new ApiException("密码错误");
        }
        return m;
    }
}
