// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * storereport/* (store reports, appeals and their review) and the evidence files.
 * <p>
 * The store reports come from "store_reports" in {@code data/storereports.json}: per report its
 * stores, per store its check items, each with its evidence (file names under stubs/server/files)
 * and its appeal history. A member opens a store's report after {@code reportAuthen} (the phone's
 * SMS code and a store code of the report); an item is appealed ("报备") with grounds and photos,
 * and the appeal is reviewed by status:
 * <ul>
 * <li>0 未报备: no appeal yet; 1 待处理: appealed, waiting for review;</li>
 * <li>2 已转品牌商 (初审通过), 3 品牌商回复 (复审通过), 4 已驳回 (返佣失败): the review's outcome.</li>
 * </ul>
 * An item may be appealed while it has no appeal or its last one was refused (0 or 4); an appeal
 * under review (1 or 2) belongs to its member. The review moves items from 1 or 2 to 2, 3 or 4.
 */
public class StoreReportModule implements Module {
    public static final String AUTHEN_FAIL_MSG = "验证失败!";

    // ---- operator data (Gson) ----------------------------------------------------------------

    public static class StoreReport {
        public Long report_id;
        public String report_name;
        public String appeal_begindate;
        public String appeal_enddate;
        public List<ReportStore> stores = new ArrayList<>();
    }

    public static class ReportStore {
        public String store_code;
        public String store_name;
        public List<CheckItem> items = new ArrayList<>();
    }

    /** One check item of a store's report (the app's StoreReportMxDate). */
    public static class CheckItem {
        public Long storereport_id;
        public String check_name;
        public String points_against;
        /** As SingleShopAdapter reads it: 1 video, 2 pictures, 3 audio, 0 none. */
        public Integer evidence_type;
        /** File names under stubs/server/files. */
        public List<String> evidence = new ArrayList<>();
        public List<Appeal> appeals = new ArrayList<>();
    }

    public static class Appeal {
        public Long appeal_id;
        public String member_code;
        public String member_name;
        public String appeal_time;
        public String appeal_grounds;
        /** File names under stubs/server/files, or addresses of uploaded photos. */
        public List<String> appeal_evidence = new ArrayList<>();
        public List<Examine> examines = new ArrayList<>();
    }

    /** One step of an appeal: 1 its submission, then the review's 2, 3 or 4. */
    public static class Examine {
        public Long examine_id;
        public Integer examine_status;
        public String member_name;
        public String time;
        public String des;
    }

    // ---- state ---------------------------------------------------------------------------------

    /** The reports with what requests changed (appeals, reviews), the members' grants and used codes. */
    public static final class State {
        final List<StoreReport> reports;
        /** "member|report_id|store_code" of every reportAuthen that passed. */
        final Set<String> grants = new HashSet<>();
        /** "phone|code" of the SMS codes reportAuthen has used up. */
        final Set<String> usedCodes = new HashSet<>();
        long lastAppealId;
        long lastExamineId;

        State(Store store) {
            reports = store.list("store_reports", StoreReport.class);
            for (StoreReport r : reports) {
                for (ReportStore s : r.stores) {
                    for (CheckItem i : s.items) {
                        if (i.evidence == null) {
                            i.evidence = new ArrayList<>();
                        }
                        if (i.appeals == null) {
                            i.appeals = new ArrayList<>();
                        }
                        for (Appeal a : i.appeals) {
                            lastAppealId = Math.max(lastAppealId, a.appeal_id);
                            for (Examine e : a.examines) {
                                lastExamineId = Math.max(lastExamineId, e.examine_id);
                            }
                        }
                    }
                }
            }
        }
    }

    public static State state(Store store) {
        return store.state(State.class, State::new);
    }

    /** The check item with this id, or null. */
    public static CheckItem item(Store store, long storereportId) {
        for (StoreReport r : state(store).reports) {
            for (ReportStore s : r.stores) {
                for (CheckItem i : s.items) {
                    if (i.storereport_id == storereportId) {
                        return i;
                    }
                }
            }
        }
        return null;
    }

