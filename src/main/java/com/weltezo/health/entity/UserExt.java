/*
 * Extra per-user record with last login and proof times, menstrual-cycle settings and the latest
 * session id.
 */
package com.weltezo.health.entity;

public class UserExt {

    public String lastLogintime;
    public String lastMenstruationDate;//用户最近一次的月经日
    public String lastProofTime;
    public int menstruationCycle; // (数值类型)用户月经周期日
    public int menstruationDays; //  (数值类型)用户月经天数
    public String sessionId;     //  用户最近一次登录产生的会话ID
}
