/*
 * Fetches order details for the customer details screen and sends each server reply to the view
 * according to a request code chosen by the caller. The caller first supplies the two lists the
 * view renders through setDatasSource and the URL and parameters through setParameters, then calls
 * getDatas with a code. Gson parses the reply into the model that matches that code. On code 200
 * the presenter either rebuilds the shared lists in place or calls one specific view callback; for
 * several codes a non-200 reply shows the server's message instead. Loading is shown before the
 * request and hidden when a reply, a failure or a no-network signal arrives.
 */
package com.orange.inforetailer.presenter.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.Order2Model;
import com.orange.inforetailer.model.NetModel.shop.MyCOrderinfoMode;
import com.orange.inforetailer.model.NetModel.shop.MyPOrderinfoMode;
import com.orange.inforetailer.model.NetModel.shop.Order2Mode;
import com.orange.inforetailer.model.NetModel.shop.ShowExpressInfo;
import com.orange.inforetailer.model.ViewModel.Order3Mode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.CustDetailsPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CustDetailsPagePresenter  extends BasePresenter<CustDetailsPageView> {

    /**
     * Holds the URL and parameters between setParameters and getDatas, so each request uses
     * whatever was set last.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    /**
     * Supplied by the view and rewritten in place, so the view's adapter sees the changes; it must
     * be set before a code 1 or 4 reply arrives, because parsing calls clear() on it.
     */
    private List<Order3Mode> datas;
    /**
     * Filled only by code 4 replies, from the item list inside MyCOrderinfoMode.
     */
    private List<MyCOrderinfoMode.MyPOrderinfoItemMode> reports_datas;

    public CustDetailsPagePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    /**
     * Must be called before getDatas, since requestForData sends whatever URL and parameters were
     * stored last.
     */
    public void setParameters(String url, Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    /**
     * The lists are kept as the same instances the caller passed, not copies, so later clear and
     * add calls change the caller's lists.
     */
    public void setDatasSource(List mDatas, List reports_datas2) {
        this.datas=mDatas;
        this.reports_datas=reports_datas2;
    }

    /**
     * Request codes: 1 reads MyPOrderinfoMode, 2 and 6 read Order2Model, 4 reads MyCOrderinfoMode,
     * 5 reads Order2Mode, 7 reads BaseMode and 8 reads ShowExpressInfo; any other code parses
     * nothing and only hides loading.
     */
    public void getDatas(final int request) {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // An empty body counts as a failure: onFailed hides loading and shows the
                    // network error, then the finally block hides loading a second time.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    DebugLog.e("tag",result);
                    switch (request){
                        case 1:
                            MyPOrderinfoMode infoMode = gson.fromJson(result, MyPOrderinfoMode.class);
                            // A non-200 reply for code 1 is ignored: the list stays as it was and
                            // no message is shown.
                            if(infoMode.code==200){
                                parseReportsData(infoMode);
                            }
                            break;
                        case 2:
                            Order2Model get_orderModel = gson.fromJson(result, Order2Model.class);
                            if(get_orderModel.code==200){
                                if(mView!=null){
                                    mView.getOrderId(get_orderModel.orderCode);
                                }
                            }else {
                                if(mView!=null){
                                    mView.showMessage(get_orderModel.msg);
                                }
                            }
                            break;
                        case 4:
                            MyCOrderinfoMode cOrderinfoMode = gson.fromJson(result,MyCOrderinfoMode.class);
                            // Order matters here: the view receives the counts and address through
                            // getOrderNum before parseReportsData2 rebuilds the lists and calls
                            // getDatas.
                            if(cOrderinfoMode.code==200){
                                if(mView != null){
                                    mView.getOrderNum(
                                            cOrderinfoMode.releaseNum,
                                            cOrderinfoMode.orderNum,
                                            cOrderinfoMode.deliveryTime,
                                            cOrderinfoMode.taskQuotas,
                                            cOrderinfoMode.province,
                                            cOrderinfoMode.city,
                                            cOrderinfoMode.town,
                                            cOrderinfoMode.detailAddr,
                                            cOrderinfoMode.phone,
                                            cOrderinfoMode.userName
                                    );
                                }
                                parseReportsData2(cOrderinfoMode);
                            }

                            break;
                        case 5:
                            Order2Mode getOrder2Mode = gson.fromJson(result,Order2Mode.class);
                            if(getOrder2Mode.code==200){
                                if(mView != null){
                                    mView.getOrderStr(getOrder2Mode.orderStr);
                                }
                            }else {
                                if(mView != null){
                                    mView.showMessage(getOrder2Mode.msg);
                                }
                            }
                            break;
                        case 6:
                            Order2Model orderModel = gson.fromJson(result, Order2Model.class);
                            // Code 6 shows the server message whatever the result code; only a 200
                            // also reports that the deletion finished.
                            if(mView != null){
                                mView.showMessage(orderModel.msg);
                            }
                            if(orderModel.code==200){
                                if(mView != null){
                                    mView.orderDeleteComplete();
                                }
                            }
                            break;

                        case 7:
                            BaseMode baseMode = gson.fromJson(result,BaseMode.class);
                            if(baseMode.code==200){
                                if(mView != null){
                                    mView.checkComplete();
                                }
                            }else {
                                if(mView != null){
                                    mView.showMessage(baseMode.msg);
                                }
                            }
                            break;

                        case 8:
                            ShowExpressInfo expressInfo = gson.fromJson(result,ShowExpressInfo.class);
                            if(expressInfo.code==200){
                                if(mView != null){
                                    mView.showExpressInfo(expressInfo.expressCompany,expressInfo.expressNumber);
                                }
                            }else {
                                if(mView != null){
                                    mView.showMessage(expressInfo.msg);
                                }
                            }
                            break;

                    }

                } finally {
                    // Runs on every way out of onSuccess, including the early return and an
                    // exception thrown by Gson, so the loading indicator is hidden even when the
                    // reply is malformed; the exception still propagates.
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null){
                    mView.hideLoading();
                    // The error text comes from the app's string resources, which is why the
                    // presenter keeps the Context.
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }
            @Override
            public void noNet() {
                // Without a network, loading is only hidden and no message is shown.
                if (mView != null)
                    mView.hideLoading();
            }
        });
    }

    /**
     * Replaces both lists: datas gets a single Order3Mode built from the reply's top-level fields,
     * and reports_datas gets the reply's item list.
     */
    private void parseReportsData2(MyCOrderinfoMode cOrderinfoMode) {
        datas.clear();
        reports_datas.clear();
        // For example, quotaNum 3, storeNum 2 and materielNum 5 give "已选 3 指标 2 店铺 5 产品".
        String discription = "已选 "+cOrderinfoMode.quotaNum+" 指标 "+cOrderinfoMode.storeNum+" 店铺 "+cOrderinfoMode.materielNum+" 产品";
        // Price and order count are turned into strings for display; unitPrice must be non-null
        // because toString is called on it.
        Order3Mode mode = new Order3Mode(
                cOrderinfoMode.logoUrl,
                cOrderinfoMode.coverPicUrl,
                cOrderinfoMode.orgName,
                cOrderinfoMode.taskName,
                discription,
                "" + cOrderinfoMode.unitPrice.toString(),
                "" + cOrderinfoMode.orderNum,
                cOrderinfoMode.taskTypeId,
                cOrderinfoMode.taskQuotas,
                cOrderinfoMode.postscript
                );
        datas.add(mode);
        // A null item list leaves reports_datas empty after the clear above.
        if(cOrderinfoMode.datas!=null){
            reports_datas.addAll(cOrderinfoMode.datas);
        }

        if(mView != null){
            // The third argument is empty here, while code 1 passes the order total in that slot;
            // postscript and task type fill the last two slots instead.
            mView.getDatas(cOrderinfoMode.orderCode,cOrderinfoMode.createTime,
                    "",cOrderinfoMode.postscript,cOrderinfoMode.taskTypeId);
        }
    }

    /**
     * Builds one Order3Mode row for each item in the reply and sums their unit prices;
     * reports_datas is left untouched by this path.
     */
    private void parseReportsData(MyPOrderinfoMode infoMode) {
        datas.clear();
        // BigDecimal keeps the sum exact; for example, prices 12.50 and 7.25 add to 19.75 with no
        // binary rounding.
        BigDecimal custNum = new BigDecimal(0);
        // The reply's item list must be non-null, since size() is called on it.
        for (int i=0;i<infoMode.datas.size();i++){
            String discription = "已选 "+infoMode.datas.get(i).quotaNum+" 指标 "+infoMode.datas.get(i).storeNum+" 店铺 "+infoMode.datas.get(i).materielNum+" 产品";
            Order3Mode mode = new Order3Mode(
                    infoMode.datas.get(i).logoUrl,
                    infoMode.datas.get(i).coverPicUrl,
                    infoMode.datas.get(i).orgName,
                    infoMode.datas.get(i).taskName,
                    discription,
                    "" + infoMode.datas.get(i).unitPrice.toString(),
                    "" + infoMode.datas.get(i).orderNum,
                    infoMode.datas.get(i).taskTypeId,
                    infoMode.datas.get(i).taskQuotas,
                    infoMode.datas.get(i).postscript
                    );
            datas.add(mode);
            // Each item's unitPrice must be non-null, or add throws.
            custNum = custNum.add(infoMode.datas.get(i).unitPrice);
        }
        if(mView != null){
            // The total goes to the view as the BigDecimal's string form, for example "19.75",
            // with empty postscript and task type.
            mView.getDatas(infoMode.orderPCode,infoMode.createTime,""+custNum,"","");
        }
    }
}
