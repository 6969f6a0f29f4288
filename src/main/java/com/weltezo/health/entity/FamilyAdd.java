/*
 * Two public strings, an account name and a remark, with no validation.
 */
package com.weltezo.health.entity;

public class FamilyAdd {

    public String accountName; //家人账号
    public String remarkName; //备注名字
}
