/*
 * Shows one tab of store reports under adjustment review, chosen by the position argument. Tab 0
 * lists pending items with per-row and batch approval actions; tabs 1 to 3 list reports in other
 * review states. Loading clears the shared list, waits 500 ms, builds a request with the report id
 * and store code from AdjustListActivity and an exam status derived from the tab, and asks the
 * presenter to fetch using that same list, after which notifyData refreshes the adapter. Review
 * actions set the ids, status and remark fields, send an update request, and on completion
 * broadcast UPDATA so every registered tab reloads.
 */
package com.orange.inforetailer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.AdjustListActivity;
import com.orange.inforetailer.activity.report.PaidReport.PaidOthersDetails;
import com.orange.inforetailer.activity.report.PaidReport.PaidWaitingProcessDetails;
import com.orange.inforetailer.adapter.PaidOthersProcessAdapter;
import com.orange.inforetailer.adapter.PaidWaitingProcessAdapter;
import com.orange.inforetailer.callback.BatchCompleteListener;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidWaitingProcessPresenter;
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, the list's click handler, the activity's batch-button target and
 * the pending adapter's per-row action listener.
 */
public class AdjustCardFragment extends BaseMvpFragment<PaidWaitingProcessView, PaidWaitingProcessPresenter> implements PaidWaitingProcessView,
        AdapterView.OnItemClickListener, AdjustListActivity.BatchOnClickListener, PaidWaitingProcessAdapter.PaidWatingListener {
    private static final String ARG_POSITION = "position";
    /**
     * Read from the arguments in initView; values 0 to 3 choose the adapter, the exam status, the
     * detail screen and whether datasTemp is filled.
     */
    private int position;
    public static final int WAITING_PROCESS = 0;
    public static final int THIRD = 1;
    public static final int TURN_DOWN = 2;
    public static final int THIRD_RUSULR = 3;
    private static String[] title = new String[5];
    /**
     * Static, so it outlives any one fragment and is shared by every instance; only tab 0 appends
     * to it, in notifyData.
     */
    public static List<StoreReportMode.StoreReportMxDate> datasTemp = new ArrayList<>();

    /**
     * Backs whichever adapter the tab uses and is handed to the presenter with each request; row
     * indexes and the checked flags used by batch updates come from it.
     */
    private List<StoreReportMode.StoreReportMxDate> datas = new ArrayList<StoreReportMode.StoreReportMxDate>();

    private PullToRefreshListView listView;
    private TextView fragmnt_card_text;
    /**
     * Request codes for setParameters: GETDATA builds the list query, UPDATE builds the
     * review-status upload.
     */
    private final int GETDATA = 1;
    private final int UPDATE = 2;
    /**
     * Exam status sent with the list query, set once in initView: tab 0 sends 1, tab 1 sends 2,
     * tab 2 sends 4, tab 3 sends 3.
     */
    private int current_type = 0;
    private PaidWaitingProcessAdapter paidWaitingProcessAdapter;
    /**
     * This action is both sent and received here, so finishing an update in one tab reloads every
     * tab whose receiver is still registered.
     */
    public static String UPDATA = "broadcaseupdatadailwiting";
    private PaidOthersProcessAdapter paidOthersProcessAdapter;
    /**
     * currentIDs, appeal_status and des are written just before setParameters(UPDATE) reads them,
     * holding the last action's pipe-joined ids, target status and remark.
     */
    private String currentIDs;
    private String appeal_status;
    private String des;
    /**
     * Assigned from outside; it is called only when an update finishes while isBatch is true.
     */
    public BatchCompleteListener batchCompleteListener;


    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only UPDATA is registered, and this check keeps any other action from triggering a
            // reload.
            if (action.equals(UPDATA)) {
                DebugLog.e("tag", "reportfragment UPDATA");
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }
    };

    /**
     * The position travels in the fragment arguments, but the titles go into a static field, so
     * the last call's titles apply to all instances.
     */
    public static AdjustCardFragment newInstance(int position, String[] title) {
        AdjustCardFragment f = new AdjustCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        AdjustCardFragment.title = title;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_super_awesome_card, container,
                false);
    }

    @Override
    protected void initView() {
        // The receiver is registered before the view check, so it is registered even when initView
        // returns early; onDestroyView unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) ;
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        if (getView() == null) {
            return;
        }
        getSubView();
        position = getArguments().getInt(ARG_POSITION);
        fragmnt_card_text.setText("" + position);
        // Only tab 0 gets the adapter with per-row approve and reject callbacks; tabs 1 to 3 share
        // PaidOthersProcessAdapter and differ only in exam status.
        switch (position) {
            case 0:
                // 待处理审核
                current_type = 1;
                paidWaitingProcessAdapter = new PaidWaitingProcessAdapter(context, datas, mQueue);
                paidWaitingProcessAdapter.setPaidWatingListener(this);
                listView.setAdapter(paidWaitingProcessAdapter);
                break;
            case 1:
                // 初审未通过
                current_type = 2;
                paidOthersProcessAdapter = new PaidOthersProcessAdapter(context, datas, mQueue);
                listView.setAdapter(paidOthersProcessAdapter);
                break;
            case 2:
                // 返佣失败
                current_type = 4;
                paidOthersProcessAdapter = new PaidOthersProcessAdapter(context, datas, mQueue);
                listView.setAdapter(paidOthersProcessAdapter);
                break;
            case 3:
                // 复审未通过
                current_type = 3;
                paidOthersProcessAdapter = new PaidOthersProcessAdapter(context, datas, mQueue);
                listView.setAdapter(paidOthersProcessAdapter);
                break;
            default:
                break;
        }
        listView.setOnItemClickListener(this);
    }

    private void getSubView() {
        listView = (PullToRefreshListView) getView().findViewById(R.id.refreshlistview);
        fragmnt_card_text = (TextView) getView().findViewById(R.id.fragmnt_card_text);
    }

    @Override
    protected void initData() {
        super.initData();
        loadData();
    }

    /**
     * Clearing and notifying first removes stale rows at once, so the list is empty during the
     * delay before the new request goes out.
     */
    private void loadData() {
        datas.clear();
        if (paidWaitingProcessAdapter != null) paidWaitingProcessAdapter.notifyDataSetChanged();
        if (paidOthersProcessAdapter != null) paidOthersProcessAdapter.notifyDataSetChanged();
        // Only the pending tab fills datasTemp, which the batch buttons read, so only its load resets it.
        if (position == 0) datasTemp.clear();
        // The query is built inside the delayed task, so it reads AdjustListActivity.id and code
        // as they are 500 ms later, not at call time.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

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
        CommonUtil.showToast(context, "请求超市");
    }

    @Override
    public void close() {

    }

    @Override
    public PaidWaitingProcessPresenter initPresenter() {
        return new PaidWaitingProcessPresenter(context, mQueue);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // The data and params arguments are ignored. Tab 0 copies the whole list into datasTemp,
        // which loadData emptied, so it mirrors the latest load.
        switch (position) {
            case 0:
                // 待处理审核
                datasTemp.addAll(datas);
                paidWaitingProcessAdapter.notifyDataSetChanged();
                break;
            case 1:
                // 初审未通过
                paidOthersProcessAdapter.notifyDataSetChanged();
                break;
            case 2:
                // 返佣失败
                paidOthersProcessAdapter.notifyDataSetChanged();
                break;
            case 3:
                // 复审未通过
                paidOthersProcessAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void updataComplete() {
        // isBatch is true only after batchOnClick(true) with no single-row action since, so
        // per-row approvals never trigger the batch listener.
        if (isBatch && batchCompleteListener != null) {
            batchCompleteListener.batchComplete();
        }
        // The broadcast also reaches this fragment's own receiver, which reloads the current tab.
        Intent mIntent = new Intent(UPDATA);
        // 发送广播
        context.sendBroadcast(mIntent);
    }

    /**
     * 广播
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // 查看详单
        Intent intent = null;
        switch (position) {
            case 0:
                // 待处理审核
                intent = new Intent(context, PaidWaitingProcessDetails.class);
                break;
            case 1:
                // 初审未通过
                intent = new Intent(context, PaidOthersDetails.class);
                break;
            case 2:
                // 返佣失败
                intent = new Intent(context, PaidOthersDetails.class);
                break;
            case 3:
                // 复审未通过
                intent = new Intent(context, PaidOthersDetails.class);
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        // The pulled-to-refresh list counts one row ahead of the data, so the tapped item is at
        // pos - 1 in datas.
        bundle.putSerializable("info", datas.get(pos - 1));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Besides toggling select-all on the pending adapter, this marks the next update as a batch so
     * its completion notifies batchCompleteListener.
     */
    @Override
    public void batchOnClick(boolean status) {
        // 全选和非全选
        isBatch = status;
        if (paidWaitingProcessAdapter != null) {
            paidWaitingProcessAdapter.setSelectAll(status);
        }
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // Static fields of AdjustListActivity; they must be set before the first delayed
                // load runs, or the query carries whatever they hold.
                map.put("report_id", AdjustListActivity.id);
                map.put("store_code", AdjustListActivity.code);
                map.put("exam_status", current_type + "");
                presenter.setParameters(Settings.getStoreReportClList,
                        UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", position + "   " + Settings.getStoreReportClList + "\n"
                        + map.toString());
                break;
            case UPDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // Uses the fields set by the caller, so they must be assigned before this call.
                map.put("storereport_ids", currentIDs);
                map.put("appeal_status", appeal_status);
                map.put("examine_des", des);
                // 上传审核状态
                presenter.setParameters(Settings.appealExamineInfoUp,
                        UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", position + "   " + Settings.appealExamineInfoUp + "\n"
                        + map.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Starts false; set by batchOnClick and cleared by each single-row action.
     */
    private boolean isBatch = false;

    @Override
    public void upDateOnClick(int status, String desR) {
        // Collects every checked row's id followed by a pipe; for checked ids 7 and 9 the buffer
        // becomes "7|9|".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck())
                sb.append(datas.get(i).storereport_id + "|");
        }
        // With nothing checked, a toast is shown and no request is sent.
        if (sb.length() == 0) {
            CommonUtil.showToast(context, "请添加选择");
            return;
        }
        // Drops the trailing pipe, turning "7|9|" into "7|9".
        currentIDs = sb.toString().substring(0, sb.toString().length() - 1);
        appeal_status = status + "";
        this.des = desR;
        setParameters(UPDATE);
        presenter.updatas();
    }

    /**
     * Approves one row with status 2 and the remark typed into the popup; the request is sent only
     * from the popup's result callback.
     */
    @Override
    public void onThird(final int pos) {
        // 初审通过
        new EditTextPop((Activity) context, "请填写备注", "无备注", "",
                new RegionSelectCallback() {

                    @Override
                    public void result(String result) {
                        // pos indexes datas directly with no offset, unlike onItemClick's list
                        // position.
                        currentIDs = datas.get(pos).storereport_id + "";
                        appeal_status = 2 + "";
                        des = result;
                        // Clearing isBatch keeps this single-row update from calling batchComplete
                        // when it finishes.
                        isBatch = false;
                        setParameters(UPDATE);
                        presenter.updatas();

                    }

                    @Override
                    public void resetView() {

                    }
                });
    }

    /**
     * Same flow as onThird but sends status 3 for the single row.
     */
    @Override
    public void onSupplement(final int pos) {
        // 复审通过
        new EditTextPop((Activity) context, "请填写备注", "无备注", "",
                new RegionSelectCallback() {

                    @Override
                    public void result(String result) {
                        currentIDs = datas.get(pos).storereport_id + "";
                        appeal_status = 3 + "";
                        des = result;
                        isBatch = false;
                        setParameters(UPDATE);
                        presenter.updatas();

                    }

                    @Override
                    public void resetView() {

                    }
                });
    }

    /**
     * Same flow as onThird but sends status 4 for the single row.
     */
    @Override
    public void onTurnDown(final int pos) {
        // 返佣失败
        new EditTextPop((Activity) context, "请填写备注", "无备注", "",
                new RegionSelectCallback() {

                    @Override
                    public void result(String result) {
                        currentIDs = datas.get(pos).storereport_id + "";
                        appeal_status = 4 + "";
                        des = result;
                        isBatch = false;
                        setParameters(UPDATE);
                        presenter.updatas();

                    }

                    @Override
                    public void resetView() {

                    }
                });
    }
}
