// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reports: task/index (the report tab's list and banner, and the subscription tab's exclusive
 * reports), task/reportShow (one report for the member), report/collectionUp (collect, un-collect,
 * "not interested"), report/commentUp, report/searchReportList, report/myCollections,
 * report/myComments (a member's comments, or one report's with report_id), report/commentPraiseUp,
 * and the report page {@code /webapp/reportDetail?taskId=ID}.
 * <p>
 * Operator data comes from {@code data/reports.json}: "report_items" (each with {@code list}: 1 the
 * report tab's list, 2 the exclusive list, as the request's {@code report_type}), "report_comments"
 * and "report_collections" (what other members did before). Collect, comment and praise counts are
 * counted from the state; read counts start at the data's and grow with each page view.
 */
public class ReportModule implements Module {
    public static final String DETAIL_PATH = "/webapp/reportDetail";

    /** One report as the operators enter it. */
    public static class ReportItem {
        public Long report_id;
        /** Which list it is in: the request's report_type (1 report tab, 2 exclusive reports). */
        public Integer list;
        /** The industry (industry_p_id of data/member.json) it is about. */
        public Long industry_p_id;
        public Integer report_type_id;
        public String report_type_name;
        public String report_name;
        public String creatTime;
        public Integer readNum;
        public String author;
        public String source;
        public String summary;
        /** A file under stubs/server/files. */
        public String demo_pic;
        /** The report as a PDF: a file under stubs/server/files, or null. */
        public String pdf;
        /** A file under stubs/server/files, or null. */
        public String qrCodePic;
        public Integer isSp;
        /** Shown in the report tab's banner. */
        public boolean recommend;
        /** The body of the report page (HTML). */
        public String content;
    }

    /** One comment on a report. */
    public static class Comment {
        public Long commentId;
        public Long report_id;
        public String memberCode;
        public String commentTime;
        public String commentDes;
        /** Phones of the members who praised it. */
        public List<String> praisedBy = new ArrayList<>();
    }

    /** A collection made before the server started (data) or by a request. */
    public static class Collection {
        public String member_code;
        public Long report_id;
        public String time;
    }

    /** What requests change: reads, collections, "not interested" marks, praises. */
    public static final class Reports {
        private final Map<Long, ReportItem> byId = new LinkedHashMap<>();
        private final List<Comment> comments = new ArrayList<>();
        private final List<Collection> collections = new ArrayList<>();
        private final Map<String, Set<Long>> notInterested = new HashMap<>();

        static Reports load(Store store) {
            Reports r = new Reports();
            for (ReportItem i : store.list("report_items", ReportItem.class)) {
                r.byId.put(i.report_id, i);
            }
            r.comments.addAll(store.list("report_comments", Comment.class));
            for (Comment c : r.comments) {
                if (c.praisedBy == null) {
                    c.praisedBy = new ArrayList<>();
                }
            }
            r.collections.addAll(store.listOrEmpty("report_collections", Collection.class));
            return r;
        }

        public ReportItem report(long id) {
            return byId.get(id);
        }

        public List<ReportItem> all() {
            return new ArrayList<>(byId.values());
        }

        public boolean isCollected(String phone, long reportId) {
            return collection(phone, reportId) != null;
        }

        public int collectionCount(long reportId) {
            int n = 0;
            for (Collection c : collections) {
                if (c.report_id == reportId) {
                    n++;
                }
            }
            return n;
        }

        public int readNum(long reportId) {
            ReportItem i = byId.get(reportId);
            return i == null || i.readNum == null ? 0 : i.readNum;
        }

        /** The reports a member marked "not interested". */
        public Set<Long> notInterested(String phone) {
            Set<Long> s = notInterested.get(phone);
            return s == null ? Collections.<Long>emptySet() : Collections.unmodifiableSet(s);
        }

        /** A report's comments, newest first. */
        public List<Comment> comments(long reportId) {
            List<Comment> out = new ArrayList<>();
            for (Comment c : comments) {
                if (c.report_id == reportId) {
                    out.add(c);
                }
            }
            out.sort(NEWEST_COMMENT_FIRST);
            return out;
        }

        public Comment comment(long commentId) {
            for (Comment c : comments) {
                if (c.commentId == commentId) {
                    return c;
                }
            }
            return null;
        }

        Collection collection(String phone, long reportId) {
            for (Collection c : collections) {
                if (c.report_id == reportId && c.member_code.equals(phone)) {
                    return c;
                }
            }
            return null;
        }

        int commentCount(long reportId) {
            int n = 0;
            for (Comment c : comments) {
                if (c.report_id == reportId) {
                    n++;
                }
            }
            return n;
        }
    }

