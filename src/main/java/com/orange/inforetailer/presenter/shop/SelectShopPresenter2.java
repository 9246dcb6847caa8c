/*
 * Presenter for a shop-picking screen that fetches store types, store lists and area data, and
 * posts changes. Each request goes through one RequestBiz, which sends whatever URL and parameters
 * setParameters last gave it. Replies are parsed from JSON with Gson, and only code 200 counts as
 * success. Store items and type names go into two lists that setDatasList hands in, and the view
 * is told to redraw them. Area replies are stored in static fields of AreaUtils2, and updata
 * submits the configured request and reports only success or the server message.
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
import com.orange.inforetailer.model.NetModel.Area2Mode2;
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.model.NetModel.StoreListMode2;
import com.orange.inforetailer.model.NetModel.StoreTypeMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.AreaUtils2;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class SelectShopPresenter2 extends BasePresenter<SelectShopView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * Caller-owned list of stores. parsingData only appends to it, so clearing it before a fresh
     * search is the caller's job.
     */
    private List<ShopItemMode> datas;
    /**
     * Caller-owned list of type names. parsingData clears it with no null check, so setDatasList
     * must run before a store-list request succeeds.
     */
    private List<String> types;
    private RequestQueue mQueue;

    public SelectShopPresenter2(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * Keeps these references rather than copies, so the adapter that shares the lists sees each
     * change after the notify calls.
     */
    public void setDatasList(List<ShopItemMode> datas, List<String> types) {
        this.datas = datas;
        this.types = types;
    }

    /**
     * The request methods take no URL, so set this before each of them.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * The view is told to redraw for every code-200 reply, even when no types came back. Malformed
     * JSON is only printed, and no message is shown.
     */
    public void getTypes() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {

                        DebugLog.e("TAG", "tyoes response>>>" + response);
                        Gson gson = new Gson();
                        StoreTypeMode storeTypeMode = gson.fromJson(response, StoreTypeMode.class);
                        if (storeTypeMode.code == 200) {

                            // This size check only guards the debug logs of the first two entries.
                            if (storeTypeMode.datas != null && storeTypeMode.datas.size() > 1) {
                                DebugLog.e("tag", "storeTypeMode" + storeTypeMode.datas.size());
                                DebugLog.e("tag", "storeTypeMode1111" + storeTypeMode.datas.get(0).toString());
                                DebugLog.e("tag", "storeTypeMode2222" + storeTypeMode.datas.get(1).toString());
                            }

                            // An empty or missing list leaves the current types unchanged.
                            if (storeTypeMode.datas != null && storeTypeMode.datas.size() > 0) {
                                // This refills the list passed to setDatasList in place.
                                if (types == null) {
                                    // With no list handed in, the presenter keeps the parsed list
                                    // itself, and no caller holds a reference to it.
                                    types = storeTypeMode.datas;
                                } else {
                                    types.clear();
                                    types.addAll(storeTypeMode.datas);
                                }
                            }
                            mView.notifyDataShop();

                        } else {
                            mView.showMessage(storeTypeMode.msg);
                        }
                    } else {
                        // An empty body is handled like a network failure and shows the same error
                        // text.
                        onFailed();
                    }

                } catch (Exception e) {
                    // Any exception here is only printed, for example a null parse result when the
                    // body is only whitespace. The view gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                // Unlike onFailed, this has no null check on mView.
                mView.hideLoading();
            }
        });
    }

    /**
     * requestCode picks the parser: 2 parses a store list and 3 parses area data. Any other code
     * is ignored, but loading is still hidden.
     */
    public void getDatas(final int requestCode) {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();

                        switch (requestCode) {

                            case 2:
                                DebugLog.e("TAG", "店铺列表==== response>>>" + response);
                                StoreListMode2 storeListMode2 = gson.fromJson(response, StoreListMode2.class);
                                if (storeListMode2.code == 200) {
                                    parsingData(storeListMode2);

                                } else {

                                    // On a server error the unchanged list is still pushed, so the
                                    // view redraws what it already had.
                                    if (mView != null) {
                                        mView.notifyData(datas);
                                        mView.showMessage(storeListMode2.msg);
                                    }
                                }

                                break;
                            case 3:
                                DebugLog.e("TAG", "AREA response>>>" + response);

                                Area2Mode2 mode3 = gson.fromJson(response, Area2Mode2.class);

                                if (mode3.code == 200) {
                                    // The whole reply is kept in a static field, where later
                                    // readers of AreaUtils2 pick it up.
                                    AreaUtils2.resercuse=mode3;
                                    // A null datas list leaves hasDatas at whatever an earlier
                                    // reply set.
                                    if (mode3.datas!=null) {

                                        if (mode3.datas.size()>0){

                                            AreaUtils2.hasDatas=true;
                                        }else{
                                            AreaUtils2.hasDatas=false;
                                        }

                                    }

                                    // This runs only after resercuse and hasDatas hold this reply.
                                    AreaUtils2.getData();

                                }

                                break;


                            default:
                                break;

                        }

                    } else {
                        // The finally block below still hides loading after this failure path.
                        onFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every success path, including parse exceptions, so the spinner never
                    // stays up.
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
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
     * Each store becomes a ShopItemMode with an empty image URL. Its address is province, city,
     * county and street joined by two spaces, so "A","B","C","D" gives "A  B  C  D". A null part
     * shows as "null".
     */
    private void parsingData(StoreListMode2 mode) {

        if (mode.datas != null) {

            for (int i = 0; i < mode.datas.size(); i++) {
                String name = mode.datas.get(i).storeName;
                String imageUrl = "";
                String address1 = mode.datas.get(i).province + "  " + mode.datas.get(i).city + "  "
                        + mode.datas.get(i).county + "  " + mode.datas.get(i).address;
                ShopItemMode shopItemMode = new ShopItemMode(name, imageUrl, address1, mode.datas.get(i).cityLevel, mode.datas.get(i).cityPrice);
                shopItemMode.setLat(mode.datas.get(i).lat);
                shopItemMode.setLng(mode.datas.get(i).lng);
                shopItemMode.setType(mode.datas.get(i).storeType);
                // Concatenating with "" gives the id's string form, so 42 becomes "42".
                shopItemMode.setId("" + mode.datas.get(i).id);

                // Items are only appended, so successive pages build up in the same list.
                datas.add(shopItemMode);

            }
        }
        // The list is rebuilt with "全部" first. A reply with no storeTypes therefore leaves only
        // that entry.
        types.clear();
        types.add("全部");
        if (mode.storeTypes != null) {

            for (int i = 0; i < mode.storeTypes.length; i++) {
                types.add(mode.storeTypes[i]);
            }
            // notifyDataShop fires only when storeTypes is present. With no storeTypes the list
            // shrinks but the view is not told.
            if (mView != null) {
                mView.notifyDataShop();
            }
        }
        if (mView != null) {
            mView.hasMore(mode.hasmore);
        }
        if (mView != null) {
            mView.notifyData(datas);
        }

    }

    /**
     * Shows loading before sending. Both the success path and onFailed hide it again.
     */
    public void updata() {
        if (mView != null) {
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        DebugLog.e("TAG", " response>>>" + response);

                        Gson gson = new Gson();
                        OrderId mode = gson.fromJson(response, OrderId.class);

                        if (mode.code == 200) {
                            if (mView != null) {
                                mView.success();
                            }
                        } else {

                            if (mView != null) {
                                mView.showMessage(mode.msg);
                            }
                        }


                    } else {
                        onFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
}
