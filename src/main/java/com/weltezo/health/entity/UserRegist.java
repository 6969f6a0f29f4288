package com.weltezo.health.entity;

public class UserRegist {
    public String deviceMacAddr;//设备物理地址
    public String deviceName;//设备名,
    public String userName;//登陆账号
    public String password;//密码
    public String nickName; // 用户昵称
    public int age;// 年龄
    public int sex; // 性别(0代表女，1代表男)
    public float weight;// 体重
    public String imagePathUrl;// 头像全路径名称
    public String imagePathThumbUrl;//头像缩略图全路径名称
    public String birthday; // 出生日yyyy-MM-dd
    public int height;// 身高
    public String simNo;  //第三方平台返回码
    public int platfromType = 0; // 平台类型：0为微信，1为QQ，2为微博，3为支付宝，100自家
    public String refereeCode; // 推荐人手机号
    /** 女性生理周期有关 BEGIN **/
    public String lastMenstruationDate;//用户最近一次的月经日
    public int menstruationCycle; // (数值类型)用户月经周期日
    public int menstruationDays; //  (数值类型)用户月经天数
    /** 女性生理周期有关 END **/
}