    private static final Comparator<Comment> NEWEST_COMMENT_FIRST = new Comparator<Comment>() {
        @Override
        public int compare(Comment a, Comment b) {
            int t = b.commentTime.compareTo(a.commentTime);
            return t != 0 ? t : Long.compare(b.commentId, a.commentId);
        }
    };

    /** The report state of a store. */
    public static Reports reports(Store store) {
        return store.state(Reports.class, Reports::load);
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/task/index", this::index);
        s.post("/mobile/task/reportShow", this::reportShow);
        s.post("/mobile/report/collectionUp", this::collectionUp);
        s.post("/mobile/report/commentUp", this::commentUp);
        s.post("/mobile/report/searchReportList", this::search);
        s.post("/mobile/report/myCollections", this::myCollections);
        s.post("/mobile/report/myComments", this::myComments);
        s.post("/mobile/report/commentPraiseUp", this::commentPraiseUp);
        s.post(DETAIL_PATH, this::detailPage);
    }

    /**
     * {key, curpage, report_type, sortby? (release_time|readNum|commentNum), sorttype? (1 rising,
     * 2 falling)} → ReportListMode: that list's reports less those the member marked not
     * interested, sorted (newest first by default), a page of them, and the recommended ones. The
     * report tab's list holds only the reports of the industry the member saved (all when none).
     */
    private Object index(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        int list = req.intField("report_type", 1);
        String sortby = req.field("sortby", "release_time");
        boolean rising = "1".equals(req.field("sorttype"));
        Comparator<ReportItem> order = order(r, sortby);
        if (order == null) {
            throw new ApiException("排序方式有误: " + sortby);
        }
        if (!rising) {
            order = order.reversed();
        }
        List<ReportItem> rows = new ArrayList<>();
        List<ReportItem> recommended = new ArrayList<>();
        Set<Long> dropped = r.notInterested(m.member_code);
        Long industry = list == 1 && m.industry_p_id != 0 ? m.industry_p_id : null;
        for (ReportItem i : r.all()) {
            if (i.list != null && i.list == list && !dropped.contains(i.report_id)
                    && (industry == null || industry.equals(i.industry_p_id))) {
                rows.add(i);
                if (i.recommend) {
                    recommended.add(i);
                }
            }
        }
        rows.sort(order.thenComparing((a, b) -> Long.compare(b.report_id, a.report_id)));
        recommended.sort(order(r, "release_time").reversed());
        return page(req, r, m, rows).with("datas_recommend", rows(req, r, m, recommended));
    }

