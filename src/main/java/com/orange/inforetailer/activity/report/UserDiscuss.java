/*
 * Lists a report's comments, identified by the "reportid" extra, page by page in a pull-to-refresh
 * list, and lets the user toggle praise on a comment. A pull, and the automatic first refresh from
 * initData, resets to page 1, clears pullData and requests again. Scrolling to the end while the
 * footer shows the load-more text requests the next page. Both paths call setParameters and then
 * presenter.getDatas. The presenter fills pullData and reports back through hasDate, hasMore,
 * notifyData and hideLoading. praiseSelected sends the opposite praise status, and praiseResult
 * then flips the local flag and count.
 */
package com.orange.inforetailer.activity.report;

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
import com.orange.inforetailer.adapter.UserCollectAdapter;
import com.orange.inforetailer.callback.PraiseCallback;
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.presenter.report.UserDiscussPresenter;
import com.orange.inforetailer.pview.report.UserDiscussView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_user_discuss)
public class UserDiscuss extends BaseMvpActivity<UserDiscussView, UserDiscussPresenter> implements UserDiscussView, PraiseCallback, PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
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

    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;
    /**
     * Shared by the adapter and the presenter; it is cleared only in onRefresh.
     */
    private List<ReportCommentListMode.ReportCommentDate> pullData;
    private UserCollectAdapter adapter;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    @Override
    protected void initView() {
        // Created here, before initData builds the adapter on it.
        pullData = new ArrayList<>();
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView lv = refreshlistview.getRefreshableView();
        ILoadingLayout startLabels = refreshlistview.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
        // Inflated with lv as parent for layout params but not attached. Its text is what
        // onScrollStateChanged checks before paging.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added with no data object and as non-selectable, so tapping the footer does nothing.
        lv.addFooterView(footerView, null, false);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
    }

    private String report_id;

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("评论");
        report_id = getIntent().getStringExtra("reportid");
    }

    @Override
    protected void initData() {
        super.initData();
        // post queues the runnable, so the adapter set just below is in place before the first
        // refresh clears and notifies it.
        refreshlistview.post(new Runnable() {
            @Override
            public void run() {
                refreshlistview.setRefreshing(true);
                // PullToRefresh 2.1.1's setRefreshing calls no listener.
                onRefresh(refreshlistview);
            }
        });
        adapter = new UserCollectAdapter(context, pullData, this, mQueue);
        refreshlistview.setAdapter(adapter);
    }

    @Override
    public UserDiscussPresenter initPresenter() {
        // The presenter gets the activity itself as its context.
        return new UserDiscussPresenter(this, mQueue);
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
        // Shows either the list or the empty-state layout, never both.
        refreshlistview.setVisibility(hasDate? View.VISIBLE:View.GONE);
        lin_nodata.setVisibility(hasDate? View.GONE:View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer is what ends the scroll paging.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // The presenter has already filled pullData, so only a redraw is needed here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void praiseResult() {
        // Ignores a result whose position is past the list's end, e.g. after a refresh emptied it.
        if (current_praise_position >= pullData.size()) {
            return;
        }
        // isPraise 0 means not praised. For praiseNum 3 and isPraise 0, the count becomes 4 and
        // the flag 1. Otherwise the count drops by one and the flag returns to 0.
        if (pullData.get(current_praise_position).isPraise == 0) {
            pullData.get(current_praise_position).praiseNum++;
        } else {
            pullData.get(current_praise_position).praiseNum--;
        }
        pullData.get(current_praise_position).isPraise = pullData.get(current_praise_position).isPraise == 0 ? 1 : 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        refreshlistview.onRefreshComplete();
        // Clearing the flag lets the next scroll to the end request another page.
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {

    }

    public static final int LOADDATA = 1;
    public static final int PRAISE = 2;
    /**
     * One-based page number. onRefresh resets it to 1, and scroll paging increments it before each
     * request.
     */
    private int page=1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case LOADDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // A missing "reportid" extra leaves this null in the request map.
                map.put("report_id", report_id);
                map.put("curpage", "" + page);
                presenter.setParameters(
                        Settings.myComments,
                        UserInfoParametersSetUtils.setUserInfoParameter(map),
                        pullData);
                DebugLog.e("TAG", Settings.myComments);
                break;
            case PRAISE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // current_praise_position must be a valid index into pullData; praiseSelected sets
                // it just before.
                map.put("comment_id", "" + pullData.get(current_praise_position).commentId);
                // Sends the target status, the opposite of the current one: isPraise 0 sends "1"
                // and anything else sends "0".
                map.put("praise_status", pullData.get(current_praise_position).isPraise == 0 ? "1" : "0");
                presenter.setParameters(
                        Settings.commentPraiseUp,
                        UserInfoParametersSetUtils.setUserInfoParameter(map),
                        pullData);
                DebugLog.e("TAG", Settings.commentPraiseUp);
                break;
        }
    }

    private int current_praise_position;

    @Override
    public void praiseSelected(int position) {
        // Must be stored before setParameters(PRAISE) reads it.
        current_praise_position = position;
        setParameters(PRAISE);
        presenter.praise();
    }

    private View footerView;
    private TextView footer_text;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // Acts only once scrolling stops with the list's last row on screen.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                // Pages only when no load is in flight, the footer is visible (hasMore was true)
                // and its text is still the load-more string.
                if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                    isLoadingMore = true;
                    // Incremented before the request, e.g. page 1 becomes 2 and curpage "2" is
                    // sent.
                    page++;
                    setParameters(LOADDATA);
                    presenter.getDatas();
                }

            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and empties the list before the request, so the new results replace the
        // old ones.
        page = 1;
        pullData.clear();
        adapter.notifyDataSetChanged();
        // The request goes out 500 ms later; hideLoading ends the refresh state.
        refreshlistview.postDelayed(new Runnable() {

            @Override
            public void run() {
                setParameters(LOADDATA);
                presenter.getDatas();
            }
        }, 500);
    }
}
