/*
 * Runs the screen where a user views the review history of a store report's appeals and, when
 * allowed, writes an appeal reason, attaches photos and submits. Intent extras set up the screen:
 * the report record fills the history list, and the "edit" flag decides whether the input section
 * and submit button appear. Submitting is a two-step chain through the presenter. First a
 * verification request runs; on success the reason is checked and confirmed, MyTask compresses the
 * photos into one "|"-joined string, and then the appeal request is sent. Each step calls
 * setParameters before the matching presenter call, and a final success broadcasts the row
 * position back and closes the screen.
 */
package com.orange.inforetailer.activity.report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.PaidOthersDetailsAdapter;
import com.orange.inforetailer.adapter.PhotoAdapter;
import com.orange.inforetailer.adapter.PhotoNetAdapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.model.ViewModel.PaidViewModel;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.report.SingleShopApprealPresenter;
import com.orange.inforetailer.pview.report.issue.ReportAppealView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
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

@ContentView(R.layout.activity_single_shop_appreal)
public class SingleShopAppreal extends BaseMvpActivity<ReportAppealView, SingleShopApprealPresenter> implements ReportAppealView {

    /**
     * Shows "共 n/9 张", where n is the number of filled photo slots, so the trailing empty slot is
     * never counted.
     */
    @ViewInject(R.id.tv_count)
    private TextView count;//选择图片数量
    @ViewInject(R.id.tv_count_already)
    private TextView count_already;
    @ViewInject(R.id.gv_example)
    private MyGridView gv_example;//样照
    @ViewInject(R.id.gv_net_pics)
    private MyGridView gv_net_pics;
    @ViewInject(R.id.gv_net_pics1)
    private MyGridView gv_net_pics1;
    @ViewInject(R.id.gv_net_pics2)
    private MyGridView gv_net_pics2;
    @ViewInject(R.id.hit1)
    private TextView hit1;
    @ViewInject(R.id.lin_appeal)
    private LinearLayout lin_appeal;
    @ViewInject(R.id.lin_exam)
    private LinearLayout lin_exam;
    @ViewInject(R.id.lin_fir)
    private LinearLayout lin_fir;
    @ViewInject(R.id.lin_sec)
    private LinearLayout lin_sec;
    @ViewInject(R.id.lv_details)
    private ListView lv_details;
    /**
     * Request selectors for setParameters: VER builds the pre-submit verification request and
     * APPREAL builds the actual appeal upload.
     */
    public static final int APPREAL = 1;
    public static final int VER = 2;

    private PaidOthersDetailsAdapter paidOthersDetailsAdapter;
    /**
     * Rows of the review-history list, filled by transfroms before the adapter is created in
     * initView.
     */
    private List<PaidViewModel> datasList = new ArrayList<>();

    // 申诉依据
    private String appeal_grounds;
    // 申诉图片
    private String appeal_evidence;
    private String appeal_id;

    /**
     * Photo slots for the grid; a slot with an empty path is the "add photo" cell, and while
     * editing the list is kept ending in one such slot.
     */
    private List<PhotoMode> datas = new ArrayList<>();//图片集合
    private List<String> datasNets1 = new ArrayList<>();//图片集合
    private List<String> datasNets2 = new ArrayList<>();//图片集合
    /**
     * True only when the "edit" extra is 1; it is also passed to the photo viewer.
     */
    private boolean canEdit;//是否可编辑图片,控制点击事件
    /**
     * Click latch against rapid double taps: a grid tap clears it, and the viewer callback, the
     * picker's dismiss listener or onResume set it back.
     */
    private boolean isActivity = true;
    private PhotoAdapter adapter;
    private PhotoNetAdapter adapterAlready1;
    private PhotoNetAdapter adapterAlready2;

    /**
     * Report record from the "info" extra; a null appealdates means there is no history and the
     * screen acts as a new report.
     */
    private StoreReportMode.StoreReportMxDate resoure;

