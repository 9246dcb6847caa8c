/*
 * Loads order pages for a MyOrderView. After setParameters has given the endpoint and the caller's
 * list, getDatas parses each reply into OrderListMode2. On code 200, parsingData reports paging
 * and appends the new orders before passing the whole list to the view. Empty replies are routed
 * to onFailed, and other error codes show the server's message.
 */
package com.orange.inforetailer.presenter.me;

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
import com.orange.inforetailer.model.NetModel.OrderListMode2;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.MyOrderView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class MyOrderPresenter extends BasePresenter<MyOrderView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private List<OrderListMode2.OrderInfoDate2> datas;
    private RequestQueue mQueue;

    public MyOrderPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * The list is held by reference and grows with each successful page. This class never empties
     * it.
     */
    public void setParameters(String url, Map<String, String> parameters, List<OrderListMode2.OrderInfoDate2> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * 获取数据
     */
    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body goes to onFailed, which hides loading and shows the network
                    // error. The finally block then hides loading again.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "order>>>" + response);
                    Gson gson = new Gson();
                    OrderListMode2 courseMode = gson.fromJson(response, OrderListMode2.class);
                    if (courseMode.code == 200) {
                        parsingData(courseMode);
                    } else {
                        mView.showMessage(courseMode.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and loading is still hidden in the finally
                    // block.
                    e.printStackTrace();
                } finally {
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
     * hasMore is reported before the rows are appended, and notifyData follows, so the view sees
     * the paging flag first. A reply with no datas makes addAll throw; the catch in getDatas
     * prints it, and notifyData is skipped.
     */
    private void parsingData(OrderListMode2 courseMode) {
        mView.hasMore(courseMode.hasmore);
        datas.addAll(courseMode.datas);
        mView.notifyData(datas);
    }
}
