/*
 * Loads a commodity page and the shopping-cart count for a CommodityPageView. getDatas(1) parses a
 * TaskInfoMode, and parseData copies its banner URLs into the caller's banner list, fills the
 * caller's CommodityProperty option lists only while they are empty, and pushes name, price,
 * detail and share fields to the view; getDatas(3) reads a GoodsCartCountMode and passes its count
 * on. setBannerDatas and setCommodityProperty must be called before a code-200 reply to request 1
 * arrives, because parseData writes into both objects.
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
import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.CommodityPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommodityPagePresenter extends BasePresenter<CommodityPageView> {
    /**
     * Caller-owned list that receives the banner URLs; parseData empties and refills it in place.
     */
    private List<String> bannerDatas;
    private RequestBiz requestBiz;
    private Handler mHandler;
    /**
     * Caller-owned option lists; parseData fills each one only while it is empty.
     */
    private CommodityProperty commodityProperty;

    private Context context;

    public CommodityPagePresenter(Context context, RequestQueue mQueue){
        this.requestBiz=new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setParameters(String url, Map<String,String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    public void setBannerDatas(List datas){
        bannerDatas=datas;
    }

    public void setCommodityProperty(CommodityProperty commodityProperty) {
        this.commodityProperty = commodityProperty;
    }
    public void getDatas(final  int request){
        if(mView!=null){
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if( TextUtils.isEmpty(response)){
                        onFailed();
                        return;
                    }
                    Gson gson=new Gson();
                    DebugLog.e("tag",response);
                    // Requests other than 1 and 3 parse nothing and only hide loading; with no
                    // catch, a parse exception leaves onSuccess after finally hides loading.
                    switch (request){
                        case 1:
                            TaskInfoMode mode=null;
                            mode=gson.fromJson(response, TaskInfoMode.class);
                            if(mode.code==200){
                            parseData(mode);
                            }else{
                                if(mView!=null) {
                                    mView.showMessage(mode.msg);
                                }
                            }
                            break;
                        case 3:
                            GoodsCartCountMode cartCountMode = gson.fromJson(response, GoodsCartCountMode.class);
                            if (cartCountMode.code == 200) {
                                if (mView != null) {
                                    mView.getShopCartCount(cartCountMode.count);
                                }
                            } else {
                                if (mView != null) {
                                    mView.showMessage(cartCountMode.msg);
                                }
                            }
                            break;

                    }
                }finally {
                    if(mView!=null) {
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


    private void parseData(TaskInfoMode mode) {
        // The banner list is replaced, not appended to, so each reply shows only its own URLs.
        bannerDatas.clear();
        DebugLog.e("tag",""+mode.datas.urls);
        bannerDatas.addAll(mode.datas.urls);

        // Each update rate is wrapped in a SingleSelectMode; for three rates, three new wrappers
        // are built on every reply even if the list below is already filled.
        List<SingleSelectMode> updates = new ArrayList<>();
        for(int i = 0; i < mode.datas.updateRates.size(); i ++) {
            SingleSelectMode selectMode = new SingleSelectMode(mode.datas.updateRates.get(i));
            updates.add(selectMode);
        }
        // Filling only empty lists keeps what the first reply loaded: a first reply with rates [a,
        // b] fills two entries, and a later reply with [c] leaves those two in place.
        if(commodityProperty.updateRates.size() == 0) {
            commodityProperty.updateRates.addAll(updates);
        }

        if(commodityProperty.setting1.size() == 0) {
            commodityProperty.setting1.addAll(mode.datas.quotas);
        }
        // cityLevels and timesList may be absent from the reply, so a null list leaves setting2 or
        // setting3 empty.
        if(commodityProperty.setting2.size() == 0 && mode.datas.cityLevels != null) {
            commodityProperty.setting2.addAll(mode.datas.cityLevels);
        }
        if(commodityProperty.setting3.size() == 0 && mode.datas.timesList != null) {
            commodityProperty.setting3.addAll(mode.datas.timesList);
        }

        // A null or empty detail becomes "" before it reaches the view.
        String detail = TextUtils.isEmpty(mode.datas.deatil) ? "" : mode.datas.deatil;
        if (mView != null) {
            // The review-count and rating labels are fixed strings, not values from the reply; the
            // remaining arguments come straight from mode.datas.
            mView.getDatas(mode.datas.goodsName, "评价（1000条）", "好评率100%",  mode.datas.price, detail,
                    mode.datas.coverPicUrl, mode.datas.shareUrl, mode.datas.shareMessage);
        }
    }

}
