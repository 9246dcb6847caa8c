/*
 * Backs a store-selection screen through one shared request object: getTypes loads store type
 * names, getDatas loads pages of stores, and updata submits a result and reports success. Each
 * call sends to the URL and parameters setParameters last received, so the caller sets them before
 * each request. Both lists come from setDatasList and are only appended to, never cleared here, so
 * repeated getDatas calls accumulate pages and the caller must empty its lists itself to start
 * over.
 */
package com.orange.inforetailer.presenter.report.issue;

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
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.model.NetModel.StoreListMode;
import com.orange.inforetailer.model.NetModel.StoreTypeMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * description: 选择店铺
 */

public class SelectShopPresenter extends BasePresenter<SelectShopView> {

    private Context context;
    private RequestBiz requestBiz;
    private Handler mHandler;
    /**
     * Caller-owned store list that getDatas appends to page by page.
     */
    private List<ShopItemMode> datas;
    private RequestQueue mQueue;
    /**
     * Caller-owned list of store type names that getTypes appends to.
     */
    private List<String> types;

    public SelectShopPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setDatasList(List<ShopItemMode> datas, List<String> types) {
        this.datas = datas;
        this.types = types;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getTypes() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "tyoes response>>>" + s);
                    Gson gson = new Gson();
                    StoreTypeMode entity = gson.fromJson(s, StoreTypeMode.class);
                    if (entity.code == 200) {
                        // A null or empty type list still notifies the view, so the screen
                        // refreshes even when nothing was added.
                        if (entity.datas != null && entity.datas.size() > 0) {
                            types.addAll(entity.datas);
                        }
                        mView.notifyDataShop();
                    } else {
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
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
     * No loading indicator is shown before this request, but every outcome below hides one.
     */
    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "店铺列表 response>>>" + s);
                    Gson gson = new Gson();
                    StoreListMode entity = gson.fromJson(s, StoreListMode.class);
                    if (entity.code == 200) {
                        parsingData(entity);
                    } else {
                        mView.notifyData(datas);
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported as a network error; onFailed hides loading, and
                    // the finally block hides it a second time.
                    onFailed();
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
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

    private void parsingData(StoreListMode entity) {
        // The null check sits in the loop condition, so a missing datas field skips the loop and
        // still reports hasmore and refreshes the view.
        for (int i = 0; entity.datas != null && i < entity.datas.size(); i++) {
            String name = entity.datas.get(i).storeName;
            // Joins four location parts with two spaces each, e.g. province P, city C, county K
            // and address 12 Road give "P  C  K  12 Road"; a null part appears as the text null.
            String address = entity.datas.get(i).province + "  " + entity.datas.get(i).city + "  " + entity.datas.get(i).county + "  " + entity.datas.get(i).address;
            ShopItemMode itemMode = new ShopItemMode(name, "", address, entity.datas.get(i).cityLevel, entity.datas.get(i).cityPrice);
            itemMode.setLat(entity.datas.get(i).lat);
            itemMode.setLng(entity.datas.get(i).lng);
            itemMode.setType(entity.datas.get(i).storeType);
            // The numeric id is stored as text, so id 42 becomes "42".
            itemMode.setId("" + entity.datas.get(i).id);
            datas.add(itemMode);
        }
        // Passes the server's hasmore flag on first, then hands over the whole accumulated list,
        // not just this page.
        mView.hasMore(entity.hasmore);
        mView.notifyData(datas);
    }

    /**
     * Shows loading, sends the prepared request and calls the view's success callback on code 200;
     * the OrderId body is read only for its code and msg, and the finally block hides loading on
     * every path.
     */
    public void updata() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + s);
                    Gson gson = new Gson();
                    OrderId entity = gson.fromJson(s, OrderId.class);
                    if (entity.code == 200) {
                        mView.success();
                    } else {
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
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
}
