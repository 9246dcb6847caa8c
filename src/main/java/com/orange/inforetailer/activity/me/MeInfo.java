/*
 * Shows the signed-in member's profile and sends edits to it: the avatar, the birthday and the
 * home region. Every request is two calls made in order. setParameters(code) first builds the
 * parameter map and hands it to the presenter with an endpoint, and then a presenter method runs
 * it. getUserData(true) fetches the profile and uPHead() sends any change. Profile data comes back
 * through getUserData(MemberInfoData), which fills the rows and keeps the record for later taps. A
 * refetch is triggered by the delayed first load, by the local UPDATA broadcast and by upHead(),
 * which also tells MeFragment to refresh.
 */
package com.orange.inforetailer.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.me.meinfo.IdentityActivity;
import com.orange.inforetailer.activity.me.meinfo.MyArea;
import com.orange.inforetailer.activity.me.meinfo.MyBrands;
import com.orange.inforetailer.activity.me.meinfo.MyNamePage;
import com.orange.inforetailer.activity.me.meinfo.MyQRPage;
import com.orange.inforetailer.activity.me.meinfo.MySexPage;
import com.orange.inforetailer.activity.me.meinfo.MyShop;
import com.orange.inforetailer.activity.me.meinfo.MyShop2;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.fragment.MeFragment;
import com.orange.inforetailer.mcustom.popwindow.DataAndTimePicker;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectRegionPop3;
import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.me.MeInfoPresenter;
import com.orange.inforetailer.pview.mainpage.MeFragmentView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人资料
 */
