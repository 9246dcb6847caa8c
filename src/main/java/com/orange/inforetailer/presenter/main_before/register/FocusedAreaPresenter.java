/*
 * Loads the province and city list, marks the areas the user already follows, and submits the
 * selection. datas is a list owned by the caller and handed over in setParameters. getArea fills
 * it in place, and myarea sets check flags on its entries, so myarea only marks areas once getArea
 * has filled the list. setParameters replaces datas on every call, so the same list has to be
 * passed again before myarea. A successful getArea also stores the whole reply in the static
 * AreaUtils.resercuse.
 */
package com.orange.inforetailer.presenter.main_before.register;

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
import com.orange.inforetailer.model.NetModel.MyAreaListMode;
import com.orange.inforetailer.model.ViewModel.City;
import com.orange.inforetailer.model.ViewModel.Province;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedAreaView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class FocusedAreaPresenter extends BasePresenter<FocusedAreaView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * The caller's list. It is changed in place, and the view is handed this same list.
     */
    private List<Province> datas;

    public FocusedAreaPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Sets both the request target and the list that later replies fill or mark.
     */
    public void setParameters(String url, Map<String, String> parameters, List<Province> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Only code 200 fills the list. Any other code just hides loading without a message.
     */
    public void getArea() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Treats null and "" as a failed request. The finally block still hides
                    // loading a second time.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", response);
                    Gson gson = new Gson();
                    Area2Mode mode = gson.fromJson(response, Area2Mode.class);
                    if (mode.code == 200) {
                        // Saved before parsing, so the static holds the reply even if building the
                        // list below throws.
                        AreaUtils.resercuse = mode;
                        pariseData(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Cities go into datas.get(i), using the index in the reply. They only land under the matching
     * province if datas was empty before this call. With two provinces already in the list, the
     * first reply's cities would be added to the old first province. Both constructors get 0 as
     * their first argument.
     */
    private void pariseData(Area2Mode mode) {
        for (int i = 0; i < mode.datas.size(); i++) {
            Province p = new Province(0, mode.datas.get(i).province);
            datas.add(p);
            for (int j = 0; j < mode.datas.get(i).citys.size(); j++) {
                City c = new City(0, mode.datas.get(i).citys.get(j).city);
                datas.get(i).getCityList().add(c);
            }
        }
        // The view is notified once, after every province and city has been added.
        mView.notifyData(datas);
    }

    public void submit() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    DebugLog.e("tag", ">>>" + response);
                    FocusedResultMode mode = gson.fromJson(response, FocusedResultMode.class);
                    // Only code 200 closes the view. Any other code shows the server's message.
                    if (mode.code == 200) {
                        mView.close();
                    } else {
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Code 200 marks the user's areas before calling getMyArea. Other codes call getMyArea with
     * nothing marked, so the view still proceeds.
     */
    public void myarea() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    DebugLog.e("tag", ">>>" + response);
                    MyAreaListMode mode = gson.fromJson(response, MyAreaListMode.class);
                    if (mode.code == 200) {
                        pariseDataMyArea(mode);
                    } else {
                        mView.getMyArea();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Each reply entry is one province and city pair. A province is checked when its name equals
     * province_name, and then only that province's cities are compared with city_name. Example:
     * entries (Zhejiang, Hangzhou) and (Zhejiang, Ningbo) check Zhejiang and both of those cities.
     * Flags are only set to true, never cleared.
     */
    private void pariseDataMyArea(MyAreaListMode mode) {
        for (int i = 0; i < datas.size(); i++) {
            for (int m = 0; m < mode.datas.size(); m++) {
                // A null province_name never matches, because equals(null) is false.
                if (datas.get(i).getProvince().equals(mode.datas.get(m).province_name)) {
                    datas.get(i).setCheck(true);
                    for (int j = 0; j < datas.get(i).getCityList().size(); j++) {
                        if (datas.get(i).getCityList().get(j).getCity().equals(mode.datas.get(m).city_name)) {
                            datas.get(i).getCityList().get(j).setCheck(true);
                        }
                    }
                }
            }
        }
        mView.getMyArea();
    }
}
