/*
 * Four public fields: user id, nickname, contact method and message content.
 */
package com.weltezo.health.entity;

/**
 * describe : 反馈信息提交
 */
public class FeedBack {

    public long userId;
    public String nickName;
    public String contactMethod;
    public String content;
}
