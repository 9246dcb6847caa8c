/*
 * Shows a pull-to-refresh list of comment strings through CommodityDiscussAdapter. The same datas
 * list is handed to the presenter. Opening the page starts a refresh, which resets the page to 1
 * and calls postRequest after 500 ms. Scrolling to the bottom while the footer reads the load-more
 * text moves to the next page and calls postRequest again. getDatas only tells the adapter to
 * redraw from the shared list.
 */
package com.orange.inforetailer.activity.shop;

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
import com.orange.inforetailer.adapter.CommodityDiscussAdapter;
import com.orange.inforetailer.presenter.shop.CommoditySearchAllDiscussPresenter;
import com.orange.inforetailer.pview.shop.CommoditySearchAllDiscussView;
import com.orange.inforetailer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_service_provider_page)
public class CommoditySearchAllDiscussPage extends BaseMvpActivity<CommoditySearchAllDiscussView, CommoditySearchAllDiscussPresenter>
        implements CommoditySearchAllDiscussView, PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
    /**
     * The adapter and the presenter get this same list object, so any change the presenter makes
     * shows up after getDatas calls notifyDataSetChanged.
     */
    private List<String> datas = new ArrayList<>();
    private CommodityDiscussAdapter adapter;
    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;
    public static final int GETDATA = 1;
    /**
     * Set back to 1 by a pull refresh and increased by one on each bottom-of-list load.
     */
    private int currentPage = 1;
    private TextView footer_text;
    private View footerView;
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    @Override
    public CommoditySearchAllDiscussPresenter initPresenter() {
        return new CommoditySearchAllDiscussPresenter(context, mQueue);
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
    }

    @Override
    protected void initView() {
        // Only a pull from the top refreshes; loading at the bottom goes through the footer and
        // onScrollStateChanged.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = refreshlistview.getRefreshableView();
        ILoadingLayout startLabels = refreshlistview.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Passing false keeps the footer from being selectable. It still counts in getCount, which
        // is what the bottom check in onScrollStateChanged relies on.
        lv.addFooterView(footerView, null, false);

        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
        adapter = new CommodityDiscussAdapter(context, datas, mQueue);
        refreshlistview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter.setDatasSource(datas);
        // Posting lets setRefreshing run once the list is laid out. Showing the refresh state
        // calls onRefresh through the listener set in initView, and that starts the first load.
        refreshlistview.post(new Runnable() {
            @Override
            public void run() {
                refreshlistview.setRefreshing(true);
            }
        });
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        super.onClick(v);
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
    public void hasDate(boolean hasDate) {

    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void noData(boolean size0) {

    }

    @Override
    public void getDatas() {
        // Only redraws; the list contents come from the shared datas.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void postRequest(int request) {
        switch (request) {
            case GETDATA:
                // 商品评论还没有接口（本页也没拿到商品 id），这里原先借用的 appCancel 是退出登录，
                // 发出去会让用户掉线；列表保持为空，只结束下拉
                refreshlistview.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部且底部显示“加载更多”时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 &&
                footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
            currentPage++;
            // Tells the presenter that this load is a next page, not a pull refresh.
            presenter.setRefreshing(false);
            postRequest(GETDATA);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // Marks the load as a refresh before the delayed request, so the presenter handles it as a
        // first page.
        presenter.setRefreshing(true);
        refreshlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GETDATA);
            }
        }, 500);
    }
}