    /**
     * {key, report_id} → ReportInfoMode: the report, collected or not by the member, with the
     * addresses of its PDF and of its page to share.
     */
    private Object reportShow(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        ReportItem i = r.report(req.longField("report_id", -1));
        if (i == null) {
            throw new ApiException("报告不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", i.report_id);
        d.put("reportName", i.report_name);
        d.put("coverPic", i.demo_pic == null ? null : req.server().fileUrl(i.demo_pic));
        d.put("source", i.source);
        d.put("typeName", i.report_type_name);
        d.put("typeId", i.report_type_id);
        d.put("creatTime", i.creatTime);
        d.put("author", i.author);
        d.put("reportContent", i.content);
        d.put("summary", i.summary);
        d.put("pdfUrl", i.pdf == null ? null : req.server().fileUrl(i.pdf));
        d.put("isCollection", r.isCollected(m.member_code, i.report_id) ? 1 : 0);
        d.put("shareUrl", shareUrl(req.server(), i.report_id));
        d.put("industryPid", i.industry_p_id);
        return Reply.data(d);
    }

    private static Comparator<ReportItem> order(Reports r, String sortby) {
        switch (sortby) {
            case "release_time":
                return Comparator.comparing((ReportItem i) -> i.creatTime);
            case "readNum":
                return Comparator.comparingInt((ReportItem i) -> r.readNum(i.report_id));
            case "commentNum":
                return Comparator.comparingInt((ReportItem i) -> r.commentCount(i.report_id));
            default:
                return null;
        }
    }

    /** {key, report_id, content} → the member's comment on the report; an empty one is refused. */
    private Object commentUp(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        ReportItem item = r.report(req.longField("report_id", -1));
        if (item == null) {
            throw new ApiException("报告不存在");
        }
        String text = req.field("content", "").trim();
        if (text.isEmpty()) {
            throw new ApiException("评论内容不能为空");
        }
        Comment c = new Comment();
        c.commentId = 1L;
        for (Comment o : r.comments) {
            c.commentId = Math.max(c.commentId, o.commentId + 1);
        }
        c.report_id = item.report_id;
        c.memberCode = m.member_code;
        c.commentTime = Accounts.now();
        c.commentDes = text;
        r.comments.add(c);
        return Reply.ok("评论成功");
    }

    /**
     * {key, report_id, collection_status (1 collect, 0 un-collect), operate_type (1 collect,
     * 2 not interested)}.
     */
    private Object collectionUp(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        ReportItem item = r.report(req.longField("report_id", -1));
        if (item == null) {
            throw new ApiException("报告不存在");
        }
        String operate = req.field("operate_type", "1");
        if ("2".equals(operate)) {
            Set<Long> s = r.notInterested.get(m.member_code);
            if (s == null) {
                s = new LinkedHashSet<>();
                r.notInterested.put(m.member_code, s);
            }
            s.add(item.report_id);
            return Reply.ok("操作成功");
        }
        if (!"1".equals(operate)) {
            throw new ApiException("操作类型有误");
        }
        Collection c = r.collection(m.member_code, item.report_id);
        String status = req.require("collection_status");
        if ("1".equals(status)) {
            if (c != null) {
                throw new ApiException("已收藏该报告");
            }
            c = new Collection();
            c.member_code = m.member_code;
            c.report_id = item.report_id;
            c.time = Accounts.now();
            r.collections.add(c);
            return Reply.ok("收藏成功");
        }
        if ("0".equals(status)) {
            if (c == null) {
                throw new ApiException("未收藏该报告");
            }
            r.collections.remove(c);
            return Reply.ok("取消收藏");
        }
        throw new ApiException("收藏状态有误");
    }

    /** {key, report_type, curpage, searchKey} → ReportListMode2: the list's reports whose name, summary, author, source or type hold the key, newest first. */
    private Object search(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        int list = req.intField("report_type", 1);
        String key = req.field("searchKey", "").trim().toLowerCase(Locale.ROOT);
        List<ReportItem> rows = new ArrayList<>();
        for (ReportItem i : r.all()) {
            if (i.list != null && i.list == list && matches(i, key)) {
                rows.add(i);
            }
        }
        rows.sort(Comparator.comparing((ReportItem i) -> i.creatTime).reversed());
        return page(req, r, m, rows);
    }

    private static boolean matches(ReportItem i, String key) {
        if (key.isEmpty()) {
            return true;
        }
        for (String s : new String[]{i.report_name, i.summary, i.author, i.source, i.report_type_name}) {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** {key, curpage} → ReportListMode: the member's collected reports, last collected first. */
    private Object myCollections(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        List<Collection> mine = new ArrayList<>();
        for (Collection c : r.collections) {
            if (c.member_code.equals(m.member_code) && r.report(c.report_id) != null) {
                mine.add(c);
            }
        }
        // Later in the list means collected later when the times are equal.
        List<Collection> ordered = new ArrayList<>(mine);
        ordered.sort((a, b) -> {
            int t = b.time.compareTo(a.time);
            return t != 0 ? t : Integer.compare(mine.indexOf(b), mine.indexOf(a));
        });
        List<ReportItem> rows = new ArrayList<>();
        for (Collection c : ordered) {
            rows.add(r.report(c.report_id));
        }
        return page(req, r, m, rows);
    }

    /**
     * {key, curpage, report_id?} → ReportCommentListMode: with report_id that report's comments,
     * without it the member's own comments; newest first.
     */
    private Object myComments(Request req) {
        Member m = AccountModule.requireMember(req);
        Reports r = reports(req.store());
        List<Comment> rows;
        if (req.has("report_id")) {
            ReportItem item = r.report(req.longField("report_id", -1));
            if (item == null) {
                throw new ApiException("报告不存在");
            }
            rows = r.comments(item.report_id);
        } else {
            rows = new ArrayList<>();
            for (Comment c : r.comments) {
                if (c.memberCode.equals(m.member_code) && r.report(c.report_id) != null) {
                    rows.add(c);
                }
            }
            rows.sort(NEWEST_COMMENT_FIRST);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : req.pageOf(rows)) {
            out.add(commentRow(req, r, m, c));
        }
        return Reply.data(out).paging(req, rows.size());
    }

    /** {key, comment_id, praise_status (1 praise, 0 un-praise)}. */
    private Object commentPraiseUp(Request req) {
        Member m = AccountModule.requireMember(req);
        Comment c = reports(req.store()).comment(req.longField("comment_id", -1));
        if (c == null) {
            throw new ApiException("评论不存在");
        }
        String status = req.require("praise_status");
        boolean praised = c.praisedBy.contains(m.member_code);
        if ("1".equals(status)) {
            if (praised) {
                throw new ApiException("已点赞");
            }
            c.praisedBy.add(m.member_code);
            return Reply.ok("点赞成功");
        }
        if ("0".equals(status)) {
            if (!praised) {
                throw new ApiException("未点赞");
            }
            c.praisedBy.remove(m.member_code);
            return Reply.ok("取消点赞");
        }
        throw new ApiException("点赞状态有误");
    }

    /**
     * GET/POST /webapp/reportDetail?taskId=ID[&isshare=1]: the report's page; each view counts a read.
     * The mall's detail link (Settings.MALL_DETAIL) shares the path: a good's id shows the good.
     */
    private Object detailPage(Request req) {
        Reports r = reports(req.store());
        ReportItem i = r.report(req.longField("taskId", -1));
        if (i == null && ShopModule.mall(req.store()).good(req.longField("taskId", -1)) != null) {
            return ShopModule.goodsDetail(req);
        }
        if (i == null) {
            return Response.html("<html><body><p>报告不存在</p></body></html>").status(404);
        }
        i.readNum = r.readNum(i.report_id) + 1;
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(i.report_name)).append("</title></head><body>")
                .append("<h2>").append(esc(i.report_name)).append("</h2>")
                .append("<p>").append(esc(i.report_type_name)).append(" · ").append(esc(i.author))
                .append(" · ").append(esc(i.source)).append(" · ").append(esc(i.creatTime)).append("</p>")
                .append("<p>阅读量 ").append(i.readNum).append("</p>");
        if (i.demo_pic != null) {
            sb.append("<img src=\"").append(req.server().fileUrl(i.demo_pic)).append("\" width=\"100%\"/>");
        }
        sb.append("<p>").append(esc(i.summary)).append("</p>");
        if (i.content != null) {
            sb.append(i.content);
        }
        return Response.html(sb.append("</body></html>").toString());
    }

    // ---- answers -------------------------------------------------------------------------------

    private static Reply page(Request req, Reports r, Member m, List<ReportItem> rows) {
        return Reply.data(rows(req, r, m, req.pageOf(rows))).paging(req, rows.size());
    }

    private static List<Map<String, Object>> rows(Request req, Reports r, Member m, List<ReportItem> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ReportItem i : items) {
            out.add(row(req, r, m, i));
        }
        return out;
    }

    /** A report as ReportDate reads it, with the member's collect state and the counts. */
    public static Map<String, Object> row(Request req, Reports r, Member m, ReportItem i) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("report_id", i.report_id);
        d.put("report_type_id", i.report_type_id);
        d.put("report_type_name", i.report_type_name);
        d.put("report_name", i.report_name);
        d.put("creatTime", i.creatTime);
        d.put("readNum", r.readNum(i.report_id));
        d.put("commentNum", r.commentCount(i.report_id));
        d.put("collectionNum", r.collectionCount(i.report_id));
        d.put("isCollection", r.isCollected(m.member_code, i.report_id) ? 1 : 0);
        d.put("author", i.author);
        d.put("source", i.source);
        d.put("summary", i.summary);
        d.put("demo_pic", i.demo_pic == null ? null : req.server().fileUrl(i.demo_pic));
        d.put("shareUrl", shareUrl(req.server(), i.report_id));
        if (i.qrCodePic != null) {
            d.put("qrCodePic", req.server().fileUrl(i.qrCodePic));
        }
        if (i.isSp != null) {
            d.put("isSp", i.isSp);
        }
        return d;
    }

