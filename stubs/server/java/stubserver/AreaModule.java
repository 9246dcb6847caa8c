// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** task/getAllArea (provinces, cities and counties). */
public class AreaModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
