/*
 * Builds a bottom sheet where the user picks one option of a product from a tag list, sees that
 * option's price and name, types an optional remark with a live counter out of 200, and then goes
 * on to either a cart-confirmation screen or a purchase-details screen. The constructor stores the
 * product fields, sizes the window in setPopWindow, and wires the views in setView. setView
 * preselects the first entry of Data, so Data must not be empty. Each tag click updates tv_price,
 * tv_price2 and oname2 and reports the option name to the listener. After check confirms a
 * selection, addCart and addBuy copy those fields into Intent extras and dismiss the sheet.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.activity.shop.MakeSureProductPage;
import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ShoppropertyPop2 extends PopupWindow {
    private View conentView;
    private Activity context;
    private LinearLayout id_top;
    private ImageView cancel;
    private TextView tv_price;
    private TextView tv_standard;
    private TextView tv_count;
    private TextView tv_add_shopping_cart;
    private TextView tv_buy;
    private TagFlowLayout flowlayout;
    private EditText remark;
    private IndexOnSelectedListener listener;
    private TagAdapter adapter;
    private AnimationDrawable anim;
    private String contentString;
    private Window window;
    /**
     * Options shown as tags. The adapter and the click handler index into it by tag position, and
     * setView reads index 0 without a size check, so an empty list fails at get(0).
     */
    public List<TaskInfoMode.Quota2> Data = new ArrayList<>();
    private int taskTypeId;
    private String taskId;
    private String oid;
    private String oname;

    private String rname;
    private String head1;
    private String logoUrl2;
    private String goodsPrice;
    /**
     * Name of the currently chosen option, sent as indexname by both addCart and addBuy.
     */
    private String oname2;
    private ImageView iv_coverplan;
    /**
     * Raw price string of the chosen option, without the ￥ prefix. addCart sends it as pcust and
     * addBuy sends it as goodsPrice.
     */
    private String tv_price2;
    private CommodityProperty commodityProperty;

    /**
     * The layout is inflated first because setPopWindow hands conentView to setContentView.
     * setView runs last because it needs the inflated views, head1 and the listener, and it calls
     * listener.onSelected at once, so the listener must not be null here.
     */
    public ShoppropertyPop2(Activity context, View view, String head, List<TaskInfoMode.Quota2> data, int taskTypeId, String taskId, String oid, String oname, String goodsPrice, String rname, String logoUrl, IndexOnSelectedListener listener) {
        conentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.select_shoppropertypop, null);
        this.context = context;
        this.window = context.getWindow();
        this.listener = listener;
        Data = data;
        this.taskTypeId = taskTypeId;
        this.taskId = taskId;
        this.oid = oid;
        this.oname = oname;
        this.goodsPrice = goodsPrice;
        this.rname = rname;
        this.head1 = head;
        this.logoUrl2 = logoUrl;
        commodityProperty = CommodityProperty.getInstence(context.getApplicationContext());


        setPopWindow();
        setView();

    }

    public void show(View view) {
        showPopupWindow(view);
    }

    /**
     * Dismisses only when showing, so the header tap and the cancel tap do nothing on a closed
     * sheet.
     */
    public void close() {
        if (this.isShowing()) {
            popDismiss();
        }

    }


    /**
     * The isShowing guard turns repeated calls into no-ops. INPUT_METHOD_NEEDED lets the remark
     * field get the keyboard, while STATE_HIDDEN keeps the keyboard closed until the field is
     * tapped.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void popDismiss() {
        super.dismiss();
    }


    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        // Width spans the whole display and height is two thirds of it, with the integer division
        // done first: h=1920 gives 640*2=1280, and h=1000 gives 333*2=666.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h / 3 * 2);
        // Focusable so the EditText can take typing. Outside touches combined with the background
        // drawable set below let a tap outside the sheet dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview2);
    }


    private void setView() {
        id_top = (LinearLayout) conentView.findViewById(R.id.id_top);
        cancel = (ImageView) conentView.findViewById(R.id.cancel);
        tv_price = (TextView) conentView.findViewById(R.id.tv_price);
        tv_standard = (TextView) conentView.findViewById(R.id.tv_standard);
        tv_count = (TextView) conentView.findViewById(R.id.tv_count);
        tv_add_shopping_cart = (TextView) conentView.findViewById(R.id.tv_add_shopping_cart);
        tv_buy = (TextView) conentView.findViewById(R.id.tv_buy);
        remark = (EditText) conentView.findViewById(R.id.ed_remark);
        flowlayout = (TagFlowLayout) conentView.findViewById(R.id.id_flowlayout);
        iv_coverplan = (ImageView) conentView.findViewById(R.id.iv_coverplan);
        // Glide loads the head image URL into the cover image.
        Glide.with(context).load(head1).into(iv_coverplan);

        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.d("tag", "beforeTextChanged:" + s + "-" + start + "-" + count + "-" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length out of 200, for example 37/200, and turns red only when
                // the length is exactly 200.
                tv_count.setText(s.length() + "/200");
                tv_count.setTextColor(context.getResources().getColor(s.length() == 200 ? R.color.red : R.color.general_text05));
                DebugLog.d("tag", "onTextChanged:" + s + "--" + start + "-" + before + "-" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.d("tag", "afterTextChanged");
            }
        });
        // The top area of the layout acts as a tap-to-close region, like the cancel icon.
        id_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        final LayoutInflater mInflater = LayoutInflater.from(context);
        // Each tag is a new TextView from item_indicator, labelled from Data by position rather
        // than from the item argument.
        adapter = new TagAdapter<TaskInfoMode.Quota2>(Data) {
            @Override
            public View getView(FlowLayout parent, int position, TaskInfoMode.Quota2 o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_indicator, flowlayout, false);
                tv.setText(Data.get(position).name);
                tv.setBackgroundResource(R.drawable.flowlayout_shap);
                tv.setTextColor(context.getResources().getColor(R.color.White));
                return tv;
            }
        };
        flowlayout.setAdapter(adapter);
        // Preselects the first tag and copies its price and name into the labels, oname2,
        // tv_price2 and the listener, so a buy or cart tap works without any tag click.
        adapter.setSelectedList(0);
        tv_price.setText("￥" + Data.get(0).price);
        tv_price2 = Data.get(0).price;
        oname2 = Data.get(0).name;
        tv_standard.setText("已选 " + Data.get(0).name);
        flowlayout.setSelected(true);
        listener.onSelected(Data.get(0).name);
        // The shown price and names follow the last tapped tag, while check relies on the layout's
        // own selected list. Returning true marks the click as handled.
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tv_price.setText("￥" + Data.get(position).price);
                oname2 = Data.get(position).name;
                tv_price2 = Data.get(position).price;
                tv_standard.setText("已选 " + Data.get(position).name);
                listener.onSelected(Data.get(position).name);
                return true;
            }
        });
        tv_add_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCart();
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBuy();
            }
        });
    }

    /**
     * Opens the confirmation screen in add mode with num 0. The product's original goodsPrice goes
     * out as goodsPrice and the chosen option's raw price as pcust, and then the sheet dismisses
     * itself.
     */
    private void addCart() {

        if (check()) {
            Intent intent7 = new Intent(context, MakeSureProductPage.class);
            intent7.putExtra("id", taskId);
            intent7.putExtra("oid", oid);
            intent7.putExtra("oname", oname);
            intent7.putExtra("type", "add");
            intent7.putExtra("goodsPrice", goodsPrice);
            intent7.putExtra("rname", rname);
            intent7.putExtra("pcust", tv_price2);
            DebugLog.e("tag", "pcust--------------?" + tv_price.getText().toString());
            intent7.putExtra("indexname", oname2);
            intent7.putExtra("num", "0");
            intent7.putExtra("logoUrl", logoUrl2);
            intent7.putExtra("postscript", remark.getText().toString());
            context.startActivity(intent7);
            popDismiss();
        }

    }

    /**
     * Opens the purchase screen. Unlike addCart, it sends the chosen option's raw price as
     * goodsPrice, and the shown text including the ￥ prefix as both allcust and pcust. It also
     * sends taskTypeId as a string and the head image URL.
     */
    private void addBuy() {
        if (check()) {
            Intent intent = new Intent(context, CustDetailsPage.class);
            DebugLog.e("tag", "tv_price.getText().toString()------>" + tv_price.getText().toString());
            intent.putExtra("allcust", tv_price.getText().toString());
            intent.putExtra("id", taskId);
            intent.putExtra("oid", oid);
            intent.putExtra("oname", oname);
            intent.putExtra("goodsPrice", tv_price2);
            intent.putExtra("rname", rname);
            intent.putExtra("taskTypeId", taskTypeId + "");
            intent.putExtra("pcust", tv_price.getText().toString());
            intent.putExtra("postscript", remark.getText().toString());
            intent.putExtra("indexname", oname2);
            intent.putExtra("head", head1);
            intent.putExtra("logoUrl", logoUrl2);
            context.startActivity(intent);
            popDismiss();
        }


    }

    /**
     * Shows a toast and returns false when the flow layout reports no selected tag, which stops
     * both addCart and addBuy.
     */
    private boolean check() {
        if (flowlayout.getSelectedList().size() == 0) {
            CommonUtil.showToast(context, "请选择商品属性");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the listener for later tag clicks. The first onSelected call from setView has
     * already gone to the constructor's listener.
     */
    public void setIndexListener(IndexOnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the option name on the initial preselection and on every tag click.
     */
    public interface IndexOnSelectedListener {
        void onSelected(String content);
    }

}
