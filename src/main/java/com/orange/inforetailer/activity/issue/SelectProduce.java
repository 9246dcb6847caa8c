/*
 * Lets the user pick products, grouped under headings and optionally filtered by brand, then
 * either hands the picks back to the calling screen or submits an order with them. initTitle reads
 * the intent extras. initData schedules a product-list request and then a brand request. The
 * presenter gets the shared datas and brandsList lists and reports back through the view callbacks
 * (notifyData, hasDate, noNet, success). Before each presenter call, setParameters gives it the
 * URL and parameter map. The static isSelectedAll flag makes check, startActivityToNext and
 * getProduct treat every child as chosen.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.SelectProductExAdapter;
import com.orange.inforetailer.callback.ResetViewListener;
import com.orange.inforetailer.mcustom.mcustselectpop.BrandInfo;
import com.orange.inforetailer.mcustom.mcustselectpop.MyDialog;
import com.orange.inforetailer.mcustom.mcustselectpop.MyDialogView;
import com.orange.inforetailer.model.NetModel.ProductListMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.report.issue.SelectProductPresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_product)
public class SelectProduce extends BaseMvpActivity<SelectShopView, SelectProductPresenter> implements SelectShopView {

    /**
     * Request kinds for setParameters: GETBRANDS builds the brand lookup, GETDATE the product
     * list, UPDATA the order submission.
     */
    private final int GETBRANDS=1;
    private final int GETDATE=2;
    private final int UPDATA=3;

    @ViewInject(R.id.cb_select_all)
    private TextView cb_select_all;
    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;
    private SelectProductExAdapter adapter;
    private List<ShopItemMode> datas=new ArrayList<>();
    private String storeid;
    /**
     * Static, so it is shared by every instance of this screen. initView resets it so each opening
     * starts with nothing selected.
     */
    public static boolean isSelectedAll=false;
    public static BDLocation myPosition=new BDLocation();
    /**
     * Read from the "current_count" extra and returned unchanged as the "position" extra, so the
     * caller knows which slot the result belongs to.
     */
    private int current_count=0;
    /**
     * Makes initData schedule its requests only once. It is cleared before the delayed requests
     * run, so getBrand already takes its checked-brands path on the first product request.
     */
    private boolean isFirst=true;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;
    private ArrayList<BrandInfo> brandsList = new ArrayList<>();
    @ViewInject(R.id.main)
    private LinearLayout main;
    private MyDialog myDialog;
    @ViewInject(R.id.tv_level1)
    private TextView level1;
    @ViewInject(R.id.level1)
    private ImageView level11;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    /**
     * Stays null until the brand dialog reports a choice. After that, GETDATE builds brand_names
     * with getBrand2 instead of reading the check flags in brandsList.
     */
    private String[] selectedBrands;
    /**
     * From the "comeFrom" extra. A value of 1 means the button submits an order through the
     * presenter; any other value, including the default 0, returns the selection as an activity
     * result.
     */
    private int come_from;


    private final int PRODUCT=1;
    private final int PRODUCT_DETAILS=2;

    @Override
    public SelectProductPresenter initPresenter() {
        return new SelectProductPresenter(context,mQueue);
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
        // The button label follows come_from: 1 shows "下一步", anything else shows "完成".
        come_from=getIntent().getIntExtra("comeFrom",0);
        function.setText(come_from==1?"下一步":"完成");
        title.setText("选择产品");
        storeid=getIntent().getStringExtra("storeid");
        current_count=getIntent().getIntExtra("current_count",0);
        // Registers this screen with ScreenManager, which later closes it through finishActivity.
        ScreenManager.getScreenManager().addTempActivity(this);
    }

    @Override
    protected void initView() {
        isSelectedAll=false;
        // The adapter gets the same datas list the presenter fills, so new rows appear once
        // notifyData calls notifyDataSetChanged.
        adapter=new SelectProductExAdapter(context,datas,false,mQueue);
        lv_details.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if(isFirst) {
            isFirst=false;
            // The product list is requested at 500 ms and brands at 1000 ms. setDatasList runs
            // before the first getDatas so the presenter has the lists to fill. Each setParameters
            // call must come right before the presenter call it prepares.
            lv_details.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.setDatasList(datas,brandsList);
                    setParameters(GETDATE);
                    presenter.getDatas();
                }
            },500);
            lv_details.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setParameters(GETBRANDS);
                    presenter.getBrands();
                }
            },1000);
        }
    }

    @Override
    @OnClick({R.id.cb_select_all,R.id.function, R.id.tv_level1})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function:
                // Moves on only when check finds at least one selected product.
                if(check())
                    startActivityToNext();
                break;
            case R.id.cb_select_all:
                // Flips the shared select-all flag, recolours the label to show its state, then
                // redraws the list.
                isSelectedAll=!isSelectedAll;
                cb_select_all.setTextColor(getResources().getColor(isSelectedAll?R.color.btn_color_blue_13:R.color.general_text05));
                adapter.notifyDataSetChanged();;
                break;
            case R.id.tv_level1:
                // The brand filter opens only after the brand request has filled brandsList; until
                // then a toast asks the user to wait.
                if (brandsList.size() > 0) {
                    level1.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                    level11.setImageResource(R.mipmap.close5);
                    // Reads the default display size so the dialog can be sized to the full
                    // screen.
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager  windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    MyDialogView myDialogView = new MyDialogView(this, brandsList);
                    myDialogView.setOnBrandselectListener(onBrandselectListener);
                    // The callback given to MyDialog sets the arrow icon back to close5.
                    myDialog = new MyDialog(this, myDialogView, true, new ResetViewListener() {
                        @Override
                        public void resetView() {
                            level11.setImageResource(R.mipmap.close5);
                        }
                    });
                    myDialog.setMyDialogWidth(dm.widthPixels);
                    myDialog.setMyDialogHeight(dm.heightPixels);
                    myDialog.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
                } else {
                    CommonUtil.showToast(context,"还未获取到品牌 请稍等");
                }
                break;
        }
    }

    /**
     * Returns true as soon as any child exists while select-all is on, or any child is checked.
     * For example, with select-all on but no groups or children, the loops never run and it
     * returns false. The busy popup is shown around the scan.
     */
    private boolean check(){
        awaitPop.show("检查数据");
        boolean isSelected=false;
        for(int i=0;i<datas.size();i++){
                for(int j=0;j<datas.get(i).getChilds().size();j++){
                    if(isSelectedAll)
                        isSelected=true;
                    else
                        if(datas.get(i).getChilds().get(j).isCheck())
                            isSelected=true;
                }
        }
        if(!isSelected)
            CommonUtil.showToast(context,"请选择之后再进行提交");
        awaitPop.close();
        return isSelected;
    }

    private void changeTopButtomBg(int widget){
        switch (widget){
            case R.id.tv_level1:
                level1.setTextColor(getResources().getColor(R.color.btn_color_blue9));
                break;
        }
    }


    private void startActivityToNext() {
        if(come_from==1) {
            setParameters(UPDATA);
            presenter.updata();
        }else {
            // Under select-all, every child is marked checked in place before being added, so the
            // caller receives consistent check flags.
            List<ProductListMode.ChildDate> temp=new ArrayList<>();
            for(int i=0;i<datas.size();i++){
                    for(int j=0;j<datas.get(i).getChilds().size();j++){
                        if(isSelectedAll) {
                            ProductListMode.ChildDate researchInfoDate = datas.get(i).getChilds().get(j);
                            researchInfoDate.setCheck(true);
                            temp.add(researchInfoDate);
                        }else if(datas.get(i).getChilds().get(j).isCheck()){
                            ProductListMode.ChildDate researchInfoDate = datas.get(i).getChilds().get(j);
                            temp.add(researchInfoDate);
                        }
                    }
            }
            Intent intent=new Intent();
            intent.setClass(this,SelectShopDetails.class);
            // ArrayList is Serializable, so the cast selects the Serializable overload of
            // putExtra.
            intent.putExtra("result", (Serializable) temp);
            intent.putExtra("position",current_count);
            // Result code 1 goes back with the chosen items and the slot position, then
            // ScreenManager closes the screen.
            setResult(1,  intent);
            ScreenManager.getScreenManager().finishActivity(this);
        }
    }


    @Override
    public void noNet() {
        // On a network failure the list is hidden and the error layout is shown in its place.
        lv_details.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean date) {
        // Shows the list or the no-data layout, never both.
        lv_details.setVisibility(date?View.VISIBLE:View.GONE);
        lin_nodata.setVisibility(date?View.GONE:View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void notifyData(Object data, Object... type) {
        // After a refresh every group is expanded, so all children are visible without tapping.
        adapter.notifyDataSetChanged();;
        for(int i=0;i<datas.size();i++){
            lv_details.expandGroup(i);
        }
    }

    @Override
    public void notifyDataShop() {

    }

    @Override
    public void success() {
        // A successful order submission opens the success tip screen and closes this one.
        Intent intent=new Intent(this,SubsciptionSuccessTip.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Closes the busy popup only if it is showing, so an extra hideLoading call does nothing.
        if(awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }


    /**
     * Each case starts the map with the "KEY" value from shared preferences, passes it through
     * setUserInfoParameter, and hands it to the presenter with the endpoint for that request.
     */
    private void setParameters(int type){
        Map<String,String> map=new HashMap<>();
        switch (type){
            case GETBRANDS:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("category_name",getCategory());
                presenter.setParameters(Settings.getProductSearch2, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag",Settings.getProductSearch2+"\n"+map.toString());
                break;
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("product_level",""+IssueConfiguration.proudctLevel);
                map.put("category_names",getCategory());
                if (selectedBrands != null) {
                    map.put("brand_names",getBrand2());
                }else {
                    map.put("brand_names",getBrand());
                }
                // store_id is sent only when the intent supplied a non-empty store id.
                if(!TextUtils.isEmpty(storeid)){
                    map.put("store_id",""+storeid);
                }
                presenter.setParameters(Settings.getProducts, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.getProducts + "\n" + map.toString());
                break;
            case UPDATA:
                map.put("key",SharePrefUtil.getString(context,"KEY",""));
                map.put("task_id",""+IssueConfiguration.taskid);
                map.put("is_same","1");
                map.put("task_quotas", IssueConfiguration.getQuotas());
                map.put("order_begintime", IssueConfiguration.start);
                map.put("order_endtime", IssueConfiguration.end);
                map.put("update_rate", ""+IssueConfiguration.quotas);
                // wish_reporttime is added only when the update rate is not 1.
                if(IssueConfiguration.quotas!=1)
                    map.put("wish_reporttime", IssueConfiguration.getTime());
                map.put("store_info", IssueConfiguration.geShops());
                map.put("custom_store_info", IssueConfiguration.getCustomStore(IssueConfiguration.ShopItems));
                map.put("product_info", getProduct());
                // Optional store type and location extras are copied only when the intent carries
                // a non-empty value.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("store_type"))) {
                    map.put("store_type",getIntent().getStringExtra("store_type"));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("province"))) {
                    map.put("province",getIntent().getStringExtra("province"));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("city"))) {
                    map.put("city",getIntent().getStringExtra("city"));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("country"))) {
                    map.put("country",getIntent().getStringExtra("country"));
                }
                presenter.setParameters(Settings.orderup3,UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.orderup3 + "\n" + map.toString());
                break;
        }
    }

    /**
     * Keeps the chosen brand names, closes the dialog and requests the product list again. That
     * request now builds brand_names from selectedBrands.
     */
    private MyDialogView.OnBrandselectListener onBrandselectListener = new MyDialogView.OnBrandselectListener() {
        @Override
        public void select(String[] brands) {
            for (String brand : brands) {
                Log.d("tag", brand);
            }
            selectedBrands = brands;
            myDialog.dismiss();
            setParameters(GETDATE);
            presenter.getDatas();
        }
    };

    /**
     * Joins the chosen brands with "|" and trims the last separator. For example, {"A","B"} builds
     * "A|B|" and returns "A|B". An empty array returns "全部" without trimming.
     */
    private String getBrand2(){
        StringBuffer sb=new StringBuffer();
        for(int i=0;i< selectedBrands.length;i++) {
            sb.append(selectedBrands[i]);
            sb.append("|");
        }
        return selectedBrands.length==0?"全部":sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * Each selected child adds "brand|name||", and the final two characters are trimmed. For
     * example, two children give "b1|n1||b2|n2". This needs at least one selected child, which
     * check ensures before an order is submitted; an empty string cannot be trimmed.
     */
    private String getProduct(){
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<datas.size();i++){
                for(int j=0;j<datas.get(i).getChilds().size();j++){
                    if(isSelectedAll) {
                        sb.append(datas.get(i).getChilds().get(j).getBrand());
                        sb.append("|");
                        sb.append(datas.get(i).getChilds().get(j).child_name);
                        sb.append("||");
                    }else if(datas.get(i).getChilds().get(j).isCheck()){
                        sb.append(datas.get(i).getChilds().get(j).getBrand());
                        sb.append("|");
                        sb.append(datas.get(i).getChilds().get(j).child_name);
                        sb.append("||");
                    }
                }
        }
        return sb.toString().substring(0,sb.toString().length()-2);
    }

    /**
     * Returns "全部" while isFirst is set, or when no brand in brandsList is checked. Otherwise it
     * joins the checked brand names with "|" and drops the trailing separator, so checked "A" and
     * "C" give "A|C".
     */
    private String getBrand(){
        StringBuffer sb=new StringBuffer();
        if(!isFirst){
            boolean isEdit=false;
            for(int i=0;i<brandsList.size();i++){
                if(brandsList.get(i).isCheck())
                    isEdit=true;
            }
            if(isEdit) {
                for (int i = 0; i < brandsList.size(); i++) {
                    if(brandsList.get(i).isCheck()){
                        sb.append(brandsList.get(i).getName());
                        sb.append("|");
                    }
                }
                // drop the trailing separator
                return sb.toString().substring(0, sb.toString().length() - 1);
            }else
                sb.append("全部");
        }else
            sb.append("全部");
        return sb.toString();
    }

    /**
     * Joins the names of the checked categories in IssueConfiguration with "|" and drops the last
     * separator. At least one category must be checked, because an empty string cannot be trimmed
     * by one character.
     */
    private String getCategory(){
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<IssueConfiguration.category.size();i++){
            if(IssueConfiguration.category.get(i).isCheck()){
                sb.append(IssueConfiguration.category.get(i).getName());
                sb.append("|");
            }
        }
        return sb.toString().substring(0,sb.toString().length()-1);
    }
}
