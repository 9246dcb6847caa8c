// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version check the splash makes: POST {@code /android.php?t=android&app=feibao_app}
 * (Settings.APKURL, outside the /feibao base) answers {@code VersonModel {ver, app_path}}. The
 * latest release comes from "app_release" in {@code data/app.json}; {@code app_path} is the
 * address of its file under {@code stubs/server/files}, which the server serves at /files/.
 * A test can change the release for one run: {@code AppModule.release(server.store()).ver = "9.9"}
 * (reset() brings back the data file's).
 */
public class AppModule implements Module {

    /** The latest release of an app, as the data file gives it. */
    public static class Release {
        /** The app name asked for in the query's {@code app} field. */
        public String app;
        /** The latest version name; the app offers an update when it differs from its own. */
        public String ver;
        /** The release file's name under the files folder. */
        public String file;
    }

    public static Release release(Store store) {
        return store.state(Release.class, s -> s.read("app_release", Release.class));
    }

    @Override
    public void register(StandInServer s) {
        s.route("/android.php", req -> {
            Release r = release(req.store());
            String app = req.field("app", "");
            if (!"android".equals(req.field("t")) || !app.equals(r.app)) {
                return Reply.fail("未知应用: t=" + req.field("t", "") + " app=" + app);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("ver", r.ver);
            answer.put("app_path", req.server().fileUrl(r.file));
            return answer;
        });
    }
}
