/*
 * Request to send a verification code to an email address or phone number. The two-argument
 * constructor sets the target and type and leaves verifyCode null.
 */
package com.weltezo.health.entity;

/**
 * @Description: 验证信息发送
 */
public class VerifyCode {
    public String regInfo; //  注册信息，邮箱或者手机号
    public int type;        //  注册信息，0为邮箱注册，1为手机号码注册，手机版注册请填1
    public String verifyCode;

    public VerifyCode() {
    }

    public VerifyCode(String regInfo, int type) {
        this.regInfo = regInfo;
        this.type = type;
    }
}
