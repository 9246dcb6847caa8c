/*
 * Pages through the user's messages and deletes single messages, reporting to a MyCollectView. The
 * caller supplies the message list through setParameters or setDatasList, and this class only
 * appends to it. getDatas parses replies into MessageListMode, and on code 200 praiseDatas adds
 * the rows and updates emptiness, paging and contents. deleteCollect parses a plain BaseMode and,
 * on code 200, hands the row back to the view. Both requests use one helper, so the endpoint set
 * last decides what is sent.
 */
package com.orange.inforetailer.presenter.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.MessageListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.MyCollectView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class MyMessagePresenter extends BasePresenter<MyCollectView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private List<MessageListMode.MessageDate> datas;

    public MyMessagePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Swaps only the target list. The endpoint and parameters on the request helper stay as they
     * were last set, so later pages can be pointed at a new list without resetting the request.
     */
    public void setDatasList(List<MessageListMode.MessageDate> datas) {
        this.datas = datas;
    }

    /**
     * Sets the endpoint for the next getDatas or deleteCollect call, and the list that getDatas
     * appends to.
     */
    public void setParameters(String url, Map<String, String> parameters, List<MessageListMode.MessageDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DebugLog.e("TAG", ">>>" + response);
                    Gson gson = new Gson();
                    // Malformed or empty replies make parsing or the code check throw, and the
                    // catch then shows the network error text.
                    MessageListMode courseMode = gson.fromJson(response, MessageListMode.class);
                    if (courseMode.code == 200) {
                        praiseDatas(courseMode);
                    } else {
                        // The empty state is shown only when a non-200 msg contains this marker.
                        // Other failures just show the msg.
                        if (courseMode.msg.contains("无数据")) {
                            mView.noData(true);
                        }
                        mView.showMessage(courseMode.msg);
                    }
                } catch (Exception e) {
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    // A parse exception is caught above, and hideLoading always runs.
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    /**
     * 处理消息列表数据
     *
     * @param courseMode
     */
    private void praiseDatas(MessageListMode courseMode) {
        // A reply without datas adds nothing, so noData reflects only earlier rows. For example, 0
        // rows held and none received gives noData(true).
        if (null != courseMode.datas) {
            datas.addAll(courseMode.datas);
        }

        if (mView!=null)
            mView.noData(datas.size() == 0);

        if (mView != null)
            mView.hasMore(courseMode.hasmore);

        if (mView != null)
            mView.notifyData(datas);
    }

    public void deleteCollect(final MessageListMode.MessageDate row) {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DebugLog.e("TAG", ">>>" + response);
                    Gson gson = new Gson();
                    // Delete replies carry no list, so only BaseMode's code and msg are read.
                    BaseMode courseMode = gson.fromJson(response, BaseMode.class);
                    if (courseMode.code == 200) {
                        // The row passed in is returned unchanged for the view to remove. datas is
                        // not touched here.
                        mView.deleteCollectResult(row);
                    } else {
                        mView.showMessage(courseMode.msg);
                    }
                } catch (Exception e) {
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }
}
