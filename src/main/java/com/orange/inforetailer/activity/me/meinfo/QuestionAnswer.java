/*
 * Shows one question and its answer, both read from the launching intent's "question" and "answer"
 * string extras while the title is set up. It sends no requests: the presenter from initPresenter
 * is never called here. The ConnectMeView callbacks other than the loading dialog and the toast
 * are empty, and initView builds nothing.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;

@ContentView(R.layout.activity_questionanswer)
public class QuestionAnswer extends BaseMvpActivity<ConnectMeView,ConnectMePresenter> implements ConnectMeView{

    @ViewInject(R.id.tv_question)
    private TextView tv_question;
    @ViewInject(R.id.tv_answer)
    private TextView tv_answer;


    @Override
    public ConnectMePresenter initPresenter() {
        return new ConnectMePresenter(context,mQueue);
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
        title.setText("答案");
        // getStringExtra returns null for a missing extra, and a TextView shows null as empty
        // text.
        tv_answer.setText(getIntent().getStringExtra("answer"));
        tv_question.setText(getIntent().getStringExtra("question"));

    }

    @Override
    protected void initView() {

    }

    @Override
    @OnClick({R.id.back})
    public void onClick(View v) {
        super.onClick(v);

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
    public void submit() {

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }
}
