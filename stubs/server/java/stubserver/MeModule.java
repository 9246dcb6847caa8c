// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** task/suggestup, message/hotissue_list, message_list, message_del and the about and invite pages. */
public class MeModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
