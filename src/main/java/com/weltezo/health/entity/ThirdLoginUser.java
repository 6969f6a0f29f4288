/*
 * Profile and token data collected after a third-party authorization sign-in. source tells which
 * provider was used, and the meaning of sex depends on that provider.
 */
package com.weltezo.health.entity;

/**
 * 第三方授权登录后，获取第三方用户信息
 */
public class ThirdLoginUser {

   // 0代表微信，1代表QQ，2代表微博
    public int source;

    // 微信或QQ授权：1代表男，0代表女，其他用户：用户自定义
    public int sex;

    // 获取第三方授权API
    public String unionid;
    public String openId;
    public String nickName;
    public String headImgUrl;
    public String accessToken;
    public String refreshToken;
    public String expiration;

    @Override
    public String toString() {
        // Prints source and sex as raw numbers and quotes every string field, so a null string
        // shows as 'null'.
        return "ThirdLoginUser{" +
                "source=" + source +
                ", sex=" + sex +
                ", unionid='" + unionid + '\'' +
                ", openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
