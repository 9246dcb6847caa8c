// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** task/index, report/collectionUp, searchReportList, myComments, commentPraiseUp, myCollections and the report pages. */
public class ReportModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
