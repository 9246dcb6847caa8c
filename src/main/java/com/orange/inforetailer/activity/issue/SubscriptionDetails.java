/*
 * Lists the reports of one subscription order, one page at a time. The order id comes from the
 * starting intent. Each fetch sets the key, page and order id on the presenter together with datas
 * and then calls getDatas; the view callbacks redraw the adapter and toggle the empty layout, the
 * error layout and the footer. A pull-down or any resume clears datas and starts again at page 1,
 * while scrolling onto the footer asks for the next page. Tapping a row opens Report with that
 * row's fields.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.adapter.SubscriotionDetailsAdapter;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.presenter.report.issue.SubscriotionDetailsPresenter;
import com.orange.inforetailer.pview.mainpage.ReportFragmentView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_subscription_details)
public class SubscriptionDetails extends BaseMvpActivity<ReportFragmentView, SubscriotionDetailsPresenter> implements ReportFragmentView, AdapterView.OnItemClickListener ,AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewInject(R.id.lv_result)
    private PullToRefreshListView lv_result;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    private final int GETDATE =2;
    public final static int CUSTOM =1;

    private String orderId;

    private SubscriotionDetailsAdapter adapter;
    private List<ReportDate> datas =new ArrayList<>();
    /**
     * Sent as curpage; onRefresh resets it to 1 and each load-more request raises it by one first.
     */
    private int page =1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    private View footerView;
    private TextView footer_text;

    @Override
    public SubscriotionDetailsPresenter initPresenter() {
        return new SubscriotionDetailsPresenter(context ,mQueue);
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
        title.setText("我的订阅");
        // The id read here goes into every page request as order_id.
        orderId = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void initView() {
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_result.getRefreshableView();
        ILoadingLayout startLabels = lv_result.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        // The footer holds the load-more text, and its text and visibility decide whether
        // onScrollStateChanged asks for more.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added as not selectable, so tapping the footer starts nothing.
        lv.addFooterView(footerView, null, false);
        adapter =new SubscriotionDetailsAdapter(context,datas ,mQueue);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(this);
        lv_result.setOnRefreshListener(this);
        lv_result.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the refresh starts after layout. setRefreshing only shows the header
        // (PullToRefresh 2.1.1 calls no listener), so onRefresh reloads from page 1 on every resume.
        lv_result.post(new Runnable() {
            @Override
            public void run() {
                lv_result.setRefreshing(true);
                onRefresh(lv_result);
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Rows are cleared at once so the old list disappears, and page goes back to 1 before the
        // request runs 500 ms later.
        datas.clear();
        adapter.notifyDataSetChanged();
        page =1;
        lv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATE);
                presenter.getDatas();
            }
        },500);
    }

    @Override
    public void noNet() {
        lv_result.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasDate) {
        // Exactly one of the list and the no-data layout is visible.
        lv_result.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the text also stops load-more, because onScrollStateChanged checks isShown().
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyData(Object obj, Object... type) {
        adapter.notifyDataSetChanged();
        // The presenter received datas with the parameters; this callback only redraws and warns
        // when the list is still empty.
        if(datas.size() ==0){
            CommonUtil.showToast(context ,"无数据");
        }
    }

    @Override
    public void collectResultShow() {

    }

    @Override
    public void unInterset() {

    }

    @Override
    public void notifyPic(List list) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends both kinds of fetch: the pull-to-refresh header closes and another load-more may
        // start.
        lv_result.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(context, Report.class);
        // position-1 skips the header row the pull-to-refresh list adds at position 0, so the
        // first report maps to index 0 of datas.
        intent.putExtra("type",datas.get(position-1).report_type_id);
        intent.putExtra("id","" +datas.get(position-1).report_id);
        intent.putExtra("summary","" +datas.get(position -1).summary);
        intent.putExtra("pic",""+datas.get(position -1).demo_pic);
        intent.putExtra("readnum","" + datas.get(position -1).readNum);
        intent.putExtra("iscollect",""+ datas.get(position -1).isCollection);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // getCount includes the header and footer, so the last visible position equals
        // getCount()-1 only when the footer is on screen. The check runs only once scrolling
        // stops.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)){
            if(footer_text.isShown()){
                // Besides the flag, the footer must still show the load-more string; with any
                // other text nothing is requested.
                if(!isLoadingMore && TextUtils.equals(context.getResources().getString(R.string.loadmore),footer_text.getText().toString())){
                    isLoadingMore = true;
                    // page rises before the request, so the parameters ask for the next page.
                    page++;
                    setParameters(GETDATE);
                    presenter.getDatas();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    private void setParameters(int request) {
        Map<String ,String> map =new HashMap<>();
        switch (request){
            case GETDATE:
                map.put("key",SharePrefUtil.getString(context,"KEY",""));
                map.put("curpage",""+page);
                map.put("order_id",orderId);
                // datas goes to the presenter with the parameters, and getDatas uses them
                // afterwards, so this call must come first.
                presenter.setParameters(Settings.myOrderReport,UserInfoParametersSetUtils.setUserInfoParameter(map),datas);
                // the session key is left out of the log
                Map<String ,String> logMap =new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("tag",Settings.myOrderReport + "\n"+logMap.toString());
                break;
        }
    }
}