    /** The report page's address, as shared ("&isshare=1" is appended by the app). */
    public static String shareUrl(StandInServer s, long reportId) {
        return s.baseUrl() + DETAIL_PATH + "?taskId=" + reportId;
    }

    private static Map<String, Object> commentRow(Request req, Reports r, Member m, Comment c) {
        ReportItem i = r.report(c.report_id);
        Member author = AccountModule.accounts(req.store()).byPhone(c.memberCode);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("commentId", c.commentId);
        d.put("report_id", c.report_id);
        d.put("report_name", i.report_name);
        d.put("report_type_id", i.report_type_id);
        d.put("report_type_name", i.report_type_name);
        d.put("member_head_show", author == null ? "" : author.member_head_show);
        d.put("memberCode", c.memberCode);
        d.put("commentTime", c.commentTime);
        d.put("commentDes", c.commentDes);
        d.put("isPraise", c.praisedBy.contains(m.member_code) ? 1 : 0);
        d.put("praiseNum", c.praisedBy.size());
        d.put("isCollection", r.isCollected(m.member_code, i.report_id) ? 1 : 0);
        d.put("shareUrl", shareUrl(req.server(), i.report_id));
        d.put("demo_pic", i.demo_pic == null ? null : req.server().fileUrl(i.demo_pic));
        return d;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
