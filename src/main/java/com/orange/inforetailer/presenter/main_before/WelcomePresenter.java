/*
 * Runs the welcome screen's start-up requests for a WelcomeView. The version check leads either to
 * an upgrade prompt or to the next page, the user-info update only logs its reply, and a file
 * download reports its progress. Each request uses the target set through setParameters or
 * setFileParameters beforehand. Every version-check failure moves on to nextPage, except a missing
 * network, which goes to the view's noNet.
 */
package com.orange.inforetailer.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.http.FileRequestBiz;
import com.orange.inforetailer.http.FileRequestBiziml;
import com.orange.inforetailer.http.ImgRequestBiz;
import com.orange.inforetailer.http.ImgRequestBiziml;
import com.orange.inforetailer.http.OnFileRequestListener;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.NetModel.VersonModel;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.WelcomeView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.Utils;

import java.io.File;
import java.util.Map;

public class WelcomePresenter extends BasePresenter<WelcomeView> {
    private RequestBiz requestBiz;
    private ImgRequestBiz imgRequestBiz;
    private FileRequestBiz fileRequestBiz;

    private Handler mHandler;
    private Context context;

    public WelcomePresenter(Context context, RequestQueue mQueue) {
        super();
        requestBiz = new RequsetBiziml(context, mQueue);
        imgRequestBiz = new ImgRequestBiziml(context, mQueue);
        fileRequestBiz=new FileRequestBiziml(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Stores the URL and parameters on the shared requestBiz, which Vrsion and UpsetUserInfo then
     * send.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * 获取App版本
     *
     */

    public void Vrsion() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();
                        final VersonModel versonModel = gson.fromJson(response, VersonModel.class);
                        DebugLog.e("TAG",Utils.getVersionName(context)+response);
                        // Any difference from the installed version name, not only a higher server
                        // version, triggers the upgrade prompt.
                        if (!TextUtils.equals(versonModel.ver, Utils.getVersionName(context))){
                            // Every backslash is removed from the download path, so a value such
                            // as "a\/b.apk" becomes "a/b.apk".
                            String httppath=versonModel.app_path.replace("\\", "");
                            mView.versionUpgrade(httppath);
                        }else {
                            mView.nextPage();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is treated like a network failure, so a bad version reply
                    // still lets the app continue.
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                // A failed version check does not block start-up; the view simply advances.
                mView.nextPage();
            }

            @Override
            public void noNet() {
                // Only the no-network case stops the normal flow, leaving the view to handle it.
                mView.noNet();
            }
        });
    }

    /**
     * 用户基本信息更新
     *
     */

    public void UpsetUserInfo() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                // The reply is only logged. An empty body goes to onFailed, which does nothing, so
                // this call never changes the view.
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG",response);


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
     *下载文件
     */
    /**
     *
     * @param url 文件地址
     * @param dowloadDir 保存地址
     */
    public void setFileParameters(String url, String dowloadDir){
        // Sets the download URL and target directory used by LoadFile, so call this first.
        fileRequestBiz.setFileRequsetBizParameters(url,dowloadDir);
    }


    public void LoadFile(){
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mView.showMessage("下载成功");
                mView.fileDownSuccess(responseInfo);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total>0){
                    // Reports whole percentages, for example 750 of 1000 gives 75, and skips
                    // updates while the total length is not known.
                    int progress =(int)( current*100/total);
                    mView.fileDownOnLoading(progress);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mView.showMessage("下载出错，请重新下载");
                mView.fileDownFailure();
            }
        });
    }
}
