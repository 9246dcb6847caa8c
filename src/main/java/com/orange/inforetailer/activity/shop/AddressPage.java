/*
 * Shows the user's saved delivery addresses in a list and handles adding, editing, deleting and
 * choosing the default address. The datas list is passed to the adapter in initView and to the
 * presenter in initData. The presenter's getDatas and deleteComplete callbacks only notify the
 * adapter. A receiver registered in initView reloads the list when AddressEditPage broadcasts
 * UPDATA, and onDestroy unregisters it. Row actions arrive through the AddressAdapter.AddressEdit
 * callbacks edit, delete and isDefaulte.
 */
package com.orange.inforetailer.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.AddressAdapter;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.NetModel.shop.AddressListMode;
import com.orange.inforetailer.presenter.shop.AddressPagePresenter;
import com.orange.inforetailer.pview.shop.AddressView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_address_pagel)
public class AddressPage extends BaseMvpActivity<AddressView, AddressPagePresenter> implements AddressView, AddressAdapter.AddressEdit {
    @ViewInject(R.id.main) private LinearLayout main;
    @ViewInject(R.id.listView)
    private MyListView lv_details;
    @ViewInject(R.id.btn_add)
    private Button btn_add;
    private AddressAdapter adapter;

    /**
     * The same instance is passed to the adapter and to the presenter. Because getDatas() and
     * deleteComplete() only notify the adapter, loaded or removed rows show up only through
     * changes to this list.
     */
    private List<AddressListMode.Address2> datas = new ArrayList<>();
    /**
     * Broadcast action that AddressEditPage.add sends after a save; mBroadcastReceiver listens for
     * it.
     */
    public static String UPDATA = "addressbroadcaseupdata";
    /**
     * Request codes for postRequest, which also passes them on to presenter.getDatas.
     */
    public static final int GETDATE = 1;
    public static final int DELETE = 2;


    @Override
    public AddressPagePresenter initPresenter() {
        return new AddressPagePresenter(context, mQueue);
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
        title.setText("收货地址");
    }

    @Override
    protected void initView() {

        adapter = new AddressAdapter(context, datas);
        adapter.setAddressEditListener(this);
        lv_details.setAdapter(adapter);
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction(UPDATA);
        if (!mBroadcastReceiver.isInitialStickyBroadcast()) {
        }
        // The receiver is registered on context and paired with the unregisterReceiver call in
        // onDestroy.
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    @Override
    protected void initData() {
        super.initData();
        presenter.setDatasSource(datas);
        // The first load is posted on the main layout with a 500 ms delay instead of running at
        // once.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GETDATE,0);
            }
        },500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("tag","onresume");
    }

    // reloads the list when an address was added or edited
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the UPDATA action is handled. The reload uses the same 500 ms delay as the
            // first load.
            if (action.equals(UPDATA)) {
                DebugLog.e("tag", "reportfragment UPDATA");
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postRequest(GETDATE, 0);
                    }
                }, 500);

            }
        }
    };

    @OnClick({R.id.btn_add})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(context, AddressEditPage.class);
                startActivity(intent);
                break;
        }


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
    public void getDatas() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteComplete() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {

        if (awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String str) {
        CommonUtil.showToast(context, str);
    }

    /**
     * deletePos is read only for DELETE, and GETDATE callers pass 0. GETDATE always asks for page
     * "1" of the address list, using the key and user id stored in shared preferences.
     */
    private void postRequest(int request, int deletePos) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("userId", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("curpage", "1");
                presenter.setParameters(Settings.addressList, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.materielUp);
                presenter.getDatas(GETDATE);
                break;

            case DELETE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // The delete request identifies the row by its addressId, so deletePos has to be a
                // valid index into datas at call time.
                map.put("addrId", datas.get(deletePos).addressId);
                presenter.setParameters(Settings.delAddress, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.delAddress);
                presenter.getDatas(DELETE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void edit(int pos) {
        // Passes the row's fields as extras, and a non-empty name puts AddressEditPage in edit
        // mode. The region is joined as "province,city,town", for example "A,B,C", which
        // AddressEditPage splits back on commas.
        Intent intent = new Intent(context, AddressEditPage.class);
        intent.putExtra("name", datas.get(pos).userName);
        intent.putExtra("phone", datas.get(pos).phone);
        intent.putExtra("address_details", datas.get(pos).detailAddr);
        intent.putExtra("address", datas.get(pos).province + "," + datas.get(pos).city + "," + datas.get(pos).town);
        intent.putExtra("addressId", datas.get(pos).addressId);
        startActivity(intent);
    }

    @Override
    public void delete(int pos) {
        // The position goes to the presenter before the request is built, alongside the addrId
        // that the request itself carries.
        presenter.setDeletePos(pos);
        postRequest(DELETE, pos);
    }

    @Override
    public void isDefaulte(int pos) {

        // Clears the flag on every row first, so only the chosen row ends up marked as default.
        for(int i=0;i<datas.size();i++){
            datas.get(i).isDefaulte = false;
        }
        DebugLog.e("tag","pos>>"+pos);

        datas.get(pos).isDefaulte = true;

        // Stores the chosen row's saveAddress under "ADDRESS" in shared preferences. It then sends
        // the same value in a CustDetailsPage.ADDRESSBROADCASE broadcast under the "address"
        // extra.
        SharePrefUtil.saveString(context,"ADDRESS",datas.get(pos).saveAddress);
        DebugLog.e("tag",">>"+datas.get(pos).saveAddress);
        adapter.notifyDataSetChanged();

        Intent mIntent1 = new Intent(CustDetailsPage.ADDRESSBROADCASE);
        mIntent1.putExtra("address",datas.get(pos).saveAddress);
        sendBroadcast(mIntent1);
    }
}
