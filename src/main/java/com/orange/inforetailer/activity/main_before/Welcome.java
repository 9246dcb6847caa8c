/*
 * Runs the first screen shown on start: it loads stored user info and the saved account, resumes
 * push if it was stopped, and on Android 6.0 and later asks for the overlay permission. Half a
 * second after setup it reports user info when permission allows and always asks for the current
 * version. The presenter answers with versionUpgrade, which shows an install dialog, or with
 * nextPage or noNet, which after one second let MyHandler open Login when no account is stored and
 * MainPage otherwise.
 */
package com.orange.inforetailer.activity.main_before;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.orange.inforetailer.mcustom.popwindow.UpdatePop;
import com.orange.inforetailer.presenter.main_before.WelcomePresenter;
import com.orange.inforetailer.pview.main_before.WelcomeView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.UpdateManager;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 第一次进入的欢迎页面
 */
@ContentView(R.layout.activity_welcome)
public class Welcome extends BaseMvpActivity<WelcomeView, WelcomePresenter> implements WelcomeView {
    @ViewInject(R.id.main)
    private LinearLayout main;
    private static final String saveFileName = "FReport.apk";
    /**
     * Static so the static MyHandler can decide the next screen without holding the activity.
     */
    private static String account = "";
    private static int ind_id = 0;
    private UpdatePop updatePop;
    private static int is_follow;
    private Context context;

    /**
     * 判断是请求数据
     */
    private final int VERSION = 1;
    /**
     * Request ids read by setParameters to choose an endpoint.
     */
    private final int UPSET_USER_INFO = 2;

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
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The application context is set before getInfo, which runs right after and needs it.
        UserInfoParametersSetUtils.context = getApplicationContext();
        UserInfoParametersSetUtils.getInfo();

        context = this;

        account = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        // The industry id is stored as a long and narrowed to int here.
        ind_id = (int) SharePrefUtil.getLong(context, "INDUSTRY_ID", 0);
        is_follow = SharePrefUtil.getInt(context, "FOLLIOW", 0);
        // Push is turned back on if it had been stopped, before any page switch.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
            DebugLog.d("tag", "resumePush");
        }

        // From API 23 the overlay permission has to be granted on the system settings screen;
        // request code 10 ties the reply to onActivityResult.
        if (Build.VERSION.SDK_INT >= 23) {//6.0以后，需要手动申请权限
            if (!Settings.canDrawOverlays(context)) {//判断有没有权限
                //没有权限就去申请
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));//注意这里一定要加package
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is checked; if it is still refused the user sees a short toast
        // and startup goes on.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {//判断有没有权限
                    //没有就提醒一下
                    Toast.makeText(context, "not granted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs 500 ms after setup; user info is reported only if checkSelfPermission passes, while
        // the version request is always sent.
        main.postDelayed(new Runnable() {

            public void run() {
                if (checkSelfPermission()) {
                    setParameters(UPSET_USER_INFO);
                    presenter.UpsetUserInfo();
                }
                // Parameters are stored first because presenter.Vrsion sends what setParameters
                // left in the presenter.
                setParameters(VERSION);
                presenter.Vrsion();
            }
        }, 500);
    }

    @Override
    public WelcomePresenter initPresenter() {
        return new WelcomePresenter(context, mQueue);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case VERSION:
                // The version query sends an empty map with no user fields.
                presenter.setParameters(com.orange.inforetailer.utils.Settings.APKURL, map);
                DebugLog.e("TAG", com.orange.inforetailer.utils.Settings.APKURL);
                break;
            case UPSET_USER_INFO:
                // The user info fields come from setUserInfoParameter, which getInfo prepared in
                // initView.
                presenter.setParameters(com.orange.inforetailer.utils.Settings.appStart, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", com.orange.inforetailer.utils.Settings.appStart + "\n" + map.toString());
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Static and holding only a WeakReference, so a delayed message does not keep a destroyed
     * activity alive; every message does the same page switch.
     */
    private static class MyHandler extends Handler {
        WeakReference<Welcome> mActivity;

        MyHandler(Welcome activity) {
            mActivity = new WeakReference<Welcome>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is ignored.
            if (mActivity.get() == null) {
                return;
            }
            // No stored account means first use, so the login screen opens; otherwise the main
            // page opens directly.
            if (TextUtils.isEmpty(account)) {
                Welcome theActivity = mActivity.get();
                //第一次进入登陆界面
                Intent intent = new Intent(theActivity, Login.class);
                theActivity.startActivity(intent);
                theActivity.finish();

            } else {
                //直接显示主界面
                Welcome theActivity = mActivity.get();
                Intent intent = new Intent(theActivity, MainPage.class);
                theActivity.startActivity(intent);
                theActivity.finish();
            }
        }
    }

    @Override
    public void versionUpgrade(String downpath) {
        // Keeps the download path and builds an UpdateManager for it before the dialog can use it.
        apkUrl = downpath;
        updateManager = new UpdateManager(this, apkUrl);
        showUpDate();
    }

    @Override
    public void nextPage() {
        // Waits 1000 ms before MyHandler moves on to the next screen.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    UpdateManager updateManager;
    private String apkUrl;

    private void showUpDate() {
        // The dialog offers only an install button, which closes it and hands over to
        // UpdateManager.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("检测到新版本，确认安装吗?");
        builder.setTitle("更新信息");
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateManager.checkUpdateInfo();
            }
        });
        builder.show();
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> info) {
        DebugLog.e("tag", "下载完成----->");
        // Marks the download done, launches the installer for the file and closes this screen.
        updatePop.download_complete();
        installAPK(info.result);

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
        main.setKeepScreenOn(false);
        // Also clears the window keep-screen-on flag that initView set, so the screen can sleep
        // after a failed download.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updatePop.setTitleText("下载失败\n请关闭应用重新尝试");
        updatePop.download_complete();
    }

    @Override
    public void noNet() {
        // With no network the start is treated like nextPage and moves on after one second.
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
    public void showMessage(String msg) {

    }

    /**
     * Created with this activity so the weak reference points at it from construction.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        // Removes the pending page switch so it cannot fire after destroy.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //安装APK文件
    private void installAPK(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the installer is started through the stored context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    private void downLoadAndinstallAPK(String app_path) {
        String dowloadDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dowloadDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/" + saveFileName;
            DebugLog.e("tag", "apk下载路径------------>" + dowloadDir);
            File updateFile = new File(dowloadDir);
            if (updateFile.exists()) {
                updateFile.delete();
            }
            presenter.setFileParameters(app_path, dowloadDir);
            presenter.LoadFile();
        }
    }

    /**
     * 完整性校验
     * filePath 文件路径
     */
    public static boolean getUninatllApkInfo(Context context, String filePath) {
        // Returns true only when PackageManager can read package info from the file; a null result
        // or any exception gives false.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        DebugLog.e("tag", "apk完整性:" + result);
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0: when the first listed permission is granted, user info is loaded again
        // and reported, covering the case where initData skipped it.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted.
                    if (checkSelfPermission()) {
                        //保存基本信息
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
