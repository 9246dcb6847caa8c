// Stand-in for Umeng share's SHARE_MEDIA (sign-in/share service), written for this project: the
// platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
