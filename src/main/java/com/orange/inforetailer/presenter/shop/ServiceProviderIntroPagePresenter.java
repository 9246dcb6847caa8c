/*
 * Presenter for a service provider's introduction page that loads one provider record and turns it
 * into display strings. Call setParameters first, then getDatas(1), which parses an OrdInfoMode
 * reply. On code 200 the record is passed to the view's getDatas, and otherwise the server message
 * is shown. Industry names and rating lines are joined into newline-separated text before they
 * reach the view.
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
import com.orange.inforetailer.model.NetModel.shop.OrdInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.ServiceProviderIntroPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

public class ServiceProviderIntroPagePresenter extends BasePresenter<ServiceProviderIntroPageView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;


    public ServiceProviderIntroPagePresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * showLoading has no null check, so mView must be set before this call. There is no catch
     * block: a parse exception reaches the caller of onSuccess after the finally block hides
     * loading.
     */
    public void getDatas(final int request) {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        DebugLog.e("tag",response);
                        switch (request) {
                            case 1:

                                OrdInfoMode mode = gson.fromJson(response, OrdInfoMode.class);
                                // Returns before parsing if mView is null, because parseData calls
                                // the view without checking.
                                if (mView == null) {
                                    break;
                                }
                                if (mode.code == 200) {
                                    parseData(mode);
                                } else {
                                    mView.showMessage(mode.msg);
                                }
                                break;


                            default:
                                break;

                        }

                    } else {
                        // An empty body is handled as a network failure.
                        onFailed();
                    }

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


    /**
     * Builds two text blocks: one industry per line, each followed by a newline, so ["X","Y"]
     * gives "X\nY\n". Then up to two rating lines, each left out when its field is null. Both
     * blocks are empty strings when no data is present.
     */
    private void parseData(OrdInfoMode mode) {

        StringBuilder sb = new StringBuilder("");
        if (mode.orgIndustryRel!=null) {
            for (int i = 0; i < mode.orgIndustryRel.length; i++) {
                sb.append(mode.orgIndustryRel[i]);
                sb.append("\n");
            }
        }

        StringBuilder sb2 = new StringBuilder("");
        if (mode.serviceAttitude!=null){
            sb2.append("好评率： "+mode.serviceAttitude);
            sb2.append("\n");
        }
        if (mode.refreshRate!=null){
            sb2.append("更新速度： "+mode.refreshRate);
            sb2.append("\n");
        }
        // The argument order must match the view's getDatas signature: logo, name, description,
        // industries, ratings, city level, license URL.
        mView.getDatas(mode.logoUrl, mode.orgName, mode.orgDesc,sb.toString(), sb2.toString(),mode.cityLevel,mode.businessLicenseUrl);
    }


}
