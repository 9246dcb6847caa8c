// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** memberfollow/* (the brands, store types, store brands, quotas and areas a member follows). */
public class FollowModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
