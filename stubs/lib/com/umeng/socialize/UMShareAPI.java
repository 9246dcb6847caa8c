// Stand-in for Umeng share's UMShareAPI (sign-in/share service), written for this project from
// the app's calls. No share or sign-in flow leaves the device, so no activity result belongs to
// one and onActivityResult has nothing to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
