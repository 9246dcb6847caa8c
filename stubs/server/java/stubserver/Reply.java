// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.LinkedHashMap;

/**
 * A JSON answer in the app's usual shape: {@code code}, {@code msg}, then whatever else the
 * model class reads ({@code datas}, {@code hasmore}, ...), in insertion order.
 *
 * <pre>
 * return Reply.ok().with("datas", list).with("hasmore", more);
 * return Reply.data(member.infoDatas());
 * return Reply.fail("密码错误");
 * </pre>
 */
public class Reply extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 200;
    public static final int FAILURE = 1;

    /** {@code {"code":200,"msg":"成功"}}. */
    public static Reply ok() {
        return ok("成功");
    }

    /** {@code {"code":200,"msg":msg}}. */
    public static Reply ok(String msg) {
        Reply r = new Reply();
        r.put("code", SUCCESS);
        r.put("msg", msg);
        return r;
    }

    /** {@code {"code":200,"msg":"成功","datas":datas}}. */
    public static Reply data(Object datas) {
        return ok().with("datas", datas);
    }

    /** {@code {"code":code,"msg":msg}}. */
    public static Reply fail(int code, String msg) {
        Reply r = new Reply();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** {@code {"code":1,"msg":msg}}. */
    public static Reply fail(String msg) {
        return fail(FAILURE, msg);
    }

    /** Adds {@code hasmore} and {@code page_total} for a list of {@code total} rows paged by the request. */
    public Reply paging(Request req, int total) {
        return with("hasmore", req.hasMore(total)).with("page_total", Request.pages(total));
    }

    /** Adds (or replaces) a top-level field; returns this for chaining. */
    public Reply with(String name, Object value) {
        put(name, value);
        return this;
    }
}
