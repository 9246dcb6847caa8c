// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** order/myOrderList, myOrderReports, materielUp, orderup2, orderup3, reporereceiveup; task/getStoreType, getStores, getProductSearch2, getProducts, rcustomerserviceup. */
public class SubscriptionModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
