/*
 * Shows two tabs in one pull-to-refresh list: the user's subscriptions, backed by mySubDatas
 * through IssueMySubAdapter, and a report list, backed by reportDatas through ReportAdapter2. The
 * ismy flag picks which adapter is attached, which request postRequest builds, which screen a row
 * click opens and which adapter notifyData refreshes. The presenter gets both lists in initData
 * and sends results back through the IssueView callbacks (notifyData, noData, hideLoading,
 * collectResultShow). Three broadcast receivers registered in initView and unregistered in
 * onDestroy trigger reloads or patch a report's collect state in place. Toggling a report's
 * collect state runs collectSelected, then postRequest(COLLECT), then presenter.collect, and the
 * result callback flips the flag locally.
 */
package com.orange.inforetailer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.issue.ConnectService;
import com.orange.inforetailer.activity.issue.CustomIssue;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.activity.issue.SubscriptionDetails;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.adapter.IssueMySubAdapter;
import com.orange.inforetailer.adapter.ReportAdapter2;
import com.orange.inforetailer.callback.CollectSelectedCallback;
import com.orange.inforetailer.callback.TakePhoto;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
import com.orange.inforetailer.mcustom.popwindow.AutoDismissPop;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.model.NetModel.MyOrderList;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.TaskListMode3;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.report.issue.IssuePresenter;
import com.orange.inforetailer.pview.report.issue.IssueView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes for startActivityForResult (CUSTOM) and request types for postRequest
 * (GET_MY_DATA, GET_REPORT_DATA, COLLECT) live in separate switches, so CUSTOM and GET_REPORT_DATA
 * can both be 2 without clashing.
 */
