/*
 * Shows one pull-to-refresh list that switches between two tabs: the user's subscription orders,
 * backed by mySubDatas and mySubAdapter, and an exclusive report list, backed by reportDatas and
 * reportAdapter. The ismy flag records which tab is showing, and it decides the adapter, the
 * item-click target, the refresh request and which adapter notifyData refreshes. postRequest
 * builds the request map and hands it to the presenter, which reports back through the IssueView
 * callbacks such as notifyData, noData and hideLoading. Three broadcast receivers, registered in
 * initView and unregistered in onDestroy, trigger reloads or patch the collect state of reports. A
 * collect tap runs collectSelected, then postRequest(COLLECT), then presenter.collect, and
 * collectResultShow then flips the local flag.
 */
package com.orange.inforetailer.activity.issue;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.adapter.IssueMySubAdapter;
import com.orange.inforetailer.adapter.ReportAdapter2;
import com.orange.inforetailer.callback.CollectSelectedCallback;
import com.orange.inforetailer.callback.TakePhoto;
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
 * The layout and every ViewInject field come from xUtils annotations, so only lin_nodata is looked
 * up with findViewById.
 */
@ContentView(R.layout.activity_issue)
public class Issue extends BaseMvpActivity<IssueView,IssuePresenter> implements IssueView, TakePhoto, PullToRefreshBase.OnRefreshListener<ListView> , CollectSelectedCallback {
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;
    @ViewInject(R.id.tv_issue)
    private TextView issue;
    @ViewInject(R.id.tr_custom)
    private TableRow custom;
    @ViewInject(R.id.img_loading)
    private ImageView img_loading;
    /**
     * Taken from img_loading's background in initView and set to null in onDestroy, so it is only
     * usable between those two calls.
     */
    private AnimationDrawable anim;
    @ViewInject(R.id.tv_subscribe)
    private  TextView tv_subscribe;
     @ViewInject(R.id.tv_exclusive)
   private    TextView tv_exclusive;

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView issuelist;
    private IssueMySubAdapter mySubAdapter;
    /**
     * The same list object is passed to the presenter in initData and to mySubAdapter, and
     * notifyData only calls notifyDataSetChanged on it.
     */
    private List<MyOrderList.MyOrderListitem> mySubDatas=new ArrayList<>();
    /**
     * Passed as an argument to every presenter.setParameters call in postRequest.
     */
    private List<TaskListMode3.TaskInfoDate3> datas=new ArrayList<>();


    private ReportAdapter2 reportAdapter;
    /**
     * Item taps, collect taps and collect broadcasts all index into this list, and the list
     * positions must match the rows of reportAdapter.
     */
    private List<ReportDate> reportDatas=new ArrayList<>();   //多条数据源
    /**
     * Only read in updateResurceData, where matching reports get their collect flag updated.
     */
    private List<ReportDate> datas2=new ArrayList<>();
    /**
     * Sent as curpage, and it is only ever set to 1 in this class, both here and in onRefresh.
     */
    private int page=1;
    @ViewInject(R.id.main)
    private LinearLayout main;

