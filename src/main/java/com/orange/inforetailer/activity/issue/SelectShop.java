/*
 * Shows a pageable, filterable list of shops for the user to pick, then passes the picks on to the
 * next step of the issue flow. The adapter shows datas, a list the presenter also gets through
 * setDatasList; the presenter answers through the SelectShopView callbacks such as notifyData,
 * hasDate, hasMore and hideLoading. Every shop request first calls setParameters(GETDATE), which
 * sends page and the current type and region filters, and only then presenter.getDatas(). Custom
 * shops come back from CustomShop and go to the front of the list. The Next button writes the
 * selection into IssueConfiguration before opening the following screen.
 */
package com.orange.inforetailer.activity.issue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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
import com.orange.inforetailer.adapter.RegionAdapter;
import com.orange.inforetailer.callback.MakeSureSubscriptionCallback;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.callback.SelectShopCallback;
import com.orange.inforetailer.mcustom.popwindow.List_pop;
import com.orange.inforetailer.mcustom.popwindow.MakeSureSubscriptionTypePop;
import com.orange.inforetailer.mcustom.popwindow.SelectRegionPop3;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.report.issue.SelectShopPresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ContentView names the layout that xUtils applies to this activity, and each ViewInject field
 * below is bound to the view with that id in that layout.
 */
