/*
 * Shows one shop order, either as a new order being confirmed and paid or as an existing order
 * with its status, countdowns, reports and delivery details. initView reads the intent extras and
 * sets which sections show and what the back view does. initData either builds one summary row
 * from the shared CommodityProperty selections or, after a short delay, asks the presenter for an
 * existing order's details. postRequest packs each request into a parameter map for the presenter,
 * whose answers return through the view callbacks such as getDatas, getOrderNum, getOrderId and
 * getOrderStr. Paying a new order runs UPDATE, then ALIPAY, then the Alipay SDK on a worker
 * thread, and mHandler handles the result. A one-second timer drives the countdown texts, and two
 * broadcast receivers refresh the address and the order while the page is alive.
 */
package com.orange.inforetailer.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.CustDetailsAdapter;
import com.orange.inforetailer.adapter.CustDetailsReportsAdapter;
import com.orange.inforetailer.aliapi.PayResult;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.fragment.OrderFragment;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.ReportCheckPop;
import com.orange.inforetailer.mcustom.popwindow.SurePop;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.NetModel.shop.GoodsCartListMode;
import com.orange.inforetailer.model.NetModel.shop.MyCOrderinfoMode;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.Order3Mode;
import com.orange.inforetailer.presenter.shop.CustDetailsPagePresenter;
import com.orange.inforetailer.pview.shop.CustDetailsPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情页面
 */
@ContentView(R.layout.activity_cust_details_page)
public class CustDetailsPage extends BaseMvpActivity<CustDetailsPageView, CustDetailsPagePresenter> implements CustDetailsPageView, CustDetailsReportsAdapter.CheckOnClickListener {

    /**
     * These codes are also the request types handed to the presenter. ADDRESS is the request code
     * passed to startActivityForResult and checked in onActivityResult.
     */
    public static final int ADDRESS = 3;
    public static final int ALIPAY = 5;
    public static final int CHECK = 7;
    public static final int DELETE = 6;
    public static final int EXPRESS = 8;
    /**
     * GETDATE looks an order up by its order pcode and GETDATE2 by its order id; postRequest maps
     * each code to its endpoint and parameter name.
     */
    public static final int GETDATE = 1;
    public static final int GETDATE2 = 4;
    public static final int UPDATE = 2;

    /**
     * 上一个activity传入数据
     */
    private String type;
    private String status;
    /**
     * Read from the "id" extra only on the indicator path; getJson runs Long.parseLong on it, so
     * on that path it must hold a number before UPDATE is sent.
     */
    private String taskId;
    private String taskTypeId2;
    private String oid;
    private String logoUrl, oname, goodsPrice, rname, postscript, pcust, allcust, taskTypeId;
    /**
     * Empty until getDatas stores parms[0]. The pay button checks this to choose between paying an
     * existing order and creating a new one first.
     */
    private String orderId;//订单id ，在支付宝支付时候需要传入
    /**
     * Parsed from orderNum in getOrderNum; the timer handler shows the delivery countdown only
     * when this is 1 and Num is also 1.
     */
    private int orderNum2;
    private String orderNum;
    private String taskQuotas1;
    private String Num;
    /**
     * Non-empty marks the cart path: initView then reads listObj, and getJson sends one entry for
     * each cart item instead of building one from CommodityProperty.
     */
    private String comefrom;
    /**
     * Receiver fields come from the saved default in address() or from the AddressPage result; an
     * empty address stops order creation in onClick.
     */
    private String address;
    private String city, town;
    private String province;
    private String phone, uname;
    /**
     * Millisecond timestamps that stay 0 until server data arrives; the handler skips the payment
     * countdown while creattime is 0.
     */
    private long creattime = 0, deliveryTime = 0;
    private String head;
    private String indexname;

