/*
 * Lists the user's collected reports page by page and lets rows be deleted. Each resume and each
 * pull-down reset the list to page one. Scrolling to the footer while it reads the load-more text
 * asks for the next page. Every request goes through setParameters, which builds the map for the
 * chosen request and hands it, with the shared pullData list, to the presenter before
 * presenter.getDatas or deleteCollect runs. The presenter answers through the MyCollectView
 * methods, and hideLoading ends a refresh and releases the load-more guard.
 */
package com.orange.inforetailer.activity.me;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.MyCollectAdapter;
import com.orange.inforetailer.callback.RemoveItemCallback;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.presenter.me.MyCollectPresenter;
import com.orange.inforetailer.pview.me.MyCollectView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the presenter's view, the adapter's remove callback and both list
 * listeners, so the presenter, adapter and list all call back here.
 */
@ContentView(R.layout.activity_my_collect)
public class MyCollect extends BaseMvpActivity<MyCollectView, MyCollectPresenter> implements MyCollectView
        , RemoveItemCallback
        , PullToRefreshBase.OnRefreshListener<ListView>
        , AbsListView.OnScrollListener {


    /**
     * Request codes for setParameters; any other value matches no case, so nothing is sent or
     * logged.
     */
    public static final int LOADDATA = 1;
    public static final int DELETE = 2;

    /**
     * Sent as curpage. onRefresh resets it to 1 and each load-more adds one before the request, so
     * after a refresh the first scroll to the end asks for curpage 2.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    /**
     * The footer text also works as the load-more marker: onScrollStateChanged loads only while it
     * is shown and reads the R.string.loadmore text.
     */
    private View footerView;
    private TextView footer_text;

    /**
     * Rows on screen. The adapter is built over this list, and the same list is passed to the
     * presenter with every request.
     */
    private List<ReportDate> pullData;
    private MyCollectAdapter adapter;

    /**
     * remove sets this before the delete request, for the DELETE parameters.
     */
    private int current_delete_position;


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
        // Pull-down from the top is the only refresh gesture; later pages come through the footer
        // instead.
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
        // Added before setAdapter, which older ListView versions require for footers; null data
        // and false keep the footer row from being selectable.
        lv.addFooterView(footerView, null, false);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
        adapter = new MyCollectAdapter(context, pullData, mQueue);
        refreshlistview.setAdapter(adapter);
        // Lets the adapter call remove with a row position.
        adapter.setRemoveItemCallback(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("我的收藏");
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the list reloads each time the screen returns.
        // setRefreshing(true) shows the refresh header; PullToRefresh 2.1.1 calls no listener, so
        // onRefresh follows it. Posting it lets it start after onResume returns.
        refreshlistview.post(new Runnable() {
            @Override
            public void run() {
                refreshlistview.setRefreshing(true);
                onRefresh(refreshlistview);
            }
        });
    }

    @Override
    public MyCollectPresenter initPresenter() {
        return new MyCollectPresenter(this, mQueue);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Three guards: no page is pending, hasMore has not hidden the text, and the text
            // still reads the load-more string.
            if (!isLoadingMore && footer_text.isShown()
                    && TextUtils.equals(context.getResources().getString(R.string.loadmore)
                    , footer_text.getText().toString())) {
                isLoadingMore = true;
                // Raised before the parameters are built, so page 1 becomes a request for curpage
                // 2.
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
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts at page 1 with an empty list, drawn empty at once.
        page = 1;
        pullData.clear();
        adapter.notifyDataSetChanged();
        // The request is posted to run 500 ms later through the list's handler.
        refreshlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        }, 500);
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
        // Only the text is hidden, not the footer row; once it is hidden, isShown fails and
        // scrolling to the end loads nothing more.
        if (flag)
            footer_text.setVisibility(View.VISIBLE);
        else
            footer_text.setVisibility(View.GONE);
    }

    @Override
    public void noData(boolean flag) {
        if (flag)
            lin_nodata.setVisibility(View.VISIBLE);
        else
            lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // data and params are not read; the adapter is only told its list may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteCollectResult(Object row) {
        // row is the one remove handed to the presenter, so a later delete or a refresh can't
        // make this drop another row.
        Intent mIntent = new Intent(ReportFragment.SETCOLLECT);
        // The id becomes a string by concatenation. Collect "0" is the same value as the
        // collection_status "0" sent with the DELETE request.
        mIntent.putExtra("reportid", "" + ((ReportDate) row).report_id);
        mIntent.putExtra("collect", "0");
        // LocalBroadcastManager keeps the broadcast inside this app, for receivers registered for
        // ReportFragment.SETCOLLECT.
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        // row is typed Object, so this is List.remove(Object), which matches by equals, not
        // removal by index.
        pullData.remove(row);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        refreshlistview.onRefreshComplete();
        // awaitPop comes from the base class and is closed only when it is showing.
        if (awaitPop.isShowing())
            awaitPop.close();
        // Cleared after page 1 and after later pages alike, so the next scroll to the end may load
        // again.
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String s) {

    }

    private void setParameters(int request) {
        Map<String, String> map;
        Map<String, String> logMap;
        switch (request) {
            case LOADDATA:
                map = new HashMap<>();
                // The login key from preferences, or an empty string when none is saved.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myCollections, UserInfoParametersSetUtils.setUserInfoParameter(map), pullData);
                // the login key stays out of the log
                logMap = new HashMap<>(map);
                // Removing the key from a copy leaves map itself untouched.
                logMap.remove("key");
                DebugLog.e("TAG", Settings.myCollections + "\n" + logMap.toString());
                break;
            case DELETE:
                map = new HashMap<>();
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // Needs current_delete_position set first; remove does that before calling here.
                map.put("report_id", pullData.get(current_delete_position).report_id + "");
                map.put("collection_status", "0");
                map.put("operate_type", "1");
                presenter.setParameters(Settings.collectionUp, UserInfoParametersSetUtils.setUserInfoParameter(map), pullData);
                logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("TAG", Settings.collectionUp + "\n" + logMap.toString());
                break;
        }
    }

    @Override
    public void remove(int position) {
        // Stored first, because setParameters(DELETE) reads it.
        current_delete_position = position;
        setParameters(DELETE);
        // The row object itself, not its position, goes to the presenter, and deleteCollectResult
        // gets it back.
        presenter.deleteCollect(pullData.get(position));
        adapter.close();
        if (pullData.size() == 0) {
            noData(true);
        }
    }
}
