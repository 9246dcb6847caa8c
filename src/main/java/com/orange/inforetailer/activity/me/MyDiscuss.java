/*
 * Lists the user's comments page by page, with pull-down refresh and no delete action. The first
 * page loads from initData. Pulling down repeats that load, and scrolling to the footer while it
 * shows the load-more text requests the next page. setParameters builds the curpage request for
 * presenter.getDatas and passes the shared pullData list along. The presenter answers through
 * hasMore, noData, notifyData and hideLoading, the last of which ends the refresh and releases the
 * load-more guard.
 */
package com.orange.inforetailer.activity.me;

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
import com.orange.inforetailer.adapter.MyDiscussAdapter;
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.presenter.me.MyDiscussPresenter;
import com.orange.inforetailer.pview.me.MyDiscussView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_user_discuss)
public class MyDiscuss extends BaseMvpActivity<MyDiscussView, MyDiscussPresenter> implements MyDiscussView
        , AdapterView.OnItemClickListener
        , AbsListView.OnScrollListener
        , PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The only request code; setParameters has no other case.
     */
    public static final int LOADDATA = 1;

    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    private View footerView;
    private TextView footer_text;

    /**
     * Sent as curpage. It is reset to 1 on refresh and raised by one for each load-more, so the
     * scroll after a refresh asks for curpage 2.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    private List<ReportCommentListMode.ReportCommentDate> pullData;//上拉的数据源
    /**
     * Built over pullData, so list changes appear after notifyDataSetChanged.
     */
    private MyDiscussAdapter adapter;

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
    protected void initView() {
        pullData = new ArrayList<>();
        // Only pull-down refresh is enabled; paging goes through the footer.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = refreshlistview.getRefreshableView();
        ILoadingLayout startLabels = refreshlistview
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 下拉刷新
        startLabels.setRefreshingLabel("正在刷新...");// 正在刷新
        startLabels.setReleaseLabel("释放刷新");// 释放刷新
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added before setAdapter, as older ListView versions need; null data and false make the
        // footer row unselectable.
        lv.addFooterView(footerView, null, false);
        // Registered, but onItemClick is empty, so tapping a row does nothing.
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
        adapter = new MyDiscussAdapter(context, pullData, mQueue);
        refreshlistview.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("我的评论");
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load starts here, once per initData, not on every resume. setRefreshing(true)
        // shows the header; PullToRefresh 2.1.1 calls no listener, so onRefresh fetches page 1.
        // Posting it lets it run after initData returns.
        refreshlistview.post(new Runnable() {
            @Override
            public void run() {
                refreshlistview.setRefreshing(true);
                onRefresh(refreshlistview);
            }
        });
    }

    @Override
    public MyDiscussPresenter initPresenter() {
        return new MyDiscussPresenter(this, mQueue);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh starts over from page 1 with an emptied list shown at once.
        page = 1;
        pullData.clear();
        adapter.notifyDataSetChanged();
        // The request runs 500 ms later, posted through the list's handler.
        refreshlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Loads only when no page is pending, hasMore has not hidden the text, and the text
            // still reads the load-more string.
            if (!isLoadingMore && footer_text.isShown()
                    && TextUtils.equals(context.getResources().getString(R.string.loadmore)
                    , footer_text.getText().toString())) {
                isLoadingMore = true;
                // Raised before setParameters, so the request carries the new page, e.g. 1 becomes
                // curpage 2.
                page++;
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
    public void hasDate(boolean flag) {

    }

    @Override
    public void hasMore(boolean flag) {
        // Hides the text only; once hidden, isShown fails and scrolling to the end starts no
        // request.
        if (flag)
            footer_text.setVisibility(View.VISIBLE);
        else
            footer_text.setVisibility(View.GONE);
    }

    @Override
    public void noData(boolean flag) {
        // Toggles only the empty-state view; the list keeps its own visibility.
        if (flag)
            lin_nodata.setVisibility(View.VISIBLE);
        else
            lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // data and params are not read; the adapter is only told to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends the pull-down header, then clears the guard so the next scroll to the end may load
        // again.
        refreshlistview.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String s) {

    }

    private void setParameters(int request) {
        Map<String, String> map;
        switch (request) {
            case LOADDATA:
                map = new HashMap<>();
                // The stored login key, or an empty string when none is saved.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myComments, UserInfoParametersSetUtils.setUserInfoParameter(map), pullData);
                // the login key stays out of the log
                Map<String, String> logMap = new HashMap<>(map);
                // The key is dropped from a copy, so map itself keeps it.
                logMap.remove("key");
                DebugLog.e("TAG", Settings.myComments + "\n" + logMap.toString());
                break;
        }
    }
}
