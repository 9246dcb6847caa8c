// Stand-in for Umeng share's WBShareCallBackActivity (sign-in/share service), written for this
// project: the screen Weibo would return to after a share. No share leaves the device, so there
// is never a result to take in and it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