    @ViewInject(R.id.tv_report_name)
    private TextView tv_report_name;
    @ViewInject(R.id.tv_report_name1)
    private TextView tv_report_name1;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_appeal_person1)
    private TextView tv_appeal_person1;
    @ViewInject(R.id.tv_appeal_person2)
    private TextView tv_appeal_person2;
    @ViewInject(R.id.tv_count_already1)
    private TextView tv_count_already1;
    @ViewInject(R.id.tv_count_already2)
    private TextView tv_count_already2;
    @ViewInject(R.id.tv_explain1)
    private TextView tv_explain1;
    @ViewInject(R.id.tv_explain2)
    private TextView tv_explain2;
    @ViewInject(R.id.tv_idea1)
    private TextView tv_idea1;
    @ViewInject(R.id.tv_idea2)
    private TextView tv_idea2;
    @ViewInject(R.id.tv_status1)
    private TextView tv_status1;
    @ViewInject(R.id.tv_status2)
    private TextView tv_status2;

    /*申诉*/
    @ViewInject(R.id.ed_explain)
    private EditText explain;//填写申诉理由
    @ViewInject(R.id.tip)
    private TextView tip;
    @ViewInject(R.id.lin_already)
    private LinearLayout lin_already;

    /**
     * Row index from the caller, sent back in the success broadcast.
     */
    private int dataPosition;

    /**
     * Sent with both the verification and the appeal request.
     */
    private String storereport_id;//申诉报备任务id

    private int StoreReportMxDate_STATUS;//当前状态

    /**
     * From the "edit" extra: 0 hides the appeal section and the submit button, 1 also enables the
     * photo grid, and any other value shows the section without a photo grid.
     */
    private int isCanEdit;

    private int ifPassId;

    @Override
    public SingleShopApprealPresenter initPresenter() {
        // mQueue and context come from the base activity; the presenter uses them for the network
        // calls this screen triggers.
        return new SingleShopApprealPresenter(context, mQueue);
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
        // The title action button becomes the submit button, and the photo counter starts at zero.
        count.setText("共 " + 0 + "/9 张");
        function.setText("提交");
    }

    /**
     * Flattens each appeal's review entries into list rows, one row per entry, copying status
     * name, reviewer, time and description.
     */
    private void transfroms() {

        if (resoure.appealdates != null) {

            DebugLog.e("tag", "totel=====" + resoure.appealdates.size());
            for (int i = 0; i < resoure.appealdates.size(); i++) {

                // Reset for each appeal, so every appeal gets its own first status-1-or-5 row.
                boolean is1first = true;
                if (resoure.appealdates.get(i).examineDatas != null) {

                    DebugLog.e("tag", "in totel=====" + resoure.appealdates.get(i).examineDatas.size());
                    for (int j = 0; j < resoure.appealdates.get(i).examineDatas.size(); j++) {

                        PaidViewModel mode = new PaidViewModel();
                        mode.setStatus(resoure.appealdates.get(i).examineDatas.get(j).examine_status_name);
                        mode.setName(resoure.appealdates.get(i).examineDatas.get(j).examine_member_name);
                        mode.setTime(resoure.appealdates.get(i).examineDatas.get(j).examine_time);
                        mode.setDes(resoure.appealdates.get(i).examineDatas.get(j).examine_des);

                        // The first entry with status 1 or 5 stands for the appeal itself, so it
                        // shows the appeal's grounds, time and evidence photos instead of the
                        // reviewer's text. Later matching entries of the same appeal keep their
                        // own fields.
                        if (resoure.appealdates.get(i).examineDatas.get(j).examine_status == 1 || resoure.appealdates.get(i).examineDatas.get(j).examine_status == 5) {
                            if (is1first) {
                                DebugLog.e("tag", "=====" + resoure.appealdates.get(i).appeal_evidence);
                                is1first = false;
                                mode.setDes(resoure.appealdates.get(i).appeal_grounds);
                                mode.setTime(resoure.appealdates.get(i).appeal_time);


                                List<Image> picdatas = new ArrayList<>();
                                if (!TextUtils.isEmpty(resoure.appealdates.get(i).appeal_evidence)) {

                                    if (resoure.appealdates.get(i).appeal_evidence.contains("|")) {
                                        // The pipe is escaped because split takes a regex. For
                                        // example, "a.jpg|b.jpg" yields two 200x200 Image items,
                                        // while a value without a pipe becomes a single image.
                                        String[] pics = resoure.appealdates.get(i).appeal_evidence.split("\\|");

                                        for (int m = 0; m < pics.length; m++) {
                                            Image image = new Image(pics[m], 200, 200);
                                            picdatas.add(image);
                                        }
                                    } else {
                                        Image image = new Image(resoure.appealdates.get(i).appeal_evidence, 200, 200);
                                        picdatas.add(image);
                                    }

                                }
                                mode.setDatas(picdatas);
                                }
                        }

                        datasList.add(mode);
                    }
                }
            }

            // The tip is only revealed when at least one history row was produced.
            if(datasList.size()>0){
                tip.setVisibility(View.VISIBLE);
            }


            // The caller's "title" is used only when appeal data exists; otherwise the fixed
            // new-report title applies.
            title.setText(getIntent().getStringExtra("title"));

        } else {
            title.setText("我要报备");
        }

    }

    @Override
    protected void initView() {
        // Reads the extras and sets section visibility first, so isCanEdit is known before the
        // photo grid is set up below.
        initSourceData();


        // resoure must be set before transfroms, which reads its appealdates without a null check
        // on resoure itself.
        resoure = (StoreReportMode.StoreReportMxDate) getIntent().getExtras().get("info");

        transfroms();


        DebugLog.e("tag", "stutas:" + StoreReportMxDate_STATUS);

        DebugLog.e("tag", "size>>" + datas.size());


        // Created after transfroms so the adapter starts with the full history list.
        paidOthersDetailsAdapter = new PaidOthersDetailsAdapter(context, datasList);
        lv_details.setAdapter(paidOthersDetailsAdapter);

        if (isCanEdit == 1) {
            canEdit = true;
        } else {
            canEdit = false;
        }

        if (canEdit) {

            // Guarantees the trailing empty "add" slot, so a fresh grid shows one tappable cell.
            if (datas.size() == 0) {

                datas.add(new PhotoMode(""));
            }

            adapter = new PhotoAdapter(context, datas);
            lin_exam.setVisibility(View.VISIBLE);
            gv_example.setAdapter(adapter);

            //设置样照监听
            gv_example.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // A slot with a path opens the viewer, which offers delete when editing; an empty
                // slot opens the camera or gallery chooser for that slot.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (isActivity) {
                        isActivity = false;
                        //判断是否选择图片
                        if (!TextUtils.isEmpty(datas.get(pos).getPath())) {
                            new PicShowPopWindow((Activity) context, datas, null, pos, canEdit, new PicShowCallback() {
                                @Override
                                public void deletePic(int position) {
                                    isActivity = true;
                                    // -1 means the viewer closed without a delete.
                                    if (position < 0) return;
                                    // Deleting from the viewer shrinks the list, and the count
                                    // subtracts the trailing empty slot. For example, three photos
                                    // plus the add slot is four entries; deleting one leaves three
                                    // and shows "2/9".
                                    datas.remove(position);
                                    count.setText("共 " + (datas.size() - 1) + "/9 张");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Remembered so the camera path and the gallery result are written
                            // into this exact slot.
                            currentPostiton = pos;
                            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                            selectPictureWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            selectPictureWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    isActivity = true;
                                }
                            });
                        }
                    }
                }
            });
        }

    }

    /**
     * Pulls the screen's inputs from the launching intent and toggles the appeal section and
     * submit button from the "edit" flag.
     */
    private void initSourceData() {
        tv_report_name.setText(getIntent().getStringExtra("name"));
        dataPosition = getIntent().getIntExtra("position", 0);
        StoreReportMxDate_STATUS = getIntent().getIntExtra("status", 0);

        isCanEdit = getIntent().getIntExtra("edit", 0);


        DebugLog.e("tag", "af_status>>" + StoreReportMxDate_STATUS);
        DebugLog.e("tag", "af_edit>>" + isCanEdit);


        storereport_id = getIntent().getStringExtra("storereport_id");

        if (!TextUtils.isEmpty(appeal_grounds)) {
            explain.setText(appeal_grounds);
        }

        details = (List<StoreReportMode.StoreReportAppealDate>) getIntent().getSerializableExtra("appeal");
        if (isCanEdit == 0) {
            lin_appeal.setVisibility(View.GONE);
            function.setVisibility(View.GONE);
        } else {
            lin_appeal.setVisibility(View.VISIBLE);
            function.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the grid after returning from the camera or gallery, where no popup callback may
        // have reset the latch.
        isActivity = true;
    }


    @OnClick(R.id.function)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function:
                setParameters(VER);
                presenter.ver();
                break;
            default:
                break;
        }
    }

    /**
     * Only an empty reason blocks the submit, and photos are optional. TextUtils.isEmpty checks
     * length only, so a reason of just spaces passes.
     */
    private boolean check() {
        if (TextUtils.isEmpty(explain.getText().toString())) {
            CommonUtil.showToast(context, "请填写报备理由");
            return false;
        }
        return true;
    }

    //从图片集选择图片，相机拍摄
    //按钮单击事件监听
    private SelectPictureWindow selectPictureWindow;
    /**
     * Dismisses the chooser first, then starts the camera or gallery for currentPostiton.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission it only asks for it, using request code 2, and
                    // returns without starting the camera, so the user has to choose the camera
                    // again.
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

    /**
     * The chosen image comes back in onActivityResult under SELECT_PICTURE.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // 打开新的Activity
        startActivityForResult(intent, SELECT_PICTURE);

    }

    private int currentPostiton;//当前选择图片位置
    /**
     * Request codes for onActivityResult: 1 for the camera and 0 for the gallery; they must stay
     * distinct.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int SELECT_PICTURE = 0;//相册
    private String ALBUM_PATH;

    /**
     * The slot's path is set before the camera starts, because the camera writes into the
     * EXTRA_OUTPUT file and returns no path of its own. onActivityResult only confirms or discards
     * the slot.
     */
    private void takePicture(int position) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            // 拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照片的存储路径
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            // Creates the empty target file in the folder that ImageUtil.getPath resolves, so the
            // camera has an existing destination.
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();
            datas.get(position).setPath(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            // Any failure while preparing the file or starting the camera resets the slot to
            // empty, so it stays an "add" cell.
            datas.get(position).setPath("");
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECT_PICTURE:
                String[] proj = {MediaStore.Images.Media.DATA};
                String pickPath;//选择图片的路径
                switch (resultCode) {
                    case RESULT_OK:
                        // For this one device brand the path is resolved through MiPictureHelper;
                        // other devices query the media provider's DATA column for the returned
                        // uri.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(this, uri, proj, null, null, null);
                            Cursor cursor = cursorLoader.loadInBackground();
                            // The cursor starts before the first row, so it must move there before
                            // the column can be read.
                            cursor.moveToFirst();//光标移到开头，否则无法读取数据
                            pickPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }
                        // An empty or null path leaves the slot untouched. Otherwise the slot is
                        // filled, the count is taken before a new add slot is appended, and the
                        // grid is refreshed. For example, [empty] becomes [p], shows "1/9", then
                        // becomes [p, empty].
                        if (pickPath != null && pickPath.length() > 0) {
                            datas.get(currentPostiton).setPath(pickPath);
                            count.setText("共 " + datas.size() + "/9 张");
                            datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The slot already holds the path set in takePicture, so success only
                        // updates the count and appends a new empty slot.
                        count.setText("共 " + datas.size() + "/9 张");
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    case Activity.RESULT_CANCELED:
                        // On cancel the last entry is replaced by a fresh empty one, which drops
                        // the path that takePicture preset on that trailing slot.
                        datas.remove(datas.get(datas.size() - 1));
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joined compressed photo strings built by MyTask; null when no slot has a photo, which makes
     * setParameters leave out appeal_evidence.
     */
    private String up_pics;

    /**
     * 设置请求参数
     */
    private void setParameters(int request) {
        // Both requests carry the stored "KEY" value, with "" when it is missing, and
        // storereport_id. APPREAL also carries the reason text and, only if present, the evidence
        // string. The map is wrapped by UserInfoParametersSetUtils and given to the presenter with
        // the matching URL.
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case APPREAL:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("appeal_grounds", explain.getText().toString());
                if (!TextUtils.isEmpty(getEvidence())) {
                    map.put("appeal_evidence", getEvidence());
                }
                map.put("storereport_id", storereport_id);
                presenter.setParameters(Settings.appealInfoUp, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // Logs only the parameter names, not their values.
                DebugLog.e("TAG", Settings.appealInfoUp + "\n" + map.keySet().toString());
                break;
            case VER:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("storereport_id", storereport_id);
                presenter.setParameters(Settings.appealInfoUpAuthen, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appealInfoUpAuthen + "\n" + map.keySet().toString());
                break;
            default:
                break;
        }


    }

    private List<StoreReportMode.StoreReportAppealDate> details;

    private String getEvidence() {

        return up_pics;
    }


    /**
     * These view callbacks are empty, so loading, messages, network loss, timeouts and close
     * signals from the presenter change nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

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
    public void getDatas(ReportInfoMode reportInfoMode) {

    }

    /**
     * Broadcasts the UPDATA action with the caller's row index, then closes this screen.
     */
    @Override
    public void collectResultShow() {
        // SingleShopReport reads the position back under the key "position".
        Intent mIntent = new Intent(SingleShopReport.UPDATA);
        mIntent.putExtra("position", dataPosition);
        sendBroadcast(mIntent);
        finish();
    }

    @Override
    public void discussResultShow() {

    }


    @Override
    public void verSuccess() {
        // After a passed verification the reason is checked. Only if it is filled in does a
        // confirmation popup appear, and confirming starts photo compression and upload.
        if (check()) {
            // 提交
            new BackPop(this, "提示\n" + getResources().getString(R.string.makesureupdate), new PopBackCallback() {
                @Override
                public void sure() {
                    new MyTask().execute();
                }
            });
        }
    }

    @Override
    public void verFail(String msg) {
        // The presenter's message is ignored, and a fixed text says another user has already
        // appealed. Confirming does nothing, so the user stays on this screen.
        new BackPop(this, "提示\n其他用户 已提交了申诉请求，您不能重复申请，请返回上层页面查看", new PopBackCallback() {
            @Override
            public void sure() {

            }
        });
    }

    /**
     * Compresses the photos off the UI thread into one string, then on the UI thread either sends
     * the appeal or restores the submit button.
     */
    private class MyTask extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
         * the UI thread sees the final value.
         */
        private boolean noProblom = true;


        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Slots with an empty path, such as the trailing add slot, are skipped. Each photo
                // is decoded within 1024x1024, shrunk through imageZoom with 200, turned into a
                // string and followed by a pipe.
                StringBuffer task_research_sb = new StringBuffer();
                for (int i = 0; i < datas.size(); i++) {
                    if (!TextUtils.isEmpty(datas.get(i).getPath())) {
                        task_research_sb.append(ImageUtil.convertIconToString(ImageUtil.imageZoom(ImageUtil.getBitmap(datas.get(i).getPath(), 1024, 1024), 200)));
                        task_research_sb.append("|");
                    }
                }

                // This drops the trailing separator. For example, two photos build "A|B|", which
                // becomes "A|B". With no photos, up_pics is cleared, and setParameters then
                // omits appeal_evidence whenever it is empty.
                up_pics = null;
                if (task_research_sb.length() > 0) {
                    up_pics = task_research_sb.substring(0, task_research_sb.length() - 1);
                }


                return up_pics;
            } catch (Exception e) {

                // Any exception while decoding or encoding stops the whole upload rather than
                // sending a partial photo list.
                noProblom = false;
            } catch (OutOfMemoryError e) {
                // Running out of memory also stops the upload. onPostExecute then makes the submit
                // button clickable again and shows a toast instead.
                noProblom = false;
            }
            return null;
        }

        protected void onPostExecute(final String result) {
            // The compression popup is closed and reopened without text as the wait indicator for
            // the upload. setParameters(APPREAL) must come before presenter.appreal so the request
            // carries the up_pics just built.
            awaitPop.close();
            if (noProblom) {
                awaitPop.show();
                setParameters(APPREAL);
                presenter.appreal();
            } else {
                function.setClickable(true);
                CommonUtil.showToast(context, "内存不足，请关闭当前页并清理缓存后再尝试");
            }

        }

        @Override
        protected void onCancelled() {
            // Re-enables submit and closes the wait popup only if it is still showing.
            function.setClickable(true);
            if (awaitPop.isShowing()) {
                awaitPop.close();
            }
        }
    }
}
