/*
 * Backs a product-selection screen with three requests that all go through one shared request
 * object: getDatas loads products grouped under a parent brand, getBrands loads brand names and
 * gives each a sort letter, and updata submits the choice and reports success. Each request uses
 * whatever URL and parameters setParameters last received, so setParameters must be called before
 * each one with the endpoint it needs. Results go into the two lists the caller passes to
 * setDatasList, which are cleared and refilled in place so the caller's own references see the new
 * contents.
 */
package com.orange.inforetailer.presenter.report.issue;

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
import com.orange.inforetailer.mcustom.mcustselectpop.BrandInfo;
import com.orange.inforetailer.mcustom.mcustselectpop.CharacterParser;
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.model.NetModel.ProductListMode;
import com.orange.inforetailer.model.NetModel.ProductSearchMode2;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class SelectProductPresenter extends BasePresenter<SelectShopView> {

    private Context context;
    private RequestBiz requestBiz;
    private Handler mHandler;
    /**
     * Caller-owned list of brand groups, rebuilt by parsingData.
     */
    private List<ShopItemMode> datas;
    private RequestQueue mQueue;
    /**
     * Caller-owned brand list filled by getBrands; each entry carries a sort letter for
     * alphabetical grouping.
     */
    private List<BrandInfo> types;

    public SelectProductPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setDatasList(List<ShopItemMode> datas, List<BrandInfo> types) {
        this.datas = datas;
        this.types = types;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        // Loading is shown before the request; the finally block below hides it on every path
        // through onSuccess, including the early return for an empty body.
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "店铺列表 response>>>" + s);
                    Gson gson = new Gson();
                    ProductListMode entity = gson.fromJson(s, ProductListMode.class);
                    if (entity.code == 200) {
                        parsingData(entity);
                    } else {
                        // On an error code the current list is pushed to the view unchanged before
                        // the server's message is shown.
                        mView.notifyData(datas);
                        mView.showMessage(entity.msg);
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

    private void parsingData(ProductListMode entity) {
        // Clearing makes each load replace the earlier groups rather than add to them.
        datas.clear();

        // Builds one ShopItemMode per parent, with the parent name as its title and the server's
        // child list as its children; each child is then stamped with that parent name, so a group
        // named Alpha with two children leaves both children with brand Alpha.
        for (int i = 0; i < entity.datas.size(); i++) {
            String brand = entity.datas.get(i).parent_name;
            ShopItemMode itemMode = new ShopItemMode(brand, "", "");
            itemMode.setChilds(entity.datas.get(i).childs);
            for (int j = 0; j < itemMode.getChilds().size(); j++) {
                itemMode.getChilds().get(j).setBrand(brand);
            }
            datas.add(itemMode);
        }
        mView.notifyData(datas);
    }


    /**
     * No loading indicator is shown here, and on success only the types list is rewritten with no
     * view method called; messages appear only for an error code or a failed request.
     */
    public void getBrands() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "brands response>>>" + s);
                    Gson gson = new Gson();
                    ProductSearchMode2 entity = gson.fromJson(s, ProductSearchMode2.class);
                    if (entity.code == 200) {
                        types.clear();
                        BrandInfo typeMode = null;
                        for (int i = 0; i < entity.datas.size(); i++) {
                            typeMode = new BrandInfo(entity.datas.get(i));
                            //汉字转换成拼音
                            String pinyin = CharacterParser.getInstance().getSelling(typeMode.getName());
                            // Only the first pinyin character is used as the index key. An empty
                            // name gives an empty pinyin, which is grouped under "#".
                            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                // A first letter from A to Z is kept as the sort letter; any other
                                // first character, for example the digit 3, is grouped under '#'
                                // instead.
                                typeMode.setSortLetters(sortString.toUpperCase());
                            } else {
                                typeMode.setSortLetters("#");
                            }
                            // Brands are added in server order; the sort letter is only stored on
                            // each entry, and no sorting happens here.
                            types.add(typeMode);
                        }
                    } else {
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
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
                mView.hideLoading();
            }
        });
    }

    /**
     * Submits the request prepared by setParameters and calls the view's success callback on code
     * 200; the body is parsed as OrderId, but only its code and msg are read.
     */
    public void updata() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + s);
                    Gson gson = new Gson();
                    OrderId entity = gson.fromJson(s, OrderId.class);
                    if (entity.code == 200) {
                        mView.success();
                    } else {
                        mView.showMessage(entity.msg);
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
