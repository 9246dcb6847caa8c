// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** storereport/* (store reports, appeals and their review) and the evidence files. */
public class StoreReportModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
