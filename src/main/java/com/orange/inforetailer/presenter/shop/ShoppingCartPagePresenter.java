/*
 * Loads the shopping cart from the server and deletes items from it, keeping a list of store
 * groups supplied by the caller in step with each reply. The caller sets the URL and parameters,
 * hands over its list with setDatasSource and, for a delete, the ids with setDeleCode, then calls
 * getDatas with 1 to load or 2 to delete. Each reply is parsed with Gson into GoodsCartListMode. A
 * code of 200 changes the shared list in place and asks the view to refresh through getDatas; any
 * other code shows the reply's msg.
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
import com.orange.inforetailer.model.NetModel.shop.GoodsCartListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.ShoppingCartPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartPagePresenter extends BasePresenter<ShoppingCartPageView> {


    private Context context;
    private Handler mHandler;
    /**
     * Store groups shown by the view, edited in place, so setDatasSource must be called before a
     * load or delete reply arrives.
     */
    private List<GoodsCartListMode.StoreCart2> reportDatas;
    private RequestBiz requestBiz;
    /*
      * 成员变量
      */

    /**
     * 是否是刷新的标志位，刷新时先清空原有数据
     */
    private boolean isRefreshing = true;

    public ShoppingCartPagePresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Hands the URL and parameters to the request object that getDatas sends through.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Ids of cart items to delete, either one id or several joined by commas; read only when a
     * type-2 reply succeeds.
     */
    private String codes;

    public void setDeleCode(String code) {
        codes = code;
    }

    /**
     * Keeps the caller's list reference itself, so clear, addAll and remove here change the list
     * the caller holds.
     */
    public void setDatasSource(List datas) {
        this.reportDatas = datas;
    }

    /**
     * True, the default, makes each later successful load replace the list; false appends to it,
     * and the flag stays until set again.
     */
    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    private boolean getIsRefreshing() {
        return isRefreshing;
    }

    /**
     * 获取数据
     */
    public void getDatas(final int request) {

        if (mView != null)
            mView.showLoading();

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty reply is handled like a failed request, so the user sees the
                    // network error text.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {

                        Gson gson = new Gson();
                        DebugLog.e("tag", response);
                        // Request 1 loads the list and request 2 confirms a delete of the ids in
                        // codes; any other value parses nothing and only hides the indicator.
                        switch (request) {
                            case 1:
                                GoodsCartListMode mode = gson.fromJson(
                                        response, GoodsCartListMode.class);
                                // Only code 200 touches the list; otherwise the list keeps its
                                // contents and the server's msg is shown.
                                if (mode.code == 200) {
                                    parseReportsData(mode);
                                } else {
                                    if (mView != null) {
                                        mView.showMessage(mode.msg);
                                    }
                                }
                                break;
                            case 2:
                                // Deletion is applied locally only after the reply's code is 200;
                                // any other code shows the server message. An empty codes skips
                                // both the removal and the view refresh.
                                GoodsCartListMode deleteMode = gson.fromJson(
                                        response, GoodsCartListMode.class);
                                if (deleteMode.code != 200) {
                                    if (mView != null) {
                                        mView.showMessage(deleteMode.msg);
                                    }
                                    break;
                                }
                                // For codes "a,b" the split gives two ids and deleteReport runs
                                // once for each; a value without commas is removed as a single id.
                                if (!TextUtils.isEmpty(codes)) {
                                    if (codes.contains(",")) {
                                        String[] co = codes.split(",");
                                        for (int i = 0; i < co.length; i++) {
                                            deleteReport(co[i]);

                                        }
                                    } else {
                                        deleteReport(codes);

                                    }
                                    if (mView != null) {
                                        mView.getDatas();
                                    }
                                }
                                break;
                        }
                    }

                } finally {
                    // Runs even if parsing throws, so the loading indicator shown before the
                    // request is hidden either way.
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }

            }

            @Override
            public void noNet() {
                mView.hideLoading();


            }
        });
    }

    /**
     * description：删除Id对应的数据
     *
     * @param reportCode 购物车商品Id
     */
    private void deleteReport(String reportCode) {
        DebugLog.e("tag", "delete>>" + reportCode);
        // Removes from each store's goods list the items whose goodscartId equals reportCode;
        // TextUtils.equals also counts two null ids as equal.
        for (int j = 0; j < reportDatas.size(); j++) {
            for (int m = 0; m < reportDatas.get(j).goodscartList.size(); m++) {
                if (TextUtils.equals(reportDatas.get(j).goodscartList.get(m).goodscartId, reportCode)) {
                    reportDatas.get(j).goodscartList.remove(m);
                }
            }
        }

        // Emptied stores are gathered first and removed in a separate loop, so reportDatas does
        // not shrink while it is walked by index.
        List<GoodsCartListMode.StoreCart2> temp = new ArrayList<>();
        for (int j = 0; j < reportDatas.size(); j++) {
            if (reportDatas.get(j).goodscartList.size() == 0) {
                temp.add(reportDatas.get(j));
            }
        }

        for (int j = 0; j < temp.size(); j++) {
            reportDatas.remove(temp.get(j));
        }

    }


    /**
     * description：数据解析
     *
     * @param mode
     */
    private void parseReportsData(GoodsCartListMode mode) {
        // With 3 groups shown and 2 returned, refreshing leaves 2 groups and appending leaves 5.
        if (getIsRefreshing()) {
            reportDatas.clear();//如果是刷新的时候，先把原来的数据清空
        }
        // A reply without dates adds nothing, but the view is still told to refresh.
        if (mode.dates != null)
            this.reportDatas.addAll(mode.dates);

        if (mView != null)
            mView.getDatas();
    }

}