public class IssueFragment extends BaseMvpFragment<IssueView, IssuePresenter> implements
        IssueView, TakePhoto, PullToRefreshBase.OnRefreshListener<ListView>, CollectSelectedCallback {


    /**
     * Request code for the custom-issue screen, matched in onActivityResult next to SELECT_PICTURE
     * (0) and PHOTO_GRAPH (1).
     */
    public final static int CUSTOM = 2;
    /**
     * Request types for postRequest; they share a switch with COLLECT, so these three values must
     * stay distinct.
     */
    public final static int GET_REPORT_DATA = 2;
    public final static int COLLECT = 3;
    public final static int GET_MY_DATA = 1;
    /**
     * Broadcast actions handled below: UPDATA reloads subscriptions after a delay, UPDATA2
     * refreshes whichever tab is showing, SETCOLLECT patches one report's collect state and
     * comment count.
     */
    public static String UPDATA = "broadcaseupdata";
    public static String UPDATA2 = "broadcaseupdata2";
    public static String SETCOLLECT = "broadcasecollect";

    private LinearLayout lin_nodata;
    private TextView title, issue, contact;
    private ImageView back, img_loading;
    private LinearLayout main;
    private TextView tv_subscribe, tv_exclusive;
    private TableRow custom;
    private PullToRefreshListView issuelist;
    /**
     * True while the subscription tab is active; the tab clicks set it before they swap adapters
     * and request data.
     */
    private boolean ismy = true;

    private IssueMySubAdapter mySubAdapter;
    private ReportAdapter2 reportAdapter;


    /**
     * The adapters are built on these same list objects, so when their contents change only
     * notifyDataSetChanged is needed, never a new adapter.
     */
    private List<MyOrderList.MyOrderListitem> mySubDatas = new ArrayList<>();
    private List<TaskListMode3.TaskInfoDate3> datas = new ArrayList<>();
    /**
     * Read only by updateResurceData, which patches collect state in it alongside reportDatas.
     */
    private List<ReportDate> datas2 = new ArrayList<>();
    private List<ReportDate> reportDatas = new ArrayList<>();
    /**
     * initData loads only while this is true; the UPDATA receiver sets it to false.
     */
    private boolean isFirst = true;

    /**
     * Sent as curpage; onRefresh resets it to 1 and nothing in this class raises it, so every
     * request asks for the first page.
     */
    private int page = 1;

    /**
     * Position handed to takePicture when the take-photo button is chosen.
     */
    private int currentPostiton;


    /**
     * On UPDATA it waits 500 ms on the list's queue, shows the loading image (hideLoading hides it
     * again) and always requests subscription data, whichever tab is showing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATA)) {
                issuelist.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirst = false;
                        img_loading.setVisibility(View.VISIBLE);
                        postRequest(GET_MY_DATA);
                    }
                }, 500);
            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATA2)) {
                DebugLog.e("tag", "reportfragment UPDATA");
                // The call is posted to the list's queue so it runs on the UI thread.
                // setRefreshing(true) only shows the header (PullToRefresh 2.1.1 calls no
                // listener), so onRefresh loads the current tab.
                issuelist.post(new Runnable() {
                    @Override
                    public void run() {
                        issuelist.setRefreshing(true);
                        onRefresh(issuelist);
                    }
                });
            }
        }
    };

    /**
     * Registers all three receivers on the fragment's context. isInitialStickyBroadcast is false
     * outside onReceive, so each registration goes ahead. Runs from initView, and onDestroy
     * unregisters the same three, so initView must have run before the fragment is destroyed.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }

        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction(UPDATA2);
        if (!mBroadcastReceiver2.isInitialStickyBroadcast()) {
            context.registerReceiver(mBroadcastReceiver2, myIntentFilter2);
        }

        IntentFilter myIntentFilterCollect = new IntentFilter();
        myIntentFilterCollect.addAction(SETCOLLECT);
        if (!mBroadcastReceiverCollect.isInitialStickyBroadcast()) {
            context.registerReceiver(mBroadcastReceiverCollect, myIntentFilterCollect);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_issue, container, false);
    }

    /**
     * Looks views up through getView(), so it needs the layout from onCreateView. It starts with
     * the subscription adapter attached to match ismy's initial true.
     */
    @Override
    protected void initView() {
        IssueConfiguration.IsActive = true;
        main = (LinearLayout) getView().findViewById(R.id.main);
        title = (TextView) getView().findViewById(R.id.title);
        title.setText("订阅");
        img_loading = (ImageView) getView().findViewById(R.id.img_loading);
        back = (ImageView) getView().findViewById(R.id.back);
        back.setVisibility(View.INVISIBLE);

        tv_subscribe = (TextView) getView().findViewById(R.id.tv_subscribe);
        tv_subscribe.setOnClickListener(this);
        tv_exclusive = (TextView) getView().findViewById(R.id.tv_exclusive);
        tv_exclusive.setOnClickListener(this);
        issuelist = (PullToRefreshListView) getView().findViewById(R.id.lv_details);
        custom = (TableRow) getView().findViewById(R.id.tr_custom);
        custom.setOnClickListener(this);
        lin_nodata = (LinearLayout) getView().findViewById(R.id.lin_nodata);
        issue = (TextView) getView().findViewById(R.id.tv_issue);
        issue.setOnClickListener(this);
        issue.setVisibility(View.GONE);
        contact = (TextView) getView().findViewById(R.id.tv_contact);
        contact.setOnClickListener(this);
        PicAdapterObserver observer = new PicAdapterObserver();
        mySubAdapter = new IssueMySubAdapter(context, mySubDatas, mQueue,observer);
        reportAdapter = new ReportAdapter2(context, main, reportDatas, mQueue);
        // PULL_FROM_START allows only pull-down refresh; there is no pull-up for further pages.
        issuelist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView refreshableView = issuelist.getRefreshableView();
        ILoadingLayout startLabels = issuelist.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
        issuelist.setOnRefreshListener(this);
        issuelist.setAdapter(mySubAdapter);
        // pos counts the list's header row, so pos - 1 indexes the data list; the first report row
        // arrives as pos 1 and reads reportDatas.get(0).
        issuelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
                if (ismy) {
                    Intent intent = new Intent(context, SubscriptionDetails.class);
                    intent.putExtra("orderid", "" + mySubDatas.get(pos - 1).orderId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReportTip.class);
                    // The QR extra is added only when present, while the remaining fields are
                    // appended to "" and always sent as strings; readNum 5 becomes "5" and a null
                    // field becomes "null".
                    if (!TextUtils.isEmpty(reportDatas.get(pos - 1).qrCodePic)) {
                        intent.putExtra("qr", reportDatas.get(pos - 1).qrCodePic);
                    }
                    intent.putExtra("report_type", reportDatas.get(pos - 1).report_type_id);
                    intent.putExtra("id", reportDatas.get(pos - 1).report_id + "");
                    intent.putExtra("summary", reportDatas.get(pos - 1).summary + "");
                    intent.putExtra("pic", reportDatas.get(pos - 1).demo_pic + "");
                    intent.putExtra("readnum", reportDatas.get(pos - 1).readNum + "");
                    intent.putExtra("iscollect", reportDatas.get(pos - 1).isCollection + "");
                    intent.putExtra("isSp", reportDatas.get(pos - 1).isSp + "");
                    startActivity(intent);
                }
            }
        });
        reportAdapter.setCollectSelectedCallback(this);


        registerBoradcastReceiver();
    }


    /**
     * On the first load it hands both lists to the presenter, then shows the refresh header and
     * calls onRefresh directly, which requests the active tab after 500 ms.
     */
    @Override
    protected void initData() {
        super.initData();
        if(isFirst) {
            presenter.setDatasSource(mySubDatas, reportDatas);
            issuelist.setRefreshing(true);
            onRefresh(issuelist);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // IsActive is set to true in initView and here, so onRestart runs only after other code
        // has cleared the flag; onRestart has no body in this class.
        if (!IssueConfiguration.IsActive) {
            onRestart();
        }
        IssueConfiguration.IsActive = true;
    }


    protected void onRestart() {
    }

    /**
     * Each unregistration mirrors a registration in registerBoradcastReceiver; unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
        if (!mBroadcastReceiver2.isInitialStickyBroadcast()) {
            context.unregisterReceiver(mBroadcastReceiver2);
        }
        if (!mBroadcastReceiverCollect.isInitialStickyBroadcast()) {
            context.unregisterReceiver(mBroadcastReceiverCollect);
        }
    }


    /**
     * The clicks come from the setOnClickListener calls in initView. tv_issue has no case here, so
     * its clicks do nothing.
     */
    @Override
    @OnClick(value = {R.id.tr_custom, R.id.tv_contact, R.id.tv_subscribe, R.id.tv_exclusive, R.id.function, R.id.tv_issue})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_custom:
                CommonUtil.showToast(context, "自定义需求");
                startActivityToCustom();
                break;
            case R.id.tv_contact:
                startActivity(new Intent(context, ConnectService.class));
                break;
            case R.id.tv_subscribe:
                // ismy changes before setAdapter and postRequest, so the notifyData triggered by
                // the reply refreshes the newly attached adapter. A tab click reloads without the
                // refresh header and leaves page unchanged.
                ismy = true;
                issuelist.setAdapter(mySubAdapter);
                issuelist.setVisibility(View.VISIBLE);
                tv_subscribe.setTextColor(getResources().getColor(
                        R.color.red));
                tv_exclusive.setTextColor(getResources().getColor(
                        R.color.general_text05));
                postRequest(GET_MY_DATA);
                break;
            case R.id.tv_exclusive:
                ismy = false;
                issuelist.setVisibility(View.VISIBLE);
                issuelist.setAdapter(reportAdapter);
                tv_exclusive.setTextColor(getResources().getColor(R.color.red));
                tv_subscribe.setTextColor(getResources().getColor(
                        R.color.general_text05));
                postRequest(GET_REPORT_DATA);
                break;
            case R.id.function:
                // check always returns true, so the function button always opens SelectShop.
                if (check()) {
                    startActivityToNext();
                }
                break;
        }
    }

    private boolean check() {
        return true;
    }

    private void startActivityToNext() {
        Intent intent = new Intent(context, SelectShop.class);
        startActivity(intent);
    }

    private void startActivityToCustom() {
        // The result comes back in onActivityResult under CUSTOM, which reads the "result" extra.
        startActivityForResult(new Intent(context, CustomIssue.class), CUSTOM);
    }


    @Override
    public void takephoto(List<IssueCheckBox> datas, int position) {
        setPhoto(position);
    }

    private String ALBUM_PATH;
    /**
     * Request codes for the gallery pick and the camera capture, matched in onActivityResult.
     */
    private final static int SELECT_PICTURE = 0;
    private final static int PHOTO_GRAPH = 1;

    private void setPhoto(int position) {
    }

    private void selectPicture() {
        // Picks from the external image store; the chosen Uri comes back as data.getData() under
        // SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Creates an empty timestamped .jpg under the album path and passes its Uri as EXTRA_OUTPUT,
     * so the camera writes the full image to that file rather than into the result intent.
     */
    private void takePicture(int position) {

        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String filePath = file.getAbsolutePath();//获取相片的保存路径
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, PHOTO_GRAPH);

        } catch (Exception e) { // 开启照相机失败
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    /**
     * Dispatches on the request code, then always forwards to the superclass. On a successful
     * gallery pick it resolves the picked image's file path.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE: { // 调用相册
                switch (resultCode) {
                    case Activity.RESULT_OK: // 调用成功
                        String picturePath;
                        // 小米特殊对待
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            picturePath = MiPictureHelper.getPath(context, uri);
                        } else {
                            // For other brands the DATA column of the picked Uri is read.
                            // loadInBackground runs synchronously on the calling thread, and the
                            // cursor is moved to its first row and closed after the single read.
                            String[] proj = new String[]{MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            picturePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        if (picturePath != null && picturePath.length() > 0) {
                        }

                        break;
                }
            }
            break;

            case PHOTO_GRAPH: // 调用照相
                break;
            case CUSTOM: {
                if (data != null) {
                    IssueCheckBox check_custom = (IssueCheckBox) data.getSerializableExtra("result");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IssuePresenter initPresenter() {
        // Built on the context and request queue held by the base fragment.
        return new IssuePresenter(context,mQueue);
    }

    @Override
    public void noNet() {
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void hasDate(boolean hasDate) {

    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void notifyData(Object data, Object... params) {
        // Refreshes only the adapter of the current tab; the data and params arguments are
        // ignored.
        if (ismy) {
            mySubAdapter.notifyDataSetChanged();
        } else {
            reportAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Result callback for a collect request at current_collect_position. It flips isCollection (0
     * becomes 1 and any other value becomes 0) and moves collectionNum with it. For example,
     * isCollection 0 and collectionNum 7 become 1 and 8 with "收藏成功", and the next call brings them
     * back to 0 and 7 with "取消收藏".
     */
    @Override
    public void collectResultShow() {
        int isCollect = reportDatas.get(current_collect_position).isCollection;
        reportDatas.get(current_collect_position).isCollection = (isCollect == 0 ? 1 : 0);
        new AutoDismissPop((Activity) context, reportDatas.get(current_collect_position).isCollection == 1 ? "收藏成功" : "取消收藏").show();
        if (reportDatas.get(current_collect_position).isCollection == 1) {
            reportDatas.get(current_collect_position).collectionNum++;
        } else {
            reportDatas.get(current_collect_position).collectionNum--;
        }
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void noData(boolean noData) {
        // Shows the empty-state layout when the presenter reports no data and hides it otherwise.
        lin_nodata.setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends both loading signals: the image shown by the UPDATA receiver and the
        // pull-to-refresh header.
        img_loading.setVisibility(View.INVISIBLE);
        issuelist.onRefreshComplete();
    }

    @Override
    public void showMessage(String message) {
        CommonUtil.showToast(context, message);
    }

    /**
     * Builds the parameter map for one request type and hands it to the presenter. GET_MY_DATA and
     * GET_REPORT_DATA also start the request; COLLECT leaves that to the caller.
     */
    private void postRequest(int requestCode) {
        Map<String, String> map = new HashMap<>();
        switch (requestCode) {
            case GET_MY_DATA:

                // Missing-key default here is "", while the other two branches use
                // SharePrefUtil.defuat_Value.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", "" + page);
                // The user-info helper wraps the map before it reaches the presenter; both list
                // branches also pass datas and reportDatas.
                presenter.setParameters(Settings.myOrderList, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, reportDatas);
                DebugLog.e("TAG", Settings.myOrderList + "\n" + map.toString());
                presenter.getDatas();
                break;
            case GET_REPORT_DATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("curpage", "" + page);
                // The report list is always requested with type "2" and sort type "2".
                map.put("report_type", "2");
                map.put("sorttype", "2");
                presenter.setParameters(Settings.reportlist, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, reportDatas);
                DebugLog.e("TAG", Settings.reportlist + "\n" + map.toString());
                presenter.getDatas2();
                break;
            case COLLECT:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // Reads reportDatas at current_collect_position, so collectSelected must set that
                // index first.
                map.put("report_id", "" + reportDatas.get(current_collect_position).report_id);
                // Sends the requested new state, the opposite of the current one; a row with
                // isCollection 0 sends "1".
                map.put("collection_status", "" + (reportDatas.get(current_collect_position).isCollection == 0 ? "1" : "0"));
                map.put("operate_type", "1");

                presenter.setParameters(Settings.collectionUp, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, reportDatas);
                DebugLog.e("TAG", Settings.collectionUp + "\n" + map.toString());
                break;
        }
    }

    /**
     * Resets page to 1, then after 500 ms requests the active tab. ismy is read when the runnable
     * runs, so a tab switch during the delay changes which tab is loaded.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        issuelist.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ismy) {
                    postRequest(GET_MY_DATA);
                } else {
                    postRequest(GET_REPORT_DATA);
                }
            }
        }, 500);
    }

    /**
     * Set by collectSelected and read by the COLLECT branch and collectResultShow, so it must
     * still point at the same row when the result arrives.
     */
    private int current_collect_position;

    /**
     * Order matters: store the position, build the COLLECT parameters, then let the presenter send
     * them.
     */
    @Override
    public void collectSelected(int position) {
        current_collect_position = position;
        postRequest(COLLECT);
        presenter.collect();

    }

    /**
     * Takes the report id, the new collect value and an optional "discuss" flag (default false)
     * that adds one comment to the count.
     */
    private BroadcastReceiver mBroadcastReceiverCollect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SETCOLLECT)) {
                String reportid = intent.getStringExtra("reportid");
                String collect = intent.getStringExtra("collect");
                boolean plusDiscuss = intent.getBooleanExtra("discuss", false);

                updateResurceData(reportid, collect, plusDiscuss);
            }
        }
    };

    /**
     * 收藏状态变化时更新对应报告的数据
     *
     * @param reportid
     * @param collect
     * @param plusDiscuss
     */
    private void updateResurceData(String reportid, String collect, boolean plusDiscuss) {
        // Stops at the first row whose id matches, setting its collect value and, if plusDiscuss
        // is set, adding one comment. With reportid "42" and collect "1", the row with report_id
        // 42 gets isCollection 1.
        for (int j = 0; j < reportDatas.size(); j++) {
            // report_id is a boxed Long, so it is null-checked before == unboxes it. parseLong
            // runs only when a row has an id, so an empty list never parses reportid.
            if (reportDatas.get(j).report_id != null && reportDatas.get(j).report_id == Long.parseLong(reportid)) {
                reportDatas.get(j).isCollection = Integer.parseInt(collect);
                if (plusDiscuss) reportDatas.get(j).commentNum++;
                break;
            }
        }
        // Updates every matching row in datas2 (there is no break) and leaves comment counts
        // alone.
        for (int j = 0; j < datas2.size(); j++) {
            if (datas2.get(j).report_id != null && datas2.get(j).report_id == Long.parseLong(reportid)) {
                datas2.get(j).isCollection = Integer.parseInt(collect);
            }

        }
        // Refreshes the report adapter even when the subscription tab is showing.
        reportAdapter.notifyDataSetChanged();

    }

    /**
     * Popup whose take-photo and pick-photo buttons are routed through itemsOnClick.
     */
    private SelectPictureWindow selectPictureWindow;

    /**
     * Dismisses the popup first. Without camera permission, take-photo only requests it (request
     * code 2) and takes no picture on that tap; with permission it calls takePicture at once.
     * Pick-photo opens the gallery.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
        }
    };

}
