/*
 * Presenter for a service provider's home page. It loads one organisation's task list into a list
 * the caller shares, and passes the organisation's header fields to the view. Call setDatasSource
 * and setParameters first, then getDatas(1), which parses an OrgTaskIndex reply. On code 200 the
 * shared list is replaced with the tasks of the first organisation in the reply, and otherwise the
 * server message is shown.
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
import com.orange.inforetailer.model.NetModel.shop.OrgTaskIndex;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.ServiceProviderPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class ServiceProviderPagePresenter extends BasePresenter<ServiceProviderPageView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * Shared with the caller through setDatasSource. parseReportsData clears it on every
     * successful reply.
     */
    private List<OrgTaskIndex.OrgTaskIndexItem2> datas;


    public ServiceProviderPagePresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Accepts a raw List and stores it without checking element types. It must be set before a
     * code-200 reply arrives, because the parser clears it with no null check.
     */
    public void setDatasSource(List datas) {
        this.datas = datas;
    }

    public void getDatas(final int request) {
        // No null check here, so mView must be set before requesting.
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();

                        DebugLog.e("tag",response);
                        // Only request code 1 is parsed. Other codes just hide loading.
                        switch (request) {
                            case 1:

                                OrgTaskIndex mode = gson.fromJson(response, OrgTaskIndex.class);
                                if (mode.code == 200) {
                                    parseReportsData(mode);
                                } else if (mView != null) {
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
     * Clearing comes first, so a code-200 reply with no organisations empties the list and does
     * not notify the view.
     */
    private void parseReportsData(OrgTaskIndex mode) {

        datas.clear();

        if (mode.datas!=null&&mode.datas.size()>0) {

            // Only the first organisation is used. A null taskDatas leaves the list empty.
            if (mode.datas.get(0).taskDatas != null) {
                datas.addAll(mode.datas.get(0).taskDatas);
            }
            // orgId is a boxed Long. Concatenating it below turns null into "null" rather than
            // throwing.
            Long orgId = mode.datas.get(0).orgId;
            String orgName =mode.datas.get(0).orgName;
            if (mView != null) {
                // orgName is passed twice, once as the display name and again next to the id.
                mView.getDatas(mode.datas.get(0).logoUrl,mode.datas.get(0).orgName,orgId+"",orgName);
            }
        }

    }

}
