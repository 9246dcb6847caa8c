// Stand-in for Umeng share's SnsPlatform (sign-in/share service), written for this project: the
// share board entry a ShareBoardlistener is told about.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    /** The label the board showed. */
    public final String showWord;
    public final SHARE_MEDIA platform;

    public SnsPlatform(String showWord, SHARE_MEDIA platform) {
        this.showWord = showWord;
        this.platform = platform;
    }
}
