/*
 * Downloads an apk on a background thread while a non-cancelable dialog shows the percentage, then
 * starts the package installer on the saved file. The worker writes the shared fields progress and
 * apkFilePath and posts message codes to mHandler. mHandler runs on the main looper and is the
 * only place the dialog's views are touched. interceptFlag is set by the 取消 button on the main
 * thread and polled by the worker. Calls run checkUpdateInfo, showDownloadDialog, downloadApk, the
 * worker thread, the handler and finally installApk.
 */
package com.orange.inforetailer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk (after Welcome's "确认安装" dialog) in a progress dialog and then
 * opens the installer on it. The file goes where the newer update flow puts it: FReport.apk at the
 * top of external storage (or the app's own files when there is none).
 */
public class UpdateManager {
    private static final String saveFileName = "FReport.apk";

    /**
     * Message codes the worker sends to mHandler: progress changed, finished, or failed.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    private Context mContext;
    private String apkUrl;
    private String apkFilePath;

    private AlertDialog downloadDialog;
    private ProgressBar mProgress;
    private TextView tvProgress;
    /**
     * Written by the worker and read by the handler. The handler shows whatever value is current
     * when the message is handled, not the value at send time.
     */
    private int progress;
    /**
     * volatile so that a cancel set on the main thread is seen by the download loop on the worker
     * thread.
     */
    private volatile boolean interceptFlag = false;

    /**
     * Bound to the main looper, so the view updates below run on the UI thread even though the
     * worker sends the messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The views exist here because showDownloadDialog builds them before it starts
                    // the download.
                    mProgress.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    break;
                case DOWN_OVER:
                    // Dismiss only if still showing, since the 取消 button may already have closed
                    // it.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    installApk();
                    break;
                case DOWN_FAIL:
                    // On failure the dialog stays open showing this text; only 取消 closes it.
                    tvProgress.setText("下载失败\n请关闭应用重新尝试");
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /**
     * Starts the download at once, showing its progress; 取消 stops it.
     */
    public void checkUpdateInfo() {
        showDownloadDialog();
    }

    private void showDownloadDialog() {
        // Converts 16dp to pixels for the screen; at density 2.0 this gives 32px of padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        layout.addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvProgress = new TextView(mContext);
        tvProgress.setText("0%");
        layout.addView(tvProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setView(layout);
        // Back and outside taps cannot close the dialog, so 取消 is the only way to stop the
        // download.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The worker checks this before each read, stops, and deletes the partial file.
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();

        // Started after show() so the progress views are in place before the first message
        // arrives.
        downloadApk();
    }

    private void downloadApk() {
        // Cleared before each start so that an earlier cancel does not stop a new download at
        // once.
        interceptFlag = false;
        new Thread(mdownApkRunnable).start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                // External storage when mounted, otherwise the app's private files folder.
                File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        ? Environment.getExternalStorageDirectory() : mContext.getFilesDir();
                File apkFile = new File(dir, saveFileName);
                // Deletes any earlier download first, so that an old apk is never installed in
                // place of the new one.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // Recorded before connecting, because installApk later rebuilds the File from this
                // path.
                apkFilePath = apkFile.getAbsolutePath();
                DebugLog.e("tag", "apk下载路径------------>" + apkFilePath);

                conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                conn.connect();
                // The length is -1 when the server sends none; then no percentage is sent until
                // the final 100.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[4096];
                int lastProgress = -1;
                try {
                    int numread;
                    // The flag is checked before each read, so a cancel takes effect within one
                    // 4096-byte chunk. A return of -1 at end of stream ends the loop.
                    while (!interceptFlag && (numread = is.read(buf)) > 0) {
                        fos.write(buf, 0, numread);
                        count += numread;
                        if (length > 0) {
                            // The float cast avoids integer division. For example, 2,048,000 of
                            // 4,096,000 bytes gives 50, where integer math would stay at 0 until
                            // the end.
                            progress = (int) (((float) count / length) * 100);
                            // Sends only when the whole percent changes, which gives at most about
                            // a hundred messages however many chunks arrive.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mHandler.sendEmptyMessage(DOWN_UPDATE);
                            }
                        }
                    }
                } finally {
                    fos.close();
                    is.close();
                }
                // A completed download forces 100% and then triggers the install. A cancelled one
                // removes the partial file instead.
                if (!interceptFlag) {
                    progress = 100;
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    mHandler.sendEmptyMessage(DOWN_OVER);
                } else {
                    apkFile.delete();
                }
            } catch (Exception e) {
                DebugLog.e("tag", "apk下载失败:" + e.getMessage());
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } finally {
                // Released in every case, including cancel and failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    private void installApk() {
        File apkfile = new File(apkFilePath);
        // Returns without feedback if the file is gone.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
