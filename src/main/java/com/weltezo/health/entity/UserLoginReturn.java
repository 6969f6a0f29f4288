package com.weltezo.health.entity;

import com.weltezo.health.data.Device;

import java.util.ArrayList;

/**
 * 登录成功返回的消息
 */
public class UserLoginReturn {
    public int age;// 年龄
    public String birthday; // 生日
    public String deviceMacAddr;//设备物理地址
    public String deviceName;//设备名
    public String email;//电子邮箱
    public int height;// 身高
    public int isNewUser; //是否新用户 0表示原有用户，1表示新用户，第三方登录分享有关
    //  头像全路径名称
    public String imagePathUrl;
    //  头像缩略图全路径名称
    public String imagePathThumbUrl;
    //  用户ID
    public long userId;
    //  用户手机号码
    public String mobile;
    //  用户昵称
    public String nickName;
    // 1 ：代表男，0代表女
    public int sex;
    //用户名
    public String userName;
    //体重，
    public float weight;
    // 最近注册时间。  不可修改 yyyy-MM-dd HH:mm:ss
    public String registerTime;
    //推荐码
    public String recommendationCode;
/** 女性生理周期有关 BEGIN **/
    public String lastMenstruationDate;//用户最近一次的月经日
    public int menstruationCycle; // (数值类型)用户月经周期长度
    public int menstruationDays; //  (数值类型)用户月经天数
/** 女性生理周期有关 END **/

    // （数值类型）1：已激活/已绑定；0：未激活/未绑定
    public int isBand;

    public String carType;// 品牌名称
    public int carSeriesId;//车系 id, 用于获取车系图片
    public String carSeriesName;//车系名称

    // 0代表微信，1代表QQ，2代表微博
    public int source;
    // 终端类型 1为手机，2为平板
    public int platfromType;

    // QQ: openId,  微信：微信的用户唯一标识（对于当前开发者账号而言）
    public String openId;
    public String unionId;    // 微信的唯一标识符
    public String walletAddr; // 钱包地址
    public String lanCode; //用于存放用户数字币转账二维码地址

    // 用户当前的设置
    public ArrayList<UserSet> userSets;

    // 用户最近使用的设备
    public ArrayList<Device> userDevices;

    // 用户扩展信息
    public UserExt userExt;
}
