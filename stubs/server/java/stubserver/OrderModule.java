// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** order/orderTradePay, alipay, myPOrderList, myCOrderList, myPOrderinfo, myCOrderinfo, cancelOrder, delOrder, myorders2; report/reportAcceptance, showExpressInfo; address/*; task/ocustomerserviceup. */
public class OrderModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
