/*
 * Lets the user pick products for each shop of a subscription order and then submits the order.
 * The expandable list's groups are copied from IssueConfiguration.ShopItems into datas. Tapping a
 * group opens SelectProduce for it, and onActivityResult swaps in the picked products. The
 * next-step button runs check(), builds the request map from IssueConfiguration plus getProduct(),
 * hands it to the presenter and calls updata(); notifyData or success then opens
 * SubsciptionSuccessTip. The screen registers itself with ScreenManager as a temporary activity,
 * and the success screen calls finishTempAllActivity on that same manager.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.SelectProductExAdapter;
import com.orange.inforetailer.model.NetModel.ProductListMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.report.issue.SelectShopPresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_shop_details)
public class SelectShopDetails extends BaseMvpActivity<SelectShopView, SelectShopPresenter> implements SelectShopView , ExpandableListView.OnGroupClickListener{

    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;

    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;

    /**
     * Request selector for setParameters; it is the only case that builds a map.
     */
    private final int UPDATA = 2;
    /**
     * Request code for the product picker started in onGroupClick and matched again in
     * onActivityResult.
     */
    public static final int ADD = 1;
    private SelectProductExAdapter adapter;
    public static BDLocation myPosition =new BDLocation();

    /**
     * Holds the same ShopItemMode objects as IssueConfiguration.ShopItems, so replacing a group's
     * children here also changes what ShopItems reaches, including the getCustomStore call in
     * setParameters.
     */
    private List<ShopItemMode> datas =new ArrayList<>();

    @Override
    public SelectShopPresenter initPresenter() {
        return new SelectShopPresenter(context,mQueue);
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
        function.setVisibility(View.VISIBLE);
        function.setText("下一步");
        title.setText("选择产品");
        // Registered as temporary so that this screen is among those the success screen's
        // finishTempAllActivity call works on.
        ScreenManager.getScreenManager().addTempActivity(SelectShopDetails.this);
    }

    @Override
    protected void initView() {
        // Groups come only from the shared configuration; this screen makes no request to build
        // them.
        datas.addAll(IssueConfiguration.ShopItems);
        adapter = new SelectProductExAdapter(context ,datas,true,mQueue);
        lv_details.setAdapter(adapter);
        lv_details.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick({
            R.id.function
    })
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.function://下一步
                // An unchecked group stops the submit here, and the parameters must be set on the
                // presenter before updata() sends them.
                if(check()){
                    setParameters(UPDATA);
                    presenter.updata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only if every group has at least one checked child. The first group without one
     * shows a toast and stops the scan, so a group with no children fails and an empty list
     * passes. The wait dialog stays up only for the scan.
     */
    private boolean check() {
        boolean ok =true;
        awaitPop.show("检查数据");
        for (int i = 0; i < datas.size(); i++) {
            boolean hasData = false;
            for (int j = 0; j < datas.get(i).getChilds().size(); j++) {
                if(datas.get(i).getChilds().get(j).isCheck()){
                    hasData = true;
                }
            }
            // ok is overwritten for each group, and the break stops a false value from being
            // overwritten by a later group.
            ok = hasData;
            if(!ok){
                CommonUtil.showToast(context ,"请填充产品");
                break;
            }
        }
        awaitPop.close();
        return ok;
    }

    private void startActivityToNext() {
        Intent intent = new Intent(SelectShopDetails.this ,SubsciptionSuccessTip.class);
        startActivity(intent);
    }

    @Override
    public void noNet() {
        // The list is hidden so that only the network error layout shows.
        lv_details.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasDate) {
        // Shows the list and hides the no-data layout whatever hasDate says.
        lv_details.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void notifyData(Object data, Object... type) {
        // Any data reply from the presenter counts as a finished submit and moves on to the
        // success screen.
        startActivityToNext();
    }

    @Override
    public void success() {
        Intent intent = new Intent(SelectShopDetails.this ,SubsciptionSuccessTip.class);
        startActivity(intent);
    }

    @Override
    public void notifyDataShop() {

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    /**
     * 设置请求参数
     */
    private void setParameters(int request) {
        Map<String ,String > map =new HashMap<>();
        switch (request){
            case UPDATA:
                map.put("key",SharePrefUtil.getString(context, "KEY", ""));
                map.put("task_id",""+ IssueConfiguration.taskid);
                map.put("is_same","0");
                map.put("product_level",""+IssueConfiguration.proudctLevel);
                map.put("task_quotas",IssueConfiguration.getQuotas());
                map.put("order_begintime",IssueConfiguration.start);
                map.put("order_endtime",IssueConfiguration.end);
                map.put("update_rate",""+IssueConfiguration.quotas);
                // wish_reporttime is sent only when the update rate is not 1; with a rate of 1 the
                // key is absent from the map.
                if(IssueConfiguration.quotas != 1){
                    map.put("wish_reporttime",IssueConfiguration.getTime());
                }
                map.put("store_info",IssueConfiguration.geShops());
                map.put("custom_store_info",IssueConfiguration.getCustomStore(IssueConfiguration.ShopItems));
                // Product selection per shop, in the format getProduct builds.
                map.put("store_product_info",getProduct());
                // The map passes through setUserInfoParameter before the presenter stores it with
                // the orderup3 address; updata() in onClick sends it afterwards.
                presenter.setParameters(Settings.orderup3,UserInfoParametersSetUtils.setUserInfoParameter(map));
                // the session key is left out of the log
                Map<String ,String > logMap =new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("tag" ,Settings.orderup3 + "\n"+
                logMap.toString());

                break;
        }
    }

    /**
     * Joins each group's id to its checked products: brand and name are split by "|", products by
     * "||" and groups by "|||". For group 5 with (B1,N1),(B2,N2) and group 6 with (B3,N3), the
     * buffer is "5:B1|N1||B2|N2|||6:B3|N3|||", and dropping the last three characters gives
     * "5:B1|N1||B2|N2|||6:B3|N3".
     */
    private String getProduct() {
        StringBuffer sb =new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            sb.append(datas.get(i).getId());
            sb.append(":");
            for (int j=0;j<datas.get(i).getChilds().size();j++){
                if(datas.get(i).getChilds().get(j).isCheck()){
                    sb.append(datas.get(i).getChilds().get(j).getBrand());
                    sb.append("|");
                    sb.append(datas.get(i).getChilds().get(j).child_name);
                    sb.append("||");
                }
            }
            sb.append("|");
        }
        // Dropping three characters assumes the buffer ends with "|||". That holds when the last
        // group has a checked product, as check() requires.
        return sb.toString().substring(0,sb.toString().length()-3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==ADD&&data!=null){
            // result carries the picked products; position selects the group and falls back to 0
            // when that extra is absent.
            List<ProductListMode.ChildDate> list  = (List<ProductListMode.ChildDate>) data.getSerializableExtra("result");
            DebugLog.e("tag" ,"------"+list.size());
            int position = data.getIntExtra("position",0);
            // The returned list replaces the group's products; a cancelled pick with no data keeps
            // them.
            datas.get(position).getChilds().clear();
            datas.get(position).getChilds().addAll(list);
            adapter.notifyDataSetChanged();
            // Every group is expanded again so the replaced children show after the data change.
            for (int i = 0; i < datas.size(); i++) {
                lv_details.expandGroup(i);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int current_count, long l) {
        // The group index goes out as current_count and the group's id as storeid. Returning true
        // consumes the tap, so the group does not expand or collapse on its own.
        Intent intent = new Intent(context , SelectProduce.class);
        intent.putExtra("current_count" ,current_count);
        intent.putExtra("storeid" ,datas.get(current_count).getId());
        startActivityForResult(intent ,ADD );
        return true;
    }

}
