// Stand-in for the unavailable Umeng share SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TWITTER, FACEBOOK
}
