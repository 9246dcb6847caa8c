/*
 * Shows the mall screen, which lists either report items or service providers, with sort toggles
 * for price and sales, a keyword search and a shopping-cart badge. initView registers a local
 * broadcast receiver, finds the views and builds both adapters. initData then hands the two data
 * lists to the presenter and schedules the first report load. Each request goes through
 * postRequest, which sets a URL and parameters on the presenter and then calls getDatas. The
 * presenter fills the shared lists and calls back methods such as getReportDatas or
 * getShopCartCount, which only refresh adapters or widgets here.
 */
package com.orange.inforetailer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jauker.widget.BadgeView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.ShoppingCartPage;
import com.orange.inforetailer.adapter.ShopMainReportDatasAdapter;
import com.orange.inforetailer.adapter.ShopMainServiceProviderDatasAdapter;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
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

public class ShopFragment extends BaseMvpFragment<ShopMainView, ShopMainPresenter> implements ShopMainView, AdapterView.OnItemClickListener {

    /**
     * Action of the local broadcast that triggers a report reload. It is not final, so reassigning
     * it before registerBoradcastReceiver runs changes which action is listened for.
     */
    public static String UPDATA3 = "broadcaseupdatame";
    /**
     * Request codes passed to postRequest and on to presenter.getDatas, which picks the endpoint
     * and the callback for each code.
     */
    public static final int GET_REPORT_DATAS = 1;
    public static final int GET_SERVICE_PROVIDER_DATAS = 2;
    public static final int GET_COUNT = 3;
    private ImageView img_shoppingcart;
    private TextView tv_salesvolume;
    private TextView tv_price;
    private TextView tv_serviceprovider;
    private PullToRefreshListView refreshListView;
    /**
     * Both lists are handed to the presenter in initData and to the adapters in getAdapter, so all
     * three hold the same instances. Replacing a list object instead of changing its contents
     * would cut that link.
     */
    private List<String> serviceProviderDatas = new ArrayList();
    private List<MallIndexMode.MallIndexItemMode> reportDatas = new ArrayList();
    /**
     * Selects which adapter is on the list. tv_serviceprovider toggles it, while tv_price and
     * tv_salesvolume force it back to false.
     */
    private boolean showServiceProvider = false;
    private ShopMainReportDatasAdapter shopMainReportDatasAdapter;
    private ShopMainServiceProviderDatasAdapter shopMainServiceProviderDatasAdapter;
    /**
     * Sort directions flip before they are used. Starting from true, the first tap sends sorttype
     * "2" and the second tap sends "1".
     */
    private boolean sales_switch_up = true;
    private boolean price_switch_up = true;
    private ImageView img_sales_switch;
    private ImageView img_price_switch;
    private ImageView img_search;
    private EditText search_text;
    /**
     * Sent as curpage on report-list requests only.
     */
    private int page = 1;
    private ImageView img_delete2;
    private BadgeView badgeView;
    private TextView footer_text;
    private View footerView;
    LinearLayout lin_nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }
    /**
     * Registers with the activity's LocalBroadcastManager; onDestroy unregisters the same receiver
     * instance.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA3);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiverCollect, myIntentFilter);
    }

    @Override
    protected void initView() {
        registerBoradcastReceiver();
        {
            lin_nodata = (LinearLayout) getView().findViewById(R.id.lin_nodata);
            refreshListView = (PullToRefreshListView) getView().findViewById(R.id.lv_details);
            // Only pull-down is enabled; the footer below shows the load-more text.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ListView lv = refreshListView.getRefreshableView();
            // Passing lv as parent with attachToRoot false lets the footer's layout params resolve
            // against the ListView without adding it twice.
            footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
            footer_text = (TextView) footerView.findViewById(R.id.text);
            footer_text.setText(context.getResources().getString(R.string.loadmore));
            // The footer is added before the first setAdapter call; later adapter swaps in onClick
            // keep it.
            lv.addFooterView(footerView);
            tv_salesvolume = (TextView) getView().findViewById(R.id.tv_salesvolume);
            tv_price = (TextView) getView().findViewById(R.id.tv_price);
            tv_serviceprovider = (TextView) getView().findViewById(R.id.tv_serviceprovider);
            search_text = (EditText) getView().findViewById(R.id.search_text);
            img_shoppingcart = (ImageView) getView().findViewById(R.id.img_shoppingcart);
            img_delete2 = (ImageView) getView().findViewById(R.id.img_delete2);
            img_delete2.setOnClickListener(this);
            img_search = (ImageView) getView().findViewById(R.id.img_search);
            img_search.setOnClickListener(this);
            img_shoppingcart.setOnClickListener(this);
            img_sales_switch = (ImageView) getView().findViewById(R.id.img_sales_switch);
            img_sales_switch.setOnClickListener(this);
            img_price_switch = (ImageView) getView().findViewById(R.id.img_price_switch);
            img_price_switch.setOnClickListener(this);
            setListener();
            // Both adapters are built once and only swapped afterwards, so each keeps its scroll
            // data source across mode changes.
            getAdapter();
            refreshListView.setAdapter(shopMainReportDatasAdapter);
            // The badge is attached to the cart icon; its number is set by getShopCartCount.
            badgeView = new BadgeView(getContext());
            badgeView.setTargetView(img_shoppingcart);
        }
    }

    private void setListener() {
        tv_salesvolume.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_serviceprovider.setOnClickListener(this);
    }

    private void getAdapter() {
        shopMainReportDatasAdapter = new ShopMainReportDatasAdapter(context, reportDatas, mQueue);
        shopMainServiceProviderDatasAdapter = new ShopMainServiceProviderDatasAdapter(context, serviceProviderDatas, mQueue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiverCollect);
    }

    @Override
    protected void initData() {
        // The lists must reach the presenter before any request fires, or results would have
        // nowhere to go.
        presenter.setDatasSource(reportDatas, serviceProviderDatas);
        {
            // The first report load runs 500 ms after initData, posted on the list view's handler.
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRequest(GET_REPORT_DATAS, "", "", "");
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a cart-count query 1000 ms later, so the badge updates after
        // returning from ShoppingCartPage.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GET_COUNT, "", "", "");
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between the two list modes, hides the cart icon, and requests the chosen
            // list with no sort or search. resetSwitch then puts both sort flags back to true.
            case R.id.tv_serviceprovider:
                img_shoppingcart.setVisibility(View.GONE);
                showServiceProvider = !showServiceProvider;
                refreshListView.setAdapter(showServiceProvider ? shopMainServiceProviderDatasAdapter : shopMainReportDatasAdapter);
                presenter.setRefreshing(true);
                postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "", "", "");
                // The service-provider label is highlighted only while that mode is on.
                tv_serviceprovider.setTextColor(getResources().getColor(showServiceProvider ? R.color.btn_color_blue_13 : R.color.general_text05));
                resetSwitch();
                break;
            // Forces report mode and sorts by min_price. From a fresh state, price_switch_up goes
            // true to false, the icon shows down and sorttype "2" is sent. The sales icon is reset
            // to its neutral image.
            case R.id.tv_price:
                img_shoppingcart.setVisibility(View.VISIBLE);
                showServiceProvider = false;
                price_switch_up = !price_switch_up;
                img_price_switch.setImageResource(price_switch_up ? R.mipmap.up : R.mipmap.down);
                img_sales_switch.setImageResource(R.mipmap.imup);
                refreshListView.setAdapter(showServiceProvider ? shopMainServiceProviderDatasAdapter : shopMainReportDatasAdapter);
                presenter.setRefreshing(true);
                tv_serviceprovider.setTextColor(getResources().getColor(showServiceProvider ? R.color.btn_color_blue_13 : R.color.general_text05));
                postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "min_price", price_switch_up ? "1" : "2", "");
                break;
            // Search reuses the min_price sort with the current price direction, even if the last
            // sort was by sales. An empty trimmed text only shows a toast.
            case R.id.img_search:
                if (!TextUtils.isEmpty(search_text.getText().toString().trim())) {
                    postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "min_price", price_switch_up ? "1" : "2", search_text.getText().toString().trim());
                } else {
                    CommonUtil.showToast(context, "请输入要搜索的内容");
                }
                break;
            // The text is cleared before it is read back, so search is "", taskName is omitted and
            // the unfiltered list reloads.
            case R.id.img_delete2:
                search_text.setText("");
                postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "min_price", price_switch_up ? "1" : "2", search_text.getText().toString().trim());
                break;
            case R.id.img_shoppingcart:
                Intent intent = new Intent(context, ShoppingCartPage.class);
                startActivity(intent);
                break;
            // Same flow as tv_price but sorts by pay_num using sales_switch_up, with the price
            // icon set to neutral.
            case R.id.tv_salesvolume:
                img_shoppingcart.setVisibility(View.VISIBLE);
                showServiceProvider = false;
                sales_switch_up = !sales_switch_up;
                img_sales_switch.setImageResource(sales_switch_up ? R.mipmap.up : R.mipmap.down);
                img_price_switch.setImageResource(R.mipmap.imup);
                refreshListView.setAdapter(showServiceProvider ? shopMainServiceProviderDatasAdapter : shopMainReportDatasAdapter);
                presenter.setRefreshing(true);
                tv_serviceprovider.setTextColor(getResources().getColor(showServiceProvider ? R.color.btn_color_blue_13 : R.color.general_text05));
                postRequest(showServiceProvider ? GET_SERVICE_PROVIDER_DATAS : GET_REPORT_DATAS, "pay_num", sales_switch_up ? "1" : "2", "");
                break;
        }
    }

    /**
     * Both flags return to true, so the next sort tap on either one sends sorttype "2".
     */
    private void resetSwitch() {
        price_switch_up = true;
        sales_switch_up = true;
        img_sales_switch.setImageResource(R.mipmap.up);
        img_price_switch.setImageResource(R.mipmap.imup);
    }

    // request: 1 = report list, 2 = service provider list, 3 = shopping cart count
    private void postRequest(int request, String sortby, String sorttype, String search) {
        // Each case builds a new map whose key comes from shared preferences (default ""). The map
        // is passed through setUserInfoParameter, and setParameters is called before getDatas with
        // the same code. Any other code sends nothing.
        switch (request) {
            case GET_REPORT_DATAS:
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // taskName is only added for a non-empty search, so default loads carry no filter.
                if (!TextUtils.isEmpty(search)) {
                    map.put("taskName", search);
                }
                map.put("curpage", page + "");
                // The default load still sends sortby and sorttype, as empty strings.
                map.put("sortby", sortby);
                map.put("sorttype", sorttype);
                presenter.setParameters(Settings.mallIndex, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.mallIndex);
                presenter.getDatas(GET_REPORT_DATAS);
                break;
            case GET_SERVICE_PROVIDER_DATAS:
                // Service-provider requests carry only key and taskName; the sort arguments and
                // page are ignored.
                map = new HashMap<String, String>();
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                if (!TextUtils.isEmpty(search)) {
                    map.put("taskName", search);
                }
                presenter.setParameters(Settings.mallIndex2, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.mallIndex2);
                presenter.getDatas(GET_SERVICE_PROVIDER_DATAS);
                break;
            case GET_COUNT:
                map = new HashMap<String, String>();
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.getGoodsCartCount, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.getGoodsCartCount);
                presenter.getDatas(GET_COUNT);
                break;
        }
    }


    @Override
    public ShopMainPresenter initPresenter() {
        // The presenter shares the fragment's mQueue with both adapters.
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
    public void hasDate(boolean hasDate) {

    }

    @Override
    public void hasMore(boolean hasMore) {
        // Only the footer's text is hidden; the footer view itself stays in the list.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void noData(boolean size0) {
        lin_nodata.setVisibility(size0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getReportDatas() {
        // Both adapters are notified because report results may also change the service-provider
        // list.
        shopMainReportDatasAdapter.notifyDataSetChanged();
        shopMainServiceProviderDatasAdapter.notifyDataSetChanged();
    }

    @Override
    public void getServiceProviderDatas() {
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
        DebugLog.e("tag", "count>>" + count);
        // A count of 0 hides the badge; for example, 3 shows "3".
        badgeView.setHideOnNull(count == 0);
        badgeView.setBadgeCount(count);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing check means close is called only on a loading pop that is visible.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private BroadcastReceiver mBroadcastReceiverCollect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only UPDATA3 is registered, so this matches every delivered intent. The reload uses
            // the default sort and no search, regardless of the current toggles.
            if (action.equals(UPDATA3)) {
                // Reloads after 500 ms through the list view's handler, the same delay as the
                // first load.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postRequest(GET_REPORT_DATAS, "", "", "");
                    }
                }, 500);
            }
        }
    };
}
