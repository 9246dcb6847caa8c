/*
 * Shows the user's shopping cart as an expandable list of stores (groups) and their goods
 * (children), with pull-to-refresh and an edit mode that swaps the buy footer for a delete footer.
 * postRequest builds a parameter map from shared preferences and hands it to the presenter, which
 * was given the same datas list in initData; the view's getDatas callback then redraws the list
 * and expands it. Selection state lives in the check flags on the model objects, and the
 * checkboxes, adapter callback, total, checkout and delete all read or write those flags. An
 * UPDATA broadcast triggers a delayed reload.
 */
package com.orange.inforetailer.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ShoppingCartAdapter;
import com.orange.inforetailer.model.NetModel.shop.GoodsCartListMode;
import com.orange.inforetailer.presenter.shop.ShoppingCartPagePresenter;
import com.orange.inforetailer.pview.shop.ShoppingCartPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 购物车页
* */
@ContentView(R.layout.activity_shopping_cart)
public class ShoppingCartPage extends BaseMvpActivity<ShoppingCartPageView, ShoppingCartPagePresenter> implements ShoppingCartPageView, ShoppingCartAdapter.SelectAllCallback,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>, AbsListView.OnScrollListener {
    /**
     * Request codes passed to postRequest and on to presenter.getDatas to choose between loading
     * the cart and deleting checked items.
     */
    public final static int GETDATE = 0x1;
    public final static int DELETE = 0x2;
    /**
     * Broadcast action this page listens for; any broadcast carrying this string makes the cart
     * reload.
     */
    public static String UPDATA = "ShoppingCartPagebroadcaseupdata";
    @ViewInject(R.id.lv_details)
    private PullToRefreshExpandableListView lv_details;
    /**
     * onScrollStateChanged only asks for more data while this view is shown on screen.
     */
    private View footer_text;
    @ViewInject(R.id.cb_buyall)
    private CheckBox cb_buyall;
    @ViewInject(R.id.cb_delete)
    private CheckBox cb_delete;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.btn_buy)
    private Button btn_buy;
    @ViewInject(R.id.btn_delete)
    private Button btn_delete;
    @ViewInject(R.id.lin_delete)
    private LinearLayout lin_delete;
    @ViewInject(R.id.lin_buy)
    private LinearLayout lin_buy;
    private ShoppingCartAdapter shoppingCartAdapter;
    private int page = 1;
    /**
     * Set when the checkout page is launched; while true, check() refuses a second launch, and
     * onResume clears all selections and resets it.
     */
    private boolean isGoto = false;
    /**
     * Store groups, each holding its goodscartList; the same list instance is given to the adapter
     * and the presenter, so it must be changed in place, never reassigned.
     */
    private List<GoodsCartListMode.StoreCart2> datas = new ArrayList<>();
    /**
     * Rebuilt by getSelectedData on each checkout and sent to the checkout page as a Serializable
     * extra.
     */
    private List<GoodsCartListMode.GoodsCart2> selectedDatas = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * 更新数据
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in initView holds only UPDATA, so this test only passes for
            // that action.
            if (action.equals(UPDATA)) {
                DebugLog.e("tag", "cartfragment UPDATA");
                // The reload runs 500 ms later, on the list view's handler, with the presenter
                // switched to refreshing mode first.
                lv_details.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setRefreshing(true);
                        postRequest(GETDATE);
                    }
                }, 500);
            }
        }
    };
    /**
     * Makes initData start the first load only once, even if initData is called again.
     */
    private boolean isFirst = true;
    private String logoUrl2;
    private String postscript2;

    @Override
    public ShoppingCartPagePresenter initPresenter() {
        return new ShoppingCartPagePresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title-bar button starts as "编辑" and is relabelled by onClick each time edit mode is
        // toggled.
        function.setVisibility(View.VISIBLE);
        function.setText("编辑");
        title.setText("购物车");

    }

    @Override
    protected void initView() {
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_details.getRefreshableView().setGroupIndicator(null);
        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        lv_details.setOnRefreshListener(this);
        // The adapter reads the shared datas list, so notifyDataSetChanged is enough after the
        // flags or contents change.
        shoppingCartAdapter = new ShoppingCartAdapter(context, datas);
        lv_details.getRefreshableView().setAdapter(shoppingCartAdapter);
        shoppingCartAdapter.setSelectAllCallback(this);
        lv_details.setOnScrollListener(this);
        footer_text = View.inflate(context, R.layout.item_text, null);
        setListener();
        //注册广播要过滤的action
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) ;
        // Registered on context here and unregistered in onDestroy; the two calls must stay
        // paired.
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void setListener() {
        // Checking the buy-all box copies its state to every store and every item, then recomputes
        // the total.
        cb_buyall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).check = b;
                    for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                        datas.get(i).goodscartList.get(j).check = b;
                    }
                }
                totalCust(0);
                shoppingCartAdapter.notifyDataSetChanged();
            }
        });
        // The delete-all box sets the same flags but skips the total, since only the delete footer
        // is visible in edit mode.
        cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).check = b;
                    for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                        datas.get(i).goodscartList.get(j).check = b;
                    }
                }
                shoppingCartAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            // The presenter must hold the list before the first request, so this comes before the
            // delayed GETDATE.
            presenter.setDatasSource(datas);
            lv_details.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRequest(GETDATE);
                }
            }, 500);
            isFirst = false;
        }
    }

    @Override
    @OnClick({R.id.function, R.id.btn_buy, R.id.btn_delete})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function:
                // The label is chosen from the old isEdit value before it flips: in normal mode it
                // becomes "完成" and edit mode turns on.
                function.setText(isEdit ? "编辑" : "完成");
                totalCust(10);
                isEdit = !isEdit;
                shoppingCartAdapter.setEdit(isEdit);
                lin_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                lin_buy.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_buy:
                // check() fails while isGoto is set, so a second tap before returning to this page
                // does not open a second checkout.
                if (check()) {
                    isGoto = true;
                    getSelectedData();
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    intent.putExtra("allcust", "￥" + allcust);
                    intent.putExtra("comefrom", "cart");
                    intent.putExtra("type", "cart");
                    intent.putExtra("logoUrl", logoUrl2);
                    // selectedDatas is an ArrayList, so this cast to Serializable holds.
                    intent.putExtra("listobj", (Serializable) selectedDatas);
                    startActivity(intent);
                }
                break;
            case R.id.btn_delete:
                postRequest(DELETE);
                break;

        }
    }

    /**
     * Returns true if at least one item in any store is checked; otherwise it shows a toast and
     * returns false.
     */
    private boolean check() {
        boolean isSelect = false;
        if (isGoto) {
            return isSelect;
        }
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                if (datas.get(i).goodscartList.get(j).check) {
                    isSelect = true;
                }
            }
        }
        if (!isSelect) {
            CommonUtil.showToast(context, "请选择结算产品");
        }
        return isSelect;
    }

    /**
     * Copies each checked item's store name, store id and storecartId onto the item itself, so the
     * checkout page gets them without the group. logoUrl2 is overwritten on every store, so it
     * ends as the logo of the last store in datas; for example, with stores A and B and only A's
     * items checked, it holds B's logo.
     */
    private void getSelectedData() {
        selectedDatas.clear();
        for (int i = 0; i < datas.size(); i++) {
            logoUrl2 = datas.get(i).logoUrl;
            for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                if (datas.get(i).goodscartList.get(j).check) {
                    datas.get(i).goodscartList.get(j).oname=datas.get(i).sellerStoreName;
                    datas.get(i).goodscartList.get(j).oid=datas.get(i).sellerStoreId;
                    datas.get(i).goodscartList.get(j).storecartId=datas.get(i).storecartId;
                    selectedDatas.add(datas.get(i).goodscartList.get(j));
                }
            }
        }
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    /**
     * Redraws the adapter, ends the pull animation and expands every group so all items are
     * visible.
     */
    @Override
    public void getDatas() {
        shoppingCartAdapter.notifyDataSetChanged();
        lv_details.onRefreshComplete();
        for (int i = 0; i < datas.size(); i++) {
            lv_details.getRefreshableView().expandGroup(i);
        }
    }

    /**
     * Sums price × orderNum over the checked items with BigDecimal. Example: a checked item at
     * 12.5 with orderNum 2 and another at 3 with orderNum 1 give 28. With nothing checked the
     * result is "0".
     */
    private String getTotel() {
        BigDecimal bigDecimal = new BigDecimal(0);
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                if (datas.get(i).goodscartList.get(j).check) {
                    bigDecimal = bigDecimal.add(new BigDecimal(datas.get(i).goodscartList.get(j).goodsPrice).multiply(new BigDecimal(datas.get(i).goodscartList.get(j).orderNum)));
                }
            }
        }
        return bigDecimal.toString();
    }

    @Override
    public void showLoading() {
        // awaitPop comes from the base activity.
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Both requests send the saved KEY and USER_ACCOUNT values, which default to an empty string
     * when nothing has been saved.
     */
    private void postRequest(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("userId", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                // The page number is always "1" here, whatever the page field holds.
                map.put("curpage", "1");
                presenter.setParameters(Settings.getGoodsCartList, map);
                DebugLog.e("TAG", Settings.getGoodsCartList);
                presenter.getDatas(GETDATE);
                break;
            case DELETE:
                // The presenter gets the plain goodscartId list, while the request parameter uses
                // storecartId_goodscartId pairs.
                presenter.setDeleCode(getGoodCartId());
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("userId", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("goodCartId", getGoodCartId2());
                presenter.setParameters(Settings.delGoodsCart, map);
                DebugLog.e("TAG", Settings.delGoodsCart);
                presenter.getDatas(DELETE);
                break;

        }
    }

    /**
     * Joins storecartId and goodscartId with "_" for each checked item, separated by commas, with
     * the trailing comma cut. Example: store 7 with checked items 11 and 12 gives "7_11,7_12".
     * With nothing checked it gives "".
     */
    private String getGoodCartId2() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                if (datas.get(i).goodscartList.get(j).check) {
                    sb.append(datas.get(i).storecartId);
                    sb.append("_");
                    sb.append(datas.get(i).goodscartList.get(j).goodscartId);
                    sb.append(",");
                }
            }
        }
        return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
    }

    /**
     * Same walk as getGoodCartId2, but with goodscartId only: checked items 11 and 12 give
     * "11,12", and no checked items give "".
     */
    private String getGoodCartId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                if (datas.get(i).goodscartList.get(j).check) {
                    sb.append(datas.get(i).goodscartList.get(j).goodscartId);
                    sb.append(",");
                }
            }
        }
        return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
    }

    @Override
    public void selectAll(boolean isEdit, boolean isSelectAll) {
        // Only the box follows the rows here: with its listener on, unchecking one row of a full
        // selection would uncheck every row.
        cb_buyall.setOnCheckedChangeListener(null);
        cb_buyall.setChecked(isSelectAll);
        // setListener puts fresh listeners back on both boxes, which also replaces cb_delete's
        // listener.
        setListener();
    }

    /**
     * The money argument is ignored; the total is always recomputed from the check flags and kept
     * in allcust for the checkout intent.
     */
    @Override
    public void totalCust(int money) {
        allcust = getTotel();
        tv_count.setText("合计: ¥" + allcust + " 元");
    }

    /**
     * Holds the last computed total string and stays null until totalCust first runs.
     */
    private String allcust;

    @Override
    public void postscript(String postscript2) {
        this.postscript2 = postscript2;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // A pull uses the same refreshing mode and 500 ms delay as the broadcast reload.
        presenter.setRefreshing(true);
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GETDATE);
            }
        }, 500);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped, the last row is visible and the footer is
        // shown; page is then incremented.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && footer_text.isShown()) {
            presenter.setRefreshing(false);
            page++;
            postRequest(GETDATE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in initView.
        context.unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After returning from checkout, every store and item is unchecked and the list is
        // redrawn; isGoto is then cleared so the buy button works again.
        if (isGoto) {
            totalCust(1);
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).check = false;
                for (int j = 0; j < datas.get(i).goodscartList.size(); j++) {
                    datas.get(i).goodscartList.get(j).check = false;
                }
            }
            shoppingCartAdapter.notifyDataSetChanged();
        }
        isGoto = false;
    }
}
