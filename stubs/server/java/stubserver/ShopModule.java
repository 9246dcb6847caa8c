// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** task/mallIndex, mallIndex2, taskShow, getStoresV2, getAreaV2, orgTaskIndex, orgInfo; goodscart/*. */
public class ShopModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
