/*
 * Shows the user's orders as a list that reloads from the first page when pulled down and loads
 * the next page when scrolled to its footer, with the requests made by a presenter. A refresh sets
 * page to 1, empties the shared datas list and, 500 ms later, sends the stored key and page to the
 * presenter; loading more raises page and sends the same request. The presenter gets the same list
 * object the adapter draws from. It answers through hasDate, hasMore, notifyData and hideLoading,
 * which redraw rows, switch the empty and network-error panels and clear the loading flags.
 */
package com.orange.inforetailer.activity.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.orange.inforetailer.adapter.MyOrderAdapter;
import com.orange.inforetailer.model.NetModel.OrderListMode2;
import com.orange.inforetailer.presenter.me.MyOrderPresenter;
import com.orange.inforetailer.pview.me.MyOrderView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的订单
@ContentView(R.layout.activity_myorder)
public class MyOrder extends BaseMvpActivity<MyOrderView, MyOrderPresenter> implements MyOrderView,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView listView;
    private View footerView;
    private TextView footer_text;
    /**
     * One list object is shared by the adapter and every presenter request; it is only cleared in
     * place, never reassigned, so both keep seeing the same rows.
     */
    private List<OrderListMode2.OrderInfoDate2> datas = new ArrayList<>();//数据
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    /**
     * Cleared on the first initData call, so any later call posts no second automatic load.
     */
    private boolean isFirst = true;//首次进入刷新
    private MyOrderAdapter adapter;
    /**
     * Page number sent as curpage, starting at 1; for example, two load-mores after a refresh send
     * curpage=3.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    @Override
    public MyOrderPresenter initPresenter() {
        return new MyOrderPresenter(context, mQueue);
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
        title.setText("我的订单");
    }

    @Override
    protected void initView() {
        // Only the top pull gesture is enabled; the bottom end is served by the footer and
        // onScrollStateChanged.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = listView.getRefreshableView();
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        // Inflated against the list for its layout params but not attached; addFooterView attaches
        // it below.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText("正在加载");
        // Not selectable, so taps on it are not item clicks; being a footer, it counts in
        // getCount(), which onScrollStateChanged relies on.
        lv.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        adapter = new MyOrderAdapter(context, datas, mQueue);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            isFirst = false;
            // Posting waits until the list is laid out. setRefreshing(true) then shows the header
            // (PullToRefresh 2.1.1 calls no listener) and onRefresh loads page 1.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                    onRefresh(listView);
                }
            });
        }
    }

    @OnClick(R.id.tv_net_error)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_net_error:
                // Retry from the network-error panel takes the same path as the first load: show
                // the header, then reload from page 1.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                        onRefresh(listView);
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Emptying and redrawing first removes old rows at once instead of letting them mix with
        // the new page 1.
        datas.clear();
        adapter.notifyDataSetChanged();
        // The request goes out half a second later on the UI thread, through the list's own
        // handler.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters();
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void noNet() {
        // The retry panel's button leads back to onRefresh through onClick.
        listView.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasDate) {
        // Exactly one of the list and the empty panel is shown, and the error panel is hidden
        // either way, so a successful retry clears it.
        listView.setVisibility(hasDate ? View.VISIBLE : View.GONE);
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
    public void notifyData(Object data, Object... msg) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends both kinds of load: it collapses the refresh header and lets the next stop at the
        // footer request another page.
        listView.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging runs only once scrolling stops with the last position visible. getCount()
        // includes the footer, so that position is the footer itself. It also needs the footer to
        // be shown and to read the load-more string; while it reads anything else, nothing is
        // requested.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                isLoadingMore = true;
                // Page is raised before the request is built, so setParameters sends the new
                // number.
                page++;
                setParameters();
                presenter.getDatas();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("curpage", page + "");
        // The presenter gets the URL, the map as returned by UserInfoParametersSetUtils and the
        // shared datas list.
        presenter.setParameters(Settings.myorder, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
        DebugLog.e("TAG", Settings.myorder + "\ncurpage=" + page);
    }
}
