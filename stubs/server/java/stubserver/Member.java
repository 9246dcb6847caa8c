// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A member (account), as kept in {@link Accounts}. Read from the "members" array of
 * {@code data/account.json} with Gson, so the field names are those of the data file and of the
 * app's models ({@code LoginMode.Login}, {@code MemberInfoMode.MemberInfoData}).
 * <p>
 * {@code is_follow} here is MemberInfoMode's meaning: 1 when the member follows brands, stores or
 * areas (FollowModule's myFollowsUp). LoginMode's {@code is_follow} ("登录过") is worked out at
 * login from {@code login_count}.
 */
public class Member {
    // identity and session
    /** The phone number, the account's id. */
    public String member_code;
    public String password;
    /** The session key (token) of the current login; null when logged out. */
    public String key;
    /** The phoneImei of the device it last logged in from; null when none yet. */
    public String device;
    public int login_count;
    /** Time of the last login, "yyyy-MM-dd HH:mm:ss". */
    public String last_login;
    /** What the last login sent besides the password (appgrade, client, appLat, phoneModel ...). */
    public Map<String, String> last_login_info;

    // profile (LoginMode.Login and MemberInfoMode)
    public String member_name;
    public String member_job;
    public String company;
    public String department;
    public String member_email;
    public String member_wechat;
    public String member_head_show;
    public String business_card;
    /** 1 男, 2 女, 3 保密. */
    public Integer sex;
    public String birthday;
    public Long industry_p_id;
    public String industry_p_name;
    /** 1 when the member follows anything (myFollowsUp), 0 otherwise; the industry is apart. */
    public Integer is_follow;
    public String province_name;
    public String city_name;
    public String county_name;
    /** The member's own invite code (for inviteFriends / registering with invite_code). */
    public String invite_code;
    /** The invite code this member registered with (another member's invite_code), or null. */
    public String invited_by;
    /** The sub-industries (industry_c_id) chosen under industry_p_id. */
    public List<Long> industry_c_ids;

    /** Fills what the data file may leave out, so the app never unboxes a null. */
    void fillDefaults() {
        if (sex == null) {
            sex = 3;
        }
        if (industry_p_id == null) {
            industry_p_id = 0L;
        }
        if (industry_p_name == null) {
            industry_p_name = "";
        }
        if (is_follow == null) {
            is_follow = 0;
        }
        if (industry_c_ids == null) {
            industry_c_ids = new ArrayList<>();
        }
    }

    /** The {@code datas} of a LoginMode answer; {@code loggedInBefore} becomes its is_follow. */
    public Map<String, Object> loginDatas(boolean loggedInBefore) {
        Map<String, Object> m = profile();
        m.put("is_follow", loggedInBefore ? 1 : 0);
        m.put("key", key);
        return m;
    }

    /** The {@code datas} of a MemberInfoMode answer (no key). */
    public Map<String, Object> infoDatas() {
        Map<String, Object> m = profile();
        m.put("sex", sex);
        m.put("birthday", birthday);
        m.put("is_follow", is_follow);
        m.put("province_name", province_name);
        m.put("city_name", city_name);
        m.put("county_name", county_name);
        return m;
    }

    private Map<String, Object> profile() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("member_code", member_code);
        m.put("member_name", member_name);
        m.put("member_job", member_job);
        m.put("company", company);
        m.put("department", department);
        m.put("member_email", member_email);
        m.put("member_wechat", member_wechat);
        m.put("member_head_show", member_head_show);
        m.put("business_card", business_card);
        m.put("industry_p_id", industry_p_id);
        m.put("industry_p_name", industry_p_name);
        return m;
    }
}
