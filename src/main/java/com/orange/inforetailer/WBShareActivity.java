/*
 * Reuses the Umeng share library's callback activity unchanged, giving it a class under this app's
 * package.
 */
package com.orange.inforetailer;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
