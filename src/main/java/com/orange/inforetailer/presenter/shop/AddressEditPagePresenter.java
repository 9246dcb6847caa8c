/*
 * Drives an address edit screen: getDatas submits a request and, when the server answers code 200,
 * tells the AddressEditView to run add, otherwise shows the server's msg. getArea fetches region
 * data and, instead of passing it to the view, stores it in AreaUtils and calls AreaUtils.getData.
 * Both calls share one RequestBiz, which setParameters configures. Network failures and empty
 * replies end in the net_error string.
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
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.Area2Mode;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.AddressEditView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

public class AddressEditPagePresenter extends BasePresenter<AddressEditView> {
    private RequestBiz requestBiz;
    private Handler mHandler;

    private Context context;

    public AddressEditPagePresenter(Context context, RequestQueue mQueue){
        this.requestBiz=new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setParameters(String url, Map<String,String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    /**
     * request picks how the reply is read: 1 and 2 both parse a BaseMode and handle it the same
     * way, while any other value parses nothing and only hides loading.
     */
    public void getDatas(final  int request){
        // showLoading is skipped when no view is attached; the request is still sent.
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
                    // A parse exception goes to onFailed. The finally block then hides loading
                    // again.
                    Gson gson=new Gson();
                    DebugLog.e("tag",response);
                    // Example: getDatas(2) with code 200 calls add; with code 400 and msg "full"
                    // it shows "full"; getDatas(5) only hides loading.
                    switch (request){
                        case 1:
                            BaseMode mode=null;
                            mode=gson.fromJson(response, BaseMode.class);
                            if(mode.code==200){
                               if(mView!=null){
                                   mView.add();
                               }
                            }else{
                               if(mView!=null){
                                   mView.showMessage(mode.msg);
                               }
                            }
                            break;
                        case 2:
                            BaseMode baseMode=null;
                            baseMode=gson.fromJson(response, BaseMode.class);
                            if(baseMode.code==200){
                                if(mView!=null){
                                    mView.add();
                                }
                            }else{
                                if(mView!=null){
                                    mView.showMessage(baseMode.msg);
                                }
                            }                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onFailed();
                }finally {
                    if(mView!=null){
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
     * Loads area data for AreaUtils rather than for the view; the view only sees loading toggled
     * and, on network failure, the net_error text.
     */
    public void getArea() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if( TextUtils.isEmpty(response)){
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG",response);
                        Gson gson=new Gson();
                            Area2Mode mode=gson.fromJson(response,Area2Mode.class);
                            // A code other than 200 leaves AreaUtils untouched and shows no
                            // message.
                            if(mode.code==200){
                                // resercuse is a static field, so the parsed Area2Mode stays
                                // reachable through AreaUtils after this presenter is gone; it is
                                // set before AreaUtils.getData is called.
                                AreaUtils.resercuse=mode;
                                AreaUtils.getData();
                            }
                }catch (Exception e){
                    // Here an exception is only printed; unlike getDatas, it does not lead to
                    // onFailed, so no error text is shown.
                    e.printStackTrace();
                }
                finally {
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
                // No network only hides loading, without a message.
                mView.hideLoading();
            }
        });
    }


    private void parseReportsData(ReportInfoMode mode) {
        mView.add();
    }

}
