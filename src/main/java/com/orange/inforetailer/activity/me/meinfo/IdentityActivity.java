/*
 * Shows the identity details kept in shared preferences: name, company, department, post, and up
 * to two business-card images. initData fills the text from the stored keys and splits the card
 * value to show or hide each image view. Images are loaded through PicAdapterObserver with the
 * request queue. The title bar's function button opens ChangeMeInfo so the details can be edited.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.me.ChangeMeInfo;
import com.orange.inforetailer.activity.me.ConnectMeScreen;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

/**
 * 身份认证：登录时保存的姓名、企业、部门、岗位和名片，右上角进入修改
 */
@ContentView(R.layout.activity_identity)
public class IdentityActivity extends ConnectMeScreen {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    @ViewInject(R.id.img_card1)
    private ImageView img_card1;
    @ViewInject(R.id.img_card2)
    private ImageView img_card2;

    /**
     * Used by showCard to put each card image into its view.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("身份认证");
        // This text is the edit entry that onClick handles through R.id.function.
        function.setText("修改");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        super.initData();
        // Read on every onStart, so the values changed in ChangeMeInfo show on return.
        tv_name.setText(SharePrefUtil.getString(context, "USER_NAME", ""));
        tv_company.setText(SharePrefUtil.getString(context, "CORPORATION_NAME", ""));
        tv_department.setText(SharePrefUtil.getString(context, "DEPARTMENT", ""));
        tv_job.setText(SharePrefUtil.getString(context, "USER_POST", ""));
        // USER_CARD holds up to two image addresses separated by "|".
        String card = SharePrefUtil.getString(context, "USER_CARD", "");
        // Example: "a.jpg|b.jpg" shows both images, and "a.jpg" shows one and hides the second. An
        // empty value splits to a single empty string, so both are hidden.
        String[] paths = card.split("\\|");
        showCard(img_card1, paths.length > 0 ? paths[0] : "");
        showCard(img_card2, paths.length > 1 ? paths[1] : "");
    }

    /**
     * An empty path hides the view. Otherwise the view is made visible again, since an earlier
     * call may have hidden it, and the image is requested.
     */
    private void showCard(ImageView img, String path) {
        if (TextUtils.isEmpty(path)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            observer.nptifyNetBitmapShow(img, path, mQueue);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function://修改
                startActivity(new Intent(context, ChangeMeInfo.class));
                break;
        }
    }
}
