/*
 * Shows the stores of a task as a paged, pull-to-refresh list, filtered by store type and by
 * province, city and county, and returns the stores the user checks to the calling screen.
 * initTitle reads the task, city level and region ids from the intent, initView builds the list
 * and its load-more footer, and initData hands the shared lists datas and data1 to the presenter
 * before the first request. Every store request first calls setParameters(GETDATE) and then
 * presenter.getDatas(GETDATE); each notifyData reply redraws the list and fires an AREA request.
 * The "完成" button collects the checked stores and finishes with result code 1.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.issue.CustomShop;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.adapter.RegionAdapter;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.callback.SelectShopCallback;
import com.orange.inforetailer.mcustom.popwindow.List_pop;
import com.orange.inforetailer.mcustom.popwindow.SelectRegionPop5;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.shop.SelectShopPresenter2;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.AreaUtils2;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *选择门店
 */

@ContentView(R.layout.activity_selectshop)
public class ChooseShopPage extends BaseMvpActivity<SelectShopView, SelectShopPresenter2> implements SelectShopView, AdapterView.OnItemClickListener,
        OnLocationCallback, AbsListView.OnScrollListener,PullToRefreshBase.OnRefreshListener<ListView>  {
    /**
     * Rows shown by the adapter. The presenter gets this same instance in initData, so it is
     * cleared in place (datas.clear()) and never reassigned.
     */
    private List<ShopItemMode> datas = new ArrayList<>();
    /**
     * 选中数据
     */
    private List<ShopItemMode> chosedatas = new ArrayList<>();
    private RegionAdapter adapter;
    @ViewInject(R.id.lv_result)
    private PullToRefreshListView lv_result;
    @ViewInject(R.id.cb_select_all)
    private TextView cb_select_all;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    /**
     * Static select-all state, always written together with SelectShop.isSelectedAll. Under it,
     * addTempList checks every row.
     */
    public static boolean isSelectedAll = false;
    /**
     * One-based page sent as "curpage". Pulling to refresh or changing a filter resets it to 1,
     * and reaching the list end moves it to the next page.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     * Cleared in hideLoading and showMessage: a failed request (onFailed) reports only through
     * showMessage.
     */
    private boolean isLoadingMore;
    /**
     * Load-more footer. onScrollStateChanged fetches only while footer_text is shown and still
     * reads the loadmore string, so hasMore(false) or other footer text stops paging.
     */
    private View footerView;
    private TextView footer_text;
    /**
     * Static position that onLocation overwrites.
     */
    public static BDLocation myPosition = new BDLocation();

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    @ViewInject(R.id.tv_level1)
    private TextView level1;
    @ViewInject(R.id.shoptype_ll)
    private LinearLayout shoptype_ll;
    @ViewInject(R.id.level1)
    private ImageView level11;

    @ViewInject(R.id.tv_level2)
    private TextView level2;
    @ViewInject(R.id.level2)
    private ImageView level22;
    /**
     * 商品库
     */
    private String productLibrary;
    /**
     * 任务ID
     */
    private String tid;
    private CommodityProperty commodityProperty;

    /**
     * Store type names. The presenter receives this list, and the tv_level1 popup offers its
     * entries.
     */
    private List<String> data1 = new ArrayList<>();

    private List<String> data3 = new ArrayList<>();
    /**
     * 区域ID
     */
    private String oid;

    @Override
    public SelectShopPresenter2 initPresenter() {
        return new SelectShopPresenter2(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }
    /**
     * CUSTOM is the request code that startActivityToCust sends and onActivityResult checks.
     * GETDATE and AREA select a parameter set in setParameters and a request in
     * presenter.getDatas.
     */
    public static final int GETSHOPTYPE = 0x01;
    public static final int CUSTOM = 0x01;
    public static final int GETDATE = 0x02;
    public static final int AREA = 0x03;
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
        function.setVisibility(View.VISIBLE);
        function.setText("完成");
        title.setText("选择店铺");
        // These extras go straight into the request maps, so a missing extra is sent as a null
        // value.
        productLibrary = getIntent().getStringExtra("productLibrary");
        tid = getIntent().getStringExtra("tid");
        levels = getIntent().getStringExtra("levels");
        oid = getIntent().getStringExtra("oid");
    }
    /**
     * 城市等级
     */
    private String levels;

    @Override
    protected void initView() {
        AreaUtils2.resercuse = null;
        commodityProperty = CommodityProperty.getInstence(getApplicationContext());
        // Sets this activity as the location callback, so onLocation receives fixes.
        onLocation = this;
        // Pulling down only refreshes the list. Later pages come from the scroll listener.
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_result.getRefreshableView();
        ILoadingLayout startLabels = lv_result.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");

        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // The footer is added as a non-selectable row. It counts in getCount(), so "last visible
        // position == getCount() - 1" means the footer is on screen.
        lv.addFooterView(footerView, null, false);
        // RegionAdapter reads SelectShop's flag, so both start cleared
        isSelectedAll = SelectShop.isSelectedAll = false;
        adapter = new RegionAdapter(context, datas);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(this);
        lv_result.setOnRefreshListener(this);
        lv_result.setOnScrollListener(this);
    }
    private boolean isFirst = true;
    @Override
    protected void initData() {
        super.initData();
        // isFirst keeps the lists from being handed over and the first page from being requested
        // again if initData runs more than once.
        if(isFirst) {
            presenter.setDatasList(datas, data1);
            isFirst = false;
            // The first request is posted 500 ms later instead of running inline.
            lv_result.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setParameters(GETDATE);
                    presenter.getDatas(GETDATE);
                }
            }, 500);
        }
    }



    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging restarts at 1 and the old rows are dropped, so the reply replaces the list
        // instead of appending to it. The request runs 1000 ms after the pull.
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        lv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATE);
                presenter.getDatas(GETDATE);
            }
        }, 1000);
    }

    /**
     * xUtils routes clicks on these views to this method after the base class handles them.
     */
    @OnClick({R.id.function,R.id.tv_level1,R.id.tv_level2,R.id.cb_select_all,R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_level1:
                changeTopButtomBg(R.id.tv_level1);
                new List_pop((Activity) context, level1, data1, new SelectShopCallback() {
                    @Override
                    public void onResult(String result, long code) {
                        // The chosen type is also stored on the shared CommodityProperty. The
                        // reload then restarts from page 1 with an empty list.
                        currentType = result;
                        commodityProperty.store_type = currentType;
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        setParameters(GETDATE);
                        presenter.getDatas(GETDATE);
                    }

                    @Override
                    public void resetView() {
                        level11.setImageResource(R.mipmap.open5);
                    }
                });
                break;
            case R.id.tv_level2:
                changeTopButtomBg(R.id.tv_level2);
                // The region popup opens only when AreaUtils2.hasDatas is set. Otherwise a toast
                // says no province or city is available.
                if (AreaUtils2.hasDatas)
                    new SelectRegionPop5((Activity) context, true, new RegionSelectCallback() {
                        @Override
                        public void result(String result) {
                            // Only a comma-separated result reloads. For example, "P,C,X" sets
                            // province P, city C and county X. Any other result only shows the
                            // toast.
                            if (result.contains(",")) {
                                String[] res = result.split(",");
                                currentProvince = res[0];
                                currentCity = res[1];
                                currentCounty = res[2];
                                page = 1;
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                setParameters(GETDATE);
                                presenter.getDatas(GETDATE);
                            }
                            CommonUtil.showToast(context, result);
                        }

                        @Override
                        public void resetView() {
                            level22.setImageResource(R.mipmap.open5);
                        }
                    });
                else CommonUtil.showToast(context, "暂无省份城市可选");
                break;
            case R.id.cb_select_all:
                // Flips this flag and SelectShop's together and recolours the label. Redrawing the
                // adapter makes the rows show the new state.
                isSelectedAll = SelectShop.isSelectedAll = !isSelectedAll;
                cb_select_all.setTextColor(getResources().getColor(isSelectedAll ? R.color.btn_color_blue_13 : R.color.general_text05));
                adapter.notifyDataSetChanged();
                break;
            case R.id.function:
                // Collects checked rows into chosedatas and returns them as the serializable
                // "result" extra with result code 1.
                addTempList();
                Intent intent = new Intent();
                intent.setClass(this, SelectCommodityPropertyPage.class);
                intent.putExtra("result", (Serializable) chosedatas);
                ChooseShopPage.this.setResult(1, intent);
                ChooseShopPage.this.finish();
                break;
        }
    }
    /**
     * Copies checked items (all of them under select-all) into chosedatas in list order. Nothing
     * clears chosedatas first.
     */
    private void addTempList() {
        // Example: with three rows, only the second checked and select-all off, one item is added.
        // With select-all on, all three are marked checked and added.
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            if (isSelectedAll) datas.get(i).setCheck(true);
            if (datas.get(i).isCheck()) chosedatas.add(datas.get(i));
        }
    }

    private void changeTopButtomBg(int selected) {
        switch (selected) {
            case R.id.tv_level1:
                level1.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                level2.setTextColor(getResources().getColor(R.color.general_text05));
                level22.setImageResource(R.mipmap.close5);
                break;
            case R.id.tv_level2:
                level2.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                level1.setTextColor(getResources().getColor(R.color.general_text05));
                level11.setImageResource(R.mipmap.close5);
                break;
        }

    }

    private void startActivityToCust(int current_count) {
        Intent intent = new Intent(context, CustomShop.class);
        intent.putExtra("current_count",current_count);
        startActivityForResult(intent, CUSTOM);
    }

    @Override
    public void noNet() {
        // With no network, the error panel replaces the list.
        lv_result.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean has) {
        // Toggles between the list and the no-data panel and always hides the network-error panel.
        lv_result.setVisibility(has ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(has ? View.GONE : View.VISIBLE);
        lin_neterror.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean has) {
        // Hiding the footer text also blocks further paging, because onScrollStateChanged requires
        // footer_text.isShown().
        footer_text.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... state) {
        DebugLog.e("tag", "notifyData" + datas.size());
        // Each arrival of data redraws the list and, through setParameters(AREA), sends an area
        // request straight away.
        lv_result.requestLayout();
        adapter.notifyDataSetChanged();
        setParameters(AREA);
    }

    @Override
    public void success() {

    }

    @Override
    public void notifyDataShop() {

    }

    @Override
    public void showLoading() {
        // awaitPop is the loading popup inherited from the base activity.
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation and closes the loading popup after each request.
        lv_result.onRefreshComplete();
        // Clearing the flag here lets the next scroll to the end fetch another page.
        isLoadingMore = false;
        if (awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String message) {
        // A failed request reports only here, so the load-more guard must also be cleared here.
        CommonUtil.showToast(context, message);
        isLoadingMore = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling has stopped on the last row, no load is pending,
        // and the footer shows the loadmore text. For example, with 20 stores plus the footer,
        // getCount() is 21, so the last visible position must be 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                view.getLastVisiblePosition() == view.getCount() - 1 &&
                !isLoadingMore && footer_text.isShown() &&
                TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
            // The flag is set before the request so that another idle scroll cannot send the same
            // page twice.
            isLoadingMore = true;
            page++;
            setParameters(GETDATE);
            presenter.getDatas(GETDATE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * 省份城市
     */
    private String currentProvince = "";
    /**
     * 地级市
     */
    private String currentCity = "";
    /**
     * 县级市
     */
    private String currentCounty = "";
    /**
     * 门店类型
     */
    private String currentType = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CUSTOM&&data!=null) {
            List<ShopItemMode> list = (List<ShopItemMode>) data.getSerializableExtra("result");
            // Stores returned by CustomShop are put at the top of the list, ahead of the fetched
            // rows.
            datas.addAll(0,list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        // Assigns the static field shared by all instances, then redraws rows so they can use the
        // new position.
        this.myPosition = user_Coordinates;
        adapter.notifyDataSetChanged();
        DebugLog.e("TAG", user_Coordinates.getLatitude() + "|" + user_Coordinates.getLongitude());
    }

    /**
     * GETDATE only hands the map to the presenter, and the caller then calls getDatas. AREA hands
     * over its map and also sends the request itself.
     */
    private void setParameters(int type) {
        Map<String, String> map = new HashMap<>();
        // copy of the parameters without the session key, for logging
        Map<String, String> logged;
        switch (type) {
            case GETDATE:
                // The session key falls back to an empty string here but to
                // SharePrefUtil.defuat_Value in the AREA case.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", page + "");
                map.put("taskId", tid);
                map.put("cityLevel",levels);
                // The type "全部" is sent as an empty store_type, for example currentType "全部"
                // becomes "". The AREA request sends currentType unchanged.
                map.put("store_type",currentType.equals("全部") ? "" : currentType);
                map.put("province",currentProvince);
                map.put("city",currentCity);
                map.put("county",currentCounty);
                presenter.setParameters(Settings.getStoresV2, map);
                // The log line prints a copy of the map without the "key" entry, so the session
                // key does not appear in the log.
                logged = new HashMap<>(map);
                logged.remove("key");
                DebugLog.e("tag", Settings.getStoresV2 +"\n"+logged.toString());
                break;
            case AREA:
                // The AREA request filters by city level, region id and store type, and does not
                // use page or location filters.
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("cityLevel",levels);
                map.put("orgId",oid);
                map.put("store_type",currentType);
                presenter.setParameters(Settings.getAreaV2, map);
                logged = new HashMap<>(map);
                logged.remove("key");
                DebugLog.e("tag", Settings.getAreaV2 +"\n"+logged.toString());
                presenter.getDatas(AREA);
                break;
        }
    }

}
