/*
 * Shows the signed-in user's profile page: the name and avatar come from SharedPreferences first,
 * and entries open other screens. An avatar change runs from the picker popup, through the camera
 * or the gallery, into onActivityResult. From there an AsyncTask compresses the file and calls
 * presenter.uPHead; the presenter then calls back upHead, which refetches the member data that
 * getUserData draws. Every network call keeps one order: setParameters first gives the presenter
 * an endpoint and a key map, then the matching presenter method runs, so the two must stay paired.
 * A local broadcast with the UPDATA action triggers the same refetch; its receiver is registered
 * in initView and unregistered in onDestroy.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.me.FeedbackMe;
import com.orange.inforetailer.activity.me.InviteFriend;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.activity.me.MyCollect;
import com.orange.inforetailer.activity.me.MyDiscuss;
import com.orange.inforetailer.activity.me.meinfo.MyQRPage;
import com.orange.inforetailer.activity.me.meinfo.SettingPage;
import com.orange.inforetailer.activity.shop.OrderBaseActivity;
import com.orange.inforetailer.callback.LogoutCallback;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.mainpage.MeFragmentPresenter;
import com.orange.inforetailer.pview.mainpage.MeFragmentView;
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

public class MeFragment extends BaseMvpFragment<MeFragmentView, MeFragmentPresenter> implements MeFragmentView, AdapterView.OnItemClickListener {
    private LinearLayout main;
    private TextView title, tv_industrytip;
    private TextView myinfo, my_qr;
    private TextView tv_setting, tv_orderlist, tv_person, tv_feedback, tv_friend, tv_collect, tv_discuss;
    private TextView logout;
    private CircleTextImageView logo;
    private SelectPictureWindow selectPictureWindow;
    private LogoutCallback informer;
    private String account;
    /**
     * Loads network images into the avatar view through the shared request queue mQueue, both for
     * the cached URL at start-up and for each fresh member record.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * Absolute path of the file the camera is told to write into; set in takePicture and read
     * again only when the PHOTO_GRAPH result arrives, so it must keep its value between those two
     * calls.
     */
    private String headPath = "";
    /**
     * Path returned by compression; setParameters(UPHEAD) sends it as "pic_head", so it must be
     * assigned before that call.
     */
    private String imgString ="";
    /**
     * Request kinds used only by setParameters; UPHEAD and PHOTO_GRAPH are both 1 but live in
     * different switches, one for network parameters and one for activity request codes, so they
     * never meet.
     */
    private final int UPHEAD = 1;
    private final int GET_USER_DATA = 2;
    private final int UPSET_USER_INFO = 3;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;
    /**
     * 拍照后照片路径
     */
    private String ALBUM_PATH;
    /**
     * 更新广播
     */
    public static String UPDATA = "broadcaseupdatame";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    /**
     * Uses the local broadcast manager, so only broadcasts sent inside this app process reach the
     * receiver; each registration here is matched by the unregister in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        //注册广播
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiverCollect, myIntentFilter);
    }

    @Override
    protected void initView() {
        registerBoradcastReceiver();
        main = (LinearLayout) getView().findViewById(R.id.main);
        title = (TextView) getView().findViewById(R.id.title);
        title.setText("我的");
        my_qr = (TextView) getView().findViewById(R.id.my_qr);
        my_qr.setOnClickListener(this);
        account = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        DebugLog.e("TAG", "user::" + account);
        // The cached name is shown at once; getUserData later replaces it only if the server
        // returns a non-empty name.
        String name = SharePrefUtil.getString(context, "USER_NAME", "");
        myinfo = (TextView) getView().findViewById(R.id.tv_myinfo);
        myinfo.setText(name);

        tv_setting = (TextView) getView().findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        tv_orderlist = (TextView) getView().findViewById(R.id.tv_orderlist);
        tv_orderlist.setOnClickListener(this);
        tv_person = (TextView) getView().findViewById(R.id.tv_person);
        tv_person.setOnClickListener(this);
        tv_feedback = (TextView) getView().findViewById(R.id.tv_feedback);
        tv_feedback.setOnClickListener(this);
        logout = (TextView) getView().findViewById(R.id.tv_logout);
        logout.setOnClickListener(this);

        logo = (CircleTextImageView) getView().findViewById(R.id.img_logo);
        logo.setOnClickListener(this);
        // Cached avatar URL; when it is empty no image request is made and the view keeps the
        // layout's default image.
        String netHeadPath = SharePrefUtil.getString(context, "HERD_IMG", "");
        if (!TextUtils.isEmpty(netHeadPath)) {
            observer.nptifyNetBitmapShow(logo, netHeadPath, mQueue);
        }

        tv_collect = (TextView) getView().findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        tv_discuss = (TextView) getView().findViewById(R.id.tv_discuss);
        tv_discuss.setOnClickListener(this);
        tv_friend = (TextView) getView().findViewById(R.id.tv_friend);
        tv_friend.setOnClickListener(this);
    }

    private String getIndustry() {
        String industry = SharePrefUtil.getString(context, "INDUSTRY", "");
        String userid = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        StringBuffer sb = new StringBuffer();
        if (industry.contains("|")) {
            String[] infos = industry.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].contains(userid))
                    sb.append(infos[i].split(",")[2]);
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiverCollect);
    }


    /**
     * On UPDATA it prepares the GET_USER_DATA parameters and then starts the fetch, whose result
     * arrives in getUserData.
     */
    private BroadcastReceiver mBroadcastReceiverCollect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent indent) {
            String action = indent.getAction();
            if (action.equals(UPDATA)) {
                setParameters(GET_USER_DATA);
                presenter.getUserData();
            }
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * informer is used in onClick without a null check, so the host must set it before the logout
     * entry can be tapped.
     */
    public void setInformer(LogoutCallback callback) {
        informer = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Only the settings entry needs a local Intent, because it adds an extra before starting
        // the screen.
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_discuss:
                startActivity(new Intent(context, MyDiscuss.class));
                break;
            case R.id.tv_collect:
                startActivity(new Intent(context, MyCollect.class));
                break;
            case R.id.my_qr:
                startActivity(new Intent(context, MyQRPage.class));
                break;
            case R.id.tv_person:
                startActivity(new Intent(context, MeInfo.class));
                break;
            case R.id.tv_orderlist:
                startActivity(new Intent(context,OrderBaseActivity.class));
                break;
            case R.id.tv_friend:
                startActivity(new Intent(context, InviteFriend.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(context, FeedbackMe.class));
                break;
            case R.id.tv_setting:
                intent = new Intent(context, SettingPage.class);
                // Passes needLogin as false to the settings screen.
                intent.putExtra("needLogin", false);
                startActivity(intent);
                break;
            case R.id.img_logo:
                // A new popup is built on every tap; its buttons are handled by itemsOnClick, and
                // it is anchored to the bottom centre of the main layout.
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_logout:
                // The logout request reads KEY, so it is built before the preferences are cleared.
                setParameters(UPSET_USER_INFO);
                presenter.UpsetUserInfo();
                // Clearing removes every stored preference, KEY, USER_NAME and HERD_IMG included,
                // right after the request is started and without waiting for its answer; the host
                // is then told to log out.
                SharePrefUtil.clear(context);
                informer.appLogout();
                break;

            default:
                break;
        }
    }

    /**
     * 本地相册选择图片
     */
    private void selectPicture() {
        // Picks from external image storage; the chosen item comes back to onActivityResult under
        // SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent,
                SELECT_PICTURE);
    }

    /**
     * 照相
     */
    private void takePicture() {
        // The target directory comes from ImageUtil.getPath, and the file name adds the current
        // millisecond count, so a clock value of 1000 gives "EXPLAM1000.jpg" and each shot gets
        // its own file.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            File out = new File(ALBUM_PATH, "EXPLAM"
                    + System.currentTimeMillis() + ".jpg");

            // An empty file is created up front so the camera app has a real file to write into;
            // any exception here or below, not only a missing camera permission, ends in the
            // camera-permission toast.
            if (!out.exists()) {
                out.createNewFile();
            }
            String path = out.getAbsolutePath();
            headPath = path;
            Uri uri = Uri.fromFile(out);
            // With EXTRA_OUTPUT the camera writes the full image to this file and the result
            // intent need not carry it, which is why the PHOTO_GRAPH branch reads headPath and not
            // data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 相册选择返回
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 小米机型单独处理
                        String picPath;
                        // On Xiaomi devices the returned URI is resolved by MiPictureHelper; on
                        // all other brands the file path is read from the MediaStore DATA column.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            picPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(context, uri, pojo, null, null, null);
                            // loadInBackground is called directly, so the query runs right here;
                            // the first row's DATA column gives the file path.
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            picPath = cursor.getString(cursor.getColumnIndex(pojo[0]));
                            cursor.close();
                        }
                        // Only a non-empty path is compressed; a null or empty path leaves the
                        // avatar unchanged with no message.
                        if ((picPath != null) && (picPath.length() > 0)) {
                            new MyTask().execute(picPath);
                        }
                        // super.onActivityResult runs on every branch, so the base class also sees
                        // each result.
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            // 照相数据返回
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The camera was told to write into headPath, so that file is what gets
                        // compressed.
                        new MyTask().execute(headPath);
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Compresses the chosen image off the main thread while a popup is shown; the result string is
     * the compressed file's path, or null on failure.
     */
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when compression throws, because the exception is swallowed;
            // onPostExecute then shows a message and uploads nothing.
            String filePath = null;
            try {
                // params[0] is the single source path passed to execute.
                filePath = ImageUtil.compressByQuality3(params[0],150);
            } catch (Exception e) {

            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                awaitPop.close();
                CommonUtil.showToast(context, "图片压缩失败");
                return;
            }
            // The compression popup is closed and the plain loading popup shown again, so the
            // popup stays up through the upload that follows.
            awaitPop.close();
            awaitPop.show();
            imgString = result;
            setParameters(UPHEAD);
            presenter.uPHead();
        }

        @Override
        protected void onCancelled() {
            // Closes the popup when the task is cancelled, because onPostExecute does not run
            // then.
            awaitPop.close();
        }
    }

    /**
     * 选择图片popWindow的点击事件处理
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, whichever button was tapped.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo: // 拍摄照片
                    // Without the camera permission this tap only requests it with code 2 and
                    // takes no photo; the cast requires the fragment's context to be an Activity.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture();
                    }
                    break;
                case R.id.btn_pick_photo: // 选取图片
                    selectPicture();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every request sends "key" from the stored preferences, which is empty if none is stored,
     * wrapped by UserInfoParametersSetUtils and paired with an endpoint from Settings; an unknown
     * code makes no setParameters call on the presenter.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GET_USER_DATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.myMemberInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.myMemberInfo);
                break;
            case UPHEAD:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // The compressed file path set by MyTask, sent under "pic_head".
                map.put("pic_head", imgString);
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.changemember);
                break;
            case UPSET_USER_INFO:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.appCancel);
                break;
            default:
                break;
        }
    }

    @Override
    public MeFragmentPresenter initPresenter() {
        // The presenter gets the context and the request queue that this fragment shares with its
        // image loading.
        return new MeFragmentPresenter(context, mQueue);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    /**
     * Runs when the presenter reports the avatar upload; it refetches member data so the avatar
     * shown comes from the server's URL, not from the local file.
     */
    @Override
    public void upHead() {
        setParameters(GET_USER_DATA);
        presenter.getUserData();
    }

    @Override
    public void getUserData(MemberInfoMode.MemberInfoData memberInfoData) {
        // The avatar is reloaded from member_head_show every time, while the name is replaced only
        // when non-empty, so an empty server name keeps the cached one.
        observer.nptifyNetBitmapShow(logo, memberInfoData.member_head_show, mQueue);
        if (!TextUtils.isEmpty(memberInfoData.member_name))
            myinfo.setText(memberInfoData.member_name);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Closes the popup only when it is showing, so a hide after the popup is already gone does
        // nothing.
        if (awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }
}
