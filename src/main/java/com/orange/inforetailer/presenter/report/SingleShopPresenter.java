/*
 * Drives the single-store checklist screen through ReportView: it loads the checklist details,
 * sends collect and comment requests, and downloads a file with progress. getDatas, collect and
 * discuss share one RequestBiz, so setParameters must store the right url and parameters before
 * each of them. LoadFile likewise uses what setFileParameters stored. Replies are parsed with Gson
 * and a code of 200 means success; when parsing throws, collect and discuss show net_error.
 */
package com.orange.inforetailer.presenter.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.FileRequestBiz;
import com.orange.inforetailer.http.FileRequestBiziml;
import com.orange.inforetailer.http.OnFileRequestListener;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.NetModel.FocusedResultMode;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.DebugLog;

import java.io.File;
import java.util.Map;

/**
 * 单个门店检查单
 */
public class SingleShopPresenter extends BasePresenter<ReportView> {

    /**
     * Shared by getDatas, collect and discuss; each call uses the url and parameters that the
     * latest setParameters call stored.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private FileRequestBiz fileRequestBiz;
    /**
     * Used to look up the net_error string for failure messages.
     */
    private Context context;

    public SingleShopPresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.fileRequestBiz = new FileRequestBiziml(context);
        this.context = context;
    }
    /**
     * 设置请求参数
     *
     * @param url        请求url
     * @param parameters 参数
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Only request 1 is parsed, as a ReportInfoMode; other values just hide loading. Any value
     * except 3 calls showLoading first, so getDatas(3) runs without the indicator.
     */
    public void getDatas(final int request) {
        if (request!=3){
            mView.showLoading();
        }

        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body counts as a failure; the return still passes through finally,
                    // so hideLoading runs both in onFailed and there.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    // No catch follows, so a Gson parse error leaves onSuccess as an exception
                    // once the finally has hidden loading.
                    Gson gson = new Gson();
                    switch (request){
                        case 1:
                            DebugLog.e("tag",response);
                            ReportInfoMode mInfoMode = gson.fromJson(response, ReportInfoMode.class);
                            if (mInfoMode.code == 200) {
                                mView.getDatas(mInfoMode);
                            } else {
                                mView.showMessage(mInfoMode.msg);
                            }
                            break;
                    }
                }finally {
                    if (mView!= null) mView.hideLoading();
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
     * Success calls collectResultShow and any other code shows the server's msg. Empty bodies and
     * network errors give no feedback because onFailed and noNet are empty.
     */
    public void collect(){
        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        FocusedResultMode result = gson
                                .fromJson(response, FocusedResultMode.class);
                        if (result.code == 200) {
                            mView.collectResultShow();
                        } else {
                            mView.showMessage(result.msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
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
     * The server's msg is shown whatever the code, and only code 200 also calls discussResultShow;
     * a rejected comment therefore shows just the server's text.
     */
    public void discuss(){
        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        FocusedResultMode result = gson.fromJson(response, FocusedResultMode.class);
                        mView.showMessage(result.msg);
                        if (result.code == 200) {
                            mView.discussResultShow();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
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
     * 设置请求参数
     *
     * @param url         请求url
     * @param dowloadDir 参数
     */
    public void setFileParameters(String url, String dowloadDir) {
        // LoadFile takes no url or directory of its own, so this must be called before it.
        fileRequestBiz.setFileRequsetBizParameters(url, dowloadDir);
    }

    /**
     * Forwards the download lifecycle to the view: fileDownStart first, then percentage progress,
     * then either fileDownSuccess with the xUtils ResponseInfo or a fixed error text followed by
     * fileDownFailure.
     */
    public void LoadFile(){
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (mView!= null){
                    mView.fileDownSuccess(responseInfo);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of 0 or less means the length is unknown, so progress is skipped and no
                // division by zero happens.
                if (total>0){
                    // Computed in long before the int cast, so large sizes do not overflow; for
                    // example, current 300 and total 1200 give 30000/1200 = 25.
                    int progress  = (int)(current*100/total);
                    if (mView!= null){
                        mView.fileDownOnLoading(progress);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mView!= null){
                    mView.showMessage("下载出错，请重新下载");
                    mView.fileDownFailure();
                }
            }
        });
    }

}
