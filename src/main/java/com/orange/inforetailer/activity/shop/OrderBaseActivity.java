/*
 * Shows "My orders" as four swipeable OrderFragment tabs: awaiting payment, paid, completed and
 * cancelled. initView copies the code, id and title extras into static fields, hides the batch
 * button row, and opens on the tab given by the "pos" extra. Every fragment gets this activity as
 * its BatchCompleteListener, and batchComplete hides the button row again when batch handling
 * ends. Returning to the screen refreshes the adapter, and because the adapter reports
 * POSITION_NONE, every page is removed and added again.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpFragmentActivity;
import com.orange.inforetailer.callback.BatchCompleteListener;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.fragment.AdjustCardFragment;
import com.orange.inforetailer.fragment.OrderFragment;
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.mcustom.view.PagerSlidingTabStrip;
import com.orange.inforetailer.presenter.base.MvpPresenter;
import com.orange.inforetailer.pview.base.BaseView;
import com.orange.inforetailer.utils.CommonUtil;

/**
 * 我的订单
 */
@ContentView( R.layout.activity_application_for )
public class OrderBaseActivity extends BaseMvpFragmentActivity< BaseView , MvpPresenter > implements ViewPager.OnPageChangeListener ,  BatchCompleteListener {
    private MyPagerAdapter adapter;

    /**
     * These statics are written by each new instance in initView and are readable from other
     * classes without a reference to this activity.
     */
    public static String titleString;
    public static String code;
    public static String id;

    @ViewInject( R.id.pager )
    private ViewPager pager;

    @ViewInject( R.id.tabs )
    private PagerSlidingTabStrip tabs;

    @ViewInject(R.id.btn_supplement)
    private Button btn_supplement;//补充提交

    @ViewInject(R.id.btn_third)
    private Button btn_third;//三方审核

    @ViewInject(R.id.btn_tdown)
    private Button btn_tdown;//退单

    @ViewInject(R.id.lin_btns)
    private LinearLayout lin_btns;

    @ViewInject(R.id.back)
    private  TextView back;


    /**
     * Decides whether lin_btns is visible; batchComplete resets it to false.
     */
    private boolean isBatch = false;//是否点击了批量处理
    private BatchOnClickListener batchOnClickListener;

    //批量处理监听事件
    public interface BatchOnClickListener{
        void batchOnClick(boolean isBatch);
        void upDateOnClick(int pos,String mark);

    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initView() {
        title.setText("我的订单");
        code = getIntent().getStringExtra("code");
        id = getIntent().getStringExtra("id");
        // The title-bar action view is made invisible and the batch buttons start hidden, until a
        // batch operation shows them.
        function.setVisibility(View.INVISIBLE);
        lin_btns.setVisibility(View.GONE);

        titleString =    getIntent().getStringExtra("title");

        adapter = new MyPagerAdapter( getSupportFragmentManager() ,this);

        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(this);
        // Opens on the tab given by the "pos" extra, or on the first tab when it is absent.
        pager.setCurrentItem( getIntent().getIntExtra( "pos" , 0 ) );
    }

    @Override
    public MvpPresenter initPresenter() {
        return new MvpPresenter();
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    @OnClick({ R.id.btn_supplement ,R.id.back,R.id.btn_third, R.id.btn_tdown})
    public void onClick( View v ) {

        switch ( v.getId() ) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.btn_supplement://补充提交
                // The remark popup opens only when check() finds at least one selected item; its
                // result callback only shows a toast.
                if(check()) {
                    new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                        @Override
                        public void result(String d) {
                            CommonUtil.showToast(context, "请填写备注");

                        }

                        @Override
                        public void resetView() {

                        }
                    });
                }
                break;
        }
    }

    //确认选中
    private boolean check() {
         // Scans the whole static AdjustCardFragment.datasTemp list and returns true if any item
         // is checked; otherwise it shows a toast and returns false. An empty list counts as
         // nothing selected.
         boolean is = false;
        for(int i=0;i<AdjustCardFragment.datasTemp.size();i++){
            if(AdjustCardFragment.datasTemp.get(i).isCheck()){
                is = true;

            }
        }
        if(!is){
            CommonUtil.showToast(context,"请选择处理项");
        }
        return is;
    }

    /**
     * Supplies one OrderFragment per title, so the title array sets both the tab labels and the
     * page count.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String [ ] title = { "待付款" , "已付款", "已完成", "已取消" };

        private BatchCompleteListener batchCompleteListener;
        public  MyPagerAdapter( FragmentManager fm , BatchCompleteListener batchCompleteListener ) {
            super( fm );

            this.batchCompleteListener = batchCompleteListener;
        }

        @Override
        public CharSequence getPageTitle(int position ) {
            return title[ position ];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem( int position ) {
            // Each page gets its index and the full title array, plus the listener so the fragment
            // can report batch completion back to this activity.
            OrderFragment adjustCardFragment = OrderFragment.newInstance( position , title );
            adjustCardFragment.batchCompleteListener = batchCompleteListener;
            return adjustCardFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager remove and re-add every page on
            // notifyDataSetChanged, which is what the refresh in onRestart relies on.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled( int i, float v, int i2 ) {

    }

    @Override
    public void onPageSelected(int i ) {

    }

    @Override
    public void onPageScrollStateChanged( int i ) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Rebuilds the pages when the user comes back from another screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void batchComplete() {
        // With isBatch set to false, the ternary always selects GONE here, and the title-bar
        // action text goes back to its normal colour.
        isBatch = false;
        lin_btns.setVisibility(!isBatch?View.GONE:View.VISIBLE);
        function.setTextColor(getResources().getColor(R.color.general_text05));
    }
}
