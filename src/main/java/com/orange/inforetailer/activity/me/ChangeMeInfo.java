/*
 * Lets the user edit their profile fields and a two-sided business card image, then sends the
 * changes to the server. Profile rows and existing card URLs are read from SharePrefUtil when the
 * screen is built. Each card slot tracks a network path and a local path, using the string "null"
 * for an empty slot. The isAdd1 flag tells the picker and camera results which slot to fill. On
 * save, check() must pass, then MyTask compresses the images, submits, re-fetches member info
 * through the presenter and finally closes the screen.
 */
package com.orange.inforetailer.activity.me;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ChangeMeAdapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.MeModel;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.me.ChangeMeInfoPresenter;
import com.orange.inforetailer.pview.me.ChangeMeInfoView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.BitmapUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_changemeinfo)
public class ChangeMeInfo extends BaseMvpActivity<ChangeMeInfoView, ChangeMeInfoPresenter> implements ChangeMeInfoView { @Override
    public ChangeMeInfoPresenter initPresenter() {
        // The presenter shares this activity's context and request queue, so its requests run on
        // the activity's queue.
        return new ChangeMeInfoPresenter(context, mQueue);
    }

    /**
     * 从相册选取
     */
    private static final int SELECT_PICTURE = 0;
    /**
     * 拍照
     */
    private static final int PHOTO_GRAPH = 1;

    @ViewInject(R.id.lv_me)
    private MyListView lv_me;

    @ViewInject(R.id.lin_card)
    private LinearLayout lin_card;
    @ViewInject(R.id.img_add1)
    private ImageView img_add1;
    @ViewInject(R.id.img_add2)
    private ImageView img_add2;

    @ViewInject(R.id.main)
    private LinearLayout main;

