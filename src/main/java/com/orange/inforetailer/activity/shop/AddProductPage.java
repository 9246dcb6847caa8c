/*
 * Collects a list of named items, each with its own pictures, uploads them one at a time and
 * returns the server ids to the calling screen. The last entry in datas is the one being filled
 * in. An upload (MyTask, then setParameters and presenter.updataMmter) sends only that entry, and
 * success(id) stores the returned id and appends a fresh blank entry. Picture slots are filled
 * through takephoto, called by the adapter, which uses the isActivity flag to accept one picker at
 * a time. A non-empty "type" extra switches to single-item mode, where the first successful upload
 * finishes the screen.
 */
package com.orange.inforetailer.activity.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.AddMaterialAdapter2;
import com.orange.inforetailer.callback.ExTakePhoto;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.shop.AddProductPagePresenter;
import com.orange.inforetailer.pview.report.issue.AddMateriaView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加物料
 */
@ContentView(R.layout.activity_add_material)
public class AddProductPage extends BaseMvpActivity<AddMateriaView, AddProductPagePresenter> implements AddMateriaView, ExTakePhoto,
        AddMaterialAdapter2.OnDeleteListener {
    public static boolean isSelectedAll = false;

    @ViewInject(R.id.lv_details)
    private MyListView lv_details;

    @ViewInject(R.id.btn_add_and_submit)
    private Button btn_add_and_submit;
    @ViewInject(R.id.btn_finish)
    private Button btn_finish;
    @ViewInject(R.id.main)
    private LinearLayout main;

    /**
     * Starts with one blank entry added in initView. Every entry whose id is set (id >= 0) has
     * been uploaded, and while isFall is false the last entry is the unsent one being edited.
     */
    private List<AddMaterialMode> datas = new ArrayList<>();
    private AddMaterialAdapter2 adapter;
    private SelectPictureWindow selectPictureWindow;

    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;
    private static final int REQUEST_CODE_GALLERY = 3;
    private static final int REQUEST_CODE_CAMERA = 4;

    private int come_from;
    private int pic_current_position;//当前子条目图片索引
    private int currentPostiton;//当前长条目点击索引
    private final int GETDATE = 2;
    private final int UPDATA = 1;

    @ViewInject(R.id.id_tip)
    private TextView tv_tip;
    private String type;
    private String ALBUM_PATH;
    private String up_pics;
    private boolean isFirst = true;
    private List<PhotoInfo> mPhotoList = new ArrayList<>();

    /**
     * The presenter built here is the one that setParameters configures and updataMmter fires; its
     * result comes back through success(id) and hideLoading.
     */
    @Override
    public AddProductPagePresenter initPresenter() {
        return new AddProductPagePresenter(context, mQueue);
    }

    /**
     * Base-class switches: no location setup, back handling on, no share action.
     */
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

    /**
     * The "完成" function view in the title bar stays hidden, so finishing goes through btn_finish
     * instead.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        function.setVisibility(View.INVISIBLE);
        function.setText("完成");
        title.setText("添加产品");
    }

    /**
     * The adapter gets this activity both as its ExTakePhoto (picture taps arrive in takephoto)
     * and as its delete listener. When a "type" extra is present, the add-and-submit button and
     * tip are hidden, because in that mode btn_finish uploads the single entry itself.
     */
    @Override
    protected void initView() {
        datas.add(new AddMaterialMode(""));// 加空白条
        adapter = new AddMaterialAdapter2(context, datas, this);
        adapter.setOnDeleteListener(this);
        lv_details.setAdapter(adapter);
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            btn_add_and_submit.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Reopens the picture-tap guard whenever the screen returns to the foreground, so a picker
     * that closed without any callback cannot leave taps blocked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivity = true;
        DebugLog.e("tag", "onresume");
    }

    /**
     * Both buttons funnel into the same upload path (checkCurr then MyTask); they differ only in
     * what happens after the server answers.
     */
    @Override
    @OnClick({R.id.btn_add_and_submit, R.id.id_function, R.id.btn_finish, R.id.id_ll_comback})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_and_submit:// 添加并上传
                // Uploads only the last entry; success(id) then appends the next blank one.
                if (checkCurr()) {
                    MyTask myTask = new MyTask();
                    myTask.execute();
                }
                break;
            case R.id.btn_finish:// 完成
                // Single-item mode: after confirmation the lone entry is uploaded, and success(id)
                // returns its id and closes the screen.
                if (!TextUtils.isEmpty(type)) {
                    new BackPop((Activity) context, "确定上传吗？", new PopBackCallback() {
                        @Override
                        public void sure() {
                            if (checkCurr()) {
                                MyTask myTask = new MyTask();
                                myTask.execute();
                            }
                        }
                    });
                } else {
                    // Multi-item mode needs at least one uploaded entry before the ids can be
                    // returned to the caller.
                    if (check()) {
                        new BackPop((Activity) context, "确定上传吗？", new PopBackCallback() {
                            @Override
                            public void sure() {
                                if (!TextUtils.isEmpty(type)) {
                                    if (checkCurr()) {
                                        MyTask myTask = new MyTask();
                                        myTask.execute();
                                    }
                                } else {
                                    // Result code 2 carries the "||"-joined ids and their count
                                    // back to the screen that started this one.
                                    Intent intent = new Intent();
                                    intent.setClass(context, SelectCommodityPropertyPage.class);
                                    intent.putExtra("result", getMater());
                                    // The trailing blank entry is not counted unless isFall is
                                    // set, because then no blank was appended. Example: three
                                    // uploaded entries plus one blank gives size 4 and num "3";
                                    // twenty uploaded entries with isFall set give "20".
                                    intent.putExtra("num", (isFall ? datas.size() : datas.size() - 1) + "");
                                    setResult(2, intent);
                                    finish();
                                }
                            }
                        });
                    }
                }

                break;

        }
    }

    /**
     * 检验当前
     */
    private boolean checkCurr() {
        // The checks run in order and only the first failing one shows its toast: list full, size
        // limit, missing name on the last entry, then missing first picture on the last entry.
        boolean result = true;
        if (isFall) {
            CommonUtil.showToast(context, "已经上传所有物料");
            result = false;
        } else if (datas.size() == 21) {
            CommonUtil.showToast(context, "已经达到最大添加数量");
            result = false;
        } else if (TextUtils.isEmpty(datas.get(datas.size() - 1).getName())) {
            CommonUtil.showToast(context, "请填写物料名");
            result = false;
        } else if (TextUtils.isEmpty((datas.get(datas.size() - 1).getPicsList().get(0)).getPath())) {
            CommonUtil.showToast(context, "请补充物料照片");
            result = false;
        }
        return result;
    }

    /**
     * Set by success(id) once 20 entries are uploaded, when no new blank entry is appended. It is
     * cleared again in onDeleteClick.
     */
    private boolean isFall;

    /**
     * 检查
     */
    private boolean check() {
        // Scans every entry and passes if any one has a server id, which also guarantees getMater
        // has at least one id to join.
        boolean id = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id >= 0) {
                id = true;
            }
        }
        if (!id) {
            CommonUtil.showToast(context, "请添加物料信息");
        }
        return id;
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

    /**
     * The presenter's data callback only redraws the list; the uploaded id itself arrives through
     * success(id).
     */
    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Guard that lets takephoto open only one picture dialog at a time. Every dismissal, callback
     * and result path sets it back to true.
     */
    private boolean isActivity = true;

    /**
     * Called with the id the server assigned to the last entry. It also reopens the picture-tap
     * guard.
     */
    @Override
    public void success(long id) {
        isActivity = true;
        // In this mode the list never grows past its first entry, so index 0 and the last index
        // are the same entry whose id was just stored.
        if (!TextUtils.isEmpty(type)) {
            Intent intent = new Intent();
            intent.setClass(context, SelectCommodityPropertyPage.class);
            datas.get(datas.size() - 1).id = id;
            intent.putExtra("result", datas.get(0).id + "");
            intent.putExtra("num", "1");
            DebugLog.e("tag", "id>>" + datas.get(0).id + "  num" + datas.size());
            setResult(2, intent);
            finish();
        } else {
            // Only non-negative ids are recorded. The entry is marked isEdit, which stops further
            // picture changes to it in setPhoto.
            if (id >= 0) {
                datas.get(datas.size() - 1).id = id;
                datas.get(datas.size() - 1).isEdit = true;
                // Caps the list at 20 uploaded entries. Example: after the 20th success the size
                // is still 20, so no blank is added and isFall turns on.
                if (datas.size() < 20) {
                    datas.add(new AddMaterialMode(""));
                } else {
                    isFall = true;
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading() {

    }

    /**
     * Counterpart to MyTask.onPreExecute: closes the wait popup and re-enables the add button once
     * the request has finished.
     */
    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
        btn_add_and_submit.setClickable(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Only request 1 is handled. It must run after MyTask has filled up_pics, because the picture
     * string is read from that field rather than passed in.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<String, String>();
        switch (request) {
            case 1:// 上传物料
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("materiel_name", datas.get(datas.size() - 1).getName());
                map.put("demo_pic", up_pics);
                // The map is passed through UserInfoParametersSetUtils before it reaches the
                // presenter, together with the materielUp address from Settings.
                presenter.setParameters(Settings.materielUp,
                        UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.materielUp);
                break;
        }
    }

    /***
     * 获取id信息
     */
    private String getMater() {
        // Joins every uploaded id with "||" and drops the final separator. Example: ids 5 and 7
        // build "5||7||", which becomes "5||7". It is reached only after check() has passed, so
        // the buffer is never empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id >= 0) {
                sb.append(datas.get(i).id);
                sb.append("||");
            }
        }
        return sb.toString().substring(0, sb.toString().length() - 2);
    }

    /**
     * Opens the system image picker; the chosen image comes back to onActivityResult under
     * SELECT_PICTURE.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Creates a time-stamped jpg under the app image folder. It writes that path into the target
     * slot before launching the camera, so the result handler only has to append a new blank slot.
     * Any exception here is reported as a camera permission problem.
     */
    private void takePicture(int group, int child) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");

            if (!path.exists()) {
                path.createNewFile();
            }
            String mStartSearchPath = path.getAbsolutePath();
            datas.get(group).getPicsList().get(child).setPath(mStartSearchPath);
            captureintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
            startActivityForResult(captureintent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    /**
     * Handles results from selectPicture and takePicture, using currentPostiton and
     * pic_current_position set earlier by takephoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isActivity = true;
        switch (requestCode) {
            case SELECT_PICTURE:
                String mStartSearchPath = "";
                switch (resultCode) {
                    case RESULT_OK:
                        // On most devices the file path is read from the MediaStore DATA column of
                        // the returned Uri; on devices whose brand contains "xiaomi" it is
                        // resolved through MiPictureHelper instead.
                        if (!Build.BRAND.toLowerCase().contains("xiaomi")) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            mStartSearchPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        } else {
                            Uri uri = data.getData();
                            mStartSearchPath = MiPictureHelper.getPath(context, uri);
                        }

                        // An empty or null path leaves the slot untouched. Otherwise the tapped
                        // slot gets the picture and a new blank slot is appended to act as the
                        // next add button.
                        if (mStartSearchPath != null && mStartSearchPath.length() > 0) {
                            datas.get(currentPostiton).getPicsList().get(pic_current_position)
                                    .setPath(mStartSearchPath);
                            datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }
                break;
            case PHOTO_GRAPH:// 拍照
                switch (resultCode) {
                    case RESULT_OK:

                        // The slot already holds the path written by takePicture, so only a new
                        // blank add slot is needed.
                        datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    // On cancel, the last slot is removed and a blank one appended, so the list
                    // again ends in an empty add slot.
                    case RESULT_CANCELED:
                        datas.get(currentPostiton).getPicsList()
                                .remove(datas.get(currentPostiton).getPicsList().size() - 1);
                        datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initdemo() {
    }

    /**
     * Copies the entry's slots into mPhotoList first, so the viewer's delete positions and the
     * gallery preselection line up with the slots. A tap on a filled slot opens the viewer, where
     * deleting is allowed only while the entry is not yet uploaded. A tap on the empty slot offers
     * album or camera.
     */
    private void setPhoto() {
        addPic2Temp();
        if (!TextUtils.isEmpty(datas.get(currentPostiton).getPicsList()
                .get(pic_current_position).getPath())) {
            new PicShowPopWindow((Activity) context, datas.get(currentPostiton).getPicsList(), null,
                    pic_current_position, (!datas.get(currentPostiton).isEdit), new PicShowCallback() {
                @Override
                public void deletePic(int position) {
                    isActivity = true;
                    if (position >= 0) {
                        // The same position is removed from both lists so they stay index-aligned.
                        datas.get(currentPostiton).getPicsList().remove(position);
                        mPhotoList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }

            });
        } else {
            // Uploaded entries (isEdit) accept no new pictures, so the guard is simply reopened.
            if (!datas.get(currentPostiton).isEdit) {
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "拍照").setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                isActivity = true;
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                switch (index) {
                                    case 0:
                                        // The album allows up to 9 selections, with the slots
                                        // gathered in mPhotoList passed as already selected.
                                        FunctionConfig config = new FunctionConfig.Builder()
                                                .setMutiSelectMaxSize(9)
                                                .setSelected((Collection) mPhotoList).build();
                                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
                                        break;
                                }
                            }
                        }).show();
            } else {
                isActivity = true;
            }
        }

    }

    /**
     * Rebuilds mPhotoList from scratch with one PhotoInfo per slot of the current entry, including
     * the trailing blank slot.
     */
    private void addPic2Temp() {
        mPhotoList.clear();
        for (int i = 0; i < datas.get(currentPostiton).getPicsList().size(); i++) {
            PhotoInfo p = new PhotoInfo();
            p.setPhotoPath(datas.get(currentPostiton).getPicsList().get(i).getPath());
            mPhotoList.add(p);
        }
    }

    /**
     * Called by the adapter with the entry index and slot index that were tapped. While a picker
     * is already open, isActivity is false and the tap is ignored.
     */
    @Override
    public void takephoto(List<PhotoMode> datas, int group_pos, int child_pos) {
        if (isActivity) {
            currentPostiton = group_pos;
            pic_current_position = child_pos;
            isActivity = false;
            setPhoto();
        }

    }

    /**
     * Handlers for the two SelectPictureWindow buttons. Each closes the window and reopens the
     * picture-tap guard before branching.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            isActivity = true;
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission it only requests it (request code 2) and does not
                    // start the camera.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                                2);
                    } else {
                        takePicture(currentPostiton, pic_current_position);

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
     * Deleting while the list is full clears isFall and appends a blank entry, so the next upload
     * has a place to go.
     */
    @Override
    public void onDeleteClick(int pos) {
        if (isFall) {
            isFall = false;
            datas.add(new AddMaterialMode(""));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives results from the GalleryFinal album and camera opened in setPhoto; either path
     * reopens the tap guard.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            isActivity = true;
            if (resultList != null) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {// 相册
                    DebugLog.e("tag", " 打开相册--");
                    mPhotoList.addAll(resultList);
                    // The trailing blank slot is removed before the chosen photos are appended,
                    // then added back at the end. Example: slots [a, ""] plus two picks b and c
                    // become [a, b, c, ""].
                    datas.get(currentPostiton).getPicsList()
                            .remove(datas.get(currentPostiton).getPicsList().size() - 1);
                    for (int j = 0; j < resultList.size(); j++) {
                        DebugLog.e("tag", "打开相册-------------->" + resultList.get(j).getPhotoPath());
                        datas.get(currentPostiton).getPicsList().add(new PhotoMode(resultList.get(j).getPhotoPath()));
                    }
                    datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                    adapter.notifyDataSetChanged();
                } else if (reqeustCode == REQUEST_CODE_CAMERA) {// 拍照
                    mPhotoList.addAll(resultList);
                    DebugLog.e("tag", "拍照功能--");
                    for (int i = 0; i < resultList.size(); i++) {
                        DebugLog.e("tag", "拍照功能-------------->" + resultList.get(i).getPhotoPath());
                    }
                    // The camera fills the tapped slot with the first returned photo and appends a
                    // new blank slot after it.
                    datas.get(currentPostiton).getPicsList().get(pic_current_position)
                            .setPath(resultList.get(0).getPhotoPath());
                    datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            isActivity = true;
            CommonUtil.showToast(context, errorMsg);
        }
    };

    /**
     * Compresses the last entry's pictures off the main thread into up_pics, then triggers the
     * upload on the main thread.
     */
    private class MyTask extends AsyncTask<String, String, String> {
        private boolean noProblom = true;

        /**
         * Disables the add button to block a second upload; hideLoading, onCancelled or a failed
         * compression re-enable it.
         */
        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
            btn_add_and_submit.setClickable(false);
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer task_research_sb = new StringBuffer();
                for (int i = 0; i < datas.get(datas.size() - 1).getPicsList().size(); i++) {
                    if (!TextUtils.isEmpty(datas.get(datas.size() - 1).getPicsList().get(i).getPath())) {// 判断是否为空，去除空图片,最后一张图片是添加按钮
                        // Each picture is loaded with 1024 by 1024 passed to ImageUtil, shrunk
                        // with imageZoom(…, 200), converted to a string and followed by a "|"
                        // separator. Its bitmap is recycled right after use.
                        Bitmap bitmap = ImageUtil.getBitmap(datas.get(datas.size() - 1).getPicsList().get(i).getPath(),
                                1024, 1024);
                        task_research_sb.append(ImageUtil.convertIconToString(ImageUtil.imageZoom(bitmap, 200)));
                        task_research_sb.append("|");
                        bitmap.recycle();
                    }
                }
                // Drops the final "|". Example: two pictures give "A|B|", which becomes "A|B".
                up_pics = task_research_sb.substring(0, task_research_sb.length() - 1);
                return up_pics;
            } catch (Exception e) {
                noProblom = false;
            } catch (OutOfMemoryError e) {
                // An error here stops the upload. onPostExecute then shows a memory
                // warning and re-enables the button.
                noProblom = false;
            }
            return null;
        }

        /**
         * Runs on the main thread with the noProblom result from the background step.
         */
        @Override
        protected void onPostExecute(String result) {
            awaitPop.close();
            if (noProblom) {
                // The wait popup stays up during the network request; hideLoading closes it when
                // the presenter finishes.
                awaitPop.show();
                setParameters(1);
                presenter.updataMmter();
            } else {
                btn_add_and_submit.setClickable(true);
                CommonUtil.showToast(context, "内存不足，请关闭当前页并清理缓存后再尝试");
            }
        }

        /**
         * If the task is cancelled, no request is sent, so the button and popup are restored here.
         */
        @Override
        protected void onCancelled() {
            btn_add_and_submit.setClickable(true);
            awaitPop.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
