/*
 * Shows a mall listing that switches between report items and service providers, with sorting by
 * sales or price, a text search, pull-to-refresh and a shopping-cart count badge. Taps, refreshes,
 * broadcasts and lifecycle callbacks all go through postRequest, which builds a parameter map,
 * gives a URL and the map to the presenter and then asks it to fetch by a request code. The
 * presenter gets the same two lists the adapters wrap, and its view callbacks here only notify the
 * matching adapter or toggle the empty view, footer and badge. showServiceProvider decides which
 * adapter is on the list and which request is sent.
 */
package com.orange.inforetailer.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ShopMainReportDatasAdapter;
import com.orange.inforetailer.adapter.ShopMainServiceProviderDatasAdapter;
import com.orange.inforetailer.model.NetModel.shop.MallIndexMode;
import com.orange.inforetailer.presenter.shop.ShopMainPresenter;
import com.orange.inforetailer.pview.shop.ShopMainView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城首页面
 */
@ContentView(R.layout.fragment_shop)
public class ShopMainPage extends BaseMvpActivity<ShopMainView,ShopMainPresenter> implements ShopMainView,AdapterView.OnItemClickListener {

    /**
     * Its adapter is swapped between the report and service-provider adapters in onClick.
     */
    private PullToRefreshListView refreshListView;
    private TextView tv_salesvolume,tv_price,tv_serviceprovider;
    private EditText search_text;
    private ImageView img_search,img_delete2;
    private ImageView back;

    private ImageView img_shoppingcart;
    private BadgeView badgeView;
    LinearLayout lin_nodata;

    private View footerView;
    private TextView footer_text;

    private ShopMainReportDatasAdapter shopMainReportDatasAdapter;
    private ShopMainServiceProviderDatasAdapter shopMainServiceProviderDatasAdapter;
    /**
     * The same list objects are passed to the adapters in getAdapter and to the presenter in
     * initData.
     */
    private List<String> serviceProviderDatas = new ArrayList<>();
    private List<MallIndexMode.MallIndexItemMode> reportDatas = new ArrayList<>();

    private ImageView img_sales_switch,img_price_switch;

    /**
     * True while the service-provider adapter is shown; it picks the request code for refresh,
     * sort, search and clear.
     */
    private boolean showServiceProvider = false;
    /**
     * Flipped before each sales request, so starting from true the first tap sends sort type "2"
     * and shows the down icon.
     */
    private boolean sales_switch_up = true;          //销量按钮上下
    private boolean price_switch_up = true;          //价格按钮上下

    /**
     * Sent as curpage with each report request.
     */
    private int page = 1;

    /**
     * Request codes given to postRequest and then to presenter.getDatas; each one selects the URL
     * and parameters.
     */
    public static final int GET_REPORT_DATAS  = 1;
    public static final int GET_SERVICE_PROVIDER_DATAS = 2;
    public static final int GET_COUNT = 3;

