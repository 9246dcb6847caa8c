package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.CustomShopItemAdapter;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.CustomShopItemMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor for one or more custom shops, where each row holds a name, a region and a detail address;
 * the rows are returned to SelectShop as a list of checked ShopItemMode entries. The row list
 * datas backs CustomShopItemAdapter. The adapter reports a count back through notifyCount, and
 * that count goes back into the adapter each time a row is added. Saving first validates every
 * row, then sets result code 1 and closes the screen.
 */
@ContentView(R.layout.activity_customshop)
public class CustomShop extends BaseMvpActivity<ReportView, ReportPresenter> implements CustomShopItemAdapter.CountRespone  {

    @ViewInject(R.id.lv_details)
    private MyListView details;

    @ViewInject(R.id.tv_add)
    private TextView add;

    @ViewInject(R.id.tv_save)
    private TextView save;

    private CustomShopItemAdapter adapter;

    /**
     * Count shared with the adapter. It is seeded from the intent, updated by notifyCount, and
     * pushed back with setCount before each new row.
     */
    private int current_count;


    private List<CustomShopItemMode> datas = new ArrayList<>();

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return  false;
    }

    @Override
    public boolean whetherBackEffect() {
        return  true;
    }

    @Override
    public boolean whetherShare() {
        return  false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("自定义店铺");
        // Defaults to 0 when the extra is absent. initView, which runs next, hands it to the
        // adapter it builds.
        current_count = getIntent().getIntExtra("current_count",0);

    }

    @Override
    protected void initView() {
        // Starts with one empty row so the list is never shown empty.
        datas.add(new CustomShopItemMode());
        adapter = new CustomShopItemAdapter(context,datas,current_count,this);
        details.setAdapter(adapter);

    }



    @Override
    @OnClick({R.id.tv_add,R.id.tv_save})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                // The adapter receives the latest count before the new row is drawn.
                adapter.setCount(current_count);
                datas.add(new CustomShopItemMode());
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_save:
                if(check()){
                    List<ShopItemMode> list = new ArrayList<>();
                    for(int i = 0 ; i < datas.size();i++){
                        // The saved address is the region details, a space, then the trimmed
                        // detail address; the second constructor argument is passed as an empty
                        // string.
                        String addr = datas.get(i).getRegiondetails() + " " + datas.get(i).getAddr().trim();
                        ShopItemMode shopItemMode = new ShopItemMode(datas.get(i).getName(),"",addr);
                        shopItemMode.setCheck(true);
                        shopItemMode.isCustom = true;
                        list.add(shopItemMode);
                    }

                    Intent intent = new Intent();
                    intent.setClass(this,SelectShop.class);
                    // The list is sent as Serializable under "result" with result code 1.
                    intent.putExtra("result",(Serializable) list);
                    setResult(1,intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否通过
     */
    private boolean check(){
        // Stops at the first row that fails and toasts the missing field, so each save attempt
        // shows at most one message.
        for(int i = 0 ;i < datas.size(); i++){
            if(TextUtils.isEmpty(datas.get(i).getName())){
                CommonUtil.showToast(context,"请填写名称");
                return false;
            }else if(datas.get(i).getRegiondetails().equals("null|null|null")){
                CommonUtil.showToast(context,"请填写省市区");
                return false;
            }else if(TextUtils.isEmpty(datas.get(i).getAddr())){
                CommonUtil.showToast(context,"请填写详细地址");
                return false;
            }
        }

        return true;
    }


    @Override
    public void notifyCount(int count) {
        // Called back by the adapter, and the new value is what the next tv_add tap hands back
        // through setCount.
        current_count = count;
    }

}
