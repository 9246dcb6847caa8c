/*
 * Lists the user's messages page by page and deletes them one at a time, on the collect layout and
 * through the MyCollectView interface. The first load starts once from initData, guarded by
 * isFirst. Pull-down refresh restarts at page 1, and the next page comes from scrolling to the
 * footer or tapping it. Each request is built by setParameters and handed with pullData to the
 * presenter. Replies come back through MyCollectView: deleteCollectResult drops the deleted row,
 * and hideLoading ends the refresh and clears the load-more guard.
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
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.MyMessageAdapter;
import com.orange.inforetailer.callback.RemoveItemCallback;
import com.orange.inforetailer.model.NetModel.MessageListMode;
import com.orange.inforetailer.presenter.me.MyMessagePresenter;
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
 * Shares MyCollect's layout and view interface but pairs them with MyMessagePresenter.
 */
@ContentView(R.layout.activity_my_collect)
public class MyMessage extends BaseMvpActivity<MyCollectView, MyMessagePresenter> implements MyCollectView
        , RemoveItemCallback
        , PullToRefreshBase.OnRefreshListener<ListView>
        , AbsListView.OnScrollListener {


    /**
     * Request codes for setParameters; a value matching neither case sends nothing.
     */
    public static final int LOADDATA = 1;
    public static final int DELETE = 2;

    /**
     * Sent as curpage; reset to 1 by onRefresh and raised by one before each next-page request.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    /**
     * True only until the first initData, which uses it to run setDatasList and the first load
     * once per instance.
     */
    private boolean isFirst = true;

    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    private View footerView;
    private TextView footer_text;

    private List<MessageListMode.MessageDate> pullData;
    /**
     * Handed to the presenter once through setDatasList; this class never reads it otherwise.
     */
    private List<MessageListMode.MessageDate> datas = new ArrayList<>();
    /**
     * Built over pullData, the list that every request also passes to the presenter.
     */
    private MyMessageAdapter adapter;

    /**
     * Set by remove. The DELETE parameters index pullData with it.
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
        // Stores false under "messagekey" each time the view is built.
        SharePrefUtil.saveBoolean(context, "messagekey", false);
        pullData = new ArrayList<>();
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = refreshlistview.getRefreshableView();
        ILoadingLayout startLabels = refreshlistview
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 下拉刷新
        startLabels.setRefreshingLabel("正在刷新...");// 正在刷新
        startLabels.setReleaseLabel("释放刷新");// 释放刷新
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        // A tap on the footer text also raises page and loads the next page. Unlike
        // onScrollStateChanged, it sets no isLoadingMore and checks no label.
        footer_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page++;
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        });
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added before setAdapter, as older ListView versions require; null data and false keep
        // the footer unselectable as a list item.
        lv.addFooterView(footerView, null, false);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
        adapter = new MyMessageAdapter(context, pullData, mQueue);
        refreshlistview.setAdapter(adapter);
        // Lets the adapter report a row position to remove.
        adapter.setRemoveItemCallback(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("消息");
    }

    @Override
    protected void initData() {
        super.initData();
        // Guards both the setDatasList call and the first load, so a repeat initData on this
        // instance does neither.
        if (isFirst) {
            presenter.setDatasList(datas);
            isFirst = false;
            // setRefreshing(true) shows the header; PullToRefresh 2.1.1 calls no listener, so
            // onRefresh loads page 1. Posting it lets it run after initData returns.
            refreshlistview.post(new Runnable() {
                @Override
                public void run() {
                    refreshlistview.setRefreshing(true);
                    onRefresh(refreshlistview);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        // Only calls super, so returning to this screen starts no reload.
        super.onResume();
    }

    @Override
    public MyMessagePresenter initPresenter() {
        return new MyMessagePresenter(this, mQueue);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts in getCount, so this holds when scrolling has stopped with the footer
        // as the last visible position.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Loads only when no page is pending and the footer text is shown and still reads the
            // load-more string.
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
        // Each refresh empties the list at once and starts again from page 1.
        page = 1;
        pullData.clear();
        adapter.notifyDataSetChanged();
        // The request waits 1000 ms here, posted through the list's handler.
        refreshlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        }, 1000);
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
        // flag is not read: any call shows the list and hides the empty-state view.
        refreshlistview.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean flag) {
        // Hides the text only; after that, isShown fails and scrolling to the end loads nothing.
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
        // data and params are ignored; the adapter is only told to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * No broadcast is sent here, unlike MyCollect. row is an Object, so List.remove(Object)
     * matches it by equals.
     */
    @Override
    public void deleteCollectResult(Object row) {
        // The row is dropped only after the server result: the one remove handed to the presenter.
        pullData.remove(row);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        refreshlistview.onRefreshComplete();
        if (awaitPop.isShowing())
            awaitPop.close();
        // Cleared after each finished request, so a later scroll to the end can load again.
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
                // The saved login key, or an empty string when none exists.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", page + "");
                presenter.setParameters(Settings.message_list, UserInfoParametersSetUtils.setUserInfoParameter(map), pullData);
                // the login key stays out of the log
                logMap = new HashMap<>(map);
                // Removing from a copy keeps the key in map itself.
                logMap.remove("key");
                DebugLog.e("TAG", Settings.message_list + "\n" + logMap.toString());
                break;
            case DELETE:
                map = new HashMap<>();
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // One id, from the row at current_delete_position, which remove sets just before.
                map.put("ids", pullData.get(current_delete_position).id + "");
                presenter.setParameters(Settings.message_delt, UserInfoParametersSetUtils.setUserInfoParameter(map), pullData);
                logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("TAG", Settings.message_delt + "\n" + logMap.toString());
                break;
        }
    }

    @Override
    public void remove(int position) {
        // Stored before setParameters(DELETE), which reads it to pick the row's id.
        current_delete_position = position;
        setParameters(DELETE);
        // The row object goes to the presenter and comes back in deleteCollectResult to be
        // removed.
        presenter.deleteCollect(pullData.get(position));
        adapter.close();
    }
}
