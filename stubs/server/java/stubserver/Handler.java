// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/**
 * Answers one path. What it returns decides the answer:
 * <ul>
 * <li>a {@link Response}: sent as it is (HTML pages, files, odd status codes);</li>
 * <li>{@code null}: {@code {"code":200,"msg":"成功"}};</li>
 * <li>anything else (usually a {@link Reply}, a Map or a POJO): serialised with Gson, HTTP 200.</li>
 * </ul>
 * Throwing {@link ApiException} answers {@code {"code":..,"msg":..}} with HTTP 200, as the real
 * server does for a refused request; any other exception answers HTTP 500.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request request) throws Exception;
}
