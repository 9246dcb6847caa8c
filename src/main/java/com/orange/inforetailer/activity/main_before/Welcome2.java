/*
 * Splash screen that decides where the user goes after startup. initView reads an optional taskId
 * from a VIEW deep link, loads the stored account and profile values, resumes push if it was
 * stopped and asks for overlay permission. Half a second after initData, it uploads user info when
 * checkSelfPermission passes, and it always requests the version info. Presenter results arrive
 * through the WelcomeView callbacks. versionUpgrade shows the update popup, whose confirm starts a
 * download. nextPage and noNet post a delayed message to MyHandler, which opens Login or MainPage
 * with the task id and finishes this screen.
 */
package com.orange.inforetailer.activity.main_before;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.UpdatePop;
import com.orange.inforetailer.presenter.main_before.WelcomePresenter;
import com.orange.inforetailer.pview.main_before.WelcomeView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎界面 （不需要登录）
 */

@ContentView(R.layout.activity_welcome)
public class Welcome2 extends BaseMvpActivity<WelcomeView, WelcomePresenter> implements WelcomeView {
    /**
     * Holds the activity only weakly, so a delayed message that fires after the screen is gone
     * does nothing instead of starting a page.
     */
    private MyHandler myHandler = new MyHandler(this);
    private UpdatePop updatePop;
    /**
     * Download address set by versionUpgrade and read when the user confirms the update popup.
     */
    private String apkUrl;
    /**
     * File name of the update package under the external storage root; any older copy is deleted
     * before each download.
     */
    private static final String saveFileName = "FReport.apk";
    @ViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Selector values for setParameters: VERSION picks the version check request, UPSET_USER_INFO
     * the user info upload.
     */
    private final int VERSION = 1;
    private final int UPSET_USER_INFO = 2;
    /**
     * Static so the static MyHandler can read them; initView reloads them from preferences, and an
     * empty account sends the user to Login.
     */
    private static String account = "";
    private static int ind_id = 0;
    private static int is_follow = 0;
    private Context context;

    /**
     * Task id from the deep link's taskId query parameter; it stays empty when the screen was not
     * opened by a VIEW intent carrying data.
     */
    public static String extra_taskId = "";

    String pendingTask;

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    /**
     * When id is non-empty, it is forwarded to the next page as the "taskid" extra.
     */
    public static class MyHandler extends Handler {
        public String id;
        WeakReference<Welcome2> mActivity;

        public void setID(String id) {
            this.id = id;
        }

