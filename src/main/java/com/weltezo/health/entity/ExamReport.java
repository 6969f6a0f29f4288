/*
 * One report per user with a health index, codes, a nickname, a conclusion, a star count and a
 * deletion flag.
 */
package com.weltezo.health.entity;

/**
 * describe : 体检报告
 */
public class ExamReport {

    public long userId;
    public String createTime;

    /**
     * 健康指数
     */
    public int healthIndex;
    public String code;
    public String lanCode;
    public String nickName;
    public String conclusion;
    public int star;
    public int isDel;
    /**
     * New instances start at 1 here, while every other int field starts at Java's default of 0.
     */
    public int isRead = 1; // 1 已读 0 未读

}
