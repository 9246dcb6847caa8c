/*
 * Lets the user tick product categories in a grid and passes them on. The category list is
 * requested once, half a second after the first initData, with list1 handed to the presenter
 * first; the adapter holds the same list and is refreshed through notifyData. The title's function
 * button toggles select-all, reset clears every tick, and confirm needs at least one tick before
 * copying list1 into IssueConfiguration.category and opening the screen chosen by the "type"
 * extra. A network failure shows a panel whose button repeats the request.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ProductOptionPopAdapter;
import com.orange.inforetailer.callback.ProductOptionAdapterCallback;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.presenter.report.issue.ProductOptionsPresenter;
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

@ContentView(R.layout.activity_product_options)
public class ProduceOptions extends BaseMvpActivity<SelectShopView, ProductOptionsPresenter> implements SelectShopView, ProductOptionAdapterCallback {

    @ViewInject(R.id.gv_options)
    private MyGridView gv_options;

    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    @ViewInject(R.id.tv_reset)
    private TextView tv_reset;

    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;

    @ViewInject(R.id.cb_select_all)
    private CheckBox cb_select_all;

    private ProductOptionPopAdapter adapter;
    private int type;
    /**
     * Shared by the adapter and, after setDatasList, by the presenter; every selection action
     * edits its items in place.
     */
    private List<SingleSelectMode> list1 = new ArrayList<>();
    /**
     * State of the title button's select-all toggle; reset sets it back to false.
     */
    public boolean isSelectedAll = false;
    /**
     * Request selector for setParameters, and the only case it handles.
     */
    private final int GETDATE = 2; //获取数据

    /**
     * Guards initData so the load is scheduled only the first time it is called.
     */
    private boolean isFirst = true;

    @Override
    public ProductOptionsPresenter initPresenter() {
        return new ProductOptionsPresenter(context, mQueue);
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
        function.setText("全选");
        title.setText("选择您感兴趣的品类");
        type = getIntent().getIntExtra("type", 0);

        ScreenManager.getScreenManager().addTempActivity(this);
    }

    @Override
    protected void initView() {
        adapter = new ProductOptionPopAdapter(context, list1, 1, false, this);
        gv_options.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            isFirst = false;
            // The request goes out after a 500 ms delay on the grid's queue; setDatasList comes
            // first so the presenter already has list1 when getDatas runs.
            gv_options.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.setDatasList(list1);
                    setParameters(GETDATE);
                    presenter.getDatas();
                }
            }, 500);
        }
    }


    @Override
    @OnClick({R.id.tv_sure, R.id.tv_reset, R.id.function, R.id.tv_net_error})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                // Disabled before the check to block repeated taps and re-enabled only when the
                // check fails, since success goes on to startActivityToNext.
                tv_sure.setEnabled(false);
                if (check()) {
                    startActivityToNext();
                } else {
                    tv_sure.setEnabled(true);
                }
                break;
            case R.id.tv_reset:
                resetList();
                break;

            case R.id.function:
                // Each tap flips the flag, recolours the title button (btn_color_blue_13 when on,
                // general_text05 when off) and sets every item to match. Example: the first tap
                // checks all items, the second unchecks them all.
                isSelectedAll = !isSelectedAll;
                function.setTextColor(getResources().getColor(isSelectedAll ? R.color.btn_color_blue_13 : R.color.general_text05));
                selectAll(isSelectedAll);
                break;
            case R.id.tv_net_error:
                // Hides the error panel and sends the same request again; noNet shows the panel
                // again.
                lin_neterror.setVisibility(View.GONE);
                setParameters(GETDATE);
                presenter.getDatas();
                break;
        }

    }


    /**
     * Scans the whole list without stopping early; only when no item is checked does it toast and
     * return false, so an empty list also fails.
     */
    private boolean check() {
        boolean isOK = false;
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).isCheck()) {
                isOK = true;
            }
        }
        if (!isOK) {
            CommonUtil.showToast(context, "请选择感兴趣的品类");
        }
        return isOK;
    }

    /**
     * Description 全选或取消全选
     */
    private void selectAll(boolean isSelectAll) {
        for (int i = 0; i < list1.size(); i++) {
            list1.get(i).setCheck(isSelectAll);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Description 重置
     */
    private void resetList() {
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).isCheck())
                list1.get(i).setCheck(false);
        }
        isSelectedAll = false;
        function.setTextColor(getResources().getColor(R.color.general_text05));
        cb_select_all.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 跳转
     */
    private void startActivityToNext() {
        // The shared category list is replaced with every item of list1, checked or not, so the
        // check flags travel with the items.
        IssueConfiguration.category.clear();
        IssueConfiguration.category.addAll(list1);
        switch (type) {
            // Type 1 opens SelectProduce with comeFrom 1 and forwards the store_type, province,
            // city and country extras as received, possibly null; type 2 opens SelectShopDetails
            // with no extras.
            case 1:
                Intent in = new Intent(this, SelectProduce.class);
                in.putExtra("comeFrom", 1);
                in.putExtra("store_type",getIntent().getStringExtra("store_type"));
                in.putExtra("province",getIntent().getStringExtra("province"));
                in.putExtra("city",getIntent().getStringExtra("city"));
                in.putExtra("country",getIntent().getStringExtra("country"));
                startActivity(in);
                finish();
                break;
            case 2:
                Intent intent = new Intent(this, SelectShopDetails.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void noNet() {
        lin_neterror.setVisibility(View.VISIBLE);

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasData) {
        // Shows the no-data panel only when there is no data.
        lin_nodata.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void notifyData(Object data, Object... param) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void success() {

    }

    @Override
    public void notifyDataShop() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing())
            awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }


    /**
     * Only GETDATE builds a map: the stored key, wrapped by UserInfoParametersSetUtils and sent to
     * Settings.getProductSearch2, with a copy minus the key written to the debug log.
     */
    private void setParameters(int which) {
        Map<String, String> map = new HashMap<>();
        switch (which) {
            case GETDATE:// 获取数据
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.getProductSearch2, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // 日志中不输出登录key
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("tag", Settings.getProductSearch2 + "\n" + logMap.toString());
                break;
        }
    }

    @Override
    public void adapterNotify(int which, int position) {
        cb_select_all.setChecked(false);
    }
}
