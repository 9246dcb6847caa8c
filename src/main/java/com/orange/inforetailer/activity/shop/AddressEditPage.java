/*
 * Lets the user create or edit one delivery address and submits it through
 * AddressEditPagePresenter. initTitle reads the incoming Intent extras and picks the mode: an
 * empty "name" extra means a new address (type "1"), anything else means an edit (type "2").
 * initView then copies the same extras into the form. The confirm button runs check(), and if
 * every field passes, postRequest builds the parameter map and asks the presenter to send it. The
 * presenter reports back through the AddressEditView callbacks, and add() then either broadcasts a
 * refresh to AddressPage or starts a new AddressPage, depending on the "goto" extra.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.mcustom.popwindow.SelectRegionPop3;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.presenter.shop.AddressEditPagePresenter;
import com.orange.inforetailer.pview.shop.AddressEditView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.Utils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_address_edit_page)
public class AddressEditPage extends BaseMvpActivity<AddressEditView,AddressEditPagePresenter> implements AddressEditView{
    @ViewInject(R.id.main) private LinearLayout main;
    @ViewInject(R.id.ed_name) private EditText ed_name;
    @ViewInject(R.id.ed_phone) private TextView ed_phone;
    @ViewInject(R.id.tv_address) private TextView tv_address;
    @ViewInject(R.id.ed_address_details) private TextView ed_address_details;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    /**
     * Values read from the launching Intent. They stay null when the screen is started without
     * extras, as AddressPage's add button does.
     */
    private String name;
    private String phone;
    private String address;
    private String address_details;
    private String addressId;
    /**
     * Value of the "goto" extra. add() uses it to choose between broadcasting a refresh and
     * starting AddressPage afresh.
     */
    private String gotoo;

    private CommodityProperty commodityProperty;

    /**
     * "1" for a new address and "2" for an edit. It is set in initTitle and read by the confirm
     * button to choose between the ADD and UPDATE requests.
     */
    private String type;

    /**
     * Request codes for postRequest, which also hands them on to presenter.getDatas.
     */
    public static final int ADD = 1;
    public static final int UPDATE = 2;
    public static final int AREA = 3;

    @Override
    public AddressEditPagePresenter initPresenter() {
        return new AddressEditPagePresenter(context,mQueue);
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
        return TITLE_MODE_TTT;
    }



    @Override
    protected void initTitle() {
        super.initTitle();
        function.setVisibility(View.INVISIBLE);

        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        address_details = getIntent().getStringExtra("address_details");
        addressId = getIntent().getStringExtra("addressId");
        gotoo = getIntent().getStringExtra("goto");

        // The mode depends only on the "name" extra. AddressPage.edit puts a name extra, so a
        // non-empty name there gives the edit title and type "2", while an Intent with no extras
        // gives the add title and type "1".
        if(TextUtils.isEmpty(name)){
            title.setText("新增地址");
            type = "1";

        }else{
            title.setText("编辑地址");
            type = "2";

        }
    }

    @Override
    protected void initView() {
            commodityProperty = CommodityProperty.getInstence(getApplicationContext());
            // Fills the form only in edit mode, and relies on initTitle having already read the
            // extras into these fields.
            if (!TextUtils.isEmpty(name)) {
                ed_name.setText(name);
                ed_phone.setText(phone);
                tv_address.setText(address);
                ed_address_details.setText(address_details);
            }

    }

    @Override
    protected void initData() {
        super.initData();

    }
    @OnClick({R.id.tv_address,R.id.btn_sure})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_address:
                // The region picker opens only when AreaUtils.resercuse is non-null; otherwise the
                // tap does nothing. Its result callback writes the chosen region text straight
                // into tv_address, which postRequest later splits on commas.
                if (AreaUtils.resercuse != null)
                    new SelectRegionPop3((Activity) context,false, new RegionSelectCallback() {
                        @Override
                        public void result(String r) {
                            tv_address.setText(r);
                        }

                        @Override
                        public void resetView() {

                        }
                    });
                break;
            case R.id.btn_sure:

                // Nothing is sent unless check() passes. The request kind comes from type, not
                // from whether addressId is set.
                if(check()){
                    if(TextUtils.equals(type, "1")){
                        postRequest(ADD);
                    }else{
                        postRequest(UPDATE);
                    }
                }

                break;
        }
    }

    /**
     * Validates the fields in form order and stops at the first failure with a toast naming it, so
     * only one message shows per tap. The phone is checked twice: first for emptiness, then
     * against Utils.isMobileNO, so a non-empty but malformed number gets its own wrong-number
     * message.
     */
    private boolean check(){

        if(TextUtils.isEmpty(ed_name.getText().toString())){
            CommonUtil.showToast(context, "请填写姓名");
            return false;
        }

        if(TextUtils.isEmpty(ed_phone.getText().toString())){
            CommonUtil.showToast(context, "请填写电话");
            return false;
        }

        if (!Utils.isMobileNO(ed_phone.getText().toString())) {
            CommonUtil.showToast(context, "请输入正确的手机号码");
            return false;
        }

        if(TextUtils.isEmpty(tv_address.getText().toString())){
            CommonUtil.showToast(context, "请填写区域");
            return false;
        }

        if(TextUtils.isEmpty(ed_address_details.getText().toString())){
            CommonUtil.showToast(context, "请填写详细地址");
            return false;
        }
        return true;
    }

    @Override
    public void noNet() {
        CommonUtil.showToast(context, "暂无网络");
    }

    @Override
    public void timeOut() {
        CommonUtil.showToast(context, "链接超时");
    }

    @Override
    public void close() {
        onBackPressed();
    }

    /**
     * Called after a successful save. Without a "goto" extra it broadcasts AddressPage.UPDATA,
     * which AddressPage's receiver turns into a delayed reload, and then goes back. With a "goto"
     * extra it starts a fresh AddressPage before going back.
     */
    @Override
    public void add() {
            if(TextUtils.isEmpty(gotoo)){
                Intent mIntent = new Intent(AddressPage.UPDATA);
                sendBroadcast(mIntent);
                onBackPressed();
            }else{
                Intent intent = new Intent(context,AddressPage.class);
                startActivity(intent);
                onBackPressed();
            }
    }

    @Override
    public void getData() {

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing guard makes hideLoading harmless when no loading popup is up.
        if (awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String str) {
        CommonUtil.showToast(context,str);
    }

    /**
     * Builds the parameters for one request code and passes them through
     * UserInfoParametersSetUtils.setUserInfoParameter to the presenter, along with the endpoint
     * from Settings. The key and user id come from shared preferences, with an empty-string
     * default.
     */
    private void postRequest(int request){
        Map<String ,String > map = new HashMap<>();

        // region text is "province,city,town"
        String []area = tv_address.getText().toString().split(",");

        DebugLog.e("tag",tv_address.getText().toString());

        switch (request){
            case ADD:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                map.put("userId",SharePrefUtil.getString(context,"USER_ACCOUNT",""));
                map.put("receiver",ed_name.getText().toString());
                map.put("phone",ed_phone.getText().toString());
                map.put("areaInfo",ed_address_details.getText().toString());
                map.put("check","0");
                // Indexes 0 to 2 take three comma-separated parts. For example, "A,B,C" gives
                // province "A", city "B" and town "C". AddressPage.edit builds the region text in
                // exactly that order.
                map.put("province",area[0]);
                map.put("city",area[1]);
                map.put("town",area[2]);
                presenter.setParameters(Settings.saveAddress, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.saveAddress);
                presenter.getDatas(ADD);
                break;

            case UPDATE:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                // UPDATE differs from ADD only in the addrId taken from the "addressId" extra and
                // in the endpoint.
                map.put("addrId",addressId);
                map.put("userId",SharePrefUtil.getString(context,"USER_ACCOUNT",""));
                map.put("receiver",ed_name.getText().toString());
                map.put("phone",ed_phone.getText().toString());
                map.put("areaInfo",ed_address_details.getText().toString());
                map.put("check","0");
                map.put("province",area[0]);
                map.put("city",area[1]);
                map.put("town",area[2]);
                presenter.setParameters(Settings.updateAddress, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.updateAddress);
                presenter.getDatas(UPDATE);
                break;

            // AREA sends only the key, falling back to SharePrefUtil.defuat_Value, and calls
            // presenter.getArea instead of getDatas.
            case AREA:
                map.put("key",SharePrefUtil.getString(context,"KEY",SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.getAllArea);
                presenter.getArea();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
