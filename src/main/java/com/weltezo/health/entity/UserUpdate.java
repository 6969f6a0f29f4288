/*
 * Request body for a profile update, filled by calling assignment with a User plus a referee code
 * and wallet address from the caller. assignment copies body data, avatar paths, contact details
 * and menstrual-cycle settings. It also rewrites the two date strings from dot to dash separators.
 * age, carSeriesName, carSeriesId and carType are never set by assignment, so they keep any value
 * set directly, or 0 and null on a fresh instance.
 */
package com.weltezo.health.entity;

import android.text.TextUtils;

import com.weltezo.health.data.User;

/**
 * 更新用户信息
 */
public class UserUpdate {
    public int age; // 年龄  不可更改
    public int sex; // 性别 1男 0女  不可更改
    public int height; // 身高  不可更改
    public float weight; // 体重  不可更改
    public String nickName; //用户昵称
    public String imagePathUrl; // 头像全路径名称
    public String imagePathThumbUrl;//头像缩略图全路径名称
    public String birthday; // 出生日yyyy-MM-dd
    public String mobile; // 电话号码
    public String email; // 邮箱
    /** 女性生理周期有关 BEGIN **/
    public String lastMenstruationDate;//用户最近一次的月经日
    public int menstruationCycle; // (数值类型)用户月经周期日
    public int menstruationDays; //  (数值类型)用户月经天数
    /** 女性生理周期有关 END **/
    public String refereeCode; // 推荐人账户  不可更改
    public String walletAddr;// 钱包地址  不可更改

    /** 品牌，车系名称和id  BEGIN**/
    public String carSeriesName;//车系名称;
    public int carSeriesId;//车系 id, 用于获取车系图片
    public String carType;// 品牌名称
    /** 品牌，车系名称和id  END**/

    /**
     * 赋值
     */
    public void assignment(User user, String refereeCode,String walletAddr) {
        // TextUtils.isEmpty treats both null and "" as empty, so either case yields "". Otherwise
        // replace swaps every dot, turning yyyy.MM.dd into yyyy-MM-dd. A null user throws
        // NullPointerException here, before any field is set.
        this.birthday = TextUtils.isEmpty(user.birthday)?"":user.birthday.replace(".", "-");
        this.sex = user.sex;
        this.height= user.height;
        this.weight = user.weight;
        this.nickName = user.nickName;
        // The source fields have different names: imagePath feeds imagePathUrl and
        // imageThumbnailPath feeds imagePathThumbUrl.
        this.imagePathUrl = user.imagePath;
        this.imagePathThumbUrl = user.imageThumbnailPath;
        this.mobile = user.mobile;
        this.email = user.email;
        /** 女性生理周期有关 BEGIN **/
        this.lastMenstruationDate = TextUtils.isEmpty(user.menstrualLastTime)?"":user.menstrualLastTime.replace(".", "-");
        // Cycle length and day count are copied unchanged, with no range check.
        this.menstruationCycle = user.menstrualCycle;
        this.menstruationDays = user.menstrualDays;
        /** 女性生理周期有关 END **/
        this.refereeCode = refereeCode;
        // Like refereeCode above, this comes from the method arguments rather than from user, so a
        // null argument is stored as null.
        this.walletAddr = walletAddr;
    }


    @Override
    public String toString() {
        // Prints every field, including the car fields that assignment leaves untouched.
        return "UserUpdate{" +
                "age=" + age +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", nickName='" + nickName + '\'' +
                ", imagePathUrl='" + imagePathUrl + '\'' +
                ", imagePathThumbUrl='" + imagePathThumbUrl + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", lastMenstruationDate='" + lastMenstruationDate + '\'' +
                ", menstruationCycle=" + menstruationCycle +
                ", menstruationDays=" + menstruationDays +
                ", refereeCode='" + refereeCode + '\'' +
                ", walletAddr='" + walletAddr + '\'' +
                ", carSeriesName='" + carSeriesName + '\'' +
                ", carSeriesId=" + carSeriesId +
                ", carType='" + carType + '\'' +
                '}';
    }
}
