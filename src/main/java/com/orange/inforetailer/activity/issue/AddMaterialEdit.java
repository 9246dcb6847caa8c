/*
 * Shows the materials already uploaded in the previous screen and sends the whole order. initView
 * takes the shared IssueConfiguration.maters list and trims each row's trailing empty photo slot
 * before binding it to the adapter. Tapping a photo only opens a viewer for existing photos.
 * Either the submit button or the title function button builds the full order parameters and calls
 * presenter.updata(), and success moves to the success tip screen and finishes.
 */
package com.orange.inforetailer.activity.issue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.AddMaterialEditAdapter;
import com.orange.inforetailer.callback.ExTakePhoto;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.report.issue.SelectShopPresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_add_material_edit)
public class AddMaterialEdit extends BaseMvpActivity<SelectShopView, SelectShopPresenter> implements SelectShopView, ExTakePhoto {
    /**
     * This placeholder list is replaced in initView by the shared IssueConfiguration.maters list,
     * so the adapter and getMater work on that shared list.
     */
    private List<AddMaterialMode> datas = new ArrayList<>();
    @ViewInject(R.id.lv_details)
    private MyListView lv_details;
    @ViewInject(R.id.main)
    private LinearLayout main;
    /*拍照*/
    private String ALBUM_PATH;// 图片存放路径
    private AddMaterialEditAdapter adapter;
    /**
     * Row and photo indices from the last takephoto call, which setPhoto reads.
     */
    private int currentPostiton;
    private int pic_current_position;
    private final int UPDATA = 1;
    @ViewInject(R.id.btn_add_and_submit)
    private Button btn_add_and_submit;


    @Override
    public SelectShopPresenter initPresenter() {
        return new SelectShopPresenter(context, mQueue);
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
        function.setVisibility(View.INVISIBLE);
        function.setText("完成");
        title.setText("填写物料");
    }

    @Override
    protected void initView() {
        // datas is assigned the shared IssueConfiguration.maters list itself, so the trimming
        // below changes that list too. The last picture entry of each row is dropped only when
        // it is an empty slot, so running this again keeps the real photos.
        datas = IssueConfiguration.maters;
        for (int i = 0; i < datas.size(); i++) {
            List<PhotoMode> pics = datas.get(i).getPicsList();
            if (!pics.isEmpty() && TextUtils.isEmpty(pics.get(pics.size() - 1).getPath())) {
                pics.remove(pics.size() - 1);
            }
        }
        DebugLog.e("tag", "y  " + datas.size());
        // The adapter is built after trimming, so it never sees the empty "add" slots.
        adapter = new AddMaterialEditAdapter(context, datas, this);
        lv_details.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @OnClick({R.id.btn_add_and_submit, R.id.function, 2131493172})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both buttons fall through to the same order submission.
            case R.id.btn_add_and_submit:
            case R.id.function:
                startActivityToNext();
                break;
        }
    }

    /**
     * 上传订单数据
     */
    private void startActivityToNext() {
        //访问具体网络
        setParameters(UPDATA);
        // The parameters must be set first, because presenter.updata() sends what setParameters
        // stored.
        presenter.updata();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean dataNull) {

    }

    @Override
    public void hasMore(boolean haveMore) {

    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataShop() {
    }

    /**
     * Called after the order upload succeeds. Finishing removes this screen from the back stack.
     */
    @Override
    public void success() {
        Intent intent = new Intent(this, SubsciptionSuccessTip.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 设置接口访问参数
     *
     * @param request
     */
    private void setParameters(int request) {
        // Sends the complete order: task, quotas, time range, update rate, report time, material
        // ids and shop information from IssueConfiguration, with is_same fixed to "1".
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case UPDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("task_id", IssueConfiguration.taskid + "");
                map.put("is_same", "1");
                map.put("task_quotas", IssueConfiguration.getQuotas());
                map.put("order_begintime", IssueConfiguration.start);
                map.put("order_endtime", IssueConfiguration.end);
                map.put("update_rate", IssueConfiguration.quotas + "");
                map.put("wish_reporttime", IssueConfiguration.getTime());
                map.put("materiel_info", getMater());
                map.put("store_info", IssueConfiguration.geShops());
                map.put("custom_store_info", IssueConfiguration.getCustomStore(IssueConfiguration.ShopItems));
                presenter.setParameters(Settings.orderup3, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.orderup3);
                break;
        }
    }

    /**
     * Every row's id is included without filtering, since rows here come from uploaded materials.
     * For example, ids 3 and 4 give "3||4||", which is trimmed to "3||4".
     */
    private String getMater() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            buffer.append(datas.get(i).id);
            buffer.append("||");
        }
        return buffer.toString().substring(0, buffer.toString().length() - 2);
    }

    /************************
     * 查看已有照片
     ****************************************************************/
    private void setPhoto() {
        // Only slots that have a path open the viewer. It is passed false and a null callback, so
        // no deletion is handled here.
        if (!TextUtils.isEmpty(datas.get(currentPostiton).getPicsList().get(pic_current_position).getPath())) {
            new PicShowPopWindow((Activity) context, datas.get(currentPostiton).getPicsList(), null, pic_current_position, false, null);
        }
    }

    @Override
    public void takephoto(List<PhotoMode> pics, int i, int j) {
        // Unlike AddMaterial there is no guard flag, so each tap opens the viewer straight away.
        currentPostiton = i;
        pic_current_position = j;
        setPhoto();
    }
}