    /**
     * Row order is fixed by initView, and setParameters reads rows back by index (1 to 6), so
     * reordering rows here changes which server field gets which value.
     */
    private List<MeModel> datas = new ArrayList<MeModel>();
    private ChangeMeAdapter adapter;
    private SelectPictureWindow selectPictureWindow;// 选择图片的弹出框
    private String ALBUM_PATH;
    /**
     * Loads both local files and network URLs into the two card ImageViews.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();

    // 名片相关
    private String card;
    /**
     * Each slot uses the literal string "null" to mean empty. The net path comes from the saved
     * USER_CARD value, and the local path is a file picked or shot on this screen.
     */
    private String imgNetPath1 = "null";
    private String imgNetPath2 = "null";
    private String imgLocalPath1 = "null";
    private String imgLocalPath2 = "null";
    private List<String> netPaths;
    /**
     * True when the pending picker or camera result belongs to slot 1, false for slot 2. It is set
     * just before the picture window opens and read in takePicture and onActivityResult.
     */
    private boolean isAdd1 = false;
    private final int UPDATA = 1;
    private final int GETDATA = 2;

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
        // The title's function button is the save action, handled by the R.id.function case in
        // onClick.
        function.setVisibility(View.VISIBLE);
        function.setText("修改");
        title.setText("修改个人信息");
    }

    @Override
    protected void initView() {
        // Row 0 (the account) is shown but never sent in setParameters. Rows 1 to 6 map to
        // member_name, member_email, member_wechat, company, department and member_job.
        datas.add(new MeModel(R.mipmap.ic_launcher, "注册手机号:", SharePrefUtil.getString(context, "USER_ACCOUNT", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "姓名:", SharePrefUtil.getString(context, "USER_NAME", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "邮箱:", SharePrefUtil.getString(context, "USER_MAIL", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "微信号:", SharePrefUtil.getString(context, "USER_WX", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "企业名称:", SharePrefUtil.getString(context, "CORPORATION_NAME", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "所属部门:", SharePrefUtil.getString(context, "DEPARTMENT", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "工作岗位:", SharePrefUtil.getString(context, "USER_POST", "")));

        adapter = new ChangeMeAdapter(context, datas);
        lv_me.setAdapter(adapter);
        showImgCard();
    }

    //显示名片
    private void showImgCard() {
        // USER_CARD holds zero, one or two URLs separated by "|". For "a.jpg|b.jpg", slot 1 gets
        // a.jpg and slot 2 gets b.jpg. For "a.jpg" with no bar, only slot 1 is filled. An empty
        // string leaves both slots "null".
        card = SharePrefUtil.getString(context, "USER_CARD", "");
        List<String> netPaths = new ArrayList<>();
        if (card.contains("|")) {
            // The bar is escaped because split takes a regex. String.split drops trailing empty
            // parts, so "a.jpg|" yields one element and slot 2 stays "null".
            String[] paths = card.split("\\|");
            for (int i = 0; i < paths.length; i++) {
                netPaths.add(paths[i]);
                if (i == 0) {
                    imgNetPath1 = TextUtils.isEmpty(paths[i]) ? "null" : paths[i];
                }
                if (i == 1) {
                    imgNetPath2 = TextUtils.isEmpty(paths[i]) ? "null" : paths[i];
                }
            }
        } else {
            if (!TextUtils.isEmpty(card)) netPaths.add(card);
            imgNetPath1 = TextUtils.isEmpty(card) ? "null" : card;
        }

        // Only URLs actually present are loaded, so an image view without a URL keeps its layout
        // image.
        if (netPaths.size() > 0) {
            observer.nptifyNetBitmapShow(img_add1, netPaths.get(0), mQueue);
        }

        if (netPaths.size() > 1) {
            observer.nptifyNetBitmapShow(img_add2, netPaths.get(1), mQueue);
        }
    }

    @OnClick({R.id.img_add1, R.id.img_add2, R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_add1:
                // A network image takes priority over a local one. If neither is set, tapping
                // opens the picture source chooser instead of the viewer.
                if (!TextUtils.equals(imgNetPath1, "null")) {
                    List<String> netPath = new ArrayList<>();
                    netPath.add(imgNetPath1);
                    new PicShowPopWindow((Activity) context, null, netPath, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            // Deleting clears both paths, so the slot counts as empty in check()
                            // and in the save task.
                            imgNetPath1 = "null";
                            imgLocalPath1 = "null";
                            img_add1.setImageResource(R.mipmap.addimage);
                        }
                    });
                } else if (!TextUtils.equals(imgLocalPath1, "null")) {
                    List<PhotoMode> loaclPath = new ArrayList<>();
                    loaclPath.add(new PhotoMode(imgLocalPath1));
                    new PicShowPopWindow((Activity) context, loaclPath, null, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath1 = "null";
                            imgLocalPath1 = "null";
                            img_add1.setImageResource(R.mipmap.addimage);
                        }
                    });
                } else {
                    // Marks slot 1 as the target before the chooser opens, so the later camera or
                    // gallery result lands in slot 1.
                    isAdd1 = true;
                    selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                    selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.img_add2:
                if (!TextUtils.equals(imgNetPath2, "null")) {
                    List<String> netPath = new ArrayList<>();
                    netPath.add(imgNetPath2);
                    new PicShowPopWindow((Activity) context, null, netPath, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath2 = "null";
                            imgLocalPath2 = "null";
                            img_add2.setImageResource(R.mipmap.addimage);
                        }
                    });
                } else if (!TextUtils.equals(imgLocalPath2, "null")) {
                    List<PhotoMode> loaclPath = new ArrayList<>();
                    loaclPath.add(new PhotoMode(imgLocalPath2));
                    new PicShowPopWindow((Activity) context, loaclPath, null, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath2 = "null";
                            imgLocalPath2 = "null";
                            img_add2.setImageResource(R.mipmap.addimage);
                        }
                    });
                } else {
                    isAdd1 = false;
                    selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                    selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.function:
                // The task receives the two local paths. A slot never filled locally passes
                // "null", which doInBackground replaces with that slot's network path.
                if (check()) {
                    new MyTask().execute(TextUtils.isEmpty(imgLocalPath1) ? "" : imgLocalPath1, TextUtils.isEmpty(imgLocalPath2) ? "" : imgLocalPath2);
                }
                break;
            default:
                break;
        }
    }

    //检测
    private boolean check() {
        boolean go = true;

        DebugLog.e("tag", "imgNetPath1>" + imgNetPath1 + "\n" + "imgLocalPath1>" + imgLocalPath1 + "\n" + "imgNetPath2>" + imgNetPath2 + "\n" +
                "imgLocalPath2>" + imgLocalPath2);

        //图片判断
        if (TextUtils.equals(imgNetPath1, "null") && TextUtils.equals(imgLocalPath1, "null")) {
            if (!TextUtils.equals(imgNetPath2, "null") || !TextUtils.equals(imgLocalPath2, "null")) {
                CommonUtil.showToast(context, "名片需要设置两张");
                go = false;
            }
        }

        if (TextUtils.equals(imgNetPath2, "null") && TextUtils.equals(imgLocalPath2, "null")) {
            if (!TextUtils.equals(imgNetPath1, "null") || !TextUtils.equals(imgLocalPath1, "null")) {
                CommonUtil.showToast(context, "名片需要设置两张");
                go = false;
            }
        }

        return go;
    }

    // 选择照片
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The window is dismissed before acting so it does not stay over the camera or gallery
            // screen.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // If the camera permission is missing, it is requested with code 2 and the
                    // camera is not opened on this tap.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture();
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
            }
        }

    };

    // 在相册中选择照片
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    // 拍照
    private void takePicture() {
        // The target file is created and its path stored in the slot before the camera starts.
        // That lets the PHOTO_GRAPH result show the image without reading anything from the
        // returned intent.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists())
                file.createNewFile();

            String path = file.getAbsolutePath();
            if (isAdd1) {
                imgLocalPath1 = path;
            } else {
                imgLocalPath2 = path;
            }

            // The "output" extra is MediaStore.EXTRA_OUTPUT, which tells the camera app to write
            // the full-size photo into this file.
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            // On any failure the slot path is reset to "null", so the half-set file path is not
            // treated as a chosen image.
            if (isAdd1) {
                imgLocalPath1 = "null";
            } else {
                imgLocalPath2 = "null";
            }
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String path;
                        // Devices whose brand contains "xiaomi" resolve the picked URI through
                        // MiPictureHelper. Other devices query the MediaStore DATA column for the
                        // file path.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            path = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(context, uri, pojo, null, null, null);
                            // loadInBackground runs the query synchronously on this thread, and
                            // the path is read from the first row.
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                            cursor.close();
                        }

                        // A null or empty path leaves the slot's previous value and image
                        // unchanged.
                        if (path != null && path.length() > 0) {
                            if (isAdd1) {
                                imgLocalPath1 = path;
                                observer.notifyBitmapShow(img_add1, imgLocalPath1);
                            } else {
                                imgLocalPath2 = path;
                                observer.notifyBitmapShow(img_add2, imgLocalPath2);
                            }
                        }
                        break;
                }
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The slot path was already set in takePicture, so a successful capture
                        // only needs to display that file.
                        if (isAdd1) {
                            observer.notifyBitmapShow(img_add1, imgLocalPath1);
                        } else {
                            observer.notifyBitmapShow(img_add2, imgLocalPath2);
                        }
                        break;
                    default:
                        // A cancelled or failed capture clears the path that takePicture stored,
                        // so the slot returns to empty.
                        if (isAdd1) {
                            imgLocalPath1 = "null";
                        } else {
                            imgLocalPath2 = "null";
                        }
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //压缩名片图片
    private class MyTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {

                // A slot equal to "null" has no new local image and uses its network path instead,
                // which can itself be "null". Otherwise the local file is compressed by
                // ImageUtil.compressByQuality3.
                String photo1 = TextUtils.equals(params[0], "null") ? imgNetPath1 : ImageUtil.compressByQuality3(params[0], 150);
                BitmapUtils.img = photo1 + "|" + (TextUtils.equals(params[1], "null") ? imgNetPath2 : ImageUtil.compressByQuality3(params[1], 150));
                s = BitmapUtils.img;

            } catch (Exception e) {

            }
            // Returns null if compression throws. onPostExecute stops on null; otherwise the
            // request reads BitmapUtils.img.
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            awaitPop.close();
            if (result == null) {
                CommonUtil.showToast(context, "图片压缩失败");
                return;
            }
            // The loading popup is shown again for the upload. The parameters must be set before
            // presenter.submit() sends them.
            awaitPop.show();
            setParameters(1);
            presenter.submit();
        }

        @Override
        protected void onCancelled() {
            awaitPop.close();
        }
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
    public void submit() {
        // The view callback after the profile update. It clears the shared image string so a stale
        // value is not reused, then requests fresh member info with only the key.
        BitmapUtils.img = "";
        setParameters(2);
        presenter.getUserData();
    }

    @Override
    public void getUserData() {
        // The view callback after member info is fetched. It closes the screen with a fade.
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 请求参数的设置
     */
    private void setParameters(int request) {
        // Request 1 builds the profile update with all rows and the card images. Request 2 builds
        // the member info query with only the key. Any other value sets nothing.
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case 1:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("company", datas.get(4).getContent().toString());
                map.put("department", datas.get(5).getContent().toString());
                map.put("member_job", datas.get(6).getContent().toString());
                map.put("member_name", datas.get(1).getContent().toString());
                map.put("member_email", datas.get(2).getContent().toString());
                map.put("member_wechat", datas.get(3).getContent().toString());
                map.put("pic_card", BitmapUtils.img);
                // 选择行业
                map.put("industry_p", SharePrefUtil.getLong(context, "INDUSTRY_ID", -1L) + "|" + getIndustry());
                map.put("industry_c", "");
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.changemember + "\n" + map.keySet().toString());
                break;
            case 2:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.myMemberInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.myMemberInfo + "\n" + map.keySet().toString());
                break;
            default:
                break;
        }

    }

    /**
     * If INDUSTRY_NAME contains "|", it is treated as entries separated by "|". Each entry
     * containing the account string adds its third comma-separated field. For example, with
     * account 138 and "138,a,Food|139,b,Toys", the result is "Food". Without a bar, the whole
     * stored value is returned.
     */
    private String getIndustry() {
        String industry = SharePrefUtil.getString(context, "INDUSTRY_NAME", "");
        String userid = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        StringBuffer sb = new StringBuffer();
        if (industry.contains("|")) {
            String[] infos = industry.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].contains(userid)) {
                    sb.append(infos[i].split(",")[2]);
                }
            }
        } else {
            sb.append(industry);
        }
        return sb.toString();
    }
}
