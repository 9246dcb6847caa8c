/*
 * Loads a paged report list and also sends area, collect and remove-interest requests through one
 * request helper. setParameters supplies the URL, the form fields and two caller-owned lists.
 * getDatas parses a ReportListMode and merges it into those lists in place, then tells the view to
 * redraw. Because the lists are shared by reference, the caller and the view see every change
 * without a copy. getArea passes a parsed Area2Mode to AreaUtils through a static field instead of
 * to the view.
 */
package com.orange.inforetailer.presenter.mainpage;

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
import com.orange.inforetailer.model.NetModel.Area2Mode;
import com.orange.inforetailer.model.NetModel.FocusedResultMode;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.ReportListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.mainpage.ReportFragmentView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class ReportFragmentPresenter extends BasePresenter<ReportFragmentView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;
    /**
     * A caller-owned list that collects report items across pages. parsingData only appends to it,
     * so starting over means clearing it before the request.
     */
    private List<ReportDate> datas;
    /**
     * A caller-owned list of recommended items. It is replaced in full on every successful
     * response, not appended.
     */
    private List<ReportDate> datas_recommend;

    public ReportFragmentPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * Only the list references are stored. getDatas depends on both being set, because parsingData
     * calls addAll and clear on them.
     */
    public void setParameters(String url, Map<String, String> parameters, List<ReportDate> datas,
                              List<ReportDate> datas_recommend) {
        this.datas = datas;
        this.datas_recommend = datas_recommend;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Does not show loading itself, but hides it on success, error code, exception and network
     * failure. The caller may therefore show loading before calling.
     */
    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", "主界面 response>>>" + response);
                        Gson gson = new Gson();
                        ReportListMode mode = gson.fromJson(response, ReportListMode.class);
                        if (mode.code == 200) {
                            parsingData(mode);
                        } else {
                            mView.showMessage(mode.msg);
                        }
                    }

                } catch (Exception e) {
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
     * Order of steps: report hasmore, append the page, replace the recommendations, then notifyPic
     * and notifyData. Example: with 10 items and 3 recommendations held, a response with 10 items
     * and 2 recommendations leaves 20 and 2.
     */
    private void parsingData(ReportListMode mode) {
        if (mView != null) {
            mView.hasMore(mode.hasmore);
        }
        // A null page is skipped, so the list stays as it was. The view is still notified.
        if (mode.datas != null)
            datas.addAll(mode.datas);
        // The clear runs before the null check. A response with no datas_recommend therefore
        // leaves the recommended list empty.
        datas_recommend.clear();
        if (mode.datas_recommend != null)
            datas_recommend.addAll(mode.datas_recommend);
        if (mView != null) {
            mView.notifyPic(datas_recommend);
        }
        if (mView != null)
            mView.notifyData(datas);
    }

    /**
     * On code 200 the whole parsed response is handed to AreaUtils. Other codes, empty bodies and
     * network failures end silently, because the callbacks below are empty.
     */
    public void getArea(){
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                       onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        Area2Mode mode = gson.fromJson(response, Area2Mode.class);
                        if (mode.code == 200) {
                            // The static field is set before AreaUtils.getData(), which takes no
                            // arguments, runs.
                            AreaUtils.resercuse = mode;
                            AreaUtils.getData();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }
    /**
     * On code 200 the view's collectResultShow is called; any other code shows the server's msg.
     * Empty bodies and network failures show nothing, because onFailed and noNet are empty.
     */
    public void collect() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        FocusedResultMode mode = gson.fromJson(response, FocusedResultMode.class);
                        if (mode.code == 200) {
                            if (mView != null)
                                mView.collectResultShow();
                        } else {
                            if (mView != null)
                                mView.showMessage(mode.msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }
    /**
     * Same flow as collect, except that code 200 calls the view's unInterset.
     */
    public void unInterset() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        FocusedResultMode mode = gson.fromJson(response, FocusedResultMode.class);
                        if (mode.code == 200) {
                            if (mView != null)
                                mView.unInterset();
                        } else {
                            if (mView != null)
                            mView.showMessage(mode.msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }
}
