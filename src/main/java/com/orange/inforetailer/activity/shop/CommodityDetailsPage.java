/*
 * Shows a commodity's detail page in a WebView and leads on to the commodity page or the cart
 * steps. initView reads the product values from the intent. A non-empty "taskid" extra marks the
 * link case: it replaces the id, builds the mall detail address and hides the add-to-cart button.
 * The commodity tab either opens CommodityPage for the linked id or just finishes. Add-to-cart
 * goes to MakeSureProductPage or SelectCommodityPropertyPage, depending on whether the shared
 * CommodityProperty reports it is set. Of the view callbacks, only close acts, by finishing the
 * screen.
 */
package com.orange.inforetailer.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.presenter.shop.CommodityDetailsPagePresenter;
import com.orange.inforetailer.pview.shop.CommodityDetailsPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;

/**
 * 商品详情：商品页“详情”标签打开（带详情地址和商品信息），或由任务链接打开（只带 taskid）。
 * 详情页放在 WebView 中；从商品页进入时可加入购物车，从链接进入时可转到商品页。
 */
@ContentView(R.layout.activity_commodity_details_page)
public class CommodityDetailsPage extends BaseMvpActivity<CommodityDetailsPageView, CommodityDetailsPagePresenter>
        implements CommodityDetailsPageView {

    @ViewInject(R.id.tv_commodity)
    private TextView tv_commodity;
    @ViewInject(R.id.tv_details)
    private TextView tv_details;
    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;
    @ViewInject(R.id.tv_add_shopping_cart)
    private TextView tv_add_shopping_cart;

    /**
     * All but taskTypeId are intent extras that stay null when absent; taskTypeId defaults to 0.
     */
    private String taskId;
    private String url;
    private String type;
    private String oid;
    private String oname;
    private String goodsPrice;
    private String rname;
    private String num;
    private int taskTypeId;
    // 由任务链接打开（只有 taskid）
    private boolean fromLink;
    /**
     * Shared instance from CommodityProperty.getInstence, read when add-to-cart is tapped.
     */
    private CommodityProperty commodityProperty;

    @Override
    public CommodityDetailsPagePresenter initPresenter() {
        return new CommodityDetailsPagePresenter(context, mQueue);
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
        title.setText("商品详情");
    }

    @Override
    protected void initView() {
        commodityProperty = CommodityProperty.getInstence(getApplicationContext());
        taskId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        oid = getIntent().getStringExtra("oid");
        oname = getIntent().getStringExtra("oname");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        rname = getIntent().getStringExtra("rname");
        num = getIntent().getStringExtra("num");
        taskTypeId = getIntent().getIntExtra("taskTypeId", 0);
        // Example: taskid "88" sets fromLink and taskId "88" and builds url as MALL_DETAIL + "88",
        // overriding any "id" and "url" extras.
        String linkTaskId = getIntent().getStringExtra("taskid");
        if (!TextUtils.isEmpty(linkTaskId)) {
            // Opened from a task link: the detail page is the mall detail of that task.
            fromLink = true;
            taskId = linkTaskId;
            url = Settings.MALL_DETAIL + linkTaskId;
        }
        // The details tab is drawn red and the commodity tab in the general text color, marking
        // this screen as the details tab.
        tv_commodity.setTextColor(getResources().getColor(R.color.general_text05));
        tv_details.setTextColor(getResources().getColor(R.color.red));
        // A linked page lacks the product values the cart pages take, so the button is hidden.
        tv_add_shopping_cart.setVisibility(fromLink ? View.GONE : View.VISIBLE);

        wb_datas.getSettings().setJavaScriptEnabled(true);
        wb_datas.setWebViewClient(new WebViewClient());
        DebugLog.e("tag", "details url " + url);
        // Without an address the WebView stays empty.
        if (!TextUtils.isEmpty(url)) {
            wb_datas.loadUrl(url);
        }
    }

    @Override
    @OnClick({R.id.tv_commodity, R.id.tv_add_shopping_cart})
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_commodity://商品
                // From a link, the commodity page is opened for the task first. In both cases this
                // screen then finishes.
                if (fromLink) {
                    intent = new Intent(context, CommodityPage.class);
                    intent.putExtra("id", taskId);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_add_shopping_cart://加入购物车
                // Example: when isEdit is true, MakeSureProductPage gets the product values plus
                // num. Otherwise SelectCommodityPropertyPage gets them plus taskTypeId.
                if (commodityProperty.isEdit()) {//已经配置过了
                    intent = new Intent(context, MakeSureProductPage.class);
                    intent.putExtra("type", type);
                    intent.putExtra("id", taskId);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    intent.putExtra("num", num);
                } else {
                    intent = new Intent(context, SelectCommodityPropertyPage.class);
                    intent.putExtra("taskTypeId", taskTypeId);
                    intent.putExtra("type", type);
                    intent.putExtra("id", taskId);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void noNet() {
    }

    @Override
    public void close() {
        // Closing the screen is the one presenter callback acted on here.
        finish();
    }

    @Override
    public void showLoading() {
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
}
