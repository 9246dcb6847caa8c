/*
 * Loads an order list and a list of sub-orders into view-owned lists, and runs cancel and delete
 * requests on rows of the order list. The isRelash flag decides whether a list reply replaces the
 * current rows or is appended to them, for paging. cancelPos and deletePos record which row to
 * drop when a cancel or delete succeeds, so the matching setter must be called before its getDatas
 * call. Each reply is parsed with Gson according to the request code. The view is told to redraw
 * through getDatas and told whether rows exist through noDatas.
 */
package com.orange.inforetailer.presenter.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.shop.OrderParentListMode;
import com.orange.inforetailer.model.NetModel.shop.OrderSonListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.OrderFragmentView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class OrderFragmentPresenter extends BasePresenter<OrderFragmentView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    private List<OrderParentListMode.OrderParent> datas;
    private List<OrderSonListMode.Order> sonDatas;

    /**
     * True by default, so the first load replaces the list; set it to false to append the next
     * page.
     */
    private boolean isRelash = true;
    /**
     * Both are positions in datas, not in sonDatas; remove(int) throws IndexOutOfBoundsException
     * if a position is no longer within the list.
     */
    private int cancelPos,deletePos;

    public OrderFragmentPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setRelash(boolean isRelash) {
        this.isRelash = isRelash;
    }

    public void setCancelPos(int cPos){
        this.cancelPos = cPos;
    }

    public void setDeletePos(int dPos){
        this.deletePos = dPos;
    }

    /**
     * The lists are stored as the caller's own instances and mutated in place by the parse
     * methods.
     */
    public void setDatasSource(List mDatas,List sonDatas) {
        this.datas=mDatas;
        this.sonDatas=sonDatas;
    }

    public void setParameters(String url,Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    /**
     * Request codes: 1 loads the order list, 2 cancels the order at cancelPos, 3 deletes the order
     * at deletePos and 4 loads the sub-order list.
     */
    public void getDatas(final int request) {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    DebugLog.e("tag",result);
                    switch (request){
                        case 1:
                            OrderParentListMode listMode = gson.fromJson(result, OrderParentListMode.class);
                            if(listMode.code==200){
                                parseReportsData(listMode);
                            }else {
                                // On a non-200 list reply, the view still redraws the rows it
                                // already has and shows no message.
                                if(mView != null){
                                    mView.getDatas();
                                }
                            }
                            break;
                        case 2:
                            BaseMode cancelMode = gson.fromJson(result,BaseMode.class);
                            if(cancelMode.code==200){
                                // The row is removed only after the server confirms; for example,
                                // cancelPos 2 drops the third row, which assumes the list was not
                                // reloaded after the position was set.
                                datas.remove(cancelPos);
                                if(mView != null){
                                    mView.getDatas();
                                }
                            }else {
                                if(mView != null){
                                    mView.showMessage(cancelMode.msg);
                                }
                            }
                            // cancelFinish is called whether or not the cancel succeeded.
                            if(mView != null){
                                mView.cancelFinish();
                            }
                            break;

                        case 3:
                            BaseMode deleteMode = gson.fromJson(result,BaseMode.class);
                            if(deleteMode.code==200){
                                // Unlike cancel, delete has no finish callback; the view only
                                // learns of it through getDatas or a message.
                                datas.remove(deletePos);
                                if(mView != null){
                                    mView.getDatas();
                                }
                            }else {
                                if(mView != null){
                                    mView.showMessage(deleteMode.msg);
                                }
                            }
                            break;

                        case 4:
                            OrderSonListMode sonListModel = gson.fromJson(result,OrderSonListMode.class);
                            if(sonListModel.code==200){
                                parseReportsData2(sonListModel);
                            }else {
                                if(mView != null){
                                    mView.getDatas();
                                }
                            }
                            break;
                    }

                } finally {
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                // Unlike the other shop presenters, a failure here only hides loading and shows no
                // error text.
                if (mView != null){
                    mView.hideLoading();
                }
            }
            @Override
            public void noNet() {
                // Without a network, loading is only hidden.
                mView.hideLoading();
            }
        });
    }

    /**
     * With isRelash false, the rows are appended; for example, 10 existing rows plus a reply of 10
     * give 20.
     */
    private void parseReportsData2(OrderSonListMode sonListModel) {
        if(isRelash){
            sonDatas.clear();
        }
        if(sonListModel.orderSons!=null){
            sonDatas.addAll(sonListModel.orderSons);
        }
        if(mView!=null){
            // noDatas receives true when sonDatas has rows and false when it is empty; here it is
            // called before the redraw, while the order-list path calls it after.
            mView.noDatas(sonDatas.size()!=0);
        }
        if(mView!=null){
            mView.getDatas();
        }
    }

    private void parseReportsData(OrderParentListMode listMode) {
        // Clearing only on a reload lets paging append to the rows already shown.
        if(isRelash){
            datas.clear();
        }
        // The view is refreshed even when the server sent no list, so rows cleared for a reload
        // leave the screen too.
        if(listMode.orderParents!=null){
            datas.addAll(listMode.orderParents);
        }
        if(mView!=null){
            mView.getDatas();
        }
        if(mView!=null){
            // As with the sub-order list, true means datas holds at least one row.
            mView.noDatas(datas.size()!=0);
        }
    }
}
