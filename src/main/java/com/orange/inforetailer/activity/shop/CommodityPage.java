/*
 * Shows one product's page. It reads the product fields from the launching Intent and asks the
 * presenter for the details and the cart count. It fills the views when the presenter calls back
 * through getDatas and getShopCartCount. The CommodityProperty instance is shared with other pages
 * and holds the chosen specification. For task type 3 the buttons open a ShoppropertyPop2 popup;
 * otherwise they open SelectCommodityPropertyPage until isEdit() is true, and after that they open
 * MakeSureProductPage. A broadcast with the UPDATA action clears that selection and reloads the
 * details. The bannerDatas list is handed to the presenter in initData and to the banner in
 * getDatas.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.callback.ShareFinishCallback;
import com.orange.inforetailer.mcustom.popwindow.ShoppropertyPop2;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.Defaultcontent;
import com.orange.inforetailer.presenter.shop.CommodityPagePresenter;
import com.orange.inforetailer.pview.shop.CommodityPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.GlideImageLoader;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_commodity_page)
public class CommodityPage extends BaseMvpActivity<CommodityPageView, CommodityPagePresenter>
        implements CommodityPageView, ShareFinishCallback, PopupWindow.OnDismissListener, ShoppropertyPop2.IndexOnSelectedListener {
    /**
     * Guards initData so that the presenter wiring and the first detail request run only once per
     * activity instance.
     */
    private boolean isfirst = true;
    /**
     * Request codes that postRequest switches on and then forwards to presenter.getDatas.
     * postRequest has cases only for GETDATA, ADD2CART and GET_COUNT, so any other code builds an
     * empty map and sends nothing.
     */
    public static final int GETDATA = 1;
    public static final int ADD2CART = 2;
    public static final int GET_COUNT = 3;
    public static final int UPLOAD_USER_INFO = 4;
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_commodity)
    private TextView tv_commodity;
    @ViewInject(R.id.tv_details)
    private TextView tv_details;
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_rname)
    private TextView tv_rname;
    @ViewInject(R.id.img_head)
    private CircleTextImageView img_head;
    @ViewInject(R.id.tv_report_name)
    private TextView tv_report_name;
    @ViewInject(R.id.tv_numofdiscuss)
    private TextView tv_numofdiscuss;
    @ViewInject(R.id.tv_rate)
    private TextView tv_rate;
    @ViewInject(R.id.lin_discuss)
    private LinearLayout lin_discuss;
    @ViewInject(R.id.tv_discuss_content)
    private TextView tv_discuss_content;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;//用来显示评分的。
    @ViewInject(R.id.btn_search_all)
    private Button btn_search_all;
    /**
     * The same list object is given to the presenter in initData and to banner.update in
     * setBannerOption, so both see one list.
     */
    private List<String> bannerDatas = new ArrayList<>();
    public ShareFinishCallback shareFinishCallback;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.webView)
    private WebView webView;
    /**
     * Holds the fifth value passed to getDatas and is sent as the "url" extra to
     * CommodityDetailsPage. It stays null if that page is opened before the data arrives.
     */
    private String details;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.tv_add_shopping_cart)
    private TextView tv_add_shopping_cart;
    @ViewInject(R.id.tv_shopping_cart)
    private TextView tv_shopping_cart;
    @ViewInject(R.id.tv_shopping_cart)
    private TextView tv_shopping_cart2;
    @ViewInject(R.id.tv_to_setting)
    private TextView Tv_to_setting;

    @ViewInject(R.id.tv_serviceprovider)
    private TextView tv_serviceprovider;
    /*获取传入的参数*/
    private int taskTypeId;
    /**
     * Read from the "id" extra. It is sent as taskId in the GETDATA request and forwarded as "id"
     * to every page this activity opens.
     */
    private String taskId;
    private String oid;
    private String oname;
    private String priceRange;//价格范围
    /**
     * Despite its name, it is assigned only from the fourth value in getDatas, so any intent built
     * before then carries null.
     */
    private String goodsPrice;//选择规格后的商品价格
    private String img1;
    private String rname;
    private String logoUrl;
    /**
     * Created in initView and attached to tv_shopping_cart2. Its number changes only through
     * getShopCartCount.
     */
    private BadgeView badgeView;
    /**
     * Comes from a static getter, so other pages work on the same instance. isEdit() chooses
     * between the selection flow and the confirmation page, and num and setting1 are read from it
     * when building intents and popups.
     */
    private CommodityProperty commodityProperty;
    /**
     * Only the tv_to_setting path keeps its popup in this field; the add-to-cart and buy paths use
     * a local variable instead.
     */
    private ShoppropertyPop2 pop;
    /**
     * Filled in getDatas and then copied into the static Defaultcontent fields by initshareDates.
     * coverPicUrl is also passed to each popup.
     */
    private String shareUrl, shareMessage, coverPicUrl;
    /**
     * The same string is used to register the receiver in initView. Any broadcast with this action
     * clears the selection and reloads the details.
     */
    public static String UPDATA = "broadcaseupdatadailorder222";
    private String getGoodsName;//商品名称
    private String str;

    @Override
    public CommodityPagePresenter initPresenter() {
        // Builds the presenter from the base class's context and request queue.
        return new CommodityPagePresenter(context, mQueue);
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
        return true;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The details tab turns red only just before CommodityDetailsPage opens, so every resume
        // resets the tabs to show the product tab as selected.
        tv_commodity.setTextColor(getResources().getColor(R.color.red));
        tv_details.setTextColor(getResources().getColor(R.color.general_text05));
        // Asks for the cart count 500 ms after every resume, so the badge picks up changes made on
        // pages opened from here.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(GET_COUNT);//获取购物车数量
            }
        }, 500);
    }

    @Override
    protected void initView() {
        //商品添加成功刷新购物车数量
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        // Registered on context and unregistered in onDestroy; these two calls must stay paired.
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        badgeView = new BadgeView(context);
        // The badge attaches to tv_shopping_cart2, which is injected from the same view id as
        // tv_shopping_cart.
        badgeView.setTargetView(tv_shopping_cart2);
        /*规格对象*/
        commodityProperty = CommodityProperty.getInstence(getApplicationContext());
        // releaseDatas runs before this product's extras are read, so this page starts from the
        // instance's released state rather than whatever the last page left on it.
        commodityProperty.releaseDatas();
        /*获取传过来的商品信息*/
        taskTypeId = getIntent().getIntExtra("taskTypeId", 0);

        if (taskTypeId == 3) {
            Tv_to_setting.setText("   请选择商品");
        }
        rname = getIntent().getStringExtra("rname");
        tv_rname.setText(rname);
        taskId = getIntent().getStringExtra("id");
        oid = getIntent().getStringExtra("oid");
        oname = getIntent().getStringExtra("oname");
        img1 = getIntent().getStringExtra("img1");
        priceRange = getIntent().getStringExtra("priceRange");
        logoUrl = getIntent().getStringExtra("logoUrl");
        // If the "priceRange" extra is missing, string concatenation shows the word null after the
        // currency sign.
        tv_price.setText("约 ￥" + priceRange);
        // Copied onto the shared property object, where any code holding the same instance can
        // read it.
        commodityProperty.img1 = img1;
    }

    /**
     * Stops autoplay before setting it up again, so each later getDatas call (for example after an
     * UPDATA reload) restarts the banner with the current bannerDatas. Slides change every 5000
     * ms.
     */
    private void setBannerOption(Banner banner) {
        banner.stopAutoPlay();
        banner.setDelayTime(5000);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader(mQueue)).start();
        //设置图片集合
        banner.update(bannerDatas);
        banner.startAutoPlay();
    }

    @Override
    protected void initData() {
        super.initData();
        if (isfirst) {
            /*设置传入的商品信息给presenter层*/
            presenter.setCommodityProperty(commodityProperty);
            presenter.setBannerDatas(bannerDatas);
            // Posting through main delays the first GETDATA by 500 ms and runs it on the UI thread
            // after initData returns.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRequest(GETDATA);
                }
            }, 500);
            isfirst = false;
        }
    }

    /**
     * 背景变暗
     *
     * @param bgcolor 0.0---1.0
     */
    private void darkenBackgroud(Float bgcolor) {
        // Sets the whole window's alpha: 0.5 when a popup opens and 1 again in onDismiss.
        // FLAG_DIM_BEHIND is added on each call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    @OnClick({R.id.tv_serviceprovider, R.id.tv_shopping_cart, R.id.tv_add_shopping_cart, R.id.tv_buy, R.id.back, R.id.tv_commodity, R.id.tv_details, R.id.function2, R.id.tv_to_setting, R.id.btn_search_all})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_serviceprovider://服务机构
                Intent intent = new Intent(context, ServiceProviderPage.class);
                intent.putExtra("oid", oid);
                intent.putExtra("orgName", oname);
                startActivity(intent);
                break;
            case R.id.tv_shopping_cart://购物车
                intent = new Intent(context, ShoppingCartPage.class);
                startActivity(intent);
                break;
            case R.id.tv_add_shopping_cart://加入购物车
                // Add to cart: with nothing chosen yet, type 3 opens the popup and other types
                // open the selection page. Once isEdit() is true, MakeSureProductPage opens with
                // type "add" and the stored num, and no taskTypeId is sent.
                if (!commodityProperty.isEdit()) {
                    if (taskTypeId == 3) {
                        ShoppropertyPop2 pop = new ShoppropertyPop2((Activity) context, main, coverPicUrl, commodityProperty.setting1, taskTypeId,
                                taskId, oid, oname, goodsPrice, rname,logoUrl, this);
                        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        darkenBackgroud(0.5f);
                        pop.setOnDismissListener(this);
                        pop.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                    } else {
                        intent = new Intent(context, SelectCommodityPropertyPage.class);
                        intent.putExtra("taskTypeId", taskTypeId);
                        intent.putExtra("id", taskId);
                        intent.putExtra("oid", oid);
                        intent.putExtra("oname", oname);
                        intent.putExtra("goodsPrice", goodsPrice);
                        intent.putExtra("rname", rname);
                        startActivity(intent);
                    }
                } else {//已经配置过了
                    intent = new Intent(context, MakeSureProductPage.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("id", taskId);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    intent.putExtra("num", commodityProperty.num);
                    startActivity(intent);
                }
                break;
            case R.id.tv_buy://立即购买
                // Unlike add to cart, type 3 always opens the popup here, even when a
                // specification is already chosen.
                if (taskTypeId == 3) {
                    ShoppropertyPop2 pop = new ShoppropertyPop2((Activity) context, main, coverPicUrl, commodityProperty.setting1, taskTypeId,
                            taskId, oid, oname, goodsPrice, rname,logoUrl, this);
                    pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                    pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    darkenBackgroud(0.5f);
                    pop.setOnDismissListener(this);
                    pop.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                } else {
                    if (!commodityProperty.isEdit()) {
                        intent = new Intent(context, SelectCommodityPropertyPage.class);
                        intent.putExtra("taskTypeId", taskTypeId);
                        intent.putExtra("id", taskId);
                        intent.putExtra("oid", oid);
                        intent.putExtra("oname", oname);
                        intent.putExtra("goodsPrice", goodsPrice);
                        intent.putExtra("rname", rname);
                        startActivity(intent);
                    } else {//已经配置过了
                        intent = new Intent(context, MakeSureProductPage.class);
                        // This intent puts taskTypeId as a String, while the other intents put it
                        // as an int, so the receiving page's getter must match each of them.
                        intent.putExtra("taskTypeId", taskTypeId + "");
                        intent.putExtra("id", taskId);
                        intent.putExtra("oid", oid);
                        intent.putExtra("oname", oname);
                        intent.putExtra("goodsPrice", goodsPrice);
                        intent.putExtra("rname", rname);
                        intent.putExtra("num", commodityProperty.num);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_commodity://商品
                tv_commodity.setTextColor(getResources().getColor(R.color.red));
                tv_details.setTextColor(getResources().getColor(R.color.general_text05));
                break;
            case R.id.tv_details://详情
                tv_commodity.setTextColor(getResources().getColor(R.color.general_text05));
                tv_details.setTextColor(getResources().getColor(R.color.red));
                // Sends everything the confirmation flow needs along with the detail URL. The
                // "type" extra is put twice with the same value.
                intent = new Intent(context, CommodityDetailsPage.class);
                intent.putExtra("id", taskId);
                intent.putExtra("url", details);
                intent.putExtra("type", "add");
                intent.putExtra("oid", oid);
                intent.putExtra("oname", oname);
                intent.putExtra("goodsPrice", goodsPrice);
                intent.putExtra("rname", rname);
                intent.putExtra("num", commodityProperty.num);
                intent.putExtra("taskTypeId", taskTypeId);
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
            case R.id.function2://分享
                // shareAction and config come from the base class. What they share is the
                // Defaultcontent values set in initshareDates.
                shareAction.open(config);
                break;
            case R.id.tv_to_setting:
                //弹出popwindow
                if (taskTypeId == 3) {
                    // This path also passes SOFT_INPUT_STATE_HIDDEN. The second setSoftInputMode
                    // call replaces the value set by the first.
                    pop = new ShoppropertyPop2(this, main, coverPicUrl, commodityProperty.setting1, taskTypeId,
                            taskId, oid, oname, goodsPrice, rname,logoUrl, this);
                    //设置软键盘弹出的方式
                    pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                    //设置键盘弹出  窗口的自动调整
                    pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    darkenBackgroud(0.5f);
                    pop.setOnDismissListener(this);
                    pop.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                } else {
                    intent = new Intent(context, SelectCommodityPropertyPage.class);
                    intent.putExtra("taskTypeId", taskTypeId);
                    intent.putExtra("id", taskId);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    startActivity(intent);
                }
                break;
            case R.id.btn_search_all://查看全部评论
                intent = new Intent(context, CommoditySearchAllDiscussPage.class);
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
    public void getDatas(String... parmes) {
        // Reads the values by position: name, comment count, rate, price, detail URL, cover image,
        // share URL and share text. A call with fewer than eight values throws
        // ArrayIndexOutOfBoundsException before the banner and share data are set.
        tv_report_name.setText(parmes[0]);
        getGoodsName = parmes[0];
        tv_numofdiscuss.setText(parmes[1]);
        tv_rate.setText(parmes[2]);
        goodsPrice = parmes[3];
        details = parmes[4];
        coverPicUrl = parmes[5];
        shareUrl = parmes[6];
        shareMessage = parmes[7];
        setBannerOption(banner);
        initshareDates();
    }

    @Override
    public void getShopCartCount(int count) {
        // A count of 0 hides the badge; any other count, for example 3, shows that number.
        badgeView.setHideOnNull(count == 0);
        badgeView.setBadgeCount(count);
    }

    @Override
    public void showLoading() {
        // awaitPop comes from the base class.
        awaitPop.show();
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
     * Each request sends the stored "KEY" value (an empty string if none is stored), adds the user
     * fields through UserInfoParametersSetUtils, sets the URL on the presenter, and then passes
     * the code so the presenter knows which reply it is handling.
     */
    private void postRequest(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("taskId", taskId);
                // Always asks for page "1"; this page does no paging.
                map.put("curpage", "1");
                presenter.setParameters(Settings.taskShow, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.taskShow);
                presenter.getDatas(GETDATA);
                break;
            case ADD2CART:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appCancel);
                presenter.getDatas(ADD2CART);
                break;
            case GET_COUNT:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.getGoodsCartCount, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.getGoodsCartCount);
                presenter.getDatas(GET_COUNT);
                break;
        }
    }

    /**
     * Runs on the main thread. It only clears the selection and reloads the details; the cart
     * count is refreshed by onResume.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATA)) {
                DebugLog.e("tag", "cartfragment UPDATA");
                commodityProperty.releaseDatas();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postRequest(GETDATA);
                    }
                }, 500);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in initView. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onShareFinish(int shareStatus, String shareType) {

    }

    /**
     * Writes to static Defaultcontent fields only when a value is non-empty, so an empty value
     * leaves whatever an earlier page stored. The share URL gets "&isshare=1" appended, which
     * presumes it already has a query string.
     */
    public void initshareDates() {
        if (!TextUtils.isEmpty(getGoodsName)) {
            Defaultcontent.title = getGoodsName;
        }
        DebugLog.e("tag", "Defaultcontent.title" + getGoodsName);
        if (!TextUtils.isEmpty(coverPicUrl)) {
            Defaultcontent.imageurl = coverPicUrl;
        }
        if (!TextUtils.isEmpty(shareMessage)) {
            Defaultcontent.text = shareMessage;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            Defaultcontent.url = shareUrl + "&isshare=1";
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.5 alpha that was set when the popup opened.
        darkenBackgroud(1f);
    }

    @Override
    public void onSelected(String selected) {
        // Called back by the popup with its selection text, which replaces the prompt shown in
        // Tv_to_setting.
        Tv_to_setting.setText("已选 ：" + selected);
    }
}
