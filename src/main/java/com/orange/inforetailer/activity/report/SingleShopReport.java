/*
 * Shows one store's report in an expandable pull-to-refresh list, for the report id and store code
 * taken from the launching intent. Every load runs setParameters(GETDATAS) and then
 * presenter.getDatas() after a short delay. Loads are started from onResume, pull-to-refresh,
 * onActivityResult and apprealSuccess, and the presenter answers through notifyData and
 * hideLoading. Two broadcast receivers, registered in initView and unregistered in onDestroy,
 * collect group positions to mark as editable and a position to scroll to, and notifyData applies
 * both once it has rebound the list. needReflash(false) skips the load on the next resume only.
 */
package com.orange.inforetailer.activity.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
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
import com.orange.inforetailer.adapter.SingleShopAdapter;
import com.orange.inforetailer.callback.SingleShopOnClickListener;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.presenter.report.SingleShopReportPresenter;
import com.orange.inforetailer.pview.report.SingleShopReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_single_shop_report)
public class SingleShopReport extends BaseMvpActivity<SingleShopReportView, SingleShopReportPresenter> implements SingleShopReportView, SingleShopOnClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    /**
     * Filled from the intent extras in initTitle and sent with every GETDATAS request.
     */
    private String reportId;
    private String shopCode;
    /**
     * Last response passed to notifyData; the header texts are read from it.
     */
    private StoreReportMode.StoreReportDate storeReportDate;
    @ViewInject(R.id.tv_report_name)
    private TextView tv_report_name;
    @ViewInject(R.id.tv_report_status)
    private TextView tv_report_status;
    @ViewInject(R.id.tv_accept)
    private TextView tv_accept;
    @ViewInject(R.id.tv_appeal)
    private TextView tv_appeal;

    @Override
    public SingleShopReportPresenter initPresenter() {
        // The presenter shares the base class's request queue mQueue, which is also handed to the
        // adapter in notifyData.
        return new SingleShopReportPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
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
        title.setText("报备");

        // If an extra is missing the field stays null, and setParameters then sends the text
        // "null" as report_id but a null store_code.
        reportId = getIntent().getStringExtra("id");
        shopCode = getIntent().getStringExtra("shop");
    }

    @ViewInject(R.id.tv_report_check)
    private TextView tv_report_check;
    @ViewInject(R.id.lin_bottom)
    private LinearLayout lin_bottom;
    @ViewInject(R.id.lv_details)
    private PullToRefreshExpandableListView issuelist;

    /**
     * Group rows for the adapter; the same list is passed to the presenter with each GETDATAS
     * request.
     */
    private List<StoreReportMode.StoreReportMxDate> datas = new ArrayList<>();
    private SingleShopAdapter adapter;

    @Override
    protected void initView() {
        // Only pulling down from the top is enabled, so this screen has no pull-up paging. A null
        // group indicator hides the expand arrows.
        issuelist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        issuelist.getRefreshableView().setGroupIndicator(null);
        ILoadingLayout startLabels = issuelist.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
        // A pull runs this activity's onRefresh, which reloads after a one-second delay.
        issuelist.setOnRefreshListener(this);
        View.inflate(context, R.layout.item_text, null);
        // Registered once here and unregistered in onDestroy.
        registerBoradcastReceiver();
    }

    /**
     * True by default. onResume reads it and then sets it back to true, so a call to
     * needReflash(false) skips exactly one resume load.
     */
    private boolean needReflash = true;

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (needReflash) {
                DebugLog.e("tag", "onResume");
                // The 500 ms delay is posted on the list view, so the request is built and sent on
                // the main thread.
                issuelist.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setParameters(GETDATAS);
                        presenter.getDatas();
                    }
                }, 500);
            }
        } catch (Exception e) {
        }
        // Reset here so that only the resume right after needReflash(false) is skipped.
        needReflash = true;
    }

    /**
     * Senders must use these exact action strings and put an int "position" extra; a missing extra
     * is read as 0.
     */
    public static String UPDATA = "broadcaseupdata";
    public static String SCOLLTO = "broadcaseupdatascollto";

    public void registerBoradcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        // Each action gets its own filter, so each receiver only hears its own broadcast.
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction(SCOLLTO);
        // Registration and unregistration in onDestroy use the same check, so the two calls stay
        // paired.
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
        if (!mBroadcastReceiver2.isInitialStickyBroadcast()) {
            context.registerReceiver(mBroadcastReceiver2, myIntentFilter2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
            context.unregisterReceiver(mBroadcastReceiver);
        }

        if (!mBroadcastReceiver2.isInitialStickyBroadcast()) {
            context.unregisterReceiver(mBroadcastReceiver2);
        }

    }

    @OnClick({R.id.tv_report_check, R.id.tv_accept, R.id.tv_appeal})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    @Override
    public void hasDate(boolean hasDate) {

    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.tv_report_code)
    private TextView tv_report_code;
    @ViewInject(R.id.tv_report_time)
    private TextView tv_report_time;

    @Override
    public void notifyData(Object data, Object... params) {
        // data must be a StoreReportDate, or the cast throws ClassCastException.
        storeReportDate = (StoreReportMode.StoreReportDate) data;
        tv_report_name.setText(storeReportDate.store_name);
        tv_report_code.setText(storeReportDate.store_code);
        // Shows the period as the prefix followed by begin date, " - " and end date, e.g. A and B
        // give "…A - B".
        tv_report_time.setText("报备周期：" + storeReportDate.appeal_begindate + " - " + storeReportDate.appeal_enddate);

        // The reports are appended to datas and a new adapter is built on each call, instead of
        // refreshing the old one.
        datas.addAll(storeReportDate.reports);
        adapter = new SingleShopAdapter(context, datas, this, mQueue);
        issuelist.getRefreshableView().setAdapter(adapter);
        tv_report_check.setVisibility(View.GONE);
        lin_bottom.setVisibility(View.GONE);
        // Expands every group, so the child rows show without tapping.
        for (int i = 0, l = datas.size(); i < l; i++)// 设置组控件全部是展开的
            issuelist.getRefreshableView().expandGroup(i);

        // Marks each group whose index appears in posDatas as editable. With posDatas [2] and five
        // groups, only datas.get(2).setEdit(true) runs. An index outside 0..size-1 matches no j
        // and is ignored. posDatas is not emptied here, so the marks are applied again on every
        // later load.
        for (int i = 0, l = posDatas.size(); i < l; i++) {
            for (int j = 0, k = datas.size(); j < k; j++) {
                if (((Integer) posDatas.get(i)).intValue() == j) {
                    datas.get(j).setEdit(true);
                }
            }
        }
        // Scrolls to the position from the last SCOLLTO broadcast, or to 0 if none has arrived.
        issuelist.getRefreshableView().smoothScrollToPosition(position, 0);
        issuelist.getRefreshableView().postInvalidate();
    }

    /**
     * Request codes for setParameters; only GETDATAS builds a request.
     */
    private final int GETDATAS = 1;
    private final int APPREAL = 2;
    private boolean isFirst = true;

    @Override
    public void apprealSuccess() {
        // After a successful appeal, the report is reloaded after 500 ms.
        issuelist.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirst = false;
                setParameters(GETDATAS);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh state; without this the header stays in its refreshing state
        // after a pull.
        issuelist.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Must run before presenter.getDatas(), because it hands the presenter the URL, the parameter
     * map and the list to fill.
     */
    private void setParameters(int requestCode) {
        Map<String, String> map = new HashMap<>();
        switch (requestCode) {
            case GETDATAS:
                // Session key from shared preferences "KEY", or an empty string if it was never
                // saved.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("report_id", "" + reportId);
                map.put("store_code", shopCode);

                presenter.setParameters(
                        Settings.getStoreReport,
                        UserInfoParametersSetUtils.setUserInfoParameter(map),
                        datas);
                DebugLog.e("TAG", Settings.getStoreReport);
                break;
            // Sets no parameters.
            case APPREAL:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.e("tag", "onActivityResult");
        // Reloads on return from any started activity, whatever the request or result code.
        issuelist.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATAS);
                presenter.getDatas();
            }
        }, 500);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void needReflash(boolean need) {
        // Called through the view interface to suppress the next resume load.
        needReflash = need;
    }

    /**
     * Scroll target, written by mBroadcastReceiver2 and read in notifyData.
     */
    int position = 0;

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Reloads after one second; the spinner stops when the presenter calls hideLoading.
        issuelist.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATAS);
                presenter.getDatas();
            }
        }, 1000);

    }

    /**
     * Raw list of Integer group positions. It grows by one for each UPDATA broadcast, keeps
     * duplicates and is not cleared in this class.
     */
    private List posDatas = new ArrayList<Integer>();
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATA)) {
                // Only records the position; it takes effect at the next notifyData.
                posDatas.add(intent.getIntExtra("position", 0));
                isNeed = true;
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SCOLLTO)) {
                // Only stored; the scroll happens at the next notifyData.
                position = intent.getIntExtra("position", 0);
            }
        }
    };
    private boolean isNeed = false;
    private boolean isRefreshing = false;
}