@ContentView(R.layout.activity_selectshop)
public class SelectShop extends BaseMvpActivity<SelectShopView, SelectShopPresenter> implements
        SelectShopView, AdapterView.OnItemClickListener, OnLocationCallback, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewInject(R.id.tv_level1)
    private TextView level1;
    @ViewInject(R.id.tv_level2)
    private TextView level2;
    @ViewInject(R.id.level1)
    private ImageView level11;
    @ViewInject(R.id.level2)
    private ImageView level22;
    @ViewInject(R.id.cb_select_all)
    private TextView cb_select_all;
    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;
    /**
     * Footer added below the list; paging in onScrollStateChanged only fires while its text is
     * visible and still equals the loadmore string.
     */
    private View footerView;
    private TextView footer_text;
    @ViewInject(R.id.lv_result)
    private PullToRefreshListView lv_result;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    //自定义店铺请求码
    public static final int CUSTOM = 1;
    //当前选中是否全选
    public static boolean isSelectedAll = false;
    /**
     * Built over the same datas list, so any change to datas shows up once notifyDataSetChanged is
     * called.
     */
    private RegionAdapter adapter;
    /**
     * Mixes server shops and custom shops (isCustom true); custom ones are inserted at the front
     * by onActivityResult and survive a pull-to-refresh through clearData.
     */
    private List<ShopItemMode> datas = new ArrayList<>();
    /**
     * 1-based page sent as curpage; reset to 1 on refresh or on a filter change, and incremented
     * by one on each scroll to the end.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    //商铺类型数据
    private List<String> data1 = new ArrayList<>();
    private List<String> data3 = new ArrayList<>();
    /**
     * Only the value "1" leads to the subscription popup in startActivityToNext; any other value,
     * null included, opens AddMaterial.
     */
    private String productLibrary;
    //请求类型
    private final int GETSHOPTYPE = 1;
    /**
     * Selectors for setParameters: GETSHOPTYPE builds the store-type request, GETDATE the
     * shop-list request.
     */
    private final int GETDATE = 2;
    /**
     * Public and static; replaced on every onLocation callback, after which the adapter is
     * redrawn.
     */
    public static BDLocation myPosition = new BDLocation();
    //选定商铺类型
    private String currentType = "";
    /**
     * Filters start empty and are sent as they are in every GETDATE request; they change only
     * through the type and region popups.
     */
    private String currentProvince = "";
    private String currentCity = "";
    private String currentCounty = "";

    @Override
    public SelectShopPresenter initPresenter() {
        // The presenter is built from the context and request queue that the base activity
        // provides.
        return new SelectShopPresenter(context, mQueue);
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
        // Clearing ShopItems here means each visit to this screen starts with no stored shop
        // selection.
        super.initTitle();
        function.setVisibility(View.VISIBLE);
        function.setText("下一步");
        title.setText("选择店铺");
        IssueConfiguration.ShopItems.clear();
        //传递过来的产品库
        productLibrary = getIntent().getStringExtra("productLibrary");
        ScreenManager.getScreenManager().addTempActivity(this);
    }

    @Override
    protected void initView() {
        onLocation = this;
        // Only pull-from-start is enabled, because loading further pages is handled by the scroll
        // listener, not by pulling from the end.
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_result.getRefreshableView();
        ILoadingLayout startLabels = lv_result.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Passing false makes the footer unselectable, yet it still counts in getCount, which the
        // end-of-list check in onScrollStateChanged relies on.
        lv.addFooterView(footerView, null, false);
        // isSelectedAll is static and outlives earlier instances, so it is reset here to start
        // unselected.
        isSelectedAll = false;
        adapter = new RegionAdapter(context, datas);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(this);
        lv_result.setOnRefreshListener(this);
        lv_result.setOnScrollListener(this);
    }

    /**
     * Guards initData so its first requests are sent only once per instance, even if initData runs
     * again.
     */
    private boolean isFirst = true;

    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            isFirst = false;
            // After a 500 ms delay, the lists are handed to the presenter before any request, and
            // each setParameters is followed directly by the get call it configures: shops first,
            // then store types.
            lv_result.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.setDatasList(datas, data1);
                    setParameters(GETDATE);
                    presenter.getDatas();
                    //第一次加载页面时候请求
                    setParameters(GETSHOPTYPE);
                    presenter.getTypes();
                }
            }, 500);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        clearData();
        adapter.notifyDataSetChanged();
        page = 1;
        lv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATE);
                presenter.getDatas();
            }
        }, 1000);
    }

    /**
     * Collects the rows first and removes them in a second pass, so the list is not shrunk while
     * it is being indexed; for example [custom A, shop B, shop C] becomes [A].
     */
    private void clearData() {
        List<ShopItemMode> temp = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).isCustom) {
                temp.add(datas.get(i));
            }
        }
        for (int i = 0; i < temp.size(); i++) {
            datas.remove(temp.get(i));
        }
    }

    @Override
    @OnClick({R.id.tv_level1, R.id.tv_level2, R.id.cb_select_all, R.id.lin_customshop, R.id.function})
    public void onClick(View v) {
        // super.onClick runs first so the base class can handle its own title views, then the id
        // picks this screen's action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function://下一步
                startActivityToNext();
                break;
            case R.id.tv_level1://店铺类型
                changeTopButtomBg(R.id.tv_level1);
                // The popup anchored on level1 lists data1; picking a type clears all rows, custom
                // shops included, unlike onRefresh, and reloads page 1 with the new type.
                new List_pop((Activity) context, level1, data1, new SelectShopCallback() {
                    @Override
                    public void onResult(String result, long code) {
                        currentType = result;
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        setParameters(GETDATE);
                        presenter.getDatas();
                    }

                    @Override
                    public void resetView() {
                        level11.setImageResource(R.mipmap.open5);
                    }
                });
                break;
            case R.id.tv_level2://地区选择
                changeTopButtomBg(R.id.tv_level2);
                // Without loaded area data no region popup opens, and the tap only changes the tab
                // colors.
                if (AreaUtils.resercuse != null) {
                    new SelectRegionPop3((Activity) context, true, new RegionSelectCallback() {
                        @Override
                        public void result(String result) {
                            // A result with commas must hold at least three parts, province, city
                            // and county (e.g. "A,B,C"); any result, comma or not, is also shown
                            // as a toast.
                            if (result.contains(",")) {
                                String[] res = result.split(",");
                                currentProvince = res[0];
                                currentCity = res[1];
                                currentCounty = res[2];
                                page = 1;
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                setParameters(GETDATE);
                                presenter.getDatas();
                            }
                            CommonUtil.showToast(context, result);
                        }

                        @Override
                        public void resetView() {
                            level22.setImageResource(R.mipmap.open5);
                        }
                    });
                }
                break;
            case R.id.cb_select_all://全选
                // Toggles the select-all state; the text color shows it and the redraw lets the
                // rows reflect it.
                isSelectedAll = !isSelectedAll;
                cb_select_all.setTextColor(getResources().getColor(
                        isSelectedAll ? R.color.btn_color_blue_13 : R.color.general_text05));
                adapter.notifyDataSetChanged();
                break;

            case R.id.lin_customshop://自定义店铺

                // Counts the checked rows and passes the number to CustomShop as current_count.
                int temp = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isCheck()) {
                        temp++;
                    }
                }
                startActivityToCust(temp);
                break;
        }
    }

    /**
     * Highlights the tapped tab in blue, greys the other one and sets the other tab's arrow to the
     * closed icon.
     */
    private void changeTopButtomBg(int id) {
        switch (id) {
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
        intent.putExtra("current_count", current_count);
        // The request code CUSTOM is matched in onActivityResult to take back the created shops.
        startActivityForResult(intent, CUSTOM);
    }

    private void startActivityToNext() {
        // Without select-all, the checked rows are copied into ShopItems and an empty selection
        // stops here with a toast; with select-all but no loaded rows, nothing happens at all.
        IssueConfiguration.shopSelectAll = isSelectedAll;
        //如果没有全选，那么遍历选择的条目
        if (!isSelectedAll) {
            IssueConfiguration.ShopItems.clear();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isCheck()) {
                    IssueConfiguration.ShopItems.add(datas.get(i));
                }
            }
            if (IssueConfiguration.ShopItems.size() == 0) {
                CommonUtil.showToast(context, "至少选择一家店铺");
                return;
            }
        }
        if (!(isSelectedAll && datas.size() == 0)) {
            // A productLibrary of "1" opens a popup where the user picks subscription type 1 or 2,
            // each opening ProduceOptions with the current filters; other values open AddMaterial
            // directly.
            if ("1".equals(productLibrary)) {
                MakeSureSubscriptionTypePop selectMaterialTypePop = new MakeSureSubscriptionTypePop((Activity) context,
                        "请确认您想订阅的产品", new MakeSureSubscriptionCallback() {
                    @Override
                    public void sure() {

                    }

                    //选择了之后的回调
                    @Override
                    public void selectedNum(int num) {
                        switch (num) {
                            case 1:
                                Intent intent = new Intent(SelectShop.this, ProduceOptions.class);
                                intent.putExtra("type", num);
                                // TextUtils.isEmpty is true for null as well, so a filter that is
                                // null or empty is sent as "".
                                intent.putExtra("store_type", TextUtils.isEmpty(currentType) ? "" : currentType);
                                intent.putExtra("province", TextUtils.isEmpty(currentProvince) ? "" : currentProvince);
                                intent.putExtra("city", TextUtils.isEmpty(currentCity) ? "" : currentCity);
                                intent.putExtra("country", TextUtils.isEmpty(currentCounty) ? "" : currentCounty);
                                startActivity(intent);
                                break;
                            case 2:
                                Intent intent2 = new Intent(SelectShop.this, ProduceOptions.class);
                                intent2.putExtra("type", num);
                                // Differs from case 1 only in sending "全部" instead of "" when no
                                // store type was chosen.
                                intent2.putExtra("store_type", TextUtils.isEmpty(currentType) ? "全部" : currentType);
                                intent2.putExtra("province", TextUtils.isEmpty(currentProvince) ? "" : currentProvince);
                                intent2.putExtra("city", TextUtils.isEmpty(currentCity) ? "" : currentCity);
                                intent2.putExtra("country", TextUtils.isEmpty(currentCounty) ? "" : currentCounty);
                                startActivity(intent2);
                                break;
                        }
                    }
                });
                // Tells the popup whether every shop was selected.
                selectMaterialTypePop.setSelectAl(isSelectedAll);
            } else {
                Intent intent2 = new Intent(this, AddMaterial.class);
                startActivity(intent2);
            }
        }
    }

    private void jump2Prudect() {
        // Copies the checked rows into ShopItems; if any are checked it opens OrderForm, closes
        // this screen and fades between them, otherwise it shows a toast.
        IssueConfiguration.ShopItems.clear();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                IssueConfiguration.ShopItems.add(datas.get(i));
            }
        }
        if (IssueConfiguration.ShopItems.size() == 0) {
            CommonUtil.showToast(context, "至少选择一家店铺");
        } else {
            startActivity(new Intent(context, OrderForm.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void jump2Shop() {
        // Same steps as jump2Prudect: copies the checked rows, then either shows a toast or opens
        // OrderForm and closes this screen.
        IssueConfiguration.ShopItems.clear();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                IssueConfiguration.ShopItems.add(datas.get(i));
            }
        }
        if (IssueConfiguration.ShopItems.size() == 0) {
            CommonUtil.showToast(context, "至少选择一家店铺");
        } else {
            startActivity(new Intent(context, OrderForm.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void noNet() {
        // Hides the list and shows the network error panel.
        lv_result.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasDate) {
        // Shows either the list or the empty panel, and always hides the network error panel.
        lv_result.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
        lin_neterror.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer text also stops paging, because onScrollStateChanged requires
        // footer_text.isShown().
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void success() {

    }

    @Override
    public void notifyDataShop() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation and releases the paging lock; until this runs, no
        // further page is requested.
        lv_result.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once scrolling stops with the last row in view; for example, with 20 shops plus
        // the footer getCount is 21, so the last visible position must be 20.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Three guards prevent duplicate or pointless requests: no page already pending,
            // footer text visible, and footer text still reading loadmore.
            if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore),
                    footer_text.getText().toString())) {
                isLoadingMore = true;
                page++;
                setParameters(GETDATE);
                presenter.getDatas();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; the result extra is expected to
        // hold a List of ShopItemMode, which is inserted at index 0.
        if (requestCode == CUSTOM && data != null) {
            DebugLog.e("tag", "------");
            List<ShopItemMode> list = (List<ShopItemMode>) data.getSerializableExtra("result");
            datas.addAll(0, list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        // Keeps the latest position in the static field and redraws the rows.
        myPosition = user_Coordinates;
        adapter.notifyDataSetChanged();
        DebugLog.e("TAG", user_Coordinates.getLatitude() + "|" + user_Coordinates.getLongitude());
    }

    private void setParameters(int request) {

        // Starts each request from a fresh map whose key comes from the shared preference KEY,
        // defaulting to "" when none is stored.
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETSHOPTYPE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.getStoreType, UserInfoParametersSetUtils.setUserInfoParameter(map));
                break;
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", "" + page);
                map.put("store_type", currentType);
                map.put("province", currentProvince);
                map.put("city", currentCity);
                map.put("county", currentCounty);
                // GETDATE sends the page and all four filters, then logs a copy of the map with
                // the key removed.
                presenter.setParameters(Settings.getStores, UserInfoParametersSetUtils.setUserInfoParameter(map));
                //日志中不输出用户密钥
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("tag", logMap.toString());
                break;
        }
    }
}
