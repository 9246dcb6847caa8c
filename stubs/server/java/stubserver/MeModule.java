// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The me tab's own calls: task/suggestup (feedback), message/hotissue_list (hot questions),
 * message/message_list and message_del (the member's messages) and the about and invite pages.
 * Hot questions, messages and the pages' texts come from {@code data/me.json}; feedback, read and
 * deleted messages are state.
 */
public class MeModule implements Module {
    /** A hot question ({@code HotIssueListMode.HotIssueDate}). */
    public static class HotIssue {
        public Long id;
        public String issueTitle;
        public String issueContent;
    }

    /** A message; {@code member_code} null means every member gets it. */
    public static class Message {
        public Long id;
        public String member_code;
        public Integer typeId;
        public String typeName;
        public String creatTime;
        public String messContent;
    }

    /** A page's text. */
    public static class Page {
        public String title;
        public List<String> paragraphs;
    }

    /** Feedback as stored: who, the type ("1".."3"), the text and the decoded JPEG pictures. */
    public static class Feedback {
        public String member_code;
        public String type;
        public String content;
        public List<byte[]> pictures = new ArrayList<>();
        public String time;
    }

    /** What requests change: feedback, and per member the messages read and deleted. */
    public static final class MeState {
        final List<Feedback> feedbacks = new ArrayList<>();
        final Map<String, Set<Long>> read = new LinkedHashMap<>();
        final Map<String, Set<Long>> deleted = new LinkedHashMap<>();

        static MeState load(Store store) {
            return new MeState();
        }
    }

    public static MeState state(Store store) {
        return store.state(MeState.class, MeState::load);
    }

    /** Every feedback sent so far, oldest first. */
    public static List<Feedback> feedbacks(Store store) {
        return Collections.unmodifiableList(state(store).feedbacks);
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/task/suggestup", this::suggestUp);
        s.post("/mobile/message/hotissue_list", this::hotIssues);
        s.post("/mobile/message/message_list", this::messages);
        s.post("/mobile/message/message_del", this::deleteMessages);
        s.post("/webapp/aboutOur", req -> page(req.store().read("about_page", Page.class), null));
        s.post("/webapp/inviteFriendsDetail", req -> page(req.store().read("invite_page", Page.class),
                req.server().fileUrl(AppModule.release(req.store()).file)));
    }

    /** FeedbackMe: {key, suggest_content, suggest_type 1|2|3, suggest_pic? "b64|b64", +dev}. */
    private Object suggestUp(Request req) {
        Member m = AccountModule.requireMember(req);
        String type = req.field("suggest_type", "");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            throw new ApiException("请确认问题");
        }
        String content = req.field("suggest_content", "").trim();
        if (content.isEmpty()) {
            throw new ApiException("请填写建议");
        }
        Feedback f = new Feedback();
        f.member_code = m.member_code;
        f.type = type;
        f.content = content;
        f.time = Accounts.now();
        String pics = req.field("suggest_pic", "");
        if (!pics.isEmpty()) {
            for (String pic : pics.split("\\|")) {
                byte[] jpeg;
                try {
                    jpeg = Base64.getDecoder().decode(pic);
                } catch (IllegalArgumentException e) {
                    throw new ApiException("图片格式错误");
                }
                if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
                    throw new ApiException("图片格式错误");
                }
                f.pictures.add(jpeg);
            }
        }
        state(req.store()).feedbacks.add(f);
        req.server().log("feedback from " + m.member_code + ": type " + type + ", "
                + f.pictures.size() + " picture(s)");
        return Reply.ok("提交成功，感谢您的反馈");
    }

    /** FeedbackMe's hot questions: {key, curpage} → HotIssueListMode. */
    private Object hotIssues(Request req) {
        AccountModule.requireMember(req);
        return paged(req, req.store().list("hot_issues", HotIssue.class));
    }

    /** MyMessage: {key, curpage} → MessageListMode, newest first; listed messages become read. */
    private Object messages(Request req) {
        Member m = AccountModule.requireMember(req);
        Set<Long> read = of(state(req.store()).read, m);
        List<Message> mine = messagesOf(req, m);
        mine.sort((a, b) -> b.creatTime.compareTo(a.creatTime));
        Reply r = paged(req, mine);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) r.get("datas")) {
            Message msg = (Message) o;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", msg.id);
            row.put("typeId", msg.typeId);
            row.put("creatTime", msg.creatTime);
            row.put("messContent", msg.messContent);
            row.put("typeName", msg.typeName);
            row.put("isRead", read.contains(msg.id) ? 1 : 0);
            rows.add(row);
            read.add(msg.id);
        }
        return r.with("datas", rows);
    }

    /** MyMessage's delete: {key, ids "id[,id...]"}; the messages are gone from the member's list. */
    private Object deleteMessages(Request req) {
        Member m = AccountModule.requireMember(req);
        Set<Long> known = new HashSet<>();
        for (Message msg : messagesOf(req, m)) {
            known.add(msg.id);
        }
        Set<Long> ids = new HashSet<>();
        for (String id : req.require("ids").split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiException("消息不存在");
            }
        }
        if (!known.containsAll(ids)) {
            throw new ApiException("消息不存在");
        }
        of(state(req.store()).deleted, m).addAll(ids);
        return Reply.ok("删除成功");
    }

    /** The member's messages (their own and everyone's) not deleted, in data order. */
    private static List<Message> messagesOf(Request req, Member m) {
        Set<Long> deleted = of(state(req.store()).deleted, m);
        List<Message> mine = new ArrayList<>();
        for (Message msg : req.store().list("messages", Message.class)) {
            if ((msg.member_code == null || msg.member_code.equals(m.member_code)) && !deleted.contains(msg.id)) {
                mine.add(msg);
            }
        }
        return mine;
    }

    private static Set<Long> of(Map<String, Set<Long>> perMember, Member m) {
        return perMember.computeIfAbsent(m.member_code, k -> new HashSet<>());
    }

    /** One page ({@code curpage}, from 1) of the rows, with page_total and hasmore. */
    private static Reply paged(Request req, List<?> all) {
        return Reply.data(req.pageOf(all)).paging(req, all.size());
    }

    /** A plain page; {@code link} (optional) is the app's download address. */
    private static Response page(Page p, String link) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(p.title)).append("</title></head><body><h3>").append(escape(p.title)).append("</h3>");
        for (String para : p.paragraphs) {
            sb.append("<p>").append(escape(para)).append("</p>");
        }
        if (link != null) {
            sb.append("<p><a href=\"").append(escape(link)).append("\">下载应用</a></p>");
        }
        return Response.html(sb.append("</body></html>").toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
