// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/**
 * A refused request. Thrown from a {@link Handler} (directly or through helpers such as
 * {@link AccountModule#requireMember(Request)}), it becomes the JSON answer
 * {@code {"code":code,"msg":msg}} with HTTP status 200, which the app shows as a toast.
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** Code 1, the app's general failure code ({@code Settings.FAILURE_MSG}). */
    public ApiException(String msg) {
        this(Reply.FAILURE, msg);
    }

    public int code() {
        return code;
    }

    public String msg() {
        return getMessage();
    }

    public Reply toReply() {
        return Reply.fail(code, getMessage());
    }
}