        MyHandler(Welcome2 activity) {
            mActivity = new WeakReference<Welcome2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity has already been collected, so the message is dropped.
            if (mActivity.get() == null) return;
            if (TextUtils.isEmpty(account)) {//未登录  跳转登录
                Welcome2 theActivity = mActivity.get();
                Intent intent = new Intent(theActivity, Login.class);
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("taskid", id);
                }
                DebugLog.e("tagaa", "id111------------->" + id);
                theActivity.startActivity(intent);
                theActivity.finish();
            } else {//已登录  跳转主页
                Welcome2 theActivity = mActivity.get();
                Intent intent = new Intent(theActivity, MainPage.class);
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("taskid", id);
                }
                DebugLog.e("tagaa", "id222------------->" + id);
                theActivity.startActivity(intent);
                theActivity.finish();
            }
        }
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        //读取跳转链接中的taskId
        Intent intent = getIntent();
        // Only a VIEW intent with a URI counts as a deep link; a launcher start leaves the task id
        // empty.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // getQueryParameter returns null when the link has no taskId, so the handler id
                // can be null; TextUtils.isEmpty treats that the same as no task.
                extra_taskId = uri.getQueryParameter("taskId");
                DebugLog.e("tagaa", "extra_taskId111------------->" + extra_taskId);
                SharePrefUtil.saveString(Welcome2.this, extra_taskId, extra_taskId);
                myHandler.setID(extra_taskId);
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//表示保持屏幕常亮
        UserInfoParametersSetUtils.context = getApplicationContext();
        UserInfoParametersSetUtils.getInfo();
        // Confirming downloads from whatever apkUrl holds at that moment, which is the address
        // versionUpgrade stored.
        updatePop = new UpdatePop(Welcome2.this, getResources().getString(R.string.upload_tip), new PopBackCallback() {
            @Override
            public void sure() {
                DebugLog.e("tag", apkUrl);
                downLoadAndinstallAPK(apkUrl);
            }
        });

        context = this;
        account = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        // INDUSTRY_ID is stored as a long and narrowed to int here.
        ind_id = (int) SharePrefUtil.getLong(context, "INDUSTRY_ID", 0);
        is_follow = SharePrefUtil.getInt(context, "FOLLIOW", 0);

        //判断是否是关闭状态
        if (JPushInterface.isPushStopped(Welcome2.this)) {
            //恢复
            JPushInterface.resumePush(Welcome2.this);
            DebugLog.d("tag", "resumePush");
        }

        // Overlay permission is a runtime setting only from API 23; the settings page opens for
        // this package, and its result returns with request code 10.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent1, 10);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled; if it is still not granted, a short toast appears
        // and startup goes on unchanged.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(Welcome2.this)) {
                    Toast.makeText(context, "not granted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Posting on the root layout delays both requests by 500 ms; the version check is sent
        // whether or not the user info upload runs.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkSelfPermission()) {
                    //有权限   上传用户信息
                    setParameters(UPSET_USER_INFO);
                    presenter.UpsetUserInfo();
                }
                // setParameters loads the URL and map onto the presenter just before each request
                // is issued.
                setParameters(VERSION);
                presenter.Vrsion();
            }
        }, 500);
    }

    @Override
    public WelcomePresenter initPresenter() {
        return new WelcomePresenter(context, mQueue);
    }

    /**
     * For VERSION the map stays empty; for UPSET_USER_INFO, setUserInfoParameter fills it. Any
     * other value does nothing.
     */
    private void setParameters(int what) {//设置参数
        Map<String, String> map = new HashMap<>();
        switch (what) {
            case VERSION:// 版本号获取
                presenter.setParameters(com.orange.inforetailer.utils.Settings.APKURL, map);
                DebugLog.e("TAG", com.orange.inforetailer.utils.Settings.APKURL);
                break;

            case UPSET_USER_INFO://获取用户基本信息
                presenter.setParameters(com.orange.inforetailer.utils.Settings.appStart,
                        UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", com.orange.inforetailer.utils.Settings.appStart + "\n" + map.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void versionUpgrade(String downpath) {
        apkUrl = downpath;
        updatePop.show();
    }

    @Override
    public void nextPage() {
        // Wait one second, then MyHandler routes to Login or MainPage.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        // On success, the popup is marked complete, the system installer opens the downloaded
        // file, and this screen finishes without routing on.
        updatePop.setTitleText("下载完成\n请重新启动爱工作");
        updatePop.download_complete();
        installAPK(responseInfo.result);
        finish();
    }

    @Override
    public void fileDownStart() {
        main.setKeepScreenOn(true);
        updatePop.setTitleText("正在下载请不要关机\n以免无法完成");
    }

    @Override
    public void fileDownOnLoading(int progress) {
        updatePop.setProgress(progress);
    }

    @Override
    public void fileDownFailure() {
        // Clears both keep-screen-on settings: the view flag from fileDownStart and the window
        // flag added in initView.
        main.setKeepScreenOn(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//去除保持常亮
        updatePop.setTitleText("下载失败\n请关闭应用重新尝试");
        updatePop.download_complete();
    }

    @Override
    public void noNet() {
        // Without network, startup still moves to the next page after one second.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String string) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup if it is still visible so it does not outlive the activity.
        if (updatePop.isShowing()) {
            updatePop.close();
            updatePop = null;
        }
    }

    //调用系统安装
    private void installAPK(File data) {
        Intent intent_install = new Intent(Intent.ACTION_VIEW);
        // The installer is started as its own task.
        intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的data和Type属性
        intent_install.setDataAndType(Uri.fromFile(data), "application/vnd.android.package-archive");
        //执行意图进行安装
        context.startActivity(intent_install);
    }

    //下载并安装更新版本
    private void downLoadAndinstallAPK(String app_path) {
        // The download only runs when external storage is mounted; otherwise confirming the popup
        // does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //删除旧的apk文件
            String dowloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + saveFileName;
            File updateFile = new File(dowloadDir);
            if (updateFile.exists()) {
                updateFile.delete();
            }
            // The presenter receives the source URL and target path, then starts the load.
            presenter.setFileParameters(app_path, dowloadDir);
            presenter.LoadFile();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 0: if the first permission was granted and checkSelfPermission passes, user
        // info is read again and uploaded, repeating the path in initData.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission()) {
                        //有权限   重新读取并上传用户信息
                        UserInfoParametersSetUtils.context = getApplicationContext();
                        UserInfoParametersSetUtils.getInfo();
                        setParameters(UPSET_USER_INFO);
                        presenter.UpsetUserInfo();
                    }
                }
                break;
            default:
                break;
        }
    }
}