    public static String UPDATA3 = "broadcaseupdatame";
    /**
     * Each UPDATA3 broadcast sets the list into its refreshing state and reloads it. The call is
     * posted to the list's message queue, so it runs on the UI thread after any pending layout.
     */
    private BroadcastReceiver mBroadcastReceiverCollect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATA3)) {
                DebugLog.e("tag", "更新行业状态！！！！");
                refreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.setRefreshing(true);
                        // setRefreshing calls no listener (PullToRefresh 2.1.1), so it is called
                        // here.
                        refreshListener.onRefresh(refreshListView);
                    }
                });
            }
        }
    };

    /**
     * Registered from initView and unregistered in onDestroy; only broadcasts sent through
     * LocalBroadcastManager reach the receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA3);
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiverCollect, myIntentFilter);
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
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        // setListener, getAdapter and setAdapter below all use the views found here, so they must
        // stay after the findViewById calls.
        registerBoradcastReceiver();
        refreshListView= (PullToRefreshListView) findViewById(R.id.lv_details);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = refreshListView.getRefreshableView();
        // The footer is inflated against the list so it gets list layout params, but with
        // attachToRoot false so the inflater does not attach it; addFooterView adds it.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv,false);
        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        lv.addFooterView(footerView);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));

        tv_salesvolume = (TextView) findViewById(R.id.tv_salesvolume);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_serviceprovider = (TextView) findViewById(R.id.tv_serviceprovider);
        search_text = (EditText) findViewById(R.id.search_text);

        img_shoppingcart = (ImageView) findViewById(R.id.img_shoppingcart);
        // Clicks on this and the other views are handled by the onClick switch below.
        img_shoppingcart.setOnClickListener(this);

        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        // Stays hidden until noData reports an empty result.
        lin_nodata.setVisibility(View.GONE);

        img_sales_switch = (ImageView) findViewById(R.id.img_sales_switch);
        img_sales_switch.setOnClickListener(this);
        img_price_switch = (ImageView) findViewById(R.id.img_price_switch);
        img_price_switch.setOnClickListener(this);

        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(this);

        img_delete2 = (ImageView) findViewById(R.id.img_delete2);
        img_delete2.setOnClickListener(this);

        setListener();
        getAdapter();

        // getAdapter must run first, since the adapter fields are null until then.
        refreshListView.setAdapter(shopMainReportDatasAdapter);

        badgeView = new BadgeView(context);
        // The badge is attached to the cart icon; its number comes from getShopCartCount.
        badgeView.setTargetView(img_shoppingcart);
    }

    private void setListener() {
        tv_salesvolume.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_serviceprovider.setOnClickListener(this);
        refreshListView.setOnRefreshListener(refreshListener);
    }

    /**
     * Reloads whichever list is shown with empty sort and search values, so a pull or broadcast
     * refresh drops the current sort and search term from the request.
     */
    private final PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.setRefreshing(true);
            postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "", "", "");
        }
    };

    /*** 实例化Adapter*/
    private void getAdapter() {
        // Both adapters are given the same request queue, mQueue.
        shopMainReportDatasAdapter = new ShopMainReportDatasAdapter(context,reportDatas,mQueue);
        shopMainServiceProviderDatasAdapter = new ShopMainServiceProviderDatasAdapter(context,serviceProviderDatas,mQueue);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiverCollect);
    }
    @Override
    protected void initData() {
        // The lists are given to the presenter before the first request, which is posted to run
        // 500 ms later on the UI thread.
        presenter.setDatasSource(reportDatas,serviceProviderDatas);

        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                postRequest(GET_REPORT_DATAS,"","","");
            }
        },500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is requested on every resume, so the badge updates after returning from
        // the cart page.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GET_COUNT,"","","");
            }
        },500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_serviceprovider:
                // Provider mode hides the cart icon and badge; tapping a sort header shows them
                // again.
                badgeView.setVisibility(View.GONE);
                img_shoppingcart.setVisibility(View.GONE);

                showServiceProvider = !showServiceProvider;

                refreshListView.setAdapter(showServiceProvider ? shopMainServiceProviderDatasAdapter: shopMainReportDatasAdapter);
                presenter.setRefreshing(true);
                postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS:GET_REPORT_DATAS,"","","");
                tv_serviceprovider.setTextColor(getResources().getColor(showServiceProvider? R.color.btn_color_blue_13 : R.color.general_text05));

                // Runs after the request, which has already sent empty sort values, so both sort
                // headers start at "up" for the next tap.
                resetSwitch();

                break;
            case R.id.tv_price:
                badgeView.setVisibility(View.VISIBLE);
                img_shoppingcart.setVisibility(View.VISIBLE);

                presenter.setRefreshing(true);
                // Same flip as sales: up sends "1", down sends "2". The search term is not sent,
                // so sorting drops an active search.
                price_switch_up = !price_switch_up? true : false;
                img_price_switch.setImageResource(price_switch_up ? R.mipmap.up : R.mipmap.down);

                postRequest(!showServiceProvider?GET_REPORT_DATAS:GET_SERVICE_PROVIDER_DATAS,"min_price",price_switch_up ? "1" : "2","");

                break;
            case R.id.img_search:
                // Search always sends the current price direction with min_price, even when the
                // last sort was by sales.
                String productName = search_text.getText().toString().trim();
                if(!TextUtils.isEmpty(productName)){
                    postRequest(!showServiceProvider?GET_REPORT_DATAS:GET_SERVICE_PROVIDER_DATAS,"min_price",price_switch_up ? "1" : "2",productName);
                }else {
                    CommonUtil.showToast(context,"请输入要搜索的内容");
                }

                break;
            case R.id.img_delete2:
                // The text is cleared before it is read, so postRequest gets an empty string,
                // leaves out taskName and reloads the unfiltered list.
                search_text.setText("");
                postRequest(!showServiceProvider?GET_REPORT_DATAS:GET_SERVICE_PROVIDER_DATAS,"min_price",price_switch_up ? "1" : "2",search_text.getText().toString().trim());
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_shoppingcart:
                Intent intent = new Intent(context, ShoppingCartPage.class);
                startActivity(intent);
                break;
            case R.id.tv_salesvolume:
                badgeView.setVisibility(View.VISIBLE);
                img_shoppingcart.setVisibility(View.VISIBLE);

                presenter.setRefreshing(true);
                // Starting from true, the first tap makes this false and sends pay_num with sort
                // type "2".
                sales_switch_up = !sales_switch_up? true : false;
                img_sales_switch.setImageResource(sales_switch_up ? R.mipmap.up : R.mipmap.down);

                postRequest(!showServiceProvider?GET_REPORT_DATAS:GET_SERVICE_PROVIDER_DATAS,"pay_num",sales_switch_up ? "1" : "2","");

                break;
        }
    }

    /**
     * Puts both flags and icons back to "up", so the next tap on either header sends "2".
     */
    private void resetSwitch(){
        price_switch_up = true;
        sales_switch_up = true;
        img_sales_switch.setImageResource(R.mipmap.up);
        img_price_switch.setImageResource(R.mipmap.up);
    }

    /**
     * Every case sends the stored KEY value, with empty as the default. Only report requests send
     * curpage, sortby and sorttype, so in provider mode a sort tap only reloads with the key and
     * any search term. taskName is added only for a non-empty search. Any other code sends
     * nothing.
     */
    private void postRequest(int request,String sortby,String sorttype,String searchText){
        Map<String,String> map = new HashMap<>();
        switch (request){
            case GET_REPORT_DATAS:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                if(!TextUtils.isEmpty(searchText))
                    map.put("taskName",searchText);
                map.put("curpage",page+"");
                map.put("sortby",sortby);
                map.put("sorttype",sorttype);
                // The URL and wrapped map are set on the presenter before getDatas, which is given
                // only the request code.
                presenter.setParameters(Settings.mallIndex,UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.mallIndex);

                presenter.getDatas(GET_REPORT_DATAS);
                break;
            case  GET_SERVICE_PROVIDER_DATAS :
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                if(!TextUtils.isEmpty(searchText))
                    map.put("taskName",searchText);

                presenter.setParameters(Settings.mallIndex2,UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.mallIndex2);

                presenter.getDatas(GET_SERVICE_PROVIDER_DATAS);
                break;
            case GET_COUNT:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));

                presenter.setParameters(Settings.getGoodsCartCount,UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.getGoodsCartCount);

                presenter.getDatas(GET_COUNT);
                break;
        }
    }
    @Override
    public ShopMainPresenter initPresenter() {
        return new ShopMainPresenter(context, mQueue);
    }

    @Override
    public void noNet() {
        CommonUtil.showToast(context, "没有网络，请重新再试！");
    }

    @Override
    public void timeOut() {
        CommonUtil.showToast(context, "网络不好，请重新再试！");
    }

    @Override
    public void close() {

    }

    @Override
    public void hasDate(boolean size0) {

    }

    @Override
    public void noData(boolean size0) {
        // Shows the empty layout when the result has no items and hides it otherwise.
        lin_nodata.setVisibility(size0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // The footer text is hidden, not removed, so the footer view stays in the list.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getReportDatas() {
        // Only notifies; the rows come from the list shared with the presenter in initData.
        shopMainReportDatasAdapter.notifyDataSetChanged();
    }

    @Override
    public void getServiceProviderDatas() {
        shopMainServiceProviderDatasAdapter.notifyDataSetChanged();

        shopMainServiceProviderDatasAdapter.notifyDataSetChanged();
    }

    @Override
    public void salesSort() {

    }

    @Override
    public void priceSort() {

    }

    @Override
    public void productSearch() {

    }

    @Override
    public void getShopCartCount(int count) {
        // A count of 0 hides the badge; any other count, such as 3, is shown as that number.
        badgeView.setHideOnNull(count == 0 ? true : false);
        badgeView.setBadgeCount(count);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // The popup is closed only if it is showing, but onRefreshComplete is always called, so a
        // refresh indicator also stops when no popup was shown.
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }
}