@ContentView(R.layout.activity_meinfo)
public class MeInfo extends BaseMvpActivity<MeFragmentView, MeInfoPresenter> implements MeFragmentView {
    /**
     * Each profile row pairs a label view with a value view (suffix 11 or 1). getUserData sets
     * both, and the value views are the ones onClick listens to.
     */
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.img_logo)
    private CircleTextImageView head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_name11)
    private TextView tv_name11;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_sex11)
    private TextView tv_sex11;
    @ViewInject(R.id.tv_birth)
    private TextView tv_birth;
    @ViewInject(R.id.tv_birth11)
    private TextView tv_birth11;
    @ViewInject(R.id.tv_addr)
    private TextView tv_addr;
    @ViewInject(R.id.tv_addr11)
    private TextView tv_addr11;
    @ViewInject(R.id.tv_qr)
    private TextView tv_qr;
    @ViewInject(R.id.tv_authen)
    private TextView tv_authen;
    @ViewInject(R.id.tv_industry)
    private TextView tv_industry;
    @ViewInject(R.id.tv_industry1)
    private TextView tv_industry1;
    @ViewInject(R.id.tv_brands)
    private TextView tv_brands;
    @ViewInject(R.id.tv_brands1)
    private TextView tv_brands1;
    @ViewInject(R.id.tv_shop)
    private TextView tv_shop;
    @ViewInject(R.id.tv_shop11)
    private TextView tv_shop11;
    @ViewInject(R.id.tv_shop2)
    private TextView tv_shop2;
    @ViewInject(R.id.tv_shop21)
    private TextView tv_shop21;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_area1)
    private TextView tv_area1;
    /**
     * Loads a network image URL into the avatar view through the shared request queue. initView
     * and getUserData both use it.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * Absolute path of the file the camera is asked to write into. takePicture sets it and the
     * PHOTO_GRAPH branch of onActivityResult reads it, so it must hold between those two calls.
     */
    private String headPath = "";
    /**
     * Compressed image string from MyTask. It has to be set before setParameters(UPHEAD) reads it
     * into "pic_head".
     */
    private String imgString = "";
    /**
     * These codes only choose which map and endpoint setParameters stages. They are not activity
     * request codes.
     */
    private final int UPHEAD = 0x01;//上传图片
    private final int GET_USER_DATA = 0x02;//获取用户信息
    private final int UPSET_USER_INFO = 0x03;//退出登录
    private final int UPBIRTH = 0x04;//设置用户信息
    private final int UPAREA = 0x05;//设置用户信息
    /**
     * Last profile received by getUserData. It stays null until the first fetch returns, which is
     * why onClick checks for null before reading the name or sex.
     */
    private MemberInfoMode.MemberInfoData memberInfo;
    /**
     * Activity request codes passed to startActivityForResult and dispatched again in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 0;//本地图片请求码
    private static final int PHOTO_GRAPH = 1; //拍照请求码
    private String ALBUM_PATH;
    private SelectPictureWindow selectPictureWindow;
    /**
     * Filled from the region popup's comma-separated result and sent by UPAREA. They stay empty
     * strings until a region is chosen.
     */
    private String currentProvince = "", currentCity = "", currentCounty = "";
    /**
     * Built once in initView and reused for each birthday pick.
     */
    private DataAndTimePicker pop;
    /**
     * Holds the picked date only until setParameters(UPBIRTH) puts it into the map.
     */
    private String brithday;
    /**
     * Local broadcast action that makes this screen refetch the profile.
     */
    public static String UPDATA = "broadcasemyinfo";

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("个人信息");
    }

    /**
     * Called from initView. onDestroy unregisters the same receiver instance, so the two stay
     * paired.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        //注册广播
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, myIntentFilter);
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
        return TITLE_MODE_ITT;
    }

    @Override
    protected void initView() {
        // Shows the avatar cached under "HERD_IMG" at once, before the network fetch returns. An
        // empty value means nothing is cached, so nothing is loaded.
        String netHeadPath = SharePrefUtil.getString(context, "HERD_IMG", "");
        if (!TextUtils.isEmpty(netHeadPath)) {
            observer.nptifyNetBitmapShow(head, netHeadPath, mQueue);
        }
        // Assumes the context field is this activity, since the picker needs an Activity.
        pop = new DataAndTimePicker((Activity) context);
        //注册广播
        registerBoradcastReceiver();
    }

    /**
     * Guards initData so the delayed first fetch is scheduled only once, even if initData runs
     * again.
     */
    private boolean isFirst = true;

    @Override
    protected void initData() {
        DebugLog.e("tag", "initdaga");
        /*延迟获取个人资料*/
        if (isFirst) {
            // Posting on a view runs the fetch on the UI thread 500 ms later. setParameters must
            // come before getUserData, because it stages the request that getUserData then sends.
            tv_name.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setParameters(GET_USER_DATA);
                    presenter.getUserData(true);
                }
            }, 500);
            isFirst = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView. Without it, the local broadcast manager would
        // keep a reference to this activity.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only UPDATA, so this check passes for every delivered intent.
            // The refetch then runs with false, unlike the true used on first load and in upHead.
            if (action.equals(UPDATA)) {
                /*延迟获取个人资料*/
                tv_name.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setParameters(GET_USER_DATA);
                        presenter.getUserData(false);
                    }
                }, 500);
            }
        }
    };

    @Override
    @OnClick({R.id.back, R.id.img_logo, R.id.tv_name11, R.id.tv_qr11, R.id.tv_sex11, R.id.tv_birth11, R.id.tv_addr11, R.id.tv_authen, R.id.tv_industry1, R.id.tv_brands1, R.id.tv_shop11, R.id.tv_shop21, R.id.tv_area1})
    public void onClick(View v) {
        // Lets the base activity handle its shared views before this switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.img_logo:
                // A new window is made on each tap and kept in a field so itemsOnClick can dismiss
                // it.
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_name11:
                Intent intent = new Intent(context, MyNamePage.class);
                // The current name is passed only when it is loaded and non-empty; otherwise
                // MyNamePage receives no "name" extra.
                if (memberInfo != null && !TextUtils.isEmpty(memberInfo.member_name)) {
                    intent.putExtra("name", memberInfo.member_name);
                }
                startActivity(intent);
                break;
            case R.id.tv_qr11:
                startActivity(new Intent(context, MyQRPage.class));
                break;
            case R.id.tv_sex11:
                Intent intent2 = new Intent(context, MySexPage.class);
                if (memberInfo != null) {
                    // The sex code is passed only once a profile has loaded.
                    intent2.putExtra("sex", memberInfo.sex);
                }
                startActivity(intent2);
                break;
            case R.id.tv_birth11:
                pop.isAfter(false);
                // A birthday is a date; the picker shows the time too unless told.
                pop.setIsShowTime(false);
                pop.showPopupWindow(main);
                // On a result, the date is stored and staged as UPBIRTH, and then uPHead sends it.
                // uPHead is the same send call used for the avatar and the region.
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                    @Override
                    public void onResult(String date, long mesl, long cur) {
                        brithday = date;
                        setParameters(UPBIRTH);
                        presenter.uPHead();
                    }
                });
                break;
            case R.id.tv_addr11:
                // When AreaUtils.resercuse is null, the tap does nothing.
                if (AreaUtils.resercuse != null) {
                    new SelectRegionPop3((Activity) context, false, new RegionSelectCallback() {
                        @Override
                        public void result(String result) {
                            // A result like "P,C,X" splits into province P, city C and county X,
                            // and is sent as UPAREA. A result without a comma is only shown as a
                            // toast. The toast appears in both cases.
                            if (result.contains(",")) {
                                String[] res = result.split(",");
                                currentProvince = res[0];
                                currentCity = res[1];
                                currentCounty = res[2];
                                setParameters(UPAREA);
                                presenter.uPHead();
                            }
                            CommonUtil.showToast(context, result);
                        }

                        @Override
                        public void resetView() {
                        }
                    });
                }
                break;
            case R.id.tv_authen:
                startActivity(new Intent(context, IdentityActivity.class));
                break;
            case R.id.tv_industry1:
                Intent intent3 = new Intent(context, Industry.class);
                intent3.putExtra("needLogin", false);
                startActivity(intent3);
                break;
            case R.id.tv_brands1:
                startActivity(new Intent(context, MyBrands.class));
                break;
            case R.id.tv_shop11:
                startActivity(new Intent(context, MyShop.class));
                break;
            case R.id.tv_shop21:
                startActivity(new Intent(context, MyShop2.class));
                break;
            case R.id.tv_area1:
                startActivity(new Intent(context, MyArea.class));
                break;
        }
    }

    private void selectPicture() {
        // Opens a picker over external images. The chosen item's content URI comes back in
        // onActivityResult under SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    private void takePicture() {
        // Creates an empty file named from the current milliseconds, for example "EXPLAM" + 1234 +
        // ".jpg", and stores its path in headPath. The file's URI is passed as EXTRA_OUTPUT so the
        // camera writes the photo there. Any exception, including a failure to create the file,
        // shows the camera-permission toast instead.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            //设置拍照调用系统相机后保存的路径
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();
            headPath = path;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    /**
     * 用户选择完成后
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case RESULT_OK:
                        String pickPath;
                        // On devices whose brand contains "xiaomi" in any case, the URI is
                        // resolved by MiPictureHelper. Other devices query the MediaStore DATA
                        // column for the path.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(context, uri, pojo, null, null, null);
                            // Calling loadInBackground directly runs the query synchronously on
                            // the calling thread.
                            Cursor cursor = cursorLoader.loadInBackground();
                            pickPath = null;
                            int index = cursor.getColumnIndex(pojo[0]);
                            // If the DATA column is missing or the cursor is empty, pickPath stays
                            // null and nothing is uploaded.
                            if (index >= 0 && cursor.moveToFirst()) {
                                pickPath = cursor.getString(index);
                            }
                            cursor.close();
                        }
                        if (pickPath != null && pickPath.length() > 0) {
                            // Disables the avatar so another pick can't start while compression
                            // runs. hideLoading enables it again.
                            head.setEnabled(false);
                            new MyTask().execute(pickPath);
                        }
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case RESULT_OK:
                        head.setEnabled(false);
                        // headPath was set by takePicture before the camera started. Results other
                        // than RESULT_OK fall to default and start no upload.
                        new MyTask().execute(headPath);
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //异步进行图片压缩
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Closes a loading popup that is already showing, so it can be shown again with the
            // compression message.
            if (awaitPop.isShowing()) {
                awaitPop.close();
            }
            DebugLog.e("tag", "正在压缩图片");
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                // Any exception is swallowed here, leaving s null, and onPostExecute treats null
                // as failure.
                s = ImageUtil.compressByQuality3(params[0], 150);
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure, hideLoading enables the avatar again and closes the popup, and no
            // request is sent.
            if (result == null) {
                hideLoading();
                return;
            }
            if (awaitPop.isShowing()) {
                awaitPop.close();
            }
            // The popup is shown again for the upload. imgString must be assigned before
            // setParameters(UPHEAD) reads it.
            awaitPop.show();
            imgString = result;
            setParameters(UPHEAD);
            presenter.uPHead();
        }

        @Override
        protected void onCancelled() {
            awaitPop.close();
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed first. If camera permission is missing, it is only requested with
        // code 2 and no photo is taken on this tap.
        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture();//拍照
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();//选择图片
                    break;
            }
        }

    };


    /**
     * Builds the request map for the given code and hands it to the presenter with an endpoint.
     * Every map carries "key", read from preferences under "KEY" (empty if absent). GET_USER_DATA
     * goes to myMemberInfo. UPHEAD, UPBIRTH and UPAREA add their fields and go to changemember.
     * UPSET_USER_INFO goes to appCancel. Any other code stages nothing.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GET_USER_DATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.myMemberInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.myMemberInfo);
                break;
            case UPHEAD:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("pic_head", imgString);
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.changemember);
                break;
            case UPBIRTH:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("birthday", brithday);
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.changemember);
                break;
            case UPAREA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("province", currentProvince);
                map.put("city", currentCity);
                map.put("county", currentCounty);
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.changemember);
                break;
            case UPSET_USER_INFO:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appCancel);
                break;
        }
    }

    @Override
    public MeInfoPresenter initPresenter() {
        // The presenter shares this activity's context and request queue.
        return new MeInfoPresenter(context, mQueue);
    }

    /**
     * No-network and timeout callbacks take no action on this screen.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    //获取用户信息数据
    @Override
    public void getUserData(MemberInfoMode.MemberInfoData memberInfoData) {
        // Kept so onClick can prefill the name and sex pages.
        memberInfo = memberInfoData;
        // The avatar is reloaded only when the URL is non-empty, so the cached image stays in
        // place otherwise.
        if (!TextUtils.isEmpty(memberInfoData.member_head_show)) {
            observer.nptifyNetBitmapShow(head, memberInfoData.member_head_show, mQueue);
        }
        if (!TextUtils.isEmpty(memberInfoData.member_name)) {
            tv_name.setText("昵称");
            tv_name11.setText(memberInfoData.member_name);
        } else {
            tv_name.setText("昵称");
            tv_name11.setText("未设置");
        }
        tv_sex.setText("性别");
        // A sex code of 1 shows 男. Any other value, 0 included, shows 女.
        tv_sex11.setText(memberInfoData.sex == 1 ? "男" : "女");
        if (!TextUtils.isEmpty(memberInfoData.birthday)) {
            tv_birth.setText("生日");
            tv_birth11.setText(memberInfoData.birthday);
        } else {
            tv_birth.setText("生日");
            tv_birth11.setText("未设置");
        }
        // The region shows only when all three names are present, joined with spaces, for example
        // "A B C". Otherwise it shows 未设置.
        if (!TextUtils.isEmpty(memberInfoData.province_name) && !TextUtils.isEmpty(memberInfoData.city_name) && !TextUtils.isEmpty(memberInfoData.county_name)) {
            tv_addr.setText("地区");
            tv_addr11.setText(memberInfoData.province_name + " " + memberInfoData.city_name + " " + memberInfoData.county_name);
        } else {
            tv_addr.setText("地区");
            tv_addr11.setText("未设置");
        }

        tv_industry.setText("关注行业");
        // An industry_p_id of 0 means no industry is set. The four follow rows take their text
        // from is_follow == 1.
        tv_industry1.setText(memberInfoData.industry_p_id == 0 ? "未设置" : "已设置");
        tv_brands.setText("关注品牌");
        tv_brands1.setText(memberInfoData.is_follow == 1 ? "已设置" : "未设置");
        tv_shop.setText("关注店铺");
        tv_shop11.setText(memberInfoData.is_follow == 1 ? "已设置" : "未设置");
        tv_shop2.setText("关注店铺品牌");
        tv_shop21.setText(memberInfoData.is_follow == 1 ? "已设置" : "未设置");
        tv_area.setText("关注区域");
        tv_area1.setText(memberInfoData.is_follow == 1 ? "已设置" : "未设置");
        // The grey colour marks unset rows: industry_p_id == 0 for industry and is_follow == 0 for
        // the follow rows. Any other value gets blue.
        tv_industry1.setTextColor(getResources().getColor(memberInfoData.industry_p_id == 0 ? R.color.general_text05 : R.color.btn_color_blue_13));
        tv_brands1.setTextColor(getResources().getColor(memberInfoData.is_follow == 0 ? R.color.general_text05 : R.color.btn_color_blue_13));
        tv_shop11.setTextColor(getResources().getColor(memberInfoData.is_follow == 0 ? R.color.general_text05 : R.color.btn_color_blue_13));
        tv_shop21.setTextColor(getResources().getColor(memberInfoData.is_follow == 0 ? R.color.general_text05 : R.color.btn_color_blue_13));
        tv_area1.setTextColor(getResources().getColor(memberInfoData.is_follow == 0 ? R.color.general_text05 : R.color.btn_color_blue_13));
    }

    @Override
    public void upHead() {
        //去获取当前头像
        setParameters(GET_USER_DATA);
        // Refetches the profile so the new avatar, birthday or region shows; the data comes back
        // later through getUserData. The MeFragment.UPDATA broadcast is sent right away, without
        // waiting for that refetch.
        presenter.getUserData(true);
        /*立即发送广播*/
        Intent mIntent2 = new Intent(MeFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Re-enables the avatar that onActivityResult disabled before compressing.
        head.setEnabled(true);
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }
}
