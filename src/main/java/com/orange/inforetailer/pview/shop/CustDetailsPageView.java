/*
 * Callbacks for an order details screen: order fields arrive as ten separate strings in
 * getOrderNum, while getOrderStr, getOrderId and showExpressInfo pass single strings or string
 * varargs; check and delete completion, timeout, no network and close complete the set.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface CustDetailsPageView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas(String... val);

    void close();

    void getOrderNum(String date, String goodsId, String goodsCode, String goodsImage, String goodsName, String category, String price, String activityPrice, String deliverFee, String total);

    void getOrderStr(String str);

    void getOrderId(String orderId);

    void checkComplete();

    void orderDeleteComplete();

    void showExpressInfo(String... val);
}
