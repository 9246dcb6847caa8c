/*
 * Shows one tab of an order list, picked by the position argument 0 to 3, and fetches its orders
 * page by page through the presenter. initView maps the position to a list type and an adapter,
 * and initData hands the two shared lists to the presenter so that its replies fill the same lists
 * the adapters display. The presenter then calls back getDatas or noDatas and hideLoading.
 * Pull-to-refresh, the UPDATA broadcast and scrolling to the footer all trigger loadData, and the
 * adapter's cancel and delete callbacks send their own requests. loadData needs listView from
 * getSubView and current_type from initView, so initView has to run before any load.
 */
package com.orange.inforetailer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.adapter.Order1Adapter;
import com.orange.inforetailer.adapter.Order2Adapter;
import com.orange.inforetailer.callback.BatchCompleteListener;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
import com.orange.inforetailer.model.NetModel.shop.OrderParentListMode;
import com.orange.inforetailer.model.NetModel.shop.OrderSonListMode;
import com.orange.inforetailer.presenter.shop.OrderFragmentPresenter;
import com.orange.inforetailer.pview.shop.OrderFragmentView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseMvpFragment<OrderFragmentView, OrderFragmentPresenter> implements OrderFragmentView, Order1Adapter.OrderEditListener, PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
    /**
     * Broadcast action the receiver listens for; on receipt the tab reloads from page 1.
     */
    public static String UPDATA = "broadcaseupdatadailorder";
    private static final String ARG_POSITION = "position";
    private int position;
    /**
     * Static, so each call to newInstance replaces the titles seen by every instance.
     */
    private static String[] title = new String[5];
    /**
     * One-based page number sent as curpage; it goes back to 1 on every refresh and goes up by one
     * for each next-page load.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    private PullToRefreshListView listView;
    private View footerView;
    private TextView footer_text;
    private TextView fragmnt_card_text;
    private Order1Adapter paidWaitingProcessAdapter;
    private Order2Adapter paidOthersProcessAdapter;
    /**
     * Rows for positions 0 and 3, shown by Order1Adapter; datas2 below holds the rows for
     * positions 1 and 2, shown by Order2Adapter.
     */
    private List<OrderParentListMode.OrderParent> datas = new ArrayList<>();
    private List<OrderSonListMode.Order> datas2 = new ArrayList<>();
    /**
     * Values for current_type; position 3 stores GETDATA2 (4) in current_type instead of one of
     * these, and WAITING_PROCESS is only the starting value.
     */
    public static final int WAITING_PROCESS = 0;
    public static final int TURN_DOWN = 2;
    public static final int THIRD = 1;
    public static final int THIRD_RUSULR = 3;
    /**
     * Request codes for postRequest and presenter.getDatas; they overlap in value with the
     * current_type constants but are never compared with them.
     */
    public static final int GETDATA = 1;
    public static final int GETDATA2 = 4;
    public static final int CANCEL = 2;

    public static final int DELETE = 3;
    public BatchCompleteListener batchCompleteListener;

    private int current_type = WAITING_PROCESS;

    /**
     * The position travels in the arguments Bundle, while the titles go into the static field.
     */
    public static OrderFragment newInstance(int position, String[] title1) {
        OrderFragment f = new OrderFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        title = title1;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_super_awesome_card, container, false);
    }

    @Override
    protected void initView() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        // A failed registration is ignored; onStop unregisters the receiver again.
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
            try {
                context.registerReceiver(mBroadcastReceiver, myIntentFilter);
            } catch (Exception e) {
            }
        }
        // Without a view, listView stays unset and current_type keeps WAITING_PROCESS.
        if (getView() != null) {
            getSubView();
            position = getArguments().getInt(ARG_POSITION);
            // Mapping: 0 gives THIRD with an editable Order1Adapter, 1 gives TURN_DOWN, 2 gives
            // THIRD_RUSULR, and 3 gives GETDATA2 with an Order1Adapter that is never set editable;
            // any other position sets no adapter.
            switch (position) {
                case 0:
                    current_type = THIRD;
                    paidWaitingProcessAdapter = new Order1Adapter(context, datas, mQueue);
                    paidWaitingProcessAdapter.setOrderEditListener(this);
                    paidWaitingProcessAdapter.setCanEdit(true);
                    listView.setAdapter(paidWaitingProcessAdapter);
                    break;
                case 1:
                    current_type = TURN_DOWN;
                    paidOthersProcessAdapter = new Order2Adapter(context, datas2, mQueue);
                    listView.setAdapter(paidOthersProcessAdapter);
                    break;
                case 2:
                    current_type = THIRD_RUSULR;
                    paidOthersProcessAdapter = new Order2Adapter(context, datas2, mQueue);
                    listView.setAdapter(paidOthersProcessAdapter);
                    break;
                case 3:
                    current_type = GETDATA2;
                    paidWaitingProcessAdapter = new Order1Adapter(context, datas, mQueue);
                    paidWaitingProcessAdapter.setOrderEditListener(this);
                    listView.setAdapter(paidWaitingProcessAdapter);
                    break;
            }

        }
    }

    private void getSubView() {
        listView = (PullToRefreshListView) getView().findViewById(R.id.refreshlistview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView lv = listView.getRefreshableView();
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        // Inflated against lv without attaching, so list layout params apply; it is added as a
        // non-selectable footer whose text gates paging in onScrollStateChanged.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        fragmnt_card_text = (TextView) getView().findViewById(R.id.fragmnt_card_text);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter writes into these same list objects, which is why the adapters only need
        // notifyDataSetChanged afterwards.
        presenter.setDatasSource(datas, datas2);
        // Every page-1 load passes true here; next-page loads pass false.
        presenter.setRelash(true);
        page = 1;
        loadData();
    }

    /**
     * Positions 0 and 3 send GETDATA and positions 1 and 2 send GETDATA2. The 500 ms delay is
     * posted on listView, so the request runs on the UI thread.
     */
    private void loadData() {
        if (current_type == THIRD || current_type == GETDATA2) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRequest(GETDATA, "");
                }
            }, 500);
        } else {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRequest(GETDATA2, "");
                }
            }, 500);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is swallowed here.
        try {
            context.unregisterReceiver(this.mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public OrderFragmentPresenter initPresenter() {
        return new OrderFragmentPresenter(context, mQueue);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Clearing isLoadingMore lets the next scroll to the end ask for another page.
        listView.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void noNet() {
        CommonUtil.showToast(context, "请打开网络");
    }

    @Override
    public void timeOut() {
        CommonUtil.showToast(context, "请求超时！");
    }

    @Override
    public void close() {

    }

    @Override
    public void noDatas(boolean hasDatas) {
        DebugLog.e("tag", "hasDatas>>.." + hasDatas);
        // The empty-state text and the list are shown in turn, never both.
        fragmnt_card_text.setVisibility(hasDatas ? View.GONE : View.VISIBLE);
        listView.setVisibility(hasDatas ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getDatas() {
        boolean hasDatas = true;
        switch (position) {
            case 0:
                paidWaitingProcessAdapter.notifyDataSetChanged();
                hasDatas = datas.size() > 0 ? true : false;
                // Editing is turned back on after each reload, but only on position 0.
                paidWaitingProcessAdapter.setCanEdit(true);
                break;
            case 1:
                paidOthersProcessAdapter.notifyDataSetChanged();
                hasDatas = datas2.size() > 0 ? true : false;
                break;
            case 2:
                paidOthersProcessAdapter.notifyDataSetChanged();
                hasDatas = datas2.size() > 0 ? true : false;
                break;
            case 3:
                paidWaitingProcessAdapter.notifyDataSetChanged();
                hasDatas = datas.size() > 0 ? true : false;
                break;
        }
        DebugLog.e("tag", "hasDatas..." + hasDatas);
        fragmnt_card_text.setVisibility(hasDatas ? View.GONE : View.VISIBLE);
        listView.setVisibility(hasDatas ? View.VISIBLE : View.GONE);
    }

    @Override
    public void cancelFinish() {
        DebugLog.e("tag", "setCanEdit true");
        // Pairs with orderCancel, which turns editing off until the cancel reply arrives.
        paidWaitingProcessAdapter.setCanEdit(true);
    }

    /**
     * Every request carries the key saved under "KEY". List requests add orderStatus and curpage,
     * while cancel and delete add orderId and go through UserInfoParametersSetUtils. The id
     * argument is ignored for the list requests.
     */
    private void postRequest(int request, String id) {
        Map<String, String> map = new HashMap<>();
        DebugLog.e("tag", "current_type==" + current_type);
        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // THIRD (position 0) sends "1", and the other GETDATA tab (position 3) sends "9".
                map.put("orderStatus", current_type == THIRD ? "1" : "9");
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myPOrderList, map);
                DebugLog.e("TAG", position + "   " + Settings.myPOrderList);
                presenter.getDatas(GETDATA);
                break;
            case GETDATA2:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // TURN_DOWN (position 1) sends "2", and the other GETDATA2 tab (position 2) sends
                // "8".
                map.put("orderStatus", current_type == TURN_DOWN ? "2" : "8");
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myCOrderList, map);
                DebugLog.e("TAG", position + "   " + Settings.myCOrderList);
                presenter.getDatas(GETDATA2);
                break;
            case CANCEL:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("orderId", id);
                presenter.setParameters(Settings.cancelOrder, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", position + "   " + Settings.cancelOrder);
                presenter.getDatas(CANCEL);
                break;
            case DELETE:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("orderId", id);
                presenter.setParameters(Settings.delOrder, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", position + "   " + Settings.delOrder);
                presenter.getDatas(DELETE);
                break;
        }

    }

    //删除订单
    @Override
    public void orderDelete(String id, int pos) {
        // The row position is stored on the presenter before the DELETE request for that order id
        // is sent.
        presenter.setDeletePos(pos);
        postRequest(DELETE, id);
    }

    //取消订单
    @Override
    public void orderCancel(String id, int pos) {
        // Editing stays off during the cancel, so no second action starts on the list until
        // cancelFinish.
        presenter.setCancelPos(pos);
        DebugLog.e("tag", "setCanEdit false");
        paidWaitingProcessAdapter.setCanEdit(false);
        postRequest(CANCEL, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages only when the list is idle, the last visible index is the last item, no page is
        // pending, the footer is on screen and still shows the load-more text. getCount includes
        // the footer, so with 10 rows the count is 11 and last position 10 triggers.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && !isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
            isLoadingMore = true;
            // The page is raised before loadData reads it, and setRelash(false) marks the load as
            // a next page rather than a refresh.
            page++;
            presenter.setRelash(false);
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action on this receiver is ignored.
            if (action.equals(UPDATA)) {
                DebugLog.e("tag", "reportfragment UPDATA");
                // Posting to the list view runs the reload on the UI thread. The reload restarts
                // from page 1 as a refresh.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setRelash(true);
                        page = 1;
                        loadData();
                    }
                });
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same steps as the broadcast reload, run directly because this listener is already on the
        // UI thread.
        presenter.setRelash(true);
        page = 1;
        loadData();
    }
}
