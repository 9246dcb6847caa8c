/*
 * Shows the invite-friends page in a WebView under the title 邀请好友, taking the shared setup and
 * empty callbacks from ConnectMeScreen.
 */
package com.orange.inforetailer.activity.me;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.utils.Settings;

//邀请好友
@ContentView(R.layout.activity_invite_friend)
public class InviteFriend extends ConnectMeScreen {

    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;

    @Override
    public int initTitleMode() {
        return TITLE_MODE_ITT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("邀请好友");
    }

    @Override
    protected void initView() {
        // The page comes straight from this web address; no presenter request is sent.
        wb_datas.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's links inside this view.
        wb_datas.setWebViewClient(new WebViewClient());
        wb_datas.loadUrl(Settings.inviteFriends);
    }
}
