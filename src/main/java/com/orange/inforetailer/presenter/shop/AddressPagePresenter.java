/*
 * Keeps a caller-owned list of addresses in step with the server for an AddressView. getDatas(1)
 * loads addresses and merges them into that list, marking the one that equals the default saved in
 * SharePrefUtil under "ADDRESS"; getDatas(2) confirms a delete and removes the entry chosen
 * earlier with setDeletePos. setDatasSource supplies the list, and setRefreshing decides whether a
 * load replaces it or appends to it.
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
import com.orange.inforetailer.model.NetModel.shop.AddressListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.AddressView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.List;
import java.util.Map;

public class AddressPagePresenter extends BasePresenter<AddressView> {
    /**
     * true makes the next load replace the list; false appends the loaded addresses after the
     * current ones.
     */
    private boolean isRefreshing=true;
    /**
     * Index into datas to remove when a delete succeeds; set it with setDeletePos to a valid index
     * before getDatas(2) returns code 200, since the list's remove(int) throws for -1.
     */
    private int deletePosition=-1;

    private List<AddressListMode.Address2> datas;
    private RequestBiz requestBiz;
    private Handler mHandler;

    private Context context;

    public AddressPagePresenter(Context context, RequestQueue mQueue){
        this.requestBiz=new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setParameters(String url, Map<String,String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    public void setDeletePos(int pos){
        this.deletePosition=pos;
    }

    private int getDeletePosition(){
       return deletePosition;
    }

    /**
     * Stores the caller's list itself, not a copy, so removals and additions made here show up in
     * the caller's list.
     */
    public void setDatasSource(List datas) {
        this.datas = datas;
    }

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    private boolean getIsRefreshing() {
        return isRefreshing;
    }

    public void getDatas(final  int request){
        // request 3 runs without a loading indicator, and its reply is ignored apart from hiding
        // loading.
        if(request!=3)
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                // There is no catch here, so a parse exception leaves onSuccess after the finally
                // block hides loading.
                try {
                    if( TextUtils.isEmpty(response)){
                        onFailed();
                        return;
                    }
                    Gson gson=new Gson();
                    DebugLog.e("tag",response);
                    switch (request){
                        case 1:
                            AddressListMode mode=null;
                            mode=gson.fromJson(response, AddressListMode.class);
                            if(mode.code==200){
                                parseAddressData(mode);
                            }else{
                                mView.showMessage(mode.msg);
                            }
                            break;
                        case 2://删除收货地址
                            // The reply's code must be 200 for the delete to count as done.
                            AddressListMode deleteMode=gson.fromJson(response, AddressListMode.class);
                            if(deleteMode.code==200){
                                datas.remove(getDeletePosition());
                                mView.deleteComplete();
                            }else{
                                mView.showMessage(deleteMode.msg);
                            }
                            break;
                        case 3:
                            break;
                    }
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

    private void parseAddressData(AddressListMode mode) {
        // While refreshing, the old entries are dropped first; otherwise the new addresses are
        // added after them.
        if(getIsRefreshing()){
            datas.clear();
        }

        // Mark the address matching the saved default as the default one
        String saved = SharePrefUtil.getString(context, "ADDRESS", "");
        // A null addressList adds nothing, but the view is still told to refresh.
        if(mode.addressList != null) {
            for (int i = 0; i < mode.addressList.size(); i ++) {
                // Each address gets a key of six fields joined by '|', e.g. name A, phone 1,
                // street S, province P, city C, town T gives "A|1|S|P|C|T"; a null field appears
                // as the text "null".
                String saveAddress = mode.addressList.get(i).userName + "|"
                        + mode.addressList.get(i).phone + "|"
                        + mode.addressList.get(i).detailAddr + "|"
                        + mode.addressList.get(i).province + "|"
                        + mode.addressList.get(i).city + "|"
                        + mode.addressList.get(i).town;
                // The key is stored on each entry whether or not it matches the saved default.
                mode.addressList.get(i).saveAddress = saveAddress;
                // Every entry whose six fields equal the saved string is flagged, so duplicate
                // addresses are all flagged; the empty fallback from SharePrefUtil cannot match,
                // since every key has five '|' characters.
                if (TextUtils.equals(saveAddress, saved)) {
                    mode.addressList.get(i).isDefaulte = true;
                }
            }
            datas.addAll(mode.addressList);
        }
        mView.getDatas();
    }

}