    public static String  UPDATA="broadcaseupdata";
    public static String  UPDATA2="broadcaseupdata2";
    public static String  SETCOLLECT="broadcasecollect";
    /**
     * For UPDATA, waits 500 ms, shows the loading image and reloads subscription data, whichever
     * tab is currently shown.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(UPDATA)){
                issuelist.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirst=false;
                        img_loading.setVisibility(View.VISIBLE);
                        postRequest(GET_MY_DATA);
                    }
                },500);
            }


        }
    };

    /**
     * For UPDATA2, shows the refresh header and calls onRefresh, which reloads the current tab
     * after its own 500 ms delay.
     */
    private BroadcastReceiver mBroadcastReceiver2=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(UPDATA2)){
                DebugLog.e("tag","reportfragment UPDATA");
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
     * mBroadcastReceiverCollect is declared further down, but as a field initializer it already
     * exists before initView calls this method. onDestroy unregisters the three receivers with the
     * same checks, so registration and unregistration must stay paired.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        //注册广播
        if(!mBroadcastReceiver.isInitialStickyBroadcast())
            context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction(UPDATA2);
        //注册广播
        if(!mBroadcastReceiver2.isInitialStickyBroadcast())
            context.registerReceiver(mBroadcastReceiver2, myIntentFilter2);
        IntentFilter myIntentFilter3 = new IntentFilter();
        myIntentFilter3.addAction(SETCOLLECT);
        //注册广播
        if(!mBroadcastReceiverCollect.isInitialStickyBroadcast())
            context.registerReceiver(mBroadcastReceiverCollect, myIntentFilter3);
    }

    /**
     * True while the subscription tab is shown, and false for the exclusive tab. It is set before
     * each request, so callbacks use the matching adapter and list.
     */
    private boolean ismy=true;
    private int type;//0:我的订阅  1：专享
    private LinearLayout lin_nodata;
    @Override
    public IssuePresenter initPresenter() {
        return new IssuePresenter(context,mQueue);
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
        title.setText("订阅");
        // onRestart sets this flag too, so it is true again each time the screen comes back.
        IssueConfiguration.IsActive=true;
    }


    @Override
    protected void initView() {
        // A missing extra gives 0, so the screen opens on the subscription tab unless the caller
        // passes 1.
        type=getIntent().getIntExtra("type",0);
        lin_nodata=(LinearLayout)findViewById(R.id.lin_nodata);
        anim= (AnimationDrawable) img_loading.getBackground();
        PicAdapterObserver observer=new PicAdapterObserver();
         // Only pulling from the top is enabled, so the list has no load-more at the bottom.
         issuelist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView refreshableView =issuelist.getRefreshableView();
        ILoadingLayout startLabels = issuelist.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        issuelist.setOnRefreshListener(this);
         mySubAdapter=new IssueMySubAdapter(context,mySubDatas,mQueue,observer);
        // The subscription adapter is attached by default, and the type==1 branch below replaces
        // it with reportAdapter.
        issuelist.setAdapter(mySubAdapter);


        issuelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
                // List positions are offset by one from the data lists: tapping position 3 reads
                // index 2, for example mySubDatas.get(2).orderId.
                if(ismy) {
                    Intent intent = new Intent(context, SubscriptionDetails.class);
                    intent.putExtra("orderid", "" + mySubDatas.get(position - 1).orderId);
                    startActivity(intent);
                }else{
                    // The exclusive tab shows reportDatas, so the tap opens that report's tip.
                    Intent intent = new Intent(context, ReportTip.class);
                    // The QR extra is added only when it is non-empty. The other extras are turned
                    // into strings with + "", so a null field arrives as the text "null".
                    if (!TextUtils.isEmpty(reportDatas.get(position - 1).qrCodePic)) {
                        intent.putExtra("qr", reportDatas.get(position - 1).qrCodePic);
                    }
                    intent.putExtra("report_type", reportDatas.get(position - 1).report_type_id);
                    intent.putExtra("id", reportDatas.get(position - 1).report_id + "");
                    intent.putExtra("summary", reportDatas.get(position - 1).summary + "");
                    intent.putExtra("pic", reportDatas.get(position - 1).demo_pic + "");
                    intent.putExtra("readnum", reportDatas.get(position - 1).readNum + "");
                    intent.putExtra("iscollect", reportDatas.get(position - 1).isCollection + "");
                    intent.putExtra("isSp", reportDatas.get(position - 1).isSp + "");
                    startActivity(intent); }
            }
        });

              reportAdapter=new ReportAdapter2(context,main,reportDatas,mQueue );
        // Collect taps inside report rows come back to this activity through collectSelected.
        reportAdapter.setCollectSelectedCallback(this);
        // Puts the screen in the same state as tapping tv_exclusive, but it sends no request here,
        // because initData loads the tab that matches type.
        if(type==1){
            ismy=false;
            issuelist.setVisibility(View.VISIBLE);
            issuelist.setAdapter(reportAdapter);
            tv_exclusive.setTextColor(getResources().getColor(R.color.red));
            tv_subscribe.setTextColor(getResources().getColor(R.color.general_text05));
        }
        registerBoradcastReceiver();
    }

    @Override
    protected void initData() {
        super.initData();
        // isFirst is cleared only inside the delayed runnable, so this block hands the two lists
        // to the presenter before the first load is queued.
        if (isFirst) {
            presenter.setDatasSource(mySubDatas,reportDatas);
            issuelist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirst=false;
                    img_loading.setVisibility(View.VISIBLE);
                    // type 1 loads reports and any other value loads subscriptions, matching the
                    // adapter chosen in initView.
                    postRequest(type==1?GET_REPORT_DATA:GET_MY_DATA );
                }
            },500);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IssueConfiguration.IsActive=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is stopped before the reference is dropped, and the receivers registered
        // in registerBoradcastReceiver are then released.
        if (anim.isRunning())
            anim.stop();
        anim=null;
        if(!mBroadcastReceiver.isInitialStickyBroadcast())
            context.unregisterReceiver(mBroadcastReceiver);
        if(!mBroadcastReceiver2.isInitialStickyBroadcast())
            context.unregisterReceiver(mBroadcastReceiver2);
        if(!mBroadcastReceiverCollect.isInitialStickyBroadcast())
            context.unregisterReceiver(mBroadcastReceiverCollect);
    }


    @Override
    @OnClick({R.id.tv_issue,R.id.tr_custom,R.id.tv_contact,R.id.tv_subscribe,R.id.tv_exclusive})
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // check returns true, so this tap always opens SelectShop.
            case R.id.tv_issue:                                         //进入发布界面
                if(check()){
                   startActivityToNext();
                }
                break;
            case R.id.tr_custom:               //定制
                CommonUtil.showToast(context,"自定义需求");
                  startActivityToCustom();
                break;
            case R.id.tv_contact:
                startActivity(new Intent(this, ConnectService.class));
                // ConnectService is started and this screen is finished, so going back does not
                // return here. The fade animation replaces the default transition.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_subscribe:
                // ismy is switched and the adapter swapped before the request goes out, so
                // notifyData refreshes the adapter that is now attached. page is not reset on a
                // tab switch.
                ismy=true;
                issuelist.setVisibility(View.VISIBLE);
                issuelist.setAdapter(mySubAdapter);
                tv_subscribe.setTextColor(getResources().getColor(R.color.red));
                tv_exclusive.setTextColor(getResources().getColor(R.color.general_text05));
                postRequest(GET_MY_DATA);
                break;
            case R.id.tv_exclusive:
                ismy=false;
                issuelist.setVisibility(View.VISIBLE);
                issuelist.setAdapter(reportAdapter);
                tv_exclusive.setTextColor(getResources().getColor(R.color.red));
                tv_subscribe.setTextColor(getResources().getColor(R.color.general_text05));
                postRequest(GET_REPORT_DATA);
                break;
        }
    }
    private boolean check() {
        return true;
    }

    private void startActivityToNext(){
        startActivity(new Intent(context, SelectShop.class));
    }


    private void startActivityToCustom(){
        // The result comes back under request code CUSTOM, which onActivityResult handles in its
        // CUSTOM case.
        startActivityForResult(new Intent(context, CustomIssue.class),CUSTOM);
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
    public void noData(boolean size0) {
        // The empty-state view is shown only when the presenter reports zero items, and is hidden
        // otherwise.
        lin_nodata.setVisibility(size0?View.VISIBLE:View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void notifyData(Object data, Object... params) {
        // The arguments are ignored, and the adapter to refresh is chosen only by the current tab.
        if(ismy){
            mySubAdapter.notifyDataSetChanged();
        }else{
            reportAdapter.notifyDataSetChanged();}
    }

    @Override
    public void collectResultShow() {
        // Flips the report at current_collect_position between 0 and 1, so any non-zero value
        // becomes 0. For example, isCollection 0 with collectionNum 5 becomes 1 and 6, and the
        // success popup is shown.
        int isCollect = reportDatas.get(current_collect_position).isCollection;
        reportDatas.get(current_collect_position).isCollection=isCollect == 0 ? 1 : 0;
        new AutoDismissPop((Activity) context,reportDatas.get(current_collect_position).isCollection==1 ? "收藏成功" : "取消收藏").show();
        if (reportDatas.get(current_collect_position).isCollection==1) {
            reportDatas.get(current_collect_position).collectionNum++;
        } else {
            reportDatas.get(current_collect_position).collectionNum--;
        }
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // Callers make img_loading visible before requesting, and this only starts its frame
        // animation.
        anim.start();
    }

    @Override
    public void hideLoading() {
        // Also ends the pull-to-refresh header, so a pull refresh and a plain load both finish
        // here.
        anim.stop();
        img_loading.setVisibility(View.INVISIBLE);
         issuelist.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    /**
     * Request codes for startActivityForResult, which onActivityResult handles with CUSTOM.
     * GET_MY_DATA, GET_REPORT_DATA and COLLECT are separate codes for postRequest and share values
     * with these only by number.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;
    public static final int CUSTOM = 2;
    public static final int GET_MY_DATA =1;
    public static final int GET_REPORT_DATA =2;
    public static final int COLLECT =3;
    public static final int LOSE_INTEREST = 4;
    private SelectPictureWindow selectPictureWindow;
    private String ALBUM_PATH;
    private int currentPostiton;
    private int showPosition;
    private int current_collect_position;         //当前点击收藏的item的位置

    @Override
    public void takephoto(List<IssueCheckBox> datas, int position) {
        setPhoto(position);
    }

    private void setPhoto(int position) {

    }

    /**
     * The picture window is dismissed first. The camera choice asks for the CAMERA permission with
     * request code 2 when it is not granted, and otherwise takes a picture for currentPostiton.
     */
    private View.OnClickListener itemsOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()){
                case R.id.btn_take_photo:
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},2);
                    else
                        takePicture(currentPostiton);
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
            }
        }
    };

    /**
     * 打开相册选择照片
     */
    private  void selectPicture() {
        // Opens the gallery on external images, and the chosen image returns under SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }
    /**
     * 拍照获取照片
     */
    private void takePicture(int position) {
        // 调用系统相机拍照
        ALBUM_PATH= ImageUtil.getPath(context,"FReport/imgpath");
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename=  "EXPLAM" + System.currentTimeMillis() + ".jpg";
            File file = new File(ALBUM_PATH,filename);
            if (!file.exists()){
                file.createNewFile();
            }
            String file_path = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        }
        catch(Exception e){
            CommonUtil.showToast(context,"请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resCode, Intent data) {
        // SELECT_PICTURE and PHOTO_GRAPH return right after calling super. CUSTOM breaks out to
        // the final super call, so each path calls super exactly once.
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resCode) {
                    // -1 is the value of Activity.RESULT_OK.
                    case -1: // RESULT_OK
                        String imagePath;
                        // When Build.BRAND contains the checked brand string, the path comes from
                        // MiPictureHelper. Otherwise the image's DATA column is read from the
                        // content provider.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            imagePath = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader loader = new CursorLoader(
                                    this, uri, proj, null, null, null);
                            // loadInBackground runs the query on the calling thread here, and the
                            // first row's DATA column is taken as the path.
                            Cursor cursor = loader.loadInBackground(); // 开始查询
                            cursor.moveToFirst();// 移动指针到第一个位置
                            imagePath = cursor.getString(cursor
                                    .getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        if (null != imagePath && imagePath.length() > 0) {
                        }                                               //此处未保存image地址
                        super.onActivityResult(requestCode, resCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resCode, data);
                        return;
                }
            case PHOTO_GRAPH:
                super.onActivityResult(requestCode, resCode, data);
                return;
            case CUSTOM:
                if(data!=null) {
                    IssueCheckBox note = (IssueCheckBox) data.getSerializableExtra("result");
                }
                break;
        }
        super.onActivityResult(requestCode, resCode, data);
    }


    /**
     * Stays true until the first delayed load runs, so initData queues the initial request only
     * while it holds.
     */
    private boolean isFirst=true;

    private BroadcastReceiver mBroadcastReceiverCollect=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(SETCOLLECT)){
                String reportid=intent.getStringExtra("reportid");
                String collect=intent.getStringExtra("collect");
                boolean plusDiscuss=intent.getBooleanExtra("discuss",false);
                // Both numbers are parsed inside updateResurceData, so a null or malformed
                // reportid or collect string throws NumberFormatException. It is logged here, and
                // earlier changes to the lists are kept.
                try {
                    updateResurceData(reportid, collect, plusDiscuss);
                } catch (NumberFormatException e) {
                    DebugLog.e("tag", "invalid collect broadcast: " + e.getMessage());
                }
            }
        }
    };
    /**
     * With reportid "42", collect "1" and discuss true, the first reportDatas item whose id is 42
     * gets isCollection 1 and commentNum + 1, and the loop stops. Every datas2 item with id 42
     * gets isCollection 1, with no comment change. reportAdapter is refreshed in both cases.
     */
    private void updateResurceData(String reportid,String collect,boolean plusDiscuss){
        for(int i=0;i<reportDatas.size();i++) {
            // report_id is an object type. The null check guards the following if, so null ids are
            // skipped before the comparison unboxes the id against the parsed long.
            if(reportDatas.get(i).report_id!=null)

            if (reportDatas.get(i).report_id==Long.parseLong(reportid)) {
                reportDatas.get(i).isCollection= Integer.parseInt(collect);
                if(plusDiscuss)
                    reportDatas.get(i).commentNum++;
                break;
            }
        }
        for(int i=0;i<datas2.size();i++) {
            if(datas2.get(i).report_id!=null)

                if (datas2.get(i).report_id==Long.parseLong(reportid)) {
                    datas2.get(i).isCollection= Integer.parseInt(collect);
                }
        }
        reportAdapter.notifyDataSetChanged();
    }


    private void postRequest(int requestCode){
        // Each request is a string map that goes through setUserInfoParameter, and the stored KEY
        // preference supplies the key. The default for a missing key is "" for subscriptions and
        // SharePrefUtil.defuat_Value for the other two requests.
        Map<String, String> map = new HashMap<>();
        switch (requestCode){
            case GET_MY_DATA:
                    map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                    map.put("curpage", "" + page);
                presenter.setParameters(Settings.myOrderList, UserInfoParametersSetUtils.setUserInfoParameter(map),datas,reportDatas);
                    DebugLog.e("TAG", Settings.myOrderList);
                // The parameters must be set before the fetch, because getDatas and getDatas2 take
                // no arguments of their own.
                presenter.getDatas();
                break;
            case GET_REPORT_DATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("curpage", "" + page);
                // The report tab always asks for report_type 2 and sorttype 2.
                map.put("report_type", "2");
                map.put("sorttype", "2");
                presenter.setParameters(Settings.reportlist, UserInfoParametersSetUtils.setUserInfoParameter(map), datas,reportDatas);
                DebugLog.e("TAG",Settings.reportlist);
                presenter.getDatas2();
                break;
            case  COLLECT:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("report_id", reportDatas.get(current_collect_position).report_id + "");
                // Asks for the opposite of the current state: 0 sends "1" to collect, and 1 sends
                // "0". The local flag is flipped only afterwards, in collectResultShow.
                map.put("collection_status", reportDatas.get(current_collect_position).isCollection==0 ? "1" : "0");
                map.put("operate_type", "1");
                presenter.setParameters(Settings.collectionUp, UserInfoParametersSetUtils.setUserInfoParameter(map),datas, reportDatas);
                DebugLog.e("TAG",Settings.collectionUp);
                // COLLECT only stores the parameters, and collectSelected calls presenter.collect
                // right after.
                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to the first page, then reloads after 500 ms. The tab is read when the runnable
        // runs, so a tab switch during the delay changes which list reloads.
        page=1;
        issuelist.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ismy){
                    postRequest(GET_MY_DATA);
                }else{
            postRequest(GET_REPORT_DATA);}
            }
        }, 500);

    }

    @Override
    public void collectSelected(int position){
        // The position is stored first, because postRequest(COLLECT) and later collectResultShow
        // both read current_collect_position.
        current_collect_position=position;
        postRequest(COLLECT);
        presenter.collect();
    }


}