    /** The item's review status: 0 none, 1 waiting, 2 forwarded, 3 brand replied, 4 refused. */
    public static int status(CheckItem item) {
        if (item.appeals.isEmpty()) {
            return 0;
        }
        List<Examine> steps = item.appeals.get(item.appeals.size() - 1).examines;
        return steps.isEmpty() ? 1 : steps.get(steps.size() - 1).examine_status;
    }

    private static final String[] STATUS_NAMES = {"未报备", "待处理", "已转品牌商", "品牌商回复", "已驳回"};
    private static final String[] EXAMINE_NAMES = {"", "提交报备", "已转品牌商", "品牌商回复", "已驳回"};

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/storereport/reportAuthen", this::reportAuthen);
        s.post("/mobile/storereport/getStoreReport", this::getStoreReport);
        s.post("/mobile/storereport/appealInfoUpAuthen", this::appealInfoUpAuthen);
        s.post("/mobile/storereport/appealInfoUp", this::appealInfoUp);
        s.post("/mobile/storereport/getStoreReportList", this::getStoreReportList);
        s.post("/mobile/storereport/getStoreReportClList", this::getStoreReportClList);
        s.post("/mobile/storereport/appealExamineInfoUp", this::appealExamineInfoUp);
    }

    // ---- handlers ------------------------------------------------------------------------------

    /**
     * PaidReport: {key, member_mobile, vcode, store_code, report_id}. The code last sent to the
     * phone (sendsms), used up here; then the store must be one of the report's, else "验证失败!"
     * (the app then shows UntitledReportTip). Grants the member that store's report.
     */
    private Object reportAuthen(Request req) {
        Member m = AccountModule.requireMember(req);
        String phone = req.field("member_mobile", "").trim();
        String vcode = req.field("vcode", "").trim();
        if (phone.isEmpty()) {
            throw new ApiException("请填写手机号");
        }
        if (vcode.isEmpty()) {
            throw new ApiException("请填写验证码");
        }
        State st = state(req.store());
        String sent = MemberModule.lastCode(req.store(), phone);
        if (sent == null || !sent.equals(vcode) || st.usedCodes.contains(phone + "|" + vcode)) {
            throw new ApiException("验证码错误");
        }
        st.usedCodes.add(phone + "|" + vcode);
        StoreReport r = report(req.store(), req.field("report_id", ""));
        ReportStore s = r == null ? null : store(r, req.field("store_code", "").trim());
        if (s == null) {
            throw new ApiException(AUTHEN_FAIL_MSG);
        }
        st.grants.add(grant(m, r, s));
        return Reply.ok("验证成功");
    }

    /** SingleShopReport: {key, report_id, store_code, +dev} → StoreReportMode, the store's items. */
    private Object getStoreReport(Request req) {
        Member m = AccountModule.requireMember(req);
        StoreReport r = report(req.store(), req.field("report_id", ""));
        ReportStore s = r == null ? null : store(r, req.field("store_code", "").trim());
        if (s == null) {
            throw new ApiException("未找到该店铺的报告");
        }
        if (!state(req.store()).grants.contains(grant(m, r, s))) {
            throw new ApiException("请先验证手机号和店代码");
        }
        return Reply.ok().with("data", reportData(req, r, s, s.items));
    }

    /** SingleShopAppreal, before submitting: {key, storereport_id, +dev}. */
    private Object appealInfoUpAuthen(Request req) {
        Member m = AccountModule.requireMember(req);
        checkAppealable(req, m, appealedItem(req));
        return Reply.ok("可以报备");
    }

    /**
     * SingleShopAppreal: {key, appeal_grounds, appeal_evidence (Base64 JPEGs joined by "|", left
     * out without photos), storereport_id, +dev}: a new appeal, waiting for review.
     */
    private Object appealInfoUp(Request req) {
        Member m = AccountModule.requireMember(req);
        CheckItem item = appealedItem(req);
        checkAppealable(req, m, item);
        String grounds = req.field("appeal_grounds", "").trim();
        if (grounds.isEmpty()) {
            throw new ApiException("请填写报备理由");
        }
        List<String> photos = new ArrayList<>();
        for (String b64 : req.field("appeal_evidence", "").split("\\|")) {
            if (!b64.isEmpty()) {
                photos.add(MemberModule.saveImage(req, b64));
            }
        }
        State st = state(req.store());
        Appeal a = new Appeal();
        a.appeal_id = ++st.lastAppealId;
        a.member_code = m.member_code;
        a.member_name = m.member_name;
        a.appeal_time = Accounts.now();
        a.appeal_grounds = grounds;
        a.appeal_evidence = photos;
        a.examines.add(examine(st, 1, m, ""));
        item.appeals.add(a);
        return Reply.ok("报备成功");
    }

    /**
     * PaidReport2: {key, report_id, curpage, exam_status (0 nothing waiting, 1 something waiting;
     * left out for all)} → StoreReportListMode, 10 stores a page.
     */
    private Object getStoreReportList(Request req) {
        AccountModule.requireMember(req);
        StoreReport r = report(req.store(), req.field("report_id", ""));
        if (r == null) {
            throw new ApiException("报告不存在");
        }
        String filter = req.field("exam_status", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (ReportStore s : r.stores) {
            int exam = 0;
            for (CheckItem i : s.items) {
                exam = status(i) == 1 ? 1 : exam;
            }
            if (filter.isEmpty() || filter.equals(String.valueOf(exam))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("storeCode", s.store_code);
                row.put("storeName", s.store_name);
                row.put("exam_status", exam);
                all.add(row);
            }
        }
        return Reply.data(req.pageOf(all)).paging(req, all.size())
                .with("report_name", r.report_name)
                .with("appeal_begindate", r.appeal_begindate)
                .with("appeal_enddate", r.appeal_enddate);
    }

    /**
     * AdjustCardFragment: {key, report_id, store_code, exam_status (1, 2, 3 or 4), +dev} →
     * StoreReportMode, the store's items in that review status.
     */
    private Object getStoreReportClList(Request req) {
        AccountModule.requireMember(req);
        StoreReport r = report(req.store(), req.field("report_id", ""));
        ReportStore s = r == null ? null : store(r, req.field("store_code", "").trim());
        if (s == null) {
            throw new ApiException("未找到该店铺的报告");
        }
        int exam = req.intField("exam_status", -1);
        List<CheckItem> items = new ArrayList<>();
        for (CheckItem i : s.items) {
            if (status(i) == exam) {
                items.add(i);
            }
        }
        return Reply.ok().with("data", reportData(req, r, s, items));
    }

    /**
     * AdjustCardFragment, PaidWaitingProcessDetails: {key, storereport_ids ("id|id"),
     * appeal_status (2, 3 or 4), examine_des, +dev}: every listed item under review moves to the
     * new status, the remark recorded in its history. None moves if one cannot.
     */
    private Object appealExamineInfoUp(Request req) {
        Member m = AccountModule.requireMember(req);
        int to = req.intField("appeal_status", -1);
        if (to < 2 || to > 4) {
            throw new ApiException("审核状态错误");
        }
        List<CheckItem> items = new ArrayList<>();
        for (String id : req.field("storereport_ids", "").split("\\|")) {
            CheckItem i = id.trim().isEmpty() ? null : item(req.store(), parseId(id));
            if (i == null) {
                throw new ApiException("请选择处理项");
            }
            int from = status(i);
            if (from != 1 && from != 2 || from == to) {
                throw new ApiException("“" + i.check_name + "”已处理，请刷新");
            }
            items.add(i);
        }
        State st = state(req.store());
        for (CheckItem i : items) {
            i.appeals.get(i.appeals.size() - 1).examines.add(examine(st, to, m, req.field("examine_des", "").trim()));
        }
        return Reply.ok("处理成功");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static StoreReport report(Store store, String id) {
        for (StoreReport r : state(store).reports) {
            if (String.valueOf(r.report_id).equals(id.trim())) {
                return r;
            }
        }
        return null;
    }

    private static ReportStore store(StoreReport r, String code) {
        for (ReportStore s : r.stores) {
            if (s.store_code.equalsIgnoreCase(code)) {
                return s;
            }
        }
        return null;
    }

    private static String grant(Member m, StoreReport r, ReportStore s) {
        return m.member_code + "|" + r.report_id + "|" + s.store_code;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static CheckItem appealedItem(Request req) {
        CheckItem i = item(req.store(), parseId(req.field("storereport_id", "")));
        if (i == null) {
            throw new ApiException("检查项不存在");
        }
        return i;
    }

    /** The member has opened the item's store report, and the item is open to a new appeal. */
    private static void checkAppealable(Request req, Member m, CheckItem item) {
        State st = state(req.store());
        boolean granted = false;
        for (StoreReport r : st.reports) {
            for (ReportStore s : r.stores) {
                granted |= s.items.contains(item) && st.grants.contains(grant(m, r, s));
            }
        }
        if (!granted) {
            throw new ApiException("请先验证手机号和店代码");
        }
        int status = status(item);
        if (status == 1 || status == 2) {
            Appeal last = item.appeals.get(item.appeals.size() - 1);
            throw new ApiException(m.member_code.equals(last.member_code)
                    ? "您已提交报备，请等待处理" : "其他用户已提交报备，您不能重复报备");
        }
        if (status == 3) {
            throw new ApiException("该项报备已完成");
        }
    }

    private static Examine examine(State st, int status, Member m, String des) {
        Examine e = new Examine();
        e.examine_id = ++st.lastExamineId;
        e.examine_status = status;
        e.member_name = m.member_name;
        e.time = Accounts.now();
        e.des = des;
        return e;
    }

    /** StoreReportMode.StoreReportDate: the store and the given items of it. */
    private static Map<String, Object> reportData(Request req, StoreReport r, ReportStore s, List<CheckItem> items) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CheckItem i : items) {
            rows.add(itemData(req, i));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("report_id", r.report_id);
        d.put("store_code", s.store_code);
        d.put("appeal_begindate", r.appeal_begindate);
        d.put("appeal_enddate", r.appeal_enddate);
        d.put("store_name", s.store_name);
        d.put("reports", rows);
        return d;
    }

    /** StoreReportMode.StoreReportMxDate. */
    private static Map<String, Object> itemData(Request req, CheckItem i) {
        int status = status(i);
        List<Map<String, Object>> appeals = new ArrayList<>();
        for (Appeal a : i.appeals) {
            List<Map<String, Object>> steps = new ArrayList<>();
            for (Examine e : a.examines) {
                Map<String, Object> em = new LinkedHashMap<>();
                em.put("examine_status_name", EXAMINE_NAMES[e.examine_status]);
                em.put("examine_status", e.examine_status);
                em.put("examine_time", e.time);
                em.put("examine_member_name", e.member_name);
                em.put("examine_des", e.des);
                em.put("examine_id", e.examine_id);
                steps.add(em);
            }
            Map<String, Object> am = new LinkedHashMap<>();
            am.put("appeal_grounds", a.appeal_grounds);
            am.put("appeal_evidence", urls(req, a.appeal_evidence));
            am.put("appeal_id", a.appeal_id);
            am.put("appeal_member_name", a.member_name);
            am.put("appeal_member_code", a.member_code);
            am.put("appeal_time", a.appeal_time);
            am.put("examineDatas", steps);
            appeals.add(am);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("check_name", i.check_name);
        // The model's 1 未申诉, 2 申诉中, 3 申诉完成; the name tells the review status.
        d.put("appeal_status", status == 0 ? 1 : status <= 2 ? 2 : 3);
        d.put("appeal_status_name", STATUS_NAMES[status]);
        // 1: "报备" (a new appeal may be made), 0: "查看报备".
        d.put("is_appeal", status == 0 || status == 4 ? 1 : 0);
        d.put("evidence_type", i.evidence_type);
        d.put("points_against", i.points_against);
        d.put("appealdates", appeals);
        d.put("storereport_id", i.storereport_id);
        d.put("evidence_url", urls(req, i.evidence));
        return d;
    }

    /** File names as their addresses (uploaded photos are addresses already), joined by "|". */
    private static String urls(Request req, List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() == 0 ? "" : "|")
                    .append(n.startsWith("http://") || n.startsWith("https://") ? n : req.server().fileUrl(n));
        }
        return sb.toString();
    }
}
