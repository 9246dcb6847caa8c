/*
 * Builds an order confirmation screen from the selections held in the shared CommodityProperty
 * singleton and from the extras of the launching intent. initView reads the extras and fills datas
 * through getCityList, with one row per checked setting2 entry. It then prices the rows with
 * getSinglePrice and shows a per-period cost and a total, unless a pcust extra supplies a fixed
 * amount. The confirm button either opens CustDetailsPage with these amounts or, when a "type"
 * extra is present, sends an add-to-cart request through postRequest and the presenter. The
 * add2cart callback then broadcasts a refresh and finishes the temporary activity stack.
 */
package com.orange.inforetailer.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.MakeSureProductAdapter;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.CityLevelMode;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.presenter.shop.MakeSureProductPagePresenter;
import com.orange.inforetailer.pview.shop.MakeSureProductPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_makesure_product_page)
public class MakeSureProductPage extends BaseMvpActivity<MakeSureProductPageView,MakeSureProductPagePresenter> implements MakeSureProductPageView {
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.gv_datas)
    private MyListView listView;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;                                    //已选商品：
    @ViewInject(R.id.tv_periods)
    private TextView tv_periods;                                //投放周期
    @ViewInject(R.id.tv_per_cust)
    private TextView tv_tv_per_custtip;                         //每期费用
    @ViewInject(R.id.tv_all_cust)
    private TextView tv_all_cust;                               //合计费用
    @ViewInject(R.id.btn_report_type)
    private Button btn_report_type;                             //投放报告格式
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;                                    //确定

    /**
     * The adapter shares the datas list, so filling datas and then calling notifyDataSetChanged is
     * how rows reach the list view.
     */
    private MakeSureProductAdapter adapter;
    private CommodityProperty commodityProperty;

    private int pnum;                                           //已选产品数量
    private List<CityLevelMode> datas = new ArrayList<>();
    /**
     * allcust stays null when a pcust extra is given; onClick and the ADD2CART request use that
     * null to send pcust as the total instead.
     */
    private BigDecimal allcust;                                 //合计费用
    private BigDecimal per_cust;                                //每期费用

    private String taskId;
    private String type;//立即支付还是加入购物车
    private String[] prpdNum;

    private String indexname;//商品名
    private String rname;//付款方式
    private String pcust;//每期费用

    /**
     * Request codes passed to presenter.getDatas so the presenter can tell which call it is
     * answering.
     */
    public final static int GETDATA = 0X01;
    public final static int ADD2CART = 0X02;

    private String oid;
    private String oname;
    private String goodsPrice;
    private String postscript;
    private String logoUrl;

    @Override
    public MakeSureProductPagePresenter initPresenter() {
        return new MakeSureProductPagePresenter(context,mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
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
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("确定商品");
    }

    @Override
    protected void initView() {
        // Registering as a temporary activity lets close() and add2cart() finish this screen
        // together with the other temporary screens of the purchase flow.
        ScreenManager.getScreenManager().addTempActivity(this);

        // The singleton carries the indicators (setting1), city levels (setting2), execution
        // strategies (setting3), shops, periods and dates chosen on earlier screens.
        commodityProperty = CommodityProperty.getInstence(getApplicationContext());
        adapter = new MakeSureProductAdapter(context,datas);
        listView.setAdapter(adapter);

        type = getIntent().getStringExtra("type");
        taskId = getIntent().getStringExtra("id");
        oid = getIntent().getStringExtra("oid");
        oname = getIntent().getStringExtra("oname");
        rname = getIntent().getStringExtra("rname");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        postscript = getIntent().getStringExtra("postscript");
        logoUrl = getIntent().getStringExtra("logoUrl");
        indexname = getIntent().getStringExtra("indexname");
        pcust = getIntent().getStringExtra("pcust");

        DebugLog.e("tag","MakeSureProductPage============>"+goodsPrice);

        // A stored period count of 0 is displayed as one period; postRequest sends the same
        // default.
        if(commodityProperty.periods==0){
            tv_periods.setText("1");
        }else{
            tv_periods.setText(commodityProperty.periods+"");
        }

        // Integer.parseInt throws NumberFormatException if the "num" extra is missing or not
        // numeric, so callers must always pass it.
        pnum = Integer.parseInt(getIntent().getStringExtra("num"));

        // setNum counts the checked setting1 entries; it is only used for the summary text below.
        int setNum = 0;
        DebugLog.e("tag","commodityProperty.setting1.size()>"+commodityProperty.setting1.size());
        for(int i=0;i<commodityProperty.setting1.size();i++){
            if(commodityProperty.setting1.get(i).check){
                DebugLog.e("tag","name::"+commodityProperty.setting1.get(i).name);
                setNum++;
            }
        }
            // With no product count the summary shows just the goods name from the intent;
            // otherwise it lists indicator, shop and product counts.
            if(pnum==0){
                tv_tip.setText("已选商品:  "+indexname);
            }else {
                tv_tip.setText("已选商品:  " + setNum + "项指标 " + commodityProperty.shopdatas.size() + "家店铺 " + pnum + "种产品");
            }

        // getCityList must run before getSinglePrice, because the price is summed over the datas
        // rows it creates.
        getCityList();
        adapter.notifyDataSetChanged();
        per_cust = getSinglePrice();

        DebugLog.e("tag","pcust1=======>"+pcust);
        DebugLog.e("tag","per_cust1====>"+per_cust);

        // A pcust extra is shown as both the per-period and the total cost, and allcust is left
        // null.
        if(pcust!=null){
            tv_tv_per_custtip.setText(pcust);
            tv_all_cust.setText(pcust);
            DebugLog.e("tag","pcust2=======>"+pcust);
        }else {
            tv_tv_per_custtip.setText("¥" + per_cust.toString());
            // For example, a per-period cost of 30 and 3 periods gives a total of ¥90.
            allcust = per_cust.multiply(new BigDecimal(commodityProperty.periods));
            tv_all_cust.setText("¥" + allcust.toString());
        }


    }

    //每期费用
    private BigDecimal getSinglePrice(){
        // Sums first × num × proNum over all rows; for example, a row with unit price 17, 2 shops
        // and 3 products adds 102. An empty datas list gives 0.
        BigDecimal num = new BigDecimal(0);
        for (int i=0;i<datas.size();i++){
            num=num.add(datas.get(i).first.multiply(new BigDecimal(datas.get(i).num).multiply(new BigDecimal(datas.get(i).proNum))));
        }
        return num;
    }

    /**
     * Fills datas in three passes: it creates one row per checked city level, then counts the
     * shops at each level, then sets each row's unit price.
     */
    private void getCityList(){
        //把产品添加进datas
        for (int i=0;i<commodityProperty.setting2.size();i++){
            if(commodityProperty.setting2.get(i).check){
                // The row starts with a zero shop count and a zero price; the two passes below
                // overwrite num and first.
                CityLevelMode c = new CityLevelMode(commodityProperty.setting2.get(i).name,0,pnum,new BigDecimal(0));
                datas.add(c);
            }
        }

        //产品对应的店铺数量
        for (int i=0;i<datas.size();i++){
            // Counts every entry in shopdatas whose level matches the row name, whether or not the
            // shop is checked.
            int num = 0;
            for (int j=0;j<commodityProperty.shopdatas.size();j++){
                DebugLog.e("tag","datas.get(i).name=="+datas.get(i).name);
                if(TextUtils.equals(datas.get(i).name ,commodityProperty.shopdatas.get(j).level)){
                    num++;
                }
            }
            datas.get(i).num = num; }

        //产品的单价
        for (int i=0;i<datas.size();i++){
            // st1 is the sum of the prices of all checked indicators, so it is the same for every
            // row.
            BigDecimal st1 = new BigDecimal(0);
            for(int j=0;j<commodityProperty.setting1.size();j++){//类别
                if(commodityProperty.setting1.get(j).check==true){//钩选状态
                    if(!TextUtils.isEmpty(commodityProperty.setting1.get(j).price.toString())){//价格不为空
                            DebugLog.e("tag","commodityProperty.setting1.get(j).price"+commodityProperty.setting1.get(j).price);
                            st1 = st1.add(new BigDecimal(commodityProperty.setting1.get(j).price));
                    }
                }

            }
            DebugLog.e("tag","num>>"+st1.toString());
            // st2 is the price of the first checked setting2 entry with this row's name; the break
            // stops at that first match.
            BigDecimal st2 = new BigDecimal(0);
            for (int j=0;j<commodityProperty.setting2.size();j++){
                if(commodityProperty.setting2.get(j).check==true){
                    if(TextUtils.equals(commodityProperty.setting2.get(j).name,datas.get(i).name)){
                        if(!TextUtils.isEmpty(commodityProperty.setting2.get(j).price.toString())) {
                            st2 = st2.add(new BigDecimal(commodityProperty.setting2.get(j).price));
                        }
                        break;
                    }
                }
            }
            // st3 takes only the first checked setting3 entry; the break runs even when that
            // entry's price is empty, so later checked entries are never priced.
            BigDecimal st3 = new BigDecimal(0);
            for (int j=0;j<commodityProperty.setting3.size();j++){
                if(commodityProperty.setting3.get(j).check==true){
                    if(!TextUtils.isEmpty(commodityProperty.setting3.get(j).price)) {
                        st3 = st3.add(new BigDecimal(commodityProperty.setting3.get(j).price));
                    }
                    break;
                }
            }
            DebugLog.e("tag",st1.toString()+"  "+st2.toString()+"  "+st3.toString());
            // The unit price is the sum of the three parts; for example, indicators 5, level 10
            // and strategy 2 give 17.
            datas.get(i).first = st1.add(st2.add(st3)) ;
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Gives the presenter the same datas list, so its getDatas callback can refresh the
        // adapter.
        presenter.setDatasSource(datas);

        if(commodityProperty.shopdatas!=null){
            parseDatas();
        }
    }

    private void parseDatas() {
        for(int i=0;i<commodityProperty.shopdatas.size();i++){

        }
    }

    @Override
    @OnClick({R.id.btn_sure})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure:
                // An empty or missing "type" extra means immediate payment; any other value adds
                // the order to the cart.
                if(TextUtils.isEmpty(type)){
                    DebugLog.e("tag","立即支付");
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    // 商品订单支付时没有合计费用，合计=每期
                    intent.putExtra("allcust", allcust == null ? pcust : allcust.toString());
                    intent.putExtra("id", taskId);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    // Sends the computed per_cust even when a pcust extra replaced it on screen.
                    intent.putExtra("pcust", per_cust.toString());
                    intent.putExtra("postscript", postscript);
                    intent.putExtra("logoUrl", logoUrl);
                    intent.putExtra("taskTypeId", getIntent().getStringExtra("taskTypeId"));
                    startActivity(intent);
                }else {//加入购物车
                    postRequest(ADD2CART);
                }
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
        // Finishes every activity registered through addTempActivity, including this one.
        ScreenManager.getScreenManager().finishTempAllActivity();
    }

    @Override
    public void getDatas() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void add2cart() {
        // Sends a broadcast with CommodityPage.UPDATA as its action before the temporary stack is
        // finished.
        Intent mIntent = new Intent(CommodityPage.UPDATA);
        sendBroadcast(mIntent);
        ScreenManager.getScreenManager().finishTempAllActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Closes awaitPop only when it is showing, so a second call does nothing.
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    /**
     * Builds the request parameters for the given code, adds the user info through
     * setUserInfoParameter, sets the endpoint on the presenter, and then starts the call with the
     * same code.
     */
    private void postRequest(int request){
        Map<String,String> map = new HashMap<>();
        switch (request){
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.appCancel+"\n"+map.toString());
                presenter.getDatas(GETDATA);
                break;

            case ADD2CART:
                map.put("key",SharePrefUtil.getString(context,"KEY",""));

                // A period count or update rate of 0 is sent as "1", which matches the period
                // shown in initView.
                if(commodityProperty.periods==0){//周期
                    map.put("subscriptionPeriod","1");
                }else{
                    map.put("subscriptionPeriod",commodityProperty.periods+"");
                }

                // Only non-null dates are sent; the start and end times below also skip empty
                // strings.
                if(commodityProperty.acceptDate!=null){//接受日期
                    map.put("startReceivingDate",commodityProperty.acceptDate);
                }

                if(commodityProperty.quotas==0){//更新频率
                    map.put("updateRate","1");
                }else {
                    map.put("updateRate",commodityProperty.quotas+"");
                }


                // Multi-value fields are joined strings; see getTaskQuotas, getCityLevel and
                // getStoreId for their formats.
                map.put("taskQuotas",getTaskQuotas());//任务指标(指标名称合集)
                map.put("cityLevel",getCityLevel());//城市规模(数据来源)
                map.put("executeTimeType",getExecuteType());//执行策略

                map.put("goodsPrice",goodsPrice);
                if(!TextUtils.isEmpty(commodityProperty.startDate)){//起始时间
                    map.put("executeTimeBegintime",commodityProperty.startDate);
                }
                if(!TextUtils.isEmpty(commodityProperty.endDate)){//结束时间
                    map.put("executeTimeEndtime",commodityProperty.endDate);
                }
                map.put("storeId",getStoreId());//门店id_门店等级

                map.put("productId",commodityProperty.productId==null? "":commodityProperty.productId);
                map.put("goodId",taskId);
                if(allcust==null){//商品订单支付，合计=每期
                    map.put("totalPrice",pcust.toString());
                }else{
                    map.put("totalPrice",allcust.toString());
                }
                map.put("sellerStoreId",oid);//卖家id
                map.put("sellerStoreName",oname);//卖家name
                map.put("postscript",postscript==null?"":postscript);//备注

                //选择投放日期
                if(commodityProperty.quotas!=1){
                    map.put("choicesDay",commodityProperty.date==null?"":commodityProperty.date);
                }

                presenter.setParameters(Settings.addGoodsCart, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.addGoodsCart+"\n"+map.toString());
                presenter.getDatas(ADD2CART);
                break;
        }
    }

    /**
     * Returns the name of the first checked setting3 entry, or "" when none is checked.
     */
    private String getExecuteType() {//执行策略
        String str = "";
        for(int i=0;i<commodityProperty.setting3.size();i++){
            if(commodityProperty.setting3.get(i).check){
                str = commodityProperty.setting3.get(i).name;
                break;
            }
        }
        return str;
    }

    /**
     * Joins the checked indicator names with "|" and trims the trailing separator; checked names A
     * and B give "A|B". With none checked it returns the indexname extra.
     */
    private String getTaskQuotas() {
        boolean is = false;
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<commodityProperty.setting1.size();i++){
            if(commodityProperty.setting1.get(i).check){
                is = true;
                sb.append(commodityProperty.setting1.get(i).name);
                sb.append("|");
            }
        }
        return !is? indexname:sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * Joins the checked city level names with "|", as getTaskQuotas does, but returns "" when none
     * is checked.
     */
    private String getCityLevel(){
        boolean is = false;
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<commodityProperty.setting2.size();i++){
            if(commodityProperty.setting2.get(i).check){
                is = true;
                sb.append(commodityProperty.setting2.get(i).name);
                sb.append("|");
            }
        }
        return !is? "":sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * Encodes each checked shop as id_level and joins them with ","; shops 12 at level X and 15 at
     * level Y give "12_X,15_Y". Returns "" when none is checked.
     */
    private String getStoreId() {
        boolean is = false;
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<commodityProperty.shopdatas.size();i++){
            if(commodityProperty.shopdatas.get(i).isCheck()){
                is = true;
                sb.append(commodityProperty.shopdatas.get(i).getId());
                sb.append("_"+commodityProperty.shopdatas.get(i).level);
                sb.append(",");
            }
        }
        return !is? "":sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * Appends the code of each checked setting3 entry whose name matches one of the three fixed
     * labels; a name that matches no label adds nothing, so the result may be empty or have
     * several digits.
     */
    private String getExecuteTimeType(){//选择投放时间0任意执行，1相同执行时间，2不同执行时间
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<commodityProperty.setting3.size();i++){
            if(commodityProperty.setting3.get(i).check){
                switch (commodityProperty.setting3.get(i).name){
                    case "任意执行时间"://此门店产品在投放期间内的任意投放时间
                        sb.append("0");
                        break;
                    case "所有店铺相同的执行时间"://每家门店的产品都在同一时间投放
                        sb.append("1");
                        break;
                    case "每家店铺不同的执行时间"://每家门店的产品在不同时间投放
                        sb.append("2");
                        break;
                }
            }
        }
        return sb.toString();
    }
}
