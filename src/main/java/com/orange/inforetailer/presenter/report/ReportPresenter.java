/*
 * Drives a report screen: it loads report details, sends collect and comment requests, and
 * downloads a file, passing each result to the attached ReportView. getDatas, collect and discuss
 * all go through one RequestBiz whose url and parameters come from setParameters, so setParameters
 * must run before each of those calls. The file download needs setFileParameters before LoadFile
 * in the same way. Replies are JSON parsed with Gson and judged by a code field, where 200 means
 * success and any other value shows the server's msg or a fixed text.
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

public class ReportPresenter extends BasePresenter<ReportView> {

    /**
     * Shared by getDatas, collect and discuss; requestForData takes only a listener, so each
     * request uses whatever url and parameters the latest setParameters call stored here.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private FileRequestBiz fileRequestBiz;
    /**
     * Used to look up the net_error string resource for failure messages.
     */
    private Context context;

    public ReportPresenter(Context context, RequestQueue mQueue) {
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
     * request picks how the reply is parsed: only 1 is handled, decoding a ReportInfoMode, while
     * any other value parses nothing but still hides loading. Every value except 3 shows the
     * loading indicator first, so getDatas(3) runs with no indicator at all.
     */
    public void getDatas(final int request) {
        if (request!=3&&mView!= null){
            mView.showLoading();
        }

        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body is treated as a network failure; because the return sits
                    // inside try, the finally still runs, so hideLoading is called twice, once in
                    // onFailed and once there.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    // No catch follows, so a malformed body makes Gson throw out of onSuccess
                    // after the finally has hidden loading.
                    Gson gson = new Gson();
                    switch (request){
                        case 1:
                            DebugLog.e("tag",response);
                            ReportInfoMode mInfoMode = gson.fromJson(response, ReportInfoMode.class);
                            // code 200 hands the whole model to the view; any other code shows the
                            // server's msg text instead.
                            if (mInfoMode.code == 200) {
                                if (mView!=null) mView.getDatas(mInfoMode);
                            } else {
                                if (mView!=null) mView.showMessage(mInfoMode.msg);
                            }
                            break;
                    }
                }finally {
                    // Runs on every exit from onSuccess, including the empty-body return and a
                    // parse exception.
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
     * Sends the collect request to whatever setParameters last stored. Success calls
     * collectResultShow and a non-200 code shows the server's msg. No loading indicator is used,
     * and onFailed and noNet are empty, so an empty body or a network failure gives no feedback
     * and a parse exception is only logged.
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
                            if (mView != null) mView.collectResultShow();
                        } else {
                            if (mView != null) mView.showMessage(result.msg);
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
     * Sends the comment request. On code 200 the view refreshes through discussResultShow and then
     * shows a fixed success text; any other code shows a fixed failure text, and the server's msg
     * is not used. Empty bodies and network errors produce no feedback because onFailed and noNet
     * are empty.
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
                        if (result.code == 200) {
                            if (mView!=null) {
                                mView.discussResultShow();
                                mView.showMessage("评论成功");
                            }
                        } else {
                            if (mView!=null) mView.showMessage("评论失败");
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
     * Starts the download and forwards its lifecycle to the view: fileDownStart first, then
     * percentage progress, then either fileDownSuccess with the xUtils ResponseInfo or a fixed
     * error text followed by fileDownFailure.
     */
    public void LoadFile(){
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                if (mView != null) mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (mView!= null){
                    mView.fileDownSuccess(responseInfo);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of 0 or less means the length is unknown, so no progress is reported and
                // the division below never divides by zero.
                if (total>0){
                    // Multiplying in long before dividing avoids int overflow on large files; for
                    // example, current 512 and total 2048 give 51200/2048 = 25.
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
