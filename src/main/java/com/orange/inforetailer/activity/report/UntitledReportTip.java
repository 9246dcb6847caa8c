/*
 * Shows a prompt with "later" and "now" buttons and downloads a QR image from the URL in the
 * intent's "qr" extra. initData fetches the image once through a Volley ImageRequest on the shared
 * queue mQueue. "Now" opens a QRPop with whatever bitmap is held at that moment, and if the
 * download finishes while that popup is showing, the image is pushed into it. "Later", or
 * confirming the popup, finishes the activity with a fade. The presenter's loading and download
 * callbacks only show, update or close awaitPop.
 */
package com.orange.inforetailer.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.QRPop;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;

import java.io.File;

@ContentView(R.layout.activity_untitled_report_tip)
public class UntitledReportTip extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context, mQueue);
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
    protected void initTitle() {
        super.initTitle();
        // The title-bar back button is hidden, so the screen is left through its two buttons.
        back.setVisibility(View.GONE);
        title.setText("温馨提示");

        // initData passes this URL to initimage.
        qr = getIntent().getStringExtra("qr");
    }

    @ViewInject(R.id.tv_later)
    private TextView tv_later;
    @ViewInject(R.id.tv_now)
    private TextView tv_now;
    @ViewInject(R.id.main)
    private LinearLayout main;
    private String qr;

    /**
     * Stays null until the image request succeeds, and is recycled in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        super.initData();
        DebugLog.e("tag", "path:" + qr);
        initimage(qr);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick({R.id.tv_later, R.id.tv_now})
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_later:
                finish();
                // Applies the fade animations to the finishing transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_now:
                // bitmap may still be null if the download has not finished; onResponse fills the
                // popup once the image arrives.
                qrPop = new QRPop((Activity) context, bitmap, mQueue, new PopBackCallback() {
                    @Override
                    public void sure() {
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
                break;
        }
    }

    private void jump2PaidReport() {
        Intent intent = new Intent(this, SingleShopReport.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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

    @Override
    public void collectResultShow() {

    }

    @Override
    public void discussResultShow() {

    }

    @Override
    public void fileDownStart() {
        // The same popup serves general loading and file downloads; the close calls below are
        // guarded by isShowing.
        awaitPop.show();
    }

    @Override
    public void fileDownOnLoading(int progress) {
        // Passes the download progress value straight to the popup.
        awaitPop.setPrograss(progress);
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        if (awaitPop.isShowing()) awaitPop.close();
    }

    @Override
    public void fileDownFailure() {
        if (awaitPop.isShowing()) awaitPop.close();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private QRPop qrPop;

    /**
     * Asks Volley for the image scaled to at most 400 x 400 and decoded as RGB_565, two bytes per
     * pixel, so at most 320,000 bytes. Volley delivers both callbacks on the main thread.
     */
    private synchronized void initimage(String qrUrl) throws OutOfMemoryError {
        ImageRequest imageRequest = new ImageRequest(qrUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap r) {
                bitmap = r;
                DebugLog.e("tag", "download bitmap finish");
                // Updates the popup only if it was opened and is still showing; otherwise the
                // bitmap is just kept for a later tap on "now".
                if (qrPop != null && qrPop.isShowing()) {
                    qrPop.setImg(bitmap);
                }
            }
        }, 400, 400, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.e("tag", "download bitmap failed");
                // On failure only a toast is shown, and bitmap stays null.
                showMessage("二维码加载失败");
            }
        });
        mQueue.add(imageRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Frees the pixel memory; the bitmap must not be drawn after this.
            bitmap.recycle();
        }
    }
}