    @ViewInject(R.id.lv_details)
    private MyListView lv_details;
    @ViewInject(R.id.lv_reports)
    private MyListView lv_reports;
    @ViewInject(R.id.tv_2cust)
    private TextView tv_2cust;
    @ViewInject(R.id.tv_all_cust)
    private TextView tv_all_cust;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_cust)
    private TextView tv_cust;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_name2)
    private TextView tv_name2;
    @ViewInject(R.id.tv_phone2)
    private TextView tv_phone2;
    @ViewInject(R.id.tv_address2)
    private TextView tv_address2;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_addressbtn)
    private TextView tv_addressbtn;
    @ViewInject(R.id.tv_Remarks)
    private TextView tv_Remarks;
    public static String ADDRESSBROADCASE = "addressbroadcase";
    public static String LISTVIEWUPDATEBROADCASE = "listviewupdatebroadcase";
    public static String UPDATEONE = "updateone";
    @ViewInject(R.id.tr_fp)
    private TableRow tr_fp;
    @ViewInject(R.id.tv_invoice)
    private TextView tv_invoice;
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight; //运费
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;//删除
    @ViewInject(R.id.tv_N)
    private TextView tv_N;
    @ViewInject(R.id.lin_cust)
    private LinearLayout lin_cust;
    @ViewInject(R.id.lin_address)
    private LinearLayout lin_address;
    @ViewInject(R.id.lin_address2)
    private LinearLayout lin_address2;
    @ViewInject(R.id.lin_buy)
    private LinearLayout lin_buy;
    @ViewInject(R.id.lin_delete)
    private LinearLayout lin_delete;
    @ViewInject(R.id.lin_Remarks)
    private LinearLayout lin_Remarks;
    @ViewInject(R.id.tv_status_details)
    private TextView tv_status_details;
    @ViewInject(R.id.lin_item_report)
    private LinearLayout lin_item_report;
    @ViewInject(R.id.cb_wx)
    private CheckBox cb_wx;
    @ViewInject(R.id.cb_zfb)
    private CheckBox cb_zfb;
    @ViewInject(R.id.lin_pay_tip)
    private LinearLayout lin_pay_tip;
    @ViewInject(R.id.lin_status)
    private LinearLayout lin_status;

    /**
     * Cancelled and set to null in initView for complete and cancel orders, so onDestroy checks
     * for null before cancelling it.
     */
    private Timer timer;
    /**
     * Bound to the main thread, so each timer tick can update the TextViews here, which the timer
     * thread itself must not touch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: an order created 10 hours ago shows 30:00:00 remaining, because getLastTime
            // counts down from a 40-hour window.
            if (0 != creattime) {
                tv_status_details.setText("剩余" + getLastTime(creattime, 40) + "以后自动取消");
            }
            // Delivery countdown over an 88-hour window from deliveryTime; for example, 97,200,000
            // ms left is shown by getLastTime2 as 1 day and 3 hours.
            if (orderNum2 == 1 && Integer.parseInt(Num) == 1) {
                tv_N.setText("卖家已发货：剩余" + getLastTime2(deliveryTime, 88) + "以后自动验收");
            }
        }

    };


    @Override
    public CustDetailsPagePresenter initPresenter() {
        // context and mQueue come from BaseMvpActivity; the presenter later fills this page's
        // lists through setDatasSource in initData.
        return new CustDetailsPagePresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }
    //返回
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
        // The title's right-hand function view is hidden but still takes up its space.
        function.setVisibility(View.INVISIBLE);
        title.setText("确认订单");
    }

    @Override
    protected void onStart() {
        // Called on every start, so a default address saved on AddressEditPage shows when the user
        // comes back.
        super.onStart();
        //进入页面就刷新地址
        address();

    }

    @Override
    protected void initView() {


        // The task runs on the timer's own thread, so it only posts a message and the handler does
        // the UI work.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // A daemon timer, so it does not keep the process alive; first tick after 1 s, then once
        // every second.
        timer = new Timer(true);
        timer.schedule(task, 1000, 1000);

        // Adds this page to the temp group that finishTempAllActivity closes after a payment
        // result.
        ScreenManager.getScreenManager().addTempActivity(this);
        //从第一个页面传入还是从第二个页面传入
        indexname = getIntent().getStringExtra("indexname");//指标
        allcust = getIntent().getStringExtra("allcust");
        tv_cust.setText(allcust);
        tv_all_cust.setText(allcust);
        type = getIntent().getStringExtra("type");
        postscript = getIntent().getStringExtra("postscript");
        logoUrl = getIntent().getStringExtra("logoUrl");
        head = getIntent().getStringExtra("head");

        //指标页面进入
        if (TextUtils.isEmpty(type)) {
            // backMode selects what the back view does: 0 closes at once, 1 asks before leaving, 2
            // warns with the remaining payment time.
            backMode = 1;
            // Indicator path: the order details come as extras here, because no order exists on
            // the server yet.
            taskId = getIntent().getStringExtra("id");//id
            oid = getIntent().getStringExtra("oid");
            oname = getIntent().getStringExtra("oname");
            goodsPrice = getIntent().getStringExtra("goodsPrice");
            rname = getIntent().getStringExtra("rname");
            pcust = getIntent().getStringExtra("pcust");
            taskTypeId = getIntent().getStringExtra("taskTypeId");

            // Status, order number and order time are hidden because the order has not been
            // created yet.
            lin_status.setVisibility(View.GONE);
            tv_order_num.setVisibility(View.GONE);
            tv_order_time.setVisibility(View.GONE);
            lin_address.setVisibility(View.VISIBLE);
            lin_address2.setVisibility(View.GONE);
            lin_delete.setVisibility(View.GONE);
        } else {
            // Each branch sets backMode and the visible sections. A type that matches no case
            // keeps the layout defaults and backMode 0, so back closes at once.
            switch (type) {
                case "cart":
                    backMode = 1;
                    lin_address.setVisibility(View.VISIBLE);
                    lin_address2.setVisibility(View.GONE);
                    lin_status.setVisibility(View.GONE);
                    tv_order_num.setVisibility(View.GONE);
                    tv_order_time.setVisibility(View.GONE);
                    lin_delete.setVisibility(View.GONE);
                    break;
                // backMode 2 makes the back view show the remaining payment time taken from
                // creattime.
                case "wait":
                    backMode = 2;
                    lin_address.setVisibility(View.GONE);
                    lin_item_report.setVisibility(View.GONE);
                    lin_delete.setVisibility(View.GONE);
                    lin_address.setVisibility(View.VISIBLE);
                    lin_address2.setVisibility(View.GONE);
                    lin_Remarks.setVisibility(View.GONE);
                    break;
                case "already":
                    backMode = 0;
                    lin_pay_tip.setVisibility(View.GONE);
                    tv_status_details.setVisibility(View.GONE);
                    lin_address.setVisibility(View.GONE);
                    lin_address2.setVisibility(View.VISIBLE);
                    lin_Remarks.setVisibility(View.VISIBLE);
                    tv_Remarks.setVisibility(View.VISIBLE);
                    lin_buy.setVisibility(View.GONE);
                    tv_N.setVisibility(View.VISIBLE);
                    break;
                // No countdown shows for finished orders, so the timer stops here; handler
                // messages already queued can still arrive.
                case "complete":
                    backMode = 0;
                    timer.cancel();
                    timer = null;
                    lin_Remarks.setVisibility(View.VISIBLE);
                    lin_pay_tip.setVisibility(View.GONE);
                    tv_status_details.setVisibility(View.GONE);
                    lin_address.setVisibility(View.GONE);
                    lin_address2.setVisibility(View.GONE);
                    tv_Remarks.setVisibility(View.VISIBLE);
                    lin_buy.setVisibility(View.GONE);
                    break;
                case "cancel":
                    backMode = 0;
                    timer.cancel();
                    timer = null;
                    tv_status_details.setVisibility(View.GONE);
                    lin_address.setVisibility(View.GONE);
                    lin_item_report.setVisibility(View.GONE);
                    lin_address2.setVisibility(View.VISIBLE);
                    lin_Remarks.setVisibility(View.GONE);
                    lin_cust.setVisibility(View.GONE);
                    break;
            }
        }


        // The adapters wrap the same list objects the presenter fills, so notifyDataSetChanged is
        // enough after each update.
        custDetailsAdapter = new CustDetailsAdapter(context, datas, logoUrl, head, mQueue);
        lv_details.setAdapter(custDetailsAdapter);
        custDetailsReportsAdapter = new CustDetailsReportsAdapter(context, reports_datas);
        // This page receives the report adapter's check and express clicks through checkOnClick
        // and expressOnClick.
        custDetailsReportsAdapter.setListener(this);
        lv_reports.setAdapter(custDetailsReportsAdapter);
        setListener();
        //这里添加购物车传过来的页面
        comefrom = getIntent().getStringExtra("comefrom");
        // Cart path: one display row per selected cart item passed in "listobj"; the extra must be
        // present, since size() is called on it.
        if (!TextUtils.isEmpty(comefrom)) {
            listObj = (List<GoodsCartListMode.GoodsCart2>) getIntent().getSerializableExtra("listobj");
            DebugLog.e("tag", "cart" + listObj.size());
            for (int i = 0; i < listObj.size(); i++) {
                // Price and periods are formatted for display, e.g. goodsPrice 12 and orderNum 3
                // become "￥12" and "x3期".
                Order3Mode order3Mode = new Order3Mode("", listObj.get(i).imgPath, listObj.get(i).oname, listObj.get(i).goodsName, listObj
                        .get(i).properties, "￥" + listObj.get(i).goodsPrice, "x" + listObj.get(i).orderNum + "期", "" + listObj.get(i).taskTypeId, listObj.get
                        (i).taskQuota, listObj.get(i).postscript);
                datas.add(order3Mode);
            }
            custDetailsAdapter.notifyDataSetChanged();
        }
    }
//返回的popupwindow
    private void initBack(String text1, String btn1, String btn2) {
        // Shows a BackPop with the message and two button labels; only its sure callback is
        // handled here, and it closes the page.
        new BackPop(this, text1, new PopBackCallback() {
            @Override
            public void sure() {
                //点击取消，
                finish();
            }
        }).setButtonText(btn1, btn2);
    }

    /**
     * Called on every onResume. The receiversRegistered flag stops a second registration of either
     * receiver; it is set only after both are registered.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ADDRESSBROADCASE);
        if (!receiversRegistered) {
            context.registerReceiver(mBroadcastReceiverAddress, myIntentFilter);
        }
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction(LISTVIEWUPDATEBROADCASE);
        if (!receiversRegistered) {
            context.registerReceiver(mBroadcastReceiverListiewupdate, myIntentFilter2);
            receiversRegistered = true;
        }
    }

    /**
     * Fired when another page announces an address change; it resets the button label and reloads
     * the saved default.
     */
    private BroadcastReceiver mBroadcastReceiverAddress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ADDRESSBROADCASE)) {

                tv_addressbtn.setText("默认");
                address();
            }
        }
    };
    //列表更新时重新请求订单详情
    private BroadcastReceiver mBroadcastReceiverListiewupdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LISTVIEWUPDATEBROADCASE)) {

                postRequest(GETDATE2, orderId);
                DebugLog.e("tag", "刷新拉");
            }
        }
    };

    //读取保存的默认地址
    public void address() {
        // The saved default is pipe-separated as name|phone|address|province|city|town, read below
        // by indexes 0 to 5.
        String saved = SharePrefUtil.getString(context, "ADDRESS", "");
        if (!TextUtils.isEmpty(saved)) {
            // split takes a regular expression, so the pipe is escaped to be matched as a plain
            // character.
            String[] save = saved.split("\\|");
            address = save[2];
            province = save[3];
            city = save[4];
            town = save[5];
            phone = save[1];
            uname = save[0];
            tv_name.setText(save[0]);
            tv_phone.setText(save[1]);
            tv_address.setText(save[2]);
        } else {
            // With no saved default, the fields keep their old values, which are null on a first
            // visit.
            tv_addressbtn.setText("地址");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume but removal only in onDestroy, so both receivers keep
        // working while the page is in the background.
        registerBoradcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer may already be null for complete and cancel orders.
        if (timer != null) {
            timer.cancel();
        }
        if (receiversRegistered) {
            context.unregisterReceiver(mBroadcastReceiverAddress);
            context.unregisterReceiver(mBroadcastReceiverListiewupdate);
            receiversRegistered = false;
        }
    }

    // 支付方式单选
    private void setListener() {
        // The two boxes act as one radio group: checking one unchecks the other, but unchecking
        // one does not check the other, so both can be off.
        cb_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_wx.setChecked(false);
                }
            }
        });
        cb_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_zfb.setChecked(false);
                }
            }
        });
    }

    /**
     * Set by checkComplete so the next getDatas checks whether every report is accepted.
     */
    private boolean isChecked = false;
    private boolean receiversRegistered = false;
    /**
     * initData does its work only while this is true; checkComplete sets it again to force a
     * reload.
     */
    private boolean isfirst = true;
    /**
     * 0 closes at once, 1 asks before leaving, and 2 warns with the payment time left; onClick
     * reads it.
     */
    private int backMode = 0;

    @Override
    protected void initData() {
        // Runs the first-time setup once, and again after a report check through checkComplete.
        super.initData();
        if (isfirst) {
            // Shared object holding the indicators, shops, products, periods and dates picked on
            // earlier pages; getJson also reads it.
            commodityProperty = CommodityProperty.getInstence(getApplicationContext());
            // The presenter writes server results straight into these two lists, which the
            // adapters show.
            presenter.setDatasSource(datas, reports_datas);
            if (TextUtils.isEmpty(type)) {
                StringBuilder sb = new StringBuilder();
                int qouNum = 0;
                // Counts the checked indicators in setting1 for the summary text.
                for (int i = 0; i < commodityProperty.setting1.size(); i++) {
                    if (commodityProperty.setting1.get(i).check) {
                        qouNum++;
                    }
                }
                int shopNum = 0;
                // Counts the checked shops; when there are none, the summary shows only indexname.
                for (int i = 0; i < commodityProperty.shopdatas.size(); i++) {
                    if (commodityProperty.shopdatas.get(i).isCheck()) {
                        shopNum++;
                    }
                }
                int pruNum = 0;
                // Example: "a||b||c" counts as 3 products and "a" as 1. An empty productId counts as
                // 0.
                if (!TextUtils.isEmpty(commodityProperty.productId)) {
                    // The pattern \|+ treats runs of pipes as one separator, so doubled pipes
                    // yield no empty pieces.
                    if (commodityProperty.productId.contains("|")) {
                        String[] strings = commodityProperty.productId.split("\\|+");
                        pruNum = strings.length;
                    } else {
                        pruNum = 1;
                    }
                }
                String content;
                // Example: 2 indicators, 3 shops and 1 product give "已选 2指标 3店铺 1产品".
                if (shopNum == 0) {
                    content = "已选 " + indexname;
                } else {
                    content = "已选 " + qouNum + "指标 " + shopNum + "店铺 " + pruNum + "产品";
                }
                String num;
                // Zero periods is shown as one period, which matches the orderNum value of 1 that
                // getJson sends.
                if (commodityProperty.periods == 0) {
                    num = "x1期";
                } else {
                    num = "x" + commodityProperty.periods + "期";
                }


                Order3Mode order3Mode = new Order3Mode("", logoUrl, oname, rname, content, pcust, num, taskTypeId, indexname, postscript);
                datas.add(order3Mode);
                custDetailsAdapter.notifyDataSetChanged();
            } else {
                switch (type) {
                    case "wait":
                        tv_status.setText(getIntent().getStringExtra("status"));
                        // The request goes out 500 ms later. wait and cancel orders are fetched by
                        // orderPcode with GETDATE, while already and complete orders are fetched
                        // by oid with GETDATE2.
                        lv_details.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postRequest(GETDATE, getIntent().getStringExtra("orderPcode"));
                            }
                        }, 500);
                        break;
                    case "already":
                        tv_status.setText(getIntent().getStringExtra("status"));
                        lv_details.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postRequest(GETDATE2, getIntent().getStringExtra("oid"));
                            }
                        }, 500);
                        break;
                    case "complete":
                        tv_status.setText(getIntent().getStringExtra("status"));
                        lv_details.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postRequest(GETDATE2, getIntent().getStringExtra("oid"));
                            }
                        }, 500);
                        break;
                    case "cancel":
                        tv_status.setText(getIntent().getStringExtra("status"));
                        lv_details.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postRequest(GETDATE, getIntent().getStringExtra("orderPcode"));
                            }
                        }, 500);
                        break;
                }
            }
        }
        // Cleared on every path, so later calls do nothing until checkComplete sets it again.
        isfirst = false;
    }


    @Override
    @OnClick({R.id.back, R.id.lin_address, R.id.tv_2cust, R.id.tv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                DebugLog.e("tag", "ty==" + backMode);
                // backMode was chosen in initView from the order type.
                if (backMode == 0) {
                    this.finish();
                } else if (backMode == 1) {
                    initBack("错过就木有了", "华丽错过", "我再想想");
                } else if (backMode == 2) {
                    // Example: an order created 1 hour ago gives a message with 39:00:00 left in
                    // its 40-hour window.
                    initBack("您的订单在" + getLastTime(creattime, 40) + "内未支付将被取消，请尽快完成支付", "确定放弃", "继续支付");
                }
                break;
            case R.id.lin_address:
                // The button label decides: when it reads "新增地址", the edit page opens; otherwise
                // the address list opens and its result comes back in onActivityResult.
                if (tv_addressbtn.getText().toString().equals("新增地址")) {
                    Intent intent = new Intent(context, AddressEditPage.class);
                    intent.putExtra("goto", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AddressPage.class);
                    this.startActivityForResult(intent, ADDRESS);
                }
                break;
            //点击支付
            case R.id.tv_2cust:

                // An existing order goes straight to ALIPAY. Otherwise an address is required,
                // then UPDATE creates the order and getOrderId passes its id on to payment.
                if (!TextUtils.isEmpty(orderId)) {
                    postRequest(ALIPAY, orderId);
                } else {
                    if (TextUtils.isEmpty(address)) {
                        CommonUtil.showToast(context, "请选择收货地址");
                    } else {
                        postRequest(UPDATE, "");
                    }
                }
                break;
            //删除订单
            case R.id.tv_delete:
                // Uses the orderId stored by getDatas; orderDeleteComplete handles the success.
                postRequest(DELETE, orderId);
                break;
        }
    }

    /**
     * Empty, so the system back key does nothing; the page is left through the back view in
     * onClick.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Network error, timeout and close callbacks do nothing on this page.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    /**
     * parms holds 0 the order id, 1 the creation time in ms, 3 the postscript and 4 the task type
     * id; parms[2] is not read here.
     */
    @Override
    public void getDatas(String... parms) {
        orderId = parms[0];
        // Long.parseLong throws NumberFormatException if the server sends a creation time that is
        // not a number.
        creattime = Long.parseLong(parms[1]);
        tv_order_num.setText("订单编号 ：" + parms[0]);
        tv_order_time.setText("下单时间 ：    " + CustDetailsPage.getDateToString(1, Long.parseLong(parms[1])));
        postscript = parms[3];
        taskTypeId = parms[4];
        tv_Remarks.setText(postscript);

        if (taskTypeId != null) {

            taskTypeId2 = taskTypeId;
            if (TextUtils.equals(taskTypeId, "0")) {
                taskTypeId2 = "0";
            }
        }
        // Sets a 24-hour countdown once; from the next tick, the handler replaces it with the
        // 40-hour cancel text because creattime is now set.
        tv_status_details.setText(getLastTime(Long.parseLong(parms[1]), 24));
        custDetailsAdapter.notifyDataSetChanged();
        custDetailsReportsAdapter.notifyDataSetChanged();
        //订单页面判断报告所有的保存成功会跳转到待验收页面
        if (isChecked) {
            isChecked = false;
            boolean isGo = true;
            // Every report must have memberCheckStatus 1; an empty list passes, because isGo
            // starts true.
            for (int i = 0; i < reports_datas.size(); i++) {
                if (reports_datas.get(i).memberCheckStatus != 1) {
                    isGo = false;
                }
            }
            if (isGo) {
                // Tells listening pages to refresh, then opens the order list on the tab at
                // position 2.
                Intent mIntent = new Intent(LISTVIEWUPDATEBROADCASE);
                sendBroadcast(mIntent);
                Intent intent = new Intent(context, OrderBaseActivity.class);
                intent.putExtra("pos", 2);
                startActivity(intent);
            }
        }
    }

    //获取 时间差  24小时差  40小时取消
    // creaTime 传入过来的时间  overtimehours过期小时
    public String getLastTime(long creaTime, int overtimehours) {
        // Converts hours to ms, e.g. 40 hours is 144,000,000 ms; the int product still fits for
        // the 40 and 88 used here.
        long overtime = overtimehours * 60 * 60 * 1000;
        long currenttime = getCurrentTime();
        // Remaining time is creation time plus the window minus now.
        long lastTime = (overtime + creaTime) - currenttime;
        // Example: 90,061,000 ms left gives 25 hours, 1 minute and 1 second; zero or less shows
        // "已过期".
        return lastTime > 0 ? String.format("%02d小时%02d分钟%02d秒", lastTime / 3600000, lastTime / 60000 % 60, lastTime / 1000 % 60) : "已过期";
    }

    public String getLastTime2(long creaTime, int overtimehours) {
        DebugLog.e("tag", "getLastTime2==creaTime>>" + getDateToString(4, creaTime));
        long overtime = overtimehours * 60 * 60 * 1000;
        long currenttime = getCurrentTime();
        long lastTime = (overtime + creaTime) - currenttime;
        // Example: 97,200,000 ms left gives 1 day and 3 hours; once expired, it returns an empty
        // string.
        return lastTime > 0 ? String.format("%02d天%02d小时", lastTime / 86400000, lastTime / 3600000 % 24) : "";
    }

    // 获取当前时间
    private long getCurrentTime() {
        // Logs the current time, then reads the clock a second time; that second reading is
        // returned.
        DebugLog.e("tag", "current>>" + getDateToString(1, Calendar.getInstance().getTimeInMillis()));
        return Calendar.getInstance().getTimeInMillis();
    }

    //    将时间戳转为字符串
    // typ 1 - 4
    //    yyyy-MM-dd HH:mm:ss
    //    dd天HH时mm分ss秒
    public static String getDateToString(int type, long time) {
        // Only 1 to 4 pick a pattern; the callers in this class pass 1 for a full date and time
        // and 4 for days and hours.
        SimpleDateFormat sdr = null;
        switch (type) {
            case 1:
                sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 2:
                sdr = new SimpleDateFormat("dd天HH时mm分ss秒");
                break;
            case 3:
                sdr = new SimpleDateFormat("HH小时mm分钟ss秒");
                break;
            case 4:
                sdr = new SimpleDateFormat("dd天HH小时");
                break;
        }
        Date d = new Date(time);
        // SimpleDateFormat uses the device's default time zone and locale.
        return sdr.format(d);
    }

    /**
     * 阿里支付需要用到的参数
     **/
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Called after UPDATE creates the order; the new id goes straight into the ALIPAY request and
     * is not stored in orderId.
     */
    @Override
    public void getOrderId(String id) {
        postRequest(ALIPAY, id);
    }

    @Override
    public void getOrderStr(String orderStr) {
        // orderStr comes from the ALIPAY response and is passed unchanged to the SDK.
        aliPay(orderStr, mHandler);
    }

    //替换掉绑定的手机号为中间4 个字符为 *
    @Override
    public void getOrderNum(String num, String orderNum3, String deliveryTime2, String taskQuotas, String province, String city, String town, String detailAddr, String
            phone, String userName) {
        // num is both shown and kept for the timer handler, which parses it as an int.
        Num = num;
        tv_N.setText("卖家已发布" + Num + " 期");
        orderNum = orderNum3;
        // An empty delivery time keeps the previous value, which starts at 0.
        if (!TextUtils.isEmpty(deliveryTime2)) {
            deliveryTime = Long.parseLong(deliveryTime2);
        }
        // Integer.parseInt throws NumberFormatException if orderNum3 is null or not a number.
        orderNum2 = Integer.parseInt(orderNum);
        taskQuotas1 = taskQuotas;

        String telphone = null;
        if (phone != null) {
            // Keeps the first 3 characters and everything from index 7, with four asterisks
            // between; an 11-digit number shows its first three and last four digits.
            telphone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            tv_phone2.setText(telphone);
        }

        tv_name2.setText(userName);
        // province, city and town here are the parameters, which hide the fields, so the fields
        // used by getJson are not changed.
        tv_address2.setText(province + " " + city + " " + town);
    }

    private CommodityProperty commodityProperty;
    /**
     * One row per ordered item; filled here for new orders and by the presenter for existing ones.
     */
    private List<Order3Mode> datas = new ArrayList<>();
    private CustDetailsAdapter custDetailsAdapter;
    /**
     * Report rows for existing orders; getDatas checks their memberCheckStatus after an
     * acceptance.
     */
    private List<MyCOrderinfoMode.MyPOrderinfoItemMode> reports_datas = new ArrayList<>();
    private CustDetailsReportsAdapter custDetailsReportsAdapter;

