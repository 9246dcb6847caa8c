/*
 * Presenter for the shop home screen, which serves three kinds of request through one RequestBiz
 * by request code. Code 1 loads report items and code 2 loads service providers, each into a list
 * the caller shares through setDatasSource. Code 3 fetches the cart count. The isRefreshing flag
 * decides whether a reply replaces the shared list or is appended to it as the next page. The view
 * is told through noData, hasMore and the list callbacks.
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
import com.orange.inforetailer.model.NetModel.shop.GoodsCartCountMode;
import com.orange.inforetailer.model.NetModel.shop.MallIndex2Mode;
import com.orange.inforetailer.model.NetModel.shop.MallIndexMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.ShopMainView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class ShopMainPresenter extends BasePresenter<ShopMainView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private List<MallIndexMode.MallIndexItemMode> reportDatas;
    private List<MallIndex2Mode.MallIndexItem2Mode> serviceProviderDatas;


    public ShopMainPresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Raw lists are stored without type checks. They must be set before a code-1 or code-2 reply
     * arrives, because the parsers use them with no null check.
     */
    public void setDatasSource(List reportDatas, List serviceProviderDatas) {
        this.reportDatas = reportDatas;
        this.serviceProviderDatas = serviceProviderDatas;
    }


    /**
     * Starts true, so the first load replaces the list. The caller must set it false before
     * loading a further page and true again before a refresh, because nothing here resets it.
     */
    private boolean isRefreshing = true;

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    private boolean getIsRefreshing() {
        return isRefreshing;
    }

    public void getDatas(final int request) {
        // the cart count request loads without a progress indicator
        if (request != 3){
            if (mView != null) {
                mView.showLoading();
            }
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();

                        DebugLog.e("tag", response);
                        switch (request) {
                            case 1:

                                MallIndexMode mode = gson.fromJson(response, MallIndexMode.class);
                                if (mode.code == 200) {
                                    parseReportsData(mode);
                                } else {
                                    // A server message containing this text also marks the list as
                                    // empty before the message is shown.
                                    if (mView != null && mode.msg != null && mode.msg.contains("无数据")) {

                                        mView.noData(true);
                                    }

                                    if (mView != null) {
                                        mView.showMessage(mode.msg);
                                    }
                                }
                                break;
                            case 2:

                                MallIndex2Mode mode2 = gson.fromJson(response, MallIndex2Mode.class);
                                if (mode2.code == 200) {
                                    parseServiceData(mode2);
                                } else {

                                    if (mView != null) {
                                        mView.showMessage(mode2.msg);
                                    }
                                }
                                break;
                            case 3:

                                GoodsCartCountMode mode3 = gson.fromJson(response, GoodsCartCountMode.class);
                                if (mode3.code == 200) {
                                    if (mView != null) {
                                        mView.getShopCartCount(mode3.count);
                                    }
                                } else {

                                    if (mView != null) {
                                        mView.showMessage(mode3.msg);
                                    }
                                }
                                break;


                            default:
                                break;

                        }

                    } else {
                        onFailed();
                    }

                } finally {
                    // This also calls hideLoading for request 3, which never showed it.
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
                // Unlike onFailed, this has no null check on mView.
                mView.hideLoading();
            }
        });
    }


    /**
     * noData is decided after appending, from the whole list. A refresh with 0 items gives
     * noData(true), but a page with 0 new items on top of 10 existing gives false.
     */
    private void parseReportsData(MallIndexMode mode) {
        if (getIsRefreshing()) {
            reportDatas.clear();
        }

        if (mode.datas != null) {
            reportDatas.addAll(mode.datas);

        }
        if (mView != null) {
            mView.noData(reportDatas.size() == 0);
        }

        if (mView != null) {
            mView.hasMore(mode.hasmore);
        }
        if (mView != null) {
            mView.getReportDatas();


        }

    }


    /**
     * hasMore is reported before the items are added.
     */
    private void parseServiceData(MallIndex2Mode mode) {
        // Unlike reports, this path never calls noData, and it reports hasMore before the items
        // are added.
        if (getIsRefreshing()) {
            serviceProviderDatas.clear();
        }
        if (mView != null) {
            mView.hasMore(mode.hasmore);
        }
        if (mode.datas != null) {
            // With isRefreshing false this appends, so pages build up in order of arrival.
            serviceProviderDatas.addAll(mode.datas);

        }

        if (mView != null) {
            mView.getServiceProviderDatas();

        }

    }

}
