/*
 * Collects a registering user's company details and up to two business-card photos, then submits
 * them and logs the user in. The four text rows live in datas and the card grid in photoes, which
 * ends with an empty-path entry that opens the picture menu. Tapping Next either compresses the
 * first two card images in MyTask or uses "null|null", storing the result in the shared
 * BitmapUtils.img before setParameters(CHANGEINFO) and presenter.subCorporation(). When the
 * presenter calls corporation(), the saved credentials are sent to log in, and login() clears
 * BitmapUtils.img and opens MainPage.
 */
package com.orange.inforetailer.activity.main_before.register;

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
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.CorportionAdapter;
import com.orange.inforetailer.adapter.Photo2Adapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.CheckBoxItem;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.main_before.register.CorporationInfoPresenter;
import com.orange.inforetailer.pview.main_before.register.CorporationInfoView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.BitmapUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *完善企业信息界面
 */
@ContentView(R.layout.activity_corporation)
public class CorporationInfo extends BaseMvpActivity<CorporationInfoView, CorporationInfoPresenter> implements CorporationInfoView, AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_details)
    private MyListView details;//用户信息
    /**
     * Rows for company, department, job and name, in that order; setParameters reads them by index
     * 0 to 3, so reordering them in initView changes which server field each value is sent as.
     */
    private List<CheckBoxItem> datas = new ArrayList<CheckBoxItem>();
    private CorportionAdapter adapter;
    @ViewInject(R.id.lv_photo)
    private MyGridView lv_photo;//用户名片
    private Photo2Adapter photoAdapter;//名片适配器
    /**
     * Selectors for setParameters: CHANGEINFO builds the member-update request and LOGIN builds
     * the login request.
     */
    private final int CHANGEINFO = 1;
    private final int LOGIN = 3;
    /**
     * Chosen card paths followed by one empty-path entry, so the size counts that entry too; for
     * example, two chosen cards give size 3.
     */
    private List<PhotoMode> photoes = new ArrayList<PhotoMode>();// 名片选择列表
    private String account = "";// 个人账号
    /**
     * Grid slot last tapped; onActivityResult writes the returned image path into this slot, so it
     * must still point at the slot that opened the picker or camera.
     */
    private int currentPostiton;
    @ViewInject(R.id.main)
    private LinearLayout main;
    private SelectPictureWindow selectPictureWindow;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;
    /**
     * Directory for camera shots, set on each takePicture call.
     */
    private String ALBUM_PATH;

    @Override
    public CorporationInfoPresenter initPresenter() {
        return new CorporationInfoPresenter(context,mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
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
        function.setVisibility(View.VISIBLE);
        function.setText("下一步");
        back.setVisibility(View.GONE);
        title.setText("完善企业信息");
        account = UserRegisterInfoSetUtils.getAccount();
    }

    @Override
    protected void initView() {
        datas.add(new CheckBoxItem("企业名称 :"));
        datas.add(new CheckBoxItem("所属部门 :"));
        datas.add(new CheckBoxItem("工作职位 :"));
        datas.add(new CheckBoxItem("姓    名 :"));
        adapter = new CorportionAdapter(context, datas);
        details.setAdapter(adapter);

        // Starting with one empty entry makes the grid show a single add-picture cell.
        photoes.add(new PhotoMode(""));
        photoAdapter = new Photo2Adapter(context, photoes);
        lv_photo.setAdapter(photoAdapter);
        lv_photo.setOnItemClickListener(this);
    }
    @OnClick({R.id.function})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function:
                // Size 2 is one card plus the empty entry, so a single card is rejected; size 1
                // means no card at all and the form is sent with "null|null" as the card value.
                if (1 < photoes.size() && photoes.size() < 3) {//只设置了一张名片
                    CommonUtil.showToast(context, "需要设置两张名片");
                } else if (photoes.size() > 1) {// 上传图片到后台
                    // Only the first two paths are compressed; with three or more entries, both of
                    // them are filled slots.
                    new MyTask().execute(photoes.get(0).getPath(), photoes.get(1).getPath());
                } else {
                    BitmapUtils.img = "null|null";//图片传空
                    setParameters(CHANGEINFO);//提交信息到后台 成功后跳转到主界面
                    presenter.subCorporation();//提交用户信息
                }
                break;
            default:
                break;
        }
    }
    /**
     * 选择照片或者拍照
     * @param position 图片位置
     */
    private void setPhoto(final int position) {
        // A slot that has a path opens the viewer with delete enabled; the empty entry opens the
        // take-or-pick menu instead.
        if (!TextUtils.isEmpty(photoes.get(position).getPath())) {
            new PicShowPopWindow((Activity) context,photoes,null,position,true,new PicShowCallback() {
                @Override
                public void deletePic(int position) {
                    // -1 means the viewer closed without a delete.
                    if (position < 0) return;
                    photoes.remove(position);
                    photoAdapter.notifyDataSetChanged();
                }
            });
        } else {
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without CAMERA permission this only requests it with request code 2 and does
                    // not start the camera; takePicture runs here only when permission is already
                    // granted.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,new String[]{ Manifest.permission.CAMERA}, 2);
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
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }
    /**
     * Creates a timestamped .jpg in the album directory and writes its path into the slot before
     * the camera starts, because the camera writes to EXTRA_OUTPUT and onActivityResult gets no
     * path back. If anything throws, for example while creating the file, a toast asks the user to
     * enable camera permission.
     */
    private void takePicture(int position) {
        //创建文件保存目录
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            // 指定调用相机拍照后照片的储存路径
            Intent ittake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mFile = new File(ALBUM_PATH,"EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!mFile.exists()){
                mFile.createNewFile();
            }
            String path = mFile.getAbsolutePath();

            photoes.get(position).setPath(path);
            ittake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
            startActivityForResult(ittake, PHOTO_GRAPH);

        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case RESULT_OK:
                        String fpath;
                        // On Xiaomi-branded devices the picked Uri is resolved by MiPictureHelper;
                        // elsewhere the MediaStore DATA column is read through a CursorLoader,
                        // whose loadInBackground call runs synchronously on this thread.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")){//小米手机的兼容
                            Uri uri = data.getData();
                            fpath = MiPictureHelper.getPath(context, uri);
                        }else{
                            String[] proj = {MediaStore.Images.Media.DATA};
                            CursorLoader cursorLoader = new CursorLoader(this,
                                    data.getData(), proj, null, null, null);
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            fpath = cursor
                                    .getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        // Only a non-empty path fills the slot and appends a new empty entry, so a
                        // failed lookup leaves the grid unchanged.
                        if (fpath != null && fpath.length() > 0) {
                            photoes.get(currentPostiton).setPath(fpath);
                            photoes.add(new PhotoMode(""));
                            photoAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case RESULT_OK:
                        // The path was stored before the camera started, so success only adds a
                        // new empty entry; any other result clears the slot back to empty.
                        photoes.add(new PhotoMode(""));
                        photoAdapter.notifyDataSetChanged();
                        break;
                    default:
                        photoes.get(currentPostiton).setPath("");
                        break;

                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * The back key is ignored, so it does not close this registration step.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Network-error, timeout and close callbacks from the view interface do nothing on this
     * screen.
     */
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
    public void corporation() {
        setParameters(LOGIN);
        presenter.Login();//登陆
    }

    @Override
    public void login() {
        // Resets the card string that was shared with the submission request.
        BitmapUtils.img = null;
        startActivity(new Intent(CorporationInfo.this, MainPage.class));// 跳到主页
        finish();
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
        CommonUtil.showToast(context,msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored first because the picture callbacks later read currentPostiton,
        // not the click argument.
        currentPostiton = position;
        setPhoto(currentPostiton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading popup if it is still showing when the activity goes away.
        if (awaitPop!= null && awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    /**
     * 请求数据
     */
    private void setParameters(int request) {
        // Builds the parameter map for the chosen request and hands it, with the endpoint from
        // Settings, to the presenter; callers follow it with subCorporation or Login, so it must
        // run before those calls.
        Map<String,String> map = new HashMap<>();
        switch (request){
            case CHANGEINFO://提交用户信息给服务器
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                // Blank fields are left out of the map rather than sent empty; for example, a
                // blank department sends only company, job and name.
                if (!TextUtils.isEmpty(datas.get(0).getContent()))map.put("company",datas.get(0).getContent());//公司名
                if (!TextUtils.isEmpty(datas.get(1).getContent()))map.put("department",datas.get(1).getContent());//部门
                if (!TextUtils.isEmpty(datas.get(2).getContent()))map.put("member_job",datas.get(2).getContent());//工作职位
                if (!TextUtils.isEmpty(datas.get(3).getContent()))map.put("member_name",datas.get(3).getContent());//名字
                // Always filled before submission, with either compressed paths joined by "|" or
                // "null|null".
                if (!TextUtils.isEmpty(BitmapUtils.img))map.put("pic_card", BitmapUtils.img);//企业名片
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                break;
            case LOGIN://登陆
                // Login uses the stored account and password plus the app version name and a fixed
                // client value.
                map.put("member_code", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("pwd", SharePrefUtil.getString(context,"PASS_WORD",""));
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                presenter.setParameters(Settings.login,UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.login);
                break;
        }
    }

    /**
     * 图片处理以及数据请求类
     */
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            awaitPop.show();
        }
        /**
         * Compresses the first card path and, when the second is non-empty, the second path too,
         * via ImageUtil.compressByQuality3 with argument 150, and joins them as "path1|path2",
         * with "null" for a missing second card. Returns "" on success and null if anything
         * throws, which tells onPostExecute whether to submit or show a failure toast.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String path1;
                    path1 = ImageUtil.compressByQuality3(params[0], 150);
                String path2 = "null";
                if (!TextUtils.isEmpty(params[1])){
                    path2 = ImageUtil.compressByQuality3(params[1], 150);
                }
                BitmapUtils.img = path1 + "|" + path2;//将名片存储成一个本地字符串

                result = "";
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String re) {
            awaitPop.close();
            // A null result means compression failed, so nothing is submitted and the user stays
            // on this screen.
            if (re == null) {
                CommonUtil.showToast(context, "名片图片处理失败");
                return;
            }
            setParameters(CHANGEINFO);//提交信息
            presenter.subCorporation();//提交用户信息
        }
        @Override
        protected void onCancelled() {
            // The loading popup opened in onPreExecute is also closed when the task is cancelled.
            awaitPop.close();
        }
    }
}
