// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sendsms, login/reg, login/smsAuthen, member/changepwd, member/myIndustrys, member/myMemberInfo,
 * member/changemember and the agreement page ({@code /webapp/dxbAgreement}).
 * <p>
 * An SMS code is made per sendsms for the phone and the purpose {@code ident} ("1" register and
 * device check, "0" password reset), written to the server log, and used up by the request that
 * checks it. Tests read it with {@link #lastCode(Store, String)}.
 * <p>
 * Industries and the agreement text come from {@code data/member.json}. Pictures the app uploads
 * (Base64 JPEG: {@code pic_head}, {@code pic_card}) are kept in memory and served at
 * {@code /feibao/uploads/<name>}; other modules may keep theirs there too with
 * {@link #saveImage(Request, String)}.
 */
public class MemberModule implements Module {
    public static final String IDENT_REGISTER = "1";
    public static final String IDENT_RESET = "0";
    static final String UPLOADS_PATH = StandInServer.BASE_PATH + "/uploads/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A parent industry with its children (field names as IndustryMode's). */
    public static class IndustryP {
        public Long industry_p_id;
        public String industry_p_name;
        public List<IndustryC> industryCs = new ArrayList<>();
    }

    public static class IndustryC {
        public Long industry_c_id;
        public String industry_c_name;
    }

    /** What requests change here besides the members: SMS codes and uploaded pictures. */
    static final class State {
        /** "ident:phone" → code. */
        final Map<String, String> codes = new HashMap<>();
        /** phone → the last code sent to it (any purpose). */
        final Map<String, String> lastCodes = new HashMap<>();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        int uploadCount;
    }

    static State state(Store store) {
        return store.state(State.class, s -> new State());
    }

    /** The code last sent to the phone by sendsms and not yet used, or null. */
    public static String lastCode(Store store, String phone) {
        return state(store).lastCodes.get(phone);
    }

    /** The industries of the data file, in order. */
    public static List<IndustryP> industries(Store store) {
        return store.list("industries", IndustryP.class);
    }

    /**
     * Keeps a Base64 JPEG the app uploaded and answers its address; an address or "null" (a slot
     * the app left as it was or empty) comes back as it is, "null" as "".
     */
    public static String saveImage(Request req, String base64) {
        if (base64 == null || base64.isEmpty() || "null".equals(base64)) {
            return "";
        }
        if (base64.startsWith("http://") || base64.startsWith("https://")) {
            return base64;
        }
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new ApiException("图片格式错误");
        }
        State st = state(req.store());
        String name = "img" + (++st.uploadCount) + ".jpg";
        st.uploads.put(name, jpeg);
        return req.server().url(UPLOADS_PATH + name);
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/sendsms", this::sendsms);
        s.post("/mobile/login/reg", this::reg);
        s.post("/mobile/login/smsAuthen", this::smsAuthen);
        s.post("/mobile/member/changepwd", this::changepwd);
        s.post("/mobile/member/myIndustrys", this::myIndustrys);
        s.post("/mobile/member/myMemberInfo", this::myMemberInfo);
        s.post("/mobile/member/changemember", this::changemember);
        s.post("/webapp/dxbAgreement", this::agreement);
        s.routePrefix(UPLOADS_PATH, req -> {
            byte[] jpeg = state(req.store()).uploads.get(req.path().substring(UPLOADS_PATH.length()));
            return jpeg == null ? Response.text("no such file").status(404) : Response.bytes(jpeg, "image/jpeg");
        });
    }

    /** {member_code, ident}: makes a code for the phone and purpose and "sends" it (the log). */
    private Object sendsms(Request req) {
        String phone = checkPhone(req.field("member_code", "").trim());
        String ident = req.field("ident", IDENT_REGISTER);
        if (IDENT_RESET.equals(ident) && AccountModule.accounts(req.store()).byPhone(phone) == null) {
            throw new ApiException("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        State st = state(req.store());
        st.codes.put(ident + ":" + phone, code);
        st.lastCodes.put(phone, code);
        req.server().log("短信验证码 " + phone + " (ident " + ident + "): " + code);
        return Reply.ok("验证码已发送");
    }

    /** Register: {member_code, pwd, vcode, appgrade, client, appLat, appLng, appProvince, appCity, invite_code, +dev} → LoginMode. */
    private Object reg(Request req) {
        Accounts accounts = AccountModule.accounts(req.store());
        String phone = checkPhone(req.field("member_code", "").trim());
        if (accounts.byPhone(phone) != null) {
            throw new ApiException("该手机号已注册");
        }
        String pwd = req.field("pwd", "");
        if (pwd.isEmpty()) {
            throw new ApiException("请输入密码");
        }
        String invite = req.field("invite_code", "").trim();
        Member inviter = null;
        if (!invite.isEmpty()) {
            for (Member m : accounts.all()) {
                if (invite.equalsIgnoreCase(m.invite_code)) {
                    inviter = m;
                }
            }
            if (inviter == null) {
                throw new ApiException("邀请码不存在");
            }
        }
        useCode(req, phone, IDENT_REGISTER);
        Member m = new Member();
        m.member_code = phone;
        m.password = pwd;
        m.member_name = phone;
        m.member_head_show = "";
        m.business_card = "";
        m.invite_code = newInviteCode(accounts);
        m.invited_by = inviter == null ? null : inviter.invite_code;
        m.device = req.field("phoneImei", null);
        accounts.add(m);
        accounts.startSession(m);
        m.login_count = 1;
        m.last_login = Accounts.now();
        Map<String, String> info = new LinkedHashMap<>(req.fields());
        info.remove("pwd");
        info.remove("vcode");
        info.remove("member_code");
        m.last_login_info = info;
        req.server().log("注册 " + phone + (inviter == null ? "" : " (邀请人 " + inviter.member_code + ")"));
        return Reply.ok("注册成功").with("datas", m.loginDatas(false));
    }

    /** Device check: {member_code, vcode, +dev}; the code sent with ident "1". */
    private Object smsAuthen(Request req) {
        String phone = req.field("member_code", "").trim();
        if (AccountModule.accounts(req.store()).byPhone(phone) == null) {
            throw new ApiException("账号不存在");
        }
        useCode(req, phone, IDENT_REGISTER);
        return Reply.ok("验证成功");
    }

    /** Forgotten password: {member_mobile, pwd, vcode, +dev}; the code sent with ident "0". Ends the session. */
    private Object changepwd(Request req) {
        String phone = req.field("member_mobile", "").trim();
        Member m = AccountModule.accounts(req.store()).byPhone(phone);
        if (m == null) {
            throw new ApiException("该手机号未注册");
        }
        String pwd = req.field("pwd", "");
        if (pwd.isEmpty()) {
            throw new ApiException("请输入新密码");
        }
        useCode(req, phone, IDENT_RESET);
        m.password = pwd;
        AccountModule.accounts(req.store()).endSession(m);
        return Reply.ok("密码修改成功");
    }

    /** {key} → IndustryMode: every industry, the member's group and sub-industries followed. */
    private Object myIndustrys(Request req) {
        Member m = AccountModule.requireMember(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (IndustryP p : industries(req.store())) {
            boolean mine = p.industry_p_id.equals(m.industry_p_id);
            List<Map<String, Object>> cs = new ArrayList<>();
            for (IndustryC c : p.industryCs) {
                Map<String, Object> cm = new LinkedHashMap<>();
                cm.put("industry_c_id", c.industry_c_id);
                cm.put("industry_c_name", c.industry_c_name);
                cm.put("is_c_follow", mine && m.industry_c_ids.contains(c.industry_c_id) ? 1 : 0);
                cs.add(cm);
            }
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("industry_p_id", p.industry_p_id);
            pm.put("industry_p_name", p.industry_p_name);
            pm.put("is_p_follow", mine ? 1 : 0);
            pm.put("industryCs", cs);
            out.add(pm);
        }
        return Reply.data(out);
    }

    /** {key, +dev} → MemberInfoMode (with the key too, as ChangeMeInfo reads it as a LoginMode). */
    private Object myMemberInfo(Request req) {
        Member m = AccountModule.requireMember(req);
        Map<String, Object> datas = m.infoDatas();
        datas.put("key", m.key);
        return Reply.data(datas);
    }

    /**
     * {key, +dev} and any of: company, department, member_job, member_name, member_email,
     * member_wechat, sex, birthday, province/city/county, pic_head (Base64 JPEG), pic_card
     * ("p1|p2", each Base64 JPEG, an address kept, or "null"), industry_p ("id|name") with
     * industry_c ("id|name||id|name", none when left out).
     */
    private Object changemember(Request req) {
        Member m = AccountModule.requireMember(req);
        Long industry = null;
        List<Long> children = new ArrayList<>();
        if (req.has("industry_p")) {
            String id = req.field("industry_p", "").split("\\|")[0];
            IndustryP p = industry(req.store(), id);
            if (p == null && !id.matches("-?\\d+")) {
                throw new ApiException("请选择关注的行业");
            }
            if (p == null && Long.parseLong(id) > 0) {
                throw new ApiException("行业不存在: " + id);
            }
            // ChangeMeInfo sends the saved INDUSTRY_ID, 0 or -1 when none was set: nothing to change.
            industry = p == null ? null : p.industry_p_id;
            for (String pair : req.field("industry_c", "").split("\\|\\|")) {
                if (pair.isEmpty() || p == null) {
                    continue;
                }
                IndustryC c = child(p, pair.split("\\|")[0]);
                if (c == null) {
                    throw new ApiException("行业不存在: " + pair);
                }
                children.add(c.industry_c_id);
            }
        }
        if (req.has("member_name") && req.field("member_name").trim().isEmpty()) {
            throw new ApiException("请输入昵称");
        }
        if (req.has("sex")) {
            int sex = req.intField("sex", 0);
            if (sex < 1 || sex > 3) {
                throw new ApiException("性别错误");
            }
            m.sex = sex;
        }
        if (industry != null) {
            IndustryP p = industry(req.store(), String.valueOf(industry));
            m.industry_p_id = p.industry_p_id;
            m.industry_p_name = p.industry_p_name;
            m.industry_c_ids = children;
        }
        m.company = req.has("company") ? req.field("company") : m.company;
        m.department = req.has("department") ? req.field("department") : m.department;
        m.member_job = req.has("member_job") ? req.field("member_job") : m.member_job;
        m.member_name = req.has("member_name") ? req.field("member_name").trim() : m.member_name;
        m.member_email = req.has("member_email") ? req.field("member_email") : m.member_email;
        m.member_wechat = req.has("member_wechat") ? req.field("member_wechat") : m.member_wechat;
        m.birthday = req.has("birthday") ? req.field("birthday") : m.birthday;
        m.province_name = req.has("province") ? req.field("province") : m.province_name;
        m.city_name = req.has("city") ? req.field("city") : m.city_name;
        m.county_name = req.has("county") ? req.field("county") : m.county_name;
        if (req.has("pic_head")) {
            m.member_head_show = saveImage(req, req.field("pic_head"));
        }
        if (req.has("pic_card")) {
            String[] parts = req.field("pic_card", "").split("\\|", -1);
            StringBuilder card = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                card.append(i == 0 ? "" : "|").append(saveImage(req, parts[i]));
            }
            m.business_card = card.toString().replace("|", "").isEmpty() ? "" : card.toString();
        }
        return Reply.ok("修改成功");
    }

    /** The user agreement page (AgreementPage's WebView), from "agreement" in the data file. */
    private Object agreement(Request req) {
        Agreement a = req.store().read("agreement", Agreement.class);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(a.title).append("</title></head><body><h3>").append(a.title).append("</h3>");
        for (String p : a.paragraphs) {
            html.append("<p>").append(p).append("</p>");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    static class Agreement {
        String title;
        List<String> paragraphs = new ArrayList<>();
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String checkPhone(String phone) {
        if (phone.isEmpty()) {
            throw new ApiException("请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("请输入正确的手机号");
        }
        return phone;
    }

    /** Checks {@code vcode} against the code sent to the phone for the purpose, and uses it up. */
    private static void useCode(Request req, String phone, String ident) {
        String vcode = req.field("vcode", "").trim();
        if (vcode.isEmpty()) {
            throw new ApiException("请输入验证码");
        }
        State st = state(req.store());
        String sent = st.codes.get(ident + ":" + phone);
        if (sent == null) {
            throw new ApiException("请先获取验证码");
        }
        if (!sent.equals(vcode)) {
            throw new ApiException("验证码错误");
        }
        st.codes.remove(ident + ":" + phone);
        if (sent.equals(st.lastCodes.get(phone))) {
            st.lastCodes.remove(phone);
        }
    }

    private static IndustryP industry(Store store, String id) {
        for (IndustryP p : industries(store)) {
            if (String.valueOf(p.industry_p_id).equals(id.trim())) {
                return p;
            }
        }
        return null;
    }

    private static IndustryC child(IndustryP p, String id) {
        for (IndustryC c : p.industryCs) {
            if (String.valueOf(c.industry_c_id).equals(id.trim())) {
                return c;
            }
        }
        return null;
    }

    private static String newInviteCode(Accounts accounts) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
            }
            boolean taken = false;
            for (Member m : accounts.all()) {
                taken |= sb.toString().equalsIgnoreCase(m.invite_code);
            }
            if (!taken) {
                return sb.toString();
            }
        }
    }
}
