/*
 * Shows one report's list of stores with pull-to-refresh, paging and a status filter. initData
 * posts a refresh, which clears the rows, resets page to 1 and asks the presenter for data.
 * setParameters runs before each presenter.getDatas call, so each request carries the current page
 * and filter. The datas list is shared with the adapter and handed to the presenter, and
 * notifyData only updates the header texts and redraws. Scrolling to the footer fetches the next
 * page, hideLoading ends the refresh and clears isLoadingMore, and hasMore hides the footer once
 * no pages remain.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.PaidReport2Adapter;
import com.orange.inforetailer.callback.SelectShopCallback;
import com.orange.inforetailer.mcustom.popwindow.List_pop;
import com.orange.inforetailer.model.NetModel.StoreReportListMode;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidReport2Presenter;
import com.orange.inforetailer.pview.report.PaidReport2View;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActivityDes:报备列表
 */
@ContentView(R.layout.activity_paid_report2)
public class PaidReport2 extends BaseMvpActivity<PaidReport2View, PaidReport2Presenter> implements PaidReport2View, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    /**
     * Rows shown by the adapter; the same list is passed to the presenter in setParameters, and
     * this class only clears it and never adds to it.
     */
    private List<StoreReportListMode.StoreReportDate2> datas = new ArrayList<>();
    private PaidReport2Adapter adapter;
    /**
     * 1-based page sent as curpage. onRefresh puts it back to 1 and each load-more adds one, so
     * after two load-mores the request says curpage=3.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    private View footerView;
    private TextView footer_text;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.btn_exam_status)
    private Button btn_exam_status;
    /**
     * Filter sent as exam_status, holding one of the SEARCH_ values below; it starts at
     * SEARCH_ALL, which leaves the parameter out of the request.
     */
    private int exam_status = 2;

    private final int GETDATA = 2;
    private int SEARCH_ALL = 2;
    private int SEARCH_WAIT = 1;
    private int SEARCH_SEEK = 0;
    private String reportid;
    private List<String> classifyList = new ArrayList<>();

    @Override
    public PaidReport2Presenter initPresenter() {
        return new PaidReport2Presenter(context, mQueue);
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
        function.setVisibility(View.VISIBLE);
        function.setText("筛选");
        title.setText("报备列表");
        // The report id from the starting intent; it goes into every list request as report_id and
        // is passed on to AdjustListActivity.
        reportid = getIntent().getStringExtra("id");
        // Header texts stay blank until notifyData fills them from the reply.
        tv_name.setText("");
        tv_time.setText("报备周期:");
    }

    @Override
    protected void initView() {
        classifyList.add("全部");
        classifyList.add("查看");
        classifyList.add("待处理");
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        // The footer doubles as the load-more trigger: onScrollStateChanged only fetches while it
        // is shown and still reads the loadmore string. It is added as not selectable, so taps on
        // it are not treated as rows.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);
        adapter = new PaidReport2Adapter(context, datas, mQueue);
        lv_details.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        adapter.notifyDataSetChanged();
        // This is posted so it runs after layout. setRefreshing only shows the header
        // (PullToRefresh 2.1.1 calls no listener), so onRefresh resets to page 1 and requests data.
        lv_details.post(new Runnable() {

            @Override
            public void run() {
                lv_details.setRefreshing(true);
                onRefresh(lv_details);
            }
        });
    }

    @OnClick({R.id.function, R.id.btn_exam_status})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exam_status:
                // The label depends only on whether exam_status is SEARCH_SEEK; any other value,
                // SEARCH_ALL included, shows 待处理.
                btn_exam_status.setText(exam_status == SEARCH_SEEK ? "查看" : "待处理");
                break;
            case R.id.function:
                // The popup lists classifyList in order. The chosen label maps to a filter value
                // and initData reloads from page 1; for example, picking 待处理 sets exam_status to
                // SEARCH_WAIT (1). A label the switch does not match leaves the filter unchanged
                // but still reloads.
                new List_pop((Activity) context, function, classifyList, new SelectShopCallback() {
                    @Override
                    public void onResult(String result, long code) {
                        switch (result) {
                            case "全部":
                                exam_status = SEARCH_ALL;
                                break;
                            case "查看":
                                exam_status = SEARCH_SEEK;
                                break;
                            case "待处理":
                                exam_status = SEARCH_WAIT;
                                break;
                        }
                        initData();
                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing and redrawing first keeps stale rows off screen while the first page is
        // fetched; page and filter are then written into the presenter before the call.
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        setParameters(GETDATA);
        presenter.getDatas();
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

    @Override
    public void notifyData(Object data, Object... params) {
        // The reply must be a StoreReportListMode. Only the report name and period are read from
        // it here; the rows are already in datas, so a redraw is enough.
        StoreReportListMode mode = (StoreReportListMode) data;
        tv_name.setText(mode.report_name);
        tv_time.setText("报备周期:  " + mode.appeal_begindate + " - " + mode.appeal_enddate);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer is what stops further paging, since onScrollStateChanged requires
        // footer_text.isShown().
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Runs after both refreshes and load-mores, so it ends the header animation and lets the
        // next scroll to the end request another page.
        lv_details.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                // The session key is read again from shared preferences for every request.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("report_id", reportid);
                map.put("curpage", "" + page);
                // exam_status is sent only when filtering; SEARCH_ALL omits it.
                if (SEARCH_ALL != exam_status) {
                    map.put("exam_status", "" + exam_status);
                }
                presenter.setParameters(Settings.getStoreReportList, map, datas);
                // the session key is left out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("tag", Settings.getStoreReportList + "\n" + logMap.toString());
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is fetched only when several conditions hold: scrolling has stopped with the last
        // row (the footer) in view, the footer is visible, no page is pending and the footer still
        // shows the loadmore text. isLoadingMore keeps repeated idle events from asking for the
        // same page twice.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && ((view.getLastVisiblePosition() == view.getCount() - 1))
                && footer_text.isShown() && !isLoadingMore
                && TextUtils
                .equals(context.getResources().getString(
                        R.string.loadmore), footer_text
                        .getText().toString())) {
            isLoadingMore = true;
            page++;
            setParameters(GETDATA);
            presenter.getDatas();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent(context, AdjustListActivity.class);
        // The code reads datas at pos - 1, so position 0 is taken to be the list's header row. The
        // store code is sent as both the title and the code.
        intent.putExtra("title", "" + datas.get(pos - 1).storeCode);
        intent.putExtra("code", datas.get(pos - 1).storeCode);
        intent.putExtra("id", reportid);
        startActivity(intent);
    }
}
