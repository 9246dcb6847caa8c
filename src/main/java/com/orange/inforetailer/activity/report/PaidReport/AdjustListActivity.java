/*
 * Shows a four-tab pager of AdjustCardFragment pages and a batch mode that the title bar's
 * function button turns on and off. initView copies the intent's "code", "id" and "title" extras
 * into static fields and binds the pager and tab strip. The adapter gives every page fragment this
 * activity as its BatchCompleteListener and keeps the first-page fragment as the target of batch
 * actions. The bottom buttons first require at least one checked item in
 * AdjustCardFragment.datasTemp, then collect a remark in an EditTextPop and send it to that
 * fragment with an update type. When a fragment calls batchComplete, batch mode is switched off.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.mcustom.view.PagerSlidingTabStrip;
import com.orange.inforetailer.presenter.base.MvpPresenter;
import com.orange.inforetailer.pview.base.BaseView;
import com.orange.inforetailer.utils.CommonUtil;

@ContentView(R.layout.activity_application_for)
public class AdjustListActivity extends BaseMvpFragmentActivity<BaseView, MvpPresenter> implements ViewPager.OnPageChangeListener, BatchCompleteListener{
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    /**
     * Set by the adapter to the fragment at position 0 each time that page's fragment is created
     * or reattached; batch-mode toggles and batch updates all go to it.
     */
    private BatchOnClickListener batchOnClickListener;
    /**
     * Filled from the launching intent in initView and kept static so other classes can read them
     * without a reference to this activity; each new instance overwrites them.
     */
    public static String code;
    public static String id;
    /**
     * True while batch mode is on; it decides whether lin_btns shows on the first page and which
     * color the function button takes.
     */
    private boolean isBatch = false;

    @ViewInject(R.id.btn_supplement)
    private Button btn_supplement;
    @ViewInject(R.id.btn_third)
    private Button btn_third;
    @ViewInject(R.id.btn_tdown)
    private Button btn_tdown;
    public static String titleString;
    @ViewInject(R.id.lin_btns)
    private LinearLayout lin_btns;


    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initView() {
        code = getIntent().getStringExtra("code");
        id = getIntent().getStringExtra("id");
        function.setText("批量处理");
        function.setVisibility(View.VISIBLE);
        // The batch button bar starts hidden because batch mode starts off.
        lin_btns.setVisibility(View.GONE);
        title.setText(getIntent().getStringExtra("title"));
        titleString = getIntent().getStringExtra("title");
        // The activity itself is passed as the BatchCompleteListener that every page fragment
        // receives.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Page changes are heard through the tab strip, which was bound to the pager on the line
        // above.
        tabs.setOnPageChangeListener(this);
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public MvpPresenter initPresenter() {
        return new MvpPresenter();
    }

    public interface BatchOnClickListener{
        void batchOnClick(boolean isBatch);
        void upDateOnClick(int clickType, String remark);
    }

    @Override
    @OnClick({R.id.back, R.id.function, R.id.btn_tdown, R.id.btn_supplement, R.id.btn_third})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.function:
                // Each tap flips batch mode, tells the first-page fragment, and shows the bar and
                // tints the button blue while the mode is on.
                isBatch = !isBatch;
                batchOnClickListener.batchOnClick(isBatch);
                lin_btns.setVisibility(isBatch ? View.VISIBLE : View.GONE);
                function.setTextColor(getResources().getColor(isBatch ? R.color.btn_color_blue_13 : R.color.general_text05));
                lin_btns.setVisibility(isBatch ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_supplement:
                if (check()) {
                    new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                        @Override
                        public void result(String s) {
                            CommonUtil.showToast(context, "请填写备注");
                        }

                        @Override
                        public void resetView() {

                        }
                    });
                }
                break;
            // Once at least one item is checked, the remark typed into the pop-up goes to the
            // first-page fragment with update type 2.
            case R.id.btn_third:
                if (check()) {
                    new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                        @Override
                        public void result(String s) {
                            batchOnClickListener.upDateOnClick(2, s);
                        }

                        @Override
                        public void resetView() {

                        }
                    });
                }
                break;
            // Same flow as btn_third, but the remark is sent with update type 4.
            case R.id.btn_tdown:
                if (check()) {
                    new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                        @Override
                        public void result(String s) {
                            batchOnClickListener.upDateOnClick(4, s);
                        }

                        @Override
                        public void resetView() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Scans every entry of the shared AdjustCardFragment.datasTemp list and returns true if any is
     * checked; an empty list or no checked entry gives false plus a toast. For example, three
     * entries with only the last one checked returns true.
     */
    private  boolean check(){
        boolean isFlag = false;
        for (int j = 0; j < AdjustCardFragment.datasTemp.size(); j ++){
            if (AdjustCardFragment.datasTemp.get(j).isCheck()){
                isFlag = true;
            }
        }
        if (!isFlag){
            CommonUtil.showToast(context, "请选择处理项");
        }
        return  isFlag;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab labels; their order is the page position, and their count, four, is what getCount
         * returns.
         */
        private String[] title = {"待处理", "已转品牌商", "已驳回", "品牌商回复"};
        private BatchCompleteListener batchCompleteListener;
        public MyPagerAdapter(FragmentManager fm, BatchCompleteListener batchCompleteListener) {
            super(fm);
            this.batchCompleteListener = batchCompleteListener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its position and the full label array, plus the activity's
            // listener so it can report when a batch finishes.
            AdjustCardFragment detailedOne = AdjustCardFragment.newInstance(position, title);
            detailedOne.batchCompleteListener = batchCompleteListener;
            // Only the first page offers batch actions, so only its fragment is kept as the batch
            // target.
            if (position == 0) batchOnClickListener = detailedOne;
            return detailedOne;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored fragment is returned here without getItem, so bind it as well.
            ((AdjustCardFragment) item).batchCompleteListener = batchCompleteListener;
            if (position == 0) batchOnClickListener = (BatchOnClickListener) item;
            return item;
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged, such as the one in onRestart,
         * detach each page and run instantiateItem for it again, so the listener bindings there
         * are redone.
         */
        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Batch actions are offered only on the first tab; INVISIBLE keeps the button's space in
        // the title bar. Going back to the first tab shows the bar again only if batch mode is
        // still on.
        if (position == 0){
            function.setVisibility(View.VISIBLE);
            lin_btns.setVisibility(isBatch ? View.VISIBLE : View.GONE);
        }else{
            function.setVisibility(View.INVISIBLE);
            lin_btns.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void batchComplete() {
        isBatch = false;
        lin_btns.setVisibility(isBatch ? View.VISIBLE : View.GONE);
        function.setTextColor(getResources().getColor(R.color.general_text05));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the pages each time the activity returns to the foreground; see
        // getItemPosition for how the pages are rebuilt.
        adapter.notifyDataSetChanged();
    }
}