//返回数值
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread after the payment thread posts the SDK result map.
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    //返回值为 9000 是支付成功，
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        commodityProperty.releaseDatas();
                        CommonUtil.showToast(context, "支付成功");
                        // On success: open the order list at position 1, tell the cart and
                        // commodity pages to refresh, then close every temp page, this one
                        // included.
                        Intent intent = new Intent(context, OrderBaseActivity.class);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                        Intent mIntent = new Intent(ShoppingCartPage.UPDATA);
                        sendBroadcast(mIntent);
                        Intent mIntent2 = new Intent(CommodityPage.UPDATA);
                        sendBroadcast(mIntent2);
                        ScreenManager.getScreenManager().finishTempAllActivity();
                    } else {
                        // On failure the selections are still released and both pages notified;
                        // the order list opens with no position extra.
                        commodityProperty.releaseDatas();
                        Intent mIntent = new Intent(ShoppingCartPage.UPDATA);
                        sendBroadcast(mIntent);
                        Intent mIntent2 = new Intent(CommodityPage.UPDATA);
                        sendBroadcast(mIntent2);
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        CommonUtil.showToast(context, "支付失败");
                        startActivity(new Intent(context, OrderBaseActivity.class));
                        ScreenManager.getScreenManager().finishTempAllActivity();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    //    调取支付宝-》返回值执行上面得handle。
    public void aliPay(final String orderInfo, final Handler mHandler) {
        // payV2 blocks until the payment UI finishes, so it runs on a new thread and sends its
        // result back through the given handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CustDetailsPage.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Messages go through the handler because the result arrives on the worker thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void orderDeleteComplete() {
        // Tells the order list to refresh before this page closes.
        Intent mIntent = new Intent(OrderFragment.UPDATA);
        sendBroadcast(mIntent);
        finish();
    }

    @Override
    public void checkComplete() {
        // Forces initData to run again; for already and complete orders this fetches the order
        // again, and getDatas then checks whether every report is accepted.
        isChecked = true;
        isfirst = true;
        initData();
    }

    //显示物流信息
    @Override
    public void showExpressInfo(String... parms) {
        // parms[0] is the logistics company and parms[1] the tracking number; confirming only
        // closes the popup.
        new SurePop(((Activity) context), "物流公司：" + parms[0] + "\n快递单号：" + parms[1], new PopBackCallback() {
            @Override
            public void sure() {

            }
        });

    }

    @Override
    public void showLoading() {

        // awaitPop comes from the base activity.
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * The second argument means something different for each request: order pcode, order id, order
     * code or report id; UPDATE ignores it.
     */
    private void postRequest(int request, String orderId) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATE:
                // Each request carries the stored KEY; GETDATE, UPDATE, GETDATE2 and ALIPAY fall
                // back to an empty string when none is stored.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("orderPCode", orderId);
                presenter.setParameters(Settings.myPOrderinfo, map);
                DebugLog.e("tag", Settings.myPOrderinfo);
                presenter.getDatas(GETDATE);
                break;
            case UPDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("userId", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                // The whole order, one JSON object per item, goes in as a single commodityJson
                // string.
                map.put("commodityJson", getJson().toString());
                presenter.setParameters(Settings.orderTradePay, map);
                DebugLog.e("tag", Settings.orderTradePay);
                presenter.getDatas(UPDATE);
                break;
            case GETDATE2:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("orderId", orderId);
                presenter.setParameters(Settings.myCOrderinfo, map);
                DebugLog.e("tag", Settings.myCOrderinfo);
                presenter.getDatas(GETDATE2);
                break;
            //支付 返回 order  String 去调用 支付pop 中的getOrderStr(orderStr) 方法。
            case ALIPAY:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("orderCode", orderId);
                presenter.setParameters(Settings.alipay, map);
                DebugLog.e("tag", Settings.alipay);
                presenter.getDatas(ALIPAY);
                break;
            /**
             * 验收相关接口：
             * 1. 删除订单
             * 2. 验收报告
             * 3. 物流信息
             */
            case DELETE:
                // DELETE, CHECK and EXPRESS use SharePrefUtil.defuat_Value as the fallback and
                // pass the map through setUserInfoParameter before sending.
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("orderId", orderId);
                presenter.setParameters(Settings.delOrder, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.delOrder);
                presenter.getDatas(DELETE);
                break;

            case CHECK:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // For CHECK and EXPRESS the argument is a report id from the report adapter.
                map.put("reportId", orderId);
                presenter.setParameters(Settings.reportAcceptance, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.reportAcceptance);
                presenter.getDatas(CHECK);
                break;

            case EXPRESS:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("reportId", orderId);
                presenter.setParameters(Settings.showExpressInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.showExpressInfo);
                presenter.getDatas(EXPRESS);
                break;
        }

    }


    /**
     * 从指标页面切换地址进入
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the user leaves AddressPage without picking, and then nothing changes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS) {
            if (data != null) {
                DebugLog.e("tag", "------");
                address = data.getStringExtra("address");
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                town = data.getStringExtra("town");
                phone = data.getStringExtra("phone");
                uname = data.getStringExtra("uname");
                tv_name.setText(uname);
                tv_phone.setText(phone);
                tv_address.setText(address);
                // Resets the label so the next click opens the address list rather than the edit
                // page.
                tv_addressbtn.setText("地址");
            }
        }
    }

    //保存多次购物车已经select的产品
    private List<GoodsCartListMode.GoodsCart2> listObj;

    /**
     * Builds the commodityJson array. The direct path makes one object from CommodityProperty and
     * the cart path one per cart item; both use the current receiver fields.
     */
    private JsonArray getJson() {
        JsonArray jsa = new JsonArray();
        if (TextUtils.isEmpty(comefrom)) {
            JsonObject jso = new JsonObject();


            jso.addProperty("storeIds", getStoreId());
            // An empty date is sent as 0, otherwise it is parsed as an int.
            jso.addProperty("wishReporttime", TextUtils.isEmpty(commodityProperty.date) ? 0 : Integer.parseInt(commodityProperty.date));
            jso.addProperty("orgId", oid);
            jso.addProperty("isNeedPaper", "1");  //是否需要纸质
            // Begin and end times are added only when set, so the keys may be missing.
            if (!TextUtils.isEmpty(commodityProperty.startDate)) {
                jso.addProperty("executeTimeBegintime", commodityProperty.startDate);
            }
            if (!TextUtils.isEmpty(commodityProperty.endDate)) {
                jso.addProperty("executeTimeEndtime", commodityProperty.endDate);
            }
            // The direct path has no cart entry, so goodsCartId is empty.
            jso.addProperty("goodsCartId", "");
            jso.addProperty("postscript", postscript);
            jso.addProperty("cityLevel", getCityLevel());
            jso.addProperty("taskId", Long.parseLong(taskId));
            // Zero periods sends the number 1; otherwise the count goes as a string, e.g. periods
            // 3 sends "3".
            if (commodityProperty.periods == 0) {
                jso.addProperty("orderNum", 1);
            } else {
                jso.addProperty("orderNum", "" + commodityProperty.periods);
            }
            jso.addProperty("updateRate", commodityProperty.quotas);
            jso.addProperty("isNeedInvoice", "0");
            jso.addProperty("addressProvince", province);
            jso.addProperty("addressCounty", town);
            jso.addProperty("addressCity", city);
            jso.addProperty("addressReceiverPhone", phone);
            jso.addProperty("addressInfo", address);
            jso.addProperty("materielInfo", commodityProperty.productId);
            jso.addProperty("taskQuota", getTaskQuotas());
            jso.addProperty("executeTime", getExecuteType());
            jso.addProperty("freightPrice", "0");
            jso.addProperty("addressReceiverName", uname);
            jso.addProperty("orderBegintime", commodityProperty.acceptDate);
            jsa.add(jso);
        } else {
            DebugLog.e("tag", "listObj==" + listObj.size());
            for (int i = 0; i < listObj.size(); i++) {
                JsonObject jso = new JsonObject();
                //把当前购物车的选中产品全部添加进去
                jso.addProperty("storeIds", listObj.get(i).storeIds);
                jso.addProperty("wishReporttime", TextUtils.isEmpty(listObj.get(i).wishReporttime) ? 0 : Integer.parseInt(listObj.get(i).wishReporttime));
                jso.addProperty("orgId", listObj.get(i).oid);
                jso.addProperty("isNeedPaper", "1");  //是否需要纸质
                jso.addProperty("executeTimeBegintime", listObj.get(i).executeTimeBegintime);
                jso.addProperty("executeTimeEndtime", listObj.get(i).executeTimeEndtime);
                jso.addProperty("materielInfo", listObj.get(i).materielInfo);
                jso.addProperty("cityLevel", listObj.get(i).cityLevel);
                jso.addProperty("taskId", Long.parseLong(listObj.get(i).taskId));
                jso.addProperty("postscript", listObj.get(i).postscript);

                // A missing cart orderNum is sent as the number 1.
                if (listObj.get(i).orderNum == null) {
                    jso.addProperty("orderNum", 1);
                } else {
                    jso.addProperty("orderNum", listObj.get(i).orderNum);
                }
                jso.addProperty("updateRate", listObj.get(i).updateRate);
                jso.addProperty("isNeedInvoice", "0");
                jso.addProperty("addressProvince", province);
                jso.addProperty("addressCounty", town);
                jso.addProperty("addressCity", city);
                jso.addProperty("addressReceiverPhone", phone);
                jso.addProperty("addressInfo", address);
                jso.addProperty("taskQuota", listObj.get(i).taskQuota);
                jso.addProperty("executeTime", listObj.get(i).executeTime);
                jso.addProperty("freightPrice", "0");
                jso.addProperty("addressReceiverName", uname);
                jso.addProperty("orderBegintime", listObj.get(i).orderBegintime);
                //这里 cartId[] 传入的时候只传id 就可以了，是storecartId +"_" +goodscartId 。
                jso.addProperty("goodsCartId", getGoodCartId(i));
                jsa.add(jso);
            }
        }
        return jsa;
    }

    /**
     * Example: storecartId 12 and goodscartId 34 give "12_34,", and the final substring removes
     * the trailing comma.
     */
    private String getGoodCartId(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(listObj.get(i).storecartId).append("_").append(listObj.get(i).goodscartId).append(",");
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    @Override
    public void checkOnClick(final String id) {
        // Asks for confirmation first; the CHECK request is sent only if the user confirms.
        new ReportCheckPop((Activity) context, "确定立即验收？", new PopBackCallback() {
            @Override
            public void sure() {
                postRequest(CHECK, id);
            }
        });
    }

    @Override
    public void expressOnClick(String id) {
        // The express info arrives later through showExpressInfo.
        postRequest(EXPRESS, id);
    }

    /**
     * Returns the name of the first checked option in setting3, or an empty string when none is
     * checked.
     */
    private String getExecuteType() {
        for (int i = 0; i < commodityProperty.setting3.size(); i++) {
            if (commodityProperty.setting3.get(i).check) {
                return commodityProperty.setting3.get(i).name;
            }
        }
        return "";
    }

    /**
     * Joins the checked indicator names with pipes, e.g. "A|B"; with none checked it falls back to
     * indexname.
     */
    private String getTaskQuotas() {
        boolean b = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < commodityProperty.setting1.size(); i++) {
            if (commodityProperty.setting1.get(i).check) {
                b = true;
                sb.append(commodityProperty.setting1.get(i).name);
                sb.append("|");
            }
        }
        return !b ? indexname : sb.toString().substring(0, sb.toString().length() - 1);
    }

    //获取集合中已经选中的数据
    private String getCityLevel() {
        boolean b = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < commodityProperty.setting2.size(); i++) {
            if (commodityProperty.setting2.get(i).check) {
                b = true;
                sb.append(commodityProperty.setting2.get(i).name);
                sb.append("|");
            }
        }
        return !b ? null : sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Lists each checked shop as id_level, comma-separated, e.g. "5_2,9_1"; returns null when no
     * shop is checked.
     */
    private String getStoreId() {
        boolean b = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < commodityProperty.shopdatas.size(); i++) {
            if (commodityProperty.shopdatas.get(i).isCheck()) {
                b = true;
                sb.append(commodityProperty.shopdatas.get(i).getId());
                sb.append("_");
                sb.append(commodityProperty.shopdatas.get(i).level);
                sb.append(",");
            }
        }
        return !b ? null : sb.toString().substring(0, sb.toString().length() - 1);
    }


}
